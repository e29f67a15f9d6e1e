/*
 * Answers the comm layer's configuration questions from Android preferences, app info and client
 * id helpers. The two preference files are looked up on each call rather than held in fields.
 * "ConfigSetting" gives the server host, the host list and one shared port, and "CtripSOTP" gives
 * the cookie, login ticket and user id. Getters that wrap helpers pass through value(), so a null
 * from a helper reaches callers as an empty string. The per-business methods shown here ignore
 * their business code and give every service the same answer.
 */
package ctrip.business.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * The app's settings for the SOTP layer. Outside production the server is the one the debug
 * environment screen saves in the "ConfigSetting" preferences ("SOTPServerIP", "SOTPServerPort");
 * in production the server list and ports come from the same file ("SOTPServerIPList", comma
 * separated), falling back to the comm layer's default address. Identity values come from
 * AppInfoConfig and ClientID; the cookie and user values from the "CtripSOTP" preferences.
 */
public class DefaultCommConfigSource implements CommConfig.ICommConfigSource {
    public static final String KEY_SERVER_IP = "SOTPServerIP";
    public static final String KEY_SERVER_PORT = "SOTPServerPort";
    public static final String KEY_SERVER_IP_LIST = "SOTPServerIPList";
    /**
     * Used whenever no port has been saved under SOTPServerPort.
     */
    private static final int DEFAULT_PORT = 443;

    /**
     * Fetched again from the app context on each call, so FoundationContextHolder must already
     * hold a context before any getter that reads settings runs.
     */
    private static SharedPreferences config() {
        return FoundationContextHolder.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
    }

    private static SharedPreferences store() {
        return FoundationContextHolder.getContext().getSharedPreferences("CtripSOTP", Context.MODE_PRIVATE);
    }

    /**
     * Turns a null from a helper into "" so callers can concatenate or compare without a null
     * check.
     */
    private static String value(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void startNetDiagnose(String originalAddress) {
        LogUtil.d("SOTP", "network diagnose requested for " + originalAddress);
    }

    @Override
    public CommConfig.EnvTypeEnum getCurrentEnvType() {
        // Any environment that Env does not report as production is treated as test.
        return Env.isProductEnv() ? CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT : CommConfig.EnvTypeEnum.ENV_TYPE_TEST;
    }

    @Override
    public String getVersion() {
        return value(AppInfoConfig.getAppInnerVersionCode());
    }

    @Override
    public String getSystemCode() {
        return value(AppInfoConfig.getSystemCode());
    }

    @Override
    public String getSourceID() {
        return value(AppInfoConfig.getSourceId());
    }

    @Override
    public String getAppId() {
        return value(AppInfoConfig.getAppId());
    }

    @Override
    public String getLanguage() {
        return "01";
    }

    @Override
    public String getTestIP(String businessCode) {
        // The business code is not consulted: every service gets the same saved host, or "" when
        // none was saved.
        return config().getString(KEY_SERVER_IP, "");
    }

    @Override
    public int getTestPort(String businessCode) {
        // Uses the same key and fallback as getHotShortPort and getLongPort, so every port the
        // layer asks for is one saved value, or 443 when it is unset.
        return config().getInt(KEY_SERVER_PORT, DEFAULT_PORT);
    }

    @Override
    public String getLoginTikcet() {
        return store().getString("loginTicket", "");
    }

    @Override
    public String loadCookie() {
        return store().getString("cookie", "");
    }

    @Override
    public void saveCookie(String cookieInitStr) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadCookie right after this already sees the new value.
        store().edit().putString("cookie", cookieInitStr).apply();
    }

    @Override
    public void saveClientID(String clientID) {
        ClientID.saveClientID(clientID);
    }

    @Override
    public String getClientID() {
        return value(ClientID.getClientID());
    }

    /** A client id the server gave, as opposed to none yet. */
    @Override
    public boolean isCurrentNewClientID() {
        return ClientID.isClientIDValid();
    }

    @Override
    public String getDeviceID() {
        // Reads the same source as getClientIDCreateByClient, so both return the locally generated
        // id.
        return value(LocalGeneratedClientID.getLocalGeneratedClientID());
    }

    @Override
    public void forceUpdate(String msg) {
        LogUtil.e("SOTP", "server asks for an update: " + msg);
    }

    @Override
    public String getUserID() {
        return store().getString("userID", "");
    }

    @Override
    public String getDefaultServerIP() {
        // Takes the first entry of the saved list, so "a,b" gives "a"; an empty or missing list
        // gives "".
        ArrayList<String> all = getAllServerIPList();
        return all.isEmpty() ? "" : all.get(0);
    }

    @Override
    public String getMarketTrackData() {
        return "";
    }

    @Override
    public String getSubEnv() {
        return "";
    }

    @Override
    public String getValidExtSourceStr() {
        return "";
    }

    @Override
    public ArrayList<String> getServerIPList(String businessCode) {
        return getAllServerIPList();
    }

    @Override
    public ArrayList<String> getAllServerIPList() {
        ArrayList<String> list = new ArrayList<String>();
        // A missing key reads as "", which splits into one empty piece that the filter below
        // drops, leaving an empty list.
        String saved = config().getString(KEY_SERVER_IP_LIST, "");
        for (String ip : Arrays.asList(saved.split(","))) {
            // Entries are trimmed and blanks are skipped, so " a, ,b " yields ["a", "b"] in saved
            // order.
            if (!StringUtil.emptyOrNull(ip.trim())) list.add(ip.trim());
        }
        return list;
    }

    @Override
    public boolean isTcpHeadV6Enable() {
        return true;
    }

    @Override
    public int getHotShortPort() {
        return config().getInt(KEY_SERVER_PORT, DEFAULT_PORT);
    }

    @Override
    public int getLongPort() {
        return config().getInt(KEY_SERVER_PORT, DEFAULT_PORT);
    }

    @Override
    public ArrayList<Integer> getShortPorts() {
        ArrayList<Integer> ports = new ArrayList<Integer>();
        // A one-element list built from the same saved port as every other port getter.
        ports.add(getHotShortPort());
        return ports;
    }

    @Override
    public String getSpecialIP(String businessCode) {
        // Special routing reuses the test host and port, so it follows the debug settings.
        return getTestIP(businessCode);
    }

    @Override
    public int getSpecialPort(String businessCode) {
        return getTestPort(businessCode);
    }

    @Override
    public CtripBusinessBean excuteSpecialPBSerialize(byte[] pbBytes) {
        return null;
    }

    /** Payment services have codes starting with "31". */
    @Override
    public boolean isPaymentService(String businessCode) {
        // A null code is never treated as a payment service.
        return businessCode != null && businessCode.startsWith("31");
    }

    @Override
    public String getClientIDCreateByClient() {
        return value(LocalGeneratedClientID.getLocalGeneratedClientID());
    }

    @Override
    public void antiBot() {
        LogUtil.e("SOTP", "server flagged the request as a bot");
    }
}
