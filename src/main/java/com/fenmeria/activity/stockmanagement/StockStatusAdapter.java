package com.fenmeria.activity.stockmanagement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.fenmeria.activity.WaiterUserActivityClickListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.util.SharedDialogClickListener;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rows of the cashier's stock status screen: name, price, stock and critical stock of each meal.
 * The chart button opens the row with the meal's stock history (SharedDialogClickListener 11).
 */
public class StockStatusAdapter extends BaseAdapter {
    public final List<Meal> mealList;
    public final Context context;
    public final StockHistoryService stockHistoryService;
    public final List<StockHistoryModel> stockHistorydaycheck = new ArrayList<>();
    public static final Logger log = LoggerFactory.getLogger(StockStatusAdapter.class);

    public StockStatusAdapter(Context context, List<Meal> mealList, StockHistoryService stockHistoryService) {
        this.context = context;
        this.mealList = mealList;
        this.stockHistoryService = stockHistoryService;
    }

    // holds the views of a list row
    public static class Holder {
        public TextView tvMealName;
        public TextView tvPrice;
        public TextView tvMealSize;
        public TextView tvCriticalStock;
        public TextView tvRemain;
        public LinearLayout rowCashStock;
        public LinearLayout llchart;
        public ImageButton imgChart;
        public LinearLayout llimgChart;
        public LineChart mChart;
    }

    @Override
    public int getCount() {
        return mealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mealList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (AppData.screenSize < AppData.screenSizeLimit) {
                convertView = layoutInflater.inflate(R.layout.activity_cash_select_stock_fragment_item_tablet, null);
            } else {
                convertView = layoutInflater.inflate(R.layout.activity_cash_select_stock_fragment_item, null);
            }
            mHolder = new Holder();
            mHolder.tvMealName = convertView.findViewById(R.id.tvMealName);
            mHolder.tvPrice = convertView.findViewById(R.id.tvMealPrice);
            mHolder.tvMealSize = convertView.findViewById(R.id.text_number_of_meal);
            mHolder.tvCriticalStock = convertView.findViewById(R.id.text_critical_number_of_meal);
            mHolder.tvRemain = convertView.findViewById(R.id.txtRemain);
            mHolder.llchart = convertView.findViewById(R.id.llChart);
            mHolder.rowCashStock = convertView.findViewById(R.id.primary_target_stockCash);
            mHolder.imgChart = convertView.findViewById(R.id.imgchart);
            mHolder.mChart = convertView.findViewById(R.id.chart);
            mHolder.llimgChart = convertView.findViewById(R.id.llimgchart);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        try {
            Meal meal = mealList.get(position);
            mHolder.tvMealName.setText(meal.getMealName());
            mHolder.tvPrice.setText(Util.FormatDecimal(meal.getPrice()) + " " + AppData.symbollocale);
            mHolder.tvMealSize.setText(String.valueOf(meal.getStockNumber() == null ? 0 : meal.getStockNumber()));
            mHolder.tvCriticalStock.setText(String.valueOf(meal.getCriticalStockNumber() == null ? 0 : meal.getCriticalStockNumber()));

            // A recycled row starts closed: chart hidden, collapsed height.
            ViewGroup.LayoutParams lp = mHolder.rowCashStock.getLayoutParams();
            lp.height = 150;
            mHolder.rowCashStock.setLayoutParams(lp);
            mHolder.rowCashStock.setTag("Closed");
            mHolder.llchart.setVisibility(View.GONE);
            mHolder.tvMealSize.setVisibility(View.VISIBLE);
            mHolder.tvCriticalStock.setVisibility(View.VISIBLE);
            mHolder.tvRemain.setVisibility(View.VISIBLE);

            mHolder.imgChart.setOnClickListener(new SharedDialogClickListener(this, mHolder, meal, lp, 11));
            mHolder.llimgChart.setOnClickListener(new WaiterUserActivityClickListener(mHolder, 16));

            // The chart button shows only for meals with stock history.
            if (stockHistoryService.getStockHistoryList(meal.id).size() > 0)
                mHolder.llimgChart.setVisibility(View.VISIBLE);
            else
                mHolder.llimgChart.setVisibility(View.INVISIBLE);
        } catch (Throwable ex) {
            log.error("getView error. " + Util.getErrorMsg(ex));
        }
        return convertView;
    }
}
