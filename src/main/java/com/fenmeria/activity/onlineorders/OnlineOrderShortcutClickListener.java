/*
 * Handles clicks on the shortcut panels of an online orders tab, choosing its action by the
 * listenerId fixed at construction. Id 0 opens a tutorial page in a Custom Tab, 1 opens the shop
 * site and 2 starts OnlineSettingsActivity. Any other id builds the shop link and asks
 * DynamicLinkUtil for a short link. The visit and share branches copy the ONLINE_RESTAURANT_DOMAIN
 * setting into AppData.onlinerestaurantDomain and stop with a toast when it is empty. Both read
 * the fragment's settingsService, so the fragment's view must already have been created.
 */
package com.fenmeria.activity.onlineorders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.mealmanagement.SharedScreenListeners;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.DynamicLinkUtil;
import com.reposkitchen.R;

import java.util.Locale;

public final class OnlineOrderShortcutClickListener implements View.OnClickListener {
    // 0: tutorial, 1: visit shop, 2: settings, otherwise: share shop link
    public final int listenerId;
    public final OnlineOrderSamplePagerItem fragment;

    public OnlineOrderShortcutClickListener(OnlineOrderSamplePagerItem onlineOrderSamplePagerItem, int listenerId) {
        this.listenerId = listenerId;
        this.fragment = onlineOrderSamplePagerItem;
    }

    @Override
    public final void onClick(View view) {
        OnlineOrderSamplePagerItem onlineOrderSamplePagerItem = this.fragment;
        switch (listenerId) {
            case 0:
                // The page depends on the flavor. The default locale's language code, for example
                // "de" on a German device, is appended as the lang query parameter.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color)).setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White)).setShowTitle(true).build();
                try {
                    if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {
                        customTabsIntent.launchUrl(onlineOrderSamplePagerItem.requireContext(), Uri.parse("http://guide-b.example/2021/03/31/marketpos-ile-internet-magazanizi-olusturun/?lang=" + Locale.getDefault().getLanguage()));
                        return;
                    }
                    customTabsIntent.launchUrl(onlineOrderSamplePagerItem.requireContext(), Uri.parse("http://guide-a.example/2021/03/31/repos-ile-internet-magazanizi-olusturun" + "?lang=" + Locale.getDefault().getLanguage()));
                    return;
                } catch (ActivityNotFoundException e) {
                    OnlineOrderSamplePagerItem.log.info(e.getMessage());
                    return;
                }
            case 1:
                // The cast requires the fragment's service to be a SettingsServiceImpl; a
                // ClassCastException here is not caught by this method.
                SettingsServiceImpl settingsServiceImpl = (SettingsServiceImpl) onlineOrderSamplePagerItem.settingsService;
                AppData.onlinerestaurantDomain = settingsServiceImpl.getValue("ONLINE_RESTAURANT_DOMAIN");
                if (AppData.onlinerestaurantDomain.equals("")) {
                    Toast.makeText(onlineOrderSamplePagerItem.requireContext(), onlineOrderSamplePagerItem.getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomTabsIntent visitIntent = new CustomTabsIntent.Builder().addDefaultShareMenuItem().setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color)).setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White)).setShowTitle(true).build();
                try {
                    if (AppData.isDevUser) {
                        if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            String shopName = AppData.onlinerestaurantDomain.replace(".shop-b.example", "").replace("www.", "");
                            visitIntent.launchUrl(onlineOrderSamplePagerItem.requireActivity(), Uri.parse("http://" + shopName + ".dev.shop-b.example"));
                            return;
                        }
                        String shopName = AppData.onlinerestaurantDomain.replace(".shop-a.example", "").replace("www.", "");
                        visitIntent.launchUrl(onlineOrderSamplePagerItem.requireActivity(), Uri.parse("http://" + shopName + ".dev.shop-a.example"));
                        return;
                    }
                    visitIntent.launchUrl(onlineOrderSamplePagerItem.requireActivity(), Uri.parse("http://" + AppData.onlinerestaurantDomain.replace("www.", "")));
                    return;
                } catch (ActivityNotFoundException e) {
                    // As in the tutorial branch, a missing browser is logged and the click ends.
                    OnlineOrderSamplePagerItem.log.error(e.getMessage());
                    return;
                }
            case 2:
                onlineOrderSamplePagerItem.startActivity(new Intent(onlineOrderSamplePagerItem.requireContext(), OnlineSettingsActivity.class));
                return;
            default:
                try {
                    SettingsService settingsService = onlineOrderSamplePagerItem.settingsService;
                    String domain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN");
                    AppData.onlinerestaurantDomain = domain;
                    // An empty domain stops the share with the same alert toast as the visit
                    // branch.
                    if (domain.equals("")) {
                        Toast.makeText(onlineOrderSamplePagerItem.requireContext(), onlineOrderSamplePagerItem.getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (settingsService.getValue("GOOGLE_ACCOUNT") == null || onlineOrderSamplePagerItem.settingsService.getValue("GOOGLE_ACCOUNT").equals("null")) {
                        return;
                    } else {
                        Settings.Secure.getString(onlineOrderSamplePagerItem.requireContext().getContentResolver(), "android_id");
                        onlineOrderSamplePagerItem.settingsService.getValue("GOOGLE_ACCOUNT");
                        String longLink = "https://" + AppData.onlinerestaurantDomain.replace("www.", "");
                        if (AppData.isDevUser) {
                            longLink = ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) ? "https://" + AppData.onlinerestaurantDomain.replace(".shop-b.example", "").replace("www.", "") + ".dev.shop-b.example" : "https://" + AppData.onlinerestaurantDomain.replace(".shop-a.example", "").replace("www.", "") + ".dev.shop-a.example";
                        }
                        DynamicLinkUtil dynamicLinkUtil = new DynamicLinkUtil(onlineOrderSamplePagerItem.requireActivity());
                        dynamicLinkUtil.createShortLink(longLink);
                        // The short link's result is delivered to a SharedScreenListeners created
                        // with id 7 and this fragment.
                        dynamicLinkUtil.onResultListener = new SharedScreenListeners(onlineOrderSamplePagerItem, 7);
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in the share branch ends in a generic error toast. getContext
                    // is used here rather than requireContext.
                    Toast.makeText(onlineOrderSamplePagerItem.getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
