/*
 * Routes every click on the stock management screen to the fragment, with the index given at
 * construction picking one switch case. Many indices only hide the keyboard, move focus to a form
 * input, or start a barcode print or scan. The larger cases cover the search icon, the search
 * cancel icon, the cancel button and the update button. The update button validates the
 * single-meal form and saves the meal plus a stock history row to the local store. For a
 * multi-selection it hands the work to the fragment's bulk update path instead. All state these
 * cases read or write lives on the fragment or in AppData.
 */
package com.fenmeria.activity.stockmanagement;

import android.view.View;
import android.widget.Toast;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.StockHistoryModel;
import com.reposkitchen.R;

import java.util.Date;

import com.fenmeria.util.KeyboardUtil;
import com.fenmeria.util.Util;

public final /* synthetic */ class StockManagementClickListener
        implements View.OnClickListener {
    /**
     * Selects the switch case in onClick. Any index above 23 lands in default and starts a barcode
     * scan.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ StockManagementFragment fragment;

    public /* synthetic */ StockManagementClickListener(StockManagementFragment fragment, int i) {
        this.classId = i;
        this.fragment = fragment;
    }

    // classId selects which of the fragment's click handlers runs
    @Override
    public final void onClick(View view) {
        StockManagementFragment fragment = this.fragment;
        switch (this.classId) {
            // Quick add button: after hiding the keyboard it replays the update button's click, so
            // both buttons share the case 5 logic.
            case 0:
                fragment.closeKeyboard();
                fragment.btnUpdatStock.performClick();
                return;
            case 1:
                fragment.closeKeyboard();
                return;
            case 2:
                // The search icon expands the search bar while the slide strip is showing. Once
                // search is open, the same icon runs a barcode lookup on the typed text instead.
                if (fragment.isSearchOrSlide) {
                    fragment.openSearchView();
                } else {
                    try {
                        // An empty query only shows a toast; no lookup runs.
                        if (StockManagementFragment.edtSearch.getText().toString().equals("")) {
                            Toast.makeText(fragment.getContext(), LoginActivity.getStringResources().getString(R.string.MealManagement_Toast1), Toast.LENGTH_SHORT).show();
                        } else {
                            AppData.searchedMealList.clear();
                            // Only the size of the barcode lookup result is used here. When no
                            // meal matches, the search dialog is offered for the typed text.
                            if (fragment.mealService.getMealFromSearch(StockManagementFragment.edtSearch.getText().toString(), "Barcode").size() < 1) {
                                fragment.showSearchDialog(StockManagementFragment.edtSearch.getText().toString());
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                return;
            case 3:
                // Cancel icon: refreshes the pager, then restores the slide strip, which also
                // clears the search text and search state.
                if (StockManagementFragment.mViewPager.getAdapter() != null) {
                    StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
                }
                fragment.createSlidingView();
                return;
            case 4:
                // The flag stops repeated taps on the search field from reopening the search bar
                // and replaying its animation.
                if (!fragment.isSearchOpen) {
                    fragment.isSearchOpen = true;
                    fragment.openSearchView();
                }
                return;
            case 5:
                StockManagementFragment.log.info("AdminStockFragment-> OnCreateView -> btnUpdatStock.setOnClickListener");
                // tag is set to Single or MultiSelect by the fragment's onDataChanged, according
                // to the kind of selection.
                if (fragment.tag.equals("Single")) {
                    StockManagementFragment.log.info("AdminStockFragment->  OnCreateView -> btnUpdatStock.setOnClickListener -> Single");

                    if (!fragment.txtQrCodeStock.getText().toString().equals("")) {
                        fragment.stockMeal.setMealQr(fragment.txtQrCodeStock.getText().toString());
                    }
                    // stockQuantity and criticalStock act as error flags. A 1 marks a missing
                    // required field and blocks the save below.
                    int stockQuantity = 0;
                    if (!fragment.txtStockQuantity.getText().toString().equals("")) {
                        // The saved stock number comes from the computed result label, not from
                        // the typed change. For example, a current 10 and a typed 5 give a label
                        // of 15, and 15 is stored.
                        final String valueStockQuantity = fragment.tvlastStockQuantity.getText().toString();
                        if (!valueStockQuantity.equals("")) {
                            fragment.stockMeal.setStockNumber(Integer.valueOf(fragment.tvlastStockQuantity.getText().toString()));
                        }
                    } else {
                        fragment.txtStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.stock2));
                        stockQuantity = 1;
                    }

                    int criticalStock = 0;
                    // Critical stock is required: an empty field shows an error on that input and
                    // blocks the save.
                    if (!fragment.txtCriticalStockQuantity.getText().toString().equals("")) {

                        fragment.stockMeal.setCriticalStockNumber(Integer.valueOf(fragment.txtCriticalStockQuantity.getText().toString()));
                    } else {
                        fragment.txtCriticalStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.stock3));
                        criticalStock = 1;
                    }

                    // Purchase price is optional; an empty field leaves the meal's price as it
                    // was.
                    if (!fragment.txtMealPurchasePriceStock.getText().toString().equals("")) {

                        fragment.stockMeal.setPurchasePrice(Double.parseDouble(fragment.txtMealPurchasePriceStock.getText().toString()));
                    }

                    if (!fragment.chkStockActive.isChecked()) {

                        fragment.stockMeal.setStockNumber(0); // 0 burda active degıl anlamına geliyor nullsa stok süreciyle alakalı yazıyoruz
                    }

                    // The checkbox state is stored as an alert flag of 1 or 0.
                    if (!fragment.cbcStockAlert.isChecked())
                        fragment.stockMeal.setStockAlert(0);
                    else
                        fragment.stockMeal.setStockAlert(1);

                    // The meal is saved only when both required fields were filled. Otherwise the
                    // field errors stay visible and nothing is written.
                    if (stockQuantity == 0
                            && criticalStock == 0) {
                        try {
                            fragment.mealService.update(fragment.stockMeal, Constants.DataOperationAction.LOCALDB.getAction());

                            // The history row records the resulting quantity, with an empty label
                            // counted as 0, stamped with the current time.
                            String currentStockQuantity = fragment.tvlastStockQuantity.getText().toString();
                            if (currentStockQuantity.equals(""))
                                currentStockQuantity = "0";

                            fragment.stockHistoryService.insert(new StockHistoryModel(-1L, fragment.stockMeal.getId(), Util.safetyParseInt(currentStockQuantity), new Date(System.currentTimeMillis())), Constants.DataOperationAction.LOCALDB.getAction());

                            Toast.makeText(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.StockManagement_Toast2), Toast.LENGTH_SHORT).show();

                            // After saving, the pager is refreshed, the form is reset and the
                            // search text is cleared. Any exception in this block is printed and
                            // the form stays as it was.
                            if (StockManagementFragment.mViewPager.getAdapter() != null)
                                StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
                            fragment.cleanScreen();
                            StockManagementFragment.edtSearch.setText("");

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                } else if (fragment.tag.equals("MultiSelect")) {
                    StockManagementFragment.log.info("AdminStockFragment->  OnCreateView -> btnUpdatStock.setOnClickListener -> MultiSelect");

                    try {
                        // A multi-selection is saved through the fragment's progress dialog and
                        // background update thread rather than here.
                        fragment.operationAllMeals(Constants.ProgressType.UPDATEALLSTOCKMEALS.getCode());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                return;
            case 6:
                StockManagementFragment.log.info("AdminStockFragment-> OnCreateView -> btnCancel.setOnClickListener");
                // Cancel button: drops the whole shared selection before resetting the form and
                // refreshing the pager.
                AppData.selectedStockOperations.clear();

                fragment.cleanScreen();
                if (StockManagementFragment.mViewPager.getAdapter() != null) {
                    StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
                }
                return;
            // Cases 7, 15 to 18 and 20 move focus to the form input whose row was tapped. Cases 1,
            // 8, 11 to 14 and 19 only hide the keyboard.
            case 7:
                fragment.cbcStockAlert.requestFocus();
                return;
            case 8:
                fragment.closeKeyboard();
                return;
            case 9:
                // Tapping the active or alert checkbox re-activates it at full opacity, undoing
                // the dimming set by DisableAttributes or by the field touch handlers.
                StockManagementFragment.log.info("AdminStockFragment->  OnCreateView -> chkStockActive.setOnClickListener");
                fragment.chkStockActive.setActivated(true);
                fragment.chkStockActive.setAlpha(1);
                return;
            case 10:
                StockManagementFragment.log.info("AdminStockFragment->  OnCreateView -> chkStockActive.setOnClickListener");
                fragment.cbcStockAlert.setActivated(true);
                fragment.cbcStockAlert.setAlpha(1);
                return;
            case 11:
                fragment.closeKeyboard();
                return;
            case 12:
                fragment.closeKeyboard();
                return;
            case 13:
                fragment.closeKeyboard();
                return;
            case 14:
                fragment.closeKeyboard();
                return;
            case 15:
                fragment.txtQrCodeStock.requestFocus();
                return;
            case 16:
                fragment.txtMealPurchasePriceStock.requestFocus();
                return;
            case 17:
                fragment.chkStockActive.requestFocus();
                return;
            case 18:
                fragment.txtCriticalStockQuantity.requestFocus();
                return;
            case 19:
                KeyboardUtil.closeKeyboard(fragment.getActivity());
                return;
            case 20:
                fragment.txtStockQuantity.requestFocus();
                return;
            // Cases 21 and 23 print the current barcode; case 22 and default start a camera scan.
            case 21:
                fragment.printBarcode();
                return;
            case 22:
                fragment.scanBarcode();
                return;
            case 23:
                fragment.printBarcode();
                return;
            default:
                fragment.scanBarcode();
        }
    }
}
