/*
 * Shows a DateTimePickerV2 wheel in a full-width dialog pinned to the bottom of the screen, and
 * returns the chosen date through a listener. The constructors store the picker type, start
 * calendar, bounds and listener, and log a show event. The title, button-text and year-text
 * setters only take effect if called before the dialog is first created, because onCreate reads
 * them once in initView. Confirm passes the picker's selected Calendar and string to the listener
 * and then closes the dialog; cancel only closes it.
 */
package ctrip.android.basebusiness.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DataTimePickerV2Dialog extends Dialog implements View.OnClickListener {
    private static final String tag = DataTimePickerV2Dialog.class.getSimpleName();
    private static final String TIMEZONE_CN = "Asia/Shanghai";
    private Context mContext;

    private DateTimePickerV2 dateTimePickerV2;
    private Calendar mCalendar;
    private TextView tvTitle;
    private TextView btn_sure;
    private TextView btn_cancel;
    private CharSequence positiveText = "确定";
    private CharSequence title = "";
    private CharSequence negativeText = "取消";

    private boolean data_time_showYearText = false;
    private boolean data_showMaxYearText = false;
    private DateTimePickerV2.Type mType = DateTimePickerV2.Type.DATE;
    private Calendar mMinDate = null;
    /**
     * Defaults to the current time in Asia/Shanghai when the dialog object is built. The second
     * constructor overwrites it, even with null, which limitedTimeEffective later replaces.
     */
    private Calendar mMaxDate = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CN));
    private OnDateSelectedListener mOndateSelectedListener = null;

    public interface OnDateSelectedListener {
        void dateSelected(Calendar calendar, String params);
    }

    public DataTimePickerV2Dialog(Context context, DateTimePickerV2.Type type, Calendar calendar,
                                  OnDateSelectedListener listener) {
        super(context, R.style.WheelDatePickerDialogV2);
        // This constructor never takes a minimum, so the lower bound is 1 January 1900 and the
        // upper bound keeps its field default.
        this.mMinDate = makeDefaultMinDate();
        this.mType = type;
        // A null start calendar becomes the current time in the Asia/Shanghai zone.
        this.mCalendar = (calendar == null ? getCNCalendarInstance() : calendar);
        this.mOndateSelectedListener = listener;
        logDialogShow(this.mType.name());
    }

    public DataTimePickerV2Dialog(Context context, DateTimePickerV2.Type type, Calendar calendar, Calendar minDate,
                                  Calendar maxDate, OnDateSelectedListener listener) {
        super(context, R.style.WheelDatePickerDialogV2);
        this.mMaxDate = maxDate;
        this.mMinDate = minDate;
        this.mType = type;
        this.mCalendar = (calendar == null ? getCNCalendarInstance() : calendar);
        this.mOndateSelectedListener = listener;
        logDialogShow(this.mType.name());
    }

    /**
     * create a default minDate
     */
    private Calendar makeDefaultMinDate() {
        Calendar calendar = getCNCalendarInstance();
        // Calendar months are zero-based, so 0 is January; the time of day stays at the current
        // time.
        calendar.set(1900, 0, 1);
        return calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_date_time_pickerv2_dialog);
        initView();
    }

    private void initView() {

        limitedTimeEffective();

        tvTitle = (TextView) findViewById(R.id.btn_datetimepickerv2_title);
        tvTitle.setText(title);

        btn_sure = (TextView) findViewById(R.id.btn_datetimepickerv2_sure);
        // Only a non-null text forces the button visible. With null, the button keeps whatever
        // visibility and text the layout gives it.
        if (positiveText != null) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText(positiveText);
        }

        btn_cancel = (TextView) findViewById(R.id.btn_datetimepickerv2_cancel);
        if (negativeText != null) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setText(negativeText);
        }

        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);


        dateTimePickerV2 = (DateTimePickerV2) findViewById(R.id.datepickerv2);

        dateTimePickerV2.setMaxDate(mMaxDate.getTimeInMillis());
        dateTimePickerV2.setMinDate(mMinDate.getTimeInMillis());
        dateTimePickerV2.setCurrentDate(mCalendar.getTimeInMillis());
        dateTimePickerV2.setType(mType);
        dateTimePickerV2.setDisplayChineseUnit(true);
        dateTimePickerV2.setData_time_showYearText(data_time_showYearText);
        // A start calendar in the picker's special max year forces max-year text on, even if
        // setData_showMaxYearText(false) was called.
        if (DateTimePickerV2.isMaxYearCalendar(mCalendar)) {
            data_showMaxYearText = true;
        }
        dateTimePickerV2.setData_showMaxYearText(data_showMaxYearText);
        dateTimePickerV2.show();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_cancel) {
            dismiss();
        } else if (v == btn_sure) {
            // Both the string and the Calendar are read from the picker's current wheel state, not
            // from mCalendar.
            String selectDateStr = dateTimePickerV2.getSelectedData();
            Calendar selectDate = dateTimePickerV2.getSelectDateCalendar();
            if (mOndateSelectedListener != null) {
                mOndateSelectedListener.dateSelected(selectDate, selectDateStr);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The window attributes are set after super.show(), so the window already exists and the
        // layout width stretches to the screen edges.
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
    }


    public void setDisplayDatetimeYearText(boolean data_time_showYearText) {
        this.data_time_showYearText = data_time_showYearText;
    }

    public void setData_showMaxYearText(boolean data_showMaxYearText) {
        this.data_showMaxYearText = data_showMaxYearText;
    }

    /**
     * Nulls are filled first, then order is checked. For example, a minimum of 2025-01-01 with a
     * maximum of 2020-01-01 resets both bounds to 1900-01-01 and now. The start date is then
     * clamped into the range.
     */
    private void limitedTimeEffective() {
        if (mMinDate == null) {
            mMinDate = makeDefaultMinDate();
        }
        if (mMaxDate == null) {
            mMaxDate = getCNCalendarInstance();
        }
        if (mMinDate.after(mMaxDate)) {
            mMinDate = makeDefaultMinDate();
            mMaxDate = getCNCalendarInstance();
        }
        // a calendar at the special max year is allowed past the max date
        if (mCalendar.after(mMaxDate) && !DateTimePickerV2.isMaxYearCalendar(mCalendar)) {
            // This mutates the Calendar the caller passed in, so the caller's object moves to the
            // bound as well.
            mCalendar.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
        if (mMinDate.after(mCalendar)) {
            mCalendar.setTimeInMillis(mMinDate.getTimeInMillis());
        }
    }

    /**
     * Records the picker type name, such as DATE, under the code c_wheel_datepickv2 each time a
     * dialog is constructed, whether or not it is shown.
     */
    public void logDialogShow(String type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("type", type);
        LogUtil.logCode("c_wheel_datepickv2", tags);
    }

    public Calendar getCNCalendarInstance() {
        return Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CN));
    }
}
