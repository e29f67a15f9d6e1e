/*
 * Message of type 3 that reports a task's HttpException, tagged with the failing task's id.
 */
package ctrip.business.filedownloader;

final class ErrorMessage extends Message {

    private final HttpException mHttpException;

    ErrorMessage(String taskId, HttpException e) {
        this.mHttpException = e;
        this.taskId = taskId;
    }

    @Override
    int getType() {
        return 3;
    }

    HttpException getHttpException() {
        return mHttpException;
    }

}
