// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the view updates a layout pass hands to the views.
package com.facebook.react.uimanager;

import java.util.ArrayList;
import java.util.List;

public class UIViewOperationQueue {
    private final List<Object[]> mExtraData = new ArrayList<>();

    public void enqueueUpdateExtraData(int reactTag, Object extraData) {
        mExtraData.add(new Object[]{reactTag, extraData});
    }

    List<Object[]> drainExtraData() {
        List<Object[]> ops = new ArrayList<>(mExtraData);
        mExtraData.clear();
        return ops;
    }
}
