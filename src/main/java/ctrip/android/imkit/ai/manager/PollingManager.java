/*
 * Keeps one shared instance that polls two services on a java.util.Timer every five seconds: chat
 * status, meaning the session's mode and eta, and score status for the current agent. Results go
 * to the registered listeners and are logged as trace events on a network thread. instance creates
 * the singleton if needed, passes it the session id, which runs both queries at once when the id
 * changes, and adds the listener. onResume and startPollingSchedule schedule the two tasks;
 * onPause cancels them; stopPollingSchedule also drops the listeners and the singleton.
 */
package ctrip.android.imkit.ai.manager;

import android.text.TextUtils;

import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.ai.ChatScoreAPI;
import ctrip.android.imlib.sdk.implus.ai.CheckStatusAPI;
import ctrip.android.imlib.sdk.implus.ai.ScoreFlag;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时查询聊天、评价状态
 * scheduleTimer
 */
public class PollingManager {

    private static PollingManager sInstance;
    /**
     * Period in milliseconds between repeated runs of each task.
     */
    private static final int RATE_STATUS_POLLING_DURATION = 5 * 1000;
    private static final int CHAT_STATUS_POLLING_DURATION = 5 * 1000;


    private Timer scheduleTimer;
    private TimerTask chatStatusTask;
    private TimerTask rateUpdateTask;

    private List<PollingStatusListener> statusListeners;

    private String groupId, sessionId, agentId, scoreType;

    /**
     * Set from the chat status eta only when mode is 0, otherwise 0. It is read by callers and
     * compared with the thresholds below.
     */
    private long waitingSecs;

    private PollingManager() {
    }

    private PollingManager(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The threshold is inclusive: 180 returns true and 179 returns false.
     */
    public static boolean isConfirmTimeWait(long waitingSecs) {
        //3 minutes
        return waitingSecs >= 180;
    }

    public static boolean isLongTimeWait(long waitingSecs) {
        //15 minutes
        return waitingSecs >= 900;
    }

    private void clearListeners() {
        if (statusListeners != null) {
            statusListeners.clear();
        }
        // Clearing the singleton makes the next instance call build a fresh manager with no
        // session, so its first session id triggers immediate queries.
        sInstance = null;
    }

    /**
     * groupId is used only when the singleton is created; later calls with another group keep the
     * original one.
     */
    public static PollingManager instance(String groupId, String sessionId, PollingStatusListener listener) {
        if (sInstance == null) {
            synchronized (PollingManager.class) {
                sInstance = new PollingManager(groupId);
            }
        }
        //sessionId变化时立即查询一次状态
        sInstance.updateSessionId(sessionId);
        //如果listener更新，则直接添加
        sInstance.addPollingStatusListener(listener);
        return sInstance;
    }

    /**
     * Empty values are ignored, and a change to either one runs a rate query at once, but only
     * while the tasks exist.
     */
    public void updateAgent(String newAgentId, String newScoreType) {
        if (TextUtils.isEmpty(newAgentId) || TextUtils.isEmpty(newScoreType)) {
            return;
        }
        if (!TextUtils.equals(agentId, newAgentId) || !TextUtils.equals(scoreType, newScoreType)) {
            agentId = newAgentId;
            scoreType = newScoreType;
            postGetRateStatusOnce();
        }
    }

    private void logChatStatus(final String result, final String sessionId,
                               final String mode, final String eta) {
        // Trace logging runs off the calling thread so the timer or response thread is not held by
        // it.
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("sessionId", sessionId);
                map.put("result", result);
                map.put("mode", mode);
                map.put("eta", eta);
                CtripActionLogUtil.logTrace("o_implus_chatStatus", map);
            }
        });
    }

    private void logScoreStatus(final String result,final String sessionId, final String agentId,
                                final String type, final String needScored, final String hasScored) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("result", result);
                map.put("sessionId", sessionId);
                map.put("agentId", agentId);
                map.put("scoreType", type);
                map.put("needScore", needScored);
                map.put("hasScored", hasScored);
                CtripActionLogUtil.logTrace("o_implus_scoreStatus", map);
            }
        });
    }

    public void addPollingStatusListener(PollingStatusListener listener) {
        if (statusListeners == null) {
            statusListeners = new ArrayList<>();
        }
        // Null and duplicate listeners are ignored, so repeated instance calls with the same
        // listener register it once.
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public long checkWaitingSecs() {
        return waitingSecs;
    }

    /**
     * With agentId cleared, RateTask returns early on each run, so score polling stops until
     * updateAgent sets new values.
     */
    public void clearAgent() {
        agentId = null;
        scoreType = null;
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled here and
     * onResume creates new ones.
     */
    public void onPause() {
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }
        if (rateUpdateTask != null) {
            rateUpdateTask.cancel();
            rateUpdateTask = null;
        }

        if (chatStatusTask != null) {
            chatStatusTask.cancel();
            chatStatusTask = null;
        }
    }

    public void onResume() {
        if (scheduleTimer == null) {
            scheduleTimer = new Timer();
        }
        if (rateUpdateTask == null) {
            rateUpdateTask = new RateTask();
            // The first run is after 10 ms, then every 5000 ms measured from each run's start,
            // with late runs pushing later ones back.
            scheduleTimer.schedule(rateUpdateTask, 10, RATE_STATUS_POLLING_DURATION);
        }
        if (chatStatusTask == null) {
            chatStatusTask = new ChatStatusTask();
            scheduleTimer.schedule(chatStatusTask, 10, CHAT_STATUS_POLLING_DURATION);
        }
    }

    /**
     * Calls the task body directly on the caller's thread, outside the timer; while paused the
     * task is null and nothing runs.
     */
    public void postGetChatStatusOnce() {
        if (chatStatusTask != null) {
            chatStatusTask.run();
        }
    }

    public void postGetRateStatusOnce() {
        if (rateUpdateTask != null) {
            rateUpdateTask.run();
        }
    }

    public void removePollingStatusListener(PollingStatusListener listener) {
        if (listener != null && statusListeners != null && statusListeners.contains(listener)) {
            statusListeners.remove(listener);
        }
    }

    public void setWaitingSecs(long waitingSecs) {
        this.waitingSecs = waitingSecs;
    }

    public void startPollingSchedule() {
        LogUtil.d("PollingManager", "startPollingSchedule");
        // Resumes only when a task is missing, so a second call does not schedule duplicate tasks.
        if (rateUpdateTask == null || chatStatusTask == null) {
            onResume();
        }
    }

    public void stopPollingSchedule() {
        LogUtil.d("PollingManager", "stopPollingSchedule");
        onPause();
        clearListeners();
    }

    /**
     * An empty or unchanged session id sends no requests.
     */
    public void updateSessionId(String newSessionId) {
        if (TextUtils.isEmpty(newSessionId)) {
            return;
        }
        if (!TextUtils.equals(sessionId, newSessionId)) {
            //updateSession
            sessionId = newSessionId;
            postGetRateStatusOnce();
            postGetChatStatusOnce();
        }
    }

    public interface PollingStatusListener {
        void onChatStatusCallBack(CheckStatusAPI.CheckChatStatusResponse response);
        void onRateStatusCallBack(ScoreFlag flag);
    }

    /**
     * An inner class, so each run reads the manager's current sessionId and groupId.
     */
    public class ChatStatusTask extends TimerTask {

        @Override
        public void run() {
            LogUtil.d("PollingManager", "ChatStatusTask, sessionId = " + sessionId);
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            IMHttpClientManager.instance().sendRequest(new CheckStatusAPI.CheckChatStatusRequest(sessionId, groupId),
                    CheckStatusAPI.CheckChatStatusResponse.class,
                    new IMResultCallBack<CheckStatusAPI.CheckChatStatusResponse>() {
                @Override
                public void onResult(ErrorCode errorCode, CheckStatusAPI.CheckChatStatusResponse response, Exception exception) {
                    String result = "Failed";
                    String mode = "";
                    String eta = "";
                    // errorCode is not checked; only a response with status code 0 counts as
                    // success, and only then are listeners called.
                    if (response != null && response.status != null && response.status.code == 0) {
                        mode = String.valueOf(response.mode);
                        eta = String.valueOf(response.eta);
                        // For example, mode 0 with eta 200 gives 200, which passes
                        // isConfirmTimeWait; any other mode gives 0.
                        waitingSecs = response.mode == 0 ? response.eta : 0;
                        //CallbackChatStatus
                        if (statusListeners != null && statusListeners.size() > 0) {
                            for (PollingStatusListener listener : statusListeners) {
                                if (listener != null) {
                                    listener.onChatStatusCallBack(response);
                                }
                            }
                        }

                        result = "Success";
                    }
                    //logChatStatusTrace
                    logChatStatus(result, sessionId, mode, eta);
                }
            });
        }
    }

    public class RateTask extends TimerTask {

        @Override
        public void run() {
            LogUtil.d("PollingManager", "RateTask, sessionId = " + sessionId + ", agentId = " + agentId + ", scoreType = " + scoreType);
            // Score status needs a session, an agent and a score type; if any is empty, no request
            // is sent.
            if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(agentId) || TextUtils.isEmpty(scoreType)) {
                return;
            }
            IMHttpClientManager.instance().sendRequest(new ChatScoreAPI.CheckScoreStatusRequest(groupId, sessionId, agentId, scoreType),
                    ChatScoreAPI.CheckScoreStatusResponse.class,
                    new IMResultCallBack<ChatScoreAPI.CheckScoreStatusResponse>() {
                @Override
                public void onResult(ErrorCode errorCode, ChatScoreAPI.CheckScoreStatusResponse response, Exception exception) {
                    String result = "Failed";
                    // A value of -1 in the log means no flag matched the current agent.
                    String needScored = "-1", hasScored = "-1";
                    if (response != null) {
                        if (response.scoreFlags != null && response.scoreFlags.size() > 0) {
                            for (ScoreFlag flag : response.scoreFlags) {
                                if (flag == null) {
                                    continue;
                                }
                                // Agent ids are compared ignoring case. Each matching flag
                                // notifies all listeners, and the last match's values are the ones
                                // logged.
                                if (StringUtil.equalsIgnoreCase(flag.agentId, agentId)) {
                                    needScored = flag.needScored ? "1" : "0";
                                    hasScored = flag.hasScored ? "1" : "0";

                                    //CallbackRateStatus
                                    if (statusListeners != null && statusListeners.size() > 0) {
                                        for (PollingStatusListener listener : statusListeners) {
                                            if (listener != null) {
                                                listener.onRateStatusCallBack(flag);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Any non-null response is logged as Success, even when no flag matched
                        // the agent.
                        result = "Success";
                    }
                    //logRateTrace
                    logScoreStatus(result, sessionId, agentId, scoreType, needScored, hasScored);
                }
            });
        }
    }
}
