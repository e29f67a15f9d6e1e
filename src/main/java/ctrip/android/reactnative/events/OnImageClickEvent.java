/*
 * Carries a tapped image's URL to the page script as the event "onImgClick" of the view whose tag
 * was given. dispatch wraps the URL in a new map with the single key "url" and sends it through
 * the RCTEventEmitter.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Tells the page that an image of an HTML text was tapped.
 */
public class OnImageClickEvent extends Event<OnImageClickEvent> {
    public static final String EVENT_NAME = "onImgClick";

    private final String url;


    /**
     * viewId is the React tag of the view the event belongs to, and getViewTag() returns it at
     * dispatch.
     */
    public OnImageClickEvent(int viewId, String url) {
        super(viewId);
        this.url = url;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("url", url);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
