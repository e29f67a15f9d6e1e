/*
 * Wraps a ScrollView between a pull-down header and a pull-up footer, moves them with drags,
 * flings and settle animations, and runs a refresh and load-more state machine. Three FrameLayout
 * containers are created once. Setters put the header, content and footer into them, and onLayout
 * parks the header above the visible area and the footer below it. dispatchTouchEvent feeds finger
 * deltas into trackMotionScroll, which damps them, advances the scroll state, checks maximum
 * offsets and calls offsetChildrenTopAndBottom to scroll an edge together with the content. On
 * release, FlingRunnable either settles a shown edge at its loading or rest position or runs a
 * bounded fling through the same trackMotionScroll path, frame by frame.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import ctrip.foundation.FoundationContextHolder;

/**
 * All visible displacement lives as scrollY on the header or footer container, mirrored onto the
 * content container. Header offsets stay at or below 0 and footer offsets at or above 0, because
 * offsetChildrenTopAndBottom caps every move back toward rest.
 */
public class CustomScrollView extends ViewGroup {

    /**
     * These values are sent to the header or footer through onHeaderStateChange or
     * onFooterStateChange. LOADING_FOOTER is sent as LOADING_HEADER.
     */
    public static final int SCROLL_STATE_REST = 1; //静止
    public static final int SCROLL_STATE_PULL = 2; //下拉
    public static final int SCROLL_STATE_RELEASE = 3; //释放
    public static final int SCROLL_STATE_LOADING_HEADER = 4; //刷新
    public static final int SCROLL_STATE_FINISH = 5; //刷新完成
    public static final int SCROLL_STATE_LOADING_FOOTER = 6;//底部加载更多

    /**
     * Sentinel value for no current active pointer. Used by {@link #mActivePointerId}.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * Indicates that we are not in any special scrolling mode.
     */
    public static final int TOUCH_MODE_REST = 2; //静止且处于可滚动状态

    /**
     * Indicates we just received the touch event and we are waiting to see if
     * it is a tap or a scroll gesture.
     */
    public static final int TOUCH_MODE_DOWN = 3; //按下操作

    /**
     * Indicates the touch gesture is a scroll.
     */
    public static final int TOUCH_MODE_SCROLL = 4; //滚动，包含竖直方向的滑动

    /**
     * Indicates the view is in the process of being flung.
     */
    public static final int TOUCH_MODE_FLING = 5; //惯性滚动

    //回弹到头部或底部加载位置后的模式
    public static final int TOUCH_MODE_RESCROLL = 6;
    //无效模式，此模式下不处理移动事件
    public static final int TOUCH_MODE_INVALID = 1;

    /**
     * Laid out from one header height above the top down to the bottom. The header view sits at
     * its top, and a negative scrollY slides it into view.
     */
    private FrameLayout mHeaderLayout;

    /**
     * Laid out from the top down to one footer height below the bottom. The footer view sits at
     * its bottom, and a positive scrollY slides it into view.
     */
    private FrameLayout mFooterLayout;

    /**
     * Holds the ScrollView. It is scrolled by the same amount as the header or footer container,
     * so the content moves with the shown edge.
     */
    private FrameLayout mContentLayout;

    /**
     * While this is null, allowRefresh is false and the header never moves.
     */
    private ScrollHeader mScrollHeader;

    private ScrollFooter mScrollFooter;

    /**
     * Every edge decision checks canScrollVertically on this view. dispatchTouchEvent skips all
     * custom handling while it is null.
     */
    private ScrollView mScrollView;

    /**
     * Created in initViews and recreated on demand in dispatchTouchEvent. Its single Scroller
     * serves both flings and settle animations.
     */
    private FlingRunnable mFlingRunnable;

    /**
     * Indices given to the setters. getChildViewAt and removeChildView compare against them. All
     * start at 0, so before any setter runs, index 0 matches the header.
     */
    private int mHeaderIndex;
    private int mScrollIndex;
    private int mFooterIndex;

    /**
     * Current TOUCH_MODE_* value, shared by dispatchTouchEvent, trackMotionScroll and
     * FlingRunnable.run. It decides damping, which edge rules apply and whether animation frames
     * keep running.
     */
    private int mTouchMode;
    /**
     * Minimum vertical distance of a single move, in pixels, before a move in DOWN mode counts as
     * a vertical drag.
     */
    private int mTouchSlop;
    /**
     * In pixels per second. A release at or below the minimum ends without a fling, and the
     * tracker caps measured velocity at the maximum.
     */
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Screen density, used to turn settle distances into durations.
     */
    private float mDensity;
    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Current SCROLL_STATE_* value. After initViews it changes only inside onStateChanged, so that
     * method's filtering rules always apply.
     */
    private int mScrollState = SCROLL_STATE_REST;

    /**
     * Last absolute offsets sent to the header and footer, so an unchanged offset is not reported
     * twice.
     */
    private int mLastHeaderOffset;
    private int mLastFooterOffset;

    /**
     * Height from the last layout. FlingRunnable clamps each frame's delta to one pixel less than
     * this.
     */
    private int mScrollHeight;

    public CustomScrollView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Measures with the exact current width and height and lays out at the current bounds, forcing
     * a full pass without waiting for the parent.
     */
    private final Runnable mMeasureRun = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Posted by settleScrollDone. If an edge is still shown, it starts the settle animation back
     * to rest and then sets REST. The state changes as the animation starts, so the
     * still-displaced edge view is the one that receives REST.
     */
    private Runnable mResetEdgeRun = new Runnable() {
        @Override
        public void run() {
            if (hasPullScrollDown() || hasDragScrollUp()) {
                if (mFlingRunnable != null) {
                    mFlingRunnable.scrollToAdjustViewsUpOrDown();
                }
            }
            onStateChanged(SCROLL_STATE_REST);
        }
    };

    /**
     * Refresh needs a header whose enableRefresh returns true. Likewise, allowDrag needs a footer
     * whose enableDrag returns true.
     */
    private boolean allowRefresh() {
        return mScrollHeader != null && mScrollHeader.enableRefresh();
    }

    private boolean allowDrag() {
        return mScrollFooter != null && mScrollFooter.enableDrag();
    }

    /**
     * True while the footer container is scrolled up, that is, while part of the footer is shown.
     */
    private boolean hasDragScrollUp() {
        if (mContentLayout != null) {
            return mFooterLayout.getScrollY() > 0;
        }
        return false;
    }

    /**
     * True while the header container has a negative scrollY, that is, while part of the header is
     * shown.
     */
    private boolean hasPullScrollDown() {
        if (mContentLayout != null) {
            return mHeaderLayout.getScrollY() < 0;
        }
        return false;
    }

    /**
     * Called on ACTION_DOWN so the new gesture's velocity does not include samples from an earlier
     * one.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * Lets moves keep adding samples even when no ACTION_DOWN in this view created a tracker.
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * The header and footer containers are added before the content container. With the default
     * drawing order, the content is therefore drawn above them.
     */
    private void initViews(@NonNull Context context) {
        mTouchMode = TOUCH_MODE_REST;
        mScrollState = SCROLL_STATE_REST;

        mDensity = getResources().getDisplayMetrics().density;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

        mFlingRunnable = new FlingRunnable();

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mHeaderLayout = new FrameLayout(context);
        this.addView(mHeaderLayout);

        mFooterLayout = new FrameLayout(context);
        this.addView(mFooterLayout);

        mContentLayout = new FrameLayout(context);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        this.addView(mContentLayout,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
    }

    /**
     * Applies a delta in finger direction (positive means the finger moved down) to the header or
     * the footer, and to the content. The header wins when both could move.
     */
    private void offsetChildrenTopAndBottom(int dy, boolean fling) {
        //当拖动到内部滚动时，再次向外拖动，如果内部也有拖动，应该优先内部拖动
        //当拖动已经到达顶部时候，再次拖动，这时候应该优先外部拖动
        boolean canScrollUp = mScrollView.canScrollVertically(-1);
        boolean canScrollDown = mScrollView.canScrollVertically(1);

        int headerOffsetY = mHeaderLayout.getScrollY();
        int footerOffsetY = mFooterLayout.getScrollY();

        // The header may move when the content is at its top, or during a fling while the header
        // is already shown. The footer rule is the mirror of this at the bottom.
        boolean refreshAction = allowRefresh() && (headerOffsetY <= 0 && !canScrollUp || headerOffsetY < 0 && fling);
        boolean dragAction = allowDrag() && (footerOffsetY >= 0 && !canScrollDown || footerOffsetY > 0 && fling);
        // A footer move also needs content that can scroll in some direction. With content that
        // cannot scroll at all, only the header can move.
        dragAction = dragAction && (canScrollUp || canScrollDown);

        if (refreshAction) {
            // An upward delta is capped at the header's current offset, so the header closes to
            // exactly 0 and never goes positive. For example, offset -30 with dy -50 gives dy -30
            // and scrollY 0, and at offset 0 any upward dy becomes 0.
            if (dy <= 0 && Math.abs(dy) > Math.abs(headerOffsetY)) {
                dy = -Math.abs(headerOffsetY);
            }
            // scrollBy uses -dy: a downward finger move of 20 lowers scrollY by 20, showing 20
            // more pixels of header.
            mHeaderLayout.scrollBy(0, -dy);
            mContentLayout.scrollBy(0, -dy);
            onHeaderOffsetChange();
        } else if (dragAction) {
            // The footer's cap is the mirror: a downward delta can at most undo the current footer
            // offset, so footer scrollY never drops below 0.
            if (dy >= 0 && Math.abs(dy) > Math.abs(footerOffsetY)) {
                dy = Math.abs(footerOffsetY);
            }
            mFooterLayout.scrollBy(0, -dy);
            mContentLayout.scrollBy(0, -dy);
            onFooterOffsetChange();
        }
    }

    /**
     * Reports the footer's absolute offset only when it differs from the last one reported, and
     * only while drag is allowed.
     */
    private void onFooterOffsetChange() {
        int offset = Math.abs(mFooterLayout.getScrollY());
        if (offset != mLastFooterOffset) {
            mLastFooterOffset = offset;
            if (allowDrag()) {
                mScrollFooter.onFooterOffsetChange(mLastFooterOffset);
            }
        }
    }

    /**
     * Applies the same dedupe rule to the header, gated by allowRefresh.
     */
    private void onHeaderOffsetChange() {
        int offset = Math.abs(mHeaderLayout.getScrollY());
        if (offset != mLastHeaderOffset) {
            mLastHeaderOffset = offset;
            if (allowRefresh()) {
                mScrollHeader.onHeaderOffsetChange(mLastHeaderOffset);
            }
        }
    }

    /**
     * A direct jump between the two loading states is dropped, and a request equal to the current
     * state does nothing. PULL is refused while neither edge is shown; every other state is
     * accepted. After a change, the header is told if it is shown, otherwise the footer if it is
     * shown. With neither shown, nobody is notified although mScrollState still changes.
     */
    private void onStateChanged(int state) {
        if (state == SCROLL_STATE_LOADING_FOOTER && mScrollState == SCROLL_STATE_LOADING_HEADER
                || state == SCROLL_STATE_LOADING_HEADER && mScrollState == SCROLL_STATE_LOADING_FOOTER) {
            //头部加载与底部加载之间不直接切换，忽略
        } else {
            boolean hasPull = hasPullScrollDown();
            boolean hasDrag = hasDragScrollUp();
            //未下拉也未上拉时，不切换到PULL状态
            if (state != mScrollState) {
                if (state != SCROLL_STATE_PULL || hasDrag || hasPull) {
                    mScrollState = state;
                }

                // Listeners never receive LOADING_FOOTER from here, because it is reported as
                // LOADING_HEADER.
                int validState = mScrollState;
                if (mScrollState == SCROLL_STATE_LOADING_FOOTER) {
                    //底部加载状态按加载状态通知
                    validState = SCROLL_STATE_LOADING_HEADER;
                }

                if (hasPull && allowRefresh()) {
                    //向下拉
                    mScrollHeader.onHeaderStateChange(validState);
                } else if (hasDrag && allowDrag()) {
                    //向上拉
                    mScrollFooter.onFooterStateChange(validState);
                }
            }
        }
    }

    /**
     * Returns the tracker to the pool. It runs at every up or cancel, so the next gesture starts
     * with a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    /**
     * @param y
     * @return true if the header or footer has reached its maximum offset
     */
    private boolean trackMotionScroll(int y, boolean fling) {

        // One step for both touch moves and fling frames; y is in finger direction. In SCROLL mode
        // the delta is damped and the state advances: PULL while the edge's offset before this
        // step is under the release height, RELEASE once it reaches that height. If the edge is
        // already beyond its maximum, nothing moves and true is returned. Otherwise the delta goes
        // to offsetChildrenTopAndBottom and false is returned.
        boolean canScrollUp = mScrollView.canScrollVertically(-1);
        boolean canScrollDown = mScrollView.canScrollVertically(1);

        int headerOffsetY = mHeaderLayout.getScrollY();
        int footerOffsetY = mFooterLayout.getScrollY();

        boolean refreshAction = allowRefresh() && (headerOffsetY <= 0 && !canScrollUp || headerOffsetY < 0 && fling);
        boolean dragAction = allowDrag() && (footerOffsetY >= 0 && !canScrollDown || footerOffsetY > 0 && fling);
        dragAction = dragAction && (canScrollUp || canScrollDown);

        if (refreshAction || dragAction) {

            if (mTouchMode == TOUCH_MODE_SCROLL) { //滚动，改变状态，更新位置
                // Integer damping: y becomes (int) (y / 1.7f). For example, 10 pixels of finger
                // travel move the edge 5 pixels, and 1 pixel becomes 0.
                y /= 1.7f;

                // Skipped while the footer is loading. Here allowRefresh guarantees a header, so
                // getReleaseHeight is read from it.
                if (refreshAction && mScrollState != SCROLL_STATE_LOADING_FOOTER) {
                    int defaultHeaderOffset = (int) (mHeaderLayout.getMeasuredHeight() * 0.75);
                    int headerResHeight = mScrollHeader != null ? mScrollHeader.getReleaseHeight() : defaultHeaderOffset;//松手的状态时候刷新头部的高度
                    if (Math.abs(headerOffsetY) >= headerResHeight) {
                        if (mScrollState == SCROLL_STATE_PULL || mScrollState == SCROLL_STATE_FINISH) { //防止向上滑动隐藏掉header之后，再次向下拉，状态却一直为RELEASE，未激活
                            onStateChanged(SCROLL_STATE_RELEASE);
                        }
                    } else if (mScrollState == SCROLL_STATE_REST || mScrollState == SCROLL_STATE_PULL ||
                            mScrollState == SCROLL_STATE_RELEASE || mScrollState == SCROLL_STATE_FINISH) {
                        // Below the release height the state falls back to, or stays at, PULL.
                        // This includes a drop from RELEASE when the header is pushed back up;
                        // loading states are left as they are.
                        onStateChanged(SCROLL_STATE_PULL);
                    }
                }

                // Same thresholds as the header block, read from the footer, and skipped while the
                // header is loading.
                if (dragAction && mScrollState != SCROLL_STATE_LOADING_HEADER) {
                    int defaultHeaderOffset = (int) (mHeaderLayout.getMeasuredHeight() * 0.75);
                    int footerResHeight = mScrollFooter != null ? mScrollFooter.getReleaseHeight() : defaultHeaderOffset;
                    if (Math.abs(footerOffsetY) >= footerResHeight) {
                        if (mScrollState == SCROLL_STATE_PULL || mScrollState == SCROLL_STATE_FINISH) { //防止向下滑动隐藏掉footer之后，再次向上拉，状态却一直为RELEASE，未激活
                            onStateChanged(SCROLL_STATE_RELEASE);
                        }
                    } else if (mScrollState == SCROLL_STATE_REST || mScrollState == SCROLL_STATE_PULL ||
                            mScrollState == SCROLL_STATE_RELEASE || mScrollState == SCROLL_STATE_FINISH) {
                        onStateChanged(SCROLL_STATE_PULL);
                    }

                }
            }
            // In FLING mode only this damping applies, and true tells the fling loop it hit an
            // edge. The header stops beyond getMaxPullHeight while the content is at its top. The
            // footer stops beyond getMaxDragHeight while the content is at its bottom and the
            // header is closed. Offsets are read before the step, so the last applied step can
            // pass the maximum.
            if (mTouchMode == TOUCH_MODE_FLING) { //惯性滚动
                if (!canScrollUp) { //可以向下
                    int defaultHeaderHeight = mHeaderLayout.getMeasuredHeight();//默认滑动高度
                    int headerDragHeight = mScrollHeader != null ? mScrollHeader.getMaxPullHeight() : defaultHeaderHeight;//滑动headerLayout最大高度
                    y /= 1.7f; //阻尼滑动
                    if (Math.abs(headerOffsetY) > headerDragHeight) {
                        return true;
                    }
                } else if (!canScrollDown && headerOffsetY >= 0) {//可以向上且未下拉刷新
                    int defaultFooterHeight = mFooterLayout.getMeasuredHeight();//默认滑动高度
                    int footerDragHeight = mScrollFooter != null ? mScrollFooter.getMaxDragHeight() : defaultFooterHeight;//滑动footerLayout最大高度
                    y /= 1.7f; //阻尼滑动
                    if (Math.abs(footerOffsetY) > footerDragHeight) {
                        return true;//惯性滚动抵达边界
                    }
                }
            } else {
                //deltaY>0手指向下滑动
                //deltaY<0手指向上滑动
                if (y > 0) { //滑动
                    // Outside FLING, the sign of y picks the check. A downward delta is refused
                    // once the header is past its maximum pull. An upward delta is refused once
                    // the footer is past its maximum drag, unless the header is shown. Moves back
                    // toward rest always pass.
                    int defaultHeaderHeight = mHeaderLayout.getMeasuredHeight();
                    int headerDragHeight = mScrollHeader != null ? mScrollHeader.getMaxPullHeight() : defaultHeaderHeight;//滑动headerLayout最大高度
                    if (Math.abs(headerOffsetY) > headerDragHeight) {
                        return true;
                    }
                } else if (y < 0 && headerOffsetY >= 0) {
                    int defaultFooterHeight = mFooterLayout.getMeasuredHeight();
                    int footerDragHeight = mScrollFooter != null ? mScrollFooter.getMaxDragHeight() : defaultFooterHeight;//滑动footerLayout最大高度
                    if (Math.abs(footerOffsetY) > footerDragHeight) {
                        return true;//抵达边界
                    }
                }
            }
        } else if (mScrollState == SCROLL_STATE_PULL) {
            //既不能刷新也不能拖拽时，从PULL状态回到静止状态
            onStateChanged(SCROLL_STATE_REST);
        }
        // Also reached when neither edge may move. offsetChildrenTopAndBottom then recomputes the
        // same conditions and changes nothing.
        offsetChildrenTopAndBottom(y, fling);
        invalidate();
        return false;
    }

    /**
     * Removes every callback this view posts, including queued fling frames. Offsets and state are
     * left as they are.
     */
    public void destory() {
        removeCallbacks(mMeasureRun);
        removeCallbacks(mResetEdgeRun);
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
        }

    }

    /**
     * Custom handling runs only while a content view exists and refresh or drag is on; otherwise
     * events pass straight through. DOWN is passed on and always consumed, and moves reach the
     * children unless an edge is shown. UP and CANCEL are passed on after settling or flinging.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mScrollView != null && (allowRefresh() || allowDrag())) {

            final int x = (int) ev.getX();
            final int y = (int) ev.getY();

            switch (ev.getAction()) {

                /**-------------------------------------------------------------------------------
                 *                                          down事件
                 --------------------------------------------------------------------------------*/
                case MotionEvent.ACTION_DOWN: {
                    mLastEvX = x;
                    mLastEvY = y;

                    mDownEvX = x;
                    mDownEvY = y;

                    mActivePointerId = ev.getPointerId(0);

                    initOrResetVelocityTracker();
                    mVelocityTracker.addMovement(ev);

                    // A touch during a fling or settle animation enters SCROLL at once, so the
                    // next move drags without the slop test. FlingRunnable keeps stepping in
                    // SCROLL until its scroller finishes.
                    if (mTouchMode == TOUCH_MODE_FLING || mTouchMode == TOUCH_MODE_RESCROLL) {
                        mTouchMode = TOUCH_MODE_SCROLL;
                    } else {
                        mTouchMode = TOUCH_MODE_DOWN;
                    }

                    // The down reaches the children so the ScrollView can begin its own gesture.
                    // Returning true keeps the rest of the gesture coming to this view.
                    super.dispatchTouchEvent(ev);

                    return true;
                }
                /**-------------------------------------------------------------------------------
                 *                                          up事件
                 --------------------------------------------------------------------------------*/
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: { //异常结束
                    if (mFlingRunnable == null) {
                        mFlingRunnable = new FlingRunnable();
                    }
                    // Settling comes first: if an edge is shown, it animates to its loading or
                    // rest position and no fling is considered.
                    if (!mFlingRunnable.scrollToAdjustViewsUpOrDown()) {

                        final int deltaX = x - mDownEvX;
                        final int deltaY = y - mDownEvY;
                        //横向偏移大于纵向偏移时，不触发惯性滚动
                        if (Math.abs(deltaX) <= Math.abs(deltaY)) {

                            // Velocity in pixels per second, capped at mMaximumVelocity, for the
                            // pointer recorded at ACTION_DOWN or the fallback chosen on a move.
                            int initialVelocity = 0;
                            final VelocityTracker velocityTracker = mVelocityTracker;
                            if (velocityTracker != null) {
                                final int pixelsPerSecond = 1000;
                                velocityTracker.computeCurrentVelocity(pixelsPerSecond, mMaximumVelocity);
                                initialVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                            }

                            if (Math.abs(initialVelocity) > mMinimumVelocity) {
                                if (mFlingRunnable == null) {
                                    mFlingRunnable = new FlingRunnable();
                                }
                                // The sign is flipped. A downward flick has positive tracker
                                // velocity, so the fling runs with negative velocity, whose
                                // falling positions give positive deltas, the same sign a downward
                                // drag gives.
                                mFlingRunnable.startScroll(-initialVelocity);
                            } else {
                                // Too slow to fling. The mode is set before endFling runs, so
                                // endFling starts no settle animation.
                                mTouchMode = TOUCH_MODE_REST;
                                if (mFlingRunnable != null) {
                                    mFlingRunnable.endFling();
                                }
                            }
                        }
                    }

                    // Recycled on every up or cancel; the next down obtains a new tracker.
                    recycleVelocityTracker();

                    mActivePointerId = INVALID_POINTER;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    if (mTouchMode != TOUCH_MODE_INVALID) {
                        // Deltas are measured from the previous move, not from the down point, so
                        // the slop test below applies to a single move event.
                        final int deltaX = x - mLastEvX;
                        final int deltaY = y - mLastEvY;
                        final int absDeltaX = Math.abs(deltaX);
                        final int absDeltaY = Math.abs(deltaY);

                        mLastEvX = x;
                        mLastEvY = y;

                        //惯性滚动中，追加移动事件，要不然手滑事件抬起之后，速度变成0不计算
                        initVelocityTrackerIfNotExists();
                        mVelocityTracker.addMovement(ev);

                        // While an edge is shown, every move is handled whatever its size or
                        // direction.
                        boolean supportScroll = hasPullScrollDown() || hasDragScrollUp();

                        // Otherwise a move counts only if its vertical distance is above the slop
                        // and more than twice the horizontal one. For example, with dy above the
                        // slop, dy 20 passes against dx 9 but not against dx 10.
                        if (supportScroll || (absDeltaY > mTouchSlop && absDeltaY > absDeltaX << 1)) {

                            //当拖动到内部滚动时，再次向外拖动，如果内部也有拖动，应该优先内部拖动
                            //当拖动已经到达顶部时候，再次拖动，这时候应该优先外部拖动
                            boolean canScrollUp = mScrollView.canScrollVertically(-1);
                            boolean canScrollDown = mScrollView.canScrollVertically(1);

                            int headerOffsetY = mHeaderLayout.getScrollY();
                            int footerOffsetY = mFooterLayout.getScrollY();

                            // From DOWN, the gesture switches to SCROLL when the content is at its
                            // top or at its bottom, which includes content that cannot scroll at
                            // all. Because header offsets never exceed 0 and footer offsets never
                            // go below 0, those offset checks pass. Otherwise the ScrollView keeps
                            // scrolling on its own.
                            if (mTouchMode == TOUCH_MODE_DOWN) {
                                //内部不可滚动时，进入滚动模式
                                if (!canScrollUp && !canScrollDown) { //上滑或下拉
                                    mTouchMode = TOUCH_MODE_SCROLL;
                                }

                                //内部滚动到边界时，抢夺子View的滚动权
                                if (headerOffsetY <= 0 && !canScrollUp) { //下拉
                                    mTouchMode = TOUCH_MODE_SCROLL;
                                }
                                if (footerOffsetY >= 0 && !canScrollDown) { //上拉
                                    mTouchMode = TOUCH_MODE_SCROLL;
                                }
                            }

                            if (mTouchMode == TOUCH_MODE_SCROLL) {
                                // If the tracked pointer is absent from this event, the first
                                // pointer becomes the one whose velocity is read at ACTION_UP.
                                final int index = ev.findPointerIndex(mActivePointerId);
                                if (index == -1) {
                                    mActivePointerId = ev.getPointerId(0);
                                }
                                trackMotionScroll(deltaY, false);
                            }

                            // Consuming the move while an edge is shown stops the ScrollView from
                            // scrolling its content at the same time. Otherwise the move also
                            // reaches the children.
                            if (supportScroll) {
                                return true;
                            }

                        }

                    }
                    break;
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Any index other than the header's or the content's returns the footer, which may be null.
     */
    public View getChildViewAt(int index) {
        return mHeaderIndex == index ? mScrollHeader : (mScrollIndex == index ? mScrollView : mScrollFooter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a height of 1000 and a 150-pixel header, the header container spans -150 to 1000
        // and its top-aligned header view sits at -150 to 0, just out of sight. The footer sits
        // just below the bottom in the same way.
        final int width = r - l;
        final int height = b - t;

        // Stored for FlingRunnable, which limits each frame's delta to this height minus one.
        mScrollHeight = height;

        mContentLayout.layout(0, 0, width, height);
        final int headerHeight = mHeaderLayout.getMeasuredHeight();
        mHeaderLayout.layout(0, 0 - headerHeight, width, height);
        final int footerHeight = mFooterLayout.getMeasuredHeight();
        mFooterLayout.layout(0, 0, width, height + footerHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default ViewGroup measure sizes this view. The children are then measured explicitly
        // at that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int headerHeight = 0;

        if (mContentLayout != null) {
            mContentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        // The header height is the header view's current measured height. While that is 0 (no
        // header, or not measured yet), the container is measured UNSPECIFIED so the header can
        // take its natural height. Later passes measure it EXACTLY at that height.
        int headerHeightMode = View.MeasureSpec.UNSPECIFIED;
        if (mHeaderLayout != null) {
            headerHeight = 0;
            if (mScrollHeader != null) {
                headerHeight = mScrollHeader.getMeasuredHeight();
            }
            if (headerHeight > 0) {
                headerHeightMode = View.MeasureSpec.EXACTLY;
            }
            mHeaderLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerHeight, headerHeightMode));
        }
        // The footer follows the same rule as the header.
        if (mFooterLayout != null) {
            int footerHeight = 0;
            if (mScrollFooter != null) {
                footerHeight = mScrollFooter.getMeasuredHeight();
            }
            int footerHeightMode = footerHeight > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED;
            mFooterLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(footerHeight, footerHeightMode));
        }
    }

    /**
     * Any index other than the header's or the content's clears the footer. Clearing a reference
     * also turns off its feature: a null header makes allowRefresh false, and a null content makes
     * dispatchTouchEvent pass every event through.
     */
    public void removeChildView(int index) {
        if (mHeaderIndex == index) {
            if (mHeaderLayout != null) {
                mHeaderLayout.removeAllViews();
            }
            mScrollHeader = null;
        } else if (mScrollIndex == index) {
            if (mContentLayout != null) {
                mContentLayout.removeAllViews();
            }
            mScrollView = null;
        } else {
            if (mFooterLayout != null) {
                mFooterLayout.removeAllViews();
            }
            mScrollFooter = null;
        }
    }

    /**
     * Records the index even for a null footer. Only a non-null footer replaces the container's
     * views and requests layout, so onMeasure picks up its height.
     */
    public void setFooter(ScrollFooter footer, int index) {
        mScrollFooter = footer;
        mFooterIndex = index;
        if (mScrollFooter != null && mFooterLayout != null) {
            mFooterLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            mFooterLayout.addView(mScrollFooter, layoutParams);
            requestLayout();
        }
    }

    /**
     * Uses the same rules as setFooter, with the header aligned to the top of its container.
     */
    public void setHeader(ScrollHeader header, int index) {
        mScrollHeader = header;
        mHeaderIndex = index;
        if (mScrollHeader != null && mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            mHeaderLayout.addView(mScrollHeader, layoutParams);
            requestLayout();
        }
    }

    /**
     * The ScrollView fills the content container, and its canScrollVertically results gate all
     * edge movement.
     */
    public void setScrollContent(ScrollView scrollView, int index) {
        mScrollView = scrollView;
        mScrollIndex = index;
        if (mScrollView != null && mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(mScrollView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            requestLayout();
        }
    }

    /**
     * Only a loading state can finish. FINISH is reported, then 360 ms later mResetEdgeRun settles
     * the edge and sets REST. Any pending reset is removed first, so repeated calls leave a single
     * one.
     */
    public void settleScrollDone() {
        //加载结束后延迟复位头部或底部
        if (mScrollState == SCROLL_STATE_LOADING_FOOTER || mScrollState == SCROLL_STATE_LOADING_HEADER) {
            onStateChanged(SCROLL_STATE_FINISH);
            removeCallbacks(mResetEdgeRun);
            postDelayed(mResetEdgeRun, 360);
        }
    }

    /**
     * The size arguments are not used; only a new measure and layout pass is requested.
     */
    public void update(int w, int h) {
        requestLayout(); //trigger onMeasureMethod
    }

    /**
     * Drives flings after a fast release and timed settle scrolls through one Scroller. Each frame
     * turns the scroller's position change into a delta for trackMotionScroll, so animations obey
     * the same clamping, damping and edge rules as dragging.
     */
    private class FlingRunnable implements Runnable {

        /**
         * Scroller Y from the previous frame; the frame delta is this value minus the new
         * position.
         */
        private int mLastFlingY;

        private Scroller mScroller;

        public FlingRunnable() {
            // Quintic ease-out, f(t) = (t - 1)^5 + 1, so most of the distance is covered early.
            // For example, t = 0.5 gives 0.96875. It shapes the timed settle scrolls.
            mScroller = new Scroller(getContext(), new Interpolator() {
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1;
                }
            });
        }

        /**
         * Stops the animation. The mode becomes REST, or RESCROLL while a load runs so a new touch
         * can take over as SCROLL. A settle animation then starts if a fling just ended or a drag
         * ended in RELEASE.
         */
        void endFling() {
            final int beforeMode = mTouchMode;
            if (mScrollState != SCROLL_STATE_LOADING_HEADER && mScrollState != SCROLL_STATE_LOADING_FOOTER) { //正常滚动到了头，重置Mode为静止
                mTouchMode = TOUCH_MODE_REST;
            } else { //滚动到了头，但头出现了，需要保持惯性状态
                mTouchMode = TOUCH_MODE_RESCROLL;
            }
            removeCallbacks(this);
            mScroller.abortAnimation();
            if (beforeMode == TOUCH_MODE_FLING || (beforeMode == TOUCH_MODE_SCROLL && mScrollState == SCROLL_STATE_RELEASE)) {
                scrollToAdjustViewsUpOrDown();
            }
        }

        /**
         * In SCROLL mode (a touch landed mid-animation), frames continue only while the scroller
         * runs. FLING and RESCROLL continue, and any other mode ends the animation.
         */
        public void run() {
            switch (mTouchMode) {
                case TOUCH_MODE_SCROLL:
                    if (!mScroller.isFinished()) {
                        break;
                    }
                    return;
                case TOUCH_MODE_FLING:
                case TOUCH_MODE_RESCROLL:
                    break;
                default:
                    endFling();
                    return;
            }

            final Scroller scroller = mScroller;

            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();

            // Flip sign to convert finger direction to list items direction
            // (e.g. finger moving down means list is moving towards the top)
            int delta = mLastFlingY - currY;

            // Clamped to one pixel less than the view's height either way. For example, with a
            // height of 1000, a jump of 1500 becomes 999.
            if (delta > 0) {
                delta = Math.min(mScrollHeight - 1, delta);
            } else {
                delta = Math.max(-(mScrollHeight - 1), delta);
            }

            // A zero delta never counts as hitting the edge, so a frame without movement keeps
            // animating while the scroller runs.
            boolean atEdge = trackMotionScroll(delta, true) && delta != 0;

            // The mode is read before endFling changes it. Only a fling that stops or finishes is
            // followed by a settle; a settle, which runs in RESCROLL, is not.
            int tempMode = mTouchMode;
            if (atEdge) {
                endFling();
                if (tempMode == TOUCH_MODE_FLING) {
                    scrollToAdjustViewsUpOrDown();
                }
            } else if (more) {
                mLastFlingY = currY;
                // Keep on drawing until the animation has finished.
                ViewCompat.postOnAnimation(CustomScrollView.this, this);
            } else {
                endFling();
                if (tempMode == TOUCH_MODE_FLING) {
                    scrollToAdjustViewsUpOrDown();
                }
            }
        }

        /**
         * Starts a settle for whichever edge is shown, header first, and returns true. It returns
         * false only when content exists and neither edge is shown. A header in RELEASE switches
         * to LOADING_HEADER and stops at its release height. A loading header pulled past that
         * height goes back to it, and otherwise the header returns to 0. The footer follows the
         * same rules with LOADING_FOOTER.
         */
        boolean scrollToAdjustViewsUpOrDown() {
            if (mScrollView != null) {
                int headerOffsetY = mHeaderLayout.getScrollY();
                int footerOffsetY = mFooterLayout.getScrollY();
                //当没有达到刷新条件时，手放开的时候回弹到静止状态
                if (headerOffsetY < 0) {
                    int defaultHeaderHeight = mHeaderLayout.getMeasuredHeight();
                    int headerHeight = mScrollHeader != null ? mScrollHeader.getReleaseHeight() : defaultHeaderHeight;
                    if (mScrollState == SCROLL_STATE_RELEASE) {

                        onStateChanged(SCROLL_STATE_LOADING_HEADER);

                        // Example: offset -300 with release height 200 gives -100, so a scroll of
                        // 100 leaves the header 200 pixels open. The duration is 100 / density +
                        // 200 ms, which is 250 ms at density 2.
                        headerOffsetY = headerOffsetY + headerHeight;
                    } else if (mScrollState == SCROLL_STATE_LOADING_HEADER && Math.abs(headerOffsetY) > headerHeight) {
                        headerOffsetY = headerOffsetY + headerHeight;
                    }
                    int time = (int) Math.abs(headerOffsetY / mDensity);
                    time = time + 200;
                    startScroll(-headerOffsetY, time);
                    // Set after startScroll has set FLING, so the end of this animation triggers
                    // no further settle and a new touch can interrupt it.
                    mTouchMode = TOUCH_MODE_RESCROLL;
                } else if (footerOffsetY > 0) {
                    // Negated so the footer's distance is negative. Its frame deltas then come out
                    // positive and lower the footer's scrollY toward its target.
                    footerOffsetY = -footerOffsetY;
                    int defaultFooterHeight = mFooterLayout.getMeasuredHeight();
                    int footerHeight = mScrollFooter != null ? mScrollFooter.getReleaseHeight() : defaultFooterHeight;
                    if (mScrollState == SCROLL_STATE_RELEASE) {
                        onStateChanged(SCROLL_STATE_LOADING_FOOTER);

                        footerOffsetY = footerOffsetY + footerHeight;
                    } else if (mScrollState == SCROLL_STATE_LOADING_FOOTER && Math.abs(footerOffsetY) > footerHeight) {
                        footerOffsetY = footerOffsetY + footerHeight;
                    }
                    int time = (int) Math.abs(footerOffsetY / mDensity);
                    time = time + 200;
                    startScroll(footerOffsetY, time);
                    mTouchMode = TOUCH_MODE_RESCROLL;
                } else {
                    return false;
                }
            }
            return true;
        }

        //阻尼滑动，惯性滚动效果，手指抬起后
        void startScroll(int initialVelocity) {
            if (!mScroller.isFinished()) mScroller.abortAnimation();

            // Downward flicks (negative velocity) start at 250 dp and move toward 0; others start
            // at 0. The scroller clamps the end position into 0 to 200 dp, so a fling travels at
            // most 250 dp down or 200 dp up before damping. Density is read from the context in
            // FoundationContextHolder.
            int initialX = initialVelocity < 0 ? 250 : 0; // 初始Y位置
            initialX = (int) (initialX * FoundationContextHolder.context.getResources().getDisplayMetrics().density);

            mLastFlingY = initialX;
            mScroller.fling(0, initialX, 0, initialVelocity,
                    0, Integer.MAX_VALUE, 0,
                    (int) (200 * FoundationContextHolder.context.getResources().getDisplayMetrics().density));
            // FLING mode makes trackMotionScroll apply the fling edge rules and keeps run
            // stepping.
            mTouchMode = TOUCH_MODE_FLING;

            ViewCompat.postOnAnimation(CustomScrollView.this, this);
        }

        //回弹动画，滚动指定距离
        void startScroll(int distance, int duration) {
            if (!mScroller.isFinished()) mScroller.abortAnimation();

            //递减初始Y有效，向下滑动向下滚动View需要个恢复过程
            int initialY = distance < 0 ? Integer.MAX_VALUE : 0;
            // A negative distance starts at Integer.MAX_VALUE and a positive one at 0. Each
            // frame's delta has the sign opposite to distance: positive moves the header up toward
            // rest, and negative moves the footer down.
            mLastFlingY = initialY;
            mScroller.startScroll(0, initialY, 0, distance, duration);
            mTouchMode = TOUCH_MODE_FLING;

            ViewCompat.postOnAnimation(CustomScrollView.this, this);
        }
    }

    /**
     * Position of the previous move event, the reference for per-move deltas.
     */
    private int mLastEvX;
    private int mLastEvY;
    /**
     * Position at ACTION_DOWN, used at release to skip the fling for mostly horizontal gestures.
     */
    private int mDownEvX;
    private int mDownEvY;

}
