/*
 * Carries a rating tap: the chat, the rated card message, the chosen score and its worksheet id,
 * all set in the constructor without checks.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMMessage;

/** A star rating tapped on a rating card. */
public class AIRateMessageClickEvent {
    public String chatID;
    public IMMessage message;
    public int score;
    public long worksheetId;

    public AIRateMessageClickEvent(String chatID, IMMessage message, int score, long worksheetId) {
        this.chatID = chatID;
        this.message = message;
        this.score = score;
        this.worksheetId = worksheetId;
    }
}
