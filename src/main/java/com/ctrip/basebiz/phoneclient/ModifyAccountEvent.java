/*
 * Java view of a native account-modified event with no fields of its own. It only supplies
 * construction, ownership-aware delete and a cast from a generic PhoneEvent, with the parent
 * AbstractPhoneEvent holding the pointer from the upcast call.
 */
package com.ctrip.basebiz.phoneclient;

public class ModifyAccountEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected ModifyAccountEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.ModifyAccountEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ModifyAccountEvent obj) {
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
        swigCMemOwn = false;
        // Reached only when the inherited ownership flag is set. The flag is cleared first, so
        // later delete calls skip the native release.
        PhoneClientJNI.delete_ModifyAccountEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static ModifyAccountEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.ModifyAccountEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A zero pointer from the cast gives null. Otherwise the wrapper is a non-owning view of the
    // source event's memory.
    return (cPtr == 0) ? null : new ModifyAccountEvent(cPtr, false);
  }

  public ModifyAccountEvent() {
    this(PhoneClientJNI.new_ModifyAccountEvent(), true);
  }

}
