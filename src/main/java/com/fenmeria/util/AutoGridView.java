package com.fenmeria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that fits as many columns of order cards as the width allows (the kitchen screen),
 * unless a caller sets the column count itself.
 */
public class AutoGridView extends GridView {

    private static final int COLUMN_WIDTH_DP = 280;

    public AutoGridView(Context context) {
        super(context);
        init();
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setColumnWidth((int) (COLUMN_WIDTH_DP * getResources().getDisplayMetrics().density));
        setNumColumns(AUTO_FIT);
    }
}
