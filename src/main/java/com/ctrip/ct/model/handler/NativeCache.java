/*
 * Takes a site list sent by a web page, queues one resource cache task per site, and runs the
 * page's JavaScript callback once the queue reports a site ready. The calling web view and the
 * callback name live in static fields shared by every instance. site_update sets them and launch
 * consumes and clears them, so a newer site_update replaces any pending pair. Each SourceQueue
 * gets a fresh NativeCache as its listener.
 */
package com.ctrip.ct.model.handler;

import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.MessageHandler;
import com.ctrip.ct.leoma.ResponseStatusCode;
import com.ctrip.ct.leoma.WebViewOperationDelegate;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.model.leoma.frame.LeomaResourceCache;
import com.ctrip.ct.model.leoma.frame.SourceQueue;
import com.ctrip.ct.model.protocol.OnResourcePreparedListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCache implements OnResourcePreparedListener{
    /**
     * Name of the JavaScript function to run once resources are ready. It is static, so only one
     * callback can be pending at a time.
     */
    private static String callback;
    private static WebViewOperationDelegate webViewCoreDelegate;

    private final static String TAG = NativeCache.class.getSimpleName();

    /**
     * data: {"sites":{"siteName":{...}}, "callback":"callbackname"}
     */
    public static MessageHandler site_update(){
        return new MessageHandler() {
            @Override
            public Object execute() {
                super.execute();

                // Kept for launch, which runs after this handler has already replied.
                webViewCoreDelegate = webView;
                if (interactionData.getData() == null || TextUtils.isEmpty(interactionData.getData().toString())) {
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                SourceQueue rs = new SourceQueue();
                rs.setListener(new NativeCache());
                JSONObject data = null;
                try {
                    data = new JSONObject(interactionData.getData().toString());
                    JSONObject obj = data.getJSONObject("sites");

                    if (data.has("callback")) {
                        callback = data.optString("callback");
                    }
                    Iterator keys = obj.keys();
                    while (keys.hasNext()) {
                        // Each key becomes the site name of a CorpSite parsed from that key's
                        // object.
                        String key = (String) keys.next();
                        CorpSite site = JsonUtils.fromJson(obj.getJSONObject(key).toString(), CorpSite.class);
                        site.setSiteName(key);
                        LeomaResourceCache leomaResourceCache = new LeomaResourceCache(site);
                        rs.queuePush(leomaResourceCache);
                    }
                    // The queue starts only when at least one site was given. An empty sites
                    // object still answers Success.
                    if (rs.getQueueSize() > 0) {
                        rs.queueStart();
                    }
                    CorpLog.d(TAG, rs.getQueueSize() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return finishHandler(ResponseStatusCode.Illegal, null);
                }
                return finishHandler(ResponseStatusCode.Success, null);
            }
        };
    }

    @Override
    public void launch(String siteName) {
        if (webViewCoreDelegate != null && !TextUtils.isEmpty(callback)) {
            if (!callback.endsWith("()")) {
                callback+="()";
            }
            webViewCoreDelegate.executeJS(callback, null);
            webViewCoreDelegate = null;
            callback = null;
        }
    }
}
