// Stand-in for the Smack fork's (non-generic) FlexibleStanzaTypeFilter: passes messages on to
// acceptSpecific.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public abstract class FlexibleStanzaTypeFilter implements StanzaFilter {
    @Override
    public final boolean accept(Stanza stanza) {
        return stanza instanceof Message && acceptSpecific(stanza);
    }

    protected abstract boolean acceptSpecific(Stanza stanza);
}
