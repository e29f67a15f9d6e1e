// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk): the share channel hands its message to
// the WeChat app by an Intent and reads the answer WeChat sends back to the entry activity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(Keys.TYPE, getType());
        bundle.putString(Keys.TRANSACTION, transaction);
    }
}
