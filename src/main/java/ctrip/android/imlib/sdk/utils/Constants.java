package ctrip.android.imlib.sdk.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Constants {
    /**
     * Message types that are kept in the store but never shown or counted: group config and
     * dismiss notices, and read marks and receipts.
     */
    public static final List<String> unReadMsgType = Arrays.asList("1004", "1005", "1021", "1022", "1023");

    /** Audio url to the local file downloaded ahead of playing; set while a chat is open. */
    public static Map<String, String> preLoadAudios;
}
