// Stand-in for Smack's XMPPConnection interface (members the stand-in client uses).
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Stanza;

public interface XMPPConnection {
    boolean isConnected();

    boolean isAuthenticated();

    void sendStanza(Stanza stanza) throws Exception;
}
