// Stand-in for MPAndroidChart's pie data set interface (MPAndroidChart, not served).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
