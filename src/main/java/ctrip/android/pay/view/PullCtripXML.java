package ctrip.android.pay.view;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a flat XML document from the pay server (the WeChat pay parameters) into a map: each
 * element's text under its tag name.
 */
public class PullCtripXML {

    /** Fills map with the document's element texts and returns it; null when xml is empty or not XML. */
    public static Map<String, String> getValueMapl(String xml, HashMap<String, String> map) {
        if (xml == null || xml.trim().isEmpty() || map == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText();
                    if (text != null && !text.trim().isEmpty()) {
                        map.put(tag, text.trim());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
