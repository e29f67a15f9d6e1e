/*
 * Holds shared string keys, business type codes, chat status codes and user-facing tip strings for
 * the chat module. It also keeps two static lists of pinned ("top") conversation ids.
 * mTopConversationID records the ids added through addTopConversationID, and mTops is the combined
 * list those ids are also added to. clearTopConversations removes only the recorded ids from
 * mTops, while clearAllTops empties both lists and also clears MessageCenterManager.mTopMessageID.
 * Both lists are plain static ArrayLists with no locking here.
 */
package ctrip.android.imkit.utils;

import android.text.TextUtils;

import ctrip.android.imkit.manager.MessageCenterManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description class for IMKit Constants
 */
public final class Constants
{
    /**
     * This is the standard Android connectivity-change broadcast action.
     */
    public static final String ACTION_NET_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_OFFLINE_MESSAGE = "ctrip.business.push.receiver.1.2043";
    /**
     * Taken from IMSDKConfig so the online-message action matches the SDK's value.
     */
    public static final String ACTION_ONLINE_MESSAGE = IMSDKConfig.ACTION_CHAT_MESSAGE;

    /**
     * These are list type keys for message center, single chat and group chat lists.
     */
    public static final String LIST_TYPE_MESSAGE = "message_center";
    public static final String LIST_TYPE_CHAT = "chat";
    public static final String LIST_TYPE_GROUP_CHAT = "groupchat";

    //tag for network switch confirm
    public static final String TAG_NETWORK_CONFIRM = "NotWifiConfirm";

    /**
     * Marks whether a message arrived by online or offline push.
     */
    public static final String MESSAGE_FROM_ONLINE_PUSH = "onlinepush";
    public static final String MESSAGE_FROM_OFFLINE_PUSH = "offlinepush";

    public static final String UNKNOWN_MESSAGE_TIP = "\u6d88\u606f\u5185\u5bb9\u4e0d\u80fd\u591f\u663e\u793a";
    /**
     * This has the same value as UNSUPPORT_SYS_MESSAGE_TIP.
     */
    public static final String UNSUPPORT_MESSAGE_TIP = "\u6682\u4e0d\u652f\u6301\u7684\u6d88\u606f\u7c7b\u578b\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c";
    public static final String UNSUPPORT_SYS_MESSAGE_TIP = "\u6682\u4e0d\u652f\u6301\u7684\u6d88\u606f\u7c7b\u578b\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c";

    //选择文件请求码
    public final static int REQ_CODE_CHOOSE_FILE = 104;

    //业务方标识
    public static final String CHAT_BIZ_CODE = "ct_chat";

    /**
     * Business types with one code are plain ints. Those with several codes are lists, checked
     * with contains on a boxed int.
     */
    public static final int CONVERSATION_BIZ_TYPE_CUSTOM_SERVICE = 1110; // 自定义客服
    public static final int CONVERSATION_BIZ_TYPE_HOTEL = 114;
    public static final int CONVERSATION_BIZ_TYPE_CAR = 108;
    public static final int CONVERSATION_BIZ_TYPE_BNB = 5;
    public static final int CONVERSATION_BIZ_TYPE_TRAIN = 1302; // 火车票
    public static final int CONVERSATION_BIZ_TYPE_CORP = 1316; // 企业
    /**
     * These Arrays.asList lists are fixed-size, so add or remove on them throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> CONVERSATION_BIZ_TYPE_FLIGHT = Arrays.asList(1325, 1335); // 机票
    public static final List<Integer> CONVERSATION_BIZ_TYPE_HOTEL_AI = Arrays.asList(1341); // 酒店定制版ai
    public static final List<Integer> CONVERSATION_BIZ_TYPE_COMMON_AI = Arrays.asList(1328, 1338, 1342); // 通用版ai
    public static final List<Integer> CONVERSATION_BIZ_TYPE_PRE_SALE = Arrays.asList(1356); // 售前
    public static final List<Integer> CONVERSATION_BIZ_TYPE_APPLYING = Arrays.asList(1357); // 申请中


    public static final String typingPrompt = "\u5bf9\u65b9\u6b63\u5728\u8f93\u5165...";
    public static final String transferPromote = "\u6b63\u5728\u8f6c\u63a5\u4e2d...";
    /**
     * Chat status codes run from 0 to 4, with 0 as the catch-all "other" status.
     */
    public static final int IMKIT_CHAT_STATUS_OTHER = 0;
    public static final int IMKIT_CHAT_STATUS_ONLINE = 1;
    public static final int IMKIT_CHAT_STATUS_BUSY = 2;
    public static final int IMKIT_CHAT_STATUS_LEAVE = 3;
    public static final int IMKIT_CHAT_STATUS_OFFLINE = 4;

    public static final String DEFAULT_ROBOT_URL = "https://images4.c-ctrip.com/target/Z8010u000000jo5mq67AA_C_180_180.jpg";

    /**
     * Ids recorded through addTopConversationID, with no duplicates. clearTopConversations uses
     * this list to know what to take out of mTops.
     */
    public static ArrayList<String> mTopConversationID = new ArrayList<String>();
    /**
     * Combined pinned id list. It gets every id added here and loses only the recorded ones in
     * clearTopConversations.
     */
    public static ArrayList<String> mTops = new ArrayList<String>();

    public static void addTopConversationID(String id)
    {
        // Null or empty ids are ignored. Each list gets the id at most once.
        if (!TextUtils.isEmpty(id))
        {
            if (!mTopConversationID.contains(id))
            {
                mTopConversationID.add(id);
            }

            if (!mTops.contains(id))
            {
                mTops.add(id);
            }
        }
    }

    public static void clearTopConversations()
    {
        if (mTopConversationID != null && mTopConversationID.size() > 0)
        {
            // Since ids are added without duplicates, removeAll drops exactly the recorded ids and
            // leaves any other entries in mTops.
            mTops.removeAll(mTopConversationID);
            mTopConversationID.clear();
        }
    }

    public static void removeTopConversationID(String id)
    {
        if (!TextUtils.isEmpty(id))
        {
            if (mTopConversationID.contains(id))
            {
                // The id is a String, so this calls remove(Object) and not remove(int index).
                mTopConversationID.remove(id);
            }
            if (mTops.contains(id))
            {
                mTops.remove(id);
            }
        }
    }

    public static void clearAllTops()
    {
        mTopConversationID.clear();
        mTops.clear();
        // Also clears the message center's pinned message ids, which clearTopConversations leaves
        // alone.
        MessageCenterManager.mTopMessageID.clear();
    }
}
