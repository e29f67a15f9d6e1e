/*
 * Reports a video player's playback position to React Native JavaScript as an
 * onPlayProgressClickCallback event aimed at the given view tag. dispatch sends the emitter the
 * tag, the name from getEventName and a two-entry map holding currentTime and totalTime. Each of
 * the three methods first asks ASMUtils for an object under this class's key and the method's own
 * index. When that object is non-null, the method returns its accessFunc result and its own code
 * does not run.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.hotfix.patchdispatcher.ASMUtils;

public class OnVideoPlayerProgressEvent extends Event<OnVideoPlayerProgressEvent> {
    public static final String EVENT_NAME = "onPlayProgressClickCallback";
    private double currentTime;
    private double totalTime;
    /**
     * Both times are stored exactly as passed, with no check that currentTime lies between zero
     * and totalTime, so 12.5 against 10.0 is sent unchanged.
     */
    public OnVideoPlayerProgressEvent(int viewId, double currentTime, double totalTime) {
        super(viewId);
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }
    @Override
    public String getEventName() {
        if (ASMUtils.getInterface("3d970144aae1f054548a8829a5d81adc", 1) != null) {
            return (String) ASMUtils.getInterface("3d970144aae1f054548a8829a5d81adc", 1).accessFunc(1, new Object[0], this);
        }
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        if (ASMUtils.getInterface("3d970144aae1f054548a8829a5d81adc", 2) != null) {
            ASMUtils.getInterface("3d970144aae1f054548a8829a5d81adc", 2).accessFunc(2, new Object[]{rctEventEmitter}, this);
            return;
        }
        // Going through getEventName means a name supplied through index 1 is the one JavaScript
        // receives.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }
    private WritableMap serializeEventData() {
        if (ASMUtils.getInterface("3d970144aae1f054548a8829a5d81adc", 3) != null) {
            return (WritableMap) ASMUtils.getInterface("3d970144aae1f054548a8829a5d81adc", 3).accessFunc(3, new Object[0], this);
        }

        WritableMap eventData = Arguments.createMap();
        // The values go out as doubles, so a position such as 12.5 of 60.0 reaches JavaScript
        // without rounding.
        eventData.putDouble("currentTime", currentTime);
        eventData.putDouble("totalTime", totalTime);

        return eventData;
    }
}
