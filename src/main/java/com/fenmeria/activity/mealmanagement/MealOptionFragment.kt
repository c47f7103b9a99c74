/*
 * Runs a dialog where the user names a meal option group, picks an add or delete type, builds a
 * list of named and priced options, and saves the group as a PropertyItem on AppData.meal.
 * onCreateView finds the views, registers the fragment as the only MealPropertyDeleteObserver, and
 * wires every button. In update mode it also fills the form from a clone of
 * AppData.updatePropertyItem. The option editor is a second panel: btnAddoption writes each entry
 * into AppData.propOptionsSelected and propOptions, and refreshAdapter redraws the list. Cancel
 * and save both empty those shared lists.
 */
package com.fenmeria.activity.mealmanagement

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.fenmeria.cashObserver.MealPropertyDeleteObserver
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.util.DecimalDigitsInputFilter
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

import java.util.Collections

import com.fenmeria.util.KeyboardUtil

/**
 * Its views and fields are public, and MealOptionClickListener and SharedRadioGroupListener read
 * and write them alongside the handlers set up here.
 */
class MealOptionFragment () : DialogFragment(), MealPropertyDeleteObserver {
    /**
     * Receives AppData.meal after a successful save; when it is null, nothing is notified.
     */
    var menuContentListener: MenuContentListener? = null

    lateinit var rbtnadd: RadioButton
    lateinit var rbtndelete: RadioButton

    lateinit var txtTitle: TextInputEditText
    lateinit var contentList: ListView

    lateinit var imgaddoption: ImageView
    lateinit var btnAddoption: Button

    /**
     * mealId, pos, propItemId and action are filled from the arguments in onCreateView; -1 and ""
     * remain when no arguments were read.
     */
    var mealId: Long = -1
    /**
     * Position of the item being edited; in update mode the save matches existing meal items on
     * this value.
     */
    var pos: Int = -1
    var propItemId: Long = -1

    /**
     * Compared with Constants.MenuOperation.UPDATE_ITEM.description to choose between editing an
     * existing item and appending a new one.
     */
    var action: String = ""

    /**
     * A one-element array holding the chosen type, 1 for add and 0 for delete. The radio listeners
     * change it through this read-only reference.
     */
    val selection = intArrayOf(0)

    lateinit var lloption: ConstraintLayout
    lateinit var llMain: ConstraintLayout
    lateinit var llNestedScroll: NestedScrollView
    lateinit var llButtons: ConstraintLayout
    lateinit var txtoptionname: TextInputEditText
    lateinit var txtOptionPrice: TextInputEditText

    /**
     * The option being edited when btnAddoption's tag is not "Add"; the edit path dereferences it
     * with !!.
     */
    var updatedProperty: Property? = null

    companion object {
        /**
         * Does an exact, case-sensitive comparison of the name with each propName in
         * AppData.propOptionsSelected and stops at the first match. An empty list gives false, and
         * each element is cast to Property.
         */
        @JvmStatic
        fun checkIsOptionExist(optionName: String?): Boolean {
            var result = false
            for (opt in AppData.propOptionsSelected) {
                if (optionName == (opt as Property).propName) {
                    result = true
                    break
                }
            }
            return result
        }
    }
    /**
     * When the fragment is hosted without a dialog, dismissing pops the activity's back stack
     * instead.
     */
    override fun dismiss() {
        if (dialog != null) {
            super.dismiss()
        } else {
            // In case we are currently a full screen fragment in the backstack...
            requireActivity().supportFragmentManager.popBackStack()
        }
    }
    /**
     * The style is set before super creates the dialog, so the no-title style and theme apply to
     * it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme)
        return super.onCreateDialog(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {

        val appComponent: AppComponent? = AppData.mainApplication.component
        (appComponent!! as DaggerAppComponent).getMealCategoryService()!!
        (appComponent as DaggerAppComponent).getMealService()!!
        (appComponent as DaggerAppComponent).getMenuService()!!
        (appComponent as DaggerAppComponent).getPropertyService()!!

        val view: View = inflater.inflate(R.layout.dialog_create_meal_option, null)


        val arguments = arguments

        // Arguments are read only when the fragment is shown as a dialog; otherwise the defaults
        // stay.
        if (arguments != null && dialog != null) {
            mealId = arguments.getLong("mealId")
            propItemId = arguments.getLong("propItemId")
            action = arguments.getString("action") ?: ""
            pos = arguments.getInt("pos")
        }

        txtTitle = view.findViewById<View>(R.id.txtTitle) as TextInputEditText
        val rgType = view.findViewById<View>(R.id.radiotype) as RadioGroup

        contentList = view.findViewById<View>(R.id.contentList) as ListView
        val lladdoption = view.findViewById<View>(R.id.lladdoption) as LinearLayout
        imgaddoption = view.findViewById<View>(R.id.imgaddoption) as ImageView
        val btnCancel = view.findViewById<View>(R.id.btnCancel) as Button
        val btnOk = view.findViewById<View>(R.id.btnOk) as Button
        rbtnadd = view.findViewById<View>(R.id.rbtnadd) as RadioButton
        rbtndelete = view.findViewById<View>(R.id.rbtndelete) as RadioButton

        llMain = view.findViewById<ConstraintLayout>(R.id.llMain)
        llNestedScroll = view.findViewById<NestedScrollView>(R.id.llNestedScroll)
        llButtons = view.findViewById<ConstraintLayout>(R.id.llButtons)
        lloption = view.findViewById<ConstraintLayout>(R.id.lloption)

        txtoptionname = view.findViewById<TextInputEditText>(R.id.txtoptionname)
        txtOptionPrice = view.findViewById<TextInputEditText>(R.id.txtOptionPrice)
        txtOptionPrice.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(AppData.decimalDigits))
        val btnCancelOption = view.findViewById<Button>(R.id.btnCancelOption)
        btnAddoption = view.findViewById<Button>(R.id.btnAddoption)

        // New groups default to the add type; update mode may overwrite this further down.
        selection[0] = 1

        val listMealAdapter = MealNewOptionContentAdapter()
        listMealAdapter.isUserInput = false

        // Clearing first makes this fragment the only registered delete observer.
        AppData.mMealPropertyDeleteObservers.clear()
        AppData.mMealPropertyDeleteObservers.add(this)

        // The dialog can be closed only through its buttons, which reset the shared lists.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)

        // Cancel discards every unsaved option and item and resets updatePropertyItem before
        // closing.
        btnCancel.setOnClickListener { v ->
            AppData.propOptions.clear()
            AppData.propItems.clear()
            AppData.propOptionsSelected.clear()
            txtoptionname.setText("")
            txtOptionPrice.setText("")
            AppData.updatePropertyItem = PropertyItem()
            KeyboardUtil.closeKeyboard(requireActivity())
            dialog!!.dismiss()
        }

        // Both checks run before deciding, so an empty title and an empty option list are reported
        // together.
        btnOk.setOnClickListener { view ->
            var isInvalid = false
            KeyboardUtil.closeKeyboard(requireActivity())
            txtTitle.error = null
            if (txtTitle.text.toString() == "") {
                txtTitle.error = getString(R.string.hintcontentName)
                isInvalid = true
            }
            if (AppData.propOptions.size < 1) {
                GuiUtil.showAlert(activity, getString(R.string.erroraddmenuoption))
                isInvalid = true
            }
            if (!isInvalid) {
                // Both branches below build and save the item the same way; a propItemId of -1
                // only selects the second one.
                if (propItemId != -1L) {
                    val propertyItem = PropertyItem()
                    propertyItem.mealId = mealId
                    propertyItem.name = txtTitle.text.toString()
                    propertyItem.type = selection[0]

                    var position = -1

                    // New items go after the highest existing position: positions 0, 2 and 5 give
                    // 6, and no items give 0. In update mode the item keeps pos.
                    if (action != Constants.MenuOperation.UPDATE_ITEM.description) {
                        if (AppData.meal.getPropertyItems() != null && AppData.meal.getPropertyItems().size > 0) {
                            val positions: MutableList<Int> = ArrayList()
                            for (item in AppData.meal.getPropertyItems()) {
                                positions.add(item.position)
                            }
                            position = Collections.max(positions)
                        }
                        propertyItem.position = position + 1
                    } else {
                        propertyItem.position = pos
                    }

                    // This is a copy because propOptions is cleared after saving; without it the
                    // item would lose its options.
                    propertyItem.propertyList = ArrayList(AppData.propOptions)

                    AppData.propItems.add(propertyItem)
                    val selectedPropItems: MutableList<PropertyItem> = ArrayList(
                        AppData.propItems
                    )
                    // Update mode overwrites, field by field, each existing item whose position
                    // equals pos, so the meal keeps the same objects. Otherwise the items in
                    // propItems are appended, or become the meal's list when it is null or empty.
                    if (AppData.meal.getPropertyItems() != null && AppData.meal.getPropertyItems().size > 0) {
                        if (action == Constants.MenuOperation.UPDATE_ITEM.description) {
                            for (item in AppData.meal.getPropertyItems()) {
                                if (item.position == pos) {
                                    item.mealId = propertyItem.mealId
                                    item.name = propertyItem.name
                                    item.position = propertyItem.position
                                    item.propertyList = propertyItem.propertyList
                                    item.type = propertyItem.type
                                }
                            }
                        } else {
                            AppData.meal.getPropertyItems().addAll(selectedPropItems)
                        }
                    } else {
                        AppData.meal.setPropertyItems(selectedPropItems)
                    }

                    // The lists are emptied before the listener is called, so anything it triggers
                    // sees empty working lists.
                    AppData.propItems.clear()
                    AppData.propOptions.clear()
                    AppData.propOptionsSelected.clear()
                    AppData.updatePropertyItem = PropertyItem()


                    if (menuContentListener != null) {
                        menuContentListener!!.onSelectionComplete(AppData.meal)
                    }

                    dialog!!.dismiss()
                } else {
                    // The same save sequence, for an item whose propItemId is -1.
                    val propertyItem = PropertyItem()
                    propertyItem.mealId = mealId
                    propertyItem.name = txtTitle.text.toString()
                    propertyItem.type = selection[0]

                    var position = -1

                    if (action != Constants.MenuOperation.UPDATE_ITEM.description) {
                        if (AppData.meal.getPropertyItems() != null && AppData.meal.getPropertyItems().size > 0) {
                            val positions: MutableList<Int> = ArrayList()
                            for (item in AppData.meal.getPropertyItems()) {
                                positions.add(item.position)
                            }
                            position = Collections.max(positions)
                        }
                        propertyItem.position = position + 1
                    } else {
                        propertyItem.position = pos
                    }

                    propertyItem.propertyList = ArrayList(AppData.propOptions)

                    AppData.propItems.add(propertyItem)
                    val selectedPropItems: MutableList<PropertyItem> = ArrayList(
                        AppData.propItems
                    )

                    if (AppData.meal.getPropertyItems() != null && AppData.meal.getPropertyItems().size > 0) {
                        if (action == Constants.MenuOperation.UPDATE_ITEM.description) {
                            for (item in AppData.meal.getPropertyItems()) {
                                if (item.position == pos) {
                                    item.mealId = propertyItem.mealId
                                    item.name = propertyItem.name
                                    item.position = propertyItem.position
                                    item.propertyList = propertyItem.propertyList
                                    item.type = propertyItem.type
                                }
                            }
                        } else {
                            AppData.meal.getPropertyItems().addAll(selectedPropItems)
                        }
                    } else {
                        AppData.meal.setPropertyItems(selectedPropItems)
                    }
                    AppData.propItems.clear()
                    AppData.propOptions.clear()
                    AppData.propOptionsSelected.clear()
                    AppData.updatePropertyItem = PropertyItem()

                    if (menuContentListener != null) {
                        menuContentListener!!.onSelectionComplete(AppData.meal)
                    }

                    dialog!!.dismiss()
                }
                // The inputs are cleared only after a save that passed validation.
                txtoptionname.setText("")
                txtOptionPrice.setText("")
            }
        }

        // Maps the radio buttons to the type in selection[0]: 1 for add, 0 for delete.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbtnadd) {
                selection[0] = 1
            } else if (checkedId == R.id.rbtndelete) {
                selection[0] = 0
            }
        }

        // Tapping the row does the same as tapping the add image.
        lladdoption.setOnClickListener { imgaddoption.performClick() }

        // Opens the option editor and hides the main panel and buttons. The "Add" tag makes
        // btnAddoption create a new option.
        imgaddoption.setOnClickListener {
            llMain.visibility = View.GONE
            lloption.visibility = View.VISIBLE
            llButtons.visibility = View.GONE
            val params4 = llNestedScroll.getLayoutParams() as ViewGroup.MarginLayoutParams
            //DP-to-pixel conversion
            val fiftyInDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
            //Set the desired margins
            params4.setMargins(params4.leftMargin, params4.topMargin, params4.rightMargin, fiftyInDp)
            llNestedScroll.setLayoutParams(params4) //causes layout update
            btnAddoption.tag = "Add"
        }



        // Closes the editor without saving and restores the 75 dp margin used while the main panel
        // is visible; the tag is left unchanged.
        btnCancelOption.setOnClickListener {
            llMain.visibility = View.VISIBLE
            lloption.visibility = View.GONE
            llButtons.visibility = View.VISIBLE
            val params4 = llNestedScroll.getLayoutParams() as ViewGroup.MarginLayoutParams
            val fiftyInDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, resources.displayMetrics).toInt()
            params4.setMargins(params4.leftMargin, params4.topMargin, params4.rightMargin, fiftyInDp)
            llNestedScroll.setLayoutParams(params4) //causes layout update
            KeyboardUtil.closeKeyboard(requireActivity())
        }

        btnAddoption.setOnClickListener { view ->
            KeyboardUtil.closeKeyboard(requireActivity())
            // A blank price becomes "0" here so it parses, and it is stored as 0.0 with priceable 0.
            val isPriceBlank = txtOptionPrice.text.toString() == ""
            if (isPriceBlank) {
                txtOptionPrice.setText("0")
            }
            val priceText = txtOptionPrice.text.toString()
            try {
                priceText.toDouble()
            } catch (ex: NumberFormatException) {
                GuiUtil.showAlert(activity, getString(R.string.erroraddmenuoption))
                return@setOnClickListener
            }
            // The "Add" tag creates a new option; a name already in propOptionsSelected is refused
            // with an alert.
            if (btnAddoption.tag == "Add") {
                val property = Property()
                if (!checkIsOptionExist(txtoptionname.text.toString())) {
                    property.id = -1
                    property.mealId = mealId
                    property.propItemId = propItemId
                    property.propName = txtoptionname.text.toString()
                    if (isPriceBlank) {
                        property.price = 0.0
                        property.priceable = 0
                    } else {
                        // Stored in hundredths, so "12.5" becomes 1250.0.
                        property.price = txtOptionPrice.text.toString().toDouble() * 100
                        property.priceable = 1
                    }
                    // Each option records the group type that was selected when the option was
                    // added.
                    property.type = selection[0]

                    // Added to both lists: propOptionsSelected feeds the visible list, and
                    // propOptions is copied into the saved item.
                    AppData.propOptionsSelected.add(property)
                    AppData.propOptions.add(property)
                } else {
                    GuiUtil.showAlert(activity, getString(R.string.erroraddmenuoption2))
                }
            } else {
                // An edit may keep the option's own name but may not take another option's name.
                if (checkIsOptionExist(txtoptionname.text.toString()) && txtoptionname.text.toString() != updatedProperty!!.propName) {
                    GuiUtil.showAlert(activity, getString(R.string.erroraddmenuoption2))
                } else {
                    updatedProperty!!.propName = txtoptionname.text.toString()
                    if (isPriceBlank) {
                        updatedProperty!!.price = 0.0
                        updatedProperty!!.priceable = 0
                    } else {
                        updatedProperty!!.price = txtOptionPrice.text.toString().toDouble() * 100
                        updatedProperty!!.priceable = 1
                    }
                }
            }

            // This runs even after a duplicate-name alert, so the editor closes and its fields are
            // cleared either way.
            refreshAdapter(contentList)

            llMain.visibility = View.VISIBLE
            llButtons.visibility = View.VISIBLE
            lloption.visibility = View.GONE

            val params5 = llNestedScroll.getLayoutParams() as ViewGroup.MarginLayoutParams
            val seventyFiveInDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, resources.displayMetrics).toInt()
            params5.setMargins(params5.leftMargin, params5.topMargin, params5.rightMargin, seventyFiveInDp)
            llNestedScroll.setLayoutParams(params5) //causes layout update

            txtoptionname.setText("")
            txtOptionPrice.setText("")
        }
        // Update mode fills the form from a clone of AppData.updatePropertyItem and seeds both
        // working lists from the clone's propertyList, which must be non-null.
        if (action == Constants.MenuOperation.UPDATE_ITEM.description) {
            try {
                val updatePropItem = AppData.updatePropertyItem.clone() as PropertyItem
                txtTitle.setText(updatePropItem.name)
                if (updatePropItem.type == 1) {
                    rbtnadd.isChecked = true
                    selection[0] = 1
                } else {
                    rbtndelete.isChecked = true
                    selection[0] = 0
                }
                // Cleared first, so options left from an earlier dialog are not mixed in.
                AppData.propOptionsSelected.clear()
                AppData.propOptions.clear()
                AppData.propOptionsSelected.addAll(updatePropItem.propertyList!!)
                AppData.propOptions.addAll(AppData.propOptionsSelected)
                refreshAdapter(contentList)
            } catch (e: CloneNotSupportedException) {
                // If cloning fails, the stack trace is printed and the form stays empty.
                e.printStackTrace()
            }
        } else {
            refreshAdapter(contentList)
        }

        return view
    }

    /**
     * Sizes the dialog window to its content each time the fragment starts; nothing happens when
     * there is no dialog.
     */
    override fun onStart() {
        super.onStart()
        // safety check
        if (dialog != null) {
            val window = dialog!!.window
            window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** An option chosen for deletion leaves both working lists and the list is redrawn. */
    override fun onPropSelected(item: Property) {
        AppData.propOptionsSelected.remove(item)
        AppData.propOptions.remove(item)
        refreshAdapter(contentList)
    }

    /**
     * Each call builds a new adapter over AppData.propOptionsSelected itself, not a copy, and
     * attaches it to the given list.
     */
    fun refreshAdapter(contentList: ListView) {
        val listMealAdapter = MealNewOptionContentAdapter()
        listMealAdapter.isUserInput = false
        val mContext = requireContext()
        val mealOptionsList = AppData.propOptionsSelected

        // Selections reported through this listener are ignored; removal is done by this
        // fragment's observer method onPropSelected.
        val onPropSelectedListener : OnPropSelectedListener =
            object : OnPropSelectedListener {

                override fun onPropSelected(item: Property) {
                }
            }


        listMealAdapter.mContext = mContext
        listMealAdapter.mealOptionsList = mealOptionsList
        listMealAdapter.onPropSelectedListener = onPropSelectedListener
        contentList.adapter = listMealAdapter
    }
}
