/*
 * Sends the call's own request with only the method code replaced by 1, then reads the response
 * headers to learn the file size, which getLength reports. A length of -1 means the size is
 * unknown.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Desc: 探测文件大小的task
 */
final class GetSizeTask extends BaseHttpTask {
    /**
     * Stays 0 until onResponse runs; afterwards it holds the parsed size or -1.
     */
    private long mLength;
    GetSizeTask(DefaultDownloadCall call) {
        super(call);
    }

    /**
     * 获取此次response返回文件的大小
     *
     * @param response
     *      此次http请求的返回值
     * @throws HttpException
     */
    @Override
    void onResponse(HttpResponse response) throws HttpException {
        Map<String, List<String>> headers = response.getHeaders();
        List<String> encoding = headers.get("Transfer-Encoding");
        // A Transfer-Encoding header makes the length unknown even if Content-Length is also
        // present.
        if (Utils.isEmpty(encoding)) {
            List<String> length = headers.get("Content-Length");
            if (Utils.isEmpty(length)) {
                mLength = -1;
            } else {
                try {
                    // Only the first Content-Length value is used. For example, "2048" gives 2048,
                    // while "abc" raises HttpException type 9 instead of falling back to -1.
                    mLength = Long.parseLong(length.get(0));
                } catch (NumberFormatException e) {
                    throw new HttpException(9, "http header range format error");
                }
            }
        } else {
            mLength = -1;
        }
        LogUtil.d(getThreadName(), "length: " + mLength);
    }

    /**
     * 获取当前类的名称
     */
    @Override
    String getThreadName() {
        return "GetSizeTask";
    }

    @Override
    HttpRequest createRequest() {
        // Copies every other setting from the call's request.
        return new HttpRequest.Builder(call.buildHttpRequest())
                .setMethod(1)
                .build();
    }

    long getLength() {
        return mLength;
    }
}
