/*
 * Keeps two linked entry fields in step, or records a typed extra price for a meal option,
 * depending on classId. Modes 0 and 1 link a discount percentage and a discount amount through
 * AppData.price, each writing the converted value into the other field. A tag on the target field
 * marks writes made by this code, so the other field's watcher skips them and the two fields do
 * not keep updating each other. Mode 2 parses the price field and writes it into both shared
 * AppData property lists.
 */
package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.fenmeria.activity.mealmanagement.MealNewOptionContentAdapter
import com.fenmeria.model.AppData
import com.fenmeria.model.Property
import com.fenmeria.util.Util
import com.reposkitchen.R

class QuickOrderTextWatcher(private val txtDiscountPercentage: EditText, private val txtDiscountAmount: Any, private val classId : Int) : TextWatcher {

    // Extra price watcher of a meal option: the adapter comes first, the price field second
    constructor(adapter: MealNewOptionContentAdapter, txtExtraPrice: EditText) : this(txtExtraPrice, adapter, 2)

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (classId){
            0 -> {
                val amountText = txtDiscountAmount as EditText
                // A non-null tag here means the opposite watcher is currently writing this field,
                // so the change is not echoed back.
                if (txtDiscountPercentage.getTag() == null) {
                    try {
                        amountText.tag = "tag"
                        if (s!!.length == 0) {
                            amountText.setText("")
                        } else {
                            // With price 200 and "10" typed, 200 / 100.0 * 10 gives 20, and any
                            // comma in the formatted text becomes a dot.
                            amountText.setText(Util.FormatDecimal(AppData.price / 100.0 * s.toString().toDouble()).replace(",", "."))
                        }
                        amountText.tag = null
                    } catch (e: java.lang.Exception) {
                        amountText.tag = null
                    }
                }
            }

            1 -> {
                val amountText = txtDiscountAmount as EditText
                if (txtDiscountPercentage.getTag() == null) {
                    try {
                        amountText.tag = "tag"
                        if (s!!.length == 0) {
                            amountText.setText("")
                        } else {
                            // With price 200 and "50" typed, 50 * 100.0 / 200 gives 25.
                            amountText.setText(Util.FormatDecimal(s.toString().toDouble() * 100.0 / AppData.price).replace(",","."))
                        }
                        amountText.tag = null
                    } catch (e: java.lang.Exception) {
                      amountText.tag = null
                    }
                }
            }

            else -> {
                if ((txtDiscountAmount as MealNewOptionContentAdapter).isUserInput == true) {
                    var amnt = 0.0
                    try {
                        // "1,50" becomes 1.5 and is stored as 150.0; text that fails to parse
                        // leaves amnt at 0.0.
                        amnt = txtDiscountPercentage.getText().toString().replace(",", ".").replace(" ", "").toDouble() * 100.0
                    } catch (exception: java.lang.Exception) {
                    }

                    val pos = txtDiscountPercentage.getTag(R.id.txtExtraPrice) as Int
                    // The row is read before the loops replace it, so every replacement copies its
                    // original fields.
                    val oldProperty = AppData.propOptionsSelected.get(pos)
                    for (i in AppData.propOptionsSelected.indices) {
                        if (AppData.propOptionsSelected.get(i).getPropName().equals(AppData.propOptionsSelected.get(pos).getPropName())) {
                            // Every row sharing the property name gets a new Property with id -1L
                            // and the new price.
                            AppData.propOptionsSelected[i] = Property(-1L, oldProperty.mealId, oldProperty.propName, oldProperty.priceable, amnt, oldProperty.type, oldProperty.propItemId)
                        }
                    }
                    for (i in AppData.propOptions.indices) {
                        if (AppData.propOptions.get(i).getPropName().equals(AppData.propOptionsSelected.get(pos).getPropName())) {
                            AppData.propOptions[i] = Property(-1L, oldProperty.mealId, oldProperty.propName, oldProperty.priceable, amnt, oldProperty.type, oldProperty.propItemId)
                        }
                    }
                }
            }
        }
    }
}
