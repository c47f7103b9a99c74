/*
 * Fetches the current time once, asynchronously, and reports it through a TimeCallback. It picks
 * an OkHttp request to a fixed URL or the Firebase callable "getTime" by comparing the flavor
 * descriptions with "kitchenPlay", and each path passes its raw result object to the callback
 * unparsed.
 */
package com.fenmeria.util.timeutil;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenmeria.model.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TimeUtil {

    public static final Logger log = LoggerFactory.getLogger(TimeUtil.class);

    /**
     * One shared client serves every call, so its connection pool and threads are reused.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void fetchTimeOnce(final TimeCallback callback) {

        final Request request = new Request.Builder()
                .url("https://time-service.example")
                .build();

        // Waiter and kitchen flavors query the HTTP endpoint directly; others use the callable function
        if ("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {

            // enqueue returns at once; the callback runs later on an OkHttp worker thread.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Any HTTP status, including errors, arrives here, so the callback must check
                    // the status code.
                    callback.onSuccess(response);
                }

            });

        } else {
            FirebaseFunctions.getInstance().getHttpsCallable("getTime")
                    .call()
                    .continueWith(new Continuation<HttpsCallableResult, Object>() {
                        @Override
                        public Object then(@NonNull final Task<HttpsCallableResult> task) {
                            // Runs on either success or failure; the callback inspects the task.
                            callback.onSuccess(task);
                            // Nothing reads the continuation's value, so null suffices.
                            return null;
                        }
                });

        }
    }
}
