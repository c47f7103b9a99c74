/*
 * Handles spinner selections in one of three modes set by classID, and the two stored fields hold
 * different objects in each mode. Mode 0 shows or hides the address title field for the chosen
 * CustomerAddressType and fills in its title. Mode 1 opens a dialog to add an expense type when
 * the chosen item equals the stored text. Any other mode sets the title field's hint from a list.
 * Clearing the selection changes nothing.
 */
package com.fenmeria.util.customerutil

import android.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.model.CustomerAddressType
import com.reposkitchen.R

class CustomerPickerItemSelectedListener : AdapterView.OnItemSelectedListener {

    val classID : Int
    /**
     * Holds the title EditText in mode 0 and other modes but the text to match in mode 1. Its
     * partner field holds an EditText, an ExpenseManagementFragment or a list, so every read casts
     * according to classID.
     */
    val etCustomerAddress1Title: Any?
    val etCustomerAddress1: Any?

    constructor( etCustomerAddress1Title:EditText,etCustomerAddress1:Any?,classID:Int){
        this.classID=classID
        this.etCustomerAddress1Title=etCustomerAddress1Title
        this.etCustomerAddress1=etCustomerAddress1
    }

    constructor( addExpense: ExpenseManagementFragment,addNewExpenseTypeText:String?){
        this.classID=1
        this.etCustomerAddress1=addExpense
        this.etCustomerAddress1Title=addNewExpenseTypeText
    }


    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        val etCustomerAddress1Title=this.etCustomerAddress1Title
        val etCustomerAddress1=this.etCustomerAddress1

        when(this.classID){
            0->{

                // Show the title field depending on the selected address type
                val customerAddressType = CustomerAddressType.values()[position]
                // The spinner position indexes CustomerAddressType.values(), so the spinner's
                // entries must list the types in the same order and count.
                val titleEditText = etCustomerAddress1Title as EditText
                titleEditText.visibility = customerAddressType.titleVisibility
                titleEditText.setText(CustomerAddressType.values()[position].titleName)
                (etCustomerAddress1 as EditText).error = null
                // Errors on both fields are cleared so a new type starts without earlier
                // validation messages.
                titleEditText.error = null
            }
            1->{
                val addExpense=etCustomerAddress1 as ExpenseManagementFragment
                // Only the item whose text equals the stored string, such as the entry for adding
                // a new type, opens the dialog; every other item does nothing here.
                if (parent!!.getItemAtPosition(position).toString() == etCustomerAddress1Title as String?) {
                    val alertDialog = AlertDialog.Builder(addExpense.requireContext())
                    alertDialog.setTitle(addExpense.getString(R.string.add_new_expense_type))

                    val input = EditText(addExpense.context)
                    input.setInputType(InputType.TYPE_CLASS_TEXT)
                    alertDialog.setView(input)


                    // OK hands the typed EditText to addNewExpenseType, and Cancel only closes the
                    // dialog.
                    alertDialog.setPositiveButton(addExpense.getString(R.string.ok)) { dialog, which ->
                        addExpense.addNewExpenseType(input)
                    }

                    alertDialog.setNegativeButton(addExpense.getString(R.string.cancel)
                    ) { dialog, which -> dialog.cancel() }
                    alertDialog.show()
                }

            }
            else->{
                (etCustomerAddress1Title as EditText).setHint((etCustomerAddress1 as ArrayList<*>)[position] as CharSequence)
            }
        }


        }


    override fun onNothingSelected(parent: AdapterView<*>?) {

        // Every branch calls an empty method, so a cleared selection leaves the fields as they
        // were.
        when(classID) {
            0-> { onNothingSelectedCustomerPicker1(parent)}
            1-> { onNothingSelectedExpenseManagementFragment3(parent)}
            else-> { onNothingSelectedMealDetailActivityShowUpdateUnitDialog1(parent)}
                }
    }

    private fun onNothingSelectedCustomerPicker1( parent: AdapterView<*>?) {
    }

    private fun onNothingSelectedExpenseManagementFragment3(parent: AdapterView<*>?){

    }

    private fun onNothingSelectedMealDetailActivityShowUpdateUnitDialog1(parent: AdapterView<*>?) {


    }



    }
