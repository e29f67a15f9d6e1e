/*
 * Holds a native echo configuration with two integer fields, options and tailLen, read and written
 * through PhoneClientJNI using the stored address.
 */
package com.ctrip.basebiz.phoneclient;

public class EchoConfig {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EchoConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EchoConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object only when owned, clearing the flag first so repeated calls, including
   * the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_EchoConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public EchoConfig() {
    // Allocates a fresh native object and takes ownership of it.
    this(PhoneClientJNI.new_EchoConfig(), true);
  }

  public int getOptions() {
    return PhoneClientJNI.EchoConfig_options_get(swigCPtr, this);
  }

  public int getTailLen() {
    return PhoneClientJNI.EchoConfig_tailLen_get(swigCPtr, this);
  }

  public void setOptions(int value) {
    PhoneClientJNI.EchoConfig_options_set(swigCPtr, this, value);
  }

  public void setTailLen(int value) {
    PhoneClientJNI.EchoConfig_tailLen_set(swigCPtr, this, value);
  }

}
