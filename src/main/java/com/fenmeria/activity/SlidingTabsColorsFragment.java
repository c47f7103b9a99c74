/*
 * Shows a tab strip over a view pager, with one tab and one page for each entry in mTabs. Each
 * entry carries a title plus indicator and divider colours. The pager adapter builds a
 * WaiterMealContentFragment from each entry, and the tab colorizer reads the same list by
 * position, so the list's order fixes both. Nothing in this class adds to mTabs, which starts
 * empty.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlidingTabsColorsFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(SlidingTabsColorsFragment.class);

    /**
     * Fixed description of one tab: the title, which the meal page later uses as its category key,
     * and the two strip colours.
     */
    public static class SamplePagerItem {
        public final CharSequence mTitle;
        public final int mIndicatorColor;
        public final int mDividerColor;

        public SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }
    }

    /**
     * A tab's position in this list is its index for the adapter, the colorizer and the page
     * titles. Changes made after the pager is set only show once the adapter is told with
     * notifyDataSetChanged.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_waiter_select_meal_fragment_sliding_tab, group, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        try {
            ViewPager mViewPager = view.findViewById(R.id.viewpager);
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // rather than the activity's.
            mViewPager.setAdapter(new SlidingTabsColorsFragment.SampleFragmentPagerAdapter(getChildFragmentManager()));

            SlidingTabLayout mSlidingTabLayout = view.findViewById(R.id.sliding_tabs);
            mSlidingTabLayout.setViewPager(mViewPager);

            // Set a Custom Tab Colorizer
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getDividerColor(int position) {
                    // These colorizer methods run later, outside the surrounding try, so a
                    // position outside mTabs throws without being caught here.
                    return mTabs.get(position).mDividerColor;
                }

                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

            });
        } catch (Throwable e) {
            String errMsg = Util.getErrorAndShowMsg(e, getActivity());
            log.error("onViewCreated error. " + errMsg);
        }
    }

    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            try {
                return mTabs.size();
            } catch (Throwable e) {
                String errMsg = Util.getErrorAndShowMsg(e, getActivity());
                log.error("getCount error. " + errMsg);
                // If counting fails, the pager sees zero pages and shows nothing.
                return 0;
            }
        }

        @Override
        public Fragment getItem(int i) {
            try {
                // If newInstance fails, the inner catch only logs it and null is returned as the
                // page. newInstance also returns null on its own failures.
                WaiterMealContentFragment fragment = null;
                SamplePagerItem item = mTabs.get(i);
                // A null entry in mTabs is sent to the outer catch, which shows the error to the
                // user and returns null.
                Objects.requireNonNull(item);
                try {
                    fragment = WaiterMealContentFragment.newInstance(item.mTitle,
                            item.mIndicatorColor, item.mDividerColor);
                } catch (Throwable e) {
                    log.error("createFragment error. " + Util.getErrorMsg(e));
                }
                return fragment;
            } catch (Throwable e) {
                String errMsg = Util.getErrorAndShowMsg(e, getActivity());
                log.error("getItem error. " + errMsg);
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // This title is shown on the tab and is also the one passed into the page's
                // arguments.
                return mTabs.get(position).mTitle;
            } catch (Throwable e) {
                String errMsg = Util.getErrorAndShowMsg(e, getActivity());
                log.error("getPageTitle error. " + errMsg);
                return null;
            }
        }

    } // class SampleFragmentPagerAdapter
}
