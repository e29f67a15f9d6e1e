/*
 * Java view of a native incoming-call event with six string fields: device ID, calling, called,
 * display name, UUI and code. Each accessor passes this class's own pointer to a matching
 * PhoneClientJNI call, and the parent AbstractPhoneEvent holds the pointer from the upcast call.
 * The ownership flag is inherited and decides whether delete hands the pointer to the native
 * delete call. delete always chains to the parent's delete after zeroing its own pointer. toString
 * also comes from the native side.
 */
package com.ctrip.basebiz.phoneclient;

public class IncomingCallEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected IncomingCallEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.IncomingCallEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IncomingCallEvent obj) {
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
        // Clearing the inherited flag before the native call means a repeated or concurrent
        // delete, which is serialized by synchronized, never releases the pointer twice at this
        // level.
        swigCMemOwn = false;
        PhoneClientJNI.delete_IncomingCallEvent(swigCPtr);
      }
      // The pointer is zeroed even for a view that does not own its memory, so after delete every
      // accessor passes zero to the native side.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeviceID(String value) {
    PhoneClientJNI.IncomingCallEvent_deviceID_set(swigCPtr, this, value);
  }

  public String getDeviceID() {
    return PhoneClientJNI.IncomingCallEvent_deviceID_get(swigCPtr, this);
  }

  public void setCalling(String value) {
    PhoneClientJNI.IncomingCallEvent_calling_set(swigCPtr, this, value);
  }

  public String getCalling() {
    return PhoneClientJNI.IncomingCallEvent_calling_get(swigCPtr, this);
  }

  public void setCalled(String value) {
    PhoneClientJNI.IncomingCallEvent_called_set(swigCPtr, this, value);
  }

  public String getCalled() {
    return PhoneClientJNI.IncomingCallEvent_called_get(swigCPtr, this);
  }

  public void setDisplayName(String value) {
    PhoneClientJNI.IncomingCallEvent_displayName_set(swigCPtr, this, value);
  }

  public String getDisplayName() {
    return PhoneClientJNI.IncomingCallEvent_displayName_get(swigCPtr, this);
  }

  public void setUUI(String value) {
    PhoneClientJNI.IncomingCallEvent_UUI_set(swigCPtr, this, value);
  }

  public String getUUI() {
    return PhoneClientJNI.IncomingCallEvent_UUI_get(swigCPtr, this);
  }

  public void setCode(String value) {
    PhoneClientJNI.IncomingCallEvent_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return PhoneClientJNI.IncomingCallEvent_code_get(swigCPtr, this);
  }

  public static IncomingCallEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.IncomingCallEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // Zero from the cast means the PhoneEvent is not an incoming-call event, or is null, since
    // getCPtr gives zero for null, and the result is null. Otherwise the wrapper does not own the
    // memory, so deleting it leaves the source event's native memory in place.
    return (cPtr == 0) ? null : new IncomingCallEvent(cPtr, false);
  }

  public IncomingCallEvent() {
    // Wrappers made by this constructor own the native object and release it on delete or
    // finalize.
    this(PhoneClientJNI.new_IncomingCallEvent(), true);
  }

  public String toString() {
    return PhoneClientJNI.IncomingCallEvent_toString(swigCPtr, this);
  }

}
