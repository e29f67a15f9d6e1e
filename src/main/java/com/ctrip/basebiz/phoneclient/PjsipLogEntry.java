/*
 * Holds one native log record (level, message, thread id and thread name), each read and written
 * straight through PhoneClientJNI getter and setter pairs on the native address. No Java-side copy
 * of the values is kept. The no-argument constructor creates the native record and owns it. delete
 * frees it at most once and leaves the address 0.
 */
package com.ctrip.basebiz.phoneclient;

public class PjsipLogEntry {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected PjsipLogEntry(long cPtr, boolean memoryOwn) {
    swigCMemOwn = memoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PjsipLogEntry obj) {
    // A null entry yields address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public PjsipLogEntry() {
    this(PhoneClientJNI.new_PjsipLogEntry(), true);
  }

  /**
   * synchronized, and ownership is cleared before the native free, so repeated or concurrent calls
   * free the record once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PjsipLogEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Frees the native record on garbage collection if it is still owned.
   */
  protected void finalize() {
    delete();
  }

  public int getLevel() {
    return PhoneClientJNI.PjsipLogEntry_level_get(swigCPtr, this);
  }

  public String getMsg() {
    return PhoneClientJNI.PjsipLogEntry_msg_get(swigCPtr, this);
  }

  public int getThreadId() {
    return PhoneClientJNI.PjsipLogEntry_threadId_get(swigCPtr, this);
  }

  public String getThreadName() {
    return PhoneClientJNI.PjsipLogEntry_threadName_get(swigCPtr, this);
  }

  public void setLevel(int value) {
    PhoneClientJNI.PjsipLogEntry_level_set(swigCPtr, this, value);
  }

  public void setMsg(String value) {
    PhoneClientJNI.PjsipLogEntry_msg_set(swigCPtr, this, value);
  }

  public void setThreadId(int value) {
    PhoneClientJNI.PjsipLogEntry_threadId_set(swigCPtr, this, value);
  }

  public void setThreadName(String value) {
    PhoneClientJNI.PjsipLogEntry_threadName_set(swigCPtr, this, value);
  }

}
