package ctrip.android.http;

/** Base of the typed SOA replies; the reply JSON is mapped onto the subclass's public fields. */
public class BaseHTTPResponse {
}
