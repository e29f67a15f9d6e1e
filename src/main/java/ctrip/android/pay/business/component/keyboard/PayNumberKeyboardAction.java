/*
 * Turns the keyboard's key events into edits of one EditText's text at its current selection.
 * onKey and onText both turn the selection into a forward range first, since a selection may run
 * backwards (end before start) and getSelectionStart returns -1 when the field has none. onPress
 * plays a keyboard-tap haptic on the keyboard view only after setHapticFeedback(true). The release
 * and swipe callbacks do nothing.
 */
package ctrip.android.pay.business.component.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.EditText;

/**
 * Hands the keys of pay's number keyboard to one EditText: a digit (or the X of an ID number) is
 * put in at the cursor, replacing any selection; delete removes the selection or the character
 * before the cursor.
 */
public class PayNumberKeyboardAction implements KeyboardView.OnKeyboardActionListener {

    /**
     * The field every key edits; onKey and onText read it without a null check, so it must be set.
     */
    private final EditText editText;
    /**
     * Only used to play the haptic; when it is null, onPress does nothing.
     */
    private final View keyboardView;
    /**
     * Off until setHapticFeedback(true) is called.
     */
    private boolean hapticFeedback;

    public PayNumberKeyboardAction(EditText editText, View keyboardView) {
        this.editText = editText;
        this.keyboardView = keyboardView;
    }

    public boolean getHapticFeedback() {
        return hapticFeedback;
    }

    public void setHapticFeedback(boolean hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
    }

    @Override
    public void onPress(int primaryCode) {
        if (hapticFeedback && keyboardView != null) {
            keyboardView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = editText.getText();
        // Clamp, then order: a selection dragged backwards from 5 to 2 gives from 2, to 5, and no
        // selection (-1, -1) gives 0, 0, so input goes at the start.
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(0, editText.getSelectionEnd());
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        // With a selection from 2 to 5, three characters go; with the caret at 3, only index 2
        // goes; with the caret at 0, nothing changes.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (from != to) {
                editable.delete(from, to);
            } else if (from > 0) {
                editable.delete(from - 1, from);
            }
        } else if ((primaryCode >= '0' && primaryCode <= '9') || primaryCode == 'X') {
            // Only '0' to '9' and uppercase 'X' reach here; any other key code edits nothing. When
            // from equals to, replace inserts at the caret.
            editable.replace(from, to, String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Uses the same range logic as onKey, but inserts the whole text unfiltered, so any
        // characters can get in this way.
        int from = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int to = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        editText.getText().replace(from, to, text);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
