/*
 * Handles the Firestore query result of the remote-login check and decides whether the signed-in
 * Google user may continue. Documents with ids "3" and "4" supply a remoteMail and set a flag
 * each, and a flag plus a flavor comparison selects a role. When a role is chosen, the code writes
 * the mail, role, cloud flag and Google account into AppData and the user activity's
 * settingsService. It then greets the user, starts SplashCloudCheckActivity and shows a
 * non-cancellable spinner on the activity's progressDialog. Every other outcome signs out of
 * Firebase and then Google, and hands completion to LoginRemoteUserOnCompleteListener with an id
 * per outcome.
 */
package com.fenmeria.cloud

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.reposkitchen.R

/**
 * The constructor's auth is read only for the greeting's displayName, while sign-out and the email
 * lookup go through user.auth.
 */
class LoginRemoteUserSnapshotListener(private val user: LoginRemoteUser, private val auth: FirebaseAuth, private val classId:Int): (Any?) -> Unit{
    /**
     * The Any? argument is cast to QuerySnapshot outside any try, so null or another type throws
     * straight to the caller.
     */
    override fun invoke(snapShotObject: Any?) {
        when(classId){
            0 -> {
                val query = snapShotObject as QuerySnapshot
                query.let { documents ->
                    try {
                        user.log.info("LoginRemoteUser -> checkUser query Start")
                        // Firebase sign-out happens first, and the Google sign-out listener (id 6)
                        // is registered against the user activity, so the Tasks API scopes it to
                        // that activity.
                        if (documents.size() == 0) {
                            user.log.error("LoginRemoteUser -> checkUser documents.size() == 0")
                            user.auth.signOut()
                            user.mGoogleSignInClient.signOut().addOnCompleteListener(user, LoginRemoteUserOnCompleteListener(user, 6))
                        } else {
                            // These defaults are never stored, because each mail is used only in
                            // the branch whose flag proves its document was read.
                            var getRemoteMasterMailToLogin = ""
                            var getRemoteWaiterMailToLogin = ""

                            var waiterRemoteControl = false
                            var kitchenRemoteControl = false
                            // Only ids "3" and "4" are read, and any other document is just
                            // logged. If an id repeats, the last one wins. A missing or non-String
                            // remoteMail makes the cast throw, which lands in the catch below.
                            for (document in documents) {
                                user.log.info("CLOUD_USERS -> " + document.id + " => " + document.data)
                                when (document.id) {
                                    "3" -> {
                                        getRemoteMasterMailToLogin = document.data["remoteMail"] as String
                                        waiterRemoteControl = true
                                    }
                                    "4" -> {
                                        getRemoteWaiterMailToLogin = document.data["remoteMail"] as String
                                        kitchenRemoteControl = true
                                    }
                                }
                            }
                            // Example: with both "3" and "4" present, both flags are true. The
                            // waiter test runs first, so the kitchen branch is reached only when
                            // the waiter flavor comparison fails. With only "4" and a matching
                            // kitchen comparison, masterMail becomes document "4"'s remoteMail.
                            if (waiterRemoteControl || kitchenRemoteControl) {
                                if (waiterRemoteControl && "kitchenPlay" == Constants.FlavorType.WAITER.description) { // KULLANICI SEPARATE KITCHEN APPIN WAITER Mİ
                                    // AppData is assigned first and then persisted from that
                                    // field, so the in-memory value and the stored "mastermail"
                                    // are the same string.
                                    AppData.masterMail = getRemoteMasterMailToLogin
                                    user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                                    user.settingsService.insertOrUpdate("USER_ROLE", "Waiter")
                                    user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                                    // currentUser!! throws if Firebase has no current user. This
                                    // sits outside the inner try, so the outer catch logs it and
                                    // the account save, splash start and spinner are skipped.
                                    Toast.makeText(user, user.getString(R.string.cloudWelcome) + " " + auth.currentUser!!.displayName, Toast.LENGTH_SHORT).show()
                                    // A failure reading the email or saving it only prints a stack
                                    // trace, and the flow still goes on to start the splash
                                    // screen.
                                    try {
                                        AppData.googleAccount = user.auth.currentUser!!.email
                                        user.settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    user.log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                                    // startActivity returns at once, so the spinner appears on
                                    // this activity while the splash launches.
                                    // setCancelable(false) keeps the back button from dismissing
                                    // it.
                                    user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                                    // This branch reads the message through
                                    // LoginActivity.getStringResources(), while the other classId
                                    // branch uses user.getString.
                                    user.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                                    user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                                    user.progressDialog.show()
                                    user.progressDialog.setCancelable(false)
                                } else if (kitchenRemoteControl && "kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
                                    AppData.masterMail = getRemoteWaiterMailToLogin
                                    user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                                    user.settingsService.insertOrUpdate("USER_ROLE", "Kitchen")
                                    user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                                    Toast.makeText(user, user.getString(R.string.cloudWelcome) + " " + auth.currentUser!!.displayName, Toast.LENGTH_SHORT).show()
                                    try {
                                        AppData.googleAccount = user.auth.currentUser!!.email
                                        user.settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    user.log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                                    user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                                    user.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                                    user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                                    user.progressDialog.show()
                                    user.progressDialog.setCancelable(false)
                                } else { // 'Play' User - Waiter kitcehn appinde
                                    // A flag was set but neither flavor comparison matched, so the
                                    // user is signed out with id 7.
                                    user.auth.signOut()
                                    user.mGoogleSignInClient.signOut().addOnCompleteListener(user, LoginRemoteUserOnCompleteListener(user, 7))
                                }
                            } else {
                                // Neither "3" nor "4" was among the documents, so sign-out
                                // completes with id 8.
                                user.auth.signOut()
                                user.mGoogleSignInClient.signOut().addOnCompleteListener(user, LoginRemoteUserOnCompleteListener(user, 8))
                            }
                        }
                    } catch (e: Exception) {
                        // Only e.cause is logged, which may be null, so the exception's own
                        // message and stack trace are not recorded.
                        user.log.error("LoginRemoteUser -> checkUser Error -> " + e.cause)
                    }
                }
            }
            else -> {
                val query = snapShotObject as QuerySnapshot
                query.let { machinesResult ->
                    if(machinesResult.size() == 0){
                        user.auth.signOut()
                        // An empty result signs out of both services, and the listener with id 3
                        // runs when Google sign-out finishes.
                        user.mGoogleSignInClient.signOut().addOnCompleteListener(user, LoginRemoteUserOnCompleteListener(user, 3))
                    }else{
                        var getRemoteMasterMailToLogin = ""
                        var getRemoteWaiterMailToLogin = ""

                        var waiterRemoteControl = false
                        var kitchenRemoteControl = false
                        // As in branch 0, only ids "3" and "4" are read, and a repeated id
                        // overwrites the earlier values.
                        for (machineResult in machinesResult){
                            user.log.info("CLOUD_USERS -> " + machineResult.id + " => " + machineResult.data)
                            when(machineResult.id){
                                "3" -> {
                                    getRemoteMasterMailToLogin = machineResult.data["remoteMail"] as String
                                    waiterRemoteControl = true
                                }
                                "4" -> {
                                    getRemoteWaiterMailToLogin = machineResult.data["remoteMail"] as String
                                    kitchenRemoteControl = true
                                }
                            }
                        }
                        if(waiterRemoteControl || kitchenRemoteControl){
                            if(waiterRemoteControl && "kitchenPlay" == Constants.FlavorType.WAITER.description){ // KULLANICI SEPARATE KITCHEN APPIN WAITER Mİ
                                // The role, mail and cloud flag are written in the same order as
                                // in branch 0.
                                AppData.masterMail = getRemoteMasterMailToLogin
                                user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                                user.settingsService.insertOrUpdate("USER_ROLE", "Waiter")
                                user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                                // With no current Firebase user this throws, and here nothing
                                // catches it.
                                Toast.makeText(user, user.getString(R.string.cloudWelcome) + " " + auth.currentUser!!.displayName, Toast.LENGTH_SHORT).show()
                                try {
                                    AppData.googleAccount = user.auth.currentUser!!.email
                                    user.settingsService.insertOrUpdate("GOOGLE_ACCOUNT",AppData.googleAccount)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                                user.log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                                user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                                // The message comes from user.getString rather than
                                // LoginActivity.getStringResources() as in branch 0.
                                user.progressDialog.setMessage(user.getString(R.string.checkSyncData))
                                user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                                user.progressDialog.show()
                                user.progressDialog.setCancelable(false)
                            }else if(kitchenRemoteControl && "kitchenPlay" == Constants.FlavorType.KITCHEN.description){
                                // The master mail comes from document "4" here, paired with role
                                // Kitchen.
                                AppData.masterMail = getRemoteWaiterMailToLogin
                                user.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                                user.settingsService.insertOrUpdate("USER_ROLE", "Kitchen")
                                user.settingsService.insertOrUpdate("isRefactoringToCloud", "false")
                                Toast.makeText(user, user.getString(R.string.cloudWelcome) + " " + auth.currentUser!!.displayName, Toast.LENGTH_SHORT).show()
                                try {
                                    AppData.googleAccount = user.auth.currentUser!!.email
                                    user.settingsService.insertOrUpdate("GOOGLE_ACCOUNT",AppData.googleAccount)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                                user.log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                                user.startActivity(Intent(user, SplashCloudCheckActivity::class.java))
                                user.progressDialog.setMessage(user.getString(R.string.checkSyncData))
                                user.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                                user.progressDialog.show()
                                user.progressDialog.setCancelable(false)
                            }else{ // 'Play' User - Waiter veya kitcehn appinde
                                user.auth.signOut()
                                // A flag was set but no flavor comparison matched, so completion
                                // is handled with id 4.
                                user.mGoogleSignInClient.signOut().addOnCompleteListener(user, LoginRemoteUserOnCompleteListener(user, 4))
                            }
                        }else{ // waiterRemoteControl || kitchenRemoteControl boş döndü
                            user.auth.signOut()
                            // Neither document id was present, so completion is handled with id 5.
                            user.mGoogleSignInClient.signOut().addOnCompleteListener(user, LoginRemoteUserOnCompleteListener(user, 5))
                        }
                    } // query.size() 0 değil
                }
            }
        }
    }
}
