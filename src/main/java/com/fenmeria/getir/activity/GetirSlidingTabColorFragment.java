/*
 * Hosts a ViewPager linked to a SlidingTabLayout strip and builds one page for each entry in
 * mTabs. The pager adapter, the tab titles and the tab colorizer all look up mTabs by position.
 * The list must therefore hold an entry for every position the pager shows. Errors in view setup
 * and in adapter callbacks are logged through Util, together with the activity, instead of being
 * thrown.
 */
package com.fenmeria.getir.activity;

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

public class GetirSlidingTabColorFragment extends Fragment {

	public static final Logger log = LoggerFactory.getLogger(GetirSlidingTabColorFragment.class);
	
	/**
	 * Settings for one tab: the title shown on the tab and the colors of its indicator and
	 * divider.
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
	 * Shared by the adapter and the colorizer. Its size sets the page count, and it starts empty.
	 */
	public final List<SamplePagerItem> mTabs = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_cash_register_active_orders, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			ViewPager viewPager = view.findViewById(R.id.a);
			viewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

			SlidingTabLayout slidingTabLayout = view.findViewById(R.id.sliding_tabs);
			slidingTabLayout.setViewPager(viewPager);

			// Colors come from the mTabs entry at the same position, so a position with no entry
			// throws IndexOutOfBoundsException.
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
		} catch (final Throwable e) {
			log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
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
			} catch (final Throwable e) {
				log.error("getCount error. " + Util.getErrorAndShowMsg(e, getActivity()));
				return 0;
			}
		}

		@Override
		public Fragment getItem(int i) {
			try {
				// An out-of-range index throws here and is caught by the outer handler, which
				// returns null.
				SamplePagerItem samplePagerItem = mTabs.get(i);
				Fragment fragment = null;
				// A failure while creating the page is only logged, and null is returned as the
				// fragment.
				try {
					fragment = GetirSamplePagerItem.newInstance(i, samplePagerItem.mTitle, samplePagerItem.mIndicatorColor, samplePagerItem.mDividerColor);					
				} catch (final Throwable e) {
					log.error("createFragment error. " + Util.getErrorMsg(e));
				}
					return fragment;
			} catch (final Throwable e) {
				log.error("getItem error. " + Util.getErrorAndShowMsg(e, getActivity()));
				return null;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			try {
			return mTabs.get(position).mTitle;
			} catch (final Throwable e) {
				log.error("getPageTitle error. " + Util.getErrorAndShowMsg(e, getActivity()));
				return null;
			}
		}
		
		/**
		 * POSITION_NONE marks every item as changed, so notifyDataSetChanged rebuilds all pages
		 * instead of keeping the existing ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

}
