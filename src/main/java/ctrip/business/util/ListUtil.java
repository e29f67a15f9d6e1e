package ctrip.business.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte-array and list helpers of the comm layer.
 */
public class ListUtil {

    public static byte[] combineByteArr(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** length bytes from start, or fewer when the array ends first. */
    public static byte[] subByteArr(byte[] src, int start, int length) {
        if (src == null || start >= src.length || length <= 0) return new byte[0];
        int n = Math.min(length, src.length - start);
        byte[] out = new byte[n];
        System.arraycopy(src, start, out, 0, n);
        return out;
    }

    /** Everything from start on. */
    public static byte[] subByteArr(byte[] src, int start) {
        return subByteArr(src, start, src == null ? 0 : src.length - start);
    }

    /** A new list holding the same elements; null stays null. */
    public static <T> ArrayList<T> cloneList(List<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }
}
