/*
 * Reports a swipe row's open state to the page script as "onOpenStatusChange". It sends the tag
 * given at construction and a map with one boolean, "open", which is true when the row opened and
 * false when it closed.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Tells the page that a swipe row opened or closed.
 */
public class OnOpenStatusChangeEvent extends Event<OnOpenStatusChangeEvent> {
    public static final String EVENT_NAME = "onOpenStatusChange";

    /**
     * The state is fixed at construction, so each change of state needs a new event object.
     */
    private final boolean open;


    public OnOpenStatusChangeEvent(int viewId, boolean open) {
        super(viewId);
        this.open = open;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putBoolean("open", open);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
