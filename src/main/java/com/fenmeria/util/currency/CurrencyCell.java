package com.fenmeria.util.currency;

import android.widget.TextView;

/** The views of one currency row. */
public final class CurrencyCell {
    public TextView textView;
    public TextView row_symb;
}
