package com.fenmeria.activity.login

import android.app.Activity

import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsServiceImpl

/** Loads the stored settings that every screen reads from AppData once a user logs in. */
class LoginInteractor {

    fun initDefaultSettings(activity: Activity) {
        val settingsService = (AppData.mainApplication.component as DaggerAppComponent).settingsService as SettingsServiceImpl
        AppData.currencyCode = settingsService.getValue("currencyCode")
        AppData.symbollocale = settingsService.getValue("symbollocale")
        val symbolOnLeft = settingsService.getValue("isSymbolOnLeft")
        if (symbolOnLeft != null) AppData.isSymbolOnLeft = symbolOnLeft.toBoolean()
        val defaultMenu = settingsService.getValue("DEFAULT_MENU")
        if (defaultMenu != null) AppData.defaultMenu = defaultMenu.toInt()
        AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))
        val masterMail = settingsService.getValue("mastermail")
        if (masterMail != null) AppData.masterMail = masterMail
        val discountLevel = settingsService.getValue("CASH_REGISTER_MAX_DISCOUNT_LEVEL")
        if (discountLevel != null) AppData.cashRegisterDiscountLevel = discountLevel.toInt()
        val decimalDigits = settingsService.getValue("decimal_preference")
        if (decimalDigits != null) AppData.decimalDigits = decimalDigits.toInt()
    }
}
