/*
 * Holds the city, province and country names of a located place, each defaulting to an empty
 * string. copy() returns a separate object, so CTLocationUtil's cached city cannot be changed
 * through one it hands out.
 */
package ctrip.android.location;

/**
 * The city a located coordinate lies in.
 */
public class CTCtripCity {
    public String cityName = "";
    public String provinceName = "";
    public String countryName = "";

    public CTCtripCity copy() {
        CTCtripCity copy = new CTCtripCity();
        copy.cityName = cityName;
        copy.provinceName = provinceName;
        copy.countryName = countryName;
        return copy;
    }

    @Override
    public String toString() {
        return "city:" + cityName + " province:" + provinceName + " country:" + countryName;
    }
}
