/*
 * Shows a full-screen, swipeable gallery of ImageItem pages in a ViewPagerFixed fed by a
 * PageViewAdapter, with a page counter, title, scrollable description with a fade shadow, and an
 * optional bottom bar over it. Both initData overloads fill mImageList, attach a fresh adapter and
 * one page-change listener, and animate the pager or its container from a thumbnail's on-screen
 * rectangle to the full container. Page selection updates the overlay text and, when a
 * GroupChangeListener is set, reports group changes; returnLeftData and returnRightData grow the
 * same list in place. finishPageView shrinks back toward a recorded thumbnail position, and
 * setViewPagerInVisiable reports the closing page. The constructor must run initView before any
 * other call, and setOnLoadMoreListener must be called before initData for group mode to apply to
 * the first page.
 */
package ctrip.android.imkit.widget.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The context passed to the constructors is cast to Activity in initData and openAnimationSet, so
 * it must be an Activity or those calls throw ClassCastException.
 */
public class GalleryView extends RelativeLayout {

    private ViewPagerFixed mViewPager;
    private ImageView mImageAlbumBtn;
    private TextView mPageNumText;
    private TextView mTitle;
    private TextView mContent;
    private View mContentShadow;
    private RelativeLayout mContainer;
    private Context mContext;
    /**
     * The list that backs the pages; returnLeftData and returnRightData add to it in place and
     * then call notifyDataSetChanged on mAdapter.
     */
    private List<ImageItem> mImageList;
    /**
     * When non-null, this switches the counter to group-relative numbers taken from each item,
     * shows the page number instead of the album button, and receives group-change and close
     * callbacks.
     */
    private GroupChangeListener mLoadMoreListener;
    /**
     * Only ever reset to 0 after returnLeftData or returnRightData has added items.
     */
    private int mPostDataState;
    private PageViewAdapter mAdapter;
    /**
     * Index in mImageList of the selected page; returnLeftData uses it to shift the selection, and
     * the close callback reads the item at it.
     */
    private int mNowPage;
    private String buName;
    /**
     * Thumbnail rectangles keyed by page index; finishPageView looks up mPosition here to pick the
     * close target.
     */
    private HashMap<Integer, ThumbImgPosition> mPositionList;
    private int mPosition;
    private FrameLayout mGalleryBottomBar;
    /**
     * Tracks the gallery's logical open state, which differs from isViewPagerVisiable: during the
     * close animation the pager is still VISIBLE but this flag is already false.
     */
    private boolean mIsViewPagerVisiable = false;

    /**
     * Set after layout when the description has more than 6 lines; setContentShadowVisible and
     * showDescription reuse it so the shadow comes back correctly after being hidden.
     */
    private boolean isShowContentShadow = false;
    /**
     * Full text height including padding, compared on touch with visible height plus scroll to
     * detect the bottom of the description.
     */
    private int realContentTextHeight = 0;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is attached to this view before initView, because initView looks up children
        // that exist only after inflation.
        LayoutInflater.from(context).inflate(R.layout.imkit_img_scale_components_new, this, true);
        initView();
    }

    public GalleryView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.imkit_img_scale_components_new, this, true);
        initView();
    }

    /**
     * Logs a view event with a 1-based page number (position 0 logs 1), then rebuilds the adapter
     * and listeners; the adapter's gone callback hides the overlays and fires the close callback
     * without touching pager visibility.
     */
    public void initData(final GalleryOption option) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BU", option.buName);
        map.put("slidepages", option.position + 1);
        CtripActionLogUtil.logCode("c_image_view", map);
        buName = option.buName;
        mPosition = option.position;
        mPositionList = option.positionList;
        // Set before the animation starts, so isViewPagerVisiableNew reports true during the
        // opening animation.
        mIsViewPagerVisiable = true;

        mViewPager.setVisibility(VISIBLE);
        mImageList = option.arrayList;
        mAdapter = new PageViewAdapter((Activity) mContext, mImageList, mViewPager, option, new GalleryGoneListener() {
            @Override
            public void onGalleryGone() {
                setAllViewsGone();
                setViewPagerInVisiable();
            }
        });
        mViewPager.setAdapter(mAdapter);
        // The initial page is selected before the new listener is added, so no slide event is
        // logged and the text for it is set explicitly near the end of this method.
        mViewPager.setCurrentItem(option.position);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Drops listeners from earlier initData calls so that opening the gallery again does not
        // stack duplicate handlers.
        mViewPager.clearOnPageChangeListeners();
        if (mAdapter != null) {
            mAdapter.setmPosition(option.position);
            mNowPage = option.position;
        }
        // A pivot of (0,0) makes scaling start at the top-left corner, which matches animating X
        // and Y to the top-left of the target bounds.
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);
        mViewPager.setOffscreenPageLimit(1);
        // The opening animation moves mContainer, not the pager; the overlays appear on end or
        // cancel only when option.listener is set, and otherwise stay hidden.
        openAnimationSet(option, mContainer, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
                if (option.listener != null) {
                    setAllViewsVisible();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
                if (option.listener != null) {
                    setAllViewsVisible();
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("BU", option.buName);
                CtripActionLogUtil.logCode("c_image_view_slide", map);
                if (mAdapter != null) {
                    mAdapter.setmPosition(position);
                }
                mNowPage = position;
                if (mLoadMoreListener == null) {
                    // Without a group listener the counter is global: position 2 of 5 pages gives
                    // setPageNum(2, 5), which displays "3/5".
                    setViewText(mNowPage, mAdapter.getCount(), mImageList.get(position).name, mImageList.get(position).description);
                } else {
                    // In group mode the counter shows the item's place within its own group
                    // instead of its index in the whole list.
                    setViewText(mImageList.get(position).itemIdInGroup, mImageList.get(position).groupCount, mImageList.get(position).name, mImageList.get(position).description);
                }
                if (mLoadMoreListener != null) {
                    // The last item's groupId tells the listener which group was loaded last, so
                    // it can decide whether to fetch more.
                    mLoadMoreListener.onScrollToNextGroup(position, mImageList.get(position), mImageList.get(mImageList.size()
                            - 1).groupId);
                }
                mPosition = position;
            }
        });

        mViewPager.setCurrentItem(option.position);

        // Logs BU only when it is non-empty; option.listener must be non-null here, because the
        // click calls it directly.
        mImageAlbumBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                if (!StringUtil.emptyOrNull(option.buName))
                    map.put("BU", option.buName);

                CtripActionLogUtil.logCode("c_image_view_photo", map);
                option.listener.onCalleryClick();
            }
        });
        // Repeats the page-selected text logic for the starting page, since onPageSelected is not
        // dispatched for it.
        if (mLoadMoreListener == null) {
            setViewText(mNowPage, mAdapter.getCount(), mImageList.get(option.position).name, mImageList.get(option.position).description);
        } else {
            setViewText(mImageList.get(option.position).itemIdInGroup, mImageList.get(option.position).groupCount, mImageList.get(option.position).name, mImageList.get(option.position).description);
        }
        if (mLoadMoreListener != null) {
            // mPosition still equals option.position here, so the listener is told about the
            // starting page and item.
            mLoadMoreListener.onScrollToNextGroup(mPosition, mImageList.get(mNowPage), mImageList.get(mImageList.size() - 1).groupId);
        }
    }


    /**
     * Older entry point: it uses a fixed "im" BU and no gone callback, animates the pager itself
     * rather than mContainer, and always uses the global page counter. It does not update mNowPage
     * or mPosition, so those keep values from any earlier call.
     */
    public void initData(View thumbView, List<ImageItem> arrayList, int position) {
        mIsViewPagerVisiable = true;


        mViewPager.setVisibility(VISIBLE);
        mImageList = arrayList;
        GalleryOption option = new GalleryOption();
        option.needHideShareBtn = true;
        option.buName = "im";
        mAdapter = new PageViewAdapter((Activity) mContext, mImageList, mViewPager, option, null);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.clearOnPageChangeListeners();
        if (mAdapter != null) {
            mAdapter.setmPosition(position);
        }
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        // Both rectangles are made relative to the Activity's container origin by subtracting its
        // global offset, so they share one coordinate space.
        thumbView.getGlobalVisibleRect(startBounds);
        final View container = ((Activity) mContext).findViewById(R.id.container);
        container.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Widens the start rectangle to the final aspect ratio. Example: final 1080x1920 (0.5625)
        // and thumb 200x200 (1.0) take the else branch: startScale = 200/1080 ≈ 0.185, startHeight
        // ≈ 356, deltaHeight ≈ 78, so top and bottom each grow by about 78; compound assignment
        // truncates the float to int.
        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);
        mViewPager.setOffscreenPageLimit(1);
        // X, Y, scale and alpha run together for 300 ms, so the pager grows from the thumbnail
        // rectangle to full size while fading in.
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(mViewPager, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mViewPager, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mViewPager, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mViewPager, View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mViewPager, "alpha", 0f, 1f));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
            }
        });
        set.start();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setViewText(position, mAdapter.getCount(), mImageList.get(position).name, mImageList.get(position).description);
                if (mAdapter != null) {
                    mAdapter.setmPosition(position);
                }
            }
        });
        mViewPager.setCurrentItem(position);
        // Returning false leaves long presses unconsumed, so they are passed on to other handlers.
        mViewPager.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Takes effect for the initial text only if called before initData, because initData decides
     * between counter modes as it runs.
     */
    public void setOnLoadMoreListener(GroupChangeListener mLoadMoreListener) {
        this.mLoadMoreListener = mLoadMoreListener;
    }

    public boolean isViewPagerVisiable() {
        // Reads the actual pager visibility, which stays VISIBLE until a close animation ends.
        return (mViewPager != null && mViewPager.getVisibility() == View.VISIBLE);
    }

    public boolean isViewPagerVisiableNew() {
        return mIsViewPagerVisiable;
    }

    public void setAllViewsVisible() {
        // The page number and the album button are alternatives: group mode shows the number,
        // plain mode shows the album button.
        if (mLoadMoreListener != null) {
            mPageNumText.setVisibility(VISIBLE);
        } else {
            mImageAlbumBtn.setVisibility(VISIBLE);
        }
        mTitle.setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        // The shadow follows the stored flag instead of becoming visible unconditionally, so short
        // descriptions stay without a shadow.
        setContentShadowVisible();
        mGalleryBottomBar.setVisibility(VISIBLE);
    }

    public void setAllViewsGone() {
        mImageAlbumBtn.setVisibility(GONE);
        mPageNumText.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        mContent.setVisibility(GONE);
        mContentShadow.setVisibility(GONE);
        mGalleryBottomBar.setVisibility(GONE);
    }

    public void addBottomBar(View bottomBar) {
        if (bottomBar != null) {
            // Replaces any earlier bar; a null argument leaves the current bar in place.
            mGalleryBottomBar.removeAllViewsInLayout();
            mGalleryBottomBar.addView(bottomBar);
            requestLayout();
            invalidate();
        }
    }

    // 不带动画

    public void finishPageViewWithNoAnim() {
        // Hides the overlays and pager at once and still sends the close callback to the group
        // listener.
        setAllViewsGone();
        mViewPager.setVisibility(View.GONE);
        setViewPagerInVisiable();
    }

    /**
     * 销毁组件的时候执行的动画
     */
    public void finishPageView() {
        // Logs the exit with the 1-based index of the last selected page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("BU", buName);
        map.put("slidepages", mPosition + 1);
        CtripActionLogUtil.logCode("c_saleflight_exit", map);
        AnimatorSet set = new AnimatorSet();
        // Fallback shrink: with pivot (0,0), a 1080-wide pager moves to x=360 and scales to 0.3
        // (324 px), so it ends at 360–684, close to the centre; the Y axis works the same way.
        if (mPositionList == null || mViewPager.getChildCount() < 2) {
            set.play(ObjectAnimator.ofFloat(mViewPager, View.X, 0, mViewPager.getWidth() / 3))
                    .with(ObjectAnimator.ofFloat(mViewPager, View.Y, 0, mViewPager.getHeight() / 3))
                    .with(ObjectAnimator.ofFloat(mViewPager, "scaleX", 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(mViewPager, "scaleY", 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(mViewPager, "alpha", 1f, 0f));
        } else {
            // A transparent background lets only the image shrink toward its thumbnail; the end
            // and cancel handlers restore black.
            mViewPager.setBackgroundColor(Color.parseColor("#00ffffff"));
            // A page with no entry in mPositionList yields null, which closeAnimationSet handles
            // with a plain shrink.
            set = closeAnimationSet(mPositionList.get(mPosition), mContainer);
        }
        set.setDuration(300);

        set.setInterpolator(new DecelerateInterpolator());

        // The overlays are hidden before the animation starts, so text does not shrink along with
        // the image.
        setAllViewsGone();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting visibility, background and alpha on end or cancel leaves the pager in
                // a known state for the next open.
                mViewPager.setVisibility(View.GONE);
                mViewPager.setBackgroundColor(Color.parseColor("#000000"));
                mViewPager.setAlpha(1);
            }

            @Override

            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(View.GONE);
                mViewPager.setBackgroundColor(Color.parseColor("#000000"));
                mViewPager.setAlpha(1);
            }
        });
        // Captures current property values as start values for the animators that were given only
        // an end value.
        set.setupStartValues();
        set.start();
        // Runs immediately, not at animation end, so the logical flag turns false and the close
        // callback fires while the animation is still playing.
        setViewPagerInVisiable();
    }

    private void setViewPagerInVisiable() {
        mIsViewPagerVisiable = false;
        // The bounds and null checks stop the callback from reading past the list or passing a
        // null item.
        if (mLoadMoreListener != null && mNowPage < mImageList.size() && mImageList.get(mNowPage) != null) {
            mLoadMoreListener.onCloseGallery(mNowPage, mImageList.get(mNowPage));
        }
    }

    /**
     * Moves the container's centre onto the thumbnail centre while scaling to 0 and fading.
     * Example: container 1080x1920 and thumb at (100,300) sized 200x200 give start (540,960) and
     * final (200,400), so translation is (-340,-560).
     */
    public AnimatorSet closeAnimationSet(ThumbImgPosition thumbView, View container) {
        AnimatorSet set = new AnimatorSet();
        Point startOffset = new Point();
        Point finalOffset = new Point();

        if (thumbView != null) {
            if ((float) thumbView.widght / container.getWidth()
                    < (float) thumbView.height / container.getHeight()) {
            }
            startOffset.set(container.getWidth() / 2, container.getHeight() / 2);
            finalOffset.set(thumbView.leftX + thumbView.widght / 2, thumbView.leftY + thumbView.height / 2);
            // Slides toward the thumbnail only when the thumb has a positive left or right edge
            // and a positive top or bottom edge; otherwise the container shrinks in place to 0.3.
            if ((thumbView.leftX > 0 || thumbView.leftX + thumbView.widght > 0)
                    && (thumbView.leftY > 0 || thumbView.leftY + thumbView.height > 0)) {
                set.play(ObjectAnimator.ofFloat(container, "translationX", finalOffset.x - startOffset.x))
                        .with(ObjectAnimator.ofFloat(container, "translationY", finalOffset.y - startOffset.y))
                        .with(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, 0f))
                        .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, 0f))
                        .with(ObjectAnimator.ofFloat(container, "alpha", 1f, 0f));
            } else {
                set.play(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, 0.3f))
                        .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, 0.3f))
                        .with(ObjectAnimator.ofFloat(container, "alpha", 1f, 0f));
            }

        } else {
            set.play(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(container, "alpha", 1f, 0f));
        }
        return set;
    }

    /**
     * 初始化动画
     */
    public void openAnimationSet(GalleryOption option, View container, AnimatorListenerAdapter adapter) {
        // Same start-rectangle math as the older initData, applied to the given container with the
        // caller's listener. With no thumbnail or container it shows the pager at once and
        // returns, and the listener is never called.
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        View thumbView = option.thumbView;
        if (thumbView == null || container == null) {
            mViewPager.setVisibility(VISIBLE);
            if (option.listener != null) {
                setAllViewsVisible();
            }
            return;
        }
        thumbView.getGlobalVisibleRect(startBounds);
        // The final bounds come from the Activity's container view, not from the container
        // argument, while the animation is applied to the argument.
        final View rootContainer = ((Activity) mContext).findViewById(R.id.container);
        rootContainer.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(container, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(container, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(container, "alpha", 0f, 1f));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(adapter);
        set.start();
    }

    /**
     * 如果没有加入滑动加载则不要使用这个接口
     * 此接口主要用于左右滑动时，加载更多的数据
     */

    public void returnLeftData(List<ImageItem> list) {
        // Prepends a loaded page set and shifts the selection without animation. Example: mNowPage
        // 0 with 5 new items jumps to index 4 if the adapter now has more than 4 pages.
        mImageList.addAll(0, list);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() > list.size() + mNowPage - 1)
            mViewPager.setCurrentItem(list.size() + mNowPage - 1, false);
        mPostDataState = 0;
    }

    public void returnRightData(List<ImageItem> list) {
        // The list must be non-empty. It is ignored when its last groupId equals the current last
        // groupId, treating that group as already present.
        if (list.get(list.size() - 1).groupId == mImageList.get(mImageList.size() - 1).groupId) {
            return;
        }
        mImageList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mPostDataState = 0;
    }

    public void setPageNum(int nowPageNum, int sumPage) {
        // Example: nowPageNum 2 and sumPage 5 give "3/5"; arr[0] is "3", so character 0 is drawn
        // at 18dp and "/5" at 10dp.
        String pageNum = "" + (nowPageNum + 1) + "/" + sumPage;
        String arr[] = pageNum.split("/");

        SpannableString spannableString = new SpannableString(pageNum);

        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 18)), 0, (arr[0]).length(), 0);

        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 10)), (arr[0]).length(), pageNum.length(), 0);

        // Alpha 100 of 255 makes the counter background partly transparent; the background must be
        // non-null.
        mPageNumText.getBackground().setAlpha(100);

        mPageNumText.setText(spannableString, TextView.BufferType.SPANNABLE);

        mPageNumText.setTextColor(Color.WHITE);
    }

    public void setViewText(int nowPageNum, int sumPage, String mTitleStr, String descriptionStr) {
        setPageNum(nowPageNum, sumPage);
        if (TextUtils.isEmpty(mTitleStr)) {
            mTitle.setVisibility(GONE);
            mTitle.setText("");
        } else {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(mTitleStr);
        }

        // Scrolls back to the top so each new description starts at its first line.
        mContent.scrollTo(0, 0);
        if (TextUtils.isEmpty(descriptionStr)) {
            mContent.setText("");
            mContentShadow.setVisibility(GONE);
            realContentTextHeight = 0;
            isShowContentShadow = false;
        } else {
            mContent.setText(descriptionStr);
            // Line count and layout are only valid after the new text is laid out, so the height
            // and shadow checks are posted to run after layout.
            post(new Runnable() {

                @Override
                public void run() {
                    int lineCount = mContent.getLineCount();
                    realContentTextHeight = getTextViewHeight(mContent);
                    isShowContentShadow = lineCount > 6;
                    setContentShadowVisible();
                }
            });
        }
    }

    private int getTextViewHeight(TextView mContent) {
        Layout layout = mContent.getLayout();
        // The top of the line just past the last line equals the total text height; adding
        // compound padding gives the full content height.
        int desired = layout.getLineTop(mContent.getLineCount());
        int padding = mContent.getCompoundPaddingTop() + mContent.getCompoundPaddingBottom();
        return desired + padding;
    }

    private void setContentShadowVisible() {
        mContentShadow.setVisibility(isShowContentShadow ? VISIBLE : GONE);
    }

    public void hideDescription() {
        mTitle.setVisibility(GONE);
        mContent.setVisibility(GONE);
        mContentShadow.setVisibility(GONE);
    }

    public void showDescription() {
        mTitle.setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        setContentShadowVisible();
    }

    public void initView() {
        // The image loader is checked and set up before any page can request an image.
        IMImageLoaderUtil.checkAndInitImageLoader();

        mViewPager = (ViewPagerFixed) findViewById(R.id.pager);
        // The pager starts hidden, and only initData makes it visible.
        mViewPager.setVisibility(View.GONE);


        mImageAlbumBtn = (ImageView) findViewById(R.id.icon_img_album);
        mPageNumText = (TextView) findViewById(R.id.pre_img_page_num);
        mTitle = (TextView) findViewById(R.id.img_title);
        mContent = (TextView) findViewById(R.id.img_content_discript);
        mContentShadow = findViewById(R.id.img_content_shadow);
        mContainer = (RelativeLayout) findViewById(R.id.view_contain);
        mGalleryBottomBar = (FrameLayout) findViewById(R.id.gallery_bottom_bar);

        // Makes the description scrollable. Touch events hide the shadow exactly at the bottom: a
        // text height of 600 with 400 visible and scrollY 200 matches, so the shadow is hidden.
        CustomScrollingMovementMethod movementMethod = new CustomScrollingMovementMethod();
        movementMethod.setOnTouchListener(new CustomScrollingMovementMethod.TouchListener() {

            @Override
            public void onTouch(TextView view, MotionEvent event) {
                if (view.getLineCount() > 6) {
                    if (realContentTextHeight == (view.getMeasuredHeight() + view.getScrollY())) {
                        mContentShadow.setVisibility(View.GONE);
                    } else {
                        mContentShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mContent.setMovementMethod(movementMethod);


    }

    /**
     * Settings for the first initData; listener must be set for the album button to work, and it
     * also decides whether the overlays appear after opening.
     */
    public static class GalleryOption {

        public int position;

        public String buName;

        public List<ImageItem> arrayList;

        /**
         * Thumbnail rectangles keyed by page index, used to aim the close animation.
         */
        public HashMap<Integer, ThumbImgPosition> positionList;

        public GalleryClickListener listener;

        public boolean needHideShareBtn;
        /**
         * 如果不为空，初始化动画从缩略图位置放大；为空则直接显示，不做动画。
         */
        public View thumbView;

    }

    /**
     * Passed to the adapter by the first initData and called when the gallery is dismissed from
     * within the pages.
     */
    public interface GalleryGoneListener {
        void onGalleryGone();
    }

    /**
     * Invoked when the album button is clicked.
     */
    public interface GalleryClickListener {
        void onCalleryClick();
    }
}
