/*
 * Reports a single member's load: success says whether it worked, and groupMember holds the loaded
 * member.
 */
package ctrip.android.imkit.viewmodel.events;

import ctrip.android.imlib.sdk.model.IMGroupMember;

/** A group member's info was loaded. */
public class LoadMemberInfoEvent {
    public boolean success;
    public IMGroupMember groupMember;

    public LoadMemberInfoEvent(boolean success, IMGroupMember groupMember) {
        this.success = success;
        this.groupMember = groupMember;
    }
}
