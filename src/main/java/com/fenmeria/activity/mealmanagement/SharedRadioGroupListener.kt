/*
 * Routes RadioGroup check changes to one of three fragments, chosen by classId, and writes the
 * result into that fragment's state. classId 0 sets MealOptionFragment's type. classId 1 resets
 * ExpenseManagementFragment's date-range group when a specific payment status is chosen. Any other
 * value sets MenuOptionContentFragment type codes based on its action.
 */
package com.fenmeria.activity.mealmanagement

import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.menumanagement.MenuOptionContentFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R

/**
 * fragment must be of the class that matches classId, or the cast in onCheckedChanged throws
 * ClassCastException.
 */
class SharedRadioGroupListener(
    val fragment: Fragment,
    val classId: Int
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (classId) {
            0 -> {
                val mealOptionFragment = fragment as MealOptionFragment
                if (checkedId == R.id.rbtnadd) {
                    mealOptionFragment.selection[0] = 1
                } else if (checkedId == R.id.rbtndelete) {
                    mealOptionFragment.selection[0] = 0
                }
            }
            1 -> {
                val expenseManagementFragment = fragment as ExpenseManagementFragment
                // RadioGroup reports -1 when its check is cleared. Both -1 and the all-status
                // button leave the date range alone; any other choice resets it to rbAllDateRange.
                if (checkedId != -1 && checkedId != R.id.rbAllPaymentStatus) {
                    expenseManagementFragment.rggHistoryFilter.check(R.id.rbAllDateRange)
                }
            }
            else -> {
                val menuOptionContentFragment = fragment as MenuOptionContentFragment
                val selection = menuOptionContentFragment.selection
                // The codes depend on action; an action that matches none of the three
                // descriptions leaves selection unchanged.
                if (menuOptionContentFragment.action == Constants.MenuOperation.ADD_MENU_OPTION.description) {
                    if (checkedId == R.id.rbtnadd) {
                        selection[0] = Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.code
                    } else if (checkedId == R.id.rbtndelete) {
                        selection[0] = Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.code
                    }
                } else if (menuOptionContentFragment.action == Constants.MenuOperation.ADD_MEAL_OPTION.description) {
                    if (checkedId == R.id.rbtnadd) {
                        selection[0] = Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.code
                    } else if (checkedId == R.id.rbtndelete) {
                        selection[0] = Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code
                    }
                } else if (menuOptionContentFragment.action == Constants.MenuOperation.UPDATE_ITEM.description) {
                    // In update mode, the item's current type decides between meal and menu codes.
                    // Only an item already of MEAL_OPTION_SELECTION_ADD keeps the meal add code.
                    // Any other type, including MEAL_OPTION_SELECTION_DELETE, gets
                    // MENU_OPTION_SELECTION_ADD. Delete works the same way with the delete codes.
                    if (checkedId == R.id.rbtnadd) {
                        if (AppData.updateMenuItem.type == Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.code) {
                            selection[0] = Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.code
                        } else {
                            selection[0] = Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.code
                        }
                    } else if (checkedId == R.id.rbtndelete) {
                        if (AppData.updateMenuItem.type == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code) {
                            selection[0] = Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code
                        } else {
                            selection[0] = Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.code
                        }
                    }
                }
            }
        }
    }
}
