package com.ctrip.basebiz.phoneclient;

/**
 * Registration status codes the native SIP stack reports through PhoneEventListener.notifyRegState.
 */
public enum StatusCodeByPjsip {
  SC_PJSIP_DETECT_LOGOFF,
  SC_PJSIP_BACKGROUND_TO_FROND,
  /** The server has given the account's registration to another client (kicked off). */
  SC_PJSIP_KICKOFF;

  public final int swigValue() {
    return swigValue;
  }

  public static StatusCodeByPjsip swigToEnum(int swigValue) {
    StatusCodeByPjsip[] swigValues = StatusCodeByPjsip.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (StatusCodeByPjsip swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + StatusCodeByPjsip.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private StatusCodeByPjsip() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
