package com.fenmeria.activity.menumanagement

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.activity.LoginActivity
import com.fenmeria.adminObservers.AdminMenuItemObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuContentShow
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.util.FileUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Set menus (drawer position 22): the menu list, and a form for a new menu or the picked one with
 * name, price, discount price, preparation time, description, category, enabled and online flags,
 * an image and the menu's content (product choices, promotion choices and options), each added
 * through MenuOptionContentFragment. On phones the form is a sliding panel over the list.
 */
class MenuManagementFragment : Fragment(), AdminMenuItemObserver, IOnBackPressed {

    lateinit var menuService: MenuService
    lateinit var orderService: OrderService
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl

    var menuselected: Menu? = null
    var childMealCategoryId: Long = 0
    var mSourceUri: Uri? = null
    var mDestinationUri: Uri? = null

    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var listView: ListView
    lateinit var contentListView: ExpandableListView
    lateinit var llInfo: LinearLayout
    lateinit var info: TextView
    lateinit var txtName: EditText
    lateinit var txtPrice: EditText
    lateinit var txtDesc: EditText
    lateinit var txtPrepareTime: EditText
    lateinit var txtDiscountPrice: EditText
    lateinit var chkEnabled: CheckBox
    lateinit var chkEnabledonline: CheckBox
    lateinit var spnMealCategory: Spinner
    lateinit var imgMenu: ImageView
    lateinit var imgMenuAdd: ImageView
    lateinit var imgMenuDelete: ImageView
    lateinit var layoutImageAdd: LinearLayout
    lateinit var layoutImageRemove: LinearLayout
    lateinit var btnVerify: Button
    lateinit var btnUpdate: Button
    private val categoryNames = ArrayList<String>()
    private var panelStateListener: MenuPanelStateListener? = null

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) showImageDialog(uri)
    }

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            val file = getImageFile()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            showImageDialog(Uri.fromFile(file))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppData.mainApplication.component as DaggerAppComponent
        menuService = component.menuService
        orderService = component.orderService
        mealService = component.mealService
        mealCategoryService = component.mealCategoryService
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation =
        AnimationUtils.loadAnimation(activity, if (enter) android.R.anim.fade_in else android.R.anim.fade_out)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_menu_management, container, false)
        mLayout = view.findViewById(R.id.sliding_layout)
        listView = view.findViewById(R.id.listView)
        contentListView = view.findViewById(R.id.expandableListMenuContent)
        llInfo = view.findViewById(R.id.llInfo)
        info = view.findViewById(R.id.info)
        txtName = view.findViewById(R.id.txtName)
        txtPrice = view.findViewById(R.id.txtPrice)
        txtDesc = view.findViewById(R.id.txtDesc)
        txtPrepareTime = view.findViewById(R.id.txtPrepareTime)
        txtDiscountPrice = view.findViewById(R.id.txtDiscountPrice)
        chkEnabled = view.findViewById(R.id.chkEnabled)
        chkEnabledonline = view.findViewById(R.id.chkEnabledonline)
        spnMealCategory = view.findViewById(R.id.spnMealCategory)
        imgMenu = view.findViewById(R.id.imgMenu)
        imgMenuAdd = view.findViewById(R.id.imgMenuAdd)
        imgMenuDelete = view.findViewById(R.id.imgMenuDelete)
        layoutImageAdd = view.findViewById(R.id.layoutImageAdd)
        layoutImageRemove = view.findViewById(R.id.layoutImageRemove)
        btnVerify = view.findViewById(R.id.btnVerify)
        btnUpdate = view.findViewById(R.id.btnUpdate)

        AppData.mAdminMenuItemObservers.clear()
        AppData.mAdminMenuItemObservers.add(this)

        categoryNames.clear()
        for (category in mealCategoryService.mealCategoryList) categoryNames.add(category.categoryName)
        spnMealCategory.adapter = ArrayAdapter(requireContext(), R.layout.spinner_dd_etxt, categoryNames)
        spnMealCategory.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, v: View?, position: Int, id: Long) {
                childMealCategoryId = mealCategoryService.getId(categoryNames[position]).toLong()
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }

        layoutImageRemove.setOnClickListener(MenuActionClickListener(this, 0))
        view.findViewById<View>(R.id.imgHelp).setOnClickListener(MenuActionClickListener(this, 1))
        view.findViewById<View>(R.id.btnAddContent).setOnClickListener(MenuActionClickListener(this, 2))
        imgMenuAdd.setOnClickListener(MenuActionClickListener(this, 3))
        imgMenuDelete.setOnClickListener(MenuActionClickListener(this, 4))
        layoutImageAdd.setOnClickListener(MenuActionClickListener(this, 5))
        btnVerify.setOnClickListener(MenuActionClickListener(this, 6))
        btnUpdate.setOnClickListener(MenuActionClickListener(this, 7))
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(MenuActionClickListener(this, 8))

        panelStateListener = MenuPanelStateListener(this)
        mLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {}
            override fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState) {
                panelStateListener!!.onPanelStateChanged(newState)
            }
        })
        cleanScreen()
        listView.adapter = MenuFragmentAdapter(requireContext(), menuService.menuList)
        return view
    }

    /** The form goes back to a new, empty menu. */
    fun cleanScreen() {
        menuselected = null
        AppData.menu = Menu()
        AppData.menuProducts.clear()
        AppData.menuOptionsSelected.clear()
        txtName.setText("")
        txtPrice.setText("")
        txtDesc.setText("")
        txtPrepareTime.setText("")
        txtDiscountPrice.setText("")
        txtName.error = null
        txtPrice.error = null
        chkEnabled.isChecked = true
        chkEnabledonline.isChecked = true
        if (categoryNames.isNotEmpty()) spnMealCategory.setSelection(0)
        imgMenu.setImageDrawable(null)
        layoutImageRemove.visibility = View.GONE
        layoutImageAdd.visibility = View.VISIBLE
        btnVerify.tag = "Add Menu"
        btnVerify.text = LoginActivity.getStringResources().getString(R.string.add)
        btnUpdate.visibility = View.GONE
        info.text = LoginActivity.getStringResources().getString(R.string.addnewMenu)
        RefreshData(AppData.menu)
        if (::listView.isInitialized) {
            listView.adapter = MenuFragmentAdapter(requireContext(), menuService.menuList)
        }
    }

    /** A menu was picked in the list: the form shows it for update or delete. */
    fun hideShowMenuContent(menu: Menu) {
        val full = menuService.getMenu(menu.menuId)
        menuselected = full
        AppData.menu = full
        txtName.setText(full.menuName)
        txtPrice.setText(Util.FormatDecimalForInput(full.menuPrice))
        txtDesc.setText(full.description ?: "")
        txtPrepareTime.setText(full.prepare_time.toString())
        txtDiscountPrice.setText(Util.FormatDecimalForInput(full.discountPrice))
        chkEnabled.isChecked = full.enabled == 1
        chkEnabledonline.isChecked = full.online_enabled == 1
        val categoryPos = categoryNames.indexOf(mealCategoryService.getName(full.categoryId))
        if (categoryPos >= 0) spnMealCategory.setSelection(categoryPos)
        val image = full.imgData
        if (image != null) {
            imgMenu.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.size))
            layoutImageRemove.visibility = View.VISIBLE
            layoutImageAdd.visibility = View.GONE
        } else {
            imgMenu.setImageDrawable(null)
            layoutImageRemove.visibility = View.GONE
            layoutImageAdd.visibility = View.VISIBLE
        }
        btnVerify.tag = "Delete Menu"
        btnVerify.text = LoginActivity.getStringResources().getString(R.string.delete)
        btnUpdate.visibility = View.VISIBLE
        info.text = full.menuName
        (listView.adapter as? MenuFragmentAdapter)?.let { it.selected = full.menuId; it.notifyDataSetChanged() }
        RefreshData(full)
        mLayout.panelState = PanelState.EXPANDED
    }

    /** Shows the menu's content: each item with the products or options it offers. */
    fun RefreshData(menu: Menu) {
        AppData.menu = menu
        val headers = ArrayList<Menu.Menu_Item>()
        val children = HashMap<Menu.Menu_Item, List<MenuContentShow>>()
        for (item in menu.menuItemList ?: ArrayList()) {
            headers.add(item)
            val shows = ArrayList<MenuContentShow>()
            for (product in item.menuProductsList) {
                shows.add(MenuContentShow(item.type, product.mealId, mealService.getMealName(product.mealId), product.extraPrice))
            }
            for (option in item.menuOptionsList) {
                shows.add(MenuContentShow(item.type, -1, option.name, option.extraPrice))
            }
            children[item] = shows
        }
        contentListView.setAdapter(MenuContentDetailAdapter(requireContext(), headers, children))
    }

    /**
     * The content dialog: 0 a product choice, 1 a promotion product choice, 2 options of the
     * menu. An item given means editing it; connectedItemPos ties new options to a product choice.
     */
    fun selectContentType(type: Int, item: Menu.Menu_Item? = null, connectedItemPos: Int = -1) {
        val contentType = item?.type ?: when {
            connectedItemPos >= 0 -> Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.code
            type == 0 -> Constants.MenuItemType.MEAL_SELECTION.code
            type == 1 -> Constants.MenuItemType.PROMO_MEAL_SELECTION.code
            else -> Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.code
        }
        val action = if (contentType == Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.code
            || contentType == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code)
            Constants.MenuOperation.ADD_MEAL_OPTION.description else Constants.MenuOperation.ADD_MENU_OPTION.description
        val fragment = MenuOptionContentFragment.newInstance(action, contentType, item?.position ?: -1, connectedItemPos)
        fragment.menuFragment = this
        fragment.show(childFragmentManager, "MenuOptionContentFragment")
    }

    /** MenuContentDetailAdapter: edit, delete or options of a content item. */
    override fun onDataChanged(menuItem: Menu.Menu_Item, actionType: String) {
        when (actionType) {
            Constants.MenuItemActionType.EDIT.toString() -> selectContentType(2, menuItem)
            Constants.MenuItemActionType.OPTION.toString() -> selectContentType(2, null, menuItem.position)
            else -> {
                val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
                val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create()
                dialogView.findViewById<TextView>(R.id.txtMessage).text =
                    menuItem.name + " " + LoginActivity.getStringResources().getString(R.string.alertdeletemenu)
                dialogView.findViewById<Button>(R.id.confirm_button).setOnClickListener(CashierUserActivityClickListener(this, 22, menuItem, dialog))
                dialogView.findViewById<Button>(R.id.cancel_button).setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    /** Preview of a picked image; "yes" puts it on the menu (CashierUserActivityClickListener 20). */
    private fun showImageDialog(uri: Uri) {
        mSourceUri = uri
        mDestinationUri = Uri.fromFile(getImageFile())
        val dialogView = layoutInflater.inflate(R.layout.dialog_image_preview, null)
        val dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create()
        dialogView.findViewById<TextView>(R.id.tvMealNamePreview).text = txtName.text
        dialogView.findViewById<TextView>(R.id.tvPricePreview).text = txtPrice.text.toString() + " " + AppData.symbollocale
        dialogView.findViewById<Button>(R.id.btnTryAgain).setOnClickListener(MenuOptionClickListener(this, dialog, 0))
        dialogView.findViewById<Button>(R.id.btnYes).setOnClickListener(CashierUserActivityClickListener(this, 20, uri, dialog))
        dialogView.findViewById<Button>(R.id.btnNo).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun openImagesDocument() {
        pickImage.launch("image/*")
    }

    fun openCamera() {
        takePicture.launch(null)
    }

    fun openCropActivity(sourceUri: Uri?, destinationUri: Uri?) {
        if (sourceUri == null || destinationUri == null) return
        val options = UCrop.Options()
        options.setCompressionQuality(100)
        options.setToolbarColor(resources.getColor(R.color.login_text_color))
        options.setStatusBarColor(resources.getColor(R.color.login_text_color))
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        UCrop.of(sourceUri, destinationUri).withMaxResultSize(300, 300).withOptions(options).start(requireContext(), this)
    }

    @Deprecated("UCrop reports back through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UCrop.REQUEST_CROP && resultCode == android.app.Activity.RESULT_OK && data != null) {
            UCrop.getOutput(data)?.let { showImageDialog(it) }
        }
    }

    private fun getImageFile(): File {
        val dir = File(requireContext().cacheDir, "images")
        dir.mkdirs()
        return File(dir, "menu_" + System.currentTimeMillis() + ".jpg")
    }

    override fun onBackPressed(): Boolean {
        if (mLayout.panelState == PanelState.EXPANDED) mLayout.panelState = PanelState.COLLAPSED
        return false
    }

    override fun onDestroyView() {
        AppData.mAdminMenuItemObservers.remove(this)
        super.onDestroyView()
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MenuManagementFragment::class.java)

        @JvmField
        val PERMISSION_CAMERA = arrayOf(Manifest.permission.CAMERA)

        /** A local file for a picked image; null for remote or unknown paths. */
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
