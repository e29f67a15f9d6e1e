/*
 * Transport choices UDP, TCP and BOTH take their integer values from native code through
 * PhoneClientJNI getters when the class loads, not from declaration order. swigToEnum maps a
 * native integer back to the matching constant.
 */
package com.ctrip.basebiz.phoneclient;

public enum SDKTransportConfig {
  UDP(PhoneClientJNI.UDP_get()),
  TCP(PhoneClientJNI.TCP_get()),
  BOTH(PhoneClientJNI.BOTH_get());

  public final int swigValue() {
    return swigValue;
  }

  public static SDKTransportConfig swigToEnum(int swigValue) {
    SDKTransportConfig[] swigValues = SDKTransportConfig.class.getEnumConstants();
    // The fast path hits only when a value equals its constant's index. Otherwise the loop
    // compares each constant's value, and an unmatched value throws. For example, if TCP_get
    // returned 5, swigToEnum(5) fails the bounds check (5 is not below 3) and finds TCP in the
    // loop.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SDKTransportConfig swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SDKTransportConfig.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private SDKTransportConfig() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SDKTransportConfig(int swigValue) {
    // Each native-supplied value also resets SwigNext.next to value+1.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private SDKTransportConfig(SDKTransportConfig swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
