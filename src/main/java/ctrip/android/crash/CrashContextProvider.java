package ctrip.android.crash;

import java.util.Map;

/**
 * The context of a crash report: the build and the host's user, client and extra device data.
 */
public interface CrashContextProvider {
    String getBuildId();

    String getUserId();

    String getClientID();

    String getSourceId();

    Map<String, String> extDeviceData();
}
