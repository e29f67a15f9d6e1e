/*
 * Holds the extra fields carried with a push message, such as type, uri, sender, receiver,
 * business type, content, a message id and a thread. It is Serializable, so it can be passed as a
 * whole. isCorpPush tells one push kind from another by comparing pushType with the constant
 * TYPE_CORP.
 */
package com.ctrip.ct.model.dto;

import java.io.Serializable;

public class PushExtra implements Serializable {
    private String type;
    private String uri;
    /**
     * push类型
     */
    private String pushType = TYPE_CORP;
    /**
     * pushType is set to this value when the object is created, so isCorpPush returns true until
     * setPushType stores something else.
     */
    private static final String TYPE_CORP = "CORP";
    private static final String TYPE_IM = "IM";
    private String to;
    private String biztype;
    private String from;
    private String content;
    private String mid;
    private String thread;

    public String getBiztype() {
        return biztype;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getMid() {
        return mid;
    }

    public String getPushType() {
        return pushType;
    }

    /**
     * The getter and setter use the name "threadid" while the field is called "thread". Tools that
     * match by property name and tools that match by field name therefore see different keys.
     */
    public String getThreadid() {
        return thread;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The constant is the receiver of equals, so a null pushType gives false instead of throwing.
     */
    public boolean isCorpPush() {
        return TYPE_CORP.equals(pushType);
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setThreadid(String thread) {
        this.thread = thread;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
