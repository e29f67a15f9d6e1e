package ctrip.android.common.hybrid.plugin;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5Fragment;

/**
 * The page's way to the modules' business jobs: doBusinessJob takes {"businessType": the module's
 * Bus host, "businessCode": the job, ...the job's params}, gets the module's H5BusinessJob through
 * "&lt;businessType&gt;/hybridBusinessJob" and answers the page with the job's result under the
 * call's callback tag.
 */
public class H5BusinessPlugin extends H5Plugin {

    public static final String TAG = "Business_a";

    public H5BusinessPlugin(H5Fragment fragment) {
        super(fragment);
    }

    @JavascriptInterface
    public void doBusinessJob(String commandString) {
        writeLog(commandString);
        final H5URLCommand command = new H5URLCommand(commandString);
        final JSONObject params = command.getArgumentsDict();
        final String businessType = params.optString("businessType");
        final String businessCode = params.optString("businessCode");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object job = businessType.isEmpty() ? null : Bus.callData(activity, businessType + "/hybridBusinessJob");
                if (!(job instanceof H5BusinessJob)) {
                    callBackToH5(command.getCallbackTagName(), null);
                    return;
                }
                ((H5BusinessJob) job).doJob(fragment, businessCode, params, new H5BusinessJob.BusinessResultListener() {
                    @Override
                    public void asyncExcuteJobResult(JSONObject result) {
                        callBackToH5(command.getCallbackTagName(), result);
                    }
                });
            }
        });
    }
}
