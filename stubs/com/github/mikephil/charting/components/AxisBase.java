// Stand-in for MPAndroidChart's axis base (MPAndroidChart, not served). The app writes
// mAxisLineColor, mAxisValueFormatter, mDrawGridLines and mDrawLabels directly, so they are public.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    public int mAxisLineColor = Color.GRAY;
    public ValueFormatter mAxisValueFormatter;
    public boolean mDrawGridLines = true;
    public boolean mDrawLabels = true;
    protected float mGranularity = 1f;
    protected int mLabelCount = 6;
    protected boolean mCenterAxisLabels;

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** The shortened form one caller uses; every other call passes 1. */
    public void setGranularity() {
        setGranularity(1f);
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }
}
