package ctrip.android.httpv2;

import java.util.Map;

/**
 * The status, headers and cache facts of an answer of the app's HTTP client.
 */
public class CTHTTPResponseInfo {
    public int statusCode;
    public Map<String, String> headers;
    public boolean fromCache;
    public boolean isCacheFromDisk;
    public boolean fromOnRoad;
    /** How old a cached answer was (ms), -1 for a fresh one. */
    public long cachedTime = -1;
    public long saveCacheTimestamp;
}
