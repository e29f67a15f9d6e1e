/*
 * Shows a small screenshot thumbnail that slides in from the right and closes itself after seven
 * seconds unless the user taps it. Tapping the thumbnail or the feedback button opens
 * CtripFeedBackActivity with the screenshot path and page details, and the share button shares the
 * full image decoded from the file. While the dialog is created it asks the server for a chat URL,
 * stores it and broadcasts it within the app. setBitmap must be called before the dialog is first
 * shown, because onCreate puts mBitmap into the thumbnail view.
 */
package ct.feedback.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.model.http.extension.HttpUtils;
import com.ctrip.ct.share.ShareManager;
import com.ctrip.ct.share.ShareModel;
import com.ctrip.ct.share.ShareResult;
import com.ctrip.ct.share.ShareType;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import ct.feedback.business.activity.CtripFeedBackActivity;
import ct.feedback.model.EnableIMResponse;
import ct.feedback.model.PageModel;
import ct.feedback.util.DeviceInfoUtil;

import ctrip.android.basebusiness.ui.anim.CtripSharkAnimation;
import ctrip.foundation.util.BitmapUtil;

import java.io.File;

public class CtripScreenShotDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Holds the resized thumbnail only; it is recycled and cleared in onDismiss.
     */
    private Bitmap mBitmap;

    private String mFilePath;

    private ImageView mImageView;
    private ImageView mShotBgTail;
    private LinearLayout mTvFeedBack;
    private LinearLayout mTvShare;

    private Context mContext;
    /**
     * mActContext is the original context, used to start activities and sharing; mContext is
     * wrapped with the current language and used for the broadcast.
     */
    private Context mActContext;
    private PageModel mPageModel;
    /**
     * Starts empty and is filled when the EnableIM request succeeds; a tap before that passes an
     * empty chatUrl to the feedback screen.
     */
    private String mChatUrl = "";

    /**
     * Cleared when the file is handed to the feedback screen or is already gone, so onDismiss does
     * not call deleteImage in those cases.
     */
    private boolean mNeedDeleteFile = true;

    /**
     * Total time and interval are both 7000 ms, so onFinish is the only callback that matters; it
     * runs seven seconds after onShow unless a click cancels it first.
     */
    CountDownTimer dismissTimer = new CountDownTimer(7000, 7000) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            try {
                // Exceptions are swallowed so that a dialog whose window is already gone does not
                // crash on this late dismiss.
                dismiss();
            } catch (Exception e) {

            }
        }
    };

    public CtripScreenShotDialog(Context context, String filePath, PageModel pageModel) {
        super(context, R.style.screen_shot_dialog);
        mActContext = context;
        mContext = MyContextWrapper.wrap(context, Config.CURRENT_LANGUAGE);
        mFilePath = filePath;
        mPageModel = pageModel;
    }

    private boolean checkFileExist() {
        if (!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            if (file != null && file.exists()) {
                return true;
            }
        }
        return false;
    }

    private void deleteImage(Context ctx, String imagePath) {
    }

    /**
     * Decodes the full-size file each time it is called, so sharing uses the original screenshot
     * rather than the small thumbnail.
     */
    private synchronized Bitmap getBitmap() {
        return BitmapFactory.decodeFile(mFilePath);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Any click stops the auto-dismiss timer before the dialog decides what to do.
            dismissTimer.cancel();
            int id = v.getId();
            // If the screenshot file has disappeared, the dialog just closes without trying to
            // delete it.
            if (!checkFileExist()) {
                mNeedDeleteFile = false;
                dismiss();
                return;
            }
            if (id == R.id.tv_feedback
                    || id == R.id.iv_thumbnail) {
                Intent intent = new Intent(getContext(),
                        CtripFeedBackActivity.class);
                intent.putExtra("filePath", mFilePath);
                intent.putExtra("pageId", mPageModel.getPageID());
                intent.putExtra("chatUrl", mChatUrl);
                intent.putExtra("token", mPageModel.getToken());
                intent.putExtra("sToken", mPageModel.getSToken());
                mActContext.startActivity(intent);
                if (mActContext instanceof Activity) {
                    ((Activity) mActContext).overridePendingTransition(R.anim.common_push_up_in, 0);
                }
                // The feedback activity now owns the file, so it must not be deleted when the
                // dialog closes.
                mNeedDeleteFile = false;
                dismiss();
            } else if (id == R.id.tv_share) {
                ShareManager shareManager = new ShareManager(mActContext);
                shareManager.doCustomShare(new ShareManager.CTShareDataSourceListener() {

                    @Override
                    public ShareModel getShareModel(ShareType shareType) {
                        return new ShareModel("", "", "", getBitmap());
                    }
                }, new ShareManager.CTShareResultListener() {

                    @Override
                    public void onShareResultBlock(ShareResult shareResult, ShareType shareType, String errmsg) {

                    }
                }, 75);

                // Sharing leaves mNeedDeleteFile set, so onDismiss still passes the file to
                // deleteImage.
                dismiss();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_shot_dialog);
        mShotBgTail = (ImageView) findViewById(R.id.shot_bg_tail);
        mImageView = (ImageView) findViewById(R.id.iv_thumbnail);
        mTvFeedBack = (LinearLayout) findViewById(R.id.tv_feedback);
        mTvShare = (LinearLayout) findViewById(R.id.tv_share);
        // The share button is hidden unless the app's package name is one of the two listed.
        if(!CorpContextHolder.getApplication().getPackageName().equals("com.ctrip.ct") && !CorpContextHolder.getApplication().getPackageName().equals("com.ctrip.ct.huaruntrip")){
            mTvShare.setVisibility(View.GONE);
        }
        mTvFeedBack.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mImageView.setImageBitmap(mBitmap);
        getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        setOnShowListener(this);
        setOnDismissListener(this);
        HttpParams params = new HttpParams();
        params.put("PageID", mPageModel.getPageID());
        params.put("URL", mPageModel.getPageUrl());
        params.put("token", mPageModel.getToken());
        params.put("sToken", mPageModel.getSToken());
        // Sent with retryCount(0), so only one attempt is made to fetch the chat URL.
        OkGo.<String>post(HttpUtils.apiToAbsLocationWithoutDir("AppSwitch/Feedback/EnableIM"))
                .params(params)
                .retryCount(0)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            CorpLog.d("EnableIM", response.body());
                            // A missing response object shows up as a NullPointerException below
                            // and is caught, leaving mChatUrl unchanged and sending no broadcast.
                            NetworkResponse<EnableIMResponse> networkResponse = JsonUtils.fromJson(response.body(), new TypeToken<NetworkResponse<EnableIMResponse>>() {
                            });
                            EnableIMResponse enableIMResponse = networkResponse.getResponse();
                            mChatUrl = enableIMResponse.getIMURL();
                            Intent intent = new Intent();
                            intent.setAction(FeedbackBroadcastReceiverHelper.feedbackAcction);
                            intent.putExtra("chatUrl", mChatUrl);
                            // FeedbackBroadcastReceiverHelper registers with the context, so the
                            // broadcast goes through the context (to this app only).
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The thumbnail bitmap is released as soon as the dialog closes.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mNeedDeleteFile) {
            deleteImage(mContext, mFilePath);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        dismissTimer.start();
        // Slides the tail view in from 120 pixels to the right over 500 ms; fillAfter keeps it at
        // the end position.
        TranslateAnimation shotAnimation = new TranslateAnimation(120.0F, 0, 0, 0);
        shotAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shotAnimation.setDuration(500);
        shotAnimation.setFillAfter(true);
        shotAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Once the slide finishes, the tail view starts a 500 ms rotating animation of 10
            // degrees.
            @Override
            public void onAnimationEnd(Animation animation) {
                CtripSharkAnimation rotateAnimation = new CtripSharkAnimation(mShotBgTail, 500, 0);
                rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                rotateAnimation.setRotateDegree(10);
                mShotBgTail.startAnimation(rotateAnimation);
            }
        });
        mShotBgTail.startAnimation(shotAnimation);
    }

    /**
     * Scales the given bitmap to 80 by 126 dp in pixels and then recycles the source, so callers
     * must not use the bitmap they passed in afterwards.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        mBitmap = BitmapUtil.resizeBitmap(bitmap, DeviceInfoUtil.getPixelFromDip(80), DeviceInfoUtil.getPixelFromDip(126));
        bitmap.recycle();
    }
}
