/*
 * Holds four string values for a file upload: type, target URL, extra parameters and local path.
 * No constructor or setter assigns the fields, so they stay null unless set by reflection;
 * toString prints each one quoted.
 */
package com.ctrip.ct.model.handler.bean;

public class UploadFileBean
{
    private String fileType;

    private String uploadUrl;

    private String uploadParams;

    private String filePath;

    public String getFilePath()
    {
        return filePath;
    }

    public String getFileType()
    {
        return fileType;
    }

    public String getUploadParams()
    {
        return uploadParams;
    }

    public String getUploadUrl()
    {
        return uploadUrl;
    }

    @Override
    public String toString()
    {
        return "UploadFileBean{" + "fileType='" + fileType + '\'' + ", uploadUrl='" + uploadUrl + '\'' + ", uploadParams='" + uploadParams + '\'' + ", filePath='" + filePath + '\'' + '}';
    }
}
