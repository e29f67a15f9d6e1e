/*
 * Wraps the Weibo share SDK behind one shared instance. generate(context) builds that instance on
 * first use. On each later call with a non-null context it rebinds the instance and re-runs
 * initSDK, so the SDK handle follows the latest context. generate() without a context returns the
 * existing instance, or null if there is none. shareToWeibo turns a ShareModel into a Weibo
 * message on a worker thread and sends it. handleResponse passes a callback intent back to the
 * SDK, which reports to the given handler.
 */
package com.ctrip.ct.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.util.ShareUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboApi {

    private Context mContext;
    private static WeiboApi instance;
    private IWeiboShareAPI mWeiboApi;

    public static final int SHARE_TO_FRIEND = 1;
    public static WeiboApi generate() {
        return generate(null);
    }
    public static WeiboApi generate(Context context){
        if(instance==null){
            if(context == null){
                return null;
            }
            instance = new WeiboApi(context);
        }else{
            if(context!=null){
                instance.mContext = context;
                instance.initSDK();
            }
        }
        return instance;
    }

    private WeiboApi(Context context){
        mContext = context;
        initSDK();
    }

    private void initSDK() {
        // The package name is compared without case. One specific package gets its own app key,
        // and every other package uses the default key.
        if (mContext.getPackageName().equalsIgnoreCase("com.ctrip.ct.huaruntrip")){
            mWeiboApi = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY_ALT");
        }else{
            mWeiboApi = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        }
        // Registration happens only if the Weibo app is present when initSDK runs. If the app is
        // installed later, it is registered only on the next generate(context) call.
        if (mWeiboApi.isWeiboAppInstalled()) {
            mWeiboApi.registerApp();
        }
    }

    public void handleResponse(Intent intent, IWeiboHandler.Response response) {
        mWeiboApi.handleWeiboResponse(intent, response);
    }

    public boolean isInstalled() {
        // Requires both that the app is present and that its version supports the share API.
        // openApp relies on this check before launching.
        return mWeiboApi.isWeiboAppInstalled() && mWeiboApi.isWeiboAppSupportAPI();
    }

    public void openApp(){
        if(!isInstalled()){
            ShareUtil.showToast(mContext, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_app_not_install));
            return;
        }
        mWeiboApi.launchWeibo();
    }

    public void shareToWeibo(final ShareModel shareModel){
        // Only API support is checked here, not isInstalled. When the check fails, a toast is
        // shown and no thread is started.
        if(mWeiboApi.isWeiboAppSupportAPI()){
            // 启动一个子线程做图片的处理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 初始化微博分享消息
                    final String url = shareModel.getWebpageUrl();
                    String imageUrl= shareModel.getImageUrl();
                    Bitmap bitMap = shareModel.getBitMap();
                    // bUrl is false only when there is no link but there is an image. That means
                    // that when bUrl is false, bImage is always true, so one of the two branches
                    // below always runs. Example: an empty url, a null bitmap and an imageUrl of
                    // "a.png" give bUrl false and bImage true, so the image branch runs. An empty
                    // url with no image at all gives bUrl true, so a text message is still sent.
                    boolean bUrl = !(TextUtils.isEmpty(url) && (bitMap!=null || !TextUtils.isEmpty(imageUrl)));
                    boolean bImage = bitMap!=null || !TextUtils.isEmpty(imageUrl);

                    WeiboMessage weiboMessage = new WeiboMessage();
                    if (bUrl) {
                        WebpageObject mediaObject = new WebpageObject();
                        mediaObject.title = shareModel.getTitle();
                        mediaObject.description = shareModel.getMessage();
                        mediaObject.actionUrl = url;
                        mediaObject.identify = Utility.generateGUID();

                        // Without a bitmap for the thumbnail, a text message carrying the link
                        // is sent instead.
                        if (bitMap == null) {
                            TextObject textObject = new TextObject();
                            // An empty message gives just the url, and an empty url gives just the
                            // message. Otherwise the text is the message, a space, then the url.
                            // For example, message "Hi" and url "u" give "Hi u".
                            textObject.text = TextUtils.isEmpty(shareModel.getMessage()) ? url : TextUtils.isEmpty(url) ? shareModel.getMessage() : shareModel.getMessage() + " " + url;
                            weiboMessage.mediaObject = textObject;
                        } else {
                            mediaObject.setThumbImage(bitMap);
                            weiboMessage.mediaObject = mediaObject;
                        }
                    } else if (bImage) {
                        ImageObject imageObject = new ImageObject();
                        // The image branch uses the given bitmap, else decodes the file at the imageUrl path.
                        Bitmap bitmap = bitMap != null ? bitMap : ((BitmapDrawable) BitmapDrawable.createFromPath(imageUrl)).getBitmap();
                        imageObject.setImageObject(bitmap);
                        weiboMessage.mediaObject = imageObject;
                    }
                    //发起分享
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    // The current time in milliseconds, as a string, is the transaction id of this
                    // request.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = weiboMessage;
                    mWeiboApi.sendRequest(request);
                }
            }).start();
        }else{
            ShareUtil.showToast(mContext, "Not support API");
        }
    }

}
