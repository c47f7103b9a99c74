// Stand-in for MPAndroidChart's pie chart (MPAndroidChart, not served): one slice per entry, sized by
// its value, with a hole, centre text, slice labels and values (as percent when asked).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.text.DecimalFormat;

public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private int holeColor = Color.WHITE;
    private boolean usePercentValues;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    private float total() {
        float sum = 0f;
        for (IPieDataSet s : mData.getDataSets()) {
            for (int i = 0; i < s.getEntryCount(); i++) sum += Math.abs(s.getEntryForIndex(i).getY());
        }
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float r = Math.min(right - left, bottom - top) / 2f;
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        circle.set(cx - r, cy - r, cx + r, cy + r);
        float total = total();
        float angle = 270f;
        ValueFormatter f = mData.getValueFormatter();
        DecimalFormat plain = new DecimalFormat("###,###,##0.0");
        for (IPieDataSet s : mData.getDataSets()) {
            PieDataSet set = s instanceof PieDataSet ? (PieDataSet) s : null;
            for (int i = 0; i < s.getEntryCount(); i++) {
                PieEntry e = s.getEntryForIndex(i);
                float sweep = total == 0f ? 0f : Math.abs(e.getY()) / total * 360f * mPhaseX;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(s.getColor(i));
                canvas.drawArc(circle, angle, Math.max(0f, sweep - (set != null ? set.getSliceSpace() / 2f : 0f)), true, mPaint);
                double mid = Math.toRadians(angle + sweep / 2f);
                boolean outside = set != null && set.mXValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                float lr = outside ? r * 1.05f : r * 0.75f;
                float lx = cx + (float) (Math.cos(mid) * lr), ly = cy + (float) (Math.sin(mid) * lr);
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                    mPaint.setColor(entryLabelColor);
                    mPaint.setTextSize(px(entryLabelTextSize));
                    canvas.drawText(e.getLabel(), lx, ly, mPaint);
                }
                if (set == null || set.isDrawValuesEnabled()) {
                    float value = usePercentValues && total != 0f ? Math.abs(e.getY()) / total * 100f : e.getY();
                    String text = f != null ? f.getPieLabel(value, e) : plain.format(value);
                    mPaint.setColor(set != null ? set.getValueTextColor() : Color.BLACK);
                    mPaint.setTextSize(px(set != null ? set.getValueTextSize() : 13f));
                    canvas.drawText(text, lx, ly + mPaint.getTextSize() * 1.1f, mPaint);
                }
                angle += sweep;
            }
        }
        mPaint.setColor(holeColor);
        canvas.drawCircle(cx, cy, r * 0.5f, mPaint);
        if (centerText.length() > 0) {
            mPaint.setColor(centerTextColor);
            mPaint.setTextSize(px(centerTextSize));
            mPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float y = cy - (lines.length - 1) * mPaint.getTextSize() * 0.6f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mPaint);
                y += mPaint.getTextSize() * 1.2f;
            }
        }
    }

    @Override
    protected Object[] entryAt(float x, float y) {
        float cx = circle.centerX(), cy = circle.centerY(), r = circle.width() / 2f;
        double d = Math.hypot(x - cx, y - cy);
        if (d > r || d < r * 0.5f) return null;
        float a = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        float rel = ((a - 270f) % 360f + 360f) % 360f;
        float total = total(), start = 0f;
        int index = 0;
        for (IPieDataSet s : mData.getDataSets()) {
            for (int i = 0; i < s.getEntryCount(); i++) {
                PieEntry e = s.getEntryForIndex(i);
                float sweep = total == 0f ? 0f : Math.abs(e.getY()) / total * 360f;
                if (rel >= start && rel < start + sweep) return new Object[]{e, new Highlight(i, e.getY(), index)};
                start += sweep;
            }
            index++;
        }
        return null;
    }
}
