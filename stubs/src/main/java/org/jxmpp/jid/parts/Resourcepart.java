// Stand-in for jxmpp's Resourcepart (only what the IM code calls).
package org.jxmpp.jid.parts;

public class Resourcepart {
    private final String value;

    private Resourcepart(String value) {
        this.value = value;
    }

    public static Resourcepart from(String resource) {
        // Throws IllegalArgumentException, where jxmpp throws XmppStringprepException.
        if (resource == null || resource.isEmpty() || resource.indexOf('/') >= 0) {
            throw new IllegalArgumentException("bad resource: " + resource);
        }
        return new Resourcepart(resource);
    }

    @Override
    public String toString() {
        return value;
    }
}
