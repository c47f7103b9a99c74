package com.fenmeria.cloud;

import android.content.res.Resources;
import android.graphics.Typeface;

/** The app's bold font (API 26 font resources), through ServiceUtil$$ExternalSyntheticApiModelOutline0. */
public abstract class ServiceUtilApiModelOutline0 {

    public static Typeface getTypeface(Resources resources) {
        return ServiceUtil$$ExternalSyntheticApiModelOutline0.m(resources);
    }
}
