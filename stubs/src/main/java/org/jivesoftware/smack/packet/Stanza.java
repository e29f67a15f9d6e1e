// Stand-in for the Smack fork's Stanza (called members only): id, from, to, and its XML form.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlElement;
import org.jxmpp.jid.Jid;

public abstract class Stanza {
    /**
     * Starts out null, unlike Smack, whose Stanza constructor assigns a fresh id, so a stanza sent
     * without setStanzaId carries no id attribute.
     */
    private String stanzaId;
    private Jid from;
    private Jid to;

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public Jid getFrom() {
        return from;
    }

    public void setFrom(Jid from) {
        this.from = from;
    }

    public Jid getTo() {
        return to;
    }

    public void setTo(Jid to) {
        this.to = to;
    }

    protected XmlElement baseElement(String name) {
        XmlElement e = new XmlElement(name);
        e.attr("id", stanzaId);
        e.attr("from", from);
        e.attr("to", to);
        return e;
    }

    protected void readBase(XmlElement e) {
        stanzaId = e.attr("id");
        from = e.attr("from") == null ? null : new Jid(e.attr("from"));
        to = e.attr("to") == null ? null : new Jid(e.attr("to"));
    }

    public abstract XmlElement toElement();

    public String toXML() {
        return toElement().toXML();
    }
}
