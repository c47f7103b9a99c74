/*
 * Hosts the online-store settings screen. The activity puts one SettingsFragment in
 * frame_container and forwards camera, gallery, permission and crop results to whichever fragment
 * is showing. The fragment loads its services from AppData and mirrors the online switch and the
 * Open/Busy/Closed state from AppData. On each change it writes the value to settingsService,
 * updates AppData and queues two cloud setting updates. Domain, name, logo and banner are edited
 * in dialogs; logo and banner go through camera or gallery, then uCrop, and are saved through
 * restaurantDataService, while domain changes come back through the AppData observer list into
 * onDataChanged.
 */
package com.fenmeria.activity.onlineorders

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.general.RestauranFragment
import com.fenmeria.cashObserver.CashRefreshOnlineSettingsObserver
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.DynamicLinkUtil
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.DialogButtonClickListener
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.language.LanguageList
import com.fenmeria.util.language.LanguagePicker
import com.reposkitchen.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.util.FileUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.Objects

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The fragment starts its camera, gallery and crop intents through requireActivity(), so their
 * results arrive here first. The request codes 609, 610, 201 and UCrop.REQUEST_CROP must therefore
 * match between this activity and the fragment.
 */
class OnlineSettingsActivity : IdleStateCheckFragmentAppCompactActivity() {

    companion object {
        /**
         * Shared logger, used by both the activity and the nested fragment.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineSettingsActivity::class.java)
    }

    /**
     * Runs in place of onCreate. The State extra picks the fragment's isInit argument: 1 gives
     * isInit 1, and 0 or no extras give isInit 0. Bundle.getInt returns 0 for a missing key, so
     * extras without State also take the isInit 0 branch. With State set to any other number, no
     * fragment is added.
     */
    public override fun OnCreateWithIdleState(savedInstanceState: Bundle?) {
        setContentView(R.layout.online_settings_activity)
        ScreenOrientationManager.setScreenOrientaion(this)
        setSupportActionBar(findViewById(R.id.toolbar))

        if (intent.extras != null) {
            if (Objects.requireNonNull(intent.extras!!.getInt("State")) == 1) {
                val fragment: Fragment = SettingsFragment()
                val bundle = Bundle()
                bundle.putInt("isInit", 1)
                fragment.arguments = bundle

                // The transaction runs only on a fresh start. After recreation the fragment
                // manager restores the existing fragment, and replacing it here would throw away
                // its restored state.
                savedInstanceState ?: supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
            } else if (Objects.requireNonNull(intent.extras!!.getInt("State")) == 0) {
                val fragment: Fragment = SettingsFragment()
                val bundle = Bundle()
                bundle.putInt("isInit", 0)
                fragment.arguments = bundle

                savedInstanceState ?: supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
            }
        } else {
            // Without extras the screen opens exactly as with State 0, so the fragment may prompt
            // for a domain at once.
            val fragment: Fragment = SettingsFragment()
            val bundle = Bundle()
            bundle.putInt("isInit", 0)
            fragment.arguments = bundle

            savedInstanceState ?: supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
        }
        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // These non-null assertions depend on setSupportActionBar above having installed the
        // toolbar as the support action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.title = LoginActivity.getStringResources().getString(R.string.onlineMarketsettings)
        // Passing null restores the theme's default up indicator rather than removing it.
        supportActionBar!!.setHomeAsUpIndicator(null)
    }

    /**
     * Returning true with nothing inflated keeps an options menu attached but empty; only the home
     * button is handled, in onOptionsItemSelected.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Forwards a result to each fragment in the manager whose simple class name equals
     * fragmentName, ignoring case; with no match nothing is called. Any exception thrown by a
     * fragment's handler is caught and only printed, so it never propagates out of the activity.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?, fragmentName: String?) {
        try {
            val f = supportFragmentManager
            val mf = f.fragments
            if (mf.size > 0) {
                for (i in 0 until mf.size) {
                    val indexFragment = mf[i]
                    // Matching uses the simple name only, so the nested settings fragment is found
                    // as "SettingsFragment", not by its outer-class-qualified name.
                    if (indexFragment != null && indexFragment.javaClass.simpleName.equals(fragmentName, ignoreCase = true)) {
                        indexFragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the three fixed request codes and the uCrop request are forwarded; other results stop
     * after super. The fragment in frame_container picks the target: RestauranFragment while it
     * has been pushed by btnSettings, otherwise SettingsFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 609: gallery pick, 610: camera capture, 201: camera permission
        if (requestCode == 609 || requestCode == 610 || requestCode == 201 || requestCode == UCrop.REQUEST_CROP) {
            val fragment = supportFragmentManager.findFragmentById(R.id.frame_container)
            if (fragment is RestauranFragment) {
                dispatchActivityResult(requestCode, resultCode, data, "RestauranFragment")
            } else {
                dispatchActivityResult(requestCode, resultCode, data, SettingsFragment::class.java.simpleName)
            }
        }
    }

    /**
     * Home on RestauranFragment goes through onBackPressed, which pops the back-stack entry added
     * by btnSettings and returns to the settings fragment. On the settings fragment itself, home
     * closes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.frame_container)
                if (fragment is RestauranFragment) onBackPressed() else finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * The idle reaction here only stamps AppData.lastClickTime with the current time and logs;
     * this screen does nothing else on idle.
     */
    public override fun startIdleState() {
        AppData.lastClickTime = System.currentTimeMillis()
        log.info("reactToIdleState")
    }

    /**
     * Settings UI. onCreateView binds every view field and fetches the three services, so none of
     * the lateinit fields below may be touched before it runs. While its view exists, the fragment
     * is registered as the CashRefreshOnlineSettingsObserver that hears about domain changes.
     */
    class SettingsFragment : Fragment(), CashRefreshOnlineSettingsObserver {
        /**
         * Chooses where a finished crop goes: "banner" sends the bitmap to setBanner. Any other
         * value ("restlogo" or the initial empty string) saves it as the logo. It is set before
         * the picker dialog opens.
         */
        var imageAction = ""
        lateinit var imgrestlogo: ImageButton
        lateinit var imgEditLogo: ImageButton
        lateinit var tvRestName: TextView
        lateinit var imgEditName: ImageButton
        lateinit var imgEditbanner: ImageButton
        lateinit var txtDomain: TextView
        lateinit var imgEditdomain: ImageButton
        lateinit var llLang:LinearLayout
        lateinit var switchOnline: SwitchMaterial
        lateinit var btnshare: MaterialButton
        lateinit var btnWeb: MaterialButton
        lateinit var btnTutorial: MaterialButton
        lateinit var btnSettings: MaterialButton
        lateinit var llbusyinner: ConstraintLayout
        lateinit var llcloseinner: ConstraintLayout
        lateinit var llopeninner: ConstraintLayout
        lateinit var llrestStates: ConstraintLayout
        lateinit var imgBusy: ImageButton
        lateinit var imgClose: ImageButton
        lateinit var imgOpen: ImageButton
        lateinit var row_flag: ImageView
        lateinit var row_title: TextView

        /**
         * Path of the file last created by getImageFile. The camera result reads it back to find
         * the photo to crop. It is saved in onSaveInstanceState so it survives the fragment being
         * recreated while the camera app is in front.
         */
        var currentPhotoPath = ""

        lateinit var settingsService: SettingsService
        lateinit var cloudOperationService: CloudOperationService
        lateinit var restaurantDataService: RestaurantDataService

        /**
         * Creates an empty target file named from the current time and records its path in
         * currentPhotoPath. For example, at 12345 ms it creates "JPEG_12345_.jpg" in
         * Constants.DIRECTORY_IMAGE_FILES. An IOException is only printed; the File is still
         * returned and its path still recorded.
         */
        fun getImageFile(): File {
            val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"
            val storageDir = File(Constants.DIRECTORY_IMAGE_FILES)
            val image = File(storageDir, "$imageFileName.jpg")
            try {
                // mkdirs has to come before createNewFile, which throws when the parent directory
                // does not exist.
                storageDir.mkdirs()
                image.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            currentPhotoPath = image.path
            return image
        }

        /**
         * Applies one of the three store states. "Open" and "Busy" both turn the switch on with a
         * login_text_color thumb and set ONLINE_ORDERS to "true". Any other string is treated as
         * "Closed" and turns orders off. Each value goes to both AppData and settingsService
         * before the cloud step below reads it back.
         */
        fun changeRestState(state: String) {
            val cloudDataOperationRepository = CloudDataOperationRepository()
            if (state.equals("Open")) {
                switchOnline.isChecked = true
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                AppData.onlinerestaurantState = "Open"
                settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Open")
                AppData.isOnlineOrderActive = "true"
                settingsService.insertOrUpdate("ONLINE_ORDERS", "true")
            } else if (state.equals("Busy")) {
                switchOnline.isChecked = true
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                AppData.onlinerestaurantState = "Busy"
                settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Busy")
                AppData.isOnlineOrderActive = "true"
                settingsService.insertOrUpdate("ONLINE_ORDERS", "true")
            } else {
                switchOnline.isChecked = false
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                AppData.onlinerestaurantState = "Closed"
                settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Closed")
                AppData.isOnlineOrderActive = "false"
                settingsService.insertOrUpdate("ONLINE_ORDERS", "false")
            }

            // run executes at once on the calling thread. Each call inserts a CloudOperation with
            // id -1 in WAITING state for the settings table. It passes that insert's result,
            // together with the value just stored in settingsService, to
            // insertUpdateGlobalSettings. ONLINE_ORDERS is queued before ONLINE_RESTAURANT_STATE.
            run {
                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineOrders.getName(), settingsService.getValue("ONLINE_ORDERS"), cloudOperationService.insert(CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineOrders.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())))

                cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineRestaurantState.getName(), settingsService.getValue("ONLINE_RESTAURANT_STATE"), cloudOperationService.insert(CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineRestaurantState.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())))
            }
            // Redraws the three state tiles from the AppData value set above.
            checkRestState()
        }
        /**
         * Highlights one tile from AppData.onlinerestaurantState. "Open" and "Closed" each get
         * their own styling, and any other value is drawn as Busy. Every branch sets all six
         * backgrounds, so the result never depends on the previous drawing.
         */
        fun checkRestState() {
            if (AppData.onlinerestaurantState.equals("Open")) {
                llopeninner.background = LoginActivity.getStringResources().getDrawable(R.drawable.back_blue_checkbox_big)
                llcloseinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                llbusyinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                imgOpen.background = LoginActivity.getStringResources().getDrawable(R.drawable.purple)
                imgClose.background = LoginActivity.getStringResources().getDrawable(R.drawable.red)
                imgBusy.background = LoginActivity.getStringResources().getDrawable(R.drawable.grey_busy)
            } else {
                if (AppData.onlinerestaurantState.equals("Closed")) {
                    llopeninner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                    llcloseinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.back_blue_checkbox_big)
                    llbusyinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                    imgOpen.background = LoginActivity.getStringResources().getDrawable(R.drawable.purple_grey)
                    imgClose.background = LoginActivity.getStringResources().getDrawable(R.drawable.red_open)
                    imgBusy.background = LoginActivity.getStringResources().getDrawable(R.drawable.grey_busy)
                } else {
                    llopeninner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                    llcloseinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                    llbusyinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.back_blue_checkbox_big)
                    imgOpen.background = LoginActivity.getStringResources().getDrawable(R.drawable.purple_grey)
                    imgClose.background = LoginActivity.getStringResources().getDrawable(R.drawable.red)
                    imgBusy.background = LoginActivity.getStringResources().getDrawable(R.drawable.grey_open_busy)
                }
            }
        }
        /**
         * Shows the flag and name of the entry in LanguageList.allCurrenciesList whose code equals
         * the stored webLanguage value.
         */
        fun initWebLang() {

            // The shared list is filled from LanguageList.CURRENCIES on first use and then reused
            // by later calls.
            if (null == LanguageList.allCurrenciesList) {
                LanguageList.allCurrenciesList = listOf(*LanguageList.CURRENCIES)
            }
            val lang = settingsService.getValue("webLanguage")
            // The loop does not stop at a match, so if several entries share the code, the last
            // one wins. With no match, the row keeps whatever the layout shows.
            for (country in LanguageList.allCurrenciesList as List<LanguageList>) {
                if (lang.equals(country.code)) {
                    row_flag.setImageResource(country.flag)
                    row_title.text = country.name
                }
            }
        }

        /**
         * Single-entry permission array, used both for permission checks and for the request made
         * with code 201.
         */
        companion object {
            @JvmField
            val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)
        }

        /**
         * Handles request code 201. If camera access is now granted, it opens the same
         * three-button add-image dialog as showImageSelectDialog; a denial does nothing here.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode == 201) {
                if (ContextCompat.checkSelfPermission(activity!!, PERMISSION_CAMERA[0]) == PackageManager.PERMISSION_GRANTED) {
                    val builder=AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    val view = layoutInflater.inflate(R.layout.dialog_addimage,null)
                    builder.setView(view)
                    val btntakepic:Button=view.findViewById(R.id.btntakepic)
                    val btnpickgallery:Button=view.findViewById(R.id.btnpickgallery)
                    val btncancel:Button=view.findViewById(R.id.btncancel)

                    val alertDialog=builder.create()

                    // Taking a picture needs at least one camera, otherwise an alert is shown. The
                    // dialog closes either way.
                    btntakepic.setOnClickListener {
                        if (Camera.getNumberOfCameras() > 0) {
                            openCamera()
                        } else
                            GuiUtil.showAlert(activity, getString(R.string.MealManagement_Alert15))
                        alertDialog.dismiss()
                    }
                    btncancel.setOnClickListener {
                        alertDialog.dismiss()
                    }
                    btnpickgallery.setOnClickListener {
                        alertDialog.dismiss()
                        openImagesDocument()
                    }
                    alertDialog.show()
                }
            }
        }

        /**
         * Builds the screen in one pass: fetch the services, bind the views, and fill language,
         * switch, logo, name and domain from stored values. It then attaches every listener. The
         * last step may open the domain dialog at once when isInit is 0 and no domain is stored.
         */
        public override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?,
        ): View? {
            // requireNonNull throws if the application component is missing, so the screen cannot
            // open without it.
            settingsService = Objects.requireNonNull(AppData.mainApplication.component).getSettingsService()
            restaurantDataService = Objects.requireNonNull(AppData.mainApplication.component).getRestaurantDataService()
            cloudOperationService = Objects.requireNonNull(AppData.mainApplication.component).getCloudOperationService()
            val rootView = inflater.inflate(R.layout.fragment_online_orders_settings_activity, container, false)
            switchOnline = rootView.findViewById(R.id.switchOnline)
            txtDomain = rootView.findViewById(R.id.txtDomain)
            imgEditdomain = rootView.findViewById(R.id.imgEditdomain)
            imgrestlogo = rootView.findViewById(R.id.imgrestlogo)
            imgEditLogo = rootView.findViewById(R.id.imgEditLogo)
            tvRestName = rootView.findViewById(R.id.tvRestName)
            imgEditName = rootView.findViewById(R.id.imgEditName)
            imgEditbanner = rootView.findViewById(R.id.imgEditbanner)
            btnshare = rootView.findViewById(R.id.btnshare)
            btnTutorial = rootView.findViewById(R.id.btnTutorial)
            btnWeb = rootView.findViewById(R.id.btnWeb)
            btnSettings = rootView.findViewById(R.id.btnSettings)
            llrestStates = rootView.findViewById(R.id.llrestStates)
            llopeninner = rootView.findViewById(R.id.llopeninner)
            llcloseinner = rootView.findViewById(R.id.llcloseinner)
            llbusyinner =rootView. findViewById(R.id.llbusyinner)
            imgOpen = rootView.findViewById(R.id.imgOpen)
            imgClose = rootView.findViewById(R.id.imgClose)
            imgBusy = rootView.findViewById(R.id.imgBusy)

            row_flag = rootView.findViewById(R.id.row_flag)
            row_title =rootView. findViewById(R.id.row_title)
            llLang = rootView.findViewById(R.id.llLang)
            // Must run after row_flag and row_title are bound, because initWebLang writes to both.
            initWebLang()
            llLang.setOnClickListener {
                val picker = LanguagePicker()
                val bundle = Bundle()
                val title = LoginActivity.getStringResources().getString(R.string.web_language_change)
                bundle.putString("dialogTitle", title)
                picker.arguments = bundle
                // Stores the picked code, then reads it back. A matching value updates the row and
                // shows "done". A mismatch is treated as a failed database write and shows the
                // error with Constants.CODE_ERROR_DATABASE, leaving the flag and name unchanged.
                picker.setListener { country_name: String?, country_code: String?, country_dial_code: String?, flag: Int ->
                    settingsService.insertOrUpdate("webLanguage", country_code)
                    val isServiceable= settingsService.getValue("webLanguage") == country_code
                    if(isServiceable){
                        row_flag.setImageResource(flag)
                        row_title.text = country_name
                        Toast.makeText(requireContext(),  LoginActivity.getStringResources().getString(R.string.done), Toast.LENGTH_LONG).show()
                    }
                   else{
                        Toast.makeText(requireContext(), LoginActivity.getStringResources().getString(R.string.error) + " : " + Constants.CODE_ERROR_DATABASE, Toast.LENGTH_LONG).show()
                    }
                }


                picker.show(requireActivity().supportFragmentManager, "LanguagePicker")
            }
            // When the root view is hovered while it holds focus, the focus is dropped. Returning
            // false leaves the hover event unconsumed.
            rootView.setOnHoverListener { v, event ->
                if (v.hasFocus()) {
                    v.clearFocus()
                }
                false
            }
            OnlineMarketRepository(requireContext())

            // Clearing first leaves this fragment as the only registered settings observer;
            // onDestroyView removes it again.
            AppData.mCashRefreshOnlineSettingsObservers.clear()
            AppData.mCashRefreshOnlineSettingsObservers.add(this)
            // The initial switch state comes from AppData.isOnlineOrderActive compared with the
            // string "true". Any other value shows the switch off with a gray thumb.
            if (AppData.isOnlineOrderActive.equals("true")) {
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                switchOnline.isChecked = true
            } else {
                switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                switchOnline.isChecked = false
            }

            // By the time this listener runs, the switch has already toggled itself, so isChecked
            // holds the user's new choice. The stored domain is reloaded first because online
            // orders need a domain.
            switchOnline.setOnClickListener {
                AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                // With no domain, the toggle is undone and the domain dialog opens, so the switch
                // does not stay on.
                if (AppData.onlinerestaurantDomain.equals("")) {
                    switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                    switchOnline.isChecked = false
                    setDomainAdress()
                }else if (switchOnline.isChecked) {
                    switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                    switchOnline.isChecked = true
                    AppData.isOnlineOrderActive = "true"
                    settingsService.insertOrUpdate("ONLINE_ORDERS", "true")
                    AppData.onlinerestaurantState = "Open"
                    settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Open")
                    val cloudDataOperationRepository = CloudDataOperationRepository()

                    // Queues the same two cloud updates as changeRestState, in the same order.
                    run {
                        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineOrders.getName(), settingsService.getValue("ONLINE_ORDERS"), cloudOperationService.insert(CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineOrders.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())))

                        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineRestaurantState.getName(), settingsService.getValue("ONLINE_RESTAURANT_STATE"), cloudOperationService.insert(CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineRestaurantState.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())))
                    }
                } else {
                    // Turning off sets ONLINE_ORDERS to "false" and the state to "Closed", then
                    // queues the same two cloud updates.
                    switchOnline.thumbDrawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                    switchOnline.isChecked = false
                    AppData.isOnlineOrderActive = "false"
                    settingsService.insertOrUpdate("ONLINE_ORDERS", "false")
                    settingsService.getValue("IS_ONLINE_ORDER_TRACE_OPEN")
                    AppData.onlinerestaurantState = "Closed"
                    settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Closed")
                    val cloudDataOperationRepository = CloudDataOperationRepository()

                    run {
                        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineOrders.getName(), settingsService.getValue("ONLINE_ORDERS"), cloudOperationService.insert(CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineOrders.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())))

                        cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.onlineRestaurantState.getName(), settingsService.getValue("ONLINE_RESTAURANT_STATE"), cloudOperationService.insert(CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.onlineRestaurantState.code, Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())))
                    }
                }
            }
            // The logo image is replaced only when image bytes are stored; otherwise the layout's
            // image stays.
            if (restaurantDataService.getimgRest(1) != null) {
                val bitmap = BitmapFactory.decodeByteArray(restaurantDataService.getimgRest(1), 0, restaurantDataService.getimgRest(1).size)
                imgrestlogo.setImageBitmap(bitmap)
            }
            // The cast requires restaurantDataService to be a RestaurantDataServiceImpl; any other
            // implementation throws ClassCastException here.
            tvRestName.text = (restaurantDataService as RestaurantDataServiceImpl).name
            // Opens the restaurant settings over this fragment with isSplashScreen set to false.
            // addToBackStack lets back and the home button return here. While RestauranFragment is
            // on top, the activity forwards image results to it instead.
            btnSettings.setOnClickListener {
                val fragment: Fragment = RestauranFragment()
                val bundle = Bundle()
                bundle.putBoolean("isSplashScreen", false)
                fragment.arguments = bundle

                requireActivity().supportFragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.frame_container, fragment)
                        .commit()
            }

            // Each tile image sets its state directly. The surrounding layouts forward their
            // clicks to that image through performClick, so both areas behave the same.
            imgOpen.setOnClickListener { changeRestState("Open") }
            llopeninner.setOnClickListener { imgOpen.performClick() }
            imgBusy.setOnClickListener { changeRestState("Busy") }
            llbusyinner.setOnClickListener { imgBusy.performClick() }
            imgClose.setOnClickListener { changeRestState("Closed") }
            llcloseinner.setOnClickListener { imgClose.performClick() }

            // Editing the logo is gated by flavor: the fixed literal is compared with FlavorType
            // descriptions. A match with BUPOS or REPOS opens the picker directly. A match with a
            // Play Store flavor opens it only while orderCount is at most ORDERSIZELIMITPLAYSTORE
            // or SUBSCRIBERS_PLAYSTORE is "true"; otherwise it shows a toast whose text depends on
            // OLD_SUB. Matching none of the four does nothing.
            imgEditLogo.setOnClickListener {
                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.REPOS.description) {
                    if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        if ((settingsService as SettingsServiceImpl).orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                            if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE").equals("true")) {
                                // imageAction is set before the dialog opens so that the later
                                // crop result is stored as the logo.
                                imageAction = "restlogo"
                                showImageSelectDialog()
                            } else {
                                if((settingsService as SettingsServiceImpl).getValue("OLD_SUB").equals("true")){
                                    Toast.makeText(requireActivity(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show()
                                }else{
                                    Toast.makeText(requireActivity(), R.string.ordersizealert, Toast.LENGTH_LONG).show()
                                }
                            }
                        } else {
                            imageAction = "restlogo"
                            showImageSelectDialog()
                        }
                    }
                } else {
                    imageAction = "restlogo"
                    showImageSelectDialog()
                }
            }

            // Edits the restaurant name in a one-field dialog prefilled with the current name.
            imgEditName.setOnClickListener {
                val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                val view = layoutInflater.inflate(R.layout.dialog_1edittext_2button, null)
                builder.setView(view)

                val txtauthcode: EditText = view.findViewById(R.id.txtMealCategory)
                txtauthcode.setText((restaurantDataService as RestaurantDataServiceImpl).name)

                val buttonConfirm = view.findViewById<Button>(R.id.confirm_button)
                val buttonTryAgain = view.findViewById<Button>(R.id.cancel_button)


                buttonConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
                buttonTryAgain.text = LoginActivity.getStringResources().getString(R.string.cancel)

                val alertDialog = builder.create()

                // Confirm saves whatever text is in the field, empty included, through update with
                // LOCALDB. It then re-reads the name from the service for the label.
                buttonConfirm.setOnClickListener {
                    alertDialog.dismiss()
                    val resData = restaurantDataService.data
                    resData.name = txtauthcode.text.toString()
                    restaurantDataService.update(resData, Constants.DataOperationAction.LOCALDB.action)
                    tvRestName.text = (restaurantDataService as RestaurantDataServiceImpl).name
                }
                buttonTryAgain.setOnClickListener { alertDialog.dismiss() }
                alertDialog.show()
            }
            // Marks the next crop as a banner and opens the banner dialog. It shows the stored
            // banner decoded, or the empty state when no banner bytes are stored.
            imgEditbanner.setOnClickListener {
                imageAction = "banner"
                if ((restaurantDataService as RestaurantDataServiceImpl).banner != null) {
                    setBanner(BitmapFactory.decodeByteArray((restaurantDataService as RestaurantDataServiceImpl).banner, 0, (restaurantDataService as RestaurantDataServiceImpl).banner.size))
                } else {
                    setBanner(null)
                }
            }

            imgEditdomain.setOnClickListener { setDomainAdress() }

            // With a stored domain, the domain text and state tiles are shown and the current
            // state is highlighted. Without one, the prompt text appears and the tiles are
            // INVISIBLE.
            AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
            if (!AppData.onlinerestaurantDomain.equals("")) {
                txtDomain.text = AppData.onlinerestaurantDomain
                llrestStates.visibility = View.VISIBLE
                checkRestState()
            } else {
                txtDomain.setText(R.string.onlineMarketdomainalert)
                llrestStates.visibility = View.INVISIBLE
            }
            // Share reloads the domain and needs a GOOGLE_ACCOUNT value that is neither null nor
            // the text "null"; without it the click does nothing. Any exception in this handler is
            // caught and shown as pocketOrdermsgError.
            btnshare.setOnClickListener {
                try {

                    AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                    if (AppData.onlinerestaurantDomain.equals("")) {
                        Toast.makeText(requireContext(), getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                    } else {
                        if (settingsService.getValue("GOOGLE_ACCOUNT") != null && !settingsService.getValue("GOOGLE_ACCOUNT").equals("null")) {
                            Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
                            settingsService.getValue("GOOGLE_ACCOUNT")

                            val url = if (AppData.isDevUser) {
                                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                    "https://" + AppData.onlinerestaurantDomain.replace(".storefront-a.example", "").replace("www.", "") + ".dev.storefront-a.example"
                                } else {
                                    "https://" + AppData.onlinerestaurantDomain.replace(".storefront-b.example", "").replace("www.", "") + ".dev.storefront-b.example"
                                }
                            } else {
                                "https://" + AppData.onlinerestaurantDomain.replace("www.", "")
                            }
                            // DynamicLinkUtil turns the URL into a short link; its result is
                            // shared as plain text through a chooser.
                            val util = DynamicLinkUtil(requireActivity())
                            util.createShortLink(url)
                            util.setOnResultListener { result ->

                                val sharingIntent = Intent(Intent.ACTION_SEND)
                                sharingIntent.type = "text/plain"
                                // The shared text is two line breaks followed by the short link.
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + "\n\n" + result)

                                startActivity(Intent.createChooser(sharingIntent, requireActivity().getString(R.string.Info_Share)))
                            }
                        }
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
                }
            }
            btnWeb.setOnClickListener {
                if (AppData.onlinerestaurantDomain.equals("")) {
                    Toast.makeText(requireContext(), getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                } else {
                    val customTabsIntent = CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                            .setShowTitle(true)
                            .build()
                    try {
                        if (AppData.isDevUser) {
                            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                val subdomain = AppData.onlinerestaurantDomain.replace(".storefront-a.example", "").replace("www.", "")
                                customTabsIntent.launchUrl(requireActivity(), Uri.parse("http://" + subdomain + ".dev.storefront-a.example"))
                            } else {
                                val subdomain = AppData.onlinerestaurantDomain.replace(".storefront-b.example", "").replace("www.", "")
                                customTabsIntent.launchUrl(requireActivity(), Uri.parse("http://" + subdomain + ".dev.storefront-b.example"))
                            }
                        } else {
                            customTabsIntent.launchUrl(requireActivity(), Uri.parse("http://" + AppData.onlinerestaurantDomain.replace("www.", "")))
                        }
                    } catch (e: ActivityNotFoundException) {
                        log.error(e.message)
                    }
                }
            }

            // Opens the online-store guide in a Custom Tab. The flavor comparison picks the guide
            // host, and the device language is appended, e.g. "lang=de" on a German locale.
            btnTutorial.setOnClickListener {
                val customTabsIntent = CustomTabsIntent.Builder()
                        .addDefaultShareMenuItem()
                        .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                        .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                        .setShowTitle(true)
                        .build()
                try {
                    if ("kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description && "kitchenPlay" != Constants.FlavorType.BUPOS.description) {
                        customTabsIntent.launchUrl(requireContext(), Uri.parse("http://guide-a.example/online-store-guide?lang=" + Locale.getDefault().language))
                    } else {
                        customTabsIntent.launchUrl(requireContext(), Uri.parse("http://guide-b.example/online-store-guide/?lang=" + Locale.getDefault().language))
                    }
                } catch (e: ActivityNotFoundException) {
                    log.error(e.message)
                }
            }

            // arguments must exist, since requireNonNull throws otherwise. isInit 0 asks for a
            // domain at once when none is stored; isInit 1 skips that prompt.
            if (Objects.requireNonNull(arguments)!!.getInt("isInit") == 0) {
                AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                if (AppData.onlinerestaurantDomain.equals("")) {
                    setDomainAdress()
                }
            }
            return rootView
        }

        /**
         * Restores the camera file path after recreation; without saved state the current value is
         * kept.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            currentPhotoPath = savedInstanceState?.getString("currentPhotoPath") ?: currentPhotoPath
        }

        /**
         * Saved here and read back in onCreate, so a camera result that arrives after recreation
         * can still find its photo file.
         */
        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putString("currentPhotoPath", currentPhotoPath)
        }

        /**
         * Unregisters from the observer list joined in onCreateView, so notifications stop once
         * the views are gone.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            AppData.mCashRefreshOnlineSettingsObservers.remove(this)
        }

        /**
         * Observer callback. The "domain" action refreshes the domain row from AppData; any other
         * action opens the domain-exists dialog.
         */
        override fun onDataChanged(action: String) {
            if (action == "domain") {
                if (AppData.onlinerestaurantDomain != "") {
                    txtDomain.setText(AppData.onlinerestaurantDomain)
                    llrestStates.visibility = View.VISIBLE

                    // performClick runs the switch's own listener. The switch toggles on, finds
                    // the new domain, and stores Open with online orders on, plus the two cloud
                    // updates. The click is skipped when the switch is already on, because
                    // toggling it again would turn orders off.
                    if (!switchOnline.isChecked)
                    {
                        switchOnline.performClick() // triggers the click listener of switchOnline
                    }
                    // Redraws the tiles, since the click above may have changed the state to Open.
                    checkRestState()
                } else {

                    txtDomain.setText(R.string.onlineMarketdomainalert)
                    llrestStates.visibility = View.INVISIBLE
                }
            } else {
                val dialog: AlertDialog
                val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.CustomAlertDialog)

                // Screens below AppData.screenSizeLimit get the compact layout, others the large
                // one.
                val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_domainexist else R.layout.dialog_domainexist_big, null)

                dialogBuilder.setView(dialogView)
                val btnok = dialogView.findViewById<Button>(R.id.confirm_button)
                val btncancel = dialogView.findViewById<Button>(R.id.cancel_button)

                val txtMail = dialogView.findViewById<EditText>(R.id.txtMail)

                btnok.setText(R.string.confirm)
                btncancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                dialog = dialogBuilder.create()


                // DomainConfirmClickListener receives this fragment, the mail field and the
                // dialog, and handles everything that happens on confirm.
                btnok.setOnClickListener(DomainConfirmClickListener(this, txtMail, dialog))

                btncancel.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()
            }
        }

        /**
         * Opens the add-image dialog only when camera permission is granted. The gallery choice is
         * in that same dialog, so it also waits for the permission.
         */
        fun showImageSelectDialog() {
            val result = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
            val cameraPermission = result == PackageManager.PERMISSION_GRANTED
            if (cameraPermission) {
                val builder=AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                val view = layoutInflater.inflate(R.layout.dialog_addimage,null)
                builder.setView(view)
                val btntakepic:Button=view.findViewById(R.id.btntakepic)
                val btnpickgallery:Button=view.findViewById(R.id.btnpickgallery)
                val btncancel:Button=view.findViewById(R.id.btncancel)

                val alertDialog=builder.create()

                btntakepic.setOnClickListener {
                    if (Camera.getNumberOfCameras() > 0) {
                        openCamera()
                    } else
                        GuiUtil.showAlert(activity, getString(R.string.MealManagement_Alert15))
                    alertDialog.dismiss()
                }
                btncancel.setOnClickListener {
                    alertDialog.dismiss()
                }
                btnpickgallery.setOnClickListener {
                    alertDialog.dismiss()
                    openImagesDocument()
                }
                alertDialog.show()
            } else {
                val cameraPermissionReady = ContextCompat.checkSelfPermission(activity!!, PERMISSION_CAMERA[0]) == PackageManager.PERMISSION_GRANTED
                if (cameraPermissionReady) {
                    val builder=AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                    val view = layoutInflater.inflate(R.layout.dialog_addimage,null)
                    builder.setView(view)
                    val btntakepic:Button=view.findViewById(R.id.btntakepic)
                    val btnpickgallery:Button=view.findViewById(R.id.btnpickgallery)
                    val btncancel:Button=view.findViewById(R.id.btncancel)

                    val alertDialog=builder.create()

                    btntakepic.setOnClickListener {
                        if (Camera.getNumberOfCameras() > 0) {
                            openCamera()
                        } else
                            GuiUtil.showAlert(activity, getString(R.string.MealManagement_Alert15))
                        alertDialog.dismiss()
                    }
                    btncancel.setOnClickListener {
                        alertDialog.dismiss()
                    }
                    btnpickgallery.setOnClickListener {
                        alertDialog.dismiss()
                        openImagesDocument()
                    }
                    alertDialog.show()
                } else {
                    // This path shows a non-cancelable explanation whose OK button requests CAMERA
                    // with code 201; the dialog then opens from onRequestPermissionsResult. The
                    // builder!! assumes the fragment is still attached to an activity.
                    val builder = activity?.let { AlertDialog.Builder(it) }
                    builder!!.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketBannerPerm) + "\n" + LoginActivity.getStringResources().getString(R.string.mealMan4) + "\n" + LoginActivity.getStringResources().getString(R.string.mealMan5))
                            .setCancelable(false)
                            .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok)) { dialog, id -> ActivityCompat.requestPermissions(activity!!, PERMISSION_CAMERA, 201) }
                    val alert = builder.create()
                    alert.show()
                }
            }

        }

        /**
         * Creates the target file and passes its URI as EXTRA_OUTPUT, so the camera app writes the
         * full-size photo there. The capture is started from the activity with code 610, and the
         * activity's forwarder returns the result here.
         */
        fun openCamera() {
            try {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val photoFile = getImageFile()
                val photoUrl: Uri
                photoUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(requireContext(), "com.reposkitchen" + ".provider", photoFile)
                } else {
                    Uri.fromFile(photoFile)
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl)

                requireActivity().startActivityForResult(intent, 610)
            } catch (e: ActivityNotFoundException) {
                // When no camera app can handle the intent, the user sees a "no activity found" toast
                // and the error is logged.
                requireActivity().runOnUiThread {
                    Toast.makeText(requireActivity(), LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                }
                log.error(e.message)
            }
        }
        /**
         * Asks for one openable image through a chooser. The result comes back with code 609 via
         * the activity.
         */
        fun openImagesDocument() {
            val pictureIntent = Intent(Intent.ACTION_GET_CONTENT)
            pictureIntent.type = "image/*"
            pictureIntent.addCategory(Intent.CATEGORY_OPENABLE)

            val mimeTypes = arrayOf("image/jpeg", "image/png")
            pictureIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            requireActivity().startActivityForResult(Intent.createChooser(pictureIntent, "Select Picture"), 609)
        }
        /**
         * Launches uCrop with PNG output, free-style cropping and a result no larger than 1200 by
         * 900. It is started from the activity, so UCrop.REQUEST_CROP arrives there and is
         * forwarded back.
         */
        fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
            val options = UCrop.Options()
            options.setCompressionQuality(100)
            options.setCropFrameColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            options.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            options.setStatusBarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            options.setCompressionFormat(Bitmap.CompressFormat.PNG)
            options.setToolbarWidgetColor(LoginActivity.getStringResources().getColor(R.color.White))
            options.setFreeStyleCropEnabled(true)
            if (imageAction.equals("banner")) {
                // Banners offer five fixed ratios, and the first argument selects index 2, the
                // 330x120 ratio, by default.
                options.setAspectRatioOptions(2, AspectRatio("", 3f, 2f), AspectRatio("", 3f, 4f), AspectRatio("330x120 px", 330f, 120f), AspectRatio("", 16f, 9f), AspectRatio("", 1f, 1f))
                UCrop.of(sourceUri, destinationUri)
                        .withMaxResultSize(1200, 900)
                        .withOptions(options)
                        .start(requireActivity())
            } else {
                // Logos pass no ratio list and get uCrop's own ratio choices.
                UCrop.of(sourceUri, destinationUri)
                        .withMaxResultSize(1200, 900)
                        .withOptions(options)
                        .start(requireActivity())
            }
        }
        /**
         * Second step of the image flow. Code 610 crops the camera file onto itself, and 609 crops
         * the picked gallery image into a fresh file. UCrop.REQUEST_CROP decodes the cropped file
         * and routes it by imageAction. Cancelled results are ignored.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (610 == requestCode && resultCode == Activity.RESULT_OK) {
                val sourceUri = Uri.fromFile(File(currentPhotoPath))
                // Source and destination are the same file, so the crop overwrites the captured
                // photo.
                val destinationUri = sourceUri
                openCropActivity(sourceUri, destinationUri)
            } else if (UCrop.REQUEST_CROP == requestCode && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val resultUri = UCrop.getOutput(data)
                    try {
                        var bitmap: Bitmap
                        // Resolves the crop output to a local path; a missing result or a web path
                        // gives no file. Any failure while opening or decoding is caught below and
                        // only printed, leaving logo and banner unchanged.
                        val path = if (resultUri == null) null else FileUtils.getPath(requireContext(), resultUri)
                        val file = if (resultUri == null || path == null || path.startsWith("http://") || path.startsWith("https://")) null else File(path)
                        val inputStream = FileInputStream(file)
                        bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                        // Banners are not stored yet; setBanner shows the crop first so the user
                        // can confirm it.
                        if (imageAction.equals("banner")) {
                            setBanner(bitmap)
                        } else {
                            imgrestlogo.setImageBitmap(bitmap)
                            val resData = restaurantDataService.data
                            var img_rest: ByteArray? = null
                            // The logo is saved from the bitmap now held by the ImageView. It is
                            // re-encoded as JPEG at quality 50 regardless of the PNG crop output,
                            // then stored with LOCALDB.
                            val bitmap1 = (imgrestlogo.drawable as BitmapDrawable).bitmap
                            if (bitmap1 != null) {
                                val stream = ByteArrayOutputStream()
                                bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                                img_rest = stream.toByteArray()
                            }
                            resData.imgRest = img_rest
                            restaurantDataService.update(resData, Constants.DataOperationAction.LOCALDB.action)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (609 == requestCode && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val sourceUri = data.data
                    // The crop target is a new file from getImageFile, so the gallery original is
                    // left untouched.
                    val destinationUri = Uri.fromFile(getImageFile())
                    try {
                        // sourceUri!! throws when the picker returns no data URI; the catch prints
                        // the error and no crop starts.
                        openCropActivity(sourceUri!!, destinationUri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * With b null, the banner dialog shows only the no-banner text, the change-image row and
         * cancel. With a bitmap, it previews the image and adds confirm and reset.
         */
        fun setBanner(b: Bitmap?) {
            val builder=AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            val view = layoutInflater.inflate(R.layout.dialog_banner,null)
            builder.setView(view)
            val banner:ImageView=view.findViewById(R.id.banner)

            val txtnobanner:TextView=view.findViewById(R.id.txtnobanner)
            val confirm_button:Button=view.findViewById(R.id.confirm_button)
            val cancel_button:Button=view.findViewById(R.id.cancel_button)
            val delete_button:Button=view.findViewById(R.id.delete_button)

            val imgadd:ImageButton=view.findViewById(R.id.imgadd)

            val llchangeimage:LinearLayout=view.findViewById(R.id.llchangeimage)

            cancel_button.text=getString(R.string.cancel)
            delete_button.text=getString(R.string.reset)
            confirm_button.text=getString(R.string.confirm)

            if (b == null) {
                banner.visibility= View.GONE
                txtnobanner.visibility= View.VISIBLE
                delete_button.visibility= View.GONE
                confirm_button.visibility= View.GONE
            } else {
                banner.visibility= View.VISIBLE
                txtnobanner.visibility= View.GONE
                banner.setImageBitmap(b)
                delete_button.visibility= View.VISIBLE
                confirm_button.visibility= View.VISIBLE
            }
            val alertDialog = builder.create()

            // Confirm stores b as JPEG at quality 50 through update with LOCALDB. Nothing is
            // written when b is null.
            confirm_button.setOnClickListener {
                alertDialog.dismiss()
                if (b != null) {
                    val resData = restaurantDataService.data
                    val stream = ByteArrayOutputStream()
                    b.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    resData.banner = stream.toByteArray()
                    restaurantDataService.update(resData, Constants.DataOperationAction.LOCALDB.action)
                }
            }
            // Reset clears the stored banner by saving null for it.
            delete_button.setOnClickListener {
                alertDialog.dismiss()
                val resData = restaurantDataService.data
                resData.banner = null
                restaurantDataService.update(resData, Constants.DataOperationAction.LOCALDB.action)
            }
            // Change image marks the next crop as a banner and reopens the picker. The resulting
            // crop calls setBanner again with the new bitmap, closing the loop.
            llchangeimage.setOnClickListener {
                imageAction = "banner"
                alertDialog.dismiss()
                showImageSelectDialog()
            }
            // The add icon forwards to the change-image row, so both start the same picker.
            imgadd.setOnClickListener {
                llchangeimage.performClick()
            }
            cancel_button.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()
        }

        /**
         * Shows the domain dialog. The suffix label follows the flavor comparison, and confirm is
         * handed to DialogButtonClickListener below.
         */
        fun setDomainAdress() {
            val builder=AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            val view = layoutInflater.inflate(R.layout.dialog_domain,null)
            builder.setView(view)
            val txtwww: TextView = view.findViewById(R.id.txtwww)
            val txtMain:TextView=view.findViewById(R.id.txtMain)
            val txtDomain:EditText=view.findViewById(R.id.txtDomain)

            val confirm_button:Button=view.findViewById(R.id.confirm_button)
            val cancel_button:Button=view.findViewById(R.id.cancel_button)

            cancel_button.text=getString(R.string.cancel)

            if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                txtMain.text=(".storefront-a.example")
            } else {
                txtMain.text=(".storefront-b.example")
            }

            AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
            if (!AppData.onlinerestaurantDomain.equals("")) {
                if ("kitchenPlay" != Constants.FlavorType.BUPOS.description && "kitchenPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    txtDomain.setText(AppData.onlinerestaurantDomain.replace(".storefront-a.example", "").replace("www.", ""))
                } else {
                    txtDomain.setText(AppData.onlinerestaurantDomain.replace(".storefront-b.example", "").replace("www.", ""))
                }
                confirm_button.setText(R.string.update)
            } else {
                if (!settingsService.getValue("mastermail").equals("")) {
                    val email = settingsService.getValue("mastermail")
                    txtDomain.setText(email.substring(0, email.lastIndexOf("@")).replace(".", "").lowercase(Locale.getDefault()))
                } else {
                    // The signed-in Firebase user's email is used only when mastermail is empty.
                    // With no signed-in user, the field stays empty.
                    val mAuth = FirebaseAuth.getInstance()
                    if (mAuth.currentUser != null) {
                        var email = mAuth.currentUser!!.email
                        email = Objects.requireNonNull(email)
                        txtDomain.setText(email!!.substring(0, email.lastIndexOf("@")).replace(".", "").lowercase(Locale.getDefault()))
                    }
                }
                confirm_button.setText(R.string.confirm)
            }

            val alertDialog = builder.create()

            // The domain typed in is checked and registered (DialogButtonClickListener 8,
            // which keeps it in AppData.checkDomain for the "domain exists" mail check)
            confirm_button.setOnClickListener(DialogButtonClickListener(this, alertDialog, txtwww, txtDomain, txtMain, 8))
            cancel_button.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()
        }
    }
}
