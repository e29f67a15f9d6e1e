/*
 * Wraps a native phone event reached through PhoneClientJNI and keeps its own pointer on top of
 * the PhoneEvent base wrapper. The public constructor creates the native object and then links it
 * to this Java instance. toString, getClientUUID and getEventId each check the runtime class to
 * pick a native entry point. delete frees the native object only while this wrapper owns it, then
 * lets PhoneEvent clear its pointer. The ownership methods change that flag on both sides.
 */
package com.ctrip.basebiz.phoneclient;

public class AbstractPhoneEvent extends PhoneEvent {
  /**
   * Address of the object as an AbstractPhoneEvent, zero once deleted; the base class holds the
   * upcast address in its own field.
   */
  private transient long swigCPtr;

  protected AbstractPhoneEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.AbstractPhoneEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AbstractPhoneEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, so a repeat call or the finalizer cannot
        // free it twice. PhoneEvent.delete then sees the flag false and only drops its pointer.
        swigCMemOwn = false;
        PhoneClientJNI.delete_AbstractPhoneEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected  void finalize() {
    delete();
  }

  public AbstractPhoneEvent(EventIdType eventId) {
    this(PhoneClientJNI.new_AbstractPhoneEvent(eventId.swigValue()), true);
    PhoneClientJNI.AbstractPhoneEvent_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public String toString() {
    return (getClass() == AbstractPhoneEvent.class) ? PhoneClientJNI.AbstractPhoneEvent_toString(swigCPtr, this) : PhoneClientJNI.AbstractPhoneEvent_toStringSwigExplicitAbstractPhoneEvent(swigCPtr, this);
  }

  public String getClientUUID() {
    return (getClass() == AbstractPhoneEvent.class) ? PhoneClientJNI.AbstractPhoneEvent_getClientUUID(swigCPtr, this) : PhoneClientJNI.AbstractPhoneEvent_getClientUUIDSwigExplicitAbstractPhoneEvent(swigCPtr, this);
  }

  public EventIdType getEventId() {
    return EventIdType.swigToEnum((getClass() == AbstractPhoneEvent.class) ? PhoneClientJNI.AbstractPhoneEvent_getEventId(swigCPtr, this) : PhoneClientJNI.AbstractPhoneEvent_getEventIdSwigExplicitAbstractPhoneEvent(swigCPtr, this));
  }

  public void setClientUUID(String v) {
    PhoneClientJNI.AbstractPhoneEvent_clientUUID_set(swigCPtr, this, v);
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PhoneClientJNI.AbstractPhoneEvent_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PhoneClientJNI.AbstractPhoneEvent_change_ownership(this, swigCPtr, true);
  }

}
