/*
 * Turns enum constants and raw integer codes into display strings by handing them to native
 * functions. Every lookup is static, so callers need no instance. Enum arguments are sent as their
 * swigValue numbers, while the int overloads pass the code unchanged. The instance side only
 * manages its own native object, and Destroy calls a native static routine.
 */
package com.ctrip.basebiz.phoneclient;

public class EnumToString {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected EnumToString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(EnumToString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneClientJNI.delete_EnumToString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public EnumToString() {
    this(PhoneClientJNI.new_EnumToString(), true);
  }

  /**
   * Static and separate from delete: it calls the native EnumToString_Destroy and does not touch
   * any instance's pointer.
   */
  public static void Destroy() {
    PhoneClientJNI.EnumToString_Destroy();
  }

  public static String GetStringAudioMediaConfType(int type) {
    return PhoneClientJNI.EnumToString_GetStringAudioMediaConfType(type);
  }

  public static String GetStringCallState(CallState state) {
    // Passing a null constant throws NullPointerException on swigValue before the native lookup
    // runs; this holds for every enum-typed method in this class.
    return PhoneClientJNI.EnumToString_GetStringCallState(state.swigValue());
  }

  public static String GetStringComunicationState(ComunicationState commSate) {
    return PhoneClientJNI.EnumToString_GetStringComunicationState(commSate.swigValue());
  }

  public static String GetStringErrorCodeType(ErrorCodeType err) {
    return PhoneClientJNI.EnumToString_GetStringErrorCodeType(err.swigValue());
  }

  public static String GetStringEventIdType(EventIdType eventIdType) {
    return PhoneClientJNI.EnumToString_GetStringEventIdType(eventIdType.swigValue());
  }

  public static String GetStringHangupStatus(HangupStatus status) {
    return PhoneClientJNI.EnumToString_GetStringHangupStatus(status.swigValue());
  }

  /**
   * Takes a plain int, so no Java-side check limits the range; any value reaches the native
   * lookup.
   */
  public static String GetStringInvCallState(int state) {
    return PhoneClientJNI.EnumToString_GetStringInvCallState(state);
  }

  public static String GetStringMediaRoute(MediaRoute route) {
    return PhoneClientJNI.EnumToString_GetStringMediaRoute(route.swigValue());
  }

  public static String GetStringMediaType(MediaType mediaType) {
    return PhoneClientJNI.EnumToString_GetStringMediaType(mediaType.swigValue());
  }

  public static String GetStringMethodIdType(int methodIdType) {
    return PhoneClientJNI.EnumToString_GetStringMethodIdType(methodIdType);
  }

  public static String GetStringMuteType(MuteType mute) {
    return PhoneClientJNI.EnumToString_GetStringMuteType(mute.swigValue());
  }

  public static String GetStringOperationType(OperationType type) {
    return PhoneClientJNI.EnumToString_GetStringOperationType(type.swigValue());
  }

  public static String GetStringPjsipLogLevel(PjsipLogLevel level) {
    return PhoneClientJNI.EnumToString_GetStringPjsipLogLevel(level.swigValue());
  }

  public static String GetStringRingbackOccurType(RingbackOccurType type) {
    return PhoneClientJNI.EnumToString_GetStringRingbackOccurType(type.swigValue());
  }

  /**
   * Same int path as GetStringInvCallState: the status code is passed through unchecked.
   */
  public static String GetStringStatusCode(int statusCode) {
    return PhoneClientJNI.EnumToString_GetStringStatusCode(statusCode);
  }

}
