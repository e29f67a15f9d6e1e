/*
 * Carries one chunk of downloaded bytes, tagged with the producing task's id and with the file
 * offset where the chunk belongs.
 */
package ctrip.business.filedownloader;

final class DownloadDataMessage extends Message {
    private final static int DEFAULT_BUF_SIZE = 4 * 1024;
    /** {@link#mLength} 限定了该byte数组实际的数据长度，byte数组实际容量大小为4kb **/
    private final byte[] mBytes = new byte[DEFAULT_BUF_SIZE];
    /** 表征{@link#mBytes}实际的长度，范围在(0, DEFAULT_BUF_SIZE] 之间 **/
    private int mLength;
    /** 表征{@link#mBytes}实际在磁盘文件中表征的起始偏移量 **/
    private long mStart;

    @Override
    int getType() {
        // Type code 0 marks data chunks among Message subclasses; ErrorMessage uses 3.
        return 0;
    }

    void setLength(int length) {
        this.mLength = length;
    }

    /**
     * For example, a chunk of 1,500 bytes with start 1,300 covers file offsets 1,300 to 2,799.
     */
    void setStart(long start) {
        this.mStart = start;
    }

    @Override
    void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    byte[] getBytes() {
        return mBytes;
    }

    int getLength() {
        return mLength;
    }

    @Override
    String getTaskId() {
        return taskId;
    }

    long getStart() {
        return mStart;
    }

    @Override
    public String toString() {
        return "DownloadDataMessage{" +
                "mLength=" + mLength +
                ", mStart=" + mStart +
                "} " + super.toString();
    }
}
