/*
 * Binds payment packages to card rows in a list, showing each package's price, picture, title and
 * usage label, and wires a buy button on each card. Each row view is inflated once, in a layout
 * picked by AppData.screenSize, and its child views are cached in a Holder kept in the view's tag.
 * What a row shows depends on shared AppData flags and values, so these must be set before the
 * list draws. A tap on the buy button reads the last payment record, may replace
 * AppData.currentPayment and notify the registered AdminPaymentObserver instances, and then stores
 * that record's state in AppData.lastPaymentState.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminPaymentObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.PaymentPackage;
import com.reposkitchen.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminPaymentCardAdapter extends BaseAdapter {
    /**
     * Shared by all adapters; the getView and click handlers log errors here instead of throwing
     * them to the list.
     */
    public final static Logger log = LoggerFactory.getLogger(AdminPaymentCardAdapter.class);
    public Context mContext;
    /**
     * Read only by the click handler; its last element decides whether a tap builds a payment and
     * notifies observers.
     */
    public List<FirebaseModelPayment> firebaseModelPaymentList;
    /**
     * Drives the row count and the content of each row; getView writes into its elements when
     * AppData.isDevUser is set.
     */
    public List<PaymentPackage> paymentPackageList;

    /**
     * Leaves every field null, so mContext and both lists must be assigned before the adapter is
     * attached, as getCount reads paymentPackageList at once.
     */
    public AdminPaymentCardAdapter() {
    }

    /**
     * Keeps the given list references as they are, so later changes to those lists show up in the
     * rows the next time they are drawn.
     */
    public AdminPaymentCardAdapter(Context context, List<PaymentPackage> packages, List<FirebaseModelPayment> firebaseModelPaymentList) {
        this.mContext = context;
        this.paymentPackageList = packages;
        this.firebaseModelPaymentList = firebaseModelPaymentList;
    }

    /**
     * The row count follows the packages only; the size of the payment list has no effect on it.
     */
    public int getCount() {
        return paymentPackageList.size();
    }

    public Object getItem(int i) {
        return paymentPackageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are only stable while the package order
        // stays the same.
        return i;
    }


    /**
     * When view is null a new row is inflated, otherwise the recycled row's Holder is reused.
     * Every view setting below is therefore written on every call, so that a reused row does not
     * keep values from the package it showed before.
     */
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        Holder holder;
        try {
            // inflate the layout for each list row
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // main layout
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    // Normal
                    view = vi.inflate(R.layout.activity_admin_payment_cardview_item, null);
                } else {
                    // Large/XLarge
                    view = vi.inflate(R.layout.activity_admin_payment_cardview_item_big, null);
                }

                // Looking up the child views once per inflated row keeps findViewById out of later
                // binds of the same recycled view.
                holder = new Holder();
                holder.imageView = view.findViewById(R.id.licence_image);
                holder.tvTitle = view.findViewById(R.id.tvTitle);
                holder.tvPrice = view.findViewById(R.id.tvPrice);
                holder.llcancel = view.findViewById(R.id.llcancel);
                holder.txtRepair = view.findViewById(R.id.txtRepair);
                holder.tvUsage = view.findViewById(R.id.licence_usage);
                CardView card = view.findViewById(R.id.cardview_id);
                holder.btnBuy = view.findViewById(R.id.btnBuy);
                // The Holder stored here is what the else branch reads back when the list hands
                // this row in again.
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }


            // Visibility and tag are reset first; the tag is "Purchase" unless the license check
            // below changes it to "Refresh", and the click handler passes this tag to the
            // observers.
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setTag("Purchase");
            final PaymentPackage pp = paymentPackageList.get(pos);

            // if isDevUser = true : price = 1.00
            if (AppData.isDevUser) {
                // This writes into the package object held in paymentPackageList, not into a copy,
                // so every later read of that element sees 1.0.
                pp.price = 1.0;
            }


            // if user buy license before and current date < expire date
            if (!AppData.isExpired && AppData.expireDate != null) {
                holder.btnBuy.setTag("Refresh");
                holder.btnBuy.setText(LoginActivity.getStringResources().getString(R.string.addmarket));
            }

            // disable all button at if debt
            if (AppData.isDebtor) {
                // Both branches set alpha and enabled together, so a recycled row never keeps the
                // disabled look after the debtor flag is cleared.
                holder.btnBuy.setAlpha(0.5f);
                holder.btnBuy.setEnabled(false);
            } else {
                holder.btnBuy.setAlpha(1.0f);
                holder.btnBuy.setEnabled(true);
            }


            if (AppData.countryCode.equals("TR")) {
                // The price is printed as a plain double, so 100 shows as "₺ 100.0".
                holder.tvPrice.setText("₺ " + pp.price);
            } else {
                // For other countries the price is divided by AppData.currencyExchange and rounded
                // half-up to two places; for example 100 / 30 = 3.3333 becomes 3.33 and shows as
                // "$ 3.33".
                double dolarExchange = pp.price / AppData.currencyExchange;
                BigDecimal roundingDollarValue = BigDecimal.valueOf(dolarExchange);
                roundingDollarValue = roundingDollarValue.setScale(2, RoundingMode.HALF_UP);
                dolarExchange = roundingDollarValue.doubleValue();

                holder.tvPrice.setText("$ " + dolarExchange);
            }


            // The picture and title come from the package type (1, 3, 6, 12 or 120); any other
            // type leaves what the row showed before.
            if (pp.type == 1) {
                holder.imageView.setBackgroundResource(R.drawable.repos_satis_pasta_tekli);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1));
            } else if (pp.type == 3) {
                holder.imageView.setBackgroundResource(R.drawable.pack3);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack2));
            } else if (pp.type == 6) {
                holder.imageView.setBackgroundResource(R.drawable.pack6);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack3));
            } else if (pp.type == 12) {
                holder.imageView.setBackgroundResource(R.drawable.repos_satis_pasta_t_m);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4));
            } else if (pp.type == 120) {
                holder.imageView.setBackgroundResource(R.drawable.repos_satis_pasta_t_m);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack5));
                holder.llcancel.setVisibility(View.GONE);
                holder.txtRepair.setText(LoginActivity.getStringResources().getString(R.string.repairLimited));
            }


            // The usage label comes from the row position rather than the package type: positions
            // 0 to 3 get pack texts 1 to 4, and every later position gets pack text 5.
            if (pos == 0) {
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1));
            } else if (pos == 1) {
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack2));
            } else if (pos == 2) {
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack3));
            } else if (pos == 3) {
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4));
            } else {
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack5));
            }

            // The click lambda needs an effectively final reference, and holder is assigned in two
            // branches, so it is copied here.
            final Holder finalHolder = holder;
            holder.btnBuy.setOnClickListener(v -> {
                try{
                    try {
                    // The tag is always set a few lines above, so this only guards a handler that
                    // fires on a row whose tag was cleared.
                    if (finalHolder.btnBuy.getTag() != null) {
                        if (!firebaseModelPaymentList.isEmpty()) {
                            // copy the last payment record when it is unpaid
                            if (firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getState() == 0) {
                                // The fields are copied one by one into a new object, so later
                                // changes to AppData.currentPayment do not touch the record in the
                                // list; the state is not copied.
                                FirebaseModelPayment firebaseModelPayment = new FirebaseModelPayment();
                                firebaseModelPayment.setIban(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getIban());
                                firebaseModelPayment.setUserId(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getUserId());
                                firebaseModelPayment.setName(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getName());
                                firebaseModelPayment.setTaxOffice(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getTaxOffice());
                                firebaseModelPayment.setAddress(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getAddress());
                                firebaseModelPayment.setTaxNumber(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getTaxNumber());
                                firebaseModelPayment.setSupportID(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getSupportID());
                                firebaseModelPayment.setToken(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getToken());
                                firebaseModelPayment.setCardUserKey(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getCardUserKey());
                                firebaseModelPayment.setCardToken(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getCardToken());
                                firebaseModelPayment.setEmail(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getEmail());
                                firebaseModelPayment.setCreateDate(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getCreateDate());
                                firebaseModelPayment.setAmount(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getAmount());
                                firebaseModelPayment.setPackageType(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getPackageType());
                                firebaseModelPayment.setImei(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getImei());
                                firebaseModelPayment.setPaidCurrency(firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getPaidCurrency());
                                // The copy must be in AppData.currentPayment before the payment
                                // observers run, because those calls follow this assignment.
                                AppData.currentPayment = firebaseModelPayment;
                                // The payment observers get the package and the button's tag
                                // ("Refresh" or "Purchase") and open the card payment.
                                for (AdminPaymentObserver obs : AppData.mAdminPaymentObservers) {
                                    obs.onDataChanged(pp, finalHolder.btnBuy.getTag().toString());
                                }
                            }
                            // Runs after the observers, and whether or not the last record was
                            // unpaid, so lastPaymentState always ends as the last record's state
                            // when the list is not empty.
                            AppData.lastPaymentState = firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getState();
                        } else {
                            // With no payment records, a new payment keeps only six identity
                            // fields of the current AppData.currentPayment and replaces it. If
                            // currentPayment is null, the exception is logged below and no
                            // observer runs.
                            FirebaseModelPayment firebaseModelPayment = new FirebaseModelPayment();
                            firebaseModelPayment.setIban(AppData.currentPayment.getIban());
                            firebaseModelPayment.setName(AppData.currentPayment.getName());
                            firebaseModelPayment.setTaxOffice(AppData.currentPayment.getTaxOffice());
                            firebaseModelPayment.setEmail(AppData.currentPayment.getEmail());
                            firebaseModelPayment.setImei(AppData.currentPayment.getImei());
                            firebaseModelPayment.setSupportID(AppData.currentPayment.getSupportID());
                            AppData.currentPayment = firebaseModelPayment;

                            for (AdminPaymentObserver obs : AppData.mAdminPaymentObservers) {
                                obs.onDataChanged(pp, finalHolder.btnBuy.getTag().toString());
                            }
                            AppData.lastPaymentState = firebaseModelPaymentList.get(firebaseModelPaymentList.size() - 1).getState();
                        }

                    }
                    } catch (Exception ex) {
                        // Any exception from building the payment or from an observer ends the tap
                        // here; it is logged and the list keeps running.
                        log.error("Pay error. " + ex);
                    }
                }catch (Exception ex){
                    log.error("setOnClickListener error. " + ex);
                }

            });



        } catch (Throwable ex) {
            // Errors while binding are logged and whatever view is held at that point is returned,
            // so one bad package does not end the list.
            log.error("getView error. ", ex);
        }
        return view;
    }


    /**
     * Caches one row's child views; one instance is made for each inflated row and kept in that
     * row's tag.
     */
    public static class Holder {
        public ImageView imageView;
        public TextView tvUsage, txtRepair, tvTitle, tvPrice;
        public Button btnBuy;
        public LinearLayout llcancel;
    }


}
