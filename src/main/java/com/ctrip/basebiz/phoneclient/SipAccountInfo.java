package com.ctrip.basebiz.phoneclient;

/**
 * Java handle for a native SipAccountInfo: the account the SDK registers with its SIP server.
 */
public class SipAccountInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected SipAccountInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SipAccountInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_SipAccountInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public SipAccountInfo() {
    this(PhoneClientJNI.new_SipAccountInfo(), true);
  }

  public void setAccount(String value) {
    PhoneClientJNI.SipAccountInfo_account_set(swigCPtr, this, value);
  }

  public String getAccount() {
    return PhoneClientJNI.SipAccountInfo_account_get(swigCPtr, this);
  }

  public void setPassword(String value) {
    PhoneClientJNI.SipAccountInfo_password_set(swigCPtr, this, value);
  }

  public void setDisplayName(String value) {
    PhoneClientJNI.SipAccountInfo_displayName_set(swigCPtr, this, value);
  }

  public void setProxy(String value) {
    PhoneClientJNI.SipAccountInfo_proxy_set(swigCPtr, this, value);
  }

  public String getProxy() {
    return PhoneClientJNI.SipAccountInfo_proxy_get(swigCPtr, this);
  }

  public void setRegistrar(String value) {
    PhoneClientJNI.SipAccountInfo_registrar_set(swigCPtr, this, value);
  }

  public String getRegistrar() {
    return PhoneClientJNI.SipAccountInfo_registrar_get(swigCPtr, this);
  }

  public void setClientId(String value) {
    PhoneClientJNI.SipAccountInfo_clientId_set(swigCPtr, this, value);
  }

}
