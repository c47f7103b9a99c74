package com.fenmeria.util.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenmeria.model.AppData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A day planner: a column per day (three days side by side) and a row per hour. It draws the
 * events of the shown days, scrolls through the hours and, sideways, through the days. A tap on an
 * empty slot gives the tapped time, a long press on an event gives that event. The events come
 * from the month change listener, or from AppData.events when it gives none.
 */
public class WeekView extends View {

    public interface MonthChangeListener {
        /** newMonth is 1-based (January is 1). */
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    private static final int NUMBER_OF_VISIBLE_DAYS = 3;

    /** Set by the screens after they change the events; the next drawing reads them again. */
    public boolean mRefreshEvents = false;

    private final float hourHeight;
    private final float headerHeight;
    private final float timeColumnWidth;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint();
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nowLinePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final List<WeekViewEvent> drawnEvents = new ArrayList<>();
    private final List<RectF> drawnRects = new ArrayList<>();

    private Calendar firstVisibleDay;
    private float scrollY = 0f;
    private float pendingScrollX = 0f;
    private double pendingHour = -1;
    private boolean showNowLine = false;
    private MonthChangeListener monthChangeListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EventLongPressListener eventLongPressListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 50 * density;
        headerHeight = 40 * density;
        timeColumnWidth = 48 * density;
        linePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(11 * density);
        nowLinePaint.setColor(Color.RED);
        nowLinePaint.setStrokeWidth(2 * density);
        firstVisibleDay = startOfDay(Calendar.getInstance());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
        invalidate();
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setShowNowLine(boolean showNowLine) {
        this.showNowLine = showNowLine;
        invalidate();
    }

    /** Shows the given day as the first column. */
    public void goToDate(Calendar date) {
        firstVisibleDay = startOfDay(date);
        mRefreshEvents = true;
        invalidate();
    }

    /** Scrolls so that the given hour is at the top. */
    public void goToHour(double hour) {
        if (getHeight() == 0) {
            pendingHour = hour;
        } else {
            scrollY = clampScroll((float) (hour * hourHeight));
        }
        invalidate();
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private float clampScroll(float y) {
        float max = Math.max(0f, 24 * hourHeight - (getHeight() - headerHeight));
        return Math.max(0f, Math.min(max, y));
    }

    private float dayWidth() {
        return (getWidth() - timeColumnWidth) / NUMBER_OF_VISIBLE_DAYS;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The events of the months shown; AppData.events when the listener gives none. */
    private List<WeekViewEvent> currentEvents() {
        List<WeekViewEvent> events = new ArrayList<>();
        boolean fromListener = false;
        if (monthChangeListener != null) {
            List<String> months = new ArrayList<>();
            for (int i = 0; i < NUMBER_OF_VISIBLE_DAYS; i++) {
                Calendar day = (Calendar) firstVisibleDay.clone();
                day.add(Calendar.DATE, i);
                String key = day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH);
                if (months.contains(key)) {
                    continue;
                }
                months.add(key);
                List<WeekViewEvent> monthEvents = monthChangeListener.onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
                if (monthEvents != null) {
                    events.addAll(monthEvents);
                    fromListener = true;
                }
            }
        }
        if (!fromListener && AppData.events != null) {
            events.addAll(AppData.events);
        }
        return events;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pendingHour >= 0) {
            scrollY = clampScroll((float) (pendingHour * hourHeight));
            pendingHour = -1;
        }
        mRefreshEvents = false;
        float dayWidth = dayWidth();
        float gridTop = headerHeight - scrollY;

        for (int hour = 0; hour < 24; hour++) {
            float y = gridTop + hour * hourHeight;
            if (y < headerHeight - hourHeight || y > getHeight()) {
                continue;
            }
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            if (y >= headerHeight) {
                canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), 4, y + textPaint.getTextSize(), textPaint);
            }
        }

        drawnEvents.clear();
        drawnRects.clear();
        List<WeekViewEvent> events = currentEvents();
        SimpleDateFormat headerFormat = new SimpleDateFormat("EEE dd.MM", Locale.getDefault());
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < NUMBER_OF_VISIBLE_DAYS; i++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DATE, i);
            float left = timeColumnWidth + i * dayWidth;
            canvas.drawLine(left, headerHeight, left, getHeight(), linePaint);
            for (WeekViewEvent event : events) {
                if (event.getStartTime() == null || !isSameDay(event.getStartTime(), day)) {
                    continue;
                }
                float top = gridTop + minutesOfDay(event.getStartTime()) / 60f * hourHeight;
                float bottom = event.getEndTime() != null && isSameDay(event.getEndTime(), day)
                        ? gridTop + minutesOfDay(event.getEndTime()) / 60f * hourHeight
                        : gridTop + 24 * hourHeight;
                RectF rect = new RectF(left + 1, Math.max(top, headerHeight), left + dayWidth - 1, bottom);
                if (rect.bottom <= headerHeight || rect.top >= getHeight()) {
                    continue;
                }
                eventPaint.setColor(event.getColor() != 0 ? event.getColor() : Color.rgb(0x59, 0xdb, 0xe0));
                canvas.drawRect(rect, eventPaint);
                if (event.getName() != null) {
                    float textY = rect.top + eventTextPaint.getTextSize();
                    for (String line : event.getName().split("\n")) {
                        if (textY > rect.bottom) {
                            break;
                        }
                        canvas.drawText(line, rect.left + 4, textY, eventTextPaint);
                        textY += eventTextPaint.getTextSize() * 1.2f;
                    }
                }
                drawnEvents.add(event);
                drawnRects.add(rect);
            }
            if (showNowLine && isSameDay(day, now)) {
                float y = gridTop + minutesOfDay(now) / 60f * hourHeight;
                if (y >= headerHeight) {
                    canvas.drawLine(left, y, left + dayWidth, y, nowLinePaint);
                }
            }
            canvas.drawText(headerFormat.format(day.getTime()), left + 4, headerHeight / 2 + textPaint.getTextSize() / 2, textPaint);
        }
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, linePaint);
    }

    private static int minutesOfDay(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            pendingScrollX = 0f;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                pendingScrollX += distanceX;
                float dayWidth = dayWidth();
                int days = (int) (pendingScrollX / dayWidth);
                if (days != 0) {
                    pendingScrollX -= days * dayWidth;
                    firstVisibleDay.add(Calendar.DATE, days);
                }
            } else {
                scrollY = clampScroll(scrollY + distanceY);
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (RectF rect : drawnRects) {
                if (rect.contains(e.getX(), e.getY())) {
                    return true;
                }
            }
            if (emptyViewClickListener != null && e.getX() > timeColumnWidth && e.getY() > headerHeight) {
                int dayIndex = (int) ((e.getX() - timeColumnWidth) / dayWidth());
                float hours = (e.getY() - headerHeight + scrollY) / hourHeight;
                Calendar time = (Calendar) firstVisibleDay.clone();
                time.add(Calendar.DATE, dayIndex);
                time.set(Calendar.HOUR_OF_DAY, (int) hours);
                time.set(Calendar.MINUTE, (int) ((hours - (int) hours) * 60));
                emptyViewClickListener.onEmptyViewClicked(time);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (eventLongPressListener == null) {
                return;
            }
            for (int i = drawnRects.size() - 1; i >= 0; i--) {
                if (drawnRects.get(i).contains(e.getX(), e.getY())) {
                    eventLongPressListener.onEventLongPress(drawnEvents.get(i), drawnRects.get(i));
                    return;
                }
            }
        }
    }
}
