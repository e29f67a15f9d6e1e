/*
 * Wraps a city search result as an array of SearchCityBean, which may be null if no array was set.
 */
package com.ctrip.ct.model.dto;

public class SearchCityResponse {
    private SearchCityBean[] city;

    public SearchCityBean[] getCity() {
        return city;
    }

    public void setCity(SearchCityBean[] city) {
        this.city = city;
    }
}
