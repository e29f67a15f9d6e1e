/*
 * An ImageView subclass whose executeTask ignores its Runnable, and whose Task field is never
 * assigned.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.widget.ImageView;

class TaskImageView extends ImageView {

    private Runnable Task;

    public TaskImageView(final Context context) {
        super(context);
    }

    public void executeTask(final Runnable runnable) {
    }
}
