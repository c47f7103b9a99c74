/*
 * Shows the meals of an order, one row each, with name, unit price, quantity and line total. Each
 * row also lists the extra properties attached to that meal and two optional sub-lines labelled
 * ikram and zayi, whose totals are shown with a leading minus. getView picks the properties whose
 * orderId and orderMealId match the row's meal and adds their prices scaled by each of the three
 * quantities. It writes the figures through Util.FormatDecimal with AppData.symbollocale. The
 * propertyShows field is scratch space shared by every row, and failures are logged instead of
 * thrown.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealPropertyShow;
import com.fenmeria.model.Order;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashActiveDisplayOrderAdapter extends BaseAdapter {
    public final static Logger log = LoggerFactory.getLogger(CashActiveDisplayOrderAdapter.class);
    public final Context mContext;
    public final List<Order.OrderMeal> orderMealList;
    /**
     * Properties for every meal come in one list and are filtered per row by orderId and
     * orderMealId.
     */
    public final List<Order.OrderMealProperty> orderMealPropertyList;
    /**
     * Reused by each getView call and cleared before and after use, so it holds one row's
     * properties at a time.
     */
    public final List<MealPropertyShow> propertyShows = new ArrayList<>();

    public static class Holder {
        /**
         * Caches one row's views, including the ikram and zayi sub-line containers, in the row's
         * tag for reuse.
         */
        public TextView txtOrderMealName, txtMealPrice, txtMealSize, txtTotalPrice, txtPropList;
        public TextView txtMealPriceikram, txtMealSizeikram, txtTotalPriceikram;
        public TextView txtMealPricezayi, txtMealSizezayi, txtTotalPricezayi;
        public LinearLayout llExtraPropLine, llikram, llzayi;
    }

    public CashActiveDisplayOrderAdapter(Context c, List<Order.OrderMeal> orderMealList, List<Order.OrderMealProperty> orderMealProperties) {
        mContext = c;
        this.orderMealList = orderMealList;
        this.orderMealPropertyList = orderMealProperties;
    }

    @Override
    public int getCount() {
        return orderMealList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View child, ViewGroup parent) {
        Holder mHolder;
        LayoutInflater layoutInflater;
        try {
            final Order.OrderMeal orderMeal = orderMealList.get(pos);
            if (child == null) {
                // A new row is inflated only when there is no recycled view; the tablet layout is
                // chosen when AppData.screenSize is below AppData.screenSizeLimit.
                layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    child = layoutInflater.inflate(R.layout.activity_cash_display_ordermeal_listcell_tablet, null);
                } else {
                    child = layoutInflater.inflate(R.layout.activity_cash_display_ordermeal_listcell, null);
                }
                mHolder = new Holder();
                child.setTag(mHolder);
                mHolder.txtOrderMealName = child.findViewById(R.id.txtMealName);
                mHolder.txtMealPrice = child.findViewById(R.id.txtMealPrice);
                mHolder.txtMealSize = child.findViewById(R.id.txtMealSize);
                mHolder.txtTotalPrice = child.findViewById(R.id.txtTotalPrice);
                mHolder.txtPropList = child.findViewById(R.id.txtInfoPropList);
                mHolder.llExtraPropLine = child.findViewById(R.id.llExtraPropLine);
                mHolder.txtMealPriceikram = child.findViewById(R.id.txtMealPriceikram);
                mHolder.txtMealSizeikram = child.findViewById(R.id.txtMealSizeikram);
                mHolder.txtTotalPriceikram = child.findViewById(R.id.txtTotalPriceikram);
                mHolder.llikram = child.findViewById(R.id.llikram);
                mHolder.txtMealPricezayi = child.findViewById(R.id.txtMealPricezayi);
                mHolder.txtMealSizezayi = child.findViewById(R.id.txtMealSizezayi);
                mHolder.txtTotalPricezayi = child.findViewById(R.id.txtTotalPricezayi);
                mHolder.llzayi = child.findViewById(R.id.llzayi);
            } else {
                mHolder = (Holder) child.getTag();
            }
            // hover events are not consumed
            child.setOnHoverListener((v, event) -> false);

            // A recycled row may have had this line hidden for a meal without properties, so it is
            // made visible again before deciding.
            mHolder.llExtraPropLine.setVisibility(android.view.View.VISIBLE);
            propertyShows.clear();
            double totalPropPrice = 0.0;
            double totalIkramPropPrice = 0.0;
            double totalZayiPropPrice = 0.0;
            double meal_qt;
            double meal_ikram;
            double meal_zayi;

            // Quantities are stored as integers in thousandths: a quantity of 1500 becomes 1.5,
            // and an ikram of 0 becomes 0.0.
            meal_qt = (double) orderMeal.quantity / 1000;
            meal_ikram = (double) orderMeal.ikram / 1000;
            meal_zayi = (double) orderMeal.zayi / 1000;
            String mealName;
            double price;
            mealName = orderMealList.get(pos).mealName;
            price = orderMealList.get(pos).price;
            // For example, with price 10, quantity 2000 (2.0) and one matching property priced
            // 1.5, totalPropPrice is 3.0 and the line total is 2.0 × 10 + 3.0 = 23.0. An ikram of
            // 1000 (1.0) gives an ikram total of 1.0 × 10 + 1.5 = 11.5, before formatting.
            for (Order.OrderMealProperty mp : orderMealPropertyList) {
                if ((mp.orderId == orderMeal.orderId) && (mp.orderMealId == orderMealList.get(pos).orderMealId)) {
                    MealPropertyShow propertyShow = new MealPropertyShow(mealName, mp.propName, mp.propPrice, mp.propType);
                    propertyShows.add(propertyShow);
                    totalPropPrice += mp.propPrice * meal_qt;
                    totalIkramPropPrice += mp.propPrice * meal_ikram;
                    totalZayiPropPrice += mp.propPrice * meal_zayi;
                }
            }


            // The property line stays hidden when no property matched this meal.
            if (propertyShows.size() == 0) {
                mHolder.llExtraPropLine.setVisibility(android.view.View.GONE);
            }


            mHolder.txtOrderMealName.setText(
                    mealName
            );
            String txtMealprice = " " + Util.FormatDecimal(price) + " " + AppData.symbollocale + " ";
            mHolder.txtMealPrice.setText(txtMealprice);

            // The quantity is printed with Double's default text form, such as " x 1.5" or " x
            // 2.0", not through FormatDecimal.
            mHolder.txtMealSize.setText(" x " + meal_qt);

            double totalPrice = meal_qt * price + totalPropPrice;
            mHolder.txtTotalPrice.setText(
                    Util.FormatDecimal(totalPrice) + " " + AppData.symbollocale
            );
            StringBuilder strb = new StringBuilder(propertyShows.toString());

            // The property text is the list's bracketed, comma-separated form with the brackets
            // and commas removed, so "[a, b]" becomes " a b".
            mHolder.txtPropList.setText(strb.toString().replace("[", " ").replace("]", "").replace(",", ""));
            // Emptied so the next row starts with no entries from this one.
            propertyShows.clear();

            // The ikram sub-line is hidden only when its quantity is exactly zero. Otherwise it is
            // shown explicitly, since a recycled row may have hidden it, with the unit price, the
            // quantity and the negated total.
            if (meal_ikram == 0.0) {
                mHolder.llikram.setVisibility(View.GONE);
            } else {
                mHolder.llikram.setVisibility(View.VISIBLE);
                String txtikramMealprice = " " + Util.FormatDecimal(price) + " " + AppData.symbollocale + " ";
                mHolder.txtMealPriceikram.setText(txtikramMealprice);

                mHolder.txtMealSizeikram.setText(" x " + meal_ikram);

                double totalikramPrice = meal_ikram * price + totalIkramPropPrice;
                mHolder.txtTotalPriceikram.setText("-" +
                        Util.FormatDecimal(totalikramPrice) + " " + AppData.symbollocale
                );
            }

            // The zayi sub-line follows the same rule as ikram: hidden at zero, otherwise shown
            // with the unit price, the quantity and a total prefixed with a minus.
            if (meal_zayi == 0.0) {
                mHolder.llzayi.setVisibility(View.GONE);
            } else {
                mHolder.llzayi.setVisibility(View.VISIBLE);
                String txtzayiMealprice = " " + Util.FormatDecimal(price) + " " + AppData.symbollocale + " ";
                mHolder.txtMealPricezayi.setText(txtzayiMealprice);

                mHolder.txtMealSizezayi.setText(" x " + meal_zayi);

                double totalzayiPrice = meal_zayi * price + totalZayiPropPrice;
                mHolder.txtTotalPricezayi.setText("-" +
                        Util.FormatDecimal(totalzayiPrice) + " " + AppData.symbollocale
                );
            }


        } catch (Throwable e) {
            // The error text comes from Util.getErrorAndShowMsg, which gets mContext cast to
            // Activity. The row is still returned with whatever fields were set before the
            // failure.
            StringBuilder builder = new StringBuilder("getView error. ");
            log.error(builder.append(Util.getErrorAndShowMsg(e, (Activity) mContext)).toString());
        }
        return child;
    }

}
