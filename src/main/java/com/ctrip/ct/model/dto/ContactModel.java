/*
 * Holds a name and a value and makes the pair Parcelable: writeToParcel writes the two strings and
 * CREATOR rebuilds an instance through the Parcel constructor. Each accessor and Parcelable method
 * first runs an ASMUtils replacement if one is registered; the Parcel constructor has no such
 * check.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.hotfix.patchdispatcher.ASMUtils;

public class ContactModel implements Parcelable {
    private String name;
    private String val;

    public void setName(String name) {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 1) != null) {
            ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 1).accessFunc(1, new Object[]{name}, this);
            return;
        }
        this.name = name;
    }

    public void setVal(String val) {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 2) != null) {
            ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 2).accessFunc(2, new Object[]{val}, this);
            return;
        }
        this.val = val;
    }

    public String getName() {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 3) != null) {
            return (String) ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 3).accessFunc(3, new Object[0], this);
        }

        return name;
    }

    public String getVal() {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 4) != null) {
            return (String) ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 4).accessFunc(4, new Object[0], this);
        }

        return val;
    }

    @Override
    public int describeContents() {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 5) != null) {
            return (Integer) ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 5).accessFunc(5, new Object[0], this);
        }

        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 6) != null) {
            ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 6).accessFunc(6, new Object[]{dest, flags}, this);
            return;
        }

        // The order name then val must match the Parcel constructor, which reads them back in the
        // same order; changing one side alone swaps the two fields.
        dest.writeString(this.name);
        dest.writeString(this.val);
    }

    public ContactModel() {
    }

    /**
     * Called by CREATOR; reads the fields in the order writeToParcel wrote them.
     */
    protected ContactModel(Parcel in) {
        this.name = in.readString();
        this.val = in.readString();
    }

    /**
     * Android finds this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel source) {
            if (ASMUtils.getInterface("52ffd65997672a6de0ff92649dc3bf6e", 1) != null) {
                return (ContactModel) ASMUtils.getInterface("52ffd65997672a6de0ff92649dc3bf6e", 1).accessFunc(1, new Object[]{source}, this);
            }
            return new ContactModel(source);
        }

        @Override
        public ContactModel[] newArray(int size) {
            if (ASMUtils.getInterface("52ffd65997672a6de0ff92649dc3bf6e", 2) != null) {
                return (ContactModel[]) ASMUtils.getInterface("52ffd65997672a6de0ff92649dc3bf6e", 2).accessFunc(2, new Object[]{new Integer(size)}, this);
            }
            // An array of nulls of the requested length, for the framework to fill.
            return new ContactModel[size];
        }
    };

    @Override
    public String toString() {
        if (ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 7) != null) {
            return (String) ASMUtils.getInterface("01b95ea85c753b295f762c5cd91f0193", 7).accessFunc(7, new Object[0], this);
        }

        // For name "home" and val "123" this gives ContactModel{name='home', val='123'}; null
        // fields print as null.
        return "ContactModel{" + "name='" + name + '\'' + ", val='" + val + '\'' + '}';
    }

}
