/*
 * Pulls call statistics out of a free-text dump string. Each public getter finds one labelled
 * fragment with the regex helper interceptString, sometimes splits it into space-separated tokens
 * via handleSpace, and parses a number or word from it. Missing text, a wrong token count or a
 * parse error ends in a skipped branch or a swallowed exception, so each getter returns 0 (or an
 * empty string) rather than throwing. The Tx getters cut the dump at its first "TX" and reuse the
 * Rx getters. Since the Rx getters take the first match in the whole dump, the Tx getters read the
 * first match at or after "TX".
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dump信息处理辅助类
 */

public class DumpInfoUtils {

    /**
     * 失败时返回0
     */
    public static long getCallDurationFromDump(String dumpInfo) {
        // result is set only after all three parts parse; a missing h, m or s part makes
        // parseLong("") throw, and the catch leaves 0.
        long result = 0;
        if (!TextUtils.isEmpty(dumpInfo)) {
            try {
                // The match cannot span lines because "." in interceptString's pattern stops at
                // line breaks, so the duration must be followed by a comma on the same line.
                String durationString = interceptString("Call time: ", ",", dumpInfo);
                if (!TextUtils.isEmpty(durationString)) {
                    // 1h:50m:50s.531ms
                    String hours = interceptString("", "h:", durationString);
                    String minutes = interceptString("h:", "m:", durationString);
                    String seconds = interceptString("m:", "s", durationString);
                    // Example: "1h:50m:50s.531ms" gives hours 1, minutes 50 and seconds 50, so
                    // 3600 + 3000 + 50 = 6650; the millisecond part after "s" is dropped.
                    long duration = Long.parseLong(hours) * 60 * 60 + Long.parseLong(minutes) * 60 + Long.parseLong(seconds);
                    result = duration;
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 失败时返回空字符串
     */
    public static String getCodeFromDump(String dumpInfo) {
        String result = "";
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }

        try {
            // Takes the text from the first "#" up to the next comma, e.g. "#a b c d," yields "a b
            // c d".
            String codeNames = interceptString("#", ",", dumpInfo);
            if (!TextUtils.isEmpty(codeNames) && codeNames.contains(" ")) {
                String[] items = codeNames.split(" ");
                // Exactly four space-separated tokens are required and the third is returned, so
                // "a b c d" gives "c"; any other count returns "".
                if (items != null && items.length == 4) {
                    String codeName = items[2];
                    result = codeName;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 从编码信息中解析采样率（kHz），失败时返回0
     */
    public static int getSamplingRateFromDump(String dumpInfo) {
        int result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            String codeNames = interceptString("#", ",", dumpInfo);
            if (!TextUtils.isEmpty(codeNames) && codeNames.contains(" ")) {
                String[] items = codeNames.split(" ");
                // Same four-token check as getCodeFromDump before the rate is read.
                if (items != null && items.length == 4) {
                    String codeName = items[3];
                    // The rate is the text between "@" and "kHz" inside the same fragment, e.g.
                    // "...@16kHz" gives 16; a decimal such as "16.5" fails Integer.parseInt and
                    // yields 0.
                    String samplingRate = interceptString("@", "kHz", codeNames);
                    if (!TextUtils.isEmpty(samplingRate)) {
                        result = Integer.parseInt(samplingRate);
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static float getRxAvgJitterFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // The label contains five spaces and the fragment must end at a newline, so a jitter
            // line that ends the dump with no trailing newline is not matched and 0 is returned.
            String jitterInfo = interceptString("jitter     :", "\n", dumpInfo);
            if (!TextUtils.isEmpty(jitterInfo)) {
                // After trimming and collapsing runs of two or three spaces the line must split
                // into exactly five tokens; e.g. "1.0   2.5  4.0 a b" becomes "1.0 2.5 4.0 a b",
                // and index 1 gives 2.5.
                String[] items = handleSpace(jitterInfo.trim()).split(" ");
                if (items != null && items.length == 5) {
                    String avg = items[1];
                    result = Float.parseFloat(avg);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static float getRxMaxJitterFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            String jitterInfo = interceptString("jitter     :", "\n", dumpInfo);
            if (!TextUtils.isEmpty(jitterInfo)) {
                // Same line and five-token rule as the average getter; index 2 is read here.
                String[] items = handleSpace(jitterInfo.trim()).split(" ");
                if (items != null && items.length == 5) {
                    String max = items[2];
                    result = Float.parseFloat(max);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static float getRxMinJitterFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            String jitterInfo = interceptString("jitter     :", "\n", dumpInfo);
            if (!TextUtils.isEmpty(jitterInfo)) {
                // Same line and five-token rule; index 0 is read here.
                String[] items = handleSpace(jitterInfo.trim()).split(" ");
                if (items != null && items.length == 5) {
                    String min = items[0];
                    result = Float.parseFloat(min);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static float getRxAvgLostPeriodFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // The loss period line uses the same five-token layout as the jitter line (index 0
            // minimum, 1 average, 2 maximum) and must also end with a newline to match.
            String lossInfo = interceptString("loss period:", "\n", dumpInfo);
            if (!TextUtils.isEmpty(lossInfo)) {
                String[] items = handleSpace(lossInfo.trim()).split(" ");
                if (items != null && items.length == 5) {
                    String avg = items[1];
                    result = Float.parseFloat(avg);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static float getRxMaxLostPeriodFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            String lossInfo = interceptString("loss period:", "\n", dumpInfo);
            if (!TextUtils.isEmpty(lossInfo)) {
                // Index 2 of the five tokens; see getRxAvgLostPeriodFromDump for the layout.
                String[] items = handleSpace(lossInfo.trim()).split(" ");
                if (items != null && items.length == 5) {
                    String max = items[2];
                    result = Float.parseFloat(max);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static float getRxMinLostPeriodFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            String lossInfo = interceptString("loss period:", "\n", dumpInfo);
            if (!TextUtils.isEmpty(lossInfo)) {
                // Index 0 of the five tokens is read.
                String[] items = handleSpace(lossInfo.trim()).split(" ");
                if (items != null && items.length == 5) {
                    String min = items[0];
                    result = Float.parseFloat(min);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @pkt loss=1 (4.2%)
     */
    public static float getRxLostFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // Returns the percentage, not the count: "pkt loss=1 (4.2%)," yields "1 (4.2%)", and
            // the text inside the parentheses gives 4.2.
            String lossInfo = interceptString("pkt loss=", ",", dumpInfo);
            if (!TextUtils.isEmpty(lossInfo)) {
                // begin and end are regex fragments, so the parentheses are escaped.
                String percent = interceptString("\\(", "%\\)", lossInfo);
                if (!TextUtils.isEmpty(percent)) {
                    result = Float.parseFloat(percent);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @pkt loss=1 (4.2%)
     */
    public static long getRxMissedFromDump(String dumpInfo) {
        long result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // The count ends at the first space after "pkt loss=", so "pkt loss=1 (4.2%)" gives 1;
            // a non-integer token makes parseLong throw, and 0 is returned.
            String lossInfo = interceptString("pkt loss=", " ", dumpInfo);
            if (!TextUtils.isEmpty(lossInfo)) {
                result = Long.parseLong(lossInfo);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @ total 1197.7Kpkt (14.23MB) @avg=41 bytes / 20ms #samples=335
     */
    public static long getRxPackagesFromDump(String dumpInfo) {
        long result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // Text from the first "total " to the end of that line, e.g. "1197.7Kpkt (14.23MB)
            // @avg=...".
            String infos = interceptString("total ", "\n", dumpInfo);
            if (!TextUtils.isEmpty(infos)) {
                // Mpkt and Kpkt are tested before the bare pkt case because both also contain
                // "pkt"; e.g. "1197.7Kpkt" gives 1197.7 * 1000 = 1197700 after the cast to long.
                if (infos.contains("Mpkt")) {
                    String packagesText = interceptString("", "Mpkt", infos);
                    if (!TextUtils.isEmpty(packagesText)) {
                        result = (long)(Double.parseDouble(packagesText) * 1000 * 1000);
                    }
                } else if (infos.contains("Kpkt")) {
                    String packagesText = interceptString("", "Kpkt", infos);
                    if (!TextUtils.isEmpty(packagesText)) {
                        result = (long)(Double.parseDouble(packagesText) * 1000);
                    }
                } else {
                    // Without a prefix the count goes through Long.parseLong, so a decimal such as
                    // "12.5pkt" ends in 0.
                    String packagesText = interceptString("", "pkt", infos);
                    if (!TextUtils.isEmpty(packagesText)) {
                        result = Long.parseLong(packagesText);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @ total 1197.7Kpkt (14.23MB) @avg=41 bytes / 20ms #samples=335
     */
    public static float getRxBytesFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // The result is in kilobytes: MB is multiplied by 1000, KB is kept and B is divided by
            // 1000, so "(14.23MB)" gives 14230.
            String infos = interceptString("total ", "\n", dumpInfo);
            if (!TextUtils.isEmpty(infos)) {
                // MB and KB must be tested before the plain B case because both contain "B"; if no
                // "B" appears at all, the result stays 0.
                if (infos.contains("MB")) {
                    String packagesText = interceptString("\\(", "MB", infos);
                    if (!TextUtils.isEmpty(packagesText)) {
                        result = Float.parseFloat(packagesText) * 1000;
                    }
                } else if (infos.contains("KB")) {
                    String packagesText = interceptString("\\(", "KB", infos);
                    if (!TextUtils.isEmpty(packagesText)) {
                        result = Float.parseFloat(packagesText);
                    }
                } else if (infos.contains("B")) {
                    String packagesText = interceptString("\\(", "B", infos);
                    if (!TextUtils.isEmpty(packagesText)) {
                        result = Float.parseFloat(packagesText) / 1000;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @ total 1197.7Kpkt (14.23MB) @avg=41 kbps / 20ms #samples=335
     */
    public static float getRxSpeedFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // Text after the first "@avg=" to the end of that line; the number is read between the
            // first "/" and the last unit name, so the unit must come after the slash, or
            // substring throws and 0 is returned.
            String infos = interceptString("@avg=", "\n", dumpInfo);
            if (!TextUtils.isEmpty(infos) && infos.contains("/")) {
                // The result is in kilobits per second: "x / 1.5Mbps" gives " 1.5", which
                // parseFloat accepts despite the leading space, times 1000 = 1500. Kbps is kept as
                // is and bps is divided by 1000; Mbps and Kbps are checked first because both
                // contain "bps".
                if (infos.contains("Mbps")) {
                    String bytesText = infos.substring(infos.indexOf("/") + 1,
                            infos.lastIndexOf("Mbps"));
                    if (!TextUtils.isEmpty(bytesText)) {
                        result = Float.parseFloat(bytesText) * 1000;
                    }
                } else if (infos.contains("Kbps")) {
                    String bytesText = infos.substring(infos.indexOf("/") + 1,
                            infos.lastIndexOf("Kbps"));
                    if (!TextUtils.isEmpty(bytesText)) {
                        result = Float.parseFloat(bytesText);
                    }
                } else if (infos.contains("bps")) {
                    String bytesText = infos.substring(infos.indexOf("/") + 1,
                            infos.lastIndexOf("bps"));
                    if (!TextUtils.isEmpty(bytesText)) {
                        result = Float.parseFloat(bytesText) / 1000;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @pkt loss=1 (4.2%)
     */
    public static float getTxLostFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            // Cuts the dump at its first "TX" so the Rx parser, which takes the first match, reads
            // the figures that follow; without "TX" the result is 0.
            if (dumpInfo.contains("TX")) {
                String usefulInfo = dumpInfo.substring(dumpInfo.indexOf("TX"));
                if (!TextUtils.isEmpty(usefulInfo)) {
                    result = getRxLostFromDump(usefulInfo);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @pkt loss=1 (4.2%)
     */
    public static long getTxMissedFromDump(String dumpInfo) {
        long result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            if (dumpInfo.contains("TX")) {
                // Same cut at the first "TX", then the count rule of getRxMissedFromDump.
                String usefulInfo = dumpInfo.substring(dumpInfo.indexOf("TX"));
                if (!TextUtils.isEmpty(usefulInfo)) {
                    result = getRxMissedFromDump(usefulInfo);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @ total 1197.7Kpkt (14.23MB) @avg=41 bytes / 20ms #samples=335
     */
    public static long getTxPackagesFromDump(String dumpInfo) {
        long result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            if (dumpInfo.contains("TX")) {
                // Same cut at "TX"; the packet scaling rules of getRxPackagesFromDump apply.
                String usefulInfo = dumpInfo.substring(dumpInfo.indexOf("TX"));
                if (!TextUtils.isEmpty(usefulInfo)) {
                    result = getRxPackagesFromDump(usefulInfo);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @ total 1197.7Kpkt (14.23MB) @avg=41 bytes / 20ms #samples=335
     */
    public static float getTxBytesFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            if (dumpInfo.contains("TX")) {
                // Same cut at "TX"; the result is in kilobytes as in getRxBytesFromDump.
                String usefulInfo = dumpInfo.substring(dumpInfo.indexOf("TX"));
                if (!TextUtils.isEmpty(usefulInfo)) {
                    result = getRxBytesFromDump(usefulInfo);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 返回值 @ total 1197.7Kpkt (14.23MB) @avg=41 kbps / 20ms #samples=335
     */
    public static float getTxSpeedFromDump(String dumpInfo) {
        float result = 0;
        if (TextUtils.isEmpty(dumpInfo)) {
            return result;
        }
        try {
            if (dumpInfo.contains("TX")) {
                // Same cut at "TX"; the result is in kilobits per second as in getRxSpeedFromDump.
                String usefulInfo = dumpInfo.substring(dumpInfo.indexOf("TX"));
                if (!TextUtils.isEmpty(usefulInfo)) {
                    result = getRxSpeedFromDump(usefulInfo);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 处理多个空格
     */
    private static String handleSpace(String contect) {
        String result = "";
        if (!TextUtils.isEmpty(contect)) {
            result = contect;
        } else {
            return result;
        }
        // Three-space runs are replaced before two-space runs, each in one non-overlapping pass,
        // so "a   b  c" becomes "a b c".
        if (result.contains("   ")) {
            result = result.replace("   ", " ");
        }
        if (result.contains("  ")) {
            result = result.replace("  ", " ");
        }
        return result;
    }

    /**
     * 截取begin与end之间的第一段内容，找不到时返回空字符串
     */
    private static String interceptString(String begin, String end, String oldString) {
        // null or empty text returns "" without compiling a pattern.
        if (TextUtils.isEmpty(oldString)) {
            return "";
        }
        try {
            // begin and end are inserted as regex rather than literal text, so callers escape
            // metacharacters such as "(". The lazy group stops at the first end, and "." does not
            // cross line breaks. With an empty begin on a one-line input the group starts at the
            // beginning, so "1h:50m:..." with end "h:" gives "1".
            Pattern p = Pattern.compile(begin + "(.*?)" + end);
            Matcher m = p.matcher(oldString);
            // Only the first match is used because the loop returns on its first pass; no match or
            // a bad pattern gives "".
            while (m.find()) {
                return m.group(1);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
