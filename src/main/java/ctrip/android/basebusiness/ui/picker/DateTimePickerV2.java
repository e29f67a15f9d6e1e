package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The wheel picker of DataTimePickerV2Dialog: a column each for year, month and day (DATE), hour
 * and minute (TIME), or month, day, hour and minute, with the year when asked (DATE_TIME). The
 * choice stays between the min and the max date, except the special max year, which stands for
 * "long term". Bounds, date and options are set first; show() builds the columns.
 */
public class DateTimePickerV2 extends LinearLayout {

    public enum Type {
        DATE, TIME, DATE_TIME
    }

    /** The year that stands for "long term" (no end date). */
    public static final int MAX_YEAR = 9999;
    private static final String MAX_YEAR_TEXT = "长期";
    private static final String TIMEZONE_CN = "Asia/Shanghai";

    private Type type = Type.DATE;
    private final Calendar current = newCalendar();
    private final Calendar min = newCalendar();
    private final Calendar max = newCalendar();
    private boolean chineseUnit;
    private boolean showYearText;
    private boolean showMaxYearText;
    private NumberPicker year, month, day, hour, minute;
    private final List<Integer> years = new ArrayList<>();

    public DateTimePickerV2(Context context) {
        this(context, null);
    }

    public DateTimePickerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private static Calendar newCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CN));
    }

    public static boolean isMaxYearCalendar(Calendar calendar) {
        return calendar != null && calendar.get(Calendar.YEAR) == MAX_YEAR;
    }

    public void setMaxDate(long millis) {
        max.setTimeInMillis(millis);
    }

    public void setMinDate(long millis) {
        min.setTimeInMillis(millis);
    }

    public void setCurrentDate(long millis) {
        current.setTimeInMillis(millis);
    }

    public void setType(Type type) {
        this.type = type;
    }

    /** Labels with 年, 月, 日, 时, 分. */
    public void setDisplayChineseUnit(boolean chineseUnit) {
        this.chineseUnit = chineseUnit;
    }

    /** DATE_TIME shows the year column too. */
    public void setData_time_showYearText(boolean showYearText) {
        this.showYearText = showYearText;
    }

    /** The year column ends with the "long term" entry (the max year). */
    public void setData_showMaxYearText(boolean showMaxYearText) {
        this.showMaxYearText = showMaxYearText;
    }

    public void show() {
        removeAllViews();
        year = month = day = hour = minute = null;
        if (type == Type.DATE || (type == Type.DATE_TIME && showYearText)) {
            year = column();
        }
        if (type != Type.TIME) {
            month = column();
            day = column();
        }
        if (type != Type.DATE) {
            hour = column();
            minute = column();
        }
        refresh();
    }

    public Calendar getSelectDateCalendar() {
        return (Calendar) current.clone();
    }

    /** The choice as text: yyyy-MM-dd, HH:mm or yyyy-MM-dd HH:mm by type; "long term" for the max year. */
    public String getSelectedData() {
        if (showMaxYearText && isMaxYearCalendar(current)) {
            return MAX_YEAR_TEXT;
        }
        String pattern = type == Type.DATE ? "yyyy-MM-dd" : type == Type.TIME ? "HH:mm" : "yyyy-MM-dd HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(current.getTimeZone());
        return format.format(current.getTime());
    }

    private NumberPicker column() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onPicked();
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void onPicked() {
        Calendar picked = (Calendar) current.clone();
        int dayOfMonth = day != null ? day.getValue() : picked.get(Calendar.DAY_OF_MONTH);
        // the day goes last, so a month or year change never rolls it over into the next month
        picked.set(Calendar.DAY_OF_MONTH, 1);
        if (year != null) {
            picked.set(Calendar.YEAR, years.get(year.getValue()));
        }
        if (month != null) {
            picked.set(Calendar.MONTH, month.getValue() - 1);
        }
        picked.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hour != null) {
            picked.set(Calendar.HOUR_OF_DAY, hour.getValue());
        }
        if (minute != null) {
            picked.set(Calendar.MINUTE, minute.getValue());
        }
        current.setTimeInMillis(picked.getTimeInMillis());
        if (!isMaxYearCalendar(current)) {
            if (current.after(max)) {
                current.setTimeInMillis(max.getTimeInMillis());
            } else if (current.before(min)) {
                current.setTimeInMillis(min.getTimeInMillis());
            }
        }
        refresh();
    }

    /** Sets every column's range and value from the current date. */
    private void refresh() {
        if (year != null) {
            years.clear();
            List<String> labels = new ArrayList<>();
            for (int y = min.get(Calendar.YEAR); y <= max.get(Calendar.YEAR) && y < MAX_YEAR; y++) {
                years.add(y);
                labels.add(chineseUnit ? y + "年" : String.valueOf(y));
            }
            if (showMaxYearText) {
                years.add(MAX_YEAR);
                labels.add(MAX_YEAR_TEXT);
            }
            int index = years.indexOf(current.get(Calendar.YEAR));
            year.setDisplayedValues(null);
            year.setMinValue(0);
            year.setMaxValue(years.size() - 1);
            year.setDisplayedValues(labels.toArray(new String[0]));
            year.setValue(index >= 0 ? index : years.size() - 1);
        }
        set(month, 1, 12, current.get(Calendar.MONTH) + 1, "月");
        set(day, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH), current.get(Calendar.DAY_OF_MONTH), "日");
        set(hour, 0, 23, current.get(Calendar.HOUR_OF_DAY), "时");
        set(minute, 0, 59, current.get(Calendar.MINUTE), "分");
    }

    private void set(NumberPicker picker, int from, int to, int value, final String unit) {
        if (picker == null) {
            return;
        }
        picker.setMinValue(from);
        picker.setMaxValue(to);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return chineseUnit ? v + unit : String.format(Locale.US, "%02d", v);
            }
        });
        picker.setValue(value);
    }
}
