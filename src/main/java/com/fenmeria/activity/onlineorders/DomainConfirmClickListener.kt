package com.fenmeria.activity.onlineorders

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R

/**
 * Confirm of the "domain already exists" dialog of the online-store settings: the mail typed in
 * is checked as the domain's owner (OnlineMarketRepository.verifyDomain), as the settings'
 * own domain dialog does. An empty field is refused and the dialog stays open.
 */
class DomainConfirmClickListener(
    private val fragment: OnlineSettingsActivity.SettingsFragment,
    private val txtMail: EditText,
    private val alertDialog: AlertDialog,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (txtMail.text.toString() == "") {
            Toast.makeText(fragment.context, R.string.Hint_Customer_Email, Toast.LENGTH_SHORT).show()
            return
        }
        alertDialog.dismiss()
        val onlineMarketRepository = OnlineMarketRepository(fragment.requireContext())
        if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            onlineMarketRepository.verifyDomain(AppData.checkDomain, ".storefront-a.example", txtMail.text.toString().replace(" ", ""))
        } else {
            onlineMarketRepository.verifyDomain(AppData.checkDomain, ".storefront-b.example", txtMail.text.toString().replace(" ", ""))
        }
    }
}
