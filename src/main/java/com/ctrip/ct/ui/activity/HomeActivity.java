/*
 * Runs the home screen: a bottom tab bar whose first tab is a CRN fragment and whose other tabs
 * are web view components, all added to one container at startup and switched by showing one
 * fragment and hiding the rest. Three structures must stay aligned by position: loadUrlList,
 * source and the tabs in tabLayout, so index i in each refers to the same tab. configMap gives
 * each tab URL its title and icon animations. EventBus subscribers add or remove tabs, show red
 * dots, slide the bar in or out, retitle tabs and switch tabs, and tab additions and removals are
 * saved to SharedPreferences and read back on the next start. onCreate must run initData before
 * initView, because building the tabs reads the lists and map that initData fills.
 */
package com.ctrip.ct.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ui.LoadingGifView;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.model.crn.CorpMobileRN;
import com.ctrip.ct.model.dto.HomeTabConfig;
import com.ctrip.ct.model.event.DisplayHomePageEvent;
import com.ctrip.ct.model.event.DisplayHomeTabBarEvent;
import com.ctrip.ct.model.event.DisplayRedDotEvent;
import com.ctrip.ct.model.event.NotifyLoadResultEvent;
import com.ctrip.ct.model.event.NotifyNetWorkChangeEvent;
import com.ctrip.ct.model.event.RemoveRedDotEvent;
import com.ctrip.ct.model.event.StartHideTabAnimateEvent;
import com.ctrip.ct.model.event.SwitchHomeTabEvent;
import com.ctrip.ct.model.event.SwitchLanguageEvent;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.model.protocol.OnNoNetRetryListerner;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.ui.fragment.WebViewComponentWithTip;
import com.ctrip.ct.ui.widget.CorpSplashView;
import com.ctrip.ct.ui.widget.NoNetTipsView;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;

import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseCorpWebActivity {

    /**
     * Used as the log tag for CRN load errors and incoming IM intents.
     */
    public final String TAG = HomeActivity.class.getSimpleName();
    private TabLayout tabLayout;
    /**
     * Tab URLs in tab order and also the keys into configMap. Entry 0 is the raw first
     * navigationList entry, and later entries are expanded through getEntireUrl, unless readCache
     * replaced the list.
     */
    private ArrayList<String> loadUrlList = new ArrayList<>();
    /**
     * Fragments in tab order. Index 0 is the CRN fragment and later indexes hold web components,
     * which notifyTabSwitch and notifyNetworkChange cast to WebViewComponent.
     */
    private ArrayList<Fragment> source = new ArrayList<>();
    private LoadingGifView mLoadingGifView;
    /**
     * Kept so the back key and the load-error retry can reach the home tab's fragment.
     */
    private CRNBaseFragment crnBaseFragment;

    /**
     * Created in onCreate before initData. It is shown over the container when the CRN view fails
     * to load and removed once the view displays.
     */
    private NoNetTipsView noNetTipsView;

    /**
     * create an web view component
     *
     * @param url host url
     */
    private WebViewComponentWithTip createWebComponent(final String url) {
        final WebViewComponentWithTip webViewComponent = new WebViewComponentWithTip();
        // Every component gets index 0, whatever tab position it later takes.
        webViewComponent.updateIndex(0);
        webViewComponent.setContext(HomeActivity.this);
        webViewComponent.initWebView();
        webViewComponent.setPreload(true);

        // Strips the home location prefix to get a site path. A URL made of the home location
        // followed by "a/b" becomes "a/b", which is used to generate the site inject JS.
        final String path = url.replace(CorpEngine.homeLocation().toString(), "");
        CorpEngine.getCorpSiteEntranceByUrlAndGenerateSiteInjectJs(path, null, 0);

        // Must follow the generation call above, because the environment JS read here is the one
        // that call just produced for this path.
        String siteJs = Leoma.getInstance().getCurrentSiteEnvironmentJs();
        webViewComponent.setEnvironmentConfig(siteJs);
        // The URL is loaded only after the environment config has been set, so the page starts
        // with the site JS in place.
        webViewComponent.initWebView(url, null);
        return webViewComponent;
    }


    /**
     * Starts the given IM intent on the UI thread after a 1000 ms delay; a null intent does
     * nothing.
     */
    private void dispatchIMPush(final Intent intent) {
        if (intent != null) {
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            }, 1000);
        }
    }

    /**
     * Builds an AppNavigator.init_frame interaction whose frame site is pushUrl, with navi 0 and
     * now set to true, and dispatches it through Leoma, then starts the optional intent. For a
     * null or empty URL nothing happens, and the intent is not started either. Any exception is
     * printed and swallowed.
     */
    private void dispatchPushUrl(final String pushUrl, Intent intent) {
        try {
            if (!TextUtils.isEmpty(pushUrl)) {
                InitFrame intoFrame = new InitFrame();
                FrameInfo frameInfo = new FrameInfo();
                frameInfo.setSite(pushUrl);
                intoFrame.setNavi(0);
                intoFrame.setNow(true);
                intoFrame.setFrame(frameInfo);
                LeomaInteractionBean leomaInteractionBean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame",
                        intoFrame);

                Leoma.getInstance().LeomaInterActionDispatcher(leomaInteractionBean, null);

                if (intent != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first tab whose expanded URL contains url as a substring, or -1. For example,
     * url "a/b" matches an entry that expands to a longer URL ending in "a/b". If several entries
     * contain it, the lowest index wins.
     */
    private int getIndex(String url) {
        int index = -1;
        int size = loadUrlList.size();
        for (int i = 0; i < size; i++) {
            String tagUrl = loadUrlList.get(i);
            if (CorpEngine.getEntireUrl(tagUrl).contains(url)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Keyed by the same URL strings that loadUrlList holds; entries are created only in initData,
     * one per navigationList entry.
     */
    private Map<String, HomeTabConfig> configMap = new HashMap<>();

    /**
     * Resolved once, when the instance is created. Index i matches navigationList index i, and so
     * do animArray and selectedAnimArray, so initData relies on navigationList having at most four
     * entries.
     */
    private final String[] titles = {
            MyContextWrapper.getContextWrapper().getString(R.string.home_tab_home),
            MyContextWrapper.getContextWrapper().getString(R.string.home_tab_admin),
            MyContextWrapper.getContextWrapper().getString(R.string.home_tab_help),
            MyContextWrapper.getContextWrapper().getString(R.string.home_tab_my)
    };

    /**
     * Lottie asset paths for each tab icon when it is not selected.
     */
    private final String[] animArray = new String[]{
            "lottie/corp_home_tab_home_normal.json",
            "lottie/corp_home_tab_manage_normal.json",
            "lottie/corp_home_tab_customer_normal.json",
            "lottie/corp_home_tab_mine_normal.json"
    };

    /**
     * Lottie asset paths for each tab icon when it is selected; initTabLayout and onTabSelected
     * play these.
     */
    private final String[] selectedAnimArray = new String[]{
            "lottie/corp_home_tab_home_selected.json",
            "lottie/corp_home_tab_manage_selected.json",
            "lottie/corp_home_tab_customer_selected.json",
            "lottie/corp_home_tab_mine_selected.json",
    };

    /**
     * Fills configMap and loadUrlList from navigationList, lets the cache override the order,
     * creates one fragment per URL and adds them all to the container in a single transaction.
     */
    private void initData() {
        int size = Config.navigationList.size();
        for (int i = 0; i < size; i++) {
            String tagUrl = Config.navigationList.get(i);
            // The first entry keeps its raw form and the others are expanded; switchLanguage
            // repeats this rule so its keys match.
            if (i != 0) {
                tagUrl = CorpEngine.getEntireUrl(tagUrl);
            }

            HomeTabConfig homeTabConfig = new HomeTabConfig();
            homeTabConfig.setNormalAnim(animArray[i]);
            homeTabConfig.setSelectAnim(selectedAnimArray[i]);
            homeTabConfig.setTitle(titles[i]);
            configMap.put(tagUrl, homeTabConfig);
            loadUrlList.add(tagUrl);
        }

        // A saved page list replaces loadUrlList entirely, while configMap stays keyed by the
        // navigationList URLs.
        readCache();

        // For any language other than chs or cht, the customer server tab is dropped;
        // remove(Object) does nothing if that URL is absent.
        if (!(Config.CURRENT_LANGUAGE.equals("chs") || Config.CURRENT_LANGUAGE.equals("cht"))) {
            String mapUrl = CorpEngine.getEntireUrl("CustomerServer/Home/Home");
            loadUrlList.remove(mapUrl);
        }

        // 首页单独处理, 使用RN 代替
        CRNURL crnurl = new CRNURL(loadUrlList.get(0));
        // The first tab is always a CRN fragment, built from loadUrlList[0] and passed in under
        // "CRNURLKey".
        crnBaseFragment = new CRNBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CRNURLKey", crnurl.getUrl());
        crnBaseFragment.setArguments(bundle);
        // When the React view appears, the loading view is removed and any attached no-net tips
        // are reset and detached. This work is posted to the UI thread because it changes views.
        crnBaseFragment.setReactViewDisplayListener(new CRNBaseFragment.OnReactViewDisplayListener() {
            @Override
            public void reactViewDisplayed() {
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingGifView.hideLoading();
                        containerView.removeView(mLoadingGifView);
                        if (noNetTipsView != null && noNetTipsView.getParent() != null){
                            // The tips view is reset before it is detached, and only when it still
                            // has a parent.
                            noNetTipsView.reset(0);
                            containerView.removeView(noNetTipsView);
                        }

                    }
                });
            }
        });

        // On a CRN load error, the error is logged, the loading view is removed and, if the home
        // tab is selected, the no-net tips are shown with a retry that reloads the React instance.
        crnBaseFragment.setLoadRNErrorListener(new CRNBaseFragment.OnLoadRNErrorListener() {
            @Override
            public void onErrorBrokeCallback(int code, String msg) {
                CorpLog.e(TAG,"onErrorBrokeCallback: code"+code+" msg: "+msg);
                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingGifView.hideLoading();
                        containerView.removeView(mLoadingGifView);

                        if (noNetTipsView != null && tabLayout.getSelectedTabPosition() == 0){
                            noNetTipsView.setRetryListener(new OnNoNetRetryListerner() {
                                @Override
                                public void onRetry() {
                                    crnBaseFragment.retryLoadReactInstance();
                                }
                            });
                            // Removing the view first avoids the IllegalStateException that
                            // addView throws for a view that already has a parent. Index 0 puts it
                            // at the bottom of the child order, so bringToFront is needed to raise
                            // it above the fragments.
                            containerView.removeView(noNetTipsView);
                            containerView.addView(noNetTipsView,0);
                            noNetTipsView.display();
                            noNetTipsView.bringToFront();
                        }

                    }
                });
            }
        });

        source.add(crnBaseFragment);

        int urlSize = loadUrlList.size();
        // Starts at 1 because index 0 is the CRN fragment.
        for (int i = 1; i < urlSize; i++) {
            String url = loadUrlList.get(i);
            WebViewComponent webViewComponent = createWebComponent(url);
            source.add(webViewComponent);
        }
        // 这里写死了id.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // All fragments share R.id.container and are tagged by class simple name, so the web tabs
        // share one tag. Only index 0 starts visible.
        int sourceSize = source.size();
        for (int i = 0; i < sourceSize; i++) {
            Fragment fragment = source.get(i);

            if (i == 0) {
                fragmentTransaction
                        .add(R.id.container, fragment, fragment.getClass().getSimpleName())
                        .show(fragment);
            } else {
                fragmentTransaction
                        .add(R.id.container, fragment, fragment.getClass().getSimpleName())
                        .hide(fragment);
            }
        }

        // A plain commit, which runs in onCreate before any state has been saved.
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds every tab from loadUrlList and configMap. It runs at startup and after each tab is
     * added or removed. A URL with no configMap entry throws the caught NullPointerException, so
     * the remaining tabs are skipped, but the listener below is still installed.
     */
    private void initTabLayout() {
        try {
            // remove all tabs
            tabLayout.removeAllTabs();
            int size = loadUrlList.size();
            // readd.
            for (int i = 0; i < size; i++) {
                String url = loadUrlList.get(i);
                HomeTabConfig homeTabConfig = configMap.get(url);
                View view = LayoutInflater.from(this).inflate(R.layout.item_tablayout, tabLayout, false);
                TextView iconText = view.findViewById(R.id.textView);
                LottieAnimationView iconImageView = view.findViewById(R.id.imageView);

                // first in ,select homeTab
                if (i == 0) {
                    // Tab 0 is styled as selected because TabLayout selects the first tab added to
                    // an empty layout.
                    iconImageView.setAnimation(homeTabConfig.getSelectAnim());
                    iconImageView.playAnimation();
                    iconText.setTextColor(getResources().getColor(R.color.multi_thread_car_selected_color));
                } else {
                    iconImageView.setAnimation(homeTabConfig.getNormalAnim());
                }
                iconText.setText(homeTabConfig.getTitle());
                tabLayout.addTab(tabLayout.newTab().setCustomView(view));
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // Clearing first keeps repeated rebuilds from stacking duplicate listeners.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();

                // The newly shown tab is told its position before its fragment becomes visible.
                notifyTabSwitch(position);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // Shows only the fragment at the selected position; this relies on source and the
                // tabs sharing the same order.
                for (int i = 0; i < source.size(); i++) {
                    if (i == position) {
                        fragmentTransaction.show(source.get(i));
                    } else {
                        fragmentTransaction.hide(source.get(i));
                    }
                }

                // State loss is allowed because a selection can arrive from events after the
                // activity state was saved.
                fragmentTransaction.commitAllowingStateLoss();

                if (tab.getCustomView() != null) {
                    HomeTabConfig homeTabConfig = configMap.get(loadUrlList.get(position));
                    LottieAnimationView iconImageView = tab.getCustomView().findViewById(R.id.imageView);
                    iconImageView.setAnimation(homeTabConfig.getSelectAnim());
                    iconImageView.playAnimation();
                    TextView iconText = tab.getCustomView().findViewById(R.id.textView);
                    iconText.setTextColor(getResources().getColor(R.color.multi_thread_car_selected_color));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Switches back to the normal animation without playing it and greys the title.
                int position = tab.getPosition();
                if (tab.getCustomView() != null) {
                    HomeTabConfig homeTabConfig = configMap.get(loadUrlList.get(position));
                    LottieAnimationView iconImageView = tab.getCustomView().findViewById(R.id.imageView);
                    iconImageView.setAnimation(homeTabConfig.getNormalAnim());
                    TextView iconText = tab.getCustomView().findViewById(R.id.textView);
                    iconText.setTextColor(getResources().getColor(R.color.text_color_gray_default));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * The fragment container, which also hosts the loading view and the no-net tips.
     */
    private FrameLayout containerView;

    /**
     * Needs the lists filled by initData. The loading view added here covers the fragments until a
     * CRN listener removes it.
     */
    private void initView() {

        tabLayout = findViewById(com.ctrip.ct.fareasthorizon.R.id.tabLayout);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        containerView = findViewById(R.id.container);

        // Assigns the navigator inherited from the base activity, bound to the fragment container.
        navigator = CorpBusinessNavigator.newInstance(this, containerView);

        mLoadingGifView = new LoadingGifView(this);
        containerView.addView(mLoadingGifView);

        mLoadingGifView.showLoading();
        mLoadingGifView.showBackButton(false);

        initTabLayout();
    }

    /**
     * SharedPreferences file name; pages are stored under keys page_0 to page_(n-1) with their
     * count under CACHED_PAGE_NUMBER.
     */
    private static final String CACHED_FILE_NAME = "CachedHomePage";
    private static final String CACHED_PAGE_NUMBER = "CachedPageNumber";

    /**
     * Sends {"position": n} to the selected tab. Tab 0 gets a CRN TabChangeEvent, and any other
     * tab runs JS in its web view; index 2, for example, runs
     * window.TabChangeEvent({"position":2}). A web tab that reports it should reload shows its
     * loading view, but only when a network type is available.
     */
    private void notifyTabSwitch(int targetIndex) {
        JSONObject object = new JSONObject();
        try {
            object.put("position", targetIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (targetIndex == 0) {
            CorpMobileRN.sendEventToCRN("TabChangeEvent", object);
        } else {
            final WebViewComponent webViewComponent = (WebViewComponent) source.get(targetIndex);
            final String jsStr = "window.TabChangeEvent(" + object.toString() + ")";
            webViewComponent.executeJS(jsStr, null);
        }

        Fragment fragment = source.get(targetIndex);
        if (fragment instanceof WebViewComponentWithTip) {
            if (((WebViewComponentWithTip) fragment).shouldReload() && !TextUtils.isEmpty(DeviceUtils.getNetWorkType())) {
                ((WebViewComponentWithTip) fragment).displayLoading(0);
            }
        }
    }

    /**
     * A saved count of 0, or no saved count, leaves loadUrlList unchanged. Otherwise the list is
     * replaced, and any missing page key adds a null entry.
     */
    private void readCache() {
        SharedPreferences preferences = getSharedPreferences(CACHED_FILE_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            int pageNumber = preferences.getInt(CACHED_PAGE_NUMBER, 0);
            if (pageNumber != 0) {
                loadUrlList.clear();
                for (int i = 0; i < pageNumber; i++) {
                    String key = "page_" + i;
                    String page = preferences.getString(key, null);
                    loadUrlList.add(page);
                }
            }
        }
    }

    /**
     * Persists the tab URLs only when the tab count differs from four. With exactly four the file
     * is cleared, so the next start falls back to the navigationList order; after removing one
     * tab, three URLs and a count of 3 are saved.
     */
    private void savePageInfo() {
        if (source.size() != 4) {
            SharedPreferences preferences = getSharedPreferences(CACHED_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(CACHED_PAGE_NUMBER, loadUrlList.size());

            for (int i = 0; i < loadUrlList.size(); i++) {
                editor.putString("page_" + i, loadUrlList.get(i));
            }
            editor.apply();
        } else {
            SharedPreferences preferences = getSharedPreferences(CACHED_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Slides the bar up from one own height below into place over 400 ms; fillAfter keeps the
     * final position.
     */
    private void startDisplayTabAnimation(Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setFillAfter(true);
        animation.setDuration(400);
        if (listener != null){
            animation.setAnimationListener(listener);
        }
        tabLayout.startAnimation(animation);
    }

    /**
     * Slides the bar down by one own height over 150 ms and leaves it there through fillAfter.
     */
    private void startHideTabAnimation(Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(150);
        if (listener != null){
            animation.setAnimationListener(listener);
        }
        tabLayout.startAnimation(animation);
    }

    /**
     * An event with an empty expanded URL is ignored. Adding is refused when four tabs exist, the
     * position is outside 0 to 3 or the URL is already present. Otherwise a hidden web component
     * is inserted at the same position in source and loadUrlList, and the tabs are rebuilt.
     * Removing needs more than three tabs and a known URL. Both branches end by saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayHomePage(DisplayHomePageEvent event) {
        boolean isDisplay = event.isDisplay;
        int position = event.position;

        String key = CorpEngine.getEntireUrl(event.url);
        if (!TextUtils.isEmpty(key)) {
            if (isDisplay) {
                if (source.size() == 4) {
                    return;
                }
                if (position > 3 || position < 0) {
                    return;
                }
                if (loadUrlList.contains(key)) {
                    return;
                }
                final WebViewComponentWithTip webViewComponent = createWebComponent(key);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction
                        .add(R.id.container, webViewComponent, webViewComponent.getClass().getSimpleName())
                        .hide(webViewComponent);
                // State loss is allowed because events can arrive after the activity state was
                // saved.
                fragmentTransaction.commitAllowingStateLoss();

                source.add(position, webViewComponent);
                loadUrlList.add(position, key);
                initTabLayout();
            } else {
                if (source.size() <= 3) {
                    return;
                }
                if (!loadUrlList.contains(key)) {
                    return;
                }
                int index = loadUrlList.indexOf(key);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction
                        .remove(source.get(index));
                fragmentTransaction.commitAllowingStateLoss();

                // Both lists drop the same index before the rebuild so they stay aligned.
                source.remove(index);
                loadUrlList.remove(index);
                initTabLayout();
            }
            savePageInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayRedDot(DisplayRedDotEvent event) {
        // The tab-count check keeps getTabAt in range when loadUrlList holds more entries than
        // tabs were built. A missing custom view is caught and only printed.
        int position = getIndex(event.url);
        if (position != -1 && position < tabLayout.getTabCount()) {
            try {
                tabLayout.getTabAt(position).getCustomView().findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayTabBar(DisplayHomeTabBarEvent event) {
        // Visibility changes only when the animation ends, and clearAnimation drops the fillAfter
        // transform, so VISIBLE or GONE alone then decides what is shown.
        if (event.isDisplay) {
            startDisplayTabAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabLayout.clearAnimation();
                    tabLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            startHideTabAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabLayout.clearAnimation();
                    tabLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Matches each tab URL against navigationList, using the same expansion rule as initData, to
     * find its title resource. It sets the tab text and also stores the title in configMap, so
     * later rebuilds keep the new language. Only the first four navigation entries have titles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchLanguage(SwitchLanguageEvent event) {
        try {
            int[] titleRes = {R.string.home_tab_home, R.string.home_tab_admin, R.string.home_tab_help, R.string.home_tab_my};
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                String url = loadUrlList.get(i);
                for (int j = 0; j < Config.navigationList.size() && j < titleRes.length; j++) {
                    String tagUrl = Config.navigationList.get(j);
                    if (j != 0) {
                        tagUrl = CorpEngine.getEntireUrl(tagUrl);
                    }
                    if (TextUtils.equals(tagUrl, url)) {
                        String title = MyContextWrapper.getContextWrapper().getString(titleRes[j]);
                        TextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textView);
                        textView.setText(title);
                        HomeTabConfig homeTabConfig = configMap.get(url);
                        if (homeTabConfig != null) {
                            homeTabConfig.setTitle(title);
                        }
                        break;
                    }
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Returns the selected tab's fragment, which for tab 0 is the CRN fragment rather than a web
     * view.
     */
    public Fragment getCurrentWebView() {
        return source.get(tabLayout.getSelectedTabPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchHomeTab(final SwitchHomeTabEvent event) {
        // Posted so it runs after pending work on the tab bar. The target navigation URL is looked
        // up among the current tabs, and tab 0 is used when it is absent. requireNonNull throws if
        // there is no such tab.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                Objects.requireNonNull(tabLayout.getTabAt(Math.max(getIndex(Config.navigationList.get(event.targetIndex)), 0))).select();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayHideAnimate(StartHideTabAnimateEvent event) {
        // No listener is passed, so visibility is untouched and fillAfter alone keeps the bar
        // moved out of view.
        startHideTabAnimation(null);
    }


    /**
     * Runs on the posting thread. A result for an unknown URL, or for the CRN tab, is ignored.
     */
    @Subscribe
    public  void notifyLoadResult(NotifyLoadResultEvent event){
        String url = CorpEngine.getEntireUrl(event.url);
        int position = loadUrlList.indexOf(url);
        if (position != -1){
            Fragment fragment = source.get(position);
            if (fragment instanceof WebViewComponent){
                WebViewComponent webViewComponent = (WebViewComponent) fragment;
                webViewComponent.setLoadSuccess(event.isSuccess);
            }
        }
    }

    /**
     * Routes the network status like notifyTabSwitch does: a CRN event for tab 0, otherwise
     * window.NetWorkChange in the selected web view.
     */
    @Subscribe
    public void notifyNetworkChange(NotifyNetWorkChangeEvent event){
        JSONObject object = new JSONObject();
        try {
            object.put("status", AppUtils.getNetWorkStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tabLayout.getSelectedTabPosition() == 0){
            CorpMobileRN.sendEventToCRN("NetWorkChange",object);
        } else {
            final WebViewComponent webViewComponent = (WebViewComponent) source.get(tabLayout.getSelectedTabPosition());
            final String jsStr = "window.NetWorkChange(" + object.toString() + ")";
            webViewComponent.executeJS(jsStr, null);
        }
    }


    @Override
    public void onBackPressed() {
        // The navigator decides: the exit confirmation on the last page, else finish this one.
        CorpActivityNavigator.getInstance().onBackPressed();
    }

    /**
     * noNetTipsView must exist before initData installs the CRN listeners, and initData must run
     * before initView. A pushUrl in the launch intent is dispatched 1500 ms later on the UI
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        noNetTipsView = new NoNetTipsView(this);
        initData();
        initView();
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                //--------------------------------handle Intent data---------------------------------
                Bundle navData = getIntent().getBundleExtra("NAVIGATION_DATA");

                if (navData != null && !TextUtils.isEmpty(navData.getString("pushUrl", ""))) {
                    try {
                        dispatchPushUrl(navData.getString("pushUrl"), (Intent) navData.getParcelable("IMIntent"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        },1500);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while navigation is in progress. A showing splash is hidden, and when
        // the CRN tab is selected, back goes to that fragment and is consumed; otherwise the base
        // class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CorpConfig.Navigating) {
                return true;
            }
            if (CorpSplashView.getInstance() != null && CorpSplashView.getInstance().isShowing()) {
                CorpSplashView.getInstance().hideAll(350);
            }
            if (crnBaseFragment != null) {
                if (source.get(tabLayout.getSelectedTabPosition()) == crnBaseFragment) {
                    crnBaseFragment.goBack();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent makes later getIntent calls return this intent. An intent without extras is
     * ignored. The IM action starts the nested intent, the local action dispatches its uri, and
     * NAVIGATION_DATA with a channel or IM action is routed the same way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        try {
            if (intent != null) {

                Bundle extras = intent.getExtras();
                if (extras == null || extras.size()<= 0){
                    return;
                }

                //判断是否为chatkit
                if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_IM_FLAG")) {
                    CorpLog.e(TAG, "onNewIntent: " + ChatUserManager.isLogin());
                    Intent pushintent = intent.getParcelableExtra("intent");
                    dispatchIMPush(pushintent);
                } else {
                    if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_LOCAL_FLAG")) {
                        // local.
                        dispatchPushUrl(HttpApis.replaceProtocolToHttps(intent.getStringExtra("uri")), null);
                    }
                    Bundle navData = extras.getBundle("NAVIGATION_DATA");
                    if (navData != null) {
                        if (TextUtils.equals(navData.getString("action"), "PUSH_INTENT_CHANNEL_FLAG")) {
                            dispatchPushUrl(HttpApis.replaceProtocolToHttps(intent.getBundleExtra("NAVIGATION_DATA").getString("uri")), null);
                        } else if (TextUtils.equals(navData.getString("action"), "PUSH_INTENT_IM_FLAG")) {
                            // Reuses the local variable for the nested IM intent; the original
                            // intent is not read after this.
                            intent = intent.getBundleExtra("NAVIGATION_DATA").getParcelable("intent");
                            dispatchIMPush(intent);
                        }
                    }
                }
                // Runs after any intent that has extras, whichever branch handled it.
                clearNotification();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slides the tab bar back into place on every resume.
        startDisplayTabAnimation(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeRedDot(RemoveRedDotEvent event) {
        // Mirrors displayRedDot, hiding the dot instead of showing it.
        int position = getIndex(event.url);
        if (position != -1 && position < tabLayout.getTabCount()) {
            try {
                tabLayout.getTabAt(position).getCustomView().findViewById(R.id.iv_dot).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
