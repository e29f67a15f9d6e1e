/*
 * Holds the native handle of a record with two integer fields, capture and playback, read and
 * written through PhoneClientJNI using the stored pointer. Ownership decides whether delete, or
 * finalize, hands the pointer to the native delete call, and delete zeroes the pointer afterwards.
 */
package com.ctrip.basebiz.phoneclient;

public class LatencyConfig {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LatencyConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LatencyConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership before the native call keeps a second delete from releasing the same
        // pointer again.
        swigCMemOwn = false;
        PhoneClientJNI.delete_LatencyConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCapture(int value) {
    PhoneClientJNI.LatencyConfig_capture_set(swigCPtr, this, value);
  }

  public int getCapture() {
    return PhoneClientJNI.LatencyConfig_capture_get(swigCPtr, this);
  }

  public void setPlayback(int value) {
    PhoneClientJNI.LatencyConfig_playback_set(swigCPtr, this, value);
  }

  public int getPlayback() {
    return PhoneClientJNI.LatencyConfig_playback_get(swigCPtr, this);
  }

  public LatencyConfig() {
    // The public constructor owns the new native record.
    this(PhoneClientJNI.new_LatencyConfig(), true);
  }

}
