/*
 * Wraps the IM SDK's static entry points for start-up, login, logout, conversation queries and
 * customer service. initIMSDK must run first: it rebuilds login credentials from the JSON that
 * registerIMService saved in shared preferences and logs in with them. registerIMService logs out
 * any current session before logging in again, and retries a failed login once through the shared
 * hasTried flag. A successful logout through the default callback clears the saved credentials, so
 * a later initIMSDK starts without login info.
 */
package com.ctrip.ct.config;

import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.log.IMLogger;
import com.ctrip.ct.util.SharedPrefUtils;

import ctrip.android.imkit.manager.CTIMCustomerServiceManager;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.model.IMConversation;

import java.util.List;

import org.json.JSONObject;

/**
 * @description IM接口调用管理类
 */


//完成IM的初始化 配置和注册IM服务
//startCustomerService
//检测是否已经注册IM sdk服务
public class IMSDKManager {

    /**
     * App identifier handed to IMSDK.init along with the saved login info and options.
     */
    private static final String IM_APP_ID = "<IM_APP_ID>";
    /**
     * Shared by every login attempt. It is set after a first failed login triggers a retry, and
     * reset on success or after the retry also fails.
     */
    private static boolean hasTried = false;

    public static void deleteRemoteConversation(String conversationId, boolean keepMessage, IMResultCallBack callback) {
        IMSDK.getService(IMConversationService.class).deleteRemoteConversation(conversationId, keepMessage, callback);
    }

    /**
     * Runs the fetch on a background thread through CorpTaskDispatcher and returns at once;
     * results arrive only through the callback.
     */
    public static void fetchConversationList(final int maxCounts, final boolean fullList, final IMResultCallBack<List<IMConversation>> callback) {
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                IMSDK.getService(IMConversationService.class).fetchConversationList(maxCounts, fullList, callback);
            }
        });
    }

    public static void initIMSDK() {

        IMLoginInfo loginInfo = null;
        // Written by registerIMService and emptied by the default logout callback; an empty value
        // means no login is attempted.
        String imLoginInfo = SharedPrefUtils.getString("PREF_IM_LOGIN_INFO", "");
        if (!TextUtils.isEmpty(imLoginInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(imLoginInfo);
                String account = jsonObject.optString("account");
                String token = jsonObject.optString("token");
                String appKey = jsonObject.optString("appKey");
                loginInfo = new IMLoginInfo(account, token, appKey);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        IMSDK.init(CorpConfig.appContext, loginInfo, IM_APP_ID, options());
        if (loginInfo != null) {
            registerIMService(loginInfo, null);
        }
    }


    public static boolean isRegisterIMService() {
        return IMLoginManager.instance().isLogined();
    }

    public static void markLocalMessagesReadInConversation(String conversationId, IMResultCallBack callback, boolean fromReadTag) {
        IMSDK.getService(IMConversationService.class).markLocalMessagesReadInConversation(conversationId, callback, fromReadTag);
    }

    /**
     * In debug builds this turns on SDK logging and selects the FAT environment; otherwise envType
     * keeps whatever IMSDKOptions sets by default.
     */
    private static IMSDKOptions options() {

        IMSDKOptions imsdkOptions = new IMSDKOptions();
        imsdkOptions.enableLog = Env.isDebug;
        if (Env.isDebug)
            imsdkOptions.envType = EnvType.FAT;
        return imsdkOptions;
    }

    public static void registerIMService(final IMLoginInfo loginInfo, final IMResultCallBack callback) {
        // Credentials are saved before any login attempt, so initIMSDK replays them on the next
        // start even if this login fails.
        SharedPrefUtils.putString("PREF_IM_LOGIN_INFO", JsonUtils.toJson(loginInfo));
        if (isRegisterIMService()) {
            final IMResultCallBack imResultCallBack = callback;
            // A non-null callback is passed, so unRegisterIMService's default handler does not run
            // and the credentials just saved stay stored. Once logout succeeds, the recursive call
            // finds no session and goes on to log in.
            IMSDKManager.unRegisterIMService(new IMResultCallBack() {
                @Override
                public void onResult(ErrorCode errorCode, Object o, Exception e) {
                    if (errorCode == ErrorCode.SUCCESS) {
                        CorpLog.e("registerIMService", "IM logout success");
                        IMSDKManager.registerIMService(loginInfo, imResultCallBack);
                    } else if (imResultCallBack != null) {
                        imResultCallBack.onResult(errorCode, o, e);
                    }
                }
            });
            return;
        }
        // When the caller passes a callback, it replaces the default one, so that path gets no
        // automatic retry and no IMLogger status reports.
        IMLoginManager.instance().login(loginInfo, callback != null ? callback : new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object o, Exception e) {
                if (errorCode == ErrorCode.SUCCESS) {
                    CorpLog.e("registerIMService", "login success");
                    hasTried = false;
                    IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.LOGIN_IM_SUCCESS, loginInfo.toString());
                } else {
                    CorpLog.e("registerIMService", "login failed");
                    // First failure: hasTried is false, so the login is re-registered once and a
                    // retry is logged. A later failure while hasTried is true resets it and logs
                    // the final failure.
                    if (!hasTried) {
                        IMSDKManager.registerIMService(loginInfo, null);
                        IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.LOGIN_IM_RETRY, loginInfo.toString());
                        hasTried = true;
                    } else {
                        hasTried = false;
                        IMLogger.getInstance().sendPushLog(IMLogger.IMStatus.LOGIN_IM_FAILED, loginInfo.toString());
                    }
                }
            }
        });
    }

    /**
     * Posts the call to the UI thread, since it opens customer-service UI from a given Context.
     */
    public static void startCustomerService(final Context context, final CTIMCustomerServiceManager.RequestModel requestModel, final IMResultCallBack callback) {
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                CTIMCustomerServiceManager.startCustomerService(context, requestModel, callback);
            }
        });
    }

    public static void unRegisterIMService(IMResultCallBack callback) {
        // The default callback empties the saved credentials only on successful logout; a failed
        // logout leaves them for the next initIMSDK.
        IMLoginManager.instance().logout(callback != null ? callback : new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object o, Exception e) {
                if (errorCode == ErrorCode.SUCCESS) {
                    SharedPrefUtils.putString("PREF_IM_LOGIN_INFO", "");
                    CorpLog.e("unRegisterIMService", "IM logout success");
                } else {
                    CorpLog.e("unRegisterIMService", "IM logout failed");
                }
            }
        });
    }

}
