package com.ctrip.ct.model.event;

/**
 * EventBus event without data.
 */
public class StartHideTabAnimateEvent {
}
