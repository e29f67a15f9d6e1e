package ctrip.business.filedownloader.http;

import java.io.InputStream;

/** The open body stream of an answer; the reader closes it. */
public class ResponseBody {
    private final InputStream inputStream;

    public ResponseBody(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
