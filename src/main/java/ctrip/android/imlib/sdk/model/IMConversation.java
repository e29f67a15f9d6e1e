/*
 * Models one entry in the conversation list. It holds owner and partner ids, a type, a title and
 * an avatar, activity and sync times kept as strings, an unread count and a block flag, plus a
 * nested thread info and chat message. It can be written to and rebuilt from an Android Parcel,
 * and it can be cloned field by field. compareTo sorts the two message_center conversations with
 * partner 3 or 5 ahead of the rest, and orders the rest by latest activity. equals and hashCode
 * look only at partnerId, ignoring case. getDisplayTitle consults IMContactInfoDbStore for chat
 * conversations.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.db.entity.ContactInfo;
import ctrip.android.imlib.sdk.db.store.IMContactInfoDbStore;
import ctrip.android.imlib.sdk.utils.StringUtil;

public class IMConversation implements Parcelable, Cloneable, Comparable<IMConversation> {
    public static final Parcelable.Creator<IMConversation> CREATOR = new Parcelable.Creator<IMConversation>() {
        public IMConversation createFromParcel(Parcel p) {
            return new IMConversation(p);
        }

        public IMConversation[] newArray(int size) {
            return new IMConversation[size];
        }
    };
    private long id;
    private String ownerId;
    private String partnerId;
    private String type;
    private String title;
    private String avatarUrl;
    private String createTime;
    private String lastActivityTime;
    private boolean isBlock;
    private int unReadCount;
    private int bizType;
    private String updateAt;
    private String msgSyncAt;
    private String msgIdSyncAt;
    private String lastServerMsgId;
    private String topAtTime;

    private IMThreadInfo messageThreadInfo;
    private IMMessage chatMessage;

    public IMConversation() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. isBlock travels as an int where
     * only 1 means true. The two nested objects are read with their own class loaders so the
     * Parcel can create them.
     */
    private IMConversation(Parcel in) {
        this.id = in.readLong();
        this.ownerId = in.readString();
        this.partnerId = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.avatarUrl = in.readString();
        this.createTime = in.readString();
        this.lastActivityTime = in.readString();
        this.isBlock = in.readInt() == 1;
        this.unReadCount = in.readInt();
        this.bizType = in.readInt();
        this.updateAt = in.readString();
        this.msgSyncAt = in.readString();
        this.msgIdSyncAt = in.readString();
        this.lastServerMsgId = in.readString();
        this.topAtTime = in.readString();
        this.messageThreadInfo = in.readParcelable(IMThreadInfo.class.getClassLoader());
        this.chatMessage = in.readParcelable(IMMessage.class.getClassLoader());
    }

    public static Parcelable.Creator<IMConversation> getCreator() {
        return CREATOR;
    }

    /**
     * Object.clone copies each field, so the copy shares the same messageThreadInfo and
     * chatMessage objects with the original. The exception cannot arise here because the class
     * implements Cloneable; if it did, the catch would leave null as the result.
     */
    public IMConversation clone() {
        IMConversation conver = null;
        try {
            conver = (IMConversation) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return conver;
    }

    // message_center conversations with partner "3" or "5" are sorted ahead of all others;
    // everything else is ordered by latest activity first
    @Override
    public int compareTo(IMConversation rhs) {
        int ret = 0;
        // Both activity times are converted to longs once, up front, and every branch below
        // compares these two values rather than the strings.
        long lhsActivityTime = StringUtil.toLong(this.lastActivityTime);
        long rhsActivityTime = StringUtil.toLong(rhs.lastActivityTime);
        // This is the partner-3 message_center entry. Against the partner-5 entry, the later time
        // sorts first: this at 200 against rhs at 100 gives -1, and equal times give 0. Against
        // any other conversation, this one goes first.
        if ("message_center".equals(type) && "3".equals(partnerId)) {
            if ("message_center".equals(rhs.type) && "5".equals(rhs.partnerId)) {
                if (lhsActivityTime < rhsActivityTime)
                    ret = 1;
                else if (lhsActivityTime > rhsActivityTime)
                    ret = -1;
            } else
                ret = -1;
        } else if ("message_center".equals(type) && "5".equals(partnerId)) {

            // This is the partner-5 entry. It mirrors the branch above with 3 and 5 swapped, so
            // the two pinned entries order between themselves by recency and both sort ahead of
            // everything else.
            if ("message_center".equals(rhs.type) && "3".equals(rhs.partnerId)) {
                if (lhsActivityTime < rhsActivityTime)
                    ret = 1;
                else if (lhsActivityTime > rhsActivityTime)
                    ret = -1;
            } else
                ret = -1;
        } else if ("message_center".equals(rhs.type) && "3".equals(rhs.partnerId)) {
            // By this point this conversation is neither pinned entry, because the first two
            // branches caught those. So the result here is 1 and the partner-3 rhs sorts ahead.
            if ("message_center".equals(type) && "5".equals(partnerId)) {
                if (lhsActivityTime >= rhsActivityTime) {
                    if (lhsActivityTime > rhsActivityTime) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }
                } else
                    ret = 1;
            } else
                ret = 1;
        } else if ("message_center".equals(rhs.type) && "5".equals(rhs.partnerId)) {
            // As with the partner-3 case, this conversation cannot be pinned here, so the result
            // is 1 and the partner-5 rhs sorts ahead.
            if ("message_center".equals(type) && "3".equals(partnerId)) {
                if (lhsActivityTime >= rhsActivityTime) {
                    if (lhsActivityTime > rhsActivityTime) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }
                } else
                    ret = 1;
            } else
                ret = 1;
        } else {
            // Neither side is pinned, so the latest activity comes first. This at 500 against rhs
            // at 300 gives -1, this at 300 against 500 gives 1, and equal times leave 0.
            if (lhsActivityTime >= rhsActivityTime) {
                if (lhsActivityTime > rhsActivityTime) {
                    ret = -1;
                }
            } else {
                ret = 1;
            }
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two conversations are equal when their partner ids match ignoring case, which needs this
        // one's partnerId to be non-null. Any other kind of object falls back to Object.equals,
        // which is identity.
        if (o instanceof IMConversation) {
            IMConversation other = (IMConversation) o;
            return this.getPartnerId().equalsIgnoreCase(other.getPartnerId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // A null partnerId hashes to 0.
        if (partnerId == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < partnerId.length(); i++) {
            // Each character is upper-cased and then lower-cased before the String.hashCode-style
            // fold, so ids that equalsIgnoreCase treats as equal share a hash. For example, "Ab"
            // and "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(partnerId.charAt(i)));
        }
        return h;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getBizType() {
        return bizType;
    }

    public IMMessage getChatMessage() {
        return chatMessage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDisplayTitle() {
        String displayTitle = "";
        // Only type "chat", matched in any case, looks up the contact, and type must be non-null
        // here. A non-empty memo name wins. A missing contact or an empty memo name falls back to
        // title, and every other type uses title directly.
        if (getType().equalsIgnoreCase("chat")) {
            ContactInfo contactInfo = IMContactInfoDbStore.instance().contactInfoForId(getPartnerId());
            if (contactInfo != null) {
                displayTitle = contactInfo.getMemoName();
                if (TextUtils.isEmpty(displayTitle)) {
                    displayTitle = title;
                }
            } else {
                displayTitle = title;
            }
        } else {
            displayTitle = title;
        }
        return displayTitle;
    }

    public long getId() {
        return id;
    }

    public boolean getIsBlock() {
        return isBlock;
    }

    public String getLastActivityTime() {
        return lastActivityTime;
    }

    public String getLastServerMsgId() {
        return lastServerMsgId;
    }

    public IMThreadInfo getMessageThreadInfo() {
        return messageThreadInfo;
    }

    public String getMsgIdSyncAt() {
        return msgIdSyncAt;
    }

    public String getMsgSyncAt() {
        return msgSyncAt;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopAtTime() {
        return topAtTime;
    }

    public String getType() {
        return type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setChatMessage(IMMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }

    public void setLastActivityTime(String lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void setLastServerMsgId(String lastServerMsgId) {
        this.lastServerMsgId = lastServerMsgId;
    }

    public void setMessageThreadInfo(IMThreadInfo messageThreadInfo) {
        this.messageThreadInfo = messageThreadInfo;
    }

    public void setMsgIdSyncAt(String msgIdSyncAt) {
        this.msgIdSyncAt = msgIdSyncAt;
    }

    public void setMsgSyncAt(String msgSyncAt) {
        this.msgSyncAt = msgSyncAt;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopAtTime(String topAtTime) {
        this.topAtTime = topAtTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * The order must match the private Parcel constructor. isBlock is written as 1 or 0 to match
     * the readInt() == 1 check on the read side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(ownerId);
        dest.writeString(partnerId);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(avatarUrl);
        dest.writeString(createTime);
        dest.writeString(lastActivityTime);
        dest.writeInt(isBlock ? 1 : 0);
        dest.writeInt(unReadCount);
        dest.writeInt(bizType);
        dest.writeString(updateAt);
        dest.writeString(msgSyncAt);
        dest.writeString(msgIdSyncAt);
        dest.writeString(lastServerMsgId);
        dest.writeString(topAtTime);
        // The nested objects are written with flag 1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
        // and are read back with readParcelable in the same order.
        dest.writeParcelable(messageThreadInfo, 1);
        dest.writeParcelable(chatMessage, 1);
    }
}
