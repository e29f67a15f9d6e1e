package ctrip.android.imkit.widget.emoji;

/** A classic emoji by its Unicode code point; code -1 is the delete key of the panel. */
public class ClassicEmojiItemInfo {
    private final int code;

    public ClassicEmojiItemInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The emoji as text ("" for the delete key). */
    public String getValue() {
        return code == -1 ? "" : new String(Character.toChars(code));
    }
}
