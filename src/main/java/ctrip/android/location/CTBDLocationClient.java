/*
 * Runs one Baidu LocationClient per run, asking for GCJ-02 coordinates. The first fix that gets
 * through onReceiveLocation stops the client, is cached through CTLocationUtil and is passed to
 * the base class's onCoordinateReceived. stopLocating stops the client before the base class's own
 * stop.
 */
package ctrip.android.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Location client on the Baidu location SDK: one fix per run, handed on as the coordinate.
 */
class CTBDLocationClient extends CTBaseLocationClient {
    /**
     * Non-null only from startLocating until the first fix or a stop, so stopClient is harmless
     * when repeated.
     */
    private LocationClient bdClient;

    public CTBDLocationClient(Context context) {
        super(context, "baidu");
    }

    @Override
    public void startLocating() {
        LocationLogUtil.d("CTBDLocationClient startLocating");
        LocationClientOption option = new LocationClientOption();
        // Only a request; the type of each fix is still read from the fix itself by
        // toCoordinateType.
        option.setCoorType("gcj02");
        bdClient = new LocationClient(context);
        bdClient.setLocOption(option);
        bdClient.registerLocationListener(this);
        bdClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The debug switch CTLocationManager.setForceBDFail drops the SDK's fixes, so the run ends
        // by its coordinate timeout.
        if (location == null || CTLocationManager.getForceBDFail()) {
            return;
        }
        // Stopping first removes the listener, so each run reports at most one fix.
        stopClient();
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude(), location.getRadius());
        coordinate.provider = provider;
        coordinate.source = "baidu";
        coordinate.coordinateType = toCoordinateType(location.getCoorType());
        // The cache is updated before onCoordinateReceived hands the coordinate on.
        CTLocationUtil.setCachedCoordinate(coordinate);
        onCoordinateReceived(coordinate, true);
    }

    @Override
    public void stopLocating() {
        stopClient();
        super.stopLocating();
    }

    private void stopClient() {
        if (bdClient != null) {
            bdClient.unRegisterLocationListener(this);
            bdClient.stop();
            bdClient = null;
        }
    }

    /**
     * For example, "bd09ll" and "bd09" both map to BD09. Any other string, including null, maps to
     * UNKNOWN.
     */
    private static CTCoordinateType toCoordinateType(String coorType) {
        if ("gcj02".equalsIgnoreCase(coorType)) {
            return CTCoordinateType.GCJ02;
        } else if ("bd09ll".equalsIgnoreCase(coorType) || "bd09".equalsIgnoreCase(coorType)) {
            return CTCoordinateType.BD09;
        } else if ("wgs84".equalsIgnoreCase(coorType)) {
            return CTCoordinateType.WGS84;
        }
        return CTCoordinateType.UNKNOWN;
    }
}
