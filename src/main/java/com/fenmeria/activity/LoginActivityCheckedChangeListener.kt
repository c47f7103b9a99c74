/*
 * Reacts to a checkbox or switch being toggled by running one of several screen-specific actions,
 * chosen by the integer classId given at construction. The target is cast to a different type in
 * each branch, so one class serves the login password field, the customer address and selection
 * screens, expense and meal management, a QR setting holder, a plain text field and account
 * creation. Some branches change only the target's views. The customer and meal branches also
 * reset shared lists in AppData and call back into the fragment to rebind or redraw it.
 */
package com.fenmeria.activity

import android.content.res.ColorStateList
import android.content.res.Resources
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import android.widget.EditText

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.activity.customermanagement.CustomerAddressesFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.reposkitchen.R

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference

import com.fenmeria.cloud.dagger.MainApplication

/**
 * Checked-change listener shared by several screens; [classId] selects the behaviour
 * and [target] is the screen or object it acts on.
 */
class LoginActivityCheckedChangeListener(
    val target: Any, val classId: Int
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Each branch casts target to the type its classId expects, so a
     * mismatched pair throws ClassCastException.
     */
    override fun onCheckedChanged(
        compoundButton: CompoundButton, isChecked: Boolean
    ) {
        when (classId) {
            0 -> {
                // Shows or hides the password and keeps the cursor at the end
                val activity = target as LoginActivity
                // Both states place the cursor after the last character, so the user keeps typing
                // at the end after toggling; an 8-character password gets selection 8. A null
                // transformation method shows the characters as typed, and the else branch masks
                // them again with a new PasswordTransformationMethod.
                if (isChecked) {
                    activity.editText_password.setTransformationMethod(null)
                    val editText_password = activity.editText_password
                    editText_password.setSelection(editText_password.length())
                } else {
                    activity.editText_password.setTransformationMethod(PasswordTransformationMethod())
                    val editText_password = activity.editText_password
                    editText_password.setSelection(editText_password.length())
                }
            }
            2 -> {
                // Fills the phone field from the customer or the default phone and locks it
                val fragment = target as CustomerAddressesFragment
                if (isChecked) {
                    // A customerId of -1 means no customer is set, so defaultPhone and
                    // defaultPhoneCode are used instead.
                    val customerId = fragment.customerId
                    if (customerId != -1L) {
                        val customer: Customer =
                            fragment.customerService.getCustomer(customerId)
                        fragment.txtPhone.setText(customer.phone)
                        // Integer.parseInt throws NumberFormatException when countryCode is not a
                        // whole number such as "44", and nothing in this branch catches it.
                        fragment.ccp.setCountryForPhoneCode(Integer.parseInt(customer.countryCode))
                        // Disabling the field and halving its alpha together lock the prefilled
                        // number and show it as read-only.
                        fragment.txtPhone.isEnabled = false
                        fragment.txtPhone.alpha = 0.5f
                    } else {
                        val defaultPhone = fragment.defaultPhone
                        // With a null or empty default phone, the field stays editable and
                        // unchanged even though the box is checked.
                        if (defaultPhone != null && !defaultPhone.equals("")) {
                            fragment.txtPhone.setText(fragment.defaultPhone)
                            fragment.ccp.setCountryForPhoneCode(Integer.parseInt(fragment.defaultPhoneCode))
                            fragment.txtPhone.isEnabled = false
                            fragment.txtPhone.alpha = 0.5f
                        }
                    }
                } else {
                    // Unchecking always restores editing and full opacity and empties the field,
                    // whichever source filled it.
                    fragment.txtPhone.isEnabled = true
                    fragment.txtPhone.alpha = 1.0f
                    fragment.txtPhone.setText("")
                }
            }
            3 -> {
                // Selects or clears all customers for multi operations
                val log = CustomerManagementFragment.log
                log.info("CashRegisterAddresManagementKotlin-> onCreateView ->  cbxAllSelectedCustomers.setOnCheckedChangeListener")
                // Reads isChecked from the button instead of the parameter. Both hold the new state.
                val checked = compoundButton.isChecked
                val fragment = target as CustomerManagementFragment
                if (checked) {
                    log.info("CashRegisterAddresManagementKotlin-> onCreateView ->  cbxAllSelectedCustomers.setOnCheckedChangeListener -> Checked")
                    // The shared selection list is emptied first so that checking again does not
                    // add a customer twice.
                    AppData.selectedCustomerOperations.clear()
                    fragment.cbxAllSelectedCustomers.isChecked = false
                    try {
                        // Every customer in customerListInfo is added. If reading the list or any
                        // later call throws, the exception is printed and the remaining steps in
                        // the try block are skipped, including the reset of
                        // selectedCustomerCheckedDelete.
                        for (customer in fragment.customerService.customerListInfo) {
                            AppData.selectedCustomerOperations.add(customer)
                        }
                        fragment.openAllCostumerMultiOperationScreen()
                        fragment.onBind()
                        AppData.selectedCustomerCheckedDelete = false
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else {
                    log.info("CashRegisterAddresManagementKotlin-> onCreateView ->  cbxAllSelectedCustomers.setOnCheckedChangeListener -> Unchecked")
                    // selectedCustomerCheckedDelete acts as a guard. While it is true, unchecking
                    // leaves the selection and the screen as they are. Only when it is false is
                    // the list cleared and the screen rebound and reset.
                    if (!AppData.selectedCustomerCheckedDelete) {
                        AppData.selectedCustomerOperations.clear()
                        fragment.onBind()
                        fragment.cleanScreen()
                    }
                }
            }
            4 -> {
                // Disables the notification option while the box is checked
                val fragment = target as ExpenseManagementFragment
                if (isChecked) {
                    fragment.cbNotificationStatus.isEnabled = false
                    fragment.cbNotificationStatus.setTextColor(Constants.Colors.LT_BLUE.colorCode)
                    // The notification box is also unchecked here, so re-enabling it in the else
                    // branch leaves it unchecked until the user ticks it again.
                    fragment.cbNotificationStatus.isChecked = false
                } else {
                    fragment.cbNotificationStatus.isEnabled = true
                    fragment.cbNotificationStatus.setTextColor(Constants.Colors.BLUE.colorCode)
                }
            }
            5 -> {
                // Switches the meal list between select-all (delete mode) and normal mode
                val fragment = target as MealManagementFragment
                val mTabs = fragment.mTabs
                // With no tabs, nothing happens in either state, since both paths index mTabs by
                // the pager position.
                if (mTabs.size > 0) {
                    if (compoundButton.isChecked) {
                        // checkAll is set through the class name, so the value written here is
                        // shared by every MealManagementFragment rather than held by this
                        // instance.
                        MealManagementFragment.checkAll = true
                        try {
                            AppData.delOperations.clear()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        // The adapter is told to redraw only after delOperations is cleared and
                        // checkAll is set, so its next draw happens after both are updated.
                        fragment.adp.notifyDataSetChanged()
                        // Together the two checks admit only a pagerPosition below mTabs.size.
                        // With 3 tabs, position 3 passes the first test (4 > 3) but fails the
                        // second, while position 2 goes on to read the third tab.
                        if (mTabs.size + 1 > MealManagementFragment.pagerPosition) {
                            val size = mTabs.size
                            val pagerPosition = MealManagementFragment.pagerPosition
                            if (size != pagerPosition) {
                                val id = fragment.mealCategoryService.getId(
                                    (mTabs[pagerPosition] as MealManagementFragment.SamplePagerItem).mTitle.toString()
                                )
                                // Delete mode starts only when the current tab's category holds at
                                // least one meal; for an empty category the add button keeps its
                                // icon, tint and tag.
                                if (fragment.mealService.getTableSizeByCategory(id) > 0L) {
                                    fragment.displayMealListAfterMultiDeletion(true)
                                    // The tag "Delete" records the button's mode, alongside the
                                    // new icon and tint set below.
                                    fragment.fabAdd.tag = "Delete"
                                    val fabAdd: FloatingActionButton = fragment.fabAdd
                                    val stringResources: Resources = LoginActivity.getStringResources()
                                    fabAdd.setImageDrawable(
                                        stringResources.getDrawable(R.drawable.fab_icon_delete, MainApplication.appContext.theme)
                                    )
                                    fragment.fabAdd.backgroundTintList = ColorStateList.valueOf(
                                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                                    )
                                }
                            }
                        }
                    } else {
                        // Unchecking clears the static checkAll flag. The block below then looks
                        // up the meal count for the current tab's category and chooses between
                        // displayMealListAfterMultiDeletion(false) and unSelect. Any exception is
                        // printed and ends the block.
                        MealManagementFragment.checkAll = false
                        try {
                            val delOperations: LinkedList<Meal> = AppData.delOperations
                            delOperations.clear()
                            // Unlike the checked branch, pagerPosition is used here without a
                            // range check against mTabs.size. An out-of-range value throws, and
                            // the exception is caught and printed below.
                            val id = fragment.mealCategoryService.getId(
                                (mTabs[MealManagementFragment.pagerPosition] as MealManagementFragment.SamplePagerItem).mTitle.toString()
                            )
                            val tableSizeByCategory =
                                fragment.mealService.getTableSizeByCategory(id)
                            if (delOperations.size != 0 && delOperations.size != tableSizeByCategory.toInt()) {
                                fragment.displayMealListAfterMultiDeletion(false)
                            } else {
                                fragment.unSelect()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val reference = target as AtomicReference<String>
                if (isChecked) {
                    // The holder only ever receives one of these two fixed keys from this
                    // listener.
                    reference.set("QR_SHOW_TABLE_NAME")
                } else {
                    reference.set("QR_DONT_SHOW_TABLE_NAME")
                }
            }
            7 -> {
                val text = target as EditText
                // The text is cleared on every toggle. The field is disabled while the box is
                // checked and becomes editable again when it is unchecked.
                text.setText("")
                if (isChecked) {
                    text.isEnabled = false
                } else {
                    text.isEnabled = true
                }
            }
            else -> {
                // Every classId not matched above, including 1, falls through to this
                // account-creation branch.
                val activity = target as CreateAccountActivity
                if (isChecked) {
                    // The sign-in button's tag holds the box state as the string "true" or
                    // "false", not as a Boolean.
                    activity.btnSignIn.tag = "true"
                } else {
                    activity.btnSignIn.tag = "false"
                }
            }
        }
    }
}
