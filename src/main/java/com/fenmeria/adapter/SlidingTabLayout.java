package com.fenmeria.adapter;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fenmeria.adminObservers.DragCategoryOperationObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of the older screens' layouts: the same tabs as com.fenmeria.util.SlidingTabLayout,
 * and a tab can be long-pressed and dropped on another tab; the registered observers then get the
 * two positions (the meal screen swaps those categories).
 */
public class SlidingTabLayout extends com.fenmeria.util.SlidingTabLayout {

    public interface TabColorizer extends com.fenmeria.util.SlidingTabLayout.TabColorizer {
    }

    // Static: the meal screen registers through an instance of its own, not the one in its layout.
    private static final List<DragCategoryOperationObserver> observers = new ArrayList<>();

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerObserver(DragCategoryOperationObserver observer) {
        // Only the latest screen stays registered, so a closed screen is not kept or called.
        observers.clear();
        observers.add(observer);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            final int position = i;
            View tab = strip.getChildAt(i);
            tab.setOnLongClickListener(v -> v.startDragAndDrop(ClipData.newPlainText("tab", String.valueOf(position)), new View.DragShadowBuilder(v), position, 0));
            tab.setOnDragListener((v, event) -> {
                if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof Integer) {
                    int from = (Integer) event.getLocalState();
                    if (from != position) {
                        for (DragCategoryOperationObserver observer : new ArrayList<>(observers)) {
                            observer.onDataChanged(from, position);
                        }
                    }
                }
                return true;
            });
        }
    }
}
