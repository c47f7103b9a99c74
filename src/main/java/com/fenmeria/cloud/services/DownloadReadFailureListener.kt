/*
 * Reports a failed cloud read for one of many data collections inside
 * GetCloudDataServiceForeground. Each listener is built with a caseId that picks the collection
 * named in the log line. When the attached task fails, it logs the exception, sets a shared flag
 * and passes the localized errorsavecloud text to showMessage. The flag is a Ref.BooleanRef owned
 * by the caller, so the code that created the listener can read it later to learn of the failure.
 * Unlike CloudSettingsFailureListener, no branch here stops the service.
 */
package com.fenmeria.cloud.services

import com.google.android.gms.tasks.OnFailureListener
import com.reposkitchen.R
import kotlin.jvm.internal.Ref

/**
 * Keeps only what onFailure needs. All three values come from the constructor and are never
 * reassigned here, so one instance always reports under the same label and writes to the same
 * flag.
 */
class DownloadReadFailureListener(
    val service: GetCloudDataServiceForeground,
    val ref: Ref.BooleanRef,
    val caseId: Int,
) : OnFailureListener {

    /**
     * The Tasks API calls this once when the task it is attached to fails. Every branch runs the
     * same three steps in the same order: log, set the flag, show the message. Only the log label
     * depends on caseId. For example, caseId 9 logs "Error -> getUsersFromCloud -> Exception : "
     * followed by the exception's toString(), because adding an Exception to a String converts it
     * that way.
     */
    override fun onFailure(e: Exception) {
        // Local aliases of the two properties. Both are val, so reading them once gives the same
        // results as reading the properties directly.
        val ref2 = ref
        val foreground = service
        // The numbers 0 to 25 must match the ones used by the code that creates these listeners. A
        // mismatch only changes the label in the log, because every branch otherwise does the same
        // thing.
        when (caseId) {
            0 -> {
                foreground.log.error("Error -> getMenusFromCloud -> Exception : " + e)
                // The flag is set before the message is fetched and shown, so it is already true
                // even if those later calls throw. Nothing here sets it back to false. A ref
                // shared by several listeners therefore stays true once any of them has failed.
                ref2.element = true
                // getString resolves the resource through the service itself, so the text follows
                // the locale the service currently has.
                val message: String = foreground.getString(R.string.errorsavecloud)
                // The same message and the same false argument are used in every branch, so the
                // user sees identical feedback whichever collection failed.
                showMessage(foreground, message, false)
            }
            1 -> {
                foreground.log.error("Error -> getUnitTypesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            2 -> {
                // Each branch repeats the same steps. Changing what happens on a failure means
                // editing every branch, including else.
                foreground.log.error("Error -> getStockHistoriesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            3 -> {
                foreground.log.error("Error -> getMenuHistoriesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            4 -> {
                foreground.log.error("Error -> getMealCatsFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            5 -> {
                foreground.log.error("Error -> getMealHistoriesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            6 -> {
                foreground.log.error("Error -> getMealTablesfromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            7 -> {
                foreground.log.error("Error -> getMealTableCatsCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            8 -> {
                foreground.log.error("Error -> getTableHistoriesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            9 -> {
                // The user read (9), its auths (10) and its histories (11) each have their own
                // number, so a log line shows which of the three requests failed.
                foreground.log.error("Error -> getUsersFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            10 -> {
                foreground.log.error("Error -> getUserAuthsFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            11 -> {
                foreground.log.error("Error -> getUserHistoriesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            12 -> {
                foreground.log.error("Error -> getCustomersfromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            13 -> {
                foreground.log.error("Error -> getCustomerHistoriesFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            14 -> {
                foreground.log.error("Error -> getSyncsfromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            15 -> {
                foreground.log.error("Error -> getSystemStatusFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            16 -> {
                // The order collections (16 to 20) each have their own case. A failure in one of
                // them sets the same flag as a failure in any other.
                foreground.log.error("Error -> getOrdersFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            17 -> {
                foreground.log.error("Error -> getPocketOrdersFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            18 -> {
                foreground.log.error("Error -> getRecordOrdersFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            19 -> {
                foreground.log.error("Error -> getLendingOrdersFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            20 -> {
                foreground.log.error("Error -> getCourierOrdersFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            21 -> {
                // Log labels differ in capitalization from case to case. Searches of the log must
                // use the exact text written in each branch.
                foreground.log.error("Error -> getExpensesfromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            22 -> {
                foreground.log.error("Error -> getRestDataFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            23 -> {
                foreground.log.error("Error -> getPaymentTypesfromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            24 -> {
                foreground.log.error("Error -> getRezervationsFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            25 -> {
                // Case 25 is the highest explicit number. Every caseId above it falls through to
                // else.
                foreground.log.error("Error -> getMealsFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
            else -> {
                // This branch catches 26 and every other value not listed above, including
                // negative ones, and logs them all as getSaleTaxFromCloud. A new caseId added
                // without its own branch would be reported under this label.
                foreground.log.error("Error -> getSaleTaxFromCloud -> Exception : " + e)
                ref2.element = true
                val message: String = foreground.getString(R.string.errorsavecloud)
                showMessage(foreground, message, false)
            }
        }
    }
}
