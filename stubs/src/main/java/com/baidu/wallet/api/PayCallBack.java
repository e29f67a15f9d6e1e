// Stand-in for the Baidu Wallet SDK's pay callback (com.baidu.wallet.api, not served).
package com.baidu.wallet.api;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    boolean isHideLoadingDialog();
}
