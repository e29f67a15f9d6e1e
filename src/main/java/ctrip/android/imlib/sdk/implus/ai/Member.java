/*
 * Holds one chat member and compares members field by field.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Member implements Serializable {
    public String uid;

    public String nick;

    public String avatar; //头像

    public List<Integer> roles; //角色

    public int status;
    
    /**
     * Counts roles as the same only when both lists are non-null and have exactly three entries
     * that match by position. Two equal lists of two roles, or two null lists, compare unequal.
     */
    private boolean sameRole(List<Integer> roles1, List<Integer> roles2) {
        if (roles1 != null && roles2 != null
                && roles1.size() == 3 && roles2.size() == 3) {
            for (int i = 0; i < 3; i++) {
                if (!Objects.equals(roles1.get(i), roles2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Null and non-Member arguments go to Object's identity check, which returns false for them.
     * Otherwise uid, nick, avatar, status and roles must all match, and two null strings count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Member)) {
            return super.equals(o);
        }
        Member member = (Member) o;
        return TextUtils.equals(uid, member.uid)
                && TextUtils.equals(nick, member.nick)
                && TextUtils.equals(avatar, member.avatar)
                && status == member.status
                && sameRole(roles, member.roles);
    }
}
