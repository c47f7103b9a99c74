package com.fenmeria.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.model.AppData
import com.fenmeria.model.DebtModel
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.model.PaymentPackage
import com.fenmeria.services.PaymentService
import com.fenmeria.services.PaymentServiceImpl
import com.fenmeria.services.ReportProblemService
import com.fenmeria.services.SettingsService
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The licence records of the account in the Realtime Database: the bought packages of this
 * device ("Subscribers/<mail>/<device>/Products"), the debt record ("Debts/<mail>"), the package
 * list ("Packages/"), the exchange rate ("Currency/<code>") and the stack of payments the virtual
 * POS has confirmed ("Payment_Stack/"). The records are copied into the local tables by
 * FirebaseSyncListener; a payment counts only once the server has confirmed it.
 */
class FirebaseUtil<T>(private val context: Context?) {

    constructor() : this(null)

    /**
     * Looks for the payment waiting for confirmation (its virtual POS order id) in the confirmed
     * payments. When it is there the payment becomes active locally and in the account's records,
     * the stack entry is removed and the licence records are read again.
     */
    fun checkFirebasePayment(context: Context, paymentService: PaymentService, settingsService: SettingsService, paymentOnHold: FirebaseModelPayment?) {
        if (paymentOnHold == null) {
            return
        }
        FirebaseDatabase.getInstance().getReference("Payment_Stack/").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (ds in dataSnapshot.children) {
                    val vpsoid = ds.child("vpsoid").getValue(String::class.java)
                    if (vpsoid != null && vpsoid == paymentOnHold.virtualPosOrderId) {
                        log.info("checkFirebasePayment -> confirmed " + vpsoid)
                        paymentOnHold.active = 1
                        paymentOnHold.state = 1
                        (paymentService as PaymentServiceImpl).update(paymentOnHold)
                        FirebaseUtil<Any>(context).updatePaymentActivation(paymentOnHold)
                        ds.ref.removeValue()
                        getFirebasePayments(context, paymentService, settingsService)
                        break
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    /** Writes the payment into the account's records of this device, under its order id. */
    fun updatePaymentActivation(payment: FirebaseModelPayment) {
        val path = productsPath(context!!) ?: return
        FirebaseDatabase.getInstance().getReference(path).updateChildren(mapOf<String, Any>(payment.virtualPosOrderId to payment))
    }

    /**
     * Sends the problem report or suggestion (type 2: from the account screen, 3: from the remote
     * user login) as a mail with the app's logs, then closes the progress dialog.
     */
    class FeedbackThread(private val activity: Activity, private val rootView: View?, private val text: String, private val type: Int) : Thread() {
        override fun run() {
            AppData.databasePath = activity.getDatabasePath(AppData.dbName)
            var mailIntent: Intent? = null
            try {
                mailIntent = ReportProblemService().reportProblem(rootView, text)
            } catch (e: Exception) {
                log.error("FeedbackThread -> " + Util.getErrorMsg(e))
            }
            activity.runOnUiThread {
                if (type == 2) {
                    (activity as CreateAccountActivity).progressDialog.dismiss()
                } else {
                    (activity as LoginRemoteUser).progressDialog.dismiss()
                }
                if (mailIntent != null) {
                    activity.startActivity(mailIntent)
                }
            }
        }
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(FirebaseUtil::class.java)

        private fun userId(): String? {
            return FirebaseAuth.getInstance().currentUser?.email?.replace(".", "")
        }

        private fun productsPath(context: Context): String? {
            val userId = userId() ?: return null
            return "Subscribers/" + userId + "/" + SecurityUtil.getAndroidId(context) + "/Products"
        }

        /** Copies the bought packages of this device into the local payments (and the expiry). */
        @JvmStatic
        fun getFirebasePayments(context: Context, paymentService: PaymentService, settingsService: SettingsService) {
            val path = productsPath(context) ?: return
            FirebaseDatabase.getInstance().getReference(path)
                .addValueEventListener(FirebaseSyncListener(ArrayList<FirebaseModelPayment>(), paymentService as PaymentServiceImpl, settingsService, 1))
        }

        /** Copies the account's debt record into the local table (and the debtor state). */
        @JvmStatic
        fun getDebtWithEmail(context: Context?, paymentService: PaymentService, settingsService: SettingsService) {
            val userId = userId() ?: return
            FirebaseDatabase.getInstance().getReference("Debts/" + userId)
                .addValueEventListener(FirebaseSyncListener(context, paymentService as PaymentServiceImpl, settingsService, 0))
        }

        @JvmStatic
        fun addDebtWithEmail(debt: DebtModel, context: Context?) {
            val userId = userId() ?: return
            FirebaseDatabase.getInstance().getReference("Debts/" + userId).updateChildren(mapOf<String, Any>(debt.id.toString() to debt))
        }

        @JvmStatic
        fun updateDebtWithEmail(debt: DebtModel?, context: Context?) {
            if (debt != null) {
                addDebtWithEmail(debt, context)
            }
        }

        /** Fills AppData.paymentPackageList with the packages on sale, each title once. */
        @JvmStatic
        fun getPackagesFromFirebase() {
            FirebaseDatabase.getInstance().getReference("Packages/").addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (ds in dataSnapshot.children) {
                        val paymentPackage = ds.getValue(PaymentPackage::class.java) ?: continue
                        if (AppData.paymentPackageList.none { it.title == paymentPackage.title }) {
                            AppData.paymentPackageList.add(PaymentPackage(paymentPackage.title, paymentPackage.price, paymentPackage.type))
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        }

        /** Reads the exchange rate of the currency the package prices are divided by. */
        @JvmStatic
        fun getFirebaseCurrency(currencyCode: String) {
            FirebaseDatabase.getInstance().getReference("Currency/" + currencyCode).addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val rate = dataSnapshot.getValue(Double::class.javaObjectType)
                    if (rate != null && rate > 0) {
                        AppData.currencyExchange = rate
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        }
    }
}
