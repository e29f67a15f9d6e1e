package com.ctrip.ct.model.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's key-value storage shared by pages and native code: kept values in the
 * SharedPreferences file "NativeStorage", and session values (this process only) in sessions.
 */
public class NativeStorage {

    private static final String PREF_NAME = "NativeStorage";

    /** Session values set by NativeStorage.session_set; cleared with the app cache. */
    public static final Map<String, String> sessions = new HashMap<>();

    private static SharedPreferences prefs() {
        return CorpContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getValueFromStorage(String key) {
        return prefs().getString(key, null);
    }

    public static void setValueToStorage(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * data: a JSON object (or its text) whose entries become session values. Anything else is
     * Illegal.
     */
    public static MessageHandler session_set() {
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();
                if (interactionData.getData() == null || TextUtils.isEmpty(interactionData.getData().toString())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                try {
                    Object raw = interactionData.getData();
                    JSONObject data = new JSONObject(raw instanceof String ? (String) raw : JsonUtils.toJson(raw));
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        sessions.put(key, data.optString(key));
                    }
                } catch (JSONException e) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }
}
