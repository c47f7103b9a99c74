/*
 * Routes every click from many screens through one listener, choosing the action by the integer
 * kind it was built with. The untyped item is cast to whatever that kind expects, so a wrong
 * pairing throws ClassCastException when clicked. Several kinds only pass the click on to a child
 * view with performClick. The others run their own actions: saving a questionnaire, launching a
 * billing flow, opening a help page, resetting tutorial flags and returning to login, or swapping
 * in the table orders screen. The when blocks are checked one after another, but kindOf never
 * changes, so each click matches one block at most.
 */
package com.fenmeria.activity

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentTransaction
import com.fenmeria.activity.kitchen.KitchenOrderDetailAdapter
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionWaiterAdapter
import com.fenmeria.activity.mealmanagement.MealImageAdapter
import com.fenmeria.activity.mealmanagement.MealManagementCardAdapter
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.stockmanagement.StockStatusAdapter
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.dao.SurveyDaoImpl
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.getCheckedRadioButtonTag
import com.reposkitchen.R
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * itemView holds whatever the chosen kind casts to: an activity, fragment, adapter, holder, view
 * or BillingProduct. kindOf picks the branch in onClick. The two fields must be set as a matching
 * pair.
 */
class WaiterUserActivityClickListener(private val itemView: Any, private val kindOf: Int) :
    View.OnClickListener {

    // Subscription button of a waiter subscription item
    constructor(adapter: ServiceRePosPlayStoreSubscriptionWaiterAdapter, product: BillingProduct) :
            this(product, 7)

    /**
     * The clicked view is passed on only for kind 13. The other kinds act on itemView alone.
     */
    override fun onClick(view: View) {
        when (kindOf) {
            0 -> {
                // Kind 0 opens the account profile screen, started from the waiter activity with
                // its application context.
                val mainActivity = (itemView as WaiterUserActivity)
                mainActivity.startActivity(
                    Intent(
                        mainActivity.applicationContext,
                        AccountProfileActivity::class.java
                    )
                )
            }
        }
        when (kindOf) {
            2 -> {
                // This local name hides the onClick parameter. The click goes to the card so that
                // the card's own listener does the work.
                val view = itemView as CardView
                view.performClick()
            }
        }
        when (kindOf) {
            3 -> {
                // Kind 3 fills the questionnaire model field by field and shows an alert icon for
                // each required answer that is missing. It saves a row only when the required
                // fields are all non-empty.
                val _this = (itemView as QuestionnaireActivity)

                // business type
                val businessType =
                    _this.rgBusinessTypeOptions.getCheckedRadioButtonTag(_this).let {
                        // An empty tag means no radio button is checked. Choosing "Other" also
                        // needs the free-text box. For example, "Other" with an empty box gives ""
                        // and shows the Other alert, while a typed value replaces the tag.
                        if (it.isNotEmpty()) {
                            if (it == "Other") {
                                it.let {
                                    return@let if (_this.etOtherBusinessType.text != null &&
                                        _this.etOtherBusinessType.text.isNotEmpty()
                                    ) {
                                        _this.etOtherBusinessType.text.toString()
                                    } else {
                                        _this.imgBusinessTypeOtherAlert.visibility = View.VISIBLE
                                        ""
                                    }
                                }
                            } else
                                it
                        } else {
                            _this.imgBusinessTypeAlert.visibility = View.VISIBLE
                            ""
                        }
                    }
                // The value is stored even when it is empty. Whether it is valid is decided later,
                // in the combined check.
                _this.questionnaire.businessType = businessType

                // usage time
                val usageTime = _this.rgUsageTime.getCheckedRadioButtonTag(_this).let {
                    return@let it.ifEmpty {
                        _this.imgUsageTimeAlert.visibility = View.VISIBLE
                        ""
                    }
                }
                _this.questionnaire.usageTime = usageTime

                // price performance
                val pricePerformance = _this.rgPricePerformance.getCheckedRadioButtonTag(_this)
                // Price performance is not required, so it may be stored as an empty tag with no
                // alert.
                _this.questionnaire.pricePerformance = pricePerformance

                // convenience rating
                val convenienceRating = _this.rgConvenienceRating.getCheckedRadioButtonTag(_this).let {
                    return@let it.ifEmpty {
                        _this.imgConvenienceAlert.visibility = View.VISIBLE
                        ""
                    }
                }
                _this.questionnaire.convenienceRating = convenienceRating

                // function adding recommend
                val functionAddingRecommendation = _this.etFunctionAddingRecommendation.text
                // The suggestion text is optional. A null Editable becomes "".
                _this.questionnaire.functionAddReccomend = functionAddingRecommendation?.toString() ?: ""

                // recommendation to friend
                val recommendToFriend = _this.rgRecommendation.getCheckedRadioButtonTag(_this).let {
                    // Recommending to a friend is optional, and leaving it out shows no alert.
                    return@let it.ifEmpty { "" }
                }
                _this.questionnaire.reccomendationToFriend = recommendToFriend

                // name
                val name = _this.etName.text
                _this.questionnaire.name = name.toString()

                // email
                val email = _this.etEmail.text?.let {
                    return@let if (it.isNotEmpty()) {
                        it.toString()
                    } else {
                        _this.imgEmailAlert.visibility = View.VISIBLE
                        ""
                    }
                } ?: ""
                _this.questionnaire.email = email

                // date
                val date = Date(System.currentTimeMillis()).toString()
                _this.questionnaire.date = date

                // Only business type, usage time, convenience rating and email are required. Any
                // one of them being empty sends the user to the fill-all-fields toast.
                if (_this.questionnaire.businessType.isNotEmpty() &&
                    _this.questionnaire.usageTime.isNotEmpty() &&
                    _this.questionnaire.convenienceRating.isNotEmpty() &&
                    _this.questionnaire.email.isNotEmpty()
                ) {

                    // save the questionnaire into the local database
                    val surveyService = _this.surveyService
                    // With no survey service, no row is written, but the screen still closes and
                    // thanks the user below.
                    if (surveyService != null) {
                        val writableDatabase = AppData.dbHelper.writableDatabase
                        val values = ContentValues()
                        try {
                            values.clear()
                            values.put("BUSINESS_TYPE", _this.questionnaire.businessType)
                            values.put("USAGE_TIME", _this.questionnaire.usageTime)
                            values.put("PRICE_PERFORMANCE", _this.questionnaire.pricePerformance)
                            values.put("CONVENIENCE_RATING", _this.questionnaire.convenienceRating)
                            values.put("FUNCTION_ADD_RECCOMEND", _this.questionnaire.functionAddReccomend)
                            values.put("RECCOMENDATION_TO_FRIEND", _this.questionnaire.reccomendationToFriend)
                            values.put("NAME", _this.questionnaire.name)
                            values.put("EMAIL", _this.questionnaire.email)
                            values.put("FIREBASE_SAVE_STATE", _this.questionnaire.firebaseSaveState)
                            values.put("DATE", _this.questionnaire.date)
                            // insertOrThrow raises on a failed insert. The catch logs the error
                            // and rethrows, so the screen does not close and the exception leaves
                            // onClick.
                            writableDatabase.insertOrThrow("QUESTIONNAIRE", null, values)
                        } catch (e: Throwable) {
                            val errorMsg = Util.getErrorMsg(e)
                            SurveyDaoImpl.logger.recordException("db error. insert: ", errorMsg, e)
                            throw e
                        }
                    }

                    // The screen closes before the thank-you toast. The toast still uses this
                    // activity as its context.
                    _this.onBackPressed()
                    Toast.makeText(
                        _this,
                        LoginActivity.getStringResources().getText(R.string.questionnaire_thank_you_message),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        _this,
                        LoginActivity.getStringResources().getText(R.string.fill_all_fields_alert),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The keyboard is closed and focus cleared on both the success path and the
                // failure path.
                com.fenmeria.util.KeyboardUtil.closeKeyboard(_this)
                _this.clearAllEditTextFocuses()
            }
        }
        when (kindOf) {
            // Kind 4 passes the click to the holder's checkbox, so the checkbox's own handler
            // runs.
            4 -> (itemView as KitchenOrderDetailAdapter.Holder).cbx.performClick()
        }
        when (kindOf) {
            5 -> {
                (itemView as ServiceBuPosPlayStoreSubscriptionAdapter.Holder).btnstatus.performClick()
            }
        }
        when (kindOf) {
            // Kind 6 does the same for this subscription holder's status button.
            6 -> {
                (itemView as ServiceRePosPlayStoreSubscriptionAdapter.Holder).btnstatus.performClick()
            }
        }
        when(kindOf)
        {
            7->{
                // The observer list is shared app state. The secondary constructor stores the
                // BillingProduct as itemView with kind 7.
                for (listener in AppData.mServiceWaiterObserver) {
                    val activity = listener as WaiterPlaySubscriptionAcitivity
                    val product = itemView as BillingProduct
                    // Each registered observer gets its own new single-thread executor per click,
                    // so the billing flow launch runs off the main thread. With no observers the click
                    // does nothing. Every observer must be a WaiterPlaySubscriptionAcitivity or
                    // the cast throws.
                    Executors.newSingleThreadExecutor().execute { activity.billingOperator.launchBillingFlow(activity, product) }
                }

            }
        }
        when(kindOf)
        {
            // Kind 8 passes the click to the waiter subscription holder's status button.
            8->(itemView as ServiceRePosPlayStoreSubscriptionWaiterAdapter.Holder).btnstatus.performClick()
        }
       when(kindOf)
       {
           9->
           {
               // The device language picks the help page. Turkish gets its own address. Any other
               // language uses the general page, with the language code passed as a query
               // parameter.
               val language = Locale.getDefault().language
               var url = "https://help.example/en-help-center/how-to-purchase-a-waiter-app-subscription/?lang=${language}"
               if (language == "tr") {
                   url =
                       "https://help.example/tr/yardim-merkezi/garson-uygulamasi-abonelik-satin-alma-islemi-nasil-yapilir/"
               }
               val browserIntent = Intent(
                   Intent.ACTION_VIEW,
                   Uri.parse(url)
               )
               try {
                   // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is
                   // not an Activity.
                   browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                   (itemView as ServiceRePosPlayStoreSubscriptionWaiterAdapter).mContext.startActivity(browserIntent)
               } catch (e: ActivityNotFoundException) {
                   // Thrown when no app can handle a VIEW intent for the link. The error is logged
                   // and the click does nothing else.
                   ServiceRePosPlayStoreSubscriptionWaiterAdapter.log.error(e.message)
               }
           }

       }
        when(kindOf)
        {
            10->
            {
                (itemView as MealImageAdapter.ViewHolder).imgdelete.performClick()
            }
        }
        when(kindOf)
        {
           11->
           {
               try {
                   // Kind 11 shows the meal management warning using the adapter's context. Any
                   // failure, including a bad cast, is only printed.
                   GuiUtil.showAlert(
                       (itemView as MealManagementCardAdapter).mContext,
                       LoginActivity.getStringResources().getString(R.string.menu_management_warn)
                   )
               }catch (ex: Throwable)
               {
                   ex.printStackTrace()
               }
           }
        }
        when(kindOf)
        {
            // Kind 12 repeats the click on the stored image button.
            12->{
                (itemView as ImageButton).performClick()
            }
        }
        when(kindOf)
        {
            13->
            {
                (itemView as CashPrinterPreferencesChildFragment).onHelpIconClicked(view)
            }
        }
        when(kindOf)
        {
            14->
            {
                // Kind 14 sets every tutorial flag back to "true", both in AppData and in the
                // settings store. It then clears the second-login flag, turns off remembered login
                // and opens the login screen.
                val fragment = (itemView as CashUserSettingsFragment)
                val log = CashUserSettingsFragment.log
                log.info("Settings -> setTutorialDB")
                try {
                    // Each flag sits in its own try, so one failed write does not stop the rest.
                    // AppData is updated before the store, so a failed write leaves memory at
                    // "true" while the stored value stays unchanged.
                    AppData.isLoginTutorial = "true"
                    fragment.settingsService.insertOrUpdate("LOGIN_TUTORIAL", "true")
                    log.info("Settings -> LOGIN_TUTORIAL isLoginTutorial ->" + AppData.isLoginTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isQuickOrderTutorial = "true"
                    fragment.settingsService.insertOrUpdate("QUICK_ORDER_TUTORIAL", "true")
                    log.info("Settings -> QUICK_ORDER_TUTORIAL isQuickOrderTutorial ->" + AppData.isQuickOrderTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isActiveOrderTutorial = "true"
                    fragment.settingsService.insertOrUpdate("ACTIVE_ORDER_TUTORIAL", "true")
                    log.info("Settings -> ACTIVE_ORDER_TUTORIAL isActiveOrderTutorial ->" + AppData.isActiveOrderTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isStockTutorial = "true"
                    fragment.settingsService.insertOrUpdate("STOCK_TUTORIAL", "true")
                    log.info("Settings -> STOCK_TUTORIAL isStockTutorial ->" + AppData.isStockTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isReportTutorial = "true"
                    fragment.settingsService.insertOrUpdate("REPORT_TUTORIAL", "true")
                    log.info("Settings -> REPORT_TUTORIAL isReportTutorial ->" + AppData.isReportTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isTableOrderTutorial = "true"
                    fragment.settingsService.insertOrUpdate("TABLE_ORDER_TUTORIAL", "true")
                    log.info("Settings -> TABLE_ORDER_TUTORIAL isTableOrderTutorial ->" + AppData.isTableOrderTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isCashTutorial = "true"
                    fragment.settingsService.insertOrUpdate("CASH_TUTORIAL", "true")
                    log.info("Settings -> CASH_TUTORIAL isCashTutorial ->" + AppData.isCashTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    AppData.isBeforeQuickTutorial = "true"
                    fragment.settingsService.insertOrUpdate("BEFORE_QUICK_TUTORIAL", "true")
                    log.info("Settings -> BEFORE_QUICK_TUTORIAL isBeforeQuickTutorial ->" + AppData.isBeforeQuickTutorial)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // isCashTutorial was set to "true" just above, so this branch runs only if that
                // assignment did not hold.
                if (AppData.isCashTutorial == "false") {
                    try {
                        fragment.settingsService.insertOrUpdate("SECOND_LOGIN", "true")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                try {
                    AppData.isSecondLogin = "false"
                    // SECOND_LOGIN ends as "false" in both memory and storage, whatever the branch
                    // above wrote.
                    fragment.settingsService.insertOrUpdate("SECOND_LOGIN", "false")
                    log.info("Settings -> CASH_TUTORIAL isSecondLogin ->" + AppData.isSecondLogin)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    log.info("Settings Auto_login to false... ")
                    // The key is built from the current username. For example, user "ali" gives
                    // "remember_ali". A failure is only logged, and navigation still happens.
                    PreferenceServiceImpl(0)
                        .put(fragment.activity, "remember_" + AppData.user.username, "false", null)
                } catch (e: Throwable) {
                    log.info("Settings Auto_login to false is failed.")
                }
                // Starts the login screen from the fragment's activity. Nothing here finishes the
                // current screen.
                fragment.startActivity(Intent(fragment.activity, LoginActivity::class.java))
            }
        }
        when(kindOf)
        {
            15->
            {
                (itemView as KitchenPrinterPreferencesChildFragment).openHelpCenter()
            }
        }
        when(kindOf)
        {
            16->
            (itemView as StockStatusAdapter.Holder).imgChart.performClick()
        }
        when(kindOf)
        {
            // Any kind outside 0 to 16, such as -1 or 17, lands here and must pair with a
            // ChangeTableFragment.
            !in 0..16->
            {
                val activity = (itemView as ChangeTableFragment).requireActivity()
                val fragmentManager = activity.supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                // The new TableOrdersFragment replaces whatever is in frame_container. The
                // transaction is not added to the back stack.
                fragmentTransaction.replace(R.id.frame_container, TableOrdersFragment())
                // commit runs the transaction asynchronously. Committing after the activity has
                // saved its state throws IllegalStateException.
                fragmentTransaction.commit()
            }
        }
    }
}
