package ctrip.business.filedownloader.utils;

/** HTTP header values for the downloader. */
public class HttpHeader {
    /** "bytes=start-end"; an end below zero leaves it open. */
    public static String createRange(long start, long end) {
        return end < 0 ? "bytes=" + start + "-" : "bytes=" + start + "-" + end;
    }
}
