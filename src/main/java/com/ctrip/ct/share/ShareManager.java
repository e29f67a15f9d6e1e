/*
 * Shares a ShareModel to external targets, either through the ShareView picker (doCommonShare,
 * doCustomShare) or straight to one target (doOneShare). Every path goes through startToShare. It
 * checks input, storage permission and target availability, then stores the type, model and result
 * listener in fields. Finally it hands mHandler to the model and asks the model to format itself
 * for the type. The share runs later, when mHandler receives a download status and calls
 * shareFromShareType, which sets static listener fields on the matching entry activity before
 * launching it, or calls a target API directly. Because the pending share lives in instance
 * fields, a second startToShare that passes its checks before the handler fires replaces the
 * first.
 */
package com.ctrip.ct.share;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.qq.QQApi;
import com.ctrip.ct.share.system.EmailEntryActivity;
import com.ctrip.ct.share.system.QQEntryActivity;
import com.ctrip.ct.share.system.SMSEntryActivity;
import com.ctrip.ct.share.system.WeiboEntryActivity;
import com.ctrip.ct.share.util.ShareUtil;
import com.ctrip.ct.share.wechat.WeChatApi;
import com.ctrip.ct.share.weibo.WeiboApi;
import com.ctrip.ct.share.wxapi.WXBaseEntryActivity;
import com.ctrip.ct.share.wxwork.WXWorkApi;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享功能管理类
 */
public class ShareManager {

    /**
     * Codes compared against Message.arg1 in mHandler: the three DOWNLOAD values trigger the
     * share, and the other two are received and ignored.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_NOT = 3;
    public static final int SHARE_TO_CLIPBOARD = 5;
    public static final int SHARE_TO_WXWORK = 6;

    /**
     * 分享内容监听回调接口
     */
    public interface CTShareDataSourceListener {
        /**
         * 根据分享类型获取分享内容
         */
        ShareModel getShareModel(ShareType typeEnum);
    }

    /**
     * 分享结果回调接口
     */
    public interface CTShareResultListener {
        /**
         * Receives the final outcome. typeEnum is null when startToShare gets no type, and
         * ShareTypeCancel when the picker is cancelled.
         */
        void onShareResultBlock(ShareResult result, ShareType typeEnum, String message);
    }

    /**
     * Pending-share state written by startToShare and read by shareFromShareType and
     * copyToClipboard once the handler fires.
     */
    private ShareType mShareType;
    private ShareModel mShareModel;
    private CTShareResultListener mShareResultListener;
    private CTShareClickListener mShareClickListener;

    private Context mContext;

    public ShareManager(Context context) {
        mContext = context;

        initSDKApi();
    }

    /**
     * The generate calls run in order, and an Exception from one skips the rest. It is only
     * logged, so the constructor does not throw it.
     */
    private void initSDKApi() {
        try {
            WeiboApi.generate(mContext);
            WeChatApi.generate(mContext);
            WXWorkApi.generate(mContext);
            QQApi.generate(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ShareManager", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 内置分享界面回调选择结果
     * @param shareItemButtonSelectedListener 分享回调
     * @param defaultShareModel 默认分享内容
     * @param resultListener 分享结果回调接口
     */
    private void openShareWindow(ShareView.ShareItemButtonSelectedListener shareItemButtonSelectedListener, ShareModel defaultShareModel, final CTShareResultListener resultListener) {
        // With a null context nothing is shown and no listener is called.
        if (mContext != null) {
            ShareView.ShareCancelButtonClickedListener cancelListener = new ShareView.ShareCancelButtonClickedListener() {
                @Override
                public void onCancelButtonClicked() {
                    resultListener.onShareResultBlock(ShareResult.CTShareResultCancel, ShareType.ShareTypeCancel, "收起浮层");
                }
            };

            // ShareView.mDialog is static, so a picker still open from an earlier call is
            // dismissed before a new one is shown.
            if (ShareView.mDialog != null) {
                ShareView.mDialog.dismiss();
            }

            ShareView.showShareView(mContext, defaultShareModel, shareItemButtonSelectedListener, cancelListener);
            // The dismiss listener is attached after showShareView, to whatever dialog that call
            // left in mDialog. It posts a ShareEvent on the default EventBus whenever the picker
            // is dismissed.
            if (ShareView.mDialog != null) {
                ShareView.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new ShareEvent());
                    }
                });
            }
        }
    }

    /**
     * 短信操作
     * @param shareModel 分享的内容模型
     */
    private void sendsms(ShareModel shareModel) {
        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity Context.
        Intent intent = new Intent(mContext, SMSEntryActivity.class);
        intent.putExtra("sms_show_result_toast" , shareModel.isShowResultToast());
        intent.putExtra("sms_share_content", shareModel.getMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 开始分享
     * @param typeString 分享模块
     * @param shareModel 分享对象
     */
    private void startToShare(ShareType typeString, ShareModel shareModel, CTShareResultListener resultListener) {

        Log.d("ShareManager", "startToShare: " + shareModel);

        // A null type or model fails at once, and the listener still receives the possibly null
        // type.
        if (typeString == null || shareModel == null) {
            ShareUtil.showToast(mContext, "内容为空，分享失败");
            resultListener.onShareResultBlock(ShareResult.CTShareResultFail, typeString, "内容为空，分享失败");
            return;
        }

        // Write-storage permission is required for every share type, including copy and SMS. Each
        // early return here ends the share through the result listener as a failure.
        int checkResult = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            ShareUtil.showToast(mContext, "请到设置->应用->权限中打开SD卡读写权限！");
            resultListener.onShareResultBlock(ShareResult.CTShareResultFail, typeString, "请到设置->应用->权限中打开SD卡读写权限！");
            return;
        }

        //判断第三方应用是否存在
        boolean isInstall = isThirdAppInstallWithShareType(typeString);
        // This is the same availability test that shareFromShareType repeats later.
        if (!isInstall) {
            ShareUtil.showToast(mContext, MyContextWrapper.wrap(mContext, Config.CURRENT_LANGUAGE).
                    getResources().getString(R.string.share_sdk_app_not_install));
            resultListener.onShareResultBlock(ShareResult.CTShareResultFail, typeString, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_app_not_install));
            return;
        }

        // The fields are written only after every check passes, so a failed call leaves any
        // earlier pending share in place.
        this.mShareType = typeString;
        this.mShareModel = shareModel;
        this.mShareResultListener = resultListener;

        // startToShare itself shares nothing. mHandler is attached before formatWithShareType
        // runs, and the share proceeds only when mHandler later receives a DOWNLOAD code.
        this.mShareModel.setHandler(mHandler);
        this.mShareModel.formatWithShareType(mContext, mShareType);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs
     * ShareManager, so that thread must have one or construction throws.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                // Success, failure and no-download all continue the same way, so a failed download
                // still shares whatever the model then holds.
                case DOWNLOAD_NOT:
                case DOWNLOAD_SUCCESS:
                case DOWNLOAD_FAIL:
                    shareFromShareType();
                    break;
                case SHARE_TO_CLIPBOARD:
                case SHARE_TO_WXWORK:
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 根据分享类型执行分享
     */
    private void shareFromShareType() {

        // Availability is tested again because the handler message arrives some time after
        // startToShare.
        if (!ShareUtil.isShowShareBtWithShareType(mShareType)) {
            ShareUtil.showToast(mContext, MyContextWrapper.wrap(mContext, Config.CURRENT_LANGUAGE).
                    getResources().getString(R.string.share_sdk_app_not_install));
            mShareResultListener.onShareResultBlock(ShareResult.CTShareResultFail, mShareType, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_app_not_install));
            return;
        }

        switch (mShareType) {

            // The result listener, type and toast flag go into static fields on
            // WXBaseEntryActivity before the API call, and each later share overwrites them.
            case ShareTypeWeixinFriend:
                WXBaseEntryActivity.mShareResultListener = mShareResultListener;
                WXBaseEntryActivity.shareTypeEnum = mShareType;
                WXBaseEntryActivity.isShowResultToast = mShareModel.isShowResultToast();
                WeChatApi.generate(mContext).shareToWeChat(mShareModel);
                break;

            case ShareTypeWeixinCircle:
                WXBaseEntryActivity.mShareResultListener = mShareResultListener;
                WXBaseEntryActivity.shareTypeEnum = mShareType;
                WXBaseEntryActivity.isShowResultToast = mShareModel.isShowResultToast();
                WeChatApi.generate(mContext).shareToTimeLine(mShareModel);
                break;

            // The entry activity's static type and listener are set before the helper method
            // starts it.
            case ShareTypeSinaWeibo:
                WeiboEntryActivity.shareResultListener = mShareResultListener;
                WeiboEntryActivity.shareTypeEnum = mShareType;
                shareToWeibo(mShareModel);
                break;

            case ShareTypeQQ:
                QQEntryActivity.shareTypeEnum = mShareType;
                QQEntryActivity.shareResultListener = mShareResultListener;
                shareToQQ(mShareModel);
                break;

            case ShareTypeEmail:
                EmailEntryActivity.shareTypeEnum = mShareType;
                EmailEntryActivity.shareResultListener = mShareResultListener;
                shareToEmail(mShareModel);
                break;

            case ShareTypeSMS:
                SMSEntryActivity.shareTypeEnum = mShareType;
                SMSEntryActivity.shareResultListener = mShareResultListener;
                sendsms(mShareModel);
                break;

            // The message becomes the clip label and the web page URL the copied text;
            // copyToClipboard reports success itself.
            case ShareTypeCopy:
                copyToClipboard(mShareModel.getMessage(), mShareModel.getWebpageUrl());
                break;
            // Success is reported as soon as shareToWXWork returns, without a result from the
            // target. Execution then continues into default, which does nothing.
            case ShareTypeWXWork:
                WXWorkApi.generate(mContext).shareToWXWork(mShareModel);
                mShareResultListener.onShareResultBlock(ShareResult.CTShareResultSuccess, mShareType, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_success));
            default:
                break;
        }

        // The click listener hears the type after every dispatch, including types matched by no
        // case. It is not called when the availability check above fails.
        if (mShareClickListener != null) {
            mShareClickListener.doClick(mShareType);
        }
    }

    /**
     * Code to share to email
     */
    private void shareToEmail(ShareModel shareModel) {
        // The email entry activity gets the title, message, image URL, page URL and toast flag as
        // extras.
        Intent mailIntent = new Intent(mContext, EmailEntryActivity.class);
        mailIntent.putExtra("email_share_title", shareModel.getTitle());
        mailIntent.putExtra("email_share_content", shareModel.getMessage());
        mailIntent.putExtra("email_share_image_url", shareModel.getImageUrl());
        mailIntent.putExtra("email_share_webpage_url", shareModel.getWebpageUrl());
        mailIntent.putExtra("email_show_result_toast" , shareModel.isShowResultToast());
        mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mailIntent);
    }

    /**
     * Code to send to Tengxun QQ.
     */
    private void shareToQQ(ShareModel shareModel) {
        Intent intent = new Intent(mContext, QQEntryActivity.class);
        intent.putExtra("qq_share_title", shareModel.getTitle());
        intent.putExtra("qq_share_content", shareModel.getMessage());
        intent.putExtra("qq_share_image_url", shareModel.getImageUrl());
        try{
            // The bitmap is added only when it is under 1024 * 512 = 524,288 bytes. A null bitmap
            // throws NullPointerException, which is caught so the intent is still sent without it.
            if(shareModel.getBitMap().getByteCount() < 1024 * 512){
                intent.putExtra("qq_share_image_bitmap", shareModel.getBitMap());
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        intent.putExtra("qq_share_webpage_url", shareModel.getWebpageUrl());
        intent.putExtra("qq_show_result_toast" , shareModel.isShowResultToast());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Code to send to sina weibo.
     */
    private void shareToWeibo(ShareModel shareModel) {
        Intent weiboIntent = new Intent(mContext, WeiboEntryActivity.class);
        weiboIntent.putExtra("weiboo_share_title", shareModel.getTitle());
        weiboIntent.putExtra("weiboo_share_content", shareModel.getMessage());
        weiboIntent.putExtra("weiboo_share_image_url", shareModel.getImageUrl());
        try{
            // Same 524,288-byte limit and null handling as shareToQQ; the keys use the "weiboo_"
            // prefix.
            if(shareModel.getBitMap().getByteCount() < 1024 * 512){
                weiboIntent.putExtra("weiboo_share_image_bitmap", shareModel.getBitMap());
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        weiboIntent.putExtra("weiboo_share_webpage_url", shareModel.getWebpageUrl());
        weiboIntent.putExtra("weiboo_show_result_toast" , shareModel.isShowResultToast());
        weiboIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(weiboIntent);
    }

    /**
     * 判断分享应用是否安装
     * @param typeEnum 分享平台类型
     * @return 是否安装的布尔值
     */
    public boolean isThirdAppInstallWithShareType(ShareType typeEnum) {
        // Public wrapper over ShareUtil.isShowShareBtWithShareType, used by startToShare before
        // any state is stored.
        return ShareUtil.isShowShareBtWithShareType(typeEnum);
    }

    /**
     * 复制分享内容到剪切板
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipboard(String label, String text) {
        // The clip is built from the label and text passed in; the success result is reported
        // through the pending listener.
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, text);
        clipboardManager.setPrimaryClip(clipData);
        ShareUtil.showToast(mContext, MyContextWrapper.getContextWrapper().getString(R.string.share_sdk_copy_success_hint));

        mShareResultListener.onShareResultBlock(ShareResult.CTShareResultSuccess, ShareType.ShareTypeCopy, mContext.getResources().getString(R.string.share_sdk_success));
    }

    /**
     * 通用分享
     */
    public void doCommonShare(final ShareModel shareModel, final CTShareResultListener resultListener) {
        // shareTypes is static on ShareView, so this clears any value left by an earlier
        // three-argument doCustomShare.
        ShareView.shareTypes = 0;
        openShareWindow(new ShareView.ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(ShareType typeEnum) {
                // The same model is used for whichever target is picked.
                startToShare(typeEnum, shareModel, resultListener);
            }
        }, shareModel, resultListener);
    }

    /**
     * 按分享类型提供内容的分享
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener) {
        ShareView.shareTypes = 0;
        // The picker's default model is the one the source gives for ShareTypeOSMore. Each picked
        // target then asks the source again for its own model, and a null answer fails in
        // startToShare.
        ShareModel osShareModel = dataSourceListener.getShareModel(ShareType.ShareTypeOSMore);
        openShareWindow(new ShareView.ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(ShareType typeEnum) {
                startToShare(typeEnum, dataSourceListener.getShareModel(typeEnum), resultListener);

            }
        }, osShareModel, resultListener);
    }

    /**
     * 设置应隐藏的分享
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener, int HidesShare) {
        // HidesShare goes into the static ShareView.shareTypes before the window opens, so it
        // applies to this picker and stays until the next doCommonShare or doCustomShare.
        ShareView.shareTypes = HidesShare;
        ShareModel osShareModel = dataSourceListener.getShareModel(ShareType.ShareTypeOSMore);
        openShareWindow(new ShareView.ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(ShareType typeEnum) {
                startToShare(typeEnum, dataSourceListener.getShareModel(typeEnum), resultListener);

            }
        }, osShareModel, resultListener);
    }

    /**
     * 单独分享某个平台
     */
    public void doOneShare(final ShareModel shareModel, final ShareType shareType, final CTShareResultListener resultListener) {
        // Skips the picker, so no ShareEvent is posted and ShareView.shareTypes is left as it is.
        startToShare(shareType, shareModel, resultListener);
    }



    /**
     * 设置点击分享平台回调
     */
    public void setShareClickListener(CTShareClickListener listener) {
        // One listener per manager; passing null turns the callback off, since shareFromShareType
        // checks for null.
        mShareClickListener = listener;
    }

    /**
     * 点击各平台之后，查对应分享平台
     */
    public interface CTShareClickListener {

        void doClick(ShareType typeEnum);
    }
}
