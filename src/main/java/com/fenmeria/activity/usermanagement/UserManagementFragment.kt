/*
 * Runs the user management screen. It lists users by role in pager tabs and drives one form that
 * can add a user, edit one selected user, or bulk-edit and delete several users. Users, their
 * default authorization rows and their waiter license rows are written through the services taken
 * from the application component. The list adapter reports selections through onDataChanged, which
 * sets the tags of the add and update buttons, and their click handlers then branch on those tag
 * strings, so the tags hold the form's mode. Role names in userRoleList, pager items in mTabs and
 * spinner positions are matched by index, so all three must be built in the same order. Shared
 * state lives in AppData (the selected users, the click debounce timestamp and the SMS counter),
 * and cleanScreen resets the form and that selection whenever a mode ends.
 */
package com.fenmeria.activity.usermanagement

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.provider.Telephony
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.adminObservers.AdminUserObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.NotificationChannelsID
import com.fenmeria.model.Constants.Role
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.SMSOption
import com.fenmeria.model.Constants.StockOperaiton
import com.fenmeria.model.Constants.SubscriptionType
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Constants.UserAuthorizations
import com.fenmeria.model.ReposException
import com.fenmeria.model.SmsUtil
import com.fenmeria.model.User
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.OrderService
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.configureTvBasedOnSelectedValue
import com.fenmeria.activity.market.ServiceMarketActivity
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Objects
import java.util.TimeZone
import java.util.regex.Pattern

import org.slf4j.LoggerFactory

/**
 * Registers itself as the only cloud sync observer in onCreateView and removes itself in
 * onDestroyView. onDataChangedFromCloudSync then resets the form whenever user or authorization
 * data changes from the cloud side. As IOnBackPressed, it resets the form and reports false to its
 * caller.
 */
class UserManagementFragment : Fragment(), AdminUserObserver, IOnBackPressed,
    CloudSyncObserver {
    /**
     * Wraps userRoleList itself rather than a copy, so spinner positions are the list's indices.
     * It is built in onCreateView after fillCategories has refilled that list in place.
     */
    var adptCategory: ArrayAdapter<String>? = null
    var bannerTextView: TextView? = null
    /**
     * Set in onCreateView and set to null in onDestroyView. cleanScreen checks it before reaching
     * the sliding panel through it.
     */
    var binding: UserManagementFragmentBinding? = null
    /**
     * Set only on phone layouts, where the keyboard listener is registered. onDestroyView
     * unregisters it with a null-safe call, so tablets skip that step.
     */
    private var keyboardUnregistrar: Unregistrar? = null
    /**
     * One button with three jobs chosen by its tag: "Add User" inserts a user, "Delete User"
     * deletes the opened user, and "Delete Multi Users" deletes the bulk selection. openScreen,
     * the bulk screens and cleanScreen change the tag together with the button's text and
     * background.
     */
    var btnAddUser: Button? = null
    var btnCancel: Button? = null
    /**
     * Exists only on phone layouts. Its tag ("Add User", "Cancel" or "Update User") records what
     * the next tap does and is kept in step with the sliding panel's state.
     */
    var btnQuickAdd: Button? = null
    /**
     * Shown only while a user or a bulk selection is open; cleanScreen makes it INVISIBLE. Its
     * tag, "Update User" or "Update Multi Users", picks the path taken in updateButtonClick.
     */
    var btnUpdate: Button? = null
    var btnapp: MaterialButton? = null
    /**
     * When this box is checked at save time, the user is stored with an empty password and the
     * reset flag passed as true. cleanScreen unchecks it.
     */
    var cbcResetPassword: CheckBox? = null
    var cbxUserEnable: CheckBox? = null
    /**
     * Read by insertUpdateNewLicenseForNewUser to set licenseActive to 1 or 0.
     * setWaiterLicenseCbxSettings sets its state while its change listener is detached.
     */
    var cbxUserLicense: CheckBox? = null
    var ccp: CountryCodePicker? = null
    /**
     * Checking it switches the form to the all-users bulk screen, and unchecking it clears the
     * selection. Code that sets it programmatically also runs this listener whenever the checked
     * state actually changes.
     */
    var chkBoxSelectAllUsers: CheckBox? = null
    var imgAddCircle: ImageView? = null
    var imgPlaystore: ImageButton? = null
    var imgSelection: ImageView? = null
    var infoStock: TextView? = null
    /**
     * Guards userLicenseWarnDialog so the license warning appears at most once per created view;
     * onCreateView resets it to false.
     */
    var isShowUserLicenceWarnDialog = false
    var llButtonsCancelAdd: LinearLayout? = null
    var llInfo: LinearLayout? = null
    var llInfoMultiple: ConstraintLayout? = null
    var llNoPass: ConstraintLayout? = null
    var llOnlineOrder: ConstraintLayout? = null
    var llResetPassword: ConstraintLayout? = null
    var llUserCategory: ConstraintLayout? = null
    var llUserEnabled: ConstraintLayout? = null
    var llUserLicense: ConstraintLayout? = null
    var llUserMail: ConstraintLayout? = null
    var llUserName: ConstraintLayout? = null
    var llUserPassword: ConstraintLayout? = null
    var llUserPhone: ConstraintLayout? = null
    var llWaiterLicence: LinearLayout? = null
    var llauth: ConstraintLayout? = null
    var llchangeauth: LinearLayout? = null
    var llinstall: ConstraintLayout? = null
    var llkuryelink: ConstraintLayout? = null
    var llkuryeshare: LinearLayout? = null
    var llkuryesms: LinearLayout? = null
    var llsendsms: LinearLayout? = null
    var llshare: LinearLayout? = null
    /**
     * The sliding panel that holds the form on phone layouts. It is null on tablets, so every use
     * is guarded by a null check or a phone-layout check.
     */
    var mLayout: SlidingUpPanelLayout? = null
    var mViewPager: ViewPager? = null
    /**
     * Set by isMasterAdminSelected to AppData.user, not to the matching selected entry. It is read
     * only to build the bulk info text.
     */
    var masterAdminUser: User? = null
    var orderService: OrderService? = null
    /**
     * Title of the current pager tab, changed only by onPageSelected and the waiter shortcut.
     * isUserExist and updateButtonClick compare it with role descriptions, so it decides which
     * role list the duplicate checks use.
     */
    var selectedRole: String? = null
    var settingsService: SettingsService? = null
    var spnRole: Spinner? = null
    lateinit var subscriptionManagementService: SubscriptionManagementService
    var tableColUserLicence: TextView? = null
    var tvOnlineOrder: TextView? = null
    var tvUserPassword: TextView? = null
    var tvUserRole: TextView? = null
    var tvkuryelink: TextView? = null
    var txtCheckedUserCount: TextView? = null
    var txtInfoMultiSelect: TextView? = null
    var txtMasterUserMail: TextView? = null
    var txtMasterUserRole: TextView? = null
    var txtPhone: EditText? = null
    var txtUserMail: EditText? = null
    var txtUserName: EditText? = null
    var txtUserPassword: EditText? = null
    var txtUserStatus: TextView? = null
    /**
     * Id of the user opened through a single selection. Single update, delete and the
     * authorization rewrite all act on this id, so it must be set before those run.
     */
    var userIdUpdate: Long = 0
    var userLicenseService: UserLicenseServiceImp? = null
    /**
     * The list row currently open in single-edit mode; null in add mode and after cleanScreen.
     * Several methods dereference it with !!, so they may only run while a user is open.
     */
    var userSelected: User? = null
    var userService: UserService? = null
    /**
     * One pager item per role, in userRoleList order, filled once in onCreate. Pager positions
     * index into it.
     */
    val mTabs = ArrayList<UserManagementContentFragment.SamplePagerItem>()
    /**
     * Spinner position that the add handler reselects after saving. It is only changed by the
     * waiter shortcut in onCreateView, so otherwise it stays 0.
     */
    var roleId = 0
    /**
     * Written by checkUserCount; callers use the returned value.
     */
    var userRoleCount = 0
    /**
     * Toggled by the password visibility box: true by default and when the box is unchecked, false
     * while it is checked.
     */
    var isNoPass = true
    /**
     * Accepts only a local part made of word characters, dots and hyphens followed by the gmail
     * domain, matched case-insensitively over the whole string. The add and update handlers apply
     * it only to non-courier roles with a non-empty mail.
     */
    val pattern: Pattern = Pattern.compile("^[\\w\\.-]+@gmail.com$", Pattern.CASE_INSENSITIVE)
    /**
     * Role display names in tab order. Replaced in onCreate and refilled in place by
     * fillCategories, so the spinner adapter keeps seeing the same list object.
     */
    var userRoleList = ArrayList<String>()

    /**
     * Takes the user, settings, license and order services from the application component. It then
     * builds userRoleList for the build flavor and creates one pager item per role, in the same
     * order. Any failure is logged and reported, leaving both lists as far as they got.
     * fillCategories applies the same role rules again when the view is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("AdminUserFragment-> onCreate Started")
        super.onCreate(savedInstanceState)
        userService = (AppData.mainApplication.component!! as DaggerAppComponent).userService
        (AppData.mainApplication.component!! as DaggerAppComponent).mealService
        settingsService = (AppData.mainApplication.component!! as DaggerAppComponent).settingsService
        userLicenseService = (AppData.mainApplication.component!! as DaggerAppComponent).userLicenseService
        orderService = (AppData.mainApplication.component!! as DaggerAppComponent).orderService
        subscriptionManagementService = SubscriptionManagementService()
        userRoleList = ArrayList()
        try {
            // The cash register role is always first, so it is tab 0 and the role selectedRole
            // starts with in onCreateView.
            userRoleList.add(Role.CASH_REGISTER.description)
            // Only the branch whose description equals FLAVOR runs. If FLAVOR matches none of the
            // four, the list holds just the cash register role and a single tab is made.
            if (FLAVOR == FlavorType.BUPOS.description) {
                // The service role is added only when the stored IS_SERVICE_ENABLE value is
                // exactly the string "true"; a missing value or any other text leaves it out.
                if ((settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") != null
                    && (settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") == "true"
                ) {
                    userRoleList.add(Role.SERVICE.description)
                }
                userRoleList.add(Role.ADMIN.description)
                userRoleList.add(Role.COURIER.description)
            } else if (FLAVOR == FlavorType.REPOS_PLAY_STORE.description) {
                userRoleList.add(Role.SERVICE.description)
                userRoleList.add(Role.KITCHEN.description)
                userRoleList.add(Role.WAITER.description)
                userRoleList.add(Role.COURIER.description)
            } else if (FLAVOR == FlavorType.BUPOS_PLAY_STORE.description) {
                userRoleList.add(Role.SERVICE.description)
                userRoleList.add(Role.COURIER.description)
            } else if (FLAVOR == FlavorType.REPOS.description) {
                if ((settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") != null
                    && (settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") == "true"
                ) {
                    userRoleList.add(Role.SERVICE.description)
                }
                userRoleList.add(Role.ADMIN.description)
                userRoleList.add(Role.KITCHEN.description)
                userRoleList.add(Role.WAITER.description)
                userRoleList.add(Role.COURIER.description)
            }
            // Each tab is titled with the role name and uses the same blue that the tab colorizer
            // in onCreateView paints its indicator and divider with.
            for (role in userRoleList) {
                mTabs.add(UserManagementContentFragment.SamplePagerItem(role, Color.rgb(0, 95, 158)))
            }
        } catch (e: Throwable) {
            // A failure while reading settings stops the loop early, so mTabs may then hold fewer
            // items than userRoleList, or none.
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    /**
     * Builds the screen in two guarded stages. The first binds views and installs the panel,
     * sharing and SMS listeners. The second sets up the pager, spinner, waiter banner and the add,
     * update, cancel and select-all handlers. If the first stage throws, the view is returned at
     * once without the second; if the second throws, the view is returned with whatever was wired
     * before the failure.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        log.info("AdminUserFragment-> onCreateView")
        binding = UserManagementFragmentBinding.inflate(inflater, container)
        val view: View = binding!!.root
        try {
            val tvUserState = view.findViewById<TextView>(R.id.tvEnabled)
            val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
            tvUserRole = view.findViewById(R.id.tvUserRole)
            val llQuickAdd = view.findViewById<LinearLayout>(R.id.llQuickAdd)
            btnAddUser = view.findViewById(R.id.btnVerify)
            btnCancel = view.findViewById(R.id.btnCancel)
            btnUpdate = view.findViewById(R.id.btnUpdate)
            txtUserName = view.findViewById(R.id.txtUserName)
            tvUserPassword = view.findViewById(R.id.tvUserPassword)
            txtUserPassword = view.findViewById(R.id.txtUserPassword)
            txtUserStatus = view.findViewById(R.id.tvUserState)
            spnRole = view.findViewById(R.id.spnUserRole)
            cbxUserEnable = view.findViewById(R.id.chkEnabled)
            cbxUserLicense = view.findViewById(R.id.cbxUserLicense)
            cbcResetPassword = view.findViewById(R.id.chkPwdReset)
            chkBoxSelectAllUsers = view.findViewById(R.id.cbxAllSelectedUsers)
            txtCheckedUserCount = view.findViewById(R.id.tvSelectedValue)
            imgSelection = view.findViewById(R.id.imgSelection)
            mViewPager = view.findViewById(R.id.viewpager)
            infoStock = view.findViewById(R.id.infoStock)
            llUserPassword = view.findViewById(R.id.llUserPassWord)
            llResetPassword = view.findViewById(R.id.llResetPassword)
            val llInvisible = view.findViewById<CoordinatorLayout>(R.id.llInvisibleUser)
            llUserCategory = view.findViewById(R.id.llUserCategory)
            llUserEnabled = view.findViewById(R.id.llUserEnabled)
            llUserLicense = view.findViewById(R.id.llUserLicense)
            llUserLicense!!.visibility = View.GONE
            llUserName = view.findViewById(R.id.llUserName)
            llNoPass = view.findViewById(R.id.llNoPass)
            val chkPass = view.findViewById<CheckBox>(R.id.chkPass)
            llOnlineOrder = view.findViewById(R.id.llOnlineOrder)
            llsendsms = view.findViewById(R.id.llsendsms)
            llshare = view.findViewById(R.id.llshare)
            tvOnlineOrder = view.findViewById(R.id.tvOnlineOrder)
            tableColUserLicence = view.findViewById(R.id.tableColUserLicence)
            val imgButtonSendSms = view.findViewById<ImageButton>(R.id.imgsendsms)
            val imgButtonShare = view.findViewById<ImageButton>(R.id.imgshare)
            llInfoMultiple = view.findViewById(R.id.llInfoMultiple)
            txtInfoMultiSelect = view.findViewById(R.id.txtInfoMultiSelect)
            llWaiterLicence = view.findViewById(R.id.llWaiterLicence)
            bannerTextView = view.findViewById(R.id.bannerTextView)
            llkuryelink = view.findViewById(R.id.llkuryelink)
            llkuryesms = view.findViewById(R.id.llkuryesms)
            llkuryeshare = view.findViewById(R.id.llkuryeshare)
            tvkuryelink = view.findViewById(R.id.tvkuryelink)
            val imgButtonSendKuryeSms = view.findViewById<ImageButton>(R.id.imgsendsmskurye)
            val imgButtonKuryeShare = view.findViewById<ImageButton>(R.id.imgsharekurye)
            val tvUserMail = view.findViewById<TextView>(R.id.tvUserMail)
            txtUserMail = view.findViewById(R.id.txtUserMail)
            txtMasterUserRole = view.findViewById(R.id.txtMasterUserRole)
            txtMasterUserMail = view.findViewById(R.id.txtMasterUserMail)
            llUserMail = view.findViewById(R.id.llUserMail)
            llauth = view.findViewById(R.id.llauth)
            llchangeauth = view.findViewById(R.id.llchangeauth)
            val imgauth = view.findViewById<ImageButton>(R.id.imgauth)
            llinstall = view.findViewById(R.id.llinstall)
            val llinstallapp = view.findViewById<LinearLayout>(R.id.llinstallapp)
            btnapp = view.findViewById(R.id.btnapp)
            imgPlaystore = view.findViewById(R.id.imgPlaystore)
            llButtonsCancelAdd = view.findViewById(R.id.llButtonsCancelAdd)
            // Cleared on every view creation, so userLicenseWarnDialog may show its warning once
            // for each new view.
            isShowUserLicenceWarnDialog = false
            // Shows the orders link under the label and copies the same address to the clipboard.
            // The text and visibility change before the debounce check, so a quick second tap
            // still refreshes the label but copies nothing.
            tvOnlineOrder!!.setOnClickListener {
                tvOnlineOrder!!.text =
                    LoginActivity.getStringResources().getString(R.string.myorderskurye) + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/orders/"
                llOnlineOrder!!.visibility = View.VISIBLE
                // Taps within 1000 ms of the last recorded click are dropped.
                // AppData.mLastClickTime is one value shared by every debounced control, so a tap
                // here is also ignored if any other debounced button was pressed less than a
                // second ago. The timestamp is stored only after the check passes.
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                val url = "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/orders/"
                val myClipboard =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val myClip = ClipData.newPlainText("resto url", url)
                myClipboard.setPrimaryClip(myClip)
                Toast.makeText(context, LoginActivity.getStringResources().getString(R.string.copied), Toast.LENGTH_SHORT).show()
            }
            llUserPhone = view.findViewById(R.id.llUserPhone)
            txtPhone = view.findViewById(R.id.txtPhone)
            ccp = view.findViewById(R.id.ccp)
            ccp!!.registerCarrierNumberEditText(txtPhone)
            // The picker is moved to the stored country only when AppData.countryCode is
            // non-empty; otherwise it keeps its starting country.
            if (AppData.countryCode != "") {
                ccp!!.setCountryForNameCode(AppData.countryCode)
            }
            llWaiterLicence!!.setOnClickListener {
                // Offers extending the waiter subscriptions
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                requireActivity().startActivity(Intent(requireActivity(), ServiceMarketActivity::class.java))
            }
            // btnQuickAdd, mLayout, llInfo and imgAddCircle are looked up only here. On tablets
            // they stay null, which is why other methods check the layout type before touching
            // them.
            if (ScreenOrientationManager.isScreenSetForPhone()) {
                btnQuickAdd = view.findViewById(R.id.btnquickAdd)
                mLayout = view.findViewById(R.id.sliding_layout)
                llInfo = view.findViewById(R.id.llInfo)
                // The tag is the quick button's state: "Add User" opens an empty form, while
                // "Cancel" and "Update User" discard the open form.
                btnQuickAdd!!.tag = "Add User"
                btnQuickAdd!!.text = LoginActivity.getStringResources().getString(R.string.add)
                imgAddCircle = view.findViewById(R.id.imgAddCircle)
                btnQuickAdd!!.setOnClickListener {
                    if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                        return@setOnClickListener
                    }
                    AppData.mLastClickTime = SystemClock.elapsedRealtime()
                    // In add mode, a tap empties the name, mail, password and phone fields and
                    // resets the country. It also restores the add button that openScreen or a
                    // bulk screen may have dimmed, then asks the panel to expand.
                    if (btnQuickAdd!!.tag == "Add User") {
                        txtUserName!!.setText("")
                        txtUserMail!!.setText("")
                        txtUserPassword!!.setText("")
                        txtPhone!!.setText("")
                        ccp!!.setCountryForNameCode(AppData.countryCode)
                        btnAddUser!!.isClickable = true
                        btnAddUser!!.alpha = 1f
                        // Expansion is requested only when the panel is not already expanded.
                        if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                            mLayout!!.panelState = PanelState.EXPANDED
                        }
                        // This switch to Cancel runs only if the panel already reports EXPANDED
                        // right after the request. The panel listener below makes the same switch
                        // when the state change is reported, so both routes end with tag "Cancel"
                        // and the red info bar.
                        if (mLayout != null && mLayout!!.panelState == PanelState.EXPANDED) {
                            btnQuickAdd!!.tag = "Cancel"
                            btnQuickAdd!!.text =
                                LoginActivity.getStringResources().getString(R.string.cancel) + "\n" + "       "
                            imgAddCircle!!.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    LoginActivity.getStringResources(),
                                    R.drawable.cross,
                                    null
                                )
                            )
                            llInfo!!.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.red))
                            infoStock!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                            // A new add starts on the first role in the spinner with the enabled
                            // box checked.
                            spnRole!!.setSelection(0)
                            cbxUserEnable!!.isChecked = true
                        }
                    } else if (btnQuickAdd!!.tag == "Cancel" || btnQuickAdd!!.tag == "Update User") {
                        cleanScreen()
                    }
                }
                // When the soft keyboard closes while the form is open, the form is reset. Hiding
                // the keyboard therefore drops unsaved input and the current selection.
                // onDestroyView unregisters this listener.
                keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireActivity(),
                    KeyboardVisibilityEventListener { isOpen: Boolean ->
                        if (!isOpen) {
                            if (btnQuickAdd!!.tag == "Cancel" || btnQuickAdd!!.tag == "Update User") {
                                cleanScreen()
                            }
                        }
                    })
                // Tapping a field label while the panel is collapsed opens the panel. The same
                // rule repeats for each label and row below, and a tap on an already expanded
                // panel does nothing.
                tvUserPassword!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                tvUserState.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                tvUserRole!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                tvUserName.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                llNoPass!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                // Keeps the quick button, its icon and the info bar in step with the panel however
                // the panel moved, by drag or by code. Expanded means the next tap cancels;
                // collapsed means the next tap adds.
                if (mLayout != null) {
                    mLayout!!.isTouchEnabled = true
                    mLayout!!.addPanelSlideListener(object : PanelSlideListener {
                        override fun onPanelSlide(panel: View?, slideOffset: Float) {}
                        override fun onPanelStateChanged(
                            panel: View?,
                            previousState: PanelState?,
                            newState: PanelState?
                        ) {
                            if (newState == PanelState.EXPANDED) {
                                btnQuickAdd!!.text =
                                    LoginActivity.getStringResources().getString(R.string.cancel) + "\n" + "       "
                                btnQuickAdd!!.tag = "Cancel"
                                imgAddCircle!!.setImageDrawable(
                                    ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        R.drawable.cross,
                                        null
                                    )
                                )
                                imgAddCircle!!.colorFilter = PorterDuffColorFilter(
                                    LoginActivity.getStringResources().getColor(R.color.White),
                                    PorterDuff.Mode.SRC_IN
                                )
                                llInfo!!.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.red))
                                infoStock!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                                // The keyboard is closed once the panel finishes expanding.
                                closeKeyboard()
                            } else if (newState == PanelState.COLLAPSED) {
                                btnQuickAdd!!.text =
                                    LoginActivity.getStringResources().getString(R.string.add) + "\n" + "       "
                                btnQuickAdd!!.tag = "Add User"
                                imgAddCircle!!.setImageDrawable(
                                    ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        R.drawable.plus_add,
                                        null
                                    )
                                )
                                llInfo!!.setBackgroundColor(
                                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                                )
                                infoStock!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
                            }
                        }
                    })
                }
                llUserCategory!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                // Returning false lets the spinner still handle the touch and open its list after
                // the panel has been expanded.
                spnRole!!.setOnTouchListener { _: View?, _: MotionEvent? ->
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                    false
                }
                txtUserName!!.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Emptying the name shows the empty-field error at once. The add and update
                    // handlers check for an empty name again before saving.
                    override fun afterTextChanged(editable: Editable?) {
                        if (editable == null || editable.length == 0) {
                            txtUserName!!.error = LoginActivity.getStringResources().getString(R.string.userFieldEmpty)
                        }
                    }
                })
                llUserName!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                llUserPassword!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                llUserMail!!.setOnClickListener {
                    if (mLayout != null && mLayout!!.panelState != PanelState.EXPANDED) {
                        mLayout!!.panelState = PanelState.EXPANDED
                    }
                }
                llUserEnabled!!.setOnClickListener { }
                llResetPassword!!.setOnClickListener { }
            }

            // Starts with only the add button in the button row. deleteButtonView replaces it with
            // delete and update when a user or a selection is opened.
            addButtonView()
            // Checking the box sets isNoPass to false. Unchecking it masks the typed characters,
            // moves the cursor to the end and sets isNoPass back to true.
            chkPass.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                if (isChecked) {
                    txtUserPassword!!.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    isNoPass = false
                } else {
                    txtUserPassword!!.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    txtUserPassword!!.transformationMethod = PasswordTransformationMethod()
                    txtUserPassword!!.setSelection(txtUserPassword!!.length())
                    isNoPass = true
                }
            }
            // The initial tags match add mode. openScreen, the bulk screens and onDataChanged
            // change them, and cleanScreen restores "Add User" on the add button.
            btnAddUser!!.tag = "Add User"
            btnUpdate!!.tag = "Update User"
            // Sets the baseline row visibility; openScreen and cleanScreen start from the same
            // baseline.
            initializeUserListInfoView()
            llinstallapp.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                // Opens the store page of the app
                val url = "https://play.google.com/store/apps/details?id=" + requireContext().packageName
                // Opens the store page for this app's package with a plain view intent. If no app
                // can open it, the ActivityNotFoundException is caught and a long toast is shown.
                val i = Intent(Intent.ACTION_VIEW)
                i.setData(Uri.parse(url))
                try {
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        requireContext(),
                        LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                        Toast.LENGTH_LONG
                    ).show()
                    log.error(e.message)
                }
            }

            // The button and the store icon forward to the row's click, so the row's debounce
            // covers all three controls.
            btnapp!!.setOnClickListener { llinstallapp.performClick() }
            imgPlaystore!!.setOnClickListener { llinstallapp.performClick() }
            llchangeauth!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                log.info("AdminUserFragment-> change auth")
                // Opens the authorization editor through UserManagementFragmentClickListener,
                // built with this fragment and the code 3, passing the tapped view.
                UserManagementFragmentClickListener(this@UserManagementFragment, 3).onClick(it)
            }
            // The icon forwards to the row, so the row's debounce applies to both.
            imgauth.setOnClickListener {
                llchangeauth!!.performClick()
            }
            // Sends the info text to the opened user as an SMS. The text is built on a background
            // thread, shown in a two-button dialog, and sent through configSmsOps when confirmed.
            llsendsms!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                // The user is captured once the tap is accepted, so the send button later uses
                // this user even if the selection changes while the dialog is open.
                val user = userSelected

                // The builder is prepared here, but the dialog is created only after the text
                // arrives, so nothing appears until onPostExecute.
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                // Builds the info text for the SMS in the background.
                class AsyncFetchSmsInfoText : AsyncTask<String, Void?, String>() {
                    private var progressDialog: ProgressDialog? = null
                    val log = LoggerFactory.getLogger(
                        AsyncFetchSmsInfoText::class.java
                    )

                    // A non-cancelable, indeterminate progress dialog covers the screen until
                    // onPostExecute dismisses it on every branch.
                    override fun onPreExecute() {
                        progressDialog =
                            ProgressDialog(activity, R.style.ProgressBar)
                        progressDialog!!.isIndeterminate = true
                        progressDialog!!.setTitle(LoginActivity.getStringResources().getString(R.string.refreshsendsmswindow))
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.show()
                    }

                    override fun doInBackground(vararg params: String): String {
                        var smsbody = ""
                        // If constructSMSInfoText throws, the assignment never happens and the
                        // result stays empty; onPostExecute treats that as no data.
                        try {
                            smsbody += "\n" + Util.constructSMSInfoText(activity)
                        } catch (e: Exception) {
                            log.error(e.message)
                        }
                        return smsbody
                    }

                    override fun onPostExecute(smsbody: String) {
                        try {
                            // Text of 35 characters or fewer after trimming counts as no data.
                            // Both an empty result from a failed build and a very short text show
                            // the nodata alert instead of the dialog.
                            if (smsbody.trim { it <= ' ' }.length > 35 && smsbody.length > 0) {
                                val btnSmsSend =
                                    dialogView.findViewById<Button>(R.id.confirm_button)
                                btnSmsSend.text = LoginActivity.getStringResources().getString(R.string.sendsms)
                                val btnClose =
                                    dialogView.findViewById<Button>(R.id.cancel_button)
                                btnClose.text = LoginActivity.getStringResources().getString(R.string.close)
                                val txtSmsBody = dialogView.findViewById<TextView>(R.id.txtMessage)
                                txtSmsBody.text = smsbody
                                val dialog = builder.create()

                                // Sends whatever the dialog shows, read when the button is
                                // pressed, then closes the dialog.
                                btnSmsSend.setOnClickListener {
                                    configSmsOps(user!!, txtSmsBody.text.toString())
                                    dialog.dismiss()
                                }
                                btnClose.setOnClickListener {
                                    dialog.dismiss()
                                }
                                dialog.show()
                                // The progress dialog is dismissed only after the result dialog is
                                // on screen.
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                GuiUtil.showAlert(
                                    requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.nodata)
                                )
                            }
                        } catch (ex: Exception) {
                            // Any failure while building the dialog still removes the progress
                            // dialog, so the screen is not left blocked behind it.
                            progressDialog!!.dismiss()
                            GuiUtil.showAlert(
                                requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.nodata)
                            )
                            log.error(ex.message)
                        }
                    }
                }

                // doInBackground does not read the argument; the call only starts the task.
                AsyncFetchSmsInfoText().execute("")
            }
            imgButtonSendSms.setOnClickListener {
                llsendsms!!.performClick()
            }
            // Shares the menu link and the info text through any app that accepts plain text. It
            // uses the same background build and the same 35-character threshold as the SMS
            // action.
            llshare!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()

                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                // Builds the info text for sharing in the background.
                class AsyncFetchSmsInfoText : AsyncTask<String, Void?, String>() {
                    private var progressDialog: ProgressDialog? = null
                    val log = LoggerFactory.getLogger(
                        AsyncFetchSmsInfoText::class.java
                    )

                    override fun onPreExecute() {
                        progressDialog =
                            ProgressDialog(activity, R.style.ProgressBar)
                        progressDialog!!.isIndeterminate = true
                        progressDialog!!.setTitle(LoginActivity.getStringResources().getString(R.string.refreshsendsmswindow))
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.show()
                    }

                    override fun doInBackground(vararg params: String): String {
                        var smsbody = ""
                        try {
                            smsbody += "\n" + Util.constructSMSInfoText(activity)
                        } catch (e: Exception) {
                            log.error(e.message)
                        }
                        return smsbody
                    }

                    override fun onPostExecute(smsbody: String) {
                        try {
                            if (smsbody.trim { it <= ' ' }.length > 35 && smsbody.length > 0) {
                                val btnSmsSend =
                                    dialogView.findViewById<Button>(R.id.confirm_button)
                                btnSmsSend.text = LoginActivity.getStringResources().getString(R.string.share_text)
                                // The shared text is the online menu heading, the menu link on the
                                // cleaned domain, an app info line, and the built text. The dialog
                                // stays open after sharing, because only the close button
                                // dismisses it.
                                btnSmsSend.setOnClickListener {
                                    val sendIntent = Intent()
                                    sendIntent.action = Intent.ACTION_SEND
                                    sendIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        LoginActivity.getStringResources().getString(R.string.onlinemenu) + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/" + "\n" + "AppInfo: https://app.example" + "\n" + smsbody
                                    )
                                    sendIntent.type = "text/plain"
                                    // Started directly without a chooser, so the system decides
                                    // which app handles the plain text.
                                    startActivity(sendIntent)
                                }
                                val btnClose =
                                    dialogView.findViewById<Button>(R.id.cancel_button)
                                btnClose.text = LoginActivity.getStringResources().getString(R.string.close)
                                val txtSmsBody = dialogView.findViewById<TextView>(R.id.txtMessage)
                                txtSmsBody.text = smsbody
                                val dialog = builder.create()
                                btnClose.setOnClickListener {
                                    dialog.dismiss()
                                }
                                dialog.show()
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                GuiUtil.showAlert(
                                    requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.nodata)
                                )
                            }
                        } catch (ex: Exception) {
                            progressDialog!!.dismiss()
                            GuiUtil.showAlert(
                                requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.nodata)
                            )
                            log.error(ex.message)
                        }
                    }
                }
                AsyncFetchSmsInfoText().execute("")
            }
            imgButtonShare.setOnClickListener { llshare!!.performClick() }
            // Courier variant of the SMS action. The text sent is the menu heading and link, then
            // the built text, then an app info line, rather than the bare info text.
            llkuryesms!!.setOnClickListener {
                // Unlike the SMS row above, the user is read before the debounce check. The value
                // is still the userSelected of the moment of the tap.
                val user = userSelected
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()

                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                // Builds the info text for the courier SMS in the background.
                class AsyncFetchSmsInfoText : AsyncTask<String, Void?, String>() {
                    private var progressDialog: ProgressDialog? = null
                    val log = LoggerFactory.getLogger(
                        AsyncFetchSmsInfoText::class.java
                    )

                    override fun onPreExecute() {
                        progressDialog =
                            ProgressDialog(activity, R.style.ProgressBar)
                        progressDialog!!.isIndeterminate = true
                        progressDialog!!.setTitle(LoginActivity.getStringResources().getString(R.string.refreshsendsmswindow))
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.show()
                    }

                    override fun doInBackground(vararg params: String): String {
                        var smsbody = ""
                        try {
                            smsbody += "\n" + Util.constructSMSInfoText(activity)
                        } catch (e: Exception) {
                            log.error(e.message)
                        }
                        return smsbody
                    }

                    override fun onPostExecute(smsbody: String) {
                        try {
                            if (smsbody.trim { it <= ' ' }.length > 35 && smsbody.length > 0) {
                                val btnSmsSend =
                                    dialogView.findViewById<Button>(R.id.confirm_button)
                                btnSmsSend.text = LoginActivity.getStringResources().getString(R.string.sendsms)
                                val btnClose =
                                    dialogView.findViewById<Button>(R.id.cancel_button)
                                btnClose.text = LoginActivity.getStringResources().getString(R.string.close)
                                val txtSmsBody = dialogView.findViewById<TextView>(R.id.txtMessage)
                                // The body is assembled here from the menu heading, the cleaned
                                // domain's menu link, the fetched text and the app info line. The
                                // send button sends it exactly as shown.
                                txtSmsBody.text = LoginActivity.getStringResources().getString(R.string.onlinemenu) +
                                        "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/" + "\n" + smsbody + "\nAppInfo: https://app.example"
                                val dialog = builder.create()
                                btnSmsSend.setOnClickListener {
                                    configSmsOps(user!!, txtSmsBody.text.toString())
                                    dialog.dismiss()
                                }
                                btnClose.setOnClickListener {
                                    dialog.dismiss()
                                }
                                dialog.show()
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                GuiUtil.showAlert(
                                    requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.nodata)
                                )
                            }
                        } catch (ex: Exception) {
                            progressDialog!!.dismiss()
                            GuiUtil.showAlert(
                                requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.nodata)
                            )
                            log.error(ex.message)
                        }
                    }
                }
                AsyncFetchSmsInfoText().execute("")
            }
            imgButtonSendKuryeSms.setOnClickListener {
                llkuryesms!!.performClick()
            }
            // Courier share behaves like the share row above, with the same shared text and the
            // dialog staying open after sharing.
            llkuryeshare!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()

                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                // Builds the info text for the courier share in the background.
                class AsyncFetchSmsInfoText : AsyncTask<String, Void?, String>() {
                    private var progressDialog: ProgressDialog? = null
                    val log = LoggerFactory.getLogger(
                        AsyncFetchSmsInfoText::class.java
                    )

                    override fun onPreExecute() {
                        progressDialog =
                            ProgressDialog(activity, R.style.ProgressBar)
                        progressDialog!!.isIndeterminate = true
                        progressDialog!!.setTitle(LoginActivity.getStringResources().getString(R.string.refreshsendsmswindow))
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.show()
                    }

                    override fun doInBackground(vararg params: String): String {
                        var smsbody = ""
                        try {
                            smsbody += "\n" + Util.constructSMSInfoText(activity)
                        } catch (e: Exception) {
                            log.error(e.message)
                        }
                        return smsbody
                    }

                    override fun onPostExecute(smsbody: String) {
                        try {
                            if (smsbody.trim { it <= ' ' }.length > 35 && smsbody.length > 0) {
                                val btnSmsSend =
                                    dialogView.findViewById<Button>(R.id.confirm_button)
                                btnSmsSend.text = LoginActivity.getStringResources().getString(R.string.share_text)
                                btnSmsSend.setOnClickListener {
                                    val sendIntent = Intent()
                                    sendIntent.action = Intent.ACTION_SEND
                                    sendIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        LoginActivity.getStringResources().getString(R.string.onlinemenu) + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/menu/" + "\n" + "AppInfo: https://app.example" + "\n" + smsbody
                                    )
                                    sendIntent.type = "text/plain"
                                    startActivity(sendIntent)
                                }
                                val btnClose =
                                    dialogView.findViewById<Button>(R.id.cancel_button)
                                btnClose.text = LoginActivity.getStringResources().getString(R.string.close)
                                val txtSmsBody = dialogView.findViewById<TextView>(R.id.txtMessage)
                                txtSmsBody.text = smsbody
                                val dialog = builder.create()
                                btnClose.setOnClickListener {
                                    dialog.dismiss()
                                }
                                dialog.show()
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                GuiUtil.showAlert(
                                    requireActivity(),
                                    LoginActivity.getStringResources().getString(R.string.nodata)
                                )
                            }
                        } catch (ex: Exception) {
                            progressDialog!!.dismiss()
                            GuiUtil.showAlert(
                                requireActivity(),
                                LoginActivity.getStringResources().getString(R.string.nodata)
                            )
                            log.error(ex.message)
                        }
                    }
                }
                AsyncFetchSmsInfoText().execute("")
            }
            imgButtonKuryeShare.setOnClickListener { llkuryeshare!!.performClick() }
            // A touch anywhere on the root view hides the soft keyboard, but only when some view
            // in the activity holds focus. Returning false lets the touch continue to other
            // handlers.
            view.setOnTouchListener { touchedView: View, _: MotionEvent? ->
                val inputMethodManager =
                    touchedView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (inputMethodManager != null && activity?.currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(touchedView.windowToken, 0)
                }
                false
            }
        } catch (e: Throwable) {
            // A failure while binding views returns the view here, so none of the pager, spinner
            // or button handlers below get installed.
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, activity))
            return view
        }

        try {
            // The first tab's title becomes the starting role. If mTabs is empty, this throws and
            // the catch below skips all remaining setup.
            selectedRole = mTabs[0].mTitle.toString()
            cbcResetPassword!!.isChecked = false
            // Refreshes the selection counter from AppData.selectedUserOperations, which may still
            // hold entries from before this view existed.
            configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
            UserManagementListAdapter().registerObserver(this)
            // Prepares the cloud sync services and the Firestore settings
            val context = requireContext()
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            FirebaseCrashlytics.getInstance()
            val firestore = FirebaseFirestore.getInstance()
            FirebaseDatabase.getInstance()
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            checkNotNull(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
            NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code
            val component = AppData.mainApplication.component!! as DaggerAppComponent
            checkNotNull(component.mealService)
            checkNotNull(component.mealCategoryService)
            checkNotNull(component.customerService)
            checkNotNull(component.tableService)
            checkNotNull(component.onlineSyncTableService)
            checkNotNull(component.restaurantDataService)
            checkNotNull(component.propertyService)
            checkNotNull(component.userService)
            checkNotNull(component.settingsService)
            checkNotNull(component.tableCategoryService)
            checkNotNull(component.rezervationService)
            checkNotNull(component.orderService)
            checkNotNull(component.pocketOrderService)
            checkNotNull(component.cloudOperationService)
            checkNotNull(component.menuService)
            checkNotNull(component.expenseService)
            checkNotNull(component.printerSelectionService)
            checkNotNull(component.unitTypeService)
            checkNotNull(component.systemStatusService)
            checkNotNull(component.stockHistoryService)
            checkNotNull(component.playStoreManagerService)
            checkNotNull(component.userLicenseService)
            SubscriptionManagementService()
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
            FirebaseFirestore.getInstance()
            FirebaseAuth.getInstance()
            component.orderService
            component.settingsService
            HashMap<Any, Any>()
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
            FirebaseFirestore.getInstance()
            component.settingsService
            component.cloudOperationService
            // Turns on offline persistence for Firestore. Firestore refuses a settings change once
            // it has started, and such an exception would be caught below and skip the rest of
            // this setup.
            val settings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
            firestore.firestoreSettings = settings
            simpleDateFormat.timeZone = TimeZone.getDefault()
            // The shared observer list is emptied before this fragment is added, so this fragment
            // becomes the only cloud sync observer until onDestroyView removes it.
            val mCloudSyncObservers = AppData.mCloudSyncObservers
            mCloudSyncObservers.clear()
            mCloudSyncObservers.add(this)
            // Refills userRoleList in place before the spinner adapter below wraps it, so spinner
            // positions line up with the tabs built in onCreate.
            fillCategories()
            (userService as UserServiceImpl).userList
            mViewPager!!.adapter = QuickOrderFragment.OrderProductsPagerAdapter(this, childFragmentManager, 4)
            // Only a page selection changes selectedRole. The spinner's listener moves the pager,
            // and selectedRole is then updated through this route.
            mViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    selectedRole = mTabs[position].mTitle.toString()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
            val mSlidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
            mSlidingTabLayout.setViewPager(mViewPager)
            mSlidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int {
                    return Color.rgb(0, 95, 158)
                }

                override fun getDividerColor(position: Int): Int {
                    return Color.rgb(0, 95, 158)
                }
            })
            // The closed spinner and its drop-down use separate layouts. The adapter shows
            // userRoleList in its current order.
            adptCategory = ArrayAdapter(
                requireActivity(),
                R.layout.spinner_dd_etxt_phonewithicon, userRoleList
            )
            adptCategory!!.setDropDownViewResource(R.layout.spinnner_text_phone)
            spnRole!!.adapter = adptCategory
            if (AppData.waiterSubscriptionState.get() && (FLAVOR == FlavorType.REPOS_PLAY_STORE.description ||
                        FLAVOR == FlavorType.REPOS.description)
            ) {
                // The waiter tab's position depends on flavor and settings, so it is looked up in
                // userRoleList, which mTabs follows. Pager, selectedRole and spinner are moved
                // together so all three agree.
                val waiterIndex = userRoleList.indexOf(Role.WAITER.description)
                // If the waiter role is missing from the list, indexOf returns -1 and mTabs[-1]
                // throws, so the catch below skips the rest of the setup.
                mViewPager!!.currentItem = waiterIndex
                selectedRole = mTabs[waiterIndex].mTitle.toString()
                spnRole!!.setSelection(waiterIndex)
                // roleId keeps the waiter position so that the add handler reselects it after
                // saving a new user.
                roleId = spnRole!!.selectedItemPosition
                // The shared flag is cleared after use, so this shortcut runs once per time the
                // flag is set.
                AppData.waiterSubscriptionState.set(false)
                // Shows the waiter license banner and may raise the license warning dialog.
                setWaiterSubStateForScrean()
            }
            spnRole!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // The spinner only moves the pager; selectedRole then changes through
                // onPageSelected above. A position means the same role in both only while
                // userRoleList and mTabs are built in the same order.
                override fun onItemSelected(adapterView: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                    val item = spnRole!!.selectedItem.toString()
                    log.info("SelectedRole ->$item")
                    // Moving the pager triggers onPageSelected, which then updates selectedRole.
                    mViewPager!!.currentItem = position
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
            // Tapping the enabled box makes it count again in a bulk update, and it also changes
            // which password rows are shown.
            cbxUserEnable!!.setOnClickListener {
                // isActivated is set before the debounce check, so even a dropped tap re-enables
                // this box for the bulk update path in updateButtonClick.
                cbxUserEnable!!.isActivated = true
                cbxUserEnable!!.alpha = 1f
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                // Checked hides both password rows. Unchecked shows the new-password row in add
                // mode, or the reset row when a non-remote user is open.
                if (cbxUserEnable!!.isChecked) {
                    llUserPassword!!.visibility = View.GONE
                    llResetPassword!!.visibility = View.GONE
                } else {
                    if (userSelected == null) {
                        llUserPassword!!.visibility = View.VISIBLE
                    } else {
                        if (userSelected!!.roleCode != RoleCode.REMOTE.description) {
                            llResetPassword!!.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Phone and tablet layouts get different help texts; cleanScreen uses the same choice
            // when it resets the info bar.
            if (ScreenOrientationManager.isScreenSetForPhone()) {
                infoStock!!.text = LoginActivity.getStringResources().getString(R.string.UserManagement_Info)
            } else {
                infoStock!!.text = LoginActivity.getStringResources().getString(R.string.UserManagement_InfoTablet)
            }
            // One handler serves three modes, chosen by the tag: add a user, confirm the delete of
            // the opened user, or confirm the delete of all selected users. Any other tag does
            // nothing.
            btnAddUser!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                // The keyboard is closed first, so the error markers and alerts below are not
                // hidden behind it.
                closeKeyboard()
                if (btnAddUser!!.tag == "Add User") {
                    var isError = false
                    // Old errors are cleared so that only this attempt's problems are marked.
                    txtUserName!!.error = null
                    txtUserPassword!!.error = null
                    txtUserMail!!.error = null
                    // Only a completely empty name is rejected here. A name made of spaces passes
                    // this check and is trimmed before the duplicate check in isUserExist.
                    if (txtUserName!!.text.toString() == "") {
                        isError = true
                        txtUserName!!.error =
                            LoginActivity.getStringResources().getString(R.string.UserManagement_Error1)
                    }
                    try {
                        // Couriers skip the mail format check, and an empty mail always passes.
                        // Any other mail must match pattern, so a gmail address passes and an
                        // address at any other domain marks the field with UserManagement_Error2.
                        if ((userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) != RoleCode.COURIER.description
                            && !pattern.matcher(txtUserMail!!.text.toString()).matches()
                            && txtUserMail!!.text.toString() != ""
                        ) {
                            isError = true
                            txtUserMail!!.error =
                                LoginActivity.getStringResources().getString(R.string.UserManagement_Error2)
                        }
                    } catch (ex: Exception) {
                        // A failure here is only logged. The mail error is then not set, and the
                        // save may go ahead.
                        log.error("UserManagementFragent -> Add User gMail control error -> " + ex.message)
                    }
                    // isUserExist runs only when the form has no errors, and it shows its own
                    // alert for each duplicate. The name is passed trimmed and the mail with every
                    // space removed, matching how the mail is stored.
                    if (!isError && !isUserExist(
                            txtUserName!!.text.toString().trim { it <= ' ' },
                            txtUserMail!!.text.toString().replace(" ", "")
                        )
                    ) {
                        // The new user is always stored enabled, whatever the enabled box shows.
                        // The phone keeps digits only, so "(555) 010-9" becomes "5550109". The
                        // mail loses every space, and the password is stored as typed, which is
                        // empty when nothing was entered.
                        val user = User(0,
                            txtUserName!!.text.toString(),
                            txtUserPassword!!.text.toString(),
                            (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()),
                            1,
                            txtPhone!!.text.toString().replace("[^0-9]".toRegex(), ""),
                            ccp!!.selectedCountryCode,
                            txtUserMail!!.text.toString().replace(" ", "")
                        )
                        (userService as UserServiceImpl).insert(user, DataOperationAction.LOCALDB.action)
                        // Authorizations and the license row use user.id as it stands after the
                        // insert. Both run before cleanScreen, because cleanScreen resets the
                        // license box that insertUpdateNewLicenseForNewUser reads.
                        selectAuthsForNewUser(user)
                        insertUpdateNewLicenseForNewUser(user)
                        cleanScreen()
                        // cleanScreen does not move the spinner. roleId restores the position
                        // remembered by the waiter shortcut, or 0 if that shortcut never ran.
                        spnRole!!.setSelection(roleId)
                        // Refreshing the pager pages lets the lists show the new user.
                        if (mViewPager!!.adapter != null) {
                            mViewPager!!.adapter!!.notifyDataSetChanged()
                        }
                    }
                } else if (btnAddUser!!.tag == "Delete User") {
                    // Single delete needs an opened user. The confirmation dialog then deletes by
                    // userIdUpdate.
                    if (userSelected != null) {
                        deleteUserConfirmDialog("Delete User", userSelected!!.username)
                    }
                } else if (btnAddUser!!.tag == "Delete Multi Users") {
                    // Bulk delete removes every entry in AppData.selectedUserOperations once
                    // confirmed.
                    deleteMultiUserConfirmDialog()
                }
            }
            // Saving is handled by updateButtonClick, which branches on this button's tag.
            btnUpdate!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                updateButtonClick()
            }
            // Cancel discards the open form and the selection through cleanScreen.
            btnCancel!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                AppData.mLastClickTime = SystemClock.elapsedRealtime()
                cleanScreen()
            }
            chkBoxSelectAllUsers!!.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                if (isChecked) {
                    // The counter is refreshed after the screen switch, because the screen switch
                    // itself does not change the selection.
                    openAllUserMultiOperationScreen()
                    configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
                } else {
                    // Clearing userSelected before cleanScreen keeps the single-user state from
                    // outliving the bulk mode. cleanScreen sets the box to false again, which does
                    // not re-run this listener because the state is already false.
                    userSelected = null
                    cleanScreen()
                    configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
                }
            }
            return view
        } catch (e: Throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, activity))
        }
        return view
    }

    /**
     * Turns the form into the edit view for one user. It resets the rows to the baseline, shows or
     * hides rows by the user's role code, and turns the add button into a red delete button. It
     * then fills in the name, mail, enabled state and phone, and shows the role as a read-only
     * label. Callers must set userSelected first, because the role and mail labels read
     * userSelected rather than the argument.
     */
    fun openScreen(user: User) {
        log.info("AdminUserFragment-> openScreen")
        // checkUserCount returns 0 for the master admin and, for another service or admin user,
        // the number of SERVICE users. For example, with one SERVICE user, opening a non-master
        // admin gives 1, so delete is dimmed and not clickable.
        if (checkUserCount() < 2) {
            btnAddUser!!.isClickable = false
            btnAddUser!!.alpha = 0.5f
        }
        // The master admin can never be deleted from here, whatever the count.
        if (isMasterAdminSelected()) {
            btnAddUser!!.isClickable = false
            btnAddUser!!.alpha = 0.5f
        }
        // Starts from the baseline, so row visibility left over from a previous user or bulk mode
        // does not carry over.
        initializeUserListInfoView()
        llUserPassword!!.visibility = View.GONE
        llNoPass!!.visibility = View.GONE
        llInfoMultiple!!.visibility = View.GONE
        // Only waiter users get their license box state loaded.
        if (user.roleCode == RoleCode.WAITER.description) {
            setWaiterLicenseCbxSettings(user)
        }
        // This courier exception is overridden by the remote check further down, which shows the
        // reset row for every role except remote.
        if (user.roleCode != RoleCode.COURIER.description) {
            llResetPassword!!.visibility = View.VISIBLE
        }
        // Every role except courier and kitchen gets the online order row.
        if (user.roleCode != RoleCode.COURIER.description && user.roleCode != RoleCode.KITCHEN.description
        ) {
            llOnlineOrder!!.visibility = View.VISIBLE
        }
        // Couriers get the courier link row instead of the online order row.
        if (user.roleCode == RoleCode.COURIER.description) {
            llkuryelink!!.visibility = View.VISIBLE
        }
        btnUpdate!!.visibility = View.VISIBLE
        btnAddUser!!.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.red_rectangle, MainApplication.appContext.theme
        )
        btnAddUser!!.tag = "Delete User"
        btnAddUser!!.text = LoginActivity.getStringResources().getString(R.string.delete)
        btnUpdate!!.text = LoginActivity.getStringResources().getString(R.string.update)
        // btnQuickAdd exists only on phone layouts, so tablets skip it.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd!!.text = LoginActivity.getStringResources().getString(R.string.update)
        }
        llUserName!!.visibility = View.VISIBLE
        llUserMail!!.visibility = View.VISIBLE
        // Only cash register and waiter users have the authorization row. These are also the roles
        // that selectAuthsForUpdateUser manages.
        if (user.roleCode == RoleCode.CASH_REGISTER.description || user.roleCode == RoleCode.WAITER.description
        ) {
            // Auth process
            llauth!!.visibility = View.VISIBLE
        } else {
            llauth!!.visibility = View.GONE
        }
        if (user.roleCode == RoleCode.WAITER.description || user.roleCode == RoleCode.KITCHEN.description ||
            user.roleCode == RoleCode.COURIER.description
        ) {
            // Application page contact process
            llinstall!!.visibility = View.VISIBLE
            // The app-page button text names the app for the role. Couriers get a text that
            // depends on the build flavor.
            if (user.roleCode == RoleCode.WAITER.description) {
                btnapp!!.text = LoginActivity.getStringResources().getString(R.string.go_app_page_waiter)
            } else if (user.roleCode == RoleCode.KITCHEN.description) {
                btnapp!!.text = LoginActivity.getStringResources().getString(R.string.go_app_page_kitchen)
            } else {
                if (FLAVOR == FlavorType.BUPOS.description || FLAVOR == FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    btnapp!!.text =
                        LoginActivity.getStringResources().getString(R.string.go_app_page_courier_marketpos)
                } else {
                    btnapp!!.text = LoginActivity.getStringResources().getString(R.string.go_app_page_courier_repos)
                }
            }
        } else {
            llinstall!!.visibility = View.GONE
        }
        // This block runs after the earlier checks and decides the reset row. For example, a
        // courier skips the VISIBLE step above but lands in the else here, so the reset row ends
        // up visible; only remote users lose it.
        if (user.roleCode == RoleCode.REMOTE.description) {
            llResetPassword!!.visibility = View.GONE
        } else {
            llResetPassword!!.visibility = View.VISIBLE
            llUserPassword!!.visibility = View.GONE
        }
        // The name field shows the stored name trimmed, and an update saves the field as it is
        // then.
        txtUserName!!.setText(user.username.trim { it <= ' ' })
        // For the master admin, the mail field is hidden but still filled, so an update writes
        // back the unchanged mail. Role and mail appear as labels, and the enabled row is hidden
        // so the master cannot be disabled here.
        if (isMasterAdminSelected()) {
            txtUserMail!!.visibility = View.GONE
            txtUserMail!!.setText(user.mail)
            spnRole!!.visibility = View.GONE
            llUserCategory!!.isClickable = false
            llUserEnabled!!.visibility = View.GONE
            txtMasterUserRole!!.visibility = View.VISIBLE
            txtMasterUserRole!!.text = userSelected!!.role
            txtMasterUserMail!!.visibility = View.VISIBLE
            txtMasterUserMail!!.text = userSelected!!.mail
        } else {
            txtUserMail!!.visibility = View.VISIBLE
            txtUserMail!!.setText(user.mail)
            // Outside the master case, the role is also read-only. The update handlers still read
            // the spinner's current item as the role to store.
            spnRole!!.visibility = View.GONE
            llUserCategory!!.isClickable = false
            txtMasterUserRole!!.visibility = View.VISIBLE
            txtMasterUserRole!!.text = userSelected!!.role
        }
        llNoPass!!.visibility = View.GONE
        FirebaseAuth.getInstance()
        llsendsms!!.visibility = View.VISIBLE
        llshare!!.visibility = View.VISIBLE
        tvOnlineOrder!!.visibility = View.GONE
        llkuryesms!!.visibility = View.VISIBLE
        llkuryeshare!!.visibility = View.VISIBLE
        tvkuryelink!!.visibility = View.GONE
        // The enabled box mirrors the stored flag, where 1 means enabled and any other value
        // unchecks it.
        cbxUserEnable!!.isChecked = user.enabled == 1
        infoStock!!.text = user.username + " : " + getString(R.string.UserManagement_Info2)
        llUserPhone!!.visibility = View.VISIBLE
        // The stored country code is parsed as an Int. A non-numeric value throws here, and
        // onDataChanged's catch then leaves the rest of the form unfilled.
        if (user.country_code != null && user.country_code != "") {
            ccp!!.setCountryForPhoneCode(user.country_code.toInt())
        }
        // A null or empty phone clears the field, so no digits remain from a previous user.
        if (user.phone != null && user.phone != "") {
            val phone = user.phone
            txtPhone!!.setText(phone)
        } else {
            txtPhone!!.setText("")
        }
    }

    /**
     * Switches to bulk mode for rows the user picked one by one. The name, mail, auth, install,
     * phone and password rows are hidden, and the delete and update buttons show the selection
     * count. The role and enabled controls are then marked inactive. onDataChanged sets the button
     * tags and calls deleteButtonView around this method.
     */
    fun openUserMultiOperationScreen() {
        if (checkUserCount() < 2) {
            btnAddUser!!.isClickable = false
            btnAddUser!!.alpha = 0.5f
        }
        // If the master admin is among the selected rows, both delete and update stop accepting
        // clicks. The info text names masterAdminUser instead of showing a count.
        if (isMasterAdminSelected()) {
            btnAddUser!!.isClickable = false
            btnAddUser!!.alpha = 0.5f
            btnUpdate!!.isClickable = false
            spnRole!!.visibility = View.GONE
            txtUserStatus!!.visibility = View.GONE
            llUserEnabled!!.visibility = View.GONE
            llUserCategory!!.visibility = View.GONE
            llInfoMultiple!!.visibility = View.VISIBLE
            if (masterAdminUser != null) {
                txtInfoMultiSelect!!.text =
                    (getString(R.string.usr_del_multi_info_txt_2)
                            + masterAdminUser!!.username)
            }
        } else {
            // Non-master selections keep the enabled row, so the enabled state can be changed for
            // all of them at once.
            llUserCategory!!.visibility = View.GONE
            spnRole!!.visibility = View.GONE
            txtUserStatus!!.visibility = View.VISIBLE
            llUserEnabled!!.visibility = View.VISIBLE
            llInfoMultiple!!.visibility = View.VISIBLE
            txtInfoMultiSelect!!.text =
                (AppData.selectedUserOperations.size.toString() + " "
                        + getString(R.string.usr_del_multi_info_txt))
        }
        log.info("AdminUserFragment-> openUserMultiOperationScreen")
        configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
        // Unchecking the box runs its change listener only if it was checked before; that listener
        // clears the selection through cleanScreen.
        chkBoxSelectAllUsers!!.isChecked = false
        llUserName!!.visibility = View.GONE
        llUserMail!!.visibility = View.GONE
        llauth!!.visibility = View.GONE
        llinstall!!.visibility = View.GONE
        llUserPhone!!.visibility = View.GONE
        llNoPass!!.visibility = View.GONE
        btnUpdate!!.visibility = View.VISIBLE
        infoStock!!.text = getString(R.string.UserManagement_Info3)
        // The count comes from the shared selection, for example "Delete (3)" when three users are
        // picked.
        btnAddUser!!.text = ((getString(R.string.delete) + " (") + AppData.selectedUserOperations.size
                + ")")
        btnUpdate!!.text = ((LoginActivity.getStringResources().getString(R.string.update) + " (") + AppData.selectedUserOperations.size
                + ")")
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd!!.text = ((LoginActivity.getStringResources().getString(R.string.update) + " (") + AppData.selectedUserOperations.size
                    + ")")
        }
        llResetPassword!!.visibility = View.GONE
        btnAddUser!!.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.red_rectangle, MainApplication.appContext.theme
        )
        // Marking the role and enabled controls inactive makes the bulk update keep each user's
        // own values until the enabled box is tapped.
        disableAttributes()
    }

    /**
     * Bulk mode for the select-all case. It matches the picked-rows screen but keeps the category
     * row visible, sets the delete and update tags itself and lays out both buttons.
     */
    fun openAllUserMultiOperationScreen() {
        if (checkUserCount() < 2) {
            btnAddUser!!.isClickable = false
            btnAddUser!!.alpha = 0.5f
        }
        if (isMasterAdminSelected()) {
            btnAddUser!!.isClickable = false
            btnAddUser!!.alpha = 0.5f
            btnUpdate!!.isClickable = false
            spnRole!!.visibility = View.GONE
            txtUserStatus!!.visibility = View.GONE
            llUserEnabled!!.visibility = View.GONE
            llUserCategory!!.visibility = View.GONE
            llInfoMultiple!!.visibility = View.VISIBLE
            if (masterAdminUser != null) {
                txtInfoMultiSelect!!.text =
                    (getString(R.string.usr_del_multi_info_txt_2)
                            + masterAdminUser!!.username)
            }
        } else {
            llUserCategory!!.visibility = View.VISIBLE
            spnRole!!.visibility = View.GONE
            txtUserStatus!!.visibility = View.VISIBLE
            llUserEnabled!!.visibility = View.VISIBLE
            llInfoMultiple!!.visibility = View.VISIBLE
            txtInfoMultiSelect!!.text =
                (AppData.selectedUserOperations.size.toString() + " "
                        + getString(R.string.usr_del_multi_info_txt))
        }
        log.info("AdminUserFragment-> openAllUserMultiOperationScreen")
        configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
        // Setting the box to true runs its listener only when it was unchecked, and that listener
        // calls this method again.
        chkBoxSelectAllUsers!!.isChecked = true
        llUserName!!.visibility = View.GONE
        llUserMail!!.visibility = View.GONE
        llauth!!.visibility = View.GONE
        llinstall!!.visibility = View.GONE
        llNoPass!!.visibility = View.GONE
        llUserPhone!!.visibility = View.GONE
        btnUpdate!!.visibility = View.VISIBLE
        infoStock!!.text = getString(R.string.UserManagement_Info3)
        btnAddUser!!.text = ((getString(R.string.delete) + " (") + AppData.selectedUserOperations.size
                + ")")
        // The tags are set here as well as in onDataChanged, so the select-all checkbox path gets
        // them too.
        btnAddUser!!.tag = "Delete Multi Users"
        btnUpdate!!.tag = "Update Multi Users"
        btnUpdate!!.text = ((LoginActivity.getStringResources().getString(R.string.update) + " (") + AppData.selectedUserOperations.size
                + ")")
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd!!.text = ((LoginActivity.getStringResources().getString(R.string.update) + " (") + AppData.selectedUserOperations.size
                    + ")")
        }
        llResetPassword!!.visibility = View.GONE
        btnAddUser!!.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.red_rectangle, MainApplication.appContext.theme
        )
        disableAttributes()
        // Lays out delete and update side by side, replacing the single add button.
        deleteButtonView()
    }

    /**
     * Marks the role spinner and the enabled box as inactive and dims them. updateButtonClick's
     * bulk path reads isActivated to decide whether the form's values apply. cleanScreen, or a tap
     * on the enabled box, reactivates them.
     */
    fun disableAttributes() {
        log.info("AdminUserFragment-> DisableAttributes")
        spnRole!!.isActivated = false
        spnRole!!.alpha = 0.5f
        cbxUserEnable!!.isActivated = false
        cbxUserEnable!!.alpha = 0.5f
    }

    /**
     * Entry point for the list adapter's selection events. The operation string picks single
     * selection, picked multi-selection, select-all, or clear. Each branch sets the button tags
     * and the shared delete flag before it opens the matching screen, because the click handlers
     * read those tags. Unknown operations only get the info bar restyled on phones. Any exception
     * is printed and the form may stay half-configured.
     */
    fun onDataChanged(user: User, operation: String) {
        try {
            // On phones, the info bar turns white with dark text while a row is selected.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                llInfo!!.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.white_rectangle, MainApplication.appContext.theme
                )
                infoStock!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }
            if (operation == StockOperaiton.SELECTED.description) {
                // A single row is selected in the list; work on a copy of it
                btnUpdate!!.tag = "Update User"
                userSelected = user
                // openScreen gets a copy, while userSelected keeps the original row. Later updates
                // take the unchanged password from userSelected.
                val newUser = User(
                    user.id, user.username, user.password, user.roleCode,
                    user.enabled, user.phone, user.country_code, user.mail
                )
                // The shared delete flag is false for single and select-all selections and true
                // only for rows picked one by one.
                AppData.selectedUserCheckedDelete = false
                userIdUpdate = user.id
                // userSelected and userIdUpdate are set before openScreen, because openScreen and
                // the later update read them.
                openScreen(newUser)
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    // On phones, the panel opens and the quick button switches to Update, so its
                    // next tap discards the edit.
                    mLayout!!.panelState = PanelState.EXPANDED
                    btnQuickAdd!!.tag = "Update User"
                    btnQuickAdd!!.text = LoginActivity.getStringResources().getString(R.string.update)
                }
                deleteButtonView()
            } else if (operation == StockOperaiton.MULTI_SELECTED.description) {
                // Bulk tags are set before the screen opens, so the delete and update handlers
                // take their bulk paths.
                btnAddUser!!.tag = "Delete Multi Users"
                btnUpdate!!.tag = "Update Multi Users"
                AppData.selectedUserCheckedDelete = true
                llUserLicense!!.visibility = View.GONE
                openUserMultiOperationScreen()
                deleteButtonView()
            } else if (operation == StockOperaiton.ALL_MULTI_SELECTED.description) {
                btnUpdate!!.tag = "Update Multi Users"
                btnAddUser!!.tag = "Delete Multi Users"
                AppData.selectedUserCheckedDelete = false
                // If the box was unchecked, this runs its listener, which already opens the
                // all-users screen; the call below then runs it once more.
                chkBoxSelectAllUsers!!.isChecked = true
                llUserLicense!!.visibility = View.GONE
                openAllUserMultiOperationScreen()
                deleteButtonView()
            } else if (operation == StockOperaiton.CLEAR.description) {
                AppData.selectedUserCheckedDelete = false
                cleanScreen()
                configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
            }
            log.info("AdminUserFragment-> onDataChanged -> Action :$operation")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Only user and authorization table changes reset the form, which drops any open selection and
     * unsaved input. The id is not read, and other tables are ignored.
     */
    override fun onDataChangedFromCloudSync(id: Long, operation: String) {
        if (operation == TableName.USER.description || operation == TableName.USER_AUTHORIZATIONS.description
        ) {
            cleanScreen()
        }
    }

    /**
     * Checks a new user against stored ones before insert. The name is compared with every user,
     * and the mail only with users of the current tab's role. Every match shows its own alert, so
     * one call may show several, and the result is true if any match was found. An empty mail
     * never counts as taken.
     */
    fun isUserExist(username: String, mail: String): Boolean {
        var isUserExist = false

        // Username kontrolü
        for (user in (userService as UserServiceImpl).userList as ArrayList<User>) {
            // Names compare case-insensitively, so "Cook" and "cook" collide.
            if (username.equals(user.username, ignoreCase = true)) {
                GuiUtil.showAlert(activity, getString(R.string.UserManagement_Alert1))
                isUserExist = true
            }
        }

        // Mail checks per role
        if (selectedRole == Role.WAITER.description) {
            // The mail is checked within the role of the current tab (selectedRole), not the role
            // picked in the spinner.
            for (user in (userService as UserServiceImpl).waiterUserList as ArrayList<User>) {
                if (mail.equals(
                        user.mail, ignoreCase = true
                    ) && mail != ""
                ) {
                    GuiUtil.showAlert(activity, getString(R.string.userMailError))
                    isUserExist = true
                }
            }
        } else if (selectedRole == Role.KITCHEN.description) {
            for (user in (userService as UserServiceImpl).kitchenUserList as ArrayList<User>) {
                if (mail.equals(
                        user.mail, ignoreCase = true
                    ) && mail != ""
                ) {
                    GuiUtil.showAlert(activity, getString(R.string.userMailError))
                    isUserExist = true
                }
            }
        } else if (selectedRole == Role.SERVICE.description || selectedRole == Role.ADMIN.description || selectedRole == Role.CASH_REGISTER.description || selectedRole == Role.COURIER.description) {
            // The role name is mapped to its code to fetch that role's user list. Every role
            // reaching this branch matches one of the four, so the starting 0 is always replaced.
            var roleCode = 0
            if (selectedRole == Role.SERVICE.description) {
                roleCode = RoleCode.SERVICE.description
            } else if (selectedRole == Role.ADMIN.description) {
                roleCode = RoleCode.ADMIN.description
            } else if (selectedRole == Role.CASH_REGISTER.description) {
                roleCode = RoleCode.CASH_REGISTER.description
            } else if (selectedRole == Role.COURIER.description) {
                roleCode = RoleCode.COURIER.description
            }
            for (user in (userService as UserServiceImpl).getUserList(roleCode) as ArrayList<User>) {
                if (mail.equals(
                        user.mail, ignoreCase = true
                    ) && mail != ""
                ) {
                    GuiUtil.showAlert(activity, getString(R.string.userMailError))
                    isUserExist = true
                }
            }
        }

        return isUserExist
    }

    /**
     * Writes the default authorization rows for a new user, chosen by build flavor and role. Each
     * row carries 1 or 0 for on or off. Roles without a branch get no rows at all: in the REPOS
     * flavors that means kitchen and courier, and in the BUPOS flavors every role except admin,
     * service and cash register. A ReposException on one row is printed and the remaining rows are
     * still inserted.
     */
    fun selectAuthsForNewUser(user: User) {
        val authList = ArrayList<User_Auth>()
        // In the REPOS flavors, admin and service get sixteen rows, all on.
        if (FLAVOR == FlavorType.REPOS.description || FLAVOR == FlavorType.REPOS_PLAY_STORE.description) {
            if (user.roleCode == RoleCode.ADMIN.description || user.roleCode == RoleCode.SERVICE.description
            ) {
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DISCOUNT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.STOCK_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REPORT_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EXPENSE_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DAY_END_PASSWORD.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.MANUAL_PRINT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DOUBLE_PRINT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))
            } else if (user.roleCode == RoleCode.CASH_REGISTER.description) {
                // The cash register gets the same sixteen kinds as admin, with cancel orders,
                // cancel table orders, discount and report review off.
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_ORDERS.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DISCOUNT.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.STOCK_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REPORT_REVIEW.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EXPENSE_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DAY_END_PASSWORD.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.MANUAL_PRINT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DOUBLE_PRINT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))
            } else if (user.roleCode == RoleCode.WAITER.description) {
                // Waiters get fifteen rows. Cancel orders, cancel table orders, discount, double
                // print and direct print are off; reviewing other users' orders and receiving
                // payment are on.
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_ORDERS.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DISCOUNT.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.MANUAL_PRINT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DOUBLE_PRINT.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DIRECT_PRINT.code, 0))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.RECEIVE_PAYMENT.code, 1))
            }
        } else if (FLAVOR == FlavorType.BUPOS.description || FLAVOR == FlavorType.BUPOS_PLAY_STORE.description) {
            // In the BUPOS flavors, only the cash register gets rows outside the admin and service
            // branch: eleven rows with cancel orders, discount and report review off.
            if (user.roleCode != RoleCode.ADMIN.description && user.roleCode != RoleCode.SERVICE.description
            ) {
                if (user.roleCode == RoleCode.CASH_REGISTER.description) {
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_ORDERS.code, 0))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_ORDERS.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.DISCOUNT.code, 0))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.STOCK_REVIEW.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.REPORT_REVIEW.code, 0))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.EXPENSE_REVIEW.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.DAY_END_PASSWORD.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.MANUAL_PRINT.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
                    authList.add(User_Auth(0L, user.id, UserAuthorizations.DOUBLE_PRINT.code, 1))
                }
            } else {
                // In the BUPOS flavors, admin and service get eleven rows, all on, with no
                // table-order rows.
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.CANCEL_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EDIT_ORDERS.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DISCOUNT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.STOCK_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.REPORT_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.EXPENSE_REVIEW.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DAY_END_PASSWORD.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.MANUAL_PRINT.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
                authList.add(User_Auth(0L, user.id, UserAuthorizations.DOUBLE_PRINT.code, 1))
            }
        }
        // Each row is inserted with the local-database action, in list order.
        for (userAuth in authList) {
            try {
                (userService as UserServiceImpl).insertAuth(
                    userAuth,
                    DataOperationAction.LOCALDB.action
                )
            } catch (e: ReposException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adjusts the stored authorizations of the opened user when its role changes. It compares
     * userSelected's stored role with the spinner's role, so it must run before cleanScreen clears
     * userSelected. The branches are checked in order, so the waiter and cash register swaps win
     * over the broader cases below them. For example, waiter to cash register matches both the
     * first and the fourth condition, but only the first runs. A user moving from waiter or cash
     * register to any other role has every authorization deleted. An unchanged role matches no
     * branch, and nothing is written.
     */
    fun selectAuthsForUpdateUser() {
        if (userSelected!!.roleCode == RoleCode.WAITER.description && (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) == RoleCode.CASH_REGISTER.description) {

            (userService as UserServiceImpl).deleteUserAuth(userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, DataOperationAction.LOCALDB.action)
            (userService as UserServiceImpl).deleteUserAuth(userIdUpdate, UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, DataOperationAction.LOCALDB.action)
            // Waiter to cash register removes the two waiter-only rows and adds the four cash
            // register rows, all on; the other rows are kept.
            val authList = ArrayList<User_Auth>()
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.STOCK_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REPORT_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EXPENSE_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DAY_END_PASSWORD.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if (userSelected!!.roleCode == RoleCode.CASH_REGISTER.description && (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) == RoleCode.WAITER.description) {

            (userService as UserServiceImpl).deleteUserAuth(userIdUpdate, UserAuthorizations.STOCK_REVIEW.code, DataOperationAction.LOCALDB.action)
            (userService as UserServiceImpl).deleteUserAuth(userIdUpdate, UserAuthorizations.REPORT_REVIEW.code, DataOperationAction.LOCALDB.action)
            (userService as UserServiceImpl).deleteUserAuth(userIdUpdate, UserAuthorizations.EXPENSE_REVIEW.code, DataOperationAction.LOCALDB.action)
            (userService as UserServiceImpl).deleteUserAuth(userIdUpdate, UserAuthorizations.DAY_END_PASSWORD.code, DataOperationAction.LOCALDB.action)

            // Cash register to waiter removes the four cash register rows and adds direct print
            // and reviewing other users' orders.
            val authList = ArrayList<User_Auth>()
            // Direct print is on only when the stored isWaiterCanDirectPrint value is exactly
            // "true"; otherwise the row is written off.
            if ((settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") != null && (settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") == "true") {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 1))
            } else {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 0))
            }
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if (userSelected!!.roleCode != RoleCode.WAITER.description && (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) == RoleCode.WAITER.description) {

            // Any other role becoming a waiter gets fourteen rows, all on except that direct print
            // follows the isWaiterCanDirectPrint setting.
            val authList = ArrayList<User_Auth>()
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))     // Geçmiş Siparişleri Görebilsin
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_ORDERS.code, 1))         // Sipariş iptal edebilsin
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_ORDERS.code, 1))           // Siparişlerde değişiklik yapabilsin(Gerisin)
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DISCOUNT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.MANUAL_PRINT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DOUBLE_PRINT.code, 1))
            if ((settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") != null && (settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") == "true") {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 1))
            } else {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 0))
            }
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))

            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }

        } else if (userSelected!!.roleCode != RoleCode.CASH_REGISTER.description && (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) == RoleCode.CASH_REGISTER.description) {

            // Any other role becoming a cash register gets sixteen rows, all on.
            val authList = ArrayList<User_Auth>()
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))     // Geçmiş Siparişleri Görebilsin
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_ORDERS.code, 1))         // Sipariş iptal edebilsin
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_ORDERS.code, 1))           // Siparişlerde değişiklik yapabilsin(Gerisin)
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DISCOUNT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.STOCK_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REPORT_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EXPENSE_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DAY_END_PASSWORD.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.MANUAL_PRINT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DOUBLE_PRINT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if ((userSelected!!.roleCode == RoleCode.WAITER.description || userSelected!!.roleCode == RoleCode.CASH_REGISTER.description) && ((userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) != RoleCode.CASH_REGISTER.description && (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) != RoleCode.WAITER.description)) {

            (userService as UserServiceImpl).deleteUserAuth(userSelected!!.id, DataOperationAction.LOCALDB.action)
        }
    }

    /**
     * Releases what this view registered (the keyboard listener and the cloud sync observer)
     * before the view is destroyed, then resets the form and the shared selection.
     */
    override fun onDestroyView() {
        log.info("AdminUserFragment-> onDestroyView")
        keyboardUnregistrar?.unregister()
        AppData.mCloudSyncObservers.remove(this)
        super.onDestroyView()
        // binding is cleared before cleanScreen, so cleanScreen skips its sliding panel step; the
        // other view fields it touches are still set.
        binding = null
        cleanScreen()
    }

    /**
     * Creates or refreshes the license row for a user from the license box. Checked stores
     * licenseActive 1 and unchecked stores 0, for any role. Both the add and update paths call it
     * before cleanScreen resets the box. Every call ends by starting the automatic waiter
     * subscription assignment.
     */
    fun insertUpdateNewLicenseForNewUser(user: User) {
        val cashierSubscribeState = if (cbxUserLicense!!.isChecked) 1 else 0
        // One license row per user id. Its absence decides between insert and update.
        val userLicense = userLicenseService!!.getUserLicenseByUserId(user.id)
        // A new row gets id -1 and an empty subscription SKU.
        if (userLicense == null) {
            val newLicense = UserLicense(
                -1L,
                user.id,
                user.username,
                user.roleCode,
                "",
                cashierSubscribeState
            )
            userLicenseService!!.insert(
                newLicense,
                DataOperationAction.LOCALDB.action
            )
            subscriptionManagementService.startAutoAssignSubscriptionsForWaiter()
        } else {
            // An existing row is rewritten with the current user's name, role and box state, and
            // its SKU is emptied.
            userLicense.licenseActive = cashierSubscribeState
            userLicense.userId = user.id
            userLicense.userName = user.username
            userLicense.userRoleCode = user.roleCode
            userLicense.subscriptionManagerSku = ""
            userLicense.id = userLicense.id
            userLicenseService!!.update(
                userLicense,
                DataOperationAction.LOCALDB.action
            )
            subscriptionManagementService.startAutoAssignSubscriptionsForWaiter()
        }
    }

    /**
     * Tells whether the master admin is involved, meaning a service or admin user whose mail
     * equals the stored mastermail setting. With a bulk selection, only the selection is checked;
     * otherwise userSelected is checked, so one of the two must be present. A match also stores
     * AppData.user in masterAdminUser.
     */
    fun isMasterAdminSelected(): Boolean {
        val masterMail = (settingsService as SettingsServiceImpl).getValue("mastermail")
        val userSelectedList = AppData.selectedUserOperations
        // The bulk selection takes precedence over any opened single user.
        if (userSelectedList.size > 0) {
            var isMasterSelected = false
            for (user in userSelectedList) {
                if ((user.roleCode == RoleCode.SERVICE.description || user.roleCode == RoleCode.ADMIN.description)
                    && user.mail == masterMail
                ) {
                    masterAdminUser = AppData.user
                    isMasterSelected = true
                }
            }
            return isMasterSelected
        }
        if ((userSelected!!.roleCode == RoleCode.SERVICE.description
                    || userSelected!!.roleCode == RoleCode.ADMIN.description)
            && userSelected!!.mail == masterMail
        ) {
            masterAdminUser = AppData.user
            return true
        }
        return false
    }

    /**
     * Returns how many users of the service role are counted against the opened user; callers dim
     * delete when the result is below 2. No opened user, or a role other than service or admin,
     * returns 2. The master admin returns 0, and any other service or admin user returns the
     * number of SERVICE users, counted even when an ADMIN is opened.
     */
    fun checkUserCount(): Int {
        userRoleCount = 0
        val masterMail = (settingsService as SettingsServiceImpl).getValue("mastermail")
        log.info("SelectedRole ->$selectedRole")
        if (userSelected != null) {
            if (userSelected!!.roleCode == RoleCode.SERVICE.description || userSelected!!.roleCode == RoleCode.ADMIN.description) {
                if (userSelected!!.mail == masterMail) {
                    userRoleCount = 0
                } else {
                    for (user in (userService as UserServiceImpl).userList as ArrayList<User>) {
                        if (user.roleCode == RoleCode.SERVICE.description) {
                            userRoleCount++
                        }
                    }
                }
            } else {
                userRoleCount = 2
            }
        } else {
            userRoleCount = 2
        }
        return userRoleCount
    }

    /**
     * Puts the form rows into add-mode visibility: the name, role, phone, mail, enabled and
     * no-password rows are shown, and the auth, reset, password, link, install and bulk rows are
     * hidden. openScreen and cleanScreen both start from here.
     */
    fun initializeUserListInfoView() {
        log.info("AdminUserFragment-> initializeUserListInfoView")
        txtUserStatus!!.visibility = View.VISIBLE
        txtMasterUserRole!!.visibility = View.GONE
        txtMasterUserMail!!.visibility = View.GONE
        llUserName!!.visibility = View.VISIBLE
        llUserCategory!!.visibility = View.VISIBLE
        llUserPhone!!.visibility = View.VISIBLE
        llUserMail!!.visibility = View.VISIBLE
        llUserEnabled!!.visibility = View.VISIBLE
        llNoPass!!.visibility = View.VISIBLE
        llauth!!.visibility = View.GONE
        spnRole!!.visibility = View.VISIBLE
        llInfoMultiple!!.visibility = View.GONE
        llResetPassword!!.visibility = View.GONE
        llUserPassword!!.visibility = View.GONE
        llOnlineOrder!!.visibility = View.GONE
        llkuryelink!!.visibility = View.GONE
        llinstall!!.visibility = View.GONE
    }

    /**
     * Sends text to a user through the channel chosen in the SMS settings. The NETGSM option sends
     * through SmsUtil within a counted limit, WHATSAPP opens a chat link, and DEVICE hands the
     * text to an SMS app. Any other option value does nothing.
     */
    fun configSmsOps(user: User, smsBody: String) {
        // Sends the text over the channel chosen in the SMS settings
        if (AppData.selectedSmsOption == SMSOption.NETGSM.code) {
            if (AppData.isCashRegisterSMSVerified) {
                // Sending is allowed while the stored count is at most SMS_LIMIT. The count is
                // raised and saved before the background send starts, so a failed send still
                // counts.
                if (AppData.smsCount <= AppData.SMS_LIMIT) {
                    // The gateway is used only when the user's stored country code is the string
                    // "90"; other codes get a flavor-specific error.
                    if (user.country_code == "90") {
                        AppData.smsCount++
                        (settingsService as SettingsServiceImpl).insertOrUpdate(
                            "CASH_REGISTER_SMS_COUNT ",
                            AppData.smsCount.toString()
                        )
                        SmsUtil.AsyncTaskNetGSM(
                            smsBody, user.phone,
                            requireActivity()
                        ).execute()
                    } else {
                        if (FLAVOR == FlavorType.BUPOS.description || FLAVOR == FlavorType.BUPOS_PLAY_STORE.description
                        ) {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.netgsmerrormarketpos))
                        } else {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.netgsmerror))
                        }
                    }
                } else {
                    if (FLAVOR == FlavorType.BUPOS.description || FLAVOR == FlavorType.BUPOS_PLAY_STORE.description
                    ) {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.smscounterrormarketpos))
                    } else {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.smscounterror))
                    }
                }
            } else {
                GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.settingsalertsms3))
            }
        } else if (AppData.selectedSmsOption == SMSOption.WHATSAPP.code) {
            // Opens a chat link addressed to "+" followed by the country code and phone; for
            // example, code "49" and phone "1512" give "+491512". The text is URL-encoded as
            // UTF-8.
            val intent = Intent(Intent.ACTION_VIEW)
            try {
                intent.data = Uri.parse(
                    "http://api.whatsapp.com/send?phone=+"
                            + user.country_code + user.phone + "&text="
                            + URLEncoder.encode(smsBody, "UTF-8")
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            try {
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(),
                    LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                    Toast.LENGTH_LONG
                ).show()
                log.error(e.message)
            }
        } else if (AppData.selectedSmsOption == SMSOption.DEVICE.code) {
            // Without SMS support on the device, only a short toast is shown.
            if (AppData.issupportsms) {
                try {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(
                        "address",
                        "+" + user.country_code + user.phone
                    )
                    sendIntent.putExtra("sms_body", smsBody)

                    // Prefer the default SMS app when there is one
                    val defaultSmsPackageName =
                        Telephony.Sms.getDefaultSmsPackage(requireContext())
                    // With no default SMS app, the package stays unset, and the system picks any
                    // app that accepts the intent.
                    if (defaultSmsPackageName != null) {
                        sendIntent.setPackage(defaultSmsPackageName)
                    }

                    try {
                        requireActivity().startActivity(sendIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            requireContext(),
                            LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                            Toast.LENGTH_LONG
                        ).show()
                        log.error(e.message)
                    }
                } catch (ex: Exception) {
                    Toast.makeText(
                        context,
                        LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    context,
                    LoginActivity.getStringResources().getString(R.string.nosupportsms),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Sets the license box for an opened user, or for a new user when given null. The listener is
     * detached first so these programmatic changes trigger nothing, and a no-op listener is
     * attached at the end. When no waiter subscription is active, the box is unchecked if the
     * waiter license option is enabled; otherwise the license row is hidden.
     */
    fun setWaiterLicenseCbxSettings(user: User?) {
        cbxUserLicense!!.setOnCheckedChangeListener(null)
        if (user != null) {
            // For an opened user, the box is checked only when a waiter subscription is active and
            // that user's own license row is active; a missing row leaves it unchecked.
            if (subscriptionManagementService.isActiveSubscriptionExist(SubscriptionType.WAITER.code)) {
                val waiterLicense = userLicenseService!!.getUserLicenseByUserId(user.id)
                if (waiterLicense?.licenseActive == 1) {
                    cbxUserLicense!!.isChecked = true
                } else {
                    cbxUserLicense!!.isChecked = false
                }
            } else {
                if ((orderService as OrderServiceImpl).isWaiterLicenceEnable) {
                    cbxUserLicense!!.isChecked = false
                } else {
                    llUserLicense!!.visibility = View.GONE
                }
            }
        } else {
            // For a new user, the box is pre-checked only while free licenses remain. For example,
            // with three subscribed licenses and two active rows it is checked, and with three
            // active rows it is unchecked.
            if (subscriptionManagementService.isActiveSubscriptionExist(SubscriptionType.WAITER.code)) {
                val subCount = calculateSubCount()
                var activeCashierUserLicenseCount = 0
                for (license in userLicenseService!!.getUserLicenseListByRole(
                    RoleCode.WAITER.description
                ) as ArrayList<UserLicense>) {
                    if (license.licenseActive == 1) {
                        activeCashierUserLicenseCount++
                    }
                }
                if (activeCashierUserLicenseCount >= subCount) {
                    cbxUserLicense!!.isChecked = false
                } else {
                    cbxUserLicense!!.isChecked = true
                }
            } else {
                if ((orderService as OrderServiceImpl).isWaiterLicenceEnable) {
                    cbxUserLicense!!.isChecked = false
                } else {
                    llUserLicense!!.visibility = View.GONE
                }
            }
        }
        cbxUserLicense!!.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean -> }
    }

    /**
     * Returns the form to add mode and drops every selection. It restores the buttons, texts,
     * tags, colours and baseline rows, clears AppData.selectedUserOperations, collapses the phone
     * panel, forgets userSelected, reloads the license box for a new user, and lays out the single
     * add button. Many paths call it after saving, deleting, cancelling or a cloud change, so it
     * must stay runnable with partly bound views.
     */
    fun cleanScreen() {
        btnAddUser!!.isClickable = true
        btnUpdate!!.isClickable = true
        btnAddUser!!.alpha = 1f
        log.info("AdminUserFragment-> cleanScreen")
        initializeUserListInfoView()
        // On phones, the quick button and info text are reset only when both views exist.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            if (btnQuickAdd != null && infoStock != null) {
                btnQuickAdd!!.tag = "Add User"
                btnQuickAdd!!.text = LoginActivity.getStringResources().getString(R.string.add)
                infoStock!!.text = LoginActivity.getStringResources().getString(R.string.UserManagement_Info)
            }
        } else {
            infoStock!!.text = LoginActivity.getStringResources().getString(R.string.UserManagement_InfoTablet)
        }
        txtUserName!!.setText("")
        txtUserMail!!.setText("")
        txtUserMail!!.visibility = View.VISIBLE
        // The selection is shared with the list adapter through AppData, so clearing it here
        // deselects the rows for every reader.
        AppData.selectedUserOperations.clear()
        configureTvBasedOnSelectedValue(imgSelection!!, txtCheckedUserCount!!, AppData.selectedUserOperations.size)
        // If the box was checked, this runs its listener, which calls cleanScreen once more. In
        // that nested call the box is already false, so the chain stops there.
        chkBoxSelectAllUsers!!.isChecked = false
        cbcResetPassword!!.isChecked = false
        txtUserName!!.error = null
        txtUserPassword!!.error = null
        btnAddUser!!.text = LoginActivity.getStringResources().getString(R.string.add)
        btnAddUser!!.background = ResourcesCompat.getDrawable(
            LoginActivity.getStringResources(),
            R.drawable.blue_rectangle, MainApplication.appContext.theme
        )
        llUserName!!.visibility = View.VISIBLE
        llUserMail!!.visibility = View.VISIBLE
        // INVISIBLE keeps the update button's space in the layout, although addButtonView later
        // removes it from the button row.
        btnUpdate!!.visibility = View.INVISIBLE
        llResetPassword!!.visibility = View.GONE
        llNoPass!!.visibility = View.VISIBLE
        txtUserPassword!!.setText("")
        txtPhone!!.setText("")
        for (item in AppData.mAdminUserReverseObservers) {
            try {
                item as UserManagementListAdapter
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        tvUserPassword!!.text = LoginActivity.getStringResources().getString(R.string.password)
        btnAddUser!!.tag = "Add User"
        log.info("AdminUserFragment-> EnableAttributes")
        // Reactivates the role and enabled controls that disableAttributes marked inactive, so the
        // next bulk screen starts from the form's own values again.
        spnRole!!.isActivated = true
        spnRole!!.alpha = 1f
        cbxUserEnable!!.isActivated = true
        cbxUserEnable!!.alpha = 1f
        llOnlineOrder!!.visibility = View.GONE
        llkuryelink!!.visibility = View.GONE
        llauth!!.visibility = View.GONE
        llinstall!!.visibility = View.GONE
        llInfoMultiple!!.visibility = View.GONE
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            // The panel is reached through the binding only while a view and binding exist; after
            // onDestroyView this step is skipped.
            if (view != null && binding != null) {
                val slidingLayout = binding!!.clazz as SlidingUpPanelLayout?
                if (slidingLayout != null) {
                    slidingLayout.panelState = PanelState.COLLAPSED
                }
            }
            llInfo!!.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            infoStock!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
        }
        // userSelected is cleared before the license box reload, which then takes the new-user
        // path.
        userSelected = null
        setWaiterLicenseCbxSettings(null)
        addButtonView()
    }

    /**
     * Leaves only the add button in the button row, giving it weight 3 in a zero-width layout with
     * 15-pixel side margins. The cancel button receives the same params object.
     */
    fun addButtonView() {
        llButtonsCancelAdd!!.removeAllViews()
        val param = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            3f
        )
        btnAddUser!!.layoutParams = param

        val marginParam = btnAddUser!!.layoutParams as ViewGroup.MarginLayoutParams
        marginParam.rightMargin = 15
        marginParam.leftMargin = 15
        btnAddUser!!.layoutParams = marginParam
        btnCancel!!.layoutParams = marginParam
        llButtonsCancelAdd!!.addView(btnAddUser)
    }

    /**
     * Puts the delete and update buttons side by side in the button row, each with weight 1.5 in a
     * zero-width layout, so they split the row evenly. Called whenever a user or a bulk selection
     * is opened.
     */
    fun deleteButtonView() {
        llButtonsCancelAdd!!.removeAllViews()
        val param = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.5f
        )
        btnAddUser!!.layoutParams = param

        val marginParam = btnAddUser!!.layoutParams as ViewGroup.MarginLayoutParams
        marginParam.leftMargin = 15
        marginParam.rightMargin = 5
        btnAddUser!!.layoutParams = marginParam

        val updateParam = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.5f
        )
        btnUpdate!!.layoutParams = updateParam

        val updateMarginParam = btnUpdate!!.layoutParams as ViewGroup.MarginLayoutParams
        updateMarginParam.rightMargin = 15
        updateMarginParam.leftMargin = 5
        btnUpdate!!.layoutParams = updateMarginParam

        val cancelMarginParam = btnAddUser!!.layoutParams as ViewGroup.MarginLayoutParams
        cancelMarginParam.rightMargin = 15
        cancelMarginParam.leftMargin = 15
        btnCancel!!.layoutParams = cancelMarginParam

        llButtonsCancelAdd!!.addView(btnAddUser)
        llButtonsCancelAdd!!.addView(btnUpdate)
    }

    /**
     * Hides the soft keyboard only when a view in the activity currently holds focus; otherwise it
     * does nothing.
     */
    fun closeKeyboard() {
        val view = requireActivity().currentFocus
        if (view != null) {
            val systemService =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = systemService as InputMethodManager
            Objects.requireNonNull(imm)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Confirms an update that targets the account whose username matches AppData.user, then saves
     * the form as the direct update path does. The password is emptied when the reset box is
     * checked, and otherwise taken from userSelected. The user argument is only logged. A failure
     * is printed, and the dialog still closes.
     */
    fun checkForUserProcess(user: User?, operation: String) {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val editTextMin = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnUserProcessConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnUserProcessCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnUserProcessConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnUserProcessCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        editTextMin.text = LoginActivity.getStringResources().getString(R.string.userProcessAlert)
        val dialog = builder.create()
        btnUserProcessConfirm.setOnClickListener {
            if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                return@setOnClickListener
            }
            AppData.mLastClickTime = SystemClock.elapsedRealtime()
            log.info("AdminUserFragment-> checkForUserProcess -> " + operation + " " + user?.username)
            try {
                val phone = txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                // Reads userSelected, so this must run while a user is still open.
                val password = if (cbcResetPassword!!.isChecked) "" else userSelected!!.password
                (userService as UserServiceImpl).update(
                    User(
                        userIdUpdate,
                        txtUserName!!.text.toString(),
                        password,
                        (userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()),
                        if (cbxUserEnable!!.isChecked) 1 else 0,
                        phone,
                        ccp!!.selectedCountryCode,
                        txtUserMail!!.text.toString().replace(" ", "")
                    ),
                    cbcResetPassword!!.isChecked, DataOperationAction.LOCALDB.action
                )
                // Authorizations are adjusted before the license refresh and before cleanScreen,
                // which would clear the userSelected they compare against.
                selectAuthsForUpdateUser()
                insertUpdateNewLicenseForNewUser((userService as UserServiceImpl).getUser(userIdUpdate))
                cleanScreen()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            dialog.dismiss()
        }
        btnUserProcessCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Saves the form according to btnUpdate's tag. For a single user, it validates the name and
     * mail, rejects a name used by any other user, rejects a mail taken within the user's role,
     * and for service and admin users keeps at least one other enabled user. The save then either
     * goes ahead, or goes through a confirmation dialog when the user edits their own account. For
     * a bulk selection, each selected user is saved with its own values, except where the
     * activated controls override them.
     */
    fun updateButtonClick() {
        if (btnUpdate!!.tag == "Update User") {
            logger.method(
                "onCreateView",
                "AdminUserFragment-> onCreateView -> btnUpdate.setOnClickListener ->"
            )
            var isError = false
            // Collects names of users whose role equals the current tab. Its size later decides
            // whether the edited user may be disabled or moved to another role.
            var userNameList = ArrayList<String>()
            txtUserName!!.error = null
            txtUserPassword!!.error = null
            txtUserMail!!.error = null

            // Username kontrolü
            if (txtUserName!!.text.toString() == "") {
                isError = true
                txtUserName!!.error = LoginActivity.getStringResources().getString(R.string.UserManagement_Error1)
            }

            try {
                // The same mail rule as in the add handler: couriers and empty mails skip the
                // format check.
                if ((userService as UserServiceImpl).getRoleCode(spnRole!!.selectedItem.toString()) != RoleCode.COURIER.description
                    && !pattern.matcher(txtUserMail!!.text.toString()).matches()
                    && txtUserMail!!.text.toString() != ""
                ) {
                    txtUserMail!!.error = LoginActivity.getStringResources().getString(R.string.UserManagement_Error2)
                    isError = true
                }
            } catch (ex: Exception) {
                log.error("UserManagementFragent -> Update User gMail control error -> " + ex.message)
            }

            // The country prefix is read once and stored with the user.
            val phoneprefix = ccp!!.selectedCountryCode
            if (!isError) {
                try {
                    // The edited user is removed from this list below, so the duplicate name check
                    // compares only against other users.
                    val userList = (userService as UserServiceImpl).userList as ArrayList<User>
                    userNameList = ArrayList()
                    for (user in userList) {
                        // The tab's role, not the spinner's, decides who counts. The edited user
                        // is included when it belongs to that tab.
                        if (user.role == selectedRole) {
                            userNameList.add(user.username)
                        }
                    }
                    val updateUserSelected = (userService as UserServiceImpl).getUser(userIdUpdate)
                    // The updated user itself must not count as a duplicate
                    for (user in userList) {
                        if (user.username.equals(updateUserSelected.username, ignoreCase = true)) {
                            // Only the first case-insensitive match is removed, and break leaves
                            // the loop at once, since removing during a for-each loop over an
                            // ArrayList would otherwise throw.
                            userList.remove(user)
                            break
                        }
                    }
                    for (user in userList) {
                        if (txtUserName!!.text.toString().equals(user.username, ignoreCase = true)) {
                            GuiUtil.showAlert(
                                activity,
                                getString(R.string.UserManagement_Alert1)
                            )
                            isError = true
                        }
                    }

                    // The mail is compared with every space removed, the same form in which it is
                    // stored.
                    val newMail = txtUserMail!!.text.toString().replace(" ", "")
                    // Role code 4 checks against waiterUserList, and code 5 below checks against
                    // kitchenUserList.
                    if (updateUserSelected.roleCode == 4) {
                        val uList = (userService as UserServiceImpl).waiterUserList as ArrayList<User>
                        for (user in uList) {
                            if (user.username.equals(updateUserSelected.username, ignoreCase = true)) {
                                uList.remove(user)
                                break
                            }
                        }
                        for (user in uList) {
                            if (newMail.equals(user.mail, ignoreCase = true) && newMail != "") {
                                GuiUtil.showAlert(activity, getString(R.string.userMailError))
                                isError = true
                            }
                        }
                    } else if (updateUserSelected.roleCode == 5) {
                        // Same pattern as the branch above: drop the edited user, then flag any
                        // other user whose mail matches.
                        val uList = (userService as UserServiceImpl).kitchenUserList as ArrayList<User>
                        for (user in uList) {
                            if (user.username.equals(updateUserSelected.username, ignoreCase = true)) {
                                uList.remove(user)
                                break
                            }
                        }
                        for (user in uList) {
                            if (newMail.equals(user.mail, ignoreCase = true) && newMail != "") {
                                GuiUtil.showAlert(activity, getString(R.string.userMailError))
                                isError = true
                            }
                        }
                    } else if (updateUserSelected.roleCode == RoleCode.SERVICE.description || updateUserSelected.roleCode == RoleCode.ADMIN.description) {
                        // Service and admin mails are checked within the edited user's stored
                        // role, not the role picked in the spinner.
                        val uList =
                            (userService as UserServiceImpl).getUserList(updateUserSelected.roleCode) as ArrayList<User>
                        for (user in uList) {
                            if (user.username.equals(updateUserSelected.username, ignoreCase = true)) {
                                uList.remove(user)
                                break
                            }
                        }
                        for (user in uList) {
                            if (newMail.equals(user.mail, ignoreCase = true) && newMail != "") {
                                GuiUtil.showAlert(activity, getString(R.string.userMailError))
                                isError = true
                            }
                        }
                        // At least one enabled user of this role has to remain
                        var masterExist = false
                        for (master in uList) {
                            if (master.enabled == 1) {
                                masterExist = true
                                break
                            }
                        }
                        // The list no longer holds the edited user, so with no other enabled user
                        // in this role, unchecking enabled is refused. For example, if the only
                        // other admin is disabled, this admin must stay enabled.
                        if (!masterExist && !cbxUserEnable!!.isChecked) {
                            GuiUtil.showAlert(
                                activity,
                                getString(R.string.userEnableError)
                            )
                            isError = true
                        }
                    } else if (updateUserSelected.roleCode == RoleCode.CASH_REGISTER.description || updateUserSelected.roleCode == RoleCode.COURIER.description) {
                        // Cash register and courier users get the mail check only, with no
                        // enabled-user rule.
                        val uList =
                            (userService as UserServiceImpl).getUserList(updateUserSelected.roleCode) as ArrayList<User>
                        for (user in uList) {
                            if (user.username.equals(updateUserSelected.username, ignoreCase = true)) {
                                uList.remove(user)
                                break
                            }
                        }
                        for (user in uList) {
                            if (newMail.equals(user.mail, ignoreCase = true) && newMail != "") {
                                GuiUtil.showAlert(activity, getString(R.string.userMailError))
                                isError = true
                            }
                        }
                    }
                } catch (th: Throwable) {
                    // An exception in the checks is printed, and isError keeps whatever it had
                    // reached. A failure before any error was found lets the save go ahead.
                    th.printStackTrace()
                }
                if (!isError) {
                    logger.method(
                        "onCreateView",
                        "AdminUserFragment-> onCreateView -> btnUpdate.setOnClickListener -> userNameList"
                    )
                    // With more than one user in the tab's role, the edit is saved as entered,
                    // including disabling or a role change. For example, with two cash registers,
                    // either can be disabled.
                    if (userNameList.size > 1) {
                        try {
                            val updateUserSelected = (userService as UserServiceImpl).getUser(userIdUpdate)
                            // Editing the account that matches AppData.user's username goes
                            // through checkForUserProcess instead.
                            if (AppData.user.username != updateUserSelected.username) {
                                val phone =
                                    txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                                // The reset box stores an empty password with the reset flag true.
                                // Otherwise the original password from userSelected is kept and
                                // the flag is false.
                                if (cbcResetPassword!!.isChecked) {
                                    (userService as UserServiceImpl).update(
                                        User(
                                            userIdUpdate,
                                            txtUserName!!.text.toString(),
                                            "",
                                            (userService as UserServiceImpl).getRoleCode(
                                                spnRole!!.selectedItem.toString()
                                            ),
                                            if (cbxUserEnable!!.isChecked) 1 else 0, phone, phoneprefix, txtUserMail!!.text.toString().replace(" ", "")
                                        ),
                                        true, DataOperationAction.LOCALDB.action
                                    )
                                } else {
                                    (userService as UserServiceImpl).update(
                                        User(
                                            userIdUpdate,
                                            txtUserName!!.text.toString(),
                                            userSelected!!.password,
                                            (userService as UserServiceImpl).getRoleCode(
                                                spnRole!!.selectedItem.toString()
                                            ),
                                            if (cbxUserEnable!!.isChecked) 1 else 0, phone, phoneprefix, txtUserMail!!.text.toString().replace(" ", "")
                                        ),
                                        false,
                                        DataOperationAction.LOCALDB.action
                                    )
                                }
                                // Authorizations are adjusted before the license refresh and
                                // before cleanScreen, because they compare with userSelected,
                                // which cleanScreen clears.
                                selectAuthsForUpdateUser()
                                insertUpdateNewLicenseForNewUser(
                                    (userService as UserServiceImpl).getUser(
                                        userIdUpdate
                                    )
                                )
                                cleanScreen()
                                // After the reset, the spinner is moved back to the tab's role so
                                // that the spinner and pager agree again.
                                var i = 0
                                while (i < userRoleList.size) {
                                    if (userRoleList[i] == selectedRole) {
                                        spnRole!!.setSelection(i)
                                        break
                                    }
                                    i++
                                }
                                txtUserPassword!!.error = null
                                if (mViewPager!!.adapter != null) {
                                    mViewPager!!.adapter!!.notifyDataSetChanged()
                                }
                            } else {
                                checkForUserProcess(updateUserSelected, "update")
                            }
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    } else {
                        // With a single user in the tab's role, the edit is saved only while the
                        // role stays the tab's and the user stays enabled; the last user of a role
                        // cannot be disabled or moved here.
                        if (selectedRole == spnRole!!.selectedItem.toString() && cbxUserEnable!!.isChecked) {
                            try {
                                val updateUserSelected = (userService as UserServiceImpl).getUser(userIdUpdate)
                                if (AppData.user.username != updateUserSelected.username) {
                                    val phone =
                                        txtPhone!!.text.toString().replace("[^0-9]".toRegex(), "")
                                    if (cbcResetPassword!!.isChecked) {
                                        (userService as UserServiceImpl).update(
                                            User(
                                                userIdUpdate,
                                                txtUserName!!.text.toString(),
                                                "",
                                                (userService as UserServiceImpl).getRoleCode(
                                                    spnRole!!.selectedItem.toString()
                                                ),
                                                if (cbxUserEnable!!.isChecked) 1 else 0, phone, phoneprefix, txtUserMail!!.text.toString().replace(" ", "")
                                            ),
                                            true,
                                            DataOperationAction.LOCALDB.action
                                        )
                                    } else {
                                        (userService as UserServiceImpl).update(
                                            User(
                                                userIdUpdate,
                                                txtUserName!!.text.toString(),
                                                userSelected!!.password,
                                                (userService as UserServiceImpl).getRoleCode(
                                                    spnRole!!.selectedItem.toString()
                                                ),
                                                if (cbxUserEnable!!.isChecked) 1 else 0, phone, phoneprefix, txtUserMail!!.text.toString().replace(" ", "")
                                            ),
                                            false,
                                            DataOperationAction.LOCALDB.action
                                        )
                                    }
                                    selectAuthsForUpdateUser()
                                    insertUpdateNewLicenseForNewUser(
                                        (userService as UserServiceImpl).getUser(
                                            userIdUpdate
                                        )
                                    )
                                    cleanScreen()
                                    var i = 0
                                    while (i < userRoleList.size) {
                                        if (userRoleList[i] == selectedRole) {
                                            spnRole!!.setSelection(i)
                                            break
                                        }
                                        i++
                                    }
                                    if (mViewPager!!.adapter != null) {
                                        mViewPager!!.adapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    checkForUserProcess(updateUserSelected, "update2")
                                }
                            } catch (th: Throwable) {
                                th.printStackTrace()
                            }
                        } else {
                            // Otherwise a toast names the role, with every "XXX" in the text
                            // replaced, and the form is reset without saving.
                            Toast.makeText(
                                context,
                                getString(R.string.UserManagement_ContText1).replace(
                                    "XXX",
                                    selectedRole!!
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                            // After the reset, the spinner returns to the tab's role, and the
                            // pages are refreshed.
                            cleanScreen()
                            for (i in userRoleList.indices) {
                                if (userRoleList[i] == selectedRole) {
                                    spnRole!!.setSelection(i)
                                }
                            }
                            if (mViewPager!!.adapter != null) {
                                mViewPager!!.adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        } else if (btnUpdate!!.tag == "Update Multi Users") {
            logger.method(
                "onCreateView",
                "AdminUserFragment-> onCreateView -> btnUpdate.setOnClickListener ->"
            )
            // Refused only when select-all is checked and the enabled box is unchecked, whether or
            // not that box was activated, so all users cannot be disabled at once.
            if (!(chkBoxSelectAllUsers!!.isChecked && !cbxUserEnable!!.isChecked)) {
                // Users are saved one at a time. A failure on one is printed, and the loop moves
                // on to the next.
                for (user in AppData.selectedUserOperations) {
                    try {
                        val role = user.roleCode
                        var roleActual = user.roleCode
                        var cbxUserEnableActual = user.enabled
                        val phone = user.phone
                        val country_code = user.country_code
                        // Role and enabled values from the form apply only while the control is
                        // activated. disableAttributes sets isActivated to false, and cleanScreen
                        // or a click on the enabled box sets it to true; while false, each user
                        // keeps the role and enabled value it already had.
                        if (spnRole!!.isActivated) {
                            roleActual = (userService as UserServiceImpl).getRoleCode(
                                spnRole!!.selectedItem.toString()
                            )
                        }
                        if (cbxUserEnable!!.isActivated) {
                            cbxUserEnableActual = if (cbxUserEnable!!.isChecked) 1 else 0
                        }
                        // A user is saved only when its stored role equals the role to apply; with
                        // the spinner inactive, as the bulk screens leave it, the two are always
                        // equal. A mismatch shows a toast, resets the form and returns, and users
                        // saved earlier in the loop stay saved.
                        if (role == roleActual) {
                            (userService as UserServiceImpl).update(
                                User(
                                    user.id,
                                    user.username,
                                    user.password,
                                    roleActual,
                                    cbxUserEnableActual,
                                    phone, country_code, user.mail
                                ), false, DataOperationAction.LOCALDB.action
                            )
                            // The stored row is reread after saving, so that the license row is
                            // refreshed from the saved values.
                            val updateUserSelected = (userService as UserServiceImpl).getUser(user.id)
                            selectAuthsForUpdateUser(roleActual, user)
                            insertUpdateNewLicenseForNewUser(updateUserSelected)
                        } else {
                            Toast.makeText(
                                context,
                                getString(R.string.UserManagement_ContText1)
                                    .replace(
                                        "XXX",
                                        AppData.selectedUserOperations[0].role
                                    ),
                                Toast.LENGTH_SHORT
                            ).show()
                            txtUserName!!.error = null
                            txtUserPassword!!.error = null
                            cleanScreen()
                            // Returning here skips the success toast and the page refresh below.
                            return
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                log.info("UserManagement", "Kullanıcılar başarıyla güncellendi ")
                logger.method("onCreateView", "Kullanıcılar başarıyla eklendi.")
                // Reached after the loop finishes without a role mismatch, even if some users
                // failed with an exception.
                Toast.makeText(
                    activity,
                    getString(R.string.UserManagement_Toast5),
                    Toast.LENGTH_SHORT
                ).show()
                cleanScreen()
                if (mViewPager!!.adapter != null) {
                    mViewPager!!.adapter!!.notifyDataSetChanged()
                }
            } else {
                // On refusal, the toast names the first selected user's role, when there is one,
                // and the form is reset without saving anything.
                val userSelectedList = AppData.selectedUserOperations
                if (userSelectedList.size > 0) {
                    Toast.makeText(
                        context,
                        getString(R.string.UserManagement_ContText1)
                            .replace("XXX", userSelectedList[0].role),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                txtUserName!!.error = null
                txtUserPassword!!.error = null
                cleanScreen()
            }
        }
    }

    /**
     * Bulk counterpart of selectAuthsForUpdateUser. The branch is chosen from the given user's
     * stored role code and the target role instead of from userSelected and the spinner. The rows
     * written are the same as in the single-user version, including the setting-controlled direct
     * print row. The final branch, from waiter or cash register to any other role, deletes all
     * authorizations of userSelected's id. When the target role equals the stored one, nothing is
     * written.
     */
    fun selectAuthsForUpdateUser(
        selectedUserRole: Int,
        u: User
    ) {
        if (u.roleCode == RoleCode.WAITER.description && selectedUserRole == RoleCode.CASH_REGISTER.description
        ) {
            (userService as UserServiceImpl).deleteUserAuth(
                userIdUpdate,
                UserAuthorizations.DIRECT_PRINT.code,
                DataOperationAction.LOCALDB.action
            )
            (userService as UserServiceImpl).deleteUserAuth(
                userIdUpdate,
                UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code,
                DataOperationAction.LOCALDB.action
            )
            val authList = ArrayList<User_Auth>()
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.STOCK_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REPORT_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EXPENSE_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DAY_END_PASSWORD.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if (u.roleCode == RoleCode.CASH_REGISTER.description && selectedUserRole == RoleCode.WAITER.description
        ) {
            (userService as UserServiceImpl).deleteUserAuth(
                userIdUpdate,
                UserAuthorizations.STOCK_REVIEW.code,
                DataOperationAction.LOCALDB.action
            )
            (userService as UserServiceImpl).deleteUserAuth(
                userIdUpdate,
                UserAuthorizations.REPORT_REVIEW.code,
                DataOperationAction.LOCALDB.action
            )
            (userService as UserServiceImpl).deleteUserAuth(
                userIdUpdate,
                UserAuthorizations.EXPENSE_REVIEW.code,
                DataOperationAction.LOCALDB.action
            )
            (userService as UserServiceImpl).deleteUserAuth(
                userIdUpdate,
                UserAuthorizations.DAY_END_PASSWORD.code,
                DataOperationAction.LOCALDB.action
            )
            val authList = ArrayList<User_Auth>()
            if ((settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") != null && (settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") == "true") {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 1))
            } else {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 0))
            }
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if (u.roleCode != RoleCode.WAITER.description && selectedUserRole == RoleCode.WAITER.description
        ) {
            val authList = ArrayList<User_Auth>()
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DISCOUNT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OTHER_USERS_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.MANUAL_PRINT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DOUBLE_PRINT.code, 1))
            if ((settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") != null && (settingsService as SettingsServiceImpl).getValue("isWaiterCanDirectPrint") == "true") {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 1))
            } else {
                authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DIRECT_PRINT.code, 0))
            }
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if (u.roleCode != RoleCode.CASH_REGISTER.description && selectedUserRole == RoleCode.CASH_REGISTER.description
        ) {
            val authList = ArrayList<User_Auth>()
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REVIEW_OLD_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.CANCEL_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EDIT_TABLE_ORDERS.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DISCOUNT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.STOCK_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.REPORT_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.EXPENSE_REVIEW.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DAY_END_PASSWORD.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.MANUAL_PRINT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.AUTO_PRINT_QUICKORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.DOUBLE_PRINT.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, 1))
            authList.add(User_Auth(0L, userIdUpdate, UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, 1))
            for (userAuth in authList) {
                try {
                    (userService as UserServiceImpl).insertAuth(
                        userAuth,
                        DataOperationAction.LOCALDB.action
                    )
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
            }
        } else if ((u.roleCode == RoleCode.CASH_REGISTER.description
                    || u.roleCode == RoleCode.WAITER.description) && (selectedUserRole != RoleCode.CASH_REGISTER.description && selectedUserRole != RoleCode.WAITER.description)
        ) {
            (userService as UserServiceImpl).deleteUserAuth(
                userSelected!!.id,
                DataOperationAction.LOCALDB.action
            )
        }
    }

    /**
     * Asks for confirmation before deleting. The operation "Delete Multi Users" deletes every
     * selected user; any other value deletes the user with id userIdUpdate. The message puts the
     * given name before the delete prompt.
     */
    fun deleteUserConfirmDialog(operation: String, userName: String) {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val editTextMin = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnUserProcessConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnUserProcessCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnUserProcessConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnUserProcessCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        editTextMin.text = userName + " " + getString(R.string.MealManagement_Alert3)
        val dialog = builder.create()
        btnUserProcessConfirm.setOnClickListener {
            if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                return@setOnClickListener
            }
            AppData.mLastClickTime = SystemClock.elapsedRealtime()
            // Each selected user is deleted through the local-database action, and the selection
            // is cleared only after the loop ends.
            if (operation == "Delete Multi Users") {
                for (userDelete in AppData.selectedUserOperations) {
                    (userService as UserServiceImpl).delete(
                        userDelete.id,
                        DataOperationAction.LOCALDB.action
                    )
                }
                AppData.selectedUserOperations.clear()
                cleanScreen()
            } else {
                (userService as UserServiceImpl).delete(
                    userIdUpdate,
                    DataOperationAction.LOCALDB.action
                )
                // After a single delete, the form resets, and the spinner returns to the tab's
                // role.
                cleanScreen()
                for (i in userRoleList.indices) {
                    if (userRoleList[i] == selectedRole) {
                        spnRole!!.setSelection(i)
                    }
                }
            }
            dialog.dismiss()
        }
        btnUserProcessCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Bulk delete confirmation with a fixed "all selected users" message. On OK, it deletes each
     * selected user, clears the shared selection and resets the form; cancel only closes the
     * dialog.
     */
    fun deleteMultiUserConfirmDialog() {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val editTextMin = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnUserProcessConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnUserProcessCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnUserProcessConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnUserProcessCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        editTextMin.text = getString(R.string.all_selected_users) + " " + getString(R.string.MealManagement_Alert3)
        val dialog = builder.create()
        btnUserProcessConfirm.setOnClickListener {
            if (SystemClock.elapsedRealtime() - AppData.mLastClickTime < 1000) {
                return@setOnClickListener
            }
            AppData.mLastClickTime = SystemClock.elapsedRealtime()

            for (userDelete in AppData.selectedUserOperations) {
                (userService as UserServiceImpl).delete(
                    userDelete.id,
                    DataOperationAction.LOCALDB.action
                )
            }
            AppData.selectedUserOperations.clear()
            cleanScreen()

            dialog.dismiss()
        }
        btnUserProcessCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Counts the waiter licenses granted by the active waiter subscriptions. The banner bands and
     * both license checks compare against this number.
     */
    fun calculateSubCount(): Int {
        // Waiter active license count
        val subList =
            subscriptionManagementService.getActiveSubscriptions(
                SubscriptionType.WAITER.code
            )
        return SubscriptionManagementService.calculateSubscribeUserCount(
            subList,
            SubscriptionType.WAITER.code
        )
    }

    /**
     * Shows the waiter license banner. The license column appears when a waiter subscription is
     * active or the waiter license option is enabled. The banner's colour and text then follow the
     * count, and each band ends by offering the one-time warning dialog.
     */
    fun setWaiterSubStateForScrean() {
        // Waiter active subscription count
        val subCount = calculateSubCount()
        llWaiterLicence!!.visibility = View.VISIBLE
        if (subscriptionManagementService.isActiveSubscriptionExist(SubscriptionType.WAITER.code)) {
            tableColUserLicence!!.visibility = View.VISIBLE
        } else {
            if ((orderService as OrderServiceImpl).isWaiterLicenceEnable) {
                tableColUserLicence!!.visibility = View.VISIBLE
            } else {
                tableColUserLicence!!.visibility = View.GONE
            }
        }
        // Red with the remaining-licenses text is the default before the bands. A negative count
        // matches no band, so it keeps that default text unfilled and gets no warning dialog.
        llWaiterLicence!!.setBackgroundColor(Color.RED)
        bannerTextView!!.text = LoginActivity.getStringResources().getString(R.string.remainingWaiterLicense)
        // Bands: 500 or more is gold and unlimited, 3 to 499 gray, 1 to 2 brown, 0 red with no
        // license.
        if (subCount >= 500) {
            // Unlimited waiter licenses
            llWaiterLicence!!.visibility = View.VISIBLE
            llWaiterLicence!!.setBackgroundColor(Color.rgb(212, 175, 55))
            bannerTextView!!.text = LoginActivity.getStringResources().getString(R.string.unlimitedWaiterLicense)
            // The view is invalidated after each band, so that the new colour and text are drawn.
            view?.invalidate()
            userLicenseWarnDialog()
        } else if (subCount in 3..499) {
            llWaiterLicence!!.visibility = View.VISIBLE
            llWaiterLicence!!.setBackgroundColor(Color.GRAY)
            // Every lowercase "x" in the resource text is replaced by the count, so a count of 4
            // turns "x left" into "4 left".
            bannerTextView!!.text = bannerTextView!!.text.toString().replace(
                "x", subCount.toString()
            )
            view?.invalidate()
            userLicenseWarnDialog()
        } else if (subCount in 1..2) {
            llWaiterLicence!!.visibility = View.VISIBLE
            llWaiterLicence!!.setBackgroundColor(Color.rgb(101, 67, 33))
            bannerTextView!!.text = bannerTextView!!.text.toString().replace(
                "x", subCount.toString()
            )
            view?.invalidate()
            userLicenseWarnDialog()
        } else if (subCount == 0) {
            // No waiter license
            llWaiterLicence!!.visibility = View.VISIBLE
            llWaiterLicence!!.setBackgroundColor(Color.RED)
            bannerTextView!!.text = LoginActivity.getStringResources().getString(R.string.noWaiterLicense)
            view?.invalidate()
            userLicenseWarnDialog()
        }
    }

    /**
     * Shows at most one license warning per created view. It counts the waiter users whose license
     * row is active and compares that count with the subscribed count. At 500 or more, it warns
     * when some waiters have no active license. From 1 to 499, it warns when fewer licenses are
     * active than were bought; for example, 3 bought and 2 active warns. At 0, it warns only when
     * the waiter license option is enabled.
     */
    fun userLicenseWarnDialog() {
        if (!isShowUserLicenceWarnDialog) {
            isShowUserLicenceWarnDialog = true
            // Warns when waiter users are left without a license

            // Currently subscribed user count
            val subCount = calculateSubCount()

            // Current waiter users and how many of them hold an active license
            val waiterList = (userService as UserServiceImpl).waiterUserList as ArrayList<User>
            // A waiter with no license row, or with an inactive one, is not counted.
            var activeCashierUserLicenseCount = 0
            for (user in waiterList) {
                val waiterLicense = userLicenseService!!.getUserLicenseByUserId(user.id)
                if (waiterLicense?.licenseActive == 1) {
                    activeCashierUserLicenseCount++
                }
            }

            // The placeholders here are uppercase "X", replaced by the waiter count and the active
            // count.
            if (subCount >= 500) {
                if (activeCashierUserLicenseCount < waiterList.size) {
                    val alertMessage = (LoginActivity.getStringResources().getString(R.string.unlimitedWaiterLicense) + "\n\n"
                            + LoginActivity.getStringResources().getString(R.string.waiterCount)
                        .replace("X", waiterList.size.toString()) + "\n\n"
                            + LoginActivity.getStringResources().getString(R.string.waiterLicenseUsage)
                        .replace("X", activeCashierUserLicenseCount.toString()) + "\n\n"
                            + LoginActivity.getStringResources().getString(R.string.waiterLicenseUsageWarn))
                    GuiUtil.showAlert(
                        requireActivity(),
                        alertMessage
                    )
                }
            } else if (subCount >= 1) {
                // Unused licenses trigger the warning; more active rows than licenses do not.
                if (activeCashierUserLicenseCount < subCount) {
                    val alertMessage = (LoginActivity.getStringResources().getString(R.string.pieceWaiterLicense)
                        .replace("X", subCount.toString()) + "\n\n"
                            + LoginActivity.getStringResources().getString(R.string.waiterLicenseUsage)
                        .replace("X", activeCashierUserLicenseCount.toString()) + "\n\n"
                            + LoginActivity.getStringResources().getString(R.string.waiterLicenseUsageWarn))
                    GuiUtil.showAlert(
                        requireActivity(),
                        alertMessage
                    )
                }
            } else if (subCount == 0 && (orderService as OrderServiceImpl).isWaiterLicenceEnable) {
                // No subscription, free trial subscription
                val alertMessage = (LoginActivity.getStringResources().getString(R.string.waiterFreeTrailEndWarn1) + "\n\n"
                        + LoginActivity.getStringResources().getString(R.string.noWaiterLicenseWarnRed))
                GuiUtil.showAlert(
                    requireActivity(),
                    alertMessage
                )
            }
        }
    }

    /**
     * Rebuilds userRoleList in place, using clear and add rather than a new list, with the same
     * flavor and setting rules as onCreate. Objects holding the list then see the new contents.
     * mTabs is not rebuilt, so both stay aligned only while the rules give the same result as in
     * onCreate.
     */
    fun fillCategories() {
        log.info("AdminUserFragment-> fillCategories")
        userRoleList.clear()
        userRoleList.add(Role.CASH_REGISTER.description)
        if (FLAVOR == FlavorType.BUPOS.description) {
            if ((settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") != null
                && (settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") == "true"
            ) {
                userRoleList.add(Role.SERVICE.description)
            }
            userRoleList.add(Role.ADMIN.description)
            userRoleList.add(Role.COURIER.description)
        } else if (FLAVOR == FlavorType.REPOS_PLAY_STORE.description) {
            userRoleList.add(Role.SERVICE.description)
            userRoleList.add(Role.KITCHEN.description)
            userRoleList.add(Role.WAITER.description)
            userRoleList.add(Role.COURIER.description)
        } else if (FLAVOR == FlavorType.BUPOS_PLAY_STORE.description) {
            userRoleList.add(Role.SERVICE.description)
            userRoleList.add(Role.COURIER.description)
        } else if (FLAVOR == FlavorType.REPOS.description) {
            if ((settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") != null
                && (settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") == "true"
            ) {
                userRoleList.add(Role.SERVICE.description)
            }
            userRoleList.add(Role.ADMIN.description)
            userRoleList.add(Role.KITCHEN.description)
            userRoleList.add(Role.WAITER.description)
            userRoleList.add(Role.COURIER.description)
        }
    }

    /**
     * Every back press resets the form and the shared selection; returning false leaves further
     * back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        cleanScreen()
        return false
    }

    /**
     * Shared loggers and the fixed build flavor string. FLAVOR is compared with FlavorType
     * descriptions to choose the roles and the default authorizations.
     */
    companion object {
        @JvmField
        val log = LoggerFactory.getLogger(UserManagementFragment::class.java)

        @JvmField
        val logger = LoggerUtil(UserManagementFragment::class.java)

        // Build flavor of this app
        private const val FLAVOR = "kitchenPlay"
    }
}
