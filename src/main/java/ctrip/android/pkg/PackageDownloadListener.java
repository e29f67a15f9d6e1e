package ctrip.android.pkg;

/**
 * Told when a package has been downloaded and installed, or the error.
 */
public interface PackageDownloadListener {
    void onPackageDownloadCallback(PackageModel model, Error error);
}
