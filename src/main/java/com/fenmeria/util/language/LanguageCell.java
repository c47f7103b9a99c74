package com.fenmeria.util.language;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one language row: the name and the flag. */
public final class LanguageCell {
    public TextView name;
    public ImageView flag;
}
