/*
 * An EditText that turns paste into a hand-off of a message held by ChatMessageManager. When a
 * message is held, a paste or a click on a menu item this class listens to passes it to the
 * registered listener and consumes the action. When none is held, paste falls back to normal text
 * pasting.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.EditText;

import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imlib.sdk.model.IMMessage;

public class ChatEditText extends EditText implements MenuItem.OnMenuItemClickListener {

    private OnCTChatMessagePausedListener pausedListener;
    private boolean sOnTextContextMenuItemWorks;
    private Context mContext = null;

    public ChatEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
    }

    /**
     * Holds a single listener; calling this again replaces the previous one.
     */
    public void addOnCTChatMessagePausedListener(OnCTChatMessagePausedListener listener) {
        this.pausedListener = listener;
    }

    public OnCTChatMessagePausedListener getPausedListener() {
        return pausedListener;
    }

    /**
     * Returns true only when ChatMessageManager holds a message. The message is forwarded only if
     * a listener is set, yet the result is still true without one.
     */
    private boolean doCopyImage() {
        IMMessage copyCTChatMessage = ChatMessageManager.instance().getCTChatMessage();
        boolean isSuccess = false;
        if (copyCTChatMessage != null) {
            if (pausedListener != null) {
                pausedListener.onPause(copyCTChatMessage);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return doCopyImage();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        sOnTextContextMenuItemWorks = true;
        // Only paste is intercepted. A successful hand-off skips the normal paste, and all other
        // menu ids go to the default handling.
        if (id == android.R.id.paste) {
            boolean isSuccess = doCopyImage();
            if (isSuccess) {
                return isSuccess;
            } else {
                return super.onTextContextMenuItem(id);
            }
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    public static interface OnCTChatMessagePausedListener {
        void onPause(IMMessage imMessage);
    }
}
