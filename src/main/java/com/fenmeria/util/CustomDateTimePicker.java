package com.fenmeria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A dialog that picks a date and a time of day together. It opens on calendar_date (or now) and
 * hands the picked moment to the listener.
 */
public class CustomDateTimePicker {

    public interface ICustomDateTimeListener {
        /** The picked moment; by default handed on broken into its parts (month 0-based). */
        default void onSet(Calendar calendarSelected) {
            int hour24 = calendarSelected.get(Calendar.HOUR_OF_DAY);
            onSet(null, calendarSelected, calendarSelected.getTime(), calendarSelected.get(Calendar.YEAR),
                    new java.text.SimpleDateFormat("MMMM").format(calendarSelected.getTime()),
                    new java.text.SimpleDateFormat("MMM").format(calendarSelected.getTime()),
                    calendarSelected.get(Calendar.MONTH), calendarSelected.get(Calendar.DAY_OF_MONTH),
                    new java.text.SimpleDateFormat("EEEE").format(calendarSelected.getTime()),
                    new java.text.SimpleDateFormat("EEE").format(calendarSelected.getTime()),
                    hour24, hour24 % 12 == 0 ? 12 : hour24 % 12, calendarSelected.get(Calendar.MINUTE),
                    calendarSelected.get(Calendar.SECOND), hour24 < 12 ? "AM" : "PM");
        }

        /** The form of the older screens: the picked moment and its parts. */
        default void onSet(android.app.Dialog dialog, Calendar calendarSelected, java.util.Date dateSelected, int year,
                           String monthFullName, String monthShortName, int monthNumber, int date,
                           String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                           int min, int sec, String AM_PM) {
        }

        void onCancel();
    }

    private final Activity activity;
    private final ICustomDateTimeListener listener;
    private final String title;
    public Calendar calendar_date;

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener, Calendar calendar) {
        this(activity, listener, calendar, null);
    }

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener, Calendar calendar, String title) {
        this.activity = activity;
        this.listener = listener;
        this.calendar_date = calendar;
        this.title = title;
    }

    public void showDialog() {
        Calendar start = calendar_date != null ? calendar_date : Calendar.getInstance();
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(scrollView);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Calendar selected = Calendar.getInstance();
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute(), 0);
            selected.set(Calendar.MILLISECOND, 0);
            calendar_date = selected;
            listener.onSet(selected);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel());
        builder.setOnCancelListener(dialog -> listener.onCancel());
        builder.show();
    }
}
