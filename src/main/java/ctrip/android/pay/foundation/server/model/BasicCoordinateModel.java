/*
 * Holds a latitude and longitude pair, both as strings that start empty.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class BasicCoordinateModel extends ViewModel {
    public String latitude = "";
    public String longitude = "";
}
