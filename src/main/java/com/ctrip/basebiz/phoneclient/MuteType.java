/*
 * Maps NOT_MUTE to code 0 and MUTE to code 1 for the native layer, and swigToEnum maps the codes
 * back to constants.
 */
package com.ctrip.basebiz.phoneclient;

public enum MuteType {
  NOT_MUTE,
  MUTE;

  public final int swigValue() {
    return swigValue;
  }

  public static MuteType swigToEnum(int swigValue) {
    MuteType[] swigValues = MuteType.class.getEnumConstants();
    // Both codes hit the index fast path. Any other code misses the scan and raises
    // IllegalArgumentException naming the enum class and the value.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MuteType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MuteType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MuteType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private MuteType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MuteType(MuteType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
