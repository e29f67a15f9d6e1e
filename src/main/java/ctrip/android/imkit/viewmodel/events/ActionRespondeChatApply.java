package ctrip.android.imkit.viewmodel.events;

/** The answer to a chat application (accepted or not, and whether it went through). */
public class ActionRespondeChatApply {
    public String chatId;
    public boolean accepted;
    public boolean success;
    public String sessionId;

    public ActionRespondeChatApply(String chatId, boolean accepted, boolean success, String sessionId) {
        this.chatId = chatId;
        this.accepted = accepted;
        this.success = success;
        this.sessionId = sessionId;
    }
}
