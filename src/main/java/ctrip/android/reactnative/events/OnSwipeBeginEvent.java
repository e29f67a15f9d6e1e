/*
 * Sends "onSwipeBegin" to the view whose tag is given, with no data. The event name alone tells
 * the script that the row started moving.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Tells the page that a swipe row started opening.
 */
public class OnSwipeBeginEvent extends Event<OnSwipeBeginEvent> {
    public static final String EVENT_NAME = "onSwipeBegin";

    public OnSwipeBeginEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload is an empty map, not null.
        WritableMap eventData = Arguments.createMap();
        
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
