/*
 * Runs the app's start-up screen and routes each launch to its first page. onCreate may show a
 * guide page, always shows a startup ad, requests storage and location permissions, reads push or
 * IM data from the launch intent, and starts a version check. The check's result arrives as a
 * ProcessAppVersionResultEvent. From it, readyToStart picks a home location, from the cached DNS
 * or after domain validation, and reads the login cookie. It then opens the login page, the web
 * entrance or the native HomeActivity. EventBus handlers cover later login, logout, register,
 * policy and password pages and map-return back handling.
 */
package com.ctrip.ct.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ctrip.ct.R;
import com.ctrip.ct.ride.CarServiceActivity;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.ActNavigationModel;
import com.ctrip.ct.leoma.model.AppVersionBean;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.leoma.model.NavigationBarModel;
import com.ctrip.ct.leoma.model.NavigationType;
import com.ctrip.ct.model.event.HideSplashEvent;
import com.ctrip.ct.model.event.JumpToPolicyPageEvent;
import com.ctrip.ct.model.event.JumpToPwdModifyPageEvent;
import com.ctrip.ct.model.event.JumpToRegisterPageEvent;
import com.ctrip.ct.model.event.LoginEvent;
import com.ctrip.ct.model.event.LoginSuccessEvent;
import com.ctrip.ct.model.event.ProcessAppVersionEvent;
import com.ctrip.ct.model.event.ProcessAppVersionResultEvent;
import com.ctrip.ct.model.event.RestartCheckVersionEvent;
import com.ctrip.ct.model.event.UpdateBackSource;
import com.ctrip.ct.model.event.UpdateGifLoadingView;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.handler.PermissionController;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.leoma.frame.LeomaCheckDM;
import com.ctrip.ct.model.leoma.frame.LeomaStorageShift;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.model.permission.PermissionFail;
import com.ctrip.ct.model.permission.PermissionGen;
import com.ctrip.ct.model.permission.PermissionSuccess;
import com.ctrip.ct.model.protocol.OnNoNetRetryListerner;
import com.ctrip.ct.permission.IPermissionCallBack;
import com.ctrip.ct.permission.PermissionUtil;
import com.ctrip.ct.permission.RationaleType;
import com.ctrip.ct.ui.fragment.LoginFragment;
import com.ctrip.ct.ui.fragment.UpdateVersionDialogFragment;
import com.ctrip.ct.ui.presenter.BusinessPresenter;
import com.ctrip.ct.ui.widget.CTLoadingView;
import com.ctrip.ct.ui.widget.CorpSplashView;
import com.ctrip.ct.ui.widget.GuideView;
import com.ctrip.ct.ui.widget.StartUpAdvView;
import com.ctrip.ct.util.CookieUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.google.gson.JsonArray;

import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.receiver.MessageReceiver;
import ctrip.android.imkit.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity that owns the start sequence; loadingUrl, imIntent, isLogin and the
 * isEngineStarted and isLoaded flags tie the intent parsing, version-result handling and page
 * selection together.
 */
public class BusinessActivity extends BaseCorpWebActivity {

    private final String TAG = BusinessActivity.class.getSimpleName();

    private static final int FILE_CHOOSER_RESULT_CODE = 1024;

    /**
     * Message codes are passed straight to handleInitMessage as plain ints; no Handler or message
     * queue is involved.
     */
    public static final int MESSAGE_INIT_ADV_PAGE = 1001;
    public static final int MESSAGE_OPEN_CRN_HOME = 1002;
    public static final int MESSAGE_INIT_GUIDE_PAGE = 1003;
    public static final int MESSAGE_PAGE_TO_LOGIN = 1006;
    public static final int MESSAGE_LOAD_WEBVIEW = 1007;
    public static final int MESSAGE_LOGIN_SUCCESS = 1009;

    private BusinessPresenter businessPresenter;
    private CTLoadingView mCTLoadingView;
    private JsonArray pictures;

    private String loadingUrl;// push or widget jump info.
    /**
     * Filled from the token cookie in readyToStart, set false when the login page opens and true
     * on login success; getSiteEntrance reads it to decide between the stored entrance and the H5
     * login site.
     */
    private boolean isLogin;
    private LoginFragment loginFragment;
    /**
     * Becomes true once a home location has been applied without waiting for domain validation,
     * from the cached DNS or a locked debug URL; the validation callback then skips a second
     * readyToStart.
     */
    private boolean isEngineStarted;
    /**
     * True when a cached app version existed at init; checkNeedLoadDirectly needs it, plus a
     * cached DNS, to start at once from the cache.
     */
    private boolean isLoadByLastVersion;
    /**
     * Activity intent taken from an IM push, already narrowed by toPackageIntent; it is started
     * after the web view loads or handed to HomeActivity.
     */
    private Intent imIntent;
    private MessageReceiver onlineMessageReceiver;
    /**
     * Set through UpdateBackSource events; while true, onKeyDown returns to CarServiceActivity
     * once the current web view has no history left.
     */
    private boolean backToMap;
    /**
     * Set at the end of readyToStart so later version results are ignored; checkVersion clears it
     * to allow a fresh start.
     */
    private boolean isLoaded;
    /**
     * Toggles onRequestPermissionsResult between its first pass, which asks for the permission,
     * and its second, which delivers the result; an empty value means the next call is a first
     * pass.
     */
    private String lastCheckPermission;

    private ImageView bgImageView;

    private FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is cleared before the content view is set.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        boolean canStart = true;
        // When a launcher tap reaches an instance that is not the root of its task, the app is
        // already running below it, so this copy finishes at once and no layout or init runs.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            boolean isMainAction = (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN));
            if (isMainAction) {
                finish();
                canStart = false;
            }
        }
        if (canStart) {
            setContentView(R.layout.activity_business);
            // Both cached values are read before init, which uses appVersion to choose the cached
            // start and checkNeedLoadDirectly to use cachedDNS.
            CorpConfig.appVersion = SharedPrefUtils.getString("PREF_APP_VERSION", "");
            CorpConfig.cachedDNS = SharedPrefUtils.getString("PREF_DNS", "");
            // The guide page is shown only on a new install or an update, and never for the two
            // package names listed below.
            switch (CorpEngine.getInstance().appStatus()) {// Cached data upgrade

                case Update:
                case NewInstall:
                    if (getPackageName().equals("com.ctrip.ct.huaruntrip") || getPackageName().equals("com.ctrip.ct.sanxiatrip")) {
                        //添加华润和三峡的无引导页情况
                    } else {
                        handleInitMessage(MESSAGE_INIT_GUIDE_PAGE);
                    }
                    break;
                default:
                    break;
            }
            // initView must run before init, because the navigator and bgImageView it sets are
            // used by later page loads and the ad callback.
            initView();
            init();
        }
    }

    /**
     * do some init
     */
    private void init() {
        // The receiver is registered on the application context, so onDestroy must unregister it
        // explicitly.
        registerIMReceiver();
        NativeStorage.setValueToStorage("push_token", CorpConfig.PUSH_TOKEN);
        // The callback only logs; start-up goes on whether or not storage and location are
        // granted.
        PermissionUtil.requestPermissions(this, new IPermissionCallBack() {
            @Override
            public void onPermissionsGranted(boolean grantedAll, List<String> permissions) {
                CorpLog.e(TAG, "onPermissionsGranted: grantedAll");
            }
        }, new RationaleType[]{RationaleType.STORAGE, RationaleType.LOCATION}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION});
        // handleIntent runs before any start path reads loadingUrl or imIntent.
        handleIntent();
        businessPresenter = new BusinessPresenter();
        // With a cached app version, a ProcessAppVersionEvent is posted at once so start-up can go
        // ahead from the previous version's data while the fresh check below runs.
        if (!TextUtils.isEmpty(CorpConfig.appVersion)) {
            CorpLog.e(TAG, "init: Start engine");
            isLoadByLastVersion = true;
            EventBus.getDefault().post(new ProcessAppVersionEvent());
        }
        try {
            CorpLog.e(TAG, "init: Start check version");
            // An exception here is only printed, so the activity stays on the splash and ad views
            // without a result event.
            businessPresenter.startCheckVersion(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad view is added on top of the content last, above the guide page when both are
        // shown.
        handleInitMessage(MESSAGE_INIT_ADV_PAGE);
    }

    private void initView() {
        // The navigator hosts web views inside webview_container; bgImageView and rootLayout are
        // kept so hideSplash can remove the background image later.
        navigator = CorpBusinessNavigator.newInstance(this, (FrameLayout) findViewById(R.id.webview_container));
        bgImageView = (ImageView) findViewById(R.id.iv_bg);
        rootLayout = (FrameLayout) findViewById(R.id.root);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The loading view is created lazily into the content root and shown after a state
        // restore; onStart hides it if it is still showing.
        if (mCTLoadingView == null) {
            mCTLoadingView = new CTLoadingView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), this, null);
        }
        mCTLoadingView.updateLoading(true, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCTLoadingView != null) {
            if (mCTLoadingView.isLoading()) {
                mCTLoadingView.updateLoading(false, true);
            }
        }
    }

    /**
     * Shows the update dialog only when the presenter has a version and it differs from the
     * hard-coded version string; a forced update makes the dialog non-cancelable so it cannot be
     * dismissed with back.
     */
    private void checkUpdate() {
        final AppVersionBean appVersionBean = businessPresenter.getAppVersion();
        if (appVersionBean != null) {
            if (!"7.1.4".equals(appVersionBean.getVersion())) {
                final UpdateVersionDialogFragment dialog = UpdateVersionDialogFragment.newInstance(appVersionBean);
                if (appVersionBean.isForceUpdate()) dialog.setCancelable(false);
                dialog.show(getFragmentManager(), UpdateVersionDialogFragment.class.getSimpleName());
                BusinessPresenter.logStatus("checkUpdate", null);
            }
        }
    }

    /**
     * Central page switch; several cases call it again recursively, for example login-page to web
     * view and login-success to web view or home.
     */
    private void handleInitMessage(int message) {
        switch (message) {
            case MESSAGE_LOAD_WEBVIEW:
                BusinessPresenter.logStatus("loadHomePage", null);
                // The entrance is computed even when a push URL takes priority below.
                String url = getSiteEntrance(CorpConfig.CORPSITES);
                // A push or deep-link URL wins over the site entrance; both load as the main frame
                // at index 0.
                if (!TextUtils.isEmpty(loadingUrl)) {
                    Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(loadingUrl, 0, true), null);
                } else {
                    Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(url, 0, true), null);
                }
                if (imIntent != null) {
                    // The IM activity is started 3 * 1000 ms after the page load is dispatched, on
                    // the UI thread.
                    CorpTaskDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(imIntent);
                        }
                    }, 3 * 1000);
                }
                break;
            case MESSAGE_INIT_ADV_PAGE:
                BusinessPresenter.logStatus("loadAdvPage", null);
                initAdvView();
                break;
            case MESSAGE_INIT_GUIDE_PAGE:
                BusinessPresenter.logStatus("loadGuidePage", null);
                initGuidePage();
                break;
            case MESSAGE_PAGE_TO_LOGIN:
                BusinessPresenter.logStatus("loadLoginPage", null);
                isLogin = false;
                // The web view stack is cleared so the login page replaces whatever pages were
                // open.
                navigator.clearViewStack();
                // The native login fragment is used when native login is configured or no H5 login
                // entrance exists; otherwise the web view loads, and getSiteEntrance resolves the
                // H5 login site because isLogin is now false.
                if (Config.NATIVELOGIN || TextUtils.isEmpty(CorpConfig.ENTRANCE_H5LOGIN)) {
                    loginFragment = LoginFragment.newInstance();
                    Leoma.getInstance().LeomaInterActionDispatcher(Leoma.getInstance().generateNativeNavigatorRequest(loginFragment, 2), null);
                } else {
                    handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                }

                break;
            case MESSAGE_OPEN_CRN_HOME:
                ActNavigationModel actNavigationModel = new ActNavigationModel(HomeActivity.class, NavigationType.pushImmediately);
                // HomeActivity is pushed immediately and this activity finishes itself.
                actNavigationModel.setFinishSelf(true);
                // pushUrl and IMIntent go to HomeActivity only inside this bundle, so an imIntent
                // is forwarded only when loadingUrl is also set.
                if (!TextUtils.isEmpty(loadingUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pushUrl", loadingUrl);
                    if (imIntent != null) {
                        bundle.putParcelable("IMIntent", imIntent);
                    }
                    actNavigationModel.setData(bundle);
                }
                CorpActivityNavigator.getInstance().dispatchNavigation(actNavigationModel);
                break;
            case MESSAGE_LOGIN_SUCCESS:
                // Logged in: home as readyToStart chooses it for a logged-in start.
                isLogin = true;
                // Example: a non-empty navigationList with forceOpen false gives
                // MESSAGE_OPEN_CRN_HOME; an empty list, or forceOpen true, gives
                // MESSAGE_LOAD_WEBVIEW.
                handleInitMessage(IOUtils.isListEmpty(Config.navigationList) || SharedPrefUtils.getBoolean("forceOpen", false)
                        ? MESSAGE_LOAD_WEBVIEW : MESSAGE_OPEN_CRN_HOME);
                break;
        }
    }

    /**
     * Reads push data from the launch intent into loadingUrl and imIntent without loading
     * anything; readyToStart or MESSAGE_LOAD_WEBVIEW uses them later.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Intents without extras, such as a plain launcher start, leave loadingUrl empty.
            if (intent.getExtras() != null && intent.getExtras().size() > 0) {
                CorpLog.e(TAG, "handleIntent: " + intent.getAction());
                if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_IM_FLAG")) {
                    // A top-level IM push supplies both the page URL and a nested activity intent.
                    loadingUrl = HttpApis.replaceProtocolToHttps(intent.getStringExtra("uri"));
                    imIntent = toPackageIntent((Intent) intent.getParcelableExtra("intent"));
                } else {
                    // After a local-push URL is read, a NAVIGATION_DATA bundle is still checked,
                    // and its channel or IM URL overwrites loadingUrl.
                    if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_LOCAL_FLAG")) {
                        loadingUrl = HttpApis.replaceProtocolToHttps(intent.getStringExtra("uri"));
                    }
                    // The action may also sit inside a NAVIGATION_DATA bundle, with its own uri
                    // and intent entries.
                    Bundle bundle = intent.getExtras().getBundle("NAVIGATION_DATA");
                    if (bundle != null) {
                        if (TextUtils.equals(bundle.getString("action"), "PUSH_INTENT_CHANNEL_FLAG")) {
                            loadingUrl = HttpApis.replaceProtocolToHttps(intent.getBundleExtra("NAVIGATION_DATA").getString("uri"));
                        } else if (TextUtils.equals(bundle.getString("action"), "PUSH_INTENT_IM_FLAG")) {
                            imIntent = toPackageIntent((Intent) intent.getBundleExtra("NAVIGATION_DATA").getParcelable("intent"));
                            loadingUrl = HttpApis.replaceProtocolToHttps(intent.getBundleExtra("NAVIGATION_DATA").getString("uri"));
                        } else if (TextUtils.equals(bundle.getString("action"), "INTENT_URL_TAB")) {
                            // Tab URLs are taken as given, without the https rewrite the push
                            // branches apply.
                            loadingUrl = bundle.getString("url");
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the nested intent to an activity and returns null when there is none, when it
     * resolves outside this app's package, or when the input is null.
     */
    private Intent toPackageIntent(Intent nested) {
        if (nested == null) {
            return null;
        }
        // The resolved component is pinned onto the intent, so startActivity opens exactly the
        // activity checked here.
        ComponentName component = nested.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return null;
        }
        nested.setComponent(component);
        // All four URI-grant flags are cleared, so starting this intent passes on no URI read or
        // write permission.
        nested.setFlags(nested.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return nested;
    }

    /**
     * The ad view attaches itself to the content root; on an ad tap the background image is
     * hidden, a GIF loading update is posted and AdvWebviewActivity is pushed with the ad URL and
     * its bar model.
     */
    private void initAdvView() {
        final StartUpAdvView advView = new StartUpAdvView(this, (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), new StartUpAdvView.JumpAdvListener() {
            @Override
            public void onJump(String url, NavigationBarModel model) {
                if (bgImageView.getVisibility() == View.VISIBLE) {
                    bgImageView.setVisibility(View.GONE);
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putSerializable("barDto", model);
                EventBus.getDefault().post(new UpdateGifLoadingView(true, 0));
                ActNavigationModel actNavigationModel = new ActNavigationModel(AdvWebviewActivity.class, bundle, NavigationType.push);
                CorpActivityNavigator.getInstance().dispatchNavigation(actNavigationModel);
            }
        });
    }

    /**
     * init guide view
     */
    private void initGuidePage() {
        // Builds three guide images, Chinese artwork for chs and cht and English artwork for every
        // other language, and shows them over the content root.
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (Config.CURRENT_LANGUAGE.equals("chs") || Config.CURRENT_LANGUAGE.equals("cht")) {
            list.add(R.drawable.bg_splash_guide_1);
            list.add(R.drawable.bg_splash_guide_2);
            list.add(R.drawable.bg_splash_guide_3);
        } else {
            list.add(R.drawable.bg_splash_guide_1_en);
            list.add(R.drawable.bg_splash_guide_2_en);
            list.add(R.drawable.bg_splash_guide_3_en);
        }
        GuideView guideView = new GuideView(this, (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        guideView.setPictures(list);
        guideView.display();

    }

    /**
     * Read by other components to know whether back should lead to the map screen.
     */
    public boolean shouldBackToMap() {
        return backToMap;
    }

    /**
     * judge user is walk route
     *
     * @param event UpdateBackSource
     */
    @Subscribe
    public void updateBackSource(UpdateBackSource event) {
        backToMap = event.backToMap;
    }

    /**
     * Only when backToMap is set: web history is consumed first, and once it runs out
     * CarServiceActivity is brought to the front and the flag is cleared.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (backToMap) {
            if (!CorpEngine.currentWebActivity().currentWV().canGoBack()) {
                ActNavigationModel actNavigationModel = new ActNavigationModel(CarServiceActivity.class, NavigationType.push);
                // Reordering brings an existing CarServiceActivity forward instead of stacking a
                // new one.
                actNavigationModel.setNeedActivityReorder(true);
                CorpActivityNavigator.getInstance().dispatchNavigation(actNavigationModel);
                backToMap = false;
                // After the map screen is pushed, the back press is still offered to the view
                // stack and then to the activity navigator; the key counts as handled only if one
                // of them consumes it.
                if ((navigator != null && navigator.getViewStackSize() > 0 && navigator.onBackPressed()) || CorpActivityNavigator.getInstance().onBackPressed())
                    result = true;
                else
                    result = false;
            } else {
                CorpEngine.currentWebActivity().currentWV().webViewGoBack();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Register, policy and password pages load as non-main frames at index 0, so they open on top
     * of the current page.
     */
    @Subscribe
    public void jumpToRegisterPage(JumpToRegisterPageEvent event) {
        Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(CorpConfig.ENTRANCE_REGISTER, 0, false), null);
    }

    @Subscribe
    public void jumpToPolicyPage(JumpToPolicyPageEvent event) {
        Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(CorpConfig.ENTRANCE_POLICY, 0, false), null);
    }

    @Subscribe
    public void jumpToPwdModifyPage(JumpToPwdModifyPageEvent event) {
        Leoma.getInstance().LeomaInterActionDispatcher(generateInitFrameReq(CorpConfig.ENTRANCE_PASS_MODIFY, 0, false), null);
    }

    /**
     * Reacts to the version-check result: success picks a home location and starts, failure resets
     * the splash or shows a retry mask.
     */
    @Subscribe
    public void onProcessAppVersionFinish(final ProcessAppVersionResultEvent event) {
        // Once readyToStart has run, further results are dropped until checkVersion clears
        // isLoaded.
        if (isLoaded) {
            return;
        }
        if (event.isSuccess) {
            // On success any splash still showing is hidden before the start path runs.
            if (CorpSplashView.getInstance() != null && CorpSplashView.getInstance().isShowing()) {
                CorpSplashView.getInstance().hideAll(0);
            }
            // In debug builds a chosen URL can be locked in a separate preferences file.
            if (Env.isDebug) {
                SharedPreferences prefs = SharedPrefUtils.getSharedPreferences("switch_urls_share_pref_name");
                CorpConfig.LockURL = SharedPrefUtils.getBoolean(prefs, "isLock", false);
                // Unlocked: the normal path runs, then the resulting home location is saved as the
                // current URL for a later lock.
                if (!CorpConfig.LockURL) {
                    checkNeedLoadDirectly();
                    SharedPrefUtils.putString(prefs, "current_url_key", CorpEngine.homeLocation().toString());
                } else {
                    String url = SharedPrefUtils.getString(prefs, "current_url_key", "");// Check url which user choose to move
                    if (TextUtils.isEmpty(url)) {
                        checkNeedLoadDirectly();
                    } else {
                        // Locked with a saved URL: it becomes the home and the cached DNS, and the
                        // engine starts at once without domain validation.
                        CorpEngine.getInstance().updateHomeLocation(url);
                        SharedPrefUtils.putString("PREF_DNS", url);
                        isEngineStarted = true;
                        readyToStart();
                    }
                }

            } else {
                checkNeedLoadDirectly();
            }
        } else {
            // On failure a showing splash is reset. Only when no cached version exists, so nothing
            // has started, is a no-network mask shown.
            if (CorpSplashView.getInstance() != null && CorpSplashView.getInstance().isShowing()) {
                CorpSplashView.getInstance().reset(0);
            } else if (TextUtils.isEmpty(CorpConfig.appVersion)) {
                CorpSplashView.getInstance(BusinessActivity.this, new OnNoNetRetryListerner() {
                    @Override
                    public void onRetry() {
                        try {
                            // Retry passes the lastHost() result on to startCheckVersion.
                            if (CorpEngine.getInstance().lastHost()) {
                                businessPresenter.startCheckVersion(true);
                            } else {
                                businessPresenter.startCheckVersion(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).showMask(0);
            }
        }
    }

    /**
     * Starts directly with the cached DNS when possible, otherwise validates the domain first.
     */
    private void checkNeedLoadDirectly() {
        // Validation runs first when there is no cached DNS, no cached version, or the engine has
        // already started; its callback starts the app only if nothing started it meanwhile.
        if (TextUtils.isEmpty(CorpConfig.cachedDNS) || !isLoadByLastVersion || isEngineStarted) {
            BusinessPresenter.logStatus("checkDNS", null);
            LeomaCheckDM.getInstance().startValidate(new LeomaStorageShift.ILocalStorageMoveListener() {
                @Override
                public void loadHomeUrl() {
                    CorpLog.e(TAG, "loadHomeUrl: Check DM success");
                    if (!isEngineStarted) {
                        CorpLog.e(TAG, "loadHomeUrl: Normal start ready to go");
                        readyToStart();
                    }
                }
            });
        } else {
            CorpLog.e(TAG, "checkNeedLoadDirectly: Engine start ready to go");
            // Fast path: the cached DNS becomes the home location at once, and validation still
            // runs afterwards with a callback that does nothing.
            CorpEngine.getInstance().updateHomeLocation(CorpConfig.cachedDNS);
            isEngineStarted = true;
            readyToStart();
            LeomaCheckDM.getInstance().startValidate(new LeomaStorageShift.ILocalStorageMoveListener() {
                @Override
                public void loadHomeUrl() {
                }
            });
        }


    }

    /**
     * Prepares cookies and site data, then picks the first page. Without a push URL, a logged-out
     * user gets the login page. Otherwise the web view loads when navigationList is empty or
     * forceOpen is set, and HomeActivity opens in all other cases.
     */
    private void readyToStart() {
        // Cookies are synced into the web view before isLogin reads them, so the token check sees
        // them.
        if (CookieUtils.getHomeLocationCookie() != null) {// If local have cookie, make cookie to webview
            CookieUtils.syncCookies();
        }
        // A token kept in local storage is written back as a token cookie.
        if (!TextUtils.isEmpty(LeomaStorageShift.getInstance().getCookieStorage())) {
            CookieUtils.shiftCookies("token=" + LeomaStorageShift.getInstance().getCookieStorage());
        }
        // CORPSITES is refreshed from the cached site preferences; getSiteEntrance parses it on
        // the web-view path.
        CorpConfig.CORPSITES = SharedPrefUtils.getCachedCorpSitesPref().getString("PREF_CACHED_CORPSITES_INFO", "");
        isLogin = isLogin();
        boolean forceOpen = SharedPrefUtils.getBoolean("forceOpen", false);
        // A push or deep-link URL skips the login check; the page it names loads even when no
        // token cookie is present.
        if (TextUtils.isEmpty(loadingUrl)) {
            BusinessPresenter.logStatus("loadLandingPage", null);
            if (isLogin) {
                if (IOUtils.isListEmpty(Config.navigationList)) {
                    handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                } else {
                    if (forceOpen) {
                        handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                    } else {
                        handleInitMessage(MESSAGE_OPEN_CRN_HOME);
                    }
                }
            } else {
                handleInitMessage(MESSAGE_PAGE_TO_LOGIN);
            }
        } else {
            if (IOUtils.isListEmpty(Config.navigationList)) {
                handleInitMessage(MESSAGE_LOAD_WEBVIEW);
            } else {
                if (forceOpen) {
                    handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                } else {
                    handleInitMessage(MESSAGE_OPEN_CRN_HOME);
                }

            }
        }
        // isLoaded is set after the page is chosen, and the update dialog is shown over it.
        isLoaded = true;
        checkUpdate();
    }

    /**
     * A logout or session-loss event sends the user back to the login page.
     */
    @Subscribe
    public void login(LoginEvent event) {
        handleInitMessage(MESSAGE_PAGE_TO_LOGIN);

    }

    @Subscribe
    public void checkVersion(RestartCheckVersionEvent event) {
        // A fresh presenter replaces the old one, so getAppVersion later reflects this new check.
        businessPresenter = new BusinessPresenter();
        try {
            businessPresenter.startCheckVersion(true);
            // isLoaded is cleared only if the check started without throwing, so the next result
            // can run readyToStart again.
            isLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged in means the home URL's cookies hold a token with a non-empty value.
     */
    private boolean isLogin() {
        String cookie = CookieUtils.getCookiesByUrl(CorpEngine.homeLocation().getUrl());
        if (!TextUtils.isEmpty(cookie)) {
            CorpLog.e(TAG, "isLogin: HomeLocation url is " + CorpEngine.homeLocation().getUrl());
            // Example: "a=1; token=abc" splits into "a=1" and " token=abc"; the second gives "
            // token" and "abc", and the trimmed name matches, so the result is true.
            String[] cookieArray = cookie.split(";");
            for (String aCookieArray : cookieArray) {
                String[] nameAndValue = aCookieArray.split("=");
                if (!IOUtils.isArrayEmpty(nameAndValue)) {
                    // "token=" splits into just "token", because String.split drops trailing empty
                    // strings, so the length check rejects it; for "token=x=y" the value checked
                    // is "x".
                    if (nameAndValue.length >= 2 && nameAndValue[0].trim().equals("token")) {
                        if (nameAndValue[1].length() > 0) {
                            CorpLog.i(TAG, "isLogin: Already login");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the entrance URL stored in preferences, except for a logged-out user under H5 login,
     * where it is built from the site map.
     */
    private String getSiteEntrance(String info) {
        String localEntrance = SharedPrefUtils.getString("entrance", "");
        CorpLog.i(TAG, "getSiteEntrance: " + localEntrance);
        if (!Config.NATIVELOGIN && !isLogin) {
            JSONObject sites = null;
            try {
                sites = new JSONObject(info);
                // With an entry for the H5 login key, the URL is the home location plus that
                // site's remote path; with no entry, the key itself is used as the URL.
                if (sites.has(CorpConfig.ENTRANCE_H5LOGIN)) {
                    CorpSite corpSite = JsonUtils.fromJson((sites.getJSONObject(CorpConfig.ENTRANCE_H5LOGIN).toString()), CorpSite.class);
                    if (corpSite != null) {
                        localEntrance = CorpEngine.homeLocation().toString() + corpSite.getRemoteSite();
                        CorpLog.i(TAG, "getSiteEntrance: " + localEntrance);
                    }
                } else {
                    localEntrance = CorpConfig.ENTRANCE_H5LOGIN;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return localEntrance;
    }

    @Override
    protected void onDestroy() {
        // When onCreate finished early, init never registered the receiver; the exception from
        // unregistering it is caught here.
        try {
            CorpConfig.appContext.unregisterReceiver(onlineMessageReceiver);
            CorpLog.e(TAG, "unregisterReceivers");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void registerIMReceiver() {
        IntentFilter messageFilter;
        onlineMessageReceiver = new MessageReceiver();
        messageFilter = new IntentFilter();
        messageFilter.addAction(Constants.ACTION_ONLINE_MESSAGE);
        CorpConfig.appContext.registerReceiver(onlineMessageReceiver, messageFilter);
    }

    /**
     * Wraps a URL in an AppNavigator.init_frame request: index becomes the navi slot and
     * isMainPage the now flag.
     */
    private LeomaInteractionBean generateInitFrameReq(String url, int index, boolean isMainPage) {
        InitFrame initFrame = new InitFrame();
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.setSite(url);
        initFrame.setNavi(index);
        initFrame.setNow(isMainPage);// main page
        initFrame.setFrame(frameInfo);
        return LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame", initFrame);
    }

    /**
     * Must be set before a permission result reaches PermissionDeny or PermissionGranted, because
     * both call it without a null check.
     */
    private PermissionController permissionController;

    public void setPermissionController(PermissionController permissionController) {
        this.permissionController = permissionController;
    }

    @PermissionFail(requestCode = PermissionController.REQUEST_CODE)
    public void PermissionDeny() {
        // Denial and grant both run the controller's handler and then release it.
        permissionController.excuteHandler();
        permissionController.onDestory();
    }

    @PermissionSuccess(requestCode = PermissionController.REQUEST_CODE)
    public void PermissionGranted() {
        // Clearing lastCheckPermission makes the next permission callback a first pass again.
        if (!TextUtils.isEmpty(lastCheckPermission))
            lastCheckPermission = "";
        permissionController.excuteHandler();
        permissionController.onDestory();
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        handleInitMessage(MESSAGE_LOGIN_SUCCESS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first callback asks for the permission, the next one delivers the result.
        if (permissions.length == 0) {
            // An empty result array means the request was interrupted, so the two-pass state is
            // reset.
            lastCheckPermission = "";
            return;
        }
        // First pass: records the permission and hands the request to PermissionGen.
        if (TextUtils.isEmpty(lastCheckPermission)) {
            lastCheckPermission = permissions[0];
            PermissionGen.needPermission(this, requestCode, permissions);
        } else {
            lastCheckPermission = "";
            // Second pass: PermissionGen routes the result to the annotated PermissionGranted or
            // PermissionDeny methods.
            PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Subscribe
    public void hideSplash(HideSplashEvent event) {
        // Only a splash-hide from the first web view, index 0, removes the background image; later
        // views leave it alone.
        if (navigator.currentWV() != null) {
            if (navigator.currentWV().index() == 0) {
                if (bgImageView.getVisibility() != View.GONE) {
                    bgImageView.setVisibility(View.GONE);
                    // After removal the view is GONE, so repeated events skip this branch.
                    rootLayout.removeView(bgImageView);
                }
            }
        }
    }

    /**
     * Handles a new push while the activity is alive; unlike handleIntent, each branch loads the
     * web view at once, and tab URLs are not handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(R.animator.frame_anim_from_right, R.animator.frame_anim_to_left);
        // setIntent makes getIntent return this new intent from now on.
        setIntent(intent);
        try {
            if (intent != null && intent.getExtras() != null && intent.getExtras().size() > 0) {
                if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_IM_FLAG")) {
                    loadingUrl = HttpApis.replaceProtocolToHttps(intent.getStringExtra("uri"));
                    CorpLog.e(TAG, "onNewIntent: " + ChatUserManager.isLogin());
                    imIntent = toPackageIntent((Intent) intent.getParcelableExtra("intent"));
                    // The IM intent is read before the load, because MESSAGE_LOAD_WEBVIEW
                    // schedules its start after 3 seconds.
                    handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                } else {
                    if (TextUtils.equals(intent.getAction(), "PUSH_INTENT_LOCAL_FLAG")) {
                        loadingUrl = HttpApis.replaceProtocolToHttps(intent.getStringExtra("uri"));
                        // A local push followed by a channel entry in NAVIGATION_DATA loads twice,
                        // and the second load uses the bundle's URL.
                        handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                    }
                    Bundle bundle = intent.getExtras().getBundle("NAVIGATION_DATA");
                    if (bundle != null) {
                        if (TextUtils.equals(bundle.getString("action"), "PUSH_INTENT_CHANNEL_FLAG")) {
                            loadingUrl = HttpApis.replaceProtocolToHttps(intent.getBundleExtra("NAVIGATION_DATA").getString("uri"));
                            handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                        } else if (TextUtils.equals(bundle.getString("action"), "PUSH_INTENT_IM_FLAG")) {
                            imIntent = toPackageIntent((Intent) intent.getBundleExtra("NAVIGATION_DATA").getParcelable("intent"));
                            loadingUrl = HttpApis.replaceProtocolToHttps(intent.getBundleExtra("NAVIGATION_DATA").getString("uri"));
                            handleInitMessage(MESSAGE_LOAD_WEBVIEW);
                        }
                    }
                }
                // Notifications are cleared for any intent with extras, whether or not one of the
                // actions matched.
                clearNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
