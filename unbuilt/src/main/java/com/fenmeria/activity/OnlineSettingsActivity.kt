/*
 * Runs the online-market settings screen. The activity picks an orientation from the screen size
 * and installs one SettingsFragment in R.id.settings, passing an isInit flag taken from the
 * "State" extra. The fragment shows the online switch, the domain, the logo, the name and an
 * Open/Closed/Busy selector, and hands its taps to separate click-handler classes. Image edits run
 * as a chain of results: gallery (609) or camera (610), then UCrop (69), then either the banner
 * dialog or the stored logo. Permission request 201 reopens the picker. Shared state lives in
 * AppData globals and the settings service, and the fragment is the only registered
 * CashRefreshOnlineSettingsObserver while its view exists.
 */
package com.fenmeria.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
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

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cashObserver.CashRefreshOnlineSettingsObserver
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.repositories.OnlineOrdersAddRepository
import com.fenmeria.cloud.services.OnlineOrderSaveDataControllerServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.PermissionHelper
import com.reposkitchen.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.util.FileUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.Objects

import javax.inject.Inject

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OnlineSettingsActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineSettingsActivity::class.java)
    }

    /**
     * The fragment starts the picker, the camera and UCrop through
     * requireActivity().startActivityForResult, so their results arrive here rather than in the
     * fragment. This method passes the four image-related codes on to each attached fragment whose
     * simple class name equals SettingsFragment's, ignoring case. All other codes go only to
     * super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // select picture/open camera for banner and logo
        if (requestCode == 609 || requestCode == 610
            || requestCode == 201 || requestCode == 69) {
            // Forward the result to the settings fragment
            val tagFragmentName: String = SettingsFragment::class.java.simpleName
            val mFragmentManager = supportFragmentManager
            try {
                if (mFragmentManager.fragments.size > 0) {
                    for (i in 0 until mFragmentManager.fragments.size) {
                        val mFragment = mFragmentManager.fragments[i] as Fragment
                        // Fragments are matched by simple class name rather than by type, so
                        // renaming the fragment class keeps this match working, but a different
                        // class with the same simple name would also receive the result.
                        if (mFragment != null && mFragment.javaClass.simpleName.equals(tagFragmentName, ignoreCase = true)) {
                            mFragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.online_settings_activity)
        // Below AppData.screenSizeLimit the screen is locked to portrait, otherwise to landscape.
        // The fragment uses the same comparison to choose between its small and big layouts and
        // dialogs.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        var fragment: Fragment?
        val bundle: Bundle?
        val getBundleValue = intent.extras
        // State 1 gives the fragment isInit 1. State 0 gives isInit 0, and so does a missing
        // "State" key, because getInt returns 0 for it. Any other State value adds no fragment at
        // all.
        if (getBundleValue != null) {
            if (getBundleValue.getInt("State") == 1) {
                fragment = SettingsFragment()
                bundle = Bundle()
                bundle.putInt("isInit", 1)
                fragment.setArguments(bundle)
                // The transaction runs only on first creation. After a recreation the fragment
                // manager restores the existing fragment with its arguments, and adding it again
                // would stack a second copy.
                if (savedInstanceState == null) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.settings, fragment).commit()
                }
            } else if (getBundleValue.getInt("State") == 0) {
                fragment = SettingsFragment()
                bundle = Bundle()
                bundle.putInt("isInit", 0)
                fragment.setArguments(bundle)
                if (savedInstanceState == null) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.settings, fragment).commit()
                }
            }
        } else {
            fragment = SettingsFragment()
            bundle = Bundle()
            bundle.putInt("isInit", 0)
            fragment.setArguments(bundle)
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.settings, fragment).commit()
            }
        }

        //Set Back button

        val mActionBar = supportActionBar
        // Both the support action bar and the platform action bar are configured. The ?. calls do
        // nothing when a bar is absent.
        mActionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?. setDisplayHomeAsUpEnabled(true)
        actionBar?. setHomeButtonEnabled(true)
        actionBar?. setTitle(LoginActivity.getStringResources().getString(R.string.onlineMarketsettings))
        actionBar?. setHomeAsUpIndicator(R.drawable.backwhite)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up arrow finishes this activity, which returns to whatever screen launched it.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning true without inflating anything keeps the options menu empty while still allowing
     * the menu to show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }


    /**
     * Owns the settings UI and reacts to pushes through onDataChanged. Its lateinit views are
     * bound in onCreateView, so none of the methods below may run before that, or after the view
     * is gone.
     */
    class SettingsFragment : Fragment(), CashRefreshOnlineSettingsObserver {
        @Inject lateinit var restaurantDataService: RestaurantDataService
        @Inject lateinit var settingsService: SettingsService
        lateinit var switchOnline: SwitchMaterial
        lateinit var llopeninner: ConstraintLayout
        lateinit var llcloseinner: ConstraintLayout
        lateinit var llbusyinner: ConstraintLayout
        lateinit var imgOpen: ImageButton
        lateinit var imgClose: ImageButton
        lateinit var imgEditLogo: ImageButton
        lateinit var imgEditName: ImageButton
        lateinit var imgBusy: ImageButton
        lateinit var tvRestName: TextView
        lateinit var txtDomain: TextView
        lateinit var imgEditdomain: ImageButton
        lateinit var imgrestlogo: ImageButton
        lateinit var llrestStates: ConstraintLayout
        lateinit var imgEditbanner: ImageButton
        lateinit var btnWeb: MaterialButton
        lateinit var btnshare: MaterialButton
        /**
         * Holds the path of the newest file made by getImageFile. The camera result reads it to
         * find the captured photo. It is empty until the first file is created.
         */
        var currentPhotoPath : String = ""
        lateinit var btnSettings: MaterialButton
        lateinit var btnTutorial: MaterialButton
        /**
         * "banner" selects the banner crop options and the banner dialog. Any other value,
         * including the empty default, is handled as a logo edit.
         */
        var imageAction : String = ""

        companion object {
            @JvmField
            val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)
        }
        /**
         * "domain" refreshes the shown domain from AppData. Every other action is handled as a
         * domain conflict and opens a dialog that asks for a mail address.
         */
        override fun onDataChanged(action: String) {
            if (action == "domain") {
                // An empty string means no domain is set. The state selector is then hidden and a
                // prompt is shown in place of the domain.
                if (AppData.onlinerestaurantDomain != "") {
                    txtDomain.setText(AppData.onlinerestaurantDomain)
                    llrestStates.visibility = View.VISIBLE

                    // The click runs only when the switch is off, so a domain that arrives while
                    // the restaurant is already online does not toggle it back off.
                    if (!switchOnline.isChecked)
                    {
                        switchOnline.performClick() // triggers the click listener of switchOnline
                    }
                    checkRestState()
                } else {

                    txtDomain.setText(R.string.onlineMarketdomainalert)
                    llrestStates.visibility = View.INVISIBLE
                }
            } else {
                val dialog: AlertDialog
                val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.CustomAlertDialog)

                val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_domainexist else R.layout.dialog_domainexist_big, null)

                dialogBuilder.setView(dialogView)
                val btnok = dialogView.findViewById<Button>(R.id.confirm_button)
                val btncancel = dialogView.findViewById<Button>(R.id.cancel_button)

                val txtMail = dialogView.findViewById<EditText>(R.id.txtMail)

                btnok.setText(R.string.confirm)
                btncancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                dialog = dialogBuilder.create()


                // DomainExistConfirmClick receives the fragment, the mail field and the dialog, so
                // it can read the input and close the dialog itself.
                btnok.setOnClickListener(DomainExistConfirmClick(this, txtMail, dialog))

                btncancel.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()
            }
        }

        /**
         * Photo Picker
         */

        fun showImageSelectDialog() {
            // When PermissionHelper reports the camera as not granted, it is checked again with
            // hasPermissionCamera. If that check passes, the picker opens. Otherwise an
            // explanation is shown, and its OK button requests the permission with 201. When
            // PermissionHelper reports it as granted, the picker opens, and its camera button
            // checks the permission again at tap time.
            if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                if (hasPermissionCamera(activity!!)) {
                    val dialog: AlertDialog
                    val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

                    val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_addimage else R.layout.dialog_addimage_big, null)

                    dialogBuilder.setView(dialogView)
                    val btntakepic = dialogView.findViewById<Button>(R.id.btntakepic)
                    val btnpickgallery = dialogView.findViewById<Button>(R.id.btnpickgallery)
                    val btncancel = dialogView.findViewById<Button>(R.id.btncancel)

                    dialog = dialogBuilder.create()

                    btntakepic.setOnClickListener {
                        openCamera()
                        dialog.dismiss()
                    }

                    btncancel.setOnClickListener { dialog.dismiss() }
                    btnpickgallery.setOnClickListener {
                        openImagesDocument()
                        dialog.dismiss()
                    }

                    dialog.show()
                } else {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                    builder.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketBannerPerm) + "\n" + LoginActivity.getStringResources().getString(R.string.mealMan4) + "\n" + LoginActivity.getStringResources().getString(R.string.mealMan5))
                            .setCancelable(false).setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok)
                            ) { dialog, _ ->
                                dialog.dismiss()
                                // The answer arrives in onRequestPermissionsResult under 201, and
                                // that method reopens the picker if the permission was granted.
                                requestPermissions(PERMISSION_CAMERA, 201)
                            }
                    val alert: AlertDialog = builder.create()
                    alert.show()
                }
            } else {
                val dialog: AlertDialog
                val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

                val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_addimage else R.layout.dialog_addimage_big, null)

                dialogBuilder.setView(dialogView)
                val btntakepic = dialogView.findViewById<Button>(R.id.btntakepic)
                val btnpickgallery = dialogView.findViewById<Button>(R.id.btnpickgallery)
                val btncancel = dialogView.findViewById<Button>(R.id.btncancel)

                dialog = dialogBuilder.create()

                btntakepic.setOnClickListener {
                    // The when compares the fixed PERMISSION_GRANTED against the live check. A
                    // match opens the camera. Any other result asks again with 201 rather than
                    // launching the camera without permission.
                    when (PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) -> openCamera()
                        else -> requestPermissions(arrayOf(Manifest.permission.CAMERA), 201)
                    }

                    dialog.dismiss()
                }

                btncancel.setOnClickListener { dialog.dismiss() }
                btnpickgallery.setOnClickListener {
                    openImagesDocument()
                    dialog.dismiss()
                }
                dialog.show()
            }
        }

        /**
         * Both crops write PNG at quality 100 and are started on the activity, so the result comes
         * back as code 69 through the activity's onActivityResult. Banner crops offer five ratios
         * capped at 1200x900. Logo crops use a fixed 4:3 ratio capped at 400x300. A null source or
         * destination throws at the !! assertions.
         */
        fun openCropActivity(sourceUri: Uri?, destinationUri: Uri?) {
            val options = UCrop.Options()
            options.setCompressionQuality(100)
            options.setCropFrameColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            options.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            options.setStatusBarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            options.setCompressionFormat(Bitmap.CompressFormat.PNG)
            options.setToolbarWidgetColor(LoginActivity.getStringResources().getColor(R.color.White))
            if (imageAction == "banner") {
                val ratio330_120 = AspectRatio("330x120 px", 330f, 120f)
                val ratio3_2 = AspectRatio("", 3f, 2f)
                val ratio3_4 = AspectRatio("", 3f, 4f)
                val ratio16_9 = AspectRatio("", 16f, 9f)
                val ratio1_1 = AspectRatio("", 1f, 1f)

                // The first argument is the preselected index into the list that follows. Counting
                // from 0 (3:2, 3:4, 330x120, ...), the 330x120 banner ratio starts selected.
                options.setAspectRatioOptions(2, ratio3_2, ratio3_4, ratio330_120, ratio16_9, ratio1_1)

                UCrop.of(sourceUri!!, destinationUri!!)
                        .withMaxResultSize(1200, 900)
                        .withOptions(options)
                        .start(requireActivity())
            } else
            //logo
            {
                UCrop.of(sourceUri!!, destinationUri!!)
                        .withMaxResultSize(400, 300)
                        .withAspectRatio(4f, 3f)
                        .withOptions(options)
                        .start(requireActivity())
            }
        }

        /**
         * Only 201 is handled. If the permission was granted the picker dialog opens, and if it
         * was denied the call does nothing further.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            @Suppress("DEPRECATION")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode == 201) {
                if (hasPermissionCamera(activity!!)) {
                    //Show Dialog
                    val dialog: AlertDialog
                    val dialogBuilder = AlertDialog.Builder(activity!!, R.style.CustomAlertDialog)

                    val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_addimage else R.layout.dialog_addimage_big, null)

                    dialogBuilder.setView(dialogView)
                    val btnTakePic = dialogView.findViewById<Button>(R.id.btntakepic)
                    val btnpickgallery = dialogView.findViewById<Button>(R.id.btnpickgallery)
                    val btncancel = dialogView.findViewById<Button>(R.id.btncancel)

                    dialog = dialogBuilder.create()

                    btnTakePic.setOnClickListener {
                        openCamera()
                        dialog.dismiss()
                    }

                    btncancel.setOnClickListener { dialog.dismiss() }
                    btnpickgallery.setOnClickListener {
                        openImagesDocument()
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
        }

        /**
         * ACTION_GET_CONTENT with EXTRA_MIME_TYPES limits the choice to JPEG and PNG. The 609
         * result goes to the activity and is passed back to onActivityResult here, which starts
         * the crop.
         */
        fun openImagesDocument() {
            val pictureIntent = Intent(Intent.ACTION_GET_CONTENT)
            pictureIntent.type = "image/*"
            pictureIntent.addCategory(Intent.CATEGORY_OPENABLE)
            pictureIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
            requireActivity().startActivityForResult(
                    Intent.createChooser(pictureIntent, "Select Picture"), 609
            )
        }

        fun openCamera() {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val f: File = getImageFile()
            intent.putExtra(MediaStore.EXTRA_OUTPUT, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(requireContext(), "com.reposkitchen" + ".provider", f) else Uri.fromFile(f))
            requireActivity().startActivityForResult(intent, 610)
        }

        /**
         * Returns false at the first permission that is not granted. With the single entry in
         * PERMISSION_CAMERA, this equals "camera granted".
         */
        fun hasPermissionCamera(context: Context): Boolean {
            for (permission in PERMISSION_CAMERA) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        /**
         * Names the file from the current time in milliseconds. For example, 1234 gives
         * JPEG_1234_.jpg inside Constants.DIRECTORY_IMAGE_FILES, creating the directory first when
         * needed.
         */
        fun getImageFile(): File {
            // Create an image file name
            val imageFileName = "JPEG_" + System.currentTimeMillis() + "_"
            val directoryFile = File(Constants.DIRECTORY_IMAGE_FILES)
            val image = File(directoryFile, "$imageFileName.jpg")

            try {
                directoryFile.mkdirs()
                image.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Each call overwrites currentPhotoPath. The camera result therefore reads the file of
            // the most recent openCamera call, and a gallery crop also updates it.
            currentPhotoPath = image.path
            return image
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Results other than RESULT_OK are ignored here. A cancelled capture leaves the empty
            // file that getImageFile created.
            if (requestCode == 610 && resultCode == Activity.RESULT_OK) {
                // Crop the photo taken by the camera in place
                val photoUri = Uri.fromFile(File(currentPhotoPath))
                openCropActivity(photoUri, photoUri)
            } else if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // UCrop.getOutput reads the cropped image's URI from the result intent.
                    // FileUtils then turns that URI into a filesystem path.
                    val resultUri = UCrop.getOutput(data)
                    try {
                        val context = requireContext()
                        var imageBytes: ByteArray? = null
                        val file: File?
                        if (resultUri != null) {
                            val path = FileUtils.getPath(context, resultUri)
                            // Only local paths can be read as files
                            if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                                file = File(path)
                            } else {
                                file = null
                            }
                        } else {
                            file = null
                        }
                        // The use block closes the stream after decoding. decodeStream returns
                        // null for data it cannot decode, and setBanner then shows its no-banner
                        // state.
                        val bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                        // A banner goes to the setBanner dialog for confirmation. A logo is shown
                        // at once and saved without a dialog.
                        if (imageAction == "banner") {
                            setBanner(bitmap)
                        } else {
                            imgrestlogo.setImageBitmap(bitmap)
                            val restaurantData: RestaurantData = restaurantDataService.getData()
                            // The logo is read back from the ImageView's drawable and re-encoded
                            // as PNG at quality 100. imgRest is then replaced and saved with
                            // update. When there is no bitmap, imgRest is set to null.
                            val logoBitmap = (imgrestlogo.drawable as BitmapDrawable).bitmap
                            if (logoBitmap != null) {
                                val stream = ByteArrayOutputStream()
                                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                imageBytes = stream.toByteArray()
                            }
                            restaurantData.imgRest = imageBytes
                            restaurantDataService.update(restaurantData)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (requestCode == 609 && resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // A picked image is cropped into a new local file from getImageFile rather
                    // than over the source. Failures are printed.
                    openCropActivity(data.data, Uri.fromFile(getImageFile()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Binds every view and then reads the services before anything uses them. It then registers
     * the observer, sets up the switch, logo, name and listeners, shows the domain, and finally
     * may prompt for a domain. The lateinit fields used elsewhere depend on this method having
     * run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = (if (AppData.screenSize < AppData.screenSizeLimit) inflater.inflate(R.layout.settings_online_new2, container, false) else inflater.inflate(R.layout.settings_online_big_new, container, false))
            switchOnline = view.findViewById(R.id.switchOnline)
            txtDomain = view.findViewById(R.id.txtDomain)
            imgEditdomain = view.findViewById(R.id.imgEditdomain)
            imgrestlogo = view.findViewById(R.id.imgrestlogo)
            imgEditLogo = view.findViewById(R.id.imgEditLogo)
            tvRestName = view.findViewById(R.id.tvRestName)
            imgEditName = view.findViewById(R.id.imgEditName)
            imgEditbanner = view.findViewById(R.id.imgEditbanner)
            btnshare = view.findViewById(R.id.btnshare)
            btnTutorial = view.findViewById(R.id.btnTutorial)
            btnWeb = view.findViewById(R.id.btnWeb)
            btnSettings = view.findViewById(R.id.btnSettings)
            llrestStates = view.findViewById(R.id.llrestStates)
            llopeninner = view.findViewById(R.id.llopeninner)

            llcloseinner = view.findViewById(R.id.llcloseinner)
            llbusyinner = view.findViewById(R.id.llbusyinner)

            imgOpen = view.findViewById(R.id.imgOpen)
            imgClose = view.findViewById(R.id.imgClose)
            imgBusy = view.findViewById(R.id.imgBusy)
            view.setOnHoverListener(HoverListener())

            //Inject Service
            AppData.dagger2Application.component.let {
                // The @Inject fields are filled from the application's dagger component here.
                // Later calls to restaurantDataService and settingsService in this method depend
                // on these assignments.
                settingsService = it.settingsService
                restaurantDataService = it.restaurantDataService
            }

            // Make sure the services used by the online market repository are available
            requireContext()
            LoggerFactory.getLogger(OnlineMarketRepository::class.java)
            // checkNotNull throws IllegalStateException for any service the component returns as
            // null, so a missing service fails here while the view is being built.
            AppData.dagger2Application.component.let {
                checkNotNull(it.mealService)
                checkNotNull(it.orderService)
                checkNotNull(it.pocketOrderService)
                checkNotNull(it.customerService)
                checkNotNull(it.settingsService)
                checkNotNull(it.userService)
                checkNotNull(it.tableService)
                checkNotNull(it.onlineSyncTableService)
                checkNotNull(it.mealCategoryService)
                checkNotNull(it.restaurantDataService)
                checkNotNull(it.propertyService)
            }


            // The list is cleared before adding, so it holds only this fragment and any earlier
            // observer is dropped. onDestroyView removes the fragment again.
            val mCashRefreshOnlineSettingsObservers = AppData.mCashRefreshOnlineSettingsObservers
            mCashRefreshOnlineSettingsObservers.clear()
            mCashRefreshOnlineSettingsObservers.add(this) // register

            // The flag is compared as the string "true". The thumb is tinted with the login color
            // when active and gray otherwise. changeRestState repeats the same tinting.
            if (AppData.isOnlineOrderActive == "true") {
                switchOnline.thumbDrawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                switchOnline.isChecked = true
            } else {
                switchOnline.thumbDrawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                switchOnline.isChecked = false
            }

            // A click listener is used rather than a checked-change listener. Setting isChecked in
            // code, here and in changeRestState, therefore does not run it, while performClick in
            // onDataChanged does.
            switchOnline.setOnClickListener(SwitchOnlineClick(this))

            val image = restaurantDataService.getimgRest(1)
            // The logo bytes stored for id 1 are decoded. decodeByteArray returns null for bytes
            // that are not an image, which leaves the button with no picture.
            val bmp = BitmapFactory.decodeByteArray(image, 0, restaurantDataService.getimgRest(1).size)

            imgrestlogo.background = null
            imgrestlogo.setImageBitmap(bmp) //Default Logo
            tvRestName.text = restaurantDataService.getName(1)

            btnSettings.setOnClickListener(SettingsButtonClick(this))
            imgOpen.setOnClickListener(OpenImageClick(this))
            llopeninner.setOnClickListener(OpenInnerClick(this))
            imgBusy.setOnClickListener(BusyImageClick(this))
            llbusyinner.setOnClickListener(BusyInnerClick(this))
            imgClose.setOnClickListener(CloseImageClick(this))
            llcloseinner.setOnClickListener(CloseInnerClick(this))
            imgEditLogo.setOnClickListener(EditLogoClick(this))
            imgEditName.setOnClickListener(EditNameClick(this))
            imgEditbanner.setOnClickListener(EditBannerClick(this))
            imgEditdomain.setOnClickListener(EditDomainClick(this))

            //Set OnlineRestaurant State and
            //Set Colores
            AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
            if (AppData.onlinerestaurantDomain != "") {
                txtDomain.text = AppData.onlinerestaurantDomain

                llrestStates.visibility = View.VISIBLE
                checkRestState()
            } else {
                txtDomain.setText(R.string.onlineMarketdomainalert)
                llrestStates.visibility = View.INVISIBLE
            }

            btnshare.setOnClickListener(ShareClick(this))

            btnWeb.setOnClickListener(WebClick(this))

            btnTutorial.setOnClickListener(TutorialClick(this))

            //Load Data
            if (requireArguments().getInt("isInit") == 0) {
                AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                if (AppData.onlinerestaurantDomain == "") {
                    setDomainAdress()
                }
            }
            return view
        }

        fun setDomainAdress() {
            val dialog: AlertDialog
            val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

            val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_domain else R.layout.dialog_domain_big, null)

            dialogBuilder.setView(dialogView)
            val txtwww = dialogView.findViewById<TextView>(R.id.txtwww)
            val txtMain = dialogView.findViewById<TextView>(R.id.txtMain)
            val txtDomain = dialogView.findViewById<EditText>(R.id.txtDomain)
            val btnok = dialogView.findViewById<Button>(R.id.confirm_button)
            val btncancel = dialogView.findViewById<Button>(R.id.cancel_button)

            btncancel.setText(R.string.cancel)


            // The suffix shown after the input is chosen by comparing the flavor descriptions with
            // "kitchen". The same test later decides which suffix is stripped from a stored
            // domain.
            if (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen") {
                txtMain.text = ".marketpos.shop"
            } else {
                txtMain.text = ".repos.shop"
            }
            var checkDomain = true
            AppData.onlinerestaurantDomain = settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
            if (AppData.onlinerestaurantDomain != "") {
                if (Constants.FlavorType.BUPOS.description == "kitchen" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchen") {
                    txtDomain.setText(AppData.onlinerestaurantDomain.replace(".marketpos.shop", "").replace("www.", ""))
                } else {
                    txtDomain.setText(AppData.onlinerestaurantDomain.replace(".repos.shop", "").replace("www.", ""))
                }
                checkDomain = false
            } else {
                checkDomain = true
                val auth = FirebaseAuth.getInstance()
                if (auth.currentUser != null) {
                    val email = auth.currentUser!!.email
                    Objects.requireNonNull(email)
                    // Takes everything before the last '@' in the email address, which is the part
                    // used as the default subdomain.
                    txtDomain.setText(email!!.substring(0, email.lastIndexOf("@")).replace(".", "").lowercase(Locale.getDefault()))
                }
            }

            if (checkDomain) {
                btnok.setText(R.string.confirm)
            } else {
                btnok.setText(R.string.update)
            }
            dialog = dialogBuilder.create()

            // DomainConfirmClick receives the prefix, input and suffix views plus the dialog, so
            // it can build the full domain from them.
            btnok.setOnClickListener(DomainConfirmClick(this, txtwww, txtDomain, txtMain, dialog))

            btncancel.setOnClickListener(DomainCancelClick(dialog))
            dialog.show()
        }

        /**
         * With a null bitmap, only the no-banner text is shown and Reset and Confirm are hidden.
         * Otherwise the preview is shown with both buttons. Only the confirm handler receives the
         * bitmap. The reset, change and cancel handlers get the dialog, so they can close it.
         */
        fun  setBanner(rotatedBitmap: Bitmap?) {
            val dialog: AlertDialog
            val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

            val dialogView = layoutInflater.inflate(if (AppData.screenSize < AppData.screenSizeLimit) R.layout.dialog_banner else R.layout.dialog_banner_big, null)

            dialogBuilder.setView(dialogView)
            val ivbanner = dialogView.findViewById<ImageView>(R.id.banner)
            val ivnobanner = dialogView.findViewById<TextView>(R.id.txtnobanner)
            val btnok = dialogView.findViewById<Button>(R.id.confirm_button)
            val btncancel = dialogView.findViewById<Button>(R.id.cancel_button)
            val btnreset = dialogView.findViewById<Button>(R.id.delete_button)
            val imgadd = dialogView.findViewById<ImageButton>(R.id.imgadd)
            val llchangeimage = dialogView.findViewById<LinearLayout>(R.id.llchangeimage)

            btncancel.setText(R.string.cancel)
            btnreset.setText(R.string.reset)
            btnok.setText(R.string.confirm)

            if (rotatedBitmap == null) {
                ivbanner.visibility = View.GONE
                ivnobanner.visibility = View.VISIBLE
                btnreset.visibility = View.GONE
                btnok.visibility = View.GONE
            } else {
                ivbanner.visibility = View.VISIBLE
                ivnobanner.visibility = View.GONE
                ivbanner.setImageBitmap(rotatedBitmap)
                btnreset.visibility = View.VISIBLE
                btnok.visibility = View.VISIBLE
            }

            dialog = dialogBuilder.create()
            btnok.setOnClickListener(BannerConfirmClick(this, dialog, rotatedBitmap))

            btnreset.setOnClickListener(BannerResetClick(this, dialog))

            llchangeimage.setOnClickListener(BannerChangeClick(this, dialog))

            imgadd.setOnClickListener(AddImageClick(llchangeimage))

            btncancel.setOnClickListener(BannerCancelClick(dialog))

            dialog.show()
        }

        /**
         * "Open" and "Closed" each mark their own tile. Any other value, "Busy" or an empty string
         * included, is painted as Busy. The selected tile gets the filled background and a white
         * icon, and the others get a border and blue icons.
         */
        fun checkRestState() {
            if (AppData.onlinerestaurantState == "Open") {
                llopeninner.background = LoginActivity.getStringResources().getDrawable(R.drawable.back_blue_checkbox_big)
                llcloseinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                llbusyinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)

                imgOpen.background = LoginActivity.getStringResources().getDrawable(R.drawable.restopenwhite)
                imgClose.background = LoginActivity.getStringResources().getDrawable(R.drawable.restclosedblue)
                imgBusy.background = LoginActivity.getStringResources().getDrawable(R.drawable.restbusyblue)
            } else if (AppData.onlinerestaurantState == "Closed") {
                llopeninner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                llcloseinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.back_blue_checkbox_big)
                llbusyinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)

                imgOpen.background = LoginActivity.getStringResources().getDrawable(R.drawable.restopenblue)
                imgClose.background = LoginActivity.getStringResources().getDrawable(R.drawable.restclosedwhite)
                imgBusy.background = LoginActivity.getStringResources().getDrawable(R.drawable.restbusyblue)
            } else {
                llopeninner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                llcloseinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big)
                llbusyinner.background = LoginActivity.getStringResources().getDrawable(R.drawable.back_blue_checkbox_big)

                imgOpen.background = LoginActivity.getStringResources().getDrawable(R.drawable.restopenblue)
                imgClose.background = LoginActivity.getStringResources().getDrawable(R.drawable.restclosedblue)
                imgBusy.background = LoginActivity.getStringResources().getDrawable(R.drawable.restbusywhite)
            }
        }

        /**
         * "Open" and "Busy" both turn the switch on and store the state with ONLINE_ORDERS "true".
         * If the order service is not running, they start it. Any other string is treated as
         * Closed: the switch goes off and ONLINE_ORDERS is stored as "false", with no service
         * started. Each branch updates the AppData globals and settings first and calls
         * addRestaurantState last. The tiles are then repainted.
         */
        fun changeRestState(state: String) {
            if (state == "Open") {
                switchOnline.isChecked = true
                switchOnline.thumbDrawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                //set Global state
                AppData.onlinerestaurantState = "Open"

                settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Open")

                AppData.isOnlineOrderActive = "true"

                settingsService.insertOrUpdate("ONLINE_ORDERS", "true")

                // From Android O onward, a background-capable service has to be started with
                // startForegroundService. Earlier versions use startService. The running check
                // stops a second start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    if (!this.isMyServiceRunning(OnlineOrderSaveDataControllerServiceForeground::class.java)) {

                        requireActivity().startForegroundService(Intent(requireContext(), OnlineOrderSaveDataControllerServiceForeground::class.java))
                    }
                } else {
                    if (!this.isMyServiceRunning(OnlineOrderSaveDataControllerServiceForeground::class.java)) {
                        requireActivity().startService(Intent(requireContext(), OnlineOrderSaveDataControllerServiceForeground::class.java))
                    }
                }

                val onlineOrdersAddRepository = OnlineOrdersAddRepository(requireContext())
                onlineOrdersAddRepository.addRestaurantState()
            } else if (state == "Busy") {
                switchOnline.isChecked = true
                switchOnline.thumbDrawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.login_text_color), PorterDuff.Mode.SRC_IN)
                //set Global state
                AppData.onlinerestaurantState = "Busy"

                settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Busy")
                AppData.isOnlineOrderActive = "true"
                settingsService.insertOrUpdate("ONLINE_ORDERS", "true")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!this.isMyServiceRunning(OnlineOrderSaveDataControllerServiceForeground::class.java)) {

                        requireActivity().startForegroundService(Intent(context, OnlineOrderSaveDataControllerServiceForeground::class.java))
                    }
                } else {
                    if (!this.isMyServiceRunning(OnlineOrderSaveDataControllerServiceForeground::class.java)) {
                        requireActivity().startService(Intent(context, OnlineOrderSaveDataControllerServiceForeground::class.java))
                    }
                }

                val onlineOrdersAddRepository = OnlineOrdersAddRepository(requireContext())
                onlineOrdersAddRepository.addRestaurantState()
            } else
            //Closed
            {
                switchOnline.isChecked = false
                switchOnline.thumbDrawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.Gray), PorterDuff.Mode.SRC_IN)
                //set Global state
                AppData.onlinerestaurantState = "Closed"

                settingsService.insertOrUpdate("ONLINE_RESTAURANT_STATE", "Closed")

                AppData.isOnlineOrderActive = "false"

                settingsService.insertOrUpdate("ONLINE_ORDERS", "false")

                val onlineOrdersAddRepository = OnlineOrdersAddRepository(requireContext())
                onlineOrdersAddRepository.addRestaurantState()
            }

            checkRestState()
        }

        @Suppress("DEPRECATION")
        fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
            val manager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            for (service in Objects.requireNonNull(manager)!!.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.name == service.service?.className) {
                    return true
                }
            }
            return false
        }

        /**
         * Leaves the shared observer list so that AppData no longer calls onDataChanged on views
         * that have been destroyed. This pairs with the registration in onCreateView.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            AppData.mCashRefreshOnlineSettingsObservers.remove(this)
        }



    }


}
