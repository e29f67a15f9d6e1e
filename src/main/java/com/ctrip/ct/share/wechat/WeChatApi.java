/*
 * Wraps the WeChat SDK in a lazily created singleton. generate(context) creates it or, given a
 * later non-null context, swaps the context and rebuilds the IWXAPI; generate() only returns the
 * existing instance, or null before any context was given. Sharing turns a ShareModel into a
 * WXMediaMessage and sends it to the chat or timeline scene, and isInstalled and openAPP ask the
 * same SDK object.
 */
package com.ctrip.ct.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.util.ShareUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat share channel (friend chat and moments), built like QQApi/WeiboApi: one instance, its
 * context replaced by each generate(context). WeChat's answer reaches WXBaseEntryActivity, which
 * passes it back through handleIntent.
 */
public class WeChatApi {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 120;

    /**
     * Null until generate is first called with a non-null context.
     */
    private static WeChatApi instance;
    private IWXAPI api;
    private Context mContext;

    private WeChatApi(Context context) {
        mContext = context;
        initSDK();
    }

    public static WeChatApi generate() {
        return generate(null);
    }

    public static WeChatApi generate(Context context) {
        if (instance == null) {
            // No instance can be built without a context, so callers of generate() must handle
            // null.
            if (context == null) {
                return null;
            }
            instance = new WeChatApi(context);
        } else if (context != null) {
            instance.mContext = context;
            // Each new context rebuilds the SDK object and registers the app again.
            instance.initSDK();
        }
        return instance;
    }

    private void initSDK() {
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        // Registration is attempted only when WeChat is installed.
        if (api.isWXAppInstalled()) {
            api.registerApp(APP_ID);
        }
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public void openAPP() {
        if (!isInstalled()) {
            ShareUtil.showToast(mContext, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_app_not_install));
            return;
        }
        api.openWXApp();
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    public void shareToWeChat(ShareModel shareModel) {
        send(shareModel, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToTimeLine(ShareModel shareModel) {
        send(shareModel, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** A web page when there is a URL, else the image, else the text. */
    private void send(ShareModel shareModel, int scene) {
        Bitmap bitmap = shareModel.getBitMap();
        WXMediaMessage message;
        // Priority is web page, then image, then text; a model with both a URL and a bitmap shares
        // the page and uses the bitmap only as its thumbnail.
        if (!TextUtils.isEmpty(shareModel.getWebpageUrl())) {
            message = new WXMediaMessage(new WXWebpageObject(shareModel.getWebpageUrl()));
        } else if (bitmap != null) {
            message = new WXMediaMessage(new WXImageObject(bitmap));
        } else {
            message = new WXMediaMessage(new WXTextObject(shareModel.getMessage()));
        }
        message.title = shareModel.getTitle();
        message.description = shareModel.getMessage();
        // The thumbnail is always scaled to 120 x 120, so a non-square image is stretched.
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
