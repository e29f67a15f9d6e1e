/*
 * Drives page navigation inside one host activity by keeping a stack of page fragments and a
 * second stack holding only the web-view pages, and by turning each navigation request into
 * fragment transactions on those stacks. One navigator is kept per activity class name in a static
 * map; newInstance creates or reuses it and getInstance finds it. A request enters at
 * prepareNavigation, which stores it as the pending request and calls processDataAndInit to pick
 * or build the target page and set its site URL and injected scripts. prepareNavigation then moves
 * at once, or starts a timeout timer and waits for doNavigation to schedule the move after a short
 * delay. Moves made by navigateImmediately, navigateBackAndFinish, navigateAfterDelay or the timer
 * end in finishNavigation, which clears the pending state so the next request is accepted; the
 * back key and edge swipes pop the same stacks.
 */
package com.ctrip.ct.model.navigator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.ActivityStack;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.base.FragmentStack;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.FrameReady;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.leoma.model.TransitionAnimationGenerator;
import com.ctrip.ct.model.dispatcher.FollowToSlideFragment;
import com.ctrip.ct.model.exception.FinishNaviException;
import com.ctrip.ct.model.protocol.OnAnimeFinishListener;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.BaseCorpWebActivity;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.ui.activity.IMJumpActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.ui.fragment.BaseFragment;
import com.ctrip.ct.ui.fragment.EasyRideFragment;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.DeviceUtils;
import com.google.gson.JsonObject;

import ctrip.android.imkit.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 业务导航者 **/

public class CorpBusinessNavigator {
    private final String TAG = CorpBusinessNavigator.class.getSimpleName();
    /**
     * Upper bound in milliseconds for the delay doNavigation waits before moving; a configured
     * 1000 becomes 700.
     */
    private static final int MAX_OFFSET = 700;
    /**
     * Static, so every navigator shares it; the constructor, newInstance and getInstance(activity)
     * overwrite it, so it holds the activity most recently passed in, which need not be the one
     * this instance was registered for.
     */
    private static BaseCorpActivity mActivity;
    /**
     * Keyed by activity local class name; stays null until the first newInstance call, which is
     * why getInstance(String) can return null.
     */
    private static HashMap<String, CorpBusinessNavigator> navigators;
    /**
     * Index 0 is the root page and the last entry is the page on top; getCurrentViewIndex is
     * derived from its size.
     */
    private FragmentStack viewStack; // fragment栈
    /**
     * Holds only the WebViewComponent pages of viewStack, in the same order; updateWebViewStack
     * keeps it in step after every move.
     */
    private FragmentStack wvStack;
    /**
     * Data payload of the last frame that carried one; finishNavigation does not clear it, so a
     * frame without data reuses the previous payload.
     */
    private JsonObject siteData;
    /**
     * Site URL resolved by initFrame for the pending load; empty or null means there is nothing
     * new to load.
     */
    private String url;
    /**
     * Target page of the pending navigation; while it is non-null, prepareNavigation ignores new
     * requests.
     */
    private Fragment loadingView;
    /**
     * Set to false from outside through setSameActivity; prepareNavigation sets it back to true
     * once it has handled the cross-activity case.
     */
    private boolean isSameActivity = true;
    // 容器
    private ViewGroup fragmentContainer;
    /**
     * The pending navigation request; null between navigations.
     */
    private InitFrame preData;
    private NavigationBarModel navigationBar;

    /**
     * True when a backward navigation with a frame returns to an existing web view; initFrame then
     * reuses that page's stored scripts instead of computing new ones.
     */
    private boolean needReload;
    private FollowToSlideFragment touchHandler;
    /**
     * Whether the current touch gesture is treated as slide-back; decided on ACTION_DOWN and
     * cleared when the slide ends.
     */
    private boolean dispatched;

    private CorpBusinessNavigator(BaseCorpActivity activity, ViewGroup fragmentContainer) {
        // Registers itself under the activity's class name, replacing any navigator already stored
        // for that class; the map must exist first, which newInstance guarantees.
        navigators.put(activity.getLocalClassName(), this);
        viewStack = new FragmentStack();
        wvStack = new FragmentStack();
        mActivity = activity;
        this.fragmentContainer = fragmentContainer;
        touchHandler = new FollowToSlideFragment(mActivity);
    }

    /**
     * @throws FinishNaviException 返回时，预加载工作，如果返回的是webView栈，刷新页面
     */
    private void createLoadingWebView() throws FinishNaviException {
        // Picks the page the request moves to: a tab gets a new web view at the current index
        // because it replaces the top page, a push gets one at the next index, and a backward move
        // reuses a page already on the stack; other request types leave loadingView null.
        if (preData.isTab()) {
            // tab作为一个新的页面
            loadingView = generateWebView(navigationBar, getCurrentViewIndex());
        }
        // 返回
        else if (preData.isBackward()) {
            // At the root page of an IM jump activity a backward request leaves the activity
            // through onBackPressed and aborts this navigation.
            if (getCurrentViewIndex() == 0 && CorpEngine.currentActivity() instanceof IMJumpActivity) {
                onBackPressed();
                throw new FinishNaviException();
            }
            // The default target is the page just below the top; an index in the request other
            // than Integer.MAX_VALUE overrides it, so with the top at 3 no index gives 2 and index
            // 1 gives 1.
            int toIndex = getCurrentViewIndex() - 1;
            if (preData.getIndex() != Integer.MAX_VALUE) {
                toIndex = preData.getIndex();
            }

            // A target at or below 0 is flagged as root, so navigateBackAndFinish and doNavigation
            // take the back-to-root route.
            if (toIndex <= 0) {
                preData.setRoot(true);
            }

            loadingView = viewStack.get(toIndex);
            CorpLog.e(TAG, "toIndex is " + toIndex);
        }
        // 推出一个除tab之外的新页面
        else if (preData.isPush()) {
            loadingView = generateWebView(navigationBar, getCurrentViewIndex() + 1);
        }
    }

    /**
     * 完成一次导航
     *
     * @param delay
     * @param withCancelFunc 是否执行取消回调JS
     */
    private void finishNavigation(long delay, final boolean withCancelFunc) {
        // The cancel function is read now, because the posted task runs after preData has been
        // cleared below.
        final String cancelFunc = withCancelFunc ? preData.getCancelFunc() : null;
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs the cancel function, with "()" appended, only when the page on top is a web
                // view.
                if (withCancelFunc && currentView() instanceof WebViewComponent) {
                    ((WebViewComponent) currentView()).executeJS(cancelFunc + "()", null);
                }
            }
        }, delay);

        // State is cleared at once, not in the posted task, so the next prepareNavigation is
        // accepted right away; the task runs the cancel function read above.
        loadingView = null;
        preData = null;
        url = null;
        navigationBar = null;
        needReload = false;

    }

    /**
     * 生成WebView对象
     *
     * @param barDto
     * @param index
     * @return
     */
    private WebViewComponent generateWebView(NavigationBarModel barDto, int index) {

        // The bar model travels as a serializable argument under KEY_BAR_DTO; the index is stored
        // on the page so initFrame can add it to the site offset.
        WebViewComponent webView = new WebViewComponent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_BAR_DTO", barDto);

        webView.updateIndex(index);
        webView.setArguments(bundle);

        webView.setContext(mActivity);

        // 初始化WebView
        webView.initWebView();

        return webView;
    }

    public static CorpBusinessNavigator getInstance(BaseCorpActivity activity) {
        if (activity == null) {
            return null;
        }
        // Replaces the shared mActivity even when no navigator is registered for this activity.
        mActivity = activity;
        return getInstance(mActivity.getLocalClassName());
    }

    /**
     * Returns null before any newInstance call or when no navigator is registered under this class
     * name.
     */
    public static CorpBusinessNavigator getInstance(String corpKey) {
        if (navigators == null) {
            return null;
        }
        return navigators.get(corpKey);
    }

    /**
     * Fallback back handling: above index 1 it pops one page, at index 1 it returns to the root,
     * at the root it hands the back press to the activity navigator when more than one activity is
     * open; it returns false when there is nowhere to go or a step throws.
     */
    private boolean goBack() {
        boolean result = false;
        try {
            if (getCurrentViewIndex() > 0) {
                if (getCurrentViewIndex() > 1) {
                    pushBackView(false);
                } else {
                    pushBackToRootView();
                }
            } else if (CorpActivityNavigator.getInstance().getActivityStackSize() > 1) {
                CorpActivityNavigator.getInstance().onBackPressed();
            } else {
                return result;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 初始化跳转参数
     */
    private void initFrame() {
        String injectJs = null;

        // The inject script is taken only when the frame supplies a non-empty one; otherwise null
        // is passed on.
        if (preData.getFrame() != null) {
            if (!TextUtils.isEmpty(preData.getFrame().getInjectSiteData())) {
                injectJs = preData.getFrame().getInjectSiteData();
            }
        }
        if (preData.getFrame() != null) {
            // The frame's site is converted with ConvertUtils.toUtf8String before use and handed
            // to the loading web view.
            url = ConvertUtils.toUtf8String(preData.getFrame().getSite());

            if (loadingView instanceof WebViewComponent) {
                ((WebViewComponent) loadingView).setSiteUrl(url);
            }

            try {
                // CORPSITES is parsed as a JSON object; a URL that is one of its keys is treated
                // as a known site and replaced by its entrance URL.
                JSONObject obj = new JSONObject(CorpConfig.CORPSITES);

                if (obj.has(url)) {
                    int offset;

                    // The offset is 1 in a WebViewActivity, or in an IMJumpActivity while a home
                    // activity exists, and 0 otherwise; the page index is then added, so a
                    // WebViewActivity page at index 2 gets offset 3.
                    if (mActivity instanceof WebViewActivity || (CorpActivityNavigator.getInstance().getHomeActivity() != null
                            && mActivity instanceof IMJumpActivity)) {
                        offset = 1;
                    } else {
                        offset = 0;
                    }

                    offset = offset + ((WebViewComponent) loadingView).index();

                    url = CorpEngine.getCorpSiteEntranceAndGenerateSiteInjectJs(url, injectJs, offset);
                } else {
                    // For an unknown site the engine builds the inject scripts from the URL with
                    // the home location prefix stripped; url itself keeps its value.
                    if (!needReload) {
                        int offset;
                        if (mActivity instanceof WebViewActivity || (CorpActivityNavigator.getInstance().getHomeActivity() != null
                                && mActivity instanceof IMJumpActivity)) {
                            offset = 1;
                        } else {
                            offset = 0;
                        }

                        offset = offset + ((WebViewComponent) loadingView).index();

                        CorpEngine.getCorpSiteEntranceByUrlAndGenerateSiteInjectJs(
                                url.replace(CorpEngine.homeLocation().toString(), ""), injectJs, offset);
                    } else {
                        // 赋值
                        Leoma.getInstance().setCurrentSiteInjectJs(((WebViewComponent) loadingView).getEnvironmentConfig());
                        // On a reload the page's own stored scripts become the current site
                        // scripts, so the reloaded page runs with what it had before.
                        Leoma.getInstance().setCurrentSiteEnvironmentJs(((WebViewComponent) loadingView).getEnvironmentDetail());
                    }
                }

                ((WebViewComponent) loadingView).setEnvironmentConfig(Leoma.getInstance().getCurrentSiteInjectJs());
                ((WebViewComponent) loadingView).setEnvironmentDetail(Leoma.getInstance().getCurrentSiteEnvironmentJs());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (needReload) {
            // With no frame but a reload pending, the page's stored scripts are made current and
            // url is cleared so initLoadingWebView reloads instead of loading.
            Leoma.getInstance().setCurrentSiteInjectJs(((WebViewComponent) loadingView).getEnvironmentConfig());
            Leoma.getInstance().setCurrentSiteEnvironmentJs(((WebViewComponent) loadingView).getEnvironmentDetail());
            url = null;
        } else {
            url = null;
        }

        // siteData changes only when the frame carries data; otherwise the earlier payload is
        // kept.
        if (preData.getFrame() != null && preData.getFrame().getData() != null) {
            siteData = preData.getFrame().getData();
        }
    }

    /**
     * 加载或刷新即将跳转的WebView
     *
     * @throws FinishNaviException
     */
    private void initLoadingWebView() throws FinishNaviException {
        // A resolved URL loads the page fresh with siteData; without one a backward move reloads
        // the existing page; anything else has nothing to show, so the navigation ends with its
        // cancel function and is aborted.
        if (!TextUtils.isEmpty(url)) {
            ((WebViewComponent) loadingView).initWebView(url, siteData);
        } else if (preData.isBackward()) {
            // 后退过程
            ((WebViewComponent) loadingView).reloadWebView();
        } else {
            finishNavigation(0, true);
            throw new FinishNaviException();
        }
    }

    /**
     * 初始化导航数据
     */
    private void initNavigationBar() {
        // Only a request with a bar changes navigationBar; the current web view's frame title is
        // stored as its pre-title.
        if (preData.getBar() != null) {
            navigationBar = preData.getBar();
            if (currentView() instanceof WebViewComponent) {
                navigationBar.setPreTitle(currentWV().getFrameTitle());
            }
        }
    }

    private void initPlatform() {
        // Only requests carrying platform settings change Config.Async and Config.Sync, which are
        // static and so shared by every navigator.
        if (preData.getPlatform() != null) {
            // Same mapping as the version response's CoreConfig (BusinessPresenter): async 0 maps
            // to 1 and any other value to 3; sync n becomes n + 1.
            Config.Async = preData.getPlatform().getAsync() == 0 ? 1 : 3;
            Config.Sync = preData.getPlatform().getSync() + 1;
        }
    }

    /**
     * Used for immediate backward requests: the root flag wins, then an explicit index, then a
     * single step that honours the reverse flag; the navigation finishes without the cancel
     * function.
     */
    private void navigateBackAndFinish() {
        if (preData.isRoot()) {
            pushBackToRootView();
        } else {
            if (preData.getIndex() != Integer.MAX_VALUE) {
                pushBackToIndex(preData.getIndex(), false);
            } else {
                pushBackView(preData.isReverse());
            }
        }

        finishNavigation(0, false);
    }

    /**
     * 预跳转并立即跳转
     */
    private void navigateImmediately() {
        // Push and modal both go through pushToView, a tab replaces the top page, and any other
        // type moves nothing but still finishes the navigation.
        if (preData.isPush() || preData.isModal()) {
            pushToView(loadingView, preData.isReverse());
        } else if (preData.isTab()) {
            tabToView(loadingView);
        }

        finishNavigation(0, false);
    }

    public static CorpBusinessNavigator newInstance(BaseCorpActivity activity, ViewGroup fragmentContainer) {
        // The first call only creates the map and a navigator; later calls return the navigator
        // already registered for the activity's class name, if any, and build a new one otherwise.
        if (navigators == null) {
            navigators = new HashMap<>();
        } else {
            CorpBusinessNavigator naviga = getInstance(activity);
            mActivity = activity;

            return naviga == null ? new CorpBusinessNavigator(activity, fragmentContainer) : naviga;
        }

        return new CorpBusinessNavigator(activity, fragmentContainer);
    }

    /**
     * 处理侧滑返回的触摸事件
     *
     * @param ev
     * @return
     */
    private boolean onUserInteraction(MotionEvent ev) {
        // At the root there is nothing to slide back to. Otherwise, unless a slide is already
        // running, ACTION_DOWN decides: only a touch within 50 raw pixels of the left edge and at
        // least 100 dp, converted to pixels, from the top starts slide-back, and later events keep
        // that decision.
        if (getCurrentViewIndex() <= 0) {
            dispatched = false;
        } else if (!touchHandler.isSliding()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (ev.getRawX() > 50 || ev.getRawY() < ConvertUtils.dipToPx(100.0F)) {
                        dispatched = false;
                    } else {
                        dispatched = true;
                    }
                    break;
            }

            if (dispatched) {
                onMTouchEvent(ev);
            }

            return dispatched;
        }

        // Returns false while a slide is already in progress.
        return false;
    }

    /**
     * Order matters: platform and bar settings first, then the target page (built only when the
     * request did not supply its own fragment), then backward handling, and initFrame last because
     * it needs both the page and needReload.
     */
    private void processDataAndInit() throws FinishNaviException {
        // 初始化平台策略
        initPlatform();
        // 初始化导航数据
        initNavigationBar();

        // 初始化跳转参数
        if (loadingView == null) {
            createLoadingWebView();
        }

        if (preData.isBackward()) {
            // A backward move from the last page of a WebViewActivity leaves the activity and
            // aborts, unless this is an IM page or more than two activities are open.
            if (shouldBackToHome()) {
                if (CorpConfig.isIMPage || ActivityStack.Instance().getSize() > 2) {
                    // not to do anything
                } else {
                    CorpActivityNavigator.getInstance().onBackPressed();
                    throw new FinishNaviException();
                }
            }
            // A backward move with a frame onto a web view is reloaded through initFrame; any
            // other backward move is marked immediate and returns early, skipping initFrame, so
            // prepareNavigation performs the back move at once.
            if (preData.getFrame() != null && loadingView instanceof WebViewComponent) {
                needReload = true;
            } else {
                preData.setNow(true);
                return;
            }
        }

        initFrame();

        // loadingView 支持WebView / 原生view
        if (loadingView instanceof WebViewComponent) {
            if (mActivity instanceof WebViewActivity
                    && (CorpConfig.isFromPush || CorpConfig.isIMPage)
                    && preData.isBackward()) {
                // 此情况下的返回跳转在 prepareNavigation 中处理
            } else {
                initLoadingWebView();
            }
        }
    }

    /**
     * pushBackToIndex
     *
     * @param index
     */
    private void pushBackToIndex(int index, boolean isReverse) {
        // Leaves everything unchanged for a negative target, a target not below the current index,
        // or a stack at or below its root.
        if (index < 0) {
            return;
        }

        Fragment toFragment = null;
        int currIndex = getCurrentViewIndex();
        if (index >= currIndex) {
            return;
        }

        if (currIndex <= 0) {
            return;
        }

        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

        Fragment currentFragment = viewStack.get(currIndex);
        toFragment = viewStack.get(index);

        // The reverse flag swaps in the push animation so the return looks like a forward move.
        int[] animations = TransitionAnimationGenerator.getInstance()
                .generateAnimation(isReverse ? NavigationType.push : NavigationType.pushBack);
        transaction.setCustomAnimations(animations[0], animations[1]);
        ArrayList<Fragment> fragments = new ArrayList<>();

        // Collects and removes every page above the target, the current page included; with pages
        // 0 to 4 and target 1, pages 2, 3 and 4 go.
        int i = index + 1;
        while (i < viewStack.size()) {
            Fragment frag = viewStack.get(i);
            fragments.add(frag);
            transaction.remove(frag);
            i++;
        }

        transaction.show(toFragment);
        transaction.remove(currentFragment);

        transaction.disallowAddToBackStack();

        // Unlike commit, commitAllowingStateLoss does not throw when the activity has already
        // saved its state; every transaction in this class is committed this way.
        transaction.commitAllowingStateLoss();

        // The stacks change only after the transaction is committed; each removed page then leaves
        // wvStack if it is a web view.
        viewStack.popAll(fragments);

        for (Fragment fragment : fragments) {
            updateWebViewStack(fragment, NavigationType.pushBack);
        }
    }

    /**
     * 返回到根视图
     */
    private void pushBackToRootView() {
        // Does nothing when the root is already on top or the stack is empty.
        if (getCurrentViewIndex() > 0) {
            Fragment fragment = viewStack.get(0);

            FragmentTransaction transaction =
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
            int[] animations = TransitionAnimationGenerator.getInstance().generateAnimation(NavigationType.pushBack);
            transaction.setCustomAnimations(animations[0], animations[1]);

            transaction.show(fragment);

            int size = viewStack.size();
            // Pops from the top down and skips index 0, so only the root remains; with four pages,
            // 3, 2 and 1 are removed.
            while (size > 0) {
                if (size - 1 > 0) {
                    Fragment currFragment = viewStack.get(size - 1);
                    viewStack.pop(size - 1);
                    transaction.remove(currFragment);
                }
                size--;
            }

            transaction.disallowAddToBackStack();

            transaction.commitAllowingStateLoss();

            // wvStack is reset to hold only the root when the root is a web view; a native root
            // leaves wvStack unchanged.
            updateWebViewStack(fragment, NavigationType.backRoot);
        }
    }

    /**
     * pushBackView
     */
    private void pushBackView(boolean isReverse) {
        // Removes only the top page and shows the one below it; a removed web view also leaves
        // wvStack.
        int currIndex = getCurrentViewIndex();
        if (currIndex <= 0) {
            return;
        }

        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

        Fragment currentFragment = viewStack.get(currIndex);
        Fragment lastFragment = viewStack.get(currIndex - 1);

        int[] animations = TransitionAnimationGenerator.getInstance()
                .generateAnimation(isReverse ? NavigationType.push : NavigationType.pushBack);
        transaction.setCustomAnimations(animations[0], animations[1]);

        transaction.remove(currentFragment);
        viewStack.pop(currIndex);
        transaction.show(lastFragment);

        transaction.disallowAddToBackStack();

        transaction.commitAllowingStateLoss();

        updateWebViewStack(currentFragment, NavigationType.pushBack);
    }

    /**
     * 跳入第二层及以后的webView
     *
     * @param fragment
     */
    private void pushToView(Fragment fragment, boolean isReverse) {
        int currentViewIndex = getCurrentViewIndex();
        // With an empty stack the page becomes the root instead of being pushed.
        if (currentViewIndex <= -1) {
            showRootView(fragment);
            return;
        }

        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

        // Stays {0, 0}, meaning no animation resources, when the request is neither a push nor a
        // modal.
        int[] animations = new int[2];
        if (preData.isPush()) {
            animations = TransitionAnimationGenerator.getInstance()
                    .generateAnimation(isReverse ? NavigationType.pushReverse : NavigationType.push);
        } else if (preData.isModal()) {
            animations = TransitionAnimationGenerator.getInstance().generateAnimation(NavigationType.modal);
        }

        transaction.setCustomAnimations(animations[0], animations[1]);

        // A page that is already added, or any page while DeviceUtils.isGeKitKat() is false, is
        // only shown; otherwise it is added to the container.
        if (fragment.isAdded() || !DeviceUtils.isGeKitKat()) {
            transaction.show(fragment);
        } else {
            transaction.add(fragmentContainer.getId(), fragment);
        }

        // The previous top page is hidden, not removed, so a later back move can show it again.
        transaction.hide(viewStack.curr());

        transaction.disallowAddToBackStack();

        transaction.commitAllowingStateLoss();

        viewStack.push(fragment);

        updateWebViewStack(fragment, NavigationType.push);
    }

    /**
     * 是否返回主页：当前WebViewActivity上只剩一个视图时返回true
     *
     * @return
     */
    private boolean shouldBackToHome() {
        // Checks the activity navigator's current activity rather than this navigator's, and is
        // true only when that is a WebViewActivity whose navigator is at its root page.
        Activity activity = CorpActivityNavigator.getInstance().currentActivity();
        if (activity instanceof WebViewActivity) {
            CorpBusinessNavigator navg = CorpBusinessNavigator.getInstance((BaseCorpActivity) activity);
            if (navg.getCurrentViewIndex() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only with an empty stack is the page added as the root; otherwise the argument is ignored
     * and the stack is returned to its root.
     */
    private void showRootView(Fragment fragment) {
        int currentViewIndex = getCurrentViewIndex();

        if (currentViewIndex <= -1) {
            FragmentTransaction transaction =
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

            transaction.add(fragmentContainer.getId(), fragment);
            transaction.show(fragment);

            transaction.disallowAddToBackStack();

            transaction.commitAllowingStateLoss();

            viewStack.push(fragment);

            updateWebViewStack(fragment, NavigationType.push);
        } else {
            pushBackToRootView();
        }
    }

    /**
     * 开启计时器，如果超过一段时间页面没有加载完，则停止加载并结束本次导航。
     * 如果在执行JS，则还需要执行CANCEL JS
     */
    private void startTimer() {
        // The timeout is cancelAfter converted from milliseconds to whole seconds, or 60 when that
        // gives 0 or less; 4500 gives 4 and 800 gives 60.
        PageOutTimer.prepareTimer(new Runnable() {
            @Override
            public void run() {
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            ((WebViewComponent) loadingView).stopLoading();

                            // A forward navigation destroys the page it never showed; a backward
                            // one keeps it because that page is still on the stack.
                            if (!preData.isBackward()) {
                                // 向下导航，需要销毁 WebView
                                if (loadingView instanceof BaseFragment) {
                                    ((BaseFragment) loadingView).destroy();
                                }
                            }
                        }

                        // 在执行JS
                        if (currentView() instanceof WebViewComponent && preData != null &&
                                preData.getCancelFunc() != null) {
                            finishNavigation(0, true);
                        } else {
                            finishNavigation(0, false);
                        }
                    }
                });
            }
        }).executeAfterSeconds(preData.getCancelAfter() / 1000 > 0 ? preData.getCancelAfter() / 1000 : 60);

    }

    /**
     * Replaces the top page: the new page is shown or added, the old one is hidden and removed,
     * and the stack top is swapped; a failed commit is caught and the stacks are still updated.
     * With an empty stack the page becomes the root.
     */
    private void tabToView(Fragment fragment) {
        int currentViewIndex = getCurrentViewIndex();

        if (currentViewIndex > -1) {
            Fragment lastFragment = viewStack.get(currentViewIndex);

            FragmentTransaction transaction =
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
            int[] animations = TransitionAnimationGenerator.getInstance().generateAnimation(NavigationType.tab);
            transaction.setCustomAnimations(animations[0], animations[1]);

            if (fragment.isAdded() || !DeviceUtils.isGeKitKat()) {
                transaction.show(fragment);
            } else {
                transaction.add(fragmentContainer.getId(), fragment);
            }

            transaction.hide(lastFragment);

            transaction.remove(lastFragment);

            transaction.disallowAddToBackStack();
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewStack.pop(currentViewIndex);
            viewStack.push(fragment);

            updateWebViewStack(fragment, NavigationType.tab);
        } else {
            showRootView(fragment);
        }
    }

    /**
     * 更新Controller loadingWebView 列表
     *
     * @param fragment
     * @param navigationType
     */
    private void updateWebViewStack(Fragment fragment, NavigationType navigationType) {
        // Only web view pages are tracked: push appends, pushBack pops that page, backRoot clears
        // the stack and keeps the given page, tab replaces the top; other types change nothing.
        if (fragment instanceof WebViewComponent) {
            switch (navigationType) {
                case push:
                    wvStack.push(fragment);
                    break;

                case pushBack:
                    wvStack.pop(fragment);
                    break;

                case backRoot:
                    wvStack.popAll();
                    wvStack.push(fragment);
                    break;

                case tab:
                    wvStack.pop();
                    wvStack.push(fragment);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The index counts web views only, so it differs from the viewStack index whenever native
     * pages sit between them.
     */
    public WebViewComponent WebViewOfIndex(int index) {
        return (WebViewComponent) wvStack.get(index);
    }

    /**
     * Adds the page hidden and puts it on top of both stacks, so it becomes the current page while
     * the page below stays visible.
     */
    public void addView(Fragment fragment) {
        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

        transaction.add(fragmentContainer.getId(), fragment);
        transaction.hide(fragment);
        transaction.disallowAddToBackStack();

        transaction.commitAllowingStateLoss();

        viewStack.push(fragment);

        updateWebViewStack(fragment, NavigationType.push);
    }

    /**
     * Removes every page from the fragment manager, then empties both stacks.
     */
    public void clearViewStack() {
        CorpLog.e(TAG, "clearViewStack");
        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
        int index = 0;
        while (index < viewStack.size()) {
            transaction.remove(viewStack.get(index));
            index++;
        }

        transaction.commitAllowingStateLoss();

        viewStack.popAll();
        wvStack.popAll();
    }

    /**
     * Calls clearCache(true) on every page in wvStack; an empty stack does nothing.
     */
    public void clearWVCache() {
        if (wvStack == null || wvStack.size() == 0) {
            return;
        }

        List<Fragment> tempWebViews = wvStack.all();

        for (Fragment wv : tempWebViews) {
            ((WebViewComponent) wv).clearCache(true);
        }
    }

    public Fragment currentView() {
        return viewStack.curr();
    }

    /**
     * The top web view, which differs from currentView when a native page is on top.
     */
    public WebViewComponent currentWV() {
        return (WebViewComponent) wvStack.curr();
    }

    /**
     * Removes the pages still added, empties viewStack and unregisters under the class name of the
     * shared mActivity; wvStack is left as it is.
     */
    public void dealloc() {

        FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

        List<Fragment> tempViews = viewStack.all();

        if (!IOUtils.isListEmpty(tempViews)) {
            for (Fragment fragment : tempViews) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }

            viewStack.popAll();
        }

        transaction.disallowAddToBackStack();

        transaction.commitAllowingStateLoss();

        if (navigators != null) {
            navigators.remove(mActivity.getLocalClassName());
        }
    }

    /**
     * 移除指定activity对应的导航者
     *
     * @param activity
     */
    public void dealloc(FragmentActivity activity) {
        // Only unregisters the navigator; the fragments and stacks are untouched.
        if (navigators != null) {
            navigators.remove(activity.getLocalClassName());
        }
    }

    public boolean dispatchMTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 按照预先准备的导航数据执行导航
     *
     * @param object
     */
    public void doNavigation(FrameReady object) {
        // A null argument is treated as a default FrameReady.
        if (object == null) {
            object = new FrameReady();
        }

        // 取消的计时器
        PageOutTimer.getInstance().cancelExecuting();

        // The delay is the request's own, 350 ms when that is zero, replaced by
        // CorpConfig.sleepTime when that is non-zero, then capped at MAX_OFFSET; delay 0 with
        // sleepTime 0 gives 350, and sleepTime 900 gives 700.
        long sleepTime = object.getDelay();
        if (sleepTime == 0) {
            sleepTime = 350L;
        }

        if (CorpConfig.sleepTime != 0) {
            sleepTime = CorpConfig.sleepTime;
        }

        sleepTime = Math.min(MAX_OFFSET, sleepTime);

        // With no pending request nothing is scheduled.
        if (preData != null) {
            if (preData.isBackward()) {
                if (preData.isRoot()) {
                    // With CorpConfig.Animated off the silent variants are passed for back moves,
                    // and a push or modal is passed as a tab.
                    navigateAfterDelay(loadingView, CorpConfig.Animated ?
                            NavigationType.backRoot : NavigationType.silentBackRoot, sleepTime);
                } else if (preData.getIndex() != Integer.MAX_VALUE) {
                    navigateAfterDelay(loadingView, CorpConfig.Animated ?
                            NavigationType.pushToIndex : NavigationType.silentPushBack, sleepTime);
                } else {
                    navigateAfterDelay(loadingView, CorpConfig.Animated ?
                            NavigationType.pushBack : NavigationType.silentPushBack, sleepTime);
                }
            } else if (preData.isTab()) {
                navigateAfterDelay(loadingView, NavigationType.tab, sleepTime);

            } else if (preData.isPush() || preData.isModal()) {
                navigateAfterDelay(loadingView, CorpConfig.Animated ? NavigationType.push :
                        NavigationType.tab, sleepTime);

            } else {
                // Any request that is neither backward, tab, push nor modal is handled as a back
                // move, to the root when flagged.
                if (preData.isRoot()) {
                    navigateAfterDelay(loadingView, CorpConfig.Animated ?
                            NavigationType.backRoot : NavigationType.silentBackRoot, sleepTime);
                } else {
                    navigateAfterDelay(loadingView, CorpConfig.Animated ?
                            NavigationType.pushBack : NavigationType.silentPushBack, sleepTime);
                }
            }
        }

    }

    /**
     * Returns -1 for an empty stack, otherwise the top index; three pages give 2.
     */
    public int getCurrentViewIndex() {
        return viewStack.size() == 0 ? -1 : viewStack.size() - 1;
    }

    public int getCurrentWebViewIndex() {
        if (wvStack == null || wvStack.size() == 0) {
            return -1;
        }
        return wvStack.size() - 1;
    }

    /**
     * 获取即将跳转的webView对象 当预跳转的对象不是WebViewComponent时，如fragment，返回上一个对象
     *
     * @return
     */
    public WebViewComponent getLoadingWV() {
        return !(loadingView instanceof WebViewComponent) ?
                (WebViewComponent) wvStack.curr() : (WebViewComponent) loadingView;
    }

    public int getViewStackSize() {
        return viewStack.size();
    }

    /**
     * 获取当前webView列表
     *
     * @return
     */
    public ArrayList<WebViewComponent> getWvStack() {
        // Copies wvStack into a new list, casting each entry; an empty stack gives an empty list.
        List<Fragment> fragments = wvStack.all();

        ArrayList<WebViewComponent> tempWebViews;

        if (IOUtils.isListEmpty(fragments)) {
            tempWebViews = new ArrayList<>();
        } else {
            tempWebViews = new ArrayList<>(fragments.size());
            for (Fragment fragment : fragments) {
                tempWebViews.add((WebViewComponent) fragment);
            }
        }

        return tempWebViews;
    }

    public boolean isSliding() {
        return touchHandler.isSliding();
    }

    /**
     * 执行请求事件
     *
     * @param fragment
     * @param navigateType
     * @param sleepTime
     */
    public void navigateAfterDelay(final Fragment fragment, final NavigationType navigateType, long sleepTime) {

        // The request current at scheduling time is captured so the task can tell whether it is
        // still pending when it runs.
        final InitFrame pending = preData;
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A navigation already closed or replaced during the delay is not run again.
                if (preData != pending) {
                    return;
                }
                // Dispatches on the type's action(); pushToIndex reads its target index from the
                // pending request.
                switch (navigateType.action()) {
                    case backRoot:
                        pushBackToRootView();
                        break;
                    case pushBack:
                        pushBackView(preData != null && preData.isReverse());
                        break;
                    case pushToIndex:
                        pushBackToIndex(preData.getIndex(), preData != null && preData.isReverse());
                        break;
                    case push:
                        pushToView(fragment, preData != null && preData.isReverse());
                        break;
                    case tab:
                        tabToView(fragment);
                        break;
                    default:
                        break;
                }

                // The navigation is finished even when the action matched no case.
                finishNavigation(0, false);
            }
        }, sleepTime);
    }

    /**
     * 返回键处理
     *
     * @return
     */
    public boolean onBackPressed() {
        // Back handling order: the root page of an IM jump activity returns to the chat screen,
        // then the top web view or EasyRide page may consume the press, and only then goBack pops
        // a page or activity; any exception gives false.
        try {
            /** 关于WebView 返回的处理 **/
            if (currentView() instanceof WebViewComponent) {
                if (getCurrentViewIndex() == 0 && CorpEngine.currentActivity() instanceof IMJumpActivity) {
                    // go back to IM
                    ActNavigationModel nav = new ActNavigationModel(ChatActivity.class, NavigationType.pushBack);
                    nav.setNeedActivityReorder(true);
                    nav.setFinishSelf(true);
                    CorpActivityNavigator.getInstance().dispatchNavigation(nav);
                    return true;
                }

                WebViewComponent webView = (WebViewComponent) currentView();
                try {
                    // The web view gets the first chance to consume the press; an exception there
                    // falls through to goBack.
                    if (webView.onBackPressed()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /** 关于easyRide返回的处理 **/
            else if (currentView() instanceof EasyRideFragment) {
                boolean isConsumeThisEvent = ((EasyRideFragment) currentView()).onBackPressed();
                if (isConsumeThisEvent) {
                    return true;
                }
            }

            return goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The current page and the one below are captured on every event so the finish callback acts
     * on the pages that were on screen when the slide ended.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onMTouchEvent(MotionEvent ev) {
        // Slide-back runs on any page above the first; on the first the event is left
        // unconsumed.
        if (getCurrentViewIndex() > 0) {
            final Fragment current = viewStack.curr();
            final int index = getCurrentViewIndex();
            final Fragment previousFragment = viewStack.get(index - 1);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On touch-down the result of preparing the slide is returned instead of the
                    // usual true.
                    return touchHandler.prepareSlide(previousFragment, current, ev);
                case MotionEvent.ACTION_MOVE:
                    touchHandler.sliding(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // A pointer-up ends the slide only when it is the first pointer lifting.
                    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getActionIndex() == 0) {
                        touchHandler.endSlide(ev, new OnAnimeFinishListener() {
                            @Override
                            public void onFinish(boolean changed) {
                                FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                                // A completed slide removes the top page from the fragment manager
                                // and both stacks; a cancelled one hides the page below again.
                                if (changed) {
                                    transaction.remove(current);
                                    viewStack.pop(index);

                                    transaction.disallowAddToBackStack();

                                    transaction.commitAllowingStateLoss();

                                    updateWebViewStack(current, NavigationType.pushBack);
                                } else {
                                    transaction.disallowAddToBackStack();
                                    transaction.hide(previousFragment).commitAllowingStateLoss();
                                }
                            }
                        });
                        // Cleared so the next gesture is judged afresh on its own ACTION_DOWN.
                        dispatched = false;
                    }
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * 初始化跳转参数，如果有延迟需要执行异步执行
     *
     * @param initFrame
     */
    public void prepareNavigation(InitFrame initFrame) {
        // A null request is ignored.
        if (initFrame == null) {
            return;
        }

        // While a request has a target page in flight the new request is dropped; a pending
        // request without one is replaced.
        if (preData != null) {
            if (loadingView != null) {
                return;
            } else {
                preData = null;
            }
        }

        preData = initFrame;

        // Native scenes are handed to Leoma and finished at once, without touching the fragment
        // stacks.
        if (preData.isNavigateNativeScene()) {
            // native接口跳转

            Leoma.getInstance().LeomaInterActionDispatcher(preData.generateNativeHandler(), null);
            finishNavigation(0, false);
        } else {
            try {
                // A request may bring its own fragment, which makes processDataAndInit skip
                // createLoadingWebView.
                if (preData.getFragment() != null) {
                    loadingView = preData.getFragment();
                }

                // 不在同一Activity中时，先返回上一个Activity，有数据时再回到根视图并跳转业务页
                if (!isSameActivity && preData.isSameActivity() && preData.getNavi() == 2 && getCurrentViewIndex() < 1) {
                    if (preData.getFrame() == null || preData.getFrame().getData() == null) {
                        CorpActivityNavigator.getInstance().onBackPressed();
                    } else {
                        CorpActivityNavigator.getInstance().onBackPressed();
                        CorpBusinessNavigator.getInstance(CorpEngine.currentWebActivity()).pushBackToRootView();

                        ActNavigationModel toSkyLine = new ActNavigationModel(BusinessActivity.class, NavigationType.push);
                        toSkyLine.setNeedActivityReorder(true);
                        CorpActivityNavigator.getInstance().dispatchNavigation(toSkyLine);
                    }

                    // The flag is reset so only one request takes this branch.
                    isSameActivity = true;

                    return;
                }

                processDataAndInit();

                // isNow is set by the request or by processDataAndInit for a backward move without
                // a frame.
                if (preData.isNow()) {
                    if (preData.isBackward()) {
                        // 接续导航
                        if (mActivity instanceof WebViewActivity) {
                            if (CorpConfig.isFromPush || CorpConfig.isIMPage) {
                                // The push flag is consumed here so a later back move does not
                                // take this path again.
                                CorpConfig.isFromPush = false;
                                // 回到哪个activity做判断
                                Class backTarget;
                                if (CorpConfig.isIMPage) {
                                    // IMJumpActivity is the target only when it is on the activity
                                    // stack and this activity holds more than one page; otherwise
                                    // the chat screen is used.
                                    int indexOfJump = ActivityStack.Instance().existCount4Class(IMJumpActivity.class);
                                    if (indexOfJump > 0 && getViewStackSize() > 1) {
                                        backTarget = IMJumpActivity.class;
                                    } else {
                                        backTarget = ChatActivity.class;
                                    }
                                } else if (CorpConfig.isFromMap) {
                                    backTarget = CarServiceActivity.class;
                                } else {
                                    // The entry directly below the current activity.
                                    backTarget = ActivityStack.Instance().get(ActivityStack.Instance().getSize() - 2).getClass();
                                }

                                final ActNavigationModel nav = new ActNavigationModel(backTarget, NavigationType.pushBack);
                                nav.setNeedActivityReorder(true);
                                // The current activity finishes only when this is its last page
                                // and it is not an IM jump activity.
                                if (getViewStackSize() == 1 && !(mActivity instanceof IMJumpActivity)) {
                                    nav.setFinishSelf(true);   // 是否关闭当前页
                                }

                                // The activity-level back move is posted 350 ms later, and only
                                // when the current activity is not a BaseCorpWebActivity or the
                                // move comes from the map or IM flow.
                                if (!(CorpActivityNavigator.getInstance().currentActivity() instanceof BaseCorpWebActivity)
                                        || CorpConfig.isFromMap
                                        || CorpConfig.isIMPage
                                        ) {
                                    // 延时派发返回导航
                                    CorpTaskDispatcher.runOnUIThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    CorpActivityNavigator.getInstance().dispatchNavigation(nav);
                                                }
                                            }, 350
                                    );
                                }

                                // An IM jump activity holding a single page is finished directly.
                                if (mActivity instanceof IMJumpActivity && getViewStackSize() == 1) {
                                    CorpActivityNavigator.getInstance().finishActivity(mActivity);
                                }
                                CorpConfig.isFromMap = false;
                            }
                        }

                        // The in-activity back move then runs for every immediate backward
                        // request, with or without the activity-level move above.
                        navigateBackAndFinish();
                    } else {
                        navigateImmediately();
                    }
                } else if (preData != null && !preData.isNow()) {
                    startTimer();
                }
            } catch (FinishNaviException ignored) {
            }
        }
    }

    /**
     * Passing false arms the cross-activity branch of prepareNavigation for the next request that
     * matches it.
     */
    public void setSameActivity(boolean sameActivity) {
        isSameActivity = sameActivity;
    }
}
