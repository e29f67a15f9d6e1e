// Stand-in for the Smack fork's StanzaListener (4.1 method name).
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Stanza;

public interface StanzaListener {
    void processPacket(Stanza stanza);
}
