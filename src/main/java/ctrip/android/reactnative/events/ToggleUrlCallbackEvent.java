package ctrip.android.reactnative.events;

/**
 * Posted on the event bus when a CRN page shows again, so a pending openURL call answers the
 * page with the data the opened page handed back.
 */
public class ToggleUrlCallbackEvent {
}
