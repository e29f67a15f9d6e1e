package com.ctrip.ibu.localization.l10n.datetime;

import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * 时间格式化；包含缩写，常用格式组装等；
 * <pre>
 * 格式字母不区分大小写：出现两个 m 时同时表示月和分钟；
 * 只有一个 m 时，若紧跟在 h 后或紧跟 s 前则表示分钟，否则表示月；
 * 除 Y，M，D，E，H，m，s 字母外，不支持其它字母的缩写；
 * 支持时间格式化
 * </pre>
 */
public class L10nDateTime {
    /**
     * 格式
     */
    public String pattern;
    /**
     * 指定语言
     */
    public Locale locale;
    /**
     * 指定时间戳
     */
    public long timeStamp;
    /**
     * 时区
     */
    public int timeZoneForSecondsFromUTC = (int) TimeUnit.SECONDS.convert(8, TimeUnit.HOURS);
    /**
     * 月份、星期的文字使用全称或者缩写；
     */
    public boolean isShort = false;

    /**
     * 获取自定义的DateTime字符串；
     * <pre>
     * 注：可通过 DateTimeKeyModel 下的各项 FLAG 静态变量实现自定义字符串；
     * 不大于 0 的值会被忽略
     * </pre>
     *
     * @param timeStamp  时间戳
     * @param locale     指定语言
     * @param stringTags DateTimeKeyModel 中的 FLAG 值
     * @return 组装得到字符串
     */
    public static String customString(long timeStamp, Locale locale, final int... stringTags) {
        // Each tag is passed to append as given, so a combined mask such as FLAG_YEAR | FLAG_MONTH
        // (3) arrives as one value. An empty tag list still builds and formats. Unlike format(),
        // no time-zone offset is set here.
        DateTimeFormatter.Builder builder = new DateTimeFormatter.Builder(timeStamp);
        for (int i = 0; i < stringTags.length; i++) {
            // Zero and negative tags are dropped, so callers can pass 0 for a field they want left
            // out.
            if (stringTags[i] > 0) {
                builder.append(stringTags[i]);
            }
        }
        // A null locale leaves the builder's default in place rather than failing.
        if (locale != null) {
            builder.withLocale(locale);
        }
        return builder.build().format();
    }

    /**
     * 获取自定义的DateTime字符串；
     * <pre>
     * 参数、使用方式同:  {@link #customString(long, Locale, int...)}
     * </pre>
     *
     * @param timeStamp  时间戳
     * @param locale     指定语言
     * @param stringTags DateTimeKeyModel 中的 FLAG 值
     * @return 组装得到字符串
     */
    public static String customString(DateTime timeStamp, Locale locale, final int... stringTags) {
        // Same steps as the long overload; only the value handed to the builder differs.
        DateTimeFormatter.Builder builder = new DateTimeFormatter.Builder(timeStamp);
        for (int i = 0; i < stringTags.length; i++) {
            if (stringTags[i] > 0) {
                builder.append(stringTags[i]);
            }
        }
        if (locale != null) {
            builder.withLocale(locale);
        }
        return builder.build().format();
    }


    /**
     * 显示日
     * dd
     *
     * @param timeStamp 时间戳
     */
    public static String dFullString(long timeStamp) {
        // This and every preset below set neither locale nor time zone, so the builder's defaults
        // decide both. Each DateTime overload differs from its long twin only in the type passed
        // to the builder.
        return new DateTimeFormatter.Builder(timeStamp)
                .dayString(true)
                .build()
                .format();
    }

    /**
     * 显示日
     * dd
     *
     * @param timeStamp 时间戳
     */
    public static String dFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .dayString(true)
                .build()
                .format();
    }

    /**
     * 显示日
     * dd
     *
     * @param timeStamp 时间戳
     */
    public static String dShortString(long timeStamp) {
        // false selects the short form; the Full variant passes true.
        return new DateTimeFormatter.Builder(timeStamp)
                .dayString(false)
                .build()
                .format();
    }

    /**
     * 显示日
     * dd
     *
     * @param timeStamp 时间戳
     */
    public static String dShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .dayString(false)
                .build()
                .format();
    }

    /**
     * 显示星期
     * 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String eFullString(long timeStamp) {
        // true asks for the full weekday name, as in 星期三.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekString(true)
                .build()
                .format();
    }

    /**
     * 显示星期
     * 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String eFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekString(true)
                .build()
                .format();
    }

    /**
     * 显示星期
     * 周三
     *
     * @param timeStamp 时间戳
     */
    public static String eShortString(long timeStamp) {
        // false asks for the abbreviated weekday, as in 周三.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekString(false)
                .build()
                .format();
    }

    /**
     * 显示星期
     * 周三
     *
     * @param timeStamp 时间戳
     */
    public static String eShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekString(false)
                .build()
                .format();
    }

    /**
     * 显示日，星期
     * dd 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String edFullString(long timeStamp) {
        // Day and weekday come from one builder call; the single flag sets the weekday form.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekDayString(true)
                .build()
                .format();
    }

    /**
     * 显示日，星期
     * dd 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String edFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekDayString(true)
                .build()
                .format();
    }

    /**
     * 显示日，星期
     * dd 周三
     *
     * @param timeStamp 时间戳
     */
    public static String edShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekDayString(false)
                .build()
                .format();
    }

    /**
     * 显示日，星期
     * dd 周三
     *
     * @param timeStamp 时间戳
     */
    public static String edShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekDayString(false)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmFullString(long timeStamp) {
        // ehmFullString and hmeFullString make the same builder call, so they return identical
        // strings. The same holds for the ehms/hmse, mdehm/mdhme, ymdehm/ymdhme and
        // ymdehms/ymdhmse pairs.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(true)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(true)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(false)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(false)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmsFullString(long timeStamp) {
        // Same output as hmseFullString.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(true)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmsFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(true)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmsShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(false)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ehmsShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(false)
                .build()
                .format();
    }

    /**
     * 显示时分
     * 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String hmString(long timeStamp) {
        // No full or short variant exists, because hourMinuteString takes no flag.
        return new DateTimeFormatter.Builder(timeStamp)
                .hourMinuteString()
                .build()
                .format();
    }

    /**
     * 显示时分
     * 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String hmString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .hourMinuteString()
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String hmeFullString(long timeStamp) {
        // Identical to ehmFullString.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(true)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String hmeFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(true)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String hmeShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(false)
                .build()
                .format();
    }

    /**
     * 显示时分，星期
     * 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String hmeShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteString(false)
                .build()
                .format();
    }

    /**
     * 显示时分秒
     * 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String hmsString(long timeStamp) {
        // Takes no flag, like hourMinuteString.
        return new DateTimeFormatter.Builder(timeStamp)
                .hourMinuteSecondString()
                .build()
                .format();
    }

    /**
     * 显示时分秒
     * 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String hmsString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .hourMinuteSecondString()
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String hmseFullString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(true)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String hmseFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(true)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String hmseShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(false)
                .build()
                .format();
    }

    /**
     * 显示时分秒，星期
     * 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String hmseShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekHourMinuteSecondString(false)
                .build()
                .format();
    }

    /**
     * 显示月
     * MM月
     *
     * @param timeStamp 时间戳
     */
    public static String mFullString(long timeStamp) {
        // The flag picks the full or abbreviated month text; the field itself stays the same.
        return new DateTimeFormatter.Builder(timeStamp)
                .monthString(true)
                .build()
                .format();
    }

    /**
     * 显示月
     * MM月
     *
     * @param timeStamp 时间戳
     */
    public static String mFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthString(true)
                .build()
                .format();
    }

    /**
     * 显示月
     * MM月
     *
     * @param timeStamp 时间戳
     */
    public static String mShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthString(false)
                .build()
                .format();
    }

    /**
     * 显示月
     * MM月
     *
     * @param timeStamp 时间戳
     */
    public static String mShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthString(false)
                .build()
                .format();
    }

    /**
     * 显示月日
     * MM/dd
     *
     * @param timeStamp 时间戳
     */
    public static String mdFullString(long timeStamp) {
        // The single flag controls the month form only; the day has no full or short choice here.
        return new DateTimeFormatter.Builder(timeStamp).monthDayString(true).build().format();
    }

    /**
     * 显示月日
     * MM/dd
     *
     * @param timeStamp 时间戳
     */
    public static String mdFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayString(true).build().format();
    }

    /**
     * 显示月日
     * MM/dd
     *
     * @param timeStamp 时间戳
     */
    public static String mdShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayString(false).build().format();
    }

    /**
     * 显示月日
     * MM/dd
     *
     * @param timeStamp 时间戳
     */
    public static String mdShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayString(false).build().format();
    }

    /**
     * 显示月日，星期
     * MM/dd 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String mdeFullString(long timeStamp) {
        // Both flags of weekMonthDayString are set together: true, true for Full and false, false
        // for Short. No preset in this class mixes them.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayString(true, true).build().format();
    }

    /**
     * 显示月日，星期
     * MM/dd 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String mdeFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayString(true, true).build().format();
    }

    /**
     * 显示月日，星期
     * MM/dd 周三
     *
     * @param timeStamp 时间戳
     */
    public static String mdeShortString(long timeStamp) {
        // Short passes false for both the week and the month form.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayString(false, false).build().format();
    }

    /**
     * 显示月日，星期
     * MM/dd 周三
     *
     * @param timeStamp 时间戳
     */
    public static String mdeShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayString(false, false).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String mdehmFullString(long timeStamp) {
        // mdhmeFullString produces the same result through the same call.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(true, true).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String mdehmFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(true, true).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String mdehmShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(false, false).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String mdehmShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(false, false).build().format();
    }

    /**
     * 显示月日，时分
     * MM/dd 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmFullString(long timeStamp) {
        // One flag only: this call takes no weekday, so there is no second argument.
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteString(true).build().format();
    }

    /**
     * 显示月日，时分
     * MM/dd 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteString(true).build().format();
    }

    /**
     * 显示月日，时分
     * MM/dd 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteString(false).build().format();
    }

    /**
     * 显示月日，时分
     * MM/dd 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteString(false).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmeFullString(long timeStamp) {
        // Same builder call as mdehmFullString.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(true, true).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmeFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(true, true).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmeShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(false, false).build().format();
    }

    /**
     * 显示月日，时间，星期
     * MM/dd 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmeShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayHourMinuteString(false, false).build().format();
    }

    /**
     * 显示月日，时分秒
     * MM/dd 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmsFullString(long timeStamp) {
        // The flag affects the month text; hours, minutes and seconds are formatted the same in
        // both variants.
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteSecondString(true).build().format();
    }

    /**
     * 显示月日，时分秒
     * MM/dd 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmsFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteSecondString(true).build().format();
    }

    /**
     * 显示月日，时分秒
     * MM/dd 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmsShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteSecondString(false).build().format();
    }

    /**
     * 显示月日，时分秒
     * MM/dd 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String mdhmsShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayHourMinuteSecondString(false).build().format();
    }

    /**
     * 显示年
     * 2017
     *
     * @param timeStamp 时间戳
     */
    public static String yString(long timeStamp) {
        // No flag, since yearString has no full or short form.
        return new DateTimeFormatter.Builder(timeStamp)
                .yearString()
                .build()
                .format();
    }

    /**
     * 显示年
     * 2017
     *
     * @param timeStamp 时间戳
     */
    public static String yString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .yearString()
                .build()
                .format();
    }

    /**
     * 显示年月
     * MM/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymFullString(long timeStamp) {
        // The name lists the fields, not their order. The builder call here is monthYearString.
        return new DateTimeFormatter.Builder(timeStamp)
                .monthYearString(true)
                .build()
                .format();
    }

    /**
     * 显示年月
     * MM/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthYearString(true)
                .build()
                .format();
    }

    /**
     * 显示年月
     * MM/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthYearString(false)
                .build()
                .format();
    }

    /**
     * 显示年月
     * MM/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthYearString(false)
                .build()
                .format();
    }

    /**
     * 显示月日年
     * MM/dd/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymdFullString(long timeStamp) {
        // Same rule: the name gives the fields, and the layout comes from monthDayYearString.
        return new DateTimeFormatter.Builder(timeStamp)
                .monthDayYearString(true)
                .build()
                .format();
    }

    /**
     * 显示月日年
     * MM/dd/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymdFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthDayYearString(true)
                .build()
                .format();
    }

    /**
     * 显示月日年
     * MM/dd/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymdShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthDayYearString(false)
                .build()
                .format();
    }

    /**
     * 显示月日年
     * MM/dd/YYYY
     *
     * @param timeStamp 时间戳
     */
    public static String ymdShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .monthDayYearString(false)
                .build()
                .format();
    }

    /**
     * 显示月日年，星期
     * MM/dd/YYYY 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdeFullString(long timeStamp) {
        // Both the week and month forms follow the single Full/Short choice of the name.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearString(true, true)
                .build()
                .format();
    }

    /**
     * 显示月日年，星期
     * MM/dd/YYYY 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdeFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearString(true, true)
                .build()
                .format();
    }

    /**
     * 显示月日年，星期
     * MM/dd/YYYY 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdeShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearString(false, false)
                .build()
                .format();
    }

    /**
     * 显示月日年，星期
     * MM/dd/YYYY 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdeShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearString(false, false)
                .build()
                .format();
    }

    /**
     * 显示月日年，时间，星期
     * MM/dd/YYYY 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmFullString(long timeStamp) {
        // Same call as ymdhmeFullString.
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearHourMinuteString(true, true)
                .build()
                .format();
    }

    /**
     * 显示月日年，时间，星期
     * MM/dd/YYYY 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearHourMinuteString(true, true)
                .build()
                .format();
    }

    /**
     * 显示月日年，时间，星期
     * MM/dd/YYYY 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearHourMinuteString(false, false)
                .build()
                .format();
    }

    /**
     * 显示月日年，时间，星期
     * MM/dd/YYYY 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp)
                .weekMonthDayYearHourMinuteString(false, false)
                .build()
                .format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmsFullString(long timeStamp) {
        // Same call as ymdhmseFullString.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(true, true).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmsFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(true, true).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmsShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(false, false).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdehmsShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(false, false).build().format();
    }

    /**
     * 显示月日年，时分
     * MM/dd/YYYY 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmFullString(long timeStamp) {
        // One flag only, because no weekday is shown.
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteString(true).build().format();
    }

    /**
     * 显示月日年，时分
     * MM/dd/YYYY 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteString(true).build().format();
    }

    /**
     * 显示月日年，时分
     * MM/dd/YYYY 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteString(false).build().format();
    }

    /**
     * 显示月日年，时分
     * MM/dd/YYYY 14:55
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteString(false).build().format();
    }

    /**
     * 显示月日年，时分，星期
     * MM/dd/YYYY 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmeFullString(long timeStamp) {
        // Identical to ymdehmFullString.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteString(true, true).build().format();
    }

    /**
     * 显示月日年，时分，星期
     * MM/dd/YYYY 14:55 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmeFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteString(true, true).build().format();
    }

    /**
     * 显示月日年，时分，星期
     * MM/dd/YYYY 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmeShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteString(false, false).build().format();
    }

    /**
     * 显示月日年，时分，星期
     * MM/dd/YYYY 14:55 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmeShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteString(false, false).build().format();
    }

    /**
     * 显示月日年，时分秒
     * MM/dd/YYYY 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmsFullString(long timeStamp) {
        // The flag changes only the month text; the time part is fixed.
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteSecondString(true).build().format();
    }

    /**
     * 显示月日年，时分秒
     * MM/dd/YYYY 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmsFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteSecondString(true).build().format();
    }

    /**
     * 显示月日年，时分秒
     * MM/dd/YYYY 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmsShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteSecondString(false).build().format();
    }

    /**
     * 显示月日年，时分秒
     * MM/dd/YYYY 14:55:19
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmsShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).monthDayYearHourMinuteSecondString(false).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmseFullString(long timeStamp) {
        // Identical to ymdehmsFullString.
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(true, true).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 星期三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmseFullString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(true, true).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmseShortString(long timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(false, false).build().format();
    }

    /**
     * 显示月日年，时分秒，星期
     * MM/dd/YYYY 14:55:19 周三
     *
     * @param timeStamp 时间戳
     */
    public static String ymdhmseShortString(DateTime timeStamp) {
        return new DateTimeFormatter.Builder(timeStamp).weekMonthDayYearHourMinuteSecondString(false, false).build().format();
    }

    /**
     * Builds a string from the instance fields. Only which letters occur in pattern matters, not
     * their order, repeats or separators. For example, "yyyy-dd" and "d y" select the same flags.
     */
    public String format() {
        // Stays null, and is returned as null, when pattern is null or empty or timeStamp is zero
        // or negative.
        String formattedTime = null;

        if (!TextUtils.isEmpty(pattern) && timeStamp > 0) {
            DateTimeFormatter.Builder builder = new DateTimeFormatter.Builder(timeStamp);
            // Lowercasing makes the letters case-insensitive, so "Y" and "y" both add the year.
            if (pattern.toLowerCase().contains("y")) {
                builder.append(DateTimeKeyModel.FLAG_YEAR);
            }

            if (pattern.toLowerCase().contains("m")) {
                // Two or more m's anywhere add both minute and month, and that includes "MM" on
                // its own. For example, "yyyy-MM-dd HH:mm" and "MM/dd" both get FLAG_MINUTE and
                // FLAG_MONTH.
                if (pattern.toLowerCase().lastIndexOf("m") != pattern.toLowerCase().indexOf("m")) {
                    builder.append(DateTimeKeyModel.FLAG_MINUTE);
                    builder.append(DateTimeKeyModel.FLAG_MONTH);
                    if (!isShort) {
                        // Adds the full month name unless isShort is set. The weekday is handled
                        // the same way further down.
                        builder.append(DateTimeKeyModel.FLAG_FULL_MONTH);
                    }
                } else if(!pattern.toLowerCase().contains("hm")&&!pattern.toLowerCase().contains("ms")){
                    // A single m means month unless it directly follows h or directly precedes s.
                    // The letters must touch, so "h:m" and "m:s" are read as month, while "hm" and
                    // "ms" are read as minute.
                    builder.append(DateTimeKeyModel.FLAG_MONTH);
                    if (!isShort) {
                        builder.append(DateTimeKeyModel.FLAG_FULL_MONTH);
                    }
                }else{
                    // A single m touching h or s adds the minute only, with no month flags.
                    builder.append(DateTimeKeyModel.FLAG_MINUTE);
                }

            }

            // A plain contains test, so any d adds the day, even one inside literal text. The same
            // holds for h, s and e below.
            if (pattern.toLowerCase().contains("d")) {
                builder.append(DateTimeKeyModel.FLAG_DAY);
            }

            if (pattern.toLowerCase().contains("h")) {
                builder.append(DateTimeKeyModel.FLAG_HOUR);
            }

            if (pattern.toLowerCase().contains("s")) {
                // The "ms" that selected minute above also matches here, so "hms" adds minute and
                // second.
                builder.append(DateTimeKeyModel.FLAG_SECOND);
            }

            if (pattern.toLowerCase().contains("e")) {
                builder.append(DateTimeKeyModel.FLAG_WEEK);
                // Without FLAG_FULL_WEEK the builder gets only FLAG_WEEK, which is the short
                // weekday form.
                if (!isShort) {
                    builder.append(DateTimeKeyModel.FLAG_FULL_WEEK);
                }
            }

            // When locale is null, the builder keeps its own default locale.
            if (locale != null) {
                builder.withLocale(locale);
            }

            // The offset must be under one day in seconds (86400 - 1 = 86399 either way). Outside
            // that range the call is skipped and the builder's default zone stays. The field
            // starts at 8 hours = 28800 seconds, and only this method applies it.
            if (timeZoneForSecondsFromUTC >= -86399 && timeZoneForSecondsFromUTC <= 86399) {
                builder.timeZoneForSecondsFromUTC(timeZoneForSecondsFromUTC);
            }

            // Flags go to the builder in a fixed order: year, minute/month, day, hour, second,
            // week.
            formattedTime = builder.build().format();
        }

        return formattedTime;
    }

}
