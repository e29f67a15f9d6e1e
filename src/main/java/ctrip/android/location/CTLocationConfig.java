package ctrip.android.location;

/**
 * Location settings the host app may provide; without a provider the defaults apply.
 */
public class CTLocationConfig {
    private static LocationConfigProvider locationConfigProvider;

    public static LocationConfigProvider getLocationConfigProvider() {
        return locationConfigProvider;
    }

    public interface LocationConfigProvider {
        /** Whether a run also asks the system location service, to compare with the SDK's fix. */
        boolean isCompareToSystemLocationEnable();
    }
}
