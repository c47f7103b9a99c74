package com.fenmeria.cloud.services

import android.view.View
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.WaiterUserActivityHandler
import com.fenmeria.activity.market.PaymentFragment
import com.fenmeria.activity.market.PaymentFragmentCardAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.FirebaseModelPayment
import com.fenmeria.model.PaymentPackage
import com.reposkitchen.R
import java.text.SimpleDateFormat

/**
 * Listener on the Realtime Database "Packages/" node for the licence screen (classId 1, owner the
 * screen's handler): collects the packages once each by title, shows them with the local payment
 * records and the licence or debt state, and closes the progress dialog.
 */
class PaymentPackagesListener(
    private val owner: Any,
    private val paymentList: List<FirebaseModelPayment>,
    private val classId: Int,
) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val fragment = (owner as WaiterUserActivityHandler).owner as PaymentFragment
        for (ds in dataSnapshot.children) {
            val paymentPackage = ds.getValue(PaymentPackage::class.java) ?: continue
            if (AppData.paymentPackageList.none { it.title == paymentPackage.title }) {
                AppData.paymentPackageList.add(PaymentPackage(paymentPackage.title, paymentPackage.price, paymentPackage.type))
            }
        }
        fragment.lldebt.visibility = View.GONE
        fragment.gridView.adapter = PaymentFragmentCardAdapter(fragment.context, AppData.paymentPackageList, ArrayList())
        if (AppData.isDebtor) {
            fragment.lldebt.visibility = View.VISIBLE
            val debt = fragment.paymentService.debtList.lastOrNull { it.state == 0 }
            if (debt != null) {
                fragment.tvLicenseState.text = LoginActivity.getStringResources().getString(R.string.debtamountalert) + debt.amount + " " + AppData.symbollocale
            }
        } else {
            var isLicenseValid = false
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            for (payment in paymentList) {
                if (payment.active == 1 && payment.state != 0) {
                    isLicenseValid = true
                    fragment.tvLicenseState.text = LoginActivity.getStringResources().getString(R.string.enddate) + "\n" + dateFormat.format(payment.endDate)
                }
            }
            if (!isLicenseValid) {
                fragment.tvLicenseState.text = LoginActivity.getStringResources().getString(R.string.UnLicensed)
            }
        }
        fragment.progressDialog?.dismiss()
    }

    override fun onCancelled(databaseError: DatabaseError) {
    }
}
