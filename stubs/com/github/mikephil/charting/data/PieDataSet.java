// Stand-in for MPAndroidChart's pie data set (MPAndroidChart, not served). The app writes
// mValueLineColor and mXValuePosition directly, so they are public. Callers also use two shortened
// forms: no label (an empty one), and setValueTextColor() with no colour, which every other copy
// of the same code calls with Color.WHITE.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public int mValueLineColor = 0xff000000;
    public ValuePosition mXValuePosition = ValuePosition.INSIDE_SLICE;
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public PieDataSet(List<PieEntry> entries) {
        this(entries, "");
    }

    public void setValueTextColor() {
        setValueTextColor(Color.WHITE);
    }

    public void setSliceSpace(float spaceDp) {
        sliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }

    public void setXValuePosition(ValuePosition position) {
        mXValuePosition = position;
    }
}
