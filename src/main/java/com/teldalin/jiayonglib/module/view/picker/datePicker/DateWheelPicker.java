/*
 * Combines up to six BaseDateWheelPicker wheels (year, month, day, hour, minute, second), inflated
 * from a layout with dismiss and submit buttons, into one date picker. The Date current is the
 * shared state: when a wheel settles, onDateScroll copies that wheel's time into current, and
 * updateData refreshes every wheel the mode includes from it, so the wheels stay consistent.
 * dateMode uses the letters y, M, d, h, m and s to choose the wheels that are shown and given
 * data. The min and max bounds reach a wheel only when its data is rebuilt, which boundsChanged
 * forces once before updateData clears it. Submit formats current with format and passes the
 * string to the listener.
 */
package com.teldalin.jiayonglib.module.view.picker.datePicker;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teldalin.jiayonglib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateWheelPicker extends LinearLayout implements BaseDateWheelPicker.DateScrollListener {
    /**
     * Letters are case-sensitive: "M" selects the month wheel and "m" the minute wheel, so "yMd"
     * shows year, month and day.
     */
    private String dateMode = "yMd";
    private BaseDateWheelPicker yearPicker;
    private BaseDateWheelPicker monthPicker;
    private BaseDateWheelPicker dayPicker;
    private BaseDateWheelPicker hourPicker;
    private BaseDateWheelPicker minutePicker;
    private BaseDateWheelPicker secondPicker;

    /**
     * Starts at the time the picker is created.
     */
    private Date current = new Date();

    /**
     * Default lower bound is the Unix epoch.
     */
    private Date minDate = new Date(0);

    private String format = "yyyy-MM-dd";

    private Date maxDate = new Date(7258089599000L);

    /**
     * Set by the bound and mode setters; every updateData call clears it after its pass.
     */
    private boolean boundsChanged = false;

    private BaseDateWheelPicker.PickerListener pickerListener;

    public DateWheelPicker(Context context) {
        super(context);
        init();
    }

    public DateWheelPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateWheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates the data per wheel with the min/max bounds as they are at that moment; later
     * calls only reset the calendar, unless the min/max bounds have changed since.
     */
    private DateWheelData createData(BaseDateWheelPicker picker, DateField field) {
        DateWheelData data;
        // toCalendar returns a new Calendar on each call, so wheels never share a Calendar with
        // current or with one another.
        if (picker.getData() == null || boundsChanged) {
            data = new DateWheelData(field, toCalendar(current), toCalendar(minDate), toCalendar(maxDate));
        } else {
            data = picker.getData();
            data.setCalendar(toCalendar(current));
        }
        return data;
    }

    private Calendar toCalendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private void init() {
        // Inflated with a null root, so the layout_ attributes on the layout's root element are
        // not applied.
        View mDateTimePickerView = LayoutInflater.from(getContext()).inflate(R.layout.data_wheel_picker, null);
        addView(mDateTimePickerView);
        mDateTimePickerView.findViewById(R.id.date_wheel_picker_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickerListener != null) {
                    pickerListener.onDismiss();
                }
            }
        });

        mDateTimePickerView.findViewById(R.id.date_wheel_picker_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pattern is read on each click, so a later setFormat applies at once, and an
                // invalid pattern throws IllegalArgumentException here.
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                String dat = formatter.format(current);
                if(pickerListener!=null){
                    pickerListener.onSubmit(dat);
                }
            }
        });

        yearPicker = (BaseDateWheelPicker) mDateTimePickerView.findViewById(R.id.date_wheel_picker_year);
        monthPicker = (BaseDateWheelPicker) mDateTimePickerView.findViewById(R.id.date_wheel_picker_month);
        dayPicker = (BaseDateWheelPicker) mDateTimePickerView.findViewById(R.id.date_wheel_picker_day);
        hourPicker = (BaseDateWheelPicker) mDateTimePickerView.findViewById(R.id.date_wheel_picker_hour);
        minutePicker = (BaseDateWheelPicker) mDateTimePickerView.findViewById(R.id.date_wheel_picker_minute);
        secondPicker = (BaseDateWheelPicker)mDateTimePickerView.findViewById(R.id.date_wheel_picker_second);
        // bindListeners calls updateVisibility, which calls updateData, so construction ends with
        // the default mode's wheels shown and filled with data.
        bindListeners();
    }

    private void bindListeners() {
        yearPicker.setDateScrollListener(this);
        monthPicker.setDateScrollListener(this);
        dayPicker.setDateScrollListener(this);
        hourPicker.setDateScrollListener(this);
        minutePicker.setDateScrollListener(this);
        secondPicker.setDateScrollListener(this);
        updateVisibility();
    }

    private void updateVisibility() {
        yearPicker.setVisibility(dateMode.contains("y") ? VISIBLE : GONE);
        monthPicker.setVisibility(dateMode.contains("M") ? VISIBLE : GONE);
        dayPicker.setVisibility(dateMode.contains("d") ? VISIBLE : GONE);
        hourPicker.setVisibility(dateMode.contains("h") ? VISIBLE : GONE);
        minutePicker.setVisibility(dateMode.contains("m") ? VISIBLE : GONE);
        secondPicker.setVisibility(dateMode.contains("s") ? VISIBLE : GONE);
        // Hidden wheels receive no data and keep whatever they held before.
        updateData();
    }

    private void updateData() {
        if (dateMode.contains("y")) {
            yearPicker.setData(createData(yearPicker, DateField.YEAR));
        }
        if (dateMode.contains("M")) {
            monthPicker.setData(createData(monthPicker, DateField.MONTH));
        }
        if (dateMode.contains("d")) {
            dayPicker.setData(createData(dayPicker, DateField.DAY));
        }
        if (dateMode.contains("h")) {
            hourPicker.setData(createData(hourPicker, DateField.HOUR));
        }
        if (dateMode.contains("m")) {
            minutePicker.setData(createData(minutePicker, DateField.MINUTE));
        }
        if (dateMode.contains("s")) {
            secondPicker.setData(createData(secondPicker, DateField.SECOND));
        }
        // Cleared only after the pass, so every wheel the mode includes is rebuilt with the new
        // bounds in the same call.
        boundsChanged = false;
    }

    @Override
    public void onDateScroll(BaseDateWheelPicker picker, int state) {
        // getData is non-null here because BaseDateWheelPicker reports a settle only when it holds
        // data.
        current = picker.getData().getCalendar().getTime();
        // Every wheel in the mode is refreshed, including the one that moved; for example settling
        // the month wheel changes current, and the day wheel is then reset from the new date.
        updateData();
    }


    public String getFormat() {
        return format;
    }

    public void setCurrent(Date current) {
        this.current = current;
        updateData();
    }

    public void setFormat(String format) {
        // Unlike the other setters this does not refresh the wheels; it only affects later
        // submits.
        this.format = format;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        // Each bound setter rebuilds at once, so setting both bounds rebuilds the wheels twice.
        boundsChanged = true;
        updateData();
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        boundsChanged = true;
        updateData();
    }

    /**
     * Changing the mode here shows or hides wheels and refreshes the data.
     */
    public void setMode(String mode) {
        this.dateMode = mode;
        // Wheels shown again may hold data built with earlier bounds.
        boundsChanged = true;
        updateVisibility();
    }

    public void setOnPickerListener(BaseDateWheelPicker.PickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }
}
