/*
 * Turns the app's own "ctrip.location.coordinate.success" broadcasts into the cached coordinate.
 * registerReceiver registers one receiver on the application context, once. onReceive then builds
 * a coordinate tagged provider "aid" and caches it only if CTLocationUtil accepts it as valid.
 */
package ctrip.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Aid location: keeps the coordinates other location runs broadcast ("ctrip.location.coordinate
 * .success") as the cached coordinate, so a later run can start from it.
 */
class CTAidLocReceiver extends BroadcastReceiver {
    /**
     * Once set, this is never cleared here, so later registerReceiver calls do nothing.
     */
    private static CTAidLocReceiver registered;

    static synchronized void registerReceiver(Context context) {
        if (registered != null || context == null) {
            return;
        }
        registered = new CTAidLocReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver must state whether it is exported, and
            // RECEIVER_NOT_EXPORTED limits its senders to this app.
            context.getApplicationContext().registerReceiver(registered, new IntentFilter("ctrip.location.coordinate.success"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, only holders of the package's own
            // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION can send to it.
            context.getApplicationContext().registerReceiver(registered, new IntentFilter("ctrip.location.coordinate.success"), context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras are required because a missing one would read as 0 and give a point at
        // latitude or longitude 0.
        if (!intent.hasExtra("latitude") || !intent.hasExtra("longitude")) {
            return;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D(intent.getDoubleExtra("longitude", 0), intent.getDoubleExtra("latitude", 0));
        coordinate.provider = "aid";
        if (CTLocationUtil.isValidLocation(coordinate)) {
            CTLocationUtil.setCachedCoordinate(coordinate);
        }
    }
}
