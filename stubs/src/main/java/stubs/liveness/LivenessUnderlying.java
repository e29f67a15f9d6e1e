// Stand-in for the face-check bundle (Bus host "livenessUnderlying", remote package
// ctrip.android.pay.facekit) and its camera/face SDK, a device this build has not. "start" reads
// the page's check (LivenessModel JSON), gets the check's token from the pay server through the
// pay part's LivenessTokenHelper, and then answers as a phone with no face camera: the face is not
// captured (resultCode 1) and the token is handed back; a token that can't be had answers -1.
package stubs.liveness;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pay.facekit.LivenessError;
import ctrip.android.pay.facekit.LivenessModel;
import ctrip.android.pay.facekit.LivenessTokenHelper;
import ctrip.android.pay.facekit.LivenessUtilKt;

public class LivenessUnderlying extends BusObject {
    public static final int NOT_CAPTURED = 1;
    public static final int TOKEN_FAILED = -1;

    public LivenessUnderlying() {
        super("livenessUnderlying");
    }

    /** Registers the stand-in on the app's Bus. */
    public static void register() {
        Bus.register(new LivenessUnderlying());
    }

    @Override
    public Object doDataJob(Context context, String job, Object... params) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, final String job, final AsyncCallResultListener listener, Object... params) {
        if (!"livenessUnderlying/start".equals(job) || params.length == 0 || !(params[0] instanceof String)) {
            return;
        }
        LivenessModel model = LivenessUtilKt.parseLivenessJson((String) params[0]);
        new LivenessTokenHelper(new LivenessTokenHelper.LivenessTokenListener() {
            @Override
            public void getTokenSuccess(LivenessModel livenessModel) {
                answer(listener, job, NOT_CAPTURED, livenessModel.getToken());
            }

            @Override
            public void getTokenFailed(LivenessError result) {
                answer(listener, job, TOKEN_FAILED, "");
            }
        }).getToken(context instanceof FragmentActivity ? (FragmentActivity) context : null, model);
    }

    private static void answer(AsyncCallResultListener listener, String job, int code, String token) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("token", token);
        } catch (JSONException ignored) {
        }
        if (listener != null) listener.asyncCallResult(job, result.toString());
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
