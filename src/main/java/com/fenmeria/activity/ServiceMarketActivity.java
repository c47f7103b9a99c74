/*
 * Hosts a service market splash fragment and picks the screen orientation from the physical screen
 * diagonal. On first use it measures the display in inches and caches the result in
 * AppData.screenSize, where later screens read it again. A diagonal below AppData.screenSizeLimit
 * locks the screen to portrait; a larger one locks it to landscape. Depending on which flavor
 * constant matches, one of two splash fragments is placed in the frame container. Both action bars
 * are then set to show an up arrow, which onOptionsItemSelected handles by finishing the activity.
 */
package com.fenmeria.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.reposkitchen.R;

public class ServiceMarketActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_market);

		// The display is measured only while the cached value is null, so later launches reuse the
		// first result.
		if (AppData.screenSize == null) {
			// If measuring throws, 0 is cached, which falls below any positive limit and so gives
			// portrait.
			double screenSize = 0;
			try {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int widthTotal = dm.widthPixels;

                DisplayMetrics dm2 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm2);
                int heightWithoutNavi = dm2.heightPixels;
                // getRealMetrics includes the system decorations that getMetrics leaves out, so
                // the difference in height is the navigation bar.
                getWindowManager().getDefaultDisplay().getRealMetrics(dm2);
                int heightTotal = dm2.heightPixels;

                // navigation bar height is added to the height
                int naviHeight = heightTotal > heightWithoutNavi ? heightTotal - heightWithoutNavi : 0;
                float widthInches = widthTotal / dm.xdpi;
                // Example: at 320 dpi, a width of 1080 px is 3.375 in. A height of 1920 px plus a
                // 144 px bar is 6.45 in. The diagonal sqrt(3.375² + 6.45²) is then about 7.28 in.
                float heightInches = (dm.heightPixels + naviHeight) / dm.ydpi;
                screenSize = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
			} catch (Throwable ignored) {
			}
			AppData.screenSize = screenSize;
		} // if (AppData.screenSize == null)
		// The same cached value and limit also choose row layouts on the meal pages, so both
		// screens split devices at one threshold.
		if (AppData.screenSize < AppData.screenSizeLimit)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// set fragment
		
		if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()))
		{
			Fragment fragment;
			fragment = new ServiceMarketSplashFragmentRepos();
			// Both the framework action bar and the AppCompat one are configured. The framework
			// bar is configured only when it is present.
			ActionBar frameworkBar = getActionBar();
			if (frameworkBar != null)
				frameworkBar.setIcon(R.drawable.shop);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// replace removes whatever fragment frame_container already holds before adding the
			// splash fragment.
			fragmentTransaction.replace(R.id.frame_container, fragment).commit();

			androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			if (frameworkBar != null) {
				frameworkBar.setDisplayHomeAsUpEnabled(true);
				frameworkBar.setHomeButtonEnabled(true);
				// The title text comes from the login screen's shared resources rather than this
				// activity's own.
				frameworkBar.setTitle(LoginActivity.getStringResources().getString(R.string.repossub));
				frameworkBar.setHomeAsUpIndicator(R.drawable.backwhite);
			}

		}
		else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
		{
			Fragment fragment;
			fragment = new ServiceMarketSplashFragmentBuPos();
			ActionBar frameworkBar = getActionBar();
			if (frameworkBar != null)
				frameworkBar.setIcon(R.drawable.shop);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.frame_container, fragment).commit();

			androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			if (frameworkBar != null) {
				frameworkBar.setDisplayHomeAsUpEnabled(true);
				frameworkBar.setHomeButtonEnabled(true);
				frameworkBar.setTitle(LoginActivity.getStringResources().getString(R.string.marketpossub));
				frameworkBar.setHomeAsUpIndicator(R.drawable.backwhite);
			}
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the home arrow is the only action handled.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        // The up arrow closes this screen and returns to the activity beneath it.
        case android.R.id.home:
            finish();
            return true;
         default:
             return super.onOptionsItemSelected(item);
		}
	}

}
