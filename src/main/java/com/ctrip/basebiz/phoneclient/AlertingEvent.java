/*
 * Typed view of a native alerting event that carries called, calling and device ID strings, each
 * read and written straight through PhoneClientJNI. typeCastPhoneEvent turns a generic PhoneEvent
 * into this type. delete frees this level's native object when owned, then chains to
 * AbstractPhoneEvent.delete, which finds ownership already cleared.
 */
package com.ctrip.basebiz.phoneclient;

public class AlertingEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected AlertingEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.AlertingEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AlertingEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_AlertingEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected  void finalize() {
    delete();
  }

  public AlertingEvent() {
    this(PhoneClientJNI.new_AlertingEvent(), true);
  }

  /**
   * Returns null when the native cast yields 0. Otherwise it returns a wrapper built with
   * ownership false, which shares the native object held by phoneEvent and never frees it.
   */
  public static AlertingEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.AlertingEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    return (cPtr == 0) ? null : new AlertingEvent(cPtr, false);
  }

  public String getCalled() {
    return PhoneClientJNI.AlertingEvent_called_get(swigCPtr, this);
  }

  public String getCalling() {
    return PhoneClientJNI.AlertingEvent_calling_get(swigCPtr, this);
  }

  public String getDeviceID() {
    return PhoneClientJNI.AlertingEvent_deviceID_get(swigCPtr, this);
  }

  public void setCalled(String v) {
    PhoneClientJNI.AlertingEvent_called_set(swigCPtr, this, v);
  }

  public void setCalling(String v) {
    PhoneClientJNI.AlertingEvent_calling_set(swigCPtr, this, v);
  }

  public void setDeviceID(String v) {
    PhoneClientJNI.AlertingEvent_deviceID_set(swigCPtr, this, v);
  }

  public String toString() {
    return PhoneClientJNI.AlertingEvent_toString(swigCPtr, this);
  }

}
