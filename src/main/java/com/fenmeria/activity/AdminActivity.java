/*
 * Runs the administrator screen, a side drawer whose entries open management fragments, a database
 * backup and restore dialog, an external page or a return to login. onCreate picks layout and
 * orientation by screen size, injects services, builds drawer items from resource arrays with
 * table and user-role badges, and displayView swaps the content of frame_container. Keys from
 * hardware devices are gathered into barcode and written into AdminMealFragment fields on ENTER. A
 * picked restore file reaches onActivityResult and ends in a confirm dialog that starts
 * RestoreUserActivity, directly from Android Q on, or through backupDBPath and onResume before
 * that.
 */
package com.fenmeria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenmeria.activity.general.AboutFragment;
import com.fenmeria.activity.general.HelpFragment;
import com.fenmeria.adapter.NavDrawerListAdapter;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.NawDrawerItem;
import com.fenmeria.model.User;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.UriUtils;
import com.fenmeria.util.ToastUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.BuildConfig;
import com.reposkitchen.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Setup is done in OnCreateWithIdleState and idle handling in startIdleState, both overrides of
 * the parent class.
 */
public class AdminActivity extends IdleStateCheckFragmentActivity {
	public static final Logger log = LoggerFactory.getLogger(AdminActivity.class);
	public DrawerLayout mDrawerLayout;
	public ListView mDrawerList;
	public ActionBarDrawerToggle mDrawerToggle;
	public AlertDialog dialog;
	public String[] navMenuTitles;
	public CharSequence mTitle;
	/**
	 * Static, so the drawer items and their adapter are shared by every instance of the activity
	 * and rebuilt on each onCreate.
	 */
	public static ArrayList<NawDrawerItem> navDrawerItems;
	public static NavDrawerListAdapter navDrawerAdapter;
	public User usercurrent;
	@Inject
	public UserService userService;
	@Inject
	public LicenceService licenceService;
	@Inject
	public MealService mealService;
	@Inject
	public PropertyService propertyService;
	@Inject
	public SettingsService settingsService;
	@Inject
	public PlayStoreHistoryService playStoreHistoryService;
	/**
	 * Characters typed on hardware key devices since the last ENTER; dispatchKeyEvent appends to
	 * it and empties it.
	 */
	public String barcode = "";
	/**
	 * Hand-off from onActivityResult to onResume below Android Q: a non-empty value makes onResume
	 * show the restore confirm once and then reset it to empty.
	 */
	public String backupDBPath = "";
	/**
	 * Shown while a problem report is sent; kept in a field so the handler can dismiss it when it
	 * receives message 1.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Started by the handler on message 1 when it is not null.
	 */
	public Intent mailIntent = null;
	/**
	 * Last position handled by displayView, -1 before the first; onActivityResult sends image
	 * results to AdminMealFragment when it is 0 and to AdminRestaurantDataFragment otherwise.
	 */
	public int fragmentPosition = -1;

	@Override
	public void OnCreateWithIdleState(Bundle savedInstanceState) {

		// The layout is set before inject() and both come before any service use; a failure here
		// is logged and shown by Util instead of ending the activity.
		try {
			// Below screenSizeLimit the small layout and portrait are used; at or above it, the
			// big layout and landscape.
			if (AppData.screenSize < AppData.screenSizeLimit) {
				setContentView(R.layout.nav_menu);
			} else {
				setContentView(R.layout.nav_menu_big);
			}
			// Must run before settingsService, userService or mealService are used below, since
			// those fields are filled here.
			inject();
			if (AppData.screenSize < AppData.screenSizeLimit) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
				settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
			}

			// A global layout listener fires on every layout pass, so the keyboard check repeats
			// whenever the window is resized.
			getWindow().getDecorView().getViewTreeObserver()
					.addOnGlobalLayoutListener(
							() -> {
								Rect r = new Rect();
								View contentView = findViewById(android.R.id.content);

								contentView.getWindowVisibleDisplayFrame(r);
								int screenHeight = contentView.getRootView().getHeight();
								// r.bottom is the position above soft keypad or device button.
								// if keypad is shown, the r.bottom is smaller than that before.
								int keypadHeight = screenHeight - r.bottom;

								// An obscured band over 15% of the root height counts as the soft
								// keyboard: root 1920 px with r.bottom 1100 gives 820 > 288, while
								// r.bottom 1800 gives 120, too small, so a navigation bar alone is
								// ignored.
								if (keypadHeight > screenHeight * 0.15) {
									// keyboard is opened
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
										Window window = getWindow();
										window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
										window.setStatusBarColor(
												LoginActivity.getStringResources().getColor(R.color.DodgerBlue));
									}
								}
							});
			final File databasePath = AppData.databasePath;

		} catch (Throwable exc) {
			log.error("onCreate error. " + Util.getErrorAndShowMsg(exc, this));
			log.info("im in admin onCreate()");
		}
		String orderSizeAlert = null;
		int market = 0;
		int firstFragment = 0;
		// Extras choose the first page: market 1 or OrderSizeAlert equal to "true" both start at
		// position 5, PaymentFragment in either drawer variant; with no extras the start is
		// position 0, the meal fragment.
		Bundle x = getIntent().getExtras();
		if (x != null) {
			market = x.getInt("market");
			if (market == 1) {
				firstFragment = 5;
				market = 1;
			}

			orderSizeAlert = x.getString("OrderSizeAlert");
			if (Objects.equals(orderSizeAlert, "true")) {
				firstFragment = 5;
				market = 1;
			}
		}
		try {
			mTitle = getTitle();
			// Branches differ by whether a BUPOS flavor description equals "kitchen": this one
			// uses the full admin arrays with ten items, the else branch the bupos arrays with
			// nine.
			if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					&& !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

				navMenuTitles = getResources().getStringArray(R.array.admin_menu_items);
				TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.admin_menu_icons);
				mDrawerLayout = findViewById(R.id.drawer_layout);
				mDrawerList = findViewById(R.id.list_slidermenu);

				// k holds one role code per user; the codes that should not be counted are then
				// removed and its size becomes the badge on the users item.
				ArrayList<Integer> k = new ArrayList<>();
				List<User> userlist = userService.getUserList();
				for (User val : userlist) {
					k.add(val.getRoleCode());
				}
				Iterator<Integer> iter = k.iterator();
				// Compares the string flag, so only the exact text "false" also drops SERVICE
				// users; users with roles ADMIN, WAITER, KITCHEN and SERVICE give a badge of 2
				// with service off and 3 otherwise.
				if (AppData.isServiceEnable.equals("false")) {
					while (iter.hasNext()) {
						int i = iter.next();
						if (i == Constants.RoleCode.KITCHEN.getDescription()
								|| i == Constants.RoleCode.SERVICE.getDescription()) {
							iter.remove();
						}
					}
				} else {
					while (iter.hasNext()) {
						int i = iter.next();
						if (i == Constants.RoleCode.KITCHEN.getDescription()) {
							iter.remove();
						}
					}
				}

				navDrawerItems = new ArrayList<>();
				// Items 0 and 1 carry a counter badge, the table count from mealService and the
				// filtered user count; the rest show only title and icon.
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), true,
						String.valueOf(mealService.getTableSize())));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true,
						String.valueOf(k.size())));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));
				// The TypedArray is released once every icon id has been read from it.
				navMenuIcons.recycle();

			} else {
				navMenuTitles = getResources().getStringArray(R.array.admin_menu_items_bupos);
				TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.admin_menu_icons_bupos);
				mDrawerLayout = findViewById(R.id.drawer_layout);
				mDrawerList = findViewById(R.id.list_slidermenu);
				List<User> userlist = userService.getUserList();

				// Removes KITCHEN, WAITER, SERVICE and REMOTE codes in four passes, each with a
				// new iterator because a used one cannot restart; users with roles ADMIN, WAITER
				// and REMOTE give a badge of 1.
				ArrayList<Integer> k = new ArrayList<>();
				userlist = userService.getUserList();
				for (User val : userlist) {
					k.add(val.getRoleCode());
				}
				Iterator<Integer> iter = k.iterator();
				while (iter.hasNext()) {
					int i = iter.next();
					if (i == Constants.RoleCode.KITCHEN.getDescription()) {
						iter.remove();
					}
				}
				iter = k.iterator();
				while (iter.hasNext()) {
					int i = iter.next();
					if (i == Constants.RoleCode.WAITER.getDescription()) {
						iter.remove();
					}
				}

				iter = k.iterator();
				while (iter.hasNext()) {
					int i = iter.next();
					if (i == Constants.RoleCode.SERVICE.getDescription()) {
						iter.remove();
					}
				}
				iter = k.iterator();
				while (iter.hasNext()) {
					int i = iter.next();
					if (i == Constants.RoleCode.REMOTE.getDescription()) {
						iter.remove();
					}
				}

				navDrawerItems = new ArrayList<>();
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), true,
						String.valueOf(mealService.getTableSize())));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), true,
						String.valueOf(k.size())));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
				navDrawerItems.add(new NawDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
				navMenuIcons.recycle();
			}

			// A tap passes its list position unchanged to displayView, so the item order built
			// above must match the switch cases there.
			mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
			navDrawerAdapter = new NavDrawerListAdapter(this, navDrawerItems);
			mDrawerList.setAdapter(navDrawerAdapter);
			// requireNonNull makes a missing action bar fall into the catch below at once.
			Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
			// The toggle ties the home icon to the drawer; on both open and close the title is set
			// back to mTitle and the options menu is rebuilt.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drawericon,
					R.string.app_name, R.string.app_name) {

				public void onDrawerClosed(View view) {
					try {
						Objects.requireNonNull(getActionBar()).setTitle(mTitle);
						// calling onPrepareOptionsMenu() to show action bar icons
						invalidateOptionsMenu();
					} catch (Throwable exc) {
						log.error("onDrawerClosed error. " + Util.getErrorAndShowMsg(exc, AdminActivity.this));
					}
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					try {

						Objects.requireNonNull(getActionBar()).setTitle(mTitle.toString());
						// calling onPrepareOptionsMenu() to hide action bar icons
						invalidateOptionsMenu();
					} catch (Throwable exc) {
						log.error("onDrawerOpened error. " + Util.getErrorAndShowMsg(exc, AdminActivity.this));
					}
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			if (market == 0)
				displayView(firstFragment);
			else
				displayView(firstFragment);
		} catch (Throwable exc) {
			log.error("createMenu error. " + Util.getErrorAndShowMsg(exc, this));
		}
		// Immersive mode is applied outside the try, so it still runs when drawer setup failed.
		if (AppData.isImmerseModeEnable)
			GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());
	}

	@SuppressLint("InflateParams")
	public void adminDialog() {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogLayout;
			if (AppData.screenSize < AppData.screenSizeLimit) {
				dialogLayout = inflater.inflate(R.layout.dialog_admin_operations_tablet_material, null);
			} else {
				dialogLayout = inflater.inflate(R.layout.dialog_admin_operations_tablet_material_big, null);
			}
			Button btnDbRestor = dialogLayout.findViewById(R.id.btnDbRestore);
			Button btnDbBackup = dialogLayout.findViewById(R.id.btnDbBackup);
			Button btnExit = dialogLayout.findViewById(R.id.btnExit);

			alert.setView(dialogLayout);
			alert.setCancelable(false);
			dialog = alert.create();

			// When no app can supply content the ActivityNotFoundException is logged; the dialog
			// closes in every case.
			btnDbRestor.setOnClickListener(v -> {
				try {
					Intent intent = new Intent();
					intent.setType("*/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					try {
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException e) {
						log.error(e.getMessage());
					}
				} catch (Exception e) {
					log.error(e.getMessage());
				}
				dialog.cancel();
			});
			btnDbBackup.setOnClickListener(v -> {
				startActivity(new Intent(this, BackupActivity.class));
				dialog.cancel();
			});
			btnExit.setOnClickListener(v -> dialog.cancel());
			dialog.show();
		} catch (Throwable exc) {
			log.error("adminDialog error. " + Util.getErrorAndShowMsg(exc, AdminActivity.this));
		}
	}

	/**
	 * Maps a drawer or menu position to an action per flavor: most positions build a fragment and
	 * set the action bar icon, others open a dialog, a Custom Tab or LoginActivity without
	 * touching the content. Only when a fragment was built is the old content removed and the
	 * title and drawer selection updated.
	 */
	public final void displayView(int position) {
		try {
			Fragment fragment = null;
			// Kept apart from fragment because it is placed through the framework FragmentManager,
			// not the support one.
			ServiceAdminSettingsFragment ServiceFragment = null;
			if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					&& !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
				switch (position) {
				case 0:
					fragmentPosition = 0;
					fragment = new AdminMealFragment(propertyService);
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.mealmenuwhite);
					break;
				case 1:
					fragmentPosition = 1;
					fragment = new AdminUserFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.userman);
					break;
				case 2:
					fragmentPosition = 2;
					fragment = new AdminStockFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.stock);
					break;
				case 3:
					fragmentPosition = 3;
					fragment = new AdminTableFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.tables);
					break;
				case 4:
					fragmentPosition = 4;
					fragment = new AdminRestaurantDataFragment();
					// AdminRestaurantDataFragment receives isSplashScreen true in both variants.
					Bundle arguments = new Bundle();
					arguments.putBoolean("isSplashScreen", true);
					fragment.setArguments(arguments);
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.restman);
					break;
				case 5:
					fragmentPosition = 5;
					fragment = new PaymentFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.marketman);
					break;
				case 6:
					fragmentPosition = 9;
					adminDialog();
					break;
				case 7:
					fragmentPosition = 7;

					// Custom Tab with a share item and page title; the address carries the device
					// language code, such as lang=de, launch failures are logged, and an analytics
					// event is logged in either case.
					CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem()
							.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
							.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
							.setShowTitle(true).build();
					try {
						customTabsIntent.intent.setData(Uri.parse("http://www.vendor.example/magaza?lang="
								+ Locale.getDefault().getLanguage()));
						customTabsIntent.launchUrl(this, customTabsIntent.intent.getData());
					} catch (ActivityNotFoundException e) {
						log.error(e.getMessage());
					}
					Bundle bundle_webrtc = new Bundle();
					bundle_webrtc.putBoolean("state", true);
					FirebaseAnalytics.getInstance(this.getApplicationContext()).logEvent("cashRegister_our_systems",
							bundle_webrtc);
					break;
				case 8:
					fragmentPosition = 8;
					// Sets changeUserServiceToCash, writes "false" under remember_ plus the
					// username, e.g. remember_admin for user admin, then opens LoginActivity. A
					// preference failure, including a null AppData.user, is logged and the login
					// screen still opens.
					AppData.changeUserServiceToCash = true;
					final File databasePath = AppData.databasePath;
					try {
						PreferenceServiceImpl sPref = new PreferenceServiceImpl();
						Activity ActivityC = this;
						sPref.put(ActivityC, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable th) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					break;
				case 9:
					// Same return to login as position 8, without setting changeUserServiceToCash.
					fragmentPosition = 9;
					final File databasePath4 = AppData.databasePath;
					try {
						PreferenceServiceImpl sPref = new PreferenceServiceImpl();
						sPref.put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable th) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent9 = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent9);
					break;
				case 10:
					fragmentPosition = 10;
					fragment = new HelpFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.help);
					break;
				case 11:
					fragmentPosition = 11;
					fragment = new AboutFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.aboutmenu);
					break;
				case 12:
					fragmentPosition = 12;
					// Settings use the framework fragment path below, so fragment stays null here.
					ServiceFragment = new ServiceAdminSettingsFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.settingscreen);
					break;
				default:
					break;
				}
			} else {
				// Bupos variant with a nine-item drawer: 3 opens the database dialog, 6 the Custom
				// Tab, 7 and 8 return to login, and 9 to 11 are help, about and settings reached
				// from the options menu.
				switch (position) {
				case 0:
					fragmentPosition = 0;
					fragment = new AdminMealFragment(propertyService);
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.mealmenuwhite);
					break;
				case 1:
					fragmentPosition = 1;
					settingsService.getLastOrderId();
					fragment = new AdminUserFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.userman);
					break;
				case 2:
					fragmentPosition = 2;
					settingsService.getLastOrderId();
					fragment = new AdminStockFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.stock);
					break;
				case 3:
					fragmentPosition = 3;
					adminDialog();
					break;
				case 4:
					fragmentPosition = 4;
					fragment = new AdminRestaurantDataFragment();
					Bundle arguments = new Bundle();
					arguments.putBoolean("isSplashScreen", true);
					fragment.setArguments(arguments);
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.restman);
					break;
				case 5:
					fragmentPosition = 5;
					fragment = new PaymentFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.marketman);
					break;
				case 6:
					fragmentPosition = 6;
					CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem()
							.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
							.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
							.setShowTitle(true).build();
					try {
						customTabsIntent.intent.setData(Uri.parse("http://www.vendor.example/magaza?lang="
								+ Locale.getDefault().getLanguage()));
						customTabsIntent.launchUrl(this, customTabsIntent.intent.getData());
					} catch (ActivityNotFoundException e) {
						log.error(e.getMessage());
					}
					Bundle bundle_webrtc = new Bundle();
					bundle_webrtc.putBoolean("state", true);
					FirebaseAnalytics.getInstance(this.getApplicationContext()).logEvent("cashRegister_our_systems",
							bundle_webrtc);
					break;
				case 7:
					fragmentPosition = 7;

					AppData.changeUserServiceToCash = true;
					final File databasePath2 = AppData.databasePath;
					try {
						PreferenceServiceImpl sPref = new PreferenceServiceImpl();
						sPref.put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable th) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent1);
					break;
				case 8:
					fragmentPosition = 8;
					final File databasePath3 = AppData.databasePath;
					try {
						PreferenceServiceImpl sPref = new PreferenceServiceImpl();
						sPref.put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable th) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent2);
					break;
				case 9:
					fragmentPosition = 9;
					fragment = new HelpFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.help);
					break;
				case 10:
					fragmentPosition = 10;
					fragment = new AboutFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.aboutmenu);
					break;
				case 11:
					fragmentPosition = 10;
					ServiceFragment = new ServiceAdminSettingsFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.settingscreen);
					break;
				default:
					break;
				}
			}
			// Dialog, Custom Tab and login positions build no fragment, so the content, title and
			// drawer selection stay as they were.
			if (fragment != null || ServiceFragment != null) {

				FragmentManager fragmentManager = null;
				// Clears both managers so a fragment from one does not stay under one from the
				// other in frame_container.
				detachFragments();
				try {
					fragmentManager = getSupportFragmentManager();
					if (fragment != null) {
						fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
					} else {
						detachFragments();
						// This tag must match the one detachFragments looks up, or the settings
						// fragment is never detached.
						getFragmentManager().beginTransaction().replace(R.id.frame_container, ServiceFragment, "preferenceFragment").commit();
					}
					// Positions reached only from the options menu get fixed titles; all others
					// take the drawer title at that index and mark the item checked. An index past
					// navMenuTitles throws and is logged by the catch below.
					if (!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
							&& !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						if (position == 10)
							setTitle(LoginActivity.getStringResources().getString(R.string.Option_About));
						else if (position == 11)
							setTitle(LoginActivity.getStringResources().getString(R.string.Option_Settings));
						else if (position == 9)
							setTitle(LoginActivity.getStringResources().getString(R.string.Option_Help));
						else {
							mDrawerList.setItemChecked(position, true);
							mDrawerList.setSelection(position);
							setTitle(navMenuTitles[position]);
						}
					} else {
						if (position == 10)
							setTitle(LoginActivity.getStringResources().getString(R.string.Option_Help));
						else if (position == 11)
							setTitle(LoginActivity.getStringResources().getString(R.string.Option_About));
						else if (position == 12)
							setTitle(LoginActivity.getStringResources().getString(R.string.Option_Settings));
						else {
							mDrawerList.setItemChecked(position, true);
							mDrawerList.setSelection(position);
							setTitle(navMenuTitles[position]);
						}
					}

					// Closed with animation after the replace so the new content shows once the
					// drawer is gone.
					mDrawerLayout.closeDrawer(mDrawerList, true);
				} catch (Throwable exc) {
					log.error("displayView error. " + Util.getErrorAndShowMsg(exc, this));
				}
			}
		} catch (Throwable exc) {
			log.error("displayView2 error. " + Util.getErrorAndShowMsg(exc, this));
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		Objects.requireNonNull(getActionBar()).setTitle(mTitle);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// syncState after restore makes the drawer indicator match whether the drawer is open; the
		// null check covers an onCreate that failed before the toggle was built.
		super.onPostCreate(savedInstanceState);
		try {
			if (mDrawerToggle != null) {
				mDrawerToggle.syncState();
			}
		} catch (Throwable exc) {
			log.error("onPostCreate error. " + Util.getErrorAndShowMsg(exc, this));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The toggle gets the new configuration so it can reload its resources.
		super.onConfigurationChanged(newConfig);
		try {
			if (mDrawerToggle != null)
				mDrawerToggle.onConfigurationChanged(newConfig);
		} catch (Throwable exc) {
			log.error("onConfigurationChanged error. " + Util.getErrorAndShowMsg(exc, this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
				&& !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
			getMenuInflater().inflate(R.menu.service_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.service_menu_bupos, menu);
		}
		try {
			String username;
			// When AppData.user was lost it is reloaded from the LAST_USERNAME setting before
			// anything reads it.
			if (AppData.user == null) {
				username = settingsService.getValue("LAST_USERNAME");
				AppData.user = userService.getUser(username);
			}

			usercurrent = userService.getUser(AppData.user.getUsername());
			if (usercurrent != null) {
				// Item index 1 is labelled set or change password by whether the stored password
				// is empty, so both inflated menus must keep that item at index 1.
				if (usercurrent.getPassword().equals("")) {
					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.SetPassword));
				} else {
					menu.getItem(1)
							.setTitle(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				}
			}

			LinearLayout layout = new LinearLayout(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(params);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(0, 0, 30, 0);
			layout.setOrientation(LinearLayout.VERTICAL);

			// Now the text for Username
			TextView tv = new TextView(this);
			username = AppData.user.getUsername();
			// Names longer than seven characters show their first eight, so "administrator" shows
			// "administ" and a name of exactly eight shows whole.
			if (username.length() > 7) {
				tv.setText(username.substring(0, 8));
			} else {
				tv.setText(username);
			}
			tv.setTextColor(Color.WHITE);
			tv.setTypeface(null, Typeface.BOLD);
			if (AppData.screenSize < AppData.screenSizeLimit) {
				tv.setTextSize(12);
			} else {
				tv.setTextSize(14);
			}
			layout.addView(tv);

			FirebaseAuth auth = FirebaseAuth.getInstance();
			// The second line, the Firebase display name, is only added for a signed-in Firebase
			// user; tapping it opens an account page in a browser with that user's uid in the
			// address.
			if (auth.getCurrentUser() != null) {
				// Now the text for Link
				FirebaseUser user = auth.getCurrentUser();
				String displayName = Objects.requireNonNull(user).getDisplayName();

				TextView tv2 = new TextView(this);
				tv2.setText(displayName);
				tv2.setTextColor(Color.WHITE);
				tv2.setTypeface(null, Typeface.BOLD);
				if (AppData.screenSize < AppData.screenSizeLimit) {
					tv2.setTextSize(12);
				} else {
					tv2.setTextSize(14);
				}
				tv2.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://account.example/login.html?firebase_uid=" + user.getUid()))));
				layout.addView(tv2);
			}

			// Group 1 with a null title; only the action view carries the content.
			menu.add(1, Menu.NONE, Menu.NONE, null).setActionView(layout)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} catch (Throwable exc) {
			log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(exc, this));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}

			if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
				switch (item.getItemId()) {
				case R.id.main_menu_action_item_report_bug:
					log.info("main_menu_action_item_report_bug selected.");
					reporDialog();
					return true;
				case R.id.main_menu_action_item_setting:
					displayView(11);
					return true;
				case R.id.main_menu_action_item_share:
					shareAppWithFriends();
					return true;
				case R.id.main_menu_action_item_help:
					displayView(9);
					return true;
				case R.id.main_menu_action_item_about:
					displayView(10);
					return true;
				case R.id.main_menu_action_item_change_password:
					showChangePasswordDialog();
					return true;
				default:
					log.error("UNHANDELED itemId(" + item.getItemId() + ")");
					return super.onOptionsItemSelected(item);
				}
			} else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
				switch (item.getItemId()) {
				case R.id.main_menu_action_item_report_bug:
					log.info("main_menu_action_item_report_bug selected.");
					reporDialog();
					return true;
				case R.id.main_menu_action_item_setting:
					displayView(12);
					return true;
				case R.id.main_menu_action_item_share:
					shareAppWithFriends();
					return true;
				case R.id.main_menu_action_item_help:
					displayView(10);
					return true;
				case R.id.main_menu_action_item_about:
					displayView(11);
					return true;
				case R.id.main_menu_action_item_change_password:
					showChangePasswordDialog();
					return true;
				default:
					log.error("UNHANDELED itemId(" + item.getItemId() + ")");
					return super.onOptionsItemSelected(item);
				}
			}
		} catch (Throwable exc) {
			log.error("onOptionsItemSelected error. " + Util.getErrorAndShowMsg(exc, this));
		}

		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only for the admin role code, the shared timer of CashRegisterActivity is cancelled, if
		// there is one, when this screen leaves view.
		if (AppData.roleCode == Constants.RoleCode.ADMIN.getDescription()) {

			log.info("im in admin onStop");
			if (CashRegisterActivity.timer != null)
				CashRegisterActivity.timer.cancel();
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			return super.onPrepareOptionsMenu(menu);
		} catch (Throwable exc) {
			log.error("onPrepareOptionsMenu error. " + Util.getErrorAndShowMsg(exc, this));
		}
		return false;
	}

	@SuppressLint("InflateParams")
	public final void reporDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
		View dialogLayout;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialogLayout = getLayoutInflater().inflate(R.layout.dialog_reportproblem, null);
		} else {
			dialogLayout = getLayoutInflater().inflate(R.layout.dialog_reportproblem_big, null);
		}
		alert.setView(dialogLayout);
		TextView txtMessage = dialogLayout.findViewById(R.id.txtMessage);
		Button okBtn = dialogLayout.findViewById(R.id.confirm_button);
		EditText txterror = dialogLayout.findViewById(R.id.txterror);
		RadioGroup grpProblem = dialogLayout.findViewById(R.id.radiomail);
		Button cancelBtn = dialogLayout.findViewById(R.id.btncancel);
		final TextView txttest = dialogLayout.findViewById(R.id.txtKvk);
		final CheckBox kvkkCheck = dialogLayout.findViewById(R.id.cbxkvkk);
		txtMessage.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle));
		okBtn.setText(LoginActivity.getStringResources().getString(R.string.ok));
		cancelBtn.setText(LoginActivity.getStringResources().getString(R.string.cancel));
		// A one-element array lets the radio listener change a value the OK listener reads; 0
		// means problem, 1 suggestion, and problem is the default.
		final int[] radioValue = {0};
		final AlertDialog dialog = alert.create();
		dialog.setCancelable(false);

		txttest.setMovementMethod(LinkMovementMethod.getInstance());
		// Link text whose address ends with the device language; LinkMovementMethod makes it
		// tappable.
		Spanned text = Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang="
				+ Locale.getDefault().getLanguage() + ">"
				+ LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>");
		txttest.setText(text);
		// The saved IS_KVKK_ACCEPTED setting sets the starting checkbox and OK state; only "true",
		// in any letter case, parses to true, and null gives false.
		AppData.isKvkkAccepted = Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"));
		if (AppData.isKvkkAccepted) {
			kvkkCheck.setChecked(true);
			okBtn.setEnabled(true);
			okBtn.setAlpha(1F);
		} else {
			kvkkCheck.setChecked(false);
			okBtn.setEnabled(false);
			okBtn.setAlpha(0.5F);
		}
		// OK is enabled and fully opaque only while the box is checked, and dimmed to half opacity
		// otherwise.
		kvkkCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				okBtn.setEnabled(true);
				okBtn.setAlpha(1F);
				txttest.setText(text);
			} else {
				okBtn.setEnabled(false);
				okBtn.setAlpha(0.5F);
			}
		});

		grpProblem.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rbtnproblem)
				radioValue[0] = 0;
			else if (checkedId == R.id.rbtnsuggest)
				radioValue[0] = 1;
		});
		okBtn.setOnClickListener(v -> {
			// Line breaks become spaces so the report stays on one line, e.g. "a\r\nb" becomes "a
			// b".
			String msg = txterror.getText().toString().replace("\r\n", " ").replace("\n", " ");
			// Problems must be non-empty and at most Maximum_Menu_Name_Length characters,
			// suggestions only non-empty; on failure an alert shows and the dialog stays open.
			if (radioValue[0] == 0) {
				if ("".equals(msg)
						|| msg.length() > Constants.Maximum_Menu_Name_Length) {
					String messageTemplate = LoginActivity.getStringResources()
							.getString(R.string.commonLengthBetweenZeroAndMaxValidation);
					String finalMessage = String.format(messageTemplate, "Message",
							Constants.Maximum_Menu_Name_Length);
					GuiUtil.showAlert(this, finalMessage, false);
					return;
				}
			} else {
				if ("".equals(msg)) {
					String messageTemplate = LoginActivity.getStringResources()
							.getString(R.string.commonIsEmpty);
					String finalMessage = String.format(messageTemplate, "Message");
					GuiUtil.showAlert(this, finalMessage, false);
					return;
				}
			}

			// The report joins subscriber id, Firebase uid, upper-cased flavor, version code,
			// message and current username; usercurrent is set in onCreateOptionsMenu.
			final String finalMsg = "Subscriber " + AppData.subscriberId + " FirebaseUID "
					+ FirebaseAuth.getInstance().getUid() + " -> App " + BuildConfig.FLAVOR.toUpperCase() + " "
					+ BuildConfig.VERSION_CODE + " -> Message " + msg + " -> User " + usercurrent.getUsername();
			log.info("GONDERILEN MESAJ : " + finalMsg);
			// Runs on the UI thread because the progress dialog is built and shown here; the
			// reporting thread gets this activity, the tapped view and the report text.
			runOnUiThread(() -> {
				try {
					Thread exc = new ReportProblemThread(AdminActivity.this, v, finalMsg);
					exc.start();
					progressDialog = new ProgressDialog(AdminActivity.this, R.style.AppCompatAlertDialogStyle);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.waiting));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				} catch (Exception exc) {
					log.error("Looper error: " + exc.getMessage());
				}
			});
			dialog.cancel();
		});
		cancelBtn.setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Forwards the tapped list position unchanged to displayView.
	 */
	public class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdminActivity.this.displayView(position);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getDeviceId() != -1 && event.getAction() == KeyEvent.ACTION_UP) {
			char pressedKey = (char) event
					.getUnicodeChar();
			// Keys with no character, such as shift, give 0 and are skipped.
			if (pressedKey != 0) {
				barcode += pressedKey;
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getDeviceId() != -1

				&& event.getAction() == KeyEvent.ACTION_UP) {
			// ENTER adds a newline on its own key-up before this check runs, so line breaks are
			// stripped here.
			barcode = barcode.replace("\n", "")
					.replace("\r", "");
			try {
				// The first empty field wins. If the QR field is empty, the code goes into the
				// search box and barcode is cleared, so the second block then sees a filled search
				// box. These fields are static on AdminMealFragment; when they are not set the
				// throwable is printed. barcode is cleared after every ENTER either way.
				if (AdminMealFragment.txtQrCode.getText().toString().equals("")) {
					AdminMealFragment.edtSearch.setText("");
					AdminMealFragment.edtSearch.setFocusable(true);
					AdminMealFragment.edtSearch.setText(barcode);
					barcode = "";
				}
				if (AdminMealFragment.edtSearch.getText().toString().equals("")) {
					// A 13-digit code starting with 2 is cut to its first seven digits, e.g.
					// 2001234000125 becomes 2001234; other codes pass unchanged.
					if (barcode.length() == 13) {
						if (barcode.startsWith("2")) {
							barcode = barcode.substring(0, 7);
						}
					}
					AdminMealFragment.txtQrCode.setText("");
					AdminMealFragment.txtQrCode.setFocusable(true);
					AdminMealFragment.txtQrCode.setText(barcode);
					barcode = "";
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			barcode = "";
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		// onActivityResult runs before onResume when the picker returns, so a path it stored is
		// already here. The pending confirm shows once, then currency and role settings are
		// reloaded on every return to the screen.
		super.onResume();
		if (!backupDBPath.equals("")) {
			final String path = backupDBPath;
			// Only paths ending in .db are accepted; any other gets the dbop1 alert.
			if (!path.endsWith(".db")) {
				GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.dbop1), false);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
				View dialogLayout;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					dialogLayout = getLayoutInflater().inflate(R.layout.dialog_2button, null);
				} else {
					dialogLayout = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
				}
				alert.setView(dialogLayout);
				TextView txtMessage = dialogLayout.findViewById(R.id.txtMessage);
				Button confirm_button = dialogLayout.findViewById(R.id.confirm_button);
				Button cancelBtn = dialogLayout.findViewById(R.id.cancel_button);
				confirm_button.setText(LoginActivity.getStringResources().getString(R.string.ok));
				cancelBtn.setText(LoginActivity.getStringResources().getString(R.string.cancel));
				txtMessage.setText(Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2)
						+ "<br>" + path));
				final AlertDialog dialog = alert.create();
				confirm_button.setOnClickListener(v -> {
					try {
						File backupFile = new File(path);
						// Opening read-only first means an unreadable file throws IOException,
						// which is logged, and RestoreUserActivity is not started; the dialog
						// closes either way.
						ParcelFileDescriptor inputPFD = ParcelFileDescriptor.open(backupFile,
								ParcelFileDescriptor.MODE_READ_ONLY);
						startActivity(new Intent(AdminActivity.this, RestoreUserActivity.class).setData(Uri.fromFile(backupFile)));
						inputPFD.close();
					} catch (IOException e) {
						log.error(e.getMessage());
					}
					dialog.cancel();
				});
				cancelBtn.setOnClickListener(v -> dialog.cancel());
				dialog.show();
			}
			// Reset backupFile path
			backupDBPath = "";
		}
		AppData.currencyCode = settingsService.getValue("currencyCode");
		AppData.symbollocale = settingsService
				.getValue("symbollocale");
		// lastRoleCode is parsed into an int only when the setting exists.
		if (settingsService.getValue("lastRoleCode") != null) {
			AppData.roleCode = Integer.parseInt(settingsService.getValue("lastRoleCode"));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (requestCode == 609 || requestCode == 610
				|| requestCode == 201 || requestCode == 69) {
			if (fragmentPosition == 0) {
				onActivityRequestResult(requestCode, resultCode, imageReturnedIntent,
						AdminMealFragment.class.getSimpleName());
			} else {
				onActivityRequestResult(requestCode, resultCode, imageReturnedIntent,
						AdminRestaurantDataFragment.class.getSimpleName());
			}
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (imageReturnedIntent.getData() != null && imageReturnedIntent.getData().getPath() != null) {
					// This local shadows the field; the field is only written in the branch below
					// Android Q.
					String backupDBPath = Objects.requireNonNull(imageReturnedIntent.getData()).getPath();
					String path = backupDBPath;
					Uri uri = imageReturnedIntent.getData();
					log.info("Path_from_App -> " + path);
					// From Android Q on the file is confirmed at once through a descriptor from
					// the content resolver; below Q the resolved path is stored for onResume.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						try {
							File file = getFile(this, uri);
							if (file != null) {
								log.info("Path_from_File -> " + file.getPath());
							}
							ParcelFileDescriptor inputPFD = getContentResolver().openFileDescriptor(uri, "r");
							if (inputPFD != null) {
								// A null file reaches restoreDatabase as an empty path and gets
								// the dbop1 alert.
								restoreDatabase(inputPFD, this, file);
								inputPFD.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						File file = getFile(this, uri);
						if (file != null) {
							log.info("Path_from_File -> " + file.getPath());
							this.backupDBPath = file.getPath();
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves a content Uri to a file through UriUtils; returns null for a null Uri or when no
	 * path can be resolved.
	 */
	public final File getFile(Context context, Uri uri) {
		if (uri != null) {
			UriUtils mUriUtils = new UriUtils(context);
			String path = mUriUtils.getPath(uri);

			if (path != null) {
				return new File(path);
			}
		}
		return null;
	}

	/**
	 * Removes every non-null support fragment, each in its own commit, then detaches, rather than
	 * removes, the framework settings fragment found by its tag when one exists.
	 */
	public void detachFragments() {
		final List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (final Fragment fragment : fragments) {
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
		}
		android.app.Fragment preferenceFragment = getFragmentManager().findFragmentByTag("preferenceFragment");
		if (preferenceFragment != null)
			getFragmentManager().beginTransaction().detach(preferenceFragment).commit();
	}

	/*
	 * Forwards an activity result to the attached fragments whose class name matches
	 */
	public final void onActivityRequestResult(int requestCode, int resultCode, Intent imageReturnedIntent,
			String fragmentName) {
		// Matches by simple class name, ignoring case, and every matching fragment gets the
		// result; errors are printed and not rethrown.
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (fragmentManager.getFragments().size() > 0) {
				for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
					Fragment fragment = fragmentManager.getFragments().get(i);
					if (fragment != null) {
						if (fragment.getClass().getSimpleName().equalsIgnoreCase(fragmentName)) {
							fragment.onActivityResult(requestCode, resultCode, imageReturnedIntent);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument constructor uses the looper of the thread building the activity. Only
	 * message what 1 is handled: it dismisses progressDialog and starts mailIntent if set, with a
	 * toast and a log entry when no mail app can open it.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				if (mailIntent != null) {
					try {
						startActivity(mailIntent);
					} catch (ActivityNotFoundException e) {
						runOnUiThread(() ->
								ToastUtil.showToast(AdminActivity.this, LoginActivity.getStringResources().
												getString(R.string.gmailOrDefaultMailNotFound)));
						log.error(e.getMessage());
					}
				}
			}

		}
	};

	@Override
	public void onBackPressed() {
		// A fragment in frame_container implementing IOnBackPressed decides: true lets the
		// activity go back, false keeps the screen. Any other fragment always goes back.
		Fragment fragment =
				getSupportFragmentManager().findFragmentById(R.id.frame_container);
		if (fragment instanceof IOnBackPressed) {
			if (((IOnBackPressed) fragment).onBackPressed()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A null file or a name not ending in .db gets the dbop1 alert; otherwise a confirm dialog
	 * shows the path and OK starts RestoreUserActivity with the file Uri.
	 */
	public void restoreDatabase(final ParcelFileDescriptor inputPFD, final Activity activity, File backupFile) {
		String path = backupFile == null ? "" : backupFile.getPath();
		if (!path.endsWith(".db")) {
			GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.dbop1), false);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
			View dialogLayout;
			if (AppData.screenSize < AppData.screenSizeLimit) {
				dialogLayout = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			} else {
				dialogLayout = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
			}
			alert.setView(dialogLayout);
			TextView txtMessage = dialogLayout.findViewById(R.id.txtMessage);
			Button confirm_button = dialogLayout.findViewById(R.id.confirm_button);
			Button cancelBtn = dialogLayout.findViewById(R.id.cancel_button);

			confirm_button.setText(LoginActivity.getStringResources().getString(R.string.ok));
			cancelBtn.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			txtMessage.setText(Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2)
					+ "<br>" + backupFile.getPath()));
			final AlertDialog dialog = alert.create();

			confirm_button.setOnClickListener(v -> {
				startActivity(new Intent(AdminActivity.this, RestoreUserActivity.class).setData(Uri.fromFile(backupFile)));
				dialog.cancel();
			});
			cancelBtn.setOnClickListener(v -> dialog.cancel());
			dialog.show();
		}
	}

	@SuppressLint("InflateParams")
	public final void showChangePasswordDialog() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);

		// Showing memory
		long availableMegs = memoryInfo.availMem >> 20;
		log.info("Bellek Durumu " + availableMegs);
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View promptsView;
			if (AppData.screenSize < AppData.screenSizeLimit) {
				promptsView = getLayoutInflater().inflate(R.layout.dialog_change_password_material, null);
			} else {
				promptsView = getLayoutInflater().inflate(R.layout.dialog_change_password_material_big, null);
			}
			LinearLayout llCurrentPass = promptsView.findViewById(R.id.llCurrentPass);
			EditText txtCurrentPassword = promptsView.findViewById(R.id.txtCurrentPassword);
			TextView tvNewPassword = promptsView.findViewById(R.id.tvNewPassword);
			TextView tvNewPassword2 = promptsView.findViewById(R.id.tvNewPassword2);
			EditText txtNewPassword = promptsView.findViewById(R.id.txtNewPassword);
			EditText txtNewPassword2 = promptsView.findViewById(R.id.txtNewPassword2);
			Button confirm_button = promptsView.findViewById(R.id.confirm_button);
			Button cancel_button = promptsView.findViewById(R.id.cancel_button);
			Button btnmidle = promptsView.findViewById(R.id.btnmidle);
			confirm_button.setText(LoginActivity.getStringResources().getString(R.string.ok));
			cancel_button.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			btnmidle.setText(LoginActivity.getStringResources().getString(R.string.reset));
			TextView txtMessage = promptsView.findViewById(R.id.txtMessage);
			alertDialogBuilder.setView(promptsView);

			usercurrent = userService.getUser(AppData.user.getUsername());
			// An empty stored password means set mode: the current password row and the reset
			// button are hidden.
			if (usercurrent.getPassword().equals("")) {
				llCurrentPass.setVisibility(View.GONE);
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.SetPassword));
				tvNewPassword.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password));
				tvNewPassword2.setText(LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat));
				btnmidle.setVisibility(View.INVISIBLE);
			}
			else {
				llCurrentPass.setVisibility(View.VISIBLE);
				txtMessage.setText(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				btnmidle.setVisibility(View.VISIBLE);
			}

			// create alert dialog
			alertDialogBuilder.setCancelable(false);
			final AlertDialog dialog = alertDialogBuilder.create();
			confirm_button.setOnClickListener(v -> {
				try {
					String hexPassword = AppData.user.getPassword();
					User userfromDb = userService.getUser(AppData.user.getUsername());
					// The typed current password is compared as is with AppData.user's stored
					// password; an empty password in the database skips the check.
					if (String.valueOf(txtCurrentPassword.getText()).equals(hexPassword) || userfromDb.getPassword().equals("")) {
						// The new password needs at least six characters and the same text in both
						// fields: "abc12" fails, "abc123" typed twice passes.
						if (txtNewPassword.getText().length() >= 6) {
							if (txtNewPassword.getText().length() >= 6) {
								if (String.valueOf(txtNewPassword.getText())
										.equals(String.valueOf(txtNewPassword2.getText()))) {
									// The update carries only the user id; the new password is
									// passed as its own argument for the local database.
									User updateduser = new User();
									updateduser.setId(usercurrent.getId());
									userService.update(updateduser, String.valueOf(txtNewPassword.getText()),
											Constants.DataOperationAction.LOCALDB.getAction());
									dialog.cancel();
								} else {
									GuiUtil.showAlert(AdminActivity.this, LoginActivity.getStringResources()
											.getString(R.string.ErrorMsgNotMatchNewPasswordWithRetype), true);
								}
							} else {
								GuiUtil.showAlert(AdminActivity.this, LoginActivity.getStringResources()
										.getString(R.string.ErrorMsgNewPasswordIsNotValid), true);
							}
						} else {
							GuiUtil.showAlert(AdminActivity.this,
									LoginActivity.getStringResources()
											.getString(R.string.Flash_msg_New_password_invalid),
									true);
						}
					} else {
						GuiUtil.showAlert(AdminActivity.this,
								LoginActivity.getStringResources().getString(R.string.ErrorMsgWrongPassword),
								true);
					}
				} catch (Exception exc) {
					log.error("txtNewPassword error " + exc.getMessage());
				}
			});
			cancel_button.setOnClickListener(v -> dialog.cancel());
			// Reset stores an empty password, so the dialog and the menu item switch to set mode
			// next time.
			btnmidle.setOnClickListener(v -> {
				final User updateduser = new User();
				updateduser.setId(usercurrent.getId());
				userService.update(updateduser, "", Constants.DataOperationAction.LOCALDB.getAction());
				dialog.cancel();
			});
			dialog.show();
		} catch (Throwable exc) {
			log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(exc, this));
		}
	}

	/**
	 * Opens a chooser to share a store link as plain text; the subject follows the REPOS flavor
	 * check, and failure to start is ignored.
	 */
	public final void shareAppWithFriends() {
		try {
			Intent appLinkIntent = new Intent(Intent.ACTION_SEND);
			appLinkIntent.setType("text/plain");
			if (!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
					&& !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
				appLinkIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS");
			} else {
				appLinkIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos");
			}
			String appLinkText = LoginActivity.getStringResources().getString(R.string.shareApp)
					+ " https://play.google.com/store/apps/details?id=com.reposkitchen\n";
			appLinkIntent.putExtra(Intent.EXTRA_TEXT, appLinkText);
			// use this code for How to share app in android programmatically
			startActivity(
					Intent.createChooser(appLinkIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)));
		} catch (Exception e) {
			//Application not found
		}
	}

	/**
	 * Returns the REPOS name when any of the REPOS, REPOS_PLAY_STORE, WAITER or KITCHEN
	 * descriptions equals "kitchen", the MARKETPOS name for a BUPOS match, and an empty string
	 * otherwise.
	 */
	public String getDatabaseName() {
		if (!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
				&& !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
				&& !"kitchen".equals(Constants.FlavorType.WAITER.getDescription())
				&& !"kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
			if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
				return Constants.Database_Name.MARKETPOS.getDescription();
			} else {
				return "";
			}
		} else {
			return Constants.Database_Name.REPOS.getDescription();
		}
	}

	@Override
	public void startIdleState() {
		CashRegisterActivity.lastClickTime = System.currentTimeMillis();
		log.info("reactToIdleState");
	}

	/**
	 * Takes six services from the application's Dagger component, fetching and null-checking it
	 * again for each one; a null component throws at the first block, so no service is set.
	 */
	public final void inject() {
		{
			AppComponent appComponent = AppData.dagger2Application.getComponent();
			Objects.requireNonNull(appComponent);
			this.settingsService = appComponent.getSettingsService();
		}
		{
			AppComponent appComponent = AppData.dagger2Application.getComponent();
			Objects.requireNonNull(appComponent);
			this.userService = appComponent.getUserService();
		}
		{
			AppComponent appComponent = AppData.dagger2Application.getComponent();
			Objects.requireNonNull(appComponent);
			this.mealService = appComponent.getMealService();
		}
		{
			AppComponent appComponent = AppData.dagger2Application.getComponent();
			Objects.requireNonNull(appComponent);
			this.propertyService = appComponent.getPropertyService();
		}
		{
			AppComponent appComponent = AppData.dagger2Application.getComponent();
			Objects.requireNonNull(appComponent);
			this.licenceService = appComponent.getLicenceService();
		}
		{
			AppComponent appComponent = AppData.dagger2Application.getComponent();
			Objects.requireNonNull(appComponent);
			this.playStoreHistoryService = appComponent.getPlayStoreHistoryService();
		}
	}

}
