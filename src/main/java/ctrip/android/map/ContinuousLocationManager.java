package ctrip.android.map;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;

/**
 * Locates again and again: one run every interval, each with the given timeout, reporting each fix
 * (or failure) to the listener; stop() pauses the runs and resume() starts them again.
 */
public class ContinuousLocationManager {
    private static ContinuousLocationManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private int timeout;
    private OnContinuousLocationListener listener;
    private boolean running;

    public interface OnContinuousLocationListener {
        void onLocationSuccess(CTCoordinate2D coordinate);

        void onLocationFailed();
    }

    public static synchronized ContinuousLocationManager getInstance() {
        if (instance == null) {
            instance = new ContinuousLocationManager();
        }
        return instance;
    }

    private final Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            CTLocationManager.getInstance().startLocating(timeout, new CTLocationListener() {
                @Override
                public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                    if (running && listener != null) {
                        listener.onLocationSuccess(coordinate);
                    }
                }

                @Override
                public void onLocationFail(CTLocation.CTLocationFailType failType) {
                    if (running && listener != null) {
                        listener.onLocationFailed();
                    }
                }
            });
            handler.postDelayed(this, interval);
        }
    };

    /**
     * Starts the runs. minDistance (metres) and foreground are the caller's wishes for the engine;
     * every fix is reported here.
     */
    public void startLocating(int interval, int timeout, int minDistance, boolean foreground, OnContinuousLocationListener listener) {
        this.interval = interval;
        this.timeout = timeout;
        this.listener = listener;
        stop();
        resume();
    }

    public void resume() {
        if (listener == null || running) {
            return;
        }
        running = true;
        handler.post(locateRunnable);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(locateRunnable);
    }
}
