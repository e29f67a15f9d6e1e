/*
 * Java view of a native IP-change-complete event whose only field is a boolean result, read and
 * written through PhoneClientJNI with this class's own pointer. The parent AbstractPhoneEvent is
 * built from the upcast pointer and shares the inherited ownership flag. typeCastPhoneEvent turns
 * a generic PhoneEvent into this type or null, and toString is produced natively.
 */
package com.ctrip.basebiz.phoneclient;

public class IpChangeCompleteEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected IpChangeCompleteEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.IpChangeCompleteEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IpChangeCompleteEvent obj) {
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
        // The inherited flag is cleared first, so only the first delete on an owning wrapper
        // reaches the native delete call.
        swigCMemOwn = false;
        PhoneClientJNI.delete_IpChangeCompleteEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setResult(boolean value) {
    PhoneClientJNI.IpChangeCompleteEvent_result_set(swigCPtr, this, value);
  }

  public boolean getResult() {
    return PhoneClientJNI.IpChangeCompleteEvent_result_get(swigCPtr, this);
  }

  public static IpChangeCompleteEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.IpChangeCompleteEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A zero cast result yields null. A match is wrapped without ownership, so it must not outlive
    // the PhoneEvent it came from.
    return (cPtr == 0) ? null : new IpChangeCompleteEvent(cPtr, false);
  }

  public IpChangeCompleteEvent() {
    this(PhoneClientJNI.new_IpChangeCompleteEvent(), true);
  }

  public String toString() {
    return PhoneClientJNI.IpChangeCompleteEvent_toString(swigCPtr, this);
  }

}
