// Stand-in for Smack's StanzaIdUtil: unique stanza ids.
package org.jivesoftware.smack.packet.id;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class StanzaIdUtil {
    private static final String PREFIX = UUID.randomUUID().toString().substring(0, 5) + "-";
    private static final AtomicLong ID = new AtomicLong();

    public static String newStanzaId() {
        return PREFIX + ID.incrementAndGet();
    }
}
