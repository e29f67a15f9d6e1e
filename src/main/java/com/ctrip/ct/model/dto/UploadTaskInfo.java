/*
 * Pairs an upload UID with an int uploadStatus.
 */
package com.ctrip.ct.model.dto;

public class UploadTaskInfo {

    private String UID;
    /**
     * A new task reports status 0 until setUploadStatus is called.
     */
    private int uploadStatus = 0;

    public String getUID() {
        return UID;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
