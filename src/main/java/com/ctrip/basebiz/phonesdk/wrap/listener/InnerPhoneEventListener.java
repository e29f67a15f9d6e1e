package com.ctrip.basebiz.phonesdk.wrap.listener;

import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;

/**
 * PhoneClient's current call state listens through this to the converted SDK events.
 */
public interface InnerPhoneEventListener {

    void handleEvent(IPhoneEvent event);
}
