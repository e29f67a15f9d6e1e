/*
 * Keeps a static, synchronized list of (name, fragment) pairs. Pushing a fragment first removes
 * its earlier entries, so each fragment appears once and at the end, and name lookup searches from
 * the newest entry.
 */
package ctrip.android.view.h5.plugin;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.view.h5.view.H5Fragment;

/**
 * The open H5 pages, in the order they were named.
 */
public class H5PageManager {
    /**
     * Each entry is {pageName, fragment}; several entries may share a name.
     */
    private static final List<Object[]> pages = new ArrayList<>();

    public static synchronized void pushH5PageToList(String pageName, H5Fragment fragment) {
        // A null fragment is ignored.
        if (fragment == null) return;
        popH5PageFromList(fragment);
        pages.add(new Object[]{pageName, fragment});
    }

    public static synchronized void popH5PageFromList(H5Fragment fragment) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            // Fragments are compared by identity; walking backward keeps the remaining indexes
            // valid while removing.
            if (pages.get(i)[1] == fragment) pages.remove(i);
        }
    }

    public static synchronized int getPageListSize() {
        return pages.size();
    }

    /** The last opened page of that name, null when none. */
    public static synchronized H5Fragment getH5PageByName(String pageName) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            Object[] page = pages.get(i);
            // A null name never matches, not even an entry pushed with a null name.
            if (pageName != null && pageName.equals(page[0])) return (H5Fragment) page[1];
        }
        return null;
    }
}
