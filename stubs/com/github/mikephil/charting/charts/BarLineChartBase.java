// Stand-in for MPAndroidChart's bar/line chart base (MPAndroidChart, not served): x axis, left and
// right y axes, and the mapping of values into the drawing area. When a visible x range is set the
// chart shows that many x units from the first entry on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mPinchZoom;
    protected boolean mScaleEnabled = true;
    protected float mVisibleXRangeMaximum = Float.NaN;

    // the value window and drawing area of the last draw
    protected float xMin, xMax, yMin, yMax;
    protected float areaLeft, areaTop, areaRight, areaBottom;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void fitScreen() {
        mVisibleXRangeMaximum = Float.NaN;
        invalidate();
    }

    /** Half the width that the x range is widened by on each side (bars need room). */
    protected float xPadding() {
        return 0.5f;
    }

    protected float toX(float x) {
        return areaLeft + (x - xMin) / Math.max(1e-6f, xMax - xMin) * (areaRight - areaLeft);
    }

    protected float toY(float y) {
        return areaBottom - (y - yMin) / Math.max(1e-6f, yMax - yMin) * (areaBottom - areaTop);
    }

    private String axisLabel(AxisBase axis, float value) {
        ValueFormatter f = axis.mAxisValueFormatter;
        return f != null ? f.getAxisLabel(value, axis) : new DecimalFormat("###,###,##0.#").format(value);
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE, ylo = 0f, yhi = 0f;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                lo = Math.min(lo, e.getX());
                hi = Math.max(hi, e.getX());
                ylo = Math.min(ylo, e.getY());
                yhi = Math.max(yhi, e.getY());
            }
        }
        xMin = lo - xPadding();
        xMax = hi + xPadding();
        if (!Float.isNaN(mVisibleXRangeMaximum) && xMax - xMin > mVisibleXRangeMaximum) {
            xMax = xMin + mVisibleXRangeMaximum;
        }
        yMin = ylo;
        yMax = yhi <= ylo ? ylo + 1f : yhi * 1.1f;

        mPaint.setTextSize(px(mXAxis.getTextSize()));
        float labelHeight = mPaint.getTextSize() * 1.5f;
        areaLeft = left + (mAxisLeft.isEnabled() && mAxisLeft.mDrawLabels ? mPaint.measureText(axisLabel(mAxisLeft, yMax)) + px(6f) : 0f);
        areaRight = right - (mAxisRight.isEnabled() && mAxisRight.mDrawLabels ? mPaint.measureText(axisLabel(mAxisRight, yMax)) + px(6f) : 0f);
        boolean xTop = mXAxis.mPosition == XAxis.XAxisPosition.TOP || mXAxis.mPosition == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = mXAxis.mPosition == XAxis.XAxisPosition.BOTTOM || mXAxis.mPosition == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.mDrawLabels;
        areaTop = top + (xLabels && xTop ? labelHeight : 0f);
        areaBottom = bottom - (xLabels && xBottom ? labelHeight : 0f);

        // y axes: grid lines and labels at even steps
        int steps = 5;
        mPaint.setStrokeWidth(1f);
        for (int i = 0; i <= steps; i++) {
            float v = yMin + (yMax - yMin) * i / steps;
            float y = toY(v);
            if (mAxisLeft.isEnabled() && mAxisLeft.mDrawGridLines) {
                mPaint.setColor(0x33000000);
                canvas.drawLine(areaLeft, y, areaRight, y, mPaint);
            }
            mPaint.setTextSize(px(mAxisLeft.getTextSize()));
            if (mAxisLeft.isEnabled() && mAxisLeft.mDrawLabels) {
                mPaint.setColor(mAxisLeft.getTextColor());
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLabel(mAxisLeft, v), areaLeft - px(3f), y, mPaint);
            }
            if (mAxisRight.isEnabled() && mAxisRight.mDrawLabels) {
                mPaint.setColor(mAxisRight.getTextColor());
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisLabel(mAxisRight, v), areaRight + px(3f), y, mPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.mAxisLineColor);
            canvas.drawLine(areaLeft, areaTop, areaLeft, areaBottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.mAxisLineColor);
            canvas.drawLine(areaRight, areaTop, areaRight, areaBottom, mPaint);
        }

        // x axis: a label at every whole x value in view
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.mAxisLineColor);
            if (xBottom) canvas.drawLine(areaLeft, areaBottom, areaRight, areaBottom, mPaint);
            if (xTop) canvas.drawLine(areaLeft, areaTop, areaRight, areaTop, mPaint);
            mPaint.setTextSize(px(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
                float cx = toX(x);
                if (mXAxis.mDrawGridLines) {
                    mPaint.setColor(0x33000000);
                    canvas.drawLine(cx, areaTop, cx, areaBottom, mPaint);
                }
                if (!xLabels) continue;
                mPaint.setColor(mXAxis.getTextColor());
                String label = axisLabel(mXAxis, x);
                canvas.save();
                float ly = xBottom ? areaBottom + labelHeight * 0.8f : areaTop - labelHeight * 0.3f;
                canvas.rotate(mXAxis.mLabelRotationAngle, cx, ly);
                canvas.drawText(label, cx, ly, mPaint);
                canvas.restore();
            }
        }
        canvas.save();
        canvas.clipRect(areaLeft, areaTop - px(12f), areaRight, areaBottom);
        drawValues(canvas);
        canvas.restore();
    }

    /** Draws the data sets inside the area worked out by drawData. */
    protected abstract void drawValues(Canvas canvas);
}
