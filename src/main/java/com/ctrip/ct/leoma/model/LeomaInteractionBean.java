/*
 * Carries one message between native code and a web page. It holds a handler name, a callback
 * name, a Data payload, the kind of interaction, a request UUID, the raw message text and the view
 * the message came from. It is Serializable, but webView is transient and is dropped when the
 * object is serialized. The capitalised field names match capitalised JSON keys under Gson's
 * default field naming.
 */
package com.ctrip.ct.leoma.model;

import android.view.View;

import java.io.Serializable;

public class LeomaInteractionBean implements Serializable {

    private String CallBack;//跳转到JS的方法Method,
    /**
     * Typed as Object, so any value may be stored; InitFrame.generateNativeHandler stores a JSON
     * String here.
     */
    private Object Data;//序列化json字符串
    private String Handler;//事件处理器名称	"Notification"代表通知类 WebView.HandlerName 代表WebView内部，*.*形式表示某模块下某事件,样式为： e.g., route.switchtab 等
    private int InterAction;//  1代表同步消息JSCore   2异步通信JSCore  3ajax
    private String UUID;//HttpRequest的UUID

    private String rawData;//消息内容的原始内容
    private transient View webView;

    /**
     * InterAction defaults to 0, which matches none of these three constants until setInterAction
     * is called.
     */
    public static final int SyncJSCore =1;
    public static final int AsyncJSCore =2;
    public static final int AsyncAjax =3;

    public String getCallBack() {
        return CallBack;
    }

    public Object getData() {
        return Data;
    }

    public String getHandler() {
        return Handler;
    }

    public int getInterAction() {
        return InterAction;
    }

    public String getRawData() {
        return rawData;
    }

    public String getUUID() {
        return UUID;
    }

    public View getWebView() {
        return webView;
    }

    public void setCallBack(String callBack) {
        CallBack = callBack;
    }

    public void setData(Object data) {
        Data = data;
    }

    public void setHandler(String handler) {
        Handler = handler;
    }

    public void setInterAction(int interAction) {
        InterAction = interAction;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setWebView(View webView) {
        this.webView = webView;
    }

    /**
     * Data prints through its own toString, inside quotes, and webView through the View's
     * toString.
     */
    @Override
    public String toString() {
        return "LeomaInteractionBean{" +
                "InterAction=" + InterAction +
                ", UUID=" + UUID +
                ", webView=" + webView +
                ", Data='" + Data + '\'' +
                ", Handler='" + Handler + '\'' +
                ", CallBack='" + CallBack + '\'' +
                '}';
    }
}
