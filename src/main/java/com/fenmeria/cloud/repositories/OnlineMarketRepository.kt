/*
 * Checks whether a shop domain name can be claimed for the signed-in Firebase user and pushes the
 * outcome to the open online-settings screens. verifyDomain shows a spinner, builds a one-entry
 * request map and queries the domain's id subcollection in Firestore. The query result goes to
 * OnlineMarketRepositoryResultCallback, which chains further deletes or writes and ends in a
 * success, cancel or failure listener that dismisses the same spinner. Those listeners read log,
 * context, settingsService and db from this repository, and the success path calls notifyObservers
 * to update every registered SettingsFragment.
 */
package com.fenmeria.cloud.repositories

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.onlineorders.DomainConfirmClickListener
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.DismissClickListener
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.reposkitchen.R
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OnlineMarketRepository(val context: Context) {
    /**
     * Assigned only inside verifyDomain. The callbacks read it through repository.db, so they must
     * be reached from a verifyDomain call, or the lateinit access throws.
     */
    lateinit var db: FirebaseFirestore
    val log: Logger = LoggerFactory.getLogger(OnlineMarketRepository::class.java)
    val settingsService: SettingsService
    /**
     * Does nothing when no Firebase user is signed in, so no dialog appears and no callback runs.
     * domainName is the document id that is queried, checkmail is the email the stored record must
     * match, and domain is passed to the result callback unchanged.
     */
    fun verifyDomain(domainName: String, domain: String?, checkmail: String) {
        val mAuth = FirebaseAuth.getInstance()
        val mUser = mAuth.currentUser
        if (mUser != null) {
            // This one dialog instance travels through every chained callback, and whichever
            // listener ends the chain dismisses it.
            val dialog = ProgressDialog(context)
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainCheck))
            dialog.show()
            val android_id = Settings.Secure.getString(context.contentResolver,
                    Settings.Secure.ANDROID_ID)
            var mail: String?
            mail = if (settingsService.getValue("mastermail") != ""
                    && settingsService.getValue("mastermail") != null) {
                settingsService.getValue("mastermail")
            } else {
                mUser.email
            }
            val mDomainRequest = HashMap<Int, DomainRequest>()
            // Only key 1 is read later, when the result callback writes map[1] into the id/1
            // document. android_id!! throws if the platform returns null.
            mDomainRequest[1] = DomainRequest.Builder()
                    .id(1)
                    .deviceId(android_id!!)
                    .email(checkmail)
                    .domainName(domainName)
                    .domainVersion("v2").build()
            db = FirebaseFirestore.getInstance()
            val docRef = db.collection("_ORGANIZATIONS").document(domainName).collection("id")
            // The six-argument constructor selects classId 1 in the result callback, which
            // compares the stored email with checkmail. Failure classId 2 also clears
            // AppData.checkDomain.
            docRef.get().addOnSuccessListener(OnlineMarketRepositoryResultCallback(this, checkmail, domainName, dialog, mDomainRequest, domain))
                    .addOnFailureListener(OnlineMarketRepositoryFailureListener(this, dialog, 2))
        }
    }

    init {
        // Each !! throws if the component or that service is null, so construction fails unless
        // all of them resolve. Only settingsService is kept.
        AppData.mainApplication.component!!.mealService!!
        AppData.mainApplication.component!!.orderService!!
        AppData.mainApplication.component!!.pocketOrderService!!
        AppData.mainApplication.component!!.customerService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        AppData.mainApplication.component!!.userService!!
        AppData.mainApplication.component!!.tableService!!
        AppData.mainApplication.component!!.onlineSyncTableService!!
        AppData.mainApplication.component!!.mealCategoryService!!
        AppData.mainApplication.component!!.restaurantDataService!!
        AppData.mainApplication.component!!.propertyService!!
    }

    companion object {
        @JvmStatic
        fun notifyObservers(observerCondition: String?) {
            // Every registered observer is cast to SettingsFragment, so any other observer type
            // throws ClassCastException.
            for (observer in AppData.mCashRefreshOnlineSettingsObservers) {
                val fragment = observer as OnlineSettingsActivity.SettingsFragment
                // Any other condition, including null and the "domainexist" sent by the result
                // callback, opens the domain-exists dialog instead.
                if (observerCondition == "domain") {
                    if (AppData.onlinerestaurantDomain != "") {
                        fragment.txtDomain.setText(AppData.onlinerestaurantDomain)
                        fragment.llrestStates.visibility = View.VISIBLE
                        // Skipped when the switch is already on, so performClick does not toggle
                        // it back off.
                        if (!fragment.switchOnline.isChecked) {
                            fragment.switchOnline.performClick()
                        }
                        val mCloudOperationRepository = CloudDataOperationRepository()
                        // The operation row is recorded first so that the returned CloudOperation
                        // can be passed to insertUpdateGlobalSettings, together with the value
                        // read from ONLINE_RESTAURANT_DOMAIN.
                        val cloudOperation = fragment.cloudOperationService.insert(CloudOperation(-1L,
                                Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineRestaurantDomain.code,
                                Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code,
                                Date(System.currentTimeMillis()), System.currentTimeMillis()))
                        mCloudOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineRestaurantDomain.getName(),
                                fragment.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN"), cloudOperation)
                        fragment.checkRestState()
                    } else {
                        // An empty domain shows the alert text in the domain field and hides the
                        // state row.
                        fragment.txtDomain.setText(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert))
                        fragment.llrestStates.visibility = View.INVISIBLE
                    }
                } else {
                    val builder = AlertDialog.Builder(fragment.requireActivity(),
                            R.style.AlertDialogTheme)
                    val view: View = fragment.layoutInflater.inflate(R.layout.dialog_domainexist, null)
                    builder.setView(view)
                    val confirmBtn = view.findViewById<Button>(R.id.confirm_button)
                    val cancelBtn = view.findViewById<Button>(R.id.cancel_button)
                    val txtMail = view.findViewById<EditText>(R.id.txtMail)
                    confirmBtn.text = LoginActivity.getStringResources().getString(R.string.confirm)
                    cancelBtn.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    val alertDialog = builder.create()
                    // Confirm hands the typed mail and the dialog to DomainConfirmClickListener.
                    // Cancel only dismisses the dialog.
                    confirmBtn.setOnClickListener(DomainConfirmClickListener(fragment, txtMail, alertDialog))
                    cancelBtn.setOnClickListener(DismissClickListener(alertDialog,22))
                    alertDialog.show()
                }
            }
        }
    }

}
