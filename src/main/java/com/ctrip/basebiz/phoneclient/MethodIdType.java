/*
 * Maps seven request-method identifiers to integer codes for the native layer, and swigToEnum maps
 * codes back to constants. The no-argument constructor numbers them in declaration order, from
 * INVITE at 0 to OTHER_METHOD at 6.
 */
package com.ctrip.basebiz.phoneclient;

public enum MethodIdType {
  INVITE,
  CANCLE,
  ACK,
  BYE,
  REGITER,
  OPTIONS,
  OTHER_METHOD;

  public final int swigValue() {
    return swigValue;
  }

  public static MethodIdType swigToEnum(int swigValue) {
    MethodIdType[] swigValues = MethodIdType.class.getEnumConstants();
    // For example, code 3 indexes straight to BYE, whose stored value is 3, so the scan is
    // skipped. Code 7 is out of bounds, matches nothing and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MethodIdType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MethodIdType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MethodIdType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private MethodIdType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MethodIdType(MethodIdType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
