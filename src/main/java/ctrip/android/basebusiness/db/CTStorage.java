/*
 * Persists string key-value pairs in the SQLite table CtripKeyValueStorage, with a synchronized
 * in-memory map in front of it as a read cache. Each public key is first prefixed with its domain.
 * For sensitive entries, that key is then stored as its MD5 hex, and the value is passed through
 * EncodeUtil and Base64, while the cache keeps plain text. An optional lifetime is stored as a
 * second row under "__expire__" plus the stored key, and a read that finds it passed drops both
 * rows. The async variants run the same read and write paths on a background thread.
 */
package ctrip.android.basebusiness.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.MD5;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTStorage {

    private static final String DEFAULT_DOMAIN = "common";
    private static final String EXPIRE_PREFIX = "__expire__";
    /**
     * Separates the two parts of an expiry value, "<lifetime seconds>_<write time millis>", which
     * isDataOutOfDate splits on.
     */
    private static final String EXPIRE_VALUE_STR = "_";
    private static CTStorage instance;
    /**
     * Holds plain-text values shorter than 1024 characters and the expiry strings, both under
     * stored keys. Larger values are read from the table on every get. Each single map call is
     * synchronized, so background reads and writes can share it.
     */
    private Map<String, String> keyValueCache;

    private CRNKeyValueDatebaseSupplier mReactDatabaseSupplier;

    private CTStorage() {
        this.keyValueCache = Collections.synchronizedMap(new HashMap<String, String>());
        this.mReactDatabaseSupplier = CRNKeyValueDatebaseSupplier.getInstance(FoundationContextHolder.context);
    }

    /**
     * Builds the placeholder list for a delete with count bound arguments; count 3 gives "key IN
     * (?, ?, ?)".
     */
    static String buildKeyInClause(int count) {
        String[] list = new String[count];
        Arrays.fill(list, "?");
        return "key IN (" + TextUtils.join(", ", list) + ")";
    }

    /**
     * Resolves a domain-qualified key to its live value, or null when the key is empty, missing or
     * expired.
     */
    private String doGet(String data_key, boolean isSensitive) {
        if (StringUtil.isEmpty(data_key)) {
            return null;
        }
        String key = wrapKey(data_key, isSensitive);
        String value = this.keyValueCache.get(key);
        String expire_key = getExpirePrefixKey(key);
        String expire_value_String;
        // An empty cached value counts as a miss, so an entry stored as "" is read from the table
        // every time.
        if (StringUtil.isEmpty(value)) {
            value = getKeyValue(key);
            // translateValue turns a missing row into "", so for sensitive keys get returns ""
            // instead of its defaultValue.
            if (isSensitive) {
                value = translateValue(value);
            }
            expire_value_String = getKeyValue(expire_key);
            try {
                // Only short values are cached. A null from a missing row is cached too, which
                // HashMap allows, but the isEmpty test above still sends the next read to the
                // table.
                if (this.keyValueCache != null && (StringUtil.isEmpty(value) || value.length() < 1024)) {
                    this.keyValueCache.put(key, value);
                    this.keyValueCache.put(expire_key, expire_value_String);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            expire_value_String = this.keyValueCache.get(expire_key);
        }
        // An expired entry is purged from both the cache and the table before null is returned, so
        // the stale value is not handed back.
        if (isDataOutOfDate(expire_value_String) && this.keyValueCache != null) {
            this.keyValueCache.remove(key);
            this.keyValueCache.remove(expire_key);
            doRemove(new String[]{key, expire_key});
            return null;
        }
        return value;
    }

    /**
     * Drops the stored keys from the cache first, then deletes them from the table in one
     * statement inside one transaction. If anything throws before setTransactionSuccessful,
     * endTransaction runs without it and the delete rolls back. Exceptions are only logged; other
     * Throwables are rethrown once the transaction has ended.
     */
    private void doRemove(String[] keys) {
        if (keys != null) {
            for (String remove : keys) {
                this.keyValueCache.remove(remove);
            }
            try {
                this.mReactDatabaseSupplier.b().beginTransaction();
                this.mReactDatabaseSupplier.b().delete("CtripKeyValueStorage", buildKeyInClause(keys.length), keys);
                this.mReactDatabaseSupplier.b().setTransactionSuccessful();
                try {
                    this.mReactDatabaseSupplier.b().endTransaction();
                } catch (Exception e) {
                    LogUtil.e("CTStorage", e.getMessage(), e);
                }
            } catch (Exception e2) {
                LogUtil.e("CTStorage", e2.getMessage(), e2);
                try {
                    this.mReactDatabaseSupplier.b().endTransaction();
                } catch (Exception e3) {
                    LogUtil.e("CTStorage", e3.getMessage(), e3);
                }
            } catch (Throwable th) {
                try {
                    this.mReactDatabaseSupplier.b().endTransaction();
                } catch (Exception e4) {
                    LogUtil.e("CTStorage", e4.getMessage(), e4);
                }
                throw th;
            }
        }
    }

    private boolean ensureDatabase() {
        return this.mReactDatabaseSupplier.a();
    }

    /**
     * Key "k" with domain "hotel" gives "hotel_k", with a null or empty domain "common_k"; an
     * empty key gives null.
     */
    private String generateKeyWithDomain(String key, String domain) {
        return StringUtil.isEmpty(key) ? null : StringUtil.isEmpty(domain) ? DEFAULT_DOMAIN + "_" + key : domain + "_" + key;
    }

    private String getExpirePrefixKey(String key) {
        return EXPIRE_PREFIX + key;
    }

    /**
     * Lazily creates the one instance; synchronized so two threads cannot each build one.
     */
    public static synchronized CTStorage getInstance() {
        if (instance == null) {
            instance = new CTStorage();
        }
        return instance;
    }

    /**
     * Returns the value column of the row whose key matches exactly. Yields null when
     * ensureDatabase fails, the key is empty, no row exists, or the read throws (which is logged).
     */
    private String getKeyValue(String key) {
        String result = null;
        if (!ensureDatabase() || StringUtil.isEmpty(key)) {
            return null;
        }
        String[] columns = new String[]{"key", "value"};
        Cursor cursor = this.mReactDatabaseSupplier.b().query("CtripKeyValueStorage", columns, "key=?", new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            result = cursor.getString(1);
            return result;
        } catch (Exception e) {
            LogUtil.e("CTStorage", e.getMessage(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Expiry value "60_5000000" means a 60 s lifetime written at 5000000 ms, so the entry is out
     * of date once the clock reaches 60 * 1000 + 5000000 = 5060000. Empty, malformed or unparsable
     * strings count as not expired. A lifetime of 0 expires on the next read.
     */
    private boolean isDataOutOfDate(String expire_key_usage) {
        if (StringUtil.isEmpty(expire_key_usage)) {
            return false;
        }
        try {
            String[] expire_value = expire_key_usage.split(EXPIRE_VALUE_STR);
            if (expire_value == null || expire_value.length != 2) {
                return false;
            }
            return Long.parseLong(expire_value[0]) * 1000 + Long.parseLong(expire_value[1]) <= System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes one entry and its expiry row in one transaction, returning false when ensureDatabase
     * fails, the key is empty or the write throws. data_value must not be null; both public
     * setters turn null into "".
     */
    private boolean setKeyValue(String data_key, String data_value, long expire_value, boolean isSensitive) {
        if (!ensureDatabase() || StringUtil.isEmpty(data_key)) {
            return false;
        }
        boolean result = true;
        String key = wrapKey(data_key, isSensitive);
        // The old cached value is dropped first, so a new value of 1024 characters or more is not
        // shadowed by an earlier short one.
        this.keyValueCache.remove(key);
        if (data_value.length() < 1024) {
            this.keyValueCache.put(key, data_value);
        }
        String value = wrapValue(data_value, isSensitive);
        // The same compiled statement serves the value row and, after clearBindings, the expiry
        // row.
        SQLiteStatement statement = this.mReactDatabaseSupplier.b().compileStatement("INSERT OR REPLACE INTO CtripKeyValueStorage VALUES (?, ?);");
        try {
            this.mReactDatabaseSupplier.b().beginTransaction();
            statement.bindString(1, key);
            statement.bindString(2, value);
            statement.execute();
            // -1 means no lifetime. Any earlier expiry row is deleted in the same transaction, so
            // an old lifetime does not carry over to the new value.
            if (expire_value != -1) {
                statement.clearBindings();
                String expire_key = getExpirePrefixKey(key);
                // The lifetime counts from this write; expire_value 300 gives "300_" followed by
                // the current millis.
                String expire_key_usage = expire_value + EXPIRE_VALUE_STR + System.currentTimeMillis();
                statement.bindString(1, expire_key);
                statement.bindString(2, expire_key_usage);
                this.keyValueCache.put(expire_key, expire_key_usage);
                statement.execute();
            } else {
                this.mReactDatabaseSupplier.b().delete("CtripKeyValueStorage", "key=?", new String[]{getExpirePrefixKey(key)});
                this.keyValueCache.remove(getExpirePrefixKey(key));
            }
            this.mReactDatabaseSupplier.b().setTransactionSuccessful();
            try {
                this.mReactDatabaseSupplier.b().endTransaction();
            } catch (Exception e) {
                LogUtil.e("CTStorage", e.getMessage(), e);
            }
        } catch (Exception e2) {
            LogUtil.e("CTStorage", e2.getMessage(), e2);
            // The transaction ends without setTransactionSuccessful, so both rows roll back. The
            // cache entries are dropped so the cache holds no value the table lacks.
            result = false;
            this.keyValueCache.remove(key);
            this.keyValueCache.remove(getExpirePrefixKey(key));
            try {
                this.mReactDatabaseSupplier.b().endTransaction();
            } catch (Exception e3) {
                LogUtil.e("CTStorage", e3.getMessage(), e3);
            }
        } catch (Throwable th) {
            try {
                this.mReactDatabaseSupplier.b().endTransaction();
            } catch (Exception e4) {
                LogUtil.e("CTStorage", e4.getMessage(), e4);
            }
            throw th;
        } finally {
            statement.close();
        }
        return result;
    }

    /**
     * Reverses wrapValue: Base64 decode with flag 2 (no line wrapping), then EncodeUtil.Decode.
     * Empty input or a failed decode yields "".
     */
    private String translateValue(String cache_value) {
        String result;
        if (TextUtils.isEmpty(cache_value)) {
            result = "";
        } else {
            byte[] value = EncodeUtil.Decode(Base64.decode(cache_value, 2));
            if (value == null) {
                LogUtil.e("error when decode value");
                result = "";
            } else {
                result = new String(value);
            }
        }
        return result;
    }

    private String wrapKey(String data_key, boolean isSensitive) {
        return isSensitive ? MD5.hex(data_key) : data_key;
    }

    /**
     * Empty values are stored as "" without encoding; a failed encode is logged and also stored as
     * "".
     */
    private String wrapValue(String data_value, boolean isSensitive) {
        if (TextUtils.isEmpty(data_value)) {
            return "";
        }
        if (!isSensitive) {
            return data_value;
        }
        byte[] value = EncodeUtil.Encode(data_value.getBytes());
        if (value == null) {
            LogUtil.e("error when encode encode");
            return "";
        }
        return Base64.encodeToString(value, 2);
    }

    /**
     * Returns at once. On a background thread, when a() is true it calls c() and then empties the
     * cache, logging any exception.
     */
    public void clear() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public void run() {
                if (CTStorage.this.mReactDatabaseSupplier.a()) {
                    try {
                        CTStorage.this.mReactDatabaseSupplier.c();
                        CTStorage.this.keyValueCache.clear();
                    } catch (Exception e) {
                        LogUtil.e("CTStorage", e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike clear, and empties the cache after clearAndCloseDatabase.
     */
    public void clearSensitiveData() {
        this.mReactDatabaseSupplier.clearAndCloseDatabase();
        this.keyValueCache.clear();
    }

    public String get(String domain, String key, String defaultValue) {
        return get(domain, key, defaultValue, false);
    }

    /**
     * A null from doGet, whether the key was empty, missing or expired, is replaced by
     * defaultValue.
     */
    public String get(String domain, String key, String defaultValue, boolean isSensitive) {
        String result = doGet(generateKeyWithDomain(key, domain), isSensitive);
        return result != null ? result : defaultValue;
    }

    public void getAsync(final String domain, final String key, final String defaultValue, final ResultCallback callback) {
        getAsync(domain, key, defaultValue, false, callback);
    }

    /**
     * Does nothing when callback is null; otherwise the callback runs on the background thread,
     * not the caller's.
     */
    public void getAsync(final String domain, final String key, final String defaultValue, final boolean isSensitive, final ResultCallback callback) {
        if (callback != null) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public void run() {
                    String result = CTStorage.this.doGet(CTStorage.this.generateKeyWithDomain(key, domain), isSensitive);
                    ResultCallback resultCallback = callback;
                    if (result == null) {
                        result = defaultValue;
                    }
                    resultCallback.onResult(result);
                }
            });
        }
    }

    /**
     * Does nothing when keys is null or ensureDatabase fails.
     */
    public void multiRemove(List<String> keys, String domain) {
        if (keys != null && ensureDatabase()) {
            String[] key_arrays = new String[(keys.size() * 2)];
            // each key occupies two slots: the key itself and its expire key
            for (int i = 0; i < keys.size(); i++) {
                // Keys ["a", "b"] with domain "d" give {"d_a", "__expire__d_a", "d_b",
                // "__expire__d_b"}; an empty key gives null and "__expire__null".
                key_arrays[i * 2] = generateKeyWithDomain(keys.get(i), domain);
                key_arrays[i * 2 + 1] = getExpirePrefixKey(key_arrays[i * 2]);
            }
            doRemove(key_arrays);
        }
    }

    public void remove(String domain, String key) {
        multiRemove(Arrays.asList(new String[]{key}), domain);
    }

    public boolean set(String domain, String key, String value, long expire_value) {
        return set(domain, key, value, expire_value, false);
    }

    /**
     * Reports a 1 or 0 "o_storage_result" metric tagged async=false. A null value is stored as "",
     * as setAsync does.
     */
    public boolean set(String domain, String key, String value, long expire_value, boolean isSensitive) {
        boolean isSetSuccess = setKeyValue(generateKeyWithDomain(key, domain), value == null ? "" : value, expire_value, isSensitive);
        Map<String, Object> tags = new HashMap();
        tags.put("async", Boolean.valueOf(false));
        LogUtil.logMetric("o_storage_result", Integer.valueOf(isSetSuccess ? 1 : 0), tags);
        return isSetSuccess;
    }

    public void setAsync(String domain, String key, String value, long expire_value) {
        setAsync(domain, key, value, expire_value, false);
    }

    public void setAsync(String domain, String key, final String value, final long expire_value, final boolean isSensitive) {
        // The stored key is computed on the calling thread. The write and its "o_storage_result"
        // metric, tagged async=true, happen later on a background thread, and no result reaches
        // the caller.
        final String key_ = generateKeyWithDomain(key, domain);
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public void run() {
                boolean isSetSuccess = CTStorage.this.setKeyValue(key_, value == null ? "" : value, expire_value, isSensitive);
                Map<String, Object> tags = new HashMap();
                tags.put("async", Boolean.valueOf(true));
                LogUtil.logMetric("o_storage_result", Integer.valueOf(isSetSuccess ? 1 : 0), tags);
            }
        });
    }

    /**
     * Receives getAsync's value, or its defaultValue, on the background thread.
     */
    public interface ResultCallback {
        void onResult(String str);
    }
}
