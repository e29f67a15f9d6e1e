/*
 * Java view of a native hold-call event carrying device ID, calling and called strings, each read
 * and written through PhoneClientJNI with this class's own pointer. The parent AbstractPhoneEvent
 * is given the pointer from the upcast call, while this class keeps the unconverted one for its
 * own accessors. delete clears this level first and then calls the parent's delete.
 * typeCastPhoneEvent wraps a generic PhoneEvent as a view that does not own the native object.
 */
package com.ctrip.basebiz.phoneclient;

public class HoldCallEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected HoldCallEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.HoldCallEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HoldCallEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // swigCMemOwn is inherited from AbstractPhoneEvent and is cleared before the native
        // delete, so a second delete call at this level skips it.
        swigCMemOwn = false;
        PhoneClientJNI.delete_HoldCallEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeviceID(String value) {
    PhoneClientJNI.HoldCallEvent_deviceID_set(swigCPtr, this, value);
  }

  public String getDeviceID() {
    return PhoneClientJNI.HoldCallEvent_deviceID_get(swigCPtr, this);
  }

  public void setCalling(String value) {
    PhoneClientJNI.HoldCallEvent_calling_set(swigCPtr, this, value);
  }

  public String getCalling() {
    return PhoneClientJNI.HoldCallEvent_calling_get(swigCPtr, this);
  }

  public void setCalled(String value) {
    PhoneClientJNI.HoldCallEvent_called_set(swigCPtr, this, value);
  }

  public String getCalled() {
    return PhoneClientJNI.HoldCallEvent_called_get(swigCPtr, this);
  }

  public static HoldCallEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.HoldCallEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A zero pointer from the cast yields null. A non-zero one is wrapped with ownership false, so
    // this level's delete skips the native delete and the source event keeps its memory.
    return (cPtr == 0) ? null : new HoldCallEvent(cPtr, false);
  }

  public HoldCallEvent() {
    // The public constructor owns the new native event.
    this(PhoneClientJNI.new_HoldCallEvent(), true);
  }

  public String toString() {
    return PhoneClientJNI.HoldCallEvent_toString(swigCPtr, this);
  }

}
