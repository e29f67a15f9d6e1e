/*
 * Holds the SDK's single login state and drives startup and shutdown of the other managers. login
 * stores the login info and, if it is valid, passes a task to ThreadUtil.loginWork. That task
 * starts each manager, opens the per-account database, saves the user's own profile, records
 * whether the user has any conversation and then starts a full conversation sync. logout
 * disconnects, resets each manager, clears the stored flag and login info, and closes the
 * database. loginInfo and isCompletedInited are shared between threads. The database and flag
 * steps of both paths run under a lock on the class, so they cannot interleave.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

public class IMLoginManager extends IMManager implements IMLoginService {

    /**
     * Set to true only as the last locked step of the login task and set to false by logout; login
     * is skipped only when this is true and the current login info is valid.
     */
    private static boolean isCompletedInited = false;
    /**
     * Created eagerly when the class loads, so the IMManager constructor takes the application
     * context at that moment; the static helpers below reach state through this instance.
     */
    private static IMLoginManager inst = new IMLoginManager();
    private IMLogger logger = IMLogger.getLogger(IMLoginManager.class);

    public static IMLoginManager instance() {
        return inst;
    }

    // ----------------变量定义------------------
    private IMLoginInfo loginInfo; // 登录信息

    /**
     * Needs the database to be open, because it asks the conversation store whether any
     * conversation exists; the answer is written as "bIMUser", and only a true answer also asks
     * the connect manager to set up a connection.
     */
    public static void judgeAndCacheIMUser() {
        if (CTChatConversationDbStore.instance().hasConversation()) {
            setIsIMUser(true);
            IMConnectManager.instance().mayBeInitConnnect(null);
        } else {
            setIsIMUser(false);
        }
    }

    /**
     * Loads the stored record for the account or builds a new one whose ID is the account passed
     * through StringUtil.toLowerCase. The portrait is always overwritten with the login avatar.
     * The nick is set, to StringUtil.encryptUID(account), only when the login nickname is empty;
     * otherwise the stored nick is left as it is.
     */
    private static void saveUserInfo(IMLoginInfo loginInfoTemp) {
        if (loginInfoTemp == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        String account = loginInfoTemp.getAccount();
        if (!TextUtils.isEmpty(account)) {
            IMUserInfo db_userInfo = CTChatUserInfoDbStore.instance().userForID(account);
            if (db_userInfo == null) {
                String accountTemp = StringUtil.toLowerCase(account);
                db_userInfo = new IMUserInfo();
                db_userInfo.setUserID(accountTemp);
            }
            db_userInfo.setPortraitUrl(loginInfoTemp.getAvatar());
            if (TextUtils.isEmpty(loginInfoTemp.getNickName())) {
                db_userInfo.setNick(StringUtil.encryptUID(account));
            }
            CTChatUserInfoDbStore.instance().insertUserInfo(db_userInfo);
            CTChatLogWriteUtil.logSDKApiPerformance("saveUserInfo", startTime, 1);
        }
    }

    /**
     * Writes through inst.ctx, the singleton's context, because this is a static method with no
     * instance of its own.
     */
    private static void setIsIMUser(boolean isIMUser) {
        SharedPreferences sharedPreferences = inst.ctx.getSharedPreferences("IMUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("bIMUser", isIMUser);
        // commit writes synchronously, so the flag is on disk before the caller moves on,
        // including inside logout's locked block.
        editor.commit();
    }

    @Override
    public String currentAccount() {
        IMLoginInfo loginInfo = currentLoginInfo();
        // Lowercased so that callers compare against IDs that saveUserInfo stored in lowercase;
        // null when nobody is logged in.
        return loginInfo != null ? StringUtil.toLowerCase(loginInfo.getAccount()) : null;
    }

    @Override
    public IMLoginInfo currentLoginInfo() {
        return inst != null ? inst.loginInfo : null;
    }

    @Override
    public void doOnStart() {

    }

    public boolean isCompletedInited() {
        return isCompletedInited;
    }

    @Override
    public boolean isLogined() {
        return (inst != null && inst.loginInfo != null) ? inst.loginInfo.valid() : false;
    }

    @Override
    public void login(final IMLoginInfo loginInfo, final IMResultCallBack resultCB) {
        if (isLogined() && isCompletedInited) {
            logger.d("im had been login ");
            return;
        }

        // The new info replaces the old one before its validity is checked, so an invalid login
        // info still overwrites the previous one, and then no startup runs and resultCB is never
        // called.
        inst.loginInfo = loginInfo;
        // 执行登录操作
        if (isLogined()) {

            ThreadUtil.loginWork(new Runnable() {
                @Override
                public void run() {
                    logger.d("do onstart manager in ...");
                    // Managers start in this fixed order, with the connect manager last, before
                    // the database for the account is opened below.
                    IMConversationManager.instance().doOnStart();
                    IMChatManager.instance().doOnStart();
                    IMConversationSyncManager.instance().doOnStart();
                    IMGroupManager.instance().doOnStart();
                    IMUserManager.instance().doOnStart();
                    IMSendMessageManager.instance().doOnStart();
                    IMConnectManager.instance().doOnStart();
                    logger.d("do onstart manager out...");

                    synchronized (IMLoginManager.class) {
                        // If logout cleared the login info while the managers were starting, this
                        // returns without opening the database, without marking init complete and
                        // without calling resultCB.
                        if (inst.loginInfo == null) {
                            return;
                        }
                        // Uses the account from the loginInfo argument captured by this task, not
                        // from inst.loginInfo, which updateLoginInfo may have replaced.
                        CTChatDbStore.instance().initDbStore(IMSDK.getContext(), loginInfo.getAccount());
                        saveUserInfo(loginInfo);
                        // Runs after initDbStore because it queries the conversation table of the
                        // database that was just opened.
                        judgeAndCacheIMUser();
                        // Set last inside the lock, so a repeated login call returns early only
                        // once the database and the profile are ready.
                        isCompletedInited = true;
                    }
                    // Listeners are notified and the sync starts outside the lock, so a logout can
                    // run meanwhile.
                    IMSDK.notifyInitStatusListener();
                    IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(1, null);

                    if (resultCB != null) {
                        // Success is the only result this path reports.
                        resultCB.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                    }
                }
            });
        }
    }

    @Override
    public void logout(IMResultCallBack resultCB) {

        // 停止连接管理器
        IMConnectManager.instance().disconnect();
        IMConversationManager.instance().reset();
        IMChatManager.instance().reset();
        IMConversationSyncManager.instance().reset();
        IMGroupManager.instance().reset();
        IMUserManager.instance().reset();
        IMSendMessageManager.instance().reset();
        IMConnectManager.instance().reset();
        // Shares the lock with the login task, so the flag, login info, database and init state
        // change together.
        synchronized (IMLoginManager.class) {
            setIsIMUser(false);
            // 置空登录信息
            inst.loginInfo = null;

            // 关闭数据库连接
            CTChatDbStore.instance().close();
            isCompletedInited = false;
        }

        if (resultCB != null) {
            resultCB.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
        }
    }

    @Override
    public void reset() {
        // Clears only this instance's login info; unlike logout, it leaves the database, the
        // stored flag and isCompletedInited as they are.
        this.loginInfo = null;
    }

    /**
     * Swaps the login info in place without running startup or checking validity.
     */
    public void updateLoginInfo(IMLoginInfo loginInfo) {
        logger.d("updateLoginInfo in...");
        if (inst != null) {
            inst.loginInfo = loginInfo;
        }
    }
}
