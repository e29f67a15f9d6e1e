/*
 * Writes values to a Parcel and reads them back. A String or Parcelable is preceded by an int
 * flag, while an int or long is written raw. A Parcel is read by position, so the reads must
 * mirror the writes in order and kind: reading a flagged String with readIntFromParcel would
 * return its flag and shift every later read.
 */
package ctrip.android.imlib.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Null-safe Parcel helpers: each value is written after a presence flag (1 present, 0 null),
 * and read back in the same order.
 */
public class ParcelUtil {

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, long value) {
        out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) {
            out.writeParcelable(value, 0);
        }
    }

    public static String readFromParcel(Parcel in) {
        // Any flag other than 1 is taken as null, and then no string is read.
        return in.readInt() == 1 ? in.readString() : null;
    }

    /**
     * With a null cls, the Parcelable is loaded with ParcelUtil's own class loader.
     */
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != 1) {
            return null;
        }
        return in.readParcelable(cls == null ? ParcelUtil.class.getClassLoader() : cls.getClassLoader());
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readLong();
    }
}
