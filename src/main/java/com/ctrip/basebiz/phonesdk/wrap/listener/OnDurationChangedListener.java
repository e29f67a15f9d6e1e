package com.ctrip.basebiz.phonesdk.wrap.listener;

/**
 * Called by the call timer with the seconds elapsed since the call was answered.
 */
public interface OnDurationChangedListener {

    void onChanged(long elapsed);
}
