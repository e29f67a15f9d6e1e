/*
 * Signals that the task with the given id finished; getType reports FINISH.
 */
package ctrip.business.filedownloader;

/**
 * Desc: 对应文件下载完成的信息
 */

final class FinishMessage extends Message {

    FinishMessage(String taskId) {
        this.taskId = taskId;
    }

    @Override
    int getType() {
        return Type.FINISH;
    }

}
