// Stand-in for the QQ open SDK (com.tencent.tauth): a share is handed to the QQ app by an Intent
// for result, and the result Intent is turned into IUiListener calls.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
