/*
 * Builds a new list of debug menu rows on each call. Each row has an id, a title, whether it has a
 * switch, and the switch's state.
 */
package com.ctrip.ct.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the debug menu; the ids are the cases CorpDebugActivity.onItemClick handles.
 */
public class CorpDebugUtils {

    public static List<DebugItem> generateData() {
        List<DebugItem> items = new ArrayList<>();
        items.add(new DebugItem(1, "Network diagnosis", false, false));
        items.add(new DebugItem(2, "WebDAV server", false, false));
        // Switch rows copy the current DebugConfig flag when the list is built, so a flag changed
        // later shows only in a regenerated list.
        items.add(new DebugItem(3, "Show FPS", true, DebugConfig.openDisplayFps));
        items.add(new DebugItem(4, "Show log window", true, DebugConfig.openDisplayLog));
        items.add(new DebugItem(8, "Kill app", false, false));
        items.add(new DebugItem(9, "Clear cache", false, false));
        items.add(new DebugItem(10, "Debug settings (environment, CRN, app info)", false, false));
        items.add(new DebugItem(11, "Home page", false, false));
        items.add(new DebugItem(12, "Fetch RN package", false, false));
        items.add(new DebugItem(13, "Scan QR code", false, false));
        items.add(new DebugItem(14, "Free login", false, false));
        items.add(new DebugItem(15, "Ride trace", false, false));
        items.add(new DebugItem(16, "Map mock data", true, DebugConfig.openMapMock));
        items.add(new DebugItem(19, "Map test", false, false));
        return items;
    }
}
