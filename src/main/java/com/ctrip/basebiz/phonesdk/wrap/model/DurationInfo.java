/*
 * Pairs a call id with a duration and defines equality by call id alone, ignoring case and
 * duration. Hashed collections therefore keep one entry per call, whatever its duration.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

public class DurationInfo {
    private String callId;
    private long duration;

    /**
     * For another DurationInfo, compares ids with equalsIgnoreCase. Anything else, including null,
     * falls back to identity and is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof DurationInfo){
            DurationInfo durationInfo = (DurationInfo)o;
            return getCallId().equalsIgnoreCase(durationInfo.getCallId());
        }
        return super.equals(o);
    }

    /**
     * Folds each char to upper and then lower case, as equalsIgnoreCase does, so "AbC" and "abc"
     * produce the same hash and stay consistent with equals. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        if (callId == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < callId.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(callId.charAt(i)));
        }
        return h;
    }

    public String getCallId() {
        return callId;
    }

    public long getDuration() {
        return duration;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
