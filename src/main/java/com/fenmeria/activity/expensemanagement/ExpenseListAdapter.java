/*
 * Shows a list of Expense objects in an Android list view. Each row is inflated from a phone or
 * tablet layout and shows the name, the amount with the currency symbol on the configured side,
 * the payment date (paid expenses only), the status text and colour, and the type. The row whose
 * id string matches selectedCustomerName is highlighted. Row views are recycled through a Holder
 * stored as the row's tag. updateExpenseList refills the existing list, writes a total summary
 * into the listener fragment's tvTotalInfo, and can reset AppData's history date range before
 * refreshing the list.
 */
package com.fenmeria.activity.expensemanagement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExpenseListAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Fragment whose tvTotalInfo receives the count-and-total summary in updateExpenseList; when
     * null the summary and date-range steps are skipped.
     */
    public ExpenseManagementFragment onListChangeListener;
    /**
     * Raw list whose elements are cast to Expense. getCount treats null as empty, but getItem and
     * updateExpenseList need it to be non-null.
     */
    public ArrayList expenseList;
    public static final Logger log = LoggerFactory.getLogger(ActiveOrdersAdapter.class);
    /**
     * Compared against the expense id written as a decimal string, so "42" highlights the expense
     * with id 42; null highlights nothing.
     */
    public String selectedCustomerName;

    @Override
    public int getCount() {
        return expenseList == null ? 0 : expenseList.size();
    }

    @Override
    public Object getItem(int position) {
        return expenseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View rowView = convertView;
        try {
            final Expense expense = (Expense) expenseList.get(position);

            // Only a fresh row pays for inflation and findViewById; recycled rows reuse the Holder
            // found in their tag.
            if (rowView == null) {
                LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                if (!ScreenOrientationManager.isScreenSetForTablet)
                    rowView = inflater.inflate(R.layout.fragment_expense_management_item, null);
                else
                    rowView = inflater.inflate(R.layout.fragment_expense_management_item_big, null);
                holder = new Holder();
                holder.tvName = (TextView) rowView.findViewById(R.id.tvExpenseNameItem);
                holder.tvAmount = (TextView) rowView.findViewById(R.id.tvExpenseAmountItem);
                holder.tvDate = (TextView) rowView.findViewById(R.id.tvExpenseDateItem);
                holder.tvType = (TextView) rowView.findViewById(R.id.tvExpenseTypeItem);
                holder.tvState = (TextView) rowView.findViewById(R.id.tvExpenseStateItem);
                holder.row = (LinearLayout) rowView.findViewById(R.id.primary_target_ExpenseItem);
                rowView.setTag(holder);

            } else {
                holder = (Holder) rowView.getTag();
            }

            holder.tvName.setText(((Expense) expenseList.get(position)).getName());
            if (AppData.isSymbolOnLeft) {
                holder.tvAmount.setText(AppData.symbollocale + " " + Util.FormatDecimal(((Expense) expenseList.get(position)).getAmount()));
            } else {
                holder.tvAmount.setText(Util.FormatDecimal(((Expense) expenseList.get(position)).getAmount()) + " " + AppData.symbollocale);
            }
            // Only paid expenses show a date; other statuses clear the field so a recycled row
            // does not keep a previous expense's date.
            if (((Expense) expenseList.get(position)).getPaymentStatus() == Constants.ExpensePaymentStatus.PAID.ordinal()) {
                Date dt = ((Expense) expenseList.get(position)).getDate();
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                sdf.setTimeZone(TimeZone.getDefault());
                SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
                sdfh.setTimeZone(TimeZone.getDefault());
                SimpleDateFormat sdfy = new SimpleDateFormat("yyyy");
                sdfy.setTimeZone(TimeZone.getDefault());
                SimpleDateFormat sdfdmh = new SimpleDateFormat("dd.MM\nHH:mm");
                sdfdmh.setTimeZone(TimeZone.getDefault());
                SimpleDateFormat sdfdy = new SimpleDateFormat("dd.MM.yyyy\nHH:mm");
                sdfdy.setTimeZone(TimeZone.getDefault());
                // Dates are compared as formatted strings in the default time zone. The same
                // calendar day shows only HH:mm. The same year shows day.month and the time on two
                // lines. Any other year shows the full date and the time on two lines.
                if (sdf.format(dt).equals(sdf.format(Calendar.getInstance().getTime()))) {
                    holder.tvDate.setText(sdfh.format(dt));
                } else if (sdfy.format(dt).equals(sdfy.format(Calendar.getInstance().getTime()))) {
                    holder.tvDate.setText(sdfdmh.format(dt));
                } else {
                    holder.tvDate.setText(sdfdy.format(dt));
                }
            } else {
                holder.tvDate.setText("");
            }
            // The payment status is used as an index into the enum's values, so a status outside
            // that range throws and is caught below, leaving the row partly filled.
            holder.tvState.setText(Constants.ExpensePaymentStatus.values()[((Expense) expenseList.get(position)).getPaymentStatus()].getDescription());
            holder.tvState.setTextColor(Constants.ExpensePaymentStatus.values()[((Expense) expenseList.get(position)).getPaymentStatus()].getColor());
            holder.tvType.setText(expense.getType());

            holder.row.setOnClickListener(new DynamicOnClickListener(rowView, expense));
            // The row's tag holds the position this view was last bound to.
            holder.row.setTag(position);

            // Both branches set a background, so a recycled row loses any stale highlight. Tablet
            // layouts use the _big drawable variants.
            if (((selectedCustomerName != null) && (selectedCustomerName.equals(Long.toString(expense.getId()))))) {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    holder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.selection_rectangle, MainApplication.appContext.getTheme()));
                } else {
                    holder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.selection_rectangle_big, MainApplication.appContext.getTheme()));
                }
            } else {
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    holder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox, MainApplication.appContext.getTheme()));
                } else {
                    holder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so one bad row is logged and reported instead of crashing the
            // list. This path casts mContext to Activity.
            log.error("getView error. " + Util.getErrorAndShowMsg(e, (Activity) mContext));
        }
        return rowView;
    }

    /**
     * Caches a row's child views so rebinding skips view lookups.
     */
    private static class Holder {
        private TextView tvName;
        private TextView tvAmount;
        private TextView tvDate;
        private TextView tvState;
        private LinearLayout row;
        private TextView tvType;
    }

    private class DynamicOnClickListener implements View.OnClickListener {
        private final View rowView;
        private final Expense expense;

        DynamicOnClickListener(View rowView, Expense expense) {
            this.rowView = rowView;
            this.expense = expense;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Copies the elements of c into the existing list rather than swapping the reference. c must
     * hold only Expense objects, since the loop below casts them.
     */
    public void updateExpenseList(ArrayList c) {
        expenseList.clear();
        expenseList.addAll(c);
        if (onListChangeListener != null) {
            // The total is the sum of the amounts in c. For two expenses of 10.5 and 4.5 it is
            // 15.0, so XXX in the totalExpenseInfo string becomes "2" and YYY becomes 15.0
            // formatted with the currency symbol.
            double total = 0;
            for (Expense ex : (ArrayList<Expense>) c) {
                total += ex.getAmount();
            }
            String formattedTotal = Util.formatPriceWithCurrencySymbol(total);
            String sResult = LoginActivity.getStringResources().
                    getString(R.string.totalExpenseInfo).replace("XXX", String.valueOf(c.size())).replace("YYY", formattedTotal);
            onListChangeListener.tvTotalInfo.setText(sResult);

            // A zero total, including an empty list, hides the summary with INVISIBLE, which keeps
            // its layout space.
            if (total == 0)
                onListChangeListener.tvTotalInfo.setVisibility(View.INVISIBLE);
            else
                onListChangeListener.tvTotalInfo.setVisibility(View.VISIBLE);

            // Without an active expense filter, the history range is reset to the first and last
            // dates that Util reports for all expense times.
            if (!AppData.expenseFilterActive) {
                AppData.dateForStartHistory = Util.getFirstDateOf("allExpenseTimes");
                AppData.dateForEndHistory = Util.getLastDateOf("allExpenseTimes");
            }
        }
        // Runs even when no listener is set, so the list view still redraws with the new contents.
        notifyDataSetChanged();
    }
}
