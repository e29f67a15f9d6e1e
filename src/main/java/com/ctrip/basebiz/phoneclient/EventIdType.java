/*
 * Names the event kinds reported by the phone client, every constant taking its number from a
 * native getter when the class loads. swigValue supplies the number for native calls. swigToEnum
 * turns a native number back into a constant, which is how ErrorTypeAndStatus reads its event
 * type.
 */
package com.ctrip.basebiz.phoneclient;

public enum EventIdType {
  EVT_INCOMING_CALL(PhoneClientJNI.EVT_INCOMING_CALL_get()),
  EVT_CONNECT_CALL(PhoneClientJNI.EVT_CONNECT_CALL_get()),
  EVT_DISCONNECT_CALL(PhoneClientJNI.EVT_DISCONNECT_CALL_get()),
  EVT_SERVICE_INITIATED(PhoneClientJNI.EVT_SERVICE_INITIATED_get()),
  EVT_ALERTING(PhoneClientJNI.EVT_ALERTING_get()),
  EVT_CALL_FAILURE(PhoneClientJNI.EVT_CALL_FAILURE_get()),
  EVT_AGENT_STATE_CHANGE(PhoneClientJNI.EVT_AGENT_STATE_CHANGE_get()),
  EVT_ORIGINATED_CALL(PhoneClientJNI.EVT_ORIGINATED_CALL_get()),
  EVT_HOLD_CALL(PhoneClientJNI.EVT_HOLD_CALL_get()),
  EVT_RETRIEVE_CALL(PhoneClientJNI.EVT_RETRIEVE_CALL_get()),
  EVT_CONFERENCE_CALL(PhoneClientJNI.EVT_CONFERENCE_CALL_get()),
  EVT_CONNECTION_DISCONNECT(PhoneClientJNI.EVT_CONNECTION_DISCONNECT_get()),
  EVT_PICKUP_CALL(PhoneClientJNI.EVT_PICKUP_CALL_get()),
  EVT_TRANSFER_CALL(PhoneClientJNI.EVT_TRANSFER_CALL_get()),
  EVT_REV_USER_STRING(PhoneClientJNI.EVT_REV_USER_STRING_get()),
  EVT_HEART_BEAT(PhoneClientJNI.EVT_HEART_BEAT_get()),
  EVT_CHECK_CALL_LIST(PhoneClientJNI.EVT_CHECK_CALL_LIST_get()),
  EVT_CHANGE_AUDIOMEDIA_CONF(PhoneClientJNI.EVT_CHANGE_AUDIOMEDIA_CONF_get()),
  EVT_SDK_DESTORYED(PhoneClientJNI.EVT_SDK_DESTORYED_get()),
  EVT_IPADDRESS_CHANGE(PhoneClientJNI.EVT_IPADDRESS_CHANGE_get()),
  EVT_SYS_COMUNICATION(PhoneClientJNI.EVT_SYS_COMUNICATION_get()),
  EVT_DUMP(PhoneClientJNI.EVT_DUMP_get()),
  EVT_SIP_SIGNAL_SEND(PhoneClientJNI.EVT_SIP_SIGNAL_SEND_get()),
  EVT_SIP_SIGNAL_RECEIVED(PhoneClientJNI.EVT_SIP_SIGNAL_RECEIVED_get()),
  EVT_OPERATION_EXCEPTION(PhoneClientJNI.EVT_OPERATION_EXCEPTION_get()),
  EVT_CALL_STATE_CHANGE(PhoneClientJNI.EVT_CALL_STATE_CHANGE_get()),
  EVT_MODIFY_ACCOUNT(PhoneClientJNI.EVT_MODIFY_ACCOUNT_get()),
  EVT_SENDIM(PhoneClientJNI.EVT_SENDIM_get()),
  EVT_IPCHANGE(PhoneClientJNI.EVT_IPCHANGE_get()),
  /**
   * EVT_UNKNOWN is an ordinary constant with its own native number; swigToEnum does not fall back
   * to it for unmatched values.
   */
  EVT_UNKNOWN(PhoneClientJNI.EVT_UNKNOWN_get());

  public final int swigValue() {
    return swigValue;
  }

  public static EventIdType swigToEnum(int swigValue) {
    EventIdType[] swigValues = EventIdType.class.getEnumConstants();
    // Uses the value as an index only when it lies in range and the constant there holds that same
    // number; for example, value 2 returns the third constant if it stores 2.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EventIdType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only when neither the index check nor the scan matches, so callers get an exception,
    // never null.
    throw new IllegalArgumentException("No enum " + EventIdType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EventIdType() {
    // Every constant here passes a value, so this counter matters only for a constant declared
    // without an argument, which would take the previous value plus one.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EventIdType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EventIdType(EventIdType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
