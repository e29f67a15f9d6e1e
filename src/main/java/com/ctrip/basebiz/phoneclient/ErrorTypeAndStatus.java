/*
 * Pairs a numeric code with an EventIdType in a native record, each read and written through
 * PhoneClientJNI using the stored address; the enum travels as its swigValue number.
 */
package com.ctrip.basebiz.phoneclient;

public class ErrorTypeAndStatus {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected ErrorTypeAndStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ErrorTypeAndStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_ErrorTypeAndStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public ErrorTypeAndStatus() {
    this(PhoneClientJNI.new_ErrorTypeAndStatus(), true);
  }

  public int getCodeNumber() {
    return PhoneClientJNI.ErrorTypeAndStatus_codeNumber_get(swigCPtr, this);
  }

  public EventIdType getEventIdType() {
    // If the native field holds a number that no EventIdType constant has, swigToEnum throws
    // IllegalArgumentException.
    return EventIdType.swigToEnum(PhoneClientJNI.ErrorTypeAndStatus_eventIdType_get(swigCPtr, this));
  }

  public void setCodeNumber(int value) {
    PhoneClientJNI.ErrorTypeAndStatus_codeNumber_set(swigCPtr, this, value);
  }

  public void setEventIdType(EventIdType value) {
    // A null value throws NullPointerException on swigValue before the native write.
    PhoneClientJNI.ErrorTypeAndStatus_eventIdType_set(swigCPtr, this, value.swigValue());
  }

}
