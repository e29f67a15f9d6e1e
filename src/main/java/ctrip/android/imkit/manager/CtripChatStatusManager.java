/*
 * Declares login type and status enums, and asks the Bus whether a peer-to-peer call is active.
 */
package ctrip.android.imkit.manager;

import android.content.Context;

import ctrip.android.bus.Bus;

public class CtripChatStatusManager {

    public enum UserLoginType {
        none, loginin, loginout ;
    }

    public enum UserLoginStatus {
        none, logining, loginsuccess ,loginfail;
    }

    public static boolean isP2PCalling(Context ctx) {
        boolean isCalling = false;
        try {
            // Any exception, such as a null result or a non-Boolean value, leaves the answer
            // false.
            isCalling = (Boolean) Bus.callData(ctx, "call/isCalling");
        } catch (Exception e) {
        }
        return isCalling;
    }

}
