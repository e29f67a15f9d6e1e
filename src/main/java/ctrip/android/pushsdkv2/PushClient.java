// The client of the phone makers' push channels: a maker's channel is a device service that this
// host does not have, so no token is ever handed to the listener.
package ctrip.android.pushsdkv2;

import android.content.Context;

public class PushClient {

    public static final PushClient Instance = new PushClient();

    private Context context;
    private PushListener listener;

    private PushClient() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setPushListener(PushListener listener) {
        this.listener = listener;
    }

    public interface PushListener {
        void onToken(String token);
    }
}
