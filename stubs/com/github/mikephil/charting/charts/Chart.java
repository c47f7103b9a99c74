// Stand-in for MPAndroidChart's chart view base (com.github.PhilJay:MPAndroidChart, not served). A
// plain View that keeps the data and settings it is given and draws them simply: the subclasses draw
// the data, this class the "no data" text, the legend and the description. A tap selects the entry
// under it and tells the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected OnChartValueSelectedListener mSelectionListener;
    protected float mPhaseX = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(easing);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected boolean isEmpty() {
        if (mData == null) return true;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            if (s.getEntryCount() > 0) return false;
        }
        return true;
    }

    protected String formatValue(float value) {
        ValueFormatter f = mData == null ? null : mData.getValueFormatter();
        return f != null ? f.getFormattedValue(value) : new DecimalFormat("###,###,##0.0").format(value);
    }

    /** Draws the data inside the given area. */
    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);

    /** The entry drawn at the point, as {entry, highlight}, or null. */
    protected abstract Object[] entryAt(float x, float y);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        if (isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(px(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float bottom = getHeight() - getPaddingBottom();
        if (mLegend.isEnabled()) {
            mPaint.setTextSize(px(mLegend.getTextSize()));
            bottom -= mPaint.getTextSize() * 1.6f;
            float x = getPaddingLeft() + px(4f);
            float y = getHeight() - getPaddingBottom() - mPaint.getTextSize() * 0.4f;
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (IDataSet<? extends Entry> s : mData.getDataSets()) {
                String label = s.getLabel();
                if (label == null || label.isEmpty()) continue;
                mPaint.setColor(s.getColor(0));
                float box = mPaint.getTextSize() * 0.8f;
                canvas.drawRect(x, y - box, x + box, y, mPaint);
                x += box + px(4f);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, y, mPaint);
                x += mPaint.measureText(label) + px(12f);
            }
        }
        drawData(canvas, getPaddingLeft() + px(8f), getPaddingTop() + px(8f),
                getWidth() - getPaddingRight() - px(8f), bottom - px(8f));
        String text = mDescription.getText();
        if (mDescription.isEnabled() && text != null && !text.isEmpty()) {
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(px(mDescription.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - px(4f), bottom - px(4f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < px(8f) && Math.abs(event.getY() - downY) < px(8f)) {
            if (mSelectionListener != null && !isEmpty()) {
                Object[] hit = entryAt(event.getX(), event.getY());
                if (hit != null) mSelectionListener.onValueSelected((Entry) hit[0], (Highlight) hit[1]);
                else mSelectionListener.onNothingSelected();
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
