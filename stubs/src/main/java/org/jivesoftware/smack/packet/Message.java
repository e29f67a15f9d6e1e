// Stand-in for the Smack fork's Message (called members only). The fork adds the message types
// send, send_result, input_state, sys_muc and sys_mam, and the business fields biztype, msgtype,
// localid, createtime, tip and ts; on the wire they are attributes of <message>, the thread id
// is the <thread> child and the body the <body> child.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlElement;

public class Message extends Stanza {
    public enum Type {
        normal, chat, groupchat, headline, error, send, send_result, input_state, sys_muc, sys_mam;

        public static Type fromString(String s) {
            if (s == null) {
                return normal;
            }
            try {
                return valueOf(s);
            } catch (IllegalArgumentException e) {
                return normal;
            }
        }
    }

    /** When the client handed the message to the socket (ms); read when a send fails. */
    public long messageSendTime;
    private Type type = Type.normal;
    private String body;
    private String bizType;
    private String msgType;
    private String localId;
    private String createTime;
    private String tip;
    private String ts;
    private String threadId;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBizType() {
        return bizType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getLocalId() {
        return localId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTip() {
        return tip;
    }

    public String getTs() {
        return ts;
    }

    public String getThreadId() {
        return threadId;
    }

    @Override
    public XmlElement toElement() {
        XmlElement e = baseElement("message");
        e.attr("type", type.name());
        e.attr("biztype", bizType);
        e.attr("msgtype", msgType);
        e.attr("localid", localId);
        e.attr("createtime", createTime);
        e.attr("tip", tip);
        e.attr("ts", ts);
        e.addText("body", body);
        e.addText("thread", threadId);
        return e;
    }

    public static Message fromElement(XmlElement e) {
        Message m = new Message();
        m.readBase(e);
        m.type = Type.fromString(e.attr("type"));
        m.bizType = e.attr("biztype");
        m.msgType = e.attr("msgtype");
        m.localId = e.attr("localid");
        m.createTime = e.attr("createtime");
        m.tip = e.attr("tip");
        m.ts = e.attr("ts");
        m.body = e.childText("body");
        m.threadId = e.childText("thread");
        return m;
    }
}
