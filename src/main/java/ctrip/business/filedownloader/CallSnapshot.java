/*
 * Records the state of one download call: key, type, URL, tag, local path, remote size, and three
 * index-aligned arrays giving each range's start, end and bytes already written. One constructor
 * reads these from a live DefaultDownloadCall and its range tasks; the other rebuilds a snapshot
 * from stored values and rejects nulls in everything but the tag. equals and hashCode compare
 * every field except the tag. The package getters return the arrays themselves, not copies.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Precondition;

import java.util.Arrays;
import java.util.Map;

/**
 * Call的快照
 * <p>
 */
public final class CallSnapshot {
    private final String mKey;
    private final String mType;
    private final String mUrl;
    private final String mTag;
    /* 本地文件路径  */
    private final String mFilePath;
    /* 各分片初始位置  */
    private final long[] mRangeStarts;
    /* 各分片结束位置  */
    private final long[] mRangeEnds;
    /* 各分片已下载的大小  */
    private final long[] mRangeLocals;
    /* 服务器返回的文件总大小  */
    private final long mRemoteSize;

    CallSnapshot(DefaultDownloadCall call, String filePath) {
        // The URL comes from the HTTP request the call builds, not from a stored field.
        mUrl = call.buildHttpRequest().getUrl();
        mKey = call.getKey();
        mType = call.getType();
        mFilePath = filePath;
        mTag = call.getTag();
        mRemoteSize = call.getRemoteSize();

        // Entry i of each array describes the same range task, in the map's iteration order; a
        // call with no tasks gives zero-length arrays.
        Map<String, DownloadTask> rangeTasks = call.getTasks();
        int size = rangeTasks.size();
        mRangeStarts = new long[size];
        mRangeEnds = new long[size];
        mRangeLocals = new long[size];

        int i = 0;
        for (Map.Entry<String, DownloadTask> entry : rangeTasks.entrySet()) {
            DownloadTask rangeTask = entry.getValue();

            mRangeStarts[i] = rangeTask.getStart();
            mRangeEnds[i] = rangeTask.getEnd();
            // The local value is how much of the range has been written to storage, not the range
            // length.
            mRangeLocals[i] = rangeTask.getStorageWriteSize();

            i++;
        }
    }

    /**
     * @param key         Call的key
     * @param type        Call的指定类型
     * @param mUrl        Call的url，下载地址
     * @param rangeStarts 每一段的下载开始位置
     * @param rangeEnds   每一段的下载结束位置
     * @param rangeLocals 每一段已经下载的大小
     * @param filePath    文件保存的位置
     */
    @SuppressWarnings("WeakerAccess")
    CallSnapshot(String key, String type, String mUrl,
                 long[] rangeStarts,
                 long[] rangeEnds,
                 long[] rangeLocals,
                 String filePath,
                 long remoteSize,
                 String tag) {
        // Tag is not checked, so a rebuilt snapshot may carry a null tag.
        Precondition.checkNotNull(key);
        Precondition.checkNotNull(type);
        Precondition.checkNotNull(mUrl);
        Precondition.checkNotNull(rangeStarts);
        Precondition.checkNotNull(rangeEnds);
        Precondition.checkNotNull(rangeLocals);
        Precondition.checkNotNull(filePath);

        this.mKey = key;
        this.mType = type;
        this.mUrl = mUrl;
        this.mTag = tag;
        this.mRangeStarts = rangeStarts;
        this.mRangeEnds = rangeEnds;
        this.mRangeLocals = rangeLocals;
        this.mFilePath = filePath;
        this.mRemoteSize = remoteSize;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallSnapshot that = (CallSnapshot) o;

        // Tag is left out of the comparison, so two snapshots that differ only in tag are equal;
        // hashCode leaves it out too, keeping the two consistent.
        if (mRemoteSize != that.mRemoteSize) return false;
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) return false;
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
        if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null) return false;
        // Arrays.equals compares contents, so separately built arrays with the same values match.
        if (!Arrays.equals(mRangeStarts, that.mRangeStarts)) return false;
        if (!Arrays.equals(mRangeEnds, that.mRangeEnds)) return false;
        if (!Arrays.equals(mRangeLocals, that.mRangeLocals)) return false;
        return mFilePath != null ? mFilePath.equals(that.mFilePath) : that.mFilePath == null;
    }

    /**
     * 获取本地文件路径
     * <p>
     */
    @SuppressWarnings("WeakerAccess")
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 获取当前Call的key
     * <p>
     */
    @SuppressWarnings("WeakerAccess")
    public String getKey() {
        return mKey;
    }

    long[] getRangeEnds() {
        return mRangeEnds;
    }

    long[] getRangeLocals() {
        return mRangeLocals;
    }

    long[] getRangeStarts() {
        return mRangeStarts;
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * 获取当前Call的Type
     * <p>
     */
    @SuppressWarnings("WeakerAccess")
    public String getType() {
        return mType;
    }

    /**
     * 获取当前Call的Url
     * <p>
     */
    @SuppressWarnings("WeakerAccess")
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, each folded in with the usual multiply-by-31 pattern and
        // nulls counted as 0.
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mRangeStarts);
        result = 31 * result + Arrays.hashCode(mRangeEnds);
        result = 31 * result + Arrays.hashCode(mRangeLocals);
        result = 31 * result + (mFilePath != null ? mFilePath.hashCode() : 0);
        // Folds the high 32 bits of the long into the low 32, the same result as Long.hashCode.
        result = 31 * result + (int) (mRemoteSize ^ (mRemoteSize >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Unlike equals, the text includes the tag and prints array contents through
        // Arrays.toString.
        return "CallSnapshot{" +
                "mKey='" + mKey + '\'' +
                ", mType='" + mType + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTag='" + mTag + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mRangeStarts=" + Arrays.toString(mRangeStarts) +
                ", mRangeEnds=" + Arrays.toString(mRangeEnds) +
                ", mRangeLocals=" + Arrays.toString(mRangeLocals) +
                ", mRemoteSize=" + mRemoteSize +
                '}';
    }
}
