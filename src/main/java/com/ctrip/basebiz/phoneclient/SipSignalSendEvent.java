/*
 * Java handle on a native event for a SIP message the stack sent. It has the same lifecycle as the
 * received-signal wrapper: native address, free-on-delete only when owning, and a fresh native
 * read per getter. It exposes the send time where the received event has its receive time, source
 * IP and report.
 */
package com.ctrip.basebiz.phoneclient;

/**
 * A SIP message the native stack has sent (EVT_SIP_SIGNAL_SEND), passed to
 * PhoneEventListener.handleSipSignalEvent.
 */
public class SipSignalSendEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected SipSignalSendEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.SipSignalSendEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SipSignalSendEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free and the pointer zeroed after, so a second
        // delete frees nothing.
        swigCMemOwn = false;
        PhoneClientJNI.delete_SipSignalSendEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public static SipSignalSendEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.SipSignalSendEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A result of 0 means the generic event is of another type. The returned wrapper does not own
    // the native memory.
    return (cPtr == 0) ? null : new SipSignalSendEvent(cPtr, false);
  }

  public String getMethod() {
    return PhoneClientJNI.SipSignalSendEvent_method_get(swigCPtr, this);
  }

  public int getStatusCode() {
    return PhoneClientJNI.SipSignalSendEvent_statusCode_get(swigCPtr, this);
  }

  public String getBranch() {
    return PhoneClientJNI.SipSignalSendEvent_branch_get(swigCPtr, this);
  }

  public int getCSeq() {
    return PhoneClientJNI.SipSignalSendEvent_cSeq_get(swigCPtr, this);
  }

  public String getSendTime() {
    return PhoneClientJNI.SipSignalSendEvent_sendTime_get(swigCPtr, this);
  }

}
