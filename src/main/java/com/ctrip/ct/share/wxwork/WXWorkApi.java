/*
 * Wraps the enterprise WeChat (WeWork) share SDK behind one shared instance. generate(context)
 * creates the instance on the first call, even when context is null. On later calls with a
 * non-null context it rebinds the instance and re-runs initSDK. shareToWXWork reads a ShareModel
 * on a worker thread and sends either a link card or an image through the SDK. The app id and
 * agent id constants are attached to both kinds of message.
 */
package com.ctrip.ct.share.wxwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.R;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.util.ShareUtil;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;

public class WXWorkApi {

    private static final String APPID = "YOUR_WXWORK_APP_ID";
    private static final String AGENTID = "YOUR_WXWORK_AGENT_ID";
    private static final String SCHEMA = "YOUR_WXWORK_SCHEMA";

    private static WXWorkApi instance;
    private IWWAPI iwwapi;
    private Context mContext;

    public static WXWorkApi generate(){
        return generate(null);
    }
    public static WXWorkApi generate(Context context){
        if(instance==null){
            instance = new WXWorkApi(context);
        }else{
            if(context!=null){
                instance.mContext = context;
                instance.initSDK();
            }
        }
        return instance;
    }

    private WXWorkApi(Context context){
        mContext = context;
        initSDK();
    }

    private void initSDK(){
        iwwapi = WWAPIFactory.createWWAPI(mContext);
        // Registration with the scheme happens only if the app is present when initSDK runs.
        if (iwwapi.isWWAppInstalled()) {
            iwwapi.registerApp(SCHEMA);
        }
    }

    public boolean isInstalled(){
        // Requires both that the app is present and that its version supports the API. openAPP
        // checks this before opening the app.
        return iwwapi.isWWAppInstalled() && iwwapi.isWWAppSupportAPI();
    }

    public void openAPP(){
        if(!isInstalled()){
            ShareUtil.showToast(mContext, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_app_not_install));
            return;
        }
        iwwapi.openWWApp();
    }

    /**
     * 分享链接或图片到企业微信
     *
     */
    public void shareToWXWork(final ShareModel shareModel){

        // 1、启动一个子线程做图片的处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1、初始化微信分享模型
                final String url = shareModel.getWebpageUrl();
                String imageUrl= shareModel.getImageUrl();
                Bitmap bitMap = shareModel.getBitMap();
                // Same rule as the Weibo share: a link is sent unless there is no url but there is
                // an image. One of the two branches therefore always runs.
                boolean bUrl = !(TextUtils.isEmpty(url) && (bitMap!=null || !TextUtils.isEmpty(imageUrl)));
                boolean bImage = bitMap!=null || !TextUtils.isEmpty(imageUrl);

                // 1.1、根据图片地址取bitmap
                Bitmap b = TextUtils.isEmpty(imageUrl) ? bitMap : ShareUtil.getShareBitmap(imageUrl);
                if (bUrl) {
                    WWMediaLink link = new WWMediaLink();
                    // The link card takes its thumbnail as a URL, not as a bitmap, so a model that
                    // has only a bitmap passes an empty thumbUrl here.
                    link.thumbUrl = imageUrl;
                    link.webpageUrl = url;
                    link.title = shareModel.getTitle();
                    link.description = shareModel.getMessage();
                    link.appPkg = mContext.getPackageName();
                    link.appName = mContext.getResources().getString(R.string.app_name);
                    link.appId = APPID;
                    link.agentId = AGENTID;
                    iwwapi.sendMessage(link);
                } else if (bImage) {
                    WWMediaImage image = new WWMediaImage(b);
                    // Every image is sent under the same fixed file name.
                    image.fileName = "WXWorkShare";
                    image.appPkg = mContext.getPackageName();
                    image.appName = mContext.getResources().getString(R.string.app_name);
                    image.appId = APPID;
                    image.agentId = AGENTID;
                    iwwapi.sendMessage(image);
                }

            }
        }).start();
    }
}
