package com.fenmeria.util;

import com.fenmeria.model.AppData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/** Shows the report charts' amounts with the app's number of decimal digits. */
public class ReportValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        StringBuilder pattern = new StringBuilder("###,###,##0");
        if (AppData.decimalDigits > 0) {
            pattern.append('.');
            for (int i = 0; i < AppData.decimalDigits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }
}
