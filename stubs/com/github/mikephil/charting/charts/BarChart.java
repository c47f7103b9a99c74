// Stand-in for MPAndroidChart's bar chart (MPAndroidChart, not served): one bar per entry, centred
// on its x value and BarData's bar width wide, value text above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    @Override
    protected float xPadding() {
        return fitBars ? mData.getBarWidth() / 2f : 0.5f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet s : mData.getDataSets()) {
            DataSet<?> set = (DataSet<?>) s;
            for (int i = 0; i < s.getEntryCount(); i++) {
                BarEntry e = s.getEntryForIndex(i);
                float y = e.getY() * mPhaseX;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(s.getColor(i));
                canvas.drawRect(toX(e.getX() - half), toY(Math.max(0f, y)), toX(e.getX() + half), toY(Math.min(0f, y)), mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(px(set.getValueTextSize()));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(e.getY()), toX(e.getX()), toY(y) - px(3f), mPaint);
                }
            }
        }
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        float half = mData.getBarWidth() / 2f;
        int index = 0;
        for (IBarDataSet s : mData.getDataSets()) {
            for (int i = 0; i < s.getEntryCount(); i++) {
                BarEntry e = s.getEntryForIndex(i);
                if (x >= toX(e.getX() - half) && x <= toX(e.getX() + half)) {
                    return new Object[]{e, new Highlight(e.getX(), e.getY(), index)};
                }
            }
            index++;
        }
        return null;
    }
}
