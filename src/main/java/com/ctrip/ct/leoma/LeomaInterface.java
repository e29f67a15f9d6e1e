/*
 * Acts as the JavaScript bridge object for a Leoma WebView, giving page script the user agent, the
 * view size in dp, a generic Invoke entry and layer-type switches. Invoke parses the JSON payload
 * into a LeomaInteractionBean and passes it, with the delegate, to Leoma's dispatcher. Width and
 * Height cache their results in static Config fields, so every bridge instance shares them.
 * Methods marked @JavascriptInterface run on the WebView's bridge thread, not the UI thread, so
 * the layer methods post their view changes to the WebView.
 */
package com.ctrip.ct.leoma;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;

public class LeomaInterface {
    private WebViewOperationDelegate wv;

    public LeomaInterface(WebViewOperationDelegate wv) {
        this.wv = wv;
    }

    @JavascriptInterface
    public String UserAgent() {
        // The delegate need not be a real WebView; in that case script gets an empty string
        // instead of a user agent.
        if (wv instanceof WebView) {
            return ((WebView) wv).getSettings().getUserAgentString();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public int Width() {
        // Zero means the value has not been computed yet. The first call converts
        // Config.ScreenWidth from px to dip and stores it, so later calls return the cached value
        // even if the screen size changes.
        if (Config.webViewWidth == 0) {
            Config.webViewWidth = ConvertUtils.pxToDip(Config.ScreenWidth);
        }
        return Config.webViewWidth;
    }

    @JavascriptInterface
    public int Height() {
        if (Config.webViewHeight == 0) {
            Config.webViewHeight = ConvertUtils.pxToDip(Config.ScreenHeight);
        }
        return Config.webViewHeight;
    }

    @JavascriptInterface
    public String Invoke(String dataString) {
        CorpLog.e("dataString", dataString);
        // A null or empty payload returns null to script without reaching the dispatcher.
        if (dataString != null && dataString.length() > 0) {
            try {
                LeomaInteractionBean interactionData = JsonUtils.fromJson(dataString, LeomaInteractionBean.class);
                // The raw JSON is kept on the bean alongside the parsed fields so handlers can
                // read either.
                interactionData.setRawData(dataString);
                // The dispatcher's result is cast to String; a JSON parse failure or a non-String
                // result throws, and the catch below turns it into null.
                return (String) Leoma.getInstance().LeomaInterActionDispatcher(interactionData, wv);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void activateHardwareLayer() {
        // setLayerType has to run on the UI thread, so the change is queued on the WebView rather
        // than applied on the bridge thread.
        wv.getWebView().post(new Runnable() {
            @Override
            public void run() {
                wv.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                CorpLog.i("LeomaLayer", "HardwareType");
            }
        });
    }

    @JavascriptInterface
    public void activateSoftwareLayer() {
        wv.getWebView().post(new Runnable() {
            @Override
            public void run() {
                wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                CorpLog.i("LeomaLayer", "SoftwareType");
            }
        });
    }

    @JavascriptInterface
    public void inactivateLayer() {
        wv.getWebView().post(new Runnable() {
            @Override
            public void run() {
                wv.setLayerType(WebView.LAYER_TYPE_NONE, null);
                CorpLog.i("LeomaLayer", "NoneType");
            }
        });
    }
}
