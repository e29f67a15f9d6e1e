/*
 * Android Service that keeps the XMPP manager singleton running: each bind and each start command
 * starts it with the application context, destroy resets it, and removing the app's task stops the
 * service. Bound clients get this service instance through the binder.
 */
package ctrip.android.imlib.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;

import org.greenrobot.eventbus.EventBus;

public class IMService extends Service {
    private IMLogger logger = IMLogger.getLogger(IMService.class);

    private IMServiceBinder binder = new IMServiceBinder();

    private IMXMPPManager imxmppManager = IMXMPPManager.instance();

    public IMXMPPManager getImxmppManager() {
        return imxmppManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.i("IMService onBind");
        Context context = getApplicationContext();
        // Runs on every bind, just as on every start command, so the manager's start methods may
        // be called several times.
        imxmppManager.onStartIMManager(context);
        imxmppManager.doOnStart();
        return binder;
    }

    @Override
    public void onCreate() {
        logger.i("IMService onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        logger.i("IMService onDestroy");
        // Unregisters this service from the default EventBus before the manager is reset.
        EventBus.getDefault().unregister(this);
        imxmppManager.reset();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.i("IMService onStartCommand");
        Context context = getApplicationContext();
        imxmppManager.onStartIMManager(context);
        imxmppManager.doOnStart();

        // START_STICKY asks the system to recreate the service after it is killed; the restart may
        // deliver a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.d("imservice#onTaskRemoved");
        // Stops the service when the user removes the app's task.
        stopSelf();
    }

    /**
     * Returns the outer service object directly, which works only for clients in the same process.
     */
    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }
}
