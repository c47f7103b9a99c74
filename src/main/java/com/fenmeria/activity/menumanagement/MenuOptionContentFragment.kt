package com.fenmeria.activity.menumanagement

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.mealmanagement.SharedRadioGroupListener
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Menu
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

/**
 * Dialog that adds one content item to the menu being edited (AppData.menu), or changes one:
 * a product choice or promotion product choice (products with their extra prices), or options
 * that add to or take from the menu (ADD_MENU_OPTION) or from one product choice
 * (ADD_MEAL_OPTION, tied to it by connectedItemPos). The menu screen shows the result.
 */
class MenuOptionContentFragment : DialogFragment() {

    var menuFragment: MenuManagementFragment? = null
    var action: String = ""
    var contentType: Int = 0
    var position: Int = -1
    var connectedItemPos: Int = -1

    /** Kept in a one-element array so the radio listener can write to it: the item type. */
    val selection = intArrayOf(0)

    private lateinit var txtTitle: EditText

    private fun isProductChoice(): Boolean =
        contentType == Constants.MenuItemType.MEAL_SELECTION.code || contentType == Constants.MenuItemType.PROMO_MEAL_SELECTION.code

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        action = args.getString("action") ?: ""
        contentType = args.getInt("contentType")
        position = args.getInt("position", -1)
        connectedItemPos = args.getInt("connectedItemPos", -1)
        selection[0] = contentType
        val editedItem = AppData.menu.menuItemList?.firstOrNull { it.position == position }

        val view: View
        if (isProductChoice()) {
            view = inflater.inflate(R.layout.dialog_menu_products, container, false)
            txtTitle = view.findViewById(R.id.txtTitle)
            AppData.menuProducts.clear()
            if (editedItem != null) AppData.menuProducts.addAll(editedItem.menuProductsList)
            val mealService = (AppData.mainApplication.component as DaggerAppComponent).mealService
            val mealCategoryService = (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService
            val categories = ArrayList<MealCategory>(mealCategoryService.mealCategoryList)
            val meals = HashMap<MealCategory, List<Meal>>()
            for (category in categories) meals[category] = mealService.getMealList(category.id.toInt())
            view.findViewById<ExpandableListView>(R.id.expandableListProducts)
                .setAdapter(MenuNewProductContentAdapter(requireContext(), categories, meals))
        } else {
            view = inflater.inflate(R.layout.dialog_create_meal_option, container, false)
            txtTitle = view.findViewById(R.id.txtTitle)
            AppData.menuOptionsSelected.clear()
            if (editedItem != null) AppData.menuOptionsSelected.addAll(editedItem.menuOptionsList)
            val radio = view.findViewById<RadioGroup>(R.id.radiotype)
            radio.setOnCheckedChangeListener(SharedRadioGroupListener(this, 2))
            radio.check(if (editedItem != null && isDeleteType(editedItem.type)) R.id.rbtndelete else R.id.rbtnadd)
            val contentList = view.findViewById<ListView>(R.id.contentList)
            val adapter = MenuNewOptionContentAdapter()
            adapter.mContext = requireContext()
            adapter.menuOptionsList = AppData.menuOptionsSelected
            adapter.isUserInput = false
            adapter.onPropSelectedListener = OnPropSelectedListener { adapter.notifyDataSetChanged() }
            contentList.adapter = adapter
            val txtOptionName = view.findViewById<EditText>(R.id.txtoptionname)
            val txtOptionPrice = view.findViewById<EditText>(R.id.txtOptionPrice)
            val addOption = View.OnClickListener {
                val name = txtOptionName.text.toString().trim()
                if (name.isEmpty()) {
                    txtOptionName.error = LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r)
                    return@OnClickListener
                }
                val option = Menu.Menu_Item.Menu_Options()
                option.menuOptionId = -1
                option.menuItemId = -1
                option.name = name
                option.extraPrice = (txtOptionPrice.text.toString().replace(",", ".").replace(" ", "").toDoubleOrNull() ?: 0.0) * 100
                option.type = selection[0]
                AppData.menuOptionsSelected.add(option)
                txtOptionName.setText("")
                txtOptionPrice.setText("")
                adapter.notifyDataSetChanged()
            }
            view.findViewById<Button>(R.id.btnAddoption).setOnClickListener(addOption)
            view.findViewById<ImageView>(R.id.imgaddoption).setOnClickListener(addOption)
        }
        if (editedItem != null) txtTitle.setText(editedItem.name)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener { save(editedItem) }
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        return view
    }

    private fun isDeleteType(type: Int): Boolean =
        type == Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.code || type == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.code

    /** Checks the dialog and puts the item into the menu. */
    private fun save(editedItem: Menu.Menu_Item?) {
        val title = txtTitle.text.toString().trim()
        if (title.isEmpty()) {
            txtTitle.error = LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r)
            return
        }
        val empty = if (isProductChoice()) AppData.menuProducts.isEmpty() else AppData.menuOptionsSelected.isEmpty()
        if (empty) {
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.erroraddmenuoption))
            return
        }
        val menu = AppData.menu
        if (menu.menuItemList == null) menu.menuItemList = ArrayList()
        val item = editedItem ?: Menu.Menu_Item()
        if (editedItem == null) {
            item.menuId = menu.menuId
            item.menuItemId = -1
            item.position = (menu.menuItemList.maxOfOrNull { it.position } ?: -1) + 1
            item.connectedItemPos = connectedItemPos
            item.minSelection = 1
            item.maxSelection = 1
            menu.menuItemList.add(item)
        }
        item.name = title
        item.type = selection[0]
        if (isProductChoice()) {
            item.menuProductsList = ArrayList(AppData.menuProducts)
            item.menuOptionsList = ArrayList()
        } else {
            item.menuOptionsList = ArrayList(AppData.menuOptionsSelected.map { it.type = selection[0]; it })
            item.menuProductsList = ArrayList()
        }
        AppData.menuProducts.clear()
        AppData.menuOptionsSelected.clear()
        menuFragment?.RefreshData(menu)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(action: String, contentType: Int, position: Int, connectedItemPos: Int = -1): MenuOptionContentFragment {
            val fragment = MenuOptionContentFragment()
            val args = Bundle()
            args.putString("action", action)
            args.putInt("contentType", contentType)
            args.putInt("position", position)
            args.putInt("connectedItemPos", connectedItemPos)
            fragment.arguments = args
            return fragment
        }
    }
}
