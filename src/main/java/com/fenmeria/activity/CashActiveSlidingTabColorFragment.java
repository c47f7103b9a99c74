/*
 * Hosts a ViewPager of active-order pages under a SlidingTabLayout strip. Pages, titles and strip
 * colours all come from mTabs by position: the adapter's count is mTabs.size(), getItem builds an
 * ActiveOrderSamplePagerItem from an entry's title and colours, and the colorizer reads the same
 * entry's colours. onViewCreated gives the pager its adapter before attaching it to the strip.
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
import com.fenmeria.getir.activity.GetirSamplePagerItem;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashActiveSlidingTabColorFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(CashActiveSlidingTabColorFragment.class);

    /**
     * The only source of pages; with an empty list the pager shows none. Entries are read by
     * index, so list order is tab order.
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
            // These callbacks run later, when the strip asks for colours, so the surrounding try
            // does not cover them; a position beyond mTabs throws.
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

    public static class SamplePagerItem {
        public final CharSequence mTitle;
        public final int mIndicatorColor;
        public final int mDividerColor;

        public SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

        /**
         * Picks this tab's page fragment. When any of the three flavor descriptions equals
         * "kitchen", a title that is the same object as the Getir or Yemeksepeti orders string
         * gets that provider's fragment with tab index 0, and any other title gets an
         * ActiveOrderSamplePagerItem with tabIndex. Without a match on the flavor it is always the
         * latter, and errors are logged and give null.
         */
        public Fragment createFragment(int tabIndex) {
            Fragment fragment = null;
            try {
                if("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) ||
                        "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                        "kitchen".equals(Constants.FlavorType.WAITER.getDescription())) {
                    if(mTitle == LoginActivity.getStringResources().getString(R.string.getirOrders)){
                        fragment = GetirSamplePagerItem.newInstance(0, mTitle, mIndicatorColor, mDividerColor);
                    }else if(mTitle == LoginActivity.getStringResources().getString(R.string.yemeksepetiOrders)){
                        fragment = YemekSepetiSamplePagerItem.newInstance(0, mTitle, mIndicatorColor, mDividerColor);
                    }else{
                        fragment = ActiveOrderSamplePagerItem.newInstance(tabIndex, mTitle, mIndicatorColor, mDividerColor);
                    }
                }else
                    fragment = ActiveOrderSamplePagerItem.newInstance(tabIndex, mTitle, mIndicatorColor, mDividerColor);

            } catch (Throwable e) {
                log.error("createFragment2 error. "+e,e);
            }
            return fragment;
        }

    }
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * POSITION_NONE means the pager never keeps a page at its old position after
         * notifyDataSetChanged and asks the adapter again for every position.
         */
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns 0 if reading the size fails.
         */
        @Override
        public int getCount() {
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
            // Calls the three-argument newInstance directly rather than createFragment, so no tab
            // index is passed. The inner catch only logs a creation failure; the outer one also
            // shows a message for a bad position or a null entry. Either way null is returned.
            Fragment fragment = null;
            try {
                SamplePagerItem samplePagerItem = mTabs.get(position);
                Objects.requireNonNull(samplePagerItem);
                try {
                    fragment = ActiveOrderSamplePagerItem.newInstance( samplePagerItem.mTitle, samplePagerItem.mIndicatorColor, samplePagerItem.mDividerColor);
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
