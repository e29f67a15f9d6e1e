/*
 * Carries the new do-not-disturb state, the chat's id and whether that id names a group chat.
 */
package ctrip.android.imkit.viewmodel.events;

/** Do-not-disturb was switched for a chat. */
public class DisturbSettingEvent {
    public boolean isBlock;
    public String chatId;
    public boolean isGroupChat;

    public DisturbSettingEvent(boolean isBlock, String chatId, boolean isGroupChat) {
        this.isBlock = isBlock;
        this.chatId = chatId;
        this.isGroupChat = isGroupChat;
    }
}
