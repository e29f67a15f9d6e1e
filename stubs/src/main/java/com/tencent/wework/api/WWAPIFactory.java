// Stand-in for the WeWork (WeChat Work) open SDK (com.tencent.wework.api): the message is handed
// to the WeWork app by an Intent.
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.wework.api.model.WWBaseMessage;

public final class WWAPIFactory {
    public static final String WEWORK_PACKAGE = "com.tencent.wework";
    public static final String ACTION_SEND = "com.tencent.wework.stub.SEND_MESSAGE";

    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return isWWAppInstalled();
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // In this stub, API support means only that the WeWork app is installed; the real SDK
            // also checks whether the installed WeWork version supports the API.
            @Override
            public boolean isWWAppSupportAPI() {
                return isWWAppInstalled();
            }

            @Override
            public boolean openWWApp() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEWORK_PACKAGE);
                if (intent == null) {
                    return false;
                }
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean sendMessage(WWBaseMessage message) {
                if (!isWWAppInstalled()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                message.toBundle(bundle);
                bundle.putString("ww_stub_schema", schema);
                Intent intent = new Intent(ACTION_SEND).setPackage(WEWORK_PACKAGE).putExtras(bundle);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
