package ctrip.android.imkit.widget.chat;

import android.text.method.LinkMovementMethod;

/** The movement method that makes the clickable spans of a chat text respond to taps. */
public class LinkTextViewMovementMethod extends LinkMovementMethod {
    private static LinkTextViewMovementMethod instance;

    public static LinkTextViewMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTextViewMovementMethod();
        }
        return instance;
    }
}
