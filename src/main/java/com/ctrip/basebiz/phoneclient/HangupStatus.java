/*
 * Maps each hang-up outcome to the integer code passed to and from the native layer, and maps
 * codes back again. Every constant uses the no-argument constructor, so the codes run from 0
 * (REJECT) to 7 (OTHER) in declaration order, and swigToEnum turns a code back into its constant.
 */
package com.ctrip.basebiz.phoneclient;

public enum HangupStatus {
  REJECT,
  BUSY,
  NOANSWER,
  CANCEL,
  NORMAL,
  REQUEST_TIMEOUT,
  NOT_FOUND,
  OTHER;

  public final int swigValue() {
    return swigValue;
  }

  public static HangupStatus swigToEnum(int swigValue) {
    HangupStatus[] swigValues = HangupStatus.class.getEnumConstants();
    // Fast path: because codes match positions here, an index lookup skips the scan, for example 4
    // gives NORMAL at once. The scan and the exception only serve codes outside 0 to 7.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HangupStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + HangupStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HangupStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private HangupStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private HangupStatus(HangupStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
