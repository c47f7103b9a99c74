package com.fenmeria.getir.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;

/**
 * The product lines of a Getir order in the detail panel: name, unit price, count and line total,
 * with the chosen options and the product note underneath.
 */
public class GetirOrderDetailAdapter extends BaseAdapter {

    public final Context mContext;
    public final List<GetirOrder.GetirOrderProduct> products;

    public GetirOrderDetailAdapter(Context c, List<GetirOrder.GetirOrderProduct> products) {
        mContext = c;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(AppData.screenSize < AppData.screenSizeLimit ? R.layout.activity_cash_display_yemeksepeti_listcell_tablet
                    : R.layout.activity_cash_display_yemeksepeti_listcell_big, null);
        }
        GetirOrder.GetirOrderProduct product = products.get(pos);
        ((TextView) view.findViewById(R.id.txtMealName)).setText(product.name);
        ((TextView) view.findViewById(R.id.txtMealPrice)).setText("( " + product.priceWithOption + " " + AppData.symbollocale + " )");
        ((TextView) view.findViewById(R.id.txtMealSize)).setText(" x " + product.count);
        ((TextView) view.findViewById(R.id.txtTotalPrice)).setText(Util.FormatDecimal(product.totalPriceWithOption) + " " + AppData.symbollocale);
        StringBuilder extras = new StringBuilder();
        for (String option : product.options) extras.append("+ ").append(option).append('\n');
        if (product.note != null && !product.note.isEmpty()) extras.append("** ").append(product.note);
        ((TextView) view.findViewById(R.id.txtInfoPropList)).setText(extras.toString().trim());
        LinearLayout extraLine = view.findViewById(R.id.llExtraPropLine);
        if (extraLine != null) extraLine.setVisibility(extras.length() > 0 ? View.VISIBLE : View.GONE);
        View subs = view.findViewById(R.id.llsubs);
        if (subs != null) subs.setVisibility(View.GONE);
        return view;
    }
}
