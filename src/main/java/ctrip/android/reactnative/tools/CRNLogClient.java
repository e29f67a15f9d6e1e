/*
 * Streams structured log records from the app to a remote log server over an OkHttp WebSocket,
 * through one lazily created shared instance. The static entry points return at once when
 * LogUtil.xlgEnabled() is false. Otherwise logWithLevel builds a JSON record with time, build,
 * device and level fields. It either sends the record on a background thread or, while no socket
 * is open, queues it and starts a connection. The WebSocket listener callbacks update isAvaiable,
 * isConnecting and wsClient, flush the queue once open, retry failed connects a few times, and
 * announce each state change with a local broadcast.
 */
package ctrip.android.reactnative.tools;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.SettingRemoteLogFragment;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;

public class CRNLogClient {

    private static String buildID() {
        return ctrip.android.basebusiness.env.Package.getPackageBuildID();
    }

    private static String deviceID() {
        return DeviceUtil.getAndroidID();
    }

    /**
     * Joins the platform brand and the device model with an underscore, so brand X and model Y
     * give X_Y.
     */
    private static String deviceName() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Build.BRAND);
        buffer.append("_");
        buffer.append(DeviceUtil.getDeviceModel());
        return buffer.toString();
    }

    /**
     * Created lazily by instance() and shared by every static logging method.
     */
    private static CRNLogClient g_client = null;
    private final int RECONNECT_MAX_TIMES_WHEN_FAILED = 3;// 连接失败时最大重连次数
    private int reConnectTimesWhenFailed = 0;
    /**
     * Action of the local broadcast sent by notifyLogClientStatus; its status extra is one of the
     * three values below.
     */
    private static final String WS_SOCKET_STATUS_BROADCAST = "ctrip.android.view.Ctrip_WSSOCKET_STATUS";
    private static final String WS_SOCKET_STATUS_FAILED = "fail";
    private static final String WS_SOCKET_STATUS_SUCCESS = "success";
    private static final String WS_SOCKET_STATUS_CLOSE = "close";
    /**
     * 定义status常量
     */
    private static final String kWSLogServerDidConnected = "kWSLogServerDidConnected";// 连接LogServer成功
    private static final String kWSLogServerDidClosed = "kWSLogServerDidClosed";// Log连接断开

    public static final MediaType TEXT = MediaType.parse("application/vnd.okhttp.websocket+text; charset=utf-8");

    public static final MediaType BINARY = MediaType.parse("application/vnd.okhttp.websocket+binary");

    private CRNLogClient() {

    }

    /**
     * 创建WSClient（需包含协议头信息）
     *
     * @return
     */
    private Request.Builder getWSBuilder() {
        // Reads the server URL from shared preferences under ws-debug-server, falling back to a
        // built-in default, and keeps it in mUrl.
        mUrl = (String) SharedPreferenceUtil.get(CRNConfig.getContextConfig().getApplication(), "ws-debug-server", "ws://10.18.6.234:5389");// 获取log sever
        // 创建基本WS请求
        Request.Builder builder = new Request.Builder().tag(1001).url(mUrl);
        // 创建head map
        HashMap<String, String> originHeaderMap = new HashMap<>();
        originHeaderMap.put("user-agent", "Android-Log-Client");
        // 添加head至WS请求中
        Map<String, String> headerMap = originHeaderMap;
        if (headerMap != null) {
            if (!headerMap.containsKey("origin")) {
                builder.addHeader("origin", setDefaultOrigin(mUrl));
            }
            for (String key : headerMap.keySet()) {
                builder.addHeader(key, headerMap.get(key));
            }
        } else {
            builder.addHeader("origin", setDefaultOrigin(mUrl));
        }
        return builder;
    }


    /**
     * 静态方法可以快速生成一个实例，这必须是实例可用的前提。
     *
     * @return
     */
    public static synchronized CRNLogClient instance() {
        if (g_client == null) {
            g_client = new CRNLogClient();
        }
        return g_client;
    }

    /**
     * Returns true only while logging is enabled and isAvaiable is set; onOpen sets it, and
     * onClosed or a new connect attempt clears it.
     */
    public static boolean isLogServerAvaiable() {
        if (!LogUtil.xlgEnabled()) {
            return false;
        }
        return instance().isAvaiable;
    }

    /**
     * 以Info级别发送日志
     *
     * @param message
     */
    public static void log(final Object message) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        instance().logWithLevel("RNConsole-Info", message, false);
    }

    /**
     * 以Error级别发送日志
     *
     * @param message
     */
    public static void logError(final Object message) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        instance().logWithLevel("RNConsole-Error", message, false);
    }

    /**
     * 获取日志时间戳
     *
     * @return
     */
    private static String logTime() {
        // A formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe; the output has no year, e.g. 03-07 14:05:09.123.
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        return formatter.format(now);
    }

    public static void logWarning(final Object message) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        instance().logWithLevel("RNConsole-Warning", message, false);
    }

    /**
     * The level chooses which switch gates the record: levels starting with RN follow
     * CRNDebugTool.isCRNLogOpen(), others follow SettingRemoteLogFragment.isLogOpen(). When the
     * switch is off, the message is dropped rather than queued.
     */
    private void logWithLevel(final String level, final Object message, final boolean persistence) {
        if (isRNLog(level) ? CRNDebugTool.isCRNLogOpen() : SettingRemoteLogFragment.isLogOpen()) {
            // Holding the instance lock means a record cannot be queued after onOpen has already
            // emptied the queue under the same lock.
            synchronized (this) {
                JSONObject logObj = new JSONObject();
                Object logMsg = message;
                // org.json objects and arrays are stored under msg as their JSON text; any other
                // object, including null, is stored as it is.
                if (message != null
                        && (message instanceof org.json.JSONObject || message instanceof JSONArray)) {
                    logMsg = message.toString();
                }
                try {
                    logObj.put("time", logTime());
                    logObj.put("buildID", buildID());
                    logObj.put("deviceName", deviceName());
                    logObj.put("deviceID", deviceID());
                    logObj.put("msg", logMsg);
                    logObj.put("level", level);
                    if (persistence) {
                        // Added only when persistence is true, and every caller in this file
                        // passes false.
                        logObj.put("persistence", "_**|**_");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                final String log = logObj.toString();
                // When no socket is available, the record waits in cachedMsg and a connection is
                // started unless one is already in progress.
                if (isAvaiable) {
                    send(log);
                } else {
                    cachedMsg.add(log);
                    reConnectWsClientIfNeed();
                }
            }
        }
    }

    // 通知连接状态
    private void notifyLogClientStatus(String status) {
        notifyLogClientStatus(status, "");
    }

    // ws 连接状态改变时发送通知
    private void notifyLogClientStatus(String status, String msg) {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // WS_SOCKET_STATUS_BROADCAST receive it.
        Intent intent = new Intent();
        intent.setAction(WS_SOCKET_STATUS_BROADCAST);
        intent.putExtra("status", status);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(CRNConfig.getContextConfig()
                .getApplication()).sendBroadcast(intent);
    }

    /**
     * 若需要时会实例化ws client,并发起连接
     */
    private void reConnectWsClientIfNeed() {
        // Availability is cleared first, so any record logged between here and onOpen goes to the
        // queue.
        isAvaiable = false;
        // isConnecting prevents overlapping calls from opening parallel sockets; onOpen, onClosed,
        // onFailure and restart() clear it.
        if (!isConnecting) {
            isConnecting = true;
            // Closes any earlier socket before a new one is requested.
            resetWsClientIfNeed();
            Request.Builder builder = getWSBuilder();
            // A fresh client is built for each attempt; a read timeout of zero means no read
            // timeout, so an idle socket stays open.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MINUTES) // 无限时请求waitForMessage
                    .build();
            try {
                client.newWebSocket(builder.build(), new WebSocketListener() {
                    @Override
                    public void onClosed(WebSocket webSocket, int i, String s) {
                        // Ignores close events from a socket that is no longer current, such as
                        // one already closed and dropped by resetWsClientIfNeed.
                        if (webSocket != wsClient) {
                            return;
                        }
                        isAvaiable = false;
                        isConnecting = false;
                        resetWsClientIfNeed();
                        notifyLogClientStatus(WS_SOCKET_STATUS_CLOSE);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int i, String s) {
                    }

                    /** @param webSocket
                     * @param throwable
                     * @param response
                     * interface 连接失败时调用
                     * */
                    @Override
                    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                        isConnecting = false;
                        throwable.printStackTrace();
                        resetWsClientIfNeed();
                        // The retry happens before the counter rises, so a server that keeps
                        // failing is tried four times in a row: the counter goes 0, 1, 2, 3, then
                        // resets to 0 and retries stop until the next log call.
                        if (reConnectTimesWhenFailed < RECONNECT_MAX_TIMES_WHEN_FAILED) {
                            reConnectWsClientIfNeed();
                            reConnectTimesWhenFailed++;
                        } else {
                            reConnectTimesWhenFailed = 0;
                        }
                        // The broadcast is sent on every failure, including failures followed by a
                        // retry, and carries the exception message as msg.
                        notifyLogClientStatus(WS_SOCKET_STATUS_FAILED, throwable.getMessage());
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String s) {
                        // Incoming messages are only written to the local log.
                        LogUtil.f("CRNLogClient received Message:", s);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString byteString) {
                        LogUtil.f("CRNLogClient received Message:", byteString.hex());
                    }

                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // Closes whatever socket was stored before this one is recorded, and a
                        // successful open restarts the failure count.
                        resetWsClientIfNeed();
                        reConnectTimesWhenFailed = 0;
                        synchronized (CRNLogClient.this) {
                            wsClient = webSocket;
                            isAvaiable = true;
                            // Flushes the queued records while still holding the lock and before
                            // isConnecting is cleared.
                            sendCacheLogsIfNeed();
                            isConnecting = false;
                        }
                        notifyLogClientStatus(WS_SOCKET_STATUS_SUCCESS);
                        // Goes through the normal log path at an RN level, so it is sent only when
                        // logging and the RN log switch are both on.
                        log("已连接至log Server");
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // shutdown() accepts no new tasks but lets already queued work finish, so the pending
            // connect still runs.
            client.dispatcher().executorService().shutdown();
        }
    }

    /**
     * 清理ws client
     */
    private void resetWsClientIfNeed() {
        // Does nothing when no socket is stored. Otherwise it closes the socket with
        // normal-closure code 1000 and drops the reference, which makes that socket's later
        // onClosed fail the current-socket check.
        if (wsClient != null) {
            try {
                wsClient.close(1000, "auto_close");
            } catch (Exception e) {
                e.printStackTrace();
            }
            wsClient = null;
        }
    }

    /**
     * 传入Str发送
     *
     * @param message
     */
    private void send(final String message) {
        // wsClient is read when the background task runs, not when send is called; any throw
        // during the send becomes a failure broadcast.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    wsClient.send(message);
                } catch (Throwable e) {
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED);
                }
            }
        });
    }

    /**
     * 传入base64String发送
     *
     * @param base64String
     */
    private void sendBinary(final String base64String) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                WebSocket client = wsClient;
                if (client == null) {
                    throw new RuntimeException("Cannot send a binary message. wsclient is null ");
                }
                try {
                    client.send(ByteString.decodeBase64(base64String));
                } catch (Throwable e) {
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED);
                }
            }
        });
    }

    /**
     * 保存WS未连接成功时发送的log
     */
    private ArrayList<String> cachedMsg = new ArrayList();

    // 发送未成功发送的日志
    private void sendCacheLogsIfNeed() {
        synchronized (this) {
            // Returns early, under the lock, when there is nothing to flush.
            if (cachedMsg == null || cachedMsg.size() == 0) {
                return;
            }
            // Sends and removes from the head, so records are scheduled in the order they were
            // queued; each send only posts a background task.
            while (cachedMsg.size() > 0) {
                send(cachedMsg.get(0));
                cachedMsg.remove(0);
            }
        }
    }

    /**
     * websocket client
     */
    private WebSocket wsClient = null;

    private static String setDefaultOrigin(String url) {
        try {
            String scheme = "";
            URI uri = new URI(url);
            if (uri.getScheme().equals("wss")) {
                scheme = "" + "https";
            } else if (uri.getScheme().equals("ws")) {
                scheme = "" + "http";
            }

            if (uri.getPort() != -1) {
                return String.format("%s://%s:%s", scheme, uri.getHost(), uri.getPort());
            } else {
                return String.format("%s://%s/", scheme, uri.getHost());
            }
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Unable to set " + url + " as default origin header.");
        }
    }

    /**
     * Set by onOpen and cleared by onClosed and by each reconnect attempt; logWithLevel and
     * isLogServerAvaiable read it.
     */
    private boolean isAvaiable = false;
    private boolean isConnecting = false;
    private String mUrl = "";

    /**
     * True for non-empty levels starting with RN, such as RNConsole-Error.
     */
    private boolean isRNLog(String level) {
        return !StringUtil.isEmpty(level) && level.startsWith("RN");
    }

    /**
     * The caller chooses the level; a level not starting with RN is gated by the remote log
     * setting instead of the RN switch.
     */
    public static void wsUBTLog(String level, final Object message) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        instance().logWithLevel(level, message, false);
    }

    /**
     * Clears isConnecting first so that a new connection starts even while one is pending;
     * resetWsClientIfNeed then closes the stored socket.
     */
    public void restart() {
        isConnecting = false;
        reConnectWsClientIfNeed();
    }
}
