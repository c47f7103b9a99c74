/*
 * Turns each CloudOperation in a list into a two-line row for a ListView: a localized description
 * of the operation and its formatted time. getView inflates or reuses a row view, caches the row's
 * two TextViews in a COpr holder stored as the view's tag, then fills them. setOperationText
 * chooses the description string from the operation's table name and, for most tables, its
 * operation type code. Each fill step has its own fallback, so a bad table name or a missing time
 * affects only that text field.
 */
package com.fenmeria.util.cloudoperationsdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants.CloudOperationType;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads straight from the list it was given, so changes to that list appear only after the
 * ListView asks for views again.
 */
public final class CloudOperationListAdapter extends BaseAdapter {

    public ArrayList cloudOperationList;
    public LayoutInflater inflater;

    /**
     * The list is kept by reference; the LayoutInflater comes from the given context, which must
     * be non-null.
     */
    public CloudOperationListAdapter(Context context, ArrayList cloudOperationList) {
        this.cloudOperationList = cloudOperationList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the row's two TextViews so findViewById runs only once per inflated row.
     */
    static final class COpr {
        public TextView operationText;
        public TextView operationTieme;
    }

    @Override
    public int getCount() {
        // The row count is the live size of the shared list.
        return cloudOperationList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so ListView callers that ask for the item through the adapter get null,
        // not the CloudOperation.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Raw list, so each element is cast; anything other than a CloudOperation would throw
        // ClassCastException here.
        CloudOperation item = (CloudOperation) cloudOperationList.get(position);

        COpr opr = null;
        // A recycled row view is reused as-is; only a fresh one is inflated.
        if (view == null)
            view = inflater.inflate(R.layout.cloud_operation_row, null);

        if (view != null) {
            // A freshly inflated row has no tag yet, so its holder is built and attached once; a
            // recycled row already carries its holder.
            if (view.getTag() == null) {
                opr = new COpr();
                opr.operationText = view.findViewById(R.id.txtOperation);

                opr.operationTieme = view.findViewById(R.id.txtOperationTime);

                view.setTag(opr);
            } else {
                opr = (COpr) view.getTag();
            }
        }

        try {
            // If setOperationText throws, for example when the table name is null, the row shows
            // the generic unknown-operation text.
            setOperationText(item,opr);
        } catch (Exception ex) {
            opr.operationText.setText(R.string.unknown_operation);
        }

        try {
            // A new formatter is built per row; the pattern gives zero-padded 24-hour time, so
            // 2:07:09 PM prints as 14:07:09 after a year.month.day date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", new Locale("en", "UK"));
            // A null time makes format throw NullPointerException, which the catch turns into the
            // unknown text.
            Date date = item.getOperationTime();
            String bTrHangiSaatArasindaYapildigi = sdf.format(date);
            opr.operationTieme.setText(bTrHangiSaatArasindaYapildigi);
        } catch (Exception ex) {
            opr.operationTieme.setText(R.string.unknown);
        }

        return view;

    }

    /**
     * Maps an operation to a string resource in two steps: the table name picks a group, then
     * INSERT, UPDATE and DELETE codes pick a specific string, with any other code falling back to
     * that table's generic "operation" string. For example, an operation on "MEAL" whose type
     * equals UPDATE's code gets product_update.
     */
    public static void setOperationText(CloudOperation cloudOperation,COpr opr){
        String tableName = cloudOperation.getTableName();
        // Switching on a String throws NullPointerException when tableName is null; getView
        // catches that.
        switch (tableName) {
            case "ORDERS":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.order_insert);
                } else if (cloudOperation.getOperationType() ==CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.order_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.order_delete);
                } else {
                    opr.operationText.setText(R.string.order_operation);
                }
                break;
            case "UNIT_TYPE":
                if (cloudOperation.getOperationType() ==CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.unit_type_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.unit_type_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.unit_type_delete);
                } else {
                    opr.operationText.setText(R.string.unit_type_operation);
                }
                break;
            case "SALE_TAX":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.sale_tax_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.sale_tax_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.sale_tax_delete);
                } else {
                    opr.operationText.setText(R.string.sale_tax_operation);
                }
                break;
            case "POCKET_ORDERS":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.pocket_order_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.pocket_order_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.pocket_order_delete);
                } else {
                    opr.operationText.setText(R.string.pocket_order_operation);
                }
                break;
            case "EXPENSES":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.expense_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.expense_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.expense_delete);
                } else {
                    opr.operationText.setText(R.string.expense_operation);
                }
                break;

            // The operation type is ignored for printer selection, so every such operation shows
            // the same text.
            case "PRINTER_SELECTION":
                opr.operationText.setText(R.string.Printer_Select);
                break;
            // Type is ignored here too; CloudOperationList only lets day-end SYSTEM_STATUS
            // operations through, so this text always matches what the dialog lists.
            case "SYSTEM_STATUS":
                opr.operationText.setText(R.string.end_of_day);
                break;
            case "TABLE_CATEGORY":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.table_category_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.table_category_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.table_category_delete);
                } else {
                    opr.operationText.setText(R.string.table_category_operation);
                }
                break;
            case "RESTAURANT_DATA":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.res_data_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.res_data_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.res_data_delete);
                } else {
                    opr.operationText.setText(R.string.res_data_operation);
                }
                break;
            case "MEAL":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.product_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.product_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.product_delete);
                } else {
                    opr.operationText.setText(R.string.product_operation);
                }
                break;
            case "MENU":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.menu_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.menu_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.menu_delete);
                } else {
                    opr.operationText.setText(R.string.menu_operation);
                }
                break;
            case "USER":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.user_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.user_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.user_delete);
                } else {
                    opr.operationText.setText(R.string.user_operation);
                }
                break;
            case "CUSTOMERS":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.customer_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.customer_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.customer_delete);
                } else {
                    opr.operationText.setText(R.string.customer_operation);
                }
                break;
            case "LENDING_ORDERS":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.lending_order_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.lending_order_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.lending_order_delete);
                } else {
                    opr.operationText.setText(R.string.lending_order_operation);
                }
                break;
            case "MEAL_TABLE":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.table_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.table_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.table_delete);
                } else {
                    opr.operationText.setText(R.string.table_operation);
                }
                break;
            case "REZERVATION":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.reservation_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.reservation_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.reservation_delete);
                } else {
                    opr.operationText.setText(R.string.reservation_operation);
                }
                break;
            case "MEAL_CATEGORY":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.product_category_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.product_category_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.product_category_delete);
                } else {
                    opr.operationText.setText(R.string.product_category_operation);
                }
                break;
            case "PAYMENT_TYPE":
                if (cloudOperation.getOperationType() == CloudOperationType.INSERT.getCode()) {
                    opr.operationText.setText(R.string.payment_insert);
                } else if (cloudOperation.getOperationType() == CloudOperationType.UPDATE.getCode()) {
                    opr.operationText.setText(R.string.payment_update);
                } else if (cloudOperation.getOperationType() == CloudOperationType.DELETE.getCode()) {
                    opr.operationText.setText(R.string.payment_delete);
                } else {
                    opr.operationText.setText(R.string.payment_operation);
                }
                break;
            // Names not matched by any case, including different capitalization, fall back to the
            // unknown-operation text without throwing.
            default:
                opr.operationText.setText(R.string.unknown_operation);
                break;
        }
    }
}
