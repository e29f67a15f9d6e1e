/*
 * Sends a play/pause flag from a native view to React Native JavaScript as an
 * onPlayOrPauseClickCallback event aimed at the view tag given to the constructor. dispatch passes
 * the emitter that tag, the name from getEventName and a one-entry map built by
 * serializeEventData. Each of the three methods first asks ASMUtils for an object under this
 * class's key and the method's own index, 1 to 3. When that object is non-null, the method returns
 * its accessFunc result and skips its own body.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.hotfix.patchdispatcher.ASMUtils;

public class OnVideoPlayerPlayOrPauseEvent extends Event<OnVideoPlayerPlayOrPauseEvent> {
    public static final String EVENT_NAME = "onPlayOrPauseClickCallback";
    private boolean isPlay;
    public OnVideoPlayerPlayOrPauseEvent(int viewId, boolean isPlay) {
        super(viewId);
        this.isPlay = isPlay;
    }
    @Override
    public String getEventName() {
        if (ASMUtils.getInterface("20bef329f86d9c33d568a1e4c61251b7", 1) != null) {
            return (String) ASMUtils.getInterface("20bef329f86d9c33d568a1e4c61251b7", 1).accessFunc(1, new Object[0], this);
        }
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (ASMUtils.getInterface("20bef329f86d9c33d568a1e4c61251b7", 2) != null) {
            ASMUtils.getInterface("20bef329f86d9c33d568a1e4c61251b7", 2).accessFunc(2, new Object[]{rctEventEmitter}, this);
            return;
        }
        // Calls getEventName rather than reading EVENT_NAME, so a name supplied through index 1
        // also reaches the emitter.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }
    private WritableMap serializeEventData() {
        if (ASMUtils.getInterface("20bef329f86d9c33d568a1e4c61251b7", 3) != null) {
            return (WritableMap) ASMUtils.getInterface("20bef329f86d9c33d568a1e4c61251b7", 3).accessFunc(3, new Object[0], this);
        }

        WritableMap eventData = Arguments.createMap();
        // The flag is stored under the key isPlay, the only entry in the map.
        eventData.putBoolean("isPlay", isPlay);

        return eventData;
    }
}
