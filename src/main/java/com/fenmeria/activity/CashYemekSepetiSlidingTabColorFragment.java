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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customizes the color of the {@link SlidingTabLayout}. Here we implement a
 * {@link SlidingTabLayout.TabColorizer} which returns the colors stored for each tab.
 */
public class CashYemekSepetiSlidingTabColorFragment extends Fragment {
    /**
     * Shared by every instance of this fragment; used to report failures from the view setup and
     * the pager adapter.
     */
    public static final Logger log = LoggerFactory
            .getLogger(CashYemekSepetiSlidingTabColorFragment.class);

    /**
     * The only source of tabs: the pager's page count, its titles and the colorizer's colors are
     * all read from this list by position. It has to be filled before the view is created, or no
     * tabs appear.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();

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
     * Inflates the {@link View} which will be displayed by this {@link Fragment}, from the app's
     * resources.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.activity_cash_register_active_orders, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This is called after the {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has finished.
     * Here we can pick out the {@link View}s we need to configure from the content view.
     * <p/>
     * We set the {@link ViewPager}'s adapter to be an instance of {@link SampleFragmentPagerAdapter}.
     * The {@link SlidingTabLayout} is then given the {@link ViewPager} so that it can populate itself.
     *
     * @param view View created in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // Get the ViewPager and set it's PagerAdapter so that it can display items
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.a);
            // The adapter goes in before setViewPager, so the tab strip can read the titles from
            // it when it builds its tabs.
            viewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            slidingTabLayout.setViewPager(viewPager);
            // Colors are read from mTabs each time they are needed, not copied, so a position past
            // the end of the list throws.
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
        } catch (Throwable t) {
            // Any failure in the setup above is logged and shown, and the view stays without its
            // pager and tabs.
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
    }

    /**
     * The {@link FragmentPagerAdapter} used to display pages in this fragment. The individual pages
     * are instances of {@link YemekSepetiSamplePagerItem}, created for the requested position.
     * <p/>
     * The important section of this class is the {@link #getPageTitle(int)} method which controls
     * what is displayed in the {@link SlidingTabLayout}.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Stays 0 if reading the list fails, so the pager shows no pages.
            int count = 0;
            try {
                count = mTabs.size();
            } catch (Throwable t) {
                log.error("getCount error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
            return count;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            try {
                // i indexes mTabs, so the page order matches the tab order.
                SamplePagerItem item = mTabs.get(i);
                try {
                    fragment = YemekSepetiSamplePagerItem.newInstance(item.mTitle, item.mIndicatorColor, item.mDividerColor);
                } catch (Throwable t) {
                    // A failure in creating the page is only logged, not shown, and null is
                    // returned for this position.
                    log.error("createFragment error. " + Util.getErrorMsg(t));
                }
            } catch (Throwable t) {
                log.error("getItem error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            try {
                title = mTabs.get(position).mTitle;
            } catch (Throwable t) {
                log.error("getPageTitle error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
            return title;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged rebuilds all pages rather than
            // keeping the current ones.
            return POSITION_NONE;
        }
    }

}
