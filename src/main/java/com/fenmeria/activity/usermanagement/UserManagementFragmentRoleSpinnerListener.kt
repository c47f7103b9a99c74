/*
 * Applies a role spinner choice to the user edit form. It stores the chosen position in roleId and
 * shows or hides the licence row to match.
 */
package com.fenmeria.activity.usermanagement

import android.view.View
import android.widget.AdapterView
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

class UserManagementFragmentRoleSpinnerListener(
    private val fragment: UserManagementFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        UserManagementFragment.log.info("AdminUserFragment-> onCreateView -> spnRole.setOnItemSelectedListener -> onItemSelected")
        try {
            UserManagementFragment.log.info("Spinner.setOnClickListener:showDialog->spnRole")
            UserManagementFragment.logger.method("onItemSelected","showDialog->spnRole")
            // roleId is read back from the spinner rather than taken from the position argument.
            fragment.roleId = fragment.spnRole!!.getSelectedItemPosition()
            if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals(
                    "kitchenPlay"
                )
                || Constants.FlavorType.REPOS.description.equals(
                    "kitchenPlay"
                )
            ) {
                // The licence row appears only for index 3 under a "kitchenPlay" flavor
                // description. In every other case its checkbox listener is removed, so later
                // programmatic checks run no licence logic.
                if (fragment.roleId == 3) {
                    (fragment.llUserLicense!!).setVisibility(View.VISIBLE)
                    fragment.setWaiterLicenseCbxSettings(fragment.userSelected)
                } else {
                    (fragment.llUserLicense!!).setVisibility(View.GONE)
                    (fragment.cbxUserLicense!!).setOnCheckedChangeListener(null)
                }
            } else {
                (fragment.llUserLicense!!).setVisibility(View.GONE)
                (fragment.cbxUserLicense!!).setOnCheckedChangeListener(null)
            }
            fragment.spnRole!!.setActivated(true)
            fragment.spnRole!!.setAlpha(1f)
        } catch (e: Throwable) {
            // Any Throwable is logged with the text from Util.getErrorAndShowMsg. The spinner is
            // then not re-activated or set opaque.
            UserManagementFragment.log.error("spnMealCategory error. " + Util.getErrorAndShowMsg(e, fragment.getActivity()))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
