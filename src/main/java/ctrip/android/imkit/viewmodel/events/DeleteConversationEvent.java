/*
 * Carries only the partner id of the deleted conversation.
 */
package ctrip.android.imkit.viewmodel.events;

/** A conversation was deleted. */
public class DeleteConversationEvent {
    public String mPartnerID;

    public DeleteConversationEvent(String mPartnerID) {
        this.mPartnerID = mPartnerID;
    }
}
