package com.ctrip.basebiz.phonesdk.wrap.callback;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;

/**
 * Result of an asynchronous PhoneClient operation. The object given at construction is handed back
 * as the widget of each result.
 */
public abstract class ResultCallBack<T> {

    private final Object widget;

    public ResultCallBack(String widget) {
        this.widget = widget;
    }

    public void onResult(ClientResultCode resultCode, T result, String reason) {
        onResult(widget, resultCode, result, reason);
    }

    public abstract void onResult(Object widget, ClientResultCode resultCode, T result, String reason);
}
