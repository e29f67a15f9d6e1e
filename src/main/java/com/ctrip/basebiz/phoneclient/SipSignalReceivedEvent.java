/*
 * Java handle on a native event for a received SIP message. It keeps the native address, frees the
 * native object on delete only when this wrapper owns it, and reads each field from native memory
 * on every getter call, so values are never cached on the Java side. typeCastPhoneEvent turns a
 * generic PhoneEvent into this type.
 */
package com.ctrip.basebiz.phoneclient;

/**
 * A SIP message the native stack has received (EVT_SIP_SIGNAL_RECEIVED), passed to
 * PhoneEventListener.handleSipSignalEvent.
 */
public class SipSignalReceivedEvent extends AbstractPhoneEvent {
  /**
   * Native address of this event; set to 0 once delete has run.
   */
  private transient long swigCPtr;

  protected SipSignalReceivedEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.SipSignalReceivedEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SipSignalReceivedEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The ownership flag is cleared before the native free, and the pointer is zeroed after, so
      // repeated delete calls (including the one from finalize) free at most once.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_SipSignalReceivedEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public static SipSignalReceivedEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.SipSignalReceivedEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A result of 0 means the event is not of this type. The wrapper is built as non-owning, so
    // deleting it leaves the native event alive.
    return (cPtr == 0) ? null : new SipSignalReceivedEvent(cPtr, false);
  }

  public String getMethod() {
    // Passing this along with the pointer keeps the wrapper reachable while the native read runs.
    return PhoneClientJNI.SipSignalReceivedEvent_method_get(swigCPtr, this);
  }

  public int getStatusCode() {
    return PhoneClientJNI.SipSignalReceivedEvent_statusCode_get(swigCPtr, this);
  }

  public String getBranch() {
    return PhoneClientJNI.SipSignalReceivedEvent_branch_get(swigCPtr, this);
  }

  public int getCSeq() {
    return PhoneClientJNI.SipSignalReceivedEvent_cSeq_get(swigCPtr, this);
  }

  public String getReceiveTime() {
    return PhoneClientJNI.SipSignalReceivedEvent_receiveTime_get(swigCPtr, this);
  }

  public String getReceivedIp() {
    return PhoneClientJNI.SipSignalReceivedEvent_receivedIp_get(swigCPtr, this);
  }

  public int getReport() {
    return PhoneClientJNI.SipSignalReceivedEvent_report_get(swigCPtr, this);
  }

}
