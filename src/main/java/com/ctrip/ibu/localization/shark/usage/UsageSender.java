/*
 * Decides when buffered key-usage records are uploaded, and sends them. Each send starts a new
 * thread running SenderTask, which reads the last send time and the pending count from
 * UsageDataSet and picks records with modelsForCount. It posts them through uploadModels and, on a
 * true result, marks them sent and stores the new time. Upload is forced after more than a week
 * without a send; otherwise it needs at least 300 pending records.
 */
package com.ctrip.ibu.localization.shark.usage;

import android.net.Uri;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.network.NetworkCallBack;
import com.ctrip.ibu.localization.network.SharkUrls;
import com.ctrip.ibu.localization.shark.dao.usage.SharkUsage;
import com.ctrip.ibu.localization.site.IBULocaleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageSender {
    /**
     * Seven days in seconds, 604800, compared against a difference of two second-based timestamps.
     */
    private static final int MAX_SENDER_INTERVAL = 60 * 60 * 24 * 7;
    /**
     * Minimum pending count for an unforced upload, and also the stored-row limit passed to
     * modelsForCount.
     */
    private static final int MIN_UPLOAD_COUNT = 300;

    private static class InstanceHolder {
        static UsageSender sInstance = new UsageSender();
    }

    public static UsageSender getInstance() {
        return InstanceHolder.sInstance;
    }

    private UsageSender() {
    }

    /**
     * Runs one SenderTask on its own thread.
     */
    public void send() {
        new Thread(new SenderTask()).start();
    }

    private final class SenderTask implements Runnable {
        @Override
        public void run() {
            // The last send time in seconds. 0 means never sent, which skips the forced path.
            long lastSendTime = UsageDataSet.getInstance().getLatestSendTimeStamp();
            // A last send 8 days ago gives about 691200 seconds, over the limit, so upload
            // proceeds even with few records. A last send 2 days ago falls through to the count
            // check, where 120 pending records stop the task.
            if (lastSendTime > 0 &&  System.currentTimeMillis() / 1000 - lastSendTime > MAX_SENDER_INTERVAL) {
                Log.d("SharkUsageUpload", "Shark Key 超过最大上报间隔，强制进行上报");
            } else {
                long usageCount = UsageDataSet.getInstance().count();
                if (usageCount < MIN_UPLOAD_COUNT) {
                    Log.d("SharkUsageUpload", "Shark Key 当前使用数量 " + String.valueOf(usageCount) + " 不足 " + String.valueOf(MIN_UPLOAD_COUNT) + " ， 中止上报");
                    return;
                }
            }

            Log.d("SharkUsageUpload", "Shark Key 上报开始...");
            Set<SharkUsage> modelCache = UsageDataSet.getInstance().modelsForCount(MIN_UPLOAD_COUNT);
            if (uploadModels(modelCache)) {
                Log.i("SharkUsageUpload", "Shark Key 上报 " + String.valueOf(MIN_UPLOAD_COUNT) + " 条记录成功");
                // flush is queued on the usage executor and runs later, while the new timestamp is
                // written on this thread immediately.
                UsageDataSet.getInstance().flush(modelCache);
                UsageDataSet.getInstance().refreshSendedTimestamp(System.currentTimeMillis() / 1000);
            }
        }
    }

    /**
     * Builds a body with a "keys" array of per-app, per-locale groups and a "head" object holding
     * locale, source, app version and UID, then posts it with service code and business key
     * parameters. Returns true once the request is handed to the proxy, before the callback
     * reports success. It also returns true when no proxy is configured and nothing is posted, and
     * false only on a JSONException while building.
     */
    public Boolean uploadModels(Set<SharkUsage> usageSet) {
        if (null != Shark.getConfiguration().getNetworkProxy()) {
            try {
                JSONObject uploadObject = new JSONObject();
                UsageSenderConvert convert = new UsageSenderConvert(usageSet);
                JSONArray serializationArray = new JSONArray();
                for(UsageSenderConvert.UsageSenderRequestSerialization mUsageSerialization : convert.serializations) {
                    serializationArray.put(mUsageSerialization.toJson());
                }
                uploadObject.put("keys", serializationArray);

                JSONObject headerJSONObject = new JSONObject();
                headerJSONObject.put("Locale", IBULocaleManager.getInstance().getCurrentLocale().getLocale());
                headerJSONObject.put("Source", "ANDROID");
                headerJSONObject.put("Version", Shark.getConfiguration().getAppVersion());
                headerJSONObject.put("UID", Shark.getConfiguration().getUid());
                uploadObject.put("head", headerJSONObject);

                Uri reportUrl = Uri.parse(SharkUrls.getReportUrl());

                Map<String, String> params = new HashMap<>();
                params.put("serviceCode", SharkUrls.getSharkServiceCode());
                params.put("businessKey", SharkUrls.getReportBusinessKey());

                Shark.getConfiguration().getNetworkProxy().postRequest(uploadObject, reportUrl, new NetworkCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, @NotNull JSONObject callResponse) {
                        if (isSuccess) {
                            Shark.getConfiguration().getLog().trace("ibu.l10n.shark.usage.upload.success", null);
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("error", "");
                            Shark.getConfiguration().getLog().trace("ibu.l10n.shark.usage.upload.failed", params);
                        }
                    }
                }, params);
            } catch (JSONException e) {
                return false;
            }
        }

        return true;
    }
}
