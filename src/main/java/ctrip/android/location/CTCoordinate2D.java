package ctrip.android.location;

/**
 * A located point: longitude first, then latitude (as every caller builds it), with the fix's
 * accuracy in metres and where it came from.
 */
public class CTCoordinate2D {
    public double longitude;
    public double latitude;
    public double accuracy;
    public String provider = "";
    public String source = "";
    public CTCoordinateType coordinateType = CTCoordinateType.UNKNOWN;
    public boolean fromCache;

    public CTCoordinate2D(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public CTCoordinate2D(double longitude, double latitude, double accuracy) {
        this(longitude, latitude);
        this.accuracy = accuracy;
    }

    public CTCoordinate2D copy() {
        CTCoordinate2D copy = new CTCoordinate2D(longitude, latitude, accuracy);
        copy.provider = provider;
        copy.source = source;
        copy.coordinateType = coordinateType;
        copy.fromCache = fromCache;
        return copy;
    }

    @Override
    public String toString() {
        return "longitude:" + longitude + " latitude:" + latitude + " accuracy:" + accuracy + " provider:" + provider
                + " coordinateType:" + coordinateType;
    }
}
