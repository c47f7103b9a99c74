package com.fenmeria.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.BuildConfig;
import com.reposkitchen.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main cash register screen. It hosts a drawer menu and swaps the fragment in frame_container.
 * It also listens for cash refreshes from the general, YS and Getir sources.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {

	public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);

	public DrawerLayout mDrawerLayout;
	public ListView mlistview;
	public LinearLayout mDrawerList;

	@Inject
	public SettingsService settingsService;

	@Inject
	public UserService userService;

	public String[] navMenuTitles;
	/**
	 * This is static, so the last opened screen position is shared by all instances. The title
	 * logic below uses it to recognise the help, about and settings screens.
	 */
	public static int fragmentPos = 0;
	public User usercurrent;

	/**
	 * Shows the screen for a drawer position. Positions 1, 4, 6 and 13 open dialogs or the login
	 * screen and return early. The others build one fragment, put it into frame_container, set the
	 * title and close the drawer. A user without permission gets a toast and keeps the current
	 * screen.
	 */
	public final void displayView(int position) {
		// update the main content by replacing fragments
		if (settingsService.getValue("ORDERSIZELIMITGIFT") != null) {
			// This runs before the try block, so a non-numeric ORDERSIZELIMITGIFT value throws out
			// of displayView instead of being logged by the catches below.
			Constants.ORDERSIZELIMITGIFT = Integer.parseInt(settingsService.getValue("ORDERSIZELIMITGIFT"));
		}
		// The Play Store order limit is recomputed on every call, so a changed gift setting
		// applies on the next menu pick. For example, 100 without gift plus a gift of 20 gives a
		// limit of 120.
		Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Shifting by 20 turns bytes into whole megabytes, dropping the remainder. For example,
		// 3,221,225,472 bytes becomes 3072.
		double availableMegs = (double) (mi.availMem >> 20);
		log.info("Bellek Durumu " + availableMegs);

		log.info("Wifiname" + getWifiName(this));

		try {

			FragmentManager fragmentManager = null;
			File databasePath = null;
			Fragment fragment = null;
			CashRegisterQuickOrder quickFragment = null;
			CashRegisterSettingsFragment settingsFragment = null;
			AboutFragment aboutFragment = null;
			ReportFragment reportFragment = null;
			CashRegisterStockFragment stockFragment = null;
			CashRegisterExpenseManagement expenseFragment = null;
			CashRegisterTableQuickOrder cashRegisterTable = null;
			CashRegisterHelpFragment cashRegisterHelp = null;
			CashRegisterAdressManagementKotlin cashRegisterAddress = null;
			CashRegisterCalendarFragment calendarFragment = null;
			CashRegisterOnlineOrders onlineOrdersFragment = null;
			CashRegisterYemekSepeti ysFragment = null;
			CashRegisterGetir getirFragment = null;

			try {
				switch (position) {
				case 0:
					boolean status = userService.isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), AppData.user.getId());
					if (status) {
						Constants.AppScreenState.ORDERS_ON_VIEW.getCode();
						databasePath = AppData.databasePath;
						fragmentPos = 0;
						fragment = new CashRegisterActiveOrders();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.orders);
					} else {
						// User is not authorized to view orders
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					// This event is logged whether or not the user was allowed to view orders.
					Bundle bundle0 = new Bundle();
					bundle0.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_sales", bundle0);
					break;
				case 2:
					try {
						// Burada güncel bir kitchen listesi almak için çekiyoruz.
						List<String> tempUserList = AppData.kitchenUserList;
						// This clears and refills the shared AppData.kitchenUserList in place,
						// with the placeholder entry first and then the kitchen usernames. If
						// loading fails, the list may stay partly filled, but the settings screen
						// still opens.
						tempUserList.clear();
						tempUserList.add(LoginActivity.getStringResources().getString(R.string.Kitchen2));
						List<User> tempUsers = userService.getUserList(Constants.RoleCode.KITCHEN.getDescription());
						for (User tempUser : tempUsers) {
							AppData.kitchenUserList.add(tempUser.getUsername());
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					fragmentPos = 2;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					settingsFragment = new CashRegisterSettingsFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.settingscreen);
					Bundle bundle2 = new Bundle();
					bundle2.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_setting", bundle2);
					break;
				case 3:
					fragmentPos = 3;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					aboutFragment = new AboutFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.aboutmenu);
					Bundle bundle3 = new Bundle();
					bundle3.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_about", bundle3);
					break;
				case 5:
					boolean status5 = userService.isUserAuthorized(Constants.UserAuthorizations.REPORT_REVIEW.getCode(), AppData.user.getId());
					if (status5) {
						Constants.AppScreenState.NONE.getCode();
						databasePath = AppData.databasePath;
						fragmentPos = 5;
						// Flavors outside these four never get a report screen, even when the user
						// is authorized.
						if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
							reportFragment = new ReportFragment();
							Objects.requireNonNull(getActionBar()).setIcon(R.drawable.report);
						} else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
							// On Play Store flavors the screen is free while the last order id is
							// at or below the limit. Above it, SUBSCRIBERS_PLAYSTORE must be
							// "true"; otherwise an alert is shown, worded by OLD_SUB, and no
							// report screen opens. A null setting value throws here and is caught
							// below.
							if (settingsService.getLastOrderId() <= Constants.ORDERSIZELIMITPLAYSTORE) {
								reportFragment = new ReportFragment();
								Objects.requireNonNull(getActionBar()).setIcon(R.drawable.report);
							} else {
								if (((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true"))) {
									reportFragment = new ReportFragment();
									Objects.requireNonNull(getActionBar()).setIcon(R.drawable.report);
								} else {
									if (settingsService.getValue("OLD_SUB").equals("true")) {
										GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
									} else {
										GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
									}
								}
							}
						}
						Bundle bundle5 = new Bundle();
						bundle5.putBoolean("state", true);
						// This is logged even when a subscription alert blocked the report screen.
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_report_problem", bundle5);
					} else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					break;
				case 8:
					fragmentPos = 8;
					Constants.AppScreenState.QUICKORDER.getCode();
					databasePath = AppData.databasePath;

					quickFragment = new CashRegisterQuickOrder();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.clock);
					Bundle bundle8 = new Bundle();
					bundle8.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_quickSale", bundle8);
					break;
				case 10:
					boolean status10 = userService.isUserAuthorized(Constants.UserAuthorizations.STOCK_REVIEW.getCode(), AppData.user.getId());
					if (status10) {
						fragmentPos = 10;
						Constants.AppScreenState.NONE.getCode();
						databasePath = AppData.databasePath;

						stockFragment = new CashRegisterStockFragment();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.stock);
						Bundle bundle10 = new Bundle();
						bundle10.putBoolean("state", true);
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_stock_status", bundle10);
					} else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					break;
				case 11:
					fragmentPos = 11;
					Constants.AppScreenState.TABLE_ORDER_ON_VIEW.getCode();
					databasePath = AppData.databasePath;

					cashRegisterTable = new CashRegisterTableQuickOrder();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.tables);
					Bundle bundle11 = new Bundle();
					bundle11.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_table_orders", bundle11);
					break;
				case 12:
					fragmentPos = 12;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					cashRegisterHelp = new CashRegisterHelpFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.help);
					Bundle bundle12 = new Bundle();
					bundle12.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_help", bundle12);
					break;
				case 9:
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;
					fragmentPos = 9;
					cashRegisterAddress = new CashRegisterAdressManagementKotlin();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.buson);
					Bundle bundle9 = new Bundle();
					bundle9.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_address_management", bundle9);
					break;
				case 15:
					boolean status15 = userService.isUserAuthorized(Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), AppData.user.getId());
					if (status15) {
						fragmentPos = 15;
						Constants.AppScreenState.NONE.getCode();
						databasePath = AppData.databasePath;

						expenseFragment = new CashRegisterExpenseManagement();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.expensewhite);
						Bundle bundle15 = new Bundle();
						bundle15.putBoolean("state", true);
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_expenses", bundle15);
					} else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.Toast4), Toast.LENGTH_LONG).show();
					}
					break;
				case 16:
					fragmentPos = 16;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					calendarFragment = new CashRegisterCalendarFragment();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.calendar3white);
					Bundle bundle16 = new Bundle();
					bundle16.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("rezervation", bundle16);

					break;
				case 17:
					fragmentPos = 17;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;

					onlineOrdersFragment = new CashRegisterOnlineOrders();
					Objects.requireNonNull(getActionBar()).setIcon(R.drawable.onlineorderwhitemenu);
					Bundle bundle17 = new Bundle();
					bundle17.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_online_sales", bundle17);
					break;
				case 18:
					fragmentPos = 18;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;
					// Only the two REPOS flavors can open this screen. On BUPOS flavors nothing is
					// shown, but the event below is still logged.
					if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
						ysFragment = new CashRegisterYemekSepeti();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.ysman);
					} else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
						if (settingsService.getLastOrderId() <= Constants.ORDERSIZELIMITPLAYSTORE) {
							ysFragment = new CashRegisterYemekSepeti();
							Objects.requireNonNull(getActionBar()).setIcon(R.drawable.ysman);
						} else {
							if (((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true"))) {
								ysFragment = new CashRegisterYemekSepeti();
								Objects.requireNonNull(getActionBar()).setIcon(R.drawable.ysman);
							} else {
								if (settingsService.getValue("OLD_SUB").equals("true")) {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
								} else {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
								}
							}
						}
					}

					Bundle bundle18 = new Bundle();
					bundle18.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_yemeksepeti", bundle18);

					break;
				case 20:
					fragmentPos = 20;
					Constants.AppScreenState.NONE.getCode();
					databasePath = AppData.databasePath;
					if (BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription())) {
						getirFragment = new CashRegisterGetir();
						Objects.requireNonNull(getActionBar()).setIcon(R.drawable.getirlogo);
					} else if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
						if (settingsService.getLastOrderId() <= Constants.ORDERSIZELIMITPLAYSTORE) {
							getirFragment = new CashRegisterGetir();
							Objects.requireNonNull(getActionBar()).setIcon(R.drawable.getirlogo);
						} else {
							if (((settingsService.getValue("SUBSCRIBERS_PLAYSTORE")).equals("true"))) {
								getirFragment = new CashRegisterGetir();
								Objects.requireNonNull(getActionBar()).setIcon(R.drawable.getirlogo);
							} else {
								if (settingsService.getValue("OLD_SUB").equals("true")) {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
								} else {
									GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert), false);
								}
							}
						}
					}

					Bundle bundle20 = new Bundle();
					bundle20.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_getir", bundle20);
					break;
				case 7:
					break;
				case 4:
					try {
						log.info("Settings Auto_login to false... ");
						// Clearing the per-user "remember_" flag stops LoginActivity from logging
						// this user in again automatically. If the write fails, it is only logged
						// and the login screen still opens.
						new PreferenceServiceImpl().put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable e) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					// The return skips the fragment swap, the title update and closing the drawer.
					return;
				case 13:
					// The flag is set before LoginActivity starts, so that screen can tell a user
					// change apart from a logout.
					AppData.changeUser = true;
					try {
						log.info("Settings Auto_login to false... ");
						new PreferenceServiceImpl().put(this, "remember_" + AppData.user.getUsername(), "false", null);
					} catch (Throwable e) {
						log.info("Settings Auto_login to false is failed.");
					}
					Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent1);
					Bundle bundle13 = new Bundle();
					bundle13.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_change_user", bundle13);
					return;
				case 14:
					CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color)).setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White)).setShowTitle(true).build();
					try {
						// The device language is appended to the store URL. If no app can open the
						// link, it is only logged.
						customTabsIntent.launchUrl(this, Uri.parse("http://www.store.example/magaza?lang=" + Locale.getDefault().getLanguage()));
					} catch (ActivityNotFoundException ex) {
						log.error(ex.getMessage());
					}
					Bundle bundle14 = new Bundle();
					bundle14.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cashRegister_our_systems", bundle14);
					break;
				case 6:

					// The day-end check uses usercurrent, while the other permission checks use
					// AppData.user.
					boolean status6 = userService.isUserAuthorized(Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), usercurrent.getId());
					if (!status6) {
						List<User> serviceUserListBySettings = getServiceUserListHasPassword();
						if (serviceUserListBySettings.size() > 1) {
							// More than one service user has a password, so let the user pick one.
							showSelectServiceUserForPasswordDialog(serviceUserListBySettings);
						} else {
							// If the list is empty, get(0) throws. The catch at the end of this
							// try logs the error and shows it through Util.
							showPasswordDialogForStartOrEndOfDay(serviceUserListBySettings.get(0).getPassword());
						}
					} else {
						// The current user may skip the password dialog, so show
						// options for start-of-day and end-of-day operations.
						showStartOrEndOfDayOperations();
					}

					return;
				case 1:
					showChangePasswordDialog();
					Bundle bundle44 = new Bundle();
					bundle44.putBoolean("state", true);
					FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("cash_register_change_password", bundle44);
					return;
				default:
					break;
				}

				// Each call sets at most one of these variables. If none is set (access denied, a
				// subscription alert, case 7 or an unknown position), the current screen stays and
				// the drawer is left open.
				if (fragment != null || quickFragment != null || settingsFragment != null || aboutFragment != null || reportFragment != null || stockFragment != null
						|| expenseFragment != null|| cashRegisterTable != null || cashRegisterHelp != null || cashRegisterAddress != null || calendarFragment != null || onlineOrdersFragment != null || ysFragment != null || getirFragment != null) {

					// Fragments are detached before the new one replaces the container content.
					detachFragments();

					try {
						fragmentManager = getSupportFragmentManager();
						// Because only one variable can be non-null, the order of this chain does
						// not change which screen is shown.
						if (fragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, fragment);
							fragmentTransaction.commit();
						} else if (quickFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, quickFragment);
							fragmentTransaction.commit();
						} else if (stockFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, stockFragment);
							fragmentTransaction.commit();
						}  else if (cashRegisterTable != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, cashRegisterTable);
							fragmentTransaction.commit();
						} else if (cashRegisterHelp != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, cashRegisterHelp);
							fragmentTransaction.commit();
						} else if (cashRegisterAddress != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, cashRegisterAddress);
							fragmentTransaction.commit();
						}else if (expenseFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, expenseFragment);
							fragmentTransaction.commit();
						} else if (calendarFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, calendarFragment);
							fragmentTransaction.commit();
						} else if (onlineOrdersFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, onlineOrdersFragment);
							fragmentTransaction.commit();
						} else if (aboutFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, aboutFragment);
							fragmentTransaction.commit();
						} else if (reportFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, reportFragment);
							fragmentTransaction.commit();
						} else if (ysFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, ysFragment);
							fragmentTransaction.commit();
						} else if (getirFragment != null) {
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							fragmentTransaction.replace(R.id.frame_container, getirFragment);
							fragmentTransaction.commit();
						} else {
							detachFragments();
							// Only the settings screen reaches this branch. It goes through
							// getFragmentManager() rather than the support manager used above,
							// under the tag "preferenceFragment".
							getFragmentManager().beginTransaction().replace(R.id.frame_container, settingsFragment, "preferenceFragment").commit();
						}

						// update selected item and title, then close the drawer
						String selectedItem = "";
						// Outside the REPOS flavors, titles past index 6 are read one entry
						// further on, so the title array holds one more item than the list
						// positions. An index out of range is caught below.
						if (!BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS.getDescription()) && !BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
							if (fragmentPos == 12) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Help);
							} else if (fragmentPos == 3) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_About);
							} else if (fragmentPos == 2) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Settings);
							} else {
								selectedItem = this.navMenuTitles[convertViewItem2Position(position)];

								if (convertViewItem2Position(position) > 6) {
									selectedItem = this.navMenuTitles[convertViewItem2Position(position) + 1];
								}

								mlistview.setItemChecked(convertViewItem2Position(position), true);
								mlistview.setSelection(convertViewItem2Position(position));

							}
						} else {
							if (fragmentPos == 12) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Help);
							} else if (fragmentPos == 3) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_About);
							} else if (fragmentPos == 2) {
								selectedItem = LoginActivity.getStringResources().getString(R.string.Option_Settings);
							} else {
								// In the REPOS flavors the title comes straight from the converted
								// index, whichever delivery integrations are enabled.
								selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
								if(!AppData.isYsEnabled && !AppData.isGetirEnabled) {
									if (convertViewItem2Position(position) > 3) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								} else if(AppData.isYsEnabled && !AppData.isGetirEnabled){
									if (convertViewItem2Position(position) > 5) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								} else if(!AppData.isYsEnabled && AppData.isGetirEnabled){
									if (convertViewItem2Position(position) > 5) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								} else {
									if (convertViewItem2Position(position) > 6) {
										selectedItem = this.navMenuTitles[convertViewItem2Position(position)];
									}
								}

								// The list row is checked and scrolled to using the same converted
								// index as the title.
								mlistview.setItemChecked(convertViewItem2Position(position), true);
								mlistview.setSelection(convertViewItem2Position(position));

							}

						}
						this.setTitle(selectedItem);
						// The drawer closes only after a screen was committed and its title set.
						mDrawerLayout.closeDrawer(mDrawerList);
					} catch (Throwable e) {
						// Any failure during the swap or title update is shown to the user by
						// Util, and the drawer may stay open.
						log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, this));
					}

				}
			} catch (Throwable e) {
				log.error("displayView error. " + Util.getErrorAndShowMsg(e, this));
			}

		} catch (Throwable e) {
			log.error("displayView error. " + Util.getErrorAndShowMsg(e, this));
		}
	}
}
