package ctrip.android.imlib.sdk.constant;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IMGlobalDefs {
    /** Sync state: 0 idle, 1 syncing, 2 done. */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMSyncStatus {
    }

    /** Input state sent as "status" of an input_state message: 0 stopped, 1 typing. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CTChatInputStatus {
    }

    @StringDef({"chat", "groupchat"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CTChatConversationtype {
    }
}
