/*
 * Hosts a ViewPager of meal add/update pages under a SlidingTabLayout. The mTabs list of
 * SamplePagerItem entries drives the pager adapter's page count, titles and pages, and the tab
 * colorizer's per-position colors. Each page is an AdminMealAddUpdFragmentContainer built from its
 * tab's title and colors. Because getItemPosition reports every page as changed, a data-set change
 * on the adapter rebuilds all pages from the current mTabs. Errors in each step are logged and
 * replaced by a zero count or null.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminSlidingTabColorsFragment extends Fragment{
    public static final Logger log = LoggerFactory.getLogger(AdminSlidingTabColorsFragment.class);

    /**
     * One tab's title and its indicator and divider colors, fixed at construction.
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
        public CharSequence getTitle(){
            return mTitle;
        }

    }

    /**
     * Starts empty and is only read here; position i of the pager, the tab strip and this list
     * must all describe the same tab.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();

    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {

            int size = 0;
            try {
                // If this fails, the count falls back to 0 and the pager shows no pages.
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
                // An index past the end of the list is caught by the outer block and returns null;
                // a failure while building the page is logged separately by the inner block.
                SamplePagerItem item = mTabs.get(i);
                try {
                    fragment = AdminMealAddUpdFragmentContainer.newInstance(item.mTitle, item.mIndicatorColor, item.mDividerColor);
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
                // Null when position is out of range.
                title = mTabs.get(position).mTitle;
            }catch (Throwable e){
                log.error("getPageTitle error. "+ Util.getErrorAndShowMsg(e,getActivity()));
            }

            return title;
        }

        // Makes the pager rebuild every page when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    public AdminSlidingTabColorsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout holding the pager and the sliding tabs
        return inflater.inflate(R.layout.activity_admin_meal_fragment, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        try {
            ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.a);
            // Uses the child fragment manager so the pages live inside this fragment's lifecycle.
            mViewPager.setAdapter(
                    new SampleFragmentPagerAdapter(
                            getChildFragmentManager()));
            // Customize tab strip colors and/or vertical divider by implementing SlidingTabLayout.TabColorizer
            // Here we just delegate to the SamplePagerItem instances in mTabs

            // Find the SlidingTabLayout and attach it to the ViewPager
            SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
            mSlidingTabLayout.setViewPager(mViewPager);

            // Called at draw time, outside this try block, so the positions it receives must be
            // valid mTabs indexes.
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
            // Any failure, such as a view id not found in the layout, leaves the later setup steps
            // undone.
            log.error("onViewCreated error. "+Util.getErrorAndShowMsg(e,getActivity()));
        }
    }
}
