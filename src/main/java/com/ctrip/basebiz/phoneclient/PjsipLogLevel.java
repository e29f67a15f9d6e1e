/*
 * Lists native log levels and maps them to and from integers. No constant passes a value, so each
 * takes SwigNext.next in declaration order: NONE is 0, through to VERBOSE at 6.
 */
package com.ctrip.basebiz.phoneclient;

public enum PjsipLogLevel {
  NONE,
  FATAL,
  ERROR,
  WARN,
  INFO,
  DBG,
  VERBOSE;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries direct indexing first. For 3, slot 3 holds WARN whose value is 3, so WARN is returned at
   * once. Values outside 0..6 fail the bounds check, find nothing in the scan, and throw
   * IllegalArgumentException.
   */
  public static PjsipLogLevel swigToEnum(int swigValue) {
    PjsipLogLevel[] swigValues = PjsipLogLevel.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (PjsipLogLevel swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + PjsipLogLevel.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private PjsipLogLevel() {
    // The counter sits in a nested class because a Java enum constructor may not read the enum's
    // own static fields.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private PjsipLogLevel(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private PjsipLogLevel(PjsipLogLevel swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
