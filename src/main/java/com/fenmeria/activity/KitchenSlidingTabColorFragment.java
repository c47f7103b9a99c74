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

/**
 * Hosts the kitchen ViewPager and its tab strip. Page count, titles and colors all come from mTabs
 * by position.
 */
public class KitchenSlidingTabColorFragment extends Fragment {


    /**
     * Title and colors of one tab, passed to its page through newInstance.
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

    public static final Logger log = LoggerFactory.getLogger(KitchenSlidingTabColorFragment.class);

    /**
     * List of {@link SamplePagerItem} which represent this sample's tabs.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();

    public KitchenSlidingTabColorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kitchen_activity_layout, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
        // Get the ViewPager and set it's PagerAdapter so that it can display items

        ViewPager viewPager = view.findViewById(R.id.a);
        // Uses the child manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        /**
         * Now give the {@link SlidingTabLayout} the ViewPager, and the colors needed.
         */
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setViewPager(viewPager);


        // Set a TabColorizer to customize the indicator and divider colors. Here we just retrieve
        // the tab at the position, and return it's set color
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Positions index mTabs directly, so the colors stay in step with getCount.
                return mTabs.get(position).mIndicatorColor;
            }

            @Override
            public int getDividerColor(int position) {
                return mTabs.get(position).mDividerColor;
            }
        });

        } catch (Throwable t) {
            log.error("onViewCreated error. "+ Util.getErrorAndShowMsg(t, getActivity()));
        }

    }


    /**
     * The {@link FragmentPagerAdapter} used to display pages in this sample. The individual pages
     * are instances of {@link KitchenSamplePagerItem}, created for the requested position.
     * <p>
     * The important section of this class is the {@link #getPageTitle(int)} method which controls
     * what is displayed in the {@link SlidingTabLayout}.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            try {
            // The page count is mTabs.size(); an empty list gives no pages.
            return mTabs.size();
            } catch (Throwable t) {
                log.error("getCount error. "+ Util.getErrorAndShowMsg(t, getActivity()));
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            try {
            KitchenSamplePagerItem fragment = null;
            SamplePagerItem item = mTabs.get(position);
            Objects.requireNonNull(item);
            try {
                // Uses the newInstance without tabIndex, so every page reads tabIndex 0 and shows
                // active orders.
                fragment = KitchenSamplePagerItem.newInstance(item.mTitle, item.mIndicatorColor,item.mDividerColor);
            } catch (Throwable t) {
                log.error("createFragment error. " + Util.getErrorMsg(t));
            }
            return fragment;
            } catch (Throwable t) {
                log.error("getItem error. "+ Util.getErrorAndShowMsg(t, getActivity()));
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mTabs.get(position).mTitle;
            } catch (Throwable t) {
                log.error("getPageTitle error. "+ Util.getErrorAndShowMsg(t, getActivity()));
            }
            return null;
        }
        /**
         * POSITION_NONE makes the pager detach and reattach each page on notifyDataSetChanged.
         * That reruns KitchenSamplePagerItem.onCreateView, so the orders are reloaded.
         */
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }

    }
}
