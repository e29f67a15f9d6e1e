/*
 * Base class for Leoma handlers that wraps a handler's outcome in a JsNativeBaseBean envelope (a
 * Status code plus data) and delivers it according to the request's interaction mode. Before
 * finishHandler, one of the initMessageHandler overloads must supply interactionData and either a
 * WebView delegate or a React callback. Mode 1 returns the JSON directly, mode 2 calls
 * window.Leoma.CallBack in the page or invokes the React callback, and any other mode streams the
 * JSON through a piped WebResourceResponse. A non-success code also removes the handler from
 * Leoma's map, resets the recorded WebView and logs an error.
 */
package com.ctrip.ct.leoma;

import android.webkit.WebResourceResponse;

import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.model.JsNativeBaseBean;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.leoma.model.Status;
import com.facebook.react.bridge.Callback;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class MessageHandler implements LeomaMessageHandler {

    /**
     * Each execute overload replaces this, so the envelope never carries over from an earlier
     * call.
     */
    protected JsNativeBaseBean responseData = new JsNativeBaseBean();
    protected PipedOutputStream outStream;
    protected Callback reactCallBack;
    protected WebViewOperationDelegate webView;
    protected LeomaInteractionBean interactionData;
    private WebResourceResponse response;

    @Override
    public void execute(JsonObject eventObj, WebResourceResponse response) {
        this.response = response;
        responseData = new JsNativeBaseBean();
    }

    @Override
    public void execute(JsonObject eventObj, WebResourceResponse response, WebViewOperationDelegate webView) {
        this.response = response;
        responseData = new JsNativeBaseBean();
    }

    @Override
    public Object execute() {
        return null;
    }

    public Object finishHandler(ResponseStatusCode statusCode, Object obj) {
        Object ret = null;

        // For example, Fail (101) drops the handler from Leoma's map, resets the recorded WebView
        // and logs code 101 with the request data, and then still delivers the response below.
        if(statusCode != ResponseStatusCode.Success){
            Leoma.getInstance().removeHandlerFromMap(interactionData.getHandler());
            Leoma.getInstance().resetRecordWebView();
            LeomaLogInfo.getInstance().addLogAtErrorLevel(interactionData.getHandler(), statusCode.value(), interactionData.getData() == null ? null : interactionData.getData().toString());
            LeomaLogInfo.getInstance().uploadLogInfo(LeomaLogInfo.Level.INFO, LeomaLogInfo.Type.MESSAGE, null);
        }

        // Synchronous mode returns the JSON only when obj is non-null; with a null obj the status
        // is still set but null is returned.
        if(interactionData.getInterAction() == 1){
            FinishHandlerSync(statusCode, obj);
            if (obj != null) {
                ret = JsonUtils.toJson(responseData);
            }
        }else if(interactionData.getInterAction() == 2){
            FinishHandlerAsync(statusCode, obj);
            if(webView != null){
                // The callback id is stringified and passed through JsonUtils.toJson as the first
                // argument, and the whole envelope becomes the second.
                webView.executeJS("window.Leoma.CallBack(" + JsonUtils.toJson(String.valueOf(interactionData.getCallBack())) + "," + JsonUtils.toJson(responseData) + ")", null);
            }
            // Both initMessageHandler overloads null out the target they don't set, so normally
            // only one of these branches runs.
            if(reactCallBack != null){
                reactCallBack.invoke(JsonUtils.toJson(responseData));
            }
        }else{

            // The result of prepareAsyncExecute is ignored. If it fails, outStream is left null,
            // nothing is written, and the new response is still returned.
            prepareAsyncExecute();
            FinishHandlerAsync(statusCode, obj);
            return response;
        }

        return ret;
    }

    protected boolean prepareAsyncExecute(){

        boolean ret = true;

        try{
            response = new WebResourceResponse("application/json", "UTF-8", null);

            outStream = new PipedOutputStream();
            // The input side is connected to outStream, so the WebView reads whatever
            // FinishHandlerAsync writes later. A PipedInputStream's default buffer is 1024 bytes,
            // and larger writes block until the reader drains it.
            PipedInputStream inStream = new PipedInputStream(outStream);
            response.setData(inStream);
        }catch(Exception ex){
            finishAsyncForException();
            ret = false;
        }

        return ret;
    }

    private void finishAsyncForException(){
        try{
            // Closing the writer gives the reader end-of-stream instead of leaving it waiting.
            if(outStream!=null){
                outStream.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        outStream = null;

        // The envelope is forced to Error (103) with null data.
        Status status = new Status();
        status.setCode(ResponseStatusCode.Error.value());
        responseData.setStatus(status);
        responseData.setData(null);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(JsonUtils.toJson(responseData).getBytes());
    }

    protected void FinishHandlerSync(ResponseStatusCode statusCode, Object obj){
        Status status = new Status();
        status.setCode(statusCode.value());
        responseData.setStatus(status);
        responseData.setData(obj);
    }

    private void FinishHandlerAsync(ResponseStatusCode statusCode, Object obj){

        Status status = new Status();
        try{
            status.setCode(statusCode.value());
            responseData.setStatus(status);
            responseData.setData(obj);
            if(outStream!=null){
                // The bytes are UTF-8 to match the charset declared on the response, and close
                // marks the end of the body for the reader.
                byte[] buffer = JsonUtils.toJson(responseData).getBytes("UTF-8");
                outStream.write(buffer);
                outStream.flush();
                outStream.close();
            }
        }catch(Exception ex){
            // Any failure while writing falls back to the Error envelope and closes the pipe.
            finishAsyncForException();
        }
    }

    /**
     * Binds a WebView-originated request; clearing reactCallBack keeps finishHandler from also
     * reporting to React.
     */
    void initMessageHandler(WebViewOperationDelegate wv, LeomaInteractionBean interactionData) {
        this.webView = wv;
        this.reactCallBack = null;
        this.interactionData = interactionData;
    }

    /**
     * Binds a React Native request; webView is cleared so no script runs in a page.
     */
    void initMessageHandler(Callback callback, LeomaInteractionBean interactionData){
        this.reactCallBack = callback;
        this.webView = null;
        this.interactionData = interactionData;
    }
}
