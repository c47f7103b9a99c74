// Stand-in for MPAndroidChart's y axis (MPAndroidChart, not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
