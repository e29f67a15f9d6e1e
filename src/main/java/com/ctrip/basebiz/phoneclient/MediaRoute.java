/*
 * Maps three audio routes to integer codes for the native layer and back. All constants use the
 * no-argument constructor, so LOUDSPEAKER is 0, EARPHONE is 1 and BLUETOOTH is 2.
 */
package com.ctrip.basebiz.phoneclient;

public enum MediaRoute {
  LOUDSPEAKER,
  EARPHONE,
  BLUETOOTH;

  public final int swigValue() {
    return swigValue;
  }

  public static MediaRoute swigToEnum(int swigValue) {
    MediaRoute[] swigValues = MediaRoute.class.getEnumConstants();
    // Codes 0 to 2 hit the index fast path. Any other code, such as 5 or -1, fails the bounds
    // test, finds no match in the scan and throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MediaRoute swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MediaRoute.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MediaRoute() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private MediaRoute(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MediaRoute(MediaRoute swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
