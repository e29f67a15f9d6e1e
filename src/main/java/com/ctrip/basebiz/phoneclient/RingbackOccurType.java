/*
 * Two ringback cases, numbered by SwigNext in declaration order: RINGBACK_ALERTING is 0 and
 * RINGBACK_OUTCALL is 1. PhoneSDK.setRingback sends the chosen case to native code as this number.
 */
package com.ctrip.basebiz.phoneclient;

public enum RingbackOccurType {
  RINGBACK_ALERTING,
  RINGBACK_OUTCALL;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * A value of 1 indexes slot 1, RINGBACK_OUTCALL, and returns it directly. Any value other than 0
   * or 1 fails the scan and throws IllegalArgumentException.
   */
  public static RingbackOccurType swigToEnum(int swigValue) {
    RingbackOccurType[] swigValues = RingbackOccurType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RingbackOccurType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RingbackOccurType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RingbackOccurType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RingbackOccurType(int swigValue) {
    // An explicit value also moves SwigNext.next to value+1, so a later constant without a value
    // continues after it.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RingbackOccurType(RingbackOccurType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
