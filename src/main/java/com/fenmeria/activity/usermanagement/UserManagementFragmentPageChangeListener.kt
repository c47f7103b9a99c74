/*
 * Keeps the user management pager, role spinner and shared selection in step as the user moves
 * between role tabs. Selecting a page sets selectedRole from that tab's title and drops any
 * selection and select-all state. It then mirrors the position into spnRole and clears the screen.
 * Reaching the idle scroll state refreshes the adapter.
 */
package com.fenmeria.activity.usermanagement

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.configureTvBasedOnSelectedValue

class UserManagementFragmentPageChangeListener(private val fragment: UserManagementFragment) :
    ViewPager.OnPageChangeListener {
    override
    fun onPageScrollStateChanged(position: Int) {
        // The parameter holds the scroll state, not a position. 0 is ViewPager's idle state, so
        // pages are redrawn once a swipe settles.
        if (position == 0) {
            if (fragment.mViewPager!!.getAdapter() != null) {
                fragment.mViewPager!!.getAdapter()!!.notifyDataSetChanged()
            }
        }
    }

    override
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override
    fun onPageSelected(position: Int) {
        UserManagementFragment.log.info("AdminUserFragment-> onCreateView -> mViewPager.setOnPageChangeListener -> onPageSelected")
        fragment.selectedRole =
            (fragment.mTabs.get(position) as UserManagementContentFragment.SamplePagerItem).mTitle.toString()
        (fragment.chkBoxSelectAllUsers!!).setChecked(false)
        // The selection is cleared after select-all is unchecked, so the count view below always
        // receives 0.
        AppData.selectedUserOperations.clear()
        configureTvBasedOnSelectedValue(
            fragment.imgSelection!!, fragment.txtCheckedUserCount!!,
            AppData.selectedUserOperations.size
        )
        ({
            fragment.spnRole!!.setSelection(position)
            // Position 3 calls setWaiterSubStateForScrean only when a flavor description equals
            // "kitchenPlay". Every other case hides both licence views.
            if ((position == 3
                        )
                && (Constants.FlavorType.REPOS_PLAY_STORE.description.equals(
                    "kitchenPlay"
                )
                        || Constants.FlavorType.REPOS.description.equals(
                    "kitchenPlay"
                ))
            ) {
                fragment.setWaiterSubStateForScrean()
            } else {
                (fragment.llWaiterLicence!!).setVisibility(View.GONE)
                (fragment.tableColUserLicence!!).setVisibility(View.GONE)
            }
        }.invoke())
        fragment.cleanScreen()
    }
}
