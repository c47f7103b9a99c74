/*
 * Click handler bound to one card position that follows the same rules as the listeners
 * TableOrdersCardAdapter.getView attaches, with classId choosing the rule. It reads the table from
 * the adapter's list when the click happens, not when it is constructed. Card clicks either select
 * the table and notify observers, or report an out-of-sync table. Alert clicks forward
 * "AlertWaiter" or "AlertAskBill".
 */
package com.fenmeria.activity.tableorders;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.GuiUtil;
import com.reposkitchen.R;

import org.slf4j.Logger;

public final class TableOrdersCardClickListener implements View.OnClickListener {

    // 0: card click, 1: alert layout click, otherwise: alert image click
    public final int classId;
    public final TableOrdersCardAdapter adapter;
    /**
     * Index into adapter.tableModelList, read at click time; if the list has since shrunk below
     * it, get throws IndexOutOfBoundsException.
     */
    public final int position;

    public TableOrdersCardClickListener(TableOrdersCardAdapter tableOrdersCardAdapter, int position, int classId) {
        this.classId = classId;
        this.adapter = tableOrdersCardAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0: {
                TableModel tableModel = (TableModel) adapter.tableModelList.get(position);
                FragmentActivity context = adapter.context;
                // Performs the same check as the adapter's isTableOrderFind, logging under the
                // adapter's logger. The order must be found, and any exception counts as not
                // found.
                if (tableModel.getOrderId() != -1L) {
                    Long tableOrderId = tableModel.getOrderId();
                    Logger log = TableOrdersCardAdapter.log;
                    boolean isTableOrderFind = false;
                    try {
                        log.info("TableOrdersCardAdapter isTableOrderFind(Long tableOrderId) -> " + tableOrderId);
                        if (adapter.orderService.getOrder(tableOrderId) != null) {
                            isTableOrderFind = true;
                            log.info("TableOrdersCardAdapter isTableOrderFind true");
                        } else {
                            log.error("TableOrdersCardAdapter isTableOrderFind false");
                        }
                    } catch (Exception e) {
                        log.error("TableOrdersCardAdapter isTableOrderFind ERROR -> " + e);
                    }
                    if (isTableOrderFind) {
                        adapter.selectedTableName = tableModel.getTableName();
                        adapter.notifyDataSetChanged();
                        adapter.notifyQuickOrder(tableModel, String.valueOf(tableModel.getStatusCode()));
                    } else {
                        // The repair dialog is shown when either flavor constant's description
                        // equals "kitchenPlay"; otherwise a plain alert names the table.
                        if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                                || "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
                            adapter.showRepairTableDialog(tableModel);
                        } else {
                            GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.rezervationSelectTableName) + tableModel.getTableName() +
                                    "\n " + LoginActivity.getStringResources().getString(R.string.tableSyncErrorTxtWaiter));
                        }
                    }
                } else if (tableModel.getStatusCode() != Constants.MealTableStatusCode.EMPTY.getCode()) {
                    // An order id of -1 on a table that is not EMPTY is reported the same way as a
                    // missing order.
                    if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                            || "kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
                        adapter.showRepairTableDialog(tableModel);
                    } else {
                        GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.rezervationSelectTableName) + tableModel.getTableName() +
                                "\n " + LoginActivity.getStringResources().getString(R.string.tableSyncErrorTxtWaiter));
                    }
                } else {
                    // No order and EMPTY: select the table, redraw every card, and notify
                    // observers with the status code as the action.
                    adapter.selectedTableName = tableModel.getTableName();
                    adapter.notifyDataSetChanged();
                    adapter.notifyQuickOrder(tableModel, String.valueOf(tableModel.getStatusCode()));
                }
                return;
            }
            case 1: {
                TableModel tableModel = (TableModel) adapter.tableModelList.get(position);
                // Case 1 and the default case behave identically; only WAITER_ALERT and
                // REQUESTEDPAYMENT produce an action, and any other state does nothing.
                if (tableModel.getActionState() == Constants.MealTableActionCode.WAITER_ALERT.getCode()) {
                    adapter.notifyQuickOrder(tableModel, "AlertWaiter");
                } else if (tableModel.getActionState() == Constants.MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                    adapter.notifyQuickOrder(tableModel, "AlertAskBill");
                }
                return;
            }
            default: {
                TableModel tableModel = (TableModel) adapter.tableModelList.get(position);
                if (tableModel.getActionState() == Constants.MealTableActionCode.WAITER_ALERT.getCode()) {
                    adapter.notifyQuickOrder(tableModel, "AlertWaiter");
                } else if (tableModel.getActionState() == Constants.MealTableActionCode.REQUESTEDPAYMENT.getCode()) {
                    adapter.notifyQuickOrder(tableModel, "AlertAskBill");
                }
                return;
            }
        }
    }
}
