/*
 * Registers three broadcast receivers on the application context: one for connectivity changes,
 * one for online messages and one for a push action. A static flag guards the work, so calls after
 * a successful first registration do nothing.
 */
package ctrip.android.imkit.manager;

import android.content.IntentFilter;

import ctrip.android.imkit.receiver.MessageReceiver;
import ctrip.android.imkit.receiver.NetworkConnectReceiver;
import ctrip.android.imkit.receiver.PushReceiver;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

public class ChatReceiverManager {
    /**
     * Set only after all three registrations; while it is false, each call registers fresh
     * receiver instances.
     */
    private static boolean receiverRegistered = false;

    public static void registerReceivers(){
        if(!receiverRegistered){
            LogUtil.d("Imkit Receivers Registered!");
            NetworkConnectReceiver networkConnectReceiver = new NetworkConnectReceiver();
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered with the application context, so the receivers are not tied to any
            // activity's lifetime.
            BaseContextUtil.getApplicationContext().registerReceiver(networkConnectReceiver, networkIntentFilter);

            MessageReceiver messageReceiver = new MessageReceiver();
            IntentFilter messageIntentFilter = new IntentFilter();
            messageIntentFilter.addAction(Constants.ACTION_ONLINE_MESSAGE);
            BaseContextUtil.getApplicationContext().registerReceiver(messageReceiver, messageIntentFilter);

            PushReceiver pushReceiver = new PushReceiver();
            IntentFilter pushIntentFilter = new IntentFilter();
            pushIntentFilter.addAction("ctrip.business.push.receiver.1.2043");
            BaseContextUtil.getApplicationContext().registerReceiver(pushReceiver, pushIntentFilter);

            receiverRegistered = true;
        }
    }
}
