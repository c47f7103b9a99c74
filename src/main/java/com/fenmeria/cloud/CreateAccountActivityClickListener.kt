/*
 * Handles the confirm and reset buttons of several dialogs with one View.OnClickListener. The
 * constructor used decides what each loosely typed field holds, and onClick branches on kind and
 * casts those fields back. Kind 0 checks a three-field business form, saves it as restaurant data
 * and settings, fills shared AppData state, and starts the login and cloud-check screens. The mail
 * kinds build a plain-text body from whichever checkboxes are ticked and send it through a SENDTO
 * mailto intent. The reset kinds clear three inputs and the discount values held in AppData, tell
 * the owning order screen, and close two dialogs.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.google.firebase.auth.FirebaseAuth
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.CashierUserActivitySupport
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivitySupport
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util
import com.reposkitchen.R

import com.fenmeria.activity.quickorder.OperationImpl

/**
 * Shared click listener for several dialog buttons; [kind] selects which screen's action runs:
 * 0 = create account form, 1/2/default = "work with us" mail, 3/4 = discount reset.
 */
class CreateAccountActivityClickListener : View.OnClickListener {
    /**
     * Picks the onClick branch. It must match the constructor used, because each branch casts
     * owner, viewCallback and the extras to the types that constructor stored. A mismatch ends in
     * a ClassCastException.
     */
    val kind: Int
    /**
     * For kind 0 the three inputs hold name, address and phone. For the mail kinds they hold the
     * free-text answers under the three checkboxes. For kinds 3 and 4 they are the discount fields
     * that the reset clears.
     */
    val firstInput: EditText
    val secondInput: EditText
    val thirdInput: EditText
    /**
     * Holds the CountryCodePicker for kind 0 and the activity that sends the mail for kinds 1, 2
     * and the default. For kinds 3 and 4 it holds the interactor whose log is written.
     */
    val owner: Any?
    val viewCallback: KeyEvent.Callback
    /**
     * The dialog that a branch closes once its work is done. Kind 0 leaves it open while any form
     * field is empty. viewCallback, above, is the CreateAccountActivity for kind 0, the first
     * CheckBox for the mail kinds, and a FragmentActivity used only for error messages for kinds 3
     * and 4.
     */
    val dialog: AlertDialog
    /**
     * For kind 0 the two extras are the master mail string and the FirebaseAuth. For the mail
     * kinds they are the second and third CheckBox. For the reset kinds they are the OperationImpl
     * or TableOrdersPresenter and the second AlertDialog.
     */
    val primaryExtra: Any?
    val secondaryExtra: Any?

    constructor(firstInput: EditText, secondInput: EditText, thirdInput: EditText, countryCodePicker: CountryCodePicker, createAccountActivity: CreateAccountActivity, alertDialog: AlertDialog, masterMail: String?, firebaseAuth: FirebaseAuth) {
        // Kind is fixed at 0 here, so this constructor always leads to the account-form branch.
        this.kind = 0
        this.firstInput = firstInput
        this.secondInput = secondInput
        this.thirdInput = thirdInput
        this.owner = countryCodePicker
        this.viewCallback = createAccountActivity
        this.dialog = alertDialog
        this.primaryExtra = masterMail
        this.secondaryExtra = firebaseAuth
    }

    /**
     * Builds a mail listener in which each CheckBox is paired with the EditText after it. Kind
     * must not be 0, 3 or 4, since those branches cast the fields to other types. Kind 1 needs a
     * CashierUserActivity, kind 2 a ServiceUserActivity, and any other value a
     * UserManagementSettings.
     */
    constructor(appCompatActivity: AppCompatActivity, firstCheckBox: CheckBox, firstInput: EditText, secondCheckBox: CheckBox, secondInput: EditText, thirdCheckBox: CheckBox, thirdInput: EditText, alertDialog: AlertDialog, kind: Int) {
        this.kind = kind
        this.owner = appCompatActivity
        this.viewCallback = firstCheckBox
        this.firstInput = firstInput
        this.primaryExtra = secondCheckBox
        this.secondInput = secondInput
        this.secondaryExtra = thirdCheckBox
        this.thirdInput = thirdInput
        this.dialog = alertDialog
    }

    /**
     * Used for the discount reset. Kind 3 expects a QuickOrderInteractor and an OperationImpl
     * as primaryExtra. Kind 4 expects a TableOrdersInteractor and a TableOrdersPresenter.
     * fragmentActivity is used only to show an error message, and secondDialog is closed along
     * with alertDialog.
     */
    constructor(owner: Any?, firstInput: EditText, secondInput: EditText, thirdInput: EditText, fragmentActivity: FragmentActivity, primaryExtra: Any?, alertDialog: AlertDialog, secondDialog: AlertDialog, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.firstInput = firstInput
        this.secondInput = secondInput
        this.thirdInput = thirdInput
        this.viewCallback = fragmentActivity
        this.primaryExtra = primaryExtra
        this.dialog = alertDialog
        this.secondaryExtra = secondDialog
    }

    /**
     * Runs one branch and returns. Every branch reads the input texts and checkbox states at click
     * time, not when the listener was built.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Each empty field is flagged on its own, so all three errors show at once instead
                // of stopping at the first. Only an exactly empty string counts as missing, so a
                // field holding only spaces passes.
                var formValid = true
                if (firstInput.text.toString() == "") {
                    CashierUserActivitySupport.showFieldError(firstInput, R.string.formError3)
                    formValid = false
                }
                if (secondInput.text.toString() == "") {
                    CashierUserActivitySupport.showFieldError(secondInput, R.string.formError5)
                    formValid = false
                }
                if (thirdInput.text.toString() == "") {
                    CashierUserActivitySupport.showFieldError(thirdInput, R.string.formError2)
                    formValid = false
                }
                // The picker is bound to the phone input on every click, even when the form failed
                // the checks.
                val countryCodePicker = owner as CountryCodePicker
                countryCodePicker.registerCarrierNumberEditText(thirdInput)
                if (formValid) {
                    val createAccountActivity = viewCallback as CreateAccountActivity
                    // The restaurant record is filled from the form and written with the LOCALDB
                    // action before any screen change below. The phone text is stored as both the
                    // phone number and the WhatsApp number, and the country code is whatever the
                    // picker has selected at click time.
                    val restaurantData = (createAccountActivity.restaurantDataService as RestaurantDataServiceImpl).data
                    restaurantData.setName(firstInput.text.toString())
                    restaurantData.setAdress(secondInput.text.toString())
                    restaurantData.setPhoneNumber(thirdInput.text.toString())
                    restaurantData.setWhatsapp(thirdInput.text.toString())
                    restaurantData.setCountryCode(countryCodePicker.selectedCountryCode)
                    (createAccountActivity.restaurantDataService as RestaurantDataServiceImpl).update(restaurantData, Constants.DataOperationAction.LOCALDB.action)
                    // Stored as the string "false", not a boolean, through the same key/value
                    // settings service that also stores the master mail, role and Google account
                    // below.
                    createAccountActivity.settingsService.insertOrUpdate("isUserFirstLogin", "false")
                    dialog.dismiss()
                    val logger = createAccountActivity.log
                    logger.info("CreateAccount *openNewBusiness Run")
                    // Visibility 0 is View.VISIBLE, so the login content is shown before the next
                    // activities start.
                    createAccountActivity.clLoginContent.visibility = 0
                    // The sync state and master mail are put in AppData before either activity is
                    // started. The master mail is also saved in settings, and the role saved for
                    // whoever creates the account is always Admin.
                    AppData.synchorizedActionState = Constants.SynchorizedActionState.CREATE_LOCAL_DB_AND_UPLOAD
                    AppData.masterMail = primaryExtra as String?
                    createAccountActivity.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                    createAccountActivity.settingsService.insertOrUpdate("USER_ROLE", "Admin")
                    val firebaseAuth = secondaryExtra as FirebaseAuth
                    // The welcome toast appears only when the passed-in FirebaseAuth has a
                    // signed-in user, with that user's display name after a space.
                    if (firebaseAuth.currentUser != null) {
                        val welcome = createAccountActivity.getString(R.string.cloudWelcome)
                        val currentUser = firebaseAuth.currentUser!!
                        Toast.makeText(createAccountActivity, welcome + " " + currentUser.displayName, 0).show()
                    }
                    // LoginActivity is started first and SplashCloudCheckActivity last. Both are
                    // launched from the same click, and this activity is not finished.
                    createAccountActivity.startActivity(Intent(createAccountActivity, LoginActivity::class.java))
                    // The email is read from the activity's own auth field, not from the
                    // FirebaseAuth passed in. If that has no current user, the !! throws, the
                    // trace is printed, and AppData.googleAccount and GOOGLE_ACCOUNT are left
                    // unchanged. The splash screen still starts.
                    try {
                        AppData.googleAccount = createAccountActivity.auth.currentUser!!.email
                        createAccountActivity.settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                    logger.info("JANE(Create Account Activity) -> SplashCloudCheckActivity Çağrıldı")
                    createAccountActivity.startActivity(Intent(createAccountActivity, SplashCloudCheckActivity::class.java))
                }
                return
            }
            1 -> {
                // Kind 1 builds the mail for CashierUserActivity. Kind 2 and the default branch
                // follow the same steps with their own activity.
                val cashierUserActivity = owner as CashierUserActivity
                val sb = StringBuilder()
                // The body order is fixed: the intro text, a title line naming the product, then
                // one section per ticked box in box order. Each section is a heading, a line
                // break, the typed text and a blank line. Example: with only the second box ticked
                // and "evenings" typed, the body is the intro, the title, the joinUsDialogbody2
                // heading, "evenings" and a blank line. Unticked boxes add nothing even when their
                // field has text.
                LoginActivitySupport.appendStringResource(sb, "\n\n", R.string.joinUsMailBody)
                val type = Constants.FlavorType.BUPOS
                // Here type is always BUPOS, so the chosen title depends only on the description
                // values of BUPOS and BUPOS_PLAY_STORE, never on user input. The same test picks
                // the third section's heading below.
                if ("kitchenPlay" != type.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    sb.append("RePOS Work With Us(" + LoginActivity.getStringResources().getString(R.string.workUsMenuTitle) + ")")
                    sb.append("\n\n")
                } else {
                    sb.append("MarketPOS Work With Us(" + LoginActivity.getStringResources().getString(R.string.workUsMenuTitle) + ")")
                    sb.append("\n\n")
                }
                if ((viewCallback as CheckBox).isChecked) {
                    LoginActivitySupport.appendStringResource(sb, "\n", R.string.joinUsDialogbody1)
                    sb.append(firstInput.text.toString())
                    sb.append("\n\n")
                }
                if ((primaryExtra as CheckBox).isChecked) {
                    LoginActivitySupport.appendStringResource(sb, "\n", R.string.joinUsDialogbody2)
                    sb.append(secondInput.text.toString())
                    sb.append("\n\n")
                }
                // The third heading is the _R or _M string chosen by that same test. It is read
                // through LoginActivity's resources rather than this activity's.
                if ((secondaryExtra as CheckBox).isChecked) {
                    if ("kitchenPlay" != type.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        sb.append(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R))
                        sb.append("\n")
                        sb.append(thirdInput.text.toString())
                        sb.append("\n\n")
                    } else {
                        sb.append(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M))
                        sb.append("\n")
                        sb.append(thirdInput.text.toString())
                        sb.append("\n\n")
                    }
                }
                // Any failure while building or starting the mail intent is printed and shown to
                // the user. The dialog is dismissed below either way.
                try {
                    cashierUserActivity.window.decorView.rootView
                    val reportCustomMail = cashierUserActivity.reportCustomMail()
                    // The intent from reportCustomMail is reused, but its action and data are
                    // overwritten. It therefore always opens as a SENDTO mailto with no recipient
                    // and carries the body as EXTRA_TEXT.
                    reportCustomMail.setAction("android.intent.action.SENDTO")
                    reportCustomMail.setData(Uri.parse("mailto:"))
                    reportCustomMail.putExtra("android.intent.extra.TEXT", sb.toString())
                    // setFlags replaces any flags reportCustomMail already set rather than adding
                    // to them.
                    reportCustomMail.setFlags(268435456)
                    cashierUserActivity.startActivity(reportCustomMail)
                    dialog.dismiss()
                } catch (th2: Throwable) {
                    th2.printStackTrace()
                    Util.getErrorAndShowMsg(th2, cashierUserActivity as FragmentActivity)
                }
                // This dismiss runs after the catch as well, so the dialog closes even when no
                // mail app could be started.
                dialog.dismiss()
                return
            }
            2 -> {
                // Same steps as kind 1, with ServiceUserActivity; the activity is passed to the
                // error helper without a cast.
                val serviceUserActivity = owner as ServiceUserActivity
                val sb2 = StringBuilder()
                LoginActivitySupport.appendStringResource(sb2, "\n\n", R.string.joinUsMailBody)
                val type = Constants.FlavorType.BUPOS
                if ("kitchenPlay" != type.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    sb2.append("RePOS Work With Us(" + LoginActivity.getStringResources().getString(R.string.workUsMenuTitle) + ")")
                    sb2.append("\n\n")
                } else {
                    sb2.append("MarketPOS Work With Us(" + LoginActivity.getStringResources().getString(R.string.workUsMenuTitle) + ")")
                    sb2.append("\n\n")
                }
                if ((viewCallback as CheckBox).isChecked) {
                    LoginActivitySupport.appendStringResource(sb2, "\n", R.string.joinUsDialogbody1)
                    sb2.append(firstInput.text.toString())
                    sb2.append("\n\n")
                }
                if ((primaryExtra as CheckBox).isChecked) {
                    LoginActivitySupport.appendStringResource(sb2, "\n", R.string.joinUsDialogbody2)
                    sb2.append(secondInput.text.toString())
                    sb2.append("\n\n")
                }
                if ((secondaryExtra as CheckBox).isChecked) {
                    if ("kitchenPlay" != type.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        sb2.append(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R))
                        sb2.append("\n")
                        sb2.append(thirdInput.text.toString())
                        sb2.append("\n\n")
                    } else {
                        sb2.append(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M))
                        sb2.append("\n")
                        sb2.append(thirdInput.text.toString())
                        sb2.append("\n\n")
                    }
                }
                try {
                    serviceUserActivity.window.decorView.rootView
                    val reportCustomMail2 = serviceUserActivity.reportCustomMail()
                    reportCustomMail2.setAction("android.intent.action.SENDTO")
                    reportCustomMail2.setData(Uri.parse("mailto:"))
                    reportCustomMail2.putExtra("android.intent.extra.TEXT", sb2.toString())
                    reportCustomMail2.setFlags(268435456)
                    serviceUserActivity.startActivity(reportCustomMail2)
                    dialog.dismiss()
                } catch (th3: Throwable) {
                    th3.printStackTrace()
                    Util.getErrorAndShowMsg(th3, serviceUserActivity)
                }
                dialog.dismiss()
                return
            }
            3 -> {
                // Clears the form and the shared discount state, then reports the reset. The
                // report and both dismissals sit outside the try, so they run even if clearing
                // threw.
                val log = (owner as QuickOrderInteractor).log
                log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnAddRemoveItems")
                try {
                    firstInput.setText("")
                    secondInput.setText("")
                    thirdInput.setText("")
                    AppData.discountAmount = 0.0
                    AppData.discountRef = ""
                    AppData.discountPerc = 0.0
                } catch (th4: Throwable) {
                    // The text returned by getErrorAndShowMsg is appended to the log line, and the
                    // message is also shown to the user on viewCallback.
                    log.error("btnResetDiscount error. " + Util.getErrorAndShowMsg(th4, viewCallback as FragmentActivity))
                }
                (primaryExtra as OperationImpl).onFailSetDiscount()
                // The discount dialog and the second dialog are both dismissed, so one reset click
                // closes two dialogs.
                dialog.dismiss()
                (secondaryExtra as AlertDialog).dismiss()
                return
            }
            4 -> {
                // Same reset as kind 3, except the result goes to a TableOrdersPresenter as
                // onSetDiscountResult("Reset") instead of onFailSetDiscount.
                val log = (owner as TableOrdersInteractor).log
                log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnAddRemoveItems")
                try {
                    firstInput.setText("")
                    secondInput.setText("")
                    thirdInput.setText("")
                    AppData.discountAmount = 0.0
                    AppData.discountRef = ""
                    AppData.discountPerc = 0.0
                } catch (th5: Throwable) {
                    log.error("btnResetDiscount error. " + Util.getErrorAndShowMsg(th5, viewCallback as FragmentActivity))
                }
                (primaryExtra as TableOrdersPresenter).onSetDiscountResult("Reset")
                dialog.dismiss()
                (secondaryExtra as AlertDialog).dismiss()
                return
            }
            else -> {
                // Any kind other than 0 to 4 lands here, so a mail listener built with, for
                // example, kind 5 needs a UserManagementSettings as owner.
                val userManagementSettings = owner as UserManagementSettings
                val sb3 = StringBuilder()
                LoginActivitySupport.appendStringResource(sb3, "\n\n", R.string.joinUsMailBody)
                val type = Constants.FlavorType.BUPOS
                if ("kitchenPlay" != type.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    sb3.append("RePOS Work With Us(" + LoginActivity.getStringResources().getString(R.string.workUsMenuTitle) + ")")
                    sb3.append("\n\n")
                } else {
                    sb3.append("MarketPOS Work With Us(" + LoginActivity.getStringResources().getString(R.string.workUsMenuTitle) + ")")
                    sb3.append("\n\n")
                }
                if ((viewCallback as CheckBox).isChecked) {
                    LoginActivitySupport.appendStringResource(sb3, "\n", R.string.joinUsDialogbody1)
                    sb3.append(firstInput.text.toString())
                    sb3.append("\n\n")
                }
                if ((primaryExtra as CheckBox).isChecked) {
                    LoginActivitySupport.appendStringResource(sb3, "\n", R.string.joinUsDialogbody2)
                    sb3.append(secondInput.text.toString())
                    sb3.append("\n\n")
                }
                if ((secondaryExtra as CheckBox).isChecked) {
                    if ("kitchenPlay" != type.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        sb3.append(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R))
                        sb3.append("\n")
                        sb3.append(thirdInput.text.toString())
                        sb3.append("\n\n")
                    } else {
                        sb3.append(LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M))
                        sb3.append("\n")
                        sb3.append(thirdInput.text.toString())
                        sb3.append("\n\n")
                    }
                }
                // Failures are shown on userManagementSettings, and the dialog is dismissed after
                // the catch either way.
                try {
                    userManagementSettings.window.decorView.rootView
                    val reportCustomMail3 = userManagementSettings.reportCustomMail()
                    reportCustomMail3.setAction("android.intent.action.SENDTO")
                    reportCustomMail3.setData(Uri.parse("mailto:"))
                    reportCustomMail3.putExtra("android.intent.extra.TEXT", sb3.toString())
                    reportCustomMail3.setFlags(268435456)
                    userManagementSettings.startActivity(reportCustomMail3)
                    dialog.dismiss()
                } catch (th6: Throwable) {
                    th6.printStackTrace()
                    Util.getErrorAndShowMsg(th6, userManagementSettings)
                }
                dialog.dismiss()
                return
            }
        }
    }
}
