package com.fenmeria.util.customerutil;

import android.widget.TextView;

/** The views of one customer row: the name and the phone. */
public final class CustomerCell {
    public TextView textView;
    public TextView row_symb;
}
