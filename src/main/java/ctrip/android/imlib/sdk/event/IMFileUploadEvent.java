package ctrip.android.imlib.sdk.event;

/** A file message's upload started (isUploading) or ended; keyed by the message's local id. */
public class IMFileUploadEvent {
    public final String localId;
    public final boolean isUploading;

    public IMFileUploadEvent(String localId, boolean isUploading) {
        this.localId = localId;
        this.isUploading = isUploading;
    }
}
