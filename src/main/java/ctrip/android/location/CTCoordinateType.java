/*
 * Enumerates the coordinate systems a CTCoordinate2D can be in, each with a fixed integer code.
 */
package ctrip.android.location;

/**
 * Coordinate system of a CTCoordinate2D.
 */
public enum CTCoordinateType {
    UNKNOWN(0), WGS84(1), GCJ02(2), BD09(3);

    private final int value;

    CTCoordinateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
