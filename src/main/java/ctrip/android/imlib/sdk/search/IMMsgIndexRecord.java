/*
 * Wraps one message that matched a search query as a result row, deriving its text, title, time
 * and session fields from that message on each call. getRecordHitInfo finds the places in the
 * message's display text where the query occurs and keeps them in a cached list. cloneHitInfo
 * hands out copies of those positions. compareTo sorts records so that the newest message comes
 * first.
 */
package ctrip.android.imlib.sdk.search;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.manager.IMGroupManager;
import ctrip.android.imlib.sdk.manager.IMUserManager;
import ctrip.android.imlib.sdk.model.IMGroupInfo;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.utils.IMLibUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class IMMsgIndexRecord implements Comparable<IMMsgIndexRecord> {
    private String displayText;
    private String displayTitle;
    private long count;              // 会话中命中的搜索
    private String sessionId;               // 命中会话的ID
    private ConversationType sessionType;     //命中会话的Type
    private List<IMRecordHitInfo> recordHitInfo;  // 命中统计的起始位置
    private String query;                   // 命中的查询词
    private long displayTime;
    private IMMessage lastMessage;

    public IMMsgIndexRecord(IMMessage message, String query) {
        this.lastMessage = message;
        this.query = query;
    }

    /**
     * Builds new start/end objects so callers can change the copies without touching the cached
     * list; returns an empty list, never null, when getRecordHitInfo gives null for empty display
     * text.
     */
    public List<IMRecordHitInfo> cloneHitInfo() {
        List<IMRecordHitInfo> hits = getRecordHitInfo();
        if (hits == null) {
            return new ArrayList<>();
        }
        List<IMRecordHitInfo> list = new ArrayList<>(hits.size());
        for (IMRecordHitInfo info : hits) {
            list.add(new IMRecordHitInfo(info.start, info.end));
        }
        return list;
    }

    @Override
    public int compareTo(@NonNull IMMsgIndexRecord o) {
        // The other record's timestamp comes first, so a later message sorts ahead: with this at
        // 200 and o at 100, Long.compare(100, 200) is -1 and this record comes first.
        return Long.compare(IMLibUtil.messageTimeStamp(o.lastMessage), IMLibUtil.messageTimeStamp(this.lastMessage));
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Renders the message body, telling MessageUtil whether the message was sent or received;
     * gives an empty string when there is no message or no content.
     */
    public String getDisplayText() {
        String msg = "";
        if (lastMessage != null && lastMessage.getContent() != null) {
            boolean sent = lastMessage.getMessageDirection() == MessageDirection.SEND;
            msg = MessageUtil.getXmppMessageBody(lastMessage, sent);
        }
        return msg;
    }

    public String getQuery() {
        return query;
    }

    public long getDisplayTime() {
        return lastMessage != null ? IMLibUtil.messageTimeStamp(lastMessage) : 0;
    }

    /**
     * For CHAT the title is the user's display name and for GROUP_CHAT the group name, both looked
     * up by session id; other types, or a lookup that returns null, give an empty string.
     */
    public String getDisplayTitle() {
        String result = "";
        if (getSessionType() == ConversationType.CHAT) {
            IMUserInfo userInfo = IMUserManager.instance().userInfo(getSessionId());
            if (userInfo != null) {
                result = userInfo.getDisPlayPersonName();
            }
        } else if (getSessionType() == ConversationType.GROUP_CHAT) {
            IMGroupInfo IMGroupInfo = IMGroupManager.instance().groupInfoById(getSessionId());
            if (IMGroupInfo != null) {
                result = IMGroupInfo.getGroupName();
            }
        }
        return result;
    }

    public String getSessionId() {
        // The session id is the message's partner JID, or an empty string when there is no
        // message.
        return lastMessage == null ? "" : lastMessage.getPartnerJId();
    }

    public List<IMRecordHitInfo> getRecordHitInfo() {
        String text = getDisplayText();
        // Empty display text gives null rather than an empty list; cloneHitInfo turns that null
        // into an empty list.
        if (TextUtils.isEmpty(getDisplayText())) {
            return null;
        }
        // Positions are computed only while the cached list is null or empty, so a text with no
        // hits is searched again on every call.
        if (recordHitInfo == null || recordHitInfo.size() == 0) {
            recordHitInfo = new ArrayList<>();
            int lastIndex = text.indexOf(query);
            while (lastIndex != -1) {
                System.out.print(lastIndex + "\t");
                IMRecordHitInfo info = new IMRecordHitInfo(lastIndex, lastIndex + query.length());
                recordHitInfo.add(info);
                // Each search resumes at the end of the last match, so hits never overlap: text
                // "aaaa" with query "aa" gives [0,2) and [2,4), with no hit at 1.
                lastIndex = text.indexOf(query, lastIndex + query.length());
            }
        }
        return recordHitInfo;
    }

    public ConversationType getSessionType() {
        // With no message, the type falls back to CHAT.
        return lastMessage == null ? ConversationType.CHAT : lastMessage
                .getConversationType();
    }

    public IMMessage getLastMessage() {
        return lastMessage;
    }
}
