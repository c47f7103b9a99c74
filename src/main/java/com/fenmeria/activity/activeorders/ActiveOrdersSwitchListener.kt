/*
 * Reacts to the online order trace switch shown inside a dialog. Turning it on tints the thumb and
 * hands over to the fragment's openOnlineTraceDialog. Turning it off tints the thumb gray and asks
 * for confirmation before storing "0" under IS_ONLINE_ORDER_TRACE_OPEN. The alertDialog passed in
 * is dismissed after either branch.
 */
package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.switchmaterial.SwitchMaterial
import com.fenmeria.activity.LoginActivity
import com.reposkitchen.R

class ActiveOrdersSwitchListener (private val fragment: ActiveOrdersFragment, private val switchMaterial: SwitchMaterial, private val alertDialog: AlertDialog) : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // SRC_IN replaces the thumb's colour and keeps its shape. login_text_color marks the
            // on state and Gray the off state.
            switchMaterial.thumbDrawable.setColorFilter(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.login_text_color
                ), PorterDuff.Mode.SRC_IN
            )
            fragment.openOnlineTraceDialog()
        }
        else {
            switchMaterial.thumbDrawable.setColorFilter(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.Gray
                ), PorterDuff.Mode.SRC_IN
            )
            // Turning the switch off does not update anything by itself. Only the confirm button
            // below turns IS_ONLINE_ORDER_TRACE_OPEN off. Cancelling sends nothing.
            val builder =
                AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
            // Reuses the generic two-button layout, and the three views below are looked up by id
            // and relabelled.
            val dialogView = fragment.layoutInflater.inflate(R.layout.dialog_2button,  null)
            builder.setView(dialogView)

            val tvDialogTitle = dialogView.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
            cancelButton.text = LoginActivity.getStringResources()!!.getString(R.string.cancel)
            confirmButton.setText(R.string.confirm)
            tvDialogTitle.setText(R.string.onlineOrderPassive)

            val confirmDialog = builder.create()
            confirmDialog.setCancelable(true)

            confirmButton.setOnClickListener {

                confirmDialog.dismiss()
                fragment.settingsService.insertOrUpdate("IS_ONLINE_ORDER_TRACE_OPEN", "0")
            }
            cancelButton.setOnClickListener { confirmDialog.dismiss() }
            confirmDialog.show()
        }
        // Runs after either branch, so the outer dialog closes even while the confirmation dialog
        // is still open.
        alertDialog.dismiss()
    }

}
