/*
 * Pairs a VoIPCall with a NativeCall and a flag for whether VoIP is enabled. The class is
 * Parcelable: writeToParcel writes both nested Parcelables and then the flag as a byte, and the
 * Parcel constructor reads them back in that order.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class VoIPCallObject implements Parcelable {
    private VoIPCall VoipCall;
    private NativeCall NativeCall;
    /**
     * Defaults to true, so a new object has VoIP enabled until setEnableVoIP(false) is called.
     */
    private boolean enableVoIP = true;

    public VoIPCallObject() {
    }

    protected VoIPCallObject(Parcel in) {
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        // A null written by writeParcelable comes back as null.
        VoipCall = in.readParcelable(VoIPCall.class.getClassLoader());
        NativeCall = in.readParcelable(com.ctrip.ct.model.dto.NativeCall.class.getClassLoader());
        // The boolean is stored as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        enableVoIP = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(VoipCall, flags);
        dest.writeParcelable(NativeCall, flags);
        dest.writeByte((byte) (enableVoIP ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoIPCallObject> CREATOR = new Creator<VoIPCallObject>() {
        @Override
        public VoIPCallObject createFromParcel(Parcel in) {
            return new VoIPCallObject(in);
        }

        @Override
        public VoIPCallObject[] newArray(int size) {
            return new VoIPCallObject[size];
        }
    };

    public NativeCall getNativeCall() {
        return NativeCall;
    }

    public VoIPCall getVoipCall() {
        return VoipCall;
    }

    public boolean isEnableVoIP() {
        return enableVoIP;
    }

    public void setEnableVoIP(boolean enableVoIP) {
        this.enableVoIP = enableVoIP;
    }

    public void setNativeCall(com.ctrip.ct.model.dto.NativeCall nativeCall) {
        NativeCall = nativeCall;

    }

    public void setVoipCall(VoIPCall voipCall) {
        VoipCall = voipCall;

    }
}
