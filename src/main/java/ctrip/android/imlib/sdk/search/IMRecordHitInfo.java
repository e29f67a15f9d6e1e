package ctrip.android.imlib.sdk.search;

/** Where a search text was found in a message body: start and end offsets. */
public class IMRecordHitInfo {
    public final int start;
    public final int end;

    public IMRecordHitInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
