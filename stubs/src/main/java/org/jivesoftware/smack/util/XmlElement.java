// Stand-in for the Smack fork's XML stream parsing (small replacement, not the maker's code):
// one element of an XMPP stream, and a reader that takes elements off a socket one by one.
package org.jivesoftware.smack.util;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlElement {
    public final String name;
    public final Map<String, String> attrs = new LinkedHashMap<>();
    public final List<XmlElement> children = new ArrayList<>();
    public String text = "";

    public XmlElement(String name) {
        this.name = name;
    }

    public String attr(String key) {
        return attrs.get(key);
    }

    public XmlElement child(String childName) {
        for (XmlElement c : children) {
            if (c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    public String childText(String childName) {
        XmlElement c = child(childName);
        return c == null ? null : c.text;
    }

    public XmlElement attr(String key, Object value) {
        if (value != null) {
            attrs.put(key, String.valueOf(value));
        }
        return this;
    }

    public XmlElement add(XmlElement c) {
        children.add(c);
        return this;
    }

    public XmlElement addText(String childName, String value) {
        if (value != null) {
            XmlElement c = new XmlElement(childName);
            c.text = value;
            children.add(c);
        }
        return this;
    }

    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(name);
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            sb.append(' ').append(e.getKey()).append("='").append(escape(e.getValue())).append('\'');
        }
        if (children.isEmpty() && text.isEmpty()) {
            return sb.append("/>").toString();
        }
        sb.append('>').append(escape(text));
        for (XmlElement c : children) {
            sb.append(c.toXML());
        }
        return sb.append("</").append(name).append('>').toString();
    }

    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    static String unescape(String s) {
        // Decodes only the five predefined XML entities, so a numeric character reference stays as
        // written.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** Reads an XMPP stream: first the open stream tag, then complete top-level elements. */
    public static class StreamReader {
        private final Reader in;
        private int peeked = -2;

        public StreamReader(Reader in) {
            this.in = in;
        }

        private int read() throws IOException {
            if (peeked != -2) {
                int c = peeked;
                peeked = -2;
                return c;
            }
            return in.read();
        }

        private int skipTo(char wanted, StringBuilder into) throws IOException {
            int c;
            while ((c = read()) != -1 && c != wanted) {
                if (into != null) {
                    into.append((char) c);
                }
            }
            return c;
        }

        /** Returns the next tag's raw content between '<' and '>', skipping text outside tags. */
        private String nextTag(StringBuilder textBefore) throws IOException {
            while (true) {
                int c = skipTo('<', textBefore);
                if (c == -1) {
                    return null;
                }
                StringBuilder tag = new StringBuilder();
                char quote = 0;
                while (true) {
                    c = read();
                    if (c == -1) {
                        return null;
                    }
                    if (quote != 0) {
                        if (c == quote) {
                            quote = 0;
                        }
                    } else if (c == '\'' || c == '"') {
                        quote = (char) c;
                    } else if (c == '>') {
                        break;
                    }
                    tag.append((char) c);
                }
                String t = tag.toString();
                if (t.startsWith("?") || t.startsWith("!")) {
                    continue;
                }
                return t;
            }
        }

        private static XmlElement parseOpen(String tag) {
            String body = tag.endsWith("/") ? tag.substring(0, tag.length() - 1) : tag;
            int i = 0;
            while (i < body.length() && !Character.isWhitespace(body.charAt(i))) {
                i++;
            }
            XmlElement e = new XmlElement(body.substring(0, i));
            while (i < body.length()) {
                while (i < body.length() && Character.isWhitespace(body.charAt(i))) {
                    i++;
                }
                int eq = body.indexOf('=', i);
                if (eq < 0) {
                    break;
                }
                String key = body.substring(i, eq).trim();
                char q = body.charAt(eq + 1);
                int end = body.indexOf(q, eq + 2);
                e.attrs.put(key, unescape(body.substring(eq + 2, end)));
                i = end + 1;
            }
            return e;
        }

        /** Reads the stream's opening tag; null at end of input. */
        public XmlElement readStreamOpen() throws IOException {
            String tag = nextTag(null);
            return tag == null ? null : parseOpen(tag);
        }

        /** Reads one complete element; null when the stream ends or closes. */
        public XmlElement readElement() throws IOException {
            String tag = nextTag(null);
            if (tag == null || tag.startsWith("/")) {
                return null;
            }
            if (tag.startsWith("stream:stream")) {
                // a restarted stream: hand back its open tag
                return parseOpen(tag);
            }
            return readRest(tag);
        }

        private XmlElement readRest(String tag) throws IOException {
            XmlElement e = parseOpen(tag);
            if (tag.endsWith("/")) {
                return e;
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                String t = nextTag(text);
                if (t == null) {
                    throw new IOException("stream ended inside <" + e.name + ">");
                }
                if (t.startsWith("/")) {
                    e.text = unescape(text.toString());
                    return e;
                }
                e.children.add(readRest(t));
            }
        }
    }
}
