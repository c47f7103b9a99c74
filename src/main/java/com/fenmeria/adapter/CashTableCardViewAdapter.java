/*
 * Binds a grid or list of restaurant tables to card views on the cash screen and handles taps on
 * them. For each position, getView reuses a cached Holder and checks whether the table is locked,
 * which shows a progress bar. It then renders the name, the merge/link state, the order summary
 * with its status-specific colours, the reservation info and the selection highlight, in that
 * order, so later steps overwrite earlier ones. Order totals, users and the last order time come
 * from the orderList and userList passed in, while table and reservation data are fetched from
 * services. A tap stores the selected name, redraws the grid and, depending on the global AppData
 * mode flags, either hands the table to the registered CashTableObserver instances or starts the
 * cash register activity.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.fenmeria.activity.CashRegisterActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Order;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.RezervationService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import org.apache.commons.lang3.exception.ExceptionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The adapter shares the mutable fields tableorderlist, lastorder and selectedTableName across
 * every getView call. Each call resets or rebuilds them before reading them, so only the value for
 * the row being drawn is valid.
 */
public class CashTableCardViewAdapter extends BaseAdapter {
    /**
     * Backing rows. The position passed to getView, getItem and the click listener indexes into
     * this list, so replacing its contents without notifyDataSetChanged leaves views pointing at
     * stale positions.
     */
    public final List<TableModel> tableModelList;
    /**
     * All open orders. A table's orders are the entries whose table_ID equals the table's id, or
     * the master's id for linked tables. Amounts are in hundredths.
     */
    public final List<Order> orderList;
    /**
     * Waiters, matched by id against an order's userId to show who took the last order.
     */
    public final List<User> userList;
    public final Context context;
    /**
     * Orders of the table currently being bound. It is rebuilt from orderList inside getView and
     * is only meaningful during that call.
     */
    public List<Order> tableorderlist;
    /**
     * Last order in orderList order that matched the table being bound. It is set to null at the
     * start of each status step, and the date, price and user fields are filled only when it is
     * non-null.
     */
    public Order lastorder;
    /**
     * Raw model name of the tapped table. getView highlights the row whose tableName equals it,
     * and it is null until the first tap.
     */
    public String selectedTableName;

    @Inject
    public TableService tableService;
    @Inject
    public RezervationService rezervationService;
    @Inject
    public CustomerService customerService;
    public static final Logger log = LoggerFactory.getLogger(CashTableCardViewAdapter.class);

    public CashTableCardViewAdapter(Context context, List<TableModel> tableModelList, List<Order> orderList, List<User> userList) {

        this.tableModelList = tableModelList;
        this.context = context;
        this.orderList = orderList;
        this.userList = userList;
        // The services are assigned directly from the application's component in the constructor,
        // so the adapter can only be built after AppData.dagger2Application and its component
        // exist. Without the component, requireNonNull throws a NullPointerException here.
        AppComponent appComponent = AppData.dagger2Application.component;
        Objects.requireNonNull(appComponent);
        this.tableService = appComponent.getTableService();
        this.rezervationService = AppData.dagger2Application.component.getRezervationService();
        this.customerService = AppData.dagger2Application.component.getCustomerService();

    }

    /**
     * Returns true when the name contains no ASCII letters, whatever else it holds. For example,
     * "12" and "#3" give true, while "A1" gives false. An empty name also gives true.
     */
    public final Boolean IsOnlyDigit(String tableName) {
        char[] tableNameList = tableName.toCharArray();
        StringBuilder newTableName = new StringBuilder();
        for (char c : tableNameList) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                newTableName.append(c);
            }
        }
        return newTableName.toString().equals("");
    }

    /**
     * Keeps only the digits of the name, in order. For example, "Terrace 12" gives "12" and "Bar"
     * gives "". formatTableName and getView use an empty result to detect names without digits.
     */
    public final String checkTableName(String tableName) {
        char[] tableNameList = tableName.toCharArray();
        StringBuilder newTableName = new StringBuilder();
        for (char c : tableNameList) {
            if (Character.isDigit(c)) {
                newTableName.append(c);
            }
        }
        return newTableName.toString();
    }

    /**
     * Shortens a name to a short card label. With no digits, it uses the first two characters in
     * upper case, so "bar" becomes "BA" and "x" becomes "X". With digits and no letters, only the
     * digits are kept, so "#3" becomes "3". Otherwise the first character is upper-cased and the
     * digits are appended, so "terrace 5" becomes "T5" and "a1b2" becomes "A12".
     */
    public final String formatTableName(String tableName) {
        if (checkTableName(tableName).equals("")) {
            if (tableName.length() > 1) {
                tableName = tableName.substring(0, 2).toUpperCase();
            } else {
                tableName = tableName.toUpperCase();
            }
        } else if (Boolean.TRUE.equals(IsOnlyDigit(tableName))) {
            tableName = checkTableName(tableName);
        } else {
            // For a name with letters and digits, the first character is used even when it is a
            // digit or symbol. For example, "5a" becomes "55".
            String firstLetter = tableName.substring(0, 1);
            tableName = firstLetter.toUpperCase() + checkTableName(tableName);
        }
        return tableName;
    }

    /**
     * View cache stored as the row view's tag, so a recycled view skips the findViewById lookups.
     * Every field is assigned once at inflation and then overwritten per bind.
     */
    public static class Holder {
        public TextView tvTableName, tvTableDetail, tvTablePrice, tvTableDate, tvTableUser, tvTableMergeInfo, tvplus, tableLinkedName, txtLinkedTableInfo;
        public LinearLayout tableHolder;
        public CardView cardView;
        public LinearLayout lllinkedDetailInfo, llpbar;
        /**
         * Original pixel size of the user text, read at inflation. getView restores it on each
         * bind because the reservation branch shrinks that text.
         */
        public float tableUserTextSize;

        /**
         * The colours are resolved from LoginActivity's resources when the enum is first used, so
         * those resources must already be available before any row is coloured.
         */
        public enum Colors {
            BLUE(LoginActivity.getStringResources().getColor(R.color.login_text_color)),
            WHITE(LoginActivity.getStringResources().getColor(R.color.White));

            private final int colorCode;

            Colors(int colorCode) {
                this.colorCode = colorCode;
            }
        }

        /**
         * Applies one colour to all nine text views. Each status branch and the selection step
         * call it so that recycled views never keep the previous row's text colour.
         */
        public void setHolderTextViewsColors(int color) {
            tvTableDate.setTextColor(color);
            tvTableDetail.setTextColor(color);
            tvTableName.setTextColor(color);
            tvTableMergeInfo.setTextColor(color);
            tvTablePrice.setTextColor(color);
            tvTableUser.setTextColor(color);
            tvplus.setTextColor(color);
            tableLinkedName.setTextColor(color);
            txtLinkedTableInfo.setTextColor(color);

        }
    }

    @Override
    public int getCount() {
        return tableModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the table's own id, not its position.
        return tableModelList.get(position).getTableId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;

        // A new row is inflated only when there is no view to recycle. Otherwise the Holder saved
        // in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A screenSize below screenSizeLimit selects the layout named for tablets. The same
            // comparison chooses the plain drawables over the "_big" ones further down.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = inflater.inflate(R.layout.activity_cash_table_fragment_cardview_item_tablet, null);
            } else {
                view = inflater.inflate(R.layout.activity_cash_table_fragment_cardview_item, null);
            }
            view.setOnHoverListener((v, event) -> false);
            holder = new Holder();

            holder.tvTableName =  view.findViewById(R.id.tableName);
            holder.tvTableDetail = view.findViewById(R.id.tableDetail);
            holder.tvTableDate = view.findViewById(R.id.tableDate);
            holder.tvTablePrice =  view.findViewById(R.id.tablePrice);
            holder.tvTableUser =  view.findViewById(R.id.tableUser);
            holder.tableUserTextSize = holder.tvTableUser.getTextSize();
            holder.cardView = view.findViewById(R.id.cardview_id);
            holder.tableHolder =  view.findViewById(R.id.table_holder);
            holder.tvTableMergeInfo = view.findViewById(R.id.tableMergeInfo);
            holder.tvplus = view.findViewById(R.id.tvplus);
            holder.lllinkedDetailInfo = view.findViewById(R.id.lllinkedDetailInfo);
            holder.tableLinkedName = view.findViewById(R.id.tableLinkedInfo);
            LinearLayout llMasterTable = view.findViewById(R.id.llMasterTable);
            holder.txtLinkedTableInfo = view.findViewById(R.id.txtLinkedTableInfo);

            holder.llpbar = view.findViewById(R.id.llpbar);
            ProgressBar pbar = view.findViewById(R.id.pbar);
            TextView txtpbar = view.findViewById(R.id.txtpbar);
            // Storing the holder in the tag is what lets the recycled branch below find it.
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        final TableModel tableModel = tableModelList.get(position);

        // A table counts as locked when its name appears in AppData.lockedTableList. A locked card
        // hides the table content and shows the progress layout, but the rest of the row is still
        // bound beneath it.
        boolean isLockedTable = false;
        for (String string : AppData.lockedTableList) {
            if (string.equals(tableModel.tableName)) {
                isLockedTable = true;
            }

        }
        if (isLockedTable) {
            holder.tableHolder.setVisibility(View.GONE);
            holder.llpbar.setVisibility(View.VISIBLE);
        } else {
            holder.tableHolder.setVisibility(View.VISIBLE);
            holder.llpbar.setVisibility(View.GONE);
        }

        // A positive masterTableId means the table is in a merge group. For a member that is not
        // the master, the first other group member gives the master's id, and the card shows "name
        // + master". For the master itself, the full raw name is shown with the merge info text.
        // This rendering is repeated after the status and reservation steps below.
        if (tableModel.getMasterTableId() > 0) {
            List<TableModel> tableList = tableService.getTableList();
            for (TableModel itemtable : tableList) {
                if (itemtable.getMasterTableId() == tableModel.getMasterTableId()) {
                    if (tableModel.getMasterTableId() != tableModel.getTableId()) {
                        if (itemtable.getTableId() != tableModel.getTableId()) {
                            TableModel mastertable = tableService.getTable(itemtable.getMasterTableId());
                            holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                            holder.tvplus.setVisibility(View.VISIBLE);
                            holder.lllinkedDetailInfo.setVisibility(View.VISIBLE);
                            holder.tableLinkedName.setVisibility(View.VISIBLE);
                            holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                            holder.tvTableMergeInfo.setVisibility(View.GONE);
                            holder.tvTableName.setText(formatTableName(tableModel.tableName));
                            holder.tableLinkedName.setText(formatTableName(mastertable.tableName));
                            holder.txtLinkedTableInfo.setText(AppData.getStringResources().getString(R.string.mergeMasterInfo));
                            break;
                        }
                    } else {
                        holder.tvTableName.setText(tableModel.tableName);
                        holder.tvTableMergeInfo.setVisibility(View.VISIBLE);
                        holder.tvplus.setVisibility(View.GONE);
                        holder.lllinkedDetailInfo.setVisibility(View.GONE);
                        holder.tableLinkedName.setVisibility(View.GONE);
                        holder.txtLinkedTableInfo.setVisibility(View.GONE);
                        holder.tvTableMergeInfo.setText(AppData.getStringResources().getString(R.string.mergeMasterInfo));
                    }
                }
            }
        } else {
            // Same shortening as formatTableName, written inline for tables that are not merged.
            if (checkTableName(tableModel.tableName).equals("")) {
                if (tableModel.tableName.length() > 1) {
                    holder.tvTableName.setText(tableModel.tableName.substring(0, 2).toUpperCase());
                } else {
                    holder.tvTableName.setText(tableModel.tableName.toUpperCase());
                }
            } else if (Boolean.TRUE.equals(IsOnlyDigit(tableModel.tableName))) {
                holder.tvTableName.setText(checkTableName(tableModel.tableName));
            } else {
                String tableName = tableModel.tableName.substring(0, 1);
                holder.tvTableName.setText(tableName.toUpperCase() + checkTableName(tableModel.tableName));
            }
        }
        // Cleared so that a table without matching orders does not reuse the previous row's last
        // order.
        lastorder = null;
        // The detail line shows the guest count of the last matching order over the table's
        // detail, for example "3/6". Linked tables take their orders from the master's id. When
        // nothing matches, the text is not set here.
        if (tableModel.statusCode == Constants.MealTableStatusCode.EMPTY.getCode()) {
            holder.tvTableDetail.setText(tableModel.tableDetail);
        } else if (tableModel.statusCode == Constants.MealTableStatusCode.LINKED.getCode()) {
            tableorderlist = new ArrayList<>();
            for (Order order : orderList) {
                if (order.table_ID == tableModel.getMasterTableId()) {
                    tableorderlist.add(order);
                    lastorder = order;
                }
            }
            if (lastorder != null)
                holder.tvTableDetail.setText(lastorder.person_count + "/" + tableModel.tableDetail);
        } else {
            tableorderlist = new ArrayList<>();
            for (Order order : orderList) {
                if (order.table_ID == tableModel.getTableId()) {
                    tableorderlist.add(order);
                    lastorder = order;
                }
            }
            if (lastorder != null)
                holder.tvTableDetail.setText(lastorder.person_count + "/" + tableModel.tableDetail);
        }

        // table which has an order
        if (tableModel.statusCode == Constants.MealTableStatusCode.ORDER_RECIEVE.getCode()) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox, Dagger2Application.get().getTheme()));
            } else {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox_big, Dagger2Application.get().getTheme()));
            }
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            tableorderlist = new ArrayList<>();
            for (Order order : orderList) {
                if (order.table_ID == tableModel.getTableId()) {
                    tableorderlist.add(order);
                    lastorder = order;
                }
            }
            // Amounts are stored in hundredths. Orders of 1250 and 300 sum to 15.5, which
            // Util.FormatDecimal shows as "15.50".
            double totalAmount = 0;
            for (Order order : tableorderlist) {
                totalAmount = totalAmount + order.totalAmount / 100.0;
            }
            // Normal orders show the waiter of the last order. Names longer than seven characters
            // are cut to their first eight, so "cashier01" becomes "cashier0". Other order types
            // show the online-order label instead.
            if (tableModel.tableordertype == Constants.TableOrderType.NORMAL.getCode()) {
                for (User user : userList) {
                    if (lastorder != null && user.id == lastorder.userId) {
                        if (user.username.length() > 7) {

                            holder.tvTableUser.setText(user.username.substring(0, 8));
                        } else {
                            holder.tvTableUser.setText(user.username);
                        }
                    }
                }
            } else {
                holder.tvTableUser.setText(AppData.getStringResources().getString(R.string.onlineorder));
            }
            if (lastorder != null) {
                // The time is the last order's creation hour and minute in the device calendar,
                // zero-padded, so 9:05 shows as "09:05".
                Date date = lastorder.created;
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                holder.tvTableDate.setText(new StringBuilder().append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))).append(":").append(String.format("%02d", cal.get(Calendar.MINUTE))));

                // The price is the total with Util.FormatDecimal, a space, and
                // AppData.symbollocale appended.
                holder.tvTablePrice.setText(new StringBuilder().append(Util.FormatDecimal(totalAmount)).append(" ").append(AppData.symbollocale));
            } else {
                // Without a matching order, the summary fields are cleared so that a recycled view
                // does not keep another table's text.
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else if (tableModel.statusCode == Constants.MealTableStatusCode.REQUESTEDPAYMENT.getCode()) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gray_checkbox, Dagger2Application.get().getTheme()));
            } else {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.gray_checkbox_big, Dagger2Application.get().getTheme()));
            }
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            tableorderlist = new ArrayList<>();
            for (Order order : orderList) {
                if (order.table_ID == tableModel.getTableId()) {
                    tableorderlist.add(order);
                    lastorder = order;
                }
            }
            // The sum of hundredths is turned into currency units, as in the ordered branch.
            double totalAmount = 0.00;
            for (Order order : tableorderlist) {
                totalAmount = totalAmount + order.totalAmount / 100.0;
            }
            if (tableModel.tableordertype == Constants.TableOrderType.NORMAL.getCode()) {
                for (User user : userList) {

                    if (lastorder != null && user.id == lastorder.userId) {

                        if (user.username.length() > 7) {

                            holder.tvTableUser.setText(user.username.substring(0, 8));
                        } else {
                            holder.tvTableUser.setText(user.username);
                        }
                    }
                }
            } else {
                holder.tvTableUser.setText(AppData.getStringResources().getString(R.string.onlineorder));
            }
            if (lastorder != null) {
                Date date = lastorder.created;
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":").append(String.format("%02d", cal.get(Calendar.MINUTE))));

                holder.tvTablePrice.setText(new StringBuilder().append(Util.FormatDecimal(totalAmount)).append(" ").append(AppData.symbollocale));
            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else if (tableModel.statusCode == Constants.MealTableStatusCode.LINKED.getCode()) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox, Dagger2Application.get().getTheme()));
            } else {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_checkbox_big, Dagger2Application.get().getTheme()));
            }
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);

            tableorderlist = new ArrayList<>();
            for (Order order : orderList) {
                TableModel masterTableModel = tableService.getTable(tableModel.getMasterTableId());
                if (order.table_ID == masterTableModel.getTableId()) {
                    tableorderlist.add(order);
                    lastorder = order;
                }
            }
            double totalAmount = 0;
            for (Order order : tableorderlist) {
                totalAmount = totalAmount + order.totalAmount / 100.0;
            }
            if (tableModel.tableordertype == Constants.TableOrderType.NORMAL.getCode()) {
                for (User user : userList) {

                    if (lastorder != null && user.id == lastorder.userId) {

                        if (user.username.length() > 7) {

                            holder.tvTableUser.setText(user.username.substring(0, 8));
                        } else {
                            holder.tvTableUser.setText(user.username);
                        }
                    }
                }
            } else {
                holder.tvTableUser.setText(AppData.getStringResources().getString(R.string.onlineorder));
            }
            if (lastorder != null) {
                Date date = lastorder.created;
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":").append(String.format("%02d", cal.get(Calendar.MINUTE))));

                holder.tvTablePrice.setText(new StringBuilder().append(Util.FormatDecimal(totalAmount)).append(" ").append(AppData.symbollocale));
            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }

        } else {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox, Dagger2Application.get().getTheme()));
            } else {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_table_big, Dagger2Application.get().getTheme()));
            }
            holder.setHolderTextViewsColors(Holder.Colors.BLUE.colorCode);
            holder.tvTableUser.setText("");
            holder.tvTableDate.setText("");
            holder.tvTablePrice.setText("");
        }

        // The check compares against the raw model name, which is what a click stores. When it
        // matches, the selection background and blue text replace whatever the status branch chose.
        if (selectedTableName != null && selectedTableName.equals(tableModel.tableName)) {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle, Dagger2Application.get().getTheme()));
            } else {
                holder.tableHolder.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle_big, Dagger2Application.get().getTheme()));
            }
            holder.setHolderTextViewsColors(Holder.Colors.BLUE.colorCode);
        }

        // Restores the size captured at inflation. This undoes the smaller size a reservation set
        // on this view during an earlier bind.
        holder.tvTableUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tableUserTextSize);
        // show customer name and time of the first reservation for this table
        if (tableModel.rezervationStatus == 1) {
            try {
                List<Rezervation> rezervationList = rezervationService.getRezervationList();
                for (Rezervation rezervation : rezervationList) {
                    if (Objects.equals(rezervation.tableId, tableModel.getTableId())) {
                        // "hh" is the 12-hour clock without an AM/PM marker, so a reservation at
                        // 14:30 shows as "02:30".
                        SimpleDateFormat hhmm = new SimpleDateFormat("hh:mm");
                        String customerName = "";
                        String hour;
                        List<Customer> custList = customerService.getCustomerListInfo();
                        for (Customer customer : custList) {
                            if (customer.id == rezervation.customerId)
                                customerName = customer.name;
                        }
                        hour = hhmm.format(rezervation.date);
                        holder.tvTableUser.setText(LoginActivity.getStringResources().getString(R.string.tableRezerveInfo) + "\n " + customerName + "\n" + hour);
                        // This setTextSize call uses the default scaled-pixel unit, unlike the
                        // pixel restore above.
                        holder.tvTableUser.setTextSize(6);
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // This second pass sets the final name and link views after every other step, so its name
        // text is the one that stays. It also sets the linked name to 16 scaled pixels.
        if (tableModel.getMasterTableId() > 0) {
            List<TableModel> tableList = tableService.getTableList();
            for (TableModel tableitem : tableList) {
                if (tableitem.getMasterTableId() == tableModel.getMasterTableId()) {
                    if (tableModel.getMasterTableId() != tableModel.getTableId()) {
                        if (tableitem.getTableId() != tableModel.getTableId()) {
                            TableModel mastertable = tableService.getTable(tableitem.getMasterTableId());
                            holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                            holder.tvplus.setVisibility(View.VISIBLE);
                            holder.lllinkedDetailInfo.setVisibility(View.VISIBLE);
                            holder.tableLinkedName.setVisibility(View.VISIBLE);
                            holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                            holder.tvTableMergeInfo.setVisibility(View.GONE);
                            holder.tvTableName.setText(formatTableName(tableModel.tableName));
                            holder.tableLinkedName.setText(formatTableName(mastertable.tableName));
                            holder.tableLinkedName.setTextSize(16f);
                            holder.txtLinkedTableInfo.setText(AppData.getStringResources().getString(R.string.mergeMasterInfo));

                            break;
                        }
                    } else {
                        holder.tvTableName.setText(tableModel.tableName);
                        holder.tvTableMergeInfo.setVisibility(View.VISIBLE);
                        holder.tvplus.setVisibility(View.GONE);
                        holder.lllinkedDetailInfo.setVisibility(View.GONE);
                        holder.tableLinkedName.setVisibility(View.GONE);
                        holder.txtLinkedTableInfo.setVisibility(View.GONE);
                        holder.tvTableMergeInfo.setText(AppData.getStringResources().getString(R.string.mergeMasterInfo));
                    }
                }
            }
        } else {
            // For tables outside a merge group, every link view is hidden. Without this, a
            // recycled view that showed a merged table would keep its "+" and master name.
            holder.tvplus.setVisibility(View.GONE);
            holder.lllinkedDetailInfo.setVisibility(View.GONE);
            holder.tableLinkedName.setVisibility(View.GONE);
            holder.txtLinkedTableInfo.setVisibility(View.GONE);
            holder.tvTableMergeInfo.setVisibility(View.GONE);
            if (checkTableName(tableModel.tableName).equals("")) {
                if (tableModel.tableName.length() > 1) {
                    holder.tvTableName.setText(tableModel.tableName.substring(0, 2).toUpperCase());
                } else {
                    holder.tvTableName.setText(tableModel.tableName.toUpperCase());
                }
            } else if (Boolean.TRUE.equals(IsOnlyDigit(tableModel.tableName))) {
                holder.tvTableName.setText(checkTableName(tableModel.tableName));
            } else {
                String tableName = tableModel.tableName.substring(0, 1);
                holder.tvTableName.setText(tableName.toUpperCase() + checkTableName(tableModel.tableName));
            }
        }
        // A new listener is set on every bind. It captures this position and re-reads the list at
        // tap time, so it depends on the list not shifting between bind and tap.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableModel tableModel = tableModelList.get(position);
                // Storing the name and redrawing puts the selection background on the tapped card
                // before the mode handling below runs.
                selectedTableName = tableModel.tableName;
                notifyDataSetChanged();
                try {
                    // In the hamburger flow, a click right after login clears the login flag and
                    // hands the table to the table observers. Otherwise the flow ends and the cash
                    // register is started.
                    if (AppData.ishamburgerorder) {
                        if (AppData.ishamburgerorderwhenlogin) {
                            AppData.ishamburgerorderwhenlogin = false;
                            notifyTableObservers(tableModel);
                        } else {
                            AppData.ishamburgerorder = false;

                            Intent i = new Intent(context, CashRegisterActivity.class);
                            context.startActivity(i);
                        }
                    } else {
                        if (tableModel != null) {
                            if (AppData.isInChooseTableMode) {
                                // In choose-table mode, a table with any order total above zero is
                                // refused with a toast, and the selection is reset. Only tables
                                // whose orders total zero are handed to the table observers.
                                double totalAmount = 0;
                                // The total covers only orders on the table's own id, converted
                                // from hundredths. For example, one order of 250 gives 2.5, which
                                // is above zero and refuses the table.
                                for (Order order : orderList) {
                                    if (order.table_ID == tableModel.getTableId()) {
                                        totalAmount = totalAmount + order.totalAmount / 100.0;
                                    }
                                }
                                if (totalAmount > 0) {
                                    notifyDataSetChanged();
                                    Toast.makeText(context, context.getString(R.string.table_has_been_ordered), Toast.LENGTH_SHORT).show();
                                    // Resetting the name stops the refused table from keeping the
                                    // selection look on later redraws.
                                    selectedTableName = "";
                                } else {
                                    notifyTableObservers(tableModel);
                                }
                            } else {
                                notifyTableObservers(tableModel);

                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in the tap handling is logged with its stack trace and otherwise
                    // ignored, so the selection stays set.
                    log.error(ExceptionUtils.getStackTrace(e));
                }

            }
        });

        return view;
    }

    /** Hands the chosen table, with its status code, to the table screen's observers. */
    public void notifyTableObservers(TableModel tableModel) {
        // Every observer in AppData.mCashTableObserver receives the table and its status code as a
        // decimal string, in list order. For example, status 2 is sent as "2".
        for (CashTableObserver observer : AppData.mCashTableObserver) {
            observer.onDataChanged(tableModel, String.valueOf(tableModel.getStatusCode()));
        }
    }
}
