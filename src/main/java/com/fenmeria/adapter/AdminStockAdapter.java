/*
 * Renders a list of meals as stock rows and turns taps into stock-selection events for registered
 * observers. Users whose role is admin or service get an editable row with a highlight, barcode,
 * prices and a checkbox. Every other role gets a read-only row with stock counts, a
 * remaining-stock percentage and a chart toggle. Selection state is shared through static fields
 * in AppData: the selectedStockOperations list, the selectedStockCheckedDelete flag and the
 * observer lists. Each click builds a StockModel list and an operation code, which notifyObservers
 * sends to every observer in AppData.mAdminStockObservers. Reverse notifications come back through
 * onDataChanged, which redraws the rows.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.fenmeria.activity.AdminStockContentFragment;
import com.fenmeria.activity.AdminStockFragment;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.model.StockModel;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The adapter is also a reverse observer, so it can be told to redraw after other parts of the app
 * change the stock selection.
 */
public class AdminStockAdapter extends BaseAdapter implements AdminStockReverseObserver, AdminDisplayRefreshObserver {
    public List<Meal> mealList;
    public Context context;

    /**
     * This list is passed to observers with the SELECTED operation when a single row is tapped.
     */
    public final ArrayList<StockModel> selectedMealList = new ArrayList<>();
    public StockHistoryService stockHistoryService;
    /**
     * When true, the next checkbox tap clears the single-row selection and reports
     * ALL_MULTI_SELECTED instead of adding a meal. It is reset to false when the last checked row
     * is unchecked.
     */
    public boolean isAllChecked;
    /**
     * Holds the name of the single highlighted meal, or null when none is highlighted. getView
     * compares each row's meal name with it to choose the row background.
     */
    public String selectedMealName;
    public static final Logger log = LoggerFactory.getLogger(AdminStockAdapter.class);
    public final List<StockHistoryModel> stockHistorydaycheck = new ArrayList<>();

    /**
     * The caller's mealList is used directly, not copied. When a search result is stored in
     * AppData, the caller's list is emptied and refilled with the search result, so the caller
     * sees the same change.
     */
    public AdminStockAdapter(Context context, List<Meal> mealList, StockHistoryService stockHistoryService) {
        this.mealList = mealList;

        this.context = context;
        this.stockHistoryService = stockHistoryService;

        // An empty search list leaves the passed meals as they are. A non-empty one replaces all
        // of them.
        if (AppData.searchedStockMealList.size() > 0) {
            mealList.clear();
            mealList.addAll(AppData.searchedStockMealList);
        }

        // Creates a throwaway fragment instance only to call registerObserver with this adapter.
        AdminStockContentFragment adminStockContentFragment = new AdminStockContentFragment();
        adminStockContentFragment.registerObserver(this);
    }

    /**
     * Has no context, meal list or history service, so getCount and getView would fail on this
     * instance until those fields are set.
     */
    public AdminStockAdapter() {
        AdminStockContentFragment adminStockContentFragment = new AdminStockContentFragment();
        adminStockContentFragment.registerObserver(this);

    }

    // holds the views of a list row
    public static class Holder {
        public TextView tvMealName;
        public TextView tvPrice;
        public TextView tvMealSize;
        public TextView tvCriticalStock;
        public TextView tvPurchasePrice;
        public TextView tvBarcode;
        public ImageView imgEnabled;
        public CheckBox checkBox;
        public LinearLayout row;
        public LinearLayout rowCashStock;
        public LinearLayout llchart;
        public ImageButton imgChart;
        public LinearLayout llimgChart;
        public LineChart mChart;
        public TextView tvRemain;
        /**
         * Holds the original text colors of tvRemain, saved on the first bind, so a recycled row
         * can return from red to its normal color.
         */
        public ColorStateList remainColors;

    }

    @Override
    public int getCount() {
        return mealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mealList.get(position);
    }


    /**
     * Uses the meal's own id as the row id, so ids stay the same when rows are reordered.
     */
    @Override
    public long getItemId(int position) {
        return mealList.get(position).id;
    }


    /**
     * Reuses the row's view and Holder when the list passes a recycled view. Otherwise it inflates
     * one of four layouts, chosen by role and screen size. Every field is then rebound for the
     * row's meal, because a recycled view still shows the previous meal's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Meal meal;
        Holder mHolder;
        LayoutInflater layoutInflater;
        // Only a newly inflated view needs its child views looked up. Recycled views carry their
        // Holder in the tag.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Admin and service users get the stock-management layouts and everyone else gets the
            // cash layouts. The smaller layouts are used when screenSize is below screenSizeLimit.
            if (AppData.user.getRole().equals(Constants.Role.ADMIN.getDescription()) || AppData.user.getRole().equals(Constants.Role.SERVICE.getDescription())) {
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    convertView = layoutInflater.inflate(R.layout.activity_admin_select_stock_fragment_item_tablet, null);
                } else {
                    convertView = layoutInflater.inflate(R.layout.activity_admin_select_stock_fragment_item, null);
                }
            } else {
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    convertView = layoutInflater.inflate(R.layout.activity_cash_select_stock_fragment_item_tablet, null);
                } else {
                    convertView = layoutInflater.inflate(R.layout.activity_cash_select_stock_fragment_item, null);
                }
            }

            mHolder = new Holder();

            mHolder.tvMealName = convertView.findViewById(R.id.tvMealName);
            mHolder.tvPrice = convertView.findViewById(R.id.tvMealPrice);
            mHolder.tvMealSize = convertView.findViewById(R.id.text_number_of_meal);
            mHolder.tvCriticalStock = convertView.findViewById(R.id.text_critical_number_of_meal);
            mHolder.tvPurchasePrice = convertView.findViewById(R.id.tvPurchasePrice);
            mHolder.tvBarcode = convertView.findViewById(R.id.tvBarcode);
            mHolder.imgEnabled = convertView.findViewById(R.id.imgEnabled);
            mHolder.checkBox = convertView.findViewById(R.id.checkBoxSelectedItem);
            mHolder.tvRemain = convertView.findViewById(R.id.txtRemain);
            mHolder.llchart = convertView.findViewById(R.id.llChart);// Layout of graphic
            mHolder.row = convertView.findViewById(R.id.primary_target_stock);
            mHolder.rowCashStock = convertView.findViewById(R.id.primary_target_stockCash);

            mHolder.imgChart = convertView.findViewById(R.id.imgchart);
            mHolder.mChart = convertView.findViewById(R.id.chart);
            mHolder.llimgChart = convertView.findViewById(R.id.llimgchart);

            new AdminStockContentFragment();
            // this adapter becomes the only reverse observer
            AppData.mAdminStockReverseObservers.clear();
            AppData.mAdminStockReverseObservers.add(this);

            // Storing the Holder in the tag lets recycled views skip the findViewById calls.
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // Chooses the binding by AppData.roleCode, not by the user role string used for inflating
        // above.
        if (AppData.roleCode == Constants.RoleCode.ADMIN.getDescription() || AppData.roleCode == Constants.RoleCode.SERVICE.getDescription()) {
            meal = mealList.get(position);
            try {
                // Only the row whose meal name equals selectedMealName gets the selection
                // drawable. All other rows, and every row when nothing is selected, get the plain
                // border.
                if (selectedMealName != null) {
                    if (selectedMealName.equals(meal.getMealName())) {
                        mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle, context.getTheme()));
                    } else {
                        mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox, context.getTheme()));
                    }

                } else {
                    mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox, context.getTheme()));
                }
                mHolder.tvMealName.setText(meal.getMealName());
                double price = mealList.get(position).getPrice();
                double purchasePrice = mealList.get(position).getPurchasePrice();
                // A null or empty barcode is shown as "-".
                if (meal.getMealQr() != null) {
                    if (meal.getMealQr().equals(""))
                        mHolder.tvBarcode.setText("-");
                    else
                        mHolder.tvBarcode.setText(meal.getMealQr());

                } else
                    mHolder.tvBarcode.setText("-");
                // A null stock count and a count of 0 both show the negative icon. Any other
                // count, negative ones included, shows the positive icon.
                if (meal.getStockNumber() != null) {
                    if (meal.getStockNumber() == 0)
                        mHolder.imgEnabled.setImageResource(R.drawable.negative);
                    else
                        mHolder.imgEnabled.setImageResource(R.drawable.pozitive);
                } else
                    mHolder.imgEnabled.setImageResource(R.drawable.negative);

                mHolder.tvPrice.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
                mHolder.tvPurchasePrice.setText(Util.FormatDecimal(purchasePrice) + " " + AppData.symbollocale);

                // The row remembers its list position in its tag.
                mHolder.row.setTag(position);
                // The checkbox is cleared first because a recycled view may still be checked from
                // another meal. It is then checked again only when checkAll is set or the meal's
                // name matches a selected stock operation.
                mHolder.checkBox.setChecked(false);
                if (AdminStockFragment.checkAll)
                    mHolder.checkBox.setChecked(true);
                else {
                    for (StockModel stock : AppData.selectedStockOperations) {
                        if (mealList.get(position).getMealName().equals(stock.getMeal().getMealName())) {
                            mHolder.checkBox.setChecked(true);
                        }
                    }
                }

                // Missing stock and critical-stock counts are shown as 0.
                if (meal.getStockNumber() == null)
                    mHolder.tvMealSize.setText(String.valueOf(0));
                else
                    mHolder.tvMealSize.setText(String.valueOf(meal.getStockNumber()));

                if (meal.getCriticalStockNumber() == null)
                    mHolder.tvCriticalStock.setText(String.valueOf(0));
                else
                    mHolder.tvCriticalStock.setText(String.valueOf(meal.getCriticalStockNumber()));
                // New listeners are attached on every bind so they always refer to the meal now
                // shown in this recycled view.
                mHolder.row.setOnClickListener(new DynamicOnClickListener(convertView, mealList.get(position), R.id.primary_target_stock));
                mHolder.checkBox.setOnClickListener(new DynamicOnClickListener(convertView, mealList.get(position), R.id.checkBoxSelectedItem));
            } catch (Throwable ex) {
                // Any error while binding is logged and the row is returned as far as it got, so
                // the list keeps drawing.
                log.error("getView error. ");
                Util.writeLogError((Activity) context, ex, log);
            }
        } else {

            meal = mealList.get(position);
            mHolder.tvMealName.setText(mealList.get(position).getMealName());
            double price = mealList.get(position).getPrice();
            mHolder.tvPrice.setText(Util.FormatDecimal(price) + " " + AppData.symbollocale);
            if (meal.getStockNumber() == null)
                mHolder.tvMealSize.setText(String.valueOf(0));
            else
                mHolder.tvMealSize.setText(String.valueOf(meal.getStockNumber()));

            if (meal.getCriticalStockNumber() == null)
                mHolder.tvCriticalStock.setText(String.valueOf(0));
            else
                mHolder.tvCriticalStock.setText(String.valueOf(meal.getCriticalStockNumber()));

            // Only layouts that contain the cash row get the height and chart toggle. On every
            // bind the height is reset to the collapsed size: _50sdp on smaller screens, or 75 px
            // otherwise.
            if (mHolder.rowCashStock != null) {
                ViewGroup.LayoutParams params = mHolder.rowCashStock.getLayoutParams();
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    params.height = (int) LoginActivity.getStringResources().getDimension(R.dimen._50sdp);
                } else {
                    params.height = 75;
                }
                mHolder.rowCashStock.setLayoutParams(params);
                // The click listener uses these final copies, so toggling changes the same
                // LayoutParams object that this bind set.
                final ViewGroup.LayoutParams finalParams = params;
                final Holder finalMHolderG = mHolder;

                // toggles the chart area of the row
                mHolder.imgChart.setOnClickListener(v -> {
                    // A row whose chart is not visible counts as collapsed. Collapsed rows start at
                    // _50sdp or 75 px; a tap opens the chart at 120 px, and the next tap closes it
                    // at _75sdp.
                    if (finalMHolderG.llchart.getVisibility() != View.VISIBLE) {
                        finalParams.height = 120;
                        finalParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        finalMHolderG.rowCashStock.setLayoutParams(finalParams);
                        finalMHolderG.llchart.setVisibility(View.VISIBLE);

                    } else {
                        finalParams.height = (int) LoginActivity.getStringResources().getDimension(R.dimen._75sdp);
                        finalParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        finalMHolderG.rowCashStock.setLayoutParams(finalParams);
                        finalMHolderG.llchart.setVisibility(View.GONE);

                    }

                });
                // Taps on the area around the chart button act as taps on the button itself.
                mHolder.llimgChart.setOnClickListener(v -> finalMHolderG.imgChart.performClick());
            }
            // Each bind starts with the chart hidden, which matches the collapsed height set
            // above.
            mHolder.llchart.setVisibility(View.GONE);
            mHolder.tvMealSize.setVisibility(View.VISIBLE);
            mHolder.tvCriticalStock.setVisibility(View.VISIBLE);
            mHolder.tvRemain.setVisibility(View.VISIBLE);
            // On smaller screens the meal name gets zero width with weight 1.5, so its width comes
            // from the layout weight.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                mHolder.tvRemain.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams paramsTv =
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
                mHolder.tvMealName.setLayoutParams(paramsTv);

            }
            try {
                // The chart button is shown only for meals that have stock history. INVISIBLE
                // hides it but keeps its space, so rows stay aligned. A failed lookup leaves the
                // button as it was.
                int size = stockHistoryService.getStockHistoryList(meal.id).size();
                if (size > 0)
                    mHolder.llimgChart.setVisibility(View.VISIBLE);
                else
                    mHolder.llimgChart.setVisibility(View.INVISIBLE);

            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            if (meal.getStockNumber() == null)
                mHolder.tvMealSize.setText(String.valueOf(0));
            else
                mHolder.tvMealSize.setText(String.valueOf(meal.getStockNumber()));
            Meal meal2 = mealList.get(position);
            // The colors are read only once per Holder, before the row can ever have been turned
            // red.
            if (mHolder.remainColors == null)
                mHolder.remainColors = mHolder.tvRemain.getTextColors();
            // The percentage needs a non-zero critical count as its divisor. Otherwise the
            // remaining text is left empty.
            if (meal2.getStockNumber() != null && meal2.getCriticalStockNumber() != null && meal2.getCriticalStockNumber() != 0) {
                // Gives how far the stock is above or below the critical level, as a percent of
                // that level. Stock 5 and critical 10 give (5-10)*100/10 = -50, shown in red as
                // "%-50.00". Stock 15 gives "%50.00" in the normal color.
                double percentage = (Double.valueOf(meal2.getStockNumber()) - Double.valueOf(meal2.getCriticalStockNumber())) * 100 / Double.valueOf(meal2.getCriticalStockNumber());
                DecimalFormat df2 = new DecimalFormat("#0.00");
                String remain = df2.format(percentage);

                mHolder.tvRemain.setText("%" + remain);
                if (percentage < 0)
                    mHolder.tvRemain.setTextColor(Color.RED);
                else
                    mHolder.tvRemain.setTextColor(mHolder.remainColors);
            } else {
                mHolder.tvRemain.setText("");
            }

        }

        return convertView;
    }

    /**
     * One listener is created per bind for both the row and the checkbox. It keeps the row's view
     * and meal, plus the id of the view it was made for.
     */
    public class DynamicOnClickListener implements View.OnClickListener {
        public final Meal meal;
        public final int viewId;
        public final View targetConvertView;

        public DynamicOnClickListener(View convertView, Meal meal, int viewId) {
            this.viewId = viewId;
            this.meal = meal;
            this.targetConvertView = convertView;
        }

        @Override
        public void onClick(View view) {
            log.info("AdminStockAdapter->  DynamicOnClickListener -> onClick");

            // The branch is chosen by the id of the tapped view. For the row, viewId must also
            // match.
            if (view.getId() == R.id.primary_target_stock) {
                try {
                    TextView tvMealName = targetConvertView.findViewById(R.id.tvMealName);

                    if (viewId == R.id.primary_target_stock) {

                        // While any checkbox selection exists, tapping a row only removes the
                        // single-row highlight. Without a checkbox selection, non-cash-register
                        // roles highlight the tapped meal and report SELECTED.
                        if (AppData.selectedStockOperations.size() > 0) {
                            AdminStockAdapter.this.selectedMealName = null;
                            notifyDataSetChanged();
                        } else if (AppData.roleCode != Constants.RoleCode.CASH_REGISTER.getDescription()) {
                            AdminStockAdapter.this.selectedMealName = tvMealName.getText().toString();
                            notifyDataSetChanged();
                            notifyObservers(meal, selectedMealList, Constants.StockOperaiton.SELECTED.getDescription());
                        }
                    }
                } catch (Throwable ex) {
                    log.error("onClick error. ");
                    Util.writeLogError((Activity) context, ex, log);
                }
            } else if (view.getId() == R.id.checkBoxSelectedItem) {
                // The box's state has already changed when the click arrives, so "not checked"
                // means the user just unchecked it.
                if (!((CompoundButton) view).isChecked()) {

                    // Removes the first selection whose stock name matches this meal. The loop
                    // stops right after the removal, so the for-each loop never steps past the
                    // change to the list.
                    for (StockModel model : AppData.selectedStockOperations) {
                        if (model.getStockName().equals(meal.getMealName())) {
                            AppData.selectedStockOperations.remove(model);
                            break;
                        }
                    }
                    // Unchecking the last selected row reports CLEAR and ends select-all.
                    // Otherwise the smaller selection is reported as MULTI_SELECTED with the
                    // delete flag set.
                    if (AppData.selectedStockOperations.size() == 0) {
                        isAllChecked = false;
                        notifyObservers(meal, AppData.selectedStockOperations, Constants.StockOperaiton.CLEAR.getDescription());

                    } else {
                        AppData.selectedStockCheckedDelete = true;
                        notifyObservers(meal, AppData.selectedStockOperations, Constants.StockOperaiton.MULTI_SELECTED.getDescription());

                    }
                } else {
                    log.info("AdminStockAdapter->  mHolder.checkBox.setOnCheckedChangeListener -> Checked");

                    CheckBox checkBox = targetConvertView.findViewById(R.id.checkBoxSelectedItem);
                    LinearLayout row = targetConvertView.findViewById(R.id.primary_target_stock);

                    // In select-all mode, this tap clears the single highlight and unchecks this
                    // box. It then reports ALL_MULTI_SELECTED without adding the meal.
                    if (isAllChecked) {
                        row.setBackgroundColor(Color.WHITE);
                        AdminStockAdapter.this.selectedMealName = null;
                        checkBox.setChecked(false);

                        notifyObservers(meal, AppData.selectedStockOperations, Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription());
                        notifyDataSetChanged();

                    } else {
                        log.info("AdminStockAdapter->  mHolder.checkBox.setOnCheckedChangeListener -> Unchecked");

                        // A missing stock count is written back to the meal as 0, so the
                        // StockModel below and later binds see 0 instead of null.
                        if (meal.getStockNumber() == null) {
                            meal.setStockNumber(0);
                        }
                        // A meal counts as in stock for any count other than 0.
                        Boolean isInStock = meal.getStockNumber() != 0;
                        int criticalStockNumber = meal.getCriticalStockNumber() == null ? 0 : meal.getCriticalStockNumber();

                        AppData.selectedStockOperations.
                                add(new StockModel(meal, meal.getMealName(), meal.getPurchasePrice(),
                                        meal.getMealQr(), isInStock, criticalStockNumber,
                                        meal.getStockNumber()));

                        // When the selection count reaches the number of meals, ALL_MULTI_SELECTED
                        // is reported with the delete flag cleared. For example, the third check
                        // in a list of three meals gives 3 == 3. Any smaller count above zero
                        // reports MULTI_SELECTED with the delete flag set and clears the single
                        // highlight.
                        if (AppData.selectedStockOperations.size() == mealList.size()) {
                            AppData.selectedStockCheckedDelete = false;
                            notifyObservers(meal, AppData.selectedStockOperations, Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription());
                            notifyDataSetChanged();

                        } else if (AppData.selectedStockOperations.size() < mealList.size()
                                && AppData.selectedStockOperations.size() != 0) {
                            AppData.selectedStockCheckedDelete = true;
                            notifyObservers(meal, AppData.selectedStockOperations, Constants.StockOperaiton.MULTI_SELECTED.getDescription());
                            AdminStockAdapter.this.selectedMealName = null;
                            notifyDataSetChanged();

                        }
                    }
                }
            }
        }
    }

    /**
     * Each observer is called inside its own try block, so an observer that throws does not stop
     * the rest from being notified.
     */
    public void notifyObservers(Meal meal, ArrayList<StockModel> selectedMealList, String operation) {
        for (AdminStockObserver adminStockObserver : AppData.mAdminStockObservers) {
            try {
                adminStockObserver.onDataChanged(meal, selectedMealList, operation);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * A reverse notification only redraws the rows.
     */
    @Override
    public void onDataChanged() {

        // notifyDataSetChanged makes the list call getView again for the rows it shows, which
        // reapplies the highlight, checkbox states and counts from the current shared state.
        notifyDataSetChanged();
    }

}
