/*
 * Holds a native sequence of codec ID strings. Every operation forwards straight to PhoneClientJNI
 * with no checks on the Java side, so Java adds no bound check on get or set. Sizes and capacities
 * come back as long, while indexes are int.
 */
package com.ctrip.basebiz.phoneclient;

public class CodecIdVector {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CodecIdVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CodecIdVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Zeroing the pointer after a possible free makes repeat calls, including from finalize, do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_CodecIdVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected  void finalize() {
    delete();
  }

  /**
   * Both public constructors create a native vector that this wrapper owns and frees in delete.
   */
  public CodecIdVector() {
    this(PhoneClientJNI.new_CodecIdVector__SWIG_0(), true);
  }

  public CodecIdVector(long n) {
    this(PhoneClientJNI.new_CodecIdVector__SWIG_1(n), true);
  }

  public long size() {
    return PhoneClientJNI.CodecIdVector_size(swigCPtr, this);
  }

  public long capacity() {
    return PhoneClientJNI.CodecIdVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    PhoneClientJNI.CodecIdVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return PhoneClientJNI.CodecIdVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    PhoneClientJNI.CodecIdVector_clear(swigCPtr, this);
  }

  public void add(String x) {
    PhoneClientJNI.CodecIdVector_add(swigCPtr, this, x);
  }

  public String get(int i) {
    return PhoneClientJNI.CodecIdVector_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    PhoneClientJNI.CodecIdVector_set(swigCPtr, this, i, val);
  }

}
