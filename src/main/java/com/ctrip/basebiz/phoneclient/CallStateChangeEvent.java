/*
 * Typed view of a native call state change event. The current state and change time are plain
 * strings here, not CallState values, and pass through PhoneClientJNI without parsing. Objects
 * from the no-argument constructor own their native object; those from typeCastPhoneEvent do not.
 * delete frees this level first and then chains to the base wrapper.
 */
package com.ctrip.basebiz.phoneclient;

public class CallStateChangeEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected CallStateChangeEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.CallStateChangeEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CallStateChangeEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_CallStateChangeEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected  void finalize() {
    delete();
  }

  public CallStateChangeEvent() {
    this(PhoneClientJNI.new_CallStateChangeEvent(), true);
  }

  /**
   * A 0 result from the native cast gives null. The returned wrapper never owns or frees the
   * native object.
   */
  public static CallStateChangeEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.CallStateChangeEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    return (cPtr == 0) ? null : new CallStateChangeEvent(cPtr, false);
  }

  public String getCurrentState() {
    return PhoneClientJNI.CallStateChangeEvent_currentState_get(swigCPtr, this);
  }

  public String getStateChageTime() {
    return PhoneClientJNI.CallStateChangeEvent_stateChageTime_get(swigCPtr, this);
  }

  public void setCurrentState(String v) {
    PhoneClientJNI.CallStateChangeEvent_currentState_set(swigCPtr, this, v);
  }

  public void setStateChageTime(String v) {
    PhoneClientJNI.CallStateChangeEvent_stateChageTime_set(swigCPtr, this, v);
  }

  public String toString() {
    return PhoneClientJNI.CallStateChangeEvent_toString(swigCPtr, this);
  }

}
