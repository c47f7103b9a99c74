/*
 * Binds a list of table models to card views, colouring each card by the table's status and
 * filling in its party size, waiter name, order time, total, reservation notice and merge details.
 * getView gets the table's order through getMainOrder, using the master table's order for a LINKED
 * table. It then sets or clears the holder's views for that row. Tapping a card, its alert strip
 * or its alert icon checks the order still exists where needed, then passes the table and an
 * action string to every registered table observer through notifyQuickOrder. selectedTableName is
 * the one piece of mutable state: clicks set it, and getView compares against it to paint the
 * selected card.
 */
package com.fenmeria.activity.tableorders;

import android.database.SQLException;
import static com.fenmeria.activity.LoginActivity.getStringResources;
import static com.fenmeria.model.AppData.mCashTableObserver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants.FlavorType;
import com.fenmeria.model.Constants.MealTableActionCode;
import com.fenmeria.model.Constants.MealTableStatusCode;
import com.fenmeria.model.Constants.TableOrderType;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableModel;
import com.fenmeria.model.UserHistory;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.RezervationServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TableOrdersCardAdapter extends BaseAdapter {

    /**
     * Also used by TableOrdersCardClickListener, so both log under this class's name.
     */
    public static final Logger log = LoggerFactory.getLogger(TableOrdersCardAdapter.class);
    /**
     * Raw list whose entries are cast to TableModel by getView, getItemId and the click listener,
     * so any other element type fails with ClassCastException. The constructor stores the caller's
     * list by reference, so a caller that changes it must call notifyDataSetChanged.
     */
    public final ArrayList tableModelList;
    public final FragmentActivity context;
    /**
     * Name of the highlighted table, null until a card is tapped. Matching is by name, so every
     * card whose name equals it gets the selected look.
     */
    public String selectedTableName;
    /**
     * All services come from the application's dependency component when the adapter is
     * constructed, so AppData.mainApplication must already be initialised by then.
     */
    public final TableService tableService = AppData.mainApplication.component.getTableService();
    public final RezervationServiceImpl rezervationService = AppData.mainApplication.component.getRezervationService();
    public final CustomerService customerService = AppData.mainApplication.component.getCustomerService();
    public final UserService userService = AppData.mainApplication.component.getUserService();
    public final OrderService orderService = AppData.mainApplication.component.getOrderService();

    /**
     * Keeps only characters that Character.isDigit accepts, in order. For example, "Table 12b"
     * gives "12" and "Bar" gives an empty string, which callers treat as a name with no number.
     */
    public static String checkTableName(String str) {
        char[] ch = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : ch) {
            if (Character.isDigit((int) c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // True when the name contains no ASCII letters
    public static Boolean IsOnlyDigit(String str) {
        char[] ch = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : ch) {
            // Only ASCII a-z (97-122) and A-Z (65-90) are collected, so "12" gives true, "T12"
            // gives false and "Ç5" gives true because Ç is outside both ranges.
            if (97 <= (int) c && (int) c <= 122) {
                builder.append(c);
            }
            if (65 <= (int) c && (int) c <= 90) {
                builder.append(c);
            }
        }
        // An empty input collects nothing and so also returns true.
        return builder.toString().equals("");
    }

    // Short label for a table: first two letters, its digits, or its initial followed by its digits
    public static String formatTableName(String str) {
        // With no digits, "Bar" becomes "BA" and "b" becomes "B". With digits and no ASCII
        // letters, "12" stays "12". Otherwise the result is the first character plus all digits,
        // so "table 7" becomes "T7" and "A1B2" becomes "A12".
        if (checkTableName(str).equals("")) {
            if (str.length() > 2) {
                return str.substring(0, 2).toUpperCase();
            }
            // An empty name reaches here and comes back empty.
            return str.toUpperCase();
        }
        if (IsOnlyDigit(str)) {
            return checkTableName(str);
        }
        String name = str.substring(0, 1);
        return name.toUpperCase() + checkTableName(str);
    }

    /**
     * The context inflates the rows and is the parent for the alert and repair dialogs.
     */
    public TableOrdersCardAdapter(FragmentActivity context, ArrayList lstTableHistory) {
        this.tableModelList = lstTableHistory;
        this.context = context;
    }

    @Override
    public int getCount() {

        // Reads the shared list's size at call time, so the count follows whatever the caller has
        // put in the list.
        return tableModelList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the raw entry; callers cast it to TableModel.
        return tableModelList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The table id serves as the row id.
        TableModel tableModel = (TableModel) tableModelList.get(position);

        return tableModel.getTableId();
    }

    /**
     * Cached view references for one inflated card, stored as the row's tag so a recycled row
     * skips findViewById.
     */
    private static class Holder {
        TextView tvTableName;
        TextView tvTableDetail;
        TextView tvTableDate;
        TextView tvTablePrice;
        TextView tvTableUser;
        TextView tvTableMergeInfo;
        TextView tvplus;
        TextView tableLinkedName;
        TextView txtLinkedTableInfo;
        LinearLayout lllinkedDetailInfo;

        CardView cardView;
        LinearLayout tableHolder;
        LinearLayout llAlert;
        ImageView imgAlert;
        /**
         * Pixel text size read from the layout when the row is first inflated. getView restores it
         * on every bind because the reservation notice shrinks the same view.
         */
        float userTextSize;

        /**
         * Applies one colour to the six main text views; the plus sign and linked-name views keep
         * their own colours.
         */
        private void setHolderTextViewsColors(int color) {

            tvTableName.setTextColor(color);
            tvTableDetail.setTextColor(color);
            tvTableDate.setTextColor(color);
            tvTablePrice.setTextColor(color);
            tvTableMergeInfo.setTextColor(color);
            tvTableUser.setTextColor(color);
        }

        /**
         * Both colours are resolved once, when the enum is first used, through LoginActivity's
         * resources, so those resources must be available by the first getView.
         */
        enum Colors {
            BLUE(LoginActivity.getStringResources().getColor(R.color.login_text_color)),
            WHITE(LoginActivity.getStringResources().getColor(R.color.White));

            final int colorCode;

            Colors(int color) {
                colorCode = color;
            }
        }
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        Holder holder;
        // A null row means there is nothing to recycle, so the card is inflated and its views
        // cached. Otherwise the holder stored as the tag on first inflation is reused.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent means the inflater does not apply the root element's
            // XML layout parameters.
            row = layoutInflater.inflate(R.layout.fragment_table_orders_item_card, null);
            holder = new Holder();

            holder.tvTableName = row.findViewById(R.id.tableName);
            holder.tvTableDetail = row.findViewById(R.id.tableDetail);
            holder.tvTableDate = row.findViewById(R.id.tableDate);
            holder.tvTablePrice = row.findViewById(R.id.tablePrice);
            holder.tvTableUser = row.findViewById(R.id.tableUser);
            holder.userTextSize = holder.tvTableUser.getTextSize();
            holder.cardView = row.findViewById(R.id.cardview_id);
            holder.tableHolder = row.findViewById(R.id.table_holder);
            holder.tvTableMergeInfo = row.findViewById(R.id.tableMergeInfo);
            holder.tvplus = row.findViewById(R.id.tvplus);
            holder.lllinkedDetailInfo = row.findViewById(R.id.lllinkedDetailInfo);
            holder.tableLinkedName = row.findViewById(R.id.tableLinkedInfo);
            final LinearLayout llMasterTable = row.findViewById(R.id.llMasterTable);
            holder.txtLinkedTableInfo = row.findViewById(R.id.txtLinkedTableInfo);

            holder.llAlert = row.findViewById(R.id.llAlert);
            holder.imgAlert = row.findViewById(R.id.imgAlert);

            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        // Fields below are set or cleared for this position, because a recycled row still carries
        // the previous table's values.
        final TableModel tableModel = (TableModel) tableModelList.get(position);
        holder.tableHolder.setVisibility(View.VISIBLE);

        // getMainOrder returns null when no order is stored for this id or the lookup fails; every
        // display branch below handles a null order.
        Order order = getMainOrder(tableModel);


        // A LINKED table shows its master's order when getTable finds the master; if it returns
        // null, the table's own order is kept.
        if (tableModel.getStatusCode() == MealTableStatusCode.LINKED.getCode()) {
            TableModel tableModelLinkedModel = tableService.getTable(tableModel.getMasterTableId());
            if (tableModelLinkedModel != null) {
                order = getMainOrder(tableModelLinkedModel);
            }
        }


        // Hidden by default; the status branches below show it again only for a waiter alert or a
        // payment request.
        holder.llAlert.setVisibility(View.GONE);


        // The name and link layout is set here and again after the reservation block. The later
        // block decides the final state, including hiding the link views on normal tables.
        if (tableModel.getMasterTableId() > 0) { // LINKED

            final TableModel tableModelLinkedModel = tableService.getTable(tableModel.getMasterTableId());

            if (tableModelLinkedModel != null) { // EGER MASTER TABLE ACIKSA
                holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                holder.tvplus.setVisibility(View.VISIBLE);
                holder.lllinkedDetailInfo.setVisibility(View.VISIBLE);
                holder.tableLinkedName.setVisibility(View.VISIBLE);
                holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                holder.tvTableMergeInfo.setVisibility(View.GONE);
                // Both names are shortened by formatTableName, so tables "Garden 3" and "Garden 1"
                // show "G3" and "G1".
                holder.tvTableName.setText(formatTableName(tableModel.getTableName()));
                holder.tableLinkedName.setText(formatTableName(tableModelLinkedModel.getTableName()));
                holder.txtLinkedTableInfo.setText(getStringResources().getString(R.string.mergeMasterInfo));

            } else { // EGER MASTER TABLE KAPALIYSA
                // With no master found, the full unshortened name is shown with the merge notice
                // instead of the linked pair.
                holder.tvTableName.setText(tableModel.getTableName());
                holder.tvTableMergeInfo.setVisibility(View.VISIBLE);

                holder.tvplus.setVisibility(View.GONE);
                holder.lllinkedDetailInfo.setVisibility(View.GONE);
                holder.tableLinkedName.setVisibility(View.GONE);
                holder.txtLinkedTableInfo.setVisibility(View.GONE);

                holder.tvTableMergeInfo.setText(getStringResources().getString(R.string.mergeMasterInfo));
            }

        } else { // NORMAL TABLE
            // Same shortening as formatTableName, written inline: "Bar" gives "BA", "12" gives
            // "12" and "table 7" gives "T7". A two-character name gives the same result under the
            // length > 1 test here as under formatTableName's > 2 test.
            final String tableName = tableModel.getTableName();
            if (checkTableName(tableModel.getTableName()).equals("")) {
                String myString = tableModel.getTableName();
                if (myString.length() > 1) {
                    holder.tvTableName.setText(myString.substring(0, 2).toUpperCase());
                } else {
                    holder.tvTableName.setText(myString.toUpperCase());
                }
            } else if (IsOnlyDigit(tableName)) {
                holder.tvTableName.setText(checkTableName(tableModel.getTableName()));
            } else {
                String name = tableName.substring(0, 1);
                holder.tvTableName.setText(name.toUpperCase() + checkTableName(tableModel.getTableName()));
            }
        }
        // An EMPTY table shows only its detail text. Other statuses show the person count over the
        // detail, so 4 persons and detail "6" give "4/6", or nothing when there is no order.
        if (tableModel.getStatusCode() == MealTableStatusCode.EMPTY.getCode()) {
            holder.tvTableDetail.setText(tableModel.getTableDetail());
        } else if (tableModel.getStatusCode() == MealTableStatusCode.LINKED.getCode()) {
            if (order != null) {
                holder.tvTableDetail.setText(order.getPersonCount() + "/" + tableModel.getTableDetail());
            } else {
                holder.tvTableDetail.setText("");
            }
        } else {
            if (order != null) {
                holder.tvTableDetail.setText(order.getPersonCount() + "/" + tableModel.getTableDetail());
            } else {
                holder.tvTableDetail.setText("");
            }
        }
        // Order received: blue background with white text. Each occupied status below fills the
        // card the same way and differs only in its drawable. LINKED also never shows the alert
        // strip.
        if (tableModel.getStatusCode() == MealTableStatusCode.ORDER_RECIEVE.getCode()) {

            if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode() ||
                    tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                holder.llAlert.setVisibility(View.VISIBLE);
            }
            holder.tableHolder.setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_blue_main_blue, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            // Order types other than NORMAL show the online-order label in place of a waiter name.
            if (tableModel.getTableordertype() == TableOrderType.NORMAL.getCode()) {
                if (order != null) {
                    // The waiter name comes from the order's user-history id. Names longer than 7
                    // characters are cut to their first 8, so "Alexandra" (9) becomes "Alexandr"
                    // while an 8-letter name is kept whole.
                    UserHistory userHistory = userService.getUserHistoryWithHID(order.getUserHistoryId());
                    if (userHistory != null) {
                        String ut = userHistory.getUserName();
                        if (ut.length() > 7) {
                            ut = ut.substring(0, 8);
                        }

                        holder.tvTableUser.setText(ut);
                    } else {
                        holder.tvTableUser.setText("");
                    }
                }
            } else {
                holder.tvTableUser.setText(getStringResources().getString(R.string.onlineorder));
            }
            if (order != null) {
                // The total is stored as an integer of hundredths, so 12550 becomes 125.5 before
                // Util adds the currency symbol.
                double total = ((double) order.getTotalAmount()) / 100.0;
                final Date creationDate = order.getCreated();
                Calendar cal = Calendar.getInstance();
                cal.setTime(creationDate);

                // Order time as zero-padded 24-hour HH:mm, so 9:05 shows as "09:05".
                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE))
                        ));
                String formattedValueString = Util.formatPriceWithCurrencySymbol(total);
                holder.tvTablePrice.setText(formattedValueString);

            } else {
                // With no order, user, time and price are cleared so a recycled card shows nothing
                // stale.
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else if (tableModel.getStatusCode() == MealTableStatusCode.REQUESTEDPAYMENT.getCode()) {
            // Payment requested: gray background, otherwise filled exactly like the order-received
            // case.
            if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode() ||
                    tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                holder.llAlert.setVisibility(View.VISIBLE);
            }
            holder.tableHolder.setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_gray_main_gray, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            if (tableModel.getTableordertype() == TableOrderType.NORMAL.getCode()) {
                if (order != null) {
                    UserHistory userHistory = userService.getUserHistoryWithHID(order.getUserHistoryId());
                    // A missing user history gives an empty name rather than a
                    // NullPointerException.
                    String ut = userHistory != null ? userHistory.getUserName() : "";
                    if (ut.length() > 7) {
                        ut = ut.substring(0, 8);
                    }
                    holder.tvTableUser.setText(ut);
                }
            } else {
                holder.tvTableUser.setText(getStringResources().getString(R.string.onlineorder));
            }
            if (order != null) {
                double total = ((double) order.getTotalAmount()) / 100.0;
                final Date creationDate = order.getCreated();
                Calendar cal = Calendar.getInstance();
                cal.setTime(creationDate);

                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE))
                        ));
                String formattedValueString = Util.formatPriceWithCurrencySymbol(total);
                holder.tvTablePrice.setText(formattedValueString);
            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else if (tableModel.getStatusCode() == MealTableStatusCode.PARTIAL_READY.getCode()) {
            // Partially ready: turquoise background, same filling as above.
            if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode() ||
                    tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                holder.llAlert.setVisibility(View.VISIBLE);
            }
            holder.tableHolder.setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_turquoise_main_turquoise, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            if (tableModel.getTableordertype() == TableOrderType.NORMAL.getCode()) {
                if (order != null) {
                    UserHistory userHistory = userService.getUserHistoryWithHID(order.getUserHistoryId());
                    String ut = userHistory != null ? userHistory.getUserName() : "";
                    if (ut.length() > 7) {
                        ut = ut.substring(0, 8);
                    }
                    holder.tvTableUser.setText(ut);
                }
            } else {
                holder.tvTableUser.setText(getStringResources().getString(R.string.onlineorder));
            }
            if (order != null) {
                double total = ((double) order.getTotalAmount()) / 100.0;
                final Date creationDate = order.getCreated();
                Calendar cal = Calendar.getInstance();
                cal.setTime(creationDate);

                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE))
                        ));
                String formattedValueString = Util.formatPriceWithCurrencySymbol(total);
                holder.tvTablePrice.setText(formattedValueString);
            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else if (tableModel.getStatusCode() == MealTableStatusCode.READY.getCode()) {
            // Ready: green background, same filling as above.
            if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode() ||
                    tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                holder.llAlert.setVisibility(View.VISIBLE);
            }

            holder.tableHolder.setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_green_main_green, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            if (tableModel.getTableordertype() == TableOrderType.NORMAL.getCode()) {
                if (order != null) {
                    UserHistory userHistory = userService.getUserHistoryWithHID(order.getUserHistoryId());
                    String ut = userHistory != null ? userHistory.getUserName() : "";
                    if (ut.length() > 7) {
                        ut = ut.substring(0, 8);
                    }
                    holder.tvTableUser.setText(ut);
                }
            } else {
                holder.tvTableUser.setText(getStringResources().getString(R.string.onlineorder));
            }
            if (order != null) {
                double total = ((double) order.getTotalAmount()) / 100.0;
                final Date creationDate = order.getCreated();
                Calendar cal = Calendar.getInstance();
                cal.setTime(creationDate);

                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE))
                        ));
                String formattedValueString = Util.formatPriceWithCurrencySymbol(total);
                holder.tvTablePrice.setText(formattedValueString);

            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else if (tableModel.getStatusCode() == MealTableStatusCode.LINKED.getCode()) {

            // LINKED uses the same blue drawable as order-received and shows the master's order
            // when one was found.
            holder.tableHolder
                    .setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_blue_main_blue, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.WHITE.colorCode);
            if (tableModel.getTableordertype() == TableOrderType.NORMAL.getCode()) {
                if (order != null) {
                    UserHistory userHistory = userService.getUserHistoryWithHID(order.getUserHistoryId());
                    String ut = userHistory != null ? userHistory.getUserName() : "";
                    if (ut.length() > 7) {
                        ut = ut.substring(0, 8);
                    }
                    holder.tvTableUser.setText(ut);
                }
            } else {
                holder.tvTableUser.setText(getStringResources().getString(R.string.onlineorder));
            }
            if (order != null) {
                double total = ((double) order.getTotalAmount()) / 100.0;
                final Date creationDate = order.getCreated();
                Calendar cal = Calendar.getInstance();
                cal.setTime(creationDate);

                holder.tvTableDate.setText(new StringBuilder()
                        .append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)))
                        .append(":")
                        .append(String.format("%02d", cal.get(Calendar.MINUTE))
                        ));
                String formattedValueString = Util.formatPriceWithCurrencySymbol(total);
                holder.tvTablePrice.setText(formattedValueString);
            } else {
                holder.tvTableUser.setText("");
                holder.tvTableDate.setText("");
                holder.tvTablePrice.setText("");
            }
        } else {
            // Any other status, EMPTY included, gets a white card with blue text and cleared order
            // fields, but can still show the alert strip.
            holder.tableHolder.setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_blue_main_white, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.BLUE.colorCode);

            holder.tvTableUser.setText("");
            holder.tvTableDate.setText("");
            holder.tvTablePrice.setText("");
            if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode() ||
                    tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                holder.llAlert.setVisibility(View.VISIBLE);
            }
        }


        //SELECT TABLE
        if (selectedTableName != null && selectedTableName.equals(tableModel.getTableName().toString())) {
            // Applied after the status styling, so selection overrides the background and text
            // colour of every status.
            holder.tableHolder.setBackground(getStringResources().getDrawable(R.drawable.rectangle_border_blue_main_selected, MainApplication.appContext.getTheme()));
            holder.setHolderTextViewsColors(Holder.Colors.BLUE.colorCode);
        }

        // Restores the layout's pixel size first, since a reservation notice shown earlier on this
        // recycled row may have set size 6.
        holder.tvTableUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.userTextSize);
        // Reservation status 1 replaces the user text with a three-line notice: the label, the
        // customer name and the reservation time.
        if (tableModel.getRezervationStatus() == 1) {
            try {
                Rezervation rezervationFilter = null;

                // Uses the first reservation whose table-history id equals this table's id.
                // Objects.equals does not throw when either id is null.
                List<Rezervation> rezervationList = rezervationService.getRezervationList();
                for (Rezervation item : rezervationList) {
                    if (Objects.equals(item.getTableHistoryId(), tableModel.getTableId())) {
                        rezervationFilter = item;
                        break;
                    }
                }

                if (rezervationFilter != null) {
                    // "HH" is the 24-hour clock, so 14:30 shows as 14:30.
                    DateFormat outputFormat = new SimpleDateFormat("HH:mm");
                    Customer customer;
                    // Every customer is scanned with no break, so if several share the id the last
                    // one's name wins. With no match the name stays empty.
                    List<Customer> customers = customerService.getCustomerListInfo();
                    String customerName = "";
                    for (Customer s : customers) {
                        customer = s;
                        if (customer.getId() == rezervationFilter.getCustomerHistoryId()) customerName = customer.getName();
                    }
                    // Only the time of the reservation date is shown, for example 19:30; the day
                    // is not.
                    String strDateTime = outputFormat.format(rezervationFilter.getDate());
                    holder.tvTableUser.setText(getStringResources().getString(R.string.tableRezerveInfo) + "\n " + customerName + "\n" + strDateTime);
                    // setTextSize(float) takes scaled-pixel units, unlike the pixel value restored
                    // above.
                    holder.tvTableUser.setTextSize(6);
                }
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }


        // Final link layout. A linked table whose master is found shows both shortened names, the
        // linked one at 16sp, with the plus sign. A missing master shows the full name and the
        // merge notice.
        if (tableModel.getMasterTableId() > 0) { // LINKED

            final TableModel tableModelLinkedModel = tableService.getTable(tableModel.getMasterTableId());

            if (tableModelLinkedModel != null) { // EGER MASTER TABLE ACIKSA
                holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                holder.tvplus.setVisibility(View.VISIBLE);
                holder.lllinkedDetailInfo.setVisibility(View.VISIBLE);
                holder.tableLinkedName.setVisibility(View.VISIBLE);
                holder.txtLinkedTableInfo.setVisibility(View.VISIBLE);
                holder.tvTableMergeInfo.setVisibility(View.GONE);
                holder.tvTableName.setText(formatTableName(tableModel.getTableName()));
                holder.tableLinkedName.setText(formatTableName(tableModelLinkedModel.getTableName()));
                holder.tableLinkedName.setTextSize(16);
                holder.txtLinkedTableInfo.setText(getStringResources().getString(R.string.mergeMasterInfo));

            } else { // EGER MASTER TABLE KAPALIYSA
                holder.tvTableName.setText(tableModel.getTableName());
                holder.tvTableMergeInfo.setVisibility(View.VISIBLE);

                holder.tvplus.setVisibility(View.GONE);
                holder.lllinkedDetailInfo.setVisibility(View.GONE);
                holder.tableLinkedName.setVisibility(View.GONE);
                holder.txtLinkedTableInfo.setVisibility(View.GONE);

                holder.tvTableMergeInfo.setText(getStringResources().getString(R.string.mergeMasterInfo));
            }

        } else { // NORMAL TABLE
            // Normal tables hide every link view here; otherwise a recycled linked card would
            // leave them visible.
            holder.tvplus.setVisibility(View.GONE);
            holder.lllinkedDetailInfo.setVisibility(View.GONE);
            holder.tableLinkedName.setVisibility(View.GONE);
            holder.txtLinkedTableInfo.setVisibility(View.GONE);
            holder.tvTableMergeInfo.setVisibility(View.GONE);
            final String tableName = tableModel.getTableName();
            if (checkTableName(tableModel.getTableName()).equals("")) {
                String myString = tableModel.getTableName();
                if (myString.length() > 1) {
                    holder.tvTableName.setText(myString.substring(0, 2).toUpperCase());
                } else {
                    holder.tvTableName.setText(myString.toUpperCase());
                }
            } else if (IsOnlyDigit(tableName)) {
                holder.tvTableName.setText(checkTableName(tableModel.getTableName()));
            } else {
                String name = tableName.substring(0, 1);
                holder.tvTableName.setText(name.toUpperCase() + checkTableName(tableModel.getTableName()));

            }
        }

        // Listeners are reattached on every bind so the captured tableModel matches this position
        // rather than the table the recycled row last showed.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // -1 marks a table with no order. When an id is set, the order must still be found
                // before the table is selected; otherwise the user is told the table is out of
                // sync.
                if (tableModel.getOrderId() != -1L) {
                    if (isTableOrderFind(tableModel.getOrderId())) {
                        selectedTableName = tableModel.getTableName();
                        // Redraws all cards so both the new and the previous selection update,
                        // then passes the status code as the action string.
                        notifyDataSetChanged();
                        notifyQuickOrder(tableModel, String.valueOf(tableModel.getStatusCode()));
                    } else {
                        // The repair dialog is shown when either flavor constant's description
                        // equals "kitchenPlay"; otherwise a plain alert names the table.
                        if ("kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription())
                                || "kitchenPlay".equals(FlavorType.REPOS.getDescription())) {
                            showRepairTableDialog(tableModel);
                        } else {
                            // The alert joins the table label string, the table name and the
                            // waiter sync-error line.
                            GuiUtil.showAlert(context, getStringResources().getString(R.string.rezervationSelectTableName) + tableModel.getTableName() +
                                    "\n " + getStringResources().getString(R.string.tableSyncErrorTxtWaiter));
                        }
                    }
                } else {
                    // Without an order, only EMPTY tables can be selected; any other status is
                    // reported as out of sync.
                    if (tableModel.getStatusCode() == MealTableStatusCode.EMPTY.getCode()) {
                        selectedTableName = tableModel.getTableName();
                        notifyDataSetChanged();
                        notifyQuickOrder(tableModel, String.valueOf(tableModel.getStatusCode()));
                    } else {
                        if ("kitchenPlay".equals(FlavorType.REPOS_PLAY_STORE.getDescription())
                                || "kitchenPlay".equals(FlavorType.REPOS.getDescription())) {
                            showRepairTableDialog(tableModel);
                        } else {
                            GuiUtil.showAlert(context, getStringResources().getString(R.string.rezervationSelectTableName) + tableModel.getTableName() +
                                    "\n " + getStringResources().getString(R.string.tableSyncErrorTxtWaiter));
                        }
                    }
                }
            }

        });


        // WAITER_ALERT sends "AlertWaiter", REQUESTEDPAYMENT sends "AlertAskBill", and any other
        // action state does nothing.
        holder.llAlert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode()) {
                    notifyQuickOrder(tableModel, "AlertWaiter");
                } else if (tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                    notifyQuickOrder(tableModel, "AlertAskBill");
                }

            }
        });

        // Same mapping on the icon, so a tap there acts like a tap on the strip.
        holder.imgAlert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tableModel.getActionState() == MealTableActionCode.WAITER_ALERT.getCode()) {
                    notifyQuickOrder(tableModel, "AlertWaiter");
                } else if (tableModel.getActionState() == MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                    notifyQuickOrder(tableModel, "AlertAskBill");
                }

            }
        });

        return row;
    }

    /**
     * Loads the table's order and attaches its item list and edit history. A ReposException or
     * SQLException is only printed. Null is returned if getOrder itself failed; if a later load
     * failed, the order is returned without that list set.
     */
    public Order getMainOrder(TableModel tableModel) {
        Order orderr = null;
        try {
            orderr = orderService.getOrder(tableModel.getOrderId());
            if (orderr != null) {
                orderr.setOrderItemList(orderService.getOrderItemListByOrderId(orderr.getId()));
                orderr.setEditHistoryList(orderService.getOrderEditHistoryList(orderr));
            }
        } catch (ReposException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderr;
    }

    private boolean isTableOrderFind(Long tableOrderId) {
        try {
            log.info("TableOrdersCardAdapter isTableOrderFind(Long tableOrderId) -> " + tableOrderId);
            // Only existence is checked; the loaded order is discarded.
            if (orderService.getOrder(tableOrderId) != null) {
                log.info("TableOrdersCardAdapter isTableOrderFind true");
                return true;
            } else {
                log.error("TableOrdersCardAdapter isTableOrderFind false");
                // A null result is logged at error level and counts as not found, like any
                // exception below.
                return false;
            }
        } catch (Exception e) {
            log.error("TableOrdersCardAdapter isTableOrderFind ERROR -> " + e);
            return false;
        }

    }

    /**
     * Passes the table and action to every registered observer. Each is cast to
     * TableOrdersFragment, so every registered observer must be one, or the cast throws
     * ClassCastException.
     */
    public void notifyQuickOrder(TableModel tableModel, String action) {
        for (CashTableObserver observer : mCashTableObserver) {
            ((TableOrdersFragment) observer).onDataChanged(tableModel, action);
        }
    }


    /**
     * One-button notice built on the two-button layout: the cancel button is hidden and OK only
     * dismisses the dialog, with no change to the table.
     */
    public void showRepairTableDialog(TableModel tableModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.dialog_2button, null);
        builder.setView(dialogView);
        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        Button btnYes = dialogView.findViewById(R.id.confirm_button);
        Button btnNo = dialogView.findViewById(R.id.cancel_button);
        btnYes.setText(getStringResources().getString(R.string.ok));
        btnNo.setVisibility(View.GONE);
        // The message uses the RePos sync-error string, where the card's plain alert uses the
        // waiter one.
        txtMessage.setText(getStringResources().getString(R.string.rezervationSelectTableName) + tableModel.getTableName() +
                "\n" + getStringResources().getString(R.string.tableSyncErrorTxtRePos));
        // Created before the click handler is set because the lambda needs mDialog to dismiss it.
        Dialog mDialog = builder.create();
        btnYes.setOnClickListener(view -> {
                    mDialog.dismiss();
                }
        );
        mDialog.show();
        return;
    }
}
