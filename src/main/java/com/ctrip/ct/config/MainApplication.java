/*
 * Boots the app process: it publishes the Application as the shared context and decides whether
 * this process runs the full setup. The full setup configures environment, crash handling,
 * routing, language, maps, HTTP and file folders on the main thread, then hands heavier SDK, IM,
 * image and push setup to a background task. Much of the work writes static fields on CorpConfig
 * and Config that other code reads later, so the order of calls in onCreate matters. A lifecycle
 * callback tracks the activity stack, detects returns to the foreground and follows the resumed
 * activity with the screenshot observer and language receiver.
 */
package com.ctrip.ct.config;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.ctrip.ct.R;
import com.ctrip.ct.base.BaseLibsInit;
import com.ctrip.ct.base.db.DBManager;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpfoundation.utils.Utils;
import com.ctrip.ct.http.CtripHTTPClient;
import com.ctrip.ct.model.crn.CorpMobileRN;
import com.ctrip.ct.model.event.NotifyNetWorkChangeEvent;
import com.ctrip.ct.model.exception.CrashExceptionHandler;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.model.http.HttpErrorLogInterceptor;
import com.ctrip.ct.model.http.extension.OkHttpCookieHandler;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.model.receiver.NetWorkReceiver;
import com.ctrip.ct.model.receiver.UpdateAppLanguageReceiver;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.BadgeUtils;
import com.ctrip.ct.util.CorpIMImageLoader;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.SharedPrefUtils;
import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.cfg.SharkConfiguration;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.model.IBULocale;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import ct.feedback.business.CtripScreenShotObserver;

import ctrip.android.crash.CrashDataProvider;
import ctrip.android.crash.CtripCrashManager;
import ctrip.android.imkit.imageload.IMIMImageLoaderProxy;
import ctrip.android.imkit.manager.ChatReceiverManager;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.pushsdkv2.PushClient;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {

    /**
     * Exposed as a public constant in milliseconds; nothing in this class reads it.
     */
    public static final long TIMEOUT = 10000; // 超时时间：10秒
    /**
     * Number of activities that are started but not yet stopped; it goes from 0 to 1 when the app
     * comes to the foreground and from 1 to 0 when it goes to the background.
     */
    private int mCount;
    /**
     * Created once, from the first activity that resumes, and then reused for every later
     * activity.
     */
    private CtripScreenShotObserver screenShotObserver;
    /**
     * Non-null only between an activity's resume and its pause, so a pause without a prior resume
     * unregisters nothing.
     */
    private UpdateAppLanguageReceiver languageReceiver;
    /**
     * Set by the PushClient token callback; startupPushService registers PushSDK only while this
     * is still empty.
     */
    private String channelPushToken;

    @Override
    public void onCreate() {
        super.onCreate();
        CorpLog.e("MainApplication", "init sdks");
        // These context holders are filled before anything else, including the process check
        // below, so every process gets them even when it stops early.
        CorpConfig.appContext = this;
        FoundationContextHolder.setApplication(this);
        FoundationContextHolder.setContext(this);
        CorpContextHolder.setApplication(this);
        CorpContextHolder.setContext(this);
        CorpContextHolder.initMainHandler();
        BaseContextUtil.setAppContext(this);
        CorpConfig.isDebuggable = AppUtils.isDebuggable(this);
        CorpConfig.GLOBAL_DEVICE_NO = AppUtils.getDeviceNO(this);
        CorpConfig.GLOBAL_DEVICE_NO_TYPE = AppUtils.getDeviceNOType();
        // The device number must be computed first because both the logging environment and its
        // global variables are keyed on it.
        CtripActionLogUtil.initAppEnvironment(CorpConfig.GLOBAL_DEVICE_NO, true);
        CtripActionLogUtil.addGlobalVars(AppUtils.getChannelName(), CorpConfig.GLOBAL_DEVICE_NO);

        // A fresh list on each launch, filled in a fixed order: the Corp CRN page, the
        // travel-management page, customer service, then my-orders.
        Config.navigationList = new ArrayList<>();
        if (!TextUtils.isEmpty("/rn_Corp/_crn_config?CRNModuleName=Corp&CRNType=1")) {
            Config.navigationList.add("/rn_Corp/_crn_config?CRNModuleName=Corp&CRNType=1");
        }
        if (!TextUtils.isEmpty("https://corp.example/m/dy_3_TravelManagement/Management/Management")) {
            Config.navigationList.add("https://corp.example/m/dy_3_TravelManagement/Management/Management");
        }
        if (!TextUtils.isEmpty("CustomerServer/Home/Home")) {
            Config.navigationList.add("CustomerServer/Home/Home");
        }
        if (!TextUtils.isEmpty("https://corp.example/m/dy_3_MyOrder/Home/Home")) {
            Config.navigationList.add("https://corp.example/m/dy_3_MyOrder/Home/Home");
        }


        // Stays empty if the lookup throws, and an empty name lets setup continue.
        String processName = "";
        try {
            processName = AppUtils.getProcessName(this, android.os.Process.myPid());
            if (!TextUtils.isEmpty(processName)) {
                // Only a process named "<package>:business" goes past here; any other named
                // process returns with just the shared context setup above. If the name is empty
                // or the lookup fails, the full setup still runs.
                if (!processName.equals(getPackageName() + ":business")) {

                    return;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the crash handler and SDK setup so they see the debug flag and network
        // environment chosen here.
        setEnv();

        // Registered before any activity of this process can start, so the stack and the
        // started-activity count see every activity from the first one.
        registerLifeCycle();

        CrashExceptionHandler.getInstance().init(this);

        //放宽 VM 策略，不再拦截 file:// URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Touches the singleton here so the engine exists before any router or page code asks for
        // it.
        CorpEngine.getInstance();
        ARouter.init(this);
        // Seconds since the epoch as a string, obtained by integer division of milliseconds; for
        // example 12345678 ms gives "12345".
        CorpConfig.LOCALSTORAGE_MOVE_TOKEN = Calendar.getInstance().getTimeInMillis() / 1000 + "";

        CorpConfig.SYSTEM_LANGUAGE = Utils.getSystemLanguage();
        // initShark reads CURRENT_LANGUAGE, so this must be set before the call two lines down.
        Config.CURRENT_LANGUAGE = CorpConfig.SYSTEM_LANGUAGE;
        DeviceUtils.shouldUpdateAppLanguage(CorpConfig.SYSTEM_LANGUAGE, true);
        initShark();
        // A new random id for each launch of the process, so logs from one run can be grouped
        // together.
        CorpConfig.LOG_SESSION = UUID.randomUUID().toString();
        SDKInitializer.initialize(getApplicationContext());
        //初始化网络封装框架
        initHttpClient();
        //创建 WebResource 和 CTCache 文件夹
        createFileDirectory();

        CtripActionLogUtil.logPage("Corp.app_launch");

        // Runs on a background thread, so onCreate returns without waiting for the SDK, IM, image
        // loader and push setup done there.
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                lazyClassLoader();
            }
        });

        closeAndroidPDialog();

        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.APPSTART, null, null);
        // Resets the app badge count to 0 at launch; onActivityStarted does the same on each
        // return to the foreground.
        BadgeUtils.setHWBadge(0);
    }

    /**
     * Uses reflection on framework classes and catches every failure separately, so one missing
     * class or field does not stop the other step. The first block only loads and unlocks a
     * constructor. The second block gets the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true, so that warning counts as already shown.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes the build to non-debug with the PRD network environment; EncodeUtil, Shark and PushSDK
     * later read Env.isDebug.
     */
    private void setEnv() {

        Env.isDebug = false;
        Env.LOG_LEVEL = 6;
        ctrip.android.basebusiness.env.Env.eNetworkEnvType eNET_ENV_TYPE = ctrip.android.basebusiness.env.Env.eNetworkEnvType.PRD;
        ctrip.android.basebusiness.env.Env.saveNetworkEnv(eNET_ENV_TYPE);
    }

    private void registerLifeCycle() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Pairs with the pop in onActivityDestroyed so the navigator's stack matches the
                // live activities.
                CorpActivityNavigator.getInstance().pushActivityToStack(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                // A value of 1 means this is the first activity started since the count was last
                // 0, which is a return from the background.
                if (mCount == 1) {
                    BadgeUtils.setHWBadge(0);
                    //从后台切换到了前台
                    Log.e("MainApplication", "从后台到前台");
                    // The home screen is told through EventBus. Other corp activities push the
                    // current network status straight to their front fragment: a web view gets it
                    // through a JavaScript call, and a CRN fragment gets it as an event. Any
                    // failure in that path is caught so the callback never throws.
                    if (activity instanceof HomeActivity) {
                        EventBus.getDefault().post(new NotifyNetWorkChangeEvent());
                    } else if (activity instanceof BaseCorpActivity) {
                        try {
                            CorpBusinessNavigator corpBusinessNavigator = CorpBusinessNavigator.getInstance((BaseCorpActivity) activity);
                            if (corpBusinessNavigator != null) {
                                Fragment fragment = corpBusinessNavigator.currentView();
                                if (fragment != null) {
                                    JSONObject status_info = new JSONObject();
                                    try {
                                        // The payload has a single key, such as {"status":
                                        // <network status>}; if the put fails, an empty object is
                                        // sent.
                                        status_info.put("status", AppUtils.getNetWorkStatus());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (fragment instanceof WebViewComponent) {
                                        ((WebViewComponent) fragment).executeJS("window.NetWorkChange(" + status_info.toString() + ")", null);

                                    } else if (fragment instanceof CRNBaseFragment) {
                                        CorpMobileRN.sendEventToCRN("NetWorkChange", status_info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The screenshot observer follows the page in front: the language receiver points
                // it at this activity, in the app's language, and registers it.
                if (screenShotObserver == null) {
                    screenShotObserver = new CtripScreenShotObserver(activity, new Handler());
                }
                // A new receiver is built on each resume so it holds the activity now in front;
                // onActivityPaused unregisters it.
                languageReceiver = new UpdateAppLanguageReceiver(screenShotObserver, activity);
                IntentFilter languageFilter = new IntentFilter(UpdateAppLanguageReceiver.ACTION_UPDATE_APP_LANGUAGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Registered as not exported, or on older versions guarded by an app-specific
                    // permission, so outside apps cannot send this action to it.
                    registerReceiver(languageReceiver, languageFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(languageReceiver, languageFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
                // The broadcast is limited to this package, so only the receiver just registered
                // gets it, and it triggers at once.
                sendBroadcast(new Intent(UpdateAppLanguageReceiver.ACTION_UPDATE_APP_LANGUAGE).setPackage(getPackageName()));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The null check makes a second pause, or a pause without a resume, do nothing.
                // Clearing the field records that nothing is registered.
                if (languageReceiver != null) {
                    unregisterReceiver(languageReceiver);
                    languageReceiver = null;
                    // Also detaches the screenshot observer, so it only watches while some
                    // activity is resumed.
                    getContentResolver().unregisterContentObserver(screenShotObserver);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mCount--;
                // Reaching 0 means no activity is started, which is the switch to the background.
                if (mCount == 0) {
                    CorpLog.e("MainApplication", "从前台到后台");
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the activity from the navigator stack that onActivityCreated filled.
                CorpActivityNavigator.getInstance().popActivityFromStack(activity);
            }
        });
    }

    /**
     * Creates CTCache and WebResource under the app's files directory. It only sets the two
     * CorpConfig paths when that directory exists, and otherwise leaves them untouched. mkdir
     * failures are ignored, and the paths are recorded anyway.
     */
    private void createFileDirectory() {

        File filesDir = getFilesDir();

        if (filesDir != null && filesDir.exists()) {
            File cache = new File(filesDir.getAbsolutePath() + File.separator + "CTCache");
            File webResource = new File(filesDir.getAbsolutePath() + File.separator + "WebResource");
            if (!cache.exists()) {
                cache.mkdir();
            }
            if (!webResource.exists()) {
                webResource.mkdir();
            }

            CorpConfig.WEBRESOURCE_FILE_PATH = webResource.getAbsolutePath();
            CorpConfig.CACHE_FOLDER = cache.getAbsolutePath();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Runs on the background thread started in onCreate. Base libraries and the database come
     * first through initForCRN, then crash reporting, IM, the network receiver and image loading.
     * Push setup comes last because it needs the channel token and the notification channel.
     */
    private void lazyClassLoader() {

        initForCRN();

        EncodeUtil.setInfo(Env.isDebug, this);
        // The crash data provider always reports the app as not in the foreground, with no user or
        // source id. Only the client id, read when the crash SDK asks for it, is filled in.
        CtripCrashManager.init(this, "YOUR_CRASH_APP_ID", null, new CrashDataProvider() {
            @Override
            public boolean isAppOnForeground() {
                return false;
            }

            @Override
            public String getUserId() {
                return null;
            }

            @Override
            public String getSourceId() {
                return null;
            }

            @Override
            public String getClientID() {
                CorpLog.e("CrashSDK", "getClientID: " + ClientID.getClientID());
                return ClientID.getClientID();
            }
        });
        IMSDKManager.initIMSDK();
        ChatReceiverManager.registerReceivers();
        NetWorkReceiver nReceiver = new NetWorkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with this Application context and never unregistered here, so it receives
        // connectivity changes for the life of the process.
        this.registerReceiver(nReceiver, filter);

        // Must come after initHttpClient, which onCreate runs before starting this task, because
        // the image loader reuses the OkGo client.
        initImageLoader();
        IMIMImageLoaderProxy.target = new CorpIMImageLoader(this);

        String pkgName = getPackageName();

        // PushClient is set up for the main package and one other package, and for a third package
        // only on two specific device brands. Every other build gets only the PushSDK path below.
        if (pkgName.equals("com.ctrip.ct") || pkgName.equals("com.ctrip.ct.huaruntrip") || (pkgName.equals("com.ctrip.ct.sanxiatrip") && (DeviceUtils.getBrand().equals("HUAWEI") || DeviceUtils.getBrand().equals("Xiaomi")))) {
            initPushClient();

        }
        // Because PushClient reports its token through a callback, this check only skips PushSDK
        // if a token has already arrived by the time it runs.
        startupPushService();
        createNotificationChannel();
    }

    /**
     * Fills the push server address before configuring PushSDK, and registers the device number as
     * the push token. Any exception is caught and printed, so push failing to start never stops
     * the rest of the startup.
     */
    private void startupPushService() {
        try {
            if (TextUtils.isEmpty(channelPushToken)) {
                CorpLog.d("startupPushService", "don't have channelPushToken");
                setPushInfo();
                // Overwrites PUSH_TOKEN with the device number, but only on this path, when no
                // channel token has arrived.
                CorpConfig.PUSH_TOKEN = CorpConfig.GLOBAL_DEVICE_NO;
                PushSDK mPushSDK = PushSDK.getInstance(this);
                CorpLog.d("startupPushService", CorpConfig.PUSH_TOKEN);
                mPushSDK.enableLog(Env.isDebug);
                mPushSDK.setServerConfig(CorpConfig.PUSH_URL, CorpConfig.PUSH_PORT);
                mPushSDK.registerApp(CorpConfig.PUSH_TOKEN);
                mPushSDK.startPush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channels exist only from API 26 on, so older versions skip this. Creating a channel that
     * already exists with the same id does nothing, so it is fine to run on every launch.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = Config.PUSH_CHANNEL;
            String name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    private void setPushInfo() {
        CorpConfig.PUSH_URL = "push.example";
        CorpConfig.PUSH_PORT = 80;
    }

    /**
     * Initializes localization with the app's version name, then maps the current language to a
     * locale: "chs" gives zh_CN, "cht" gives zh_TW, and anything else, such as "en", gives en_US.
     * If the package info lookup fails, the locale manager is left unchanged.
     */
    private void initShark() {

        try {
            Shark.init(this, new SharkConfiguration.Builder(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName, "YOUR_SHARK_APP_ID").setSource("ANDROID").setDebugMode(Env.isDebug).build(), "");
            IBULocale ibuLocale = new IBULocale();
            String locale = "en_US";
            if (Config.CURRENT_LANGUAGE.equalsIgnoreCase("chs")) {
                locale = "zh_CN";
            } else if (Config.CURRENT_LANGUAGE.equalsIgnoreCase("cht")) {
                locale = "zh_TW";
            }
            ibuLocale.setLocale(locale);
            IBULocaleManager.currentLocale = ibuLocale;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the base libraries and database before asking for a client id. The A/B test fetch,
     * the mobile config fetch and the UBT setup run only after the id has been saved, because they
     * depend on it. If the request fails, the failure is only logged and those three steps never
     * run on this launch.
     */
    private void initForCRN() {
        BaseLibsInit.init(this);
        DbManage.setContext(this);
        DBManager.doDatabaseUpgrade(this);
        ClientIDManager.sendCreateClientID(this, "YOUR_APP_ID", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String clientID) {
                LogUtil.d("clientId success");
                // Saved before the follow-up requests below so they can read the new id.
                ClientID.saveClientID(clientID);
                //发送a/b test请求
                CtripABTestingManager.getInstance().sendGetABTestModels();
                //获取Crn配置数据
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                    @Override
                    public void mobileConfigCallback(boolean success) {
                    }
                });

                BaseLibsInit.initUBT(MainApplication.this);
            }

            @Override
            public void onFailed() {
                LogUtil.d("clientId failed");
            }
        }, false);

        // Started alongside the client id request and does not wait for it.
        PackageManager.requestAndDownloadH5PackageListForAppStart();


        DeviceProfileManager.uploadDeviceProfile(this, "YOUR_APP_ID", null, new DeviceProfileManager.OnSendDeviceInfoResult() {
            @Override
            public void onSuccess() {
                LogUtil.d("device profile success");

            }

            @Override
            public void onFailed() {
                LogUtil.d("device profile failed");

            }

        });


    }

    /**
     * Runs before onCreate, so MultiDex is installed before any code in onCreate loads classes
     * from secondary dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void initImageLoader() {
        // Downloads go through the OkGo client configured in initHttpClient, so images share its
        // interceptors and cookies. Picasso's singleton can only be set once per process, so this
        // must run only once.
        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(OkGo.getInstance().getOkHttpClient()))
                .loggingEnabled(true)
                .build();
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * Builds on the shared client with newBuilder, which keeps its connection pool and dispatcher,
     * and installs the result into OkGo. Application interceptors run in the order they are added,
     * so the error-log interceptor sees the request before the header interceptor changes it.
     * Cookies use OkHttpCookieHandler from Lollipop on and a SharedPreferences store before that.
     */
    private void initHttpClient() {
        OkHttpClient okHttpClient = CtripHTTPClient.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(new HttpErrorLogInterceptor())
                .cookieJar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new OkHttpCookieHandler() : new CookieJarImpl(new SPCookieStore(CorpConfig.appContext)))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        CorpLog.e("okHttp", chain.request().url().toString());
                        // headers() replaces every header on the incoming request with those from
                        // HttpApis.createHeaders for its URL. The Accept header is then added on
                        // top.
                        final Request request = chain.request().newBuilder()
                                .headers(HttpApis.createHeaders(chain.request().url().toString()))
                                .addHeader("Accept", "*/*")
                                .build();
                        // Logs the rewritten request, so the logged headers are the ones actually
                        // sent.
                        logNetWork(request);
                        return chain.proceed(request);
                    }
                })
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(okHttpClient);
    }

    /**
     * The message-level log is written at once on the calling network thread. The trace with the
     * URL and the header map is built and sent on a background thread, so the request is not
     * delayed.
     */
    private void logNetWork(final Request request) {
        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.NETWORK, request.url().toString(), null);
        CorpTaskDispatcher.runBackGround(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> status_info = new HashMap<>();
                status_info.put("request_url", request.url().toString());
                status_info.put("request_header", request.headers().toMultimap());
                CtripActionLogUtil.logTrace("corp.network.request", status_info);
            }
        });
    }

    /**
     * Initializes the channel push client and listens for its token. A non-empty token replaces
     * PUSH_TOKEN and fills channelPushToken. It is written to preferences only when it differs
     * from the stored "push_token", so an unchanged token causes no write. Empty tokens are
     * ignored.
     */
    private void initPushClient() {

        PushClient.Instance.init(this);
        PushClient.Instance.setPushListener(new PushClient.PushListener() {
            @Override
            public void onToken(String token) {
                CorpLog.e("Push", token);
                if (!TextUtils.isEmpty(token)) {
                    String bbkToken = SharedPrefUtils.getString("push_token", "");
                    CorpConfig.PUSH_TOKEN = token;
                    channelPushToken = token;
                    if (!token.equals(bbkToken)) {
                        SharedPrefUtils.putString("push_token", token);
                    }

                }
            }
        });
    }

}
