/*
 * Handles clicks in the meal option dialog for a MealOptionFragment, and classId chooses which
 * button's behaviour runs. Every branch reads and writes the fragment's views and fields directly.
 * Every branch also works on the shared AppData lists propOptions, propOptionsSelected and
 * propItems, which the save and cancel branches empty so the next dialog starts blank. Branches 3
 * and 4 switch between the main panel and the option editor. The default branch commits the
 * editor's name and price into the lists and switches back, and branch 1 then turns the lists into
 * a PropertyItem on AppData.meal.
 */
package com.fenmeria.activity.mealmanagement

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

import java.util.Collections

import com.fenmeria.util.KeyboardUtil

/**
 * The fragment's lateinit views must already be inflated before any click arrives, since every
 * branch reads them.
 */
class MealOptionClickListener(
    val fragment: MealOptionFragment,
    val classId: Int
) : View.OnClickListener {

    /**
     * The view argument is ignored: the branch depends only on classId, so each instance serves
     * one kind of button.
     */
    override fun onClick(view: View?) {
        when (classId) {
            // Cancel drops every unsaved option and item and resets updatePropertyItem to an empty
            // PropertyItem before closing, so an aborted edit leaves nothing behind in AppData.
            0 -> {
                AppData.propOptions.clear()
                AppData.propItems.clear()
                AppData.propOptionsSelected.clear()
                fragment.txtoptionname.setText("")
                fragment.txtOptionPrice.setText("")
                AppData.updatePropertyItem = PropertyItem()
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                // Requires the fragment to be shown as a dialog, since dialog is dereferenced with
                // !!.
                fragment.dialog!!.dismiss()
            }
            // Save runs both checks before deciding, so an empty title and an empty option list
            // are reported together.
            1 -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                fragment.txtTitle.error = null
                var isInvalid = false
                if (fragment.txtTitle.text.toString() == "") {
                    fragment.txtTitle.error = fragment.getString(R.string.hintcontentName)
                    isInvalid = true
                }
                // At least one option must be in propOptions before the item can be saved.
                if (AppData.propOptions.size < 1) {
                    GuiUtil.showAlert(fragment.activity, fragment.getString(R.string.erroraddmenuoption))
                    isInvalid = true
                }
                if (!isInvalid) {
                    val propertyItem = PropertyItem()
                    propertyItem.mealId = fragment.mealId
                    propertyItem.name = fragment.txtTitle.text.toString()
                    propertyItem.type = fragment.selection[0]

                    var position = -1

                    // A new item goes after the highest existing position. For example, positions
                    // 0, 2 and 5 give 6, and a null or empty list gives -1 + 1 = 0. An updated
                    // item keeps fragment.pos.
                    if (fragment.action != Constants.MenuOperation.UPDATE_ITEM.description) {
                        if (AppData.meal.getPropertyItems() != null && AppData.meal.getPropertyItems().size > 0) {
                            val positions: MutableList<Int> = ArrayList()
                            for (item in AppData.meal.getPropertyItems()) {
                                positions.add(item.position)
                            }
                            position = Collections.max(positions)
                        }
                        propertyItem.position = position + 1
                    } else {
                        propertyItem.position = fragment.pos
                    }

                    // This is a copy because propOptions is cleared a few lines below; without the
                    // copy the saved item's option list would be emptied with it.
                    propertyItem.propertyList = ArrayList(AppData.propOptions)

                    AppData.propItems.add(propertyItem)
                    val selectedPropItems: MutableList<PropertyItem> = ArrayList(AppData.propItems)
                    // In update mode, each existing item whose position equals fragment.pos is
                    // overwritten field by field, so the objects already in the meal stay the
                    // same. Otherwise the contents of propItems are appended, or become the meal's
                    // list when it has none.
                    if (AppData.meal.getPropertyItems() != null && AppData.meal.getPropertyItems().size > 0) {
                        if (fragment.action == Constants.MenuOperation.UPDATE_ITEM.description) {
                            for (item in AppData.meal.getPropertyItems()) {
                                if (item.position == fragment.pos) {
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

                    // The lists are cleared only after the meal holds its own copy, so the next
                    // dialog starts with no options.
                    AppData.propItems.clear()
                    AppData.propOptions.clear()
                    AppData.propOptionsSelected.clear()
                    AppData.updatePropertyItem = PropertyItem()

                    // The listener receives the updated meal before the dialog closes.
                    if (fragment.menuContentListener != null) {
                        fragment.menuContentListener!!.onSelectionComplete(AppData.meal)
                    }

                    fragment.dialog!!.dismiss()

                    fragment.txtoptionname.setText("")
                    fragment.txtOptionPrice.setText("")
                }
            }
            // Lets the surrounding row open the option editor by the same path as the add image.
            2 -> fragment.imgaddoption.performClick()
            // Shows the option editor and shrinks the scroll view's bottom margin to 5 dp. It also
            // tags btnAddoption with "Add", which the default branch reads to create a new option
            // instead of editing one.
            3 -> {
                fragment.llMain.visibility = View.GONE
                fragment.lloption.visibility = View.VISIBLE
                fragment.llButtons.visibility = View.GONE
                val params = fragment.llNestedScroll.getLayoutParams() as ViewGroup.MarginLayoutParams
                val bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, fragment.resources.displayMetrics).toInt()
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin)
                fragment.llNestedScroll.setLayoutParams(params)
                fragment.btnAddoption.tag = "Add"
            }
            // Leaves the editor without saving and restores the 75 dp bottom margin; the button
            // tag is left as it was.
            4 -> {
                fragment.llMain.visibility = View.VISIBLE
                fragment.lloption.visibility = View.GONE
                fragment.llButtons.visibility = View.VISIBLE
                val params = fragment.llNestedScroll.getLayoutParams() as ViewGroup.MarginLayoutParams
                val bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, fragment.resources.displayMetrics).toInt()
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin)
                fragment.llNestedScroll.setLayoutParams(params)
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
            }
            else -> {
                KeyboardUtil.closeKeyboard(fragment.requireActivity())
                if (fragment.txtOptionPrice.text.toString() == "") {
                    fragment.txtOptionPrice.setText("0")
                }
                val priceText = fragment.txtOptionPrice.text.toString()
                try {
                    priceText.toDouble()
                } catch (ex: NumberFormatException) {
                    GuiUtil.showAlert(fragment.activity, fragment.getString(R.string.erroraddmenuoption))
                    return
                }
                // Any tag other than "Add" means fragment.updatedProperty is being edited and must
                // be non-null. A name already in propOptionsSelected is refused unless it is that
                // option's current name.
                if (fragment.btnAddoption.tag != "Add") {
                    if (MealOptionFragment.checkIsOptionExist(fragment.txtoptionname.text.toString())
                        && fragment.txtoptionname.text.toString() != fragment.updatedProperty!!.propName) {
                        GuiUtil.showAlert(fragment.activity, fragment.getString(R.string.erroraddmenuoption2))
                    } else {
                        fragment.updatedProperty!!.propName = fragment.txtoptionname.text.toString()
                        if (fragment.txtOptionPrice.text.toString() == "") {
                            fragment.updatedProperty!!.price = 0.0
                            fragment.updatedProperty!!.priceable = 0
                        } else {
                            // Prices are stored in hundredths, so "12.5" becomes 1250.0 with
                            // priceable 1.
                            fragment.updatedProperty!!.price = fragment.txtOptionPrice.text.toString().toDouble() * 100
                            fragment.updatedProperty!!.priceable = 1
                        }
                    }
                } else {
                    val property = Property()
                    // A new option gets id -1 plus the fragment's meal id, item id and current
                    // type, and is added to both working lists.
                    if (!MealOptionFragment.checkIsOptionExist(fragment.txtoptionname.text.toString())) {
                        property.id = -1
                        property.mealId = fragment.mealId
                        property.propItemId = fragment.propItemId
                        property.propName = fragment.txtoptionname.text.toString()
                        if (fragment.txtOptionPrice.text.toString() == "") {
                            property.price = 0.0
                            property.priceable = 0
                        } else {
                            property.price = fragment.txtOptionPrice.text.toString().toDouble() * 100
                            property.priceable = 1
                        }
                        property.type = fragment.selection[0]
                        AppData.propOptionsSelected.add(property)
                        AppData.propOptions.add(property)
                    } else {
                        GuiUtil.showAlert(fragment.activity, fragment.getString(R.string.erroraddmenuoption2))
                    }
                }

                // This runs even after a duplicate-name alert, so the editor closes and its inputs
                // are cleared either way.
                fragment.refreshAdapter(fragment.contentList)

                fragment.llMain.visibility = View.VISIBLE
                fragment.llButtons.visibility = View.VISIBLE
                fragment.lloption.visibility = View.GONE

                val params = fragment.llNestedScroll.getLayoutParams() as ViewGroup.MarginLayoutParams
                val bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, fragment.resources.displayMetrics).toInt()
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin)
                fragment.llNestedScroll.setLayoutParams(params)

                fragment.txtoptionname.setText("")
                fragment.txtOptionPrice.setText("")
            }
        }
    }
}
