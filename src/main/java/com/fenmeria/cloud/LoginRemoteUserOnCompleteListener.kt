/*
 * Reacts to the end of a Task, with the reaction chosen by the classId given at construction.
 * Cases 0 through 8 cast the activity to LoginRemoteUser, and every other id casts it to
 * AccountProfileActivity, so the activity passed in must match the id or the cast throws
 * ClassCastException. Cases 1 and 2 read the task result for sign-in. Cases 3 through 8 show one
 * of two cloud-user alerts, picked by a stored setting. The default branch clears account and sync
 * settings, stops or restarts OnlineSystemServiceForeground depending on whether a Firebase user
 * is signed in, deletes the local database file, and then relaunches the app and ends the process.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R
import java.io.File

/**
 * T lets one class serve any Task type; only isSuccessful and exception are read, never the result
 * value.
 */
class LoginRemoteUserOnCompleteListener<T>(private val activity: Activity, val classId: Int) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {

        when (classId) {
            // Case 0 does not look at task.isSuccessful; it runs the same way on success and on
            // failure.
            0 -> {
                val loginRemoteUserActivity = this.activity as LoginRemoteUser
                // userExistState is cleared to an empty string before the screen goes back to the
                // login state and the alert is shown.
                loginRemoteUserActivity.settingsService.insertOrUpdate("userExistState", "")

                loginRemoteUserActivity.setItemsToLoginState()
                GuiUtil.showAlert(loginRemoteUserActivity, LoginActivity.getStringResources().getString(R.string.currentUserSyncDelete))
            }
            1 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (task.isSuccessful) {
                    Log.d("ContentValues", "signInWithCredential:success")
                    // On success a signed-in user is required; if currentUser is null, the !!
                    // throws NullPointerException before updateUITest is reached.
                    val user = loginActivity.auth.currentUser!!
                    loginActivity.updateUITest(user)
                } else {
                    Log.w("ContentValues", "signInWithCredential:failure", task.exception)
                    Toast.makeText(loginActivity.applicationContext, "Authentication Failed.", Toast.LENGTH_SHORT).show()
                    // updateUITest receives null on failure, so it must accept a missing user.
                    loginActivity.updateUITest(null)
                }
            }
            2 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (task.isSuccessful) {
                    Log.d("ContentValues", "signInWithCredential:success")
                    // The non-null assertion makes this branch throw if no user is signed in, so
                    // checkUser runs only with a current user.
                    loginActivity.auth.currentUser!!
                    loginActivity.checkUser()
                } else {
                    // On failure the alert is shown first, then the exception is logged.
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.firebaseLoginError))
                    Log.w("ContentValues", "signInWithCredential:failure", task.exception)
                }
            }
            3 -> {
                val loginActivity = this.activity as LoginRemoteUser
                // Only the exact stored string "true" selects cloudUserError2; null or any other
                // value, e.g. "false", selects cloudUserError. Cases 3 to 8 repeat this check and
                // ignore the task result.
                if (loginActivity.settingsService.getValue("isRefactoringToCloud") != null && loginActivity.settingsService.getValue("isRefactoringToCloud") == "true") {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError2))
                } else {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError))
                }
            }
            4 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (loginActivity.settingsService.getValue("isRefactoringToCloud") != null && loginActivity.settingsService.getValue("isRefactoringToCloud") == "true") {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError2))
                } else {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError))
                }
            }
            5 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (loginActivity.settingsService.getValue("isRefactoringToCloud") != null && loginActivity.settingsService.getValue("isRefactoringToCloud") == "true") {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError2))
                } else {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError))
                }
            }
            6 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (loginActivity.settingsService.getValue("isRefactoringToCloud") != null && loginActivity.settingsService.getValue("isRefactoringToCloud") == "true") {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError2))
                } else {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError))
                }
            }
            7 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (loginActivity.settingsService.getValue("isRefactoringToCloud") != null && loginActivity.settingsService.getValue("isRefactoringToCloud") == "true") {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError2))
                } else {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError))
                }
            }
            8 -> {
                val loginActivity = this.activity as LoginRemoteUser
                if (loginActivity.settingsService.getValue("isRefactoringToCloud") != null && loginActivity.settingsService.getValue("isRefactoringToCloud") == "true") {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError2))
                } else {
                    GuiUtil.showAlert(loginActivity, LoginActivity.getStringResources().getString(R.string.cloudUserError))
                }
            }
            else -> {
                // Reached for every classId other than 0 to 8, so the listener must have been
                // built with an AccountProfileActivity.
                val accountProfileActivity = this.activity as AccountProfileActivity
                // Depends only on constants, so one build always takes the same block: the waiter
                // or kitchen block clears the master keys, and the other block also switches
                // online orders off.
                if ("kitchenPlay".equals(Constants.FlavorType.WAITER.description) || "kitchenPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                    accountProfileActivity.settingsService.insertOrUpdate("masterdeviceId", "")
                    accountProfileActivity.settingsService.insertOrUpdate("mastermail", "")
                    accountProfileActivity.settingsService.insertOrUpdate("adminCashUserFirstCheck", "")
                } else {
                    // The in-memory flag and the stored ONLINE_ORDERS value are both set to
                    // "false", and the order trace flag to "0", so memory and storage agree.
                    AppData.isOnlineOrderActive = "false"
                    accountProfileActivity.settingsService.insertOrUpdate("ONLINE_ORDERS", "false")
                    accountProfileActivity.settingsService.insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "0")
                    accountProfileActivity.settingsService.insertOrUpdate("mastermail", "")
                    accountProfileActivity.settingsService.insertOrUpdate("adminCashUserFirstCheck", "")
                }
                // The role is cleared with an empty string, while the three sync keys below are
                // written as null.
                accountProfileActivity.settingsService.insertOrUpdate("USER_ROLE", "")
                accountProfileActivity.settingsService.insertOrUpdate("lastCloudVersion", null)
                accountProfileActivity.settingsService.insertOrUpdate("lastSyncDateMillis", null)
                accountProfileActivity.settingsService.insertOrUpdate("synchorizedActionState", null)
                // In-memory app state is reset after the stored settings are cleared.
                AppData.resetVariables()
                val firebaseAuth = FirebaseAuth.getInstance()
                val currentUser = firebaseAuth.currentUser
                // With a user still signed in, a running service is stopped and then started
                // again, but only when isMyServiceRunning now reports false.
                if (currentUser != null) {
                    if (accountProfileActivity.isMyServiceRunning() == true) {
                        val stopIntent = Intent(accountProfileActivity.applicationContext, OnlineSystemServiceForeground::class.java)
                        accountProfileActivity.stopService(stopIntent)
                    }
                    // From Android O, ContextCompat.startForegroundService calls
                    // startForegroundService, after which the service must call startForeground in
                    // time; older versions use a plain startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (accountProfileActivity.isMyServiceRunning() == false) {
                            accountProfileActivity.log.info("OnlineSystemServiceForeground startForegroundService-1 updateUI")
                            ContextCompat.startForegroundService(accountProfileActivity, Intent(accountProfileActivity, OnlineSystemServiceForeground::class.java))
                            accountProfileActivity.log.info("OnlineSystemServiceForeground startForegroundService-2 updateUI")
                        }
                    } else {
                        if (accountProfileActivity.isMyServiceRunning() == false) {
                            accountProfileActivity.log.info("OnlineSystemServiceForeground-1 startService updateUI")
                            val intent = Intent(accountProfileActivity, OnlineSystemServiceForeground::class.java)
                            accountProfileActivity.startService(intent)
                        }
                    }
                } else {
                    // Without a signed-in user the service is only stopped, never restarted.
                    if (accountProfileActivity.isMyServiceRunning() == true) {
                        val stopIntent = Intent(accountProfileActivity.applicationContext, OnlineSystemServiceForeground::class.java)
                        accountProfileActivity.stopService(stopIntent)
                    }
                }
                var dbName = ""
                // The REPOS database is used for the REPOS, REPOS_PLAY_STORE, WAITER and KITCHEN
                // descriptions, and the MARKETPOS database for the two BUPOS ones.
                if ("kitchenPlay".equals(Constants.FlavorType.REPOS.description) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || "kitchenPlay".equals(Constants.FlavorType.WAITER.description) || "kitchenPlay".equals(Constants.FlavorType.KITCHEN.description)) {
                    dbName = Constants.Database_Name.REPOS.description
                } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                    dbName = Constants.Database_Name.MARKETPOS.description
                }
                // getDatabasePath resolves the name inside the app's database folder; the file is
                // deleted only if it exists.
                val path: String = accountProfileActivity.getDatabasePath(dbName).path
                val databaseFile = File(path)
                if (databaseFile.exists()) {
                    databaseFile.delete()
                }
                // Restart the app from its launch activity and end this process
                val context: Context = AppData.mainApplication.applicationContext
                val packageManager: PackageManager = context.packageManager
                // getLaunchIntentForPackage can return null, and the !! on the next line then
                // throws. makeRestartActivityTask builds an intent that clears any existing task
                // and starts the launch activity in a new one.
                val intent = packageManager.getLaunchIntentForPackage(context.packageName)
                val mainIntent = Intent.makeRestartActivityTask(intent!!.component)
                context.startActivity(mainIntent)
                // The process ends right after the launch request, so in-memory state is dropped
                // and no code after this line runs.
                Runtime.getRuntime().exit(0)
            }
        }
    }
}
