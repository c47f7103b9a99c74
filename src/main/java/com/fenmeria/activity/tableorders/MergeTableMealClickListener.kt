/*
 * Handles clicks for three unrelated screens with one View.OnClickListener type. Each public
 * constructor fixes kind and packs its arguments into the generic owner, position, item and extra
 * fields, whose meaning depends on kind. Kind 0 repeats the merge card tap: it updates the linked
 * table, the MergeTableFragment observers and the card colours. Kind 1 closes a confirmation
 * dialog and runs a bulk meal operation. Kind 2 selects a meal row and passes the meal to every
 * admin observer.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.mealmanagement.MealManagementListAdapter
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.adminObservers.AdminObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.TableModel
import com.reposkitchen.R

import java.util.LinkedList

import com.fenmeria.cloud.dagger.MainApplication

// Click listener shared by the merge-table cards, the meal dialog and the meal list; kind selects the action.
class MergeTableMealClickListener private constructor(
    val kind: Int,
    val owner: Any,
    val position: Int,
    val item: Any,
    val extra: Any
) : View.OnClickListener {

    /**
     * Kind 1: position carries the progress type, item the dialog and extra the meal list.
     */
    constructor(mealManagementFragment: MealManagementFragment, alertDialog: AlertDialog, progressType: Int, meals: LinkedList<Meal>) :
            this(1, mealManagementFragment, progressType, alertDialog, meals)

    /**
     * Kind 2: item is the OrderProduct wrapping the meal and extra is the row holder.
     */
    constructor(mealManagementListAdapter: MealManagementListAdapter, orderProduct: OrderProduct, holder: MealManagementListAdapter.Holder, position: Int) :
            this(2, mealManagementListAdapter, position, orderProduct, holder)

    /**
     * Kind 0: item is the table model and extra is the card holder.
     */
    constructor(mergeTableCardAdapter: MergeTableCardAdapter, position: Int, tableModel: TableModel, holder: MergeTableCardAdapter.Holder) :
            this(0, mergeTableCardAdapter, position, tableModel, holder)

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as MergeTableCardAdapter
                // The table name is read from the adapter's list at position, not from item.
                val tableName = (adapter.tableModelList[position] as TableModel).tableName
                adapter.selectedTableName = tableName
                if (AppData.masterTableName != tableName) {
                    val tableModel = adapter.tableModelList[position] as TableModel
                    val previousTable = (item as TableModel).tableName.toString()
                    for (mObserver in AppData.mMergeTableObserver) {
                        val fragment = mObserver as MergeTableFragment
                        // As in the adapter's own click handler, each observer must be a
                        // MergeTableFragment with a non-null previousTableId.
                        fragment.previousTableModel = fragment.tableService.getTable(fragment.previousTableId!!.toLong())
                        fragment.mergedTableModel = fragment.tableService.getTable(tableModel.tableId)
                    }
                    val holder = extra as MergeTableCardAdapter.Holder
                    holder.tableSelectInfo!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                    holder.tvTableName!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                    holder.tvTableDetail!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.RowOdd))
                    holder.cardView!!.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    holder.tableSelectInfo!!.text = LoginActivity.getStringResources().getString(R.string.mergeMergedTable)
                    AppData.linkedTableName = adapter.selectedTableName
                    // Redraws all cards so that only the new linked table shows the merged look.
                    adapter.notifyDataSetChanged()
                }
            }
            1 -> {
                val fragment = owner as MealManagementFragment
                (item as AlertDialog).dismiss()
                @Suppress("UNCHECKED_CAST")
                val list = extra as LinkedList<Meal>
                // Any progress type other than UPDATEALLMEALS runs the delete-all operation.
                if (position == Constants.ProgressType.UPDATEALLMEALS.code) {
                    fragment.operationAllMeals(list, Constants.ProgressType.UPDATEALLMEALS.code)
                } else {
                    fragment.operationAllMeals(list, Constants.ProgressType.DELALLMEALS.code)
                }
            }
            else -> {
                try {
                    // While deletions are pending or every meal is checked, a row click clears the
                    // selection (-1) instead of selecting the row.
                    if (AppData.delOperations.size != 0 || MealManagementFragment.checkAll) {
                        (owner as MealManagementListAdapter).selectedMealpos = -1
                        owner.notifyDataSetChanged()
                        return
                    }
                    // A failed cast here is caught by the outer catch and only printed.
                    val `object` = (item as OrderProduct).`object` as Meal
                    (extra as MealManagementListAdapter.Holder).llAdminMealListCell!!.background =
                        ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(),
                            R.drawable.selection_rectangle,
                            MainApplication.appContext.theme
                        )
                    (owner as MealManagementListAdapter).selectedMealpos = position
                    // The adapter redraws after selectedMealpos changes, so the selection look
                    // follows the new position.
                    owner.notifyDataSetChanged()
                    for (adminObserver in AppData.mAdminObservers) {
                        // Each observer is called in its own try, so one failing observer does not
                        // stop the rest from getting the meal.
                        try {
                            (adminObserver as AdminObserver).onDataChanged(`object`)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        }
    }
}
