package ctrip.android.imkit.viewmodel.events;

/** A chat was pinned to the top or unpinned. */
public class TopConversationEvent {
    public String chatId;
    public boolean isTop;

    public TopConversationEvent(String chatId, boolean isTop) {
        this.chatId = chatId;
        this.isTop = isTop;
    }
}
