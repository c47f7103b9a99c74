/*
 * Hosts the salesman screen: a navigation drawer with four rows beside a frame container whose
 * fragment is swapped on demand. Drawer taps, options-menu items and the back key all pass an
 * internal view code to displayView, which either opens a dialog, starts another activity, or
 * replaces the container content and updates the title. The day row switches between start and end
 * of day based on the stored system status, and a confirmed switch rebuilds the drawer through
 * createMenu. The static timer and lastClickTime form an idle check that launches the screen
 * saver, with touch events resetting the clock.
 */
package com.fenmeria.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.general.AboutFragment;
import com.fenmeria.activity.general.CashRegisterScreenSaver;
import com.fenmeria.adapter.NawDrawerListAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.NawDrawerItem;
import com.fenmeria.model.Order;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.model.User;
import com.fenmeria.services.ClientConnectivityControllerService;
import com.fenmeria.services.HasReplyControllerService;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalesmanActivity extends FragmentActivity{

	public static final Logger log = LoggerFactory
			.getLogger(SalesmanActivity.class);
	public DrawerLayout mDrawerLayout;
	/**
	 * Screen-saver timer, static so that a later onResume, on this or a new instance, can cancel
	 * the previous schedule before creating another; onDestroy cancels it and sets it to null.
	 */
	public static Timer timer;
	/**
	 * Wall-clock milliseconds of the last touch, generic motion or resume; the screen-saver task
	 * subtracts it from the current time to get the idle period.
	 */
	public static long lastClickTime;
	/**
	 * Read by handler when message 1 arrives; while it is null that message only closes the
	 * progress dialog.
	 */
	public Intent mailIntent = null;
	/**
	 * The literal 000 is octal zero, so this starts at 0, the active-orders code. displayView
	 * stores the code of the fragment it shows here, and onBackPressed and the title logic read
	 * it; being static, it outlives a single activity instance.
	 */
	public static int fragmentPos = 000;

	// slide menu items
	public String[] navMenuTitles;

	// used to store app title
	public CharSequence mTitle;

	/**
	 * List inside the drawer; its rows are the four entries of navDrawerItems, and row positions
	 * are what SlideMenuClickListener receives.
	 */
	public ListView mDrawerList;

	/**
	 * Created only in createMenu, so it stays null if that method fails early; onPostCreate and
	 * onConfigurationChanged check for null before using it.
	 */
	public ActionBarDrawerToggle mDrawerToggle;

	// slide menu items
	public ArrayList<NawDrawerItem> navDrawerItems;

	/**
	 * These injected fields are assigned explicitly from the application component at the start of
	 * onCreate, so they can be used only after that point.
	 */
	@Inject
	public UserService userService;
	@Inject
	public MealService mealService;
	@Inject
	public SettingsService settingsService;
	@Inject
	public LicenceService licenceService;
	@Inject
	public SystemStatusService systemStatusService;
	@Inject
	public TableService tableService;
	@Inject
	public PlayStoreHistoryService playStoreHistoryService;
	@Inject
	public OrderService orderService;

	/**
	 * Reloaded by username in onCreateOptionsMenu and in showChangePasswordDialog; the password
	 * dialog's OK handler compares the typed current password with this object's password.
	 */
	public User usercurrent;
	/**
	 * Created when a problem report is confirmed and closed by handler when message 1 arrives.
	 */
	public ProgressDialog progressDialog;
	@Inject
	public PropertyService propertyService;

	// closes the progress dialog and opens the prepared problem report mail
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is handled; any other code is ignored.
			if (msg.what == 1) {
				progressDialog.dismiss();
				if (mailIntent != null) {
					startActivity(mailIntent);
				}
			}
		}
	};

	/**
	 * Fetches services, fixes orientation on small screens, caches the screen diagonal, sets the
	 * layout, optionally runs a start of day from the launching intent, and builds the drawer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState1) {
		super.onCreate(savedInstanceState1);

		// services from the dagger component
		userService = Objects.requireNonNull(AppData.dagger2Application.component).getUserService();
		mealService = Objects.requireNonNull(AppData.dagger2Application.component).getMealService();
		settingsService = Objects.requireNonNull(AppData.dagger2Application.component).getSettingsService();
		licenceService = Objects.requireNonNull(AppData.dagger2Application.component).getLicenceService();
		systemStatusService = Objects.requireNonNull(AppData.dagger2Application.component).getSystemStatusService();
		propertyService = Objects.requireNonNull(AppData.dagger2Application.component).getPropertyService();
		tableService = Objects.requireNonNull(AppData.dagger2Application.component).getTableService();
		playStoreHistoryService = Objects.requireNonNull(AppData.dagger2Application.component).getPlayStoreHistoryService();
		orderService = Objects.requireNonNull(AppData.dagger2Application.component).getOrderService();

		// A cached diagonal below AppData.screenSizeLimit locks the activity to portrait; when
		// nothing is cached yet, the size is computed and stored for the dialogs and later checks.
		if (AppData.screenSize != null) {
			if (AppData.screenSize < AppData.screenSizeLimit) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			// getRealMetrics includes system bar areas. Example: 1080 by 1920 pixels at 420 dpi on
			// both axes gives 2.57 and 4.57 inches, and the diagonal is sqrt(6.61 + 20.90), about
			// 5.25 inches.
			DisplayMetrics metrics = new DisplayMetrics();
			SalesmanActivity.this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			float widthDpi = metrics.xdpi;
			float heightDpi = metrics.ydpi;
			double widthInches = (double) width / widthDpi;
			double heightInches = (double) height / heightDpi;
			AppData.screenSize = Math.sqrt(
					(widthInches * widthInches) + (heightInches * heightInches));
		}

		// Must come before any findViewById call and before createMenu, which look up the drawer
		// and list views in this layout.
		setContentView(R.layout.nav_menu);
		FrameLayout frm = findViewById(R.id.frame_container);

		try {
			if (this.settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
				this.settingsService.getValue("SUBSCRIBERS_PLAYSTORE");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		final FirebaseDatabase firebaseInstance = FirebaseDatabase.getInstance();

		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override public void onGlobalLayout() {
					}
				});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the extra is absent, so only an explicit 1 runs a start of day
			// directly, without a confirmation dialog and with no dialog to dismiss.
			int DayStart = extras.getInt("DayStart");
			if (DayStart == 1) {
				doStartOrEndOfDay(true, null);
			}
		}

		// Builds the drawer and ends by showing the quick-order view, code 8.
		this.createMenu();

		View rlayout = findViewById(R.id.drawer_layout);
		View.OnHoverListener onHoverListener = new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				return false;
			}
		};
		rlayout.setOnHoverListener(onHoverListener);

		frm.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				return false;
			}
		});

		log.info("im in Salesman onCreate");
	}

	/**
	 * Rebuilds the drawer rows from string and icon arrays, picks the day row from the system
	 * status, wires the drawer toggle and shows the quick-order view. It is called again after
	 * each start or end of day so the day row flips. Any failure is logged together with the text
	 * returned by Util.getErrorAndShowMsg.
	 */
	public final void createMenu() {
		try {
			// Read on every rebuild, because the day row depends on the current start and end
			// timestamps.
			SystemStatus systemStatus = this.systemStatusService.getSystemStatus();
			mTitle = getTitle();

			// load slide menu items
			navMenuTitles = getResources().getStringArray(
					R.array.salesman_menu_items);

			// nav drawer icons from resources
			int iid = 0;
			// The icon array is indexed in step with salesman_menu_items, so index n gives the
			// icon for title n.
			TypedArray navMenuIcons = getResources().obtainTypedArray(
					R.array.salesman_menu_icons_blue);
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.list_slidermenu);

			navDrawerItems = new ArrayList<NawDrawerItem>();

			// day started and not yet ended: offer end of day (3), otherwise start of day (2)
			if (systemStatus.startOfDay != null
					&& (systemStatus.endOfDay == null
					|| !systemStatus.startOfDay.before(systemStatus.endOfDay))) {
				// Example: started today at 08:00 with the last end yesterday at 22:00; the start
				// is not before the end, so row 2 offers end of day (3). After ending at 18:00,
				// 08:00 is before 18:00 and iid becomes 2. Equal timestamps also count as a
				// started day.
				iid = 3;
			} else {
				iid = 2;
			}

			// The rows are titles 0, 1, iid and 4; SlideMenuClickListener relies on this order to
			// map row positions to view codes.
			navDrawerItems.add(new NawDrawerItem(navMenuTitles[0], navMenuIcons
					.getResourceId(0, -1)));

			navDrawerItems.add(new NawDrawerItem(navMenuTitles[1], navMenuIcons
					.getResourceId(1, -1)));

			navDrawerItems.add(new NawDrawerItem(navMenuTitles[iid], navMenuIcons
					.getResourceId(iid, -1)));

			navDrawerItems.add(new NawDrawerItem(navMenuTitles[4], navMenuIcons
					.getResourceId(4, -1)));

			// Recycle the typed Array
			navMenuIcons.recycle();

			mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

			// setting the nav drawer list adapter
			NawDrawerListAdapter adapter = new NawDrawerListAdapter(
					getApplicationContext(), navDrawerItems);
			mDrawerList.setAdapter(adapter);

			// enabling action bar app icon and behaving it as toggle button (make myicon clickable)
			Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);

			// Replaces the Up caret with drawericon. Both callbacks put mTitle back on the action
			// bar and call invalidateOptionsMenu, so onCreateOptionsMenu runs again and the user
			// name view is rebuilt.
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
					mDrawerLayout, /* DrawerLayout object */
					R.drawable.drawericon, /* nav drawer image to replace 'Up' caret */
					R.string.app_name, /* "open drawer" description for accessibility */
					R.string.app_name /* "close drawer" description for accessibility */
			) {
				@Override
				public void onDrawerClosed(View view) {
					try {
						Objects.requireNonNull(getActionBar()).setTitle(mTitle);

						// calling onPrepareOptionsMenu() to show action bar icons
						invalidateOptionsMenu();
					} catch (Throwable th) {
						log.error("onDrawerClosed error. " + Util.getErrorAndShowMsg(th, SalesmanActivity.this));
					}
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					try {
						Objects.requireNonNull(getActionBar()).setTitle(mTitle.toString());

						// calling onPrepareOptionsMenu() to hide action bar icons
						invalidateOptionsMenu();
					} catch (Throwable th) {
						log.error("onDrawerOpened error. " + Util.getErrorAndShowMsg(th, SalesmanActivity.this));
					}
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Each rebuild, including the one after a day change, resets the content to the
			// quick-order screen.
			displayView(8);
		} catch (Throwable th) {
			log.error("createMenu error. " + Util.getErrorAndShowMsg(th, this));
		}
	}

	/**
	 * Clears the content area: each support fragment is removed in its own commit, then a
	 * framework fragment tagged preferenceFragment is detached if one exists.
	 */
	public final void detachFragments(){
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

		for( Fragment frg: fragmentList){
			// Entries of the returned list may be null, and those are skipped.
			if(frg != null){
			getSupportFragmentManager().beginTransaction().remove(frg).commit();
			}
		}


		android.app.Fragment fragment = getFragmentManager().findFragmentByTag("preferenceFragment");

		if(fragment != null){
			getFragmentManager().beginTransaction().detach(fragment).commit();
		}


	}

	/**
	 * Central dispatcher for view codes: 0 active orders, 1 password dialog, 2 settings, 3 about,
	 * 4 logout, 6 day dialog, 8 quick order, 11 table orders, 14 web page. The fragment codes
	 * replace the container and set the title; the other codes return or leave the content as it
	 * is. Errors are logged through Util.getErrorAndShowMsg.
	 */
	public final void displayView(int position) {

		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		// Shifting right by 20 turns bytes into whole mebibytes before widening to double, so any
		// fraction is lost; e.g. 1,572,864,000 >> 20 = 1500.
		double availableMegs = memoryInfo.availMem >> 20;
		log.info("Bellek Durumu " + availableMegs);

		Fragment fragment = null;
		CashUserSettingsFragment cashRegisterSettingsFragment = null;
		QuickOrderFragment cashRegisterQuickOrder = null;

		log.info("Wifiname"+getWifiName(SalesmanActivity.this));
		try {
			switch (position) {
				case 1:
					showChangePasswordDialog();
					break;

				case 2:
					// fragmentPos is set before the fragment is created so the title choice below
					// and onBackPressed see the new code.
					fragmentPos = 2;
					getActionBar().setIcon(R.drawable.settingscreen);
					cashRegisterSettingsFragment = new CashUserSettingsFragment();
					break;

				case 3:
					fragmentPos = 3;
					fragment = new AboutFragment();
					getActionBar().setIcon(R.drawable.aboutmenu);
					break;

				case 6:
					// Passes true when row 2 shows title 2, meaning createMenu chose start of day;
					// title 3 means end of day and gives false.
					showStartOrEndOfDayDialog(navDrawerItems.get(2).title.equals(navMenuTitles[2]) ? true : false);
					break;
				// Code 7 creates nothing, so the swap block below is skipped.
				case 7:
					break;

				case 0:
					fragmentPos = 0;
					fragment = new CashRegisterActiveOrders();
					getActionBar().setIcon(R.drawable.orders);
					break;

				case 11:
					fragmentPos = 11;
					fragment = new TableOrdersFragment();
					getActionBar().setIcon(R.drawable.tables);
					break;
				case 8:
					fragmentPos = 8;
					cashRegisterQuickOrder = new QuickOrderFragment();
					getActionBar().setIcon(R.drawable.clock);
					break;

				case 4:
					log.info("Settings Auto_login to false... ");
					try {
						PreferenceServiceImpl preferenceService = new PreferenceServiceImpl();
						// Stores "false" under "remember_" plus the username; a failure is only
						// logged, so the logout goes on regardless.
						preferenceService.put(SalesmanActivity.this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable th) {
						log.info("Settings Auto_login to false is failed.");
					}
					// Opens the login screen without finishing this activity, then returns so no
					// fragment swap is attempted.
					Intent activity = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(activity);
					return;

				case 14:
					// Opens a fixed page in a Custom Tab styled with the login text colour and
					// white, with a share menu item and the page title shown.
					CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
							.addDefaultShareMenuItem()
							.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
							.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
							.setShowTitle(true)
							.build();
					try {
						Uri uri = Uri.parse("http://www.company.example/magaza");
						customTabsIntent.intent.setData(uri);
						ContextCompat.startActivity(this, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
					} catch (ActivityNotFoundException e) {

						// Thrown when no activity can handle the view intent; the error is logged
						// and the current screen stays.
						log.error(e.getMessage());
					}
					return;
				default:
					break;
			}

			// Only the fragment codes reach the swap; dialog codes and unknown codes leave the
			// container untouched.
			if (fragment != null || cashRegisterQuickOrder != null || cashRegisterSettingsFragment != null) {
				// Clears every existing fragment first, so replace works on an empty container.
				detachFragments();
				FragmentManager fragmentManager;
				try {

					fragmentManager = this.getSupportFragmentManager();
					if (fragment != null) {
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, fragment).commit();
					} else if (cashRegisterQuickOrder != null) {
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, cashRegisterQuickOrder).commit();
					} else {
						// The settings branch clears the container a second time just before its
						// own replace.
						detachFragments();
						// The settings fragment goes in with the "preferenceFragment" tag.
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.frame_container, cashRegisterSettingsFragment, "preferenceFragment")
								.commit();
					}

					// update selected item and title, then close the drawer
					String message;
					// Codes 3 and 2 use fixed strings; other codes go through
					// convertViewItem2Position. Example: code 8 gives row 0 and title 0, and code
					// 0 gives row 1 and title 1.
					if (fragmentPos == 12) {
						message = LoginActivity.getStringResources().getString(R.string.Option_Help);
					} else if (fragmentPos == 3) {
						message = LoginActivity.getStringResources().getString(R.string.Option_About);
					} else if (fragmentPos == 2) {
						message = LoginActivity.getStringResources().getString(R.string.Option_Settings);
					} else {
						message = navMenuTitles[convertViewItem2Position(position)];
						// Rows above 1 read one title further on because titles 2 and 3 share
						// drawer row 2; row 3 therefore reads title 4.
						if (convertViewItem2Position(position) > 1) {
							message = navMenuTitles[convertViewItem2Position(position)+1];
						}
						// Highlights the drawer row that matches the shown view and scrolls the
						// list to it.
						mDrawerList.setItemChecked(convertViewItem2Position(position), true);
						mDrawerList.setSelection(convertViewItem2Position(position));
					}

					setTitle(message);
					// Closes the drawer with animation once the new content is committed.
					mDrawerLayout.closeDrawer(mDrawerList, true);
				} catch (Throwable th) {
					log.error("onCreateView error. " + Util.getErrorAndShowMsg(th, this));
				}
			}
		} catch (Throwable th) {
			log.error("displayView error. " + Util.getErrorAndShowMsg(th, this));
		}
	}

	/**
	 * Confirms a start or end of day, but only when no order is active; otherwise it shows a
	 * one-button message that has to be acknowledged.
	 */
	public final void showStartOrEndOfDayDialog(final boolean isStartOfDay) {
		try {
			boolean cont = true;

			// open (not completed) orders
			cont = orderService.getActiveOrderCount() == 0;

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesmanActivity.this, R.style.AlertDialogTheme);
			AlertDialog alert;
			// cont is true only when getActiveOrderCount returns exactly 0; one open order blocks
			// both start and end of day.
			if (cont) {
				View alertLayout;
				// Relies on AppData.screenSize having been set in onCreate; a null value would
				// fail on unboxing and end in the catch below.
				if (AppData.screenSize < AppData.screenSizeLimit)
					alertLayout = getLayoutInflater().inflate(R.layout.start_end_of_day, null);
				else
					alertLayout = getLayoutInflater().inflate(R.layout.start_end_of_day_big, null);

				alertDialog.setView(alertLayout);

				TextView txtMessage = alertLayout.findViewById(R.id.txtMessage);
				Button yes = alertLayout.findViewById(R.id.confirm_button);
				Button no = alertLayout.findViewById(R.id.cancel_button);

				yes.setText(LoginActivity.getStringResources().getString(R.string.ok));
				no.setText(LoginActivity.getStringResources().getString(R.string.cancel));

				if (isStartOfDay) {
					txtMessage.setText(getString(R.string.BeginofDay) + "  " + getString(R.string.Cont_Text));
				} else {
					txtMessage.setText(getString(R.string.EndofDay) + "  " + getString(R.string.Cont_Text));
				}

				// create comes before the listeners so that both buttons close this exact dialog
				// instance.
				alert = alertDialog.create();

				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hands the dialog over so doStartOrEndOfDay can close it after the work
						// succeeds or fails.
						doStartOrEndOfDay(isStartOfDay, alert);
					}
				});
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});

				alert.show();
			} else {
				View alertLayout;
				if (AppData.screenSize < AppData.screenSizeLimit)
					alertLayout = getLayoutInflater().inflate(R.layout.dialog_1button, null);
				else
					alertLayout = getLayoutInflater().inflate(R.layout.dialog_1button_big, null);
				alertDialog.setView(alertLayout);
				TextView txtMessage = alertLayout.findViewById(R.id.txtMessage);
				Button yes = alertLayout.findViewById(R.id.confirm_button);

				yes.setText(LoginActivity.getStringResources().getString(R.string.ok));

				txtMessage
						.setText(LoginActivity.getStringResources().getString(R.string.remotedayenderror));

				alert = alertDialog.create();

				// Not cancelable, so back or an outside tap cannot hide the message; only OK
				// closes it.
				alert.setCancelable(false);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});

				alert.show();
			}
		} catch (Throwable th) {
			log.error("showStartOfDayDialog error. " + Util.getErrorAndShowMsg(th, this));
		}
	}

	/**
	 * Records a start or end of day for the current user in the local store. On failure it logs,
	 * closes the dialog and returns without rebuilding the drawer. On success a one-shot timer
	 * task closes the dialog and sends a message to a main-thread handler, which shows a
	 * completion toast and rebuilds the drawer.
	 */
	public final void doStartOrEndOfDay(final boolean isStartOfDay, final Dialog dialog) {
		if (!isStartOfDay) {
			try {
				// End of day goes through the service with the user id and the LOCALDB action; a
				// failure also shows a toast posted to the UI thread with the exception message.
				systemStatusService.endOfDay(AppData.user.getId(), Constants.DataOperationAction.LOCALDB.getAction());
				log.info("local END_OF_DAY tamamlandı");
			} catch (Throwable e) {
				log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, SalesmanActivity.this));
				runOnUiThread(() -> {
					// display error
					Toast.makeText(SalesmanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				});
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
		} else {
			// Start of day casts the service to SystemStatusServiceImpl and calls its DAO
			// directly, so this only works with that implementation.
			try {
				((com.fenmeria.services.SystemStatusServiceImpl) systemStatusService).systemStatusDao.startOfDay(AppData.user.getId());
			} catch (Throwable th) {
				log.error("local START_OF_DAY error. " + Util.getErrorAndShowMsg(th, SalesmanActivity.this));
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
		}


		// Bound to the main looper because createMenu and the toast touch views.
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				Toast.makeText(getApplicationContext(),
						isStartOfDay ? getString(R.string.BeginofDay) + " " + getString(R.string.OrderStatus_Completed)
								: getString(R.string.EndofDay) + " " + getString(R.string.OrderStatus_Completed),
						Toast.LENGTH_LONG).show();
				SalesmanActivity.this.createMenu();
			}
		};

		// Scheduled with a 150 ms period, but run calls cancel on its first execution, so the work
		// happens once, right away.
		final TimerTask task = new TimerTask() {
			@Override
			public boolean cancel() {
				// Sends an empty message; the handler ignores its contents and acts on any
				// message.
				mHandler.obtainMessage().sendToTarget();
				if (dialog != null) {
					dialog.dismiss();
				}
				// super.cancel stops further executions of this task.
				return super.cancel();
			}

			@Override
			public void run() {
				cancel();
			}
		};
		// A local timer that hides the static screen-saver timer, so that schedule is not touched
		// here.
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(task, 0, 150);
	}

	/**
	 * Returns the SSID of the current network only when Wi-Fi is enabled and the connection is
	 * connected or getting an address; otherwise it returns null. Here it is used only in log
	 * lines.
	 */
	public final String getWifiName(Context context) {
		String name = null;
		WifiInfo wifi;
		WifiManager manager= (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager.isWifiEnabled()){
            wifi = manager.getConnectionInfo();
            if (wifi != null){
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifi.getSupplicantState());
                // Maps the supplicant state to a detailed state; other states, such as scanning or
                // disconnected, leave name null.
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR){
                    name = wifi.getSSID();
                }
            }
        }
        else
        {
        	return  null;
		}
		return  name;
	}

	/* *
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate()
	 * and onConfigurationChanged()...
	 */

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try {
			if (mDrawerToggle != null) {
				// Sync the toggle state after onRestoreInstanceState has occurred.
				mDrawerToggle.syncState();
			}
		} catch (Throwable th) {
			log.error("onPostCreate error. " + Util.getErrorAndShowMsg(th, this));
		}

		// Logs available memory in whole mebibytes, as displayView does.
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		double availableMegs = memoryInfo.availMem >> 20;
		log.info("Bellek Durumu "+ availableMegs);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Pass any configuration change to the drawer toggles
			if (mDrawerToggle != null) {
				mDrawerToggle.onConfigurationChanged(newConfig);
			}
		} catch (Throwable th) {
			log.error("onConfigurationChanged error. " + Util.getErrorAndShowMsg(th, this));
		}
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		double availableMegs = memoryInfo.availMem >> 20;
		log.info("Bellek Durumu "+ availableMegs);
	}

	/**
	 * Maps view codes to drawer rows: 8 to 0, 0 to 1, 4 to 2 and 6 to 3. Any other code returns
	 * -1.
	 */
	public final int convertViewItem2Position(int viewItem) {
		switch (viewItem) {
		case 8:
			return 0;
		case 0:
			return 1;
		case 6:
			return 3;
		case 4:
			return 2;

		}
		return -1;
	}

	/**
	 * Turns a drawer row position into a view code and hands it to displayView.
	 */
	public class SlideMenuClickListener implements ListView.OnItemClickListener {

		public SlideMenuClickListener() {
		}

		/**
		 * Slide menu item click listener
		 * */

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			try {
				int viewItem;
				// Rows map to codes as 0 to 8 (quick order), 1 to 0 (active orders), 2 to 6 (day
				// dialog) and 3 to 4 (logout).
				switch (position) {
					case 0:
						viewItem = 8;
						break;
					case 1:
						// Octal literal 000 is zero, the active-orders code.
						viewItem = 000;
						break;
					case 2:
						viewItem = 6;
						break;
					case 3:
						viewItem = 4;
						break;
					default:
						// Unknown positions are logged and fall back to code 0.
						log.error("LN382: Unknown slide menu postion(" + position + ")");
						viewItem = 000;
						break;
				}
				SalesmanActivity.this.displayView(viewItem);
			} catch (Throwable th) {
				log.error("SlideMenuClickListener error. " + Util.getErrorAndShowMsg(th, SalesmanActivity.this));
			}
		}
	}

	/**
	 * Keeps mTitle so the drawer callbacks can restore it; requireNonNull throws when the activity
	 * has no action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		Objects.requireNonNull(getActionBar()).setTitle(mTitle);
	}

	/**
	 * Lets the drawer toggle handle the home button first, then maps menu item ids to actions or
	 * view codes. Any error is logged and false is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		double availableMegs = memoryInfo.availMem >> 20;

		// Immersive mode is applied again on every menu selection while enabled.
		if (AppData.isImmerseModeEnable) {
			GuiUtil.enableImmerseMode(SalesmanActivity.this.findViewById(android.R.id.content).getRootView());
		}

		log.info("Bellek Durumu "+availableMegs);
		try{
			// true here means the home button toggled the drawer, so no menu action runs.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			switch (item.getItemId()) {
				case R.id.main_menu_action_item_share:
					shareAppWithFriends();
					return true;
				case R.id.main_menu_action_item_change_password:
					displayView(1);
					return true;
				case R.id.main_menu_action_item_verify_all_payments:
					displayView(7);
					return true;
				case R.id.main_menu_action_item_report_bug:
					log.info("main_menu_action_item_report_bug selected.");
					reporDialog();
					return true;

				case R.id.main_menu_action_item_setting:
					displayView(2);
					return true;
				case R.id.main_menu_action_item_about:
					displayView(3);
					return true;
				case R.id.main_menu_action_item_help:
					displayView(12);
					return true;
				default:
					// Unmapped ids are logged and passed to the default handling.
					log.error("UNHANDELED itemId(" + item.getItemId() + ")");
					return super.onOptionsItemSelected(item);
			}
		}catch(Throwable th){
			log.error("onOptionsItemSelected error. " + Util.getErrorAndShowMsg(th, this));
			return false;
		}
	}

	/**
	 * Inflates the menu, labels the password item as set or change, and adds an always-visible
	 * action view holding the username and, when signed in with Firebase, the account display
	 * name. It returns true even after an error, so the menu is still shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.kitchen, menu);
			// Looked up on each menu build, so a password set through the dialog changes the label
			// the next time the menu is recreated.
			usercurrent = userService.getUser(AppData.user.getUsername());

			if (usercurrent != null) {
				// getItem(1) assumes the password entry is the second item in R.menu.kitchen; an
				// empty stored password shows SetPassword, anything else ChangePassword.
				if (usercurrent.getPassword().equals("")) {
					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.SetPassword));
				} else {

					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				}
			}

			LinearLayout linlay;
			TextView usename;
			// Vertical layout padded 30 pixels on the right, with text size 12 on small screens
			// and 14 otherwise.
			linlay = new LinearLayout(this);
			linlay.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			linlay.setGravity(Gravity.CENTER);
			linlay.setPadding(0, 0, 30, 0);
			linlay.setOrientation(LinearLayout.VERTICAL);
			usename = new TextView(this);
			usename.setText(AppData.user.getUsername());
			usename.setTextColor(Color.WHITE);
			usename.setTypeface(null, Typeface.BOLD);
			if (AppData.screenSize < AppData.screenSizeLimit) {
				usename.setTextSize(12);
			} else {
				usename.setTextSize(14);
			}
			linlay.addView(usename);

			FirebaseAuth auth = FirebaseAuth.getInstance();
			if(auth.getCurrentUser() != null) {

				FirebaseUser firebaseUser = Objects.requireNonNull(auth.getCurrentUser());
				// Holds the Firebase display name, whatever the variable name says.
				String email = (firebaseUser).getDisplayName();

				final TextView usenames = new TextView(this);
				usenames.setText(email);
				usenames.setTextColor(Color.WHITE);
				usenames.setTypeface(null, Typeface.BOLD);
				if (AppData.screenSize < AppData.screenSizeLimit) {
					usenames.setTextSize(12);
				} else {
					usenames.setTextSize(14);
				}
				// signs the firebase account out and returns to the login screen
				usenames.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FirebaseAuth.getInstance().signOut();
						// finishAffinity closes this task's activities before the login screen
						// starts, so back cannot return to this screen after a sign-out.
						finishAffinity();
						Intent logoutSignUpIntent = new Intent(SalesmanActivity.this, LoginActivity.class);
						SalesmanActivity.this.startActivity(logoutSignUpIntent);
					}
				});
				linlay.addView(usenames);
			}

			// Group 1, id 0, order 0; showAsAction value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so
			// the user view stays in the action bar.
			menu.add(1, 0, 0, null)
					.setActionView(linlay)
					.setShowAsAction(2);

		} catch (Throwable th) {
			log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(th, this));
		}

		return true;
	}

	/**
	 * Pointer and hover input resets the idle clock used by the screen saver.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		lastClickTime = System.currentTimeMillis();
		return super.onGenericMotionEvent(event);
	}

	/**
	 * Restarts the idle clock and, when the screen_saver setting is true (the default), replaces
	 * any existing timer with one that checks idleness every 5 seconds; when the setting is off
	 * the old timer is cancelled.
	 */
	@Override
	public void onResume() {
		super.onResume();

		log.info("im in cashregister onResume");

		lastClickTime = System.currentTimeMillis();
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		double availableMegs = memoryInfo.availMem >> 20;
		log.info("Bellek Durumu "+ availableMegs);

		try {

			final SharedPreferences sharedPreferences = SalesmanActivity.this.getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
			if (sharedPreferences.getBoolean("screen_saver", true)) {
				// Cancelling first makes sure only one idle-check schedule runs, even across
				// instances.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}

				timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						new Handler(Looper.getMainLooper()).post(() -> {
							// The check runs on the main thread. Example: with the default "60000"
							// and the last touch 61 s ago, the timer is dropped and
							// CashRegisterScreenSaver is started.
							if (System.currentTimeMillis() - lastClickTime >
									Long.parseLong(sharedPreferences.getString("screen_saver_time", "60000"))) {
								// The timer is cleared before launching so that no further checks
								// fire while the screen saver is showing; the next onResume
								// creates a new one.
								timer.cancel();
								timer.purge();
								timer = null;
								Intent i = new Intent(SalesmanActivity.this, CashRegisterScreenSaver.class);
								startActivity(i);
							}

						});
					}
				};
				// The first check runs after 10 ms, then every 5000 ms, so the screen saver starts
				// up to 5 s after the idle limit is passed.
				timer.schedule(task, 10, 5 * 1000);
			}
			else {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			}
		} catch (Throwable th) {
			log.error("startScreenSaver error: " + Util.getErrorAndShowMsg(th, this));
		}
		log.info("Wifiname"+getWifiName(SalesmanActivity.this));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the remote role stops the screen-saver timer when the activity is no longer
		// visible.
		if(AppData.roleCode == Constants.RoleCode.REMOTE.getDescription()) {
			log.info("im in cashregister onStop");
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/**
	 * Always cancels and clears the shared timer; for the remote role it also logs and stops the
	 * two controller services.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(AppData.roleCode == Constants.RoleCode.REMOTE.getDescription()) {
			log.info("im in cashregister onDestroy");

			final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager =
					(ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(memoryInfo);
			double availableMegs = memoryInfo.availMem >> 20;
			log.info("Bellek Durumu " + availableMegs);

			log.info("Wifiname" + getWifiName(SalesmanActivity.this));

			stopService(new Intent(this, ClientConnectivityControllerService.class));
			stopService(new Intent(this, HasReplyControllerService.class));
		}
	}

	/**
	 * Activity.onTouchEvent runs only for touches no view consumed; those also reset the idle
	 * clock.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastClickTime = System.currentTimeMillis();
		return super.onTouchEvent(event);
	}

	/**
	 * Closes an open drawer, then reopens it; on any screen other than quick order it also
	 * switches to quick order after 500 ms. super is not called, so back never finishes this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		double availableMegs = memoryInfo.availMem >> 20;
		if (AppData.isImmerseModeEnable) {
			GuiUtil.enableImmerseMode(SalesmanActivity.this.findViewById(android.R.id.content).getRootView());
		}

		log.info("Bellek Durumu "+ availableMegs);
		log.info("Wifiname"+getWifiName(SalesmanActivity.this));


		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList, true);
		}

		// Code 1000 is left with no action beyond closing the drawer.
		if(fragmentPos == 1000) {

		} else if (fragmentPos == 8) {
			// On quick order the back key just shows the drawer.
			mDrawerLayout.openDrawer(mDrawerList, true);
			new Handler().postDelayed(() -> {
			}, 500);
		} else {
			// open the menu and go back to the quick order screen
			mDrawerLayout.openDrawer(mDrawerList, true);
			// The 500 ms delay runs after the drawer open call; displayView then closes the drawer
			// again when it swaps in quick order.
			new Handler().postDelayed(() -> displayView(8), 500);
		}
	}

	/**
	 * Shares this window's focus through the static flag of CashRegisterScreenSaver.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		CashRegisterScreenSaver.isFocused = hasFocus;
	}

	/**
	 * Sends a plain-text share intent with a fixed subject and the localized message followed by
	 * the app's store page address, through a chooser; any exception is ignored.
	 */
	public final void shareAppWithFriends() {
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// Add data to the intent, the receiving app will decide what to do with it.
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Repos");
			String shareMessage = LoginActivity.getStringResources().getString(R.string.shareApp);
			shareMessage = shareMessage + " https://play.google.com/store/apps/details?id=com.reposkitchen\n";
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)));
		} catch(Exception e) {
		}
	}

	/**
	 * Shows a non-cancelable dialog that sets a first password when the stored one is empty, or
	 * changes it after checking the current one.
	 */
	public final void showChangePasswordDialog() {
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager =
				(ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        double availableMegs = memoryInfo.availMem >> 20;
        log.info("Bellek Durumu "+availableMegs);

		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SalesmanActivity.this, R.style.AlertDialogTheme);
			AlertDialog alert;

			final View alertLayout;
			// Small screens get the regular layout, larger ones the big variant, using the cached
			// diagonal.
			if (AppData.screenSize < AppData.screenSizeLimit)
				alertLayout = getLayoutInflater().inflate(R.layout.dialog_change_password_material,
						null);
			else
				alertLayout = getLayoutInflater().inflate(R.layout.dialog_change_password_material_big,
						null);

			LinearLayout llCurrentPass = alertLayout.findViewById(R.id.llCurrentPass);
			final EditText txtCurrentPassword = alertLayout.findViewById(R.id.txtCurrentPassword);
			TextView txtNewPassword = alertLayout.findViewById(R.id.tvNewPassword);
			TextView txtNewPassword2 = alertLayout.findViewById(R.id.tvNewPassword2);
			final EditText txtNewPass1 = alertLayout.findViewById(R.id.txtNewPassword);
			final EditText txtNewPass2 = alertLayout.findViewById(R.id.txtNewPassword2);
			Button yes = alertLayout.findViewById(R.id.confirm_button);
			Button no = alertLayout.findViewById(R.id.cancel_button);
			Button resetbtn = alertLayout.findViewById(R.id.btnmidle);

			yes.setText(LoginActivity.getStringResources().getString(R.string.ok));
			no.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			resetbtn.setText(LoginActivity.getStringResources().getString(R.string.reset));

			final TextView txtMessage = alertLayout.findViewById(R.id.txtMessage);
			alertDialog.setView(alertLayout);

			// usercurrent is reloaded here and read by the OK handler, and a missing user ends in
			// the outer catch.
			usercurrent = userService.getUser(AppData.user.getUsername());

			if (usercurrent.getPassword().equals("")) {
                llCurrentPass.setVisibility(View.GONE);
			    txtMessage.setText(LoginActivity.getStringResources().getString(
						R.string.SetPassword));
				txtNewPassword.setText(LoginActivity.getStringResources().getString(
					R.string.Hint_New_Password));
				txtNewPassword2.setText(LoginActivity.getStringResources().getString(
					R.string.Hint_New_Password_Repeat));
                // INVISIBLE hides the reset button but keeps its space in the layout.
                resetbtn.setVisibility(View.INVISIBLE);
			} else {
                llCurrentPass.setVisibility(View.VISIBLE);
                txtMessage.setText(LoginActivity.getStringResources().getString(
					R.string.ChangePassword));
				resetbtn.setVisibility(View.VISIBLE);
			}

			alertDialog.setCancelable(false);
			alert = alertDialog.create();
			// validates the entered passwords and saves the new one
			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ischanging is true only when the user has a non-empty password, which makes
					// the current-password check mandatory.
					boolean ischanging = false;
					String myCurrentPassword = "";
					if ((usercurrent != null)
							&& !usercurrent.getPassword().equals("")) {
						myCurrentPassword = txtCurrentPassword.getText()
								.toString();

						ischanging = true;

					} else
						ischanging = false;
					String newPassword = txtNewPass1.getText().toString();
					String newPasswordRepeat = txtNewPass2.getText().toString();

					String message;

					// Checks run in this order: current password, then match, then empty; the
					// first failure shows a toast and keeps the dialog open. Example: stored
					// "abc", typed current "abd" fails here before the new fields are read.
					if (ischanging
							&& (myCurrentPassword.equals("") || !myCurrentPassword
									.equals(usercurrent.getPassword()))) {
						message = LoginActivity.getStringResources().getString(
								R.string.Error_CurrentPassword);
						toastMessage(message);
						return;
					}

					// Example: new "x1" twice with current "abc" correct calls
					// changePassword(usercurrent, true, "x1"); "x1" and "x2" shows the
					// confirmation error.
					if (newPassword.equals(newPasswordRepeat)) {
						if (newPassword.equals("")) {
							message = LoginActivity.getStringResources()
									.getString(R.string.Error_EmptyPassword);
							toastMessage(message);
							return;
						}

						// A failure shows the message together with the exception text and keeps
						// the dialog open for another try.
						try {
							userService.changePassword(usercurrent,
									ischanging, newPassword);
						} catch (Throwable th) {
							message = LoginActivity.getStringResources()
											.getString(R.string.Error_ChangePassword);
							log.error("showChangePasswordDialog error. "+th.getMessage(), th);
							toastMessage(message + ":\n" + th.getMessage());
							return;
						}
					} else {
						message = LoginActivity.getStringResources().getString(
								R.string.Error_Passwordconfirmation);
						toastMessage(message);
						return;
					}

					toastMessage(LoginActivity.getStringResources().getString(
							R.string.Success_Password));
					alert.dismiss();

				}
			});

			// Reset only closes the dialog.
			resetbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});

			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});

			alert.show();

		} catch (Throwable th) {
			log.error("showChangePasswordDialog error. " + Util.getErrorAndShowMsg(th, this));
		}

	}
	/**
	 * Uses the application context, so the toast does not depend on this activity's window.
	 */
	private void toastMessage(final String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * Shows a non-cancelable problem-report dialog at the top of the screen whose OK button is
	 * usable only while the consent box is ticked. Confirming shows a progress dialog, starts
	 * ReportProblemThread with the trimmed text and closes the dialog.
	 */
	public final void reporDialog() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(SalesmanActivity.this, R.style.AlertDialogTheme);
		View alertLayout;
		if (AppData.screenSize < AppData.screenSizeLimit)
			alertLayout = getLayoutInflater().inflate(
					R.layout.dialog_reportproblem, null);
		else
			alertLayout = getLayoutInflater().inflate(
					R.layout.dialog_reportproblem_big, null);
		builder1.setView(alertLayout);

		TextView txtMessage = alertLayout.findViewById(R.id.txtMessage);
		Button yes = alertLayout.findViewById(R.id.confirm_button);
		final EditText txterror = alertLayout.findViewById(R.id.txterror);
        RadioGroup radiomail = alertLayout.findViewById(R.id.radiomail);

        Button no = alertLayout.findViewById(R.id.btncancel);

        TextView txtkvkk = alertLayout.findViewById(R.id.txtKvk);
        CheckBox cbxkvkk = alertLayout.findViewById(R.id.cbxkvkk);

        yes.setText(LoginActivity.getStringResources().getString(R.string.ok));
        no.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        txtMessage.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle));

        // A one-element array so the lambda below can change the chosen option: 0 for btnsuppmail,
        // 1 for btnsuppmail2.
        int[] isOfficeUserPicked = new int[1];
        isOfficeUserPicked[0] = 0;

		final AlertDialog alert = builder1.create();

		// Gravity TOP keeps the dialog near the top of the screen.
		alert.getWindow().setGravity(Gravity.TOP);

		alert.setCancelable(false);

        txtkvkk.setMovementMethod(LinkMovementMethod.getInstance());

        // LinkMovementMethod makes the anchor tappable; the link carries the current device
        // language code as a query value.
        txtkvkk.setText(Html.fromHtml("<a href=http://company.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().getLanguage() + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>"));

        // String.valueOf turns an absent value into "null", and parseBoolean is true only for
        // "true" in any case, so a missing setting starts the box unticked with OK disabled at
        // half opacity.
        AppData.isKvkkAccepted = Boolean.parseBoolean(String.valueOf(this.settingsService.getValue("IS_KVKK_ACCEPTED")));
        if(AppData.isKvkkAccepted) {
            cbxkvkk.setChecked(true);
            yes.setEnabled(true);
            yes.setAlpha(1f);
        } else {
            cbxkvkk.setChecked(false);
            yes.setEnabled(false);
            yes.setAlpha(0.5f);

        }

        // Ticking enables OK at full opacity; unticking disables it again.
        cbxkvkk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                yes.setEnabled(true);
                yes.setAlpha(1f);
            } else {
                yes.setEnabled(false);
				yes.setAlpha(0.5f);
            }
        });

        // remembers which support mail option is selected
        radiomail.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.btnsuppmail) {
                isOfficeUserPicked[0] = 0;
            } else if (checkedId == R.id.btnsuppmail2) {
                isOfficeUserPicked[0] = 1;
            }
        });

		// builds the problem report in the background and closes the dialog
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                final String errortext;
                // Trimmed, so only leading and trailing spaces are dropped from the report text.
                errortext = txterror.getText().toString().trim();

				progressDialog = new ProgressDialog(SalesmanActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.show();

				// The progress dialog is already showing, and handler closes it when message 1
				// arrives.
				ReportProblemThread reportProblemThread = new ReportProblemThread(SalesmanActivity.this, errortext);
				reportProblemThread.start();

				// The report dialog closes at once, while the thread keeps running behind the
				// progress dialog.
				alert.dismiss();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
            }
		});

		alert.show();

	}
}
