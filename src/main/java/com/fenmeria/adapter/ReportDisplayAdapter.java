/*
 * Turns a list of ReportItem.SimpleReportItem entries into rows for a report list view. One
 * constructor adopts a caller's list; the other starts from an empty list holding one header row.
 * addHeader and addList append rows before or between bindings. getView reads each item's value
 * counter to choose how many value columns to fill. For three- and four-value items it can also
 * stack the item's meal properties as extra lines under the name and figures, and any failure
 * while binding a row is logged instead of thrown.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReportItem;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportDisplayAdapter extends BaseAdapter {
    /**
     * Used only by the catch block in getView to record binding failures.
     */
    public final static Logger log = LoggerFactory.getLogger(ReportDisplayAdapter.class);

    /**
     * Supplies the layout inflater in getView, and the error path casts it to Activity, so the
     * adapter must be built with an Activity context.
     */
    public final Context mContext;
    /**
     * The default empty list is kept only by the header constructor; the list constructor replaces
     * it with the caller's list.
     */
    public List<ReportItem.SimpleReportItem> reportItemList = new ArrayList<ReportItem.SimpleReportItem>();

    /**
     * Keeps the caller's list reference rather than a copy, so later addHeader or addList calls
     * also grow the caller's list and the caller's own changes show up in the rows.
     */
    public ReportDisplayAdapter(Context c, List<ReportItem.SimpleReportItem> reportItemList) {
        mContext = c;
        this.reportItemList = reportItemList;
    }

    /**
     * Begins with the field's empty list and makes the given text the first row.
     */
    public ReportDisplayAdapter(Context c, String headerText) {
        mContext = c;
        addHeader(headerText);
    }

    /**
     * Appends one item built from the text alone; nothing here notifies the list view, so callers
     * that add rows after binding must refresh the view themselves.
     */
    public void addHeader(String headerText) {
        ReportItem.SimpleReportItem simpleReportItem = new ReportItem.SimpleReportItem(headerText);
        reportItemList.add(simpleReportItem);
    }

    /**
     * Appends every given item in order after the existing rows; duplicates are kept, and the
     * passed list itself is not retained.
     */
    public void addList(List<ReportItem.SimpleReportItem> reportItemList) {
        this.reportItemList.addAll(reportItemList);
    }

    @Override
    public int getCount() {
        // Header rows count as rows, so a list with one header and three items gives four.
        return reportItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the five text views of one inflated row; tvValue4 is visible only for four-value
     * items.
     */
    public static class Holder {
        public TextView tvName;
        public TextView tvValue1;
        public TextView tvValue2;
        public TextView tvValue3;
        public TextView tvValue4;
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        // If inflation throws, this initial value is what gets returned, either the recycled view
        // or null.
        View v = inView;

        try {
            Holder holder = new Holder();
            // A new row is inflated on every call, so header styling applied to one row never
            // carries over to a data row.
            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The tablet cell layout is picked when AppData.screenSize is below
            // AppData.screenSizeLimit, and the regular cell otherwise; both must define all five
            // text view ids.
            if (AppData.screenSize < AppData.screenSizeLimit)
                v = inflater.inflate(R.layout.activity_report_listcell_tablet, null);
            else
                v = inflater.inflate(R.layout.activity_report_listcell, null);

            holder.tvName = v.findViewById(R.id.txtName);
            holder.tvValue1 = v.findViewById(R.id.txtValue1);
            holder.tvValue2 = v.findViewById(R.id.txtValue2);
            holder.tvValue3 = v.findViewById(R.id.txtValue3);
            holder.tvValue4 = v.findViewById(R.id.txtValue4);

            v.setTag(holder);
            // Hidden by default so that only the four-value branch, which shows it again, uses a
            // fourth column.
            holder.tvValue4.setVisibility(View.GONE);
            // Returning true consumes every hover event, so hovering produces no response from the
            // row.
            v.setOnHoverListener((hoverView, event) -> true);

            // A value counter of 0 marks a header row: the name gets a leading space and caps, and
            // the value columns take the same background with near-zero text size so the band
            // spans the whole row.
            if (reportItemList.get(pos).getValueCounter() == 0) {
                holder.tvName.setText(" " + reportItemList.get(pos).getName());
                holder.tvName.setBackgroundColor(Color.parseColor("#333333"));
                holder.tvName.setTextColor(Color.parseColor("#DDDDDD"));
                holder.tvName.setTextSize(18);
                holder.tvName.setAllCaps(true);
                holder.tvValue1.setBackgroundColor(Color.parseColor("#333333"));
                holder.tvValue1.setTextSize(0.5f);
                holder.tvValue2.setBackgroundColor(Color.parseColor("#333333"));
                holder.tvValue2.setTextSize(0.5f);
                holder.tvValue2.setBackgroundColor(Color.parseColor("#333333"));
                holder.tvValue2.setTextSize(0.5f);
                holder.tvValue3.setBackgroundColor(Color.parseColor("#333333"));
                holder.tvValue3.setTextSize(0.5f);
            } else if (reportItemList.get(pos).getValueCounter() == 1) {
                holder.tvName.setText(reportItemList.get(pos).getName());
                Double value1 = reportItemList.get(pos).getValue1();
                holder.tvValue3.setText(Util.FormatDecimalReport(value1) + " "
                        + reportItemList.get(pos).getValue1Unit());
            } else if (reportItemList.get(pos).getValueCounter() == 2) {
                holder.tvName.setText(reportItemList.get(pos).getName());
                Double value1 = reportItemList.get(pos).getValue1();
                holder.tvValue2.setText(Util.FormatDecimalReport(value1) + " "
                        + reportItemList.get(pos).getValue1Unit());
                Double value2 = reportItemList.get(pos).getValue2();
                holder.tvValue3.setText(Util.FormatDecimalReport(value2) + " "
                        + reportItemList.get(pos).getValue2Unit());
            } else if (reportItemList.get(pos).getValueCounter() == 3) {

                // Only two action strings are handled; any other non-null action leaves all value
                // columns at the layout's defaults and sets no name.
                if (reportItemList.get(pos).getAction() != null) {
                    // For this action, a null or empty property list gives three plain columns; a
                    // non-empty list expands the row.
                    if (reportItemList.get(pos).getAction().equals("getPaymentReportByMealIsCostBased")) {
                        List<Order.OrderMealProperty> orderMealPropertyList = reportItemList.get(pos).getOrderMealPropertyList();

                        if (orderMealPropertyList == null) {
                            holder.tvName.setText(reportItemList.get(pos).getName());
                            Double value1 = reportItemList.get(pos).getValue1();
                            holder.tvValue1.setText(Util.FormatDecimalReport(value1) + " "
                                    + reportItemList.get(pos).getValue1Unit());
                            Double value2 = reportItemList.get(pos).getValue2();
                            holder.tvValue2.setText(Util.FormatDecimalReport(value2) + " "
                                    + reportItemList.get(pos).getValue2Unit());
                            Double value3 = reportItemList.get(pos).getValue3();
                            holder.tvValue3.setText(Util.FormatDecimalReport(value3) + " " + reportItemList.get(pos).getValue3Unit());
                        } else if (orderMealPropertyList.size() == 0) {
                            holder.tvName.setText(reportItemList.get(pos).getName());
                            Double value1 = reportItemList.get(pos).getValue1();
                            holder.tvValue1.setText(Util.FormatDecimalReport(value1) + " " + reportItemList.get(pos).getValue1Unit());
                            Double value2 = reportItemList.get(pos).getValue2();
                            holder.tvValue2.setText(Util.FormatDecimalReport(value2) + " " + reportItemList.get(pos).getValue2Unit());
                            Double value3 = reportItemList.get(pos).getValue3();
                            holder.tvValue3.setText(Util.FormatDecimalReport(value3) + " " + reportItemList.get(pos).getValue3Unit());
                        } else {
                            // Each property appends a "\n-> name" line to the name and one
                            // matching line to columns 1 and 3, so the property lines align across
                            // the row; column 2 stays a single line.
                            StringBuilder reportItemName = new StringBuilder(reportItemList.get(pos).getName());
                            double totalPrice = reportItemList.get(pos).getValue3();
                            Double value1 = reportItemList.get(pos).getValue1();
                            String value2 = Util.FormatDecimalReport(reportItemList.get(pos).getValue2()) + " " + reportItemList.get(pos).getValue2Unit();
                            StringBuilder value3 = new StringBuilder(Util.FormatDecimalReport(value1) + " " + reportItemList.get(pos).getValue1Unit());
                            StringBuilder value4 = new StringBuilder(Util.FormatDecimalReport(totalPrice) + " TL");

                            for (Order.OrderMealProperty orderMealProperty : reportItemList.get(pos).getOrderMealPropertyList()) {

                                double tmpQuantity1 = orderMealProperty.getPropQuantity() / 1000;
                                reportItemName.append("\n-> ").append(orderMealProperty.getPropName());
                                value3.append("\n").append(tmpQuantity1).append(" ").append(reportItemList.get(pos).getValue1Unit());
                                // The property cost is price times quantity over 1000.0, so price
                                // 5 and quantity 2500 give 12.5 shown with a " TL" suffix.
                                double tmpQuantity2 = orderMealProperty.getPropPrice() * orderMealProperty.getPropQuantity() / 1000.0;
                                value4.append("\n").append(Util.FormatDecimalReport(tmpQuantity2)).append(" ").append("TL");

                            }

                            holder.tvName.setText(reportItemName.toString());
                            holder.tvValue1.setText(value3.toString());
                            holder.tvValue2.setText(value2);
                            holder.tvValue3.setText(value4.toString());
                        }

                    } else if (reportItemList.get(pos).getAction().equals("getPaymentReportByMealIsNonCostBased")) {
                        // Here value1 heads column 1 as a total, value2 fills column 2, and value3
                        // heads column 3; a null property list is iterated as an empty one, giving
                        // just those three lines.
                        StringBuilder reportItemName = new StringBuilder(reportItemList.get(pos).getName());
                        double totalPrice = reportItemList.get(pos).getValue1();
                        StringBuilder value4 = new StringBuilder(Util.FormatDecimalReport(totalPrice) + " " + reportItemList.get(pos).getValue1Unit());
                        String value1 = Util.FormatDecimalReport(reportItemList.get(pos).getValue2()) + " " + reportItemList.get(pos).getValue2Unit();
                        Double value2 = reportItemList.get(pos).getValue3();
                        StringBuilder value3 = new StringBuilder(Util.FormatDecimalReport(value2) + " " + reportItemList.get(pos).getValue3Unit());
                        List<Order.OrderMealProperty> nonCostPropertyList = reportItemList.get(pos).getOrderMealPropertyList();

                        for (Order.OrderMealProperty orderMealProperty : nonCostPropertyList != null ? nonCostPropertyList : new ArrayList<Order.OrderMealProperty>()) {

                            double tmpQuantity1 = orderMealProperty.getPropQuantity() / 1000;
                            // Each property's amount is its scaled quantity times its price, and
                            // that amount is appended unformatted to column 1 while the scaled
                            // quantity is appended formatted to column 3.
                            double tmpQuantity2 = tmpQuantity1 * orderMealProperty.getPropPrice();
                            reportItemName.append("\n-> ").append(orderMealProperty.getPropName());
                            value4.append("\n").append(tmpQuantity2).append(" ").append(reportItemList.get(pos).getValue1Unit());
                            value3.append("\n").append(Util.FormatDecimalReport(tmpQuantity1)).append(" ").append(reportItemList.get(pos).getValue3Unit());

                        }

                        holder.tvName.setText(reportItemName.toString());
                        holder.tvValue1.setText(value4.toString());
                        holder.tvValue2.setText(value1);
                        holder.tvValue3.setText(value3.toString());
                    }
                } else {
                    // With no action, a non-empty property list expands the row; a null or empty
                    // list gives three plain columns.
                    List<Order.OrderMealProperty> orderMealPropertyList = reportItemList.get(pos).getOrderMealPropertyList();
                    if (orderMealPropertyList != null) {
                        if (orderMealPropertyList.size() != 0) {
                            StringBuilder reportItemName = new StringBuilder(reportItemList.get(pos).getName());

                            // Unboxing value1 into a double means a null value throws here, which
                            // the outer catch logs.
                            double quantityDouble = reportItemList.get(pos).getValue1();
                            Double priceDouble = reportItemList.get(pos).getValue2();

                            // The first lines of these two columns use the raw double's string
                            // form, not Util.FormatDecimalReport.
                            StringBuilder quantity = new StringBuilder(quantityDouble + " " + reportItemList.get(pos).getValue1Unit());
                            StringBuilder price = new StringBuilder(priceDouble + " " + reportItemList.get(pos).getValue2Unit());
                            // Column 3's first line is value1 times value2, not value3; for
                            // example quantity 3 and price 4 show 12.
                            Double value = quantityDouble * priceDouble;
                            StringBuilder value3 = new StringBuilder(Util.FormatDecimalReport(value) + " " + reportItemList.get(pos).getValue3Unit());

                            for (Order.OrderMealProperty orderMealProperty : reportItemList.get(pos).getOrderMealPropertyList()) {
                                double tmpQuantity1 = (double) orderMealProperty.getPropQuantity() / 1000.0f;

                                reportItemName.append("\n-> ").append(orderMealProperty.getPropName());
                                // Under the quantity column each property adds its price with
                                // AppData.symbollocale and the Property string resource, while the
                                // price column gets the property quantity scaled by 1000.
                                quantity.append("\n").append(orderMealProperty.getPropPrice()).append(" ")
                                        .append(AppData.symbollocale).append("/").append(LoginActivity.getStringResources().getString(R.string.Property));
                                price.append("\n").append(Util.FormatDecimalReport(tmpQuantity1)).append(" ").append(reportItemList.get(pos).getValue2Unit());
                                // Property cost is price times quantity over 1000, for example
                                // price 2 and quantity 1500 give 3, shown with
                                // AppData.symbollocale.
                                double tmpQuantity2 = orderMealProperty.getPropPrice() * orderMealProperty.getPropQuantity() / 1000.0f;
                                value3.append("\n").append(Util.FormatDecimalReport(tmpQuantity2)).append(" ").append(AppData.symbollocale);

                            }

                            holder.tvName.setText(reportItemName.toString());
                            holder.tvValue1.setText(quantity.toString());
                            holder.tvValue2.setText(price.toString());
                            holder.tvValue3.setText(value3.toString());
                        } else {
                            holder.tvName.setText(reportItemList.get(pos).getName());
                            Double value1 = reportItemList.get(pos).getValue1();
                            holder.tvValue1.setText(Util.FormatDecimalReport(value1) + " " + reportItemList.get(pos).getValue1Unit());
                            Double value2 = reportItemList.get(pos).getValue2();
                            holder.tvValue2.setText(Util.FormatDecimalReport(value2) + " " + reportItemList.get(pos).getValue2Unit());
                            Double value3 = reportItemList.get(pos).getValue3();
                            holder.tvValue3.setText(Util.FormatDecimalReport(value3) + " " + reportItemList.get(pos).getValue3Unit());
                        }
                    } else {
                        holder.tvName.setText(reportItemList.get(pos).getName());
                        Double value1 = reportItemList.get(pos).getValue1();
                        holder.tvValue1.setText(Util.FormatDecimalReport(value1) + " " + reportItemList.get(pos).getValue1Unit());
                        Double value2 = reportItemList.get(pos).getValue2();
                        holder.tvValue2.setText(Util.FormatDecimalReport(value2) + " " + reportItemList.get(pos).getValue2Unit());
                        Double value3 = reportItemList.get(pos).getValue3();
                        holder.tvValue3.setText(Util.FormatDecimalReport(value3) + " " + reportItemList.get(pos).getValue3Unit());
                    }

                }
            } else if (reportItemList.get(pos).getValueCounter() == 4) {
                double tmpQuantity1, tmpQuantity2;
                // Four-value rows are the only ones that show tvValue4.
                holder.tvValue4.setVisibility(View.VISIBLE);
                List<Order.OrderMealProperty> orderMealPropertyList = reportItemList.get(pos).getOrderMealPropertyList();
                // A null or empty property list gives four plain columns, each formatted with its
                // own unit.
                if (orderMealPropertyList == null) {
                    holder.tvName.setText(reportItemList.get(pos).getName());
                    Double value1 = reportItemList.get(pos).getValue1();
                    holder.tvValue1.setText(Util.FormatDecimalReport(value1) + " " + reportItemList.get(pos).getValue1Unit());
                    Double value2 = reportItemList.get(pos).getValue2();
                    holder.tvValue2.setText(Util.FormatDecimalReport(value2) + " " + reportItemList.get(pos).getValue2Unit());
                    String value3 = Util.FormatDecimalReport(reportItemList.get(pos).getValue3()) + " " + reportItemList.get(pos).getValue3Unit();
                    holder.tvValue3.setText(value3);
                    String value4 = Util.FormatDecimalReport(reportItemList.get(pos).getValue4()) + " " + reportItemList.get(pos).getValue4Unit();
                    holder.tvValue4.setText(value4);
                } else if (orderMealPropertyList.size() == 0) {
                    String reportItemName = reportItemList.get(pos).getName();
                    holder.tvName.setText(reportItemName);
                    Double value1 = reportItemList.get(pos).getValue1();
                    holder.tvValue1.setText(Util.FormatDecimalReport(value1) + " " + reportItemList.get(pos).getValue1Unit());
                    Double value2 = reportItemList.get(pos).getValue2();
                    holder.tvValue2.setText(Util.FormatDecimalReport(value2) + " " + reportItemList.get(pos).getValue2Unit());
                    String value3 = Util.FormatDecimalReport(reportItemList.get(pos).getValue3()) + " " + reportItemList.get(pos).getValue3Unit();
                    holder.tvValue3.setText(value3);
                    String value4 = Util.FormatDecimalReport(reportItemList.get(pos).getValue4()) + " " + reportItemList.get(pos).getValue4Unit();
                    holder.tvValue4.setText(value4);
                } else {
                    // In the expanded form, column 1 stacks per-property quantities under value1,
                    // column 2 holds value2, column 3 stacks per-property costs under value3, and
                    // column 4 holds value4 alone.
                    StringBuilder mealName = new StringBuilder(reportItemList.get(pos).getName());
                    double totalPrice = reportItemList.get(pos).getValue4();
                    double totalProductsCostPrice = reportItemList.get(pos).getValue3();
                    Double saleQuantity = reportItemList.get(pos).getValue1();
                    String salePrice = Util.FormatDecimalReport(reportItemList.get(pos).getValue2()) + " " + reportItemList.get(pos).getValue2Unit();
                    StringBuilder saleCount = new StringBuilder(Util.FormatDecimalReport(saleQuantity) + " " + reportItemList.get(pos).getValue1Unit());
                    StringBuilder productCost = new StringBuilder(Util.FormatDecimalReport(totalProductsCostPrice) + " TL");

                    for (Order.OrderMealProperty orderMealProperty : reportItemList.get(pos).getOrderMealPropertyList()) {

                        tmpQuantity1 = orderMealProperty.getPropQuantity() / 1000;
                        mealName.append("\n-> ").append(orderMealProperty.getPropName());
                        saleCount.append("\n").append(tmpQuantity1).append(" ").append(reportItemList.get(pos).getValue1Unit());
                        // Same cost formula as the cost-based three-value branch, so price 5 and
                        // quantity 2500 give 12.5 with a " TL" suffix.
                        tmpQuantity2 = orderMealProperty.getPropPrice() * orderMealProperty.getPropQuantity() / 1000.0;
                        productCost.append("\n").append(Util.FormatDecimalReport(tmpQuantity2)).append(" ").append("TL");

                    }

                    // Column 4 gets no property lines, so the expanded row shows value4 once at
                    // its top.
                    String grossProfit = Util.FormatDecimalReport(totalPrice) + " TL";
                    holder.tvName.setText(mealName.toString());
                    holder.tvValue1.setText(saleCount.toString());
                    holder.tvValue2.setText(salePrice);
                    holder.tvValue3.setText(productCost.toString());
                    holder.tvValue4.setText(grossProfit);
                }

            }
        } catch (Throwable error) {
            // Catching Throwable means a bad item leaves this row partly bound rather than failing
            // the whole list; the view is still returned.
            StringBuilder builder = new StringBuilder("getView error. ");
            // If mContext is not an Activity, this cast throws ClassCastException from inside the
            // catch block, and that exception propagates out of getView.
            log.error(builder.append(Util.getErrorAndShowMsg(error, (Activity) mContext)).toString());
        }
        // Returns the newly inflated row, or the initial view if inflation itself failed.
        return v;
    }
}
