/*
 * Backs a list of Play Store subscription offers with one card per BillingProduct, showing title,
 * price with a per-day figure, a description and, for owned subscriptions, the time left until the
 * next renewal. Callers fill the public fields before the adapter is attached, since getCount and
 * getView dereference them directly. getView reuses each row through a Holder kept as the view tag
 * and resets its optional sections. It then asks SubscriptionManagementService whether the product
 * is owned and PlayStoreManagerServiceImpl for its purchase date. The row position sets the
 * renewal period, the product ID sets monthly or yearly styling, and the help button opens a
 * locale-dependent page.
 */
package com.fenmeria.activity.market;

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
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServiceRePosPlayStoreSubscriptionAdapter extends BaseAdapter {

    /**
     * Raw list whose elements are cast to BillingProduct in getItemId and getView; its size is the
     * row count.
     */
    public ArrayList billingProductList;
    /**
     * Used both to reach the layout inflater and to start the help-page activity.
     */
    public Context mContext;
    /**
     * Looked up by product ID for the purchase date that anchors the renewal countdown.
     */
    public PlayStoreManagerServiceImpl playStoreManagerService;
    /**
     * Decides per product ID whether the remaining-time block and the purchased button state
     * apply.
     */
    public SubscriptionManagementService subscriptionManagementService;
    public static final Logger log = LoggerFactory.getLogger(ServiceRePosPlayStoreSubscriptionAdapter.class);

    @Override
    public int getCount() {
        return billingProductList.size();
    }

    @Override
    public Object getItem(int i) {
        return billingProductList.get(i);
    }

    /**
     * Ids come from the product's offerIndexId, not from the row position.
     */
    @Override
    public long getItemId(int i) {
        BillingProduct billingProduct = (BillingProduct) billingProductList.get(i);
        return billingProduct.offerIndexId;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View row = view;
        Holder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row brings its Holder
        // back through the tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (ScreenOrientationManager.isScreenSetForTablet) {
                row = inflater.inflate(R.layout.activity_service_bupos_market_fragment_item, null);
            } else {
                row = inflater.inflate(R.layout.activity_service_bupos_market_fragment_item, null);
            }


            holder = new Holder();
            holder.tvProductName = (TextView) row.findViewById(R.id.tvProductName);
            holder.tvProductPrice = (TextView) row.findViewById(R.id.tvProductPrice);
            holder.tvProductDetail = (TextView) row.findViewById(R.id.tvProductDetail);
            holder.btnstatus = (Button) row.findViewById(R.id.btnstatus);
            holder.btnHelp = (ImageButton) row.findViewById(R.id.imgHelp);
            holder.imgpack = (ImageView) row.findViewById(R.id.imgpack);

            holder.llpromotion = (LinearLayout) row.findViewById(R.id.llpromotion);
            holder.llRemainInfo = (LinearLayout) row.findViewById(R.id.llRemainInfo);
            holder.llmostPref = (LinearLayout) row.findViewById(R.id.llmostPref);

            holder.txtremainInfo = (TextView) row.findViewById(R.id.txtremainInfo);
            holder.txtpromotion = (TextView) row.findViewById(R.id.txtpromotion);

            holder.txtFreeCancelText = (TextView) row.findViewById(R.id.txtFreeCancelText);

            holder.llPurchasedEmail = (LinearLayout) row.findViewById(R.id.llPurchasedEmail);
            holder.llFreeCancel = (LinearLayout) row.findViewById(R.id.llFreeCancel);
            holder.txtPurchasedEmail = (TextView) row.findViewById(R.id.txtPurchasedEmail);
            holder.row = (CardView) row.findViewById(R.id.card);

            // Storing the Holder on the row lets later calls skip every findViewById.
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        // Recycled rows keep the visibility set for whatever product they last showed, so each
        // optional section is reset before this product decides what to reveal.
        holder.llpromotion.setVisibility(View.GONE);
        holder.llRemainInfo.setVisibility(View.INVISIBLE);
        holder.llmostPref.setVisibility(View.INVISIBLE);
        holder.llPurchasedEmail.setVisibility(View.INVISIBLE);
        holder.llFreeCancel.setVisibility(View.GONE);
        BillingProduct productDetail = (BillingProduct) billingProductList.get(i);


        // Only owned subscriptions get the countdown; it repeats the ownership check made again
        // for the button further down.
        if(subscriptionManagementService.isSubscriptionExist(productDetail.productDetails.getProductId())){
            holder.llRemainInfo.setVisibility(View.VISIBLE);

            java.util.Calendar time = Calendar.getInstance();
            java.util.Calendar timeNow = Calendar.getInstance();
            time.setTime(new Date(playStoreManagerService.getPlayStoreManager(productDetail.productDetails.getProductId()).getPurchasedDate().getTime()));

            // Step forward from the purchase date by whole periods until the next renewal after now
            while (time.compareTo(timeNow) < 0) {
                // The period is picked by position, not product ID: row 0 advances one month (five
                // minutes for dev users), others twelve months (thirty minutes). Example: bought
                // 10 Jan, now 20 Mar, row 0 steps to 10 Feb, 10 Mar, then 10 Apr and stops there.
                if(i == 0) {
                    if(AppData.isDevUser){
                        time.add(Calendar.MINUTE, 5);
                    }else {
                        time.add(Calendar.MONTH, 1);
                    }
                } else {
                    if(AppData.isDevUser){
                        time.add(Calendar.MINUTE, 30);
                    }else {
                        time.add(Calendar.MONTH, 12);
                    }
                }
            }

            long first = time.getTimeInMillis();
            long second = timeNow.getTimeInMillis();
            long diff;
            String remainTime;

            // toMinutes and toDays truncate, so 21.9 days left shows as 21 and anything under one
            // full unit becomes 0.
            if(AppData.isDevUser){
                diff = TimeUnit.MILLISECONDS.toMinutes((first - second));
                remainTime = LoginActivity.getStringResources().getString(R.string.minute);
            } else {
                diff = TimeUnit.MILLISECONDS.toDays((first - second));
                remainTime = LoginActivity.getStringResources().getString(R.string.marketremain2);
            }

            final String diffFinal = String.valueOf(diff);

            log.info("PlayStoreSubscription Kalan Gün -> time: " + first + " timenow: " + second + " diff: " + diffFinal);
            log.info("PlayStoreSubscription SKU -> " + this.playStoreManagerService.getPlayStoreManager(productDetail.productDetails.getProductId()).getPurchasedDate().getTime());

            // A zero difference means less than one whole day or minute remains, so the "last"
            // wording replaces the number.
            if (diff == 0) {
            	holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + LoginActivity.getStringResources().getString(R.string.Last) + " " + remainTime);
            } else {
            	holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + diffFinal + " " + remainTime);
            }
        }

        // Ends hidden but still taking space, overriding the GONE set during the reset above.
        holder.llpromotion.setVisibility(View.INVISIBLE);

        String title = productDetail.productDetails.getTitle();
        // Drops everything from the first parenthesis on; "Professional (App)" becomes
        // "Professional " with its trailing space kept.
        if (title.contains("(")) {
            title = title.substring(0, title.indexOf("("));
        }

        // Price, currency and amount all come from the first pricing phase of the first offer, so
        // the product must carry at least one offer with one phase.
        String price = productDetail.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        String currencyCode = productDetail.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        long sum = productDetail.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();

        String btnText = "";
        if (productDetail.productDetails.getProductId().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.cloud_professional_monthly);

            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1) + "\n\n" + LoginActivity.getStringResources().getString(R.string.description_yearly));
            holder.llmostPref.setVisibility(View.VISIBLE);
            // priceAmountMicros is in millionths of the currency unit, so dividing by 30,000,000
            // gives a daily price over a 30-day month; 29,990,000 micros gives about 0.9997 per
            // day.
            holder.tvProductPrice.setText(price + "/" + LoginActivity.getStringResources().getString(R.string.month) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(sum)) / 30000000) + " " + currencyCode + ")");
            btnText = LoginActivity.getStringResources().getString(R.string.buy_monthly);

        } else {  // yearly
            holder.imgpack.setBackgroundResource(R.drawable.cloud_professional_yearly);

            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4) + "\n\n" + LoginActivity.getStringResources().getString(R.string.description_yearly));

            // Dividing by 365,000,000 spreads the yearly micros over 365 days; 365,000,000 micros
            // gives exactly 1 per day.
            holder.tvProductPrice.setText(price + "/" + LoginActivity.getStringResources().getString(R.string.year) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(sum)) / 365000000) + " " + currencyCode + ")");
            btnText = LoginActivity.getStringResources().getString(R.string.buy_yearly);
            holder.llmostPref.setVisibility(View.INVISIBLE);
        }

        holder.tvProductName.setText(title);
        holder.txtFreeCancelText.setVisibility(View.GONE);

        holder.row.setEnabled(true);
        holder.btnstatus.setEnabled(true);

        // Owned products show a disabled, gray "purchased" button; the others keep an enabled
        // button tinted with the login text color.
        if(subscriptionManagementService.isSubscriptionExist(productDetail.productDetails.getProductId())) {
            btnText = LoginActivity.getStringResources().getString(R.string.purchased);
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(false);
            holder.btnstatus.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.shuttle_gray));
        } else {
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(true);
            holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.login_text_color), PorterDuff.Mode.SRC_ATOP);
        }
        holder.btnstatus.invalidate();
        holder.btnstatus.setText(btnText);

        holder.btnstatus.setOnClickListener(view1 -> {
        });

        // Tapping the card forwards to the status button so both share one click path.
        holder.row.setOnClickListener(view1 -> holder.btnstatus.performClick());

        holder.btnHelp.setOnClickListener(view1 -> openHelpCnter());
        return row;
    }

    /**
     * Turkish locales get a Turkish help page; every other locale gets the English page with its
     * language code appended as a query parameter. A device with no app for the link only logs the
     * error.
     */
    public final void openHelpCnter() {
        final String appPackageName = Locale.getDefault().getLanguage().equals("tr") ? "https://help.example/tr/yardim-merkezi/profesyonel-plan/" : "https://help.example/en-help-center/differences-between-professional-and-free-plan/?lang=" + Locale.getDefault().getLanguage();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());
        }
    }



    /**
     * Caches the row's child views so getView can rebind a recycled row without searching its
     * layout again.
     */
    public class Holder {

        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductDetail;
        TextView txtpromotion;
        TextView txtremainInfo;
        TextView txtFreeCancelText;
        TextView txtPurchasedEmail;
        ImageView imgpack;
        CardView row;
        LinearLayout llpromotion;
        LinearLayout llRemainInfo;
        LinearLayout llmostPref;
        LinearLayout llFreeCancel;
        LinearLayout llPurchasedEmail;
        ImageButton btnHelp;

        public Button btnstatus;
    }

}
