// Stand-in for MPAndroidChart's pie entry (MPAndroidChart, not served): a slice's value and label.
// One caller gives the label first; that order is served too.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(String label, float value) {
        this(value, label);
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return getY();
    }
}
