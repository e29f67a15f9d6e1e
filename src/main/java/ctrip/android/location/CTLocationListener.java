package ctrip.android.location;

/**
 * Callbacks of a location run (CTLocationManager.startLocating); a listener overrides the ones it
 * needs. All run on the main thread.
 */
public class CTLocationListener {

    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
    }

    public void onGeoAddressSuccess(CTGeoAddress geoAddress) {
    }

    public void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity ctripCity) {
    }

    public void onLocationCtripCity(CTCtripCity ctripCity) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType failType) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType failType, DiagnosticMessageModel diagnosticMessage) {
    }
}
