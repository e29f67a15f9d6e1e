// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): a share request is handed to the Weibo
// app by an Intent; Weibo answers with an Intent to the calling activity, read by handleWeiboResponse.
// Weibo answers with the extras EXTRA_ERR_CODE (0 done, 1 cancelled, 2 failed), EXTRA_ERR_MSG and
// EXTRA_TRANSACTION.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.stub.SHARE";
    public static final String EXTRA_APP_KEY = "wb_stub_app_key";
    public static final String EXTRA_ERR_CODE = "wb_stub_err_code";
    public static final String EXTRA_ERR_MSG = "wb_stub_err_msg";
    public static final String EXTRA_TRANSACTION = "wb_stub_transaction";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = isWeiboAppInstalled();
                return registered;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                // This only checks that Weibo is installed, while the real SDK also checks that
                // the installed version supports the share API.
                return isWeiboAppInstalled();
            }

            @Override
            public boolean launchWeibo() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
                if (intent == null) {
                    return false;
                }
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.onResponse(resp);
                return true;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                if (!registered && !registerApp()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_TRANSACTION, request.transaction);
                bundle.putString(EXTRA_APP_KEY, appKey);
                if (request instanceof SendMessageToWeiboRequest) {
                    SendMessageToWeiboRequest send = (SendMessageToWeiboRequest) request;
                    if (send.message != null && send.message.mediaObject != null) {
                        send.message.mediaObject.toBundle(bundle);
                    }
                }
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE).putExtras(bundle);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
