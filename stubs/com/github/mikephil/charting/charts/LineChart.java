// Stand-in for MPAndroidChart's line chart (MPAndroidChart, not served): each data set as a line
// through its entries, with a circle at each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xPadding() {
        return 0f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (ILineDataSet s : mData.getDataSets()) {
            LineDataSet set = s instanceof LineDataSet ? (LineDataSet) s : null;
            int n = (int) Math.ceil(s.getEntryCount() * mPhaseX);
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = s.getEntryForIndex(i);
                if (i == 0) path.moveTo(toX(e.getX()), toY(e.getY()));
                else path.lineTo(toX(e.getX()), toY(e.getY()));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(s.getColor(0));
            mPaint.setStrokeWidth(px(set != null ? set.getLineWidth() : 1f));
            mPaint.setPathEffect(set != null ? set.getDashPathEffect() : null);
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            if (set != null) {
                for (int i = 0; i < n; i++) {
                    Entry e = s.getEntryForIndex(i);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(toX(e.getX()), toY(e.getY()), px(set.getCircleRadius()), mPaint);
                    if (set.isDrawValuesEnabled()) {
                        mPaint.setColor(set.getValueTextColor());
                        mPaint.setTextSize(px(set.getValueTextSize()));
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(formatValue(e.getY()), toX(e.getX()), toY(e.getY()) - px(5f), mPaint);
                    }
                }
            }
        }
        mPaint.setStrokeWidth(1f);
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        Object[] best = null;
        float bestDist = px(20f);
        int index = 0;
        for (ILineDataSet s : mData.getDataSets()) {
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                float d = (float) Math.hypot(toX(e.getX()) - x, toY(e.getY()) - y);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Object[]{e, new Highlight(e.getX(), e.getY(), index)};
                }
            }
            index++;
        }
        return best;
    }
}
