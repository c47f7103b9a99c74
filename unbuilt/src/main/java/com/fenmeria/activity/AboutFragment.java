/*
 * Shows an information screen about the app build, the device, its storage and network, and the
 * restaurant, plus extras that depend on the flavor: a licence status row with an entry dialog, or
 * a QR code holding the server address and port. onCreateView fills everything in one pass. It
 * reads restaurant data from RestaurantDataService into AppData.restaurantData and reads counters
 * from SettingsService and AppData. A hidden-button mode is kept under "showingSecretButton" in
 * the "settings" preferences: more than ten taps on the layout set it, the next onCreateView shows
 * the extra buttons, and their long presses clear that flag or the SUPER_USER setting. Licence
 * keys are checked by SecurityUtil in the dialog, or by LicenseChecker, which reopens the dialog
 * when no key matches.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SubscriptionService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment holds the view, the preferences editor and the licence widgets as fields so that
 * listeners and the inner LicenseChecker created later can reach them after onCreateView returns.
 */
public class AboutFragment extends Fragment implements IOnBackPressed {
    /**
     * Although marked for injection, each service is also set by hand in the constructor from
     * AppData.dagger2Application.component, so the fields are filled even when no injector runs.
     */
    @Inject
    public SettingsService settingsService;
    @Inject
    public LicenceService licenceService;
    @Inject
    public RestaurantDataService service;
    @Inject
    public SubscriptionService subscriptionService;
    /**
     * Shared by the fragment and LicenseChecker for error and licence logging.
     */
    public final Logger log = LoggerFactory.getLogger(AboutFragment.class);
    /**
     * Stays null until onCreateView inflates a layout; the button setup methods call findViewById
     * on it, so they must run only after inflation.
     */
    public View view = null;
    /**
     * Counts taps on the about layout toward the hidden-button threshold; onResume resets it to
     * zero.
     */
    public int clickNum;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public TextView txt_licence_info;
    public Button licenceBtn;
    /**
     * Written only by LicenseChecker.onPostExecute: false when no candidate key matched, true
     * otherwise.
     */
    public boolean licenseValid = true;
    /**
     * Created in LicenseChecker.onPreExecute and dismissed in onPostExecute, so it refers to the
     * most recent check.
     */
    public ProgressDialog progressDialog;
    /**
     * strLicense, oldLength and licenseLength are working state for the licence-key TextWatcher.
     * oldLength is the text length after the previous change and is how the watcher tells typing
     * from deleting. These are fragment fields, so they carry over from one dialog to the next.
     */
    public String strLicense;
    public int oldLength = 0;
    public int licenseLength = 0;

    /**
     * Each requireNonNull throws NullPointerException if the application component has not been
     * built yet, so this fragment can only be created after the component exists. The four lookups
     * read the same component.
     */
    public AboutFragment() {
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        settingsService = component.getSettingsService();

        AppComponent licenceComponent = AppData.dagger2Application.component;
        Objects.requireNonNull(licenceComponent);
        licenceService = licenceComponent.getLicenceService();

        AppComponent restaurantDataComponent = AppData.dagger2Application.component;
        Objects.requireNonNull(restaurantDataComponent);
        service = restaurantDataComponent.getRestaurantDataService();

        AppComponent subscriptionComponent = AppData.dagger2Application.component;
        Objects.requireNonNull(subscriptionComponent);
        subscriptionService = subscriptionComponent.getSubscriptionService();

    }

    /**
     * Free bytes on the data partition, computed as available blocks times block size. For
     * example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000. Both values are held as long,
     * so the product does not overflow an int.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();
                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();

                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }

                    if (inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                        return ip;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Picks the largest unit (TB, GB, MB, KB, B) whose value is strictly greater than 1. A whole
     * value is printed with no decimals and any other with two. Examples: 1536 gives k = 1.5, so
     * "1.50 KB"; 2048 gives "2 KB". Exactly 1024 gives k = 1.0, which is not greater than 1, so it
     * falls through to "1024 B". Zero gives "0 B".
     */
    public final String formatSize(long size) {
        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        // dec is used for values with a fractional part and dec1 for whole values, as decided by
        // isDouble.
        DecimalFormat dec = new DecimalFormat("0.00");
        DecimalFormat dec1 = new DecimalFormat("0");
        String resultStr = "0";

        if (t > 1) {
            if (isDouble(t))
                resultStr = dec.format(t).concat(" TB");
            else {
                resultStr = dec1.format(t).concat(" TB");
            }
        } else if (g > 1) {

            if (isDouble(g))
                resultStr = dec.format(g).concat(" GB");
            else {
                resultStr = dec1.format(g).concat(" GB");
            }
        } else if (m > 1) {
            if (isDouble(m))
                resultStr = dec.format(m).concat(" MB");
            else {
                resultStr = dec1.format(m).concat(" MB");
            }
        } else if (k > 1) {

            if (isDouble(k))
                resultStr = dec.format(k).concat(" KB");
            else {
                resultStr = dec1.format(k).concat(" KB");
            }
        } else {
            if (isDouble(b))
                resultStr = dec.format(b).concat(" B");
            else {
                resultStr = dec1.format(b).concat(" B");
            }
        }

        return resultStr;
    }

    /**
     * Total size of the data partition in bytes, as block count times block size; it is paired
     * with getAvailableInternalMemorySize in the storage line.
     */
    public final long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The preferences file "settings" holds the hidden-button flag; the editor is kept so that
        // the tap and long-press listeners can write to it later.
        sharedPreferences = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Everything below runs inside one catch of Throwable. A failure part way through logs the
        // error and still returns view, leaving later fields unfilled; if inflation itself throws
        // on first creation, null is returned.
        try {
            // The _tablet layout is chosen when AppData.screenSize is below
            // AppData.screenSizeLimit. The same test later picks the QR size, the address prefix
            // and the licence dialog layout.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = inflater.inflate(R.layout.about_fragment_tablet, container, false);
            } else {
                view = inflater.inflate(R.layout.about_fragment, container, false);
            }

            // The flag is read only here, so a change made by the tap counter or a long press
            // takes effect the next time the view is created. When the flag is set, the three
            // extra buttons are shown. setNotifyButtonListeners also stores SUPER_USER as "true"
            // each time it runs.
            if (sharedPreferences.getBoolean("showingSecretButton", false)) {
                setSecretButtonListeners();
                setNotifyButtonListeners();
                setCloudButtonListeners();
            } else {
                setRelativaLayoutListener();
            }

            final TextView edt_about_version = (TextView) view.findViewById(R.id.edt_about_version);
            final TextView edt_about_compile_date = (TextView) view.findViewById(R.id.edt_about_compile_date);
            final TextView edt_first_compile_time = (TextView) view.findViewById(R.id.edt_first_compile_time);
            final TextView edt_dao_version = (TextView) view.findViewById(R.id.edt_dao_version);
            final TextView edt_device_name = (TextView) view.findViewById(R.id.edt_device_name);
            final TextView edt_device_model = (TextView) view.findViewById(R.id.edt_device_model);
            final TextView edt_android_version = (TextView) view.findViewById(R.id.edt_android_version);
            final TextView edt_Ip_Adress = (TextView) view.findViewById(R.id.edt_Ip_Adress);
            final TextView edt_screen_resulations = (TextView) view.findViewById(R.id.edt_screen_resulations);
            final TextView edt_storage = (TextView) view.findViewById(R.id.edt_storage);
            final TextView edt_company_name = (TextView) view.findViewById(R.id.edt_company_name);
            final TextView edt_company_adress = (TextView) view.findViewById(R.id.edt_company_adress);
            final TextView edt_company_telephone = (TextView) view.findViewById(R.id.edt_company_telephone);
            final TextView edt_company_workinghour = (TextView) view.findViewById(R.id.edt_company_workinghour);
            final TextView edt_company_contact = (TextView) view.findViewById(R.id.edt_company_contact);
            final TextView edt_company_website = (TextView) view.findViewById(R.id.edt_company_website);
            final TextView edt_order_number = (TextView) view.findViewById(R.id.edt_order_number);
            final TextView txtconnectedusers = (TextView) view.findViewById(R.id.txtconnectedusers);
            final TextView about_our_website = (TextView) view.findViewById(R.id.about_our_website);
            txt_licence_info = (TextView) view.findViewById(R.id.txt_licence_info);
            licenceBtn = (Button) view.findViewById(R.id.licenceBtn);
            LinearLayout licence = (LinearLayout) view.findViewById(R.id.llLicence);
            final LinearLayout llqr = (LinearLayout) view.findViewById(R.id.llqr);
            ImageView imgqr = (ImageView) view.findViewById(R.id.imgqr);
            final TextView edt_sms_number = (TextView) view.findViewById(R.id.edt_sms_number);
            final TextView tv_sms_number = (TextView) view.findViewById(R.id.tv_sms_number);
            LinearLayout llconnectedUser = (LinearLayout) view.findViewById(R.id.llconnectedUser);
            LinearLayout llnumberSms = (LinearLayout) view.findViewById(R.id.llnumberSms);
            LinearLayout llnumberOrders = (LinearLayout) view.findViewById(R.id.llnumberOrders);
            final TextView tvtitle1 = (TextView) view.findViewById(R.id.tvtitle1);
            final TextView tvtitle2 = (TextView) view.findViewById(R.id.tvtitle2);

            // Reloads restaurant data into the shared AppData field before it is used for the
            // company rows further down.
            AppData.restaurantData = service.getData();

            long orderId = settingsService.getLastOrderId();

            // Pixel width and height come from the system display metrics, while the dpi comes
            // from this fragment's resources. The result reads, for example, "1920x1080, 320dpi".
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;

            // Uses the Bluetooth adapter name when the device has an adapter, and Build.DEVICE
            // otherwise.
            String deviceName = Build.DEVICE;
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                deviceName = bluetoothAdapter.getName();
            }

            // Each flavor test compares the literal "kitchen" with a flavor's description, so a
            // branch applies only when that description equals "kitchen". Here it picks which SMS
            // counter label string is shown.
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                tv_sms_number.setText(LoginActivity.getStringResources().getString(R.string.smscountmarketpos));
            } else {
                tv_sms_number.setText(LoginActivity.getStringResources().getString(R.string.smscount));
            }

            // The connected-users row is hidden before any flavor branch, and none of the branches
            // below makes it visible again.
            llconnectedUser.setVisibility(View.INVISIBLE);

            // This branch covers the BUPOS, BUPOS_PLAY_STORE and REMOTE descriptions. It sets the
            // title and shows licence status text and a licence button; the QR block is removed
            // from layout with GONE.
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REMOTE.getDescription())) {
                tvtitle1.setText("MarketPOS©");
                tvtitle2.setText(R.string.AboutNameBupos);

                if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
                    licence.setVisibility(View.VISIBLE);
                }

                licence.setVisibility(View.INVISIBLE);
                llqr.setVisibility(View.GONE);

                try {

                    // A non-empty stored LICENSE_KEY marks the device as licensed. The button tag
                    // mirrors the label: "1" for licensed and "0" for not licensed. The verify
                    // handler in showDialogLicense sets the same three values after a key is
                    // saved.
                    String licenseKey = settingsService.getValue("LICENSE_KEY");

                    if (licenseKey != null && !licenseKey.equals("")) {
                        txt_licence_info.setText(" :  LİSANSLI");
                        licenceBtn.setTag("1");
                        licenceBtn.setText("Lisans Güncelle");
                    } else {
                        txt_licence_info.setText(" :  LİSANSSIZ");
                        licenceBtn.setTag("0");
                        licenceBtn.setText("Lisans Girişi");

                    }


                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Each press reloads restaurant data and opens the entry dialog prefilled with the
                // stored key and the device's android id. Any exception is logged and shown
                // through Util.getErrorAndShowMsg.
                licenceBtn.setOnClickListener(v -> {
                    try {
                        AppData.restaurantData = service.getData();
                        String androidId = AppData.androidId;
                        String licenseKey = String.valueOf(settingsService.getValue("LICENSE_KEY"));
                        showDialogLicense("Lütfen lisans numarasını giriniz", licenseKey, androidId);
                    } catch (Throwable e) {
                        log.error("showDialogLicense error. " + Util.getErrorAndShowMsg(e,getActivity()));
                    }
                });

            } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                    || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                // For the REPOS, REPOS_PLAY_STORE, WAITER and KITCHEN descriptions, the licence
                // row is hidden and the QR block is shown only on the server flavors, and only
                // when waiter and kitchen devices are enabled.
                tvtitle1.setText("RePOS©");
                tvtitle2.setText(R.string.AboutNameRepos);
                licence.setVisibility(View.INVISIBLE);
                llqr.setVisibility(View.GONE);
                if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                    if (AppData.isWaiterKitchenEnabled) {
                        llqr.setVisibility(View.VISIBLE);
                        // QR code with the server address for waiter and kitchen devices
                        JSONObject qrcode = new JSONObject();
                        // The detected IPv4 address is also stored in AppData.serverIp, so other
                        // code sees the same value the QR code carries. An empty string is stored
                        // when none is found.
                        AppData.serverIp = getIpAddress();
                        try {
                            log.info("serverIP ->" + AppData.serverIp);
                            log.info("serverPort ->" + AppData.serverPort);
                            qrcode.put("serverIP", AppData.serverIp);
                            qrcode.put("serverPort", AppData.serverPort);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                        try {
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                BitMatrix bitMatrix = multiFormatWriter.encode(qrcode.toString(), BarcodeFormat.QR_CODE, 500, 500);
                                int width1 = bitMatrix.getWidth();
                                int height1 = bitMatrix.getHeight();
                                int[] pixels = new int[width1 * height1];

                                // Copies the matrix into a row-major ARGB array, with set cells
                                // black and clear cells white. The index is y * width + x, so at
                                // width 500 the cell (3, 2) lands at 1003. The array is then
                                // handed to setPixels with the width as stride.
                                for (int y = 0; y < height1; y++) {
                                    int offset = y * width1;
                                    for (int x = 0; x < width1; x++) {
                                        pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                    }
                                }
                                Bitmap bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                                bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
                                imgqr.setImageBitmap(bitmap);
                            } else {
                                BitMatrix bitMatrix = multiFormatWriter.encode(qrcode.toString(), BarcodeFormat.QR_CODE, 200, 200);
                                int width1 = bitMatrix.getWidth();
                                int height1 = bitMatrix.getHeight();
                                int[] pixels = new int[width1 * height1];

                                for (int y = 0; y < height1; y++) {
                                    int offset = y * width1;
                                    for (int x = 0; x < width1; x++) {
                                        pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                    }
                                }
                                Bitmap bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                                bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
                                imgqr.setImageBitmap(bitmap);
                            }

                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("kitchen".equals(Constants.FlavorType.WAITER.getDescription()) || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                    llconnectedUser.setVisibility(View.INVISIBLE);
                    llnumberOrders.setVisibility(View.INVISIBLE);
                    llnumberSms.setVisibility(View.INVISIBLE);
                }
            }

            edt_about_version.setText(" : v1.02.36");
            edt_about_compile_date.setText(" : " + AppData.compileTime);
            edt_about_compile_date.setText(" : " + AppData.compileTime);
            edt_first_compile_time.setText(" : " + AppData.installTime);
            edt_dao_version.setText(" : 62");
            edt_device_name.setText(" : " + deviceName);
            edt_device_model.setText(" : " + Build.MANUFACTURER + " - " + Build.MODEL);
            edt_android_version.setText(" : " + Build.VERSION.RELEASE);
            edt_Ip_Adress.setText(" : " + AppData.localIPAddress);
            // Example output: " : 1920x1080, 320dpi".
            edt_screen_resulations.setText(" : " + width + "x" + height + ", " + displayMetrics.densityDpi + "dpi");
            // Shows free space, then total space, for the data partition, each formatted by
            // formatSize, for example "2.50 GB" and "32 GB". The labels come from the
            // LoginActivity string resources.
            edt_storage.setText(" : " + LoginActivity.getStringResources().getString(R.string.mealTableEmpty) + ": " + formatSize(getAvailableInternalMemorySize()) + " "
                    + LoginActivity.getStringResources().getString(R.string.Total) + ": " + formatSize(getTotalInternalMemorySize()));
            edt_company_name.setText(" : " + AppData.restaurantData.getName());
            // On the tablet layout the address is shown without the " : " prefix that the other
            // company rows carry.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                edt_company_adress.setText(AppData.restaurantData.getAdress());
            } else {
                edt_company_adress.setText(" : " + AppData.restaurantData.getAdress());
            }
            edt_company_telephone.setText(" : " + AppData.restaurantData.getPhoneNumber());
            edt_company_workinghour.setText(" : " + AppData.restaurantData.getWorkinghours());
            edt_company_website.setText(" : " + AppData.restaurantData.getWebSite());
            // Shows the SMS count against AppData.SMS_LIMIT, for example " : 12 / 500".
            edt_sms_number.setText(" : " + AppData.smsCount + " / " + AppData.SMS_LIMIT);

            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                about_our_website.setText(Html.fromHtml("<a href=http://site2.vendor.example//>site2.vendor.example<a>"));
            } else {
                about_our_website.setText(Html.fromHtml("<a href=http://site1.vendor.example//>site1.vendor.example<a>"));
            }

            edt_company_contact.setText(Html.fromHtml("<a href=mailto:info@vendor.example>info@vendor.example<a>"));
            // LinkMovementMethod makes the anchors built by Html.fromHtml clickable. Without it,
            // the links render but do not respond to taps.
            about_our_website.setMovementMethod(LinkMovementMethod.getInstance());
            edt_company_contact.setMovementMethod(LinkMovementMethod.getInstance());

            // For the BUPOS and REPOS descriptions the order counter is shown against 1000;
            // otherwise it is shown against Constants.ORDERSIZELIMITPLAYSTORE. For example, last
            // order id 250 reads " : 250 / 1000".
            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                edt_order_number.setText(" : " + orderId + " / 1000");
            } else {
                edt_order_number.setText(" : " + orderId + " / " + Constants.ORDERSIZELIMITPLAYSTORE);
            }

            // With no active users a fixed message is shown. Otherwise each entry replaces the
            // text set by the previous one, so the label ends up showing only the last entry
            // iterated, as "IP : <key> <username label> : <name>".
            if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                if (AppData.activeUsers.size() == 0) {
                    txtconnectedusers.setText(LoginActivity.getStringResources().getString(R.string.noconnecteduser));
                } else {
                    for (Map.Entry<String, User> entry : AppData.activeUsers.entrySet()) {
                        User value = entry.getValue();
                        String key = entry.getKey();
                        txtconnectedusers.setText("IP : " + key + " " + LoginActivity.getStringResources().getString(R.string.username) + " : " + value.getUsername());
                    }
                }
            }

        } catch (Throwable e) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e,getActivity()));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the hidden-button tap count each time the screen comes back to the foreground,
        // so taps made before leaving do not count toward the threshold.
        clickNum = 0;
    }

    /**
     * Shows the cloud button, which does nothing on a normal click. A long press stores SUPER_USER
     * as "false" in AppData and in settings, then hides the button. Returning true marks the long
     * press as consumed, so no click follows it. A failed write is only printed; the in-memory
     * flag and the hiding still happen.
     */
    public final void setCloudButtonListeners() {
        final Button btnApiServer = (Button) view.findViewById(R.id.btncloud);
        btnApiServer.setVisibility(View.VISIBLE);
        btnApiServer.setOnClickListener(v -> {
        });
        btnApiServer.setOnLongClickListener(v -> {
            AppData.isSuperUser = "false";
            try {
                settingsService.insertOrUpdate("SUPER_USER", "false");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            btnApiServer.setVisibility(View.INVISIBLE);
            return true;
        });
    }

    /**
     * Turns super-user mode on as soon as it runs, both in AppData and in the SUPER_USER setting.
     * It then shows the notify button, whose long press turns the mode off again and hides the
     * button in the same way as the cloud button.
     */
    public final void setNotifyButtonListeners() {
        AppData.isSuperUser = "true";
        try {
            settingsService.insertOrUpdate("SUPER_USER", "true");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final Button btnNotify = (Button) view.findViewById(R.id.btnNotify);
        btnNotify.setVisibility(View.VISIBLE);
        btnNotify.setOnClickListener(v -> {
        });

        btnNotify.setOnLongClickListener(v -> {
            AppData.isSuperUser = "false";
            try {
                settingsService.insertOrUpdate("SUPER_USER", "false");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            btnNotify.setVisibility(View.INVISIBLE);
            return true;
        });
    }

    /**
     * Attaches the tap counter used when hidden buttons are off. Each click increments clickNum,
     * and every click after the tenth (the 11th onward) writes showingSecretButton = true. The
     * buttons appear only after the view is rebuilt, since onCreateView is the only reader of the
     * flag.
     */
    public final void setRelativaLayoutListener() {
        clickNum = 0;
        final LinearLayout aboutLinearLayout = (LinearLayout) view.findViewById(R.id.about_linearLayout);
        aboutLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickNum++;
                if (clickNum > 10) {
                    editor.putBoolean("showingSecretButton", true).apply();
                }
            }
        });
    }

    /**
     * A short press on the secret button reloads restaurant data into AppData. A long press clears
     * the hidden-button flag and hides this button. The notify and cloud buttons stay visible
     * until the view is rebuilt.
     */
    public final void setSecretButtonListeners() {
        final Button secretButton = (Button) view.findViewById(R.id.secret_button);
        secretButton.setVisibility(View.VISIBLE);
        secretButton.setOnClickListener(v -> {

            AppData.restaurantData = service.getData();
        });
        secretButton.setOnLongClickListener(v -> {
            editor.putBoolean("showingSecretButton", false).apply();
            secretButton.setVisibility(View.INVISIBLE);
            return true;
        });
    }

    /**
     * Returns true when the value has a non-zero fractional part, for example 1.5, and false for
     * whole values such as 2.0. formatSize uses it to choose between two decimals and none.
     */
    public final boolean isDouble(double a) {
        return (a % 1 != 0);

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Searches in the background for the licence index whose generated key equals the entered key,
     * while a blocking progress dialog with a cancel button is shown. The result is the matching
     * index as a string, or "0" when nothing matched.
     */
    public class LicenseChecker extends AsyncTask<String, Void, String> {
        public String licenseKey;
        public String androidId;
        public boolean cancelled = false;

        @Override
        public void onPostExecute(String result) {
            // result is always produced by String.valueOf in doInBackground, so it is numeric. The
            // progress dialog is dismissed before any follow-up dialog opens.
            int no = Integer.parseInt(result.toString());
            File db = AppData.databasePath;
            progressDialog.dismiss();

            // "0" means no match. A match found at index 0 also returns "0", so it is handled the
            // same way. The entry dialog is shown again with an error title and the key and device
            // id from the last check.
            if (result.toString().equals("0")) {
                licenseValid = false;
                log.info("License key is invalid");
                showDialogLicense("Lisans no hatalı, tekrar deneyiniz", licenseKey, androidId);
            } else {
                licenseValid = true;
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPreExecute() {
            // setCancelable(false) keeps the back key from closing the dialog. The only way out is
            // the cancel button, which raises the cancelled flag read by doInBackground and closes
            // the dialog.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Lisans no kontrol ediliyor...");
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "İptal", (dialog, which)
                    -> {
                cancelled = true;
                dialog.cancel();
            });
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            // The expected parameters are the entered key first and the android id second; both
            // are kept so that onPostExecute can reopen the dialog with them.
            licenseKey = params[0];
            androidId = params[1];
            String result = "0";

            // Tries every license index from -1 to 100 until the generated key matches
            for (int i = -1; i <= 100; i++) {
                try {
                    String calculatedKey = SecurityUtil.getLicenseKey(androidId, String.valueOf(i));

                    if (licenseKey.equals(calculatedKey)) {
                        result = String.valueOf(i);
                        break;
                    }

                } catch (Throwable e) {
                    // Any failure while generating a key is logged and ends the search, leaving
                    // result at "0" unless an earlier index had already matched.
                    log.error("getLicenseKey error. " + Util.getErrorAndShowMsg(e,getActivity()));
                    break;
                }

                // The cancel flag is checked after each comparison, so at most one more key is
                // generated after the user cancels.
                if (cancelled) {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Builds a non-cancelable licence dialog with a key field that inserts dashes as the user
     * types and a line showing the device id. Verify saves a key that SecurityUtil accepts and
     * updates the licence row; it closes the dialog whether or not the key is accepted. An empty
     * field only shows a toast and leaves the dialog open.
     */
    public final void showDialogLicense(String title, String oldLicenseKey, String androidId) {
        log.info("showDialogLicense start");
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault_Dialog)).setCancelable(false);

            LayoutInflater adbInflater = LayoutInflater.from(getActivity());
            View eulaLayout = null;
            // Uses the same tablet test as onCreateView to choose between the two dialog layouts.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                eulaLayout = adbInflater.inflate(R.layout.dialog_license_key_tablet, new LinearLayout(getActivity()), false);
            } else {
                eulaLayout = adbInflater.inflate(R.layout.dialog_license_key, new LinearLayout(getActivity()), false);
            }

            final Button btnVerify = (Button) eulaLayout.findViewById(R.id.btnVerify);
            final Button btnCancel = (Button) eulaLayout.findViewById(R.id.btnCancel);
            final EditText txtLicenseKey = (EditText) eulaLayout.findViewById(R.id.txtLicenseKey);
            final TextView tvAndroidId = (TextView) eulaLayout.findViewById(R.id.tvAndroidId);

            txtLicenseKey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Adds or removes the dash separator after the 4th and 9th characters
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A dash is appended when the length grows to 4 or 9, so typing "ABCD" becomes
                    // "ABCD-" and later "ABCD-EFGH-". setText re-enters this method, and the
                    // nested call sets oldLength to the new length. On deletion, shrinking to 4 or
                    // 9 removes one more character: deleting back from "ABCD-" gives "ABCD", which
                    // is cut to "ABC". Text ending in a space is left untouched and does not
                    // update oldLength.
                    licenseLength = txtLicenseKey.length();
                    strLicense = txtLicenseKey.getText().toString();
                    if (licenseLength == 0) {
                        oldLength = 0;
                    }

                    if (strLicense.endsWith(" ")) {
                        return;
                    }

                    if (licenseLength == 4 || licenseLength == 9) {
                        if (oldLength < licenseLength) {
                            txtLicenseKey.setText(new StringBuilder(strLicense).insert(strLicense.length(), "-"));
                            txtLicenseKey.setSelection(txtLicenseKey.length());
                            strLicense = txtLicenseKey.getText().toString();
                        }
                    }

                    if (licenseLength == 4 || licenseLength == 9) {
                        if (oldLength > licenseLength) {
                            txtLicenseKey.setText(new StringBuilder(strLicense).delete(strLicense.length() - 1, strLicense.length()));
                            txtLicenseKey.setSelection(txtLicenseKey.length());
                            strLicense = txtLicenseKey.getText().toString();
                        }
                    }
                    oldLength = txtLicenseKey.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The watcher is attached before the stored key is placed in the field, so the
            // prefilled key passes through the same dash logic.
            builder.setTitle(title);
            builder.setView(eulaLayout);
            txtLicenseKey.setText(oldLicenseKey);
            // Inserts a space after every group of four characters for readability, so
            // "abcdefgh12" is shown as "abcd efgh 12".
            tvAndroidId.setText(String.format("Cihaz no: %s", androidId.replaceAll("(.{4})", "$1 ")));

            final AlertDialog dialog = builder.create();

            btnVerify.setOnClickListener(v -> {
                if (TextUtils.isEmpty(txtLicenseKey.getText())) {
                    Toast.makeText(getActivity(), "Lisans numarası boş bırakılamaz!!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                String licenseKey = txtLicenseKey.getText().toString();
                // SecurityUtil checks the key against this device's id directly. An accepted key
                // is stored as LICENSE_KEY and the licence row switches to the licensed label and
                // tag "1".
                boolean isValidLicenseKey = SecurityUtil.verifyLicenseKey(licenseKey,androidId);
                if(isValidLicenseKey){
                    try {
                        settingsService.insertOrUpdate("LICENSE_KEY", licenseKey);

                        log.info("LICENSE_KEY OK");
                        txt_licence_info.setText(" :  LİSANSLI");
                        licenceBtn.setTag("1");
                        licenceBtn.setText("Lisans Güncelle");

                    } catch (Throwable e) {
                        // A failed save is logged and shown, but the labels may already have
                        // changed, and the dialog still closes below.
                        log.error("verifyLicenseKey error. " + Util.getErrorAndShowMsg(e,getActivity()));
                    }

                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            dialog.show();

        } catch (Throwable e) {
            log.error("showDialogLicense2 error. " + Util.getErrorAndShowMsg(e,getActivity()));
        }
    }
}
