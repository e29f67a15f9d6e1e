/*
 * Exposes a native retrieve-call event with called, calling, client UUID and device ID text
 * fields, each read and written through PhoneClientJNI. The class keeps its own native address,
 * while AbstractPhoneEvent receives the address converted by RetrieveCallEvent_SWIGUpcast.
 * typeCastPhoneEvent turns a generic PhoneEvent into this type without taking ownership. delete
 * clears this class's address and then calls the superclass delete.
 */
package com.ctrip.basebiz.phoneclient;

public class RetrieveCallEvent extends AbstractPhoneEvent {
  /**
   * This type's own address, kept apart from the upcast address held by the superclass.
   */
  private transient long swigCPtr;

  protected RetrieveCallEvent(long cPtr, boolean memoryOwn) {
    // The ownership flag is stored by the superclass; this class reads and clears it in delete.
    super(PhoneClientJNI.RetrieveCallEvent_SWIGUpcast(cPtr), memoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RetrieveCallEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static RetrieveCallEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.RetrieveCallEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // The result is non-owning, so deleting it leaves the event's native memory alone. A 0 address
    // gives null.
    return (cPtr == 0) ? null : new RetrieveCallEvent(cPtr, false);
  }

  public RetrieveCallEvent() {
    this(PhoneClientJNI.new_RetrieveCallEvent(), true);
  }

  /**
   * When owned, the event is freed through this type's native destructor. swigCMemOwn is cleared
   * before super.delete runs, so the superclass sees the flag already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_RetrieveCallEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public String getCalled() {
    return PhoneClientJNI.RetrieveCallEvent_called_get(swigCPtr, this);
  }

  public String getCalling() {
    return PhoneClientJNI.RetrieveCallEvent_calling_get(swigCPtr, this);
  }

  public String getClientUUID() {
    return PhoneClientJNI.RetrieveCallEvent_clientUUID_get(swigCPtr, this);
  }

  public String getDeviceID() {
    return PhoneClientJNI.RetrieveCallEvent_deviceID_get(swigCPtr, this);
  }

  public void setCalled(String value) {
    PhoneClientJNI.RetrieveCallEvent_called_set(swigCPtr, this, value);
  }

  public void setCalling(String value) {
    PhoneClientJNI.RetrieveCallEvent_calling_set(swigCPtr, this, value);
  }

  public void setClientUUID(String value) {
    PhoneClientJNI.RetrieveCallEvent_clientUUID_set(swigCPtr, this, value);
  }

  public void setDeviceID(String value) {
    PhoneClientJNI.RetrieveCallEvent_deviceID_set(swigCPtr, this, value);
  }

  /**
   * The text is built by native code, not from the Java getters.
   */
  public String toString() {
    return PhoneClientJNI.RetrieveCallEvent_toString(swigCPtr, this);
  }

}
