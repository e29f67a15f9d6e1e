/*
 * Keeps one process-wide connection to the IM message server. doOnStart binds IMService, registers
 * with EventBus and creates the listener list; when the binding arrives, the shared XMPP manager
 * is fetched, and later calls reach the server through it. connect moves the work off the main
 * thread when needed, waits for that manager, then either logs in with the current login info or
 * only checks the existing link, and reports through the callback. Connection events posted on
 * EventBus become a numeric status sent to each listener; reset unbinds, drops the manager,
 * unregisters and clears the listeners.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import ctrip.android.imlib.sdk.IMService;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMConnectionEvent;
import ctrip.android.imlib.sdk.listener.IMConnectionStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通讯模块连接类<br/>
 * 1. 该模块主要用于与服务器进行连接以及维护建立的连接.
 *
 * @see IMConnectionService
 * @see IMConnectionEvent
 */
public class IMConnectManager extends IMManager implements IMConnectionService {
    /**
     * Eagerly created singleton returned by instance(). The XMPP manager and the listener list are
     * static, so they are shared across the process.
     */
    private static IMConnectManager inst = new IMConnectManager();
    private IMLogger logger = IMLogger.getLogger(IMConnectManager.class);
    private static IMXMPPManager imxmppManager;
    /**
     * Set by the service callbacks. When true, the next checkXmppManager rebinds the service
     * before it waits.
     */
    private boolean isDisConnected = false;
    /**
     * Stays null until doOnStart runs, so add and remove calls made before that are silently
     * ignored. The copy-on-write list lets onEvent iterate while other threads add or remove
     * listeners.
     */
    private static List<IMConnectionStatusListener> imConnectionStatusListeners;
    /**
     * 等待次数
     */
    private static final int WAITCOUNT = 10;

    static {
        imxmppManager = null;
    }

    /* imService连接 */
    private ServiceConnection imServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.i("im#onService(imService)Connected");
            // 绑定服务的时候如果成功了，说明已经没有断掉了
            isDisConnected = false;
            // Set only once, so a later rebind keeps the existing manager unless reset has cleared
            // it.
            if (imxmppManager == null) {
                imxmppManager = IMXMPPManager.instance();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.i("onService(imService)Disconnected");
            isDisConnected = true;
        }
    };

    /**
     * 绑定IM服务的对外方式<br/>
     *
     * @return 绑定成功则返回true；否则返回false
     */
    private boolean bindIMService() {
        logger.d("im#bindService");
        Intent intent = new Intent();
        intent.setClass(ctx, IMService.class);
        // On failure, the bind is tried exactly once more, and that second result is returned as
        // it is.
        if (!ctx.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE)) {
            logger.e("im#bindService(imService) failed");
            return ctx.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            logger.i("im#bindService(imService) ok");
            return true;
        }
    }

    /**
     * Blocks the calling thread for up to about 5 seconds until onServiceConnected sets the
     * manager. That callback arrives on the main thread, so calling this there would block the
     * very thread that ends the wait. An interrupted sleep ends the wait early and keeps the
     * interrupt flag set.
     */
    private void checkXmppManager() {
        // Rebinding only starts the binding; the loop below still has to wait for
        // onServiceConnected to deliver the manager.
        if (this.isDisConnected) {
            this.bindIMService();
        }

        if (imxmppManager == null) {
            int count = 0;
            while (true) {
                count++;
                // Passes 1 to 10 each check the field and then sleep; pass 11 exits without
                // checking. A manager set during the last sleep is still seen by the caller, which
                // reads the field afterwards.
                if (count > WAITCOUNT) {
                    break;
                }
                if (imxmppManager != null) {
                    break;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

            }
        }
    }

    /**
     * 进行连接IMServer进行连接，并登陆
     *
     * @param callBack 连接结果回调
     */
    private synchronized void doConnect(final IMResultCallBack callBack) {
        // Because the method is synchronized on the singleton, concurrent connects run one after
        // another, and each one sees the state the previous call left.
        checkXmppManager();
        try {
            // Login happens only when there is no manager or it is not connected. Otherwise the
            // callback gets SUCCESS at once, and checkConnection is left to verify the link.
            if (imxmppManager == null || !imxmppManager.isConnected()) {
                IMLoginInfo imLoginInfo = IMLoginManager.instance().currentLoginInfo();
                if (imLoginInfo == null) {
                    // A missing login info is turned into an exception, so the catch block reports
                    // EXCEPTION to the callback and logs a trace instead of attempting a login.
                    throw new NullPointerException("IMLoginInfo is Null");
                }
                String account = StringUtil.toLowerCase(imLoginInfo.getAccount());
                boolean connected = imxmppManager.xmppLogin(account, imLoginInfo.getToken());
                if (callBack != null)
                    callBack.onResult(connected ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED, null, null);
                // The sync runs after the callback, whether xmppLogin returned true or false.
                IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(4, null);
            } else {
                if (callBack != null)
                    callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                imxmppManager.checkConnection();
            }
        } catch (Exception e) {
            // Any exception ends in the callback with EXCEPTION and the exception itself. Its
            // message is also sent to the action log under "o_im_doConnect_exp".
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, e);
            }
            HashMap<String, String> msg = new HashMap<>();
            msg.put("error", e.getMessage());
            CtripActionLogUtil.logTrace("o_im_doConnect_exp", msg);
        }

    }

    public static IMConnectManager instance() {
        return inst;
    }

    private boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 解绑IM服务<br/>
     */
    private void unbindIMService() {
        // Unbinding when not bound throws IllegalArgumentException, which is only logged here, so
        // reset can run more than once.
        try {
            ctx.unbindService(imServiceConnection);
        } catch (IllegalArgumentException e) {
            logger.w("im#got exception becuase of unmatched bind/unbind, we sould place to onStop next version.e:%s", e.getMessage());
        }
        logger.i("unbindservice ok");
    }

    /**
     * 添加IM服务器当前状态监听器.
     *
     * @param imConnectionStatusListener IM连接状态监听器
     */
    @Override
    public void addConnectionListener(IMConnectionStatusListener imConnectionStatusListener) {
        if (imConnectionStatusListener != null && imConnectionStatusListeners != null) {
            imConnectionStatusListeners.add(imConnectionStatusListener);
        }
    }

    /**
     * 链接IM服务器<br/>
     *
     * @param callBack IM服务器连接结果返回
     */
    @Override
    public void connect(final IMResultCallBack callBack) {
        // On the main thread the work goes to ThreadUtil.tcpWork, because doConnect may sleep up
        // to about 5 seconds waiting for onServiceConnected, which the main thread delivers. Off
        // the main thread the call blocks until done, callback included.
        if (isInMainThread()) {
            ThreadUtil.tcpWork(new Runnable() {
                @Override
                public void run() {
                    doConnect(callBack);
                }
            });
        } else {
            doConnect(callBack);
        }
        // Logged as soon as the call is issued, before a background connect finishes.
        CtripActionLogUtil.logCode("o_im_call_connect");
    }

    /**
     * 断开与IMServer之间的连接<br/>
     */
    @Override
    public void disconnect() {
        final long startTime = System.currentTimeMillis();
        // Runs on a worker thread, so disconnect returns at once. Nothing happens, and nothing is
        // logged, when there is no manager or it is not connected.
        ThreadUtil.tcpWork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (imxmppManager != null && imxmppManager.isConnected()) {
                        imxmppManager.disconnect();
                        imxmppManager.reset();
                        // Written only after both disconnect and reset succeed, timed from the
                        // moment disconnect() was called.
                        CTChatLogWriteUtil.logSDKApiPerformance("disconnect", startTime, 1);
                    }
                } catch (Exception e) {
                    CTChatLogWriteUtil.logExceptionMessage(e, "disconnect");
                    LogUtils.e("disconnect error; message = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 启动时绑定后台服务，注册事件总线并初始化监听器列表
     */
    @Override
    public void doOnStart() {
        bindIMService();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Replaces the list on each start, so listeners added before a second doOnStart are
        // dropped.
        imConnectionStatusListeners = new CopyOnWriteArrayList<>();
    }

    public IMXMPPManager getXmppManager(boolean checkFirst) {
        // With checkFirst the caller may block for up to about 5 seconds. Without it, the result
        // can be null.
        if (checkFirst) {
            checkXmppManager();
        }
        return imxmppManager;
    }

    /**
     * sdk是否处于连接状态. <br/>
     * 1.返回true,SDK处于连接状态.<br/>
     * 2.返回false,SDK未连接.
     *
     * @return 返回当前IM连接状态
     * @see IMConnectionService#connect 如果未连接或者连接断开，则需要重新连接
     */
    @Override
    public boolean isConnected() {
        return imxmppManager != null && imxmppManager.isInited() && imxmppManager.isConnected();
    }

    /**
     * 连接是否已初始化.
     *
     * @return 返回true，则表示IMService可用
     */
    @Override
    public boolean isConnectionInited() {
        return imxmppManager != null && imxmppManager.isInited();
    }

    public boolean isServiceConnected() {
        // Unlike isConnectionInited, this also returns false once the binding has reported a
        // disconnection, even though the manager is still held.
        return imxmppManager != null && !isDisConnected && imxmppManager.isInited();
    }

    public void mayBeInitConnnect(final IMResultCallBack imResultCallBack) {
        connect(new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode code, Object result, Exception e) {
                if (code == ErrorCode.SUCCESS) {
                }
                if (imResultCallBack != null) {
                    imResultCallBack.onResult(code, result, e);
                }
            }
        });
    }

    /**
     * 处理connectionEvent, 如断线重连，建立连接等.<br/>
     *
     * @param event IM bus事件
     */
    @Subscribe
    public void onEvent(IMConnectionEvent event) {
        // Status is 1 for connecting or reconnecting, 2 for connected or reconnected, and 3 for
        // failure, loss or server error. It stays 0 for any event not listed.
        int status = 0;
        switch (event.getEvent()) {
            case CONNECTING_MSG_SERVER:
                status = 1;
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                status = 2;
                // Only a first successful connection starts a full sync; a successful reconnect
                // does not.
                IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(5, null);
                break;
            case CONNECT_MSG_SERVER_FAILED:
                status = 3;
                break;
            case MSG_SERVER_DISCONNECT:
                status = 3;
                break;
            case MSG_SERVER_ERR:
                status = 3;
                break;
            case RECONNECTING_MSG_SERVER:
                status = 1;
                break;
            case RECONNECTING_MSG_SERVER_SUCCESS:
                status = 2;
                break;
            case RECONNECTING_MSG_SERVER_FAILED:
                status = 3;
                break;
        }

        // With a plain @Subscribe, listeners run on the thread that posted the event.
        if (imConnectionStatusListeners != null) {
            // Iteration runs over a snapshot; listeners added or removed meanwhile apply from the
            // next event.
            for (IMConnectionStatusListener listener : imConnectionStatusListeners) {
                listener.onChanged(status);
            }
        }
    }

    /**
     * 移出监听器<br/>
     *
     * @param imConnectionStatusListener IM连接状态监听器
     */
    @Override
    public void removeConnectionListener(IMConnectionStatusListener imConnectionStatusListener) {
        if (imConnectionStatusListener != null && imConnectionStatusListeners != null) {
            imConnectionStatusListeners.remove(imConnectionStatusListener);
        }
    }

    /**
     * 释放内容<br/>
     */
    @Override
    public void reset() {
        unbindIMService();
        // Once the manager is dropped here, doOnStart must bind again before a later connect can
        // get a fresh one through onServiceConnected.
        imxmppManager = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (imConnectionStatusListeners != null) {
            imConnectionStatusListeners.clear();
        }
    }

    /**
     * 触发连接事件调用<br/>
     *
     * @param event 连接事件
     */
    public void triggerConnectionEvent(IMConnectionEvent.Event event) {
        IMConnectionEvent connectionEvent = new IMConnectionEvent(event);
        // While this instance is registered, the posted event comes back into onEvent above.
        EventBus.getDefault().post(connectionEvent);
    }
}
