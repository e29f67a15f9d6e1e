/*
 * Static helpers that each POST to an IMUrlConfig endpoint through IMHttpClientManager with a
 * 15000 timeout value. Each parses the JSON reply into models and reports through the caller's
 * callback. Transport failure or a null body is passed on as FAILED with the transport exception,
 * and a null callback is tolerated throughout. An empty or missing array makes the status and
 * nickname requests fail, while the car-tip request reports an empty list as success.
 */
package ctrip.android.imkit.service;

import android.text.TextUtils;

import ctrip.android.imkit.viewmodel.CarTipModel;
import ctrip.android.imkit.viewmodel.ChatOPStatusModel;
import ctrip.android.imkit.widget.ChatNickSettingLayout;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMKitServiceManager {

    /**
     * 接口获取所有运营码状态接口
     * @param onResultCallBack
     */
    public static void getAllOPStatus(final IMResultCallBack onResultCallBack) {

        // The callback is untyped; on success it receives a List of ChatOPStatusModel.
        String url = IMUrlConfig.getAllOPStatusURL();
        // The request is sent with an empty parameter map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        IMHttpClientManager.instance().asyncPostRequest(url, params,
                new IMResultCallBack<JSONObject>() {
                    @Override
                    public void onResult(ErrorCode errorCode, JSONObject jsonObj, Exception exception) {
                        if (errorCode == ErrorCode.SUCCESS && jsonObj != null) {
                            JSONArray jsonArray = jsonObj.optJSONArray("statusList");
                            List<ChatOPStatusModel> list;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                list = new ArrayList<ChatOPStatusModel>();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject obj = jsonArray.optJSONObject(index);
                                    if (obj != null) {
                                        ChatOPStatusModel data = new ChatOPStatusModel();
                                        data.setPartnerID(obj.optString("partnerId"));
                                        JSONObject status = obj.optJSONObject("status");
                                        // Entries without a "status" object are dropped, so a
                                        // non-empty array can still produce an empty list reported
                                        // as SUCCESS.
                                        if (status != null) {
                                            data.setStatus(status.optString("status"));
                                            // The status object's "identity" value is stored as
                                            // the model's category.
                                            data.setCategory(status.optString("identity"));
                                            list.add(data);
                                        }
                                    }
                                }
                                if (onResultCallBack != null) {
                                    onResultCallBack.onResult(ErrorCode.SUCCESS, list, null);
                                }
                            } else {
                                if (onResultCallBack != null) {
                                    // A missing or empty "statusList" is reported as FAILED with
                                    // an "array null" exception rather than an empty list.
                                    onResultCallBack.onResult(ErrorCode.FAILED, null, new Exception("array null"));
                                }
                            }
                        } else {
                            if (onResultCallBack != null) {
                                onResultCallBack.onResult(ErrorCode.FAILED, null, exception);
                            }
                        }
                    }
                }, 15000);
    }


    /**
     * Fetches tip entries from "winfos" and delivers them sorted by CarTipModel's own ordering.
     */
    public static void getCarTips(final IMResultCallBack<List<CarTipModel>> onResultCallBack){
        String url = IMUrlConfig.getCarTipUrl();
        HashMap<String, Object> params=new HashMap<String, Object>();

        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject jsonObj, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS && jsonObj != null) {
                    JSONArray jsonArray = jsonObj.optJSONArray("winfos");
                    List<CarTipModel> list = new ArrayList<CarTipModel>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject obj = jsonArray.optJSONObject(index);
                            if (obj != null) {
                                CarTipModel data = new CarTipModel();
                                // Entries without "Sequence" get -1.
                                data.sequence = obj.optInt("Sequence", -1);
                                data.tip = obj.optString("wordTag");
                                data.detail = obj.optString("wordInfo");
                                list.add(data);
                            }
                        }

                    }
                    // Collections.sort relies on CarTipModel's natural ordering, so that class
                    // must be Comparable for this call to compile.
                    if (list != null && list.size() > 1) {
                        Collections.sort(list);
                    }
                    if (onResultCallBack != null) {
                        // Unlike the other requests, a missing or empty "winfos" array still
                        // reports SUCCESS, with an empty list.
                        onResultCallBack.onResult(ErrorCode.SUCCESS, list, null);
                    }
                }else{
                    if (onResultCallBack != null) {
                        onResultCallBack.onResult(ErrorCode.FAILED, null, exception);
                    }
                }
            }
        },15000);
    }

    /**
     * 返回系统推荐的昵称list
     * @param nickSize
     * @param onResultCallBack
     */
    public static void getRecNickName(int nickSize,
                                      final IMResultCallBack<ArrayList<String>> onResultCallBack) {
        String url = IMUrlConfig.getRecNickNameURL();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The requested count is sent as "size"; the reply may hold a different number of names.
        params.put("size", nickSize);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {

            @Override
            public void onResult(ErrorCode errorCode, JSONObject jsonObj, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS && jsonObj != null) {
                    JSONArray jsonArray = jsonObj.optJSONArray("nickNameList");
                    ArrayList<String> list;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            String recNickName = jsonArray.optString(index);
                            // optString gives "" for null or missing entries, and those are
                            // skipped. A non-empty array of only empty names therefore yields
                            // SUCCESS with an empty list.
                            if (!TextUtils.isEmpty(recNickName)) {
                                list.add(recNickName);
                            }
                        }
                        if (onResultCallBack != null) {
                            onResultCallBack.onResult(ErrorCode.SUCCESS, list, null);
                        }
                    } else {
                        if (onResultCallBack != null) {
                            // A missing or empty "nickNameList" is reported as FAILED with an
                            // "array null" exception.
                            onResultCallBack.onResult(ErrorCode.FAILED, null, new Exception("array null"));
                        }
                    }
                } else {
                    if (onResultCallBack != null) {
                        onResultCallBack.onResult(ErrorCode.FAILED, null, exception);
                    }
                }
            }
        }, 15000);
    }

    /**
     * 用户输入昵称的提交
     * @param nickName
     * @param onResultCallBack
     */
    public static void submitNickName(String nickName,final IMResultCallBack<ChatNickSettingLayout.SubmitResult> onResultCallBack){
        String url = IMUrlConfig.getSubmitNickURL();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("nickName", nickName);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {

            @Override
            public void onResult(ErrorCode errorCode, JSONObject jsonObj, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS && jsonObj != null) {
                    ChatNickSettingLayout.SubmitResult submitResult = new ChatNickSettingLayout.SubmitResult();
                    // reasonCode defaults to -1 and msg to "" when absent. SUCCESS here means only
                    // that the transport succeeded, so callers must inspect resultCode to learn
                    // whether the nickname was accepted.
                    submitResult.resultCode=jsonObj.optInt("reasonCode",-1);
                    submitResult.resultMsg=jsonObj.optString("msg");
                    if (onResultCallBack != null) {
                        onResultCallBack.onResult(ErrorCode.SUCCESS, submitResult, null);
                    }
                }else{
                    if (onResultCallBack != null) {
                        onResultCallBack.onResult(ErrorCode.FAILED, null, exception);
                    }
                }
            }
        },15000);
    }

}
