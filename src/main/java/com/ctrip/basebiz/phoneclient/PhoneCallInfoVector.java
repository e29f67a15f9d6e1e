/*
 * Java handle for a native list of PhoneCallInfo records. Size, capacity, reserve, clear, add and
 * indexed get and set are all forwarded to the native list, and sizes and capacity come back as
 * long.
 */
package com.ctrip.basebiz.phoneclient;

public class PhoneCallInfoVector {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PhoneCallInfoVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PhoneCallInfoVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native list only when this wrapper owns it, and zeroes the pointer so further calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PhoneCallInfoVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PhoneCallInfoVector() {
    this(PhoneClientJNI.new_PhoneCallInfoVector__SWIG_0(), true);
  }

  public long size() {
    return PhoneClientJNI.PhoneCallInfoVector_size(swigCPtr, this);
  }

  public long capacity() {
    return PhoneClientJNI.PhoneCallInfoVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    PhoneClientJNI.PhoneCallInfoVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return PhoneClientJNI.PhoneCallInfoVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    PhoneClientJNI.PhoneCallInfoVector_clear(swigCPtr, this);
  }

  /**
   * A null element is passed on as pointer 0.
   */
  public void add(PhoneCallInfo x) {
    PhoneClientJNI.PhoneCallInfoVector_add(swigCPtr, this, PhoneCallInfo.getCPtr(x), x);
  }

  public PhoneCallInfo get(int i) {
    // The returned wrapper is built with ownership false, so deleting it or letting it be
    // finalized never frees the element; the list stays responsible for it.
    return new PhoneCallInfo(PhoneClientJNI.PhoneCallInfoVector_get(swigCPtr, this, i), false);
  }

  public void set(int i, PhoneCallInfo val) {
    PhoneClientJNI.PhoneCallInfoVector_set(swigCPtr, this, i, PhoneCallInfo.getCPtr(val), val);
  }

  public PhoneCallInfoVector(long n) {
    this(PhoneClientJNI.new_PhoneCallInfoVector__SWIG_1(n), true);
  }

  protected void finalize() {
    delete();
  }

}
