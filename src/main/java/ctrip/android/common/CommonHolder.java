package ctrip.android.common;

/**
 * Values shared across modules for the running session: the signed-in user's id (empty when no
 * member is signed in).
 */
public class CommonHolder {
    public static String USER_ID = "";
}
