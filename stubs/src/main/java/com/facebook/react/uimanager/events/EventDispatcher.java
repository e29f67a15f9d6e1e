// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): sends view events to JS.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
    private final ReactContext mReactContext;

    public EventDispatcher(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        if (mReactContext.hasActiveCatalystInstance()) {
            event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
        }
    }
}
