/*
 * Connection states with int codes shared with native code. The four constants take codes 0 to 3
 * in declaration order, REINIT first and UNKNOWN last.
 */
package com.ctrip.basebiz.phoneclient;

public enum ComunicationState {
  REINIT,
  CONNECTTED,
  DISCONNECTTED,
  UNKNOWN;

  public final int swigValue() {
    return swigValue;
  }

  public static ComunicationState swigToEnum(int swigValue) {
    ComunicationState[] swigValues = ComunicationState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ComunicationState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ComunicationState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ComunicationState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ComunicationState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ComunicationState(ComunicationState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the next code outside the enum, because enum constructors may not read the enum's own
   * static fields. The int and copy constructors reset it to value + 1.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
