package com.ctrip.ct.model.event.debug;

/**
 * Closes the debug menu (CorpDebugActivity) once a debug tool has done its work.
 */
public class FinishDebugActivityEvent {
}
