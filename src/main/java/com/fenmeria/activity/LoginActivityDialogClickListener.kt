/*
 * Handles a press on an alert dialog's button or list item by running one of several
 * screen-specific actions, chosen by classId, with target cast to the type that branch expects.
 * The actions are: closing the app, opening help pages in a browser, deleting an expense, applying
 * push topic subscriptions, asking for camera permissions that are still missing, saving the
 * currency symbol position, and handing the choice on to the kitchen printer or user management
 * screens. Several branches cancel or dismiss the dialog themselves before acting, while the
 * others leave that to the dialog.
 */
package com.fenmeria.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.firebase.messaging.FirebaseMessaging
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.RestauranFragment
import com.fenmeria.activity.mealmanagement.MealDetailActivity
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Expense
import com.fenmeria.model.Subscription
import com.fenmeria.services.SettingsService
import com.reposkitchen.R

import java.util.Locale

/**
 * Dialog button listener shared by several screens; [classId] selects the behaviour
 * and [target] is the screen it acts on.
 */
class LoginActivityDialogClickListener(val target: Any, val classId: Int) : DialogInterface.OnClickListener {
    /**
     * [which] is the index of the pressed button or chosen item. Only classId 9 reads it, and 10 passes
     * it on.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (classId) {
            // finishAffinity closes this activity and every activity below it in the current task
            // that shares its affinity.
            0 -> (target as LoginActivity).finishAffinity()
            1 -> {
                // Opens the help page in the device language
                val context: Context = target as CashierUserActivity
                val language = Locale.getDefault().language
                // Turkish devices get a Turkish page. Every other language gets the English page
                // with its language code added as the lang query value; for example, "de" gives
                // lang=de.
                val s = if (language == "tr") {
                    "https://vendor.example/tr/yardim-merkezi/kasa-kullanicisinin-yetkileri-nasil-duzenlenir/"
                } else {
                    "https://vendor.example/en-help-center/how-are-the-vault-users-privileges-regulated/?lang=" + language
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(s))
                // When no app can handle ACTION_VIEW, the failure is only logged, so the press has
                // no visible effect.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("UrlHelper", "No browser found to open the URL: " + s, e)
                }
            }
            2 -> {
                // There is no catch here, so when no app can open the link,
                // ActivityNotFoundException propagates out of onClick.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://vendor.example/en-help-center/how-to-manage-waiter-authorizations/")
                )
                (target as Context).startActivity(intent)
            }
            3 -> {
                // Deletes the selected expense and refreshes the list
                val fragment = target as ExpenseManagementFragment
                try {
                    // The expense is deleted from the local database only if the selected id is
                    // still found in allExpenseList. The confirmation toast appears even when no
                    // entry matched.
                    for (expense: Expense in fragment.allExpenseList) {
                        if (expense.id == fragment.expenseselected.id) {
                            fragment.expenseService.delete(
                                fragment.expenseselected.id,
                                Constants.DataOperationAction.LOCALDB.action
                            )
                        }
                    }
                    Toast.makeText(fragment.activity, fragment.getString(R.string.ExpenseToast2), Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    // On failure the error is logged and no toast appears, but the screen is still
                    // cleaned and the list refreshed below.
                    val s = "CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener -> error (3)" + e
                    ExpenseManagementFragment.log.error(s)
                }
                fragment.cleanScreen()
                try {
                    // The adapter receives allExpenseList as the fragment currently holds it. Any
                    // exception is printed, and the click still completes.
                    fragment.expenseListAdapter.updateExpenseList(fragment.allExpenseList)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            4 -> {
                // Applies the notification topic subscriptions
                val fragment = target as AboutFragment
                // subList stays null when the service throws. The loop below then has nothing
                // to apply.
                var subList: List<Subscription>?
                try {
                    subList = fragment.subscriptionService.subList
                } catch (e: Throwable) {
                    e.printStackTrace()
                    subList = null
                }
                for (subscription in subList.orEmpty()) {
                    try {
                        // A value of exactly "true" subscribes and any other value unsubscribes.
                        // Spaces are removed from the topic name, so "Daily Offers" becomes
                        // "DailyOffers".
                        if (subscription.value.equals("true")) {
                            FirebaseMessaging.getInstance()
                                .subscribeToTopic(subscription.name.replace(" ", ""))
                        } else {
                            FirebaseMessaging.getInstance()
                                .unsubscribeFromTopic(subscription.name.replace(" ", ""))
                        }
                    } catch (e: NullPointerException) {
                        // Each subscription has its own try block, so a null or rejected topic
                        // name is logged and the loop moves on to the next entry.
                        fragment.log.info(e.message)
                    } catch (e: IllegalArgumentException) {
                        fragment.log.info(e.message)
                    }
                }
                // The dialog is dismissed only after every subscription has been processed.
                dialogInterface.dismiss()
            }
            5 -> {
                // Requests the camera permissions that are not granted yet
                val fragment: Fragment = target as RestauranFragment
                // The dialog is cancelled first. The system permission prompt follows only for
                // permissions that are not yet granted.
                dialogInterface.cancel()
                val list = ArrayList<String>()
                for (s in RestauranFragment.PERMISSION_CAMERA) {
                    if (ContextCompat.checkSelfPermission(AppData.mainApplication.applicationContext, s) != PackageManager.PERMISSION_GRANTED) {
                        list.add(s)
                    }
                }
                // If every permission is already granted, no request is made, and the fragment
                // gets no permission callback for code 201.
                if (!list.isEmpty()) {
                    fragment.requestPermissions(list.toTypedArray(), 201)
                }
            }
            6 -> {
                dialogInterface.cancel()
                val list = ArrayList<String>()
                val activity = target as MealDetailActivity
                // The filtering is the same as above, but the permission list and the request code
                // come from the activity instance instead of fixed values.
                for (s in activity.PERMISSION_CAMERA) {
                    if (ContextCompat.checkSelfPermission(AppData.mainApplication.applicationContext, s) != PackageManager.PERMISSION_GRANTED) {
                        list.add(s)
                    }
                }
                if (!list.isEmpty()) {
                    activity.requestPermissions(
                        list.toTypedArray(),
                        activity.PERMISSION_CAMERA_REQUEST_CODE
                    )
                }
            }
            7 -> {
                val fragment: Fragment = target as MenuManagementFragment
                dialogInterface.cancel()
                val list = ArrayList<String>()
                for (s in MenuManagementFragment.PERMISSION_CAMERA) {
                    if (ContextCompat.checkSelfPermission(AppData.mainApplication.applicationContext, s) != PackageManager.PERMISSION_GRANTED) {
                        list.add(s)
                    }
                }
                if (!list.isEmpty()) {
                    fragment.requestPermissions(list.toTypedArray(), 201)
                }
            }
            8 -> {
                val fragment: Fragment = target as OnlineSettingsActivity.SettingsFragment
                dialogInterface.cancel()
                val list = ArrayList<String>()
                // Only the first entry of PERMISSION_CAMERA is checked and requested.
                val s = OnlineSettingsActivity.SettingsFragment.PERMISSION_CAMERA[0]
                if (ContextCompat.checkSelfPermission(AppData.mainApplication.applicationContext, s) != PackageManager.PERMISSION_GRANTED) {
                    list.add(s)
                }
                if (!list.isEmpty()) {
                    fragment.requestPermissions(list.toTypedArray(), 201)
                }
            }
            9 -> {
                // The first choice puts the currency symbol on the left
                val fragment = target as CashUserSettingsFragment
                // which is the index of the chosen item: 0 gives true and any other index gives
                // false. The value is kept both in AppData and as the string "true" or "false"
                // under the isSymbolOnLeft setting.
                val symbolOnLeft = which == 0
                AppData.isSymbolOnLeft = symbolOnLeft
                val settingsService: SettingsService = fragment.settingsService
                val s = symbolOnLeft.toString()
                settingsService.insertOrUpdate("isSymbolOnLeft", s)
            }
            // The dialog and the index are passed on unchanged, so the fragment decides what each
            // button means.
            10 -> (target as KitchenPrinterPreferencesChildFragment).onNoPrinterSelected(dialogInterface, which)
            else -> {
                val fragment = target as UserManagementFragment
                dialogInterface.dismiss()
                // spnRole is asserted non-null. If it is null, a NullPointerException is thrown
                // after the dialog has already been dismissed. Otherwise the click reopens the
                // role spinner's dropdown.
                fragment.spnRole!!.performClick()
            }
        }
    }
}
