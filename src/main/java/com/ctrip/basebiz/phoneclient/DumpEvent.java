/*
 * Wraps a native dump event through PhoneClientJNI, exposing its dump text and flag as getter and
 * setter pairs and its native toString. delete frees the native object only if owned, then hands
 * off to AbstractPhoneEvent.delete.
 */
package com.ctrip.basebiz.phoneclient;

public class DumpEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected DumpEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.DumpEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DumpEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static DumpEvent typeCastPhoneEvent(PhoneEvent phoneevt) {
    long cPtr = PhoneClientJNI.DumpEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneevt), phoneevt);
    // A zero result from the native cast gives null; a non-zero one is wrapped without ownership.
    return (cPtr == 0) ? null : new DumpEvent(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_DumpEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this pointer was already zero, so the base wrapper releases its own state
    // too.
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public DumpEvent() {
    this(PhoneClientJNI.new_DumpEvent(), true);
  }

  public String getDumpInfo() {
    return PhoneClientJNI.DumpEvent_dumpInfo_get(swigCPtr, this);
  }

  public boolean getFlag() {
    return PhoneClientJNI.DumpEvent_flag_get(swigCPtr, this);
  }

  public void setDumpInfo(String value) {
    PhoneClientJNI.DumpEvent_dumpInfo_set(swigCPtr, this, value);
  }

  public void setFlag(boolean value) {
    PhoneClientJNI.DumpEvent_flag_set(swigCPtr, this, value);
  }

  public String toString() {
    return PhoneClientJNI.DumpEvent_toString(swigCPtr, this);
  }

}
