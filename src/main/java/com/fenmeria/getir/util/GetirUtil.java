package com.fenmeria.getir.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.getir.auth.GetirAuthReq;
import com.fenmeria.getir.auth.GetirAuthRes;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.orders.GetirFootOrdersUnapprovedRes;
import com.fenmeria.model.AppData;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to Getir's food-order API: logs in with the app and restaurant secret keys, keeps the
 * token, and fetches the orders waiting for approval. The API's address and the app key are read
 * from the settings "GetirBaseURL" and "GetirAppSecretKey"; the restaurant key is
 * AppData.GetirRestaurantSecretKey. Building one loads the settings and starts fetching new orders
 * every 30 seconds.
 */
public class GetirUtil {
    public static final Logger log = LoggerFactory.getLogger(GetirUtil.class);

    public static final String BASE_URL_SETTING = "GetirBaseURL";
    public static final String APP_SECRET_KEY_SETTING = "GetirAppSecretKey";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    public static final Gson gson = new Gson();
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private static ScheduledFuture<?> futureFetch;

    private static String baseURL = "";
    private static String appSecretKey = "";
    public static String token;

    public GetirUtil(Context context) {
        SettingsDaoImpl settings = new SettingsDaoImpl();
        String url = settings.getValue(BASE_URL_SETTING);
        if (url != null) baseURL = url;
        String key = settings.getValue(APP_SECRET_KEY_SETTING);
        if (key != null) appSecretKey = key;
        if (futureFetch == null) {
            futureFetch = executor.scheduleAtFixedRate(() -> {
                try {
                    if (!AppData.GetirRestaurantSecretKey.equals("")) fetchNewOrders(new GetirDaoImpl());
                } catch (Throwable e) {
                    log.error("fetchNewOrders error. " + e);
                }
            }, 30, 30, TimeUnit.SECONDS);
        }
    }

    public static String getBaseURL() {
        return baseURL;
    }

    /**
     * Logs the restaurant in and keeps its token. A refused key gives null.
     */
    public static GetirAuthRes login(String restaurantSecretKey) throws IOException {
        Request request = new Request.Builder().url(getBaseURL() + "/auth/login")
                .post(RequestBody.create(JSON, gson.toJson(new GetirAuthReq(appSecretKey, restaurantSecretKey)))).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                log.info("Getir login refused: " + response.code());
                return null;
            }
            GetirAuthRes res = gson.fromJson(response.body().string(), GetirAuthRes.class);
            token = res.getToken();
            return res;
        }
    }

    /**
     * Sends one call with the token (logging in first with the stored restaurant key when there is
     * none yet) and gives the reply body, or null when the platform refused the call.
     */
    public static String call(String method, String path, Object body) throws IOException {
        if (token == null) login(AppData.GetirRestaurantSecretKey);
        Request.Builder builder = new Request.Builder().url(getBaseURL() + path).header("token", String.valueOf(token));
        if (body != null) {
            builder.method(method, RequestBody.create(JSON, gson.toJson(body)));
        } else {
            builder.method(method, method.equals("GET") ? null : RequestBody.create(JSON, ""));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                log.info("Getir " + method + " " + path + " refused: " + response.code());
                token = null;
                return null;
            }
            return response.body().string();
        }
    }

    /**
     * Fetches the orders waiting for approval, stores the ones not yet known and tells the cash
     * register screen that new orders came. Gives the new orders.
     */
    public static List<GetirOrder> fetchNewOrders(GetirDaoImpl getirDao) throws IOException {
        ArrayList<GetirOrder> newOrders = new ArrayList<>();
        String body = call("GET", "/food-orders/periodic/unapproved", null);
        if (body == null) return newOrders;
        for (GetirFootOrdersUnapprovedRes res : Arrays.asList(gson.fromJson(body, GetirFootOrdersUnapprovedRes[].class))) {
            if (getirDao.getOrder(res.getId()) == null) {
                GetirOrder order = new GetirOrder(res);
                getirDao.insertOrUpdateOrder(order);
                newOrders.add(order);
            }
        }
        if (!newOrders.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (CashRefreshGetirObserver observer : new ArrayList<>(AppData.mCashRefreshGetirObservers)) {
                    observer.onDataChangedFromGetirService("newGetirOrder");
                }
            });
        }
        return newOrders;
    }
}
