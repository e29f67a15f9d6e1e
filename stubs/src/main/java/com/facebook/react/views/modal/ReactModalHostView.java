// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the view of a modal; its children are shown over the page.
package com.facebook.react.views.modal;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactModalHostView extends FrameLayout {
    public ReactModalHostView(Context context) {
        super(context);
    }
}
