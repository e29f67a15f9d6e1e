package ctrip.business.filedownloader;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the snapshots of unfinished downloads so they can resume, by key and by type.
 */
public interface DownloadRecordProvider {
    /** Keeps nothing: every download starts over. */
    DownloadRecordProvider EMPTY_PROVIDER = new DownloadRecordProvider() {
        @Override
        public CallSnapshot getCallByKey(String key) {
            return null;
        }

        @Override
        public List<CallSnapshot> getCallByType(String type) {
            return Collections.emptyList();
        }

        @Override
        public void removeCall(String key) {
        }

        @Override
        public void saveCall(CallSnapshot call) {
        }
    };

    CallSnapshot getCallByKey(String key);

    List<CallSnapshot> getCallByType(String type);

    void removeCall(String key);

    void saveCall(CallSnapshot call);
}
