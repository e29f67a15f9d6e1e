/*
 * Keeps the process-wide client ID behind a replaceable ClientIDStore, and the default store
 * caches the value in a field backed by SharedPreferences. Reads go through getClientID to
 * whichever store is current. saveClientID filters candidates by length and format, and it writes
 * only a value that differs from the stored one. Preference access uses a static context set by
 * the first getInstance call or, failing that, taken from FoundationContextHolder.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * ClientID管理
 */
public class ClientID {
    /**
     * Placeholder the default store returns when no usable ID exists; isClientIDValid treats it,
     * compared ignoring case, as having no client ID.
     */
    public static final String DEFAULT_CLIENTID = "00000000000000000000";
    private static final int DEFAULT_CLIENTID_LENGTH = 20;

    private static final String NameOfClientIDForSharedPreference = "CtripConfiguration";
    private static final String KeyOfClientIDForSharedPreference = "ClientID";

    private static ClientIDStore clientIDStore = new DefaultClientIDStore();
    private static Context g_context;
    private static ClientID g_clientID;

    private ClientID() {
    }

    private static void checkGlobalContex() {
        if (g_context == null) {
            g_context = FoundationContextHolder.getContext();
            LogUtil.e("g_context", "g_context is empty!!!!!!");
        }
    }

    public static String getClientID() {
        return getClientIDStore().getClientId();
    }

    public static ClientIDStore getClientIDStore() {
        return clientIDStore;
    }

    /**
     * Only the first call creates the singleton and records its context; later calls return the
     * same object and ignore their argument.
     */
    public static ClientID getInstance(Context context) {
        if (g_clientID == null) {
            g_clientID = new ClientID();
            g_context = context;
        }

        return g_clientID;
    }

    /**
     * Looks only at the character at index 9, and any character other than "0" passes. Null or
     * empty returns false, and a non-empty string shorter than 10 characters makes substring
     * throw.
     */
    public static boolean isClientID20Format(String clientID) {
        if (StringUtil.emptyOrNull(clientID)) {
            return false;
        }
        String typeStr = clientID.substring(9, 10);
        boolean isTypeOK = typeStr.equals("0");
        return !isTypeOK;
    }

    public static boolean isClientIDValid() {
        String clientID = getClientID();
        if (StringUtil.isEmpty(clientID) || StringUtil.equalsIgnoreCase(clientID, DEFAULT_CLIENTID)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The length check runs before the format check, so the substring there always has enough
     * characters; rejected input is dropped without notice.
     */
    public static void saveClientID(String clientID) {
        if (StringUtil.emptyOrNull(clientID))
            return;
        if (clientID.length() < DEFAULT_CLIENTID_LENGTH)
            return;

        if (!isClientID20Format(clientID))
            return;

        checkGlobalContex();
        // Checking and writing under one lock on ClientID.class keeps another saveClientID call
        // from writing between the comparison and the save.
        synchronized (ClientID.class) {
            if (clientID.equalsIgnoreCase(getClientIDStore().getClientId())) {
                // clientID相同不用保存
            } else {
                clientIDStore.saveClientId(clientID);
            }
        }
    }

    public static void setClientIDStore(ClientIDStore store) {
        clientIDStore = store;
    }

    public static class DefaultClientIDStore implements ClientIDStore {
        public String clientID;

        private String readClientIDFromSharedPreference() {
            checkGlobalContex();
            android.content.SharedPreferences preferences = g_context.getSharedPreferences(
                    NameOfClientIDForSharedPreference, Context.MODE_PRIVATE);
            return preferences.getString(KeyOfClientIDForSharedPreference, DEFAULT_CLIENTID);
        }

        private synchronized void saveClientIDToSharedPreference(String clientID) {
            this.clientID = clientID;
            checkGlobalContex();
            android.content.SharedPreferences preferences = g_context.getSharedPreferences(
                    NameOfClientIDForSharedPreference, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KeyOfClientIDForSharedPreference, clientID);
            editor.commit();
        }

        /**
         * Reloads from preferences only when the cache is null or the placeholder. Anything
         * shorter than 20 characters, or one of the two listed IDs, is then cached as
         * DEFAULT_CLIENTID, so the next call reads preferences again.
         */
        public String getClientId() {
            if (clientID == null || TextUtils.equals(DEFAULT_CLIENTID, clientID)) {
                clientID = readClientIDFromSharedPreference();
            }
            if (clientID != null && clientID.length() >= DEFAULT_CLIENTID_LENGTH) {
                // 这两个clientID视为无效
                if (clientID.equalsIgnoreCase("32001091610005461113")
                        || clientID.equalsIgnoreCase("32001136510013672997")) {
                    clientID = DEFAULT_CLIENTID;
                }
            } else {
                clientID = DEFAULT_CLIENTID;
            }
            return clientID;
        }

        public void saveClientId(String clientId) {
            saveClientIDToSharedPreference(clientId);
        }
    }

    public static interface ClientIDStore {
        public String getClientId();

        public void saveClientId(String clientId);
    }
}
