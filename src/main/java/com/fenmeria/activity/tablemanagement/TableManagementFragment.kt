/*
 * Lets an admin create, edit and delete restaurant tables and the categories that group them.
 * onCreate reads the categories once into three parallel lists: tableCategories, mTabs for the
 * pager tabs and categories for the spinner. onCreateView builds a ViewPager with one
 * TableManagementContentFragment page per category and keeps it in step with the category spinner.
 * When an AdminTableObserver callback hands a table to onDataChanged, the form fills and the main
 * button switches to delete mode, and cleanScreen switches it back to add mode. After category
 * changes the screen is rebuilt, both by replacing the fragment with a new instance and by
 * refreshScreen detaching and reattaching this one; on phones the form sits in a sliding-up panel
 * driven by the keyboard.
 */
package com.fenmeria.activity.tablemanagement

import com.fenmeria.adapter.AdminTableAdapter
import com.fenmeria.adapter.AdminTableCardViewAdapter
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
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
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tablemanagement.TableManagementContentFragment.SamplePagerItem
import com.fenmeria.adminObservers.AdminTableObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.ListType
import com.fenmeria.model.Constants.MealTableStatus
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Rezervation
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.KeyboardUtils
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Acts as AdminTableObserver (a table picked for editing), CloudSyncObserver (remote data changed)
 * and IOnBackPressed. onCreateView registers this instance for both observer roles after clearing
 * the shared AppData lists, so it is the only listener in each.
 */
class TableManagementFragment() : Fragment(), AdminTableObserver, IOnBackPressed, CloudSyncObserver {

    /**
     * Table now loaded into the form by onDataChanged, and null until then. The Delete and Update
     * handlers dereference it, and only onDataChanged sets the Delete tag and shows the Update
     * button.
     */
    var table: TableModel? = null
    /**
     * Handle returned by KeyboardUtils.setEventListener, set only on phones. onDestroyView
     * unregisters it so the keyboard listener does not outlive the view.
     */
    private var keyboardUnregistrar: Unregistrar? = null
    lateinit var txtTableName: EditText
    lateinit var txtTableDetail: EditText
    lateinit var spnTableCategory: Spinner
    lateinit var llSettings: LinearLayout
    var llButtonsCancelAdd: LinearLayout? = null
    var llInfo: LinearLayout? = null
    lateinit var isTableEnabled: CheckBox
    lateinit var mViewPager: ViewPager
    lateinit var btnAdd: Button
    lateinit var btnCancel: Button
    lateinit var btnUpdate: Button
    /**
     * Sliding panel that holds the form on phones. It stays null on tablets, so every use is
     * guarded by the isScreenSetForTablet check.
     */
    private var mLayout: SlidingUpPanelLayout? = null
    private lateinit var tableCategoryService: TableCategoryServiceImpl

    /**
     * One tab per category, filled in onCreate in the same loop and order as categories and
     * tableCategories. Because of that shared order, pager positions, spinner positions and list
     * indexes are used interchangeably.
     */
    val mTabs = java.util.ArrayList<SamplePagerItem>()
    private lateinit var imgBtnTableSize: ImageButton
    lateinit var imgBtnChangeView: ImageButton
    lateinit var infoTable: TextView
    var adptCategory: ArrayAdapter<String>? = null
    /**
     * Phone-only and never assigned on tablets, so it is touched only behind the tablet check.
     */
    lateinit var btnQuickAdd: Button
    lateinit var llTableView: LinearLayout
    lateinit var llTableSize: LinearLayout
    lateinit var tableService: TableService
    /**
     * Id of the category of the page now shown. It starts from the first category in onCreateView,
     * changes on each page selection, and is stored on tables that are added or updated.
     */
    var categoryId: Long = 0
    lateinit var llInfoLine: LinearLayout
    var tableCategories: MutableList<TableCategory> = java.util.ArrayList()

    private var categories = java.util.ArrayList<String>()
    /**
     * Name of the category of the current page. The category rename and delete dialogs act on this
     * name.
     */
    var selectedTableCategory: String? = null
    private var imgAddCircle: ImageView? = null

    /**
     * Runs once per instance, before any view exists, so categories are read only here.
     * refreshScreen rebuilds the view but does not re-run onCreate, which is why category changes
     * also replace the whole fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        log.info("AdminTableFragment-> onCreate Started")
        super.onCreate(savedInstanceState)
        // Services come from the application's Dagger component, and the cast assumes that
        // component is a DaggerAppComponent.
        tableCategoryService = (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService
        tableService = (AppData.mainApplication.component as DaggerAppComponent).tableService
        try {
            tableCategories = tableCategoryService.tableCategoryList
            for (tableCategory in tableCategories) {
                // Each category yields a tab with a fixed blue indicator and a spinner entry with
                // the same name, which keeps the two lists aligned.
                mTabs.add(SamplePagerItem(tableCategory.tableCategoryName,
                        Color.rgb(0, 95, 158)))
                categories.add(tableCategory.tableCategoryName)
            }
        } catch (ex: Throwable) {
            log.error("onCreate error. " +
                    Util.getErrorAndShowMsg(ex, activity))
        }
    }

    /**
     * Builds and wires the whole screen in two stages. The first try block finds the views and
     * sets up the panel, the settings dialog, the layout mode and the observer registrations. If
     * that block throws, the view is returned early without the pager adapter or any form-button
     * handlers. The second block attaches the pager and the spinner and adds the add, delete,
     * update and cancel actions.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        log.info("AdminTableFragment-> onCreateView Started")
        val rootView = inflater.inflate(R.layout.fragment_table_management, container, false)
        try {
            llInfoLine = rootView.findViewById(R.id.llInfoLine)
            txtTableName = rootView.findViewById(R.id.txtTableName)
            txtTableDetail = rootView.findViewById(R.id.txtTableDetail)
            spnTableCategory = rootView.findViewById(R.id.spnTableCategory)
            isTableEnabled = rootView.findViewById(R.id.cbxTableEnable)
            mViewPager = rootView.findViewById(R.id.viewpager)
            btnAdd = rootView.findViewById(R.id.btnVerify)
            btnCancel = rootView.findViewById(R.id.btnCancel)
            btnUpdate = rootView.findViewById(R.id.btnUpdate)
            infoTable = rootView.findViewById(R.id.infoTable)
            imgBtnChangeView = rootView.findViewById(R.id.imBtnChangeView)
            // These tags seed the screen state: the view toggle starts tagged LIST, the size
            // toggle "5", and btnAdd "Add". btnAdd's click handler switches on its tag.
            imgBtnChangeView.tag = ListType.LIST.description
            imgBtnTableSize = rootView.findViewById(R.id.imgBtnTableSize)
            imgBtnTableSize.tag = "5"
            btnAdd.tag = "Add"
            llSettings = rootView.findViewById(R.id.llSettings)
            llTableSize = rootView.findViewById(R.id.llTableSize)
            llTableView = rootView.findViewById(R.id.llTableView)
            llButtonsCancelAdd = rootView.findViewById(R.id.llButtonsCancelAdd)
            llInfo = rootView.findViewById(R.id.llInfo)
            val llName = rootView.findViewById<ConstraintLayout>(R.id.llTableName)
            val llDetail = rootView.findViewById<ConstraintLayout>(R.id.llTableDetail)
            val llInfoTable = rootView.findViewById<CoordinatorLayout>(R.id.llTableInfo)
            val llCategory = rootView.findViewById<ConstraintLayout>(R.id.llTableCategory)
            val llEnabled = rootView.findViewById<ConstraintLayout>(R.id.llTableEnable)
            val imgSettings = rootView.findViewById<ImageButton>(R.id.imgSettings)
            //Screen Props
            var llQuickAdd: LinearLayout? = null
            // Phone-only wiring. btnQuickAdd, mLayout and imgAddCircle are assigned only here, so
            // cleanScreen and onDataChanged repeat this check before touching them.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                btnQuickAdd = rootView.findViewById(R.id.btnquickAdd)
                llQuickAdd = rootView.findViewById(R.id.llQuickAdd)
                mLayout = rootView.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                imgAddCircle = rootView.findViewById(R.id.imgAddCircle)
                btnQuickAdd.tag = "Add"
                btnQuickAdd.text = LoginActivity.getStringResources().getString(R.string.add)
                // Quick add forwards to the real form buttons by tag: "Add" clicks btnAdd and
                // "Update" clicks btnUpdate. cleanScreen and onDataChanged switch the tag.
                btnQuickAdd.setOnClickListener {
                    closeKeyboard()
                    if (btnQuickAdd.tag === "Add") {
                        btnAdd.performClick()
                    } else if (btnQuickAdd.tag === "Update") {
                        btnUpdate.performClick()
                    }
                }
                // Opening the soft keyboard expands the panel so the form stays visible. Closing
                // it collapses the panel, which clears the form through the state listener below.
                keyboardUnregistrar = KeyboardUtils.setEventListener(requireActivity(),
                        KeyboardUtils.EventListener { isOpen: Boolean ->
                            log.info("TableManagementFragment->EventListener isOpen:$isOpen")
                            if (isOpen) {
                                if (mLayout!!.panelState != PanelState.EXPANDED) {
                                    mLayout!!.panelState = PanelState.EXPANDED
                                }
                            } else {
                                mLayout!!.panelState = PanelState.COLLAPSED
                            }
                        })
                mLayout!!.addPanelSlideListener(object : PanelSlideListener {
                    override fun onPanelSlide(panel: View, slideOffset: Float) {}
                    override fun onPanelStateChanged(
                            panel: View,
                            previousState: PanelState,
                            newState: PanelState
                    ) {
                        // Collapsed means editing has ended: dragging is re-enabled, the form is
                        // reset and the pages are rebuilt. getItemPosition returns POSITION_NONE,
                        // so notifyDataSetChanged recreates every page.
                        if (newState == PanelState.COLLAPSED) {
                            mLayout!!.setTouchEnabled(true)
                            cleanScreen()
                            if (mViewPager.adapter != null) {
                                mViewPager.adapter!!.notifyDataSetChanged()
                            }
                            imgAddCircle!!.visibility = View.VISIBLE
                        }
                        // Expanded locks the panel against touch drags while the form is in use
                        // and switches the info bar to the light style.
                        if (newState == PanelState.EXPANDED) {
                            mLayout!!.setTouchEnabled(false)
                            llInfo!!.background = ResourcesCompat.getDrawable(
                                    LoginActivity.getStringResources(),
                                    R.drawable.white_rectangle, MainApplication.appContext.theme)
                            infoTable.setTextColor(
                                    LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            imgAddCircle!!.visibility = View.GONE
                        }
                        // AppData.fragmentPos becomes 25 only in the collapsed state. Every other
                        // new state, such as expanded or dragging, sets it to 1000.
                        if (newState == PanelState.COLLAPSED) {
                            AppData.fragmentPos = 25
                        } else {
                            AppData.fragmentPos = 1000
                        }
                    }
                })
            }
            // Tapping any form row outside its text field hides the keyboard.
            llName.setOnClickListener { closeKeyboard() }
            llCategory.setOnClickListener { closeKeyboard() }
            llDetail.setOnClickListener { closeKeyboard() }
            llEnabled.setOnClickListener { closeKeyboard() }
            llInfoTable.setOnClickListener { closeKeyboard() }

            // The whole row around each small icon button acts as that button.
            llTableSize.setOnClickListener { imgBtnTableSize.performClick() }
            llTableView.setOnClickListener { imgBtnChangeView.performClick() }
            imgSettings.setOnClickListener { llSettings.performClick() }
            // Opens the category settings dialog, which offers add, delete and rename.
            llSettings.setOnClickListener {
                val dialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_category_settings, null)
                dialogBuilder.setView(dialogView)
                val btnAddDialog = dialogView.findViewById<Button>(R.id.btnAddCat)
                val btnDelDialog = dialogView.findViewById<Button>(R.id.btnDelCat)
                val btnUpdDialog = dialogView.findViewById<Button>(R.id.btnUpdCat)
                // With no category chosen yet, the first tab is taken and its name fills the XXX
                // placeholder in the delete and rename labels. With no tabs at all, those two
                // buttons are hidden and only add remains.
                if (selectedTableCategory == null) {
                    if (mTabs.size > 0) {
                        selectedTableCategory = mTabs[0].mTitle.toString()
                        btnDelDialog.text = getString(R.string.ToDelCategory)
                                .replace("XXX", selectedTableCategory!!)
                        btnUpdDialog.text = getString(R.string.ToUpdateCategory)
                                .replace("XXX", selectedTableCategory!!)
                    } else {
                        btnDelDialog.visibility = View.INVISIBLE
                        btnUpdDialog.visibility = View.INVISIBLE
                    }
                }
                val b: AlertDialog = dialogBuilder.create()
                // Each action dismisses this dialog before opening its own.
                btnAddDialog.setOnClickListener {
                    b.dismiss()
                    showAddCategoryDialog()
                }
                btnDelDialog.setOnClickListener {
                    b.dismiss()
                    try {
                        // Deletion needs at least one stored category. The count is read fresh
                        // from the service, not from mTabs.
                        if (tableCategoryService.tableCategoryList.size > 0) {
                            showDelTableCategoryDialog()
                        } else {
                            Toast.makeText(context,
                                    getString(R.string.TableManagement_Toast5),
                                    Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                btnUpdDialog.setOnClickListener {
                    b.dismiss()
                    // Rename opens a second dialog, prefilled with the current category name.
                    val builderUpdate =
                            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    val inflater = layoutInflater
                    val dialogLayout: View = inflater.inflate(R.layout.dialog_1edittext_2button,
                            null)
                    builderUpdate.setView(dialogLayout)
                    val txtDialogTitle = TextView(context)
                    txtDialogTitle.text = LoginActivity.getStringResources()
                            .getString(R.string.UpdateCategory)
                    txtDialogTitle.gravity = Gravity.CENTER
                    txtDialogTitle.textSize = 18f
                    txtDialogTitle.setTypeface(null, Typeface.BOLD)
                    builderUpdate.setCustomTitle(txtDialogTitle)
                    val txtMealCategory =
                            dialogLayout.findViewById<EditText>(R.id.txtMealCategory)
                    txtMealCategory.setText(selectedTableCategory)
                    val btnAdd = dialogLayout.findViewById<Button>(R.id.confirm_button)
                    val btnCancel = dialogLayout.findViewById<Button>(R.id.cancel_button)
                    btnAdd.text = LoginActivity.getStringResources().getString(R.string.ok)
                    btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    val c: AlertDialog = builderUpdate.create()
                    // An empty name does nothing, and a name equal to any existing category,
                    // compared case-sensitively, only shows an alert. For example, renaming to
                    // "Terrace" while "Terrace" exists is refused, but "terrace" is accepted.
                    btnAdd.setOnClickListener {
                        try {
                            if (txtMealCategory.text.toString() != "") {
                                var categoryExist = false
                                for (tableCategory in tableCategoryService.tableCategoryList) {
                                    if (txtMealCategory.text.toString() == tableCategory.tableCategoryName) {
                                        categoryExist = true
                                        GuiUtil.showAlert(activity, getString(R.string.MealManagement_Alert9))
                                    }
                                }
                                if (!categoryExist) {
                                    // The category is found by its old name,
                                    // selectedTableCategory, and given the new name.
                                    tableCategoryService.update(selectedTableCategory,
                                            txtMealCategory.text.toString(),
                                            DataOperationAction.LOCALDB.action)
                                    // A new fragment replaces this one on the back stack, so
                                    // onCreate reloads the categories. The current instance is
                                    // then reset and rebuilt as well.
                                    if (activity != null) {
                                        val fragmentManager = activity!!.supportFragmentManager
                                        val mealManagementFragment = TableManagementFragment()
                                        val transaction = fragmentManager.beginTransaction()
                                        transaction.addToBackStack(null)
                                        transaction.replace(R.id.frame_container,
                                                mealManagementFragment).commit()
                                    }
                                    c.dismiss()
                                    cleanScreen()
                                    refreshScreen()
                                }
                            }
                        } catch (ex: Throwable) {
                            log.error("btnAdd error. " +
                                    Util.getErrorAndShowMsg(ex, activity))
                        }
                    }
                    btnCancel.setOnClickListener { c.dismiss() }
                    c.show()
                }
                b.show()
            }
            // The form starts in add mode, with only btnAdd in the button row.
            AddButtonView()
            // Restores the layout for the stored list or card mode and registers this fragment as
            // the only AdminTableObserver, so onDataChanged receives table picks. Card mode splits
            // the row between the view and size toggles at weight 1 each. List mode hides the size
            // toggle and gives the view toggle weight 2. A stored value matching neither mode
            // leaves both the layout and the registration untouched.
            if (AppData.listOrCard == ListType.CARD.description) {
                imgBtnChangeView.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(), R.drawable.view_table, MainApplication.appContext.theme)
                val tableAdapter = AdminTableCardViewAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.adapter != null) {
                    mViewPager.adapter!!.notifyDataSetChanged()
                }
                AppData.listOrCard = ListType.CARD.description
                var param = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                llTableView.layoutParams = param
                llTableSize.visibility = View.VISIBLE
                param = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                llTableSize.layoutParams = param
                llInfoLine.visibility = View.GONE
            } else if (AppData.listOrCard == ListType.LIST.description) {
                imgBtnChangeView.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(), R.drawable.view_list, MainApplication.appContext.theme)
                val tableAdapter = AdminTableAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.adapter != null) {
                    mViewPager.adapter!!.notifyDataSetChanged()
                }
                AppData.listOrCard = ListType.LIST.description
                llTableSize.visibility = View.GONE
                val param = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 2f)
                llTableView.layoutParams = param
                llInfoLine.visibility = View.VISIBLE
            }
            // Repeats the observer registration for table size 5 or 3, writing AppData.tableSize
            // back unchanged.
            if (AppData.tableSize == 5) {
                val tableAdapter = AdminTableCardViewAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.adapter != null) {
                    mViewPager.adapter!!.notifyDataSetChanged()
                }
                AppData.tableSize = 5
            } else if (AppData.tableSize == 3) {
                val tableAdapter = AdminTableAdapter()
                AppData.mAdminTableObserver.clear()
                AppData.mAdminTableObserver.add(this)
                if (mViewPager.adapter != null) {
                    mViewPager.adapter!!.notifyDataSetChanged()
                }
                AppData.tableSize = 3
            }
            // Cloud sync setup and registration of this fragment as a cloud sync observer
            val context: Context = requireContext()
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
            FirebaseCrashlytics.getInstance()
            val mDatabase = FirebaseFirestore.getInstance()
            val mDatabaseR = FirebaseDatabase.getInstance()
            val formatter1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val androidId =
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!!
            val channelId: String = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

            // SERVICES METHOD CALL
            val mealService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.mealService!!
            val mealCatService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.mealCategoryService!!
            val customerService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.customerService!!
            val tableService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.tableService!!
            val onlineSyncTableService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.onlineSyncTableService!!
            val restaurantDataService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.restaurantDataService!!
            val propertyService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.propertyService!!
            val userService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.userService!!
            val settingsService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.settingsService!!
            val tableCatService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.tableCategoryService!!
            val rSv =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.rezervationService!!
            val orderService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.orderService!!
            val pocketOrderService =
                (AppData.mainApplication.component as DaggerAppComponent?)!!.pocketOrderService!!
            val cloudOperationService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.cloudOperationService!!
            val menuService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.menuService!!
            val expenseService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.expenseService!!
            val printerSelectionService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.printerSelectionService!!
            val unitTypeService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.unitTypeService!!
            val systemStatusService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.systemStatusService!!
            val stockHistoryService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.stockHistoryService!!
            val playStoreManagerService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.playStoreManagerService!!
            val userLicenseService =
                    (AppData.mainApplication.component as DaggerAppComponent?)!!.userLicenseService!!
            SubscriptionManagementService()
            val sDat = LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
            val mDatabaseD = FirebaseFirestore.getInstance()
            val mAuth = FirebaseAuth.getInstance()
            (AppData.mainApplication.component as DaggerAppComponent?)!!.orderService
            (AppData.mainApplication.component as DaggerAppComponent?)!!.settingsService
            val map: MutableMap<String, Any> = HashMap()
            val dDat = LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
            val mDatabase2 = FirebaseFirestore.getInstance()
            (AppData.mainApplication.component as DaggerAppComponent?)!!.settingsService
            (AppData.mainApplication.component as DaggerAppComponent?)!!.cloudOperationService
            // Turns on offline persistence for the default Firestore instance. If anything in this
            // block throws, the catch below returns the view before the pager and buttons are set
            // up.
            val settings = FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(true)
                    .build()
            mDatabase.firestoreSettings = settings
            formatter1.timeZone = TimeZone.getDefault()
            // Makes this fragment the only cloud sync observer, so onDataChangedFromCloudSync is
            // called for remote changes.
            AppData.mCloudSyncObservers.clear()
            AppData.mCloudSyncObservers.add(this)
            // Touches on the background hide the keyboard. Returning false leaves the event
            // unconsumed for other handlers.
            rootView.setOnTouchListener { view, motionEvent ->
                closeKeyboard()
                false
            }
        } catch (e: Throwable) {
            // Any failure above returns the partly wired view and skips the second block entirely.
            e.printStackTrace()
            return rootView
        }
        try {
            // With no categories, a non-cancelable dialog pushes the user to add one first.
            if (mTabs.size == 0) {
                dialogCategoryError()
            }
            // Starts on the first category. tableCategories[0] matches mTabs[0] because both lists
            // were filled in the same loop.
            if (mTabs.size > 0) {
                selectedTableCategory = mTabs[0].mTitle.toString()
                categoryId = tableCategories[0].tableCategoryId
            }
            // Keeps every category page alive instead of rebuilding neighbours on each swipe.
            // ViewPager raises values below one to one.
            mViewPager.offscreenPageLimit = tableCategories.size
            val adapter = OrderProductsPagerAdapter(
                    this,
                    this.childFragmentManager)
            mViewPager.adapter = adapter
            // A page change moves the spinner to the same index and looks up the category id by
            // name. New and updated tables therefore go into the category now shown.
            mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    selectedTableCategory = mTabs[position].mTitle.toString()
                    spnTableCategory.setSelection(position)
                    try {
                        for (tableCategory in tableCategoryService.tableCategoryList) {
                            if (tableCategory.tableCategoryName == selectedTableCategory) {
                                categoryId = tableCategory.tableCategoryId
                            }
                        }
                    } catch (e: Throwable) {
                        log.error("Error while deleting meal category: "
                                        + e.printStackTrace())
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
            // Spinner entries are the category names in tab order, so spinner positions line up
            // with pager pages.
            adptCategory = ArrayAdapter(requireActivity(), R.layout.spinner_dd_etxt_phone, categories)
            adptCategory!!.setDropDownViewResource(R.layout.spinnner_text_phone)
            spnTableCategory.adapter = adptCategory
            // Choosing a spinner entry jumps the pager without animation. That triggers
            // onPageSelected, which updates categoryId.
            spnTableCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    mViewPager.setCurrentItem(position, false)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                infoTable.text = LoginActivity.getStringResources().getString(R.string.TableManagement_Info)
            } else {
                infoTable.text = LoginActivity.getStringResources().getString(R.string.TableManagement_InfoTablet)
            }

            //CHANGE TABLE LIST TYPE
            imgBtnChangeView.setOnClickListener {
                // Toggles between card and list mode. Going to list hides the size toggle as
                // INVISIBLE, so it keeps its space, and widens the view toggle to weight 2. Going
                // to card restores weights of 1 and 1. In both cases the form is cleared and the
                // pages are rebuilt after the mode changes.
                if (AppData.listOrCard == ListType.CARD.description) {
                    imgBtnChangeView.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.view_list, MainApplication.appContext.theme)
                    AppData.listOrCard = ListType.LIST.description
                    cleanScreen()
                    if (mViewPager.adapter != null) {
                        mViewPager.adapter!!.notifyDataSetChanged()
                    }
                    llTableSize.visibility = View.INVISIBLE
                    var param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f)
                    llTableView.layoutParams = param
                    llInfoLine.visibility = View.VISIBLE
                } else if (AppData.listOrCard == ListType.LIST.description) {
                    imgBtnChangeView.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.view_table, MainApplication.appContext.theme)
                    AppData.listOrCard = ListType.CARD.description
                    cleanScreen()
                    if (mViewPager.adapter != null) {
                        mViewPager.adapter!!.notifyDataSetChanged()
                    }
                    var param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    llTableView.layoutParams = param
                    llTableSize.visibility = View.VISIBLE
                    param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    llTableSize.layoutParams = param
                    llInfoLine.visibility = View.GONE
                }
            }

            //CHANGE TABLE SIZE
            imgBtnTableSize.setOnClickListener {
                // Flips AppData.tableSize between 5 and 3, then rebuilds the pages. Any other
                // stored value is left as it is and nothing is redrawn.
                if (AppData.tableSize == 5) {
                    AppData.tableSize = 3
                    cleanScreen()
                    if (mViewPager.adapter != null) {
                        mViewPager.adapter!!.notifyDataSetChanged()
                    }
                } else if (AppData.tableSize == 3) {
                    AppData.tableSize = 5
                    cleanScreen()
                    if (mViewPager.adapter != null) {
                        mViewPager.adapter!!.notifyDataSetChanged()
                    }
                }
            }

            btnAdd.setOnClickListener {
                // In Add mode a blank name only shows an error. A blank detail is replaced by "-"
                // before saving.
                if (btnAdd.tag == "Add") {
                    log.info(("AdminTableFragment-> onCreateView -> btnAddUser" +
                            ".setOnClickListener ->") + btnAdd.tag.toString())
                    txtTableName.error = null
                    if (txtTableName.text.toString() == "") {
                        txtTableName.setError(LoginActivity.getStringResources().getString(R.string.TableManagement_Error1))
                    }
                    if (txtTableDetail.text.toString() == "") {
                        txtTableDetail.setText("-")
                    }
                    if (txtTableName.text.toString().length > 0) {
                        var result_flag = false
                        try {
                            // Names are compared ignoring case across all tables. For example,
                            // "Table 1" is refused when "table 1" exists in any category.
                            for (tempTableModel in tableService.tableList) {
                                if (txtTableName.text.toString().equals(tempTableModel.tableName, ignoreCase = true)) {
                                    result_flag = true
                                    GuiUtil.showAlert(activity, getString(R.string.TableManagement_Alert1))
                                }
                            }
                            if (!result_flag) {
                                // The new table gets id 0, the EMPTY status code as both its
                                // current and previous status, the checkbox as its enabled flag,
                                // and the current page's categoryId.
                                tableService.insert(
                                        TableModel(0L, tableService.getStatusCode(MealTableStatus.EMPTY.description),
                                                if (isTableEnabled.isChecked) 1 else 0, txtTableName.text.toString(),
                                                txtTableDetail.text.toString(),
                                                tableService.getStatusCode(MealTableStatus.EMPTY.description),
                                                0L, -1L, categoryId, 0),
                                        DataOperationAction.LOCALDB.action)
                                Toast.makeText(activity, getString(R.string.TableManagement_Toast1), Toast.LENGTH_SHORT).show()
                                cleanScreen()
                                if (mViewPager.adapter != null) {
                                    mViewPager.adapter!!.notifyDataSetChanged()
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } else if (btnAdd.tag == "Delete") {
                    val mTable = table!!

                    // Masa ile ilişkili rezervasyonları kontrol edin
                    val rezervationService = AppData.mainApplication.component.getRezervationService()
                    val rezervationList: List<Rezervation> = rezervationService.getRezervationListofTable(table!!.tableId)

                    // Rezervasyonlar arasından en erken rezervasyon tarihini bulun
                    var latestReservationDate: Date? = null
                    // Keeps the earliest non-null reservation date and ignores undated ones. For
                    // dates of 12 May 18:00 and 10 May 20:00, the loop ends holding 10 May 20:00.
                    for (rezervation in rezervationList) {
                        if (rezervation.date != null) {
                            if (latestReservationDate == null || rezervation.date!!.before(latestReservationDate)) {
                                latestReservationDate = rezervation.date
                            }
                        }
                    }

                    // Eğer rezervasyon tarihi null değilse, kullanıcıyı uyar
                    if (latestReservationDate != null) {
                        // The date is formatted with a Turkish locale, so month names appear in
                        // Turkish.
                        val locale = Locale.forLanguageTag("tr")
                        val simpleDateFormat = SimpleDateFormat("d MMMM yyyy, HH:mm", locale)
                        val formattedDate: String = simpleDateFormat.format(latestReservationDate)

                        AlertDialog.Builder(context, R.style.AlertDialogTheme)
                                .setTitle(getString(R.string.multipleOperationTextInfo))
                                .setMessage(getString(R.string.Table_Order) + " " + formattedDate + " " +  getString(R.string.table_rezervation_warning))
                                .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                                // Kullanıcı onay verirse, masayı ve rezervasyonlarını sil
                                for (rezervation in rezervationList) rezervationService.delete(rezervation.id, DataOperationAction.LOCALDB.action)
                                // Confirming deletes every reservation of the table, then the
                                // table itself, then resets the form and rebuilds the view.
                                tableService.delete(mTable.tableId, DataOperationAction.LOCALDB.action)
                                cleanScreen()
                                refreshScreen()
                            }
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show()
                    } else {
                        // Without any dated reservation, the plain confirmation dialog is used
                        // instead.
                        showDeleteConfirmationDialog(mTable)
                    }
                }
            }
            // Cancel returns the form to add mode and rebuilds the pages.
            btnCancel.setOnClickListener {
                log.info(("AdminTableFragment-> onCreateView -> btnCancel" +
                        ".setOnClickListener"))
                cleanScreen()
                if (mViewPager.adapter != null) {
                    mViewPager.adapter!!.notifyDataSetChanged()
                }
            }
            // Applies the same blank-name rule as Add. The duplicate check skips the table being
            // edited, so keeping its own name or changing only its case is allowed.
            btnUpdate.setOnClickListener {
                log.info(("AdminTableFragment-> onCreateView -> btnUpdate" +
                        ".setOnClickListener"))
                txtTableName.error = null
                if (txtTableName.text.toString() == "") {
                    txtTableName.setError(LoginActivity.getStringResources().getString(R.string.TableManagement_Error1))
                }
                if (txtTableName.text.toString().length > 0) {
                    var result_flag = false
                    try {
                        for (tempTableModel in tableService.tableList) {
                            if (txtTableName.text.toString().equals(tempTableModel.tableName, ignoreCase = true) && tempTableModel.tableId != table!!.tableId) {
                                result_flag = true
                                GuiUtil.showAlert(activity, getString(R.string.TableManagement_Alert1))
                            }
                        }
                        if (!result_flag) {
                            // Status, previous status, master table and order are carried over
                            // from the loaded table. Name, detail, enabled flag and category come
                            // from the form, with the category taken from the page now shown.
                            tableService.updateinAdmin(TableModel(table!!.tableId, table!!.statusCode,
                                            if (isTableEnabled.isChecked) 1 else 0, txtTableName.text.toString(),
                                            txtTableDetail.text.toString(), table!!.prevStatusCode,
                                            table!!.masterTableId,
                                            table!!.orderId, categoryId, 0),
                                    DataOperationAction.LOCALDB.action)
                            Toast.makeText(activity,
                                    getString(R.string.TableManagement_Toast3),
                                    Toast.LENGTH_SHORT).show()
                            cleanScreen()
                            if (mViewPager.adapter != null) {
                                mViewPager.adapter!!.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            return rootView
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return rootView
    }

    /**
     * Returns the form to add mode: it clears name, detail and error, restores the Add labels and
     * blue button, hides Update, and aligns the spinner with the current page. On phones it also
     * collapses the panel. If the panel was not already collapsed, the state listener then runs
     * cleanScreen once more and rebuilds the pages.
     */
    fun cleanScreen() {
        log.info("AdminTableFragment-> cleanScreen")
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            infoTable.text = LoginActivity.getStringResources().getString(R.string.TableManagement_Info)
        } else {
            infoTable.text = LoginActivity.getStringResources().getString(R.string.TableManagement_InfoTablet)
        }
        txtTableName.setText("")
        btnAdd.tag = "Add"
        btnAdd.text = LoginActivity.getStringResources().getString(R.string.add)
        btnAdd.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle, MainApplication.appContext.theme)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd.tag = "Add"
            btnQuickAdd.text = LoginActivity.getStringResources().getString(R.string.add)
        }
        btnUpdate.visibility = View.INVISIBLE
        txtTableDetail.setText("")
        txtTableName.error = null
        // The spinner follows the pager index, so the form's category matches the page shown.
        spnTableCategory.setSelection(mViewPager.currentItem)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout!!.panelState = PanelState.COLLAPSED
            llInfo!!.setBackgroundColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color))
            infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.White))
        }
        AddButtonView()
    }

    /**
     * Rebuilds the button row with only btnAdd, at weight 3 with 15px side margins. btnCancel is
     * given the same params object.
     */
    private fun AddButtonView() {
        llButtonsCancelAdd!!.removeAllViews()
        val param = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 3f)
        btnAdd.layoutParams = param
        val layoutParams = btnAdd.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = 15
        layoutParams.leftMargin = 15
        btnAdd.layoutParams = layoutParams
        btnCancel.layoutParams = layoutParams
        llButtonsCancelAdd!!.addView(btnAdd)
    }

    /**
     * Hides the soft keyboard for whichever view has focus, and does nothing when no view is
     * focused.
     */
    private fun closeKeyboard() {
        val view = requireActivity().currentFocus
        if (view != null) {
            val imm = requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            Objects.requireNonNull(imm)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Shown when no category exists. It cannot be cancelled, and OK opens the add dialog.
     * Cancelling that dialog while there are still no tabs brings this one back, so the user is
     * asked again until a category is added.
     */
    private fun dialogCategoryError() {
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_1button, null)
        dialogBuilder.setView(dialogView)
        val txtInfoDialog = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
        txtInfoDialog.text = LoginActivity.getStringResources().getString(R.string.needcategorytable)
        val b = dialogBuilder.create()
        b.setCancelable(false)
        btnOK.setOnClickListener {
            b.dismiss()
            showAddCategoryDialog()
        }
        b.show()
    }

    /**
     * Adds a category after the same empty-name and exact-duplicate checks as rename, inserting it
     * with id 0. The screen is then rebuilt through a new fragment and refreshScreen.
     */
    private fun showAddCategoryDialog() {
        val dialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val inflater = this.layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_1edittext_2button, null)
        dialogBuilder.setView(dialogLayout)
        val txtDialogTitle = TextView(context)
        txtDialogTitle.text = LoginActivity.getStringResources().getString(R.string.AddCategory)
        txtDialogTitle.gravity = Gravity.CENTER
        txtDialogTitle.textSize = 18f
        txtDialogTitle.setTypeface(null, Typeface.BOLD)
        dialogBuilder.setCustomTitle(txtDialogTitle)
        val txtMealCategory = dialogLayout.findViewById<EditText>(R.id.txtMealCategory)
        val btnAdd = dialogLayout.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogLayout.findViewById<Button>(R.id.cancel_button)
        btnAdd.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val c: AlertDialog = dialogBuilder.create()
        btnAdd.setOnClickListener {
            log.info("Button.setOnClickListener:showAddCategoryDialog->btnAdd")
            try {
                if (txtMealCategory.text.toString() != "") {
                    var categoryExist = false
                    for (tableCategory in tableCategoryService.tableCategoryList) {
                        if (txtMealCategory.text.toString() == tableCategory.tableCategoryName) {
                            categoryExist = true
                            GuiUtil.showAlert(activity, getString(R.string.MealManagement_Alert9))
                        }
                    }
                    if (!categoryExist) {
                        // This duplicate check is case-sensitive, unlike the check on table names.
                        tableCategoryService.insert(TableCategory(0L,
                                        txtMealCategory.text.toString()),
                                DataOperationAction.LOCALDB.action)
                        if (activity != null) {
                            val fragmentManager = activity!!.supportFragmentManager
                            val mealManagementFragment = TableManagementFragment()
                            val transaction = fragmentManager.beginTransaction()
                            transaction.addToBackStack(null)
                            transaction.replace(R.id.frame_container,
                                    mealManagementFragment).commit()
                        }
                        c.dismiss()
                        cleanScreen()
                        refreshScreen()
                    }
                }
            } catch (ex: Throwable) {
                log.error("btnAdd error. " +
                        Util.getErrorAndShowMsg(ex, activity))
            }
        }
        btnCancel.setOnClickListener {
            c.dismiss()
            if (mTabs.size == 0) {
                dialogCategoryError()
            }
        }
        c.show()
    }

    /**
     * Confirms deletion of the selected category, or of the first stored one when none is
     * selected, and the dialog text shows that name.
     */
    private fun showDelTableCategoryDialog() {
        val dialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_2button, null)
        dialogBuilder.setView(dialogView)
        var tmpCategory: String? = null
        // Falls back to the first stored category. If reading it throws, the name is null.
        tmpCategory = if (selectedTableCategory == null) {
            try {
                tableCategoryService.tableCategoryList[0].tableCategoryName
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        } else {
            selectedTableCategory
        }
        val txtInfoDialog = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnDelete = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnDelete.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        txtInfoDialog.text = tmpCategory + " " + getString(R.string.TableManagement_Alert3)
        val b = dialogBuilder.create()
        // A category that still holds tables is refused with an alert. If the lookup itself
        // throws, the error is only logged and the deletion below still runs.
        btnDelete.setOnClickListener {
            try {
                log.info("Button.setOnClickListener:AdminTableFragment-onCreateView-dialog->btnDelete")
                val tableList = tableService.getTableList(tableCategoryService.getId(
                        selectedTableCategory))
                if (tableList.size != 0) {
                    GuiUtil.showAlert(activity, getString(R.string.TableManagement_Alert14))
                    return@setOnClickListener
                }
            } catch (ex: Throwable) {
                log.error("Error while deleting meal category: " + ex.message)
            }
            try {
                for (tempTableCategory in tableCategoryService.tableCategoryList) {
                    if (tempTableCategory.tableCategoryName == selectedTableCategory) {
                    }
                }
                // After the delete, the remaining categories are sorted by position and renumbered
                // from 0 to close the gap. For example, positions 0, 2, 3 left after removing 1
                // become 0, 1, 2 and are saved together.
                tableCategoryService.delete(selectedTableCategory,
                        DataOperationAction.LOCALDB.action)
                val categoryList = tableCategoryService.tableCategoryList
                Collections.sort(categoryList) { m1: TableCategory, m2: TableCategory ->
                    m1.tableCategoryPosition - m2.tableCategoryPosition
                }
                var position = 0
                for (p in categoryList) {
                    p.tableCategoryPosition = position
                    position++
                }
                tableCategoryService.updateList(categoryList,
                        DataOperationAction.LOCALDB.action)
                if (activity != null) {
                    val fragmentManager = activity!!.supportFragmentManager
                    val tableManagementFragment = TableManagementFragment()
                    val transaction = fragmentManager.beginTransaction()
                    transaction.addToBackStack(null)
                    transaction.replace(R.id.frame_container,
                            tableManagementFragment).commit()
                }
                b.dismiss()
                cleanScreen()
                refreshScreen()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        btnCancel.setOnClickListener { b.dismiss() }
        b.show()
    }

    /**
     * Rebuilds this fragment's view in place. Detaching destroys the view, and attaching runs
     * onCreateView and onViewCreated again, while onCreate is not re-run. commitNow applies each
     * step at once and cannot be combined with a back stack entry, which is why
     * disallowAddToBackStack is called.
     */
    fun refreshScreen() {
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.detach(this@TableManagementFragment)
        fragmentTransaction.disallowAddToBackStack()
        fragmentTransaction.commitNow()
        val fragmentManager2 = requireActivity().supportFragmentManager
        val fragmentTransaction2 = fragmentManager2.beginTransaction()
        fragmentTransaction2.attach(this@TableManagementFragment)
        fragmentTransaction2.disallowAddToBackStack()
        fragmentTransaction2.commitNow()
    }

    /**
     * Confirming deletes the table. The screen is then reset and rebuilt.
     */
    fun showDeleteConfirmationDialog(tableModel: TableModel) {
        val dialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_2button, null)
        dialogBuilder.setView(dialogView)
        val txtInfoDialog = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnDelete = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnDelete.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        txtInfoDialog.text =
                tableModel.tableName.toString() + " " + getString(R.string.MealManagement_Alert3)
        val b = dialogBuilder.create()
        btnDelete.setOnClickListener(
            View.OnClickListener {
                    log.info(("Button.setOnClickListener:AdminTableFragment" +
                            "->dialog_amount->btnOk"
                            ))
                    tableService.delete(tableModel.tableId, DataOperationAction.LOCALDB.action)
                    b.dismiss()
                    cleanScreen()
                    refreshScreen()
                }
        )
        btnCancel.setOnClickListener { b.dismiss() }
        b.show()
    }

    /**
     * Removes the keyboard listener, which exists only on phones, before the view goes away.
     */
    override fun onDestroyView() {
        keyboardUnregistrar?.unregister()
        super.onDestroyView()
    }

    /**
     * Loads a picked table into the form and switches to edit mode. A copy of the model is stored
     * in table, where Delete and Update read it. btnAdd becomes a red Delete button with Update
     * shown beside it, each at weight 1.5, with 5px between them and 15px at the outer edges. On
     * phones, quick add switches to Update and the panel expands.
     */
    override fun onDataChanged(tableModel: TableModel, operatorsObj: List<TableModel>?, action: String?) {
        val mTableModel = TableModel(
                tableModel.tableId, tableModel.statusCode, tableModel.isEnabled.toInt(),
                tableModel.tableName, tableModel.tableDetail, tableModel.prevStatusCode,
                tableModel.masterTableId,
                tableModel.orderId, tableModel.tableCategoryId, tableModel.actionState)
        table = mTableModel
        log.info("AdminTableFragment->  openScreen")
        txtTableName.setText(mTableModel.tableName)
        txtTableDetail.setText(mTableModel.tableDetail)
        // A null or 0 enabled flag leaves the box unchecked, and any other value checks it.
        if (mTableModel.isEnabled == null || mTableModel.isEnabled.toInt() == 0) {
            isTableEnabled.isChecked = false
        } else {
            isTableEnabled.isChecked = true
        }

        // Select the table's category in the spinner by the category name
        var categoryPos = -1
        // Finds the spinner position of the category whose id matches the table's, looked up by
        // name in adptCategory. With no match, -1 is passed on.
        for (tableCategory in tableCategories) {
            if (tableCategory.tableCategoryId == mTableModel.tableCategoryId) {
                categoryPos = adptCategory!!.getPosition(tableCategory.tableCategoryName)
            }
        }
        spnTableCategory.setSelection(categoryPos)
        btnUpdate.visibility = View.VISIBLE
        btnAdd.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.red_rectangle, MainApplication.appContext.theme)
        btnAdd.tag = "Delete"
        btnAdd.text = LoginActivity.getStringResources().getString(R.string.delete)
        btnUpdate.text = LoginActivity.getStringResources().getString(R.string.update)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd.text = LoginActivity.getStringResources().getString(R.string.update)
            btnQuickAdd.tag = "Update"
        }
        infoTable.text =
                mTableModel.tableName + " : " + getString(R.string.TableManagement_Edit)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout!!.panelState = PanelState.EXPANDED
            llInfo!!.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle, MainApplication.appContext.theme)
            infoTable.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        llButtonsCancelAdd!!.removeAllViews()
        var param = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.5f)
        btnAdd.layoutParams = param
        var layoutParams = btnAdd.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = 15
        layoutParams.rightMargin = 5
        btnAdd.layoutParams = layoutParams
        param = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.5f)
        btnUpdate.layoutParams = param
        layoutParams = btnUpdate.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = 15
        layoutParams.leftMargin = 5
        btnUpdate.layoutParams = layoutParams
        layoutParams = btnCancel.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = 15
        layoutParams.leftMargin = 15
        btnCancel.layoutParams = layoutParams
        llButtonsCancelAdd!!.addView(btnAdd)
        llButtonsCancelAdd!!.addView(btnUpdate)
    }

    /** Pager adapter that shows one content page per table category. */
    inner class OrderProductsPagerAdapter(parentFrag: Fragment?, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
        private var mParentFragment: Fragment? = parentFrag
        /**
         * Tab titles come straight from mTabs, so the tabs show category names.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mTabs[position].mTitle
        }

        /**
         * Each page is built for its own title. selectedTableCategory is left to page selection.
         * An index past the end falls back to the first tab. With no tabs
         * getCount() is 0 and this is not called.
         */
        override fun getItem(i: Int): Fragment {
            val pageCategory: String
            if (i > mTabs.size - 1) {
                pageCategory = mTabs[0].mTitle.toString()
            } else {
                pageCategory = mTabs[i].mTitle.toString()
            }
            return TableManagementContentFragment.newInstance(pageCategory, mParentFragment)
        }

        /**
         * POSITION_NONE marks every page as stale, so each notifyDataSetChanged recreates all
         * content pages. The many notifyDataSetChanged calls in this file rely on this to redraw
         * the tables.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * The page count follows mTabs, which is filled once in onCreate.
         */
        override fun getCount(): Int {
            return mTabs.size
        }
    }



    /**
     * Back resets the form to add mode and returns false in every case.
     */
    override fun onBackPressed(): Boolean {
        cleanScreen()
        return false
    }

    /**
     * Every transition fades in when entering and fades out when leaving, whatever transit and
     * nextAnim are.
     */
    override fun onCreateAnimation(
            transit: Int, enter: Boolean,
            nextAnim: Int
    ): Animation? {
        log.info("AdminTableFragment->  onCreateAnimation")
        val anim =
                if (enter) android.R.anim.fade_in else android.R.anim.fade_out
        return AnimationUtils.loadAnimation(activity, anim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        log.info("AdminTableFragment->  onViewCreated Started")

        try {
            // Replaces the adapter set in onCreateView with a fresh one and hands the pager to the
            // tab strip. The colorizer reads each tab's indicator and divider colors from mTabs by
            // position.
            val viewPager = view.findViewById<ViewPager>(R.id.viewpager)
            viewPager.adapter = OrderProductsPagerAdapter(this, childFragmentManager)
            // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
            // it's PagerAdapter set.
            val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
            slidingTabLayout.setViewPager(viewPager)
            slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int {
                    return mTabs[position].indicatorColor
                }

                override fun getDividerColor(position: Int): Int {
                    return mTabs[position].dividerColor
                }
            })
        } catch (e: Throwable) {
            log.error("onViewCreated error. " +
                    Util.getErrorAndShowMsg(e, activity))
        }
    }

    companion object {
            val log: Logger =           LoggerFactory.getLogger(TableManagementFragment::class.java)
    }

    /**
     * Reacts to remote changes. A table change resets the form. A category change replaces this
     * fragment with a new one, without a back stack entry, so the categories are reloaded, and
     * also resets and rebuilds this instance. Any other table name is ignored.
     */
    override fun onDataChangedFromCloudSync(id: Long, sTableName: String) {
        if (sTableName == TableName.MEALTABLE.description) {
            cleanScreen()
        } else if (sTableName == TableName.TABLECATEGORY.description) {
            //refresh page
            if (activity != null) {
                val fragmentManager1 = activity!!.supportFragmentManager
                val tableManagementFragment = TableManagementFragment()
                val transaction = fragmentManager1.beginTransaction()
                transaction.replace(R.id.frame_container, tableManagementFragment).commit()
            }
            cleanScreen()
            refreshScreen()
        }
    }
}
