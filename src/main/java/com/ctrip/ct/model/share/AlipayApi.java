/*
 * Holds one shared Alipay helper. generate creates it on first use, and isInstalled asks the
 * Alipay share SDK whether the Alipay app is present. pay runs a PayTask inside a Runnable given
 * to CorpTaskDispatcher.runBackGround and reports only the result status to the listener.
 */
package com.ctrip.ct.model.share;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.IAPApi;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.model.protocol.OnPayFinishListener;

public class AlipayApi {

    private static AlipayApi instance = null;

    private Context mContext;
    private IAPApi mAlipayApi;
    private static final String APPID = "CorpCtrip";

    private AlipayApi(Context context) {
        mContext = context;
        initSDK();
    }

    public static AlipayApi generate() {
        return generate(null);
    }

    /**
     * The first call builds the instance with the given context, which may be null. Later calls
     * with a non-null context swap the context and rebuild the SDK handle, while a null context
     * keeps the existing one.
     */
    public static AlipayApi generate(Context context) {
        if (instance == null) {
            instance = new AlipayApi(context);
        } else {
            if (context != null) {
                instance.mContext = context;
                instance.initSDK();
            }
        }
        return instance;
    }

    private void initSDK() {
        //生成APIIAPApi的实例
        mAlipayApi = APAPIFactory.createZFBApi(mContext, APPID);
    }

    /**
     * 检查手机是否安装支付宝
     **/
    public boolean isInstalled() {
        return mAlipayApi.isZFBAppInstalled();
    }

    public void pay(final String payInfo, final OnPayFinishListener completion) {
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CorpEngine.currentActivity());
                // PayTask.pay blocks until the payment flow ends, which is why it runs inside the
                // dispatched Runnable; PayResult then parses the raw result string.
                final String result = alipay.pay(payInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                if (completion != null) {
                    completion.finishWithResult(resultStatus);
                }

            }
        });

    }
}
