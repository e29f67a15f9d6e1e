/*
 * Maps each call-control request kind to the integer code the native phone library uses, and turns
 * codes back into constants. Each code is fetched from PhoneClientJNI when the enum initializes,
 * so no constant is usable until those calls succeed. swigValue gives the code to send to native
 * code, and swigToEnum maps a native code back to a constant.
 */
package com.ctrip.basebiz.phoneclient;

public enum OperationType {
  MAKE_CALL(PhoneClientJNI.MAKE_CALL_get()),
  ANSWER(PhoneClientJNI.ANSWER_get()),
  HOLD(PhoneClientJNI.HOLD_get()),
  RETRIEVE(PhoneClientJNI.RETRIEVE_get()),
  HANGUP(PhoneClientJNI.HANGUP_get()),
  TRANSFER(PhoneClientJNI.TRANSFER_get()),
  CONFERENCE(PhoneClientJNI.CONFERENCE_get()),
  GET_DUMP(PhoneClientJNI.GET_DUMP_get()),
  DELETE_CALLS(PhoneClientJNI.DELETE_CALLS_get()),
  UPDATE_CALL_MEDIAS(PhoneClientJNI.UPDATE_CALL_MEDIAS_get()),
  SET_VOLUME(PhoneClientJNI.SET_VOLUME_get()),
  REGISTER(PhoneClientJNI.REGISTER_get()),
  UPDATE_REGISTER(PhoneClientJNI.UPDATE_REGISTER_get()),
  IPCHANGE(PhoneClientJNI.IPCHANGE_get()),
  SET_MUTE(PhoneClientJNI.SET_MUTE_get()),
  SEND_INSTANT_MESSAGE(PhoneClientJNI.SEND_INSTANT_MESSAGE_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Looks first at the constant whose ordinal equals the code, which matches when codes run 0, 1,
   * 2 in declaration order; for example, code 3 finds RETRIEVE at index 3 only if its native value
   * is 3. Otherwise it scans every constant, and throws IllegalArgumentException for a code no
   * constant holds.
   */
  public static OperationType swigToEnum(int swigValue) {
    OperationType[] swigValues = OperationType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (OperationType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + OperationType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private OperationType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private OperationType(int swigValue) {
    this.swigValue = swigValue;
    // Moves the shared counter past this value, so a later constant built without an explicit code
    // would continue numbering from here.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private OperationType(OperationType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
