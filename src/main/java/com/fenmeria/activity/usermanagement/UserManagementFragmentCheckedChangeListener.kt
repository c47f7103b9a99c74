/*
 * Reacts to checkbox toggles in the user management screen, and classId picks one of three
 * behaviours. Branch 0 checks a licence checkbox against a subscription count. Branch 1 fills or
 * empties the shared AppData.selectedUserOperations list for the fragment's selectedRole and
 * refreshes the pager. Any other classId shows or hides the password row. All state is read from
 * and written back to the fragment and the global AppData. The fragment's views and services must
 * already be set, because many are dereferenced with !!.
 */
package com.fenmeria.activity.usermanagement

import android.view.View
import android.widget.CompoundButton
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.model.UserLicense
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R

class UserManagementFragmentCheckedChangeListener(
    private val fragment: UserManagementFragment,
    private val classId: Int
) : CompoundButton.OnCheckedChangeListener {
    override
    fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        when (classId) {
            0 -> {
                val subCount = fragment.calculateSubCount()
                if (checked) {
                    // Only licences whose licenseActive equals 1 are counted; any other value
                    // counts as inactive.
                    val userLicenceList = fragment.userLicenseService!!.getUserLicenseListByRole(Constants.RoleCode.WAITER.description) as ArrayList<UserLicense>
                    var activeUserCount = 0
                    for (userLicense in userLicenceList) if (userLicense.licenseActive == 1) {
                        activeUserCount++
                    }
                    // The limit is reached when active licences equal or exceed subCount. With
                    // subCount 2, two active licences trigger an alert, while one active licence
                    // leaves the box checked.
                    if (activeUserCount >= subCount) {
                        // When isWaiterLicenceEnable() is true, both warnings are shown and the
                        // box is forced off. Otherwise only the second warning is shown and the
                        // box stays on. If this listener sits on cbxUserLicense, the forced
                        // uncheck re-enters it with checked false, which sets false again and
                        // stops.
                        if ((fragment.orderService as OrderServiceImpl).isWaiterLicenceEnable()) {
                            GuiUtil.showAlert(
                                fragment.getActivity(),
                                LoginActivity.getStringResources().getString(R.string.waiterFreeTrailEndWarn1) + "\n" + LoginActivity.getStringResources().getString(R.string.waiterFreeTrailEndWarn2)
                            )
                            (fragment.cbxUserLicense!!).setChecked(false)
                        } else {
                            GuiUtil.showAlert(
                                fragment.getActivity(),
                                LoginActivity.getStringResources().getString(R.string.waiterFreeTrailEndWarn2)
                            )
                            (fragment.cbxUserLicense!!).setChecked(true)
                        }
                    } else {
                        (fragment.cbxUserLicense!!).setChecked(true)
                    }
                } else {
                    (fragment.cbxUserLicense!!).setChecked(false)
                }
                return
            }

            1 -> {
                UserManagementFragment.logger.method("onCreateView","AdminUserFragment-> onCreateView -> chkBoxSelectAllUsers.setOnCheckedChangeListener")
                if (buttonView.isChecked()) {
                    UserManagementFragment.logger.method("onCreateView","AdminUserFragment-> onCreateView -> chkBoxSelectAllUsers.setOnCheckedChangeListener -> Checked")
                    // The list is cleared first so that re-checking rebuilds it without
                    // duplicates. A fresh User copy of every user in the selected role is then
                    // added.
                    AppData.selectedUserOperations.clear()
                    (fragment.chkBoxSelectAllUsers!!).setChecked(true)
                    // Any Throwable from the role lookup onward is only printed. A failure can
                    // therefore leave the selection part-filled and the multi-operation screen
                    // unopened.
                    try {
                        val userService: UserService = fragment.userService!!
                        val roleCode = (userService as UserServiceImpl).getRoleCode(fragment.selectedRole)
                        val users = userService.getUserList(roleCode) as ArrayList<User>
                        for (user in users) {
                            AppData.selectedUserOperations.add(
                                User(
                                    user.id, user.username, user.password, user.roleCode,
                                    user.enabled, user.phone, user.country_code, user.mail
                                )
                            )
                        }
                        fragment.openAllUserMultiOperationScreen()
                        if (fragment.mViewPager!!.getAdapter() != null) {
                            fragment.mViewPager!!.getAdapter()!!.notifyDataSetChanged()
                        }
                        // Resetting selectedUserCheckedDelete here lets a later uncheck empty the
                        // selection.
                        AppData.selectedUserCheckedDelete = false
                    } catch (e: Throwable) {
                        ({ e.printStackTrace() }.invoke())
                    }
                } else {
                    UserManagementFragment.log.info("AdminUserFragment-> onCreateView -> chkBoxSelectAllUsers.setOnCheckedChangeListener -> Unchecked")
                    // When selectedUserCheckedDelete is true, unchecking leaves the selection,
                    // pager and screen untouched.
                    if (!AppData.selectedUserCheckedDelete) {
                        AppData.selectedUserOperations.clear()
                        if (fragment.mViewPager!!.getAdapter() != null) {
                            fragment.mViewPager!!.getAdapter()!!.notifyDataSetChanged()
                        }
                        fragment.cleanScreen()
                    }
                }
                return
            }

            else -> {
                // isNoPass mirrors the password row: checked hides the row and sets true,
                // unchecked shows it and sets false.
                if (checked) {
                    (fragment.llUserPassword!!).setVisibility(View.GONE)
                    fragment.isNoPass = true
                } else {
                    (fragment.llUserPassword!!).setVisibility(View.VISIBLE)
                    fragment.isNoPass = false
                }
                return
            }
        }
    }
}
