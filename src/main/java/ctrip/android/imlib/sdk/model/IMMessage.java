/*
 * Models one IM message: ids, addresses, timestamps, direction and status enums, a payload of some
 * IMMessageContent subclass, and a few extra strings. A message is made empty, through obtain with
 * partner, conversation type and content, or from a Parcel written by writeToParcel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The payload's
 * runtime class name travels ahead of every other field, so the reader can rebuild the right
 * subclass. Messages sort by receivedTime and count as equal when their local ids or their message
 * ids match.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.ParcelUtil;

/**
 * The type Im message.
 */
public class IMMessage implements Parcelable, Comparable<IMMessage> {
    private String bizType;
    private IMMessageContent content;
    private ConversationType conversationType;
    /**
     * 描述信息
     */
    private String extend;
    /**
     * Like tcpSendTime, this is not part of the parcel layout, so a message rebuilt by the Parcel
     * constructor holds 0 here.
     */
    private long httpInQueueTime;
    private String id;
    /**
     * 是否存入数据库
     */
    private int isInDb;
    /**
     * One of the two ids that equals() matches on.
     */
    private String localId;
    private MessageDirection messageDirection;
    /**
     * The other id that equals() matches on.
     */
    private String messageId;
    private String partnerJId;
    private MessagePlayStatus playStatus;
    private MessageReceivedStatus receivedStatus;
    /**
     * The only key compareTo sorts by.
     */
    private long receivedTime;
    private MessageSendStatus sendStatus;
    private String senderJId;
    private long sentTime;
    /**
     * Read and written through getTcpSendTimeTime and setTcpSendTimeTime; it is not parceled, so
     * it is 0 after a round trip.
     */
    private long tcpSendTime;
    private String threadId;

    public IMMessage() {
    }

    /**
     * Each read takes the next slot that writeToParcel filled, so a change on either side must be
     * mirrored on the other or every later field is read from the wrong slot.
     */
    public IMMessage(Parcel in) {

        // The class name comes first so the content read further down can be rebuilt as its real
        // subclass; if the name is null or Class.forName fails, the trace is printed and
        // contentClass stays null when handed to ParcelUtil.
        String contentClassName = ParcelUtil.readFromParcel(in);
        Class contentClass = null;
        if (contentClassName != null) {
            try {
                contentClass = Class.forName(contentClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        setId(ParcelUtil.readFromParcel(in));
        setMessageId(ParcelUtil.readFromParcel(in));
        setLocalId(ParcelUtil.readFromParcel(in));
        setPartnerJId(ParcelUtil.readFromParcel(in));
        setSenderJId(ParcelUtil.readFromParcel(in));
        setReceivedTime(ParcelUtil.readLongFromParcel(in));
        setSentTime(ParcelUtil.readLongFromParcel(in));
        // The cast holds because writeToParcel stores the IMMessageContent payload in this slot.
        setContent((IMMessageContent) ParcelUtil.readFromParcel(in, contentClass));
        // Enums travel as ints and are mapped back through each enum's lookup method;
        // writeToParcel writes a default for a null enum, so a null field comes back as whatever
        // that default value maps to.
        setConversationType(ConversationType.typeOfValue(ParcelUtil.readIntFromParcel(in)));
        setMessageDirection(MessageDirection.directionOfValue(ParcelUtil.readIntFromParcel(in)));
        setReceivedStatus(MessageReceivedStatus.statusOfValue(ParcelUtil.readIntFromParcel(in)));
        setSendStatus(MessageSendStatus.statusOfValue(ParcelUtil.readIntFromParcel(in)));
        setThreadId(ParcelUtil.readFromParcel(in));
        setExtend(ParcelUtil.readFromParcel(in));
        setPlayStatus(MessagePlayStatus.statusOfValue(ParcelUtil.readIntFromParcel(in)));
        setBizType(ParcelUtil.readFromParcel(in));
        setInDb(ParcelUtil.readIntFromParcel(in));
    }

    /**
     * Sets only partner, conversation type and content; ids, times and statuses stay null or 0
     * until set.
     */
    public static IMMessage obtain(String partnerJId, ConversationType conversationType, IMMessageContent content) {
        IMMessage message = new IMMessage();
        message.setPartnerJId(partnerJId);
        message.setConversationType(conversationType);
        message.setContent(content);
        return message;
    }

    @Override
    public int compareTo(IMMessage another) {
        if (null == another) {
            return -1;
        }

        long result = this.receivedTime - another.getReceivedTime();
        if (result > 0) {
            return 1;
        }
        if (result == 0) {
            return 0;
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof IMMessage) {
            IMMessage message = (IMMessage) o;

            //id相同
            if ((IMLibUtil.effectiveID(message.getLocalId()) && IMLibUtil.effectiveID(localId) && message.getLocalId().equalsIgnoreCase(localId))
                    || (IMLibUtil.effectiveID(message.getMessageId()) && IMLibUtil.effectiveID(messageId) && message.getMessageId().equalsIgnoreCase(messageId))) {
                return true;
            }
        }
        // Reached for objects that are not IMMessage and for messages with no matching id;
        // Object.equals is true only for the same instance.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Equality can hold through either localId or messageId alone, so no id-based hash agrees
        // with equals in every case. A constant keeps equal messages in the same bucket.
        return 0;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Gets content.
     *
     * @return the content
     */
    public IMMessageContent getContent() {
        return content;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getExtend() {
        return extend;
    }

    public long getHttpInQueueTime() {
        return httpInQueueTime;
    }

    public String getId() {
        return id;
    }

    public int getIsInDb() {
        return isInDb;
    }

    /**
     * Gets local id.
     *
     * @return the local id
     */
    public String getLocalId() {
        return localId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    /**
     * Gets message id.
     *
     * @return the message id
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * 对方ID
     *
     * @return the jid
     */
    public String getPartnerJId() {
        return partnerJId;
    }

    public MessagePlayStatus getPlayStatus() {
        return playStatus;
    }

    public MessageReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    /**
     * Gets send status.
     *
     * @return the send status
     */
    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public String getSenderJId() {
        return senderJId;
    }

    /**
     * Gets sent time.
     *
     * @return the sent time
     */
    public long getSentTime() {
        return sentTime;
    }

    public long getTcpSendTimeTime() {
        return tcpSendTime;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Sets content.
     *
     * @param content the content
     */
    public void setContent(IMMessageContent content) {
        this.content = content;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setHttpInQueueTime(long httpInQueueTime) {
        this.httpInQueueTime = httpInQueueTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInDb(int inDb) {
        isInDb = inDb;
    }

    /**
     * Sets local id.
     *
     * @param localId the local id
     */
    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    /**
     * Sets message id.
     *
     * @param messageId the message id
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPartnerJId(String partnerJId) {
        this.partnerJId = partnerJId;
    }

    public void setPlayStatus(MessagePlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setReceivedStatus(MessageReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    /**
     * Sets send status.
     *
     * @param sendStatus the send status
     */
    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSenderJId(String senderJId) {
        this.senderJId = senderJId;
    }

    /**
     * Sets sent time.
     *
     * @param sentTime the sent time
     */
    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTcpSendTimeTime(long tcpSendTime) {
        this.tcpSendTime = tcpSendTime;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null content writes a null class name, so the reader keeps contentClass null.
        ParcelUtil.writeToParcel(dest, getContent() != null ? getContent().getClass().getName() : null);
        ParcelUtil.writeToParcel(dest, getId());
        ParcelUtil.writeToParcel(dest, getMessageId());
        ParcelUtil.writeToParcel(dest, getLocalId());
        ParcelUtil.writeToParcel(dest, getPartnerJId());
        ParcelUtil.writeToParcel(dest, getSenderJId());
        ParcelUtil.writeToParcel(dest, getReceivedTime());
        ParcelUtil.writeToParcel(dest, getSentTime());
        ParcelUtil.writeToParcel(dest, getContent());
        // A null enum is written as a fixed default here and below (NORMAL, UNKNOW, UNREAD,
        // UNKNOWN, UNPLAY), so every status slot always holds an int.
        ParcelUtil.writeToParcel(dest, getConversationType() == null ? ConversationType.NORMAL.getValue() : getConversationType().getValue());
        ParcelUtil.writeToParcel(dest, getMessageDirection() == null ? MessageDirection.UNKNOW.getValue() : getMessageDirection().getValue());
        ParcelUtil.writeToParcel(dest, getReceivedStatus() == null ? MessageReceivedStatus.UNREAD.getValue() : getReceivedStatus().getValue());
        ParcelUtil.writeToParcel(dest, getSendStatus() == null ? MessageSendStatus.UNKNOWN.getValue() : getSendStatus().getValue());
        ParcelUtil.writeToParcel(dest, getThreadId());
        ParcelUtil.writeToParcel(dest, getExtend());
        ParcelUtil.writeToParcel(dest, getPlayStatus() == null ? MessagePlayStatus.UNPLAY.getValue() : getPlayStatus().getValue());
        ParcelUtil.writeToParcel(dest, getBizType());
        ParcelUtil.writeToParcel(dest, getIsInDb());
    }

    /**
     * Creator 用于从Parcel新建IMMessage对象
     */
    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        public IMMessage createFromParcel(Parcel in) {
            return new IMMessage(in);
        }

        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };
}
