/*
 * Binds a list of payment packages to card rows, inflating a phone or tablet layout once per row
 * and keeping its views in a Holder stored as the row's tag. Each bind resets the buy button and
 * then reads global AppData flags to set it up. The dev-user flag changes the price, and active
 * expiry relabels the button as an extension. Debt disables the button, and the country code picks
 * the currency. The package type picks image and title, while the usage line follows row position.
 * Any throwable while binding is logged and reported through Util, which casts the context to
 * Activity.
 */
package com.fenmeria.activity.market;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.fenmeria.model.AppData;
import com.fenmeria.model.PaymentPackage;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PaymentFragmentCardAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(PaymentFragmentCardAdapter.class);

    /**
     * Used to get the inflater and, on the error path, cast to Activity, so it must be an
     * Activity.
     */
    public Context mContext;
    /**
     * Raw list whose items are cast to PaymentPackage in getView; the constructor keeps the
     * caller's reference rather than a copy.
     */
    public List paymentPackageList;

    public class Holder {
        ImageView imageView;
        TextView tvTitle;
        TextView tvPrice;
        TextView txtRepair;
        TextView tvUsage;
        LinearLayout llcancel;

        public Button btnBuy;
    }

    public PaymentFragmentCardAdapter(Context context, List<PaymentPackage> paymentPackageList, ArrayList<String> currencies) {
        this.mContext = context;
        this.paymentPackageList = paymentPackageList;
    }

    /**
     * Leaves mContext and paymentPackageList null, so both must be assigned before the adapter is
     * attached, because getCount dereferences the list.
     */
    public PaymentFragmentCardAdapter() {}

    @Override
    public int getCount() {
        return paymentPackageList.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentPackageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list order or size changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        Holder holder1;

        try {

            // Inflates and looks up views only for a new row; a recycled row reuses the Holder
            // from its tag.
            if (rowView == null) {

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (!ScreenOrientationManager.isScreenSetForTablet) {

                    rowView = inflater.inflate(R.layout.activity_admin_payment_cardview_item, null);
                } else {
                    rowView = inflater.inflate(R.layout.activity_admin_payment_cardview_item_big, null);
                }

                holder1 = new Holder();

                holder1.imageView = rowView.findViewById(R.id.licence_image);

                holder1.tvTitle = rowView.findViewById(R.id.tvTitle);
                holder1.tvPrice = rowView.findViewById(R.id.tvPrice);
                holder1.llcancel = rowView.findViewById(R.id.llcancel);
                holder1.txtRepair = rowView.findViewById(R.id.txtRepair);
                holder1.tvUsage = rowView.findViewById(R.id.licence_usage);
                CardView cv = rowView.findViewById(R.id.cardview_id);

                holder1.btnBuy = rowView.findViewById(R.id.btnBuy);
                rowView.setTag(holder1);
            } else {
                holder1 = (Holder) rowView.getTag();
            }
            // A recycled row keeps the previous package's button state, so visibility and the
            // "Purchase" tag are reset here before the licence check may switch the tag to
            // "Refresh".
            holder1.btnBuy.setVisibility(View.VISIBLE);
            holder1.btnBuy.setTag("Purchase");
            final PaymentPackage paymentPackage = (PaymentPackage) paymentPackageList.get(position);
            // Sadece test için yaptık appData.isDev
            if (AppData.isDevUser)
                paymentPackage.setPrice(1);
            // An active licence can be extended instead of purchased
            if (!AppData.isExpired && AppData.expireDate != null) {
                holder1.btnBuy.setTag("Refresh");

                holder1.btnBuy.setText(LoginActivity.getStringResources()
                        .getString(R.string.addmarket));
            }

            // Both branches set alpha and enabled state, because a recycled row may arrive dimmed
            // from a debtor bind.
            if (AppData.isDebtor) {
                // disable your button here
                holder1.btnBuy.setAlpha(.5f);
                holder1.btnBuy.setEnabled(false);
            } else {
                holder1.btnBuy.setAlpha(1);
                holder1.btnBuy.setEnabled(true);
            }

            // Type codes 1, 3, 6, 12 and 120 each select an image and title; any other type leaves
            // whatever the view already shows.
            if (paymentPackage.getType() == 1) {
                holder1.imageView.setBackgroundResource(R.drawable.monthlypack);
                holder1.tvTitle.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack1));

            } else if (paymentPackage.getType() == 3) {
                holder1.imageView.setBackgroundResource(R.drawable.marketpospack2);
                holder1.tvTitle.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack2));

            } else if (paymentPackage.getType() == 6) {
                holder1.imageView.setBackgroundResource(R.drawable.marketpospack3);
                holder1.tvTitle.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack3));

            } else if (paymentPackage.getType() == 12) {
                holder1.imageView.setBackgroundResource(R.drawable.yearlypack);
                holder1.tvTitle.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack4));

            }
            else if (paymentPackage.getType() == 120) {
                holder1.imageView.setBackgroundResource(R.drawable.yearlypack);
                holder1.tvTitle.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack5));
                // Only type 120 hides the cancel section and sets the limited repair text.
                holder1.llcancel.setVisibility(View.GONE);
                holder1.txtRepair.setText(LoginActivity.getStringResources()
                        .getString(R.string.repairLimited));
            }
                // Outside "TR" the price is divided by the exchange rate and rounded half-up to
                // two places. For example, a price of 300 with a rate of 30 gives 10, which
                // doubleValue turns into "$ 10.0". A null country code falls through to the lira
                // display.
                if (AppData.countryCode != null) {
                    if (!AppData.countryCode.equals("TR")) {

                        holder1.tvPrice.setText("$ " + BigDecimal.valueOf(paymentPackage.getPrice() / AppData.currencyExchange).setScale(2, RoundingMode.HALF_UP).doubleValue());

                    } else {


                        holder1.tvPrice.setText("₺ " + paymentPackage.getPrice());


                    }
                } else {
                    holder1.tvPrice.setText("₺ " + paymentPackage.getPrice());
                }

            // Positions 0 to 3 map to pack strings 1 to 4, and every later position shows pack
            // string 5, whatever the package type.
            if (position == 0) {
                holder1.tvUsage.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack1));

            } else if (position == 1) {
                holder1.tvUsage.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack2));

            } else if (position == 2) {
                holder1.tvUsage.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack3));

            } else if (position == 3) {
                holder1.tvUsage.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack4));

            } else {
                holder1.tvUsage.setText(LoginActivity.getStringResources()
                        .getString(R.string.marketpospack5));

            }

            holder1.btnBuy.setOnClickListener(v -> {
            });

        } catch (Throwable thr) {
            // Catching Throwable keeps one bad row from crashing the list; if inflation itself
            // failed, rowView still holds convertView when it is returned.
            String errMsg = "getView error. " + Util.getErrorAndShowMsg(thr, (Activity) mContext);
            log.error(errMsg);
        }
        return rowView;
    }

}
