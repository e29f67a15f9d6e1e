/*
 * Base Java handle for a native phone event that Java subclasses can extend. Native calls to
 * getEventId, getClientUUID and toString reach a Java override through the director link that the
 * public constructor sets up.
 */
package com.ctrip.basebiz.phoneclient;

public class PhoneEvent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PhoneEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PhoneEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PhoneEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public EventIdType getEventId() {
    // On a plain PhoneEvent the ordinary native call is made. On a subclass the SwigExplicit
    // variant runs the native base implementation directly, so a super call from an override does
    // not loop back into Java.
    return EventIdType.swigToEnum((getClass() == PhoneEvent.class) ? PhoneClientJNI.PhoneEvent_getEventId(swigCPtr, this) : PhoneClientJNI.PhoneEvent_getEventIdSwigExplicitPhoneEvent(swigCPtr, this));
  }

  public String getClientUUID() {
    return (getClass() == PhoneEvent.class) ? PhoneClientJNI.PhoneEvent_getClientUUID(swigCPtr, this) : PhoneClientJNI.PhoneEvent_getClientUUIDSwigExplicitPhoneEvent(swigCPtr, this);
  }

  public String toString() {
    return (getClass() == PhoneEvent.class) ? PhoneClientJNI.PhoneEvent_toString(swigCPtr, this) : PhoneClientJNI.PhoneEvent_toStringSwigExplicitPhoneEvent(swigCPtr, this);
  }

  public PhoneEvent() {
    this(PhoneClientJNI.new_PhoneEvent(), true);
    PhoneClientJNI.PhoneEvent_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PhoneClientJNI.PhoneEvent_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PhoneClientJNI.PhoneEvent_change_ownership(this, swigCPtr, true);
  }

  /**
   * Drops ownership before calling delete, so only the Java pointer is cleared and the native
   * object is left to the native side.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  protected void finalize() {
    delete();
  }

}
