/*
 * Holds a list of UploadTaskInfo items under the field name Info.
 */
package com.ctrip.ct.model.dto;

import java.util.ArrayList;

public class UploadAskInfo {
    private ArrayList<UploadTaskInfo> Info;

    /**
     * Starts with an empty list, so getInfo is non-null unless setInfo(null) is called.
     */
    public UploadAskInfo() {
        Info = new ArrayList<UploadTaskInfo>();
    }

    public ArrayList<UploadTaskInfo> getInfo() {
        return Info;
    }

    public void setInfo(ArrayList<UploadTaskInfo> info) {
        Info = info;
    }
}
