/*
 * Java handle for a native originated-call event that carries the called number and a device ID,
 * both read and written directly on the native object. It is either created here, owning its
 * memory, or obtained from a PhoneEvent through typeCastPhoneEvent as a view that does not own it.
 */
package com.ctrip.basebiz.phoneclient;

public class OriginatedCallEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected OriginatedCallEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.OriginatedCallEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OriginatedCallEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object only when this wrapper owns it, then zeroes the pointer so repeat
   * calls, including the finalizer's, do nothing. It then lets the superclass release its own
   * pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_OriginatedCallEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static OriginatedCallEvent typeCastPhoneEvent(PhoneEvent baseInstance) {
    // A zero result from the native cast means the event is not of this type and yields null. A
    // match is wrapped without ownership, so deleting the wrapper leaves the event alive.
    long cPtr = PhoneClientJNI.OriginatedCallEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(baseInstance), baseInstance);
    return (cPtr == 0) ? null : new OriginatedCallEvent(cPtr, false);
  }

  public OriginatedCallEvent() {
    this(PhoneClientJNI.new_OriginatedCallEvent(), true);
  }

  public String getCalled() {
    return PhoneClientJNI.OriginatedCallEvent_called_get(swigCPtr, this);
  }

  public String getDeviceID() {
    return PhoneClientJNI.OriginatedCallEvent_deviceID_get(swigCPtr, this);
  }

  public void setCalled(String value) {
    PhoneClientJNI.OriginatedCallEvent_called_set(swigCPtr, this, value);
  }

  public void setDeviceID(String value) {
    PhoneClientJNI.OriginatedCallEvent_deviceID_set(swigCPtr, this, value);
  }

  protected void finalize() {
    delete();
  }

  public String toString() {
    return PhoneClientJNI.OriginatedCallEvent_toString(swigCPtr, this);
  }

}
