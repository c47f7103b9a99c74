/*
 * Backs a list of subscription products with one card per BillingProduct, in phone or tablet
 * layout. getView reuses rows through a Holder stored as the view tag, then resets the row's
 * visibility and enabled flags before filling it. For a product the subscription service reports
 * as owned, the row shows the time left until the next renewal, computed from the purchase date
 * held by the Play Store manager service. Each card shows the title, the monthly price, a per-day
 * price, an image and text chosen by product id, and a status button. Click handling is handed to
 * WaiterUserActivityClickListener.
 */
package com.fenmeria.activity.market;

import android.content.Context;
import android.graphics.PorterDuff;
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

import com.android.billingclient.api.ProductDetails;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.WaiterUserActivityClickListener;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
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
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServiceRePosPlayStoreSubscriptionWaiterAdapter extends BaseAdapter {
  public static final Logger log = LoggerFactory.getLogger(ServiceRePosPlayStoreSubscriptionWaiterAdapter.class);
  
  /**
   * Source of the stored purchase date for each product id, used to count down to the next
   * renewal.
   */
  public PlayStoreManagerServiceImpl playStoreManagerService;
  
  /**
   * Decides per product id whether the subscription is already owned, which drives both the
   * remaining-time block and the button state.
   */
  public SubscriptionManagementService subscriptionManagementService;
  
  public Context mContext;
  
  /**
   * Backing data: position n in the list is row n, so getCount, getItem and getView all index this
   * list.
   */
  public ArrayList<BillingProduct> billingProductList;
  
  /**
   * Pulls the Play Store manager from the app's Dagger component, so
   * AppData.mainApplication.component must already be built when an adapter is created.
   */
  public ServiceRePosPlayStoreSubscriptionWaiterAdapter(Context context, ArrayList<BillingProduct> list) {
    ((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
    this.playStoreManagerService = ((DaggerAppComponent) AppData.mainApplication.component).getPlayStoreManagerService();
    this.subscriptionManagementService = new SubscriptionManagementService();
    this.mContext = context;
    this.billingProductList = list;
  }
  
  public ServiceRePosPlayStoreSubscriptionWaiterAdapter() {}
  
  public final int getCount() {
    return this.billingProductList.size();
  }
  
  public final Object getItem(int paramInt) {
    return this.billingProductList.get(paramInt);
  }
  
  public final long getItemId(int paramInt) {
    // The id is parsed from offerIndexId's string form, so a value that is not a whole number
    // throws NumberFormatException.
    return Long.parseLong(String.valueOf(((BillingProduct)this.billingProductList.get(paramInt)).offerIndexId));
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    View view;
    Holder holder;
    // A null convertView means no row can be recycled, so a new one is inflated and its child
    // views are looked up once.
    if (paramView == null) {
      LayoutInflater layoutInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (!ScreenOrientationManager.isScreenSetForTablet) {
        view = layoutInflater.inflate(R.layout.activity_service_waiter_subscription_fragment_item, null);
      } else {
        view = layoutInflater.inflate(R.layout.activity_service_waiter_subscription_fragment_item_tablet, null);
      } 
      Holder holder1 = new Holder();
      holder1.tvProductName = (TextView)view.findViewById(R.id.tvProductName);
      holder1.tvProductPrice = (TextView)view.findViewById(R.id.tvProductPrice);
      holder1.tvProductDetail = (TextView)view.findViewById(R.id.tvProductDetail);
      holder1.btnstatus = (Button)view.findViewById(R.id.btnstatus);
      holder1.btnHelp = (ImageButton)view.findViewById(R.id.imgHelp);
      holder1.imgpack = (ImageView)view.findViewById(R.id.imgpack);
      holder1.llpromotion = (LinearLayout)view.findViewById(R.id.llpromotion);
      holder1.llRemainInfo = (LinearLayout)view.findViewById(R.id.llRemainInfo);
      holder1.llmostPref = (LinearLayout)view.findViewById(R.id.llmostPref);
      holder1.txtremainInfo = (TextView)view.findViewById(R.id.txtremainInfo);
      TextView textView = (TextView)view.findViewById(R.id.txtpromotion);
      holder1.txtFreeCancelText = (TextView)view.findViewById(R.id.txtFreeCancelText);
      holder1.llPurchasedEmail = (LinearLayout)view.findViewById(R.id.llPurchasedEmail);
      holder1.llFreeCancel = (LinearLayout)view.findViewById(R.id.llFreeCancel);
      TextView textView1 = (TextView)view.findViewById(R.id.txtPurchasedEmail);
      holder1.row = (CardView)view.findViewById(R.id.card);
      // Storing the holder as the tag lets recycled rows skip every findViewById call.
      view.setTag(holder1);
      holder = holder1;
    } else {
      holder = (Holder)paramView.getTag();
      view = paramView;
    } 
    // Recycled rows keep whatever state the previous product left, so every optional block is
    // hidden again before this product is applied.
    holder.llpromotion.setVisibility(View.GONE);
    holder.llRemainInfo.setVisibility(View.INVISIBLE);
    holder.llmostPref.setVisibility(View.INVISIBLE);
    holder.llPurchasedEmail.setVisibility(View.INVISIBLE);
    holder.llFreeCancel.setVisibility(View.GONE);
    BillingProduct billingProduct = this.billingProductList.get(paramInt);
    // Only owned products get the remaining-time block; for others it stays invisible.
    if (this.subscriptionManagementService.isSubscriptionExist(billingProduct.productDetails.getProductId())) {
      holder.llRemainInfo.setVisibility(View.VISIBLE);
      Calendar calendar2 = Calendar.getInstance();
      Calendar calendar1 = Calendar.getInstance();
      // Copying the time into a new Date means the calendar never changes the manager's stored
      // date object.
      Date date = new Date(this.playStoreManagerService.getPlayStoreManager(billingProduct.productDetails.getProductId()).getPurchasedDate().getTime());
      String str;
      calendar2.setTime(date);
      // Step forward from the purchase date until the next renewal point
      while (calendar2.compareTo(calendar1) < 0) {
        // Calendar field 2 is MONTH and 12 is MINUTE. Example: bought Jan 10, today Mar 20, so the
        // date steps to Feb 10, Mar 10, then Apr 10 and stops. Dev users step five minutes at a
        // time instead. A purchase date that is already in the future skips the loop.
        if (AppData.isDevUser) {
          calendar2.add(12, 5);
          continue;
        } 
        calendar2.add(2, 1);
      } 
      long l1 = calendar2.getTimeInMillis();
      long l2 = calendar1.getTimeInMillis();
      if (AppData.isDevUser) {
        // Integer division truncates. Here 7.9 minutes left shows as 7, and under one unit gives
        // 0.
        l2 = (l1 - l2) / 60000L;
        str = LoginActivity.getStringResources().getString(R.string.minute);
      } else {
        // For example, 21 days and 5 hours left becomes 21. Any value under a full day becomes 0.
        l2 = (l1 - l2) / 86400000L;
        str = LoginActivity.getStringResources().getString(R.string.marketremain2);
      } 
      log.info("PlayStoreSubscription Kalan Gün -> time: " + l1 + " timenow: " + calendar1.getTimeInMillis() + " diff: " + l2);
      log.info("PlayStoreSubscription SKU -> " + this.playStoreManagerService.getPlayStoreManager(billingProduct.productDetails.getProductId()).getPurchasedDate().getTime());
      // Zero means less than one whole unit remains, so the "Last" wording replaces a bare 0.
      if (l2 == 0L) {
        holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + LoginActivity.getStringResources().getString(R.string.Last) + " " + str);
      } else {
        holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + l2 + " " + str);
      } 
    } 
    // This overrides the earlier GONE, so the promotion block keeps its space in the layout but
    // stays hidden.
    holder.llpromotion.setVisibility(View.INVISIBLE);
    ProductDetails productDetails = billingProduct.productDetails;
    String str1;
    // Throws NullPointerException at this point if the product has no details, before any further
    // access.
    Objects.requireNonNull(productDetails);
    str1 = productDetails.getTitle();
    // The title is cut before its first "(". For example, "Pack (X)" becomes "Pack " with the
    // trailing space kept.
    if (str1.contains("("))
      str1 = str1.substring(0, str1.indexOf("(")); 
    // Price, currency and micros all come from the first pricing phase of the first offer. This
    // assumes a subscription product with at least one offer and one phase.
    String formattedPrice = billingProduct.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
    String currencyCode = billingProduct.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
    // The amount is in micros, so one unit of currency is 1,000,000.
    long l = billingProduct.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
    // Only the first pack turns on the most-preferred badge. Each branch sets the badge explicitly
    // because rows are recycled.
    if (billingProduct.productDetails.getProductId().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())) {
      holder.imgpack.setBackgroundResource(R.drawable.waiter_pack_1);
      holder.tvProductDetail.setText("1 " + LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage));
      holder.llmostPref.setVisibility(View.VISIBLE);
      // Dividing micros by 3e7 is the same as dividing by 1e6 and then by 30 days. Example:
      // 299990000 micros is 299.99 a month, or about 9.9997 a day, before Util.FormatDecimalSingle
      // formats it.
      holder.tvProductPrice.setText(formattedPrice + "/" + LoginActivity.getStringResources().getString(R.string.month) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(l)) / 3.E7D) + " " + currencyCode + ")");
    } else if (billingProduct.productDetails.getProductId().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())) {
      holder.imgpack.setBackgroundResource(R.drawable.waiter_pack_2);
      holder.tvProductDetail.setText("2 " + LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage));
      holder.llmostPref.setVisibility(View.INVISIBLE);
      holder.tvProductPrice.setText(formattedPrice + "/" + LoginActivity.getStringResources().getString(R.string.month) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(l)) / 3.E7D) + " " + currencyCode + ")");
    } else if (billingProduct.productDetails.getProductId().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())) {
      holder.imgpack.setBackgroundResource(R.drawable.waiter_pack_3);
      holder.tvProductDetail.setText("3 " + LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage));
      holder.llmostPref.setVisibility(View.INVISIBLE);
      holder.tvProductPrice.setText(formattedPrice + "/" + LoginActivity.getStringResources().getString(R.string.month) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(l)) / 3.E7D) + " " + currencyCode + ")");
    } else {
      holder.imgpack.setBackgroundResource(R.drawable.waiter_pack_4);
      holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage_unlimited));
      holder.llmostPref.setVisibility(View.INVISIBLE);
      holder.tvProductPrice.setText(formattedPrice + "/" + LoginActivity.getStringResources().getString(R.string.month) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(l)) / 3.E7D) + " " + currencyCode + ")");
    } 
    holder.tvProductName.setText(str1);
    holder.txtFreeCancelText.setVisibility(View.GONE);
    // Both flags are reset to enabled before the branch so that a recycled row never carries the
    // previous product's state.
    holder.row.setEnabled(true);
    holder.btnstatus.setEnabled(true);
    if (this.subscriptionManagementService.isSubscriptionExist(billingProduct.productDetails.getProductId())) {
      str1 = LoginActivity.getStringResources().getString(R.string.purchased);
      // An owned product disables both the row and the button and greys the button. A repeat
      // purchase cannot start from this row.
      holder.row.setEnabled(false);
      holder.btnstatus.setEnabled(false);
      holder.btnstatus.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.shuttle_gray));
    } else {
      str1 = LoginActivity.getStringResources().getString(R.string.productstatus1);
      // The row stays disabled in this branch as well, so only the button is enabled for a product
      // not yet owned.
      holder.row.setEnabled(false);
      holder.btnstatus.setEnabled(true);
      holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.login_text_color), PorterDuff.Mode.SRC_ATOP);
    } 
    // Forces a redraw so the changed background tint shows straight away.
    holder.btnstatus.invalidate();
    holder.btnstatus.setText(str1);
    // Each listener is built with either the product or an integer code.
    // WaiterUserActivityClickListener tells the actions apart by these values.
    holder.btnstatus.setOnClickListener(new WaiterUserActivityClickListener(this, billingProduct));
    holder.row.setOnClickListener(new WaiterUserActivityClickListener(holder, 8));
    holder.btnHelp.setOnClickListener(new WaiterUserActivityClickListener(this, 9));
    return view;
  }
  
  /**
   * Per-row cache of child views, kept as the row view's tag and refilled on every getView call.
   */
  public static final class Holder {
    TextView tvProductName;
    
    TextView tvProductPrice;
    
    TextView tvProductDetail;
    
    /**
     * This field is public, unlike the others, so code outside this class that gets the Holder,
     * such as the row's click listener, can reach the status button.
     */
    public Button btnstatus;
    
    ImageButton btnHelp;
    
    ImageView imgpack;
    
    LinearLayout llpromotion;
    
    LinearLayout llRemainInfo;
    
    LinearLayout llmostPref;
    
    TextView txtremainInfo;
    
    TextView txtFreeCancelText;
    
    LinearLayout llPurchasedEmail;
    
    LinearLayout llFreeCancel;
    
    CardView row;
  }
}
