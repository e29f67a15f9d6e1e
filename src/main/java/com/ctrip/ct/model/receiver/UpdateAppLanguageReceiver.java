/*
 * Keeps a screenshot observer in step with the app language and watches external images through
 * it. Each broadcast either creates a CtripScreenShotObserver on a context wrapped with
 * Config.CURRENT_LANGUAGE or hands that wrapped context to the existing observer. The first
 * broadcast then registers the observer, with descendants, on the external images URI of the
 * broadcast context's resolver, and mRegistered stops later broadcasts from registering it again.
 */
package com.ctrip.ct.model.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;

import ct.feedback.business.CtripScreenShotObserver;

public class UpdateAppLanguageReceiver extends BroadcastReceiver {

    /** Sent (to this app only) when a page comes to the front and when the app language changes. */
    public static final String ACTION_UPDATE_APP_LANGUAGE = "com.ctrip.ct.UPDATE_APP_LANGUAGE";

    private ContentObserver mObserver;
    private Context mContext;
    private boolean mRegistered;

    public UpdateAppLanguageReceiver(ContentObserver observer, Context context) {
        super();
        this.mObserver = observer;
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CorpLog.e("UpdateAppLanguageReceiver", "onReceive");

        // An observer passed to the constructor must be a CtripScreenShotObserver, because the
        // else branch casts it.
        if (mObserver == null) {
            mObserver = new CtripScreenShotObserver(MyContextWrapper.wrap(mContext, Config.CURRENT_LANGUAGE), new Handler());
        } else {
            ((CtripScreenShotObserver) mObserver).updateContext(MyContextWrapper.wrap(mContext, Config.CURRENT_LANGUAGE));
        }

        // The context refresh above runs before this check, so a language change still reaches the
        // observer after it has been registered.
        if (mRegistered) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();//获得contentResolver对象
        //监听系统的截屏事件
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, mObserver);
        mRegistered = true;
    }
}
