package com.fenmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.util.Util;

import java.util.List;

/**
 * The waiter's meal list (list view of the meal pages): one row per meal in the given row layout,
 * its id, name, price, printable flag, kitchen, stock and discount price in the given text views.
 */
public class WaiterMealAdapter extends ArrayAdapter<Meal> {
    public final int resource;
    public final int idMealId, idMealName, idMealPrice, idMealPrintable, idKitchenName, idMealStockNumber, idMealDiscountPrice;
    public final List<Meal> mealList;

    public WaiterMealAdapter(Context context, int resource, int idMealId, int idMealName, int idMealPrice, int idMealPrintable,
                             int idKitchenName, int idMealStockNumber, int idMealDiscountPrice, List<Meal> mealList) {
        super(context, resource, mealList);
        this.resource = resource;
        this.idMealId = idMealId;
        this.idMealName = idMealName;
        this.idMealPrice = idMealPrice;
        this.idMealPrintable = idMealPrintable;
        this.idKitchenName = idKitchenName;
        this.idMealStockNumber = idMealStockNumber;
        this.idMealDiscountPrice = idMealDiscountPrice;
        this.mealList = mealList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Meal meal = mealList.get(position);
        ((TextView) view.findViewById(idMealId)).setText(String.valueOf(meal.id));
        ((TextView) view.findViewById(idMealName)).setText(meal.mealName);
        ((TextView) view.findViewById(idMealPrice)).setText(Util.FormatDecimal(meal.price) + " " + AppData.symbollocale);
        ((TextView) view.findViewById(idMealPrintable)).setText(String.valueOf(meal.printable));
        ((TextView) view.findViewById(idKitchenName)).setText(meal.kitchenName);
        ((TextView) view.findViewById(idMealStockNumber)).setText(meal.stockNumber == null ? "" : String.valueOf(meal.stockNumber));
        TextView tvDiscountPrice = view.findViewById(idMealDiscountPrice);
        if (meal.discountPrice > 0) {
            tvDiscountPrice.setVisibility(View.VISIBLE);
            tvDiscountPrice.setText(Util.FormatDecimal(meal.discountPrice) + " " + AppData.symbollocale);
        } else {
            tvDiscountPrice.setVisibility(View.GONE);
        }
        return view;
    }
}
