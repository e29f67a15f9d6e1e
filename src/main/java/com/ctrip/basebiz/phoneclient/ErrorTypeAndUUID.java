/*
 * Groups a client UUID string, an ErrorCodeType and an integer status code in a native record,
 * accessed field by field through PhoneClientJNI with the stored address.
 */
package com.ctrip.basebiz.phoneclient;

public class ErrorTypeAndUUID {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected ErrorTypeAndUUID(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ErrorTypeAndUUID obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees only an owned native object and zeroes the pointer, so later calls and finalize skip the
   * release.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_ErrorTypeAndUUID(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public ErrorTypeAndUUID() {
    this(PhoneClientJNI.new_ErrorTypeAndUUID(), true);
  }

  public String getClientUUID() {
    return PhoneClientJNI.ErrorTypeAndUUID_clientUUID_get(swigCPtr, this);
  }

  public ErrorCodeType getErrorCodeType() {
    // Unknown native numbers make ErrorCodeType.swigToEnum throw IllegalArgumentException instead
    // of returning null.
    return ErrorCodeType.swigToEnum(PhoneClientJNI.ErrorTypeAndUUID_errorCodeType_get(swigCPtr, this));
  }

  public int getStatusCodeByPjsip() {
    return PhoneClientJNI.ErrorTypeAndUUID_statusCodeByPjsip_get(swigCPtr, this);
  }

  public void setClientUUID(String value) {
    PhoneClientJNI.ErrorTypeAndUUID_clientUUID_set(swigCPtr, this, value);
  }

  public void setErrorCodeType(ErrorCodeType value) {
    // Sends the constant's swigValue; null throws NullPointerException before the call.
    PhoneClientJNI.ErrorTypeAndUUID_errorCodeType_set(swigCPtr, this, value.swigValue());
  }

  public void setStatusCodeByPjsip(int value) {
    PhoneClientJNI.ErrorTypeAndUUID_statusCodeByPjsip_set(swigCPtr, this, value);
  }

}
