package ctrip.android.crash;

/**
 * Supplied by the host app: the user and client data recorded with each crash.
 */
public interface CrashDataProvider {
    boolean isAppOnForeground();

    String getUserId();

    String getSourceId();

    String getClientID();
}
