package ctrip.android.pkg;

import java.util.ArrayList;

/**
 * Told the package list the server answered, or the error.
 */
public interface PackageRequestListener {
    void onPackageRequestCallback(ArrayList<PackageModel> list, Error error);
}
