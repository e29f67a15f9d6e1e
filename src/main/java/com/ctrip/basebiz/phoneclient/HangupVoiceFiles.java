/*
 * Holds the native handle of a record with three strings, busy, noanswer and reject, each read and
 * written by passing the stored pointer to PhoneClientJNI. The object keeps the pointer and a flag
 * saying whether it owns the native memory. delete, called directly or from finalize, hands an
 * owned pointer to the native delete call at most once and then zeroes the pointer, so later
 * getters and setters pass zero.
 */
package com.ctrip.basebiz.phoneclient;

public class HangupVoiceFiles {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected HangupVoiceFiles(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HangupVoiceFiles obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native call, and delete is synchronized, so a repeated
        // delete cannot release the pointer a second time.
        swigCMemOwn = false;
        PhoneClientJNI.delete_HangupVoiceFiles(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBusy(String value) {
    PhoneClientJNI.HangupVoiceFiles_busy_set(swigCPtr, this, value);
  }

  public String getBusy() {
    return PhoneClientJNI.HangupVoiceFiles_busy_get(swigCPtr, this);
  }

  public void setNoanswer(String value) {
    PhoneClientJNI.HangupVoiceFiles_noanswer_set(swigCPtr, this, value);
  }

  public String getNoanswer() {
    return PhoneClientJNI.HangupVoiceFiles_noanswer_get(swigCPtr, this);
  }

  public void setReject(String value) {
    PhoneClientJNI.HangupVoiceFiles_reject_set(swigCPtr, this, value);
  }

  public String getReject() {
    return PhoneClientJNI.HangupVoiceFiles_reject_get(swigCPtr, this);
  }

  public HangupVoiceFiles() {
    // A wrapper built here owns what new_HangupVoiceFiles returns, so its delete releases it.
    this(PhoneClientJNI.new_HangupVoiceFiles(), true);
  }

}
