/*
 * Holds device identifiers as strings: key and device GUIDs, model, Wi-Fi MAC and IMEI. All are
 * untagged and initially empty.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PayDeviceInformationModel extends ViewModel {
    public String keyGUID = "";
    public String deviceGUID = "";
    public String deviceModel = "";
    public String wiFiMac = "";
    public String iMEI = "";
}
