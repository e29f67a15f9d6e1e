package com.ctrip.ct.map.model;

import java.util.List;

/**
 * The address of a point as the reverse geocoding service answers it (its "result" object): the
 * full address, a short description of where the point is, the named areas around it, and the
 * point the address belongs to.
 */
public class ReverseGeoCodeResult {
    private String formatted_address;
    private String sematic_description;
    private List<ReverseGeoCodePoiRegion> poiRegions;
    private Location location;

    public static class Location {
        private Double lat;
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getSematic_description() {
        return sematic_description;
    }

    public List<ReverseGeoCodePoiRegion> getPoiRegions() {
        return poiRegions;
    }

    public Location getLocation() {
        return location;
    }
}
