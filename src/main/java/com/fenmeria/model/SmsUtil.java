/*
 * Groups phone-related helpers: a SIM readiness check, a country-code lookup, a background fetch
 * of country and city, and sending an SMS through an HTTP GET to the NetGSM API. AsyncTaskGetLang
 * runs getlang, which posts a Volley request to the settings' GETLANG_URL. getlangResponse then
 * writes countryCode and city into both AppData and the SettingsService. AsyncTaskNetGSM calls
 * sendSMSWithNetGSM off the main thread and turns the returned body into a success or error toast.
 */
package com.fenmeria.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;


import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.services.SettingsService;
import com.reposkitchen.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsUtil {
    public final static Logger log = LoggerFactory.getLogger(SmsUtil.class);

    /**
     * True only when the SIM state is READY; an absent, locked or not-yet-loaded SIM gives false.
     */
    public static boolean isSimAvailable(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Its background step only queues the request. The reply arrives later on the main thread
     * through Volley, after this task has already finished.
     */
    public static class AsyncTaskGetLang extends AsyncTask<Void, Void, Void> {

        private final Activity activity;
        private final SettingsService settingsService;

        public AsyncTaskGetLang(Activity activity, SettingsService settingsService) {
            this.activity = activity;
            this.settingsService = settingsService;
        }

        @Override
        protected Void doInBackground(Void... params) {
            getlang(activity, settingsService);
            return null;
        }
    }

    /**
     * Each queue serves this one request: both callbacks stop it before handling the result.
     */
    private static void getlang(Activity activity, SettingsService settingsService) {

        // A new private queue for each call, with Volley's disk cache, network and main-thread
        // delivery; it starts its dispatchers at once.
        RequestQueue queue = Volley.newRequestQueue(activity.getApplicationContext());

        // A success is stored through getlangResponse; a failure is only logged. The lookup
        // address is read from the settings (GETLANG_URL).
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(settingsService.getValue("GETLANG_URL"),
                response -> { queue.stop(); getlangResponse(settingsService,response); },
                error -> { queue.stop(); getlangError(error); });

        queue.add(jsonObjectRequest);
    }

    /**
     * Tries sources in order and returns the first usable one in upper case: SIM country, then
     * network country, then the default locale's country. A null context, a missing
     * TelephonyManager or a CDMA phone goes straight to the locale. Example: SIM ISO "tr" gives
     * "TR", while an empty SIM ISO fails the length check and falls through. The result can be
     * empty when the locale has no country.
     */
    public static String getUserCountry(Context context) {
        if (context == null) {
            return toUpperInvariant(Locale.getDefault().getCountry());
        }

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return toUpperInvariant(Locale.getDefault().getCountry());
        }

        // 1. Önce SIM'den ISO kodu
        String simCountry = tm.getSimCountryIso();
        if (simCountry != null && simCountry.length() == 2) {
            return simCountry.toUpperCase(Locale.US);
        }

        // 2. CDMA ise → sistem locale ülkesi (PHONE_TYPE_CDMA = 2)
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            return toUpperInvariant(Locale.getDefault().getCountry());
        }

        // 3. Şebeke ISO kodu
        String networkCountry = tm.getNetworkCountryIso();
        if (networkCountry != null && networkCountry.length() == 2) {
            return networkCountry.toUpperCase(Locale.US);
        }

        // 4. Hiç yoksa fallback: locale
        return toUpperInvariant(Locale.getDefault().getCountry());
    }

    /**
     * Locale.US keeps the mapping independent of the device language; under a Turkish default
     * locale, plain toUpperCase would turn "i" into a dotted capital İ. Null comes back as null.
     */
    public static String toUpperInvariant(String s) {
        return s == null ? null : s.toUpperCase(Locale.US);
    }

    /**
     * The keys are read in order and each value is saved as soon as it is read. If "city" is
     * missing, JSONException stops the method after countryCode is already stored, and city keeps
     * its old value.
     */
    private static void getlangResponse(SettingsService settingsService, JSONObject response) {
        try {
            log.info(" getlang Sonuç ->" + response.get("countryCode"));
            AppData.countryCode = response.get("countryCode").toString();
            settingsService.insertOrUpdate("countryCode", AppData.countryCode);
            AppData.city = response.get("city").toString();
            settingsService.insertOrUpdate("city", AppData.city);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private static void getlangError(VolleyError error) {
        log.info(" getlang Error " + error.toString());
    }

    public static class AsyncTaskNetGSM extends AsyncTask<String, String, String> {

        private final String mesage;
        private final String phoneNumber;
        private final Activity activity;

        public AsyncTaskNetGSM(String mesage, String phoneNumber, Activity activity) {
            this.mesage = mesage;
            this.phoneNumber = phoneNumber;
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            return sendSMSWithNetGSM(mesage, phoneNumber, activity);
        }

        /**
         * result is never null here, because sendSMSWithNetGSM starts from an empty string and
         * returns it on any exception.
         */
        @Override
        protected void onPostExecute(final String result) {
            // An empty result and these four exact response bodies take the error toast; any other
            // body shows the sent message.
            if (result.isEmpty() || result.equals("20") || result.equals("30") || result.equals("40") || result.equals("50")) {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.smssended), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the response body with its lines joined without separators, or an empty string if
     * anything fails.
     */
    public static String sendSMSWithNetGSM(String mesage, String phoneNumber, Activity activity) {
        String latestResultString = "";
        try {

            String userCode = "YOUR_USER_CODE";
            String passWord = "YOUR_PASSWORD";
            String messageHeader = "EXAMPLEHDR";
            String language = "TR";
            // URLEncoder applies form encoding, so spaces in the text become "+".
            String message = URLEncoder.encode(mesage, "utf-8");
            // Whitespace is removed before encoding, so "0555 123 45 67" becomes "05551234567".
            phoneNumber = phoneNumber.replaceAll("\\s+", "");
            phoneNumber = URLEncoder.encode(phoneNumber, "utf-8");
            // Only the phone number and the message are encoded; the other values go into the
            // query as they are.
            String request_url = "https://api.netgsm.com.tr/sms/send/get/?usercode=" + userCode + "&password=" + passWord + "&gsmno=" + phoneNumber + "&message=" + message + "&msgheader=" + messageHeader + "&dil=" + language;
            URL url = new URL(request_url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            try {
                con.setRequestMethod("GET");
                con.setRequestProperty("User-Agent", "Mozilla/5.0");
                StringBuilder response = new StringBuilder();
                // getInputStream throws for an error status of 400 or more. That lands in the
                // outer catch and leaves the empty result.
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()))) {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                }
                latestResultString = response.toString();
                log.info("NetGSM result : " + response.toString());
            } finally {
                // Runs whether or not reading succeeded, releasing the connection.
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.info("NetGSM error : " + e.toString());
        }
        return latestResultString;
    }

}
