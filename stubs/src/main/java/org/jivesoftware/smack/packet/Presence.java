// Stand-in for Smack's Presence (called members only).
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlElement;

public class Presence extends Stanza {
    /**
     * Smack also has subscription, probe and error types.
     */
    public enum Type { available, unavailable }

    private final Type type;

    public Presence(Type type) {
        this.type = type;
    }

    @Override
    public XmlElement toElement() {
        XmlElement e = baseElement("presence");
        if (type != Type.available) {
            e.attr("type", type.name());
        }
        return e;
    }
}
