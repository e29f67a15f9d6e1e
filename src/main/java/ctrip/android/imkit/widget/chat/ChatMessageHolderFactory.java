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

/**
 * Maps each IMMessage to an int view type and builds the matching holder. Built-in types run from
 * -1 to 47, mostly as self/other pairs. Types for registered content classes and custom actions
 * are handed out from 48 upward.
 */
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
     * Next view type to hand out. It starts just above the highest built-in type (47) and grows by
     * one for each new entry in either list, so registered types never collide with built-in ones
     * or with each other.
     */
    private static int TYPE_ALL_MESSAGE_TOTAL_COUNT = 48;
    /**
     * Content classes added through registerMessageType. They are searched in order and the first
     * match wins.
     */
    public static ArrayList<ChatExtendObject> mExtendType = new ArrayList<>();
    /**
     * Custom message actions added through registerCustomMessage. They share the type counter with
     * mExtendType.
     */
    private static ArrayList<ChatExtendObject> mExtendCustomMessageType = new ArrayList<>();

    /**
     * Builds the holder for a type returned by getViewType. extendObject is only consulted for the
     * text types. Types with no built-in branch and no registered listener fall back to
     * ChatUnsupportedMessageHolder.
     */
    public static BaseChatHolder createChatHolder(ChatExtendObject extendObject, Context context, int type) {
        BaseChatHolder holder = null;
        switch (type) {
            case 2:
                holder = new ChatSysMessageHolder(context);
                break;
            case 3:
            case 4:
                // A listener may supply its own text holder. The flag is true only for the
                // self-side type 3.
                if (!(extendObject == null || extendObject.getListener() == null)) {
                    holder = extendObject.getListener().getItemHolder(extendObject.getClass(), 3 == type);
                }
                if (holder != null) {
                    break;
                } else {
                    // No listener holder, so the built-in text holder is used.
                    holder = new ChatUserTextMessageHolder(context, 3 != type ? false : true);
                    break;
                }
            case 5:
            case 6:
                holder = new ChatUserImageMessageHolder(context, 5 != type ? false : true);
                break;
            case 7:
            case 8:
                holder = new ChatUserMixedMessageHolder(context, 7 != type ? false : true);
                break;
            case 9:
            case 10:
                holder = new ChatUserRemindMessageHolder(context, 9 != type ? false : true);
                break;
            case 11:
            case 12:
                holder = new ChatUserLocationMessageHolder(context, 11 != type ? false : true);
                break;
            case 13:
            case 14:
                holder = new ChatUserCustomMessageHolder(context, 13 != type ? false : true);
                break;
            case 15:
                holder = new ChatCustomSysMessageHolder(context);
                break;
            case 16:
            case 17:
                // Audio is the one pair with self numbered above other: 17 is self and 16 is
                // other.
                holder = new ChatUserAudioMessageHolder(context, 17 != type ? false : true);
                break;
            case 18:
            case 19:
                holder = new ChatUserP2PCallMessageHolder(context, 18 != type ? false : true);
                break;
            case 20:
            case 21:
                holder = new ChatUserOrderMessageHolder(context, 20 != type ? false : true);
                break;
            case 22:
            case 23:
                holder = new ChatUserQAMessageHolder(context, 22 != type ? false : true);
                break;
            case 24:
                holder = new ChatScoreMessageHolder(context);
                break;
            case 25:
            case 26:
                holder = new ChatUserEmotionMessageHolder(context, 25 != type ? false : true);
                break;
            case 27:
            case 28:
                holder = new ChatUserEmailMessageHolder(context, 27 != type ? false : true);
                break;
            case 29:
                holder = new ChatRecallHolder(context);
                break;
            case 30:
            case 31:
                holder = new ChatUserUnSupportMessageHolder(context, 30 != type ? false : true);
                break;
            case 32:
                holder = new ChatUnsupportedMessageHolder(context);
                break;
            case 33:
            case 34:
                holder = new ChatUserFileMessageHolder(context, 33 != type ? false : true);
                break;
            case 35:
            case 36:
                holder = new ChatUserGiftMessageHolder(context, 35 != type ? false : true);
                break;
            case 37:
            case 38:
                holder = new ChatUserAIMessageHolder(context, 37 != type ? false : true);
                break;
            case 39:
                // The typing indicator is always drawn on the other side.
                holder = new ChatUserTypingMessageHolder(context, false);
                break;
            case 40:
                holder = new ChatWaitingMessageHolder(context);
                break;
            case 41:
                holder = new ChatEBKRoomCardHolder(context);
                break;
            case 42:
            case 43:
                holder = new ChatUserEBKRoomMessageHolder(context, 42 != type ? false : true);
                break;
            case 44:
            case 45:
                holder = new ChatUserQAFakeHolder(context, 44 != type ? false : true);
                break;
            case 46:
                holder = new ChatApplyingMessageHolder(context);
                break;
            case 47:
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
                        // Registered entries carry one type for both directions, so their holders
                        // always get true as the side flag.
                        if (registeredObject != null && registeredObject.getViewType() == type && registeredObject.getListener() != null) {
                            return registeredObject.getListener().getItemHolder(registeredObject.getClass(), true);
                        }
                    }
                }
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
                // Reached only when no registered entry with a listener owns this type.
                holder = new ChatUnsupportedMessageHolder(context);
                break;
        }
        return holder;
    }

    /**
     * Finds the type registered for the content's exact class, compared with equals, so subclasses
     * don't match. Returns -1 when nothing matches.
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
     * Returns the first entry whose action equals action, case-sensitive. Returns null for an
     * empty action or when nothing matches.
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
     * Picks the view type for a message. The self variant is used only when the direction is SEND;
     * every other direction gets the other-side type.
     */
    public static int getViewType(IMMessage msg) {
        int viewType;
        IMMessageContent content = msg.getContent();
        // Checked before the content class, so a recalled message shows as a recall whatever it
        // held.
        if (MessageUtil.isRevokeMessage(msg)) {
            viewType = 29;
        } else if (content instanceof IMTextMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 3 : 4;
        } else if (content instanceof IMSystemMessage) {
            viewType = 2;
        } else if (content instanceof IMAudioMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 17 : 16;
        } else if (content instanceof IMCardMessage) {
            // Card content reuses the mixed-message types 7/8.
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 7 : 8;
        } else if (content instanceof IMFileMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 33 : 34;
        } else if (content instanceof IMCustomMessage) {
            // The action is read from the JSON content. Built-in action codes are matched before
            // registered ones, so registering one of these codes never changes its type.
            try {
                String action = new JSONObject(((IMCustomMessage) content).getContent()).optString("action", "");
                if (StringUtil.equalsIgnoreCase(action, "CBZ02")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? 18 : 19;
                }
                // CBZ03, CBZ05, CBZ07, CBZ04 and CBZ10 must match case exactly; the other codes
                // here ignore case.
                if (TextUtils.equals(action, "CBZ03")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? 20 : 21;
                }
                if (TextUtils.equals(action, "CBZ05")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? 25 : 26;
                }
                if (TextUtils.equals(action, "CBZ07")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? 27 : 28;
                }
                if (TextUtils.equals(action, "CBZ04") || TextUtils.equals(action, "CBZ10")) {
                    if (msg.getMessageDirection() == MessageDirection.SEND) {
                        return 22;
                    }
                    return 23;
                } else if (StringUtil.equalsIgnoreCase(action, "CHT01")) {
                    return msg.getMessageDirection() == MessageDirection.SEND ? 35 : 36;
                } else {
                    if (StringUtil.equalsIgnoreCase(action, "CHT04")) {
                        return msg.getMessageDirection() == MessageDirection.SEND ? 37 : 38;
                    } else if (StringUtil.equalsIgnoreCase(action, "CBZ0003")) {
                        return 39;
                    } else {
                        if (StringUtil.equalsIgnoreCase(action, "CBZ0001")) {
                            if (msg.getMessageDirection() == MessageDirection.SEND) {
                                return 44;
                            }
                            return 45;
                        } else if (StringUtil.equalsIgnoreCase(action, "CBZ0004")) {
                            return 40;
                        } else {
                            if (StringUtil.equalsIgnoreCase(action, "CBZ0002")) {
                                return 41;
                            }
                            if (StringUtil.equalsIgnoreCase(action, "CBZ12")) {
                                return 46;
                            }
                            if (StringUtil.equalsIgnoreCase(action, "CBZ11")) {
                                return 47;
                            }
                            if (StringUtil.equalsIgnoreCase(action, "ebk_room_message")) {
                                if (msg.getMessageDirection() == MessageDirection.SEND) {
                                    return 42;
                                }
                                return 43;
                            }
                            // A registered action without a listener is shown as a plain custom
                            // message, since no holder could be built for its type.
                            ChatExtendObject chatExtend = getCustomMessageObject(action);
                            if (chatExtend == null || chatExtend.getListener() == null) {
                                viewType = msg.getMessageDirection() == MessageDirection.SEND ? 13 : 14;
                            } else {
                                return chatExtend.getViewType();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Content that is not valid JSON falls back to the plain custom types 13/14.
                e.printStackTrace();
                viewType = msg.getMessageDirection() == MessageDirection.SEND ? 13 : 14;
            }
        } else if (content instanceof IMCustomSysMessage) {
            String sysAction = ((IMCustomSysMessage) content).getAction();
            // These two actions match case-sensitively. CHT04 then reuses the AI types also used
            // for custom messages.
            if (TextUtils.equals("NBZ22", sysAction) || TextUtils.equals("NBZ24", sysAction)) {
                viewType = 24;
            } else if (StringUtil.equalsIgnoreCase(sysAction, "CHT04")) {
                viewType = msg.getMessageDirection() == MessageDirection.SEND ? 37 : 38;
            } else {
                viewType = 15;
            }
        } else if (content instanceof IMImageMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 5 : 6;
        } else if (content instanceof IMLocationMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 11 : 12;
        } else if (content instanceof IMRemindMessage) {
            viewType = msg.getMessageDirection() == MessageDirection.SEND ? 9 : 10;
        } else if (content instanceof IMUnSupportMessage) {
            // An unsupported message with a message type of 1000 or more gets the direction-less
            // system-style holder.
            if (((IMUnSupportMessage) content).getMessageType() >= 1000) {
                viewType = 32;
            } else {
                viewType = msg.getMessageDirection() == MessageDirection.SEND ? 30 : 31;
            }
        } else {
            // Other content classes need a registration. Unmatched ones get the unsupported system
            // type 32.
            viewType = getContentType(content);
            if (viewType == -1) {
                viewType = 32;
            }
        }
        return viewType;
    }

    /**
     * Registers a holder factory for a custom message action. If an equal entry is already listed,
     * it is replaced in place, keeping the old view type and action, and the counter does not
     * move. Otherwise the entry takes the next free type and the counter advances.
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
     * Registers a holder factory for a content class; a null class is ignored. An equal entry
     * already listed keeps its view type and is replaced without advancing the counter, so types
     * stay stable across repeated registration.
     */
    public static void registerMessageType(Class<?> clazz, ChatExtendHolderFactory f) {
        if (clazz != null) {
            LogUtil.d("IM_Avery", "registerMessageType clazz = " + clazz.getName() + " type = " + TYPE_ALL_MESSAGE_TOTAL_COUNT);
            ChatExtendObject mObject = new ChatExtendObject(TYPE_ALL_MESSAGE_TOTAL_COUNT, clazz, f);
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
