package ctrip.android.imlib.sdk.callback;

/** Download-then-play events of an audio message; callers override the ones they need. */
public abstract class IMAudioPlayAndLoadCallback {
    public void onDownloadStarted() {
    }

    public void onDownloadComplete(boolean success, String localPath) {
    }

    public void onAudioStarted() {
    }

    public void onAudioStop() {
    }

    public void onAudioFinished() {
    }
}
