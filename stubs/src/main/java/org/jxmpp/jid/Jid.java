// Stand-in for jxmpp's Jid (only what the IM code calls): an XMPP address "local@domain/resource".
package org.jxmpp.jid;

/**
 * Keeps the string unparsed and unnormalized, unlike jxmpp, which prepares and checks each
 * address.
 */
public class Jid implements CharSequence {
    private final String value;

    public Jid(String value) {
        this.value = value;
    }

    public boolean hasResource() {
        int at = value.indexOf('@');
        return value.indexOf('/', Math.max(at, 0)) > 0;
    }

    @Override
    public int length() {
        return value.length();
    }

    @Override
    public char charAt(int index) {
        return value.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return value.subSequence(start, end);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Jid && ((Jid) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
