/*
 * Describes one navigation-bar button: a name, an integer type and optional nested sub-items. It
 * is Serializable so it can travel inside NavigationBarModel.
 */
package com.ctrip.ct.leoma.model;

import java.io.Serializable;

public class NavigationBarItem implements Serializable {

    /**
     * The constants share values in pairs: REFRESH and CLOSE are 1, SHARE and HOME are 2, OPEN_URL
     * and MORE are 3. The type value alone cannot tell the two members of a pair apart.
     */
    public static final int REFRESH = 1;
    public static final int CLOSE = 1;
    public static final int SHARE = 2;
    public static final int OPEN_URL = 3;
    public static final int HOME = 2;
    public static final int MORE = 3;

    private String name;
    private NavigationBarItem[] subItem;
    private int type;

    public String getName() {
        return name;
    }

    public NavigationBarItem[] getSubItem() {
        return subItem;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubItem(NavigationBarItem[] subItem) {
        this.subItem = subItem;
    }

    public void setType(int type) {
        this.type = type;
    }
}
