package com.fenmeria.activity.mealmanagement

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.adminObservers.AdminMealItemObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealContentShow
import com.fenmeria.model.PropertyItem
import com.fenmeria.model.UnitType
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.reposkitchen.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.util.FileUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Adds or edits one product (meal) of the product management screen: name, category, price,
 * cost, discount price, preparation time, unit, barcode, enabled and printable flags on the first
 * tab, option groups on the second and images on the third. The meal being edited is
 * AppData.meal; the "mealId" extra (-1 or absent for a new meal) picks it.
 */
class MealDetailActivity : AppCompatActivity(), AdminMealItemObserver {

    val log: Logger = LoggerFactory.getLogger(MealDetailActivity::class.java)

    @get:JvmName("mealServiceField")
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var unitTypeService: UnitTypeServiceImpl
    @get:JvmName("propertyServiceField")
    lateinit var propertyService: PropertyService

    var mealIdUpdate: Long = -1
    var selectedMealItemId: Long = -1
    var childMealCategoryId: Int = 0
    var selectedUnitType: String? = null
    val categoryNameList = ArrayList<String>()
    val unitTypeList3 = ArrayList<String>()
    var unitlist: MutableList<UnitType> = ArrayList()
    var adpUnitType: ArrayAdapter<String>? = null
    var mSourceUri: Uri? = null
    var mDestinationUri: Uri? = null
    var progressDialog: ProgressDialog? = null
    val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)
    val PERMISSION_CAMERA_REQUEST_CODE = 201

    lateinit var spnMealCategory: Spinner
    lateinit var spnUnitType: Spinner
    lateinit var txtMealName: EditText
    lateinit var txtMealPrice: EditText
    lateinit var txtMealPurchasePrice: EditText
    lateinit var txtMealDiscountPrice: EditText
    lateinit var txtMealTime: EditText
    lateinit var txtQrCode: EditText
    lateinit var chkEnabled: CheckBox
    lateinit var chkPrintable: CheckBox
    var mealContentList: ExpandableListView? = null
    var mealImagesView: RecyclerView? = null
    private lateinit var viewPager: ViewPager2

    /** The image list's delete button. */
    interface OnImageActionListener {
        fun onDeleteClick(position: Int)
    }

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) showCropDialog(uri)
    }

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            val file = getImageFile()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            showCropDialog(Uri.fromFile(file))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meal_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarmine))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val component = AppData.mainApplication.component as DaggerAppComponent
        mealService = component.mealService
        mealCategoryService = component.mealCategoryService
        unitTypeService = component.unitTypeService
        propertyService = component.propertyService

        mealIdUpdate = intent.getLongExtra("mealId", -1)
        selectedMealItemId = mealIdUpdate
        AppData.meal = if (mealIdUpdate > 0) mealService.getMeal(mealIdUpdate) else Meal()
        if (AppData.meal.getPropertyItems() == null && mealIdUpdate > 0) {
            AppData.meal.setPropertyItems(loadPropertyItems(mealIdUpdate))
        }
        AppData.mAdminMealItemObservers.clear()
        AppData.mAdminMealItemObservers.add(this)

        viewPager = findViewById(R.id.viewPagerMealDetail)
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = PagesAdapter()
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayoutMealDetail), viewPager, MealDetailTabConfigurator(this, 0)).attach()

        val btnDelete = findViewById<Button>(R.id.btnDeleteMeal)
        btnDelete.visibility = if (mealIdUpdate > 0) View.VISIBLE else View.GONE
        btnDelete.setOnClickListener {
            val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(LoginActivity.getStringResources().getString(R.string.confirm_delete))
                .setNegativeButton(getString(R.string.no), null)
                .create()
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes)) { _, _ -> }
            dialog.show()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(MealDetailDialogClickListener(this, dialog, 7))
        }
        findViewById<Button>(R.id.btnSaveMeal).setOnClickListener { saveMeal() }
        findViewById<Button>(R.id.btnCancelMeal).setOnClickListener { finishActivity() }
    }

    private fun loadPropertyItems(mealId: Long): MutableList<PropertyItem> {
        val items = ArrayList<PropertyItem>()
        for (property in propertyService.getPropList(mealId)) {
            val item = propertyService.getPropItem(property.propItemId)
            val existing = items.firstOrNull { it.id == item.id }
            if (existing == null) {
                item.propertyList = arrayListOf(property)
                items.add(item)
            } else {
                existing.propertyList.add(property)
            }
        }
        return items
    }

    /** The three pages of the pager: main info, option groups and images. */
    inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val layouts = intArrayOf(R.layout.meal_detail_page_info, R.layout.meal_detail_page_content, R.layout.meal_detail_page_images)

        override fun getItemCount(): Int = 3
        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false)
            when (viewType) {
                0 -> bindInfoPage(view)
                1 -> bindContentPage(view)
                else -> bindImagesPage(view)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private fun bindInfoPage(view: View) {
        txtMealName = view.findViewById(R.id.txtMealName2)
        txtMealPrice = view.findViewById(R.id.txtMealPrice)
        txtMealPurchasePrice = view.findViewById(R.id.txtMealPurchasePriceStock)
        txtMealDiscountPrice = view.findViewById(R.id.txtMealDiscountPrice)
        txtMealTime = view.findViewById(R.id.txtMealTime)
        txtQrCode = view.findViewById(R.id.txtQrCode)
        chkEnabled = view.findViewById(R.id.chkEnabled)
        chkPrintable = view.findViewById(R.id.chkPrintable)
        spnMealCategory = view.findViewById(R.id.spnMealCategory1)
        spnUnitType = view.findViewById(R.id.spnUnitType)

        categoryNameList.clear()
        for (category in mealCategoryService.mealCategoryList) categoryNameList.add(category.categoryName)
        spnMealCategory.adapter = ArrayAdapter(this, R.layout.spinner_dd_etxt, categoryNameList)
        spnMealCategory.onItemSelectedListener = MealDetailSpinnerListener(this, 0)
        fillUnitTypes()
        spnUnitType.onItemSelectedListener = MealDetailSpinnerListener(this, 1)

        val meal = AppData.meal
        if (mealIdUpdate > 0) {
            txtMealName.setText(meal.mealName)
            txtMealPrice.setText(Util.FormatDecimalForInput(meal.price))
            txtMealPurchasePrice.setText(Util.FormatDecimalForInput(meal.purchasePrice))
            txtMealDiscountPrice.setText(Util.FormatDecimalForInput(meal.discountPrice))
            txtMealTime.setText(meal.prepareTime.toString())
            txtQrCode.setText(meal.mealQr ?: "")
            chkEnabled.isChecked = meal.enabled == 1
            chkPrintable.isChecked = meal.printable == 1
            val categoryPos = categoryNameList.indexOf(meal.categoryName)
            if (categoryPos >= 0) spnMealCategory.setSelection(categoryPos)
            val unitPos = unitTypeList3.indexOf(meal.unitTypeName)
            if (unitPos >= 0) spnUnitType.setSelection(unitPos)
        } else {
            chkEnabled.isChecked = true
            chkPrintable.isChecked = true
            // A new product goes into the category whose tab was open.
            val tabCategory = intent.getStringExtra("categoryName")
            val categoryPos = categoryNameList.indexOf(tabCategory)
            if (categoryPos >= 0) spnMealCategory.setSelection(categoryPos)
        }
    }

    /** Units of the spinner, then the "add new" and "edit" entries, which open their dialogs. */
    private fun fillUnitTypes() {
        unitlist = unitTypeService.getunitTypeList()
        unitTypeList3.clear()
        for (unit in unitlist) unitTypeList3.add(unit.unitName)
        unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.AddNewUnit))
        unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.vtd_dialog_edit))
        adpUnitType = ArrayAdapter(this, R.layout.spinner_dd_etxt, unitTypeList3)
        spnUnitType.adapter = adpUnitType
    }

    private fun bindContentPage(view: View) {
        mealContentList = view.findViewById(R.id.expandableListMealContent)
        view.findViewById<Button>(R.id.btnAddOption).setOnClickListener { showOptionDialog(null) }
        refreshContent()
    }

    private fun bindImagesPage(view: View) {
        mealImagesView = view.findViewById(R.id.recyclerMealImages)
        mealImagesView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<Button>(R.id.btnAddImage).setOnClickListener { showAddImageDialog() }
        refreshMealImageAdapter(AppData.meal.getMealImagesList() ?: ArrayList())
    }

    /** The option group dialog; an item given means editing that group. */
    private fun showOptionDialog(item: PropertyItem?) {
        val fragment = MealOptionFragment()
        val args = Bundle()
        args.putLong("mealId", mealIdUpdate)
        args.putLong("propItemId", item?.id ?: 0)
        args.putInt("pos", item?.position ?: -1)
        args.putString("action", if (item == null) Constants.MenuOperation.ADD_MEAL_OPTION.description
            else Constants.MenuOperation.UPDATE_ITEM.description)
        fragment.arguments = args
        fragment.menuContentListener = MealDetailTabConfigurator(this, 1)
        if (item != null) AppData.updatePropertyItem = item
        fragment.show(supportFragmentManager, "MealOptionFragment")
    }

    /** The meal came back from the option dialog with its groups changed. */
    fun refreshData(meal: Meal) {
        AppData.meal = meal
        refreshContent()
    }

    private fun refreshContent() {
        val list = mealContentList ?: return
        val headers = ArrayList<PropertyItem>()
        val children = HashMap<PropertyItem, List<MealContentShow>>()
        for (item in AppData.meal.getPropertyItems() ?: ArrayList()) {
            headers.add(item)
            children[item] = (item.propertyList ?: ArrayList()).map { MealContentShow(it, Math.round(it.price)) }
        }
        list.setAdapter(MealContentAdapter(this, headers, children))
    }

    /** MealContentAdapter: edit or remove of an option group. */
    override fun onDataChanged(propertyItem: PropertyItem, flag: String) {
        if (flag == Constants.EDIT_EXTRA) {
            showOptionDialog(propertyItem)
        } else if (flag == Constants.REMOVE_EXTRA) {
            val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(LoginActivity.getStringResources().getString(R.string.confirm_delete))
                .setNegativeButton(getString(R.string.no), null)
                .create()
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes)) { _, _ -> }
            dialog.show()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(CashierUserActivityClickListener(propertyItem, 14, this, dialog))
        }
    }

    fun refreshMealImageAdapter(images: List<Meal.MealImage>) {
        val view = mealImagesView ?: return
        view.adapter = MealImageAdapter(this, images, object : OnImageActionListener {
            override fun onDeleteClick(position: Int) {
                val list = ArrayList(AppData.meal.getMealImagesList())
                list.removeAt(position)
                for ((i, image) in list.withIndex()) image.position = i
                AppData.meal.setMealImagesList(list)
                refreshMealImageAdapter(list)
            }
        })
    }

    private fun showAddImageDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_addimage, null)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(dialogView).create()
        dialogView.findViewById<View>(R.id.btntakepic).setOnClickListener(MealDetailDialogClickListener(this, dialog, 1))
        dialogView.findViewById<View>(R.id.btnpickgallery).setOnClickListener(MealDetailDialogClickListener(this, dialog, 2))
        dialogView.findViewById<View>(R.id.btncancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Preview of a picked or cropped image: crop it (again), keep it or drop it. */
    private fun showCropDialog(uri: Uri) {
        mSourceUri = uri
        mDestinationUri = Uri.fromFile(getImageFile())
        val dialogView = layoutInflater.inflate(R.layout.dialog_image_preview, null)
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).setView(dialogView).create()
        try {
            val bitmap = BitmapFactory.decodeFile(getFile(this, uri)!!.path)
            dialogView.findViewById<LinearLayout>(R.id.imgMealPreview).background =
                android.graphics.drawable.BitmapDrawable(resources, bitmap)
            dialogView.findViewById<TextView>(R.id.tvMealNamePreview).text = txtMealName.text
            dialogView.findViewById<TextView>(R.id.tvPricePreview).text = txtMealPrice.text.toString() + " " + AppData.symbollocale
        } catch (e: Exception) {
            log.error("MealDetailActivity -> showCropDialog error -> $e")
        }
        dialogView.findViewById<Button>(R.id.btnTryAgain).setOnClickListener(MealDetailDialogClickListener(this, dialog, 0))
        dialogView.findViewById<Button>(R.id.btnYes).setOnClickListener(CashierUserActivityClickListener(this, 11, uri, dialog))
        dialogView.findViewById<Button>(R.id.btnNo).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun openImagesDocument() {
        pickImage.launch("image/*")
    }

    fun openCamera() {
        takePicture.launch(null)
    }

    fun openCropActivity(sourceUri: Uri, destinationUri: Uri) {
        val options = UCrop.Options()
        options.setCompressionQuality(100)
        options.setCropFrameColor(resources.getColor(R.color.login_text_color))
        options.setToolbarColor(resources.getColor(R.color.login_text_color))
        options.setStatusBarColor(resources.getColor(R.color.login_text_color))
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setToolbarWidgetColor(resources.getColor(R.color.White))
        UCrop.of(sourceUri, destinationUri).withMaxResultSize(150, 150).withOptions(options).start(this)
    }

    @Deprecated("UCrop reports back through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            val resultUri = UCrop.getOutput(data)
            if (resultUri != null) showCropDialog(resultUri)
        }
    }

    private fun getImageFile(): File {
        val dir = File(cacheDir, "images")
        dir.mkdirs()
        return File(dir, "meal_" + System.currentTimeMillis() + ".jpg")
    }

    /** Checks the form and writes the meal with its option groups and images. */
    fun saveMeal() {
        val name = txtMealName.text.toString().trim()
        if (name.isEmpty()) {
            txtMealName.error = LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r)
            viewPager.currentItem = 0
            return
        }
        if (categoryNameList.isEmpty()) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.dataEntryError))
            return
        }
        try {
            val meal = AppData.meal
            meal.mealName = name
            meal.price = txtMealPrice.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
            meal.purchasePrice = txtMealPurchasePrice.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
            meal.discountPrice = txtMealDiscountPrice.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
            meal.prepareTime = Util.safetyParseInt(txtMealTime.text.toString())
            meal.mealQr = txtQrCode.text.toString()
            meal.categoryName = categoryNameList[spnMealCategory.selectedItemPosition]
            meal.categoryId = mealCategoryService.getId(meal.categoryName).toLong()
            val unitPos = spnUnitType.selectedItemPosition
            meal.unitTypeName = if (unitPos in unitlist.indices) unitlist[unitPos].unitName else meal.unitTypeName
            meal.enabled = if (chkEnabled.isChecked) 1 else 0
            meal.printable = if (chkPrintable.isChecked) 1 else 0
            val images = meal.getMealImagesList()
            meal.imgMeal = if (images != null && images.isNotEmpty()) images[0].imgData else null
            val db = AppData.dbHelper.writableDatabase
            if (mealIdUpdate > 0) {
                mealService.update(meal)
                // The option groups are written again below.
                propertyService.deleteWitMealId(meal.id)
                db.delete("PROPERTY_ITEM", "MEAL_ID=?", arrayOf(meal.id.toString()))
            } else {
                meal.id = mealService.insert(meal)
                mealIdUpdate = meal.id
            }
            val mealServiceImpl = mealService as com.fenmeria.services.MealServiceImpl
            for (item in meal.getPropertyItems() ?: ArrayList()) {
                item.id = 0
                item.mealId = meal.id
                mealServiceImpl.addPropertyItem(item)
                db.rawQuery("SELECT MAX(ID) FROM PROPERTY_ITEM WHERE MEAL_ID=?", arrayOf(meal.id.toString())).use {
                    if (it.moveToFirst()) item.id = it.getLong(0)
                }
                for (property in item.propertyList ?: ArrayList()) {
                    property.id = 0
                    property.mealId = meal.id
                    property.propItemId = item.id
                    mealServiceImpl.addProperty(property)
                }
            }
            finishActivity()
        } catch (e: Throwable) {
            log.error("saveMeal error. " + Util.getErrorAndShowMsg(e, this))
        }
    }

    /** Leaves the screen; the product list is read again when it shows. */
    fun finishActivity() {
        AppData.mAdminMealItemObservers.remove(this)
        setResult(RESULT_OK)
        finish()
    }

    /** The unit dialogs changed the units: the spinner is filled again. */
    fun cancelScreen() {
        fillUnitTypes()
    }

    fun getMealService(): MealService = mealService

    fun getPropertyService(): PropertyService = propertyService

    override fun onSupportNavigateUp(): Boolean {
        finishActivity()
        return true
    }

    override fun onDestroy() {
        AppData.mAdminMealItemObservers.remove(this)
        super.onDestroy()
    }

    companion object {
        /** A local file for a picked or cropped image; null for remote or unknown paths. */
        @JvmStatic
        fun getFile(context: Context?, uri: Uri?): File? {
            if (uri != null) {
                val path = FileUtils.getPath(context, uri)
                if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                    return File(path)
                }
            }
            return null
        }
    }
}
