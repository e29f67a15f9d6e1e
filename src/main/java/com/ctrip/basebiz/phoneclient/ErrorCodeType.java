/*
 * Lists error and result codes; each constant except SUCCESS takes its number from a native getter
 * at class load. swigValue gives the number sent to native calls, and swigToEnum maps a returned
 * number back to its constant. SwigNext carries the next value forward for any constant declared
 * without an argument.
 */
package com.ctrip.basebiz.phoneclient;

public enum ErrorCodeType {
  RSN_EXIST_STATION_LOGIN(PhoneClientJNI.RSN_EXIST_STATION_LOGIN_get()),
  RSN_EXIST_AGENT_LOGIN(PhoneClientJNI.RSN_EXIST_AGENT_LOGIN_get()),
  RSN_INVALID_STATION_NO(PhoneClientJNI.RSN_INVALID_STATION_NO_get()),
  RSN_INVALID_AGENT_NO(PhoneClientJNI.RSN_INVALID_AGENT_NO_get()),
  RSN_INVALID_STATION_STATE(PhoneClientJNI.RSN_INVALID_STATION_STATE_get()),
  RSN_UNKNOWED_LOGIN_ERR(PhoneClientJNI.RSN_UNKNOWED_LOGIN_ERR_get()),
  RSN_WRONG_AGENT_PASSWORD(PhoneClientJNI.RSN_WRONG_AGENT_PASSWORD_get()),
  RSN_MONITOR_DEVICE_ERROR(PhoneClientJNI.RSN_MONITOR_DEVICE_ERROR_get()),
  RSN_INVALID_CALL_ID(PhoneClientJNI.RSN_INVALID_CALL_ID_get()),
  RSN_INVALID_CONNECTION(PhoneClientJNI.RSN_INVALID_CONNECTION_get()),
  RSN_DEVICE_NO_READY(PhoneClientJNI.RSN_DEVICE_NO_READY_get()),
  RSN_FUNCTION_TIMEOUT(PhoneClientJNI.RSN_FUNCTION_TIMEOUT_get()),
  RSN_CALL_STATE_ERROR(PhoneClientJNI.RSN_CALL_STATE_ERROR_get()),
  RSN_SEND_EVENT_ERROR(PhoneClientJNI.RSN_SEND_EVENT_ERROR_get()),
  RSN_MAX_DEVICEID_LENGTH(PhoneClientJNI.RSN_MAX_DEVICEID_LENGTH_get()),
  RSN_ERROR_FUNCTION_CODE(PhoneClientJNI.RSN_ERROR_FUNCTION_CODE_get()),
  RSN_FUNCTION_RESPOND_TIMEOUT(PhoneClientJNI.RSN_FUNCTION_RESPOND_TIMEOUT_get()),
  RSN_NO_DEFINE_FUNCTIONSTEP(PhoneClientJNI.RSN_NO_DEFINE_FUNCTIONSTEP_get()),
  DESTROYING_CLIENT(PhoneClientJNI.DESTROYING_CLIENT_get()),
  RSN_DBSERVER_ERROR(PhoneClientJNI.RSN_DBSERVER_ERROR_get()),
  RSN_LINK_NOT_UP(PhoneClientJNI.RSN_LINK_NOT_UP_get()),
  RSN_EXCEPTION_EXIT(PhoneClientJNI.RSN_EXCEPTION_EXIT_get()),
  RSN_IS_SENDING(PhoneClientJNI.RSN_IS_SENDING_get()),
  RSN_ISNOT_RESPOND(PhoneClientJNI.RSN_ISNOT_RESPOND_get()),
  SWITCHING_NETWORK(PhoneClientJNI.SWITCHING_NETWORK_get()),
  NULL_PARAM(PhoneClientJNI.NULL_PARAM_get()),
  CALL_EXISTS(PhoneClientJNI.CALL_EXISTS_get()),
  RSN_NOT_FOUND(PhoneClientJNI.RSN_NOT_FOUND_get()),
  RSN_BUSY_HERE(PhoneClientJNI.RSN_BUSY_HERE_get()),
  RSN_SC_DECLINE(PhoneClientJNI.RSN_SC_DECLINE_get()),
  RSN_SUCCESS_ALERTING(PhoneClientJNI.RSN_SUCCESS_ALERTING_get()),
  RSN_SUCCESS_CONNECTED(PhoneClientJNI.RSN_SUCCESS_CONNECTED_get()),
  REGISTER_FAILED(PhoneClientJNI.REGISTER_FAILED_get()),
  ILLEGAL_OPERATION(PhoneClientJNI.ILLEGAL_OPERATION_get()),
  AUDIO_INIT_FAILED(PhoneClientJNI.AUDIO_INIT_FAILED_get()),
  SERVICE_UNAVAILABLE(PhoneClientJNI.SERVICE_UNAVAILABLE_get()),
  /**
   * Declared without an argument, so it gets SwigNext.next, which the previous constant's
   * constructor set to its value plus one; if SERVICE_UNAVAILABLE were 40, SUCCESS would be 41.
   */
  SUCCESS;

  public final int swigValue() {
    return swigValue;
  }

  public static ErrorCodeType swigToEnum(int swigValue) {
    ErrorCodeType[] swigValues = ErrorCodeType.class.getEnumConstants();
    // Fast path: when the value is in range and the constant at that index holds the same number,
    // it is returned directly. For example, value 3 returns swigValues[3] if that constant holds
    // 3. Negative or too-large values skip straight to the scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Linear scan in declaration order; with duplicate numbers the scan returns the first declared
    // match, and no match throws IllegalArgumentException.
    for (ErrorCodeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ErrorCodeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ErrorCodeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ErrorCodeType(int swigValue) {
    this.swigValue = swigValue;
    // Resets the counter so any later no-argument constant continues from this one's value.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ErrorCodeType(ErrorCodeType swigEnum) {
    // Copies another constant's number and moves the counter past it.
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Nested holder for the counter, because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
