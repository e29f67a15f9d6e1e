/*
 * Carries a tapped link's URL to the page script as the event "onUrlClick" of the view whose tag
 * was given. dispatch puts the URL under the single key "url" in a new map and sends it through
 * the RCTEventEmitter.
 */
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Tells the page that a link of an HTML text was tapped.
 */
public class OnUrlClickEvent extends Event<OnUrlClickEvent> {
    public static final String EVENT_NAME = "onUrlClick";

    private final String url;


    /**
     * viewId is the React tag of the view the event belongs to.
     */
    public OnUrlClickEvent(int viewId, String url) {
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
