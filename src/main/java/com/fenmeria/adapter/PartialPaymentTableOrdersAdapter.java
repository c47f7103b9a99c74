/*
 * Binds each table order in quickList to a list row with plus and minus buttons that set how many
 * units are being paid. Names, quantities and prices come from quickList, while the paid count and
 * properties are read from AppData.paymentquicList at the same position, so both lists must have
 * matching order. A button press stores the new count on the shared order, moves the order to the
 * end of AppData.paidquicList and passes a copy of that list to the observers in
 * AppData.mCashPartialObserver. Unlike the other partial payment adapter, this one has no ikram
 * line and logs any failure while binding a row.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.cashObserver.CashPartialObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.MealPropertyShow;
import com.fenmeria.model.QuickOrder;
import com.fenmeria.services.MealService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartialPaymentTableOrdersAdapter extends BaseAdapter {
    public Context mContext;
    public static final Logger log = LoggerFactory
            .getLogger(PartialPaymentTableOrdersAdapter.class);

    public LinkedList<QuickOrder> quickList;

    /**
     * Set to the paymentquicList entry on every bind; because every row uses this one field, it
     * only ever points at the row bound most recently.
     */
    public QuickOrder quickOrder;


    @Inject
    public PropertyService propertyService;

    @Inject
    public MealService mealService;



    /**
     * The list is stored as given, not copied, and the two services are taken from the application
     * component held in AppData.
     */
    public PartialPaymentTableOrdersAdapter(Context c, LinkedList<QuickOrder> quickListt) {
        mContext = c;
        this.quickList = quickListt;
        quickOrder = null;

        AppComponent component = AppData.dagger2Application.component;
        propertyService = component.getPropertyService();
        mealService = component.getMealService();
    }

    /**
     * A failure while reading the size, such as a null list, yields 0 rows.
     */
    public int getCount() {


        try {
            return quickList.size();
        } catch (Throwable t) {
            t.getStackTrace();
        }
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the given view when there is one and then fills every shown value from the order at
     * pos, so a recycled view keeps no data from its earlier order.
     */
    public View getView(final int pos, View inView, final ViewGroup parent) {

        final PartialPaymentTableOrdersAdapter.Holder mHolder;
        try {

            if (inView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The screen size picks the compact or the large row layout; the lookups that
                // follow expect the same ids in both.
                if (AppData.screenSize < AppData.screenSizeLimit)
                    inView = inflater.inflate(R.layout.partial_item, null);
                else
                    inView = inflater.inflate(R.layout.partial_item_big, null);
                mHolder = new PartialPaymentTableOrdersAdapter.Holder();
                mHolder.txtmealName = (TextView) inView
                        .findViewById(R.id.txtmealName);
                mHolder.txtTotalCount = (TextView) inView
                        .findViewById(R.id.txtTotalCount);
                mHolder.txtTotalPrice = (TextView) inView
                        .findViewById(R.id.txtTotalPrice);
                mHolder.txtAmount = (TextView) inView
                        .findViewById(R.id.txtAmount);

                mHolder.txtTotalPaid = (TextView) inView
                        .findViewById(R.id.txtTotalPaid);
                mHolder.txtdetaildisc = (TextView) inView
                        .findViewById(R.id.txtdetaildisc);

                mHolder.imgButtonAdd = (ImageButton) inView
                        .findViewById(R.id.img_meal_add);
                mHolder.imgButtonRemove = (ImageButton) inView
                        .findViewById(R.id.img_meal_remove);


                LinearLayout llOrderInfo = (LinearLayout) inView
                        .findViewById(R.id.llOrderInfo);


                mHolder.txtdetail = (TextView) inView
                        .findViewById(R.id.txtdetail);
                mHolder.txtMealInfoDiger = (TextView) inView
                        .findViewById(R.id.txtMealInfoDiger);

                LinearLayout target = inView.findViewById(R.id.primary_target);

                // Later binds get the views back from this tag instead of searching the layout
                // again.
                inView.setTag(mHolder);

            }
            else
            {
                mHolder = (PartialPaymentTableOrdersAdapter.Holder) inView.getTag();
            }

            mHolder.txtmealName
                    .setText(quickList.get(pos).mealName);

            // Each bind shows the order's stored paid count and paid total, whatever count the
            // recycled view showed before.
            int paidCount = (int) AppData.paymentquicList.get(pos).paid;
            mHolder.txtAmount.setText(String.valueOf(paidCount));
            // The unit price is totalPrice divided by quantity, times the paid count: 45 over 3
            // units with 1 paid shows "( 15.0 ... )".
            mHolder.txtTotalPaid.setText("( " + (paidCount > 0 ? String.valueOf((quickList.get(pos).totalPrice / quickList.get(pos).quantity) * paidCount) : String.valueOf(0)) + " " + AppData.symbollocale + " )");


            double qty = quickList.get(pos).quantity;

            DecimalFormat df = new DecimalFormat("#0.00");
            String stringQuantityFormat = df.format(qty);
            // Only a fractional quantity keeps two decimals: 1.5 shows " / 1.50" and 4.0 shows " /
            // 4".
            if (qty -  (int) qty > 0)
                mHolder.txtTotalCount.setText(" / "+ stringQuantityFormat);
            else
                mHolder.txtTotalCount.setText(" / " + (int) qty);


            // A positive discountPrice strikes through mealPrice and shows the discount price with
            // its unit type beside it.
            if (quickList.get(pos).discountPrice > 0) {
                mHolder.txtdetaildisc.setVisibility(View.VISIBLE);
                mHolder.txtdetail.setPaintFlags(mHolder.txtdetail
                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.txtdetail.setText(quickList.get(pos).mealPrice
                        + " " + AppData.symbollocale);
                mHolder.txtdetaildisc.setText((quickList.get(pos).discountPrice) + " " + AppData.symbollocale + " / "+ quickList.get(pos).meal.unitTypeName);


            } else {
                // Clearing the strike-through flag removes the strike-through left from an earlier
                // discounted row.
                mHolder.txtdetail.setPaintFlags(mHolder.txtdetail.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.txtdetaildisc.setVisibility(View.GONE);
                mHolder.txtdetail.setText(quickList.get(pos).mealPrice + " " + AppData.symbollocale + " / "+ quickList.get(pos).meal.unitTypeName);

            }

            double totalPrice = quickList.get(pos).totalPrice;

            mHolder.txtTotalPrice.setText("( " + Util.FormatDecimal(totalPrice)
                    + " " + AppData.symbollocale + " )");

            List<MealPropertyShow> propertyShowList = new ArrayList<>();
            if (propertyShowList != null) propertyShowList.clear();
            quickOrder = AppData.paymentquicList.get(pos);
            // Only hasProperty equal to 1 shows properties, and a null list shows nothing.
            if (quickOrder.hasProperty == 1)
            {
                if (quickOrder.propertiesList == null)
                {
                    mHolder.txtMealInfoDiger.setText("");
                }
                else
                {
                    // Brackets, commas and spaces are removed from the list's printed form, so
                    // "[x, y]" is shown as "xy".
                    mHolder.txtMealInfoDiger.setText(quickOrder.propertiesList.toString().replace("[", " ").replace("]", "")
                            .replace(",", "").replace(" ", ""));
                }

            }
            else
            {
                mHolder.txtMealInfoDiger.setText("");
            }



              // Setting the listener on every bind ties the buttons to the current pos, even on a
              // recycled view.
              mHolder.imgButtonAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int count = 0;


                    String textView = mHolder.txtAmount.getText().toString();

                    // An empty count text is turned into "0" and then saved as paid 0.
                    if (textView.equals("")) {

                        mHolder.txtAmount.setText("0");
                    } else

                    {
                        count = Integer.valueOf(mHolder.txtAmount.getText()
                                .toString());
                        // The count can rise only up to the quantity cut to an int, so quantity
                        // 3.7 allows at most 3.
                        if (count < (int)AppData.paymentquicList.get(pos).quantity) {
                            count += 1;
                            mHolder.txtAmount.setText(String.valueOf(count));
                        }
                    }


                    AppData.paymentquicList.get(pos).paid = Integer.valueOf(mHolder.txtAmount
                            .getText().toString()); // Miktar
                    // Removing an equal entry before adding keeps the order in paidquicList once
                    // and puts it last.
                    if (AppData.paidquicList.size() > 0)
                        AppData.paidquicList
                                .remove(AppData.paymentquicList.get(pos));
                    AppData.paidquicList.add(AppData.paymentquicList.get(pos));

                    // totalPrice 45, quantity 3 and 2 paid give 30.0.
                    double paidPrice = (quickList.get(pos).totalPrice / quickList.get(pos).quantity) * ((int)quickList.get(pos).paid); // Paid amount total price

                    mHolder.txtTotalPaid.setText("( " + paidPrice + " " + AppData.symbollocale + " )");

                    // The whole paid list goes to the observers after each press.
                    notifyObservers(AppData.paidquicList,"Added");
                }
            });

            mHolder.imgButtonRemove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int count = 0;

                    String textView = mHolder.txtAmount.getText().toString();

                    if (textView.equals("")) {

                        mHolder.txtAmount.setText("0");

                    } else {
                        count = Integer.valueOf(mHolder.txtAmount.getText()
                                .toString());
                        // At 0 the count stays 0, but the order is still stored and observers are
                        // still notified.
                        if (count != 0) {
                            count -= 1;
                            mHolder.txtAmount.setText(String.valueOf(count));
                        }
                    }


                    AppData.paymentquicList.get(pos).paid = Integer.valueOf(mHolder.txtAmount
                            .getText().toString());

                    if (AppData.paidquicList.size() > 0)
                        AppData.paidquicList
                                .remove(AppData.paymentquicList.get(pos));
                    AppData.paidquicList.add(AppData.paymentquicList.get(pos));

                    double paidPrice = (quickList.get(pos).totalPrice / quickList.get(pos).quantity) * ((int)quickList.get(pos).paid); // Paid amount total price

                    mHolder.txtTotalPaid.setText("( " + paidPrice + " " + AppData.symbollocale + " )");


                    notifyObservers(AppData.paidquicList,"Removed");
                }
            });

        } catch (Throwable t) {
            // Any failure while binding is logged with the row position, and the view is still
            // returned, possibly only partly filled or null.
            log.error("Could not bind row " + pos, t);
        }

        return inView;
    }

    /**
     * Each observer receives a new LinkedList built from the given list.
     */
    public void notifyObservers(List<QuickOrder> paidquices,String action) {
        for (CashPartialObserver observer : AppData.mCashPartialObserver) {
            observer.onDataChanged(new LinkedList<Object>(paidquices));
        }
    }

    /**
     * The observer list lives in AppData and is shared with the other partial payment adapter;
     * clearing it leaves only the newest observer.
     */
    public void registerObserver(CashPartialObserver observer) {
        AppData.mCashPartialObserver.clear();
        AppData.mCashPartialObserver.add(observer);
    }


    /**
     * Holds the looked-up views of one row for reuse when the view is recycled.
     */
    public static class Holder {
        public TextView txtmealName, txtTotalCount, txtTotalPrice, txtTotalPaid, txtdetaildisc, txtAmount, txtdetail, txtMealInfoDiger;
        public ImageButton imgButtonAdd, imgButtonRemove;
    }

}
