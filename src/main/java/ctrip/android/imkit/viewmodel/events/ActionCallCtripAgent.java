package ctrip.android.imkit.viewmodel.events;

/** Asks to transfer the chat to an agent. */
public class ActionCallCtripAgent {
    public String chatId;
    public String agentUid;
    public String passJson;

    public ActionCallCtripAgent(String chatId, String agentUid, String passJson) {
        this.chatId = chatId;
        this.agentUid = agentUid;
        this.passJson = passJson;
    }
}
