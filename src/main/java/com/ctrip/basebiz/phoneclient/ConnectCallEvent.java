/*
 * Typed view of a native connect call event holding called, calling and device ID strings plus an
 * int flag read by getIsOwerAnswer. Each getter and setter forwards to PhoneClientJNI. Objects
 * made by the no-argument constructor own their native memory; those from typeCastPhoneEvent do
 * not. delete releases this level if owned and zeroes its pointer. It then runs
 * AbstractPhoneEvent.delete, which sees ownership already cleared and only drops its pointer.
 */
package com.ctrip.basebiz.phoneclient;

public class ConnectCallEvent extends AbstractPhoneEvent {
  /**
   * Address of the object as a ConnectCallEvent. The base wrappers keep the upcast address
   * separately, so each delete level clears its own copy.
   */
  private transient long swigCPtr;

  protected ConnectCallEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.ConnectCallEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConnectCallEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_ConnectCallEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected  void finalize() {
    delete();
  }

  public ConnectCallEvent() {
    this(PhoneClientJNI.new_ConnectCallEvent(), true);
  }

  public static ConnectCallEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.ConnectCallEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    return (cPtr == 0) ? null : new ConnectCallEvent(cPtr, false);
  }

  public String getCalled() {
    return PhoneClientJNI.ConnectCallEvent_called_get(swigCPtr, this);
  }

  public String getCalling() {
    return PhoneClientJNI.ConnectCallEvent_calling_get(swigCPtr, this);
  }

  public String getDeviceID() {
    return PhoneClientJNI.ConnectCallEvent_deviceID_get(swigCPtr, this);
  }

  public int getIsOwerAnswer() {
    return PhoneClientJNI.ConnectCallEvent_isOwerAnswer_get(swigCPtr, this);
  }

  public void setCalled(String v) {
    PhoneClientJNI.ConnectCallEvent_called_set(swigCPtr, this, v);
  }

  public void setCalling(String v) {
    PhoneClientJNI.ConnectCallEvent_calling_set(swigCPtr, this, v);
  }

  public void setDeviceID(String v) {
    PhoneClientJNI.ConnectCallEvent_deviceID_set(swigCPtr, this, v);
  }

  public void setIsOwerAnswer(int v) {
    PhoneClientJNI.ConnectCallEvent_isOwerAnswer_set(swigCPtr, this, v);
  }

  public String toString() {
    return PhoneClientJNI.ConnectCallEvent_toString(swigCPtr, this);
  }

}
