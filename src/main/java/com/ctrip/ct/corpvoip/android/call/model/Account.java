/*
 * A Parcelable bean for a VoIP account's five string fields. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, since Parcel values are read back by
 * position, not by name.
 */
package com.ctrip.ct.corpvoip.android.call.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The VoIP account a call is made with: SIP user, password, domain, proxy (empty to look the
 * servers up) and the page's extra data. Handed between screens as a Parcelable extra.
 */
public class Account implements Parcelable {

    private String account;
    private String password;
    private String domain;
    private String proxy;
    private String description;

    public Account() {
    }

    /**
     * Reads in the exact order writeToParcel writes; a new field has to go in the same place in
     * both.
     */
    protected Account(Parcel in) {
        account = in.readString();
        password = in.readString();
        domain = in.readString();
        proxy = in.readString();
        description = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild an Account from a Parcel, e.g. when
     * it arrives as an Intent extra.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null and read back as null by readString.
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(domain);
        dest.writeString(proxy);
        dest.writeString(description);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
