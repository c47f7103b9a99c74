/*
 * Updates the user management screen whenever its sliding panel settles into a new state. A
 * collapse with nothing selected resets the screen and shows the add button. An expansion hides
 * that button, whitens the info area and colours infoStock by the number of active waiter
 * subscriptions. That colour applies only for a selected waiter whose licence has a SKU and is
 * active. Every state change then sets the panel's touch handling and AppData.fragmentPos, so
 * these globals follow the last reported state.
 */
package com.fenmeria.activity.usermanagement

import android.graphics.Color
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * The root view is used only to drop focus on collapse.
 */
class UserManagementFragmentPanelSlideListener(
    private val fragment: UserManagementFragment,
    private val rootView: View
) : SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Slide progress is ignored; only settled states matter.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {}

    override
    fun onPanelStateChanged(
        panel: View?,
        previousState: SlidingUpPanelLayout.PanelState?,
        newState: SlidingUpPanelLayout.PanelState
    ) {
        // If users are still selected, a collapse keeps the current screen and add button as they
        // are.
        if ((newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
            && (AppData.selectedUserOperations.size == 0)
        ) {
            rootView.clearFocus()
            fragment.cleanScreen()
            if (fragment.mViewPager!!.getAdapter() != null) {
                fragment.mViewPager!!.getAdapter()!!.notifyDataSetChanged()
            }
            fragment.imgAddCircle!!.setVisibility(View.VISIBLE)
        }

        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            (fragment.llInfo!!).setBackground(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.white_rectangle,
                    MainApplication.appContext!!.getTheme()
                )
            )
            // The add button stays hidden while the panel is open. Only the collapse branch above
            // shows it again, and only when no users are selected.
            fragment.imgAddCircle!!.setVisibility(View.GONE)

            // subCount is recomputed from active WAITER subscriptions on every expansion, so the
            // colour follows the current subscriptions rather than a stored value.
            val waiterSubscriptionList =
                fragment.subscriptionManagementService.getActiveSubscriptions(Constants.SubscriptionType.WAITER.code)
            val subCount = SubscriptionManagementService.calculateSubscribeUserCount(
                waiterSubscriptionList,
                Constants.SubscriptionType.WAITER.code
            )
            // Each failed check below falls back to login_text_color. The tier colour needs
            // subCount above 0, a selected user with the waiter role code, a non-empty
            // subscriptionManagerSku and licenseActive equal to 1. Example: subCount 4 with every
            // check passing gives gray.
            if (subCount > 0) {
                if (fragment.userSelected != null) {
                    if (fragment.userSelected!!.roleCode == Constants.RoleCode.WAITER.description) {
                        // The licence is looked up by the selected user's id twice, once for the
                        // SKU and once for the active flag.
                        if (!(fragment.userLicenseService!!.getUserLicenseByUserId(fragment.userSelected!!.id)
                                .subscriptionManagerSku.equals(""))
                        ) {
                            if (fragment.userLicenseService!!.getUserLicenseByUserId(fragment.userSelected!!.id)
                                    .licenseActive == 1
                            ) {
                                // Counts of 500 and up get gold, 3 to 499 get gray, and 1 to 2
                                // get brown.
                                if (subCount >= 500) {
                                    (fragment.infoStock!!).setTextColor(
                                        Color.rgb(
                                            212,
                                            175,
                                            55
                                        )
                                    )   //gold color sign
                                } else if (subCount >= 3 && subCount < 500) {
                                    (fragment.infoStock!!).setTextColor(Color.GRAY) //silver color sign
                                } else if (subCount >= 1 && subCount < 3) {
                                    (fragment.infoStock!!).setTextColor(
                                        Color.rgb(
                                            101,
                                            67,
                                            33
                                        )
                                    )   //bronze color sign
                                } else {
                                    (fragment.infoStock!!).setTextColor(
                                        LoginActivity.getStringResources().getColor(
                                            R.color.login_text_color
                                        )
                                    )
                                }
                            } else {
                                (fragment.infoStock!!).setTextColor(
                                    LoginActivity.getStringResources().getColor(
                                        R.color.login_text_color
                                    )
                                )
                            }
                        } else {
                            (fragment.infoStock!!).setTextColor(
                                LoginActivity.getStringResources().getColor(
                                    R.color.login_text_color
                                )
                            )
                        }
                    } else {
                        (fragment.infoStock!!).setTextColor(
                            LoginActivity.getStringResources().getColor(
                                R.color.login_text_color
                            )
                        )
                    }
                } else {
                    (fragment.infoStock!!).setTextColor(
                        LoginActivity.getStringResources().getColor(
                            R.color.login_text_color
                        )
                    )
                }
            } else {
                (fragment.infoStock!!).setTextColor(
                    LoginActivity.getStringResources().getColor(
                        R.color.login_text_color
                    )
                )
            }
        }

        // Touch is enabled only when collapsed. EXPANDED and every other state disable touch and
        // set fragmentPos to 1000 instead of 23. This runs after the branches above, so a collapse
        // first cleans up and then re-enables touch.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            (fragment.mLayout!!).setTouchEnabled(true)
            AppData.fragmentPos = 23
        } else {
            (fragment.mLayout!!).setTouchEnabled(false)
            AppData.fragmentPos = 1000
        }
    }
}
