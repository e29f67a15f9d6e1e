/*
 * Base type for messages passed between download threads. Each message carries a task id and
 * reports one of the four type codes below.
 */
package ctrip.business.filedownloader;

/**
 * Desc: 对应下载线程间通信的消息类型
 */

abstract class Message {
    /**
     * Codes returned by getType, one per kind of message.
     */
    interface Type {
        int DATA = 0;
        int FINISH = 1;
        int PAUSE = 2;
        int ERROR = 3;
    }

    abstract int getType();

    /**
     * Package-visible, so subclasses such as FinishMessage assign it directly in their
     * constructors.
     */
    String taskId;

    void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mTaskId='" + taskId + '\'' +
                '}';
    }
}
