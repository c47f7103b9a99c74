/*
 * Handles the create-account screen's button clicks, choosing the behavior by classId. Id 1 checks
 * the tag on btnSignIn and the isUserFirstLogin setting. It then either shows the business-type
 * list or stores a fixed business name and opens the address dialog. While the list is shown, the
 * confirm button gets a handler with id 2, which runs the else branch; that branch and id 0 check
 * the selection held in AppData, save BUSINESS_NAME, apply the type's defaults and open the
 * address dialog. The -1 and empty-name values set by id 1 are what those checks treat as no
 * selection.
 */
package com.fenmeria.cloud

import android.view.View
import android.widget.ListView
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityResourceHelpers
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.BusinessTypeSelectionServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R
import java.util.ArrayList
import java.util.Arrays

class CreateAccountClickHandler (val activity: CreateAccountActivity, val info: String, val auth: FirebaseAuth, val classId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (classId) {
            // -1 means nothing was chosen. 13 is the only type that also needs a non-empty
            // AppData.businessTypeName. Any other type is accepted as it is, even with an empty
            // name.
            0 -> if (AppData.businessType == -1) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.business_type_selection))
    } else if (AppData.businessType == 13) {
        if (AppData.businessTypeName != "") {
            activity.settingsService.insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
            activity.clBusinessTypeContent.setVisibility(View.GONE)
            (activity.businessTypeSelectionService as BusinessTypeSelectionServiceImpl).setDefaultDataForSelectedType(AppData.businessType)
            activity.openRequestAdresInfoDialog(info, auth)
        } else {
            LoginActivityResourceHelpers.showToast(R.string.Customer_Error, Toast.LENGTH_SHORT, activity.getApplicationContext())
        }
    } else {
        activity.clBusinessTypeContent.setVisibility(View.GONE)
        (activity.businessTypeSelectionService as BusinessTypeSelectionServiceImpl).setDefaultDataForSelectedType(AppData.businessType)
        activity.settingsService.insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
        activity.openRequestAdresInfoDialog(info, auth)
    }
            1 -> {
        // A tag equal to the string "false" blocks sign-up with the error_kvkk alert; any other
        // tag, null included, goes on.
        if (activity.btnSignIn.getTag() == "false") {
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.error_kvkk))
        } else {
            // Any value other than "true" leaves this click with no effect at all.
            if (activity.settingsService.getValue("isUserFirstLogin") == "true") {
                // Compares a fixed literal with two flavor descriptions; when neither matches, the
                // business-type step is skipped and the dialog opens at once.
                if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                    AppData.businessType = -1
                    AppData.businessTypeName = ""
                    activity.clLoginContent.setVisibility(View.GONE)
                    activity.clBusinessTypeContent.setVisibility(View.VISIBLE)
                    activity.businessTypeSelectionService
                    // Copies every BusinessTypesName constant, in declaration order, into a
                    // mutable list for the adapter.
                    var list: ArrayList<Constants.BusinessTypesName?> = ArrayList<Constants.BusinessTypesName?>(Arrays.asList(*Constants.BusinessTypesName.values()))
                    var adapter: BusinessTypesListAdapter = BusinessTypesListAdapter(activity, list)
                    (activity.listViewBusinessTypes as ListView).setAdapter(adapter)
                    activity.btnConfirmBusinessType.setOnClickListener(CreateAccountClickHandler(activity, info, auth, 2))
                } else {
                    activity.settingsService.insertOrUpdate("BUSINESS_NAME", "REPOS")
                    activity.clLoginContent.setVisibility(View.GONE)
                    activity.openRequestAdresInfoDialog(info, auth)
                }
            }
        }
    }
            else -> if (AppData.businessType == -1) {
        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.business_type_selection))
    } else if (AppData.businessType == 13) {
        if (AppData.businessTypeName != "") {
            activity.settingsService.insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
            activity.clBusinessTypeContent.setVisibility(View.GONE)
            (activity.businessTypeSelectionService as BusinessTypeSelectionServiceImpl).setDefaultDataForSelectedType(AppData.businessType)
            activity.openRequestAdresInfoDialog(info, auth)
        } else {
            Toast.makeText(activity.getApplicationContext(), "Lütfen Bir İşletme Tipi Yazınız", Toast.LENGTH_SHORT).show()
        }
    } else {
        activity.settingsService.insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
        activity.clBusinessTypeContent.setVisibility(View.GONE)
        (activity.businessTypeSelectionService as BusinessTypeSelectionServiceImpl).setDefaultDataForSelectedType(AppData.businessType)
        activity.openRequestAdresInfoDialog(info, auth)
    }
        }
    }
}
