/*
 * Groups usage records for upload. Each record's locale is converted to the Shark language form,
 * and records sharing app id and converted locale merge into one entry listing all their keys.
 * Each entry serializes to a JSON object holding appId, locale and keys.
 */
package com.ctrip.ibu.localization.shark.usage;

import com.ctrip.ibu.localization.shark.sharkeditor.ResultType;
import com.ctrip.ibu.localization.shark.dao.usage.SharkUsage;
import com.ctrip.ibu.localization.shark.util.LocaleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageSenderConvert {
    ArrayList<UsageSenderRequestSerialization> serializations;

    public UsageSenderConvert(Set<SharkUsage> usageSet) {
        serializations = convertModelsToMap(usageSet);
    }

    private ArrayList<UsageSenderRequestSerialization> convertModelsToMap(Set<SharkUsage> usageSet) {
        ArrayList<UsageSenderRequestSerialization> results = new ArrayList<>();

        Map<String, UsageSenderRequestSerialization> modelsMap = new HashMap<>();

        for (SharkUsage uss : usageSet) {
            String locale = LocaleUtil.wrapLocaleToSharkLang(uss.getLocale());
            String appId = uss.getAppId();

            String mapKey = appId + locale;

            if (null == modelsMap.get(mapKey)) {
                UsageSenderRequestSerialization mYYUsageModel = new UsageSenderRequestSerialization(uss.getAppId(), locale);
                modelsMap.put(mapKey, mYYUsageModel);
            }

            // Two records with the same app and converted locale share one entry whose keys list
            // both keys; a record of another app gets a second entry.
            modelsMap.get(mapKey).addKey(uss.getKey());
        }

        // Entry order follows HashMap iteration, so groups come out in no fixed order.
        for (Map.Entry<String, UsageSenderRequestSerialization> entry : modelsMap.entrySet()) {
            results.add(entry.getValue());
        }

        return results;
    }

    public ArrayList<UsageSenderRequestSerialization> getUsageList() {
        return serializations;
    }

    /**
     * One upload group: an app id, a converted locale and the keys in the order their records were
     * visited. Keys from distinct records are kept even when equal.
     */
    final static class UsageSenderRequestSerialization {
        String        appId;
        String        locale;
        ArrayList<String> keys;

        UsageSenderRequestSerialization(String appId, String locale) {
            this.appId = appId;
            this.locale = locale;
            keys = new ArrayList<>();
        }

        void addKey(String key) {
            keys.add(key);
        }

        /**
         * If any put throws JSONException, the stack trace is printed and null is returned instead
         * of a partial object.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appId", appId);
                jsonObject.put("locale", locale);
                if (null != keys) {
                    JSONArray jsonArray = new JSONArray();
                    for(String key : keys) {
                        jsonArray.put(key);
                    }
                    jsonObject.put("keys", jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            return jsonObject;
        }
    }

    public class UsageSenderResponse implements Serializable {
        public ResultType resultType;
    }
}
