/*
 * Holds one favorited agent's profile and moves it through Android Parcels.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.os.Parcel;
import android.os.Parcelable;

public class Favorite implements Parcelable {
    public String agentUid;
    public String empCode;
    public String avator;
    public String nickName;
    public String agentStatus;
    public double positiveRate;

    /**
     * Reads the fields in the exact order writeToParcel writes them: five strings, then the
     * double. Changing either order without the other shifts every value.
     */
    public Favorite(Parcel in) {
        this.agentUid = in.readString();
        this.empCode = in.readString();
        this.avator = in.readString();
        this.nickName = in.readString();
        this.agentStatus = in.readString();
        this.positiveRate = in.readDouble();
    }

    public Favorite() {

    }

    /**
     * Parcel uses this to rebuild Favorite objects and arrays; the slots from newArray all start
     * as null.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(agentUid);
        parcel.writeString(empCode);
        parcel.writeString(avator);
        parcel.writeString(nickName);
        parcel.writeString(agentStatus);
        parcel.writeDouble(positiveRate);
    }
}
