/*
 * Pairs an Event value with a list of ContactInfo in an object whose two fields are final and set
 * only by the constructor.
 */
package ctrip.android.imlib.sdk.event;

import java.util.List;

import ctrip.android.imlib.sdk.db.entity.ContactInfo;

/** Contacts whose info changed, posted on the default EventBus. */
public class IMContactInfoEvent {
    public enum Event {
        CONTACT_INFO_UPDATE
    }

    private final Event event;
    private final List<ContactInfo> contactInfoList;

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getContactInfoList.
     */
    public IMContactInfoEvent(Event event, List<ContactInfo> contactInfoList) {
        this.event = event;
        this.contactInfoList = contactInfoList;
    }

    public Event getEvent() {
        return event;
    }

    public List<ContactInfo> getContactInfoList() {
        return contactInfoList;
    }
}
