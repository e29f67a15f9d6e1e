/*
 * Persists download progress snapshots across runs, storing each CallSnapshot as one JSON string
 * in the "download.info" SharedPreferences under the snapshot's key. Each range array is encoded
 * separately through Utils and kept as a string field inside the JSON object. All four public
 * operations hold the static DB_LOCK and re-obtain the preferences with the multi-process flag
 * before touching them. Entries that fail to parse are deleted when read, so lookups return only
 * snapshots that decode completely.
 */
package ctrip.business.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class DefaultRecordProvider implements DownloadRecordProvider {
    private final static String NAME = "download.info";
    private final static String KEY = "key";
    private final static String URL = "url";
    private final static String TYPE = "type";
    private final static String TAG = "tag";
    private final static String RANGE_END = "range_end";
    private final static String RANGE_START = "range_start";
    private final static String RANGE_LOCAL = "range_local";
    private final static String REMOTE_SIZE = "remote_size";
    private final static String FILE_PATH = "file_path";
    /**
     * Static, so every provider instance in the process serialises on the same lock.
     */
    private final static Object DB_LOCK = new Object();

    private SharedPreferences mSp;

    DefaultRecordProvider(Context context) {
        // Initial handle only; each public method replaces it with one taken from
        // FileDownloader.getContext().
        this.mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * The field names written here must match those read in convertJsonToCallSnapshot, or saved
     * records fail to decode and are deleted on the next read.
     */
    private static String convertCallSnapshotToJson(CallSnapshot callSnapshot) throws JSONException {
        Precondition.checkNotNull(callSnapshot);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY, callSnapshot.getKey());
        jsonObject.put(URL, callSnapshot.getUrl());
        jsonObject.put(TYPE, callSnapshot.getType());
        jsonObject.put(TAG, callSnapshot.getTag());
        String rangeSJson = Utils.encodeJsonFromLongArray(callSnapshot.getRangeEnds());
        String rangeJson = Utils.encodeJsonFromLongArray(callSnapshot.getRangeStarts());
        String rangeLocalJson = Utils.encodeJsonFromLongArray(callSnapshot.getRangeLocals());
        jsonObject.put(RANGE_END, rangeSJson);
        jsonObject.put(RANGE_START, rangeJson);
        jsonObject.put(RANGE_LOCAL, rangeLocalJson);
        jsonObject.put(REMOTE_SIZE, callSnapshot.getRemoteSize());
        jsonObject.put(FILE_PATH, callSnapshot.getFilePath());

        return jsonObject.toString();
    }

    /**
     * Returns null instead of throwing when the text is not JSON or any field is missing or of the
     * wrong type; callers treat null as a corrupt record.
     */
    private static CallSnapshot convertJsonToCallSnapshot(String json) {
        CallSnapshot callSnapshot = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.getString(KEY);
            String url = jsonObject.getString(URL);
            String type = jsonObject.getString(TYPE);
            String tag = jsonObject.getString(TAG);
            String rangeEJson = jsonObject.getString(RANGE_END);
            String rangeSJson = jsonObject.getString(RANGE_START);
            String rangeLocalJson = jsonObject.getString(RANGE_LOCAL);
            long[] rangeEnds = Utils.decodeLongArrayFromJson(rangeEJson);
            long[] rangeStarts = Utils.decodeLongArrayFromJson(rangeSJson);
            long[] rangeLocals = Utils.decodeLongArrayFromJson(rangeLocalJson);
            String filePath = jsonObject.getString(FILE_PATH);
            long fileSize = jsonObject.getLong(REMOTE_SIZE);
            // Argument order is key, type, url, starts, ends, locals, path, size, tag, which is
            // not the order the fields are read.
            callSnapshot = new CallSnapshot(key, type, url, rangeStarts, rangeEnds, rangeLocals, filePath, fileSize, tag);
        } catch (JSONException e) {}
        return callSnapshot;
    }

    @Nullable
    @Override
    public CallSnapshot getCallByKey(String key) {
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(key);
            CallSnapshot snapshot = null;
            // Re-fetching with MODE_MULTI_PROCESS asks Android to reload the file, so records
            // written by another process become visible.
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            String jsonStr = mSp.getString(key, null);
            if (jsonStr != null) {
                snapshot = convertJsonToCallSnapshot(jsonStr);
                if (snapshot == null) {
                    // Drops an undecodable record so later lookups return null at once; removeCall
                    // takes the same lock again, which Java's reentrant monitors allow.
                    removeCall(key);
                }
            }
            return snapshot;
        }
    }

    @Override
    public List<CallSnapshot> getCallByType(String type) {
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(type);
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            // Scans every stored entry, since there is no index by type.
            Map<String, ?> map = mSp.getAll();
            Set<String> keys = map.keySet();
            List<CallSnapshot> snapshotList = new ArrayList<>();
            for (String key : keys) {
                String jsonStr = mSp.getString(key, null);
                if (jsonStr != null) {
                    CallSnapshot snapshot = convertJsonToCallSnapshot(jsonStr);
                    if (snapshot != null) {
                        if (type.equals(snapshot.getType())) {
                            snapshotList.add(snapshot);
                        }
                    } else {
                        // Corrupt entries found during the scan are removed as a side effect of
                        // the query.
                        removeCall(key);
                    }
                }
            }
            return snapshotList;
        }
    }

    @Override
    public void removeCall(String key) {
        synchronized (DB_LOCK) {
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            editor.remove(key);
            // commit writes synchronously, so the removal is on disk before the lock is released.
            editor.commit();
        }
    }

    @Override
    public void saveCall(CallSnapshot call) {
        synchronized (DB_LOCK) {
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            try {
                String json = convertCallSnapshotToJson(call);
                editor.putString(call.getKey(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
