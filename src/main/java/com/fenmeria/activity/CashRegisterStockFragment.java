/*
 * Shows the stock screen as swipeable tabs, one for each meal category, and can run a three-step
 * tap-target tutorial over it. onCreate fills mTabs from the category service. onViewCreated then
 * gives mTabs to the pager adapter and the sliding tab strip, so the tab list must exist before
 * the view is set up. onCreateView picks a layout by screen size and, when the tutorial conditions
 * hold, builds the prompt sequence in msStock and shows its first step. The prompts record the
 * active step in promptCountStock, which showTutorialCancelDialog reads to hide that step and
 * later show it again or leave the screen.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;

public class CashRegisterStockFragment extends ListFragment implements IOnBackPressed {

	@Inject
	public SettingsService settingsService;
	@Inject
	public MealCategoryService mealCategoryService;
	@Inject
	public MealService mealService;
	@Inject
	public OrderService orderService;

	public static final Logger log = LoggerFactory.getLogger(CashRegisterStockFragment.class);

	/**
	 * Tab descriptors in category order. The pager adapter and the tab colorizer both index into
	 * this list by position, so its order and size define the tabs.
	 */
	public final List<AdminSldingTabColor.SamplePagerItem> mTabs = new ArrayList<>();

	/**
	 * Tutorial prompt sequence. It stays null unless all of onCreateView's tutorial conditions
	 * hold.
	 */
	public MaterialTapTargetSequence msStock;
	/**
	 * Set by the prompts' state listeners to 1, 2 or 3. showTutorialCancelDialog uses it minus one
	 * as the msStock index to dismiss and re-show.
	 */
	public int promptCountStock = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @Inject fields are filled by hand from the application's component before any
		// service is used below.
		settingsService = AppData.dagger2Application.component.getSettingsService();
		mealCategoryService = AppData.dagger2Application.component.getMealCategoryService();
		mealService = AppData.dagger2Application.component.getMealService();
		orderService = AppData.dagger2Application.component.getOrderService();

		try {
			List<MealCategory> mealCategoryList = mealCategoryService.getMealCategoryList();
			// Each category becomes one tab titled with its name, with indicator colour rgb(0, 95,
			// 158) and a white divider.
			for (final MealCategory oneCategory : mealCategoryList) {
				mTabs.add(new AdminSldingTabColor.SamplePagerItem(oneCategory.categoryName, Color.rgb(0, 95, 158),
						Color.WHITE));
			}
		} catch (Throwable e) {
			// A failure here leaves mTabs empty or holding only the categories added so far, and
			// the pager then shows that many pages.
			log.error("onCreate error. " + Util.getErrorAndShowMsg(e, getActivity()));
		}
	}

	@Override
	public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {

		// Every fragment transition uses the platform fade in or fade out, ignoring transit and
		// nextAnim.
		return AnimationUtils.loadAnimation(getActivity(),
				enter ? android.R.anim.fade_in : android.R.anim.fade_out);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View view = null;

		// Below AppData.screenSizeLimit the layout whose name ends in _tablet is used. The
		// tutorial condition and the cancel dialog test the same comparison.
		if (AppData.screenSize < AppData.screenSizeLimit) {
			view = inflater.inflate(R.layout.activity_admin_select_stock_fragment_tablet, container, false);
		} else {
			view = inflater.inflate(R.layout.activity_admin_select_stock_fragment, container, false);
		}

		// Returning false leaves hover events unconsumed.
		view.setOnHoverListener(
				(view1, motionEvent) -> false);
		// The tutorial needs three things: the same screen-size condition as the tablet layout,
		// AppData.isStockTutorial equal to the string "true", and one of the two flavor
		// descriptions equal to "kitchen".
		if (AppData.screenSize < AppData.screenSizeLimit && AppData.isStockTutorial.equals("true")
				&& ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
						|| "kitchen".equals(Constants.FlavorType.REPOS.getDescription()))) {
			List<Order> orderList = new ArrayList<Order>();
			try {
				// If loading orders fails the empty list is kept, so the size check below skips
				// the tutorial.
				orderList = orderService.getOrderList();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// At least five orders must exist for the tutorial to start; with four or fewer it is
			// skipped entirely.
			if (orderList.size() > 4) {
				final int screenWidth = requireActivity().getResources().getDisplayMetrics().widthPixels;
				final int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;

				Bundle params = new Bundle();
				params.putBoolean("state", true);
				// Logs the tutorial start with state true; the skip path in
				// showTutorialCancelDialog logs state false.
				FirebaseAnalytics.getInstance(AppData.dagger2Application.getApplicationContext())
						.logEvent("tutorial_stock_start", params);

				// The first step points at a screen coordinate rather than a view: the horizontal
				// centre, one third of the way down, e.g. (540, 640) on a 1080x1920 display.
				// Auto-dismiss, auto-finish and back-button dismissal are all off, so each prompt
				// stays until code dismisses it.
				final MaterialTapTargetPrompt.Builder mMaterialTapTargetPrompt1 = new MaterialTapTargetPrompt.Builder(
						CashRegisterStockFragment.this.getActivity())
								.setTarget(screenWidth / 2.0f, screenHeight / 3.0f)
								.setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCashStock1)
										+ getString(R.string.tutorialCashStock2))
								.setPrimaryTextSize(getResources().getDimension(R.dimen._18sdp))
								.setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL)
								.setSecondaryText(LoginActivity.getStringResources()
										.getString(R.string.tutorialLoginLetsGo)
										+ getString(R.string.tutorialActiveOrders4))
								.setSecondaryTextSize(
										getResources().getDimension(R.dimen._16sdp))
								.setSecondaryTextGravity(Gravity.CENTER_HORIZONTAL)
								.setPrimaryTextColour(getResources().getColor(R.color.White))
								.setSecondaryTextColour(getResources().getColor(R.color.White))
								.setPrimaryTextTypeface(AppData.typeface)
								.setSecondaryTextTypeface(AppData.typeface).setAutoDismiss(false)
								.setBackButtonDismissEnabled(false).setAutoFinish(false)
								.setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL).setTextPadding(100)
								.setCaptureTouchEventOutsidePrompt(true).setCaptureTouchEventOnFocal(true)
								.setBackgroundColour(getResources().getColor(R.color.transblack))
								.setPromptStateChangeListener((MaterialTapTargetPrompt prompt, int state) -> {
									// Each prompt's state listener writes its 1-based position, so
									// promptCountStock names the step whose state changed most
									// recently.
									promptCountStock = 1;
								});

				// The second and third steps target the view pager itself instead of a fixed
				// point.
				final MaterialTapTargetPrompt.Builder wholePagePromtps = new MaterialTapTargetPrompt.Builder(
						CashRegisterStockFragment.this.getActivity()).setTarget(view.findViewById(R.id.viewpager))
								.setPrimaryTextSize(getResources().getDimension(R.dimen._14sdp))
								.setSecondaryTextSize(getResources().getDimension(R.dimen._14sdp))
								.setPrimaryText(getString(R.string.tutorialCashStock5))
								.setPrimaryTextColour(getResources().getColor(R.color.White))
								.setSecondaryTextColour(getResources().getColor(R.color.White))
								.setPrimaryTextTypeface(AppData.typeface).setAutoDismiss(false)
								.setBackButtonDismissEnabled(false).setAutoFinish(false)
								.setSecondaryTextTypeface(AppData.typeface)
								.setCaptureTouchEventOutsidePrompt(true)
								.setBackgroundColour(getResources().getColor(R.color.transblack))
								.setPromptStateChangeListener((prompt, state) -> promptCountStock = 2);

				final MaterialTapTargetPrompt.Builder wholePagePromtps2 = new MaterialTapTargetPrompt.Builder(
						CashRegisterStockFragment.this.getActivity())
								.setTarget(view.findViewById(R.id.viewpager))
								.setPrimaryText(LoginActivity.getStringResources().getString(R.string.tutorialCashStock6)
										+ getString(R.string.tutorialActiveOrders9)
										+ getString(R.string.tutorialCashStock8))
								.setPrimaryTextSize(getResources().getDimension(R.dimen._14sdp))
								.setPrimaryTextColour(getResources().getColor(R.color.White))
								.setSecondaryTextColour(getResources().getColor(R.color.White))
								.setPrimaryTextTypeface(AppData.typeface)
								.setSecondaryTextTypeface(AppData.typeface)
								.setAutoDismiss(false)
								.setBackButtonDismissEnabled(false).setAutoFinish(false)
								.setBackgroundColour(getResources().getColor(R.color.transblack))
								.setPromptStateChangeListener((prompt, state) -> promptCountStock = 3)
								.setCaptureTouchEventOutsidePrompt(true);

				// The order of addPrompt calls fixes the indexes 0 to 2 that promptCountStock - 1
				// refers to.
				msStock = new MaterialTapTargetSequence().addPrompt(mMaterialTapTargetPrompt1)
						.addPrompt(wholePagePromtps).addPrompt(wholePagePromtps2);
				// Only the first prompt is shown from here.
				msStock.get(0).show();
			}
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
			// The child fragment manager is used because the page fragments are nested inside this
			// fragment.
			viewPager.setAdapter(new YemekSecFragmentPagerAdapter(getChildFragmentManager()));

			final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
			slidingTabLayout.setBackgroundColor(Color.WHITE);

			slidingTabLayout.setViewPager(viewPager);

			// Colours are read from mTabs by page position, so mTabs must stay aligned with the
			// adapter's pages.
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
			log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
		}
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	/**
	 * Pager adapter over mTabs: one page for each entry, with each page's fragment and title taken
	 * from that entry.
	 */
	public class YemekSecFragmentPagerAdapter extends FragmentPagerAdapter {

		public YemekSecFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			try {
				return mTabs.size();
			} catch (Throwable e) {
				log.error("YemekSecFragmentPagerAdapter getCount error. "
						+ Util.getErrorAndShowMsg(e, CashRegisterStockFragment.this.getActivity()));
				return 0;
			}
		}

		@Override
		public Fragment getItem(int i) {

			try {
				// Returns null when creation fails, after logging the error and showing it.
				return mTabs.get(i).createFragment(i);
			} catch (Throwable e) {
				log.error("YemekSecFragmentPagerAdapter getItem error. "
						+ Util.getErrorAndShowMsg(e, CashRegisterStockFragment.this.getActivity()));
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Generate title based on item position
			try {
				// Returns null on failure, the same as getItem.
				return mTabs.get(position).mTitle;
			} catch (Throwable e) {
				log.error("YemekSecFragmentPagerAdapter getPageTitle error. "
						+ Util.getErrorAndShowMsg(e, CashRegisterStockFragment.this.getActivity()));
			}
			return null;
		}

	}

	/**
	 * Pauses the tutorial by dismissing the current prompt, then asks whether to leave tutorial
	 * mode. It needs msStock built and promptCountStock between 1 and 3, so it is meant to be
	 * called while the tutorial is running.
	 */
	public final void showTutorialCancelDialog() {
		msStock.get(promptCountStock - 1).dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), R.style.AlertDialogTheme);

		View dialogViewE = null;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialogViewE = this.getLayoutInflater().inflate(R.layout.dialog_2button, null);
		} else {
			dialogViewE = this.getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
		}

		builder.setView(dialogViewE);

		TextView txtMessage = (TextView) dialogViewE.findViewById(R.id.txtMessage);
		Button confirmButton = (Button) dialogViewE.findViewById(R.id.confirm_button);
		Button cancelButton = (Button) dialogViewE.findViewById(R.id.cancel_button);

		txtMessage.setText(getString(R.string.tutorialExitMode));

		confirmButton.setText(getString(R.string.ok));
		cancelButton.setText(getString(R.string.cancel));
		AlertDialog dialogCancel = builder.create();

		// The dialog is not cancelable, so back or an outside tap cannot close it; the user must
		// press one of the two buttons.
		dialogCancel.setCancelable(false);

		confirmButton.setOnClickListener(v -> {
			dialogCancel.cancel();
			// Logs the skip and sets AppData.isStockTutorial to "false", so onCreateView does not
			// start the tutorial again while that value stays.
			if (AppData.screenSize < AppData.screenSizeLimit && AppData.isStockTutorial.equals("true")) {
				Bundle params = new Bundle();
				params.putBoolean("state", false);
				FirebaseAnalytics.getInstance(AppData.dagger2Application.getApplicationContext()).logEvent("tutorial_stock_skip", params);
				AppData.isStockTutorial = "false";
			}
			// Confirming always closes the host activity, whether or not the flag was changed.
			CashRegisterStockFragment.this.getActivity().finish();
		});

		cancelButton.setOnClickListener(v -> {
			dialogCancel.cancel();
			// Cancel resumes the tutorial at the same step that was dismissed when the dialog
			// opened.
			CashRegisterStockFragment.this.msStock.get(CashRegisterStockFragment.this.promptCountStock - 1)
					.show();

		});
		dialogCancel.show();
	}
}
