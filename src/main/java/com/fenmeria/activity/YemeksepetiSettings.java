/*
 * Screen for checking and adjusting a restaurant's link to a remote ordering service. It shows
 * points, open state and pickup time, lets the user pick report date ranges, and keeps a "save
 * customer" switch in sync with a global setting. Every remote call runs through the inner
 * YemekSepetiAysnc task, whose tag picks a branch in doInBackground. The task shares one progress
 * dialog field with the activity, posts view updates back with runOnUiThread, and shows an error
 * alert for any result other than "OK". onCreate must run first: it picks the layout, pulls the
 * services from the application component, registers this activity as the only data-change
 * observer and starts the first "all" load.
 */
package com.fenmeria.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.ksoap2.serialization.MarshalHashtable;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmeria.adapter.YemeksepetiCommentsAdapter;
import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.SystemStatus;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.CustomDateTimePicker;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.yemeksepeti.YemekSepetiUtil;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_RestaurantStatus;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;
import com.fenmeria.yemeksepeti.models.YS_SetRestaurantServiceTimeResult;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantState;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity is also a CashRefreshDataYSObserver: it is placed in
 * AppData.mCashRefreshDataYSObservers so code that changes the data can ask it to reload.
 * onDestroy takes it out again.
 */
public class YemeksepetiSettings extends Activity implements CashRefreshDataYSObserver {
    public static final Logger log = LoggerFactory.getLogger(YemeksepetiSettings.class);

    /**
     * These views are filled only by the "all" branch of the background task, which also makes
     * them visible.
     */
    public TextView txtpoints, txtreststate, txtresttime, txtInfo;

    /**
     * Every YemekSepetiAysnc task shares this one field. Each onPreExecute replaces it with a new
     * dialog. Each onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    public ProgressDialog progressDialog;

    public SwitchMaterial switchSaveCustomer;

    /**
     * The spinner branches replace these two objects with new instances. The picker callbacks
     * change the fields of whatever object the field holds when they run.
     */
    public Calendar beginCalendar;
    public Calendar endCalendar;
    public TextView tvBeginDateTime;
    public TextView tvEndDateTime;
    public Spinner spnreportfilters;
    public ListView listview;

    /**
     * The list is static, so it outlives any one activity instance. onCreate clears and refills
     * it. Its order must match the case numbers in the spinner listener's switch.
     */
    public static final ArrayList<String> reportFilters = new ArrayList<>();

    /**
     * onCreate assigns these three fields by hand from the application component's getters, so
     * their values do not depend on any injection pass.
     */
    @Inject
    public YemekSepetiService yemekSepetiService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public SystemStatusService systemStatusService;

    /**
     * These are bound only on the small-screen layout. With the big layout they stay null and no
     * panel switching is set up.
     */
    public LinearLayout llMain, llComments, llimgcomments;
    public YemeksepetiCommentsAdapter yemeksepetiCommentsAdapter;
    public ImageButton imgcomments;
    public Button btnback;

    /**
     * Walks the running-service list, with the limit set to Integer.MAX_VALUE so no entry is cut
     * off. It compares the fully qualified class name of each entry with the given class and
     * returns true on the first match. An empty list, or no match, gives false.
     */
    public final boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setup order matters here. The layout must be set before any findViewById call. The services
     * must be pulled before any listener that uses them can fire. The switch gets its checked
     * state before its listener is attached, so that starting value is not written back to
     * storage.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The small layout has two panels, main and comments, that replace each other. The big
        // layout shows everything at once.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setContentView(R.layout.activity_yemeksepeti_settings);
            llMain = findViewById(R.id.llMain);
            llComments = findViewById(R.id.llComments);
            imgcomments = findViewById(R.id.imgcomments);
            btnback = findViewById(R.id.btnback);
            llimgcomments = findViewById(R.id.llimgcomments);


            // Both this container and the back button return to the main panel. The image button
            // goes the other way. Exactly one of the two panels is visible at any time.
            llimgcomments.setOnClickListener(v -> {
                llComments.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
            });

            btnback.setOnClickListener(v -> {
                llComments.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
            });

            imgcomments.setOnClickListener(v -> {
                llComments.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.GONE);
            });
        } else {
            setContentView(R.layout.activity_yemeksepeti_settings_big);
        }

        AppComponent component = AppData.dagger2Application.component;
        // Fails fast with a NullPointerException if the application component is not built yet,
        // before any service lookup could run on a null reference.
        Objects.requireNonNull(component);
        yemekSepetiService = component.getYemekSepetiService();
        settingsService = component.getSettingsService();
        systemStatusService = component.getSystemStatusService();

        // requireNonNull on the first call throws if the theme gives no action bar. The later
        // calls reach the same bar, so the unchecked call on the next-but-one line is only reached
        // once the bar is known to exist.
        ActionBar actionBar = getActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        Objects.requireNonNull(getActionBar()).setTitle(LoginActivity.getStringResources().getString(R.string.YSSettings));
        Objects.requireNonNull(getActionBar()).setHomeAsUpIndicator(R.drawable.backwhite);

        txtpoints = findViewById(R.id.txtpoints);
        txtreststate = findViewById(R.id.txtreststate);
        txtresttime = findViewById(R.id.txtresttime);

        Button btnchangestate = findViewById(R.id.btnchangestate);
        Button btnchangetime = findViewById(R.id.btnchangetime);
        Button btnExit = findViewById(R.id.btnExit);
        txtInfo = findViewById(R.id.txtInfo);
        switchSaveCustomer = findViewById(R.id.switchSaveCustomer);
        listview = findViewById(R.id.listview);

        tvBeginDateTime = findViewById(R.id.tvBeginDateTime);
        tvEndDateTime = findViewById(R.id.tvEndDateTime);
        ImageButton ibtnSelectBeginDateTime = findViewById(R.id.ibtnSelectBeginDateTime);
        ImageButton ibtnSelectEndDateTime = findViewById(R.id.ibtnSelectEndDateTime);
        ImageButton ibtnExportExcel = findViewById(R.id.ibtnExportExcel);
        spnreportfilters = findViewById(R.id.spnFilterReport);
        // Both ends start at the current moment. The spinner's first selection normally replaces
        // them before a report is asked for.
        beginCalendar = GregorianCalendar.getInstance();
        endCalendar = GregorianCalendar.getInstance();

        // Without clearing, every new instance would append another seven entries to this static
        // list, and the spinner would show duplicates.
        reportFilters.clear();

        // Index 0 here is case 0 of the switch below, index 1 is case 1, and so on through index
        // 6.
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report35));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report36));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report37));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report38));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report39));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report40));
        reportFilters.add(LoginActivity.getStringResources().getString(R.string.report41));

// Creating adapter for spinner
        if (AppData.screenSize < AppData.screenSizeLimit) {
            // Phones get smaller item and drop-down layouts. Both adapters wrap the same static
            // list.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinnner_text_phone, reportFilters);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dd_etxt_phone);
            spnreportfilters.setAdapter(dataAdapter);
        } else {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinnner_text, reportFilters);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dd_etxt);
            spnreportfilters.setAdapter(dataAdapter);
        }

        spnreportfilters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each case sets both range ends, writes them into the two text views, and then starts
            // a "report" task. Indexes outside 0 to 6 do nothing.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedIndex, long id) {

                switch (selectedIndex) {
                    // Gunlik
                    case 0:
                        beginCalendar = GregorianCalendar.getInstance();
                        endCalendar = GregorianCalendar.getInstance();

                        // Any failure while reading the system status is printed and leaves
                        // systemStatus null. In that case the begin time stays at the current
                        // moment.
                        SystemStatus systemStatus = null;
                        try {
                            systemStatus = systemStatusService.getSystemStatus();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        // The start of day is used only while a day is open. That means a start is
                        // recorded and either no end exists or the end is not after the start.
                        // Example: start 08:00 with no end moves the begin to 08:00. Start 08:00
                        // with end 22:00 leaves the begin at the current moment.
                        if (systemStatus != null && systemStatus.startOfDay != null && (systemStatus.endOfDay == null || !systemStatus.endOfDay.after(systemStatus.startOfDay))) {
                            if (systemStatus.startOfDay != null)
                                beginCalendar.setTime(systemStatus.startOfDay);
                        }

                        // The format is day.month.year hours:minutes, zero-padded to two digits.
                        // MONTH is zero-based, so 1 is added. Day 5, MONTH 2, hour 9, minute 7
                        // give "05.03.", then the year, then " 09:07".
                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));


                        // The activity is passed as the context. The calendars become constructor
                        // arguments of the task.
                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;

                    // Aylik
                    case 1:
                        // The begin is the first day of the current month at 00:00. Seconds and
                        // milliseconds keep their values from the current moment.
                        beginCalendar = GregorianCalendar.getInstance();
                        beginCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);

                        endCalendar = GregorianCalendar.getInstance();
                        // getActualMaximum respects the current month's length, so the end lands
                        // on day 30 in a 30-day month and on day 28 or 29 in February.
                        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);

                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));


                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;

                    // Haftalık
                    case 2:
                        // Begin is the locale's first day of the week at 00:00. The end is six
                        // days later at 23:59.
                        beginCalendar = Calendar.getInstance();
                        beginCalendar.set(Calendar.DAY_OF_WEEK, beginCalendar.getFirstDayOfWeek());
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);

                        endCalendar = Calendar.getInstance();
                        endCalendar.set(Calendar.DAY_OF_WEEK, endCalendar.getFirstDayOfWeek());
                        // Adding to DAY_OF_MONTH rolls over month ends. A week that starts on the
                        // 29th of a 31-day month ends on the 4th of the next month.
                        endCalendar.add(Calendar.DAY_OF_MONTH, 6);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);

                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));


                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;
                    // Bugün
                    case 3:
                        // The range is today from 00:00 to 23:59, built from two separate
                        // current-time instances.
                        beginCalendar = GregorianCalendar.getInstance();
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);

                        endCalendar = GregorianCalendar.getInstance();
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);

                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));


                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;

                    // Son 7 gün
                    case 4:
                        beginCalendar = Calendar.getInstance();
                        // Only the begin is moved to midnight. The end is the current moment. If
                        // it is now the 10th at 15:30, the range runs from the 3rd at 00:00 to the
                        // 10th at 15:30.
                        beginCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);

                        endCalendar = Calendar.getInstance();


                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.
                                        get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));

                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;

                    // Son 30 gun
                    case 5:
                        beginCalendar = Calendar.getInstance();
                        // This works like the seven-day case with 30 days. The 31st minus 30 days
                        // gives the 1st of the same month at 00:00.
                        beginCalendar.add(Calendar.DAY_OF_MONTH, -30);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);

                        endCalendar = Calendar.getInstance();

                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));

                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
                        break;

                    // Son 3 ay
                    case 6:
                        beginCalendar = Calendar.getInstance();
                        // Going back three months clamps to the length of the target month. The
                        // 31st of May becomes the last day of February.
                        beginCalendar.add(Calendar.MONTH, -3);
                        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        beginCalendar.set(Calendar.MINUTE, 0);

                        endCalendar = Calendar.getInstance();

                        tvBeginDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                        tvEndDateTime.setText(new StringBuilder()
                                .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                                .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                                .append(endCalendar.get(Calendar.YEAR)).append(" ")
                                .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                                .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));

                        new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();

                        break;
                }

            }

            // When the selection is lost, this rebuilds the same range as case 0: from the open
            // day's start, or from now, up to now. Then it starts a report.
            public void onNothingSelected(AdapterView<?> parent) {
                beginCalendar = GregorianCalendar.getInstance();
                endCalendar = GregorianCalendar.getInstance();

                SystemStatus systemStatus = null;
                try {
                    systemStatus = systemStatusService.getSystemStatus();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (systemStatus != null && systemStatus.startOfDay != null && (systemStatus.endOfDay == null || !systemStatus.endOfDay.after(systemStatus.startOfDay))) {
                    if (systemStatus.startOfDay != null)
                        beginCalendar.setTime(systemStatus.startOfDay);
                }

                tvBeginDateTime.setText(new StringBuilder()
                        .append(String.format(Locale.getDefault(), "%02d", beginCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                        .append(String.format("%02d", beginCalendar.get(Calendar.MONTH) + 1)).append(".")
                        .append(beginCalendar.get(Calendar.YEAR)).append(" ")
                        .append(String.format("%02d", beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                        .append(String.format("%02d", beginCalendar.get(Calendar.MINUTE))));

                tvEndDateTime.setText(new StringBuilder()
                        .append(String.format(Locale.getDefault(), "%02d", endCalendar.get(Calendar.DAY_OF_MONTH))).append(".")
                        .append(String.format("%02d", endCalendar.get(Calendar.MONTH) + 1)).append(".")
                        .append(endCalendar.get(Calendar.YEAR)).append(" ")
                        .append(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY))).append(":")
                        .append(String.format("%02d", endCalendar.get(Calendar.MINUTE))));


                new YemekSepetiAysnc("report", YemeksepetiSettings.this, beginCalendar, endCalendar).execute();
            }
        });

        // The picker starts from the initial begin calendar. Its onSet mirrors the chosen value
        // into the text view and into beginCalendar, then asks for a new report.
        final CustomDateTimePicker customDateTimePickerBegin = new CustomDateTimePicker(this, new CustomDateTimePicker.ICustomDateTimeListener() {

            // The chosen day, month, hour and minute are copied field by field into the existing
            // beginCalendar. Seconds are set to 0, so the range starts at the top of the chosen
            // minute.
            @Override
            public void onSet(Calendar calendarSelected) {
                int year = calendarSelected.get(Calendar.YEAR);
                int monthNumber = calendarSelected.get(Calendar.MONTH);
                int hour24 = calendarSelected.get(Calendar.HOUR_OF_DAY);
                int min = calendarSelected.get(Calendar.MINUTE);
                try {
                    tvBeginDateTime.setText(String.format(Locale.getDefault(), "%02d", calendarSelected.get(Calendar.DAY_OF_MONTH)) + "." + String.format("%02d", monthNumber + 1) + "." + year + " "
                            + String.format("%02d", hour24) + ":" + String.format("%02d", min));

                    beginCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH), hour24, min, 0);

                    // The application context is handed over here. The dialog and alerts the task
                    // shows are still built on the enclosing activity.
                    new YemekSepetiAysnc("report", getApplicationContext(), beginCalendar, endCalendar).execute();

                    log.info("ReportFragment-> customDateTimePickerBegin -> onSet -> Begin Date -> " + tvBeginDateTime.getText().toString());

                } catch (Throwable t) {
                    // Any failure in formatting, setting or starting the task is logged and
                    // nothing else happens. If the failure comes before the execute call, no
                    // report runs.
                    log.error("onSet error. " + t.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        }, beginCalendar);

        if (beginCalendar != null)
            customDateTimePickerBegin.calendar_date = beginCalendar;

        ibtnSelectBeginDateTime.setOnClickListener(view -> customDateTimePickerBegin.showDialog());

        final CustomDateTimePicker customDateTimePickerEnd = new CustomDateTimePicker(this, new CustomDateTimePicker.ICustomDateTimeListener() {

            // This mirrors the begin picker, but writes into tvEndDateTime and endCalendar.
            @Override
            public void onSet(Calendar calendarSelected) {
                int year = calendarSelected.get(Calendar.YEAR);
                int monthNumber = calendarSelected.get(Calendar.MONTH);
                int hour24 = calendarSelected.get(Calendar.HOUR_OF_DAY);
                int min = calendarSelected.get(Calendar.MINUTE);
                try {
                    tvEndDateTime.setText(String.format("%02d", calendarSelected.get(Calendar.DAY_OF_MONTH)) + "." + String.format("%02d", monthNumber + 1) + "." + year + " "
                            + String.format("%02d", hour24) + ":" + String.format("%02d", min));

                    // Seconds are set to 59, so the whole chosen end minute falls inside the
                    // range. For example, 18:30 becomes 18:30:59.
                    endCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH), hour24, min, 59);

                    new YemekSepetiAysnc("report", getApplicationContext(), beginCalendar, endCalendar).execute();

                    log.info("ReportFragment-> customDateTimePickerEnd -> onSet -> End Date -> " + tvEndDateTime.getText().toString());
                } catch (Throwable t) {
                    log.error("onSet2 error. " + t.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        }, endCalendar);

        if (endCalendar != null)
            customDateTimePickerEnd.calendar_date = endCalendar;

        ibtnSelectEndDateTime.setOnClickListener(view -> customDateTimePickerEnd.showDialog());

        // isSaveYSCustomer must be non-null here, since equals is called on it. Any value other
        // than "true" counts as off.
        if (AppData.isSaveYSCustomer.equals("true")) {
            // The thumb is tinted with the login text color when on and gray when off. The "all"
            // task repeats this so the switch follows the global value after every refresh.
            switchSaveCustomer.getThumbDrawable().setColorFilter(
                    ContextCompat.getColor(YemeksepetiSettings.this, R.color.login_text_color),
                    PorterDuff.Mode.SRC_IN);
            switchSaveCustomer.setChecked(true);
        } else {
            switchSaveCustomer.getThumbDrawable().setColorFilter(
                    ContextCompat.getColor(YemeksepetiSettings.this, R.color.Gray),
                    PorterDuff.Mode.SRC_IN);
            switchSaveCustomer.setChecked(false);
        }

        // The global value changes first, then it is stored. If storing fails, the error is only
        // logged, and the in-memory setting keeps the new value for the rest of the run.
        switchSaveCustomer.setOnCheckedChangeListener((COs, isChecked) -> {
            if (isChecked) {
                AppData.isSaveYSCustomer = "true";
            } else {
                AppData.isSaveYSCustomer = "false";
            }

            try {
                // A one-entry map under the key "IsSaveYSCustomer". forEach hands each key and
                // value pair to settingsService.insertOrUpdate.
                Map<String, String> m = new HashMap<>();
                m.put("IsSaveYSCustomer", AppData.isSaveYSCustomer);
                m.forEach(settingsService::insertOrUpdate);
            } catch (Throwable t) {
                log.error("Failed to saveShopSetting2 into db. error: " + t.getMessage());
                t.printStackTrace();
            }
        });

        new OnlineSystemServiceForeground();
        // Clearing before adding makes this activity the only registered observer. Any earlier
        // registrant, such as an older instance of this screen, is dropped.
        AppData.mCashRefreshDataYSObservers.clear();
        AppData.mCashRefreshDataYSObservers.add(this);

        // This is the first load. It fills the points, state and time views once the background
        // call returns.
        new YemekSepetiAysnc("all", this).execute();

        btnExit.setOnClickListener(v -> finish());

        // Both buttons only start the same "all" refresh that runs on create. They do not call the
        // state or time branches of the task.
        btnchangestate.setOnClickListener(view -> new YemekSepetiAysnc("all", this).execute());

        btnchangetime.setOnClickListener(view -> new YemekSepetiAysnc("all", this).execute());

    }

    /**
     * The query string is not looked at. Any change notice triggers a full "all" reload, except
     * while the activity is finishing, so no progress dialog is opened on a screen that is
     * closing.
     */
    @Override
    public void onDataChangedFromServiceYS(String dataChangedQuery) {
        if (!isFinishing()) {
            new YemekSepetiAysnc("all", this).execute();
        }
    }

    /**
     * Deregistering before super.onDestroy keeps the global observer list from calling back into a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        AppData.mCashRefreshDataYSObservers.remove(this);
        super.onDestroy();
    }

    /**
     * The action-bar home arrow, turned on in onCreate, closes the screen. Other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No menu resource is inflated. Returning true still lets the options menu be shown, with no
     * items in it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * One task per remote action. The tag chooses the branch: "all", "report", "time",
     * "stateOpen", "stateBusy" or "stateClose". Each branch works on the first restaurant from
     * yemekSepetiService. The string returned decides whether onPostExecute shows the error alert.
     */
    public class YemekSepetiAysnc extends AsyncTask<String, Void, String> {

        public String tag;
        public Context context;
        /**
         * Read only by the "time" branch as the service time to send. Only the three-argument
         * constructor sets it, so it is 0 for tasks built with the other constructors.
         */
        public int time;

        public YemekSepetiAysnc(String tag, Context context, Calendar beginCalendar, Calendar endCalendar) {
            this.tag = tag;
            this.context = context;
        }

        public YemekSepetiAysnc(String tag, Context context) {
            this.tag = tag;
            this.context = context;
        }

        /**
         * This is the constructor meant for the "time" branch, which needs the service time value.
         */
        public YemekSepetiAysnc(String tag, Context context, int time) {
            this.tag = tag;
            this.context = context;
            this.time = time;
        }

        @Override
        public void onCancelled(String result) {
        }

        /**
         * Runs on the UI thread before the background work. A still-showing dialog from an earlier
         * task is dismissed first, so only one spinner dialog is on screen.
         */
        @Override
        public void onPreExecute() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(YemeksepetiSettings.this);
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Non-cancelable, so the back key cannot close the dialog while the call runs. Only
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
        }

        /**
         * Runs off the UI thread. View changes are posted back with runOnUiThread. An empty
         * restaurant list, or an unknown tag, ends in "ERROR".
         */
        @Override
        public String doInBackground(String... params) {

            switch (tag) {
                case "all":
                    // getRestaurants must return a non-null list, since size() is called on it
                    // right away.
                    List<YS_Restaurants> restaurants = yemekSepetiService.getRestaurants();

                    if (restaurants.size() > 0) {
                        YS_Restaurants resta = restaurants.get(0);

                        // The returned list must be an ArrayList for this cast to succeed. Only
                        // its first element is used.
                        ArrayList<YS_RestaurantStatus> restStatus = (ArrayList<YS_RestaurantStatus>) YemekSepetiUtil.GetRestaurantStatus(resta.CatalogName, resta.CategoryName);
                        if (restStatus.size() > 0) {

                            YS_RestaurantStatus status = restStatus.get(0);

                            if (status != null) {
                                // The view updates are queued for the UI thread, and "OK" is
                                // returned without waiting for them to run.
                                YemeksepetiSettings.this.runOnUiThread(() -> {

                                    txtpoints.setVisibility(View.VISIBLE);
                                    txtreststate.setVisibility(View.VISIBLE);
                                    txtresttime.setVisibility(View.VISIBLE);
                                    txtInfo.setVisibility(View.VISIBLE);

                                    txtpoints.setText("Points: " + resta.Points);

                                    // Codes "1", "2" and "3" map to the open, busy and closed
                                    // strings. Any other code leaves the previous state text in
                                    // place. RestaurantState must be non-null for equalsIgnoreCase
                                    // to be called on it.
                                    if (status.RestaurantState.equalsIgnoreCase("1")) {
                                        txtreststate.setText(LoginActivity.getStringResources().getString(R.string.YSOpen));
                                    } else if (status.RestaurantState.equalsIgnoreCase("2")) {
                                        txtreststate.setText(LoginActivity.getStringResources().getString(R.string.YSBusy));
                                    } else if (status.RestaurantState.equalsIgnoreCase("3")) {
                                        txtreststate.setText(LoginActivity.getStringResources().getString(R.string.YSClosed));
                                    }

                                    // A missing pickup time, or the value "0", is shown as "-"
                                    // after the label, not as a number.
                                    if (status.PickupTime != null && !status.PickupTime.equals("0")) {
                                        txtresttime.setText(LoginActivity.getStringResources().getString(R.string.YSPickupServiceTime) + ": " + status.PickupTime);
                                    } else {
                                        txtresttime.setText(LoginActivity.getStringResources().getString(R.string.YSPickupServiceTime) + ": -");
                                    }

                                    // Re-syncs the switch from the global value. This lets a
                                    // change made elsewhere while the screen is open show up after
                                    // a refresh.
                                    if (AppData.isSaveYSCustomer.equals("true")) {
                                        switchSaveCustomer.getThumbDrawable().setColorFilter(
                                                ContextCompat.getColor(YemeksepetiSettings.this, R.color.login_text_color),
                                                PorterDuff.Mode.SRC_IN);
                                        switchSaveCustomer.setChecked(true);
                                    } else {
                                        switchSaveCustomer.getThumbDrawable().setColorFilter(
                                                ContextCompat.getColor(YemeksepetiSettings.this, R.color.Gray),
                                                PorterDuff.Mode.SRC_IN);
                                        switchSaveCustomer.setChecked(false);
                                    }

                                });

                                return "OK";
                            }
                        }
                    }

                    return "ERROR";

                // This branch succeeds only when a first status entry exists and is non-null. It
                // then asks the list view to redraw its rows.
                case "report":
                    List<YS_Restaurants> restaurants6 = yemekSepetiService.getRestaurants();

                    if (restaurants6.size() > 0) {
                        YS_Restaurants resta = restaurants6.get(0);

                        ArrayList<YS_RestaurantStatus> restStatus = (ArrayList<YS_RestaurantStatus>) YemekSepetiUtil.GetRestaurantStatus(resta.CatalogName, resta.CategoryName);
                        if (restStatus.size() > 0 && restStatus.get(0) != null) {
                            YemeksepetiSettings.this.runOnUiThread(() -> {
                                if (listview != null) {
                                    listview.invalidateViews();
                                }
                            });

                            return "OK";
                        }
                    }

                    return "ERROR";

                case "time":
                    List<YS_Restaurants> restaurants2 = yemekSepetiService.getRestaurants();

                    if (restaurants2.size() > 0) {
                        YS_Restaurants resta = restaurants2.get(0);
                        // The result object starts with its default values. If the call fails or
                        // the response lacks the result property, the flag checked below keeps
                        // that default.
                        YS_SetRestaurantServiceTimeResult result = new YS_SetRestaurantServiceTimeResult();

                        // Sets the service time through the SOAP integration service
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        // These set the XML Schema, SOAP encoding and schema-instance namespaces
                        // on a SOAP 1.1 envelope. dotNet makes ksoap2 write the request in the
                        // style expected by .NET services.
                        envelope.xsd = "http://www.w3.org/2001/XMLSchema";
                        envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
                        envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
                        envelope.dotNet = true;
                        // This lets the envelope serialize Hashtable values.
                        new MarshalHashtable().register(envelope);
                        HttpTransportSE transport = new HttpTransportSE(YemekSepetiUtil.getServiceURL());
                        SoapObject request = new SoapObject("http://tempuri.org/", "SetRestaurantServiceTime");
                        // The header array holds exactly one element, the authentication header
                        // built by YemekSepetiUtil.
                        envelope.headerOut = new Element[1];
                        envelope.headerOut[0] = YemekSepetiUtil.buildAuthHeader();
                        request.addProperty("catalogName", resta.CatalogName);
                        request.addProperty("categoryName", resta.CategoryName);
                        // The time is sent as an Integer object so ksoap2 writes it as an int
                        // property.
                        request.addProperty("serviceTime", Integer.valueOf(time));
                        envelope.setOutputSoapObject(request);

                        try {
                            // The SOAP action string must match the operation named in the request
                            // object. Any exception from the call or from reading the response is
                            // logged and leaves the result at its default.
                            transport.call("http://tempuri.org/SetRestaurantServiceTime", envelope);
                            Object bodyIn = envelope.bodyIn;
                            if (bodyIn != null) {
                                SoapObject response = (SoapObject) bodyIn;
                                if (response.hasProperty("SetRestaurantServiceTimeResult")) {
                                    // parseBoolean gives true only for "true" in any letter case.
                                    // Any other text becomes false.
                                    result.setRestaurantServiceTime = Boolean.parseBoolean(((SoapPrimitive) response.getProperty("SetRestaurantServiceTimeResult")).toString());
                                }
                            }
                            YemekSepetiUtil.log.info("YS_SetRestaurantServiceTimeResult->" + result.toString());
                        } catch (Exception e) {
                            YemekSepetiUtil.log.info(e.toString());
                            e.printStackTrace();
                        }

                        if (result.setRestaurantServiceTime) {
                            return "OK";
                        }
                    }

                    return "ERROR";

                // The three state branches differ only in the constant they send: Open, HugeDemand
                // or Closed. The service's result string is returned as it is, so any reply text
                // other than "OK" leads to the error alert.
                case "stateOpen":
                    List<YS_Restaurants> restaurants3 = yemekSepetiService.getRestaurants();

                    if (restaurants3.size() > 0) {
                        YS_Restaurants resta = restaurants3.get(0);
                        YS_UpdateRestaurantState updstate = new YS_UpdateRestaurantState(resta.CatalogName, resta.CategoryName, YS_Constants.RestaurantState.Open.getDescription());

                        return YemekSepetiUtil.UpdateRestaurantState(updstate).updateRestaurantStateResult;
                    }

                    return "ERROR";

                case "stateBusy":
                    List<YS_Restaurants> restaurants4 = yemekSepetiService.getRestaurants();

                    if (restaurants4.size() > 0) {
                        YS_Restaurants resta = restaurants4.get(0);
                        YS_UpdateRestaurantState updstate = new YS_UpdateRestaurantState(resta.CatalogName, resta.CategoryName, YS_Constants.RestaurantState.HugeDemand.getDescription());

                        return YemekSepetiUtil.UpdateRestaurantState(updstate).updateRestaurantStateResult;
                    }

                    return "ERROR";

                case "stateClose":
                    List<YS_Restaurants> restaurants5 = yemekSepetiService.getRestaurants();

                    if (restaurants5.size() > 0) {
                        YS_Restaurants resta = restaurants5.get(0);
                        YS_UpdateRestaurantState updstate = new YS_UpdateRestaurantState(resta.CatalogName, resta.CategoryName, YS_Constants.RestaurantState.Closed.getDescription());

                        return YemekSepetiUtil.UpdateRestaurantState(updstate).updateRestaurantStateResult;
                    }

                    return "ERROR";

                default:
                    break;

            }

            // Reached only through the default case. The named branches all return from inside the
            // switch.
            return "ERROR";
        }

        /**
         * Runs on the UI thread. The dialog is closed whatever the outcome. Then a null result and
         * any string other than "OK" both show the same YSErrorProcess alert. "OK" shows nothing.
         */
        @Override
        public void onPostExecute(String result) {

            if (progressDialog != null)
                progressDialog.dismiss();

            if (result == null) {
                com.fenmeria.util.GuiUtil.showAlert(YemeksepetiSettings.this, LoginActivity.getStringResources().getString(R.string.YSErrorProcess), false);
                return;
            }

            if (!result.equals("OK")) {
                com.fenmeria.util.GuiUtil.showAlert(YemeksepetiSettings.this, LoginActivity.getStringResources().getString(R.string.YSErrorProcess), false);
                return;
            }

        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }
}
