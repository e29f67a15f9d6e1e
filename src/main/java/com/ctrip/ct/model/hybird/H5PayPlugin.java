/*
 * Lets a web page start a native payment: payNative parses the event data into a CtripPayBean,
 * sets the global user id and runs an ordinary pay with the bean's pay JSON. When the pay callback
 * reports status 0 or 1 with an sback address, it normalizes that address and opens it in a web
 * view activity through ARouter; other results return false and open nothing.
 */
package com.ctrip.ct.model.hybird;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.model.dto.CtripPayBean;
import com.ctrip.ct.model.dto.CtripPayCallBackBean;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.common.CommonHolder;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.openapi.IPayCallback;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jetbrains.annotations.NotNull;

public class H5PayPlugin {

    @JavascriptInterface
    public void payNative(String eventData) {
        if (ASMUtils.getInterface("d6687cc6dcd369f91ea5e065a38c2c49", 1) != null) {
            ASMUtils.getInterface("d6687cc6dcd369f91ea5e065a38c2c49", 1).accessFunc(1, new Object[]{eventData}, this);
            return;
        }


        if (TextUtils.isEmpty(eventData)) {
            return;
        }
        // The string passes through JsonUtils.toJson before being parsed as CtripPayBean; a null
        // bean or an empty userid or payJson stops here.
        String jsonstring = JsonUtils.toJson(eventData);
        CtripPayBean ctripPayBean = JsonUtils.fromJson(jsonstring, CtripPayBean.class);
        if (ctripPayBean == null) return;
        if (TextUtils.isEmpty(ctripPayBean.getUserid()) || TextUtils.isEmpty(ctripPayBean.getPayJson())) {
            return;
        }
        // Overwrites the global CommonHolder.USER_ID before the pay task is created with the
        // current activity.
        CommonHolder.USER_ID = ctripPayBean.getUserid();
        CtripPayTask payTask = new CtripPayTask(CorpActivityNavigator.getInstance().currentActivity());
        payTask.ordinaryPay(ctripPayBean.getPayJson(), new IPayCallback() {
            @Override
            public boolean onCallback(@NotNull String result) {
                if (ASMUtils.getInterface("0211734f1c3d74e00b6b59aba45683a6", 1) != null) {
                    return (boolean) ASMUtils.getInterface("0211734f1c3d74e00b6b59aba45683a6", 1).accessFunc(1, new Object[]{result}, this);
                }

                CorpLog.e("ctrip_pay", "onCallback: " + result);
                CtripPayCallBackBean payBean = JsonUtils.fromJson(result, CtripPayCallBackBean.class);
                // Returns false, opening nothing, when the result cannot be parsed, has no sback,
                // or has a status other than 0 or 1.
                if (payBean == null) {
                    return false;
                }
                if (TextUtils.isEmpty(payBean.getSback())) {
                    return false;
                }
                if (payBean.getResultStatus() != 0 && payBean.getResultStatus() != 1) {
                    return false;
                }

                InitFrame initFrame = new InitFrame();
                FrameInfo frameInfo = new FrameInfo();
                try {
                    // sback is URL-decoded as UTF-8, then re-encoded leaving letters, digits,
                    // unreserved marks and - ! [ . : / , % ? & = as they are: "a%2Fb%3Fx%3D1+y"
                    // decodes to "a/b?x=1 y" and becomes "a/b?x=1%20y". The catch falls back to
                    // the raw sback.
                    frameInfo.setSite(Uri.encode(URLDecoder.decode(payBean.getSback(), "utf-8"), "-![.:/,%?&=]"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    frameInfo.setSite(payBean.getSback());
                }

                // The frame is marked now with navi 2, then wrapped as an AppNavigator.init_frame
                // handler whose data becomes the pageData extra.
                initFrame.setFrame(frameInfo);
                initFrame.setNow(true);
                initFrame.setNavi(2);
                // REORDER_TO_FRONT brings a running WebViewActivity in the task forward instead of
                // stacking another; navigation starts from the activity getActivityExcludeTop
                // returns.
                ARouter.getInstance().build("/Business/WebViewActivity")
                        .withSerializable("pageData", (Serializable) LeomaHandlerGenerator.getInstance()
                                .generateLeomaHandler("AppNavigator.init_frame", initFrame).getData())
                        .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .navigation(CorpActivityNavigator.getInstance().getActivityExcludeTop());
                return true;
            }
        });
    }
}
