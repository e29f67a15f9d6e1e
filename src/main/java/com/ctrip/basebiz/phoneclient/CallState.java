/*
 * Call states with int codes for the native layer. Every constant uses the no-argument
 * constructor, so codes follow declaration order from NOSTATE = 0 to CALL_DISCONNECTTED = 7.
 */
package com.ctrip.basebiz.phoneclient;

public enum CallState {
  NOSTATE,
  CALLING,
  INCOMING,
  EARLY,
  CONNECTING,
  CONFIRMED,
  HELD,
  CALL_DISCONNECTTED;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the code as an array index first, then scans. For example, swigToEnum(3) returns EARLY
   * directly, while 8 fails both and throws IllegalArgumentException.
   */
  public static CallState swigToEnum(int swigValue) {
    CallState[] swigValues = CallState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CallState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CallState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CallState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CallState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CallState(CallState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
