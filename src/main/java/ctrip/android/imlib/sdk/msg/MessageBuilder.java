/*
 * Creates outgoing IMMessage objects for each content type. Each public factory checks its own
 * inputs, wraps them in the matching content object and hands off to build. build checks the
 * conversation id and stamps the sender, ids, direction, states and times, and
 * creatSpecialUIMessage then overrides some of those stamps. Failures surface as
 * MessageBuilderException with a short reason, before any IMMessage is created.
 */
package ctrip.android.imlib.sdk.msg;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMRemindMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

/**
 * Builds outgoing messages: from the logged-in account to a conversation, with a new local id,
 * no server id yet (""), the current time, state SENDING, and the given content.
 */
public class MessageBuilder {

    /**
     * Every factory goes through this method, so a change here affects every message type. It
     * throws before anything else when chatId is null or "", so no message is built without a
     * partner.
     */
    private static IMMessage build(ConversationType type, String chatId, IMMessageContent content) throws MessageBuilderException {
        if (TextUtils.isEmpty(chatId)) {
            throw new MessageBuilderException("no conversation id");
        }
        IMMessage message = new IMMessage();
        message.setConversationType(type);
        message.setPartnerJId(chatId);
        // The sender is whatever currentAccount returns at build time.
        message.setSenderJId(IMLoginManager.instance().currentAccount());
        // Each call gets a new stanza id as its local id.
        message.setLocalId(StanzaIdUtil.newStanzaId());
        // Set to "" rather than left null, so readers get an empty string until a server id is
        // set.
        message.setMessageId("");
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(MessageSendStatus.SENDING);
        // Outgoing messages start as read and, for audio, as played.
        message.setReceivedStatus(MessageReceivedStatus.READ);
        message.setPlayStatus(MessagePlayStatus.PLAY);
        // A single clock reading is used for both times, so sentTime and receivedTime are equal on
        // a new message.
        long now = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
        message.setSentTime(now);
        message.setReceivedTime(now);
        message.setContent(content);
        return message;
    }

    public static IMMessage createTextMessage(ConversationType type, String chatId, String text) throws MessageBuilderException {
        if (TextUtils.isEmpty(text)) {
            throw new MessageBuilderException("empty text");
        }
        return build(type, chatId, IMTextMessage.obtain(text));
    }

    /** An image message from a local path, or from a url (http or file://) already uploaded. */
    public static IMMessage creatImageMessage(ConversationType type, String chatId, String pathOrUrl) throws MessageBuilderException {
        if (TextUtils.isEmpty(pathOrUrl)) {
            throw new MessageBuilderException("no image");
        }
        IMImageMessage image = new IMImageMessage();
        if (StringUtil.isUrl(pathOrUrl) || pathOrUrl.startsWith("file://")) {
            image.setImageUrl(pathOrUrl);
        } else {
            image.setImagePath(pathOrUrl);
        }
        return build(type, chatId, image);
    }

    public static IMMessage creatAudioMessage(ConversationType type, String chatId, String title, String path, int duration, String secret, String ext) throws MessageBuilderException {
        if (TextUtils.isEmpty(path)) {
            throw new MessageBuilderException("no audio file");
        }
        return build(type, chatId, IMAudioMessage.obtain(title, path, duration, secret, ext));
    }

    public static IMMessage createFileMessage(ConversationType type, String chatId, String title, String filePath, long size, String fileName, String fileUrl, String ext) throws MessageBuilderException {
        // A file needs at least one source: a local path, an uploaded url, or both. The build
        // fails only when both are empty.
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(fileUrl)) {
            throw new MessageBuilderException("no file");
        }
        return build(type, chatId, IMFileMessage.obtain(title, fileName, size, filePath, fileUrl, ext));
    }

    /**
     * Nothing is checked here, so an empty address or 0,0 is accepted. Only chatId is checked,
     * inside build.
     */
    public static IMMessage creatLocationMessage(ConversationType type, String chatId, double lng, double lat, String address, String country) throws MessageBuilderException {
        IMLocationMessage location = new IMLocationMessage();
        location.setLng(lng);
        location.setLat(lat);
        location.setAddress(address);
        location.setCountry(country);
        return build(type, chatId, location);
    }

    /** An @-message: the text, the sender's nick name, and the reminded user ids as a JSON list. */
    public static IMMessage creatRemindMessage(ConversationType type, String chatId, String nickName, String text, String remindUserIds) throws MessageBuilderException {
        if (TextUtils.isEmpty(text)) {
            throw new MessageBuilderException("empty text");
        }
        return build(type, chatId, IMRemindMessage.obtain(text, nickName, remindUserIds));
    }

    /**
     * Nothing is checked here apart from chatId in build, and the last argument to
     * IMCardMessage.obtain is null.
     */
    public static IMMessage creatCardMessageWithImageUrl(ConversationType type, String chatId, String title, String content, String imageUrl, String clickUrl) throws MessageBuilderException {
        return build(type, chatId, IMCardMessage.obtain(title, content, imageUrl, clickUrl, null));
    }

    public static IMMessage creatCustomMessage(ConversationType type, String chatId, String content) throws MessageBuilderException {
        if (TextUtils.isEmpty(content)) {
            throw new MessageBuilderException("empty content");
        }
        return build(type, chatId, IMCustomMessage.obtain(content));
    }

    /**
     * A custom message that is only shown, never sent: sent by me or received from the
     * conversation, at the given time and with the given local id.
     */
    public static IMMessage creatSpecialUIMessage(ConversationType type, String chatId, boolean isSelf, String uiType, String content, long time, String localId) throws MessageBuilderException {
        // Goes through creatCustomMessage, so empty content or an empty chatId fails the same way.
        // The stamps set by build are then overridden below.
        IMMessage message = creatCustomMessage(type, chatId, content);
        // For an entry shown as received, the conversation id becomes the sender and the direction
        // flips to RECEIVE. When isSelf is true, the logged-in account and SEND stay as build set
        // them.
        if (!isSelf) {
            message.setSenderJId(chatId);
            message.setMessageDirection(MessageDirection.RECEIVE);
        }
        // SENT replaces the SENDING state from build. The caller's time replaces the clock reading
        // for both the sent and received times.
        message.setSendStatus(MessageSendStatus.SENT);
        message.setSentTime(time);
        message.setReceivedTime(time);
        // Replaces the generated stanza id, so two special messages built with the same localId
        // share an id.
        message.setLocalId(localId);
        return message;
    }
}
