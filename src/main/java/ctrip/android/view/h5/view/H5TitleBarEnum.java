/*
 * Lists the title bar styles a page can ask for, each holding its name and the colours of the bar,
 * its icons, its title and its dividing line.
 */
package ctrip.android.view.h5.view;

import android.graphics.Color;

/**
 * The title bar styles a page can ask for (navbarstyle=...), with their colours.
 */
public enum H5TitleBarEnum {
    /**
     * Each entry's values follow the constructor order: name, background, icon, title, line;
     * parseColor of a six-digit form gives an opaque colour.
     */
    BLUE_TITLE_BAR("blue", Color.parseColor("#099FDE"), Color.WHITE, Color.WHITE, Color.TRANSPARENT),
    WHITE_TITLE_BAR("white", Color.WHITE, Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#DDDDDD")),
    GRAY_TITLE_BAR("gray", Color.parseColor("#F5F5F5"), Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#DDDDDD")),
    /**
     * The two transparent styles share every colour and differ only in their name.
     */
    TRANSPARENT_TITLE_BAR("transparent", Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.TRANSPARENT),
    TRANSPARENT_STATUS_BAR("transparent_status_bar", Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.TRANSPARENT);

    private final String name;
    private final int backgroundColor;
    private final int iconColor;
    private final int titleColor;
    private final int lineColor;

    H5TitleBarEnum(String name, int backgroundColor, int iconColor, int titleColor, int lineColor) {
        this.name = name;
        this.backgroundColor = backgroundColor;
        this.iconColor = iconColor;
        this.titleColor = titleColor;
        this.lineColor = lineColor;
    }

    /**
     * Returns the page's name, such as "blue", not the constant's name(), such as BLUE_TITLE_BAR.
     */
    public String getName() {
        return name;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getLineColor() {
        return lineColor;
    }
}
