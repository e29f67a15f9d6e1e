/*
 * Holds the native handle of a configuration record with four integer fields, init, max, maxPre
 * and minPre, each set and read by passing the stored pointer to PhoneClientJNI. No range checks
 * are made in Java, so any int reaches the native side unchanged. The wrapper tracks whether it
 * owns the native memory. delete, called directly or from finalize, hands an owned pointer to the
 * native delete call once and then zeroes the pointer.
 */
package com.ctrip.basebiz.phoneclient;

public class JetterBufferConfig {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JetterBufferConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JetterBufferConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag drops before the native call, so repeated delete calls, serialized by
        // synchronized, release the pointer only once.
        swigCMemOwn = false;
        PhoneClientJNI.delete_JetterBufferConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setInit(int value) {
    PhoneClientJNI.JetterBufferConfig_init_set(swigCPtr, this, value);
  }

  public int getInit() {
    return PhoneClientJNI.JetterBufferConfig_init_get(swigCPtr, this);
  }

  public void setMax(int value) {
    PhoneClientJNI.JetterBufferConfig_max_set(swigCPtr, this, value);
  }

  public int getMax() {
    return PhoneClientJNI.JetterBufferConfig_max_get(swigCPtr, this);
  }

  /**
   * maxPre and minPre are two separate native fields. No relation between them, or to max, is
   * checked on the Java side.
   */
  public void setMaxPre(int value) {
    PhoneClientJNI.JetterBufferConfig_maxPre_set(swigCPtr, this, value);
  }

  public int getMaxPre() {
    return PhoneClientJNI.JetterBufferConfig_maxPre_get(swigCPtr, this);
  }

  public void setMinPre(int value) {
    PhoneClientJNI.JetterBufferConfig_minPre_set(swigCPtr, this, value);
  }

  public int getMinPre() {
    return PhoneClientJNI.JetterBufferConfig_minPre_get(swigCPtr, this);
  }

  public JetterBufferConfig() {
    // The public constructor takes ownership of the record from new_JetterBufferConfig.
    this(PhoneClientJNI.new_JetterBufferConfig(), true);
  }

}
