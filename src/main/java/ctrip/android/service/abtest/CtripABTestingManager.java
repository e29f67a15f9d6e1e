/*
 * Keeps A/B test results in memory, keyed by experiment code, and backs them with
 * SharedPreferences. A throttled network request runs one at a time and merges its results into
 * the map, then notifies callbacks and broadcasts ABTEST_REQ_FINISH. Lookups ask the filter first,
 * then the pinned "keep" map, then the fetched map. A code that misses is recorded and persisted
 * so the next request asks for it, and the first hit for each code is traced once. getInstance
 * creates the shared static state, and init must run before lookups because the filter is used
 * without a null check.
 */
package ctrip.android.service.abtest;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtripABTestingManager {
    /**
     * Compared with the absolute time difference divided by 1000: a difference of 299999 gives 299
     * and blocks a request, while 300000 gives 300 and allows one.
     */
    private static final long intervalTime = 300;
    /**
     * Pinned results that win over abTestMap in lookups; persisted under STORAGEKEY_KEEP.
     */
    private static ConcurrentHashMap<String, CtripABTestResultModel> keepAbTestMap;
    private static final int mTimeOut = 30000;

    /**
     * Preference keys: fetched map, last server update time, pending codes to request, and pinned
     * map.
     */
    private static final String STORAGEKEY_DATA = "abCachedMap";
    private static final String STORAGEKEY_TIME = "abCachedUpdateTime";
    private static final String STORAGEKEY_SUB = "abCachedSub";
    private static final String STORAGEKEY_KEEP = "keepAbtestDate";
    private static final String TAG = "CtripABTestingManager";
    public static final String ABTEST_REQ_FINISH = "ABTEST_REQ_FINISH";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile CtripABTestingManager abTestingManager = null;
    private static ABTestFilter abTestFilter;
    private static ConcurrentHashMap<String, CtripABTestResultModel> abTestMap;//缓存的当前实验结果
    /**
     * Codes already traced; the set is created once with the instance, so each code is traced at
     * most once while the process lives.
     */
    private static Set ubtCached = null; // cache ubt logged result
    /**
     * Set when a request starts and cleared in sendABTestFinishMsg on both success and failure, so
     * only one request is in flight.
     */
    private static boolean isSended = false; // sending one request
    /**
     * Codes looked up but not found; persisted under STORAGEKEY_SUB and read back by the next
     * request's constructor.
     */
    private static Set supplementSet = null; // supplementing request set
    /**
     * Set only on success, so a failed request does not start the waiting interval.
     */
    private static String lastReqTimeStamp = "";
    private static boolean hasRestored = false;
    /**
     * Copy-on-write lets parseResponse iterate on a worker thread while other threads add or
     * remove callbacks.
     */
    private List<OnABResultCallback> onABResultCallbacks = new CopyOnWriteArrayList<OnABResultCallback>();

    /**
     * Shared static state is created inside the lock, so it happens only once; getKeepAbTestMap
     * keeps a map a static call may already have created.
     */
    public static CtripABTestingManager getInstance() {
        if (abTestingManager == null) {
            synchronized (CtripABTestingManager.class) {
                if (abTestingManager == null) {
                    isSended = false;
                    supplementSet = Collections.synchronizedSet(new HashSet());
                    ubtCached = Collections.synchronizedSet(new HashSet());

                    abTestMap = new ConcurrentHashMap<String, CtripABTestResultModel>();
                    keepAbTestMap = getKeepAbTestMap();

                    hasRestored = false;
                    abTestingManager = new CtripABTestingManager();

                }
            }
        }
        return abTestingManager;
    }

    /**
     * Creates the map lazily, so it works before getInstance has run.
     */
    public static ConcurrentHashMap<String, CtripABTestResultModel> getKeepAbTestMap() {
        if (keepAbTestMap == null) {
            keepAbTestMap = new ConcurrentHashMap<String, CtripABTestResultModel>();
        }
        return keepAbTestMap;
    }

    /**
     * Filled by fastjson from response and stored JSON; fields missing from the JSON keep these
     * initial values.
     */
    public static class CtripABTestResultModel {
        public String expCode = ""; //实验Code
        public String beginTime = ""; //实验开始时间
        public String endTime = "";//实验结束时间
        public String expVersion = "";//实验版本号
        public String expDefaultVersion = "";//人群分配到默认实验版本
        public boolean state = false;//实验运行状态:true运行中;false停止
        public JSONObject attrs = null;//实验属性key-value键值对
        public String expResult = ""; // 客户端解析用 分发结果
    }

    /**
     * Built from persisted state at construction time, so it reflects whatever was saved before
     * sendGetABTestModels ran.
     */
    public static class GetABTestRequest extends BaseHTTPRequest {
        public String expCodes = null;
        public String clientID = null;
        public String appId = null;
        public String lastUpdateTime = null;

        public JSONArray supplementList = null; // 本地无结果、需要补充请求的实验Code列表

        public GetABTestRequest() {
            super();

            setTimeout(mTimeOut);

            expCodes = "";
            appId = AppInfoConfig.getAppId();

            // Empty before any successful response has stored a time.
            lastUpdateTime = SharedPreferenceUtil.getString(STORAGEKEY_TIME, "");
            // Pending codes saved by lookups that missed; null when none are stored.
            String supplementString = SharedPreferenceUtil.getString(STORAGEKEY_SUB, "");
            if (!TextUtils.isEmpty(supplementString)) {
                supplementList = JSON.parseArray(supplementString);
            }

            // A missing or failing cid leaves clientID null; the request is still sent.
            try {
                clientID = this.head.getString("cid");
            } catch (Exception ex) {
                LogUtil.e("error when get clientId", ex);
            }
            LogUtil.e("current clientId:" + clientID);
        }

        @Override
        public String getPath() {
            return "10290/getABTestData.json";
        }
    }

    /**
     * Both requests and cache lookups need this: an empty id or the one fixed id compared here
     * blocks them.
     */
    private boolean isValidClientID() {

        String clientID = AppInfoConfig.getClientId();

        return !StringUtil.emptyOrNull(clientID) && !clientID.equals("00000000000000000000");
    }

    /**
     * True before the first successful request, because the timestamp is still empty.
     */
    private static boolean isValidTimeInterval() {
        if (StringUtil.emptyOrNull(lastReqTimeStamp)) {
            return true;
        }
        long diff = DateUtil.compareDateStringByLevel(DateUtil.getCurrentTime(),lastReqTimeStamp,5);
        return Math.abs(diff/1000) >= intervalTime;

    }

    /**
     * result holds a JSON array of result models as a string.
     */
    public static class GetABTestResponse extends BaseHTTPResponse {
        public String result;
        public String lastUpdateTime;
    }

    /**
     * Merges the response into abTestMap. It restores the stored map first, so an empty in-memory
     * map does not overwrite the stored entries when the map is saved below.
     */
    private void parseResponse(GetABTestResponse getResponse) {
        try {
            if (!hasRestored || abTestMap == null || abTestMap.isEmpty()) {
                getCachedABTestExpArray();
            }
            // Rewrites True/False to lowercase so boolean values such as "state":True parse as
            // JSON booleans.
            String jsonStr = (StringUtil.replaceStr(StringUtil.replaceStr(getResponse.result, "True", "true"), "False", "false"));
            List<CtripABTestResultModel> recievedAbtestList = JSON.parseArray(jsonStr, CtripABTestResultModel.class);
            // Pending codes are cleared only when at least one item arrives; an empty or null list
            // keeps them for the next request.
            if (recievedAbtestList != null && recievedAbtestList.size() > 0) {
                for (int index = 0; index < recievedAbtestList.size(); index++) {
                    CtripABTestResultModel abtestItem = recievedAbtestList.get(index);
                    if (!TextUtils.isEmpty(abtestItem.expCode)) {
                        // An item without a code is skipped, but it still counts in increaseCnt
                        // below.
                        abTestMap.put(abtestItem.expCode, abtestItem);// 实验数据增量更新策略
                    }
                }
                supplementSet.clear();
                saveExpResultForApp(STORAGEKEY_SUB, "");
            }
            // Callbacks get a snapshot of the whole merged map, not only the new items, and they
            // stay registered for later responses.
            ArrayList<CtripABTestResultModel> abtestResultList = new ArrayList<CtripABTestResultModel>(abTestMap.values());
            //填充数据
            for (OnABResultCallback callback : onABResultCallbacks) {
                try {
                    callback.onResult(abtestResultList);
                    LogUtil.d(TAG, "ABTestCallBack callback.onResult(abtestResultList)");
                } catch (Exception e) {
                    LogUtil.e(TAG, "ABTestCallBack error:" + e);
                }
            }
            saveExpResultForApp(STORAGEKEY_DATA, JSON.toJSONString(abTestMap));
            saveExpResultForApp(STORAGEKEY_TIME, getResponse.lastUpdateTime);

            Map<String, String> realTimeMap = new HashMap<String, String>();
            long increaseCnt = null != recievedAbtestList ? recievedAbtestList.size() : 0;
            long totalCnt = null != abTestMap ? abTestMap.size() : 0;
            realTimeMap.put("increaseCnt", "" + increaseCnt);
            realTimeMap.put("totalCnt", "" + totalCnt);
            LogUtil.logRealtimeTrace("o_abtest_req_success", realTimeMap);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "ABTest onFinish error:" + e);
        }
    }

    /**
     * isSended is cleared before broadcasting so a receiver can start a new request, subject to
     * the interval check.
     */
    private void sendABTestFinishMsg() {
        isSended = false;
        Intent intent = new Intent(ABTEST_REQ_FINISH);
        Application application = FoundationContextHolder.getApplication();
        if (application != null) {
            application.sendBroadcast(intent);
        }
    }

    /**
     * The request runs only with a valid client id, after the interval has passed, and when no
     * request is pending; otherwise the call does nothing.
     */
    public void sendGetABTestModels() {
        if (isValidClientID() && isValidTimeInterval() && (!isSended)) {
            isSended = true;
            GetABTestRequest abReq = new GetABTestRequest();

            dealWithNetRequest(abReq);
        }
    }

    private void dealWithNetRequest(GetABTestRequest abReq) {
        // On failure only the flag is reset; the stored data and lastReqTimeStamp stay as they
        // were.
        SOAHTTPHelperV2.getInstance().sendRequest(abReq, GetABTestResponse.class, new SOAHTTPHelperV2.HttpCallback<GetABTestResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest request, Exception exception) {
                sendABTestFinishMsg();
            }

            @Override
            public void onSuccess(final GetABTestResponse response) {
                // Parsing runs on a TaskController thread, not on the HTTP callback thread.
                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("sendGetABTestModels + respStr = " + response.result);
                        // Stamped before parsing, so a response that fails to parse still starts
                        // the interval.
                        lastReqTimeStamp = DateUtil.getCurrentTime();
                        parseResponse(response);
                        sendABTestFinishMsg();
                    }
                });
            }
        });
    }

    public void init(ABTestFilter filter) {
        abTestFilter = filter;
        // Merges stored pinned items into keepAbTestMap without clearing items already in it.
        restoreKeepAbTestData();
    }

    /**
     * 返回abtest结果,参条件合并的方式
     */
    public CtripABTestResultModel getABTestResultModelByExpCode(String exeCode, Map<String, Object> conditionMap) {
        // A non-null result from the filter is returned directly, with no trace and no
        // pending-code record.
        CtripABTestResultModel abtestResult = abTestFilter.extABTestfilter(exeCode, conditionMap);
        if (abtestResult == null && isValidClientID() && !StringUtil.emptyOrNull(exeCode)) {
            // Called for its side effect of loading stored results into abTestMap when the map is
            // empty.
            getCachedABTestExpArray();
            if (keepAbTestMap.containsKey(exeCode)) {
                abtestResult = keepAbTestMap.get(exeCode);
            } else {
                abtestResult = abTestMap.get(exeCode);
            }
            // Each missing code is recorded and persisted once; this does not send a request, but
            // the next sendGetABTestModels includes it.
            if (abtestResult == null && !supplementSet.contains(exeCode)) {
                supplementSet.add(exeCode);
                saveExpResultForApp(STORAGEKEY_SUB, JSON.toJSONString(supplementSet));
            } else if (abtestResult != null) {
                // mark usage
            	if(!TextUtils.isEmpty(abtestResult.expCode) && !ubtCached.contains(abtestResult.expCode)) {
            		ubtCached.add(abtestResult.expCode);
					Map<String, Object> tracePropertyMap = new HashMap<String, Object>();
					if (conditionMap != null) {
						for (Map.Entry<String, Object> entry : conditionMap.entrySet()) {
							tracePropertyMap.put(entry.getKey(), entry.getValue());
						}
					}
	                tracePropertyMap.put("ExpCode", abtestResult.expCode);
	                tracePropertyMap.put("ExpResult", abtestResult.expResult);
	            	tracePropertyMap.put("AppId", AppInfoConfig.getAppId());
	            	tracePropertyMap.put("SystemCode", AppInfoConfig.getSystemCode());
	            			tracePropertyMap.put("ClientVersion", AppInfoConfig.getAppInnerVersionCode());
	            			tracePropertyMap.put("SourceID", AppInfoConfig.getSourceId());
	            			tracePropertyMap.put("UserID", AppInfoConfig.getUserId());
	            			tracePropertyMap.put("ClientCode", AppInfoConfig.getClientId());

	                LogUtil.logTrace("o_abtest_expresult", tracePropertyMap);
	            }
            }
        }

        return abtestResult;
    }

    private void saveExpResultForApp(String key, String value) {
        // Removes the key before writing the new value.
        SharedPreferenceUtil.remove(key);
        SharedPreferenceUtil.putString(key, value);
    }

    public ArrayList<CtripABTestResultModel> getCachedABTestExpArray() {
        // Never null at this point; the null test can only pass through the size check.
        ArrayList<CtripABTestResultModel> recievedAbtestList = new ArrayList<CtripABTestResultModel>(abTestMap.values());
        // Returns null when nothing is stored or the stored JSON fails to parse. A stored empty
        // map gives an empty list and sets hasRestored.
        if (recievedAbtestList == null || recievedAbtestList.size() <= 0) {
            String keepAbtestDataStr = SharedPreferenceUtil.getString(STORAGEKEY_DATA, "");
            if (!StringUtil.emptyOrNull(keepAbtestDataStr)) {
                long totalCnt = 0;
                try {
                    Map<String, CtripABTestResultModel> tmpMap = JSON.parseObject(keepAbtestDataStr, new TypeReference<HashMap<String, CtripABTestResultModel>>() {
                    });
                    abTestMap.putAll(tmpMap);
                    recievedAbtestList = new ArrayList<CtripABTestResultModel>(abTestMap.values());
                    totalCnt = abTestMap.size();
                    hasRestored = true;
                    return recievedAbtestList;
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    String realTimeKey = "o_abtest_restore_" + (hasRestored ? "success" : "fail");
                    Map<String, String> realTimeMap = new HashMap<String, String>();
                    realTimeMap.put("totalCnt", "" + totalCnt);
                    LogUtil.logRealtimeTrace(realTimeKey, realTimeMap);
                }
            } else {
                LogUtil.logRealtimeTrace("o_abtest_nostorage", null);
            }
            return null;
        }
        return recievedAbtestList;
    }

    private void restoreKeepAbTestData() {
        String keepAbtestDataStr = SharedPreferenceUtil.getString(STORAGEKEY_KEEP, "");
        // Nothing happens when nothing is stored; a parse error leaves the map unchanged.
        if (!StringUtil.isEmpty(keepAbtestDataStr)) {
            try {
                Map<String, CtripABTestResultModel> tmpMap = JSON.parseObject(keepAbtestDataStr, new TypeReference<HashMap<String, CtripABTestResultModel>>() {
                });
                keepAbTestMap.putAll(tmpMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void removeKeepAbTestItem(CtripABTestResultModel model) {
        // model must be non-null; storage is rewritten only when the code was present.
        if (!StringUtil.isEmpty(model.expCode)) {
            if (keepAbTestMap.containsKey(model.expCode)) {
                keepAbTestMap.remove(model.expCode);
                saveExpResultForApp(STORAGEKEY_KEEP, JSON.toJSONString(keepAbTestMap));
            }
        }

    }

    public void addKeepAbTestItem(CtripABTestResultModel model) {
        if (!StringUtil.isEmpty(model.expCode)) {
            // Replaces any pinned item with the same code, then rewrites the whole pinned map.
            keepAbTestMap.put(model.expCode, model);
            saveExpResultForApp(STORAGEKEY_KEEP, JSON.toJSONString(keepAbTestMap));
        }
    }

    public void addKeepAbTestItems(List<CtripABTestResultModel> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        // Storage is written once after all items are put.
        for (CtripABTestResultModel model : itemList) {
            keepAbTestMap.put(model.expCode, model);
        }
        saveExpResultForApp(STORAGEKEY_KEEP, JSON.toJSONString(keepAbTestMap));
    }

    /**
     * 将传入的abtest结果合并到当前缓存
     */
    public void setAbtestResultList(ArrayList<CtripABTestResultModel> abtestList) {
        // Changes memory only: nothing is persisted and callbacks are not notified, although the
        // next parseResponse saves the whole map.
        if (abtestList != null && abtestList.size() > 0) {
            for (int index = 0; index < abtestList.size(); index++) {
                CtripABTestResultModel abtestItem = abtestList.get(index);
                if (!TextUtils.isEmpty(abtestItem.expCode)) {
                    abTestMap.put(abtestItem.expCode, abtestItem);
                }
            }
        }
    }

    public ArrayList<CtripABTestResultModel> getAbtestResultList() {
        // Same result as getCachedABTestExpArray, including null when nothing is cached or stored.
        return getCachedABTestExpArray();
    }

    public void addABTestResultCallback(OnABResultCallback abTestResultCallback) {
        // With data already present, the callback runs once on the caller's thread and is not
        // registered; otherwise it is registered and called after every later successful parse
        // until removed.
        ArrayList<CtripABTestResultModel> abtestArrayList = getCachedABTestExpArray();
        if (abtestArrayList != null && !abtestArrayList.isEmpty()) {
            abTestResultCallback.onResult(abtestArrayList);
        } else {
            this.onABResultCallbacks.add(abTestResultCallback);

        }

    }

    public void removeABTestResultCallback(OnABResultCallback abTestResultCallback) {
        this.onABResultCallbacks.remove(abTestResultCallback);
    }

    public interface OnABResultCallback {
        void onResult(ArrayList<CtripABTestResultModel> abtestResultArray);
    }
}
