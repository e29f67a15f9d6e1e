/*
 * Helpers for the phone client: hex and UUI string encoding and decoding, scanning a
 * PhoneCallInfoVector for a call in a given CallState, and counting RTP timeouts. encodeUUI builds
 * a fixed four-character header, a two-digit hex byte count and the hex payload. decodeUUI reads
 * the count and payload back out of that layout, and both go through the hex helpers below. Each
 * call-state check walks the vector from index 0 and stops at the first match. getRtpTimeoutTimes
 * keeps its counter in two static fields shared by every caller and compares it with
 * CommonUtils.getAudioStreamTimeout().
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.text.TextUtils;

import com.ctrip.basebiz.phoneclient.CallState;
import com.ctrip.basebiz.phoneclient.PhoneCallInfo;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;

public class CallInfoUtils {

    /**
     * Packet size seen on the previous getRtpTimeoutTimes call; it starts at 0, so a first call
     * with size 0 counts as unchanged.
     */
    private static int lastPktSize = 0;
    /**
     * Calls in a row with an unchanged packet size since the last size change or the last timeout
     * reset.
     */
    private static int rtpTimeOutTimes = 0;


    /**
     * Reads the string in groups of four characters, parses each group as a hex number and appends
     * it as one char, so "00410042" gives "AB". A trailing group shorter than four characters is
     * dropped, and input shorter than four characters returns null rather than "".
     */
    private static String deUnicode(String str) {
        String cStr = null;
        String eStr = null;
        int i = 0;
        while (i < str.length()) {
            if (cStr == null) {
                cStr = String.valueOf(str.charAt(i));
            } else {
                cStr = cStr + str.charAt(i);
            }
            if (i % 4 == 3) {

                if (cStr != null) {
                    if (eStr == null) {
                        eStr = String.valueOf((char) (Integer.valueOf(cStr, 16)).intValue());
                    } else {
                        eStr = eStr + String.valueOf((char) (Integer.valueOf(cStr, 16)).intValue());
                    }
                }
                cStr = null;
            }
            i = i + 1;
        }
        return eStr;
    }

    /**
     * Returns "" for null, empty or odd-length input, since the char[] overload returns null for
     * odd length; otherwise the bytes become a String in the platform default charset.
     */
    private static String decodeHex(String data) {
        if (!TextUtils.isEmpty(data)) {
            byte[] hexByte = decodeHex(data.toCharArray());
            if (hexByte != null) {
                return new String(hexByte);
            } else {
                return "";
            }
        } else {
            return "";
        }

    }

    /**
     * Turns each pair of hex digits into one byte, high digit first: "4a" gives (4 << 4) | 10 =
     * 74. Returns null for odd length, as the last digit would have no partner; empty input gives
     * an empty array.
     */
    public static byte[] decodeHex(char[] data) {

        int len = data.length;

        if ((len & 0x01) != 0) {
            return null;
        }

        byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }

    /**
     * Example: "0000" + "03" + "616263" gives lenInt 3, needs a length of at least 6 + 6 = 12, and
     * decodes "616263" to "abc". Text after the payload, such as ";encoding=hex" from encodeUUI,
     * is ignored. A payload shorter than the count returns "".
     */
    public static String decodeUUI(String uui) {

        // layout: 4-char header, 2 hex digits giving the payload byte count, then the hex payload

        if (TextUtils.isEmpty(uui) || uui.length() < 6)
            return "";

        String len = uui.substring(4, 6);
        if (TextUtils.isEmpty(len))
            return "";
        // Integer.valueOf throws NumberFormatException when these two characters are not hex
        // digits.
        int lenInt = Integer.valueOf(len, 16).intValue();
        if (uui.length() >= 6 + lenInt * 2) {
            return decodeHex(uui.substring(6, 6 + lenInt * 2));
        } else {
            return "";
        }
    }

    /**
     * Each char becomes its UTF-16 code unit as four uppercase hex digits, so "AB" gives
     * "00410042", the form deUnicode reads back. An empty string returns null.
     */
    private static String enUnicode(String data) {
        String eStr = null;
        for (int i = 0; i < data.length(); i++) {
            if (i == 0) {
                eStr = getHexString(Integer.toHexString(data.charAt(i)).toUpperCase());
            } else {
                eStr = eStr + getHexString(Integer.toHexString(data.charAt(i)).toUpperCase());
            }
        }
        return eStr;
    }

    /**
     * Hex-encodes the string's bytes in the platform default charset with lowercase digits, two
     * per byte; null or empty input gives "".
     */
    public static String encodeHex(String data) {
        if (!TextUtils.isEmpty(data)) {

            char[] result = encodeHex(data.getBytes(), true);
            return new String(result);
        } else {
            return "";
        }

    }

    private static char[] encodeHex(byte[] data, boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * The 0xF0 mask and unsigned shift keep each index in 0..15 even for negative bytes: byte -1
     * (0xFF) selects toDigits[15] twice, which is "ff" with the lowercase table.
     */
    private static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;

        char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }

        return out;
    }

    /**
     * Example: "abc" gives hex "616263", a byte count of 3, and "3" padded to "03", so the result
     * is "00C803616263;encoding=hex". The count is of encoded bytes, not characters, so multi-byte
     * characters raise it.
     */
    public static String encodeUUI(String uui) {

        // layout: "00C8", 2 hex digits giving the payload byte count, the hex payload, then ";encoding=hex"

        if (TextUtils.isEmpty(uui))
            return "";
        StringBuffer uuiHex = new StringBuffer();
        uuiHex.append("00C8");
        String hex = encodeHex(uui);
        // Counts below 16 yield one hex digit and are padded below to keep the field two
        // characters wide.
        String len = Integer.toHexString(hex.length() / 2);
        if (len.length() == 1) {
            uuiHex.append("0").append(len);
        } else {
            uuiHex.append(len);
        }
        uuiHex.append(hex).append(";encoding=hex");
        return uuiHex.toString();
    }

    /**
     * Returns the first CONFIRMED call scanning from index 0, or null when the vector is null,
     * empty or has none.
     */
    public static PhoneCallInfo getConnecttedCall(PhoneCallInfoVector calls) {
        if (calls != null) {
            for (int i = 0; i < calls.size(); i++) {
                PhoneCallInfo obj = calls.get(i);
                if (obj.getCallState() == CallState.CONFIRMED) {
                    return obj;
                }
            }
        }

        return null;
    }

    /**
     * Left-pads with zeros to four characters, so "61" becomes "0061". Input of four or more
     * characters comes back unchanged, because loopzero is then zero or negative.
     */
    private static String getHexString(String data) {
        String zeros = "";
        int len = data.length();
        int loopzero = 4 - len;
        for (int i = 0; i < loopzero; i++) {
            if (i == 0) {
                zeros = "0";
            } else {
                zeros = zeros + "0";
            }
        }
        return zeros + data;
    }

    /**
     * Counts calls in a row that report the same packet size, resetting to 0 when the size
     * changes. With the default timeout of 60 and a steady size, the count climbs 1, 2, ... 60.
     * The call that reaches 60 returns 60 and resets the counter, so the next call returns 1. A
     * return equal to getAudioStreamTimeout() therefore marks the timeout.
     */
    public static int getRtpTimeoutTimes(int PktSize) {
        if (CallInfoUtils.lastPktSize != PktSize) {
            CallInfoUtils.rtpTimeOutTimes = 0;
        } else {
            CallInfoUtils.rtpTimeOutTimes++;
        }
        CallInfoUtils.lastPktSize = PktSize;
        if (CommonUtils.getAudioStreamTimeout() == CallInfoUtils.rtpTimeOutTimes) {
            int tmp = CallInfoUtils.rtpTimeOutTimes;
            CallInfoUtils.rtpTimeOutTimes = 0;
            return tmp;
        } else {
            return CallInfoUtils.rtpTimeOutTimes;
        }
    }

    /**
     * True when any call is CONFIRMED, the same test hasConnecttedCall makes; a null or empty
     * vector gives false.
     */
    public static boolean hasActiveCall(PhoneCallInfoVector calls) {
        boolean result = false;
        if (calls != null) {
            for (int i = 0; i < calls.size(); i++) {
                PhoneCallInfo obj = calls.get(i);
                if (obj.getCallState() == CallState.CONFIRMED) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True when any call is in EARLY or CONNECTING state; a null or empty vector gives false.
     */
    public static boolean hasAlertCall(PhoneCallInfoVector calls) {
        boolean result = false;
        if (calls != null) {
            for (int i = 0; i < calls.size(); i++) {
                PhoneCallInfo obj = calls.get(i);
                if (obj.getCallState() == CallState.EARLY || obj.getCallState() == CallState.CONNECTING) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    public static boolean hasConnecttedCall(PhoneCallInfoVector calls) {
        boolean result = false;
        if (calls != null) {
            for (int i = 0; i < calls.size(); i++) {
                PhoneCallInfo obj = calls.get(i);
                if (obj.getCallState() == CallState.CONFIRMED) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True when any call is HELD; a null or empty vector gives false.
     */
    public static boolean hasHoldCall(PhoneCallInfoVector calls) {
        boolean result = false;
        if (calls != null) {
            for (int i = 0; i < calls.size(); i++) {
                PhoneCallInfo obj = calls.get(i);
                if (obj.getCallState() == CallState.HELD) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Lowercase digit table, chosen when encodeHex is asked for lowercase, as encodeHex(String)
     * always does.
     */
    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};
    /**
     * Used to build output as Hex
     */
    private static final char[] DIGITS_UPPER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                    'C', 'D', 'E', 'F'};

    /**
     * The index argument is not used; Character.digit in radix 16 maps '0'-'9' to 0-9 and both 'a'
     * and 'A' to 10.
     */
    protected static int toDigit(char ch, int index) {
        return Character.digit(ch, 16);
    }

}
