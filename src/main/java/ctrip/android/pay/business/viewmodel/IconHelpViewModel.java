package ctrip.android.pay.business.viewmodel;

/**
 * The look of an editable bar's icons: their colour, the square touch area (pixels) of the help
 * icon, and whether the clear button stays shown beside it (doubleIcon).
 */
public class IconHelpViewModel {

    private final int color;
    private final int hotspotSize;
    private final boolean doubleIcon;

    public IconHelpViewModel(int color, int hotspotSize, boolean doubleIcon) {
        this.color = color;
        this.hotspotSize = hotspotSize;
        this.doubleIcon = doubleIcon;
    }

    public int getColor() {
        return color;
    }

    public int getHotspotSize() {
        return hotspotSize;
    }

    public boolean getDoubleIcon() {
        return doubleIcon;
    }
}
