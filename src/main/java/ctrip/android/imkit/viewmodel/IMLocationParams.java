package ctrip.android.imkit.viewmodel;

/** A place to send as a location message. */
public class IMLocationParams {
    public double lng;
    public double lat;
    public String address;
    public String country;
    public String city;
    public String poiname;
    public String thumburl;
}
