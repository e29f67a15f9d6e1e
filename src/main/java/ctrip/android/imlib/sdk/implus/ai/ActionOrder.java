/*
 * Groups the Action entry type, one action item holding its action, title and args strings.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class ActionOrder {

    public static class Action {

        public String action;

        public String title;

        public String args;
    }
}
