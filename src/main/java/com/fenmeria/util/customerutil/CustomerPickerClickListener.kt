/*
 * Handles an OK click in one of two modes chosen by the constructor. classID 0 validates the
 * new-customer form of CustomerPicker and saves it; classID 1 stores six cash key amounts for the
 * quick order keyboard. In mode 0 every form check runs, and only if all pass are the customer and
 * its single address written to the customer, address and matching history tables inside one
 * database transaction. Cloud operations in the waiting state are then recorded and passed to
 * CloudDataOperationRepository. After a successful save the keyboard is closed and the picker's
 * listener gets the saved customer and its first stored address.
 */
package com.fenmeria.util.customerutil

import android.app.AlertDialog
import android.content.ContentValues
import android.view.View
import android.widget.EditText
import android.widget.Spinner

import com.hbb20.CountryCodePicker
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.dao.CustomerDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.util.Util
import com.reposkitchen.R

import com.fenmeria.activity.quickorder.OperationImpl

import java.util.Date

import com.fenmeria.util.KeyboardUtil

class CustomerPickerClickListener : View.OnClickListener {

    /**
     * Set to 0 by the customer form constructor and to 1 by the cash amount constructor. onClick
     * branches on it and has no branch for any other value.
     */
    val classID:Int
    val picker: CustomerPicker?
    val etCustomerName: EditText?
    val etCustomerPhoneNumber1: EditText?
    val etCustomerAddress1Title: EditText?
    val etCustomerAddress1: EditText?
    val etCustomerAddressEmail: EditText?
    val spnAdress1Type: Spinner?
    val ccp: CountryCodePicker?
    val etCustomerAddressDescription: EditText?
    val frameLogger: OperationImpl?
    val dialog: AlertDialog?
    val quickOrderInteractor : QuickOrderInteractor?
    val etLeftCash : EditText?
    val etHalfCash : EditText?
    val etQuarterCash : EditText?
    val etFiveHundredCash : EditText?
    val etThousandCash : EditText?
    val etTwoThousandCash : EditText?

    constructor(picker: CustomerPicker,etCustomerName: EditText?,etCustomerPhoneNumber1: EditText?,etCustomerAddress1Title: EditText?,etCustomerAddress1: EditText?,etCustomerAddressEmail: EditText?,ccp: CountryCodePicker,spnAdress1Type: Spinner,etCustomerAddressDescription: EditText){
        // Form mode: the cash fields, dialog, interactor and frameLogger stay null, and this mode
        // never reads them.
        classID = 0
        this.picker=picker
        this.etCustomerName=etCustomerName
        this.etCustomerPhoneNumber1=etCustomerPhoneNumber1
        this.etCustomerAddress1Title=etCustomerAddress1Title
        this.etCustomerAddress1=etCustomerAddress1
        this.etCustomerAddressDescription=etCustomerAddressDescription
        this.etCustomerAddressEmail=etCustomerAddressEmail
        this.ccp=ccp
        this.spnAdress1Type=spnAdress1Type
        frameLogger=null
        dialog = null
        quickOrderInteractor = null
        etLeftCash = null
        etHalfCash = null
        etQuarterCash = null
        etFiveHundredCash = null
        etThousandCash = null
        etTwoThousandCash = null
    }

    constructor(quickOrderInteractor : QuickOrderInteractor,etLeftCash : EditText?,etHalfCash : EditText?,etQuarterCash : EditText?,etFiveHundredCash : EditText?,etThousandCash : EditText?,etTwoThousandCash : EditText?,frameLogger: OperationImpl?,dialog: AlertDialog){
        // Cash mode: every customer form field stays null, and this mode never reads them.
        classID = 1
        this.picker=null
        this.etCustomerName=null
        this.etCustomerPhoneNumber1=null
        this.etCustomerAddress1Title=null
        this.etCustomerAddress1=null
        this.etCustomerAddressDescription=null
        this.etCustomerAddressEmail=null
        this.ccp=null
        this.spnAdress1Type=null
        this.quickOrderInteractor = quickOrderInteractor
        this.etLeftCash = etLeftCash
        this.etHalfCash = etHalfCash
        this.etQuarterCash = etQuarterCash
        this.etFiveHundredCash = etFiveHundredCash
        this.etThousandCash = etThousandCash
        this.etTwoThousandCash = etTwoThousandCash
        this.frameLogger=frameLogger
        this.dialog=dialog
    }

    override fun onClick(view: View?){
     when(classID){
         1->{
             var dialog =this.dialog
             var quickOrderInteractor = this.quickOrderInteractor
             try{
                 // All of this runs in one try, so a null service, a failed parse or a failed cast
                 // ends the click at the catch below.
                 val keyboardAmountService = quickOrderInteractor!!.keyboardAmountService
                 val keyboardAmounts = keyboardAmountService!!.getKeyboardAmountList()
                 // List index 0 to 5 maps onto the left, half, quarter, five hundred, thousand and
                 // two thousand fields in that order. An empty list gives the range 0..-1 and
                 // nothing is written, while entries past index 5 are saved unchanged.
                 for(i in 0..keyboardAmounts.size -1){
                     if(i == 0){
                         // A blank field keeps the stored amount, and text that is not a whole
                         // number makes toInt throw. For example, "250" in etHalfCash sets entry 1
                         // to 250, while "2.5" throws after the earlier entries have already been
                         // updated.
                         if(etLeftCash!!.text.toString() != ""){
                             keyboardAmounts.get(i).setAmount(etLeftCash!!.text.toString().toInt())
                         }
                     }else if(i == 1){
                         if(etHalfCash!!.text.toString() != ""){
                             keyboardAmounts.get(i).setAmount(etHalfCash!!.text.toString().toInt())
                         }
                     }else if(i == 2){
                         if(etQuarterCash!!.text.toString() != ""){
                             keyboardAmounts.get(i).setAmount(etQuarterCash!!.text.toString().toInt())
                         }
                     }else if(i == 3){
                         if(etFiveHundredCash!!.text.toString() != ""){
                             keyboardAmounts.get(i).setAmount(etFiveHundredCash!!.text.toString().toInt())
                         }
                     }else if(i == 4){
                         if(etThousandCash!!.text.toString() != ""){
                             keyboardAmounts.get(i).setAmount(etThousandCash!!.text.toString().toInt())
                         }
                     }else if(i == 5){
                         if(etTwoThousandCash!!.text.toString() != ""){
                             keyboardAmounts.get(i).setAmount(etTwoThousandCash!!.text.toString().toInt())
                         }
                     }
                     // Every entry is written back, whether or not its field changed it.
                     keyboardAmountService!!.update(keyboardAmounts.get(i))
                 }
                 (frameLogger!!.mOperationState as QuickOrderFragment?)!!.closeCustomOrDefaultKeyboard()
                 // Puts the focus on the cash payment field again, so later key presses go there.
                 (frameLogger!!.mOperationState as QuickOrderFragment?)!!.tvCashPaymentAmountDecimal.requestFocus()
                 // The dialog closes only when every step above succeeded; any exception leaves it
                 // open.
                 dialog!!.dismiss()
             }catch (e:Exception){
                 // Any exception in this block, including a failed number parse, is handed to the
                 // interactor instead of leaving onClick.
                 quickOrderInteractor!!.sendCommonException(e)
             }
         }
         0->{
             var picker = picker
             // Every check runs even after one fails, so each bad field shows its own error at
             // once, and isValid stays true only if none fails.
             var isValid = true

             // The text is compared with "" as typed, so only a completely empty field is
             // rejected.
             if(etCustomerName!!.text.toString() == ""){
                 etCustomerName!!.error = LoginActivity.getStringResources().getString(R.string.AddressError1)
                 isValid = false
             }
             if(etCustomerPhoneNumber1!!.text.toString() == ""){
                 etCustomerPhoneNumber1!!.error = LoginActivity.getStringResources().getString(R.string.AddressError3)
                 isValid = false
             }
             // The duplicate test uses the number with spaces removed, and it runs even when the
             // field is empty.
             if((picker!!.customerService as CustomerServiceImpl?)!!.checkIsCustomerPhoneAlreadyExist(etCustomerPhoneNumber1!!.text.toString().replace(" ", ""))){
                 etCustomerPhoneNumber1!!.error = LoginActivity.getStringResources().getString(R.string.customerPhoneAlert)
                 isValid=false
             }
             // Checked whether the spinner left the title field visible or hid it.
             if(etCustomerAddress1Title!!.text.toString() == ""){
                 etCustomerAddress1Title!!.error = LoginActivity.getStringResources().getString(R.string.address1TitleHint)
                 isValid = false
             }
             if(etCustomerAddress1!!.text.toString() == ""){
                 etCustomerAddress1!!.error = LoginActivity.getStringResources().getString(R.string.Hint_Customer_Adress)
                 isValid = false
             }
             // Get data and insert in db
             if(isValid){
                 // Set data for customer
                 val customer = Customer(-1L,etCustomerName!!.text.toString(),etCustomerPhoneNumber1!!.text.toString(),etCustomerAddressEmail!!.text.toString().replace(" ", ""),"", ccp!!.selectedCountryCode,"")
                 // Set data for customer address
                 val address = Customer.CustomerAddress(-1L, -1L, etCustomerPhoneNumber1!!.text.toString().replace(" ", ""), spnAdress1Type!!.selectedItemPosition, etCustomerAddress1Title!!.text.toString(), etCustomerAddress1!!.text.toString(), etCustomerAddressDescription!!.text.toString(), ccp!!.selectedCountryCode)
                 // The new customer has id -1 and exactly this one address. The customer keeps the
                 // phone as typed, while the address phone and the email have spaces removed; the
                 // listener call at the end relies on the single address.
                 val addressList = ArrayList<Customer.CustomerAddress>()
                 addressList.add(address)
                 customer.customerAddressList=addressList

                 // Insert or update the customer, its addresses and their history in one transaction
                 val action = Constants.DataOperationAction.LOCALDB.action
                 // Saving goes straight to the DAO behind the picker's CustomerServiceImpl; both
                 // casts throw if the service or DAO is another implementation.
                 val customerDao = (picker!!.customerService as CustomerServiceImpl).customerDao as CustomerDaoImpl
                 val logger = CustomerDaoImpl.logger
                 logger.method("insertOrUpdate", "start")
                 val writableDatabase = AppData.dbHelper.writableDatabase
                 val values = ContentValues()
                 var customerId = -1L
                 // Everything up to setTransactionSuccessful forms one transaction, and
                 // endTransaction in finally rolls back every row if anything throws first.
                 writableDatabase.beginTransaction()
                 try {
                     // The update branch runs only when the DAO returns a row for customer.id;
                     // otherwise a new customer is inserted.
                     val existingCustomer = customerDao.getCustomer(customer.id)
                     if (existingCustomer == null) {
                         // For an id of -1 or 0, a new ID comes from
                         // checkIfExistsAndGenerateNewID, seeded with the current time in
                         // milliseconds. Any other id is kept as the row ID.
                         customerId = if (customer.id != -1L && customer.id != 0L) {
                             customer.id
                         } else {
                             customerDao.checkIfExistsAndGenerateNewID("CUSTOMERS", "ID", System.currentTimeMillis())
                         }
                         values.put("ID", customerId)
                         // Null properties are left out of the row rather than written as NULL;
                         // the same rule holds for the history and update rows below.
                         if (customer.name != null) {
                             values.put("NAME", customer.name)
                         }
                         if (customer.phone != null) {
                             values.put("PHONE", customer.phone)
                         }
                         if (customer.email != null) {
                             values.put("E_MAIL", customer.email)
                         }
                         if (customer.note != null) {
                             values.put("NOTE", customer.note)
                         }
                         if (customer.countryCode != null) {
                             values.put("COUNTRY_CODE", customer.countryCode)
                         }
                         if (customer.uid != null) {
                             values.put("UID", customer.uid)
                         }
                         writableDatabase.insert("CUSTOMERS", null, values)
                         val historyId: Long
                         if (action == Constants.DataOperationAction.LOCALDB.action) {
                             values.clear()
                             // The history row repeats the customer row under its own HID,
                             // generated the same way from the current time.
                             historyId = customerDao.checkIfExistsAndGenerateNewID("CUSTOMER_HISTORY", "HID", System.currentTimeMillis())
                             values.put("HID", historyId)
                             values.put("ID", customerId)
                             if (customer.name != null) {
                                 values.put("NAME", customer.name)
                             }
                             if (customer.phone != null) {
                                 values.put("PHONE", customer.phone)
                             }
                             if (customer.email != null) {
                                 values.put("E_MAIL", customer.email)
                             }
                             if (customer.note != null) {
                                 values.put("NOTE", customer.note)
                             }
                             if (customer.countryCode != null) {
                                 values.put("COUNTRY_CODE", customer.countryCode)
                             }
                             if (customer.uid != null) {
                                 values.put("UID", customer.uid)
                             }
                             writableDatabase.insertOrThrow("CUSTOMER_HISTORY", null, values)
                         } else {
                             historyId = -1L
                         }
                         if (customer.customerAddressList != null) {
                             for (customerAddress in customer.customerAddressList) {
                                 // An address keeps its own id unless that id is -1 or 0. The
                                 // form's address has id -1, so it always gets a newly generated
                                 // one.
                                 val addressId = if (customerAddress.id != -1L && customerAddress.id != 0L) {
                                     customerAddress.id
                                 } else {
                                     customerDao.checkIfExistsAndGenerateNewID("CUSTOMER_ADDRESSES", "ID", System.currentTimeMillis())
                                 }
                                 values.clear()
                                 values.put("ID", addressId)
                                 values.put("CUSTOMER_ID", customerId)
                                 values.put("PHONE", customerAddress.phone)
                                 values.put("ADDRESS_TYPE", customerAddress.addressType)
                                 values.put("ADDRESS_TITLE", customerAddress.addressTitle)
                                 values.put("ADDRESS", customerAddress.address)
                                 values.put("ADDRESS_DESC", customerAddress.addressDescription)
                                 values.put("COUNTRY_CODE", customerAddress.countryCode)
                                 writableDatabase.insertOrThrow("CUSTOMER_ADDRESSES", null, values)
                                 values.clear()
                                 if (action == Constants.DataOperationAction.LOCALDB.action) {
                                     val addressHistoryId = customerDao.checkIfExistsAndGenerateNewID("CUSTOMER_ADDRESSES_HISTORY", "HID", System.currentTimeMillis())
                                     values.clear()
                                     values.put("HID", addressHistoryId)
                                     values.put("ID", addressId)
                                     // CUSTOMER_HID ties the address history row to a customer
                                     // history row. It is looked up after the CUSTOMER_HISTORY
                                     // insert above, within this same transaction.
                                     values.put("CUSTOMER_HID", customerDao.getMaxCustomerHistroyId(customerId))
                                     values.put("CUSTOMER_ID", customerId)
                                     values.put("PHONE", customerAddress.phone)
                                     values.put("ADDRESS_TYPE", customerAddress.addressType)
                                     values.put("ADDRESS_TITLE", customerAddress.addressTitle)
                                     values.put("ADDRESS", customerAddress.address)
                                     values.put("ADDRESS_DESC", customerAddress.addressDescription)
                                     values.put("COUNTRY_CODE", customerAddress.countryCode)
                                     writableDatabase.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, values)
                                     values.clear()
                                 }
                             }
                         }
                         // Two operations are recorded in the waiting state: an INSERT for the
                         // customer row and one for its history row. Their ids are passed to the
                         // repository along with the rows read back from the DAO.
                         if (action == Constants.DataOperationAction.LOCALDB.action) {
                             val repository = CloudDataOperationRepository()
                             val operation = CloudOperation(-1L, Constants.TableName.CUSTOMERS.description, customerId,
                                     Constants.CloudOperationType.INSERT.code, Constants.CloudOperationState.WAITING.code,
                                     Date(System.currentTimeMillis()), System.currentTimeMillis())
                             val operationId = (customerDao.cloudOperationService as CloudOperationServiceImpl).insert(operation)
                             val historyOperation = CloudOperation(-1L, Constants.TableName.CUSTOMER_HISTORY.description, historyId,
                                     Constants.CloudOperationType.INSERT.code, Constants.CloudOperationState.WAITING.code,
                                     Date(System.currentTimeMillis()), System.currentTimeMillis())
                             val historyOperationId = (customerDao.cloudOperationService as CloudOperationServiceImpl).insert(historyOperation)
                             // The repository is called only if the customer can be read back;
                             // otherwise only the two operation records are kept.
                             if (customerDao.getCustomer(customerId) != null) {
                                 repository.insertUpdateCustomer(customerDao.getCustomer(customerId), operationId)
                                 repository.insertCustomerHistory(customerDao.getCustomerHistoryWithHID(historyId), historyOperationId)
                             }
                         }
                     } else {
                         // Update path: the stored row, keyed by its ID, is overwritten with the
                         // customer's non-null fields.
                         customerId = existingCustomer.id
                         customerDao.getCustomer(customerId)
                         values.put("ID", customerId)
                         if (customer.name != null) {
                             values.put("NAME", customer.name)
                         }
                         if (customer.phone != null) {
                             values.put("PHONE", customer.phone)
                         }
                         if (customer.email != null) {
                             values.put("E_MAIL", customer.email)
                         }
                         if (customer.note != null) {
                             values.put("NOTE", customer.note)
                         }
                         if (customer.countryCode != null) {
                             values.put("COUNTRY_CODE", customer.countryCode)
                         }
                         if (customer.uid != null) {
                             values.put("UID", customer.uid)
                         }
                         writableDatabase.update("CUSTOMERS", values, "ID=?", arrayOf(customerId.toString()))
                         val historyId: Long
                         if (action == Constants.DataOperationAction.LOCALDB.action) {
                             customerDao.getCustomer(customerId)
                             values.clear()
                             historyId = customerDao.checkIfExistsAndGenerateNewID("CUSTOMER_HISTORY", "HID", System.currentTimeMillis())
                             values.put("HID", historyId)
                             values.put("ID", customerId)
                             if (customer.name != null) {
                                 values.put("NAME", customer.name)
                             }
                             if (customer.phone != null) {
                                 values.put("PHONE", customer.phone)
                             }
                             if (customer.email != null) {
                                 values.put("E_MAIL", customer.email)
                             }
                             if (customer.note != null) {
                                 values.put("NOTE", customer.note)
                             }
                             if (customer.countryCode != null) {
                                 values.put("COUNTRY_CODE", customer.countryCode)
                             }
                             if (customer.uid != null) {
                                 values.put("UID", customer.uid)
                             }
                             writableDatabase.insertOrThrow("CUSTOMER_HISTORY", null, values)
                         } else {
                             historyId = -1L
                         }
                         if (customer.customerAddressList != null) {
                             // All stored addresses of this customer are deleted first, so the
                             // saved list replaces them rather than adding to them.
                             writableDatabase.delete("CUSTOMER_ADDRESSES", "CUSTOMER_ID = " + customerId, null)
                             for (customerAddress in customer.customerAddressList) {
                                 val addressId = if (customerAddress.id != -1L && customerAddress.id != 0L) {
                                     customerAddress.id
                                 } else {
                                     customerDao.checkIfExistsAndGenerateNewID("CUSTOMER_ADDRESSES", "ID", System.currentTimeMillis())
                                 }
                                 values.clear()
                                 values.put("ID", addressId)
                                 values.put("CUSTOMER_ID", customerId)
                                 values.put("PHONE", customerAddress.phone)
                                 values.put("ADDRESS_TYPE", customerAddress.addressType)
                                 values.put("ADDRESS_TITLE", customerAddress.addressTitle)
                                 values.put("ADDRESS", customerAddress.address)
                                 values.put("ADDRESS_DESC", customerAddress.addressDescription)
                                 values.put("COUNTRY_CODE", customerAddress.countryCode)
                                 writableDatabase.insertOrThrow("CUSTOMER_ADDRESSES", null, values)
                                 values.clear()
                                 if (action == Constants.DataOperationAction.LOCALDB.action) {
                                     val addressHistoryId = customerDao.checkIfExistsAndGenerateNewID("CUSTOMER_ADDRESSES_HISTORY", "HID", System.currentTimeMillis())
                                     values.clear()
                                     values.put("HID", addressHistoryId)
                                     values.put("ID", addressId)
                                     values.put("CUSTOMER_HID", customerDao.getMaxCustomerHistroyId(customerId))
                                     values.put("CUSTOMER_ID", customerId)
                                     values.put("PHONE", customerAddress.phone)
                                     values.put("ADDRESS_TYPE", customerAddress.addressType)
                                     values.put("ADDRESS_TITLE", customerAddress.addressTitle)
                                     values.put("ADDRESS", customerAddress.address)
                                     values.put("ADDRESS_DESC", customerAddress.addressDescription)
                                     values.put("COUNTRY_CODE", customerAddress.countryCode)
                                     writableDatabase.insertOrThrow("CUSTOMER_ADDRESSES_HISTORY", null, values)
                                     values.clear()
                                 }
                             }
                         }
                         // Unlike the insert path, the customer operation here is an UPDATE, and
                         // the repository is called without first checking that the customer can
                         // be read back.
                         if (action == Constants.DataOperationAction.LOCALDB.action) {
                             val repository = CloudDataOperationRepository()
                             val operation = CloudOperation(-1L, Constants.TableName.CUSTOMERS.description, customerId,
                                     Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code,
                                     Date(System.currentTimeMillis()), System.currentTimeMillis())
                             val operationId = (customerDao.cloudOperationService as CloudOperationServiceImpl).insert(operation)
                             repository.insertUpdateCustomer(customerDao.getCustomer(customerId), operationId)
                             // The history operation points at the highest history id for the
                             // customer, from getMaxCustomerHistroyId, while the repository is
                             // given the row for historyId.
                             val historyOperation = CloudOperation(-1L, Constants.TableName.CUSTOMER_HISTORY.description,
                                     customerDao.getMaxCustomerHistroyId(customerId),
                                     Constants.CloudOperationType.INSERT.code, Constants.CloudOperationState.WAITING.code,
                                     Date(System.currentTimeMillis()), System.currentTimeMillis())
                             val historyOperationId = (customerDao.cloudOperationService as CloudOperationServiceImpl).insert(historyOperation)
                             repository.insertCustomerHistory(customerDao.getCustomerHistoryWithHID(historyId), historyOperationId)
                         }
                     }
                     // Marks the transaction for commit; this line is not reached if anything
                     // above throws.
                     writableDatabase.setTransactionSuccessful()
                 } catch (e: Throwable) {
                     // The failure is logged and rethrown, so the keyboard close and listener call
                     // below do not run and the exception leaves onClick.
                     logger.recordException("insertOrUpdate", Util.getErrorMsg(e), e)
                     throw e
                 } finally {
                     writableDatabase.endTransaction()
                 }

                 // Reached only when the form was valid and the transaction was marked successful.
                 KeyboardUtil.closeKeyboard(picker!!.requireActivity())
             // The listener gets the first stored address of the saved customer, whose address
             // list was rewritten above with one entry. Nothing is reported when there is no
             // listener or the customer cannot be read back.
             if (picker!!.listener != null && (picker!!.customerService as CustomerServiceImpl?)!!.getCustomer(customerId)!=null && (picker!!.customerService as CustomerServiceImpl?)!!.getCustomer(customerId).customerAddressList!=null) {
                     picker!!.listener!!.onSelectCustomer(customerId, (picker!!.customerService as CustomerServiceImpl?)!!.getCustomer(customerId).customerAddressList.get(0))
                 }

             }
         }
        }


    }

}
