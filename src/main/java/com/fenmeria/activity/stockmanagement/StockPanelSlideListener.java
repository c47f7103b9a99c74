/*
 * Keeps the stock screen in step with the phone layout's sliding panel. When the panel collapses
 * with nothing selected, it resets the form, refreshes the pager and returns the barcode row to
 * scan mode. On expand it switches the info header to its light style. Every state change also
 * sets whether the panel takes touches and updates the shared AppData.fragmentPos value.
 */
package com.fenmeria.activity.stockmanagement;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import com.fenmeria.cloud.dagger.MainApplication;

public final class StockPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    public final /* synthetic */ StockManagementFragment fragment;

    public StockPanelSlideListener(StockManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        SlidingUpPanelLayout.PanelState panelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
        StockManagementFragment fragment = this.fragment;
        // A collapse while a multi-selection is still held leaves the form as it is.
        if (newState == panelState) {
            if (AppData.selectedStockOperations.size() == 0) {
                fragment.cleanScreen();
                if (StockManagementFragment.mViewPager.getAdapter() != null) {
                    StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
                }
                fragment.setbarcodescan();
                fragment.printableBarcodeContent = "";
            }
        }
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            fragment.llInfo.setBackground(ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(), R.drawable.white_rectangle, MainApplication.appContext.getTheme()));
            fragment.infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        // Touch is enabled only in the collapsed state. AppData.fragmentPos is set to 24 when
        // collapsed and 1000 for any other state.
        if (newState == panelState) {
            fragment.mLayout.setTouchEnabled(true);
            AppData.fragmentPos = 24;
        } else {
            fragment.mLayout.setTouchEnabled(false);
            AppData.fragmentPos = 1000;
        }
    }
}
