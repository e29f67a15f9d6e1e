/*
 * Wraps a native date object whose time is an int, read by getTime and set by setTime. after and
 * before compare two such objects on the native side. The wrapper frees its native object in
 * delete only while it owns it.
 */
package com.ctrip.basebiz.phoneclient;

public class Date {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Date(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Date obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_Date(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected  void finalize() {
    delete();
  }

  /**
   * Creates and owns a native object, which delete or finalize frees.
   */
  public Date() {
    this(PhoneClientJNI.new_Date(), true);
  }

  public static void getCurrentTime(SWIGTYPE_p_std__string t) {
    PhoneClientJNI.Date_getCurrentTime(SWIGTYPE_p_std__string.getCPtr(t));
  }

  /**
   * Passes both the pointer and the Java reference of when; a null when sends pointer 0.
   */
  public boolean after(Date when) {
    return PhoneClientJNI.Date_after(swigCPtr, this, Date.getCPtr(when), when);
  }

  public boolean before(Date when) {
    return PhoneClientJNI.Date_before(swigCPtr, this, Date.getCPtr(when), when);
  }

  public void currentTime() {
    PhoneClientJNI.Date_currentTime(swigCPtr, this);
  }

  public void dateString(String time, int maxsize) {
    PhoneClientJNI.Date_dateString(swigCPtr, this, time, maxsize);
  }

  public int getSec() {
    return PhoneClientJNI.Date_getSec(swigCPtr, this);
  }

  public int getTime() {
    return PhoneClientJNI.Date_getTime(swigCPtr, this);
  }

  public void setTime(int time) {
    PhoneClientJNI.Date_setTime(swigCPtr, this, time);
  }

  public void timeString(String time, int maxsize) {
    PhoneClientJNI.Date_timeString(swigCPtr, this, time, maxsize);
  }

}
