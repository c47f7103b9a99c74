package com.fenmeria.util.weekview;

import com.fenmeria.model.ReportItem;

import java.util.Comparator;

/**
 * Comparator picked by classId. 2: report rows by their third value (the amount sold), smallest
 * first, for the best sellers chart of the report screen.
 */
public final class ReportItemAmountComparator implements Comparator<Object> {
    private final int classId;

    public ReportItemAmountComparator(int classId) {
        this.classId = classId;
    }

    @Override
    public int compare(Object first, Object second) {
        return Double.compare(((ReportItem.SimpleReportItem) first).getValue3(),
                ((ReportItem.SimpleReportItem) second).getValue3());
    }
}
