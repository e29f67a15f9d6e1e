// Stand-in for jxmpp's JidCreate (only what the IM code calls).
package org.jxmpp.jid.impl;

import org.jxmpp.jid.Jid;

public class JidCreate {
    public static Jid from(String jid) {
        if (jid == null || jid.isEmpty()) {
            throw new IllegalArgumentException("empty jid");
        }
        return new Jid(jid);
    }
}
