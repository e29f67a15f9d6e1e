/*
 * Static wrapper over the UBT mobile agent singleton, covering initialisation, global variables,
 * page views, click events, metrics, monitors and traces. It also reports this app's network
 * traffic through two byte-count metrics. initAppEnvironment passes the agent its context, app ID
 * and client ID, then seeds both metrics with the current totals. Each later page view or
 * data-flow call sends the current totals under the same metric names.
 */
package com.ctrip.ct.corpfoundation.ubt;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtripActionLogUtil {

    private static final String AppID = "5112";
    private static final String FX_UBT_MOBILE_PV_RECEIVED_BYTES = "fx.ubt.mobile.pv.receivedBytes";
    private static final String FX_UBT_MOBILE_PV_SENT_BYTES = "fx.ubt.mobile.pv.sentBytes";

    public static void addGlobalVars(String newkey,String deviceNo){
        Map<String,Object> map = new HashMap<>();

        // The map is built fresh on each call and holds only two keys: deviceNo, and newkey stored
        // under "channel".
        map.put("deviceNo",deviceNo);
        map.put("channel",newkey);

        UBTMobileAgent.getInstance().setGlobalVars(map);
    }
    public static void freeUBTEnv() {
        UBTMobileAgent.getInstance().appTerminated();
    }

    private static long getReceivedBytes() {
        int uid = android.os.Process.myUid();
        // The per-UID receive counter is read twice. TrafficStats.UNSUPPORTED, returned when the
        // device cannot report the counter, becomes 0 so that sentinel is never sent as a byte
        // count.
        return (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : TrafficStats.getUidRxBytes(uid));
    }

    private static long getSentBytes() {
        int uid = android.os.Process.myUid();
        // Same rule as getReceivedBytes, applied to transmitted bytes.
        return (TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : TrafficStats.getUidTxBytes(uid));
    }

    public static void handleUBTQRScanUrl(String urlString) {
        UBTMobileAgent.getInstance().processURL(urlString);
    }


    // UBT Initialization
    public static void initAppEnvironment(String clientID, boolean isUbtReleaseEnv) {
        CorpLog.d("initAppEnvironment", "clientID = " + clientID);
        boolean isMainProcess = false;
        int pid = android.os.Process.myPid();
        String processName = "";
        Context context = FoundationContextHolder.getContext();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = mActivityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; then processName stays empty and isMainProcess
        // stays false.
        if (pids != null) {
            for (ActivityManager.RunningAppProcessInfo pi : pids) {
                if (pi.pid == pid) {
                    processName = pi.processName;
                }
            }
        }
        // A process counts as main only when its name is the package name plus ":business"; the
        // process named after the package alone does not.
        if (processName.equals(context.getPackageName() + ":business")) {
            isMainProcess = true;
        }

        // true selects Environment.PRD and false selects Environment.UAT.
        if (isUbtReleaseEnv) {
            UBTMobileAgent.getInstance().init(context, AppID, clientID, isMainProcess, Environment.PRD);
        } else {
            UBTMobileAgent.getInstance().init(context, AppID, clientID, isMainProcess, Environment.UAT);
        }
        UBTInitiator.getInstance().setNeedDebugLog(false);

        // initNativeDataFlow seeds both byte metrics with the current totals before
        // logNativeDataFlow sends totals under the same names.
        initNativeDataFlow();
        logNativeDataFlow();
    }

    private static void initNativeDataFlow() {
        long receivedBytesCurr = getReceivedBytes();
        long sentBytesCurr = getSentBytes();
        UBTMobileAgent.getInstance().initDeltaMetric(FX_UBT_MOBILE_PV_RECEIVED_BYTES, receivedBytesCurr);
        UBTMobileAgent.getInstance().initDeltaMetric(FX_UBT_MOBILE_PV_SENT_BYTES, sentBytesCurr);
    }

    public static void logCode(String logCode) {
        logCode(logCode, null);
    }

    public static void logCode(String logCode, Map<String, Object> logContent) {
        try {
            // Every code is sent as a "control"/"click" event. Exceptions are printed and
            // swallowed, so a logging failure is not thrown to the caller.
            UBTMobileAgent.getInstance().sendEvent(logCode, "control", "click", logContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logHybridDataFlowWithTags(HashMap<String, String> tags) {
        long receivedBytesCurr = getReceivedBytes();
        long sentBytesCurr = getSentBytes();
        UBTMobileAgent.getInstance().sendDeltaMetric(FX_UBT_MOBILE_PV_RECEIVED_BYTES,receivedBytesCurr,tags);
        UBTMobileAgent.getInstance().sendDeltaMetric(FX_UBT_MOBILE_PV_SENT_BYTES,sentBytesCurr,tags);
    }

    public static void logMetrics(String metricCode, Double value, Map<String, String> tags) {

        try {
            // Failures are swallowed without printing, unlike logCode and logMonitor, which print
            // the stack trace.
            UBTMobileAgent.getInstance().sendMetric(metricCode, value, tags);
        } catch (Exception e) {

        }
    }

    public static void logMonitor(String code, Double value, Map<String , String> tags) {
        try {
            UBTMobileAgent.getInstance().trackMonitor(code, value, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logNativeDataFlow() {
        long receivedBytesCurr = getReceivedBytes();
        long sentBytesCurr = getSentBytes();
        UBTMobileAgent.getInstance().sendDeltaMetric(FX_UBT_MOBILE_PV_RECEIVED_BYTES,receivedBytesCurr,null);
        UBTMobileAgent.getInstance().sendDeltaMetric(FX_UBT_MOBILE_PV_SENT_BYTES,sentBytesCurr, null);
    }

    public static void logOrder(final String orderID, final String pageCode, Map<String, Object> pageInfo) {
        // A null pageInfo is replaced by a new map. A map supplied by the caller is changed in
        // place and gains an "orderID" entry.
        if (pageInfo == null) {
            pageInfo = new HashMap<>();
        }
        pageInfo.put("orderID", orderID);
        logPage(pageCode, pageInfo);
    }

    public static void logPage(final String pageCode, Map<String ,Object> pageInfo) {
        // A null or empty page code is ignored entirely, including the traffic report. Otherwise
        // the traffic totals are sent before the page view starts.
        if(pageCode != null && pageCode.length() != 0) {
            logNativeDataFlow();
            UBTMobileAgent.getInstance().startPageView(pageCode, pageInfo);
        }
    }

    public static void logPage(String pageCode) {
        logPage(pageCode, null);
    }

    public static void logTrace(String traceCode, Object properties) {
        try {
            UBTMobileAgent.getInstance().trace(traceCode, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEnvironmentWithParams(Map<String, Object> map){
        UBTMobileAgent.getInstance().setGlobalVars(map);
    }
    public static void updateUBTClientID(){
        // Reads ClientID.getClientID() at call time and hands it to the agent as the client code.
        UBTMobileAgent.getInstance().updateClientCode(ClientID.getClientID());
    }
}
