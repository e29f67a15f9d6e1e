/*
 * Holds the address found for a coordinate: country and its short code, province, city, district,
 * street and a one-line formatted address, each defaulting to an empty string. copy() also copies
 * the coordinate, so the CTLocationUtil cache and its callers never share one coordinate object.
 */
package ctrip.android.location;

/**
 * The address found for a located coordinate.
 */
public class CTGeoAddress {
    public CTCoordinate2D coordinate;
    public String country = "";
    public String countryShortName = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String formattedAddress = "";

    public CTGeoAddress copy() {
        CTGeoAddress copy = new CTGeoAddress();
        copy.coordinate = coordinate == null ? null : coordinate.copy();
        copy.country = country;
        copy.countryShortName = countryShortName;
        copy.province = province;
        copy.city = city;
        copy.district = district;
        copy.street = street;
        copy.formattedAddress = formattedAddress;
        return copy;
    }

    @Override
    public String toString() {
        return "country:" + country + " province:" + province + " city:" + city + " district:" + district
                + " address:" + formattedAddress;
    }
}
