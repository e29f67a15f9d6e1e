package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imkit.fragment.BaseChatFragment;

/** A chat page was opened; other open pages of the same chat close. */
public class ChatCreateEvent {
    public String partnerID;
    public BaseChatFragment currentFragment;

    public ChatCreateEvent(String partnerID, BaseChatFragment currentFragment) {
        this.partnerID = partnerID;
        this.currentFragment = currentFragment;
    }
}
