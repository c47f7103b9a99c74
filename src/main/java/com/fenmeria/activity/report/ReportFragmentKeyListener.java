/*
 * Handles key events for five fragments, picked by classId. Most branches turn a Back key-down
 * into a click on that screen's own cancel or back button, so Back and the on-screen button share
 * one path. Every branch returns false, so the event is never reported as consumed and normal
 * handling still runs. The quick-order branch also collects key-up characters into the fragment's
 * barcode field until Enter. It then looks the code up through mealService and adds the meal
 * through quickOrderCartPresenter.
 */
package com.fenmeria.activity.report;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.LoginActivityLogHelper;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.slf4j.Logger;

public final class ReportFragmentKeyListener implements View.OnKeyListener {
    // Selects which fragment's key handling this listener performs in onKey
    public final int classId;
    /**
     * Declared as the base Fragment type. Each branch casts it to the class its classId implies,
     * so a mismatched pair throws ClassCastException on the first key event.
     */
    public final Fragment fragment;

    /**
     * Any classId other than 0 to 3 is treated as a TableOrdersFragment.
     */
    public ReportFragmentKeyListener(Fragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Fragment fragment = this.fragment;
        switch (this.classId) {
            case 0:
                ReportFragment reportFragment = (ReportFragment) fragment;
                // Back from the detail view goes through btnBack, so it runs the same steps as
                // tapping that button.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (reportFragment.llReportDetail.getVisibility() == View.VISIBLE) {
                        reportFragment.btnBack.performClick();
                        return false;
                    }
                    // On the card screen, Back only records fragmentPos 5, the same value the
                    // click listener's back button sets in that state, and lets the event pass on.
                    AppData.fragmentPos = 5;
                    return false;
                }
                return false;
            case 1:
                ActiveOrdersFragment activeOrdersFragment = (ActiveOrdersFragment) fragment;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is redirected only while the sliding panel is expanded; otherwise it
                    // passes through untouched.
                    if (activeOrdersFragment.mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        activeOrdersFragment.btnCancelActive.performClick();
                        return false;
                    }
                    return false;
                }
                return false;
            case 2:
                ExpenseManagementFragment expenseManagementFragment = (ExpenseManagementFragment) fragment;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (expenseManagementFragment.mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        expenseManagementFragment.btnCancel.performClick();
                        return false;
                    }
                    return false;
                }
                return false;
            case 3:
                QuickOrderFragment quickOrderFragment = (QuickOrderFragment) fragment;
                // In portrait with the panel expanded, Back clicks imgBtnBack. Otherwise Back
                // clicks btnbackPaymentScreen only in portrait, with llpos4 visible and the panel
                // collapsed; in landscape nothing is clicked. These checks run before barcode
                // collection, and a Back event still goes on to that collection.
                if (QuickOrderFragment.isOrientationLandscape() || !quickOrderFragment.mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    if (!QuickOrderFragment.isOrientationLandscape() && quickOrderFragment.llpos4.getVisibility() == View.VISIBLE && quickOrderFragment.mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED) && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        quickOrderFragment.btnbackPaymentScreen.performClick();
                    }
                } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    quickOrderFragment.imgBtnBack.performClick();
                }
                final Logger logger = quickOrderFragment.log;
                logger.info("dispatchKeyEvent");
                // Key-up characters are collected into the barcode; Enter triggers the meal lookup
                if (!quickOrderFragment.isKeyboardOpen) {
                    // Characters build up in barcode until Enter, so a
                    // scanner that types like a keyboard can enter a whole code.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        char unicodeChar = (char) keyEvent.getUnicodeChar();
                        // getUnicodeChar returns 0 for keys with no character, such as Shift, so
                        // those add nothing to the buffer.
                        if (unicodeChar != 0) {
                            quickOrderFragment.barcode = quickOrderFragment.barcode + unicodeChar;
                        }
                        LoginActivityLogHelper.appendAndLog(new StringBuilder("dispatchKeyEvent barcode -> "), quickOrderFragment.barcode, logger);
                    }
                    // The append above runs first for this same
                    // event, so the Enter character is already in barcode and is stripped here
                    // along with any carriage return.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String replace = quickOrderFragment.barcode.replace("\n", "").replace("\r", "");
                        quickOrderFragment.barcode = replace;
                        LoginActivityLogHelper.appendAndLog(new StringBuilder("dispatchKeyEvent barcode -> "), quickOrderFragment.barcode, logger);
                        // 13-digit codes starting with "2" are looked up by their first 7 digits
                        if (replace.length() == 13 && quickOrderFragment.barcode.startsWith("2")) {
                            // For example, 2001234567890 becomes 2001234. This path returns early,
                            // so the whole-code lookup below does not also run.
                            quickOrderFragment.barcode = quickOrderFragment.barcode.substring(0, 7);
                            try {
                                // Lookup and cart add run inside this key callback. A null result
                                // shows a toast naming the code, and barcode is cleared in every
                                // outcome so the next scan starts empty.
                                Meal mealFromBarcode = quickOrderFragment.mealService.getMealFromBarcode(quickOrderFragment.barcode);
                                if (mealFromBarcode != null) {
                                    quickOrderFragment.quickOrderCartPresenter.addItemFromBarcode(mealFromBarcode);
                                } else {
                                    Toast.makeText(quickOrderFragment.getContext(), quickOrderFragment.barcode + " " + quickOrderFragment.getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show();
                                }
                                quickOrderFragment.barcode = "";
                                return false;
                            } catch (Throwable th2) {
                                th2.printStackTrace();
                                logger.error("dispatchKeyEvent barcode lookup failed", th2);
                                Toast.makeText(quickOrderFragment.getContext(), quickOrderFragment.barcode + " " + quickOrderFragment.getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show();
                                quickOrderFragment.barcode = "";
                                return false;
                            }
                        }
                        // Every other code is looked up whole, for example an 8-digit code or a
                        // 13-digit code starting with 4.
                        try {
                            Meal mealFromBarcode = quickOrderFragment.mealService.getMealFromBarcode(quickOrderFragment.barcode);
                            if (mealFromBarcode != null) {
                                quickOrderFragment.quickOrderCartPresenter.addItemFromBarcode(mealFromBarcode);
                            } else {
                                Toast.makeText(quickOrderFragment.getContext(), quickOrderFragment.barcode + " " + quickOrderFragment.getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show();
                            }
                            quickOrderFragment.barcode = "";
                        } catch (Throwable th3) {
                            th3.printStackTrace();
                            logger.error("dispatchKeyEvent barcode lookup failed", th3);
                            quickOrderFragment.barcode = "";
                        }
                    }
                    return false;
                }
                return false;
            default:
                final TableOrdersFragment tableOrdersFragment = (TableOrdersFragment) fragment;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // mLayout can be null in this fragment, so the panel is checked only when it
                    // exists; otherwise Back is ignored.
                    if (tableOrdersFragment.mLayout != null) {
                        // With the panel expanded, the visible section picks the button:
                        // llTableRight leads to btnCancelActive, and otherwise llTablePayment
                        // leads to btnTableCancelPayment. If neither is visible, nothing is
                        // clicked.
                        if (tableOrdersFragment.mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED) && tableOrdersFragment.llTableRight.getVisibility() == View.VISIBLE) {
                            tableOrdersFragment.btnCancelActive.performClick();
                        } else if (tableOrdersFragment.mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED) && tableOrdersFragment.llTablePayment.getVisibility() == View.VISIBLE) {
                            tableOrdersFragment.btnTableCancelPayment.performClick();
                        }
                    }
                    return false;
                }
                return false;
        }
    }
}
