/*
 * Fetches the SBC server list for a SIP id and domain with a synchronous HTTP POST and turns the
 * JSON reply into SBCServerInfo objects. Each object carries an SdkTimeConfig built from its
 * configInfo block. The test endpoint is used when the client environment is DEBUG, and the
 * production one otherwise. Each outcome is reported to LogTraceUtils.logGetSBCServer with the
 * start time, the Ack value and a message. The caller gets null when the request fails, the
 * top-level parse fails or Ack is not Success.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phonesdk.wrap.http.HttpRequest;
import com.ctrip.basebiz.phonesdk.wrap.http.HttpResponse;
import com.ctrip.basebiz.phonesdk.wrap.model.SBCServerInfo;
import com.ctrip.basebiz.phonesdk.wrap.model.SdkTimeConfig;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientEnvironment;
import com.ctrip.basebiz.phonesdk.wrap.utils.CommonUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHandler {

    private static final String PERMISSION_VALIDATE_SERVER_URL = "http://203.0.113.10:8080/SoftpbxVoipCloud/bjjson/getAppIdSecretKey";
    private static final String SBC_SERVER_INFO_URL_TEST = "http://203.0.113.10:8080/SoftpbxVoipCloud/bjjson/getSbcServerInfo";
    private static final String SBC_SERVER_INFO_URL = "https://api.voip-service.example/restapi/soa2/14183/bjjson/getSbcServerInfo";

    /**
     * Runs the request on the calling thread. It returns null on any top-level failure, or a list,
     * which is empty when the array is empty, when Ack is Success.
     */
    public static List<SBCServerInfo> getSBCServerInfo(String sBCSipId, String domain,
            String traceId) {

        // Only domain and sipid are posted; traceId is used only for trace logging.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("domain", domain);
        params.put("sipid", sBCSipId);

        long startTime = LogTraceUtils.getCurrentTime();
        String sbcServerInfoUrl = CommonUtils.getClientEnvironment() == ClientEnvironment.DEBUG ? SBC_SERVER_INFO_URL_TEST : SBC_SERVER_INFO_URL;
        HttpResponse response = HttpRequest.getInstance().doPostSync(
                sbcServerInfoUrl, params);

        // ack and message start as Failure and empty, so a failed request is traced with these
        // values unless a later step overwrites them.
        List<SBCServerInfo> sbcServerInfoList = null;
        String ack = "Failure";
        String message = "";
        // Only status 200 is parsed; any other status goes to the error branch and returns null.
        if (response.getStatus() == 200) {
            // success;
            String resultBodyStr = response.getResultBody();
            LogWriter.i("result body length = " + (resultBodyStr == null ? 0 : resultBodyStr.length()));
            try {
                // org.json throws JSONException when the body is not JSON or a required key is
                // missing. That exception lands in the catch below and makes the result null.
                JSONObject jo = new JSONObject(resultBodyStr);
                JSONObject responseStatus = jo.getJSONObject("ResponseStatus");
                if (responseStatus != null) {
                    message = responseStatus.toString();
                    ack = responseStatus.optString("Ack");
                    String ackStr = responseStatus.optString("Ack");
                    // The reply is usable only when ResponseStatus.Ack is exactly Success. Any
                    // other value, including empty, returns null after tracing.
                    if ("Success".equals(ackStr)) {
                        sbcServerInfoList = new ArrayList<SBCServerInfo>();

                        JSONArray sbcServers = jo.getJSONArray("sbcServerInfos");
                        // the server entries carry credentials, so only their count is traced
                        message = "sbcServerInfos count = " + sbcServers.length();
                        if (sbcServers != null) {
                            for (int i = 0; i < sbcServers.length(); i++) {
                                SBCServerInfo sbcServerInfo = new SBCServerInfo();

                                JSONObject object = sbcServers.getJSONObject(i);
                                SdkTimeConfig config = new SdkTimeConfig();
                                // A bad or missing configInfo is caught here for that entry alone.
                                // It is traced, and the entry is still added with whatever timing
                                // values were set before the failure.
                                try {
                                    JSONObject configInfo = object.getJSONObject("configInfo");
                                    // The long values are narrowed to int. registerInterval feeds
                                    // setRegisterExpire, and registerExpire feeds
                                    // setRegisterSignalTimeout.
                                    int registerExpireTime = (int) configInfo
                                            .optLong("registerInterval");
                                    int registerTimerTimeout = (int) configInfo
                                            .optLong("registerExpire");
                                    int tcpKeepAliveInterval = (int) configInfo
                                            .optLong("tcpKeepAliveInterval");
                                    boolean keepAliveSwitch = configInfo
                                            .optBoolean("isOpen");

                                    // When isOpen is false the keepalive interval is forced to 0.
                                    // When it is true, only a positive interval replaces the
                                    // SdkTimeConfig default. For example, isOpen true with 30 sets
                                    // 30, and isOpen true with 0 keeps the default.
                                    if (!keepAliveSwitch) {
                                        config.setTcpKeepAliveInterval(0);
                                    } else {
                                        if (tcpKeepAliveInterval > 0) {
                                            config.setTcpKeepAliveInterval(tcpKeepAliveInterval);
                                        }
                                    }
                                    // Zero or negative timings keep the defaults. This includes
                                    // keys absent from configInfo, since optLong then returns 0.
                                    if (registerExpireTime > 0) {
                                        config.setRegisterExpire(registerExpireTime);
                                    }
                                    if (registerTimerTimeout > 0) {
                                        config.setRegisterSignalTimeout(registerTimerTimeout);
                                    }

                                } catch (Exception e) {
                                    message = e.getMessage();
                                    LogWriter.i("parse json data configInfo error; message = "
                                            + message);
                                    LogTraceUtils.logGetSBCServer(startTime, ack, message, traceId);
                                }

                                // SBCServerInfo
                                sbcServerInfo
                                        .setPublicIp(object.optString("sbcServerPublicIP"));
                                // Server fields use the opt getters, so an absent key gives an
                                // empty string or 0 instead of an exception.
                                sbcServerInfo.setInnerIp(object.optString("sbcServerInnerIP"));
                                sbcServerInfo.setMip(object.optString("sMIP"));
                                sbcServerInfo.setDomain(object.optString("domain"));
                                sbcServerInfo.setSipId(object.optString("sipID"));
                                sbcServerInfo.setuId(object.optString("uID"));
                                sbcServerInfo.setPassword(object.optString("password"));
                                sbcServerInfo.setType(object.optString("type"));
                                sbcServerInfo.setRegisterCount(object.optInt("registerCount"));
                                sbcServerInfo.setCountry(object.optString("country"));
                                sbcServerInfo.setContinent(object.optString("continent"));
                                sbcServerInfo.setDelaytime(object.optLong("delaytime"));
                                sbcServerInfo.setLasttime(object.optString("datachange_Lasttime"));
                                sbcServerInfo.setSdkTimeConfig(config);
                                sbcServerInfoList.add(sbcServerInfo);
                            }

                            // A single success trace is written after the whole array is parsed,
                            // with the entry count as its message.
                            LogTraceUtils.logGetSBCServer(startTime, ack, message,
                                    traceId);
                        } else {
                            LogTraceUtils.logGetSBCServer(startTime, ack, message, traceId);
                        }
                    } else {
                        LogTraceUtils.logGetSBCServer(startTime, ack, message, traceId);
                    }

                } else {
                    LogTraceUtils.logGetSBCServer(startTime, ack, message, traceId);
                }
            } catch (JSONException e) {
                message = e.getMessage();
                LogWriter.i("parse json data error; message = " + message);
                LogTraceUtils.logGetSBCServer(startTime, ack, message, traceId);
                sbcServerInfoList = null;
            }

        } else {
            // error;
            Exception ex = response.getException();
            // Without an exception, the status code itself becomes the traced message, for example
            // 500.
            message = ex == null ? String.valueOf(response.getStatus()) : ex.getMessage();
            LogTraceUtils.logGetSBCServer(startTime, ack, message, traceId);
        }

        return sbcServerInfoList;
    }

}
