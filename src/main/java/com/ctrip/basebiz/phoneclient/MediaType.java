/*
 * Maps INPUT to code 0 and OUTPUT to code 1 for the native layer, and swigToEnum maps the codes
 * back.
 */
package com.ctrip.basebiz.phoneclient;

public enum MediaType {
  INPUT,
  OUTPUT;

  public final int swigValue() {
    return swigValue;
  }

  public static MediaType swigToEnum(int swigValue) {
    MediaType[] swigValues = MediaType.class.getEnumConstants();
    // The bounds test runs before the array access, so a negative or too-large code goes to the
    // scan instead of indexing out of range.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MediaType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MediaType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MediaType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * The explicit-value constructor resets the shared counter to value plus one, so any later
   * constant using the no-argument constructor would continue numbering from there.
   */
  @SuppressWarnings("unused")
  private MediaType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MediaType(MediaType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
