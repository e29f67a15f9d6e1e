package ctrip.android.map;

/**
 * What a map marker shows: an icon (a custom drawable or a start/end pin) or a card bubble with a
 * title and an action button, where it stands, and how it is anchored.
 */
public class CtripMapMarkerModel {
    public enum MarkerType {
        ICON, CARD
    }

    public enum MarkerIconType {
        CUSTOM, START_POS, DEST_POS
    }

    public enum MarkerIconStyle {
        DEFAULT
    }

    public enum MarkerCardType {
        WHITE_WITH_ORANGE_BUTTON
    }

    public enum MarkerOffsetDirection {
        CENTER, UP
    }

    public MarkerType mType = MarkerType.ICON;
    public MarkerIconType mIconType = MarkerIconType.CUSTOM;
    public MarkerIconStyle mIconStyle = MarkerIconStyle.DEFAULT;
    public MarkerCardType mCardType = MarkerCardType.WHITE_WITH_ORANGE_BUTTON;
    public MarkerOffsetDirection offsetDirection = MarkerOffsetDirection.CENTER;
    public MarkerOffsetDirection selectedOffsetDirection = MarkerOffsetDirection.CENTER;
    public int markerRes;
    public String mTitle;
    public String mActionBtnTitle;
    public CtripMapLatLng mCoordinate;
    public boolean isSelected;
    public boolean isAppTypeIBU;
    public String identify;
    public int layerLevel;
}
