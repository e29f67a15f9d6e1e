/*
 * Holds the single process-wide SDK state (application context, login info, options and a cache of
 * service objects keyed by interface) and is the entry point for starting the IM library. init
 * creates that state once, applies options and app ID, starts the managers, logs in when the login
 * info is valid, sets up action logging and hooks a foreground callback that resyncs
 * conversations. getService hands out the cached object for an interface, building and caching a
 * reflective proxy for interfaces not prefilled, and runs a default init first when the SDK is not
 * ready. Init-status listeners wait in a list until notifyInitStatusListener fires and clears
 * them.
 */
package ctrip.android.imlib.sdk;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.callback.LifecycleCallback;
import ctrip.android.imlib.sdk.communication.http.ClientIDManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.listener.IMSDKInitStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.manager.IMGroupManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.manager.IMUserManager;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMSDK {
    public static final String CHAT_LIST_LISTENER_KEY = "chat_list_key";
    public static final String DEFAULT_LISTENER_KEY = "default_key";

    private static IMLogger logger = IMLogger.getLogger(IMSDK.class);
    private static IMSDK imsdk = null;
    /**
     * Listeners waiting for init to finish; notifyInitStatusListener calls and then empties this
     * list.
     */
    private static List<IMSDKInitStatusListener> imsdkInitStatusListeners = new ArrayList<>();

    private IMSDK() {
    }

    public static void addIMSDKInitStatusListener(IMSDKInitStatusListener l) {
        // When the login manager already reports init as complete, the listener is called at once
        // with true and is not stored.
        if (IMLoginManager.instance().isCompletedInited() && l != null) {
            l.finishInited(true);
            return;
        }
        if (l != null && imsdkInitStatusListeners != null) {
            imsdkInitStatusListeners.add(l);
        }
    }

    private static void doOnStartIMManagers() {
        logger.d("doOnStartIMManagers in...");
        // Reads imsdk.context before the null check below, so imsdk must already be assigned, as
        // init does before calling this.
        IMConversationManager.instance().onStartIMManager(imsdk.context);
        IMChatManager.instance().onStartIMManager(imsdk.context);
        IMConversationSyncManager.instance().onStartIMManager(imsdk.context);
        IMGroupManager.instance().onStartIMManager(imsdk.context);
        IMUserManager.instance().onStartIMManager(imsdk.context);
        IMSendMessageManager.instance().onStartIMManager(imsdk.context);
        IMLoginManager.instance().onStartIMManager(imsdk.context);
        IMConnectManager.instance().onStartIMManager(imsdk.context);
        if (imsdk != null) {
            if (imsdk.serviceMap == null) {
                imsdk.serviceMap = new HashMap<>();
            }
            // Prefills six interfaces with the manager singletons; IMFriendService is not here, so
            // its first getService call builds a proxy instead.
            imsdk.serviceMap.put(IMConversationService.class, IMConversationManager.instance());
            imsdk.serviceMap.put(IMChatService.class, IMChatManager.instance());
            imsdk.serviceMap.put(IMGroupService.class, IMGroupManager.instance());
            imsdk.serviceMap.put(IMUserService.class, IMUserManager.instance());
            imsdk.serviceMap.put(IMLoginService.class, IMLoginManager.instance());
            imsdk.serviceMap.put(IMConnectionService.class, IMConnectManager.instance());

        }

    }

    public static Context getContext() {
        // instance() throws when init has not run; a null stored context falls back to the
        // application context from BaseContextUtil.
        return instance().context != null ? imsdk.context : BaseContextUtil.getApplicationContext();
    }

    public static IMLoginInfo getLoginInfo() {
        // Null when init was given no login info.
        return instance().loginInfo != null ? imsdk.loginInfo : null;
    }

    public static IMSDKOptions getSDKOptions() {
        // With no stored options a fresh default IMSDKOptions is returned on each call and is not
        // kept, so changes made to it are lost.
        return instance().imsdkOptions == null ? new IMSDKOptions() : imsdk.imsdkOptions;
    }

    /**
     * 获取管理类代理。该功能将IM SDK中各对外管理抽象成统一的对外服务，提供统一创建和管理服务。
     * 同一服务接口返回的是缓存的同一对象，例如：<br>
     * | {@link IMSDK.#getService(IMConversationService.class)}会得到{@link IMConversationManager} <br>
     * | {@link IMSDK.#getService(IMChatService.class)}会得到{@link IMChatManager} <br>
     * | {@link IMSDK.#getService(IMConnectionService.class)}会得到{@link IMConnectManager} <br>
     * | {@link IMSDK.#getService(IMGroupService.class)}会得到{@link IMGroupManager} <br>
     * | {@link IMSDK.#getService(IMLoginService.class)}会得到{@link IMLoginManager} <br>
     * | {@link IMSDK.#getService(IMUserService.class)}会得到{@link IMUserManager} <br>
     * | {@link IMSDK.#getService(IMFriendService.class)}会得到{@link IMFriendManager}的代理 <br>
     * <p>
     * 支持的类有：{@link IMConversationService} {@link IMChatService} {@link IMConnectionService}
     * {@link IMGroupService} {@link IMLoginService}{@link IMUserService} {@link IMFriendService}<br>
     * 注意：未初始化时会以默认配置自动初始化。
     *
     * @param service 对外服务类
     * @param <T>     {@link IMConversationService}|{@link IMChatService}|{@link IMConnectionService}
     *                |{@link IMFriendService}|{@link IMGroupService}|{@link IMLoginService}
     *                |{@link IMUserService}
     * @return 管理类代理
     */
    public static <T> T getService(Class<T> service) {
        T currentManager = null;
        // Resetting imsdk to null lets init's guard pass again; init then runs with no login info
        // and the configured app ID, and the recursive call takes the normal path because
        // serviceMap is now set.
        if (imsdk == null || imsdk.serviceMap == null) {//未初始化时按默认配置初始化
            imsdk = null;
            IMSDKOptions imsdkOptions = new IMSDKOptions();
            IMSDK.init(BaseContextUtil.getApplicationContext(), null, IMSDKConfig.getChatAppID(), imsdkOptions);
            return IMSDK.getService(service);
        }

        // Checked only after the SDK is ready, so a concrete class still triggers the default init
        // before being rejected.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("Only accept interface: " + service);
        }

        // Locking the map makes lookup and creation one step, so two threads asking for the same
        // uncached interface cannot both build and start a proxy.
        synchronized (imsdk.serviceMap) {
            try {
                currentManager = (T) imsdk.serviceMap.get(service);
                if (currentManager == null) {
                    // For IMFriendService this yields a proxy over a new IMFriendManager taken
                    // from the handler's registry.
                    currentManager = new IMInvocationHandler<T>(service).getProxy();
                    // When the new object is an IMManager it gets the SDK context and is started
                    // before being cached, so callers receive it ready.
                    if (currentManager instanceof IMManager) {
                        ((IMManager) currentManager).setContext(getContext());
                        ((IMManager) currentManager).doOnStart();
                    }
                    LogUtils.d("IMSDK getService", "currentManager = " + currentManager.getClass());
                    // Cached, so later calls for the same interface return this same object.
                    imsdk.serviceMap.put(service, currentManager);
                }
            } catch (Exception e) {
                // Any failure here, including one thrown from doOnStart, is reported as an
                // unregistered interface and the original exception is dropped.
                throw new IllegalArgumentException("unRegister interface: " + service);
            }
        }

        return currentManager;
    }

    /**
     * 初始化IM SDK。初始化过程中完成，读取配置、启动各管理类和登录操作
     *
     * @param context   上下文对象，务须传入全局Application。
     * @param loginInfo *非必须*登录参数，有效时初始化后自动登录
     * @param chatAppId IM App ID
     * @param options   SDK配置选项
     */
    public static void init(Context context, IMLoginInfo loginInfo, String chatAppId, IMSDKOptions options) {
        // Only the first call does anything; later calls with other arguments are ignored until
        // imsdk is cleared, as getService does.
        if (imsdk == null) {
            logger.d("IM SDK init start");
            imsdk = new IMSDK();
            imsdk.context = context.getApplicationContext();
            imsdk.loginInfo = loginInfo;
            imsdk.serviceMap = new HashMap<>();
            if (options != null) {
                // Must come after imsdk is assigned, because setSDKOptions writes into imsdk.
                setSDKOptions(options);
            }
            // A null or empty app ID keeps the value IMSDKConfig already holds.
            if (!TextUtils.isEmpty(chatAppId)) {
                IMSDKConfig.setChatAppId(chatAppId);
            }
            /**
             * 创建IM工作线程
             */
            HandlerThread ipcHandlerThread = new HandlerThread("IPC_WORK");
            ipcHandlerThread.start();

            // Managers start before login below, so the login manager is running when login is
            // called.
            doOnStartIMManagers();

            // Auto-login happens only for valid login info, with no callback.
            if (imsdk != null && imsdk.loginInfo != null && imsdk.loginInfo.valid()) {
                IMLoginManager.instance().login(imsdk.loginInfo, null);
            }
            // The user ID is empty when no login info is given; test mode is on only when options
            // exist and envType is not PRD, so null options count as production.
            initUBTAndClientID(context,loginInfo==null?"":loginInfo.getUidForDB(),options!=null&&options.envType!=EnvType.PRD);
            // getContext returns the stored application context, which is cast to Application for
            // the lifecycle hook.
            LifecycleCallback.init((Application) getContext())
                    .addListener(new LifecycleCallback.Listener() {
                        @Override
                        public void onBecameForeground() {
                            logger.d("LifecycleCallback onBecameForeground----");
                            // Each return to the foreground starts a sync of all conversations and
                            // messages, passing 6 and no callback.
                            IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(6, null);
                        }

                        @Override
                        public void onBecameBackground() {
                            logger.d("ApplicationStateonBecameBackground----");
                        }
                    });

        }
    }

    private static void initUBTAndClientID(Context context, String userId, boolean isTest){
        CtripActionLogUtil.initAppEnvironment(context, ClientIDManager.getClientId(), userId, isTest);
    }

    private static IMSDK instance() {
        if (imsdk == null) {
            // Every accessor that goes through here fails fast before init rather than returning
            // null fields.
            throw new IllegalStateException("SDK not initialized, call IMSDK.init() first!");
        }
        return imsdk;
    }

    /**
     * 查询IM SDK是否初始化
     * @return true：已初始化；false 未初始化
     * @see #init(Context, IMLoginInfo, String, IMSDKOptions)
     */
    public static boolean isInited() {
        // True once init has run; getService uses the same two checks to decide whether to init
        // with defaults.
        return  imsdk!=null&&imsdk.serviceMap!=null;
    }

    /**
     * 判断环境是否为开发或测试环境<br/>
     */
    public static boolean isTest() {
        // Requires init; missing options count as production, and any envType other than PRD counts as test.
        IMSDKOptions options = instance().imsdkOptions;
        if (options == null || options.envType == EnvType.PRD) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each queued listener is called with true in order, then the list is cleared, so each fires
     * at most once.
     */
    public static void notifyInitStatusListener() {
        if (imsdkInitStatusListeners != null && imsdkInitStatusListeners.size() > 0) {
            synchronized (imsdkInitStatusListeners) {
                for (int i = 0; i < imsdkInitStatusListeners.size(); i++) {
                    imsdkInitStatusListeners.get(i).finishInited(true);
                }
            }
        }
        if (imsdkInitStatusListeners != null) {
            imsdkInitStatusListeners.clear();
        }
    }

    public static void removeIMSDKInitStatusListener(IMSDKInitStatusListener l) {
        if (l == null || imsdkInitStatusListeners == null)
            return;
        // Removing a listener that was never added does nothing.
        imsdkInitStatusListeners.remove(l);
    }

    public static void setSDKOptions(IMSDKOptions options) {
        // Requires init to have created imsdk and options to be non-null; enableLog switches both
        // loggers together.
        imsdk.imsdkOptions = options;
        LogUtils.setIsDebug(options.enableLog);
        logger.setEnableLog(options.enableLog);
    }

    /**
     * Interface class to manager singleton or proxy; null until init, which isInited relies on.
     */
    private Map<Class<?>, Object> serviceMap = null;
    private Context context = null;
    private IMLoginInfo loginInfo = null;
    private IMSDKOptions imsdkOptions = null;
}
