package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;

/**
 * Performs one HTTP request for the downloader, blocking until the answer's head arrives.
 */
public interface HttpAdapter {
    HttpResponse performRequest(HttpRequest request) throws HttpException;
}
