package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.viewmodel.IMLocationParams;

/** A location to send in the open chat. */
public class SendLocationParamsEvent {
    public IMLocationParams params;
}
