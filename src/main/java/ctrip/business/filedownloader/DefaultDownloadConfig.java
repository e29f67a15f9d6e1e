/*
 * Holds the immutable settings for one download, such as URL, timeouts, concurrency, priority,
 * storage policy, key, tag, expected size and MD5, which are assembled through the nested Builder.
 * Builder.build fills the defaults that depend on the URL (task key, file type policy, tag) and
 * always derives the file path from the policy; the resulting config cannot change. A Builder can
 * also be seeded from an existing config to make a modified copy. The package-private getters are
 * how the rest of the downloader reads these values.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

public final class DefaultDownloadConfig {
    /**
     * Used when setConcurrentThread is never called, so one thread is the default.
     */
    private static final int DEFAULT_CONCURRENT_THREAD = 1;
    /**
     * 30,000 ms, the starting value for the connect, read and write timeouts in the Builder.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    /** http请求连接超时时间，单位毫秒 **/
    private final int mConnectTimeout;
    /** http请求写入超时时间，单位毫秒 **/
    private final int mWriteTimeout;
    /** 本次下载任务的最大并发数 **/
    private final int mConcurrentThread;
    /** http请求读取超时时间，单位毫秒 **/
    private final int mReadTimeout;
    /** 是否只支持WIFI环境下载 **/
    private final boolean mIsWifiOnly;
    /** 下载文件最终存储路径 **/
    private final String mFilePath;
    /** 下载的优先级{@link Priority} **/
    private final int mPriority;
    /** 下载文件类型策略，用于生成文件存储路径 **/
    private final FileTypePolicy mFileTypePolicy;
    /** 下载任务Key，未设置时为url的md5 **/
    private final String mKey;
    /**
     * Null unless setHttpAdapter was used; getHttpAdapter substitutes a default in that case.
     */
    private final HttpAdapter mHttpAdapter;
    /** 下载文件的远程尺寸，未设置时为-1 **/
    private final long mRemoteSize;
    private final String mUrl;
    /**
     * Expected file MD5, which is optional and may be null because setFileMD5 does no check.
     */
    private final String mMD5;
    /**
     * Null when setCallback was never called; setCallback itself refuses null.
     */
    private final DownloadCallback mCallback;
    /** 下载任务Tag **/
    private final String mTag;

    /**
     * Only the Builder constructs instances, so every config has passed through the defaults in
     * build().
     */
    private DefaultDownloadConfig(Builder builder) {
        this.mConnectTimeout = builder.mConnectTimeout;
        this.mWriteTimeout = builder.mWriteTimeout;
        this.mConcurrentThread = builder.mConcurrentThread;
        this.mReadTimeout = builder.mReadTimeout;
        this.mIsWifiOnly = builder.mIsWifiOnly;
        this.mFilePath = builder.mFilePath;
        this.mPriority = builder.mPriority;
        this.mFileTypePolicy = builder.mFileTypePolicy;
        this.mKey = builder.mKey;
        this.mHttpAdapter = builder.mHttpAdapter;
        this.mRemoteSize = builder.mRemoteSize;
        this.mUrl = builder.mUrl;
        this.mMD5 = builder.mMD5;
        this.mCallback = builder.mCallback;
        this.mTag = builder.mTag;
    }

    DownloadCallback getCallback() {
        return mCallback;
    }

    int getConcurrentThread() {
        return mConcurrentThread;
    }

    int getConnectTimeout() {
        return mConnectTimeout;
    }

    String getFilePath() {
        return mFilePath;
    }

    FileTypePolicy getFileTypePolicy() {
        return mFileTypePolicy;
    }

    HttpAdapter getHttpAdapter() {
        // With no adapter configured, a fresh OkHttpAdapter bound to this config is created on
        // every call rather than stored.
        if (mHttpAdapter == null) {
            return new OkHttpAdapter(this);
        }
        return mHttpAdapter;
    }

    String getKey() {
        return mKey;
    }

    String getMD5() {
        return mMD5;
    }

    int getPriority() {
        return mPriority;
    }

    int getReadTimeout() {
        return mReadTimeout;
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    String getTag() {
        return mTag;
    }

    /**
     * Never null after build, because build installs ApkTypePolicy when no policy was set.
     */
    String getType() {
        return mFileTypePolicy.getType();
    }

    String getUrl() {
        return mUrl;
    }

    int getWriteTimeout() {
        return mWriteTimeout;
    }

    boolean isWifiOnly() {
        return mIsWifiOnly;
    }

    /**
     * setPriority accepts only LOW through HIGH, i.e. 0 to 2.
     */
    public interface Priority {
        /** 低优先级的下载任务 **/
        int LOW = 0;
        /**
         * Default priority of a new Builder.
         */
        int NORMAL = 1;
        /** 高优先级的下载任务 **/
        int HIGH = 2;
    }

    public static class Builder {
        private int mWriteTimeout = DEFAULT_TIMEOUT;
        private int mReadTimeout = DEFAULT_TIMEOUT;
        private int mConnectTimeout = DEFAULT_TIMEOUT;
        private int mConcurrentThread = DEFAULT_CONCURRENT_THREAD;
        private String mFilePath;
        private int mPriority;
        private FileTypePolicy mFileTypePolicy;
        private String mKey;
        private HttpAdapter mHttpAdapter;
        /**
         * -1 marks the remote size as unknown; setRemoteSize only accepts values above zero, so -1
         * comes only from this default or a copied config.
         */
        private long mRemoteSize = -1;
        private boolean mIsWifiOnly = false;
        private DownloadCallback mCallback;
        private String mTag;
        private String mUrl;
        private String mMD5;

        public Builder() {
            mPriority = Priority.NORMAL;
        }

        /**
         * Copies a config field by field so a caller can change a few settings and build again.
         */
        Builder(DefaultDownloadConfig config) {
            this.mWriteTimeout = config.getWriteTimeout();
            this.mReadTimeout = config.getReadTimeout();
            this.mConnectTimeout = config.getConnectTimeout();
            this.mFilePath = config.getFilePath();
            this.mKey = config.getKey();
            this.mUrl = config.getUrl();
            this.mFileTypePolicy = config.getFileTypePolicy();
            // Reads the field rather than getHttpAdapter, so a config without an adapter stays
            // without one instead of pinning the OkHttpAdapter the getter would create.
            this.mHttpAdapter = config.mHttpAdapter;
            this.mConcurrentThread = config.getConcurrentThread();
            this.mRemoteSize = config.getRemoteSize();
            this.mMD5 = config.getMD5();
            this.mTag = config.getTag();
            this.mIsWifiOnly = config.isWifiOnly();
            this.mPriority = config.getPriority();
            this.mCallback = config.getCallback();
        }

        public DefaultDownloadConfig build() {
            // A URL is required because both the default key and the file path are derived from
            // it.
            Precondition.checkNotNull(mUrl);
            if (this.mFileTypePolicy == null) {
                this.mFileTypePolicy = new ApkTypePolicy();
            }
            // With no setKey call the key is Utils.md5(url), so two builds for the same URL share
            // a key.
            if (this.mKey == null) {
                this.mKey = Utils.md5(this.mUrl);
            }
            if (this.mTag == null) {
                // A missing tag is stored as the literal string "null".
                this.mTag = "null";
            }

            // Runs on every build, so the file path always comes from the policy and URL; a path
            // carried over by the copy constructor is replaced.
            this.mFilePath = this.mFileTypePolicy.generateFilePath(this.mUrl);

            return new DefaultDownloadConfig(this);
        }

        public Builder setCallback(DownloadCallback callback) {
            Precondition.checkNotNull(callback);
            this.mCallback = callback;
            return this;
        }

        public Builder setConcurrentThread(int concurrentThread) {
            Precondition.checkArgument(concurrentThread > 0);
            this.mConcurrentThread = concurrentThread;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            Precondition.checkArgument(connectTimeout >= 0);
            this.mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setFileMD5(String MD5) {
            this.mMD5 = MD5;
            return this;
        }

        public Builder setFileTypePolicy(FileTypePolicy fileTypePolicy) {
            Precondition.checkNotNull(fileTypePolicy);
            this.mFileTypePolicy = fileTypePolicy;
            return this;
        }

        public Builder setHttpAdapter(HttpAdapter httpAdapter) {
            Precondition.checkNotNull(httpAdapter, "httpAdapter == null");
            this.mHttpAdapter = httpAdapter;
            return this;
        }

        public Builder setKey(String key) {
            // Empty keys are refused, so the default MD5 key is replaced only by a non-empty one.
            Precondition.checkArgument(!Utils.isEmpty(key));
            this.mKey = key;
            return this;
        }

        public Builder setPriority(int priority) {
            Precondition.checkArgument(priority >= Priority.LOW && priority <= Priority.HIGH);
            mPriority = priority;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            Precondition.checkArgument(readTimeout >= 0);
            this.mReadTimeout = readTimeout;
            return this;
        }

        public Builder setRemoteSize(long remoteSize) {
            // Zero and negative sizes are refused, so the unknown marker -1 cannot be set
            // explicitly.
            Precondition.checkArgument(remoteSize > 0);
            this.mRemoteSize = remoteSize;
            return this;
        }

        public Builder setTag(String tag) {
            // Same null handling as build: null becomes "null".
            this.mTag = (tag == null ? "null" : tag);
            return this;
        }

        public Builder setUrl(String url) {
            Precondition.checkArgument(!Utils.isEmpty(url), "url cannot be empty");
            this.mUrl = url;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.mIsWifiOnly = wifiOnly;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            Precondition.checkArgument(writeTimeout >= 0);
            this.mWriteTimeout = writeTimeout;
            return this;
        }
    }
}
