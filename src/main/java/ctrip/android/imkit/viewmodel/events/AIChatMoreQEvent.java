package ctrip.android.imkit.viewmodel.events;

/** Asks for more suggested questions in a chat. */
public class AIChatMoreQEvent {
    public String chatId;

    public AIChatMoreQEvent(String chatId) {
        this.chatId = chatId;
    }
}
