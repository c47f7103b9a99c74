/*
 * Shows a dialog with the latest weight read from a scale and, when AppData holds a positive
 * product price, the price for that weight. The dialog adds itself to AppData.mScaleObserver when
 * the dialog is built and removes itself in onDestroy. Between those points, readings arrive
 * through onDataChanged, which keeps only readings of the expected shape, stores them in weight
 * and redraws mTime on the UI thread. weight is written to the saved state and rebuilt into the
 * text in onActivityCreated, so a recreated dialog shows the last reading before a new one
 * arrives. Confirm hands control to listener, and cancel only dismisses.
 */
package com.fenmeria.util.scale

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.ScaleDialogListener
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.model.AppData
import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

import java.util.Locale
import java.util.regex.Pattern

class ScaleDialog : DialogFragment(), ScaleObserver {
    /**
     * Message view, assigned in onCreateDialog before any restore or reading touches it, and
     * rewritten with the weight text afterwards.
     */
    lateinit var mTime: TextView
    @JvmField
    var weight: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        ScaleHelper()

        // Registering here lets readings flow as soon as the dialog is built; each add is paired
        // with the remove in onDestroy.
        AppData.mScaleObserver.add(this)

        val alertDialogBuilder = android.app.AlertDialog.Builder(activity)

        var view: View
        // Tablet screens get the larger layout. Both layouts must contain the txtMessage,
        // confirm_button and cancel_button ids looked up below.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            view = layoutInflater.inflate(R.layout.dialog_scale, null)
        } else {
            view = layoutInflater.inflate(R.layout.dialog_scale_big, null)
        }

        mTime = view.findViewById(R.id.txtMessage)
        val btnConfirm: Button = view.findViewById(R.id.confirm_button)
        val btnCancel: Button = view.findViewById(R.id.cancel_button)

        // Button labels come from LoginActivity's string resources rather than from this
        // fragment's context.
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.confirm)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)

        btnConfirm.setOnClickListener {
            // The listener is optional. With none set, confirm does nothing, and the dialog stays
            // open because a button inside a custom view does not dismiss it.
            listener?.onOkClick()
        }
        btnCancel.setOnClickListener { dismiss() }

        alertDialogBuilder.setView(view)

        return alertDialogBuilder.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores only when a weight was saved; otherwise mTime keeps its layout text until the
        // first accepted reading.
        if (savedInstanceState != null && savedInstanceState.getString("WEIGHT") != null) {
            weight = savedInstanceState.getString("WEIGHT")
            // Same three texts as onDataChanged: with a price, a total line with the currency
            // symbol before or after the amount; without a price, the weight alone.
            if (AppData.currentSelectedProductPrice > 0.0) {
                if(AppData.isSymbolOnLeft){


                    // Example: weight "2.500" and price 4.0 give 10.00 after the symbol. %.2f
                    // follows the device locale, so the separator may be a comma.
                    mTime.text = StringBuilder()
                        .append(LoginActivity.getStringResources().getString(R.string.totalwieght))
                        .append(" :\n")
                        .append(weight)
                        .append(" KG \n")
                        .append(LoginActivity.getStringResources().getString(R.string.TotalPrice))
                        .append(" \n")
                        .append(AppData.symbollocale)
                        .append(" ")

                        .append(String.format(
                            Locale.getDefault(),
                            "%.2f",
                            java.lang.Double.parseDouble(weight) * AppData.currentSelectedProductPrice
                        ))
                        .toString()
                }else{

                mTime.text = StringBuilder()
                    .append(LoginActivity.getStringResources().getString(R.string.totalwieght))
                    .append(" :\n")
                    .append(weight)
                    .append(" KG \n")
                    .append(LoginActivity.getStringResources().getString(R.string.TotalPrice))
                    .append(" \n")
                    .append(String.format(
                        Locale.getDefault(),
                        "%.2f",
                        java.lang.Double.parseDouble(weight) * AppData.currentSelectedProductPrice
                    ))
                    .append(" ")
                    .append(AppData.symbollocale)
                    .toString()

                }
            } else {

                mTime.text = StringBuilder()
                    .append(LoginActivity.getStringResources().getString(R.string.totalwieght))
                    .append(" :\n")
                    .append(weight)
                    .append(" KG ")
                    .toString()
            }
        }
    }

    /**
     * Trace: "  2.500 kg" filters to "2.500", which is five characters and matches, so it becomes
     * weight. A reading that fails either test leaves weight and the text unchanged.
     */
    override fun onDataChanged(data: String) {
        var fixedData = data
        //Clear symbols
        fixedData = fixedData.replace("[^\\d.]".toRegex(), "")

        val five = 5
        // Keeps at most five characters. Shorter input stays as it is and then fails the length
        // test below.
        fixedData = fixedData.substring(0, minOf(five, fixedData.length))

        // The pattern is one digit, any one character, then three digits. After the filter the
        // middle character can only be a digit or a dot, so "2.500" passes while "12.50" fails.
        val pattern = "\\d{1}.\\d{3}"

        val pattern_object = Pattern.compile(pattern)

        val matcher = pattern_object.matcher(fixedData)

        // Spaces were already removed by the filter, so this equals the kept length.
        val len = fixedData.replace(" ", "").length

        if (len == five && matcher.matches()) {
            weight = fixedData

            // Skips the redraw while the fragment is detached, because requireActivity would
            // throw; weight is still updated.
            if (isAdded) {
                // View changes are posted to the UI thread, as Android requires, whatever thread
                // delivered the reading.
                requireActivity().runOnUiThread {
                    if (AppData.currentSelectedProductPrice > 0.0) {
                        if(AppData.isSymbolOnLeft){


                            mTime.text = StringBuilder()
                            .append(LoginActivity.getStringResources().getString(R.string.totalwieght))
                            .append(" :\n")
                            .append(weight)
                            .append(" KG \n")
                            .append(LoginActivity.getStringResources().getString(R.string.TotalPrice))
                            .append(" \n")
                            .append(AppData.symbollocale)
                            .append(" ")
                                .append(String.format(Locale.getDefault(), "%.2f", java.lang.Double.parseDouble(weight) * AppData.currentSelectedProductPrice))
                                .toString()
                        }else{
                            mTime.text = StringBuilder()
                                .append(LoginActivity.getStringResources().getString(R.string.totalwieght))
                                .append(" :\n")
                                .append(weight)
                                .append(" KG \n")
                                .append(LoginActivity.getStringResources().getString(R.string.TotalPrice))
                                .append(" \n")

                                .append(String.format(Locale.getDefault(), "%.2f", java.lang.Double.parseDouble(weight) * AppData.currentSelectedProductPrice))
                                .append(" ")
                                .append(AppData.symbollocale)
                                .toString()
                        }
                        } else {


                        mTime.text = StringBuilder()
                            .append(LoginActivity.getStringResources().getString(R.string.totalwieght)).append(" :\n").append(weight).append(" KG ").toString()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved even when null. getString then returns null, and onActivityCreated treats that as
        // nothing to restore.
        outState.putString("WEIGHT" , weight)
    }

    override fun onDestroy() {
        // Removing before super stops further readings from reaching a destroyed dialog.
        AppData.mScaleObserver.remove(this)
        super.onDestroy()
    }

    /**
     * Set by the caller and not saved in the bundle, so a recreated dialog has no listener until
     * one is set again.
     */
    @JvmField
    var listener: ScaleDialogListener? = null

}
