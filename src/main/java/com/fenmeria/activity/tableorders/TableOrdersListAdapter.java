/*
 * Feeds a list view with one row per table, showing its name, detail, waiter, order time and
 * total. Rows come from a list of TableModel objects, and the order for each table is loaded
 * through OrderService. Rows are recycled through a Holder stored as the view tag. getView paints
 * alternating row colours and then lets handleSelectedMarigin override the background of the row
 * whose name matches selectedTableName. A tap on a row updates selectedTableName and triggers a
 * full redraw.
 */
package com.fenmeria.activity.tableorders;

import android.database.SQLException;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TableOrdersListAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(TableOrdersListAdapter.class);

    /**
     * Used in getView to obtain the LayoutInflater system service when a row has to be inflated.
     */
    public FragmentActivity context;

    public TableService tableService;
    public UserService userService;
    public OrderService orderService;

    /**
     * Untyped list whose elements are cast to TableModel in getItemId and getView, so it must hold
     * only TableModel instances.
     */
    public ArrayList tableModelList;
    /**
     * Holds the displayed name of the tapped table, not its id, so every row whose name text
     * equals it is highlighted. It stays null until the first tap.
     */
    public String selectedTableName;

    /**
     * Services are pulled from the application's dependency component. requireNonNull makes
     * construction fail with a NullPointerException before any lookup if that component is not yet
     * set.
     */
    public TableOrdersListAdapter(FragmentActivity context, ArrayList tableModelList) {
        super();
        this.tableModelList = tableModelList;
        this.context = context;

        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);

        tableService = component.getTableService();
        AppData.mainApplication.component.getRezervationService();
        AppData.mainApplication.component.getCustomerService();
        userService = AppData.mainApplication.component.getUserService();
        orderService = AppData.mainApplication.component.getOrderService();
    }

    /**
     * Leaves the list and the services null, so getCount, getItemId and getView need an instance
     * built with the other constructor.
     */
    public TableOrdersListAdapter() {}

    @Override
    public int getCount() {

        String temp = "Alex Adapter Test Liste -> " + tableModelList.size();
        log.info(temp);
        return tableModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the table id, not the list position.
        return ((TableModel) tableModelList.get(position)).getTableId();
    }

    /**
     * Loads the table's order by its order id and, when one exists, attaches its item list and
     * edit history. A ReposException or SQLException is printed and swallowed, so the result can
     * be null, or an order whose later lookups failed and were left unfilled.
     */
    public final Order getMainOrder(TableModel tm) {
        Order tempOrder = null;

        try {
            tempOrder = orderService.getOrder(tm.getOrderId());
            if (tempOrder != null) {
                tempOrder.setOrderItemList(orderService.getOrderItemListByOrderId(tempOrder.getId()));
                tempOrder.setEditHistoryList(orderService.getOrderEditHistoryList(tempOrder));
            }
        } catch (ReposException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tempOrder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;

        // Inflates and caches child views only for a new row. A recycled row reuses the Holder
        // saved in its tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.fragment_table_orders_item_list, null);

            holder = new Holder();
            TextView tableMergeInfo = (TextView) rowView.findViewById(R.id.tableMergeInfo);
            holder.tvTableName = (TextView) rowView.findViewById(R.id.tvTableName);
            holder.tvTableDetail = (TextView) rowView.findViewById(R.id.tvTableDetail);
            holder.tvTableDate = (TextView) rowView.findViewById(R.id.tvTableDate);
            holder.tvTablePrice = (TextView) rowView.findViewById(R.id.tvTablePrice);
            holder.tvTableUser = (TextView) rowView.findViewById(R.id.tvTableUser);
            holder.row = (LinearLayout) rowView.findViewById(R.id.primary_target_table);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        TableModel tempTableModel = (TableModel) tableModelList.get(position);

        // Loads the row's own order for every row, including linked ones whose result is replaced
        // just below.
        Order tempOrder = getMainOrder(tempTableModel);

        // A linked table shows the order of its master table
        if (tempTableModel.getStatusCode() == Constants.MealTableStatusCode.LINKED.getCode()) {
            // Looks up the master table by id and shows its order in place of the linked table's
            // own.
            tempOrder = getMainOrder(tableService.getTable(tempTableModel.getMasterTableId()));
        }

        // Rebinds the listener on every getView call so it always refers to this row's holder.
        // notifyDataSetChanged redraws all rows, so the previous highlight is cleared and the new
        // one applied.
        holder.row.setOnClickListener(v -> {
            // Marks the tapped table as the selected one
            selectedTableName = holder.tvTableName.getText().toString();
            notifyDataSetChanged();
        });

        holder.tvTableName.setText(tempTableModel.getTableName());
        holder.tvTableDetail.setText(tempTableModel.getTableDetail());

        // Stripes the rows. Even positions get a login_text_color background with white text, and
        // odd positions get a white background with login_text_color text. Every recycled row is
        // recoloured here, so no colours carry over from its previous position.
        if (position % 2 == 0) {
            holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableDate.setTextColor(Color.WHITE);
            holder.tvTableDetail.setTextColor(Color.WHITE);
            holder.tvTableName.setTextColor(Color.WHITE);
            holder.tvTablePrice.setTextColor(Color.WHITE);
            holder.tvTableUser.setTextColor(Color.WHITE);
        } else {
            holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
            holder.tvTableDate.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTablePrice.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            holder.tvTableUser.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }

        // Only tables with a received order or a requested payment show waiter, time and price
        // here. Linked tables are handled in the else branch, and all other statuses show dashes.
        if ((tempTableModel.getStatusCode() == Constants.MealTableStatusCode.ORDER_RECIEVE.getCode())
                || (tempTableModel.getStatusCode() == Constants.MealTableStatusCode.REQUESTEDPAYMENT.getCode())) {

            // Normal tables show the waiter name from the order's user history. Other order types
            // show the online-order label.
            if (tempTableModel.getTableordertype() == Constants.TableOrderType.NORMAL.getCode()) {
                if (tempOrder != null) {

                    String userName = userService.getUserHistoryWithHID(tempOrder.getUserHistoryId()).getUserName();
                    // Names longer than seven characters are cut to their first eight. For
                    // example, "Waitress12" (10 characters) is shown as "Waitress", and an
                    // eight-character name is shown whole.
                    if (userName.length() > 7) {
                        // todo karakter index i ayarla burayi
                        holder.tvTableUser.setText(userName.substring(0, 8));
                    } else {
                        holder.tvTableUser.setText(userName);
                    }
                }
            } else {
                holder.tvTableUser.setText(LoginActivity.getStringResources().getString(R.string.onlineorder));
            }

            if (tempOrder != null) {
                // The total amount is kept in hundredths, so 1250 becomes 12.5 before
                // Util.FormatDecimal formats it.
                double totalPrice = ((double) tempOrder.getTotalAmount()) / 100;
                Date temp = tempOrder.getCreated();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(temp);

                // Shows the order creation time as two-digit 24-hour HH:mm. For example, 9:05 in
                // the evening becomes "21:05".
                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))).append(":")
                        .append(String.format("%02d", calendar.get(Calendar.MINUTE))).toString());

                // AppData.isSymbolOnLeft decides whether the currency symbol goes before or after
                // the amount, with one space between them.
                if (AppData.isSymbolOnLeft) {
                    holder.tvTablePrice.setText((AppData.symbollocale) + " " + (Util.FormatDecimal(totalPrice)));
                } else {
                    holder.tvTablePrice.setText((Util.FormatDecimal(totalPrice)) + " " + (AppData.symbollocale));
                }
            } else {
                // Clears the three fields so a recycled row does not keep values from a previous
                // table.
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }

        } else {
            // Linked tables repeat the same filling rules, but with the master table's order
            // loaded above.
            if (tempTableModel.getStatusCode() == Constants.MealTableStatusCode.LINKED.getCode()) {

                if (tempTableModel.getTableordertype() == Constants.TableOrderType.NORMAL.getCode()) {
                    if (tempOrder != null) {

                        String userName = userService.getUserHistoryWithHID(tempOrder.getUserHistoryId()).getUserName();
                        if (userName.length() > 7) {
                            // todo karakter index i ayarla burayi

                            holder.tvTableUser.setText(userName.substring(0, 8));
                        } else {
                            holder.tvTableUser.setText(userName);
                        }
                    }
                } else {
                    holder.tvTableUser.setText(LoginActivity.getStringResources().getString(R.string.onlineorder));
                }

                if (tempOrder != null) {
                    double totalPrice = ((double) tempOrder.getTotalAmount()) / 100;
                    Date temp = tempOrder.getCreated();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(temp);

                    holder.tvTableDate.setText(new StringBuilder()
                            .append(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))).append(":")
                            .append(String.format("%02d", calendar.get(Calendar.MINUTE))).toString());

                    if (AppData.isSymbolOnLeft) {
                        holder.tvTablePrice.setText((AppData.symbollocale) + " " + (Util.FormatDecimal(totalPrice)));
                    } else {
                        holder.tvTablePrice.setText((Util.FormatDecimal(totalPrice)) + " " + (AppData.symbollocale));
                    }
                } else {
                    holder.tvTableUser.setText("");
                    holder.tvTableDate.setText("");
                    holder.tvTablePrice.setText("");
                }
            } else {
                // Tables in any other status show a dash in user, date and price.
                holder.tvTableUser.setText("-");
                holder.tvTableDate.setText("-");
                holder.tvTablePrice.setText("-");
            }
        }

        // Runs after the stripe colouring so a selection highlight can replace the stripe
        // background.
        handleSelectedMarigin(holder, position);

        // Stores the position on the row view so it can be read back from the view.
        holder.row.setTag(position);

        return rowView;
    }

    /**
     * Does nothing while no table has been tapped. On a matching name it changes only the
     * background to RowSelection, and text keeps its stripe colour. Otherwise it reapplies the
     * same stripe colours as getView for this position.
     */
    private void handleSelectedMarigin(Holder holder, final int position) {

        if (selectedTableName != null) {
            if (selectedTableName.equals(holder.tvTableName.getText().toString())) {

                holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowSelection));

            } else {

                if (position % 2 == 0) {
                    holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvTableDate.setTextColor(Color.WHITE);
                    holder.tvTableDetail.setTextColor(Color.WHITE);
                    holder.tvTableName.setTextColor(Color.WHITE);
                    holder.tvTablePrice.setTextColor(Color.WHITE);
                    holder.tvTableUser.setTextColor(Color.WHITE);
                } else {
                    holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));

                    holder.tvTableDate.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvTableDetail.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvTableName.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvTablePrice.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    holder.tvTableUser.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                }

            }

        }
    }

    /**
     * Passes the table and the option string to every observer in AppData.mCashTableObserver, in
     * list order. No adapter state changes.
     */
    public final void notifyQuickOrder(TableModel table, String quickOption) {

        for (CashTableObserver observer : AppData.mCashTableObserver) {
            observer.onDataChanged(table, quickOption);
        }
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById lookups. Only row
     * is public.
     */
    public static class Holder {
        TextView tvTableName;
        TextView tvTableDetail;
        TextView tvTableDate;
        TextView tvTablePrice;
        TextView tvTableUser;
        public LinearLayout row;
    }

}
