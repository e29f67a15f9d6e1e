package com.ctrip.ct.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Maps the accept entries of a web file input (".pdf", "image/*", "pdf") to intent mime types.
 */
public class FileUtils {

    /** The lower-case file type of an accept entry: "pdf" for ".pdf", "image/*" stays as it is. */
    public static String getFileType(String accept) {
        if (TextUtils.isEmpty(accept)) {
            return "";
        }
        String type = accept.trim().toLowerCase(Locale.US);
        return type.startsWith(".") ? type.substring(1) : type;
    }

    /** The mime type to ask the picker for; anything unknown gives any file. */
    public static String getIntentSpecificTypeByFileType(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return "*/*";
        }
        if (fileType.contains("/")) {
            return fileType;
        }
        switch (fileType) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "image":
                return "image/*";
            case "pdf":
                return "application/pdf";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt":
                return "text/plain";
            case "zip":
                return "application/zip";
            case "mp4":
            case "video":
                return "video/*";
            case "audio":
            case "mp3":
                return "audio/*";
            default:
                return "*/*";
        }
    }
}
