/*
 * Callback target through which the native phone client reports general events, SIP signalling
 * events and registration state to Java. Subclass it and override the handlers; the public
 * constructor links the native listener to this Java object so native callbacks reach the
 * overrides. Ownership can be moved between the two sides with swigReleaseOwnership and
 * swigTakeOwnership.
 */
package com.ctrip.basebiz.phoneclient;

public class PhoneEventListener {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PhoneEventListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PhoneEventListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PhoneEventListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void handleEvent(PhoneEvent event) {
    // Uses the same dispatch as PhoneEvent: subclasses get the SwigExplicit entry point, so
    // calling the base handler from an override runs the native default. A null event is passed as
    // pointer 0.
    if (getClass() == PhoneEventListener.class) PhoneClientJNI.PhoneEventListener_handleEvent(swigCPtr, this, PhoneEvent.getCPtr(event), event); else PhoneClientJNI.PhoneEventListener_handleEventSwigExplicitPhoneEventListener(swigCPtr, this, PhoneEvent.getCPtr(event), event);
  }

  public void handleSipSignalEvent(PhoneEvent event) {
    if (getClass() == PhoneEventListener.class) PhoneClientJNI.PhoneEventListener_handleSipSignalEvent(swigCPtr, this, PhoneEvent.getCPtr(event), event); else PhoneClientJNI.PhoneEventListener_handleSipSignalEventSwigExplicitPhoneEventListener(swigCPtr, this, PhoneEvent.getCPtr(event), event);
  }

  public void notifyRegState(StatusCodeByPjsip code, String text, int registExpireTime) {
    // The status code goes to native code as its integer value, so a null code throws
    // NullPointerException.
    if (getClass() == PhoneEventListener.class) PhoneClientJNI.PhoneEventListener_notifyRegState(swigCPtr, this, code.swigValue(), text, registExpireTime); else PhoneClientJNI.PhoneEventListener_notifyRegStateSwigExplicitPhoneEventListener(swigCPtr, this, code.swigValue(), text, registExpireTime);
  }

  public PhoneEventListener() {
    this(PhoneClientJNI.new_PhoneEventListener(), true);
    PhoneClientJNI.PhoneEventListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PhoneClientJNI.PhoneEventListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PhoneClientJNI.PhoneEventListener_change_ownership(this, swigCPtr, true);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  protected void finalize() {
    delete();
  }

}
