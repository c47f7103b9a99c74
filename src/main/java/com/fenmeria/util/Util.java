/*
 * Static helpers for the app: number and price formatting, error text and toasts, date strings,
 * device queries such as memory, network and running processes, and logging out to the login
 * screen. Most formatters read global settings from AppData, chiefly decimalDigits, the currency
 * fields and isSymbolOnLeft, so one setting change alters every formatted number. Some helpers
 * also write AppData: the quantity formatter and the printer-type setters. Error handling centres
 * on getErrorMsg, whose tagged stack-trace text the other methods log before rethrowing or return
 * to callers. Mutable static state is limited to the shared memoryInfo buffer and the per-action
 * click-time map.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.SettingsServiceImpl;
import com.reposkitchen.BuildConfig;
import com.reposkitchen.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Util {
	/**
	 * Shared public logger; every catch block in this class reports through it.
	 */
	public static final Logger log = LoggerFactory.getLogger(Util.class);

	/**
	 * One reusable buffer that getRemaningToPrivateMemoryUsed refills in place, so concurrent
	 * calls read the same object.
	 */
	public static final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

	static {
		// Runs once when the class first loads; the returned Crashlytics instance is discarded.
		FirebaseCrashlytics.getInstance();
	}

	// Text that is no whole number counts as 0.
	static public int safetyParseInt(String text) {
		try {
			// Surrounding spaces are trimmed first, so " 42 " gives 42. Any exception counts as a
			// failed parse and gives 0: null text, "4.5", or "3000000000", which is beyond int
			// range.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// "allExpenseTimes" spans every date, from the epoch on, expenses due later and ones entered
	// after the range was taken included.
	static public Date getFirstDateOf(String range) {
		// The range argument is ignored, so every range name gets the same start.
		return new Date(0);
	}

	/**
	 * Also ignores range and returns the largest possible Date, so every real date falls on or
	 * before it.
	 */
	static public Date getLastDateOf(String range) {
		return new Date(Long.MAX_VALUE);
	}

	static public String FormatDecimal(double value) {
		DecimalFormat formatter;
		formatter = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.US);


		// Sets the decimal places: 0 gives at most three, 2 gives two to three, 3 gives three to
		// four, and any other value falls back to two to three. With decimalDigits 2, 1.5 gives
		// "1.50" and 1.2346 rounds to "1.235".
		switch (AppData.decimalDigits) {
			case 0:
				formatter.applyPattern("#0.###");
				break;
			case 2:
				formatter.applyPattern("#0.00#");
				break;
			case 3:
				formatter.applyPattern("#0.000#");
				break;
			default:
				formatter.applyPattern("#0.00#");
				break;
		}
		return formatter.format(value).replace(",", ".");
	}

	static public Double FormatDecimalDouble(double value) {
		DecimalFormat formatter;
		formatter = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.US);


		switch (AppData.decimalDigits) {
			case 0:
				formatter.applyPattern("#0.###");
				break;
			case 2:
				formatter.applyPattern("#0.00#");
				break;
			case 3:
				formatter.applyPattern("#0.000#");
				break;
			default:
				formatter.applyPattern("#0.00#");
				break;
		}
		// Formats as FormatDecimal does, then parses back. The result is the value rounded to that
		// many places, so 2.3456 with digits 2 gives 2.346. Trailing zeros such as those in "1.50"
		// are lost in the double.
		return Double.parseDouble(formatter.format(value).replace(",", "."));
	}

	static public String FormatDecimalForInput(double value) {
		// Fractional values are cut from String.valueOf text, which always uses a dot, and they
		// are truncated, not rounded. Whole values go through the default-locale formatter, whose
		// decimal separator can differ.
		if (value % 1 != 0.0) {
			String test = String.valueOf(value);

			int dotIndex = test.indexOf(".");
			switch (AppData.decimalDigits) {
                // Zeros are padded before cutting, so the substring always has enough characters.
                // 1.5 gives "1.5000" and then "1.500", and 1.23456 is truncated to "1.234".
                case 3:
                    test += "000";
                    return test.substring(0, dotIndex + 4);
                // After "00" is appended, exactly five fraction characters means the value had
                // three decimals, which are kept. 1.125 gives "1.125", 1.5 gives "1.50", and
                // 1.12345 gives "1.12".
                case 2:
                    test += "00";
                    if (test.length() - dotIndex - 1 == 5) {
                        return test.substring(0, dotIndex + 4);
                    } else {
                        return test.substring(0, dotIndex + 3);
                    }
                // Without padding, at most three decimals are kept, so 1.5 stays "1.5" and 1.23456
                // gives "1.234".
                default:
                    if (dotIndex != -1) {
                        int charCount = test.length() - dotIndex - 1;
                        if (charCount > 3) {
                            return test.substring(0, dotIndex + 4);
                        }
                    }
                    return test;
            }
		} else {
			DecimalFormat formatter = (DecimalFormat) NumberFormat
					.getNumberInstance(Locale.getDefault());
			// Whole numbers get fixed zeros by setting: 3.0 gives "3" with digits 0 and "3.00"
			// with digits 2.
			switch (AppData.decimalDigits) {
				case 0:
					formatter.applyPattern("#0");
					break;
				case 2:
					formatter.applyPattern("#0.00");
					break;
				case 3:
					formatter.applyPattern("#0.000");
					break;
				default:
					formatter.applyPattern("#0.00");
					break;
			}
			return formatter.format(value);
		}
	}

	static public String FormatDecimalForQuantity(double value) {
		// Each call reloads the "switch_Decimal" preference, true when absent, into
		// AppData.useDecimalPart. This is a side effect other readers of that field will see.
		final SharedPreferences prefs = MainApplication.appContext
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// read settings
		AppData.useDecimalPart = prefs.getBoolean("switch_Decimal", true);
		DecimalFormat formatter;
		formatter = (DecimalFormat) NumberFormat
				.getCurrencyInstance(Locale.ENGLISH);
		// The applied pattern replaces the currency instance's own pattern, so no currency sign is
		// printed. With the switch on, 2.0 gives "2.00"; with it off, 2.0 gives "2" and 2.5 gives
		// "2.5".
		if (AppData.useDecimalPart) {
			formatter.applyPattern("#0.00#");
		} else {

			formatter.applyPattern("#0.###");
		}
		return formatter.format(value);
	}

	static public String FormatDecimalReport(double value) {
		DecimalFormat formatter;
		formatter = (DecimalFormat) NumberFormat
				.getCurrencyInstance(Locale.getDefault());
		// At most two decimals with no trailing zeros, and the separator comes from the default
		// locale: 3.456 gives "3.46" and 3.0 gives "3".
		formatter.applyPattern("#0.##");
		return formatter.format(value);
	}

	static public String FormatDecimalSingle(double value) {
		DecimalFormat formatter;
		formatter = (DecimalFormat) NumberFormat
				.getCurrencyInstance(Locale.getDefault());
		// At most one decimal, so 2.0 gives "2" and 2.26 gives "2.3".
		formatter.applyPattern("#0.#");
		return formatter.format(value);
	}

	public static String byteArrayToHex(byte[] inp) {
		try {

			final StringBuilder sb = new StringBuilder(inp.length * 2);

			for (byte b : inp) {
				// Masking with 0xFF turns a negative byte into its unsigned value, so (byte) -1
				// becomes "FF" rather than "FFFFFFFF". Each byte yields exactly two uppercase
				// digits.
				sb.append(String.format(Locale.getDefault(), "%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Throwable ex) {
			String msg = "byteArrayToHex error. " + getErrorMsg(ex);
			log.error(msg);
			throw ex;
		}
	}

	/**
	 * Deletes only direct children whose names end with ext, and only when dirName is an existing
	 * directory; otherwise it does nothing. Any thrown error is logged and rethrown.
	 */
	public static void cleanDirectory(String dirName, final String ext) {
		try {
			File dir = new File(dirName);
			if ((dir.isDirectory())) {
				File[] files = dir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(ext);
					}
				});
				for (File f : files) {
					log.info(f.getName() + " > deleting...");
					f.delete();
				}
			}
		} catch (Throwable ex) {
			log.error("cleanDirectory error. " + getErrorMsg(ex));
			throw ex;
		}
	}

	public static String convertCalendarToString(Calendar ccc) {
		// Builds yyyyMMdd_HHmmss with zero padding. Calendar.MONTH is zero-based, hence the +1, so
		// January prints as "01", and 9:07:03 prints as "090703".
		return ccc.get(Calendar.YEAR)
				+ String.format(Locale.getDefault(), "%02d",
				ccc.get(Calendar.MONTH) + 1)
				+ String.format(Locale.getDefault(), "%02d",
				ccc.get(Calendar.DAY_OF_MONTH))
				+ "_"
				+ String.format(Locale.getDefault(), "%02d",
				ccc.get(Calendar.HOUR_OF_DAY))
				+ String.format(Locale.getDefault(), "%02d",
				ccc.get(Calendar.MINUTE))
				+ String.format(Locale.getDefault(), "%02d",
				ccc.get(Calendar.SECOND));
	}

	public static String createNotificationTitle(Service service) {
		String notificationTitle = "";
		// The first line is chosen by build flavor, and each line starts with "\n* ". Any flavor
		// not matched here, including one unknown to these checks, gets the kitchen text.
		if ((BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.REPOS_PLAY_STORE
						.getDescription()) || BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.REPOS.getDescription()))) {
			notificationTitle = "\n* "
					+ service
					.getResources()
					.getString(
							R.string.userDataSystemOpenedRepos);
		} else if (BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.BUPOS
						.getDescription())
				|| BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.BUPOS_PLAY_STORE
						.getDescription())) {
			notificationTitle = "\n* "
					+ service.getResources()
					.getString(R.string.userDataSystemOpenedMarketpos);
		} else if (BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.WAITER
						.getDescription())) {
			notificationTitle = "\n* "
					+ service
					.getResources()
					.getString(
							R.string.userDataSystemOpenedReposWaiter);
		} else {
			notificationTitle = "\n* "
					+ service
					.getResources()
					.getString(
							R.string.userDataSystemOpenedReposKitchen);
		}

		// Only these four flavors can gain extra lines. The online-order line needs
		// isOnlineOrderActive to be the exact string "true", and the waiter-kitchen line needs the
		// boolean flag.
		if ((BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.REPOS.getDescription())
				|| BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.REPOS_PLAY_STORE
						.getDescription())
				|| BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.BUPOS
						.getDescription()) || BuildConfig.FLAVOR
				.contentEquals(Constants.FlavorType.BUPOS_PLAY_STORE
						.getDescription()))) {
			if ("true".equals(AppData.isOnlineOrderActive)) {
				notificationTitle = notificationTitle
						+ "\n* "
						+ service.getResources().getString(
						R.string.syncsavecloud);
			}

			if (AppData.isWaiterKitchenEnabled) {
				notificationTitle = notificationTitle
						+ "\n* "
						+ service.getResources().getString(
						R.string.waiterkitchensystem);
			}

		}
		return notificationTitle;
	}

	static public String formatPriceWithCurrencyCode(double price) {

		// The code sits on whichever side isSymbolOnLeft says, separated by one space. With code
		// "EUR" and decimalDigits 2, 12.5 gives "EUR 12.50" or "12.50 EUR".
		return (AppData.isSymbolOnLeft) ? AppData.currencyCode
				+ " "
				+ FormatDecimal(price)
				: FormatDecimal(price) + " "
				+ AppData.currencyCode;
	}

	static public String formatPriceWithCurrencySymbol(double price) {

		// Same layout as the code variant, but uses AppData.symbollocale.
		return (AppData.isSymbolOnLeft) ? AppData.symbollocale
				+ " "
				+ FormatDecimal(price)
				: FormatDecimal(price) + " "
				+ AppData.symbollocale;
	}

	public static String getCompileTime() {
		try {

			// build time stamp
			long time = 1748271853165L;

			// Uses the default time zone, so the same stamp can print differently on devices in
			// other zones. Keep this constant equal to the one in getCompileTime_V2.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm:ss");

			return dateFormat.format(new Date(time));
		} catch (Throwable ex) {
			String msg = "getCompileTime error. " + getErrorMsg(ex);
			log.error(msg);
			throw ex;
		}
	}

	public static Date getCompileTime_V2() {
		try {
			// build time stamp
			return new Date(1748271853165L);
		} catch (Throwable ex) {
			String msg = "getCompileTime error. " + getErrorMsg(ex);
			log.error(msg);
			throw ex;
		}
	}

	/**
	 * Returns the full tagged stack trace from getErrorMsg, not the shorter text shown in the
	 * toast.
	 */
	public static String getErrorAndShowMsg(Throwable ex, Activity activity) {
		String errorMessage = "";
		errorMessage = Util.getErrorMsg(ex);

		String localizedErrMsg;
		// The toast shows the exception message, or toString() when there is none. The device id,
		// when set, is shown in front of it.
		if (ex.getMessage() == null) {
			localizedErrMsg = ex.toString();
		} else {
			localizedErrMsg = ex.getMessage();
		}

		try {
			if (AppData.currentDeviceId.isEmpty()) {
				Toast.makeText(activity,
						"Hata olu\u015ftu (" + localizedErrMsg + ")",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						activity,
						AppData.currentDeviceId + " HATA("
								+ localizedErrMsg + ")", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Throwable thr) {
			String logMsg = "getErrorAndShowMsg error. " + errorMessage;
			log.error(logMsg);
		}

		return errorMessage;
	}

	/** Logs the error's tagged stack trace and shows it as getErrorAndShowMsg does. */
	public static void writeLogError(Activity activity, Throwable ex, Logger logger) {
		logger.error(getErrorAndShowMsg(ex, activity));
	}

	/** The innermost cause of the throwable, the throwable itself when it has none. */
	public static Throwable rootCause(Throwable ex) {
		Throwable cause = ex;
		// Follows getCause() down to the last link and stops on a throwable that names itself as
		// its cause.
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		return cause;
	}

	public static String getErrorMsg(Throwable ex) {
		String errorStr = null;
		StringWriter errors;
		try {
			errors = new StringWriter();
			// The full stack trace, causes included, is written into an in-memory buffer and then
			// given a tag by type.
			ex.printStackTrace(new PrintWriter(errors));

			errorStr = errors.toString();
			if (ex instanceof Error) {
				errorStr = "[Err]" + errorStr;
			} else if (ex instanceof IllegalArgumentException) {
				errorStr = "[IArg]" + errorStr;
			} else if (ex instanceof Exception) {
				errorStr = "[Exc]" + errorStr;
			} else {
				errorStr = "[E??]" + errorStr;
			}

		} catch (Throwable err) {
			String logMsg = "getErrorMsg error: " + err.getMessage();
			log.error(logMsg);
		}

		// Stays null if printing the stack trace fails.
		return errorStr;
	}

	/**
	 * Lombok's SneakyThrows lets a checked exception leave without a throws clause. Every failure
	 * is logged, then rethrown as ReposException carrying the original message.
	 */
	@SneakyThrows
	public static String getInstallTime(Context context) {
		try {

			PackageManager pm = context.getPackageManager();
			// firstInstallTime is in epoch milliseconds and is formatted in the default time zone.
			long time = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm:ss");

			return dateFormat.format(time);
		} catch (Throwable ex) {
			String msg = "getCompileTime error. " + getErrorMsg(ex);
			log.error(msg);
			throw new ReposException(ex.getMessage().toString());
		} 
	}

	@SneakyThrows
	public static Date getInstallTime_V2(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			long time = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;

			return new Date(time);
		} catch (Throwable ex) {
			String msg = "getCompileTime error. " + getErrorMsg(ex);
			log.error(msg);
			throw new ReposException(ex.getMessage().toString());
		}
	}

	public static String getRemaningToPrivateMemoryUsed() {
		// The buffer is refreshed before each read, so the two printed numbers can come from
		// different samples. Values arrive in kilobytes and are divided by 1000 into approximate
		// megabytes. A total PSS of 150000 and a private dirty of 90000 gives "60/90".
		Debug.getMemoryInfo(memoryInfo);
		int total = memoryInfo.getTotalPss() / 1000;
		Debug.getMemoryInfo(memoryInfo);

		int privateMemory = memoryInfo.getTotalPrivateDirty() / 1000;
		Debug.getMemoryInfo(memoryInfo);
		return String.valueOf(total - privateMemory) + "/"
				+ String.valueOf(memoryInfo.getTotalPrivateDirty() / 1000);
	}

	public static UUID getUUID() {
		try {
			// A fixed UUID. The method returns null only if parsing throws, after logging.
			return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
		} catch (IllegalArgumentException ex) {
			final String message = "IllegalArgumentException caught: "
					+ getErrorMsg(ex);
			log.error(message);
		}

		return null;
	}

	public static boolean isAppRunning(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final String packageName = context.getPackageName();
		if (activityManager == null)
			return false;
		final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		// True as soon as any listed process has exactly the package name as its process name.
		for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
			if (processInfo.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the given web address in the device's browser. */
	public static void openURL(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
	}

	public static boolean isNetworkActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) { // an active network exists
			// Counts as online only when the active network is both in the CONNECTED state and
			// connected or connecting. Having no active network returns false without logging.
			if (activeNetwork.getState() == NetworkInfo.State.CONNECTED
					&& activeNetwork.isConnectedOrConnecting()) {
				log.info("Internet Bağlanma şekli : " + activeNetwork.getType());
				log.info("Internet Bağlı, isConnected(): {}",
						activeNetwork.isConnected());
				return true;
			} else {
				log.error("Internet Bağlı Değil");
				return false;
			}
		} else {
			return false;
		}
	}

	public static void redirectToLogin(ContextWrapper context) {
		log.info("Util -> redirectToLoginTimeout -> START");
		final AppComponent component = AppData.mainApplication.component;
		// The cast assumes the component supplies SettingsServiceImpl; any other implementation
		// throws ClassCastException.
		final SettingsServiceImpl settingsService = (SettingsServiceImpl) component.getSettingsService();

		(settingsService).insertOrUpdate("mastermail", "");

		(settingsService).insertOrUpdate("USER_ROLE", "");

		(settingsService).insertOrUpdate("lastCloudVersion", null);

		(settingsService).insertOrUpdate("lastSyncDateMillis", null);

		(settingsService).insertOrUpdate("synchorizedActionState", null);

		(settingsService).insertOrUpdate("adminCashUserFirstCheck", "");

		// Stored credentials and sync markers are cleared, some to "" and some to null, and
		// in-memory state is reset, all before the login screen is started.
		AppData.resetVariables();

		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is needed because the caller may pass a Service or other non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Stops the online foreground service if it is running; the loop ends at the first match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (OnlineSystemServiceForeground.class.getName().equals(
					service.service.getClassName())) {
				context.stopService(new Intent(context, OnlineSystemServiceForeground.class));
				break;
			}
		}
	}

	/**
	 * The business's own details (name, address, phone, working hours, web site), one a line, that
	 * the user management screen appends to the SMS and share texts it sends. Details not filled in
	 * are left out, so with none the text is empty.
	 */
	public static String constructSMSInfoText(Activity activity) {
		RestaurantData data = AppData.mainApplication.component.getRestaurantDataService().getData();
		StringBuilder sb = new StringBuilder();
		if (data == null) {
			return "";
		}
		// An empty phone number becomes null so it is skipped, while a filled one gets the
		// localized label. Blank or null entries are dropped, and every kept line, the last
		// included, ends with "\n".
		for (String line : new String[]{data.getName(), data.getAdress(), data.getPhoneNumber() == null || data.getPhoneNumber().isEmpty() ? null : activity.getString(R.string.Phone) + ": " + data.getPhoneNumber(), data.getWorkinghours(), data.getWebSite()}) {
			if (line != null && !line.trim().isEmpty()) {
				sb.append(line).append("\n");
			}
		}
		return sb.toString();
	}

	public static String toString(Date date) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			// Formats in the default time zone; an error is logged and rethrown.
			return dateFormat.format(date);
		} catch (Throwable ex) {
			String msg = "toString error. " + getErrorMsg(ex);
			log.error(msg);
			throw ex;
		}
	}

	/** A progress dialog with the given message, shown at once; the caller dismisses it. */
	public static android.app.ProgressDialog getProgressDialog(String message, Context context) {
		android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(context);
		progressDialog.setMessage(message);
		// Back presses cannot close it, so the caller must dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showInfo(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showInfo(int resId, Context context) {
		// The text comes from LoginActivity's resources, not from the given context.
		showInfo(LoginActivity.getStringResources().getString(resId), context);
	}

	public static void showWarn(String message, Context context) {
		es.dmoral.toasty.Toasty.warning(context, message, Toast.LENGTH_LONG).show();
	}

	/** A bar at the bottom of the activity's screen; duration as Snackbar takes it. */
	public static void messageBar(Activity activity, String message, int duration) {
		com.google.android.material.snackbar.Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
	}

	public static void writePrinterTypeCashtoDb(String printerType, com.fenmeria.services.SettingsService settingsService, Context context) {
		// The in-memory value is updated first, then the same value is persisted under its
		// settings key.
		AppData.printerTypeCash = printerType;
		settingsService.insertOrUpdate("PRINTER_TYPE_CASH", printerType);
	}

	public static void writePrinterTypeKitchentoDb(String printerType, com.fenmeria.services.SettingsService settingsService, Context context) {
		AppData.printerTypeKitchen = printerType;
		settingsService.insertOrUpdate("PRINTER_TYPE_KITCHEN", printerType);
	}

	/**
	 * One entry per distinct action string, holding the last allowed click time; entries are never
	 * removed.
	 */
	private static final java.util.Map<String, Long> lastClickTimes = new java.util.HashMap<>();

	/** False for a second click on the same action within a second (double-click guard). */
	public static boolean isClickAllowedMS(String action) {
		long now = android.os.SystemClock.elapsedRealtime();
		Long last = lastClickTimes.get(action);
		// Only allowed clicks update the time, so blocked clicks do not extend the window. Clicks
		// at 0, 500 and 1000 ms give allowed, blocked, allowed.
		if (last != null && now - last < 1000) {
			return false;
		}
		lastClickTimes.put(action, now);
		return true;
	}

	/** True when the text is a number above zero (with decimals when decimal is true). */
	public static boolean IsPositive(String text, boolean decimal) {
		try {
			// With decimal false, "1.5" fails to parse and gives false, as do "0" and "-3".
			return decimal ? Double.parseDouble(text) > 0 : Long.parseLong(text) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
