package ctrip.android.imkit.extend;

import android.view.View;

/**
 * An extra button of the chat's input bar ("+" panel): told when it is tapped.
 */
public interface ChatExtendViewListener {
    void onClick(View v);
}
