/*
 * A ViewPager that also feeds every touch to a GestureDetector whose listener reports single taps.
 * The touch listener always returns false, so swipes still reach the pager's own handling.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {
    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        // Feed touches to the tap detector without consuming them, so paging still works
        setOnTouchListener((v, event) -> {
            tapGestureDetector.onTouchEvent(event);
            return false;
        });
    }

    /**
     * The detector calls onSingleTapConfirmed only after ruling out a double tap. Returning true
     * matters only to the detector, since the touch listener's false result still passes the event
     * on to the pager.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }
}
