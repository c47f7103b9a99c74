/*
 * Shows Google Play subscription products as cards with name, price and a per-day price. For any
 * product the subscription service reports as owned, it also shows the time left until the next
 * renewal. The public fields are set from outside, and billingProductList, mContext,
 * subscriptionManagementService and playStoreManagerService must all be assigned before binding.
 * Each getView resets the optional sections of a possibly recycled row. It then computes remaining
 * time from the stored purchase date, builds price text from the first pricing phase of the first
 * offer, and sets the button for owned or unowned state. The help icon opens a locale-dependent
 * help page in a browser.
 */
package com.fenmeria.activity.market;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServiceBuPosPlayStoreSubscriptionAdapter extends BaseAdapter {

    public final static Logger log = LoggerFactory.getLogger(ServiceBuPosPlayStoreSubscriptionAdapter.class);
    public ArrayList<BillingProduct> billingProductList;
    public Context mContext;
    public SubscriptionManagementService subscriptionManagementService;
    public PlayStoreManagerServiceImpl playStoreManagerService;


    @Override
    public long getItemId(int position) {
        // Uses the product's offer index id rather than the position, so the id follows the
        // product if the list is reordered.
        return billingProductList.get(position).getOfferIndexId();
    }

    @Override
    public Object getItem(int position) {
        return billingProductList.get(position);
    }

    @Override
    public int getCount() {
        return billingProductList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        Holder holder;
        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                rowView = inflater.inflate(R.layout.activity_service_bupos_market_fragment_item, null);
            } else {
                rowView = inflater.inflate(R.layout.activity_service_bupos_market_fragment_item_tablet, null);
            }

            holder = new Holder();
            holder.tvProductName = rowView.findViewById(R.id.tvProductName);
            holder.tvProductPrice = rowView.findViewById(R.id.tvProductPrice);
            holder.tvProductDetail = rowView.findViewById(R.id.tvProductDetail);
            holder.btnstatus = rowView.findViewById(R.id.btnstatus);
            holder.btnHelp = rowView.findViewById(R.id.imgHelp);
            holder.imgpack = rowView.findViewById(R.id.imgpack);
            holder.llpromotion = rowView.findViewById(R.id.llpromotion);
            holder.llRemainInfo = rowView.findViewById(R.id.llRemainInfo);
            holder.llmostPref = rowView.findViewById(R.id.llmostPref);
            holder.txtremainInfo = rowView.findViewById(R.id.txtremainInfo);
            TextView txtPromotion = rowView.findViewById(R.id.txtpromotion);
            holder.txtFreeCancelText = rowView.findViewById(R.id.txtFreeCancelText);
            holder.llPurchasedEmail = rowView.findViewById(R.id.llPurchasedEmail);
            holder.llFreeCancel = rowView.findViewById(R.id.llFreeCancel);
            TextView txtPurchasedEmail = rowView.findViewById(R.id.txtPurchasedEmail);

            holder.row = rowView.findViewById(R.id.card);
            rowView.setTag(holder);

        } else {
            holder = (Holder) rowView.getTag();
        }
        // A recycled row may still show the previous product's sections, so every optional section
        // is hidden first and re-shown only when it applies.
        holder.llpromotion.setVisibility(View.GONE);
        holder.llRemainInfo.setVisibility(View.INVISIBLE);
        holder.llmostPref.setVisibility(View.INVISIBLE);
        holder.llPurchasedEmail.setVisibility(View.INVISIBLE);
        holder.llFreeCancel.setVisibility(View.GONE);
        BillingProduct product = billingProductList.get(position);
        // The renewal countdown is computed only for products that are already owned; it reads the
        // purchase date through playStoreManagerService, which must have an entry for this product
        // id.
        if (subscriptionManagementService.isSubscriptionExist(product.getProductDetails().getProductId())) {
            holder.llRemainInfo.setVisibility(View.VISIBLE);
            Calendar time = Calendar.getInstance();
            Calendar timeNow = Calendar.getInstance();

            time.setTime(new Date(playStoreManagerService.getPlayStoreManager(product.getProductDetails().getProductId()).getPurchasedDate().getTime()));
            // Step forward from the purchase date by billing periods until the next renewal is reached
            while ((time.compareTo(timeNow) < 0)) {
                // Position 0 renews monthly and every other position yearly; dev users get 5- and
                // 30-minute periods instead so renewals can be watched quickly. The loop stops at
                // the first renewal not earlier than now. For example, a monthly purchase about 45
                // days old is stepped twice, leaving roughly 15 days.
                if (position == 0) {
                    if (AppData.isDevUser) {
                        time.add(Calendar.MINUTE, (+5));
                    } else {
                        time.add(Calendar.MONTH, (+1));
                    }
                } else {
                    if (AppData.isDevUser) {
                        time.add(Calendar.MINUTE, (+30));
                    } else {
                        time.add(Calendar.MONTH, (+12));
                    }
                }

            }
            // Integer division truncates, giving whole minutes for dev users and whole days
            // otherwise, so less than one full unit left yields 0.
            long diff = 0;
            String sirket = "";
            if (AppData.isDevUser) {
                diff = (time.getTimeInMillis() - timeNow.getTimeInMillis()) / (60 * 1000);
                sirket = LoginActivity.getStringResources().getString(R.string.minute);
            } else {
                diff = (time.getTimeInMillis() - timeNow.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                sirket = LoginActivity.getStringResources().getString(R.string.marketremain2);
            }

            log.info("PlayStoreSubscription Kalan Gün -> time: " + time.getTimeInMillis() + " timenow: " + timeNow.getTimeInMillis() + " diff: " + diff);
            log.info("PlayStoreSubscription SKU -> " + playStoreManagerService.getPlayStoreManager(product.getProductDetails().getProductId()).getPurchasedDate().getTime());
            // A zero result shows the "Last" text instead of a number, so the final partial day or
            // minute still reads sensibly.
            if (diff == 0) {
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + LoginActivity.getStringResources().getString(R.string.Last) + " " + sirket);
            } else {
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + diff + " " + sirket);
            }
        }
        String price = "";
        String title = "";
        String itemDescription = "";
        String buttonText = "";
        long priceInt = 0;
        String currencyCode = "";
        // The promotion section ends invisible, overriding the GONE set earlier, so it still takes
        // up layout space.
        holder.llpromotion.setVisibility(View.INVISIBLE);
        title = product.getProductDetails().getTitle();
        // Keeps only the text before the first "("; for example, "Pro (App)" becomes "Pro " with
        // the trailing space kept.
        if (title.contains("(")) {
            title = title.substring(0, title.indexOf("("));
        }
        // Needs at least one offer with at least one pricing phase, since both lists are read at
        // index 0 without a size check.
        price = product.getProductDetails().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        currencyCode = product.getProductDetails().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        priceInt = product.getProductDetails().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
        // Only the product id equal to the MONTHLY description is treated as monthly; every other
        // product takes the yearly branch.
        if (product.getProductDetails().getProductId().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.monthlypack);
            itemDescription = LoginActivity.getStringResources()
                    .getString(R.string.marketpospack1);
            holder.tvProductDetail.setText(itemDescription + "\n\n" + LoginActivity.getStringResources()
                    .getString(R.string.description_monthly));

            holder.llmostPref.setVisibility(View.VISIBLE);
            // Price is in micros; per-day price over 30 days
            holder.tvProductPrice.setText(price + "/" + LoginActivity.getStringResources().getString(R.string.month) + " " + "(" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceInt)) / 30000000) + " " + currencyCode + ")");
            buttonText = LoginActivity.getStringResources().getString(R.string.buy_monthly);
        } else {
            holder.imgpack.setBackgroundResource(R.drawable.yearlypack);
            itemDescription = LoginActivity.getStringResources()
                    .getString(R.string.marketpospack4);
            holder.tvProductDetail.setText(itemDescription + "\n\n" + LoginActivity.getStringResources()
                    .getString(R.string.description_yearly));
            holder.llmostPref.setVisibility(View.INVISIBLE);
            // Price is in micros; per-day price over 365 days
            holder.tvProductPrice.setText(price + "/" + LoginActivity.getStringResources().getString(R.string.year) + " " + "(" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceInt)) / 365000000) + " " + currencyCode + ")");
            buttonText = LoginActivity.getStringResources().getString(R.string.buy_yearly);
        }
        holder.tvProductName.setText(title);
        holder.txtFreeCancelText.setVisibility(View.GONE);
        // These are re-enabled first because a recycled row may arrive disabled from an owned
        // product.
        holder.row.setEnabled(true);
        holder.btnstatus.setEnabled(true);
        // An owned product shows the purchased label on a disabled gray button, while an unowned
        // one keeps the button enabled and tinted. The card itself ends disabled in both cases.
        if (subscriptionManagementService.isSubscriptionExist(product.getProductDetails().getProductId())) {
            buttonText = LoginActivity.getStringResources().getString(R.string.purchased);

            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(false);
            holder.btnstatus.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.shuttle_gray));
        } else {
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(true);
            holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.login_text_color), PorterDuff.Mode.SRC_ATOP);
        }

        // Forces a redraw after the background or tint change.
        holder.btnstatus.invalidate();
        holder.btnstatus.setText(buttonText);
        holder.btnstatus.setOnClickListener(view -> {
        });
        // Tapping the card disables it.
        holder.row.setOnClickListener(view -> holder.row.setEnabled(false));
        holder.btnHelp.setOnClickListener(v -> openHelpCnter());
        return rowView;
    }

    /**
     * Turkish default locale opens a Turkish page; any other language is passed as a query
     * parameter. If no app can handle the view intent, the ActivityNotFoundException is only
     * logged.
     */
    public void openHelpCnter() {
        String url = "";
        if (Locale.getDefault().getLanguage().equals("tr")) {
            url = "https://support.example/tr/help-center/plans/";
        } else {
            url = "https://support.example/help-center/subscriptions/?lang=" + Locale.getDefault().getLanguage();
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mContext.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());

        }
    }

    /**
     * Static holder so it carries no reference to the adapter; getView fills it once per inflated
     * row.
     */
    public static class Holder {
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductDetail;
        TextView txtFreeCancelText;
        TextView txtremainInfo;
        public Button btnstatus;
        ImageView imgpack;
        CardView row;
        LinearLayout llpromotion;
        LinearLayout llmostPref;
        LinearLayout llRemainInfo;
        LinearLayout llFreeCancel;
        ImageButton btnHelp;
        LinearLayout llPurchasedEmail;

    }
}
