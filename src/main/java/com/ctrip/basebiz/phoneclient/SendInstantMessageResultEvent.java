/*
 * Exposes a native instant-message result event whose single field, the message body, is read and
 * written through PhoneClientJNI; toString is also produced natively. Like RetrieveCallEvent, it
 * keeps its own address and passes the upcast address to AbstractPhoneEvent.
 */
package com.ctrip.basebiz.phoneclient;

public class SendInstantMessageResultEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected SendInstantMessageResultEvent(long cPtr, boolean memoryOwn) {
    super(PhoneClientJNI.SendInstantMessageResultEvent_SWIGUpcast(cPtr), memoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SendInstantMessageResultEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static SendInstantMessageResultEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.SendInstantMessageResultEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A non-owning wrapper, so its delete never frees the event; a 0 address gives null.
    return (cPtr == 0) ? null : new SendInstantMessageResultEvent(cPtr, false);
  }

  public SendInstantMessageResultEvent() {
    this(PhoneClientJNI.new_SendInstantMessageResultEvent(), true);
  }

  /**
   * Frees through this type's native destructor when owned. The flag is cleared before
   * super.delete, so the superclass sees it already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_SendInstantMessageResultEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public String getMsgBody() {
    return PhoneClientJNI.SendInstantMessageResultEvent_msgBody_get(swigCPtr, this);
  }

  public void setMsgBody(String value) {
    PhoneClientJNI.SendInstantMessageResultEvent_msgBody_set(swigCPtr, this, value);
  }

  public String toString() {
    return PhoneClientJNI.SendInstantMessageResultEvent_toString(swigCPtr, this);
  }

}
