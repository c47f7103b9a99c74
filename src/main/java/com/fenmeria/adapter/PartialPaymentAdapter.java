/*
 * Binds each order in quickList to a list row that shows its name, quantity, unit and discount
 * prices, properties and a paid count, which plus and minus buttons change. Display values come
 * from quickList, while the paid count and properties come from AppData.paymentquicList at the
 * same position, so the two lists must line up index for index. Each button press writes the new
 * count into that shared order, moves the order to the end of AppData.paidquicList and sends a
 * copy of that list to every observer in AppData.mCashPartialObserver.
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

import com.fenmeria.activity.LoginActivity;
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

public class PartialPaymentAdapter extends BaseAdapter {

    public Context mContext;
    public static final Logger log = LoggerFactory
            .getLogger(PartialPaymentAdapter.class);

    public LinkedList<QuickOrder> quickList;

    /**
     * Holds the paymentquicList entry read by the latest getView call; one field serves all rows
     * and each bind overwrites it.
     */
    public QuickOrder quickOrder;


    @Inject
    public PropertyService propertyService;

    @Inject
    public MealService mealService;



    /**
     * The given list is stored by reference, so later changes to it show up after the list view
     * redraws; the services come from the shared component in AppData rather than through field
     * injection.
     */
    public PartialPaymentAdapter(Context c, LinkedList<QuickOrder> quickListt) {
        mContext = c;
        this.quickList = quickListt;
        quickOrder = null;

        AppComponent component = AppData.dagger2Application.component;
        propertyService = component.getPropertyService();
        mealService = component.getMealService();
    }

    /**
     * If reading the list throws, for example because it is null, the row count falls back to 0
     * and the list shows no rows.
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
     * Inflates a row only when no recycled view is given, then rebinds every field from the order
     * at pos so nothing from the row's previous order remains.
     */
    public View getView(final int pos, View inView, final ViewGroup parent) {

        final Holder mHolder;
        try {

            if (inView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Screens below AppData.screenSizeLimit get the compact layout and the rest get
                // the large one; both must hold every id looked up below.
                if (AppData.screenSize < AppData.screenSizeLimit)
                    inView = inflater.inflate(R.layout.partial_item, null);
                else
                    inView = inflater.inflate(R.layout.partial_item_big, null);
                mHolder = new Holder();
                mHolder.txtmealName = (TextView) inView
                        .findViewById(R.id.txtmealName);
                mHolder.txtTotalCount = (TextView) inView
                        .findViewById(R.id.txtTotalCount);
                mHolder.txtTotalPrice = (TextView) inView
                        .findViewById(R.id.txtTotalPrice);
                mHolder.txtAmount = (TextView) inView
                        .findViewById(R.id.txtAmount);

                mHolder.txtdetaildisc = (TextView) inView
                        .findViewById(R.id.txtdetaildisc);
                mHolder.txtTotalPaid = (TextView) inView
                        .findViewById(R.id.txtTotalPaid);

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

                // The tagged Holder lets recycled views skip the findViewById lookups.
                inView.setTag(mHolder);

            }
            else
            {
                mHolder = (Holder) inView.getTag();
            }

            mHolder.txtmealName
                    .setText(quickList.get(pos).mealName);

            // Every bind shows the stored paid count of this row's order and its paid total, so a
            // recycled row never shows the count of the order it held before.
            int paidCount = (int) AppData.paymentquicList.get(pos).paid;
            mHolder.txtAmount.setText(String.valueOf(paidCount));
            // The paid total is the unit price times the paid count: totalPrice 30 with quantity 3
            // and 2 paid shows "( 20.0 ... )", and 0 paid shows "( 0 ... )".
            mHolder.txtTotalPaid.setText("( " + (paidCount > 0 ? String.valueOf((quickList.get(pos).totalPrice / quickList.get(pos).quantity) * paidCount) : String.valueOf(0)) + " " + AppData.symbollocale + " )");


            double qty = quickList.get(pos).quantity;

            DecimalFormat df = new DecimalFormat("#0.00");
            String stringQuantityFormat = df.format(qty);
            // A fractional quantity shows two decimals, so 2.5 becomes " / 2.50", while a whole
            // one drops them, so 3.0 becomes " / 3".
            if (qty -  (int) qty > 0)
                mHolder.txtTotalCount.setText(" / "+ stringQuantityFormat);
            else
                mHolder.txtTotalCount.setText(" / " + (int) qty);


            // With a discount, the original mealPrice is struck through and the discount price
            // with its unit is shown in the second text view.
            if (quickList.get(pos).discountPrice > 0) {
                mHolder.txtdetaildisc.setVisibility(View.VISIBLE);
                mHolder.txtdetail.setPaintFlags(mHolder.txtdetail
                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // A positive ikram is cast to int and added as an extra line after the selectikram
                // string, under both the discount branch and the plain branch.
                if ((int)quickList.get(pos).ikram > 0) {

                    mHolder.txtdetail.setText(quickList.get(pos).mealPrice
                            + " " + AppData.symbollocale);
                    mHolder.txtdetaildisc.setText((quickList.get(pos).discountPrice) + " " + AppData.symbollocale + " / "+ quickList.get(pos).meal.unitTypeName + "\n" +
                            LoginActivity.getStringResources().getString(R.string.selectikram) + " " + (int)quickList.get(pos).ikram);
                } else {

                    mHolder.txtdetail.setText(quickList.get(pos).mealPrice
                            + " " + AppData.symbollocale);
                    mHolder.txtdetaildisc.setText((quickList.get(pos).discountPrice) + " " + AppData.symbollocale + " / "+ quickList.get(pos).meal.unitTypeName);
                }
            } else {
                // Clearing the strike-through flag removes a strike-through left from a discounted order
                // this view showed earlier.
                mHolder.txtdetail.setPaintFlags(mHolder.txtdetail.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.txtdetaildisc.setVisibility(View.GONE);
                if ((int)quickList.get(pos).ikram > 0) {

                    mHolder.txtdetail.setText(quickList.get(pos).mealPrice + " " + AppData.symbollocale + " / "+ quickList.get(pos).meal.unitTypeName + "\n" +
                            LoginActivity.getStringResources().getString(R.string.selectikram) + " " + (int)quickList.get(pos).ikram);

                } else {

                    mHolder.txtdetail.setText(quickList.get(pos).mealPrice + " " + AppData.symbollocale + " / "+ quickList.get(pos).meal.unitTypeName);

                }


            }

            double totalPrice = quickList.get(pos).totalPrice;

            mHolder.txtTotalPrice.setText("( " + Util.FormatDecimal(totalPrice)
                    + " " + AppData.symbollocale + " )");

            List<MealPropertyShow> propertyShowList = new ArrayList<>();
            if (propertyShowList != null) propertyShowList.clear();
            quickOrder = AppData.paymentquicList.get(pos);
            // Properties are shown only when hasProperty is exactly 1; any other value clears the
            // text.
            if (quickOrder.hasProperty == 1)
            {
                if (quickOrder.propertiesList == null) mHolder.txtMealInfoDiger.setText("");
                else  mHolder.txtMealInfoDiger.setText(quickOrder.propertiesList.toString().replace("[", " ").replace("]", "").
                        replace(",", "").replace(" ", ""));
            }
            else
            {
                mHolder.txtMealInfoDiger.setText("");
            }




            // Both listeners are set again on each bind, so a recycled row's buttons act on the
            // current pos and not on the row it held before.
            mHolder.imgButtonAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int count = 0;


                    String textView = mHolder.txtAmount.getText().toString();

                    // An empty count is reset to "0", and that 0 is then stored as the paid count.
                    if (textView.equals("")) {

                        mHolder.txtAmount.setText("0");
                    } else

                    {
                        count = Integer.valueOf(mHolder.txtAmount.getText()
                                .toString());
                        // The cap is the quantity cut to an int, so with quantity 2.5 the count
                        // stops at 2; at the cap the press still stores the count and notifies.
                        if (count < (int)AppData.paymentquicList.get(pos).quantity) {
                            count += 1;
                            mHolder.txtAmount.setText(String.valueOf(count));
                        }
                    }


                    AppData.paymentquicList.get(pos).paid = Integer.valueOf(mHolder.txtAmount
                            .getText().toString()); // Miktar
                    // Removing before adding keeps each order in paidquicList at most once and
                    // moves the one just changed to the end.
                    if (AppData.paidquicList.size() > 0)
                        AppData.paidquicList
                                .remove(AppData.paymentquicList.get(pos));
                    AppData.paidquicList.add(AppData.paymentquicList.get(pos));

                    // Computed like the bind total: totalPrice 30, quantity 3 and 1 paid give
                    // 10.0.
                    double paidPrice = (quickList.get(pos).totalPrice / quickList.get(pos).quantity) * ((int)quickList.get(pos).paid); // Paid amount total price

                    mHolder.txtTotalPaid.setText("( " + paidPrice + " " + AppData.symbollocale + " )");

                    // Observers receive the whole paid list, not just this order.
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
                        // The count never drops below 0.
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
            t.getStackTrace();
        }

        return inView;
    }

    /**
     * Each observer gets its own LinkedList copy of the given list, so changing that copy leaves
     * AppData.paidquicList as it is.
     */
    public void notifyObservers(List<QuickOrder> paidquices,String action) {
        for (CashPartialObserver observer : AppData.mCashPartialObserver) {
            observer.onDataChanged(new LinkedList<Object>(paidquices));
        }
    }


    /**
     * Clearing first means only the observer registered last is notified; the list is shared
     * through AppData, so this also drops any observer that another adapter added.
     */
    public void registerObserver(CashPartialObserver observer) {
        AppData.mCashPartialObserver.clear();
        AppData.mCashPartialObserver.add(observer);
    }


    /**
     * Caches the row's views so that they are looked up once per inflated view.
     */
    public static class Holder {
        public TextView txtmealName, txtTotalCount, txtTotalPrice, txtTotalPaid, txtdetaildisc, txtAmount, txtdetail, txtMealInfoDiger;
        public ImageButton imgButtonAdd, imgButtonRemove;
    }


}
