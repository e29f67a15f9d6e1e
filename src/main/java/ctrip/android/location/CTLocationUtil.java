/*
 * Keeps process-wide caches of the last coordinate, address and city behind the class lock. Each
 * is stored and returned as a copy, so no caller can change a cached value. The coordinate cache
 * also records when it was written, and the SDK getter drops it after two minutes. Bounding-box
 * checks sort a coordinate into valid, Taiwan, mainland or overseas. A background geocoder turns a
 * coordinate into an address and city. Debug switches and a mock coordinate are read from one
 * private SharedPreferences file.
 */
package ctrip.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;

/**
 * Caches of the last coordinate, address and city, the mock settings of the debug tools, and the
 * address lookup of a located coordinate.
 */
public class CTLocationUtil {
    /** A coordinate cached longer ago than this is not reused by a run that allows the cache. */
    private static final long SDK_CACHE_VALID_MILLIS = 2 * 60 * 1000;
    /**
     * One private preferences file holds every debug setting read here: the mock coordinate, the
     * system-mock switch and the place id count.
     */
    private static final String MOCK_PREFS = "ctrip_location_mock";
    private static final int DEFAULT_PLACE_ID_MAX_COUNT = 10;

    /**
     * Like the other caches, it is read and written only through the synchronized accessors;
     * cachedCoordinateTime is its write time in epoch millis.
     */
    private static CTCoordinate2D cachedCoordinate;
    private static long cachedCoordinateTime;
    private static CTGeoAddress cachedGeoAddress;
    private static CTCtripCity cachedCtripCity;
    private static CTCtripCity lastCity;
    private static boolean needCtripCity = true;
    private static int placeIdMaxCount = DEFAULT_PLACE_ID_MAX_COUNT;

    public interface LocationRequestCallback {
        void onFinish(CTCoordinate2D coordinate2D, CTGeoAddress geoAddress, CTCtripCity cityModel);
    }

    /**
     * Returns a copy whatever its age; only getSDKCachedCoordinate applies the two-minute limit.
     */
    public static synchronized CTCoordinate2D getCachedCoordinate() {
        return cachedCoordinate == null ? null : cachedCoordinate.copy();
    }

    public static synchronized void setCachedCoordinate(CTCoordinate2D coordinate) {
        cachedCoordinate = coordinate == null ? null : coordinate.copy();
        // The time is stamped even when null is stored, so clearing the cache also resets its age.
        cachedCoordinateTime = System.currentTimeMillis();
    }

    /** The cached coordinate while it is fresh, else null. */
    static synchronized CTCoordinate2D getSDKCachedCoordinate() {
        // Example: written at 1,000,000 ms and read at 1,150,000 ms, the age is 150,000 > 120,000,
        // so null comes back; a read at 1,100,000 still returns a copy.
        if (cachedCoordinate == null || System.currentTimeMillis() - cachedCoordinateTime > SDK_CACHE_VALID_MILLIS) {
            return null;
        }
        return cachedCoordinate.copy();
    }

    static synchronized CTGeoAddress getSDKCachedGeoAddress() {
        return cachedGeoAddress == null ? null : cachedGeoAddress.copy();
    }

    static synchronized CTCtripCity getSDKCachedCtripCity() {
        return cachedCtripCity == null ? null : cachedCtripCity.copy();
    }

    static synchronized void setCachedGeoAddress(CTGeoAddress geoAddress) {
        cachedGeoAddress = geoAddress == null ? null : geoAddress.copy();
    }

    static synchronized void setCachedCtripCity(CTCtripCity city) {
        cachedCtripCity = city == null ? null : city.copy();
    }

    static synchronized void setOrUpdateLastCity(CTCtripCity city) {
        lastCity = city == null ? null : city.copy();
    }

    static boolean getNeedCtripCity() {
        return needCtripCity;
    }

    /**
     * Rejects null, a latitude beyond ±90, a longitude beyond ±180, and exactly (0, 0), which
     * counts as no fix. For example, latitude 91 or (0, 0) gives false, while (31.2, 121.5) gives
     * true.
     */
    public static boolean isValidLocation(CTCoordinate2D coordinate) {
        if (coordinate == null) {
            return false;
        }
        if (Math.abs(coordinate.latitude) > 90 || Math.abs(coordinate.longitude) > 180) {
            return false;
        }
        return !(coordinate.latitude == 0 && coordinate.longitude == 0);
    }

    /** Taiwan, by its bounding box. */
    public static boolean isTaiwanLocation(CTCoordinate2D coordinate) {
        return coordinate != null && coordinate.latitude >= 21.8 && coordinate.latitude <= 25.4
                && coordinate.longitude >= 119.3 && coordinate.longitude <= 122.1;
    }

    /**
     * Mainland China, by its bounding box less Taiwan, Hong Kong and Macau (the places the coordinate
     * conversions treat as outside).
     */
    public static boolean isMainlandLocation(CTCoordinate2D coordinate) {
        if (!isValidLocation(coordinate) || isTaiwanLocation(coordinate)) {
            return false;
        }
        // Box around Hong Kong and Macau: latitude 22.3 and longitude 114.17 falls inside it, so
        // that point is not mainland even though it lies in the outer box.
        if (coordinate.latitude >= 22.1 && coordinate.latitude <= 22.57 && coordinate.longitude >= 113.5 && coordinate.longitude <= 114.45) {
            return false;
        }
        // The outer box, latitude 18.1 to 53.6 and longitude 73.5 to 135.1, is the same one
        // isOverseaLocation tests; all bounds are inclusive.
        return coordinate.latitude >= 18.1 && coordinate.latitude <= 53.6 && coordinate.longitude >= 73.5 && coordinate.longitude <= 135.1;
    }

    /** Outside China (Taiwan, Hong Kong and Macau count as inside). */
    public static boolean isOverseaLocation(CTCoordinate2D coordinate) {
        if (!isValidLocation(coordinate)) {
            return false;
        }
        // Anything outside that box is overseas. For example, longitude 139.7 exceeds 135.1, so
        // that point is overseas at any latitude. An invalid coordinate is never overseas.
        return !(coordinate.latitude >= 18.1 && coordinate.latitude <= 53.6 && coordinate.longitude >= 73.5 && coordinate.longitude <= 135.1);
    }

    /**
     * Looks up the address (and, when asked, the city) of a coordinate with the system geocoder on
     * a worker thread; the callback gets null for what could not be found.
     */
    static void getCtripCityFromCoordinate(final CTCoordinate2D coordinate, final boolean needGeoAddress,
                                           final boolean needCity, final LocationRequestCallback callback) {
        // The geocoder call blocks, hence a dedicated thread. The callback also runs on this
        // thread, not the main thread, so a callback that touches the UI must post to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CTGeoAddress geoAddress = null;
                CTCtripCity city = null;
                try {
                    Context context = FoundationContextHolder.getContext();
                    // Without a context or a geocoder backend on the device, nothing is looked up,
                    // and the callback still gets null for both address and city.
                    if (context != null && Geocoder.isPresent()) {
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(coordinate.latitude, coordinate.longitude, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            if (needGeoAddress) {
                                // Fields the geocoder left unknown become empty strings through
                                // nonNull. The address keeps its own copy of the coordinate.
                                geoAddress = new CTGeoAddress();
                                geoAddress.coordinate = coordinate.copy();
                                geoAddress.country = nonNull(address.getCountryName());
                                geoAddress.countryShortName = nonNull(address.getCountryCode());
                                geoAddress.province = nonNull(address.getAdminArea());
                                geoAddress.city = nonNull(address.getLocality());
                                geoAddress.district = nonNull(address.getSubLocality());
                                geoAddress.street = nonNull(address.getThoroughfare());
                                geoAddress.formattedAddress = nonNull(address.getAddressLine(0));
                            }
                            // A city is built only when the geocoder gave a locality, which
                            // becomes the city name; province and country may still be empty.
                            if (needCity && address.getLocality() != null) {
                                city = new CTCtripCity();
                                city.cityName = address.getLocality();
                                city.provinceName = nonNull(address.getAdminArea());
                                city.countryName = nonNull(address.getCountryName());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a failed geocoder request, is only logged. The
                    // callback below still runs with whatever was built, possibly nulls.
                    LocationLogUtil.d("getCtripCityFromCoordinate " + e);
                }
                if (callback != null) {
                    // The caller's coordinate object is handed back as given, not copied.
                    callback.onFinish(coordinate, geoAddress, city);
                }
            }
        }, "CTLocationGeocode").start();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** Reads the configured most count of place ids kept per run. */
    static int getAndSetPlaceIdMaxCount(Context context) {
        if (context != null) {
            // A null context skips the read and returns the last value, which starts at 10.
            placeIdMaxCount = mockPrefs(context).getInt("placeIdMaxCount", DEFAULT_PLACE_ID_MAX_COUNT);
        }
        return placeIdMaxCount;
    }

    /**
     * Builds the request head {"cid": client id}; on any exception it returns the empty object
     * "{}".
     */
    static String getHeadJsonString() {
        try {
            JSONObject head = new JSONObject();
            head.put("cid", ClientID.getClientID());
            return head.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** The debug switch that answers runs with the system's last GPS fix. */
    static boolean getSysMockEnable() {
        Context context = FoundationContextHolder.getContext();
        return context != null && mockPrefs(context).getBoolean("sysMockEnable", false);
    }

    /** The coordinate the debug tools set to answer every run with, else null. */
    static CTCoordinate2D getMockCoordinate() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = mockPrefs(context);
        // Both keys must be present; one without the other means no mock.
        if (!prefs.contains("mockLatitude") || !prefs.contains("mockLongitude")) {
            return null;
        }
        // The preferences store floats, which are widened to double here. Longitude comes first,
        // as the constructor takes it, and accuracy stays 0.
        CTCoordinate2D coordinate = new CTCoordinate2D(prefs.getFloat("mockLongitude", 0), prefs.getFloat("mockLatitude", 0));
        coordinate.provider = "internal_mock";
        return coordinate;
    }

    private static SharedPreferences mockPrefs(Context context) {
        return context.getSharedPreferences(MOCK_PREFS, Context.MODE_PRIVATE);
    }
}
