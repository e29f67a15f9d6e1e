/*
 * Static helpers for IMSDK setup and account state. initIMSDK initializes the SDK, applies the
 * options, fetches and saves the chat mobile config, and logs in. imLogin only applies options and
 * logs in, without calling IMSDK.init. isIMUser combines a stored preference flag with the app's
 * login state.
 */
package ctrip.android.imkit.manager;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;

/**
 * IMSDK的一些管理
 */
public class IMSDKManager {

    /**
     * 初始化IMSDK
     *
     * @param imsdkOptions IMSDK的配置类
     * @param info         IM用户信息
     */
    public static void initIMSDK(IMSDKOptions imsdkOptions, IMLoginInfo info, final Context context) {
        // The SDK is initialized with the application context from BaseContextUtil; the context
        // parameter is not used.
        IMSDK.init(BaseContextUtil.getApplicationContext(), info, null, imsdkOptions);
        IMSDK.setSDKOptions(imsdkOptions);
        ChatMobileConfigManager.getAndSaveChatMobileConfig();
        IMLoginService imLoginService = IMSDK.getService(IMLoginService.class);
        // The login result is only written to the debug log, so callers of initIMSDK are not told
        // whether login succeeded.
        imLoginService.login(info, new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object data, Exception exception) {
                if (errorCode == ErrorCode.SUCCESS) {
                    LogUtils.d("enter onResult mehtod; success");
                } else if (exception == null) {
                    LogUtils.d("enter onFailure method; message = ");
                } else {
                    LogUtils.d("enter onFailure method; message = " + exception.getMessage());
                }
            }
        });
    }

    /**
     * IM的登陆
     *
     * @param imsdkOptions IMSDK的配置类
     * @param info         IM用户信息
     * @param callBack     回调
     */
    public static void imLogin(IMSDKOptions imsdkOptions, IMLoginInfo info, IMResultCallBack callBack) {
        // Options are applied before login, so the login runs with the options passed in.
        IMSDK.setSDKOptions(imsdkOptions);
        IMLoginService imLoginService = IMSDK.getService(IMLoginService.class);
        imLoginService.login(info, callBack);
    }

    /**
     * IM注销
     */
    public static void imLogout(Context context) {
        // The context parameter is not used, and logout gets a null callback, so no result comes
        // back.
        IMSDK.getService(IMLoginService.class).logout(null);
    }

    public static boolean isIMUser() {
        // The "bIMUser" flag in the private "IMUser" preferences defaults to false. The method
        // returns true only when that flag is set and ChatUserManager reports a login.
        SharedPreferences spf = BaseContextUtil.getApplicationContext().getSharedPreferences("IMUser", Context.MODE_PRIVATE);
        boolean bIMUser = spf.getBoolean("bIMUser", false);
        return bIMUser && ChatUserManager.isLogin();
    }

}
