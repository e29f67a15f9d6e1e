/*
 * Wraps a native log writer whose console, file and sub log levels and storage path are set when
 * the public constructor creates it. The constructor then links the native object to this Java
 * instance so a subclass can override write. write checks the runtime class to choose between the
 * dispatching native call and the SwigExplicit one. The getters read the levels back through
 * PjsipLogLevel.swigToEnum, and the path. delete frees native memory only while swigCMemOwn is
 * set.
 */
package com.ctrip.basebiz.phoneclient;

public class AbstractPhoneLogWriter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AbstractPhoneLogWriter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AbstractPhoneLogWriter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_AbstractPhoneLogWriter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected  void finalize() {
    delete();
  }

  public AbstractPhoneLogWriter(PjsipLogLevel consoleLogLevel, PjsipLogLevel logFileLevel, PjsipLogLevel subLogLevel, String sdCardPath) {
    this(PhoneClientJNI.new_AbstractPhoneLogWriter(consoleLogLevel.swigValue(), logFileLevel.swigValue(), subLogLevel.swigValue(), sdCardPath), true);
    PhoneClientJNI.AbstractPhoneLogWriter_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public PjsipLogLevel getConsoleLogLevel() {
    return PjsipLogLevel.swigToEnum(PhoneClientJNI.AbstractPhoneLogWriter_getConsoleLogLevel(swigCPtr, this));
  }

  public PjsipLogLevel getLogLevel() {
    return PjsipLogLevel.swigToEnum(PhoneClientJNI.AbstractPhoneLogWriter_getLogLevel(swigCPtr, this));
  }

  public PjsipLogLevel getMsgLogLevel() {
    return PjsipLogLevel.swigToEnum(PhoneClientJNI.AbstractPhoneLogWriter_getMsgLogLevel(swigCPtr, this));
  }

  public String getSdCardPath() {
    return PhoneClientJNI.AbstractPhoneLogWriter_getSdCardPath(swigCPtr, this);
  }

  /**
   * Ownership is cleared first, so the following delete only zeroes the pointer and leaves the
   * native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PhoneClientJNI.AbstractPhoneLogWriter_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PhoneClientJNI.AbstractPhoneLogWriter_change_ownership(this, swigCPtr, true);
  }

  /**
   * logLevel is sent as its swigValue int, so a null level throws NullPointerException before any
   * native call. pjLogLevel is passed through unchanged.
   */
  public void write(PjsipLogLevel logLevel, int pjLogLevel, String pjLogPoint, String info) {
    if (getClass() == AbstractPhoneLogWriter.class) PhoneClientJNI.AbstractPhoneLogWriter_write(swigCPtr, this, logLevel.swigValue(), pjLogLevel, pjLogPoint, info); else PhoneClientJNI.AbstractPhoneLogWriter_writeSwigExplicitAbstractPhoneLogWriter(swigCPtr, this, logLevel.swigValue(), pjLogLevel, pjLogPoint, info);
  }

}
