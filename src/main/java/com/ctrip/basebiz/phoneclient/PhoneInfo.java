/*
 * Java handle for the native configuration the phone client is built from. It covers the SIP
 * account, the log writer, jitter-buffer, echo and latency settings, hangup voice files, timing
 * values and the transport choice. Each accessor reads or writes the native field directly through
 * PhoneClientJNI. Nested settings are passed by native pointer on set and come back on get as
 * wrappers that do not own their memory.
 */
package com.ctrip.basebiz.phoneclient;

public class PhoneInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PhoneInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PhoneInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native configuration only if this wrapper owns it, then zeroes the pointer so the
   * finalizer's later call does nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PhoneInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSipAccountInfo(SipAccountInfo value) {
    // A null value is passed on as pointer 0.
    PhoneClientJNI.PhoneInfo_sipAccountInfo_set(swigCPtr, this, SipAccountInfo.getCPtr(value), value);
  }

  public SipAccountInfo getSipAccountInfo() {
    long cPtr = PhoneClientJNI.PhoneInfo_sipAccountInfo_get(swigCPtr, this);
    // Returns null when the native field's pointer is 0, and otherwise a wrapper that does not own
    // its memory, so deleting it never frees what this configuration holds. The other nested
    // getters below follow the same rule.
    return (cPtr == 0) ? null : new SipAccountInfo(cPtr, false);
  }

  public void setM_pPhoneLogWriter(AbstractPhoneLogWriter value) {
    PhoneClientJNI.PhoneInfo_m_pPhoneLogWriter_set(swigCPtr, this, AbstractPhoneLogWriter.getCPtr(value), value);
  }

  public AbstractPhoneLogWriter getM_pPhoneLogWriter() {
    long cPtr = PhoneClientJNI.PhoneInfo_m_pPhoneLogWriter_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AbstractPhoneLogWriter(cPtr, false);
  }

  public void setJetterBufferConfig(JetterBufferConfig value) {
    PhoneClientJNI.PhoneInfo_jetterBufferConfig_set(swigCPtr, this, JetterBufferConfig.getCPtr(value), value);
  }

  public JetterBufferConfig getJetterBufferConfig() {
    long cPtr = PhoneClientJNI.PhoneInfo_jetterBufferConfig_get(swigCPtr, this);
    return (cPtr == 0) ? null : new JetterBufferConfig(cPtr, false);
  }

  public void setEchoConfig(EchoConfig value) {
    PhoneClientJNI.PhoneInfo_echoConfig_set(swigCPtr, this, EchoConfig.getCPtr(value), value);
  }

  public EchoConfig getEchoConfig() {
    long cPtr = PhoneClientJNI.PhoneInfo_echoConfig_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EchoConfig(cPtr, false);
  }

  public void setLatencyConfig(LatencyConfig value) {
    PhoneClientJNI.PhoneInfo_latencyConfig_set(swigCPtr, this, LatencyConfig.getCPtr(value), value);
  }

  public LatencyConfig getLatencyConfig() {
    long cPtr = PhoneClientJNI.PhoneInfo_latencyConfig_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LatencyConfig(cPtr, false);
  }

  public void setHangupVoiceFiles(HangupVoiceFiles value) {
    PhoneClientJNI.PhoneInfo_hangupVoiceFiles_set(swigCPtr, this, HangupVoiceFiles.getCPtr(value), value);
  }

  public HangupVoiceFiles getHangupVoiceFiles() {
    long cPtr = PhoneClientJNI.PhoneInfo_hangupVoiceFiles_get(swigCPtr, this);
    return (cPtr == 0) ? null : new HangupVoiceFiles(cPtr, false);
  }

  /**
   * The integer settings from here down are stored as given, with no range check on the Java side;
   * this class does not fix their units.
   */
  public void setAutoDestroyTime(int value) {
    PhoneClientJNI.PhoneInfo_autoDestroyTime_set(swigCPtr, this, value);
  }

  public int getAutoDestroyTime() {
    return PhoneClientJNI.PhoneInfo_autoDestroyTime_get(swigCPtr, this);
  }

  public void setKeepAliveSend(int value) {
    PhoneClientJNI.PhoneInfo_keepAliveSend_set(swigCPtr, this, value);
  }

  public int getKeepAliveSend() {
    return PhoneClientJNI.PhoneInfo_keepAliveSend_get(swigCPtr, this);
  }

  public void setRegisterTime(int value) {
    PhoneClientJNI.PhoneInfo_registerTime_set(swigCPtr, this, value);
  }

  public int getRegisterTime() {
    return PhoneClientJNI.PhoneInfo_registerTime_get(swigCPtr, this);
  }

  public void setSdkTransportConfig(SDKTransportConfig value) {
    // The transport choice is sent as its integer code, so a null value throws
    // NullPointerException before the native call.
    PhoneClientJNI.PhoneInfo_sdkTransportConfig_set(swigCPtr, this, value.swigValue());
  }

  public SDKTransportConfig getSdkTransportConfig() {
    // Turns the stored code back into a constant through SDKTransportConfig.swigToEnum.
    return SDKTransportConfig.swigToEnum(PhoneClientJNI.PhoneInfo_sdkTransportConfig_get(swigCPtr, this));
  }

  public void setRegisterSignalTimeout(int value) {
    PhoneClientJNI.PhoneInfo_registerSignalTimeout_set(swigCPtr, this, value);
  }

  public int getRegisterSignalTimeout() {
    return PhoneClientJNI.PhoneInfo_registerSignalTimeout_get(swigCPtr, this);
  }

  public void setEventWaitTime(int value) {
    PhoneClientJNI.PhoneInfo_eventWaitTime_set(swigCPtr, this, value);
  }

  public int getEventWaitTime() {
    return PhoneClientJNI.PhoneInfo_eventWaitTime_get(swigCPtr, this);
  }

  /**
   * Creates a native configuration owned by this wrapper, which delete or the finalizer frees.
   */
  public PhoneInfo() {
    this(PhoneClientJNI.new_PhoneInfo(), true);
  }

  protected void finalize() {
    delete();
  }

}
