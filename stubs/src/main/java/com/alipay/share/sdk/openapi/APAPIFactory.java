// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): only tells whether the Alipay app
// is installed.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public final class APAPIFactory {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private APAPIFactory() {
    }

    /**
     * appId is ignored in this stub; the Alipay SDK registers it for the calling app.
     */
    public static IAPApi createZFBApi(final Context context, String appId) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
