// Stand-in for MPAndroidChart's easing functions (com.github.PhilJay:MPAndroidChart, not served).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = input -> input;

    private Easing() {
    }
}
