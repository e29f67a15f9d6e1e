/*
 * Describes one call (state, call id, calling and called numbers, uui and display name) and can be
 * passed through an Android Parcel. writeToParcel and the Parcel constructor handle the same six
 * values in the same order: the state first as an int, then five strings. Changing one without the
 * other would shift every later field. CREATOR is the hook Android uses to rebuild instances from
 * a Parcel.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;

public class PhoneCallInfo implements Parcelable {
    public static final Creator<PhoneCallInfo> CREATOR = new Creator<PhoneCallInfo>() {
        @Override
        public PhoneCallInfo createFromParcel(Parcel in) {
            return new PhoneCallInfo(in);
        }

        @Override
        public PhoneCallInfo[] newArray(int size) {
            return new PhoneCallInfo[size];
        }
    };

    /**
     * Held as an enum but sent through the Parcel as its int value.
     */
    private ClientCallState callState;
    private String callId;
    private String callingNumber;
    private String calledNumber;
    private String uui;
    private String displayName;

    /**
     * Empty constructor for building an instance field by field with the setters.
     */
    public PhoneCallInfo() {
    }

    public PhoneCallInfo(Parcel in) {
        // The read order must match writeToParcel exactly, since a Parcel carries values by
        // position, not by name.
        callState = ClientCallState.fromValue(in.readInt());
        callId = in.readString();
        callingNumber = in.readString();
        calledNumber = in.readString();
        uui = in.readString();
        displayName = in.readString();
    }

    /**
     * 0 means the parcelled data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallId() {
        return callId;
    }

    public ClientCallState getCallState() {
        return callState;
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    public String getCallingNumber() {
        return callingNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUui() {
        return uui;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallState(ClientCallState callState) {
        this.callState = callState;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public void setCallingNumber(String callingNumber) {
        this.callingNumber = callingNumber;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUui(String uui) {
        this.uui = uui;
    }

    @Override
    public String toString() {
        return "PhoneCallInfo{" +
                "callState=" + callState +
                ", callId='" + callId + '\'' +
                ", callingNumber='" + callingNumber + '\'' +
                ", calledNumber='" + calledNumber + '\'' +
                ", uui='" + uui + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null state is written as 0 and read back through ClientCallState.fromValue(0), so it
        // need not come back as null.
        dest.writeInt(callState == null ? 0 : callState.getValue());
        dest.writeString(callId);
        dest.writeString(callingNumber);
        dest.writeString(calledNumber);
        dest.writeString(uui);
        dest.writeString(displayName);
    }
}
