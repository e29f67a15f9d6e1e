package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.implus.AIMsgModel;

/** A question picked from the AI suggestions; isTransAgent when it asks for an agent. */
public class AIChatQuestionEvent {
    public AIMsgModel question;
    public boolean isTransAgent;

    public AIChatQuestionEvent(AIMsgModel question) {
        this.question = question;
    }
}
