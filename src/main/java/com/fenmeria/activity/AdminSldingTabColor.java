/*
 * Hosts a ViewPager of stock pages under a SlidingTabLayout, plus a save-stock button whose
 * visibility depends on the user's role. The mTabs list of SamplePagerItem entries describes the
 * tabs. The pager adapter takes its page count, titles and page fragments from mTabs, and the tab
 * colorizer takes each tab's indicator and divider colors from it by the same position. Every page
 * is an AdminStockContentFragment whose arguments carry that tab's title and colors. Each step is
 * wrapped in a catch-all that logs the error and falls back to a zero count or a null result.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminSldingTabColor extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(AdminSldingTabColor.class);

    /**
     * Immutable description of one tab; the title becomes both the tab label and the page's
     * "title" argument.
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
        /**
         * Builds the page the same way the adapter does, but also stores tabIndex in the page
         * arguments; on any Throwable it logs the error and returns null.
         */
        public Fragment createFragment(int tabIndex) {
            Fragment fragment = null;
            try {

                fragment = AdminStockContentFragment
                        .newInstance(tabIndex, mTitle, mIndicatorColor, mDividerColor);

            }catch (Throwable e){
                log.error("createFragment2 error. "+ Util.getErrorMsg(e));
            }

            return fragment;
        }
    }
    /**
     * Starts empty and is only read in this class; index i describes pager page i and tab i, so
     * entries must stay in pager order.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();

    /**
     * Non-static inner class, so it reads the enclosing fragment's mTabs and getActivity().
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public int getCount() {

            int size = 0;
            try {

                size = mTabs.size();

            } catch (Throwable e) {
                log.error("getCount error. "+ Util.getErrorAndShowMsg(e,getActivity()));
            }

            return  size;

        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            try {

                // An out-of-range index is caught by the outer block and yields null, while a
                // failure inside newInstance is logged by the inner block under its own message.
                SamplePagerItem item = mTabs.get(i);

                try {

                    fragment = AdminStockContentFragment.newInstance(item.mTitle, item.mIndicatorColor, item.mDividerColor);

                }catch (Throwable e){

                    log.error("createFragment error. "+Util.getErrorMsg(e));

                }

            }catch (Throwable e){

                log.error("getItem error. "+Util.getErrorAndShowMsg(e,getActivity()));

            }

            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            CharSequence title = null;

            try {

                title = mTabs.get(position).mTitle;

            }catch (Throwable e){
                log.error("getPageTitle error. "+ Util.getErrorAndShowMsg(e,getActivity()));
            }

            return title;

        }

    }

    public AdminSldingTabColor() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout holding the pager and the sliding tabs
        return inflater.inflate(R.layout.activity_admin_select_stock_fragment_test, container, false);

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        try {

            // Get the ViewPager and set its PagerAdapter so that it can display items
            ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

            // Uses the child fragment manager because the pages are nested inside this fragment.
            mViewPager.setAdapter(
                    new SampleFragmentPagerAdapter(
                            getChildFragmentManager()));

            // Customize tab strip colors and/or vertical divider by implementing SlidingTabLayout.TabColorizer
            // Here we just delegate to the SamplePagerItem instances in mTabs

            // Find the SlidingTabLayout and attach it to the ViewPager
            SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);

            final Button saveStockButton = (Button)rootView.findViewById(R.id.SaveStock);

            // Cash-register users get an invisible button that still keeps its layout space; every
            // other role sees it. A null user throws here, and the catch below then skips
            // attaching the tabs.
            if(AppData.user.getRole().equals(Constants.Role.CASH_REGISTER.getDescription())){

                saveStockButton.setVisibility(View.INVISIBLE);

            }else{

                saveStockButton.setVisibility(View.VISIBLE);

            }

            mSlidingTabLayout.setViewPager(mViewPager);

            // The tab layout calls the colorizer later, when it draws the tabs, outside this try
            // block, so every position it receives must be a valid mTabs index.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }

            });

        }catch (Throwable e){

            log.error("onViewCreated error. "+Util.getErrorAndShowMsg(e,getActivity()));

        }
    }

}
