package com.fenmeria.util.weekview;

import java.util.Calendar;

/** One entry of the WeekView: a named span of time drawn in its colour. */
public class WeekViewEvent {
    public long mId;
    public Calendar mStartTime;
    public Calendar mEndTime;
    public String mName;
    public String mLocation;
    public int mColor;
    public boolean mAllDay;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this(id, name, null, startTime, endTime, false);
    }

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean allDay) {
        this.mId = id;
        this.mName = name;
        this.mLocation = location;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mAllDay = allDay;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public int getColor() {
        return mColor;
    }
}
