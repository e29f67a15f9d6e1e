/*
 * Wraps a native disconnect event record through PhoneClientJNI. Each getter and setter reads or
 * writes one native field by passing the stored address, and toString asks the native side for the
 * text. The object keeps two addresses: its own, and the upcast one held by AbstractPhoneEvent.
 * delete releases the native object at most once, and only when this wrapper owns it.
 */
package com.ctrip.basebiz.phoneclient;

public class DisconnectEvent extends AbstractPhoneEvent {
  /**
   * Native address of this event; zero means there is no object or it was already released, and
   * delete zeroes it.
   */
  private transient long swigCPtr;

  protected DisconnectEvent(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address converted to the parent type, while this class keeps the
    // original address for its own native calls.
    super(PhoneClientJNI.DisconnectEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DisconnectEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static DisconnectEvent typeCastPhoneEvent(PhoneEvent phoneevt) {
    // Returns null when the native cast yields zero. Otherwise the new wrapper does not own the
    // memory, so deleting it leaves the native event alone.
    long cPtr = PhoneClientJNI.DisconnectEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneevt), phoneevt);
    return (cPtr == 0) ? null : new DisconnectEvent(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The inherited ownership flag is cleared before the native delete, so a later call, such
        // as the one from finalize, cannot free the same object twice.
        swigCMemOwn = false;
        PhoneClientJNI.delete_DisconnectEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public DisconnectEvent() {
    this(PhoneClientJNI.new_DisconnectEvent(), true);
  }

  public String getCalled() {
    return PhoneClientJNI.DisconnectEvent_called_get(swigCPtr, this);
  }

  public String getCalling() {
    return PhoneClientJNI.DisconnectEvent_calling_get(swigCPtr, this);
  }

  public int getCodeNumber() {
    return PhoneClientJNI.DisconnectEvent_codeNumber_get(swigCPtr, this);
  }

  public String getDeviceID() {
    return PhoneClientJNI.DisconnectEvent_deviceID_get(swigCPtr, this);
  }

  public boolean getFlag() {
    return PhoneClientJNI.DisconnectEvent_flag_get(swigCPtr, this);
  }

  public HangupStatus getHangupStatus() {
    return HangupStatus.swigToEnum(PhoneClientJNI.DisconnectEvent_hangupStatus_get(swigCPtr, this));
  }

  public String getReason() {
    return PhoneClientJNI.DisconnectEvent_reason_get(swigCPtr, this);
  }

  public void setCalled(String value) {
    PhoneClientJNI.DisconnectEvent_called_set(swigCPtr, this, value);
  }

  public void setCalling(String value) {
    PhoneClientJNI.DisconnectEvent_calling_set(swigCPtr, this, value);
  }

  public void setCodeNumber(int value) {
    PhoneClientJNI.DisconnectEvent_codeNumber_set(swigCPtr, this, value);
  }

  public void setDeviceID(String value) {
    PhoneClientJNI.DisconnectEvent_deviceID_set(swigCPtr, this, value);
  }

  public void setFlag(boolean value) {
    PhoneClientJNI.DisconnectEvent_flag_set(swigCPtr, this, value);
  }

  public void setHangupStatus(HangupStatus value) {
    // A null value throws NullPointerException on swigValue before any native call.
    PhoneClientJNI.DisconnectEvent_hangupStatus_set(swigCPtr, this, value.swigValue());
  }

  public void setReason(String value) {
    PhoneClientJNI.DisconnectEvent_reason_set(swigCPtr, this, value);
  }

  public String toString() {
    return PhoneClientJNI.DisconnectEvent_toString(swigCPtr, this);
  }

}
