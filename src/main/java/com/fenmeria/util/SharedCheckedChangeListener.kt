/*
 * Stores the state of a check box for many different screens in one listener class. The integer
 * classId picks the branch of onCheckedChanged that runs, and that branch casts fromActivity and
 * button to the types it expects, so a wrong pairing fails with ClassCastException on the first
 * check change rather than at construction. Most branches save the new state through the host's
 * settingsService, cast to SettingsServiceImpl, under "IS_KVKK_ACCEPTED" or
 * "dontShowNotificationDialog". The IS_KVKK_ACCEPTED branches also copy the state into
 * AppData.isKvkkAccepted and enable or dim a button. Branch 10 hands the event to a fragment, and
 * branch 11 edits the shared AppData.selectedUserOperations list and notifies
 * UserManagementListAdapter observers.
 */
package com.fenmeria.util

import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.usermanagement.UserManagementListAdapter
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.StockOperaiton
import com.fenmeria.model.User
import com.fenmeria.services.SettingsServiceImpl

/**
 * fromActivity and button are typed Any because their real types change with classId: for example
 * 0 expects a GmailHelper and a Button, 10 a CashPrinterPreferencesChildFragment and an EditText,
 * and 11 a UserManagementListAdapter and a User row item. Any id outside 0 to 11, negative ones
 * included, reaches the else branch, which expects UserManagementSettings.
 */
class SharedCheckedChangeListener(
    private val classId: Int, private val fromActivity: Any,
    private val button: Any
) : CompoundButton.OnCheckedChangeListener {

    /**
     * Called for every change of the attached CompoundButton's state, including changes made in
     * code through isChecked.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {

        when (classId) {
            // Checking stores "true" and unchecking stores "false". The global flag and the button
            // then match the box: enabled at full alpha when checked, disabled at alpha 0.5 when
            // not. Branches 1, 4, 5, 6, 8 and else repeat this with another host type.
            0 -> {
                val gmailHelper = fromActivity as GmailHelper
                val finishButton = button as Button
                if (isChecked) {
                    (gmailHelper.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    // The stored setting and AppData.isKvkkAccepted are written one after the
                    // other, so after this call the saved value and the in-memory copy hold the
                    // same value.
                    AppData.isKvkkAccepted = true
                    finishButton.isEnabled = true
                    finishButton.alpha = 1.0f
                } else {
                    (gmailHelper.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    finishButton.isEnabled = false
                    finishButton.alpha = 0.5f
                }
            }
            // Same as branch 0, with CashierUserActivity as the host that supplies
            // settingsService.
            1 -> {
                val cashierUserActivity = fromActivity as CashierUserActivity
                val finishButton = button as Button
                if (isChecked) {
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    AppData.isKvkkAccepted = true
                    finishButton.isEnabled = true
                    finishButton.alpha = 1.0f
                } else {
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    finishButton.isEnabled = false
                    finishButton.alpha = 0.5f
                }
            }
            // Branches 2, 3, 7 and 9 store "YES" or "NO" under dontShowNotificationDialog; they
            // touch no AppData flag and no button state.
            2 -> {
                val log = CashierUserActivity.log

                // The CheckBox passed as button is set to the same state. CompoundButton only
                // notifies listeners when its state really changes, so when button is the source
                // view this assignment does not call back again.
                val cashierUserActivity = fromActivity as CashierUserActivity
                (button as CheckBox).isChecked = isChecked
                if (isChecked) {
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "YES"
                    )
                } else {
                    (cashierUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "NO"
                    )
                }
            }
            3 -> {
                val log = KitchenUserActivity.log

                // Same as branch 2, with KitchenUserActivity as the host.
                val kitchenUserActivity = fromActivity as KitchenUserActivity
                (button as CheckBox).isChecked = isChecked
                if (isChecked) {
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "YES"
                    )
                } else {
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "NO"
                    )
                }
            }
            4 -> {
                // Same as branch 0, with KitchenUserActivity as the host.
                val kitchenUserActivity = fromActivity as KitchenUserActivity
                val finishButton = button as Button
                if (isChecked) {
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    AppData.isKvkkAccepted = true
                    finishButton.isEnabled = true
                    finishButton.alpha = 1.0f
                } else {
                    (kitchenUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    finishButton.isEnabled = false
                    finishButton.alpha = 0.5f
                }
            }
            5 -> {
                // Same as branch 0 with LoginActivity as host; here the gated button is the
                // dialog's OK button.
                val loginActivity = fromActivity as LoginActivity
                val okButton = button as Button
                if (isChecked) {
                    (loginActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    AppData.isKvkkAccepted = true
                    okButton.isEnabled = true
                    okButton.alpha = 1.0f
                } else {
                    (loginActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    okButton.isEnabled = false
                    okButton.alpha = 0.5f
                }
            }
            6 -> {
                // Same as branch 0, with ServiceUserActivity as the host.
                val serviceUserActivity = fromActivity as ServiceUserActivity
                val finishButton = button as Button
                if (isChecked) {
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    AppData.isKvkkAccepted = true
                    finishButton.isEnabled = true
                    finishButton.alpha = 1.0f
                } else {
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    finishButton.isEnabled = false
                    finishButton.alpha = 0.5f
                }
            }
            7 -> {
                val log = ServiceUserActivity.log

                // Same as branch 2, with ServiceUserActivity as the host.
                val serviceUserActivity = fromActivity as ServiceUserActivity
                (button as CheckBox).isChecked = isChecked
                if (isChecked) {
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "YES"
                    )
                } else {
                    (serviceUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "NO"
                    )
                }
            }
            8 -> {
                // Same as branch 0, with WaiterUserActivity as the host.
                val waiterUserActivity = fromActivity as WaiterUserActivity
                val finishButton = button as Button
                if (isChecked) {
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    AppData.isKvkkAccepted = true
                    finishButton.isEnabled = true
                    finishButton.alpha = 1.0f
                } else {
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    finishButton.isEnabled = false
                    finishButton.alpha = 0.5f
                }
            }
            9 -> {
                val log = WaiterUserActivity.log

                // Same as branch 2, with WaiterUserActivity as the host.
                val waiterUserActivity = fromActivity as WaiterUserActivity
                (button as CheckBox).isChecked = isChecked
                if (isChecked) {
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "YES"
                    )
                } else {
                    (waiterUserActivity.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "dontShowNotificationDialog",
                        "NO"
                    )
                }
            }
            10 -> {
                val cashPrinterPreferencesFragment = fromActivity as CashPrinterPreferencesChildFragment
                // The EditText, the source view and the new state go to the fragment as they are;
                // this branch stores nothing itself.
                cashPrinterPreferencesFragment.onCenterToggled(button as EditText, compoundButton, isChecked)
            }
            11 -> {
                // Branch 11 handles the per-row selection box of the user management list, and
                // fromActivity is the adapter that owns the rows.
                val adminUserDisplayAdapter = fromActivity as UserManagementListAdapter

                val log = UserManagementListAdapter.log
                log.info("AdminUserDisplayAdapter->  mHolder.checkBoxSelect.setOnCheckedChangeListener")
                // Reads the state from the view rather than from the isChecked argument; at
                // callback time both hold the new state.
                val checked = compoundButton.isChecked
                // Here button is the row's User model, not a view.
                val user = button as User
                if (!checked) {
                    log.info("AdminUserDisplayAdapter->  mHolder.checkBoxSelect.setOnCheckedChangeListener -> Unchecked")

                    // Unchecking removes the first stored entry whose username equals the row's.
                    // The match is by username because the checked path stores copies, not the row
                    // object. Stored entries must have a non-null username. Leaving the loop right
                    // after the removal stops iteration over a list that has just changed.
                    for (responseModel in AppData.selectedUserOperations) {
                        if (responseModel.username!!.equals(user.username)) {
                            AppData.selectedUserOperations.remove(responseModel)
                            break
                        }
                    }

                    // An empty selection reports CLEAR, resets the adapter's isAllChecked and
                    // turns the delete flag off. Otherwise it reports MULTI_SELECTED with the flag
                    // on. Example: two selected, uncheck one, size 1, so MULTI_SELECTED.
                    if (AppData.selectedUserOperations.size == 0) {
                        adminUserDisplayAdapter.isAllChecked = false
                        AppData.selectedUserCheckedDelete = false
                        UserManagementListAdapter.notifyObservers(
                            user, AppData.selectedUserOperations,
                            StockOperaiton.CLEAR.description
                        )
                    } else {
                        AppData.selectedUserCheckedDelete = true
                        UserManagementListAdapter.notifyObservers(
                            user, AppData.selectedUserOperations,
                            StockOperaiton.MULTI_SELECTED.description
                        )
                    }

                } else {
                    log.info("AdminUserDisplayAdapter->  mHolder.checkBoxSelect.setOnCheckedChangeListener -> Checked")

                    // In all-checked mode, checking a row adds nothing. It unchecks the holder's
                    // checkBoxSelect, turns the delete flag off, reports ALL_MULTI_SELECTED and
                    // redraws the list.
                    if (adminUserDisplayAdapter.isAllChecked) {
                        adminUserDisplayAdapter.mHolder.checkBoxSelect.isChecked = false
                        AppData.selectedUserCheckedDelete = false
                        UserManagementListAdapter.notifyObservers(
                            user, AppData.selectedUserOperations,
                            StockOperaiton.ALL_MULTI_SELECTED.description
                        )
                        adminUserDisplayAdapter.notifyDataSetChanged()
                        adminUserDisplayAdapter.selecteduserName = null

                    } else {
                        // A new User built from the row's fields is appended, so later removal
                        // depends on the username match above.
                        AppData.selectedUserOperations.add(
                            User(
                                user.id, user.username, user.password,
                                user.roleCode, user.enabled, user.phone, user.country_code, user.mail
                            )
                        )
                        // Sizes decide the event. With userList of 3, the third selection gives 3
                        // == 3, so it reports ALL_MULTI_SELECTED with the delete flag off. The
                        // first or second gives MULTI_SELECTED with the flag on. Right after an
                        // add the size is at least 1.
                        if (AppData.selectedUserOperations.size == adminUserDisplayAdapter.userList!!.size) {
                            AppData.selectedUserCheckedDelete = false
                            UserManagementListAdapter.notifyObservers(
                                user, AppData.selectedUserOperations,
                                StockOperaiton.ALL_MULTI_SELECTED.description
                            )
                            adminUserDisplayAdapter.notifyDataSetChanged()
                        } else if (AppData.selectedUserOperations.size < adminUserDisplayAdapter.userList!!.size
                            && AppData.selectedUserOperations.size != 0
                        ) {
                            AppData.selectedUserCheckedDelete = true
                            adminUserDisplayAdapter.selecteduserName = null
                            UserManagementListAdapter
                                .notifyObservers(
                                    user, AppData.selectedUserOperations,
                                    StockOperaiton.MULTI_SELECTED.description
                                )
                            adminUserDisplayAdapter.notifyDataSetChanged()

                        }
                    }

                }
            }
            else -> {
                // Any classId not matched above lands here and must come with a
                // UserManagementSettings and a Button; otherwise it acts like branch 0.
                val settingsFragment = fromActivity as UserManagementSettings
                val okButton = button as Button
                if (isChecked) {
                    (settingsFragment.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "true"
                    )
                    AppData.isKvkkAccepted = true
                    okButton.isEnabled = true
                    okButton.alpha = 1.0f
                } else {
                    (settingsFragment.settingsService as SettingsServiceImpl).insertOrUpdate(
                        "IS_KVKK_ACCEPTED",
                        "false"
                    )
                    AppData.isKvkkAccepted = false
                    okButton.isEnabled = false
                    okButton.alpha = 0.5f
                }
            }
        }
    }
}
