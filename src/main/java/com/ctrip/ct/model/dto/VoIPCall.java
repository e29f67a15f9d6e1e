/*
 * Holds the settings for one VoIP call: number, user name, password, domain, proxy and extra data,
 * all as Strings. The class implements Parcelable, so a call can be passed between Android
 * components. writeToParcel writes the six strings and the Parcel constructor reads them back. The
 * getters and setters only read and write the fields and do no checks.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class VoIPCall implements Parcelable {
    private String VoipNumber;
    private String VoipUserName;
    private String VoipPassword;
    private String VoipDomain;
    private String VoipProxy;
    private String VoipExtraData;

    /**
     * Leaves all six fields null, for filling in with setters or a JSON mapper.
     */
    public VoIPCall() {
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them. Because all six are
     * Strings, a mismatch in order would not fail. It would silently swap values, for example
     * domain and proxy.
     */
    protected VoIPCall(Parcel in) {
        VoipNumber = in.readString();
        VoipUserName = in.readString();
        VoipPassword = in.readString();
        VoipDomain = in.readString();
        VoipProxy = in.readString();
        VoipExtraData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(VoipNumber);
        dest.writeString(VoipUserName);
        dest.writeString(VoipPassword);
        dest.writeString(VoipDomain);
        dest.writeString(VoipProxy);
        dest.writeString(VoipExtraData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild calls, or to make arrays of them, from a Parcel.
     */
    public static final Creator<VoIPCall> CREATOR = new Creator<VoIPCall>() {
        @Override
        public VoIPCall createFromParcel(Parcel in) {
            return new VoIPCall(in);
        }

        @Override
        public VoIPCall[] newArray(int size) {
            return new VoIPCall[size];
        }
    };

    public String getVoipDomain() {
        return VoipDomain;
    }

    public String getVoipExtraData() {
        return VoipExtraData;
    }

    public String getVoipNumber() {
        return VoipNumber;
    }

    public String getVoipPassword() {
        return VoipPassword;
    }

    public String getVoipProxy() {
        return VoipProxy;
    }

    public String getVoipUserName() {
        return VoipUserName;
    }

    public void setVoipDomain(String voipDomain) {
        VoipDomain = voipDomain;
    }

    public void setVoipExtraData(String voipExtraData) {
        VoipExtraData = voipExtraData;
    }

    public void setVoipNumber(String voipNumber) {
        VoipNumber = voipNumber;
    }

    public void setVoipPassword(String voipPassword) {
        VoipPassword = voipPassword;
    }

    public void setVoipProxy(String voipProxy) {
        VoipProxy = voipProxy;
    }

    public void setVoipUserName(String voipUserName) {
        VoipUserName = voipUserName;
    }


}
