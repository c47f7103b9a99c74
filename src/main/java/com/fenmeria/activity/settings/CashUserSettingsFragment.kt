/*
 * Runs the cash-register settings screen: it inflates one of four preference layouts, chosen by
 * flavor description and tablet mode, loads current values from AppData and the settings service
 * into each preference, and attaches change listeners built with this fragment and an integer
 * code. super.onCreate triggers onCreatePreferences first. onCreate then injects services, opens
 * the "settings" shared preferences and calls resetSettings, which binds the lateinit preference
 * fields that the rest of onCreate fills with summaries and selections. USB plug and scale
 * permission events arrive through the observer callbacks, and Bluetooth printer picking returns
 * through onActivityResult. Setting rows are rewritten in the SETTINGS table by
 * delete-then-insert.
 */
package com.fenmeria.activity.settings

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.WaiterUserActivityHandler
import com.fenmeria.activity.general.PreferenceToggleListeners
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.PrinterPlugObserver
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SaleTax
import com.fenmeria.model.SmsUtil
import com.fenmeria.model.User
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SubnetUtil
import com.fenmeria.util.Util
import com.fenmeria.util.printer.DeviceListActivity
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService
import com.reposkitchen.R
import com.fenmeria.activity.quickorder.OperationImpl
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A settings fragment that also takes back presses and printer and scale events. onCreate adds it
 * to AppData's observer lists so those callbacks reach this instance.
 */
class CashUserSettingsFragment :
    PreferenceFragmentCompat(),
    IOnBackPressed,
    PrinterObserver,
    PrinterPlugObserver {

    /**
     * The services are lateinit and filled by inject(). Touching any of them before inject has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var settingsService: SettingsService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var userService: UserService
    lateinit var cloudOperationService: CloudOperationService

    /**
     * The private "settings" shared preferences. onCreate assigns this before resetSettings reads
     * the auto-opener, orientation, screen saver and password switches from it.
     */
    lateinit var settings: SharedPreferences
    /**
     * Holds the dialog shown while a Bluetooth printer connection thread runs. It is replaced each
     * time onActivityResult starts a connection attempt.
     */
    var mBluetoothConnectProgressDialog: ProgressDialog? = null
    /**
     * Refreshed from the activity's USB service on every device-list query, so it is only valid
     * while the fragment is attached.
     */
    var mUsbManager: UsbManager? = null

    /**
     * At most one cash and one kitchen USB receiver are kept in these fields.
     * onDataChangedForUsbPlug unregisters the other role's receiver before registering its own,
     * and onDestroy unregisters both and sets them to null.
     */
    var mUsbCashReceiver: UsbReceiverCash? = null
    var mUsbKitchenReceiver: UsbRecieverKitchen? = null

    /**
     * Bound in resetSettings. It is declared as Preference but cast to CheckBoxPreference every
     * time its checked state is read or set.
     */
    lateinit var switch_scale: Preference
    /**
     * The default sale tax list. configDefaultSaleTaxes fills it, using each tax name as both the
     * shown entry and the stored value.
     */
    lateinit var defaultSaletax: ListPreference
    /**
     * All of these multi-select lists are bound in resetSettings. The three notification lists are
     * bound only for the REPOS flavors, so onCreate touches them only inside the same flavor
     * check.
     */
    lateinit var multiSelectListPreferencePaymentType: MultiSelectListPreference
    lateinit var multiSelectListPreferenceSMSOption: MultiSelectListPreference
    lateinit var multiSelectListPreferencePaymentTypeOnline: MultiSelectListPreference
    lateinit var multiSelectListPreferenceNotificationWaiterToRepos: MultiSelectListPreference
    lateinit var multiSelectListPreferenceNotificationKitchenToRepos: MultiSelectListPreference
    lateinit var multiSelectListPreferenceNotificationTypeSettings: MultiSelectListPreference

    /**
     * Order number type list. Value index 0 stands for the DEFAULT state; index 1 stands for
     * ADJUSTABLE, with the initial value shown in the summary.
     */
    lateinit var orderNumberTypeSelection: ListPreference
    /**
     * The three sale tax checkboxes are nullable because onCreatePreferences looks them up before
     * resetSettings runs. When the master switch is missing from the layout, no listener is
     * registered.
     */
    var switchSaleTax: CheckBoxPreference? = null
    var switchSaleTaxAutoAdded: CheckBoxPreference? = null
    var switchSaleTaxDeletable: CheckBoxPreference? = null
    /**
     * Kept as a field because SharedPreferences holds change listeners only weakly. Without this
     * strong reference the listener could be garbage-collected and stop receiving changes.
     */
    private var saleTaxPrefsListener: SharedPrefsListener? = null

    /**
     * Print trigger labels for the cash and kitchen printers. onCreate rebuilds them for REPOS
     * flavors from the AppData print flags, keeping a label only when the current user also holds
     * the matching authorization.
     */
    val currentEntriesprint: ArrayList<String> = ArrayList()
    val currentEntriesprintkitchen: ArrayList<String> = ArrayList()
    /**
     * Receives the global-setting updates that saveOrderInitialNumber pairs with its queued cloud
     * operations.
     */
    val cloudDataOperationRepository = CloudDataOperationRepository()
    /**
     * onActivityResult sends message 1 to this handler when a chosen Bluetooth printer address
     * cannot be resolved or stored.
     */
    val mHandler = WaiterUserActivityHandler(this, 13)

    /**
     * Called from inside super.onCreate, so it runs before the body of onCreate. It only inflates
     * the hierarchy and sets up the sale tax switches.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The layout depends on which flavor description equals the literal "kitchenPlay". BUPOS
        // flavors get the bupos XML and REPOS flavors the cash_register XML, each with a tablet
        // variant chosen through ScreenOrientationManager. If neither pair matches, no preferences
        // are added here.
        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
            "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
        ) {
            addPreferencesFromResource(
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    R.xml.cash_register_preference_bupos
                } else {
                    R.xml.cash_register_preference_bupos_tablet
                },
            )
        } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            addPreferencesFromResource(
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    R.xml.cash_register_preferences
                } else {
                    R.xml.cash_register_preferences_tablet
                },
            )
        }
        // Services are injected here as well, because this method runs before onCreate's own
        // inject call.
        inject()
        switchSaleTax = findPreference<CheckBoxPreference>("switch_saletax")
        switchSaleTaxAutoAdded = findPreference<CheckBoxPreference>("switch_saletax_autoadded")
        switchSaleTaxDeletable = findPreference<CheckBoxPreference>("switch_saletax_deletable")
        val switchSaleTax = this.switchSaleTax
        // The dependent sale tax switches are synced only when the master switch exists in the
        // inflated layout. The first sync uses the master switch's current checked state.
        if (switchSaleTax != null) {
            val listener = SharedPrefsListener(this)
            saleTaxPrefsListener = listener
            // Registers on the preference manager's shared preferences, the store the checkboxes
            // persist to, so later toggles of the switches reach the listener.
            switchSaleTax.preferenceManager.sharedPreferences!!.registerOnSharedPreferenceChangeListener(listener)
            updateSaleTaxDependentStates(switchSaleTax.isChecked)
        }
    }

    /**
     * Turning sale tax off disables and unchecks both dependent switches. Turning it on re-enables
     * them but keeps their current checked state, so a switch cleared while tax was off stays
     * cleared. Example: auto-added is checked and tax is turned off, so auto-added becomes
     * disabled and false; tax is turned back on, so auto-added is enabled but still false.
     */
    fun updateSaleTaxDependentStates(isSaleTaxEnabled: Boolean) {
        switchSaleTaxAutoAdded?.apply {
            isEnabled = isSaleTaxEnabled
            // isSaleTaxEnabled && this.isChecked keeps the current value while enabled and forces
            // false while disabled.
            isChecked = isSaleTaxEnabled && this.isChecked
        }
        switchSaleTaxDeletable?.apply {
            isEnabled = isSaleTaxEnabled
            isChecked = isSaleTaxEnabled && this.isChecked
        }
    }

    /**
     * Fills the default sale tax list from the service's tax list and selects the tax whose enable
     * flag is 1.
     */
    fun configDefaultSaleTaxes() {
        val saleTaxList: MutableList<SaleTax> = settingsService.saleTaxList

        val saleTaxNameList: MutableList<CharSequence> = ArrayList()
        var defaultAsignedIndex = 0
        // If several taxes have enable == 1, the last one wins. If none does, index 0 stays
        // selected. Example: taxes [A(0), B(1), C(1)] give entries A, B, C and index 2.
        for (i in saleTaxList.indices) {
            saleTaxNameList.add(saleTaxList[i].name)
            if (saleTaxList[i].enable == 1) { // enable == 1 marks the default sale tax
                defaultAsignedIndex = i
            }
        }

        defaultSaletax.entries = saleTaxNameList.toTypedArray()
        defaultSaletax.entryValues = saleTaxNameList.toTypedArray()

        val defaultSaleTax: SaleTax? = settingsService.defaultSaletax
        // The summary and selected index are set only when the service reports a default tax.
        // Otherwise the list keeps whatever value it already had.
        if (defaultSaleTax != null) {
            // Percent signs are removed from the summary. Example: a tax named "VAT %8" shows as
            // "VAT 8".
            defaultSaletax.summary = defaultSaleTax.name.replace("%", "")
            defaultSaletax.setValueIndex(defaultAsignedIndex)
        }
    }

    /**
     * Returns the selectable payment type names that also appear in valueList, in the order the
     * service lists them rather than the input order. A name repeated in valueList is repeated in
     * the result, and names missing from the service list are dropped. Callers join the result
     * with ", " to form the payment summary.
     */
    fun getSummaryListFromValueListPayment(valueList: ArrayList<*>): ArrayList<Any> {
        val nameList = ArrayList<Any>()

        for (ptype in settingsService.paymentTypeListSelectable) {
            for (key in valueList) {
                if (key == ptype.name) {
                    nameList.add(ptype.name)
                }
            }
        }
        return nameList
    }

    /**
     * Uses the same matching as getSummaryListFromValueListPayment, but against the online-enabled
     * payment types. Reaching those needs settingsService to be a SettingsServiceImpl; any other
     * implementation makes the cast throw ClassCastException.
     */
    fun getSummaryListFromValueListPaymentAll(valueList: ArrayList<*>): ArrayList<Any> {
        val nameList = ArrayList<Any>()

        for (ptype in (settingsService as SettingsServiceImpl).paymentTypeOnlineEnabled) {
            for (key in valueList) {
                if (key == ptype.name) {
                    nameList.add(ptype.name)
                }
            }
        }
        return nameList
    }

    /**
     * Returns the selected values found in the given string-array resource, in array order. Both
     * arrays come from the same resource, so each matched value is shown as itself, and values
     * absent from the array are dropped.
     */
    fun getSummaryListFromValueNotification(valueList: ArrayList<*>, idResource: Int): ArrayList<Any> {
        val resArray = resources.getStringArray(idResource)
        val valueArray = resources.getStringArray(idResource)
        val nameList = ArrayList<Any>()

        for (i in valueArray.indices) {
            for (key in valueList) {
                if (valueArray[i] == key) {
                    nameList.add(resArray[i])
                }
            }
        }
        // with nothing selected, show "closed" as the summary
        if (valueList.size == 0) {
            nameList.add(LoginActivity.getStringResources().getString(R.string.closed))
        }
        // If valueList holds only values missing from the array, the result is empty and the
        // summary becomes an empty string rather than the closed text.
        return nameList
    }

    /**
     * Matches selected SMS option strings against sms_optionsetting_entries, in array order.
     * Unlike the notification variant, an empty selection gives an empty list and an empty
     * summary.
     */
    fun getSummaryListFromValueSMSOptions(valueList: ArrayList<*>): ArrayList<Any> {
        val resArray = resources.getStringArray(R.array.sms_optionsetting_entries)
        val valueArray = resources.getStringArray(R.array.sms_optionsetting_entries)
        val nameList = ArrayList<Any>()

        for (i in valueArray.indices) {
            for (key in valueList) {
                if (valueArray[i] == key) {
                    nameList.add(resArray[i])
                }
            }
        }
        return nameList
    }

    /**
     * Services come from the application-wide component.
     */
    fun inject() {
        // Every service comes from the application component on AppData.mainApplication, so this
        // can only work once the application has built that component.
        settingsService = AppData.mainApplication.component.getSettingsService()
        AppData.mainApplication.component.getPlayStoreHistoryService()
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService()

        userService = AppData.mainApplication.component.getUserService()

        cloudOperationService = AppData.mainApplication.component.getCloudOperationService()
    }

    /**
     * Order matters here. super.onCreate builds the preference tree through onCreatePreferences,
     * resetSettings then binds the lateinit preference fields, and only after that are summaries
     * and values filled in. Moving the fill-in code above resetSettings would read uninitialized
     * lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("CashRegisterSettingsFragment-> onCreate Started")

        super.onCreate(savedInstanceState)
        inject()

        UsbReceiverCash(0)
        // The plug observer list is cleared and this fragment is added to it, so USB plug events
        // reach onDataChangedForUsbPlug. The printer observer list below is added to without
        // clearing.
        val mPrinterPlugObserver = AppData.mPrinterPlugObserver
        mPrinterPlugObserver.clear()
        mPrinterPlugObserver.add(this)
        UsbRecieverKitchen(0)
        mPrinterPlugObserver.clear()
        mPrinterPlugObserver.add(this)
        ScaleHelper()
        // This registration routes ScalePermGranted events to onDataChangedForPrinterPermission.
        AppData.mPrinterObserver.add(this)

        try {
            if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") != null) {
                (settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // AppData.payment_type falls back to an empty string when no DEFAULT_PAYMENT_TYPE is
        // stored. resetSettings, called below, leaves this name out of the payment type entries,
        // so it has to be set first.
        try {
            AppData.payment_type =
                if (settingsService.getValue("DEFAULT_PAYMENT_TYPE") != null) {
                    settingsService.getValue("DEFAULT_PAYMENT_TYPE")
                } else {
                    ""
                }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Must be assigned before resetSettings, which reads several switches from it. activity!!
        // means onCreate needs an attached activity.
        settings = activity!!.getSharedPreferences("settings", Context.MODE_PRIVATE)

        // Records the device's local IPv4 address, or an empty string when none is found. The
        // lookup runs twice: once for the null check and once for the value.
        AppData.localIPAddress =
            if (SubnetUtil.getLocalIPv4Address() != null) {
                SubnetUtil.getLocalIPv4Address().hostAddress
            } else {
                ""
            }
        log.info("setLocalIpAddress->" + AppData.localIPAddress)

        // Binds all preference fields and their listeners. The code below assumes every field it
        // touches was assigned here.
        resetSettings()

        // Cash print triggers are collected only for REPOS flavors. A trigger label is added only
        // when its AppData flag is on and the current user holds the matching TABLE_ORDERS_PRINT
        // authorization, so a flag that is on without the authorization adds nothing. An exception
        // stops the remaining checks but keeps the labels already added.
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            currentEntriesprint.clear()
            try {
                if (AppData.isPrintEnableWhenOrderCash &&
                    userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code,
                        AppData.user.id.toLong(),
                    )
                ) {
                    currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1))
                }
                if (AppData.isPrintEnableWhenRequestedCash &&
                    userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                        AppData.user.id.toLong(),
                    )
                ) {
                    currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2))
                }
                if (AppData.isPrintEnableWhenPaymentCash &&
                    userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                        AppData.user.id.toLong(),
                    )
                ) {
                    currentEntriesprint.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // The SMS options are rebuilt from four AppData flags in a fixed order. The summary and
        // the checked values both come from this list, and the values are copied into a new
        // HashSet, so the preference does not hold the companion list itself.
        currentEntriesSMSOptions.clear()
        try {
            if (AppData.isSendSMSWhenCustomerAdded) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting1))
            }
            if (AppData.isSendSMSWhenOrderAccepted) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting2))
            }
            if (AppData.isSendSMSWhenOrderOnDelivery) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting3))
            }
            if (AppData.isSendSMSWhenOrderCanceled) {
                currentEntriesSMSOptions.add(LoginActivity.getStringResources().getString(R.string.sms_optionsetting4))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        multiSelectListPreferenceSMSOption.summary =
            TextUtils.join(", ", getSummaryListFromValueSMSOptions(currentEntriesSMSOptions))
        val savedprintsmsoptioninfo = HashSet(currentEntriesSMSOptions)
        multiSelectListPreferenceSMSOption.values = savedprintsmsoptioninfo

        log.info("isSendSMSWhenCustomerAdded -> " + AppData.isSendSMSWhenCustomerAdded)
        log.info("isSendSMSWhenOrderAccepted -> " + AppData.isSendSMSWhenOrderAccepted)
        log.info("isSendSMSWhenOrderOnDelivery -> " + AppData.isSendSMSWhenOrderOnDelivery)
        log.info("isPrintEnableWhenPaymentCash -> " + AppData.isPrintEnableWhenPaymentCash)

        // Notifications
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            // 1)  Waiter_To_Repos
            currentEntriesNotificationWaiterToRepos.clear()
            // Each notification list follows the same steps. Clear it, add the label of every
            // AppData flag that is on, build the summary through
            // getSummaryListFromValueNotification (which shows the closed text when none are on),
            // then copy the labels into the preference's value set. An exception while adding
            // labels keeps those added so far.
            try {
                if (AppData.notificationOnInsertWaiter) {
                    currentEntriesNotificationWaiterToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_insert))
                }
                if (AppData.notificationOnUpdateWaiter) {
                    currentEntriesNotificationWaiterToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_update))
                }
                if (AppData.notificationOnRequestWaiter) {
                    currentEntriesNotificationWaiterToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_request))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            multiSelectListPreferenceNotificationWaiterToRepos.summary =
                TextUtils.join(", ", getSummaryListFromValueNotification(currentEntriesNotificationWaiterToRepos, R.array.notification_waiter_to_repos_entries))
            val savedprintwaitersnotificationcategory = HashSet(currentEntriesNotificationWaiterToRepos)
            multiSelectListPreferenceNotificationWaiterToRepos.values = savedprintwaitersnotificationcategory

            log.info("notificationOnInsertWaiter -> " + AppData.notificationOnInsertWaiter)
            log.info("notificationOnUpdateWaiter -> " + AppData.notificationOnUpdateWaiter)
            log.info("notificationOnRequestWaiter -> " + AppData.notificationOnRequestWaiter)

            // 2)  Kitchen_To_Repos
            currentEntriesNotificationKitchenToRepos.clear()
            try {
                if (AppData.notificationOnReadyPartial) {
                    currentEntriesNotificationKitchenToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_ready_partial))
                }
                if (AppData.notificationOnReadyAll) {
                    currentEntriesNotificationKitchenToRepos.add(LoginActivity.getStringResources().getString(R.string.notification_on_ready_all))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            multiSelectListPreferenceNotificationKitchenToRepos.summary =
                TextUtils.join(", ", getSummaryListFromValueNotification(currentEntriesNotificationKitchenToRepos, R.array.notification_kitchen_to_repos_entries))
            val savedprintkitchennotificationcategory = HashSet(currentEntriesNotificationKitchenToRepos)
            multiSelectListPreferenceNotificationKitchenToRepos.values = savedprintkitchennotificationcategory
            log.info("notificationOnReadyPartial -> " + AppData.notificationOnReadyPartial)
            log.info("notificationOnReadyAll -> " + AppData.notificationOnReadyAll)

            // 3)  Type_Settings
            currentEntriesNotificationTypeSettings.clear()
            try {
                if (AppData.notificationWithSound) {
                    currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_sound))
                }
                if (AppData.notificationWithVibration) {
                    currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_vibrate))
                }
                if (AppData.notificationWithDetail) {
                    currentEntriesNotificationTypeSettings.add(LoginActivity.getStringResources().getString(R.string.notification_type_detail))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            multiSelectListPreferenceNotificationTypeSettings.summary =
                TextUtils.join(", ", getSummaryListFromValueNotification(currentEntriesNotificationTypeSettings, R.array.notification_type_settings_entries))
            val savedprintnotificationtypesettingscategory = HashSet(currentEntriesNotificationTypeSettings)
            multiSelectListPreferenceNotificationTypeSettings.values = savedprintnotificationtypesettingscategory

            log.info("notificationWithSound -> " + AppData.notificationWithSound)
            log.info("notificationWithVibration -> " + AppData.notificationWithVibration)
            log.info("notificationWithDetail -> " + AppData.notificationWithDetail)
        }
        // Kitchen print triggers use the kitchen AppData flags but the same authorization codes as
        // the cash triggers.
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            currentEntriesprintkitchen.clear()
            try {
                if (AppData.isPrintEnableWhenOrderKitchen &&
                    userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code,
                        AppData.user.id.toLong(),
                    )
                ) {
                    currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection1))
                }
                if (AppData.isPrintEnableWhenRequestedKitchen &&
                    userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code,
                        AppData.user.id.toLong(),
                    )
                ) {
                    currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection2))
                }
                if (AppData.isPrintEnableWhenPaymentKitchen &&
                    userService.isUserAuthorized(
                        Constants.UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code,
                        AppData.user.id.toLong(),
                    )
                ) {
                    currentEntriesprintkitchen.add(LoginActivity.getStringResources().getString(R.string.print_types_selection3))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Every selectable payment type is marked selected here without checking its enabled flag.
        // refreshPaymentProcess, by contrast, keeps only types with enabled == 1.
        currentEntriespayment.clear()
        for (ptype in settingsService.paymentTypeListSelectable) {
            currentEntriespayment.add(ptype.name)
        }
        multiSelectListPreferencePaymentType.summary =
            TextUtils.join(", ", getSummaryListFromValueListPayment(currentEntriespayment))
        val savedpaymenttypecategory = HashSet(currentEntriespayment)
        multiSelectListPreferencePaymentType.values = savedpaymenttypecategory

        // The online payment selection lists every type that the implementation reports as
        // online-enabled. resetSettings set this preference's entries from paymentTypeListAll.
        currentEntriespaymentonline.clear()
        for (ptype in (settingsService as SettingsServiceImpl).paymentTypeOnlineEnabled) {
            currentEntriespaymentonline.add(ptype.name)
        }
        multiSelectListPreferencePaymentTypeOnline.summary =
            TextUtils.join(
                ", ",
                getSummaryListFromValueListPaymentAll(currentEntriespaymentonline),
            )
        val savedpaymenttypecategoryonline = HashSet(currentEntriespaymentonline)
        multiSelectListPreferencePaymentTypeOnline.values = savedpaymenttypecategoryonline
    }

    /**
     * Adjusts the view the library creates: the result is asserted non-null, its background is set
     * to white, it is sized to fill its parent, and its padding is removed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        view.setBackgroundColor(
            LoginActivity.getStringResources().getColor(R.color.White),
        )
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
        )
        view.layoutParams = params
        view.setPadding(0, 0, 0, 0)
        return view
    }

    /**
     * A back press always starts CashierUserActivity and returns true. This method does not pop
     * the fragment.
     */
    override fun onBackPressed(): Boolean {
        val cashUserActivity = Intent(context, CashierUserActivity::class.java)
        startActivity(cashUserActivity)
        return true
    }

    /**
     * Reapplies the screen orientation policy after each configuration change, before the base
     * class handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        log.info("onConfigurationChanged -> setScreenOrientaion")
        ScreenOrientationManager.setScreenOrientaion(requireActivity())
        super.onConfigurationChanged(newConfig)
    }

    /**
     * whichDevice selects the printer role, "cash" or "kitchen"; any other string does nothing.
     * Each branch first unregisters the other role's receiver. It then either offers a chooser of
     * connected USB printers or, when none are found, registers its own receiver for attach,
     * detach and permission broadcasts and shows a no-device toast.
     */
    override fun onDataChangedForUsbPlug(whichDevice: String) {
        if (whichDevice == "cash") {
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                mUsbKitchenReceiver = null
            }

            // When printers are found, their product names are listed in a dialog. The map from
            // position to device lets the item listener resolve the tapped row.
            // CashUserSettingsDialogItemListener is given 2 on this cash path and 0 on the kitchen
            // path.
            if (checkAndGetUSBDevicesList().size != 0) {
                val alert = AlertDialog.Builder(activity)
                alert.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter))
                val hashMapUSBDevice = hashMapOf<Int, UsbDevice>()
                var counter = 0
                val printerNames = ArrayList<String?>()
                // Positions are assigned in iteration order, so index i in printerNames and key i
                // in the map refer to the same device. Example: devices [P1, P2] give names [P1's
                // product name, P2's product name] and the map {0: P1, 1: P2}. The device list is
                // queried again here, separately from the size check above.
                val iterator = (checkAndGetUSBDevicesList() as ArrayList<UsbDevice>).iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        val device = iterator.next()
                        printerNames.add(device.productName)
                        hashMapUSBDevice[counter++] = device
                        continue
                    }
                    break
                }
                alert.setItems(printerNames.toTypedArray(), CashUserSettingsDialogItemListener(this, hashMapUSBDevice, 2))

                val alertDialog = alert.create()
                alertDialog.show()
            } else {
                try {
                    if (mUsbKitchenReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(
                            mUsbKitchenReceiver,
                        )
                        mUsbKitchenReceiver = null
                    }
                } catch (e: Exception) {
                    log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e.cause)
                }
                // The filter listens for the custom permission action plus attach and detach. Any
                // existing cash receiver is unregistered before a new one is created, so only one
                // cash receiver stays registered.
                val usbFilter = IntentFilter("com.android.example.USB_PERMISSION")
                if (mUsbCashReceiver != null) {
                    AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                }
                mUsbCashReceiver = UsbReceiverCash(0)
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                mUsbCashReceiver!!.removeFromSharedPreferences(activity)

                // On API levels above TIRAMISU (34 and up), registration passes the export flag
                // RECEIVER_EXPORTED. Older versions use the two-argument overload.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    AppData.mainApplication.registerReceiver(
                        mUsbCashReceiver,
                        usbFilter,
                        Context.RECEIVER_EXPORTED,
                    )
                } else {
                    AppData.mainApplication.registerReceiver(mUsbCashReceiver, usbFilter)
                }
                Toast.makeText(activity, R.string.nousbdevice, Toast.LENGTH_SHORT).show()
            }
        } else if (whichDevice == "kitchen") {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                mUsbCashReceiver = null
            }

            if (checkAndGetUSBDevicesList().size == 0) {
                try {
                    if (mUsbCashReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                        mUsbCashReceiver = null
                    }
                } catch (e: Exception) {
                    log.error("CashUserSettingsFrament -> showPlugUSBDeviceKitchen -> " + e.cause)
                }
                val usbFilter = IntentFilter("com.android.example.USB_PERMISSION")
                if (mUsbKitchenReceiver != null) {
                    AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                }
                mUsbKitchenReceiver = UsbRecieverKitchen(0)
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                mUsbKitchenReceiver!!.removeFromSharedPreferences(activity)

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    AppData.mainApplication.registerReceiver(
                        mUsbKitchenReceiver,
                        usbFilter,
                        Context.RECEIVER_EXPORTED,
                    )
                } else {
                    AppData.mainApplication.registerReceiver(mUsbKitchenReceiver, usbFilter)
                }
                Toast.makeText(activity, R.string.nousbdevice, Toast.LENGTH_SHORT).show()
            } else {
                val alert = AlertDialog.Builder(activity)
                alert.setTitle(LoginActivity.getStringResources().getString(R.string.selectusbprinter))
                val hashMapUSBDevice = hashMapOf<Int, UsbDevice>()
                var counter = 0
                val printerNames = ArrayList<String?>()
                val iterator = (checkAndGetUSBDevicesList() as ArrayList<UsbDevice>).iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        val device = iterator.next()
                        printerNames.add(device.productName)
                        hashMapUSBDevice[counter++] = device
                        continue
                    }
                    break
                }
                alert.setItems(printerNames.toTypedArray(), CashUserSettingsDialogItemListener(this, hashMapUSBDevice, 0))
                val alertDialog = alert.create()
                alertDialog.show()
            }
        }
    }

    /**
     * Only the ScalePermGranted message is handled. If the serial USB service is connected, the
     * scale is enabled and its product and vendor ids are copied from AppData.usbScale, which must
     * be non-null at this point, and stored as settings. Otherwise the scale is cleared, disabled
     * and stored as disabled. In both cases the scale checkbox is updated to match.
     */
    override fun onDataChangedForPrinterPermission(permission: String) {
        if (permission == "ScalePermGranted") {
            if (SerialUsbService.SERVICE_CONNECTED) {
                AppData.isScaleEnabled = true
                settingsService.insertOrUpdate("SCALE_ENABLED", true.toString())

                AppData.usbScaleProductId = AppData.usbScale!!.productId
                AppData.usbScaleVendorId = AppData.usbScale!!.vendorId

                settingsService.insertOrUpdate("usbScaleProductId", AppData.usbScaleProductId.toString())
                settingsService.insertOrUpdate("usbScaleVendorId", AppData.usbScaleVendorId.toString())
                (this.switch_scale as CheckBoxPreference).isChecked = AppData.isScaleEnabled
            } else {
                // The connection error toast appears only when AppData.fragmentPos equals 2. The
                // disabling below happens either way.
                if (AppData.fragmentPos == 2) {
                    Toast.makeText(activity, R.string.usbconnecterror, Toast.LENGTH_LONG).show()
                }
                AppData.usbScale = null
                AppData.isScaleEnabled = false
                settingsService.insertOrUpdate("SCALE_ENABLED", false.toString())
                (this.switch_scale as CheckBoxPreference).isChecked = false
            }
        }
    }

    /**
     * The receivers were registered on the application context, so they outlive this fragment
     * unless they are unregistered here. Failures are logged rather than rethrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mUsbCashReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbCashReceiver)
                mUsbCashReceiver = null
            }
            if (mUsbKitchenReceiver != null) {
                AppData.mainApplication.unregisterReceiver(mUsbKitchenReceiver)
                mUsbKitchenReceiver = null
            }
        } catch (e: Exception) {
            log.error("CashUserSettingsFragment -> onDestroy -> unregisterReceiver -> " + e.cause)
        }
    }

    /**
     * The orientation policy is reapplied each time the fragment pauses.
     */
    override fun onPause() {
        log.info("onPause -> setScreenOrientaion")
        ScreenOrientationManager.setScreenOrientaion(requireActivity())
        super.onPause()
    }

    /**
     * Each handled request code re-checks every permission in its array with checkSelfPermission
     * rather than reading grantResults. For 124 (phone state and call log), a missing permission
     * unchecks switch_caller_id and turns the call receiver off; otherwise the call popup service
     * is started. For 125 (SEND_SMS), a missing permission unchecks switch_send_message and
     * disables sending. The 126 check changes no state, and unknown codes return at once.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            124 -> {
                for (permission in PERMISSIONS) {
                    // Check if the permission is denied
                    if (ContextCompat.checkSelfPermission(
                            AppData.mainApplication.applicationContext,
                            permission,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        findPreference<CheckBoxPreference>("switch_caller_id")!!.isChecked = false
                        settings.edit().apply()
                        AppData.callReceiverState = false
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                        return
                    }
                }
                // Reached only when the loop found every permission granted.
                AppData.callReceiverState = true
                // The service is started through the hosting activity, which must be attached.
                activity!!.startService(Intent(context, CallPopupService::class.java))
            }
            125 -> {
                for (permission in PERMISSION_MESSAGE) {
                    // Check if the permission is denied
                    if (ContextCompat.checkSelfPermission(
                            AppData.mainApplication.applicationContext,
                            permission,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        findPreference<CheckBoxPreference>("switch_send_message")!!.isChecked = false
                        settings.edit().apply()
                        AppData.sendMessageEnable = false
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                        return
                    }
                }
                AppData.sendMessageEnable = true
            }
            126 -> {
                for (permission in PERMISSIONS_BLUETOOTH_12) {
                    // Check if the permission is denied
                    if (ContextCompat.checkSelfPermission(
                            AppData.mainApplication.applicationContext,
                            permission,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        break
                    }
                }
            }
            else -> {
                return
            }
        }
    }

    /**
     * Returns connected USB printers, meaning devices with an interface of class
     * USB_CLASS_PRINTER. A device is added once per printer interface, so a device with two such
     * interfaces appears twice. When more than one device is connected and one of them reports
     * zero interfaces, the scan is dropped and the list is rebuilt from the saved cash and kitchen
     * printers that are still attached.
     */
    fun checkAndGetUSBDevicesList(): ArrayList<Any> {
        val usbDevicesList = arrayListOf<Any>()
        mUsbManager = activity!!.getSystemService(Context.USB_SERVICE) as UsbManager
        var foundDeviceWithoutInterface = false
        try {
            val usbDevices: HashMap<String, UsbDevice> = mUsbManager!!.deviceList
            // With exactly one device, every interface is checked. An empty device map leaves the
            // list empty, and it is returned as is.
            if (usbDevices.size == 1) {
                for (usbDevice in usbDevices.values) {
                    for (i in 0 until usbDevice.interfaceCount) {
                        if (usbDevice.getInterface(i).interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                            usbDevicesList.add(usbDevice)
                        }
                    }
                }
            } else if (usbDevices.size > 1) {
                for (usbDevice in usbDevices.values) {
                    // In the multi-device case, a device without interfaces ends the loop.
                    // Anything collected up to that point is not returned, because the fallback
                    // path builds and returns its own list.
                    if (usbDevice.interfaceCount == 0) {
                        foundDeviceWithoutInterface = true
                        break
                    }
                    for (i in 0 until usbDevice.interfaceCount) {
                        if (usbDevice.getInterface(i).interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                            usbDevicesList.add(usbDevice)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!foundDeviceWithoutInterface) {
            return usbDevicesList
        }

        // A connected device reports no interfaces: fall back to the printers saved in shared preferences
        val usbRecieverKitchen = UsbRecieverKitchen(0)
        val usbReceiverCash = UsbReceiverCash(0)
        val savedDevicesList = arrayListOf<Any>()
        mUsbManager = activity!!.getSystemService(Context.USB_SERVICE) as UsbManager
        try {
            val usbDevices: HashMap<String, UsbDevice> = mUsbManager!!.deviceList
            val savedCashDevice = usbReceiverCash.getFromSharedPreferences(activity)
            val savedKitchenDevice = usbRecieverKitchen.getFromSharedPreferences(activity)
            // A saved device counts as found when a connected device has the same deviceName and
            // productId. Results: both found and different gives [cash, kitchen]; both found and
            // the same device gives [cash]; only cash gives [cash]; only kitchen gives [kitchen];
            // neither gives [].
            var cashDeviceFound = false
            var kitchenDeviceFound = false
            for (usbDevice in usbDevices.values) {
                if (savedCashDevice != null &&
                    savedCashDevice.deviceName == usbDevice.deviceName &&
                    savedCashDevice.productId == usbDevice.productId
                ) {
                    cashDeviceFound = true
                }
                if (savedKitchenDevice != null &&
                    savedKitchenDevice.deviceName == usbDevice.deviceName &&
                    savedKitchenDevice.productId == usbDevice.productId
                ) {
                    kitchenDeviceFound = true
                }
            }
            // The short-circuit order matters. The !! dereferences run only when both devices were
            // found, which means both saved devices are non-null.
            if (!cashDeviceFound || !kitchenDeviceFound ||
                savedCashDevice!!.deviceName != savedKitchenDevice!!.deviceName ||
                savedCashDevice.productId != savedKitchenDevice.productId
            ) {
                if (cashDeviceFound && kitchenDeviceFound) {
                    savedDevicesList.add(savedCashDevice!!)
                    savedDevicesList.add(savedKitchenDevice!!)
                    return savedDevicesList
                }
                if (cashDeviceFound) {
                    savedDevicesList.add(savedCashDevice!!)
                }
                if (kitchenDeviceFound) {
                    savedDevicesList.add(savedKitchenDevice!!)
                    return savedDevicesList
                }
            } else {
                savedDevicesList.add(savedCashDevice!!)
            }
        } catch (e: Exception) {
            // An exception returns whatever was added before it was thrown.
            e.printStackTrace()
        }
        return savedDevicesList
    }

    /**
     * Lists connected USB devices for scale selection, adding each device once per interface
     * whatever the interface class. A device with three interfaces appears three times, and one
     * with no interfaces is left out.
     */
    fun getUsbDevicesListForScale(): ArrayList<Any> {
        val usbDevicesList = arrayListOf<Any>()
        mUsbManager = activity!!.getSystemService(Context.USB_SERVICE) as UsbManager
        try {
            val usbDevices: HashMap<String, UsbDevice> = mUsbManager!!.deviceList
            for (usbDevice in usbDevices.values) {
                for (i in 0 until usbDevice.interfaceCount) {
                    usbDevicesList.add(usbDevice)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return usbDevicesList
    }

    /**
     * Stores the typed start value of the order number (a negative value counts as 0) with the
     * adjustable order number type, and queues both settings for the cloud.
     */
    fun saveOrderInitialNumber(etValue: android.widget.EditText, dialog: AlertDialog) {
        // Input that is not a whole number returns early, without saving or dismissing the dialog.
        // That includes text with surrounding spaces, because toLongOrNull does not trim.
        val parsedValue = etValue.text.toString().toLongOrNull() ?: return
        // Example: "-7" parses to -7 and is stored as "0", while "42" is stored as "42".
        val value = (if (parsedValue >= 0) parsedValue else 0L).toString()
        AppData.printerOrderNumberInitialValue = if (value.toLong() >= 0) value.toLong() else 0L
        settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", value)
        // Saving a start value also switches the order number state to ADJUSTABLE and selects
        // index 1 of the list, which matches what resetSettings shows for that state.
        val state = Constants.PrinterNumberState.ADJUSTABLE
        settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, state.description)
        orderNumberTypeSelection.summary = LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial) +
                "(" + AppData.printerOrderNumberInitialValue.toString() + ")"
        orderNumberTypeSelection.setValueIndex(1)
        // Two cloud operations are queued, one for the number type and one for the start value.
        // Each is created with id -1 and the WAITING state, and the result of its insert is passed
        // to the repository together with the new value.
        val operation = com.fenmeria.model.CloudOperation(
            -1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberType.code,
            Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code,
            java.util.Date(System.currentTimeMillis()), System.currentTimeMillis()
        )
        val insert = cloudOperationService.insert(operation)
        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberType.getName(), state.description, insert)
        val startValueOperation = com.fenmeria.model.CloudOperation(
            -1L, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberStartValue.code,
            Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code,
            java.util.Date(System.currentTimeMillis()), System.currentTimeMillis()
        )
        val startValueInsert = cloudOperationService.insert(startValueOperation)
        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberStartValue.getName(), value, startValueInsert)
        dialog.dismiss()
    }

    /**
     * Replaces a SETTINGS row inside one transaction by deleting every row with that NAME and
     * inserting one new row. If either statement fails, the error is logged and rethrown, and
     * endTransaction without setTransactionSuccessful rolls both back, so a row is never left
     * deleted without its replacement. Duplicate rows for a name collapse to one.
     */
    fun insertOrUpdate(field: String, data: String) {
        val db = AppData.dbHelper.writableDatabase
        val sql = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)"
        val sql2 = "DELETE FROM SETTINGS WHERE NAME = ?"
        db.beginTransaction()
        try {
            db.execSQL(sql2, arrayOf<Any?>(field))
            db.execSQL(sql, arrayOf<Any?>(field, data))
            db.setTransactionSuccessful()
        } catch (e: Throwable) {
            log.error("db error. insertOrUpdate: " + Util.getErrorMsg(e))
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Request 2 returns from enabling Bluetooth and request 1 returns from DeviceListActivity. A
     * resultCode of -1 is Activity.RESULT_OK. Any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            2 -> if (resultCode == -1) {
                // Paired devices are only logged. The picker activity then opens with
                // AppData.selectedPrinter in printerKey, and its result comes back as request 1.
                val pairedDevices = AppData.mBluetoothAdapter.bondedDevices

                if (pairedDevices.size > 0) {
                    for (device in pairedDevices) {
                        log.info("PairedDevices: " + device.name + "  " + device.address)
                    }
                }
                val intentOpenBluetoothSettings = Intent(activity, DeviceListActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("printerKey", AppData.selectedPrinter)
                intentOpenBluetoothSettings.putExtras(bundle)
                startActivityForResult(intentOpenBluetoothSettings, 1)
            } else {
                Toast.makeText(activity, R.string.needblueper, Toast.LENGTH_SHORT).show()
            }

            1 -> if (resultCode == -1) {
                // Get the device MAC address
                val dataBundle = data!!.extras

                // DeviceListActivity returns the chosen address and echoes printerKey back. A
                // value of 1 takes the cash printer path; any other value takes the kitchen path.
                val address = dataBundle!!.getString("DeviceAddress")
                val selectedprinterinfo = dataBundle.getInt("printerKey")
                val mHandler: Handler = this.mHandler
                if (selectedprinterinfo == 1) { // cash register printer
                    log.info("Coming incoming address $address")
                    // If the address cannot be resolved or stored, the cash printer state is
                    // reset: the socket is closed, the device and address are cleared, the type is
                    // set to "NO Printer_Cash" and persisted, and handler message 1 is sent. The
                    // device is then null, so the connection attempt below is skipped.
                    try {
                        AppData.mBluetoothDeviceCash = AppData.mBluetoothAdapter.getRemoteDevice(address)
                        AppData.bluetoothprinterdiviceaddressCash = address
                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH", address!!)
                    } catch (e: Throwable) {
                        log.info("CouldNotConnectToSocket", e)
                        closeSocket(AppData.mBluetoothSocketCash)
                        AppData.mBluetoothDeviceCash = null
                        AppData.bluetoothprinterdiviceaddressCash = ""
                        AppData.bluetoothprinterdiviceNameCash = ""
                        AppData.printerTypeCash = "NO Printer_Cash"
                        try {
                            insertOrUpdate("PRINTER_TYPE_CASH", "NO Printer_Cash")
                        } catch (ee: Throwable) {
                            ee.printStackTrace()
                        }
                        mHandler.sendEmptyMessage(1)
                    }

                    // Attempt to connect to the device
                    if (AppData.mBluetoothDeviceCash != null) {
                        // The dialog is indeterminate and cannot be cancelled while
                        // PrinterConnectRunnable connects on a separate thread, which keeps the
                        // socket work off the main thread. The runnable gets 0 for the cash
                        // printer and 1 for the kitchen printer.
                        mBluetoothConnectProgressDialog = ProgressDialog.show(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.connecting),
                            AppData.mBluetoothDeviceCash!!.name + " : " + AppData.mBluetoothDeviceCash!!.address,
                            true,
                            false,
                        )
                        val bluetoothConnectionThread = Thread(PrinterConnectRunnable(this, 0))
                        bluetoothConnectionThread.start()
                    }
                } else {
                    log.info("Coming incoming address $address")
                    // get the BluetoothDevice for the Printer Address
                    try {
                        // Works like the cash path, using the kitchen fields, the
                        // CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN setting, and "NO
                        // Printer_Kitchen" on failure.
                        AppData.mBluetoothDeviceKitchen = AppData.mBluetoothAdapter.getRemoteDevice(address)
                        AppData.bluetoothprinterdiviceaddressKitchen = address
                        insertOrUpdate("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN", address!!)
                    } catch (e: Throwable) {
                        log.info("CouldNotConnectToSocket", e)
                        closeSocket(AppData.mBluetoothSocketKitchen)
                        AppData.mBluetoothDeviceKitchen = null
                        AppData.bluetoothprinterdiviceaddressKitchen = ""
                        AppData.bluetoothprinterdiviceNameKitchen = ""
                        AppData.printerTypeKitchen = "NO Printer_Kitchen"
                        try {
                            insertOrUpdate("PRINTER_TYPE_KITCHEN", "NO Printer_Kitchen")
                        } catch (ee: Throwable) {
                            ee.printStackTrace()
                        }
                        mHandler.sendEmptyMessage(1)
                    }

                    // Attempt to connect to the device
                    if (AppData.mBluetoothDeviceKitchen != null) {
                        mBluetoothConnectProgressDialog = ProgressDialog.show(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.connecting),
                            AppData.mBluetoothDeviceKitchen!!.name + " : " + AppData.mBluetoothDeviceKitchen!!.address,
                            true,
                            false,
                        )
                        val bluetoothConnectionThread = Thread(PrinterConnectRunnable(this, 1))
                        bluetoothConnectionThread.start()
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog listing the service's sale taxes; an empty list shows tvNoSaleTax instead. A
     * tap on a tax goes to OperationImpl, built with the dialog and code 15. The add button goes
     * to CashUserSettingsDialogButtonListener with code 1, and cancel only dismisses the dialog.
     */
    fun selectSaleTax() {
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val view = LayoutInflater.from(activity).inflate(
            R.layout.dialog_select_sale_tax_settings,
            null,
        )
        builder.setView(view)
        val lvSaleTaxList = view.findViewById<ListView>(R.id.lvSaleTaxList)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnAdd = view.findViewById<Button>(R.id.btnAdd)
        val tvSelectSaleTax = view.findViewById<TextView>(R.id.tvSelectSaleTax)
        val tvNoSaleTax = view.findViewById<TextView>(R.id.tvNoSaleTax)
        val alertDialog = builder.create()
        val adapter = SelectSaleTaxListAdapter(requireActivity(), settingsService.saleTaxList)
        adapter.onTaxClickListener = OperationImpl(alertDialog, 15, this, false)
        lvSaleTaxList.adapter = adapter
        lvSaleTaxList.emptyView = tvNoSaleTax
        btnAdd.setOnClickListener(CashUserSettingsDialogButtonListener(this, alertDialog, 1))
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * Resyncs both payment multi-selects after payment types change. The selected values are the
     * selectable types with enabled == 1. The entries are all payment types except the default
     * payment type and those with enabled == 3. Example: with default Cash and types Cash(1),
     * Card(1), Voucher(3), Check(0), the entries are Card and Check.
     */
    fun refreshPaymentProcess() {
        // Refresh paymentTypeAll entries
        currentEntriespayment.clear()
        for (ptype in settingsService.paymentTypeListSelectable) {
            if (ptype.enabled == 1) {
                currentEntriespayment.add(ptype.name)
            }
        }
        val savedprintinfocategory = HashSet(currentEntriespayment)
        multiSelectListPreferencePaymentType.values = savedprintinfocategory
        multiSelectListPreferencePaymentType.summary =
            TextUtils.join(", ", getSummaryListFromValueListPayment(currentEntriespayment))
        val paymentTypesList = settingsService.paymentTypeList
        val nameListPay = arrayListOf<CharSequence>()
        for (ptype in paymentTypesList) {
            if (AppData.payment_type != ptype.name && ptype.enabled != 3) {
                nameListPay.add(ptype.name)
            }
        }
        val paymentTypesArray =
            nameListPay.toTypedArray()
        multiSelectListPreferencePaymentType.entries = paymentTypesArray
        multiSelectListPreferencePaymentType.entryValues = paymentTypesArray

        // Refresh paymentTypeOnlineAll entries
        currentEntriespaymentonline.clear()
        for (ptype in (settingsService as SettingsServiceImpl).paymentTypeOnlineEnabled) {
            currentEntriespaymentonline.add(ptype.name)
        }
        multiSelectListPreferencePaymentTypeOnline.summary =
            TextUtils.join(", ", getSummaryListFromValueListPaymentAll(currentEntriespaymentonline))
        val onlineentryAll = settingsService.paymentTypeListAll
        val nameList = arrayListOf<CharSequence>()
        for (ptype in onlineentryAll) {
            nameList.add(ptype.name)
        }
        val entries =
            nameList.toTypedArray()
        multiSelectListPreferencePaymentTypeOnline.entries = entries
        multiSelectListPreferencePaymentTypeOnline.entryValues = entries
        val savedprintinfocategoryonline = HashSet(currentEntriespaymentonline)
        multiSelectListPreferencePaymentTypeOnline.values = savedprintinfocategoryonline
        // AppData.paymentTypeList is refreshed last, from the same selectable list the values came
        // from.
        AppData.paymentTypeList = settingsService.paymentTypeListSelectable
    }

    /**
     * Binds every preference this fragment manages, loads each one's shown value and summary from
     * AppData or the settings service, and attaches its listener, built with this fragment and an
     * integer code. Lookups ending in !! or followed by a direct cast need the key to exist in the
     * inflated layout; otherwise they throw.
     */
    fun resetSettings() {
        log.info("CashRegisterSettingsFragment-> resetSettings")
        multiSelectListPreferencePaymentType = findPreference<MultiSelectListPreference>("paymenttypessetting")!!
        val entry = settingsService.paymentTypeList
        val nameList = arrayListOf<CharSequence>()
        for (ptype in entry) {
            // Entries leave out the default payment type and any type with enabled == 3, the same
            // filter refreshPaymentProcess applies.
            if (AppData.payment_type != ptype.name && ptype.enabled != 3) {
                nameList.add(ptype.name)
            }
        }
        val paymentTypesArray = nameList.toTypedArray()
        multiSelectListPreferencePaymentType.entries = paymentTypesArray
        multiSelectListPreferencePaymentType.entryValues = paymentTypesArray
        multiSelectListPreferencePaymentType.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 0)

        multiSelectListPreferencePaymentTypeOnline = findPreference<MultiSelectListPreference>("paymenttypessettingonline")!!
        // Refresh paymentTypeOnlineAll entries
        val entry2 = settingsService.paymentTypeListAll
        // The online entries list every payment type from paymentTypeListAll, with no filtering.
        val nameList2 = arrayListOf<CharSequence>()
        for (ptype in entry2) {
            nameList2.add(ptype.name)
        }
        val paymentTypesOnlineArray = nameList2.toTypedArray()
        multiSelectListPreferencePaymentTypeOnline.entries = paymentTypesOnlineArray
        multiSelectListPreferencePaymentTypeOnline.entryValues = paymentTypesOnlineArray
        multiSelectListPreferencePaymentTypeOnline.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 3)
        val paymentTypesEdit = findPreference<Preference>("paymenttypesedit")
        paymentTypesEdit!!.onPreferenceClickListener = CashUserSettingsFragmentPreferenceListener(this, 11)

        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS.description
        ) {
            // The summary first shows the list's current entry and is then overwritten: a
            // defaultMenu of 0 selects index 0, and any other value selects index 1.
            val menuSettingsList = findPreference<ListPreference>("menusettings")!!
            menuSettingsList.summary = menuSettingsList.entry
            if (AppData.defaultMenu == 0) {
                menuSettingsList.summary = LoginActivity.getStringResources().getString(R.string.menusettings1)
                menuSettingsList.setValueIndex(0)
            } else {
                menuSettingsList.summary = LoginActivity.getStringResources().getString(R.string.tableOrderInfo)
                menuSettingsList.setValueIndex(1)
            }
            menuSettingsList.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, menuSettingsList, 6)

            // Notifications
            // 1)  Waiter_To_Repos
            multiSelectListPreferenceNotificationWaiterToRepos = findPreference<MultiSelectListPreference>("notification_waiter_to_repos")!!
            multiSelectListPreferenceNotificationWaiterToRepos.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 12)
            // 2)  Kitchen_To_Repos
            multiSelectListPreferenceNotificationKitchenToRepos = findPreference<MultiSelectListPreference>("notification_kitchen_to_repos")!!
            multiSelectListPreferenceNotificationKitchenToRepos.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 13)
            // 3)  Type_Settings
            multiSelectListPreferenceNotificationTypeSettings = findPreference<MultiSelectListPreference>("notification_type_settings")!!
            multiSelectListPreferenceNotificationTypeSettings.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 14)

            // Notification from kitchen to waiter
            val notificationKitchenToWaiter = findPreference<ListPreference>("notification_kitchen_to_waiter")!!
            // The stored value decides which AppData flag pair is set. A value that matches
            // neither string leaves both flags and the summary as they were.
            if (LoginActivity.getStringResources().getString(R.string.notification_waiter_all) == notificationKitchenToWaiter.value) {
                AppData.notificationWaiterAll = true
                AppData.notificationWaiterRelated = false
                notificationKitchenToWaiter.summary = LoginActivity.getStringResources().getString(R.string.notification_waiter_all)
            } else if (LoginActivity.getStringResources().getString(R.string.notification_waiter_related) == notificationKitchenToWaiter.value) {
                AppData.notificationWaiterAll = false
                AppData.notificationWaiterRelated = true
                notificationKitchenToWaiter.summary = LoginActivity.getStringResources().getString(R.string.notification_waiter_related)
            }
            notificationKitchenToWaiter.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, notificationKitchenToWaiter, 7)
        }

        // Virtual Keyboard Initializations
        val virtualKeyboardSettings = findPreference<Preference>("switch_keyboard")
        (virtualKeyboardSettings as CheckBoxPreference).isChecked = AppData.useDefaultAndroidKeyboard
        // The keyboard checkbox mirrors AppData.useDefaultAndroidKeyboard. The lookup result is
        // cast directly, so a missing key throws.
        virtualKeyboardSettings.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 15)

        switch_scale = findPreference<Preference>("switch_scale")!!
        (switch_scale as CheckBoxPreference).isChecked = AppData.isScaleEnabled
        switch_scale.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 16)

        multiSelectListPreferenceSMSOption = findPreference<MultiSelectListPreference>("sms_options")!!
        multiSelectListPreferenceSMSOption.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 17)

        val smsConfigurationSettingsForCourier = findPreference<Preference>("switch_info_courier_sms")
        (smsConfigurationSettingsForCourier as CheckBoxPreference).isChecked = AppData.useOrderContentCourierSMS
        smsConfigurationSettingsForCourier.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 18)

        val smsConfigurationSettingsForCustomer = findPreference<Preference>("switch_info_customer_sms")
        (smsConfigurationSettingsForCustomer as CheckBoxPreference).isChecked = AppData.useOrderContentCustomerSMS
        smsConfigurationSettingsForCustomer.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 19)

        // Get countryCode
        if (settingsService.getValue("countryCode") != null) {
            // Overwritten only when a countryCode setting is stored; otherwise AppData keeps its
            // earlier value.
            AppData.countryCode = settingsService.getValue("countryCode")
        }

        // setSmsOptions
        if (AppData.issupportsms) {
            // With SMS support, the entry set depends on whether the device's country from SmsUtil
            // or the stored country code is "TR". Outside TR, the universal list is used: option 0
            // maps to index 0 and option 2 to index 1, while option 1 is left unset. Inside TR,
            // the option code equals the index (0, 1, 2), and BUPOS flavors get the marketpos
            // arrays.
            val smsOptions = findPreference<ListPreference>("smssettings")!!
            val countryCodeValue = SmsUtil.getUserCountry(AppData.mainApplication)
            log.info("countryCodeValue -> $countryCodeValue")
            if (countryCodeValue != "TR" && AppData.countryCode != "TR") {
                smsOptions.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversal)
                smsOptions.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversal)
                when (AppData.selectedSmsOption) {
                    0 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.DEVICE.code
                        smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings1)
                        smsOptions.setValueIndex(0)
                    }
                    2 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                        smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptions.setValueIndex(1)
                    }
                }
            } else {
                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description &&
                    "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    smsOptions.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarray)
                    smsOptions.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarray)
                } else {
                    smsOptions.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraymarketpos)
                    smsOptions.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraymarketpos)
                }
                when (AppData.selectedSmsOption) {
                    0 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.DEVICE.code
                        smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings1)
                        smsOptions.setValueIndex(0)
                    }
                    1 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                        smsOptions.setValueIndex(1)
                        // The NETGSM summary depends on whether the cash register SMS is verified,
                        // with a separate pair of strings for BUPOS flavors.
                        if (AppData.isCashRegisterSMSVerified) {
                            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description &&
                                "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                            ) {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                            } else {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                            }
                        } else {
                            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description &&
                                "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                            ) {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
                            } else {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
                            }
                        }
                    }
                    2 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                        smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptions.setValueIndex(2)
                    }
                }
            }
            // The SMS-supported path attaches its listener with code 0, and the unsupported path
            // below uses code 1.
            smsOptions.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, smsOptions, 0)
        } else {
            // Without SMS support, NETGSM is handled only for "TR": there it is index 0 and
            // WhatsApp is index 1. Elsewhere only option 2 is handled, at index 0. Other option
            // values leave the list's value and summary untouched.
            val smsOptions = findPreference<ListPreference>("smssettings")!!
            log.info("AppData.countryCode -> ${AppData.countryCode}")
            if (AppData.countryCode == "TR") {
                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description &&
                    "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    smsOptions.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsms)
                    smsOptions.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsms)
                } else {
                    smsOptions.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsmsmarketpos)
                    smsOptions.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarraywithoutsmsmarketpos)
                }
                when (AppData.selectedSmsOption) {
                    1 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                        smsOptions.setValueIndex(0)
                        if (AppData.isCashRegisterSMSVerified) {
                            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description &&
                                "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                            ) {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verified)
                            } else {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Verifiedmarketpos)
                            }
                        } else {
                            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description &&
                                "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description
                            ) {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
                            } else {
                                smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
                            }
                        }
                    }
                    2 -> {
                        AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                        smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                        smsOptions.setValueIndex(1)
                    }
                }
            } else {
                smsOptions.entries = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversalwithoutsms)
                smsOptions.entryValues = LoginActivity.getStringResources().getStringArray(R.array.smssettingsarrayUniversalwithoutsms)
                if (AppData.selectedSmsOption == 2) {
                    AppData.selectedSmsOption = Constants.SMSOption.WHATSAPP.code
                    smsOptions.summary = LoginActivity.getStringResources().getString(R.string.smssettings3)
                    smsOptions.setValueIndex(0)
                }
            }
            smsOptions.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, smsOptions, 1)
        }

        // The summary starts as the list's current entry and is then replaced according to the
        // stored state.
        val orderNumberType: ListPreference = findPreference<ListPreference>("orderNumberTypeSelection")!!
        orderNumberTypeSelection = orderNumberType
        orderNumberTypeSelection.summary = orderNumberType.entry

        // A missing PRINTER_NUMBER_STATE is first written as DEFAULT, so the lookup below finds a
        // value on the first run. DEFAULT selects index 0. ADJUSTABLE selects index 1 and shows
        // AppData.printerOrderNumberInitialValue in parentheses, as saveOrderInitialNumber does.
        // Any other stored text leaves the entry as the summary.
        if (settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description) == null) {
            settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.DEFAULT.description)
        }
        val newSelection: String? = settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description)

        if (newSelection == "DEFAULT") {
            orderNumberTypeSelection.summary = LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Default)
            orderNumberTypeSelection.setValueIndex(0)
        } else if (newSelection == "ADJUSTABLE") {
            orderNumberTypeSelection.summary =
                LoginActivity.getStringResources().getString(R.string.Order_Number_Type_Initial) + "(" + AppData.printerOrderNumberInitialValue.toString() + ")"
            orderNumberTypeSelection.setValueIndex(1)
        }
        log.info("Cash User Settings orderNumberTypeSelection -> " + settingsService.getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description))
        orderNumberTypeSelection.onPreferenceChangeListener =
            CashUserSettingsFragmentPreferenceListener(this, 1)

        // ChooseCurrency
        val currencyPreference = findPreference<Preference>("change_currency")!!
        // The summary shows the currency code and symbol held in AppData. Example: the summary
        // text followed by ": USD $".
        currencyPreference.summary = LoginActivity.getStringResources().getString(R.string.currency_summary) + ": " + AppData.currencyCode + " " + AppData.symbollocale
        currencyPreference.onPreferenceClickListener = CurrencyPreferenceClickListener(this, currencyPreference, 0)

        // ChooseCurrency Position Left or Right
        val currencySymbolPlacement = findPreference<Preference>("currency_symbol_placement")
        // currency_symbol_placement and decimal_preference may be missing from a layout; when
        // absent, they are skipped.
        if (currencySymbolPlacement != null) {
            val currencyPosition = if (AppData.isSymbolOnLeft) {
                context!!.getString(R.string.currency_on_the_left)
            } else {
                context!!.getString(R.string.currency_on_the_right)
            }

            currencySymbolPlacement.summary = context!!.getString(R.string.currency_placement_summary) + ": " + currencyPosition
            currencySymbolPlacement.onPreferenceClickListener = CurrencyPreferenceClickListener(this, currencySymbolPlacement, 1)
        }

        // Decimal Preference
        val decimalPreferenceList = findPreference<ListPreference>("decimal_preference")
        if (decimalPreferenceList != null) {
            var summaryText = context!!.getString(R.string.decimal_preference_summary)
            // Only 0, 2 and 3 decimal digits get a suffix. Any other count shows the bare summary
            // text, while the list value is still set to that number as a string.
            when (AppData.decimalDigits) {
                0 -> {
                    summaryText += ": " + context!!.getString(R.string.decimal_off)
                }
                2 -> {
                    summaryText += ": " + context!!.getString(R.string.decimal_two_digits)
                }
                3 -> {
                    summaryText += ": " + context!!.getString(R.string.decimal_three_digits)
                }
            }
            decimalPreferenceList.summary = summaryText
            decimalPreferenceList.value = AppData.decimalDigits.toString()
            decimalPreferenceList.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, decimalPreferenceList, 2)
        }

        // Sale Tax
        val useSaleTax = findPreference<Preference>("switch_saletax")
        (useSaleTax as CheckBoxPreference).isChecked = AppData.isSaleTaxEnable
        // The sale tax switches are loaded from AppData. Setting isChecked persists the value, so
        // these assignments can fire the shared-preference listener registered in
        // onCreatePreferences.
        useSaleTax.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 2)
        val useSaleTaxAutoAdded = findPreference<Preference>("switch_saletax_autoadded")
        (useSaleTaxAutoAdded as CheckBoxPreference).isChecked = AppData.isSaleTaxAutomatic
        useSaleTaxAutoAdded.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 4)
        val useSaleTaxDeletable = findPreference<Preference>("switch_saletax_deletable")
        (useSaleTaxDeletable as CheckBoxPreference).isChecked = AppData.isSaleTaxDeletable
        useSaleTaxDeletable.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 5)
        val editSaleTax = findPreference<Preference>("edit_saletax")
        editSaleTax!!.onPreferenceClickListener = CashUserSettingsFragmentPreferenceListener(this, 6)
        // defaultSaletax has to be bound before configDefaultSaleTaxes, which writes its entries.
        defaultSaletax = findPreference<ListPreference>("defaultSaletax")!!
        configDefaultSaleTaxes()
        defaultSaletax.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 7)
        // The last user is read here; any exception is logged and does not stop resetSettings.
        try {
            if (getLastUser() != null) {
                getLastUser()!!.roleCode.toString() == Constants.RoleCode.CASH_REGISTER.description.toString()
            }
        } catch (e: Throwable) {
            log.error("Error while getting last user.")
        }

        // When their keys are missing, the auto-opener defaults to unchecked and the screen
        // orientation switch to checked. Both optional preferences share PreferenceToggleListeners
        // code 11, and each is given its own key.
        val autoOpen = findPreference<Preference>("switch_auto_opener")
        autoOpen?.let {
            (autoOpen as CheckBoxPreference).isChecked = settings.getBoolean("switch_auto_opener", false)
        }
        autoOpen?.onPreferenceChangeListener = PreferenceToggleListeners(11, this, "switch_auto_opener")

        // ScreenOrientation
        val screenOrientation = findPreference<Preference>("switch_screen_orientation")
        screenOrientation?.let {
            (screenOrientation as CheckBoxPreference).isChecked = settings.getBoolean("switch_screen_orientation", true)
        }
        screenOrientation?.onPreferenceChangeListener = PreferenceToggleListeners(11, this, "switch_screen_orientation")

        // Tutorial reset and QR order settings
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description ||
            "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
        ) {
            val accountManagement = findPreference<Preference>("tutorialreset")
            accountManagement!!.onPreferenceClickListener = CashUserSettingsFragmentPreferenceListener(this, 8)

            //  QR Order Settings
            val qrOrderSelection = findPreference<ListPreference>("qrorderselection")!!
            // The QR order type is read from settings. Only the two known values set a summary and
            // index; any other value leaves the list in its stored state.
            AppData.qrOrderType = settingsService.getValue("QR_ORDER_TYPE")
            if (AppData.qrOrderType == "ONLINE_TABLE_ORDER_OPEN") {
                qrOrderSelection.summary = LoginActivity.getStringResources().getString(R.string.qrorderoption1)
                qrOrderSelection.setValueIndex(0)
            } else if (AppData.qrOrderType == "ONLINE_TABLE_ORDER_SHOW_MENU") {
                qrOrderSelection.summary = LoginActivity.getStringResources().getString(R.string.qrorderoption2)
                qrOrderSelection.setValueIndex(1)
            }
            qrOrderSelection.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, qrOrderSelection, 3)

            val qrSizeType = findPreference<ListPreference>("qrsizeselection")!!
            qrSizeType.summary = qrSizeType.entry
            // qrSize defaults to A5 and is replaced only when the stored list value matches the A6
            // or A7 string.
            AppData.qrSize = "A5"
            if (LoginActivity.getStringResources().getString(R.string.qrsizetype5) == qrSizeType.value) {
                AppData.qrSize = "A5"
                qrSizeType.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype5)
            } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype6) == qrSizeType.value) {
                AppData.qrSize = "A6"
                qrSizeType.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype6)
            } else if (LoginActivity.getStringResources().getString(R.string.qrsizetype7) == qrSizeType.value) {
                AppData.qrSize = "A7"
                qrSizeType.summary = LoginActivity.getStringResources().getString(R.string.qrsizetype7)
            }
            qrSizeType.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, qrSizeType, 4)
        }

        // Both REPOS flavors remove the caller ID entry from the screen.
        if ("kitchenPlay" == Constants.FlavorType.REPOS.description) {
            val preferenceScreen = findPreference<PreferenceScreen>("preference_screen")!!
            val settingsCallerID = findPreference<Preference>("settings_caller_id")
            preferenceScreen.removePreference(settingsCallerID!!)
        } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
            val preferenceScreen = findPreference<PreferenceScreen>("preference_screen")!!
            val settingsCallerID = findPreference<Preference>("settings_caller_id")
            preferenceScreen.removePreference(settingsCallerID!!)
        }

        // Send SMS For Pocket Orders
        val pocketordersmsselection = findPreference<ListPreference>("settingpocketordersms")!!
        pocketordersmsselection.summary = pocketordersmsselection.entry
        // Pocket order SMS codes 0, 1 and 2 map directly to list indexes. Other codes keep the
        // list's own entry as the summary.
        when (AppData.pocketOrdersmsselection) {
            0 -> {
                pocketordersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms0)
                pocketordersmsselection.setValueIndex(0)
            }
            1 -> {
                pocketordersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms1)
                pocketordersmsselection.setValueIndex(1)
            }
            2 -> {
                pocketordersmsselection.summary = LoginActivity.getStringResources().getString(R.string.settingpocketordersms2)
                pocketordersmsselection.setValueIndex(2)
            }
        }
        pocketordersmsselection.onPreferenceChangeListener = CashUserSettingsPreferenceChangeListener(this, pocketordersmsselection, 5)

        // The OTO day start/end category is removed in every flavor, and because of !! it must
        // exist in each layout.
        val preferenceScreen = findPreference<PreferenceScreen>("preference_screen")!!
        val categoryOTODayStartEnd = findPreference<PreferenceCategory>("category_oto_day_start_end")
        preferenceScreen.removePreference(categoryOTODayStartEnd!!)

        // ScreenSaver
        val screenSaverEnabledSetting = findPreference<Preference>("switch_screen_saver")
        (screenSaverEnabledSetting as CheckBoxPreference).isChecked = settings.getBoolean("screen_saver", true)
        // The screen saver and password switches default to checked when their keys are unset.
        screenSaverEnabledSetting.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 9)

        // ScreenLockPassword
        val screenLockPasswordEnabledSetting = findPreference<Preference>("switch_password")
        (screenLockPasswordEnabledSetting as CheckBoxPreference).isChecked = settings.getBoolean("switch_password", true)
        screenLockPasswordEnabledSetting.onPreferenceChangeListener = CashUserSettingsFragmentPreferenceListener(this, 10)

        // ScreenSaverTime
        val screenSaverTimeOptionEntries = resources.getStringArray(R.array.screenSaverOptions)
        val screenSaverTimeValues: Array<String> = resources.getStringArray(R.array.screenSaverValues)
        val screenSaverTimeListSettings = findPreference<ListPreference>("screen_saver_time_list")!!
        // The stored timeout is compared with the value array as a string, and the last match
        // supplies both the value and the summary index. If nothing matches, the summary shows the
        // first option and the list value is left as it was. Example: a stored 300000 matches the
        // value string "300000" at index i, and option i is shown.
        val timeSelectionDefaultVal: Long = settings.getLong("editText_time", 300000)
        var screenSaverTimeListIndex = 0
        for (i in screenSaverTimeValues.indices) {
            if (screenSaverTimeValues[i] == timeSelectionDefaultVal.toString() + "") {
                screenSaverTimeListSettings.value = screenSaverTimeValues[i]
                screenSaverTimeListIndex = i
            }
        }
        screenSaverTimeListSettings.summary = screenSaverTimeOptionEntries[screenSaverTimeListIndex]
        screenSaverTimeListSettings.onPreferenceChangeListener =
            ScreenSaverChangeListener(this, screenSaverTimeOptionEntries, 0)

        // OrderSummaryInfo
        val orderSummaryStatusEntries = resources.getStringArray(R.array.ordersummaryinfoarray)
        val orderSummaryStatusValues: Array<String> = resources.getStringArray(R.array.ordersummaryinfoval)
        val summaryInfoListSetting = findPreference<ListPreference>("ordersummaryinfo")!!
        var orderSummaryStatusSelectionIndex = 0
        for (i in orderSummaryStatusValues.indices) {
            // Uses the same matching for the order summary selection, based on
            // AppData.orderSummarySelectionVal. Both lists use ScreenSaverChangeListener, with
            // codes 0 and 1.
            if (orderSummaryStatusValues[i] == AppData.orderSummarySelectionVal.toString() + "") {
                summaryInfoListSetting.setValue(orderSummaryStatusValues[i])
                orderSummaryStatusSelectionIndex = i
            }
        }
        summaryInfoListSetting.summary = orderSummaryStatusEntries[orderSummaryStatusSelectionIndex]
        summaryInfoListSetting.onPreferenceChangeListener =
            ScreenSaverChangeListener(this, orderSummaryStatusEntries, 1)
    }

    /**
     * Writes a boolean setting as the text "true" or "false". insertOrUpdate rethrows on failure,
     * and that error is logged and swallowed here.
     */
    fun storeConfigParameterPaymenTypesToDB(paramName: String, bool: Boolean) {
        try {
            insertOrUpdate(paramName, if (bool) "true" else "false")
            log.info("Param set to DB ($bool)")
        } catch (exception: Throwable) {
            log.error("storeConfigParameterToDB error. " + Util.getErrorMsg(exception))
        }
    }

    companion object {
        /**
         * Shared logger, also used by the static database helpers below.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(CashUserSettingsFragment::class.java)

        @JvmStatic
        fun closeSocket(socket: BluetoothSocket?) {
            if (socket != null) {
                try {
                    socket.close()
                    log.info("SocketClosed")
                } catch (ee: IOException) {
                    log.info("CouldNotCloseSocket")
                }
            }
        }

        @JvmStatic
        fun getLastUserName(): String? {
            val db = AppData.dbHelper.writableDatabase
            try {
                db.rawQuery("SELECT VALUE FROM SETTINGS WHERE NAME=?", arrayOf<String?>("LAST_USERNAME")).use { cursor ->
                    if (cursor.moveToNext()) {
                        val value = cursor.getString(cursor.getColumnIndex("VALUE"))
                        cursor.close()
                        return value
                    }
                    cursor.close()
                    return null
                }
            } catch (e: Throwable) {
                log.error("db error. getValue: " + Util.getErrorMsg(e))
                throw e
            }
        }

        @JvmStatic
        fun getLastUser(): User? {
            log.info("CashRegisterSettingsFragment-> getLastUser")
            val db = AppData.dbHelper.writableDatabase
            var cursor: Cursor? = null
            try {
                val lastUserName = getLastUserName() ?: return null
                cursor = db.rawQuery(
                    "SELECT ID, ROLE, PASSWORD, ENABLED ,PHONE ,COUNTRY_CODE,MAIL FROM USER WHERE USER_NAME=?",
                    arrayOf<String?>(lastUserName),
                )
                if (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val password = cursor.getString(cursor.getColumnIndex("PASSWORD"))
                    val role = cursor.getInt(cursor.getColumnIndex("ROLE"))
                    val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                    val phone = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val mail = cursor.getString(cursor.getColumnIndex("MAIL"))
                    val user =
                        User(id, lastUserName, password, role, enabled, phone, countryCode, mail)
                    cursor.close()
                    return user
                }
                cursor.close()
                return null
            } catch (e: Throwable) {
                log.error("db error. getUser: " + Util.getErrorMsg(e))
                throw e
            } finally {
                cursor?.close()
            }
        }

        /**
         * The selection lists live in the companion, so every instance of this fragment shares
         * them and they outlive any one instance. onCreate and refreshPaymentProcess clear and
         * refill them before use.
         */
        @JvmField
        val currentEntriespayment: ArrayList<String> = ArrayList()

        @JvmField
        val currentEntriesSMSOptions: ArrayList<String> = ArrayList()

        @JvmField
        val currentEntriespaymentonline: ArrayList<String> = ArrayList()

        @JvmField
        val currentEntriesNotificationWaiterToRepos: ArrayList<String> = ArrayList()

        @JvmField
        val currentEntriesNotificationKitchenToRepos: ArrayList<String> = ArrayList()

        @JvmField
        val currentEntriesNotificationTypeSettings: ArrayList<String> = ArrayList()

        /**
         * Permissions re-checked for request code 124 in onRequestPermissionsResult.
         */
        @JvmField
        val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
        )

        /**
         * Permission re-checked for request code 125.
         */
        @JvmField
        val PERMISSION_MESSAGE = arrayOf(
            Manifest.permission.SEND_SMS,
        )

        /**
         * Re-checked for request code 126; a denial there changes no state.
         */
        @JvmField
        val PERMISSIONS_BLUETOOTH_12 = arrayOf( // Android 12 above bluetooth permission
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
    }
}
