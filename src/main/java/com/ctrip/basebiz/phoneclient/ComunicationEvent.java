/*
 * Typed view of a native communication event that pairs a ComunicationState with a message string.
 * The state is stored natively as an int, so the getter maps it back through
 * ComunicationState.swigToEnum and the setter sends v.swigValue(); a null v throws
 * NullPointerException before reaching native code. typeCastPhoneEvent returns a non-owning view
 * or null, and delete chains to AbstractPhoneEvent.delete.
 */
package com.ctrip.basebiz.phoneclient;

public class ComunicationEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected ComunicationEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.ComunicationEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ComunicationEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_ComunicationEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected  void finalize() {
    delete();
  }

  public ComunicationEvent() {
    this(PhoneClientJNI.new_ComunicationEvent(), true);
  }

  public static ComunicationEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.ComunicationEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    return (cPtr == 0) ? null : new ComunicationEvent(cPtr, false);
  }

  /**
   * A native code outside 0 to 3 makes swigToEnum throw IllegalArgumentException.
   */
  public ComunicationState getComunicationState() {
    return ComunicationState.swigToEnum(PhoneClientJNI.ComunicationEvent_comunicationState_get(swigCPtr, this));
  }

  public String getMessage() {
    return PhoneClientJNI.ComunicationEvent_message_get(swigCPtr, this);
  }

  public void setComunicationState(ComunicationState v) {
    PhoneClientJNI.ComunicationEvent_comunicationState_set(swigCPtr, this, v.swigValue());
  }

  public void setMessage(String v) {
    PhoneClientJNI.ComunicationEvent_message_set(swigCPtr, this, v);
  }

  public String toString() {
    return PhoneClientJNI.ComunicationEvent_toString(swigCPtr, this);
  }

}
