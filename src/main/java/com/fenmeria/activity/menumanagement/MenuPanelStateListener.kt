/*
 * Reacts to the sliding panel's state changes on the menu screen. Collapsing re-enables panel
 * touch, clears the form and rebuilds the list adapter from menuService.menuList. Expanding
 * restyles the info area, hides it and locks panel touch. Every call also records
 * AppData.fragmentPos.
 */
package com.fenmeria.activity.menumanagement

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.slidinguppanel.PanelState
import com.reposkitchen.R
import com.fenmeria.cloud.dagger.MainApplication

class MenuPanelStateListener(private val fragment: MenuManagementFragment) {

    fun onPanelStateChanged(panelState: PanelState) {

        if (panelState === PanelState.COLLAPSED) {
            // Touch is re-enabled only once the panel is collapsed again; expanding turns it off
            // below.
            fragment.mLayout.setTouchEnabled(true)
            fragment.cleanScreen()
            //Load Menus on List
            fragment.listView.adapter =
                MenuFragmentAdapter(
                    fragment.requireContext(),
                    fragment.menuService.menuList
                )
        }
        if (panelState === PanelState.EXPANDED) {
            fragment.llInfo.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle, MainApplication.appContext.getTheme())
            fragment.info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            // The add-new-menu text is set only when no menu is selected; otherwise the earlier
            // text stays.
            if (fragment.menuselected == null)
                fragment.info.text = LoginActivity.getStringResources().getString(R.string.addnewMenu)
            fragment.llInfo.setVisibility(View.GONE)
            fragment.mLayout.setTouchEnabled(false)
        }
        // fragmentPos is 22 only while the panel is collapsed. Every other state, EXPANDED
        // included, sets it to 1000.
        if (panelState === PanelState.COLLAPSED) {
            AppData.fragmentPos = 22
        } else {
            AppData.fragmentPos = 1000
        }
    }
}
