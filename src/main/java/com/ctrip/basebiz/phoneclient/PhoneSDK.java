/*
 * Wraps a native phone object whose address is held in swigCPtr. Each call, hold, transfer,
 * conference, media or configuration request goes to a matching PhoneClientJNI static method,
 * together with that address and this wrapper. Results come back in three forms: integer codes
 * turned into ErrorCodeType by swigToEnum, addresses wrapped in new owning objects such as
 * ErrorTypeAndUUID or PhoneCallInfoVector, and addresses of call records wrapped without
 * ownership. The public constructor creates the native object and then registers this instance
 * with it through PhoneSDK_director_connect. After delete, methods pass 0 as the address.
 */
package com.ctrip.basebiz.phoneclient;

public class PhoneSDK {
  /**
   * True while this wrapper must free the native object. delete, swigDirectorDisconnect and
   * swigReleaseOwnership clear it, and swigTakeOwnership sets it.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native object, passed to every PhoneClientJNI call; delete sets it to 0.
   */
  private transient long swigCPtr;

  protected PhoneSDK(long cPtr, boolean memoryOwn) {
    swigCMemOwn = memoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields address 0 instead of a NullPointerException.
   */
  protected static long getCPtr(PhoneSDK obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public PhoneSDK(PhoneEventListener listener) {
    this(PhoneClientJNI.new_PhoneSDK(PhoneEventListener.getCPtr(listener), listener), true);
    // Must follow this(...), because it passes the swigCPtr and swigCMemOwn that this(...) just
    // stored; the new native object is owned (true).
    PhoneClientJNI.PhoneSDK_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void addEventListener(PhoneEventListener listener) {
    PhoneClientJNI.PhoneSDK_addEventListener(swigCPtr, this, PhoneEventListener.getCPtr(listener), listener);
  }

  public ErrorTypeAndUUID answer() {
    // The returned ErrorTypeAndUUID owns its native result (true), so its own delete or finalize
    // frees it.
    return new ErrorTypeAndUUID(PhoneClientJNI.PhoneSDK_answer(swigCPtr, this), true);
  }

  public ErrorTypeAndUUID call(String calleeNum, String displayNum, String businessID) {
    return new ErrorTypeAndUUID(PhoneClientJNI.PhoneSDK_call(swigCPtr, this, calleeNum, displayNum, businessID), true);
  }

  public void codecSetPriority(String codecs) {
    PhoneClientJNI.PhoneSDK_codecSetPriority(swigCPtr, this, codecs);
  }

  public ErrorTypeAndUUID complexTransfer(String escalateCalleeNum, String displayNum, String businessID) {
    return new ErrorTypeAndUUID(PhoneClientJNI.PhoneSDK_complexTransfer(swigCPtr, this, escalateCalleeNum, displayNum, businessID), true);
  }

  public ErrorCodeType conference(String srcCallID, String dstCallID) {
    // The two-ID and no-argument conference overloads reach different native entry points,
    // __SWIG_1 and __SWIG_0. The integer result is mapped by ErrorCodeType.swigToEnum.
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_conference__SWIG_1(swigCPtr, this, srcCallID, dstCallID));
  }

  public ErrorCodeType conference() {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_conference__SWIG_0(swigCPtr, this));
  }

  public ErrorCodeType consultation(String mainCallID, String displayNum, String businessID) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_consultation(swigCPtr, this, mainCallID, displayNum, businessID));
  }

  /**
   * synchronized so that delete and finalize racing on one instance update the fields once.
   * Ownership is cleared before the native free, and the zero check turns a second call into a
   * no-op, so the native object is freed at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_PhoneSDK(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Unlike delete, this leaves swigCPtr and swigCMemOwn untouched and only reports the native
   * boolean result.
   */
  public boolean destroy() {
    return PhoneClientJNI.PhoneSDK_destroy(swigCPtr, this);
  }

  /**
   * When the garbage collector reclaims the wrapper, this frees the native object only if it is
   * still owned.
   */
  protected void finalize() {
    delete();
  }

  public PhoneCallInfoVector getAllCallInfo() {
    return new PhoneCallInfoVector(PhoneClientJNI.PhoneSDK_getAllCallInfo(swigCPtr, this), true);
  }

  public String getCallDump(String id) {
    return PhoneClientJNI.PhoneSDK_getCallDump(swigCPtr, this, id);
  }

  public CodecIdVector getCodecEnum() {
    return new CodecIdVector(PhoneClientJNI.PhoneSDK_getCodecEnum(swigCPtr, this), true);
  }

  public PhoneCallInfo getCurrentCallInfo() {
    long cPtr = PhoneClientJNI.PhoneSDK_getCurrentCallInfo(swigCPtr, this);
    // Wrapped with ownership false, so this wrapper's delete never frees the record. An address of
    // 0 gives null.
    return (cPtr == 0) ? null : new PhoneCallInfo(cPtr, false);
  }

  public int getECConfigOptions() {
    return PhoneClientJNI.PhoneSDK_getECConfigOptions(swigCPtr, this);
  }

  public int getECConfigTailLen() {
    return PhoneClientJNI.PhoneSDK_getECConfigTailLen(swigCPtr, this);
  }

  public int getMediaRoute() {
    return PhoneClientJNI.PhoneSDK_getMediaRoute(swigCPtr, this);
  }

  public PhoneCallInfo getPhoneCallInfo(String id) {
    long cPtr = PhoneClientJNI.PhoneSDK_getPhoneCallInfo(swigCPtr, this, id);
    // Same non-owning wrapping as getCurrentCallInfo; an id the native side returns 0 for gives
    // null.
    return (cPtr == 0) ? null : new PhoneCallInfo(cPtr, false);
  }

  public int getRxCount() {
    return PhoneClientJNI.PhoneSDK_getRxCount(swigCPtr, this);
  }

  public int getVolume(MediaType mediaType) {
    // The enum is sent as its swigValue, so a null mediaType throws NullPointerException here
    // before any native call.
    return PhoneClientJNI.PhoneSDK_getVolume(swigCPtr, this, mediaType.swigValue());
  }

  public void handleEvent(PhoneEvent event) {
    // Passes the event's native address alongside the Java object.
    PhoneClientJNI.PhoneSDK_handleEvent(swigCPtr, this, PhoneEvent.getCPtr(event), event);
  }

  public ErrorCodeType hangup(String id) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_hangup__SWIG_0(swigCPtr, this, id));
  }

  public ErrorCodeType hangup() {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_hangup__SWIG_1(swigCPtr, this));
  }

  public void hideVideoWindow() {
    PhoneClientJNI.PhoneSDK_hideVideoWindow(swigCPtr, this);
  }

  public ErrorCodeType hold(String id) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_hold__SWIG_1(swigCPtr, this, id));
  }

  public ErrorCodeType hold() {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_hold__SWIG_0(swigCPtr, this));
  }

  public ErrorCodeType init(PhoneInfo info) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_init(swigCPtr, this, PhoneInfo.getCPtr(info), info));
  }

  public ErrorCodeType invite(String clientUUID, String toContact, String referContact) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_invite(swigCPtr, this, clientUUID, toContact, referContact));
  }

  public boolean ipAddressChanged() {
    return PhoneClientJNI.PhoneSDK_ipAddressChanged(swigCPtr, this);
  }

  public ErrorCodeType playVoice(String path, int opt) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_playVoice(swigCPtr, this, path, opt));
  }

  public void registerThread() {
    PhoneClientJNI.PhoneSDK_registerThread(swigCPtr, this);
  }

  public void removeEventListener(PhoneEventListener listener) {
    PhoneClientJNI.PhoneSDK_removeEventListener(swigCPtr, this, PhoneEventListener.getCPtr(listener), listener);
  }

  public ErrorCodeType retrieve(String id) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_retrieve__SWIG_1(swigCPtr, this, id));
  }

  public ErrorCodeType retrieve() {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_retrieve__SWIG_0(swigCPtr, this));
  }

  public ErrorCodeType sendDTMF(String dtmfString) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_sendDTMF(swigCPtr, this, dtmfString));
  }

  public void setDataPath(String path) {
    PhoneClientJNI.PhoneSDK_setDataPath(swigCPtr, this, path);
  }

  public void setECConfig(int ECOption, int tail_len) {
    PhoneClientJNI.PhoneSDK_setECConfig(swigCPtr, this, ECOption, tail_len);
  }

  public ErrorCodeType setMediaRoute(MediaRoute route) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_setMediaRoute(swigCPtr, this, route.swigValue()));
  }

  public ErrorCodeType setMute(MuteType muteType) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_setMute(swigCPtr, this, muteType.swigValue()));
  }

  public void setRingback(RingbackOccurType ringbackTone, boolean enable) {
    PhoneClientJNI.PhoneSDK_setRingback(swigCPtr, this, ringbackTone.swigValue(), enable);
  }

  public ErrorCodeType setVolume(MediaType mediaType, int volume) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_setVolume(swigCPtr, this, mediaType.swigValue(), volume));
  }

  public void showVideoWindow(SWIGTYPE_p_void window) {
    // Only the window's address is passed; a null window becomes 0 through
    // SWIGTYPE_p_void.getCPtr.
    PhoneClientJNI.PhoneSDK_showVideoWindow(swigCPtr, this, SWIGTYPE_p_void.getCPtr(window));
  }

  public void startVideoPreview(SWIGTYPE_p_void window) {
    PhoneClientJNI.PhoneSDK_startVideoPreview(swigCPtr, this, SWIGTYPE_p_void.getCPtr(window));
  }

  public void stopVideoPreview() {
    PhoneClientJNI.PhoneSDK_stopVideoPreview(swigCPtr, this);
  }

  /**
   * Clearing ownership first means the following delete only zeroes swigCPtr and never frees the
   * native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // The flag is cleared locally and the native side is told too; afterwards delete and finalize
    // leave the native object alive.
    swigCMemOwn = false;
    PhoneClientJNI.PhoneSDK_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // Sets the flag and informs the native side, so a later delete frees the native object.
    swigCMemOwn = true;
    PhoneClientJNI.PhoneSDK_change_ownership(this, swigCPtr, true);
  }

  public void trackOperationExceptionMethod(int id) {
    PhoneClientJNI.PhoneSDK_trackOperationExceptionMethod(swigCPtr, this, id);
  }

  /**
   * The three transfer overloads reach different native entry points, __SWIG_0, __SWIG_1 and
   * __SWIG_2. Only the three-argument form returns an owning ErrorTypeAndUUID; the others return
   * an ErrorCodeType.
   */
  public ErrorCodeType transfer() {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_transfer__SWIG_0(swigCPtr, this));
  }

  public ErrorTypeAndUUID transfer(String id, String dstCallID, String clientID) {
    return new ErrorTypeAndUUID(PhoneClientJNI.PhoneSDK_transfer__SWIG_1(swigCPtr, this, id, dstCallID, clientID), true);
  }

  public ErrorCodeType transfer(String id, String dstCallID) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_transfer__SWIG_2(swigCPtr, this, id, dstCallID));
  }

  public ErrorCodeType updateRegisterAccount(SipAccountInfo info) {
    return ErrorCodeType.swigToEnum(PhoneClientJNI.PhoneSDK_updateRegisterAccount(swigCPtr, this, SipAccountInfo.getCPtr(info), info));
  }

}
