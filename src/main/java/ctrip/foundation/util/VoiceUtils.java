/*
 * Turns the speakerphone off through the system AudioManager, using the foundation holder's
 * context; without a context it does nothing.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.media.AudioManager;

import ctrip.foundation.FoundationContextHolder;

public class VoiceUtils {
    /** Routes audio back to the earpiece. */
    public static void closeSpeaker() {
        Context c = FoundationContextHolder.getContext();
        if (c == null) return;
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // Switches only when speakerphone is on, so nothing changes otherwise.
        if (am != null && am.isSpeakerphoneOn()) am.setSpeakerphoneOn(false);
    }
}
