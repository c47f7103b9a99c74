/*
 * Builds the About screen, which shows the build, device, storage, restaurant and usage details
 * for the running app flavor, and hosts a hidden set of developer buttons. onCreateView reads the
 * "settings" preferences to choose between two modes. When "showingSecretButton" is false, it only
 * arms a tap counter on the root layout. Five taps open a password dialog, and the right entry
 * stores the flag and restarts the login screen. When the flag is true, the four setter methods
 * reveal the developer buttons and wire them to subscription toggles, in-memory dev flags, another
 * activity and deliberate exceptions.
 */
package com.fenmeria.activity.general;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivityDialogClickListener;
import com.fenmeria.activity.vtd.Opened_Database_Activity;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.Subscription;
import com.fenmeria.model.User;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SubscriptionServiceImpl;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps service references from the application component, plus the inflated view and the
 * preference editor that the button listeners use after onCreateView has run.
 */
public class AboutFragment extends Fragment implements IOnBackPressed {
    public final Logger log;
    public final SettingsService settingsService;
    public final RestaurantDataService service;
    public View view;
    /**
     * Assigned at the start of onCreateView; the password dialog later builds its editor from this
     * instance.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Created only when the fifth tap opens the password dialog, and used by that dialog's OK
     * handler to write the unlock flag.
     */
    public SharedPreferences.Editor editor;
    /**
     * Counts taps on the root layout toward the password dialog; it is reset in onResume and
     * whenever the tap listener is attached.
     */
    public int clickNum;

    /**
     * Supplies the subscription list and stores each toggle made in the notify dialog.
     */
    public final SubscriptionServiceImpl subscriptionService;

    /**
     * Pulls every service from AppData.mainApplication.component cast to DaggerAppComponent, so
     * that component must exist before the fragment is created, or construction fails.
     */
    public AboutFragment() {
        this.log = LoggerFactory.getLogger(AboutFragment.class);
        this.view = null;
        this.settingsService = ((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
        LicenceService licService = (LicenceService) ((DaggerAppComponent) AppData.mainApplication.component).getProvidegetLicenceServiceProvider().get();
        this.service = ((DaggerAppComponent) AppData.mainApplication.component).getRestaurantDataService();
        subscriptionService = (SubscriptionServiceImpl) ((DaggerAppComponent) AppData.mainApplication.component).getProvidegetSubscriptionServiceProvider().get();
    }

    /**
     * Scales a byte count to the largest unit whose value is strictly above 1, using powers of
     * 1024. Fractional values get two decimals and whole values get none. For example, 1536 gives
     * 1.5 KB and prints "1.50 KB", 2048 prints "2 KB", and exactly 1024 is not above 1 KB, so it
     * falls through to "1024 B". DecimalFormat uses the default locale, so the decimal separator
     * follows the device.
     */
    public static String formatSize(long v) {
        double toKB = (double) v / 1024;
        double toMB = (double) toKB / 1024;
        double toGB = (double) toMB / 1024;
        double toTB = (double) toGB / 1024;

        NumberFormat formatter = new DecimalFormat("0.00");
        NumberFormat formatter2 = new DecimalFormat("0");

        // The checks run from largest unit to smallest, so the first unit above 1 wins; zero and
        // negative sizes reach the byte branch.
        if (toTB > 1) {
            if (isDouble(toTB))
                return formatter.format(toTB).concat(" TB");
            else
                return formatter2.format(toTB).concat(" TB");
        } else if (toGB > 1) {
            if (isDouble(toGB))
                return formatter.format(toGB).concat(" GB");
            else
                return formatter2.format(toGB).concat(" GB");
        } else if (toMB > 1) {
            if (isDouble(toMB))
                return formatter.format(toMB).concat(" MB");
            else
                return formatter2.format(toMB).concat(" MB");
        } else if (toKB > 1) {
            if (isDouble(toKB))
                return formatter.format(toKB).concat(" KB");
            else
                return formatter2.format(toKB).concat(" KB");
        } else {
            // A long always has a whole value, so this branch prints bytes without decimals.
            if (isDouble((double) v))
                return formatter.format(v).concat(" B");
            else
                return formatter2.format(v).concat(" B");
        }

    }

    /**
     * Reports whether the value has a fractional part. NaN also yields true, because NaN % 1 is
     * NaN and never equals 0.
     */
    public static boolean isDouble(double value) {
        return (!(value % 1 == 0));
    }

    /**
     * Inflates the layout, wires either the tap counter or the developer buttons, and then fills
     * every field. Any Throwable, including one from the services or from a missing view id, is
     * caught and logged. The fields filled before the failure stay set, and the rest keep their
     * layout defaults.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Loaded before inflation because both the mode check below and the later password
        // dialog's editor depend on it.
        sharedPreferences = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        try {

            // The setter methods below look up their buttons through this field, so inflation has
            // to happen before any of them is called.
            this.view = inflater.inflate(R.layout.fragment_about_fragment, container, false);
            // The stored flag picks the mode: the developer buttons are wired when it is set, and
            // only the hidden tap counter is armed otherwise.
            if (sharedPreferences.getBoolean("showingSecretButton", false)) {
                setSecretButtonListeners();
                setNotifyButtonListeners();
                setCloudButtonListeners();
                setErrorButtonListeners();
            } else {
                setRelativaLayoutListener();
            }
            final TextView version = (TextView) this.view.findViewById(R.id.edt_about_version);
            final TextView compile_date = (TextView) this.view.findViewById(R.id.edt_about_compile_date);
            final TextView first_compile_date = (TextView) this.view.findViewById(R.id.edt_first_compile_time);
            final TextView dao_version = (TextView) this.view.findViewById(R.id.edt_dao_version);
            final TextView device_name = (TextView) this.view.findViewById(R.id.edt_device_name);
            final TextView device_model = (TextView) this.view.findViewById(R.id.edt_device_model);
            final TextView android_version = (TextView) this.view.findViewById(R.id.edt_android_version);
            final TextView local_ipadress = (TextView) this.view.findViewById(R.id.edt_Ip_Adress);
            final TextView screen_resulations = (TextView) this.view.findViewById(R.id.edt_screen_resulations);
            final TextView storage = (TextView) this.view.findViewById(R.id.edt_storage);
            final TextView companyName = (TextView) this.view.findViewById(R.id.edt_company_name);
            final TextView companyAdress = (TextView) this.view.findViewById(R.id.edt_company_adress);
            final TextView companyTelephone = (TextView) this.view.findViewById(R.id.edt_company_telephone);
            final TextView companyWorkingHour = (TextView) this.view.findViewById(R.id.edt_company_workinghour);
            final TextView companyContact = (TextView) this.view.findViewById(R.id.edt_company_contact);
            final TextView edt_about_website = (TextView) this.view.findViewById(R.id.edt_company_website);
            final TextView topnumber = (TextView) this.view.findViewById(R.id.edt_order_number);
            final TextView tvconnectedusers = (TextView) this.view.findViewById(R.id.txtconnectedusers);
            final TextView tvaboutusor = (TextView) this.view.findViewById(R.id.about_our_website);
            final TextView smscount = (TextView) this.view.findViewById(R.id.edt_sms_number);
            final TextView smscount_label = (TextView) this.view.findViewById(R.id.tv_sms_number);
            final TextView order_number_label = (TextView) this.view.findViewById(R.id.tvOrderNumber);
            final ConstraintLayout tvconnecteduserlayout = (ConstraintLayout) this.view.findViewById(R.id.llconnectedUser);
            final ConstraintLayout llsmsnumber = (ConstraintLayout) this.view.findViewById(R.id.llnumberSms);
            final ConstraintLayout llordernumber = (ConstraintLayout) this.view.findViewById(R.id.llnumberOrders);
            final TextView tvtitle1 = (TextView) this.view.findViewById(R.id.tvtitle1);
            final TextView tvtitle2 = (TextView) this.view.findViewById(R.id.tvtitle2);

            // Refreshes the shared restaurant data in AppData from the service; the company fields
            // further down read from it.
            AppData.restaurantData = this.service.getData();
            long orderCount = settingsService.getOrderCount();
            long waiterOrderCount = settingsService.getWaiterOrderCount();
            // Only densityDpi is taken from the fragment's resources; width and height come from
            // the system-wide display metrics on the next lines.
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

            // Each flavor check compares the fixed literal with a flavor's description, so the
            // branch taken depends on which FlavorType describes itself with that literal.
            if ("kitchenPlay".equals(FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                smscount_label.setText(LoginActivity.getStringResources().getString(R.string.smscountmarketpos));
            } else {
                smscount_label.setText(LoginActivity.getStringResources().getString(R.string.smscount));
            }

            // Chooses the waiter wording for the order-count label, or the general wording for
            // every other flavor.
            if ("kitchenPlay".equals(FlavorType.WAITER.getDescription())) {
                order_number_label.setText(getString(R.string.Order_Number_Waiter));
            } else {
                order_number_label.setText(getString(R.string.Order_Number));
            }

            String skassid = "";
            // Works out the device name to display. The Bluetooth adapter name is used only when
            // BLUETOOTH_CONNECT is granted; Build.DEVICE is used when the permission is missing or
            // the device has no adapter.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                final boolean haventPermission = ContextCompat.checkSelfPermission(MainApplication.appContext, Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED;

                if (!haventPermission) {
                    skassid = mBluetoothAdapter.getName();
                } else {
                    skassid = Build.DEVICE;
                }
            } else {
                skassid = Build.DEVICE;
            }

            // Hidden up front, so the connected-users row stays hidden for every flavor, whatever
            // the branches below do.
            tvconnecteduserlayout.setVisibility(View.GONE);
            // Sets the two title texts per flavor family. The waiter and kitchen flavors also hide
            // the rows that don't apply to them. If no flavor matches, the titles keep their
            // layout text.
            if ("kitchenPlay".equals(FlavorType.BUPOS.getDescription())
                    || "kitchenPlay".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())
                    || "kitchenPlay".equals(FlavorType.REMOTE.getDescription())) {
                tvtitle1.setText("MarketPOS©");
                tvtitle2.setText(R.string.AboutNameBupos);

            } else {
                if ("kitchenPlay".equals(FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    tvtitle1.setText("RePOS©");
                    tvtitle2.setText(R.string.AboutNameRepos);

                } else {
                    if ("kitchenPlay".equals(FlavorType.WAITER.getDescription())) {
                        tvtitle1.setText("RePOS Waiter©");
                        tvtitle2.setText(R.string.AboutNameRepos);
                        tvconnecteduserlayout.setVisibility(View.GONE);
                        llsmsnumber.setVisibility(View.GONE);
                    } else if ("kitchenPlay".equals(FlavorType.KITCHEN.getDescription())) {
                        tvtitle1.setText("RePOS Kitchen©");
                        tvtitle2.setText(R.string.AboutNameRepos);
                        tvconnecteduserlayout.setVisibility(View.GONE);
                        llordernumber.setVisibility(View.GONE);
                        llsmsnumber.setVisibility(View.GONE);
                    }
                }
            }

            // The version and database version are fixed text; the compile and install times come
            // from AppData.
            version.setText(" : v1.03.86d");
            compile_date.setText(" : " + AppData.compileTime);
            compile_date.setText(" : " + AppData.compileTime);
            first_compile_date.setText(" : " + AppData.installTime);
            dao_version.setText(" : 82");
            device_name.setText(" : " + skassid);
            String device_Model = Build.MANUFACTURER + " - " + Build.MODEL;
            device_model.setText(" : " + device_Model);
            String AndroidVersion = Build.VERSION.RELEASE;
            android_version.setText(" : " + AndroidVersion);
            local_ipadress.setText(" : " + AppData.localIPAddress);
            // Formats as width x height followed by dpi; a 1080x1920 screen at 420 dpi shows " :
            // 1080x1920, 420dpi".
            screen_resulations.setText(" : " + screenWidth + "x" + screenHeight + ", " + metrics.densityDpi + "dpi");

            String freeName = LoginActivity.getStringResources().getString(R.string.mealTableEmpty);
            // Free and total space are both read from the data partition through StatFs.
            File file = Environment.getDataDirectory();
            StatFs stat = new StatFs(file.getPath());
            // Block size and block count are held in long variables, so their product is computed
            // in 64 bits. This keeps the byte total correct above 2 GB before formatSize scales
            // it.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            String getAvailableSize = formatSize(availableBlocks * blockSize);

            String totalName = LoginActivity.getStringResources().getString(R.string.Total);
            File file1 = Environment.getDataDirectory();
            StatFs stat2 = new StatFs(file1.getPath());
            long blockSize2 = stat2.getBlockSize();
            long totalBlocks = stat2.getBlockCount();
            // Total size is the block count times the block size, formatted by formatSize just
            // like the free space above it.
            String getTotalSize = formatSize(totalBlocks * blockSize2);

            storage.setText(" : " + freeName + ": " + getAvailableSize + " " + totalName + ": " + getTotalSize);

            companyName.setText(" : " + AppData.restaurantData.getName());
            // The phone layout shows the address without the " : " prefix; the tablet layout adds
            // it like the other rows.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                companyAdress.setText(AppData.restaurantData.getAdress());
            } else {
                companyAdress.setText(" : " + AppData.restaurantData.getAdress());
            }
            companyTelephone.setText(" : " + AppData.restaurantData.getPhoneNumber());
            companyWorkingHour.setText(" : " + AppData.restaurantData.getWorkinghours());
            edt_about_website.setText(" : " + AppData.restaurantData.getWebSite());
            // Shows the SMS usage as "used / limit" from the AppData counters.
            smscount.setText(" : " + AppData.smsCount + " / " + AppData.SMS_LIMIT);

            // The device language picks the website link: "tr" gets the localized path and every
            // other language gets the default one.
            String devicelanguage = Locale.getDefault().getLanguage();
            if ("kitchenPlay".equals(FlavorType.BUPOS.getDescription()) ||
                    "kitchenPlay".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                if (devicelanguage.equals("tr")) {
                    tvaboutusor.setText(Html.fromHtml("<a href=http://market.vendor.example/tr//>market.vendor.example/tr<a>"));
                } else {
                    tvaboutusor.setText(Html.fromHtml("<a href=http://market.vendor.example//>market.vendor.example<a>"));
                }
            } else {
                if (devicelanguage.equals("tr")) {
                    tvaboutusor.setText(Html.fromHtml("<a href=http://restaurant.vendor.example/tr//>restaurant.vendor.example/tr<a>"));
                } else {
                    tvaboutusor.setText(Html.fromHtml("<a href=http://restaurant.vendor.example//>restaurant.vendor.example<a>"));
                }
            }

            if (("kitchenPlay" == FlavorType.REPOS.getDescription()) || ("kitchenPlay" == FlavorType.REPOS_PLAY_STORE.getDescription())) {
                companyContact.setText(Html.fromHtml("<a href=mailto:info@restaurant-shop.example>info@restaurant-shop.example<a>"));
            } else {
                if (("kitchenPlay" == FlavorType.BUPOS.getDescription()) || ("kitchenPlay" == FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    companyContact.setText(Html.fromHtml("<a href=mailto:info@market-shop.example>info@market-shop.example<a>"));
                } else {
                    companyContact.setText(Html.fromHtml("<a href=mailto:contact@vendor.example>contact@vendor.example<a>"));
                }
            }
            // Without LinkMovementMethod the anchors built by Html.fromHtml would render but would
            // not open when tapped.
            tvaboutusor.setMovementMethod(LinkMovementMethod.getInstance());
            companyContact.setMovementMethod(LinkMovementMethod.getInstance());

            // Picks how the order counter is shown for each flavor, with or without a limit after
            // the slash.
            if ("kitchenPlay".equals(FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(FlavorType.REPOS.getDescription())) {
                topnumber.setText(" : " + orderCount + " / " + "100");
            } else if ("kitchenPlay".equals(FlavorType.WAITER.getDescription())) {
                // The waiter flavor drops the limit once its count passes 100; for example, 150
                // shows " : 150" and 40 shows " : 40 / 100".
                if (waiterOrderCount > 100) {
                    topnumber.setText(" : " + waiterOrderCount);
                } else {
                    topnumber.setText(" : " + waiterOrderCount + " / " + "100");
                }
            } else {
                // For the remaining flavors, the "SUBSCRIBERS_PLAYSTORE" setting equal to "true"
                // shows the bare count. Any other value, or a missing one, shows the count against
                // Constants.ORDERSIZELIMITPLAYSTORE.
                if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null && settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("true"))
                    topnumber.setText(" : " + orderCount);
                else {
                    topnumber.setText(" : " + orderCount + " / " + Constants.ORDERSIZELIMITPLAYSTORE);
                }
            }

            // Only these two flavors fill the connected-users text from AppData.activeUsers, where
            // each key is an IP and each value is a User.
            if (("kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription())) || ("kitchenPlay".equals(FlavorType.REPOS.getDescription()))) {
                // With no active users, the text shows the "no connected user" resource string.
                if (AppData.activeUsers.size() == 0) {
                    tvconnectedusers.setText(LoginActivity.getStringResources().getString(R.string.noconnecteduser));
                } else {
                    for (Map.Entry<String, User> entry : AppData.activeUsers.entrySet()) {
                        String key = entry.getKey();
                        User value = entry.getValue();
                        String connectedusersall = "IP : " + key + " " + LoginActivity.getStringResources().getString(R.string.username) + " : " + value.getUsername();
                        tvconnectedusers.setText(connectedusersall);
                    }
                }
            }

        } catch (final Throwable t) {
            // Errors are logged and shown to the user through Util.getErrorAndShowMsg rather than
            // rethrown, so the fragment still returns a view.
            this.log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
        // Can be null if inflation itself threw.
        return this.view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment restarts the five-tap count from zero.
        clickNum = 0;
    }

    /**
     * Arms the root layout to count taps. Taps 3 and 4 show a countdown toast, and the fifth tap
     * and every later one open the password dialog.
     */
    public void setRelativaLayoutListener() {
        clickNum = 0;
        final ConstraintLayout secretLinearLayout = view.findViewById(R.id.about_linearLayout);
        secretLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is re-read on each tap, so once the password has been accepted, further
                // taps do nothing.
                if (!requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("showingSecretButton", false)) {
                    clickNum++;
                    // Since clickNum keeps growing past 5, every further tap opens another
                    // password dialog until the flag is set.
                    if (clickNum >= 5) {
                        try {

                            // The editor comes from the preferences loaded in onCreateView, so
                            // this listener relies on onCreateView having run first.
                            editor = sharedPreferences.edit();
                            AlertDialog.Builder secretDialoBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault_Dialog));
                            LayoutInflater inflater2 = LayoutInflater.from(getActivity());
                            View alertDialogView;
                            // The dialog layout follows the same phone or tablet choice as the
                            // address field.
                            if (!ScreenOrientationManager.isScreenSetForTablet) {
                                alertDialogView = inflater2.inflate(R.layout.dialog_secret_place, null);
                            } else {
                                alertDialogView = inflater2.inflate(R.layout.dialog_secret_place_tablet, null);
                            }
                            final Button allowListButton = (Button) alertDialogView.findViewById(R.id.btnOk);
                            final Button denyListButton = (Button) alertDialogView.findViewById(R.id.btnCancel);
                            final EditText mPassword = (EditText) alertDialogView.findViewById(R.id.text_password);
                            secretDialoBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.About_EnterPassword));
                            secretDialoBuilder.setView(alertDialogView);
                            final Dialog secretDialog = secretDialoBuilder.create();
                            allowListButton.setOnClickListener(view -> {
                                // Only an exact match with the fixed string unlocks. Any other
                                // entry leaves the dialog open without feedback.
                                if (mPassword.getText().toString().equals("SECRET_PASSWORD_PLACEHOLDER")) {
                                    editor.putBoolean("showingSecretButton", true);
                                    // commit writes synchronously, so the flag is on disk before
                                    // the activity is finished and the login screen reads the
                                    // preferences again.
                                    editor.commit();
                                    Toast.makeText(getActivity(), getString(R.string.secret_button_showing_text), Toast.LENGTH_LONG).show();
                                    secretDialog.dismiss();
                                    //Restart Login Page
                                    requireActivity().finish();
                                    // Finishing the host activity and launching LoginActivity
                                    // rebuilds the app flow, so the About screen comes back in
                                    // developer mode next time.
                                    Intent Login = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(Login);
                                }
                            });
                            // Cancel only closes the dialog; clickNum stays at 5 or more, so the
                            // next tap reopens it.
                            denyListButton.setOnClickListener(view -> secretDialog.dismiss());
                            secretDialog.show();
                        } catch (Throwable e) {
                            log.error("showPasswordDialog error: " + Util.getErrorAndShowMsg(e, getActivity()));
                        }
                    } else if (clickNum > 2) {
                        // Shows how many taps remain: the third tap says 2 and the fourth says 1.
                        Toast.makeText(getActivity(), (5 - clickNum) + " " + getString(R.string.About_Cont_Text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns false on every call and does nothing else.
        return false;
    }

    /**
     * Shows the developer button that starts Opened_Database_Activity. A long press hides it until
     * the view is inflated again.
     */
    public void setSecretButtonListeners() {
        final Button btnNotify = (Button) view.findViewById(R.id.secret_button);
        btnNotify.setVisibility(View.VISIBLE);
        btnNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("Button.setOnClickListener:setSecretButtonListeners->secret_button");
                Intent myIntent = new Intent(getActivity(), Opened_Database_Activity.class);
                startActivity(myIntent);
            }
        });
        // The hide is not stored anywhere; the button reappears the next time onCreateView runs
        // with the flag set.
        btnNotify.setOnLongClickListener(view -> {
            btnNotify.setVisibility(View.GONE);
            return true;
        });
    }

    /**
     * Marks the session as super user, both in AppData and in the SUPER_USER setting, every time
     * developer mode builds the view. It then wires the button that opens the subscription toggle
     * dialog.
     */
    public void setNotifyButtonListeners() {
        // This assignment happens before the settings write, so AppData keeps the flag even if
        // storing it fails.
        AppData.isSuperUser = "true";
        try {
            // A failure here is only printed; the method still goes on to set up the button.
            settingsService.insertOrUpdate("SUPER_USER", "true");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        final Button btnNotify = view.findViewById(R.id.btnNotify);
        btnNotify.setVisibility(View.VISIBLE);
        btnNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    // Builds parallel arrays from the subscription list, so item i, its checked
                    // state and tempList entry i stay aligned by index.
                    final ArrayList<Subscription> tempList = subscriptionService.getSubList();
                    final CharSequence[] items = new CharSequence[tempList.size()];
                    final boolean[] checkedBooleanItems = new boolean[tempList.size()];
                    for (int i = 0; i < tempList.size(); i++) {
                        final Subscription sub = tempList.get(i);
                        // Boolean.parseBoolean treats only "true", in any letter case, as checked;
                        // null and any other value show as unchecked.
                        checkedBooleanItems[i] = Boolean.parseBoolean(sub.getValue());
                        final String name = sub.getName();
                        items[i] = name;
                    }
                    // Each toggle is stored at once; OK then follows or leaves every topic as
                    // stored and closes the dialog.
                    alertDialog.setMultiChoiceItems(items, checkedBooleanItems, (dialog, which, isChecked) -> {
                        checkedBooleanItems[which] = isChecked;
                        subscriptionService.update(tempList.get(which).getName(), String.valueOf(isChecked));
                    });

                    // Code 4 tells the shared LoginActivityDialogClickListener which action this
                    // OK button stands for.
                    alertDialog.setPositiveButton(getString(android.R.string.ok), new LoginActivityDialogClickListener(AboutFragment.this, 4));


                    Dialog dialog = alertDialog.create();
                    // Not cancelable, so back or an outside tap won't close the dialog; only the
                    // OK button does.
                    dialog.setCancelable(false);
                    dialog.show();


                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
        btnNotify.setOnLongClickListener(view -> {
            btnNotify.setVisibility(View.GONE);
            return true;
        });
    }

    /**
     * Shows a developer button whose dialog toggles two AppData flags in memory. A long press
     * hides the button for the current view.
     */
    public void setCloudButtonListeners() {
        final Button btnCloud = view.findViewById(R.id.btncloud);
        btnCloud.setVisibility(View.VISIBLE);
        btnCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    // The list is filled only to size the arrays at two entries; the labels and
                    // states are then set by index below.
                    final ArrayList<Boolean> devFlags = new ArrayList<>();
                    devFlags.add(AppData.isDevUser);
                    devFlags.add(AppData.isDevTimeoutActive);
                    final CharSequence[] items = new CharSequence[devFlags.size()];
                    final boolean[] checkedBooleanItems = new boolean[devFlags.size()];
                    for (int i = 0; i < devFlags.size(); i++) {
                        // Index 1 is the timeout flag and index 0 is the web dev-user flag; the
                        // toggle handler relies on the same mapping.
                        if (i == 1) {
                            checkedBooleanItems[i] = AppData.isDevTimeoutActive;
                            items[i] = "DEV_TIMEOUT_ACTIVE (5dk)";
                        } else {
                            checkedBooleanItems[i] = AppData.isDevUser;
                            items[i] = "DEV_USER_WEB";
                        }
                    }
                    // Each toggle assigns the matching AppData field at once, and this dialog
                    // stores nothing else. The OK button just closes the dialog.
                    alertDialog.setMultiChoiceItems(items, checkedBooleanItems, (dialog, which, isChecked) -> {
                        checkedBooleanItems[which] = isChecked;
                        if (which == 1) {
                            AppData.isDevTimeoutActive = isChecked;
                        } else {
                            AppData.isDevUser = isChecked;
                        }
                    });

                    // Not cancelable either, so OK is the only way to close it.
                    alertDialog.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());

                    Dialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Hidden only until the view is inflated again.
        btnCloud.setOnLongClickListener(view -> {
            btnCloud.setVisibility(View.GONE);
            return true;
        });
    }

    /**
     * Shows two developer buttons that raise uncaught runtime exceptions on purpose. Each click
     * throws inside the click handler, with nothing here to catch it.
     */
    public void setErrorButtonListeners() {
        log.info("AboutFragment -> setErrorButtonListeners");
        final Button btnIndexError = (Button) view.findViewById(R.id.btnIndexOutError);
        final Button btnNullError = (Button) view.findViewById(R.id.btnNullPointerError);
        btnIndexError.setVisibility(View.VISIBLE);
        btnNullError.setVisibility(View.VISIBLE);
        btnIndexError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("AboutFragment -> setErrorButtonListeners secret_button_index");
                ArrayList<String> strings = new ArrayList<>();
                // The list is empty, so get(5) throws IndexOutOfBoundsException.
                strings.get(5);
            }
        });
        btnNullError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("AboutFragment -> setErrorButtonListeners secret_button_null");
                Object myObject = null;
                // myObject is null, so this call throws NullPointerException.
                myObject.toString();
            }
        });
    }
}
