/*
 * Reacts to spinner selections on MealDetailActivity, with classId 0 for the meal-category spinner
 * and any other value for the unit-type spinner. For categories, the chosen name is turned into an
 * id through mealCategoryService. For unit types, the chosen text is stored, and when it matches
 * the localized "add unit" or "edit" entry, a dialog is built and shown. Each dialog is created
 * before its buttons are wired, because the button listeners receive the dialog so they can
 * dismiss it. Cancel buttons go to MealDetailDialogClickListener, which resets the unit spinner to
 * entry 0.
 */
package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.CashierUserActivityClickListener
import com.fenmeria.cloud.ServiceUtilFonts
import com.fenmeria.model.UnitType
import com.fenmeria.util.SharedDialogClickListener
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPickerItemSelectedListener
import com.reposkitchen.R
import org.slf4j.Logger

/**
 * classId picks the branch in onItemSelected: 0 handles categories and every other value handles
 * unit types.
 */
class MealDetailSpinnerListener(private val activity: MealDetailActivity, private val classId: Int) : AdapterView.OnItemSelectedListener {

    /**
     * A Spinner also reports selections made in code, so the setSelection(0) calls made by the
     * cancel handlers come back here with position 0.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (classId) {
            0 -> {
                val log: Logger = activity.log
                val context: Context = activity
                try {
                    log.debug("Spinner.setOnClickListener:showDialog->spnMealCategory")
                    val mealCategoryService = activity.mealCategoryService
                    // The position indexes categoryNameList directly, so the spinner's entries
                    // must be in the same order. A bad index or a non-String element throws, and
                    // the catch below logs it and shows a message.
                    activity.childMealCategoryId =
                        mealCategoryService.getId(activity.categoryNameList[position] as String)
                    // Full alpha together with the activated state marks the spinner as having a
                    // choice.
                    activity.spnMealCategory.alpha = 1.0f
                    activity.spnMealCategory.isActivated = true
                } catch (e: Throwable) {
                    log.error("spnMealCategory error. " + Util.getErrorAndShowMsg(e, activity))
                }
            }

            else -> {
                // Unlike the category branch, this branch has no try, so a bad position or a
                // non-String element in unitTypeList3 propagates out of the listener.
                activity.selectedUnitType =
                    activity.unitTypeList3[position] as String
                activity.spnUnitType.alpha = 1.0f
                activity.spnUnitType.isActivated = true

                activity.log.info("spnUnitType onItemSelected selectedUnitType ->" + activity.selectedUnitType)

                // Matching is against the localized resource text, so the special entries must be
                // added to unitTypeList3 with exactly these strings.
                if (activity.selectedUnitType == LoginActivity.getStringResources()
                        .getString(R.string.AddNewUnit)
                ) {
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)

                    val inflater = activity.layoutInflater
                    // Inflated with a null root, so the layout's root layout parameters are not
                    // applied; the dialog then sizes the view.
                    val dialogView = inflater.inflate(R.layout.dialog_1edittext_2button, null)
                    builder.setView(dialogView)

                    val title: TextView = TextView(activity)
                    title.setText(LoginActivity.getStringResources().getString(R.string.AddUnit))
                    // Center align title
                    title.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                    // Title text size
                    title.setTextSize(18f)
                    title.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

                    // The custom bold typeface is only applied on API 26 and above; older devices
                    // keep the default title font.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        title.setTypeface(
                            ServiceUtilFonts.loadBoldTypeface(
                                LoginActivity.getStringResources()
                            ), Typeface.BOLD
                        )
                    }
                    builder.setCustomTitle(title)

                    val txtMealCategory = dialogView.findViewById<EditText>(R.id.txtMealCategory)

                    val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
                    val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                    btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
                    btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                    // The dialog is created before the listeners below, which need it to dismiss
                    // themselves.
                    val alertDialog = builder.create()

                    // The OK handler gets the text field so it can read the new unit name when
                    // clicked.
                    btnOk.setOnClickListener(
                        CashierUserActivityClickListener(activity, 12, txtMealCategory, alertDialog)
                    )

                    // Code 8 resets the unit spinner to entry 0 and closes this dialog.
                    btnCancel.setOnClickListener(
                        MealDetailDialogClickListener(
                            activity,
                            alertDialog,
                            8
                        )
                    )
                    alertDialog.show()
                } else if (activity.selectedUnitType == LoginActivity.getStringResources()
                        .getString(R.string.vtd_dialog_edit)
                ) { // Edit existing unit type
                    // Builds the edit dialog, which lists the existing unit types in a spinner
                    // alongside a name field and Update, Delete and Cancel buttons.
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)

                    val inflater = activity.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_updateunittype, null)
                    builder.setView(dialogView)
                    val title: TextView = TextView(activity)
                    title.setText(LoginActivity.getStringResources().getString(R.string.EditUnit1))
                    // Center align title
                    title.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        title.setTypeface(
                            ServiceUtilFonts.loadBoldTypeface(
                                LoginActivity.getStringResources()
                            ), Typeface.BOLD
                        )
                    }

                    // Title text size
                    title.setTextSize(18f)
                    // This runs on every API level after the branch above, so the title ends with
                    // the default family in bold.
                    title.setTypeface(null, Typeface.BOLD)
                    builder.setCustomTitle(title)

                    val btnUpdate = dialogView.findViewById<Button>(R.id.btnUpdatea)
                    val btnDelete = dialogView.findViewById<Button>(R.id.btnDeletea)
                    val btnCancel = dialogView.findViewById<Button>(R.id.btnCancela)

                    // Collects unit names in service order, so each position in spnUnitUpdate
                    // matches the same index in unitTypeList.
                    val chooseMealCategory = java.util.ArrayList<String>()
                    val spnUnitUpdate = dialogView.findViewById<Spinner>(R.id.spn_update_unit)

                    var unitTypeList: List<UnitType>? =
                        null
                    // If loading fails, the error is logged, the main spinner goes back to entry
                    // 0, and no dialog is shown.
                    try {
                        unitTypeList = activity.unitTypeService.getunitTypeList()
                    } catch (e: Throwable) {
                        activity.log.error("spnUnitType error. " + Util.getErrorAndShowMsg(e, activity))
                        activity.spnUnitType.setSelection(0)
                        return
                    }

                    // When the code gets here, the try succeeded; !! throws only if the service
                    // itself returned null.
                    for (obj in unitTypeList!!) {
                        chooseMealCategory.add(obj.getUnitName())
                    }
                    val txtNewUnitName = dialogView.findViewById<EditText>(R.id.edit_update_unit)
                    // One layout is used for the closed spinner and another for its drop-down
                    // rows.
                    val adapter = ArrayAdapter(
                        activity,
                        R.layout.spinner_dd_etxt_phone,
                        chooseMealCategory
                    )
                    adapter.setDropDownViewResource(R.layout.spinnner_text_phone)
                    spnUnitUpdate.setAdapter(adapter)

                    btnDelete.text = LoginActivity.getStringResources().getString(R.string.delete)

                    btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

                    btnUpdate.text = LoginActivity.getStringResources().getString(R.string.update)

                    val alertDialog = builder.create()

                    // The listener is given the text field and the same name list the adapter
                    // shows, so spinner positions line up with the names.
                    spnUnitUpdate.onItemSelectedListener =
                        CustomerPickerItemSelectedListener(txtNewUnitName, chooseMealCategory, 2)

                    // Delete receives the inner spinner, so the handler can see which unit is
                    // currently chosen.
                    btnDelete.setOnClickListener(
                        CashierUserActivityClickListener(activity, 13, spnUnitUpdate, alertDialog)
                    )

                    // Update receives both the edited name and the inner spinner, under code 4.
                    btnUpdate.setOnClickListener(
                        SharedDialogClickListener(
                            activity,
                            txtNewUnitName,
                            spnUnitUpdate,
                            alertDialog,
                            4
                        )
                    )
                    // Code 9 goes to the listener's else branch, which logs, resets the unit
                    // spinner to entry 0 and dismisses.
                    btnCancel.setOnClickListener(
                        MealDetailDialogClickListener(
                            activity,
                            alertDialog,
                            9
                        )
                    )
                    // Display the alert dialog on interface
                    alertDialog.show()
                }
            }
        }
    }

    /**
     * With nothing selected, selectedUnitType and childMealCategoryId keep their previous values.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
