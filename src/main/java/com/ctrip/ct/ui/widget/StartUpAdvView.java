/*
 * Shows a full-screen startup advert on top of a host ViewGroup. Construction immediately asks
 * AdvertisementPresenter for an advert and also preloads the next one. When the callback delivers
 * an item whose cached image decodes, a layout is inflated into the host and the image is
 * displayed. A countdown timer then rewrites the skip label every second and removes the layout
 * when it ends. Tapping the image with an accepted jump URL removes the layout and passes the URL
 * and a navigation bar model to the JumpAdvListener, while tapping the label only removes it;
 * hide() always cancels the timer and recycles the bitmap.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.leoma.model.NavigationBarItem;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.ctrip.ct.model.dto.AdvInfoItem;
import com.ctrip.ct.ui.presenter.AdvertisementPresenter;
import com.ctrip.ct.util.AppUtils;

public class StartUpAdvView extends RelativeLayout implements View.OnClickListener {

    public interface JumpAdvListener {
        void onJump(String url, NavigationBarModel model);
    }

    private static final String TAG = "StartUpAdvView";

    private Context mContext;
    private ImageView imageView;
    private Bitmap bitmap;
    private View rootView;
    private ViewGroup superView;
    private TextView jump;
    private JumpAdvListener listener;
    private AdvertisementPresenter presenter;
    private NavigationBarModel navigationBarModel;
    private String jumpUrl;
    private CountDownTimer timer;

    /**
     * The advert request starts inside the constructor, so superView and listener must already be
     * usable; any exception thrown while setting up the presenter is only logged.
     */
    public StartUpAdvView(Context context, ViewGroup superView, JumpAdvListener listener) {
        super(context);
        this.mContext = context;
        this.superView = superView;
        this.listener = listener;
        processAdv();
    }

    /**
     * Timer and bitmap are nulled after release, so a repeated call skips them; the host loses
     * only the layout added by initView.
     */
    public void hide() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        bitmapRecycle();
        superView.removeView(rootView);
    }

    /**
     * showTime is in seconds; for example 3 gives a 3000 ms timer that ticks every 1000 ms. This
     * method also inflates the views, so the view fields are null until it has run.
     */
    public void show(int showTime) {
        initView();
        updateShowTime(showTime);
        timer = new CountDownTimer(showTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 2400 ms gives (2400 + 999) / 1000
                // = 3, so the label counts 3, 2, 1 rather than 2, 1, 0.
                updateShowTime((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                hide();
            }
        };
        timer.start();
    }

    private void bitmapRecycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Returns the largest power of two for which both halved dimensions, divided by it, still
     * exceed the requested size. For example, a 4320x7680 image on a 1080x1920 screen halves to
     * 2160x3840; dividing by 1 stays above both limits, so the sample size doubles to 2, and 1080
     * is not above 1080, so the result is 2.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The image file is named after the item's md5 inside the disk cache directory. It is decoded
     * twice: first only for its size, then subsampled to roughly screen size to limit memory.
     */
    private void decodeImage(AdvInfoItem item) {
        String imagePath = IOUtils.getDiskCacheDir() + "/" + item.getMd5();
        if (bitmap != null) {
            bitmapRecycle();
        }

        // Uses the full screen size in pixels as the target size for subsampling.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int reqWidth = metrics.widthPixels;
        int reqHeight = metrics.heightPixels;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
        // filled for calculateInSampleSize.
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Stays null if the file is missing or cannot be decoded, and hasValidImage relies on
        // that.
        bitmap = BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * The check has a side effect: the decoded bitmap is left in the field for showImage to use.
     */
    private boolean hasValidImage(AdvInfoItem item) {
        decodeImage(item);
        if (bitmap != null) {
            return true;
        } else {
            return false;
        }
    }

    private void initView() {
        // A new copy is inflated and added to the host on every call.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_advertisement_view, null);
        imageView = (ImageView) rootView.findViewById(R.id.adv_img_view);
        jump = (TextView) rootView.findViewById(R.id.adv_jump);
        superView.addView(rootView);
        imageView.setOnClickListener(this);
        jump.setOnClickListener(this);

    }

    private void processAdv() {
        try {
            presenter = new AdvertisementPresenter(new AdvertisementPresenter.showAdvListener() {
                @Override
                public void onShowAdv(AdvInfoItem item) {
                    // show() must come before showImage(), because show() inflates the views that
                    // showImage() writes to. If no image decodes, nothing is shown.
                    if (hasValidImage(item)) {
                        show(item.getShowTime());
                        showImage();
                        jumpUrl = item.getJumpUrl();
                        navigationBarModel = new NavigationBarModel();
                        navigationBarModel.setPreTitle(item.getAdvBackTitle());
                        navigationBarModel.setTitle(item.getAdvTitle());
                        NavigationBarItem navigationBarItem = new NavigationBarItem();
                        navigationBarItem.setType(1);
                        navigationBarModel.setRight(new NavigationBarItem[] {
                            navigationBarItem
                        });
                        presenter.updateAdvInfo(item);
                    }
                }
            });
            presenter.showAdv();
            // The advert list (and its images) for the next start.
            AdvertisementPresenter.loadAdv(AdvertisementPresenter.SAME_ACCOUNT);
        } catch (Exception e) {
            CorpLog.e(TAG, e.toString());
        }
    }

    private void showImage() {
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void updateShowTime(int time) {
        // The skip label's string resource is formatted with the remaining seconds.
        String jumpString = mContext.getResources().getString(R.string.adv_jump, time);
        jump.setText(jumpString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adv_img_view:
                // An image tap with an empty jump URL does nothing. Only URLs accepted by
                // isHttpsReq or isValid lead anywhere, and the advert is hidden before the
                // listener is told.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    if (AppUtils.isHttpsReq(jumpUrl) || AppUtils.isValid(mContext, jumpUrl)) {
                        hide();
                        listener.onJump(jumpUrl, navigationBarModel);
                    } else {
                        CorpLog.i(TAG, "Invalid advertisement jump url!");
                    }
                }
                break;

            case R.id.adv_jump:
                hide();
                break;
        }
    }
}
