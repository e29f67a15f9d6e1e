/*
 * Keeps an app-wide list of configuration entries, each a category with text content, fetched from
 * a remote service, stored as JSON in shared preferences and reloaded from there when memory holds
 * none. sendGetMobileConfigs starts a request only when none is running and 300 seconds have
 * passed since the last success. A success result replaces the list, delivers each entry to the
 * callbacks waiting under its category, stores the list and reports true. Callers either look
 * entries up by category at once, or register a callback that is answered immediately when a list
 * exists and otherwise on the next successful fetch.
 */
package ctrip.android.service.mobileconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name CtripMobileConfigManager
 * @Description 配置管理类
 */

public class CtripMobileConfigManager {

    /**
     * Shared-preference key for the last non-empty list, saved as a fastjson array string.
     */
    private static final String STORAGEKEY = "cachedMobileConfigModel";
    /**
     * 全量数据。
     */
    private static List<CtripMobileConfigModel>  configList;
    /**
     * 按配置类别保存等待中的回调
     */
    private static Map<String, List<AsyncCtripMobileConfigCallBackWrapper>> asyncCtripMobileConfigCallBacks = new HashMap<>();
    private static List<CtripMobileConfigCallBack> ctripMobileConfigCallBacks = new ArrayList<>();
    /**
     * Set to DateUtil.getCurrentTime() after each success. While it is empty, isNeedSendService
     * allows a request, and a failed request leaves it unchanged.
     */
    private static String                  lastReqTimeStamp           = "";
    //默认五分钟
    private static final long intervalTime = 300L;
    /**
     * True while a request is in flight. It is set and cleared under the class lock, so concurrent
     * sendGetMobileConfigs calls start only one request.
     */
    private static boolean isSended = false;
    private static final int               mTimeOut                   = 5000;

    /**
     * Returns the in-memory list, refilling it from the stored JSON when it is null or empty; only
     * a non-empty parse result is copied into a new ArrayList. If nothing is stored, the text
     * fails to parse, or it parses to an empty array, the field is left as it was, so callers can
     * get null or an empty list.
     */
    public static List<CtripMobileConfigModel> getMobileConfigList() {
        if (configList == null || configList.size() == 0) {
            String cached = SharedPreferenceUtil.getString(STORAGEKEY, "");
            if (!StringUtil.emptyOrNull(cached)) {
                try {
                    List<CtripMobileConfigModel> modelList =  JSON.parseArray(cached,CtripMobileConfigModel.class);
                    if ( modelList != null && modelList.size()>0 ) {
                        configList = new ArrayList<>();
                        configList.addAll(modelList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return configList;
    }

    /**
     * 根据参数获取指定的配置的Model
     *
     * @param category
     * @return
     */
    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        // Returns the first entry whose configCategory equals category. It returns null when
        // category is null or empty, no list is available, or nothing matches.
        // getMobileConfigList() is called for its lazy load, and the loop then reads configList
        // itself.
        CtripMobileConfigModel model = null;
        if (!StringUtil.emptyOrNull(category) && getMobileConfigList() != null) {
            for(CtripMobileConfigModel ctripModelTemp: configList){
                if(ctripModelTemp.configCategory.equals(category)){
                    model = ctripModelTemp;
                    break;
                }
            }
        }
        return model;
    }

    /**
     * Non-retaining form: the callback is queued only while no list exists, and it leaves the
     * queue after its first delivery.
     */
    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack callBack) {
        getMobileConfigModelByCategoryWhenReady(category, callBack, false);
    }

    /**
     * 获取指定的配置的Model，当请求完毕之后通过callBack回调。
     *
     * @param category
     * @param callBack
     * @param isRetain
     */
    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack callBack, boolean isRetain) {
        AsyncCtripMobileConfigCallBackWrapper wrapper = new AsyncCtripMobileConfigCallBackWrapper(callBack, isRetain);
        List<AsyncCtripMobileConfigCallBackWrapper> list;
        // The map lock covers only finding or creating the category's list. The list's own lock
        // then orders this registration against delivery in sendGetMobileConfigs and against
        // removal.
        synchronized (asyncCtripMobileConfigCallBacks) {
            list = asyncCtripMobileConfigCallBacks.get(category);
            if (list == null) {
                list = new ArrayList<AsyncCtripMobileConfigCallBackWrapper>();
                asyncCtripMobileConfigCallBacks.put(category, list);
            }
        }
        synchronized (list) {
            // With no list in memory or cache, the wrapper waits until a successful fetch returns
            // an entry for this category.
            if (getMobileConfigList() == null) {
                list.add(wrapper);
            } else {
                // With a list present, the caller is answered at once, on its own thread and under
                // the list lock, with null if the category is absent. A retaining wrapper is also
                // queued, so later successful fetches keep delivering fresh entries to it.
                if (isRetain) {
                    list.add(wrapper);
                }
                callBack.getCtripMobileConfigModel(getMobileConfigModelByCategory(category));
            }
        }
    }

    /**
     * Rate limit for sendGetMobileConfigs. It returns true before the first success; otherwise it
     * returns true only when the difference between now and lastReqTimeStamp, divided by 1000 and
     * made positive, reaches intervalTime. For example, a difference of 299000 gives 299 and
     * false, while 300000 gives 300 and true.
     */
    private static boolean isNeedSendService() {
        if (StringUtil.emptyOrNull(lastReqTimeStamp)) {
            return true;
        } else {
            long intervaltime = Math.abs(DateUtil.compareDateStringByLevel(DateUtil.getCurrentTime(),
                    lastReqTimeStamp, 5) / 1000);
            if(intervaltime >= intervalTime){
                return true;
            }
            return false;
        }
    }

    /**
     * Removes every registration of callBack in all categories. The map's values are copied under
     * the map lock, so the categories can be walked without holding that lock while each list is
     * locked in turn.
     */
    public static void removeAsyncCtripMobileConfigCallBack(AsyncCtripMobileConfigCallBack callBack) {
        List<List<AsyncCtripMobileConfigCallBackWrapper>> lists;
        synchronized (asyncCtripMobileConfigCallBacks) {
            lists = new ArrayList<>(asyncCtripMobileConfigCallBacks.values());
        }
        for (List<AsyncCtripMobileConfigCallBackWrapper> list : lists) {
            if(list != null){
                synchronized (list) {
                    // 列表中保存的是包装对象，需按被包装的回调移除
                    Iterator<AsyncCtripMobileConfigCallBackWrapper> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        AsyncCtripMobileConfigCallBackWrapper wrapper = iterator.next();
                        if (wrapper == callBack || wrapper.callBack == callBack) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }
    /**
     * 回调包装类，retainCallback 为 true 时回调之后仍保留在等待列表中。
     */
    private static class AsyncCtripMobileConfigCallBackWrapper implements AsyncCtripMobileConfigCallBack {

        private AsyncCtripMobileConfigCallBack callBack     = null;
        /**
         * Checked after each delivery in sendGetMobileConfigs: a false wrapper leaves the waiting
         * list after one call, while a true one stays for later fetches.
         */
        private boolean                        retainCallback = false;

        public AsyncCtripMobileConfigCallBackWrapper(AsyncCtripMobileConfigCallBack callBack, boolean retainCallback) {
            this.callBack = callBack;
            this.retainCallback = retainCallback;
        }

        @Override
        public void getCtripMobileConfigModel(CtripMobileConfigModel model) {
            if (callBack != null) {
                callBack.getCtripMobileConfigModel(model);
            }
        }
    }

    public interface AsyncCtripMobileConfigCallBack {
        public void getCtripMobileConfigModel(CtripMobileConfigModel model);
    }

    public interface CtripMobileConfigCallBack {
        public void mobileConfigCallback(boolean isSucess);
    }


    /**
     * 存储请求结果到缓存中
     *
     * @param respStr
     */
    private static void saveMobileConfigResultForApp(String respStr) {
        SharedPreferenceUtil.remove(STORAGEKEY);
        SharedPreferenceUtil.putString(STORAGEKEY, respStr);
    }

    /**
     * Either starts a fetch or, when the rate limit or a running request prevents one, reports
     * true at once. The check and the flag set share one synchronized block, so two callers cannot
     * both pass it.
     */
    public static void sendGetMobileConfigs(final CtripMobileConfigCallBack callBack) {
        boolean needSend;
        synchronized (CtripMobileConfigManager.class) {
            needSend = isNeedSendService() && !isSended;
            if (needSend) {
                isSended = true;
            }
        }
        if (needSend) {
            GetMobileConfigRequest request = new GetMobileConfigRequest();
            SOAHTTPHelperV2.getInstance().sendRequest(request, GetMobileConfigRespone.class, new SOAHTTPHelperV2.HttpCallback<GetMobileConfigRespone>() {
                @Override
                public void onFailed(BaseHTTPRequest request, Exception error) {
                    // Clearing the flag allows an immediate retry, because a failure leaves
                    // lastReqTimeStamp unchanged.
                    synchronized (CtripMobileConfigManager.class) {
                        isSended = false;
                        if (callBack != null) {
                            callBack.mobileConfigCallback(false);
                        }
                    }
                }

                @Override
                public void onSuccess(final GetMobileConfigRespone respone) {
                    // The response is processed on a background thread, so waiting callbacks, the
                    // preference write and the final callback all run there.
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (CtripMobileConfigManager.class) {
                                // The flag is cleared before the result code is read, so a
                                // response with a non-success code also lets the next call retry
                                // right away.
                                isSended = false;
                            }
                            // Only resultCode 1 moves the timestamp and replaces the list. Any
                            // other code reports false and keeps the previous list.
                            if (respone.resultCode == 1) {
                                lastReqTimeStamp = DateUtil.getCurrentTime();
                                // The response list replaces the in-memory one and may be null or
                                // empty. If it is null, later reads fall back to the stored JSON.
                                configList = respone.configList;
                                // Each returned entry goes to the wrappers waiting under its
                                // category. Categories that have waiters but no returned entry
                                // keep waiting.
                                if (configList != null && !asyncCtripMobileConfigCallBacks.isEmpty()) {
                                    for (CtripMobileConfigModel configModel : configList) {
                                        List<AsyncCtripMobileConfigCallBackWrapper> list;
                                        synchronized (asyncCtripMobileConfigCallBacks) {
                                            list = asyncCtripMobileConfigCallBacks.get(configModel.configCategory);
                                        }
                                        // Non-retaining wrappers are gathered here and removed
                                        // after the loop, so the list is not changed while it is
                                        // being iterated.
                                        List<AsyncCtripMobileConfigCallBackWrapper> temp = new ArrayList<AsyncCtripMobileConfigCallBackWrapper>();
                                        if (list != null) {
                                            synchronized (list) {
                                                for (AsyncCtripMobileConfigCallBackWrapper callBack : list) {
                                                    callBack.getCtripMobileConfigModel(configModel);
                                                    if (!callBack.retainCallback) {
                                                        temp.add(callBack);
                                                    }
                                                }
                                                list.removeAll(temp);
                                            }
                                        }
                                    }
                                }
                                // Only a non-empty list is stored, so an empty or null response
                                // leaves the last stored list in place for the cache fallback.
                                if (configList != null && configList.size() > 0) {
                                    String respStr = JSON.toJSONString(configList);
                                    LogUtil.d("sendGetMobileConfigs + respStr = " + respStr);
                                    saveMobileConfigResultForApp(respStr);
                                }
                                if (callBack != null) {
                                    callBack.mobileConfigCallback(true);
                                }
                            } else if (callBack != null) {
                                callBack.mobileConfigCallback(false);
                            }
                        }
                    });
                }
            });
        } else {    //无需请求或请求进行中时直接返回成功
            if (callBack != null) {
                callBack.mobileConfigCallback(true);
            }
        }
    }

    public static class GetMobileConfigRespone extends BaseHTTPResponse {
        public int    resultCode;
        public List<CtripMobileConfigModel> configList;
    }

    public static class CtripMobileConfigModel {
        public String configCategory = "";
        public String configContent = "";

        /**
         * Parses configContent as a JSON object; invalid JSON is printed and yields null.
         */
        public JSONObject configJSON(){
            JSONObject configObj =null;
            try {
                configObj = new JSONObject(configContent);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return configObj;
        }

    }

    public static class GetMobileConfigRequest extends BaseHTTPRequest {

        String appId = "99999999";
        
        int    platform = 2;

        public GetMobileConfigRequest() {
            this.setTimeout(mTimeOut);
            appId = AppInfoConfig.getAppId();
            platform = 2;
        }

        @Override
        public String getPath() {
            return "12378/GetAppConfig.json";
        }
    }

}
