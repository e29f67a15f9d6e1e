// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): only tells whether the Alipay app
// is installed.
package com.alipay.share.sdk.openapi;

public interface IAPApi {
    boolean isZFBAppInstalled();
}
