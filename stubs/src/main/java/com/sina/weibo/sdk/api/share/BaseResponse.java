// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): a share request is handed to the Weibo
// app by an Intent; Weibo answers with an Intent to the calling activity, read by handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
