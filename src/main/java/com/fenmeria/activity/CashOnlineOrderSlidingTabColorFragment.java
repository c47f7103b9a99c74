/*
 * Hosts a ViewPager of online-order pages under a SlidingTabLayout strip, using the same layout as
 * the active-orders screen. Every page, title and strip colour is read from mTabs by position: the
 * adapter's count is mTabs.size(), getItem builds an OnlineOrderSamplePagerItem from an entry's
 * title and colours, and the colorizer reads that entry's colours. onViewCreated sets the pager
 * adapter before attaching the pager to the strip.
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

public class CashOnlineOrderSlidingTabColorFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(CashOnlineOrderSlidingTabColorFragment.class);
    /**
     * Entries are read by index, so list order is tab order; an empty list gives a pager with no
     * pages.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.activity_cash_register_active_orders, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.a);
            viewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));
            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            slidingTabLayout.setViewPager(viewPager);
            // Called later, outside the surrounding try, whenever the strip asks for colours; a
            // position beyond mTabs throws.
            slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }

            });
        } catch (Throwable e) {
            log.error("onViewCreated error. "+Util.getErrorAndShowMsg(e, getActivity()));
        }

    }

    /**
     * Immutable holder of a tab title and its indicator and divider colours.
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
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * POSITION_NONE means the pager asks the adapter again for every position after
         * notifyDataSetChanged instead of keeping pages where they were.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Stays 0 if reading the size fails.
            int count = 0;
            try {
                count = mTabs.size();
            } catch (Throwable e) {
                log.error("getCount error. "+Util.getErrorAndShowMsg(e, getActivity()));
            }
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            // The inner catch only logs a failure of OnlineOrderSamplePagerItem.newInstance; the
            // outer one also shows a message for a bad position or a null entry. Null is returned
            // in both cases.
            Fragment fragment = null;
            try {
                SamplePagerItem samplePagerItem = mTabs.get(position);
                Objects.requireNonNull(samplePagerItem);
                try {
                    fragment = OnlineOrderSamplePagerItem.newInstance( samplePagerItem.mTitle, samplePagerItem.mIndicatorColor, samplePagerItem.mDividerColor);
                } catch (Throwable e) {
                    log.error("createFragment error. "+Util.getErrorMsg(e));
                }
            } catch (Throwable e) {
                log.error("getItem error. "+Util.getErrorAndShowMsg(e, getActivity()));
            }

            return fragment;
         }

        @Override
        public CharSequence getPageTitle(int position) {
            // Null for a bad position, after the error is logged and shown.
            CharSequence title=null;
            try {
                title = mTabs.get(position).mTitle;
            } catch (Throwable e) {
                log.error("getPageTitle error. "+Util.getErrorAndShowMsg(e, getActivity()));
            }
            return title;
        }

    }

}
