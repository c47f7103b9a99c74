package com.fenmeria.activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.fenmeria.cashObserver.CashBarcodeScannerObserver;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.Constants.MealTableStatusCode;
import com.fenmeria.model.Constants.RoleCode;
import com.fenmeria.model.Meal;
import com.fenmeria.model.QuickOrder;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {
	/**
	 * Static, so the current screen position is shared by all instances and outlives a recreated
	 * activity.
	 */
	public static int fragmentPos = 0;

	public DrawerLayout mDrawerLayout;
	public LinearLayout mDrawerList;

	public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);

	public ActionBarDrawerToggle mDrawerToggle;

	@Inject
	public SettingsService settingsService;

	@Inject
	public SystemStatusService systemStatusService;

	@Inject
	public PropertyService propertyService;

	@Inject
	public UserService userService;

	@Inject
	public TableService tableService;

	public User usercurrent;

	public String barcode = "";

	public final void doStartOrEndOfDay(final boolean isStartOfDay, final Dialog dialogNoInternet) {
		final CashRegisterActivity cashRegisterActivity = this;
		// End of day frees every table: orderId -1 and status EMPTY, saved one table at a time.
		if (isStartOfDay == false) {
			try {
				systemStatusService.endOfDay(AppData.user.id);
				List<TableModel> tblList = tableService.getTableList();
				for (TableModel table : tblList) {
					table.orderId = -1;
					table.statusCode = MealTableStatusCode.EMPTY.getCode();
					tableService.update(table);
				}

				settingsService.insertOrUpdate("isDayEndOnMaster", "1");
				AppData.isDayEndOnMaster = Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"));
				log.info("local END_OF_DAY tamamlandı");

			} catch (final Throwable e) {
				log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, cashRegisterActivity));
				runOnUiThread(new Runnable() {
					public void run() {
						GuiUtil.showErrMsg(Util.getErrorAndShowMsg(e, cashRegisterActivity));
					}
				});
				if (dialogNoInternet != null) {
					dialogNoInternet.dismiss();
				}
				// Returns before the completion toast and menu rebuild, so a failed end of day is
				// never reported as completed.
				return;
			}
		} else {

			try {
				systemStatusService.startOfDay(AppData.user.id);
				settingsService.insertOrUpdate("isDayEndOnMaster", "0");
				AppData.isDayEndOnMaster = Boolean.parseBoolean(settingsService.getValue("isDayEndOnMaster"));
			} catch (Throwable e) {
				// Start-of-day errors are only printed; the completion toast still follows.
				e.printStackTrace();
			}

		}

		// Bound to the main looper so the toast and createMenu run on the UI thread even when this
		// method is called from another thread.
		Handler mHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(getApplicationContext(), (isStartOfDay == true ? getString(R.string.BeginofDay) : getString(R.string.EndofDay)) + " " + getString(R.string.OrderStatus_Completed), Toast.LENGTH_LONG)
						.show();
				createMenu(false, 0);
			}
		};

		// Runs once: the task cancels itself, which posts the toast and closes the dialog
		Timer mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public boolean cancel() {
				mHandler.obtainMessage().sendToTarget();
				if (dialogNoInternet != null) {
					dialogNoInternet.dismiss();
				}
				return super.cancel();
			}

			@Override
			public void run() {
				cancel();
			}
		}, 0, 150);

	}

	public final List<User> getServiceUserListHasPassword() {
		List<User> userList = new ArrayList<>();
		List<User> usersToBeTransitionList = new ArrayList<>();

		// The role is chosen by whichever flavor description equals "kitchen". If none match, the
		// list stays empty.
		if ("kitchen".equals (FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchen".equals(FlavorType.WAITER.getDescription()) || "kitchen".equals(FlavorType.KITCHEN.getDescription()))
			usersToBeTransitionList.addAll(userService.getUserList(RoleCode.SERVICE.getDescription()));
		else if ("kitchen".equals(FlavorType.REPOS.getDescription()) || "kitchen".equals(FlavorType.BUPOS.getDescription()) )
			usersToBeTransitionList.addAll(userService.getUserList(RoleCode.ADMIN.getDescription()));

		for (User user : usersToBeTransitionList) {
			String userPwd = user.password;
			// Users with a null or empty password are left out.
			if(userPwd != null && !(userPwd.equals(""))) {
				userList.add(user);
			}
		}
		return userList;
	}

	public void notifyQuickOrder(QuickOrder qo) {
		// Every registered barcode observer gets the same QuickOrder.
		for (CashBarcodeScannerObserver calisanListener : AppData.mCashBarcodeScannerObserver)
			calisanListener.refreshAfterReadBarcode(qo);
	}

	public final String getWifiName(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
				// OBTAINING_IPADDR counts as connected, so the name is available while the address
				// is still being assigned.
				if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					return wifiInfo.getSSID();
				}
			}
		}
		// Null when Wi-Fi is off, there is no connection info, or the supplicant is in any other
		// state.
		return null;
	}

	public final void inserBarcodeMeal(Meal meal, double count) {
		if (meal != null) {
			QuickOrder qo = null, qOrderNoProp = null;
			int numberOfMealList = 0;
			boolean isMealListHasNoProp = false;
			for (QuickOrder q : AppData.quicList) {
				if (q.mealName.equals(meal.mealName)) {
					if (q.hasProperty == 1) {
						/*
						 * MEAL with property
						 */
						++numberOfMealList;
					} else {
						/* MEAL without property */
						qOrderNoProp = q;
						++numberOfMealList;
						isMealListHasNoProp = true;
					}
				}
			}
			/* retrieve properties for meal from database if any */
			if (propertyService.getPropList(meal.id).size() > 0) {
				/* MEAL has property(s) */
				if (meal.discountPrice > 0) {
					qo = new QuickOrder(meal, meal.id, meal.mealName, meal.price, count,
							(int) 0, meal.discountPrice, null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
					// New lines go to index 0, so the list stays newest first.
					AppData.quicList.add(0, qo);
				} else {
					qo = new QuickOrder(meal, meal.id, meal.mealName, meal.price, count,
							(int) 0, meal.price, null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
					AppData.quicList.add(0, qo);
				}
				notifyQuickOrder(qo);
			} else {
				// The line found is the last no-property line with this name. It is replaced and
				// moved to the top with quantity + 1, whatever count is. Example: quantity 2 at
				// price 10 with no discount becomes quantity 3 with total 30, and ikram and zayi
				// amounts are recomputed at the same unit price.
				if (numberOfMealList > 0) {
					if (isMealListHasNoProp && qOrderNoProp.mealName.equals(meal.mealName)
							&& qOrderNoProp.hasProperty == 0) {
						double quantityLocal = qOrderNoProp.quantity;
						double readyquantity = qOrderNoProp.readyquantity;
						double ikram = qOrderNoProp.ikram;
						double zayi = qOrderNoProp.zayi;
						AppData.quicList.remove(qOrderNoProp);
						if (meal.discountPrice > 0) {
							qo = new QuickOrder(meal, meal.id, meal.mealName, meal.price, (quantityLocal + 1),
									(int) 0, (meal.discountPrice * (quantityLocal + 1)), null, 0, 0d, readyquantity, ikram, (meal.discountPrice * ikram), zayi,
									(meal.discountPrice * zayi), meal.discountPrice);
							AppData.quicList.add(0, qo);
						} else {
							qo = new QuickOrder(meal, meal.id, meal.mealName, meal.price, (quantityLocal + 1),
									(int) 0, (meal.price * (quantityLocal + 1)), null, 0, 0d, readyquantity, ikram, (meal.price * ikram), zayi, (meal.price * zayi),
									meal.discountPrice);
							AppData.quicList.add(0, qo);
						}
						notifyQuickOrder(qo);
					}
				} else {
					if (meal.discountPrice > 0) {
						qo = new QuickOrder(meal, meal.id, meal.mealName, meal.price, count,
								(int) 0, (meal.discountPrice * count), null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
						AppData.quicList.add(0, qo);
					} else {
						qo = new QuickOrder(meal, meal.id, meal.mealName, meal.price, count,
								(int) 0, (meal.price * count), null, 0, 0d, 0d, 0d, 0d, 0d, 0d, meal.discountPrice);
						AppData.quicList.add(0, qo);
					}
					notifyQuickOrder(qo);
				}
			}
		} else {
			// barcode holds the code last scanned, shown so the user sees which code matched no
			// meal.
			Toast.makeText(CashRegisterActivity.this, barcode + " "
					+ getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show();
		}
	}

	public final boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Services are matched by fully qualified class name.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Closing the drawer does not end handling; the position checks below still run.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList, true);
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Shifting by 20 turns bytes into MiB, for example 3221225472 >> 20 = 3072.
		double availableMegs = mi.availMem >> 20;
		log.info("Bellek Durumu " + availableMegs);

		log.info("Wifiname" + getWifiName(this));
		if (AppData.isImmerseModeEnable) {
			GuiUtil.enableImmerseMode(findViewById(android.R.id.content).getRootView());
		}

		// Position 1000 hands Back to the fragment in frame_container; the activity only goes back
		// when that fragment does not implement IOnBackPressed or its onBackPressed returns true.
		if (fragmentPos == 1000) {

			Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_container);
			if (!(frag instanceof IOnBackPressed) || ((IOnBackPressed) frag).onBackPressed()) {
				super.onBackPressed();
			}
		} else if ((fragmentPos == 8 || fragmentPos == 1001) && AppData.quicList.size() > 0) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View location;
			final TextView txtMessage, ok, cancel;
			if (AppData.screenSize < AppData.screenSizeLimit)
				location = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			else
				location = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

			alertDialog.setView(location);
			txtMessage = location.findViewById(R.id.txtMessage);
			ok = location.findViewById(R.id.confirm_button);
			cancel = location.findViewById(R.id.cancel_button);

			ok.setText(this.getString(R.string.ok));
			cancel.setText(this.getString(R.string.cancel));
			txtMessage.setText(this.getString(R.string.Alert_Cancel_Message));

			final AlertDialog dialogR = alertDialog.create();

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList, true);
					}
					// Confirming only switches to position 1000 and does not navigate; the next
					// Back press then takes the fragment route above.
					fragmentPos = 1000;
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
				}
			});
			dialogR.show();
		} else if (fragmentPos == 1002 && AppData.quicList.size() > 0) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View location;
			final TextView txtMessage, ok, cancel;
			if (AppData.screenSize < AppData.screenSizeLimit)
				location = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			else
				location = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

			alertDialog.setView(location);
			txtMessage = location.findViewById(R.id.txtMessage);
			ok = location.findViewById(R.id.confirm_button);
			cancel = location.findViewById(R.id.cancel_button);

			ok.setText(this.getString(R.string.ok));
			cancel.setText(this.getString(R.string.cancel));
			txtMessage.setText(this.getString(R.string.Alert_Cancel_Message));

			final AlertDialog dialogR = alertDialog.create();

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList, true);
					}
					fragmentPos = 1000;
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
				}
			});
			dialogR.show();
		} else if (fragmentPos == 1003 && AppData.quicList.size() > 0) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			View location;
			final TextView txtMessage, ok, cancel;
			if (AppData.screenSize < AppData.screenSizeLimit)
				location = getLayoutInflater().inflate(R.layout.dialog_2button, null);
			else
				location = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

			alertDialog.setView(location);
			txtMessage = location.findViewById(R.id.txtMessage);
			ok = location.findViewById(R.id.confirm_button);
			cancel = location.findViewById(R.id.cancel_button);

			ok.setText(this.getString(R.string.ok));
			cancel.setText(this.getString(R.string.cancel));
			txtMessage.setText(this.getString(R.string.Alert_Cancel_Message));

			final AlertDialog dialogR = alertDialog.create();

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList, true);
					}
					fragmentPos = 1000;
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogR.dismiss();
				}
			});
			dialogR.show();
		} else if (fragmentPos == 19) {
			displayView(9);
		} else {
			// With the default menu at 0, position 8 reopens the drawer with createMenu(true, 0);
			// otherwise position 11 does. Other positions rebuild with false.
			if (AppData.defaultMenu == 0) {
				if (fragmentPos == 8) {
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					// The 500 ms delay lets the drawer start opening before the menu is rebuilt.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createMenu(true, 0);
						}
					}, 500);

				} else if (fragmentPos == 1001) {
					// Reached only with an empty quick order list, so the view is left without
					// asking.
					displayView(11);
					return;
				} else if (fragmentPos == 1002) {
					displayView(17);
					return;
				} else if (fragmentPos == 1003) {
					displayView(0);
					return;
				} else {
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createMenu(false, 0);
						}
					}, 500);

				}
			} else {
				if (fragmentPos == 11) {
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createMenu(true, 0);
						}
					}, 500);
				} else if (fragmentPos == 1001) {
					displayView(11);
					return;
				} else if (fragmentPos == 1002) {
					displayView(17);
					return;
				} else if (fragmentPos == 1003) {
					displayView(0);
					return;
				} else {
					mDrawerLayout.openDrawer(mDrawerList, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createMenu(false, 0);
						}
					}, 500);

				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A failure here is only logged, so memory logging still runs.
		try {
			if (mDrawerToggle != null) {
				mDrawerToggle.onConfigurationChanged();
			}
		} catch (Throwable t) {
			log.error("onConfigurationChanged error. " + Util.getErrorAndShowMsg(t, CashRegisterActivity.this));
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		double availableMegs = mi.availMem >> 20;
		log.info("Bellek Durumu " + availableMegs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			if ("kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription()))
				getMenuInflater().inflate(R.menu.main_bupos_playstore, menu);
			else if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription()))
				getMenuInflater().inflate(R.menu.main_playstore, menu);
			else if ("kitchen".equals(FlavorType.REPOS.getDescription()))
				getMenuInflater().inflate(R.menu.main, menu);
			else if ("kitchen".equals(FlavorType.BUPOS.getDescription()))
				getMenuInflater().inflate(R.menu.main_bupos, menu);
			else
				getMenuInflater().inflate(R.menu.main, menu);

			if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(FlavorType.REPOS.getDescription()) || "kitchen".equals(FlavorType.WAITER.getDescription())) {
				// Items are addressed by position, so the inflated menu must hold at least six
				// items, and at least eight for the play store flavors whose items 6 and 7 are
				// toggled. During the tutorial on small screens they are disabled.
				if (AppData.screenSize < AppData.screenSizeLimit && AppData.isCashTutorial.equals("true")) {
					menu.getItem(0).setEnabled(false);
					menu.getItem(1).setEnabled(false);
					menu.getItem(2).setEnabled(false);
					menu.getItem(3).setEnabled(false);
					menu.getItem(4).setEnabled(false);
					menu.getItem(5).setEnabled(false);
					if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
						menu.getItem(6).setEnabled(false);
						menu.getItem(7).setEnabled(false);
					}
				} else {
					menu.getItem(0).setEnabled(true);
					menu.getItem(1).setEnabled(true);
					menu.getItem(2).setEnabled(true);
					menu.getItem(3).setEnabled(true);
					menu.getItem(4).setEnabled(true);
					menu.getItem(5).setEnabled(true);
					if ("kitchen".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
						menu.getItem(6).setEnabled(true);
						menu.getItem(7).setEnabled(true);
					}
				}
			} else if (AppData.screenSize < AppData.screenSizeLimit && AppData.isCashTutorial.equals("true")) {
				menu.getItem(0).setEnabled(false);
				menu.getItem(1).setEnabled(false);
				menu.getItem(2).setEnabled(false);
				menu.getItem(3).setEnabled(false);
				menu.getItem(4).setEnabled(false);
				menu.getItem(5).setEnabled(false);
				if ("kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
					menu.getItem(6).setEnabled(false);
					menu.getItem(7).setEnabled(false);
				}
			} else {
				menu.getItem(0).setEnabled(true);
				menu.getItem(1).setEnabled(true);
				menu.getItem(2).setEnabled(true);
				menu.getItem(3).setEnabled(true);
				menu.getItem(4).setEnabled(true);
				menu.getItem(5).setEnabled(true);
				if ("kitchen".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
					menu.getItem(6).setEnabled(true);
					menu.getItem(7).setEnabled(true);
				}
			}

			// With no user in memory, the user is restored from the last saved username. If that
			// lookup also gives null, the next line throws, and the catch below leaves the menu
			// partly built.
			if (AppData.user == null) {
				String lastSuccessfulUserName = settingsService.getValue("LAST_USERNAME");
				User userTmp = userService.getUser(lastSuccessfulUserName);
				AppData.user = userTmp;
			}

			usercurrent = userService.getUser(AppData.user.username);

			if (usercurrent != null) {
				if (usercurrent.password.equals("")) {
					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.SetPassword));
				} else {
					menu.getItem(1).setTitle(LoginActivity.getStringResources().getString(R.string.ChangePassword));
				}
			}

			// Group 1, id 0, order 0; the account view is always shown in the action bar.
			MenuItem logoutMenuItem = menu.add(1, 0, 0, null).setActionView(setAccountIcon());
			logoutMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} catch (Throwable t) {
			log.error("onCreateOptionsMenu error. " + Util.getErrorAndShowMsg(t, CashRegisterActivity.this));
		}

		return true;
	}

}
