/*
 * Builds a Firebase short dynamic link for a given URL and hands the outcome to one settable
 * listener. createShortLink starts the build asynchronously, and its completion callback passes
 * either the short link or, on failure, the unchanged input string. Set the listener before the
 * task completes, because a null listener means the result is dropped.
 */
package com.fenmeria.util;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.fenmeria.model.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

public final class DynamicLinkUtil {

    /** Gets the short link (or, when it could not be made, the long one). */
    public interface OnResultListener {
        void onResult(String result);
    }

    public static final Logger log = LoggerFactory.getLogger(ReviewRating.class);

    public final FragmentActivity activity;
    public OnResultListener onResultListener;

    public DynamicLinkUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void createShortLink(String link) {
        // The prefix test compares the literal "kitchenPlay" with four flavor descriptions. The
        // first prefix is used only when neither REPOS description matches and at least one BUPOS
        // description does; any other combination gives the second prefix.
        Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(link))
                // BUPOS flavors use their own link domain
                .setDomainUriPrefix(!"kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                        && !"kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())
                        && ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                        || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
                        ? "https://m.links.example/info" : "https://r.links.example/info")
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    // Because the listener is registered with the activity, Play Services removes
                    // it when the activity stops, so no result is delivered after that.
                    if (task.isSuccessful()) {
                        // Short link created
                        if (onResultListener != null)
                            onResultListener.onResult(Objects.requireNonNull(task.getResult()).getShortLink().toString());
                    } else {
                        // Error: fall back to the long link
                        if (onResultListener != null)
                            onResultListener.onResult(link);
                    }
                });
    }

    public final void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

}
