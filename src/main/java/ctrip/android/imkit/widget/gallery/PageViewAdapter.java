/*
 * Supplies a ViewPager with one zoomable PhotoView page per ImageItem. Each page loads the small
 * image and then the large one, or only the large one behind a spinner. Tapping a page logs an
 * exit event, animates the image back toward its thumbnail from galleryOption, tells the listener,
 * and hides the whole gallery view. A long press, once the large bitmap has loaded, offers to save
 * a photo. The caller must keep mPosition in step with the shown page through setmPosition,
 * because tap logging, the thumbnail choice and saving read it rather than the page's own
 * position.
 */
package ctrip.android.imkit.widget.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.ctrip.android.asyncimageloader.core.assist.FailReason;

import ctrip.android.imkit.R;
import ctrip.android.imkit.dependent.ChatImageManager;
import ctrip.android.imkit.imageload.DrawableLoadListener;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PageViewAdapter extends PagerAdapter {
    /**
     * Public and replaced wholesale by setData; every position lookup indexes into it.
     */
    public List<ImageItem> arrayList;
    private LayoutInflater inflater;
    /**
     * The gallery container that the tap animation fades and finally hides with GONE.
     */
    private View viewPage;
    private Activity activity;
    /**
     * Index of the page the caller says is showing; read by the tap and save handlers.
     */
    private int mPosition;
    private View mCurrentView;
    /**
     * Offset added to pager positions in loop mode; it accumulates through setIsAddPosition.
     */
    private int isAddPosition;
    private boolean isInfiniteLoop = false;
    private ActionSheet mActionSheet;
    private GalleryView.GalleryGoneListener listener;
    private GalleryView.GalleryOption galleryOption;

    public PageViewAdapter(Activity activity, List<ImageItem> arrayList, View
            viewPage) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.arrayList = arrayList;
        this.viewPage = viewPage;
    }

    public PageViewAdapter(Activity activity, List<ImageItem> arrayList, View
            viewPage, GalleryView.GalleryOption option, GalleryView.GalleryGoneListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.arrayList = arrayList;
        this.viewPage = viewPage;
        this.listener = listener;
        this.galleryOption = option;
    }

    /**
     * Maps a pager position to a list index. In loop mode, with 5 items, an offset of 3 and
     * position 4, it gives (3+4)%5 = 2. That branch needs a non-empty list, or the modulo divides
     * by zero.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? (isAddPosition + position) % arrayList.size()
                : position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    /**
     * Builds the exit animation but does not set its duration; the tap handler sets 300 ms. With a
     * thumbnail rectangle, it moves the page centre onto the thumbnail centre. For example, a page
     * at x 0 and 1080 wide has centre 540, and a thumbnail at leftX 100 and 200 wide has centre
     * 200, so translationX ends at -340 while the scale goes to 0 and the alpha fades.
     */
    public AnimatorSet getAnimatorSet(ThumbImgPosition positionObj, View view) {
        AnimatorSet
                animatiorSet = new AnimatorSet();
        Point initPoint = new Point();
        Point finalPoint = new Point();
        if (positionObj != null) {
            if ((float) positionObj.widght / view.getWidth() < (float)
                    positionObj
                            .height / view.getHeight()) {

            }
            initPoint.set((int) (view.getX() + view.getWidth() / 2),
                    (int) (view.getY() + view.getHeight() / 2));
            finalPoint.set(positionObj.leftX + positionObj.widght / 2,
                    positionObj.leftY + positionObj.height / 2);
            //缩略图完全在屏幕左侧或上方之外时，只做缩小淡出
            if (positionObj.leftX <= 0 && (positionObj.leftX + positionObj
                    .widght <= 0) || positionObj.leftY <= 0 && (positionObj
                    .leftY + positionObj.height <= 0)) {
                animatiorSet.play(ObjectAnimator.ofFloat(view, View.SCALE_X,
                        1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view,
                        View.SCALE_Y, 1.0f, 0.3f)).with(ObjectAnimator
                        .ofFloat(view, "alpha", 1.0f, 0.0f));
            } else {
                animatiorSet.play(ObjectAnimator.ofFloat(view,
                        "translationX", finalPoint.x - initPoint.x)).with
                        (ObjectAnimator.ofFloat(view, "translationY",
                                finalPoint.y - initPoint.y)).with(ObjectAnimator
                        .ofFloat(view, View.SCALE_X, 1.0f, 0.0f)).with(ObjectAnimator
                        .ofFloat(view, View.SCALE_Y, 1.0f, 0.0f)).with
                        (ObjectAnimator.ofFloat(view, "alpha", 1.0f,
                                0.0f));
            }
        } else {
            animatiorSet.play(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f,
                    0.3f)).with(ObjectAnimator.ofFloat(view, View.SCALE_Y,
                    1.0f, 0.3f)).with(ObjectAnimator
                    .ofFloat(view, "alpha", 1.0f, 0.0f));
        }
        return animatiorSet;
    }

    @Override
    public int getCount() {
        // In loop mode it reports Integer.MAX_VALUE pages so the user can keep swiping, and
        // getPosition wraps them back onto the list.
        return isInfiniteLoop ? Integer.MAX_VALUE : arrayList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so setData takes effect even for pages already shown.
        return POSITION_NONE;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Inflated without attaching; the view is added to the container explicitly at the end of
        // this method.
        View itemView = inflater.inflate(R.layout
                .imkit_item_pager_image_pure, container, false);
        final PhotoView imageView = (PhotoView) itemView
                .findViewById(R.id.page_image);
        imageView.setBackgroundColor(Color.parseColor("#00000000"));
        imageView.setOnViewTapListener(new PhotoViewAttacher
                .OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                HashMap<String, Object> extension = new HashMap<>();

                if (null != galleryOption){
                    extension.put("BU",galleryOption.buName);
                }
                // Logged as one-based, so the first page reports 1.
                extension.put("slidepages", mPosition + 1);
                CtripActionLogUtil.logCode("c_saleflight_exit", extension);

                AnimatorSet animatiorSet = new AnimatorSet();
                if (null != galleryOption && null != galleryOption.positionList) {
                    // An mPosition beyond the thumbnail list is reset to 0 in the field itself, so
                    // later reads also see 0.
                    if (mPosition >= galleryOption.positionList.size()) {
                        mPosition = 0;
                    }
                    ThumbImgPosition thumbImgPosition = galleryOption
                            .positionList.get(mPosition);
                    // Transparent backgrounds let the shrinking image show what lies behind the
                    // gallery instead of the black backdrop.
                    view.setBackgroundColor(Color.parseColor("#00ffffff"));
                    viewPage.setBackgroundColor(Color.parseColor("#00ffffff"));
                    animatiorSet = getAnimatorSet(thumbImgPosition, view);
                } else {
                    animatiorSet.play(ObjectAnimator.ofFloat(view, View.X, 1.0f,
                            0.3f)).with(ObjectAnimator.ofFloat(view, View
                            .Y, 1.0f, 0.3f)).with(ObjectAnimator.ofFloat(view,
                            "scaleX", 1.0f, 0.3f)).with(ObjectAnimator.ofFloat
                            (view, "scaleY", 1.0f, 0.3f)).with
                            (ObjectAnimator.ofFloat(viewPage, "alpha", 1.0f,
                                    0.0f));
                }
                animatiorSet.setDuration(300);
                animatiorSet.setInterpolator(new DecelerateInterpolator());
                // The listener is told when the animation starts, not after the gallery is hidden.
                if (null != listener) {
                    listener.onGalleryGone();
                }
                // End and cancel both hide the gallery and restore its black background and full
                // alpha, so the next time it is shown it starts opaque.
                animatiorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        viewPage.setVisibility(View.GONE);
                        viewPage.setBackgroundColor(Color.parseColor("#000000"));
                        viewPage.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewPage.setVisibility(View.GONE);
                        viewPage.setBackgroundColor(Color.parseColor("#000000"));
                        viewPage.setAlpha(1.0f);
                    }
                });
                animatiorSet.start();
            }
        });
        imageView.setMinimumScale(1.0f);
        final ProgressBar spinner = (ProgressBar) itemView.findViewById(R.id
                .page_loading);
        ImageItem imageItem = arrayList.get(getPosition(position));
        LogUtil.d("gallery_log", "position = " + getPosition(position) + ", " +
                "url = " + imageItem.largeUrl);
        // With a small URL, both loads target the same PhotoView, so the small image fills the
        // page until the large one replaces it. The spinner is only used in the else branch.
        if (!TextUtils.isEmpty(imageItem.smallUrl)) {
            IMImageLoaderUtil.displayCommonImg(imageItem
                            .smallUrl,
                    imageView, new DrawableLoadListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
            IMImageLoaderUtil.displayCommonImg(imageItem.largeUrl, imageView, new
                    DrawableLoadListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                            // The long-press menu is attached only after the large bitmap has
                            // arrived, so pressing before then does nothing.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setOnLongClickListener(imageView, bitmap);
                                }
                            }, 500);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        } else {
            // Without a small URL, the spinner covers the load and is hidden on every outcome:
            // failure, completion or cancellation.
            IMImageLoaderUtil.displayCommonImg(imageItem.largeUrl, imageView, new
                    DrawableLoadListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            spinner.setVisibility(View.GONE);
                            setOnLongClickListener(imageView, bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            spinner.setVisibility(View.GONE);
                        }
                    });
        }
        // Returning the view itself as the key is what isViewFromObject and destroyItem rely on.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so the pager saves no adapter state and restoreState has nothing to
        // restore.
        return null;
    }

    /**
     * Swaps the backing list; because getItemPosition returns POSITION_NONE, every visible page is
     * recreated from the new list.
     */
    public void setData(ArrayList<ImageItem> photos) {
        this.arrayList = photos;
        notifyDataSetChanged();
    }

    /**
     * Adds to the existing offset instead of replacing it, so calls with 2 and then 3 leave an
     * offset of 5.
     */
    public void setIsAddPosition(int add) {
        isAddPosition += add;
    }

    /**
     * Installs a long-press handler tied to one page's bitmap. A null bitmap returns false,
     * leaving the press unconsumed.
     */
    public void setOnLongClickListener(final PhotoView photoView, final Bitmap bitmap) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                long startTime = System.currentTimeMillis();
                if (null == bitmap) {
                    return false;
                }
                long endTime = System.currentTimeMillis();
                LogUtil.d("pageViewAdapter", "qr cost time = " + (endTime -
                        startTime));
                // A new sheet is built only while mPosition indexes the list. Otherwise any sheet
                // from an earlier press is shown again.
                if (mPosition < arrayList.size()) {
                    mActionSheet = new ActionSheet(activity);
                    mActionSheet.addMenuItem("保存图片");
                    mActionSheet.setCancelable(true);
                    mActionSheet.setCanceledOnTouchOutside(true);
                    mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
                        @Override
                        public void onItemSelected(int itemIndex, String itemTitle) {
                            switch (itemIndex) {
                                case 0:
                                    mActionSheet.dismiss();
                                    // Saves the item at mPosition, not necessarily the item this
                                    // page was built from, so mPosition must match the visible
                                    // page.
                                    ChatImageManager.savePhotoAction(activity, arrayList.get
                                            (mPosition));

                                    HashMap<String, Object> extension = new HashMap<>();
                                    if (null != galleryOption && !TextUtils.isEmpty(galleryOption.buName)) {
                                        extension.put("BU", galleryOption.buName);
                                    }
                                    CtripActionLogUtil.logCode("c_image_view_download", extension);
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                if (mActionSheet != null) {
                    mActionSheet.show();
                }
                return true;
            }
        });
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object
            object) {
        super.setPrimaryItem(container, position, object);
        // Records the page the pager now treats as current; getPrimaryItem returns it.
        mCurrentView = (View) object;
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }
}
