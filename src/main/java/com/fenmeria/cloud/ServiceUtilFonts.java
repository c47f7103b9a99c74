package com.fenmeria.cloud;

import android.content.res.Resources;
import android.graphics.Typeface;

/** The app's bold font (API 26 font resources), through ServiceUtil. */
public abstract class ServiceUtilFonts {

    public static Typeface loadBoldTypeface(Resources resources) {
        return ServiceUtil.getBoldTypeface(resources);
    }
}
