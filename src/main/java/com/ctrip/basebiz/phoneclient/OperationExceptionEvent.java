/*
 * Java view of a native event reporting a failed operation, with three strings: happen time,
 * operation and reason. Each accessor passes this class's own pointer to a matching PhoneClientJNI
 * call. The parent AbstractPhoneEvent holds the pointer from the upcast call and the shared
 * ownership flag. delete releases this level if it is owned and then chains to the parent.
 * typeCastPhoneEvent and toString both go through native calls.
 */
package com.ctrip.basebiz.phoneclient;

public class OperationExceptionEvent extends AbstractPhoneEvent {
  private transient long swigCPtr;

  protected OperationExceptionEvent(long cPtr, boolean cMemoryOwn) {
    super(PhoneClientJNI.OperationExceptionEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(OperationExceptionEvent obj) {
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
        // The inherited flag is cleared before the native delete, so finalize running after an
        // explicit delete finds a zero pointer and does nothing at this level.
        swigCMemOwn = false;
        PhoneClientJNI.delete_OperationExceptionEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * happenTime is kept as a string. No format is parsed or checked on the Java side.
   */
  public void setHappenTime(String value) {
    PhoneClientJNI.OperationExceptionEvent_happenTime_set(swigCPtr, this, value);
  }

  public String getHappenTime() {
    return PhoneClientJNI.OperationExceptionEvent_happenTime_get(swigCPtr, this);
  }

  public void setOperation(String value) {
    PhoneClientJNI.OperationExceptionEvent_operation_set(swigCPtr, this, value);
  }

  public String getOperation() {
    return PhoneClientJNI.OperationExceptionEvent_operation_get(swigCPtr, this);
  }

  public void setReason(String value) {
    PhoneClientJNI.OperationExceptionEvent_reason_set(swigCPtr, this, value);
  }

  public String getReason() {
    return PhoneClientJNI.OperationExceptionEvent_reason_get(swigCPtr, this);
  }

  public static OperationExceptionEvent typeCastPhoneEvent(PhoneEvent phoneEvent) {
    long cPtr = PhoneClientJNI.OperationExceptionEvent_typeCastPhoneEvent(PhoneEvent.getCPtr(phoneEvent), phoneEvent);
    // A zero cast result yields null. A match is wrapped with ownership false, so deleting it
    // leaves the source PhoneEvent's native memory alone.
    return (cPtr == 0) ? null : new OperationExceptionEvent(cPtr, false);
  }

  public OperationExceptionEvent() {
    // The public constructor owns the native event it creates.
    this(PhoneClientJNI.new_OperationExceptionEvent(), true);
  }

  public String toString() {
    return PhoneClientJNI.OperationExceptionEvent_toString(swigCPtr, this);
  }

}
