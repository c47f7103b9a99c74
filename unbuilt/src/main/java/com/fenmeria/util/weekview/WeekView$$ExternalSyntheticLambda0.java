package com.fenmeria.util.weekview;

import com.fenmeria.model.ReportItem;

import java.util.Comparator;

/**
 * Report comparators; classId picks the key.
 * 2: the most sold items by value2 (ascending; the report reverses the list afterwards).
 */
public final class WeekView$$ExternalSyntheticLambda0 implements Comparator<ReportItem.SimpleReportItem> {

    private final int classId;

    public WeekView$$ExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override
    public int compare(ReportItem.SimpleReportItem o1, ReportItem.SimpleReportItem o2) {
        return o1.getValue2().compareTo(o2.getValue2());
    }
}
