/*
 * Java handle for a native call-information record. It holds caller and callee, a direction flag,
 * the pjsip call id, user data, the client UUID, the account, the call state with its text, and an
 * extension field. Every getter and setter goes straight to the native field through
 * PhoneClientJNI, so no value is held in Java. Instances made with the public constructor own and
 * free their native record; those built with cMemoryOwn false, as PhoneCallInfoVector.get builds
 * them, only point at one.
 */
package com.ctrip.basebiz.phoneclient;

public class PhoneCallInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PhoneCallInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PhoneCallInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native record only if this wrapper owns it, and zeroes the pointer so later calls
   * and the finalizer become no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PhoneCallInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsUAC(boolean value) {
    PhoneClientJNI.PhoneCallInfo_isUAC_set(swigCPtr, this, value);
  }

  public boolean getIsUAC() {
    return PhoneClientJNI.PhoneCallInfo_isUAC_get(swigCPtr, this);
  }

  public void setCalling(String value) {
    PhoneClientJNI.PhoneCallInfo_calling_set(swigCPtr, this, value);
  }

  public String getCalling() {
    return PhoneClientJNI.PhoneCallInfo_calling_get(swigCPtr, this);
  }

  public void setCalled(String value) {
    PhoneClientJNI.PhoneCallInfo_called_set(swigCPtr, this, value);
  }

  public String getCalled() {
    return PhoneClientJNI.PhoneCallInfo_called_get(swigCPtr, this);
  }

  public void setPjsipCallId(int value) {
    PhoneClientJNI.PhoneCallInfo_pjsipCallId_set(swigCPtr, this, value);
  }

  public int getPjsipCallId() {
    return PhoneClientJNI.PhoneCallInfo_pjsipCallId_get(swigCPtr, this);
  }

  public void setUui(String value) {
    PhoneClientJNI.PhoneCallInfo_uui_set(swigCPtr, this, value);
  }

  public String getUui() {
    return PhoneClientJNI.PhoneCallInfo_uui_get(swigCPtr, this);
  }

  public void setClientUUID(String value) {
    PhoneClientJNI.PhoneCallInfo_clientUUID_set(swigCPtr, this, value);
  }

  public String getClientUUID() {
    return PhoneClientJNI.PhoneCallInfo_clientUUID_get(swigCPtr, this);
  }

  public void setAccount(String value) {
    PhoneClientJNI.PhoneCallInfo_account_set(swigCPtr, this, value);
  }

  public String getAccount() {
    return PhoneClientJNI.PhoneCallInfo_account_get(swigCPtr, this);
  }

  public void setCallState(CallState value) {
    // The state crosses to native code as its integer code; a null value throws
    // NullPointerException here before any native call is made.
    PhoneClientJNI.PhoneCallInfo_callState_set(swigCPtr, this, value.swigValue());
  }

  public CallState getCallState() {
    return CallState.swigToEnum(PhoneClientJNI.PhoneCallInfo_callState_get(swigCPtr, this));
  }

  public void setStateText(String value) {
    PhoneClientJNI.PhoneCallInfo_stateText_set(swigCPtr, this, value);
  }

  public String getStateText() {
    return PhoneClientJNI.PhoneCallInfo_stateText_get(swigCPtr, this);
  }

  public void setExt(String value) {
    PhoneClientJNI.PhoneCallInfo_ext_set(swigCPtr, this, value);
  }

  public String getExt() {
    return PhoneClientJNI.PhoneCallInfo_ext_get(swigCPtr, this);
  }

  public PhoneCallInfo() {
    this(PhoneClientJNI.new_PhoneCallInfo(), true);
  }

  /**
   * Lets garbage collection free an owned record that delete was never called on.
   */
  protected void finalize() {
    delete();
  }

}
