// Stand-in for the QQ open SDK (com.tencent.tauth): a share is handed to the QQ app by an Intent
// for result, and the result Intent is turned into IUiListener calls.
// The QQ app answers with RESULT_OK and the extras EXTRA_RESULT ("complete" or "error") and
// EXTRA_ERROR_CODE / EXTRA_ERROR_MESSAGE; RESULT_CANCELED is a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.stub.SHARE";
    public static final int REQUEST_SHARE = 10103;
    public static final String EXTRA_APP_ID = "qq_stub_app_id";
    public static final String EXTRA_RESULT = "qq_stub_result";
    public static final String EXTRA_ERROR_CODE = "qq_stub_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "qq_stub_error_message";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
            return;
        }
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params);
        intent.putExtra(EXTRA_APP_ID, appId);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        handleResultData(data, listener);
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return;
        }
        if ("error".equals(data.getStringExtra(EXTRA_RESULT))) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE), null));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
