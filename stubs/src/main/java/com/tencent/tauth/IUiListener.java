// Stand-in for the QQ open SDK (com.tencent.tauth): a share is handed to the QQ app by an Intent
// for result, and the result Intent is turned into IUiListener calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
