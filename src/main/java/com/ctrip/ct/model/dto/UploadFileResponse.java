/*
 * Holds one uploaded file's Url, Name, Size and key. Size is kept as a String, so any numeric use
 * needs parsing by the caller.
 */
package com.ctrip.ct.model.dto;

public class UploadFileResponse {
    private String Url;
    private String Name;
    private String Size;
    private String key;

    public String getKey() {
        return key;
    }

    public String getName() {
        return Name;
    }

    public String getSize() {
        return Size;
    }

    public String getUrl() {
        return Url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSize(String size) {
        Size = size;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
