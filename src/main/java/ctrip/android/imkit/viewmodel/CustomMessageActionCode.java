/*
 * Holds the string codes that label custom and notice message types, grouped under the comments
 * above them. They are compile-time constants, so other classes get the values inlined and must be
 * rebuilt when one changes. Every value here is distinct, and a new code must not reuse an
 * existing one.
 */
package ctrip.android.imkit.viewmodel;

public class CustomMessageActionCode {

    //订单消息
    public static final String BIZ_ORDER_MESSAGE_CODE = "CBZ03";
    //历史记录灰色提示
    public static final String P2P_INTERRUPT_SENDER_SHOW = "NBZ03";
    /**
     * Shares the history-hint heading with the NBZ03 code above.
     */
    public static final String P2P_TIMEOUT_RECEIVER_SHOW = "NBZ04";

    //网点客服建立会话
    public static final String CUSTOMER_SYS_CUS_START_CODE = "NBZ11";
    /**
     * A second start-of-session code under the same heading as NBZ11, with a CBZ rather than an
     * NBZ prefix.
     */
    public static final String CUSTOMER_CUS_START_CODE = "CBZ19";
    //网点客服结束
    public static final String CUSTOMER_SYS_CUS_FINISH_CODE = "NBZ12";
    //网点客服转接失败
    public static final String CUSTOMER_SYS_CUS_FAILED_CODE = "NBZ17";
    //网点客服评价
    public static final String CUSTOMER_SYS_SCORE = "NBZ22";
    /**
     * Listed right after the NBZ22 code under the rating heading.
     */
    public static final String CUSTOMER_SYS_SCORE_RESULT = "NBZ24";

    //网点客服转接
    public static final String CUSTOMER_SYS_TRANSFER_START = "NBZ25";
    //网点客服结束转接
    public static final String CUSTOMER_SYS_TRANSFER_CANCEL = "NBZ26";

    /**
     * The third transfer code, after NBZ25 and NBZ26.
     */
    public static final String CUSTOMER_SYS_TRANSFER_RESULT = "NBZ27";

    //表情
    public static final String BIZ_EMOTION_MESSAGE_CODE = "CBZ05";
    //房间推荐消息
    public static final String CUSTOM_EBK_ROOM_MESSAGE = "ebk_room_message";
    //附加qa推荐气泡
    public static final String HOTEL_EBK_FAKE_QA = "CBZ0001";

    /**
     * CBZ0002 to CBZ0004 use four digits, so they are different strings from two-digit codes such
     * as CBZ02 and CBZ04.
     */
    public static final String HOTEL_EBK_ROOM_CARD = "CBZ0002";
    public static final String TYPING_MESSAGE = "CBZ0003";
    //提醒消息
    public static final String WAITING_MESSAGE = "CBZ0004";
    public static final String P2PCALL_CODE = "CBZ02";
    //酒店邮件消息
    public static final String HOTEL_EMAIL_MESSAGE_CODE = "CBZ07";

    public static final String CUSTOM_AI_USER_STATE_CODE = "NHT09";

    //向AI聊天机器人提问的消息code
    public static final String AI_CHAT_CUSTOM_QUESTION_CODE = "CBZ06";
    public static final String AI_CHAT_FORWARD_NOTICE = "NBZ10";//转人工提示
    //AI机器人QA自定义code
    public static final String AI_CHAT_QA_MESSAGE_CODE = "CBZ04";
    public static final String CHAT_APPLY_MESSAGE_CODE = "CBZ12";
    public static final String AI_CHAT_QA_MESSAGE_NEW = "CBZ10";
    //当AI机器人判断低分转人工的code
    public static final String CUSTOM_AI_LOW_SCORE_TRANS_AGENT = "CBZ08";
    //发送礼物确认消息
    public static final String HOTEL_AGENT_GIFT_SEND = "CHT01";
    //AI富文本消息
    public static final String HOTEL_AGENT_AI_RICH = "CHT04";
    //民宿UI卡片消息
    public static final String BNB_UI_CARD_MESSAGE = "CHT05";
    //EBK通知聊天agent忙碌
    public static final String EBK_AGENT_BUSY_MESSAGE_CODE = "CBZ11";

    //ai推送修改订单的notice
    public static final String CUSTOMER_SYS_AI_CHANGE_ORDER = "NBZ38";
}
