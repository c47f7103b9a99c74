package com.fenmeria.activity.report;

import android.content.Context;

import com.fenmeria.adapter.ReportDisplayAdapter;
import com.fenmeria.model.ReportItem;

import java.util.List;

/**
 * Rows of the report list under the charts of ReportFragment. The rows are drawn as in the older
 * report screen's ReportDisplayAdapter: a header band for items without values, then one to four
 * value columns.
 */
public class ReportDetailAdapter extends ReportDisplayAdapter {

    public ReportDetailAdapter(Context context, List<ReportItem.SimpleReportItem> reportItemList) {
        super(context, reportItemList);
    }
}
