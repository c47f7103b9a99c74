package com.fenmeria.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a price field take a number with at most the given number of digits after the decimal
 * separator (AppData.decimalDigits); with 0 no separator is accepted.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        String pattern = decimalDigits > 0 ? "[0-9]*([.,][0-9]{0," + decimalDigits + "})?" : "[0-9]*";
        return result.matches(pattern) ? null : "";
    }
}
