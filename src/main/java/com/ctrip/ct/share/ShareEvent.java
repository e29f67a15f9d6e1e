package com.ctrip.ct.share;

/**
 * Posted on the EventBus each time the share panel is dismissed.
 */
public class ShareEvent {
}
