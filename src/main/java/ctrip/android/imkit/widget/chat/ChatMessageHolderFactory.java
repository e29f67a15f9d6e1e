/*
 * Maps chat messages to integer view types, and view types back to display holders, so a list can
 * choose a row kind for a message and build a matching holder for it. getViewType looks at recall
 * state first, then at the content class, and for custom messages at the action field of their
 * JSON body. It picks a SELF or OTHER variant by whether the message was sent. createChatHolder
 * turns each fixed type into a holder class. Extension content classes and custom actions are kept
 * in two static lists, and their view types come from one shared counter starting above the fixed
 * types. They must be registered before messages of those kinds are mapped, or those messages fall
 * back to unsupported or generic custom types.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.imkit.extend.ChatExtendHolderFactory;
import ctrip.android.imkit.extend.ChatExtendObject;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMUnSupportMessage;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ChatMessageHolderFactory {
    public static final int TYPE_AI_RICH_OTHER = 38;
    public static final int TYPE_AI_RICH_SELF = 37;
    public static final int TYPE_AUDIO_OTHER = 16;
    public static final int TYPE_AUDIO_SELF = 17;
    public static final int TYPE_CHAT_APPLY = 46;
    public static final int TYPE_CUSTOM_OTHER = 14;
    public static final int TYPE_CUSTOM_SELF = 13;
    public static final int TYPE_CUSTOM_SYS = 15;
    public static final int TYPE_CUS_SCORE = 24;
    public static final int TYPE_EBK_AGENT_BUSY = 47;
    public static final int TYPE_EBK_CARD = 41;
    public static final int TYPE_EBK_ROOM_OTHER = 43;
    public static final int TYPE_EBK_ROOM_SELF = 42;
    public static final int TYPE_EMAIL_OTHER = 28;
    public static final int TYPE_EMAIL_SELF = 27;
    public static final int TYPE_EMOTION_OTHER = 26;
    public static final int TYPE_EMOTION_SELF = 25;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_FAKE_QA_OTHER = 45;
    public static final int TYPE_FAKE_QA_SELF = 44;
    public static final int TYPE_FILE_OTHER = 34;
    public static final int TYPE_FILE_SELF = 33;
    public static final int TYPE_GIFT_OTHER = 36;
    public static final int TYPE_GIFT_SELF = 35;
    public static final int TYPE_IMAGE_OTHER = 6;
    public static final int TYPE_IMAGE_SELF = 5;
    public static final int TYPE_LOADING = -1;
    public static final int TYPE_LOCATION_OTHER = 12;
    public static final int TYPE_LOCATION_SELF = 11;
    public static final int TYPE_MIXED_OTHER = 8;
    public static final int TYPE_MIXED_SELF = 7;
    public static final int TYPE_ORDER_OTHER = 21;
    public static final int TYPE_ORDER_SELF = 20;
    public static final int TYPE_P2P_AUDIO_OTHER = 19;
    public static final int TYPE_P2P_AUDIO_SELF = 18;
    public static final int TYPE_QA_OTHER = 23;
    public static final int TYPE_QA_SELF = 22;
    public static final int TYPE_RECALL = 29;
    public static final int TYPE_REMIND_OTHER = 10;
    public static final int TYPE_REMIND_SELF = 9;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_TEXT_OTHER = 4;
    public static final int TYPE_TEXT_SELF = 3;
    public static final int TYPE_TIME = 0;
    public static final int TYPE_TYPING = 39;
    public static final int TYPE_UNSUPPORT_MESSAGE_OTHER = 31;
    public static final int TYPE_UNSUPPORT_MESSAGE_SELF = 30;
    public static final int TYPE_UNSUPPORT_SYS_MESSAGE = 32;
    public static final int TYPE_WAITING = 40;
    /**
     * Next view type handed to a registration. It starts at 48, one above the largest fixed type
     * 47, and both registration lists draw from it, so each new registration gets a value that no
     * fixed type or earlier registration uses.
     */
    private static int TYPE_ALL_MESSAGE_TOTAL_COUNT = 48;
    /**
     * Content-class registrations from registerMessageType, searched in list order by
     * getContentType and createChatHolder; it is public and static, so every caller shares the
     * same list.
     */
    public static ArrayList<ChatExtendObject> mExtendType = new ArrayList<>();
    /**
     * Custom-action registrations from registerCustomMessage, searched by action in getViewType
     * and by view type in createChatHolder.
     */
    private static ArrayList<ChatExtendObject> mExtendCustomMessageType = new ArrayList<>();

    /**
     * Builds a new holder for a view type produced by getViewType. extendObject is consulted only
     * for the text types. Unknown types are resolved against both extension lists, and otherwise
     * get an unsupported-message holder. The result is null only when a matching extension
     * listener itself returns null.
     */
    public static BaseChatHolder createChatHolder(ChatExtendObject extendObject, Context context, int type) {
        BaseChatHolder holder = null;
        switch (type) {
            case TYPE_SYSTEM:
                holder = new ChatSysMessageHolder(context);
                break;
            case TYPE_TEXT_SELF:
            case TYPE_TEXT_OTHER:
                // Text rows let the given extension listener supply its own holder, told whether
                // the row is self-sent; a null from it falls through to the built-in text holder.
                if (!(extendObject == null || extendObject.getListener() == null)) {
                    holder = extendObject.getListener().getItemHolder(extendObject.getClass(), TYPE_TEXT_SELF == type);
                }
                if (holder != null) {
                    break;
                } else {
                    // The inverted ternary is just type == TYPE_TEXT_SELF; every paired case below
                    // uses the same pattern to pass true only for the SELF constant.
                    holder = new ChatUserTextMessageHolder(context, TYPE_TEXT_SELF != type ? false : true);
                    break;
                }
            case TYPE_IMAGE_SELF:
            case TYPE_IMAGE_OTHER:
                holder = new ChatUserImageMessageHolder(context, TYPE_IMAGE_SELF != type ? false : true);
                break;
            case TYPE_MIXED_SELF:
            case TYPE_MIXED_OTHER:
                holder = new ChatUserMixedMessageHolder(context, TYPE_MIXED_SELF != type ? false : true);
                break;
            case TYPE_REMIND_SELF:
            case TYPE_REMIND_OTHER:
                holder = new ChatUserRemindMessageHolder(context, TYPE_REMIND_SELF != type ? false : true);
                break;
            case TYPE_LOCATION_SELF:
            case TYPE_LOCATION_OTHER:
                holder = new ChatUserLocationMessageHolder(context, TYPE_LOCATION_SELF != type ? false : true);
                break;
            case TYPE_CUSTOM_SELF:
            case TYPE_CUSTOM_OTHER:
                holder = new ChatUserCustomMessageHolder(context, TYPE_CUSTOM_SELF != type ? false : true);
                break;
            case TYPE_CUSTOM_SYS:
                holder = new ChatCustomSysMessageHolder(context);
                break;
            case TYPE_AUDIO_OTHER:
            case TYPE_AUDIO_SELF:
                holder = new ChatUserAudioMessageHolder(context, TYPE_AUDIO_SELF != type ? false : true);
                break;
            case TYPE_P2P_AUDIO_SELF:
            case TYPE_P2P_AUDIO_OTHER:
                holder = new ChatUserP2PCallMessageHolder(context, TYPE_P2P_AUDIO_SELF != type ? false : true);
                break;
            case TYPE_ORDER_SELF:
            case TYPE_ORDER_OTHER:
                holder = new ChatUserOrderMessageHolder(context, TYPE_ORDER_SELF != type ? false : true);
                break;
            case TYPE_QA_SELF:
            case TYPE_QA_OTHER:
                holder = new ChatUserQAMessageHolder(context, TYPE_QA_SELF != type ? false : true);
                break;
            case TYPE_CUS_SCORE:
                holder = new ChatScoreMessageHolder(context);
                break;
            case TYPE_EMOTION_SELF:
            case TYPE_EMOTION_OTHER:
                holder = new ChatUserEmotionMessageHolder(context, TYPE_EMOTION_SELF != type ? false : true);
                break;
            case TYPE_EMAIL_SELF:
            case TYPE_EMAIL_OTHER:
                holder = new ChatUserEmailMessageHolder(context, TYPE_EMAIL_SELF != type ? false : true);
                break;
            case TYPE_RECALL:
                holder = new ChatRecallHolder(context);
                break;
            case TYPE_UNSUPPORT_MESSAGE_SELF:
            case TYPE_UNSUPPORT_MESSAGE_OTHER:
                holder = new ChatUserUnSupportMessageHolder(context, TYPE_UNSUPPORT_MESSAGE_SELF != type ? false : true);
                break;
            case TYPE_UNSUPPORT_SYS_MESSAGE:
                holder = new ChatUnsupportedMessageHolder(context);
                break;
            case TYPE_FILE_SELF:
            case TYPE_FILE_OTHER:
                holder = new ChatUserFileMessageHolder(context, TYPE_FILE_SELF != type ? false : true);
                break;
            case TYPE_GIFT_SELF:
            case TYPE_GIFT_OTHER:
                holder = new ChatUserGiftMessageHolder(context, TYPE_GIFT_SELF != type ? false : true);
                break;
            case TYPE_AI_RICH_SELF:
            case TYPE_AI_RICH_OTHER:
                holder = new ChatUserAIMessageHolder(context, TYPE_AI_RICH_SELF != type ? false : true);
                break;
            case TYPE_TYPING:
                // Always built as not self, since getViewType assigns TYPE_TYPING without looking
                // at direction.
                holder = new ChatUserTypingMessageHolder(context, false);
                break;
            case TYPE_WAITING:
                holder = new ChatWaitingMessageHolder(context);
                break;
            case TYPE_EBK_CARD:
                holder = new ChatEBKRoomCardHolder(context);
                break;
            case TYPE_EBK_ROOM_SELF:
            case TYPE_EBK_ROOM_OTHER:
                holder = new ChatUserEBKRoomMessageHolder(context, TYPE_EBK_ROOM_SELF != type ? false : true);
                break;
            case TYPE_FAKE_QA_SELF:
            case TYPE_FAKE_QA_OTHER:
                holder = new ChatUserQAFakeHolder(context, TYPE_FAKE_QA_SELF != type ? false : true);
                break;
            case TYPE_CHAT_APPLY:
                holder = new ChatApplyingMessageHolder(context);
                break;
            case TYPE_EBK_AGENT_BUSY:
                holder = new ChatUserAgentBusyHolder(context);
                break;
            default:
                // Registered extension types first, then registered custom message actions
                if (!(mExtendType == null || mExtendType.size() <= 0)) {
                    Iterator<ChatExtendObject> it = mExtendType.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ChatExtendObject registeredObject = it.next();
                        // A match needs the same view type and a listener. The first match wins
                        // and its holder is returned at once, always asked for with the self flag
                        // true, since one registered view type covers both directions.
                        if (registeredObject != null && registeredObject.getViewType() == type && registeredObject.getListener() != null) {
                            return registeredObject.getListener().getItemHolder(registeredObject.getClass(), true);
                        }
                    }
                }
                // Custom-action registrations are tried only after no content-class registration
                // matched; both lists take their view types from the same counter.
                if (!(mExtendCustomMessageType == null || mExtendCustomMessageType.size() <= 0)) {
                    Iterator<ChatExtendObject> it2 = mExtendCustomMessageType.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        ChatExtendObject chatExtend = it2.next();
                        if (chatExtend != null && chatExtend.getViewType() == type && chatExtend.getListener() != null) {
                            return chatExtend.getListener().getItemHolder(chatExtend.getClass(), true);
                        }
                    }
                }
                // With no registration matching, an unknown type still gets a renderable
                // unsupported-message holder instead of null.
                holder = new ChatUnsupportedMessageHolder(context);
                break;
        }
        return holder;
    }

    /**
     * Returns the view type registered for exactly this content class, with the first entry in
     * list order winning. Class equality means a subclass of a registered class does not match. It
     * returns -1 when nothing matches, which getViewType turns into TYPE_UNSUPPORT_SYS_MESSAGE.
     */
    private static int getContentType(IMMessageContent content) {
        if (!(mExtendType == null || mExtendType.size() <= 0)) {
            for (int i = 0; i < mExtendType.size(); i++) {
                ChatExtendObject chatExtend = mExtendType.get(i);
                if (!(chatExtend == null || chatExtend.getMessageClass() == null || !chatExtend.getMessageClass().equals(content.getClass()))) {
                    return chatExtend.getViewType();
                }
            }
        }
        return -1;
    }

    /**
     * Finds a registered custom action by exact TextUtils.equals, first entry wins; a null or
     * empty action returns null without scanning the list.
     */
    private static ChatExtendObject getCustomMessageObject(String action) {
        if (TextUtils.isEmpty(action) || mExtendCustomMessageType == null || mExtendCustomMessageType.size() == 0) {
            return null;
        }
        Iterator<ChatExtendObject> it = mExtendCustomMessageType.iterator();
        while (it.hasNext()) {
            ChatExtendObject value = it.next();
            if (value != null && TextUtils.equals(action, value.getAction())) {
                return value;
            }
        }
        return null;
    }

    /**
     * The first matching rule wins. Recall state overrides content, then content classes are
     * tested with instanceof in a fixed order, so an extension class that extends one of the
     * built-in content classes is caught by that branch and never reaches getContentType. Paired
     * types use SELF when the direction is SEND, and OTHER for any other direction.
     */
    public static int getViewType(IMMessage msg) {
        int viewType;
        IMMessageContent content = msg.getContent();
        // Checked before content so a recalled message of any content kind renders as a recall
        // notice.
        if (MessageUtil.isRevokeMessage(msg)) {
            viewType = TYPE_RECALL;
        } else if (content instanceof IMTextMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_TEXT_SELF : TYPE_TEXT_OTHER;
        } else if (content instanceof IMSystemMessage) {
            viewType = TYPE_SYSTEM;
        } else if (content instanceof IMAudioMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_AUDIO_SELF : TYPE_AUDIO_OTHER;
        } else if (content instanceof IMCardMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_MIXED_SELF : TYPE_MIXED_OTHER;
        } else if (content instanceof IMFileMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_FILE_SELF : TYPE_FILE_OTHER;
        } else if (content instanceof IMCustomMessage) {
            try {
                // The body is parsed as JSON and its action field read; an absent action becomes
                // an empty string, which getCustomMessageObject never matches.
                String action = new JSONObject(((IMCustomMessage) content).getContent()).optString("action", "");
                // Fixed actions are tested before registrations, so registering one of these
                // action strings through registerCustomMessage does not change its view type. Some
                // comparisons use StringUtil.equalsIgnoreCase, others the exact TextUtils.equals.
                if (StringUtil.equalsIgnoreCase(action, "CBZ02")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? TYPE_P2P_AUDIO_SELF : TYPE_P2P_AUDIO_OTHER;
                }
                if (TextUtils.equals(action, "CBZ03")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? TYPE_ORDER_SELF : TYPE_ORDER_OTHER;
                }
                if (TextUtils.equals(action, "CBZ05")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? TYPE_EMOTION_SELF : TYPE_EMOTION_OTHER;
                }
                if (TextUtils.equals(action, "CBZ07")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? TYPE_EMAIL_SELF : TYPE_EMAIL_OTHER;
                }
                // Two different actions share the QA types.
                if (TextUtils.equals(action, "CBZ04") || TextUtils.equals(action, "CBZ10")) {
                    if (msg.getMessageDirection() == MessageDirection.SEND) {
                        return TYPE_QA_SELF;
                    }
                    return TYPE_QA_OTHER;
                } else if (StringUtil.equalsIgnoreCase(action, "CHT01")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? TYPE_GIFT_SELF : TYPE_GIFT_OTHER;
                } else {
                    if (StringUtil.equalsIgnoreCase(action, "CHT04")) {
                        return msg.getMessageDirection() == MessageDirection.SEND ? TYPE_AI_RICH_SELF : TYPE_AI_RICH_OTHER;
                    } else if (StringUtil.equalsIgnoreCase(action, "CBZ0003")) {
                        // Typing, waiting, EBK card, chat apply and agent busy ignore direction,
                        // each mapping to a single holder type.
                        return TYPE_TYPING;
                    } else {
                        if (StringUtil.equalsIgnoreCase(action, "CBZ0001")) {
                            if (msg.getMessageDirection() == MessageDirection.SEND) {
                                return TYPE_FAKE_QA_SELF;
                            }
                            return TYPE_FAKE_QA_OTHER;
                        } else if (StringUtil.equalsIgnoreCase(action, "CBZ0004")) {
                            return TYPE_WAITING;
                        } else {
                            if (StringUtil.equalsIgnoreCase(action, "CBZ0002")) {
                                return TYPE_EBK_CARD;
                            }
                            if (StringUtil.equalsIgnoreCase(action, "CBZ12")) {
                                return TYPE_CHAT_APPLY;
                            }
                            if (StringUtil.equalsIgnoreCase(action, "CBZ11")) {
                                return TYPE_EBK_AGENT_BUSY;
                            }
                            if (StringUtil.equalsIgnoreCase(action, "ebk_room_message")) {
                                if (msg.getMessageDirection() == MessageDirection.SEND) {
                                    return TYPE_EBK_ROOM_SELF;
                                }
                                return TYPE_EBK_ROOM_OTHER;
                            }
                            // Only a registration that also has a listener claims the message; one
                            // without a listener falls to the generic custom type, in line with
                            // createChatHolder, which also needs a listener to build a registered
                            // holder.
                            ChatExtendObject chatExtend = getCustomMessageObject(action);
                            if (chatExtend == null || chatExtend.getListener() == null) {
                                viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_CUSTOM_SELF : TYPE_CUSTOM_OTHER;
                            } else {
                                return chatExtend.getViewType();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while parsing or matching, such as a body that is not valid JSON,
                // degrades to the generic custom type instead of failing the row.
                viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_CUSTOM_SELF : TYPE_CUSTOM_OTHER;
            }
        } else if (content instanceof IMCustomSysMessage) {
            // Custom system messages carry their action directly rather than inside JSON. Two
            // actions select the score holder, CHT04 shares the AI rich types with custom
            // messages, and any other action gets the custom system holder.
            String sysAction = ((IMCustomSysMessage) content).getAction();
            if (TextUtils.equals("NBZ22", sysAction) || TextUtils.equals("NBZ24", sysAction)) {
                viewType = TYPE_CUS_SCORE;
            } else if (StringUtil.equalsIgnoreCase(sysAction, "CHT04")) {
                viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_AI_RICH_SELF : TYPE_AI_RICH_OTHER;
            } else {
                viewType = TYPE_CUSTOM_SYS;
            }
        } else if (content instanceof IMImageMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_IMAGE_SELF : TYPE_IMAGE_OTHER;
        } else if (content instanceof IMLocationMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_LOCATION_SELF : TYPE_LOCATION_OTHER;
        } else if (content instanceof IMRemindMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_REMIND_SELF : TYPE_REMIND_OTHER;
        } else if (content instanceof IMUnSupportMessage) {
            // Message types of 1000 or more use the direction-less system holder, lower ones the
            // paired types; for example 1000 gives TYPE_UNSUPPORT_SYS_MESSAGE, while 999 sent by
            // this user gives TYPE_UNSUPPORT_MESSAGE_SELF.
            if (((IMUnSupportMessage) content).getMessageType() >= 1000) {
                viewType = TYPE_UNSUPPORT_SYS_MESSAGE;
            } else {
                viewType = msg.getMessageDirection() == MessageDirection.SEND ? TYPE_UNSUPPORT_MESSAGE_SELF : TYPE_UNSUPPORT_MESSAGE_OTHER;
            }
        } else {
            // Any other content class is resolved through registerMessageType registrations, and
            // an unregistered one gets the system unsupported type.
            viewType = getContentType(content);
            if (viewType == -1) {
                viewType = TYPE_UNSUPPORT_SYS_MESSAGE;
            }
        }
        return viewType;
    }

    /**
     * Registers a holder factory for custom messages whose JSON action equals action. A new entry
     * takes the current counter as its view type and advances it; for example, the first
     * registration gets 48 and the next, in either list, gets 49. An entry equal to an existing
     * one, as ChatExtendObject.equals decides, replaces it in place, keeping the earlier view type
     * and action so existing rows still map, and the counter is not advanced.
     */
    public static void registerCustomMessage(String action, Class<?> clazz, ChatExtendHolderFactory f) {
        ChatExtendObject mObject = new ChatExtendObject(action, TYPE_ALL_MESSAGE_TOTAL_COUNT, clazz, f);
        if (mExtendCustomMessageType == null) {
            mExtendCustomMessageType = new ArrayList<>();
        }
        if (mExtendCustomMessageType.contains(mObject)) {
            int lastIndex = mExtendCustomMessageType.indexOf(mObject);
            mObject.setViewType(mExtendCustomMessageType.get(lastIndex).getViewType());
            mObject.setAction(mExtendCustomMessageType.get(lastIndex).getAction());
            mExtendCustomMessageType.set(lastIndex, mObject);
            return;
        }
        mExtendCustomMessageType.add(mObject);
        TYPE_ALL_MESSAGE_TOTAL_COUNT++;
    }

    /**
     * Registers a holder factory for messages whose content class is exactly clazz, as matched by
     * getContentType. A null class is ignored without logging. Numbering follows
     * registerCustomMessage: a new entry takes the shared counter and increments it, while an
     * equal entry replaces the old one, keeping only its view type.
     */
    public static void registerMessageType(Class<?> clazz, ChatExtendHolderFactory f) {
        if (clazz != null) {
            LogUtil.d("IM_Avery", "registerMessageType clazz = " + clazz.getName() + " type = " + TYPE_ALL_MESSAGE_TOTAL_COUNT);
            ChatExtendObject mObject = new ChatExtendObject(TYPE_ALL_MESSAGE_TOTAL_COUNT, clazz, f);
            // mExtendType is public, so it is re-created here if something set it to null.
            if (mExtendType == null) {
                mExtendType = new ArrayList<>();
            }
            if (mExtendType.contains(mObject)) {
                int lastIndex = mExtendType.indexOf(mObject);
                mObject.setViewType(mExtendType.get(lastIndex).getViewType());
                mExtendType.set(lastIndex, mObject);
                return;
            }
            mExtendType.add(mObject);
            TYPE_ALL_MESSAGE_TOTAL_COUNT++;
        }
    }
}
