/*
 * Runs the stock screen for meals. Category tabs in a ViewPager list the meals, and a form edits
 * barcode, stock, critical stock, purchase price and the stock alert for one meal or for a
 * selection. The meal list reports selections through onDataChanged, which fills the form through
 * openScreen, openStockMultiOperationScreen or openAllSelectedScreen; each of these sets operation
 * to "single", "multi" or "all". The update button then saves one meal on the UI thread, or hands
 * the shared AppData.selectedStockOperations to a worker thread in operationAllMeals, which
 * reports back through handler. Most state lives in AppData statics and in fields those open
 * methods set, so cleanScreen must run after each save, cancel or tab change to reset the mode,
 * the selection and the form. Screens below AppData.screenSizeLimit inflate a layout with a
 * SlidingUpPanelLayout, llInfo and a quick-add button, and the code reaches those views only
 * inside that size check.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.vision.barcode.Barcode;
import com.fenmeria.util.ViewUtilsKt;
import com.fenmeria.adapter.AdminStockAdapter;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.StockHistoryModel;
import com.fenmeria.model.StockModel;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered in AppData.mAdminStockObservers while its view exists, so the meal list can push
 * selection events into onDataChanged.
 */
public class AdminStockFragment extends Fragment implements AdminStockObserver, IOnBackPressed {

    public static final Logger log = LoggerFactory.getLogger(AdminStockFragment.class);
    /**
     * Set only for the sliding-panel layout. onDestroyView unregisters it when it is non-null.
     */
    private Unregistrar keyboardUnregistrar;

    /**
     * Static, so every instance shares it. The select-all listener sets it, and a false value
     * collapses the panel on the sliding-panel layout.
     */
    public static boolean checkAll = false;

    /**
     * Static, so the handler, the search watcher and the panel and page listeners can rebuild
     * pages with notifyDataSetChanged. Each onCreateView call reassigns it.
     */
    public static ViewPager mViewPager;
    /**
     * Static and reassigned on each inflation. Clearing its text from code also fires the search
     * watcher.
     */
    public static EditText edtSearch;
    /**
     * Holds one entry per meal category, in the order getMealCategoryList returns them. The pager
     * adapter, the tab colorizer and selectedMealCategoryName all index it by page position.
     */
    public final List<AdminSldingTabColor.SamplePagerItem> mTabs = new ArrayList<AdminSldingTabColor.SamplePagerItem>();
    /**
     * Holds pending critical-stock values keyed by meal id, as strings that onStop parses. Being
     * static, it is shared by all instances; onStop empties it.
     */
    public static final Hashtable<Integer, String> criticalStockMeals = new Hashtable<>();
    /**
     * Holds pending stock values keyed by meal id, as strings. The string "null" sets the stock
     * number to null in onStop, which then empties the map.
     */
    public final Hashtable<Integer, String> stockMeals = new Hashtable<Integer, String>();
    public TextView tvQrCode, tvStockMeal, tvBuyingPrice, tvCriticalStock, tvStockAmount;
    /**
     * Holds the title of the tab shown now. It is updated on page change and after a single-meal
     * save.
     */
    public String selectedMealCategoryName;
    public EditText txtQrCodeStock, txtMealPurchasePriceStock, txtStockQuantity, txtCriticalStockQuantity;
    public CheckBox chkStockActive, cbcStockAlert;
    public Button btnUpdatStock, btnQuickAdd;
    public TextView infoStock, textStockMeal;
    public LinearLayout llQrCodeLineStock, llstockPriceVisible, lladdstock, llInvisibleStock, llslideLayoutSearch,
            llNameLine, lladdsearch, llslide, llStocklayout, llsearch, llcancelsearch, llButtonVisible, llInfo, llPrintBarcode, llScanBarcode;
    public ImageView imgincrease, imgdecrease, imgSelection;
    public ImageButton btnPrintBarcode, btnScanBarcode;
    public TextView tvcurrentStockQuantity, tvlastStockQuantity, txtCheckedStockMeal;
    public CheckBox chkBoxSelectAllItems;
    public SlidingUpPanelLayout mLayout;
    @Inject
    public MealService mealService;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public StockHistoryService stockHistoryService;
    /**
     * Set to true by openSearchView and back to false by createSlidingView.
     */
    public boolean isSearchOpen = false;
    public boolean isSearchOrSlide = false;
    /**
     * onDataChanged sets this to "Single" or "MultiSelect". "MultiSelect" sends the update button
     * to the bulk path; cleanScreen does not reset it.
     */
    public String tag = null;
    /**
     * Holds the form mode: "single", "multi" or "all" from the open methods, and "" after
     * cleanScreen. The update button turns it into a selection size. The quantity watcher uses it
     * to decide whether the typed change is added to the meal's stock.
     */
    public String operation = "";
    /**
     * A copy of the meal picked in single mode. The quantity watcher reads its stockNumber and
     * onStop uses its id.
     */
    public Meal stockMeal;
    /**
     * Holds the text printBarcode sends to the printer. It is set from the barcode input before
     * each print and emptied when the panel collapses with nothing selected.
     */
    public String printableBarcodeContent = "";
    /**
     * Drives printBarcode's single re-entry. It goes back to 0 after each attempt that reaches the
     * printer connection.
     */
    public int count = 0;
    /**
     * A new dialog is made for each bulk save in operationAllMeals. The worker thread advances it
     * and the handler dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Created with the fragment on the main thread, so the worker in operationAllMeals posts here
     * to touch views. The UPDATEALLSTOCKMEALS code means every selected meal was saved: it shows
     * the success bar, rebuilds the pages, resets the form and search, and closes the dialog. A
     * message of 1, sent when fewer meals were saved, only closes the dialog.
     */
    public final Handler handler = new Handler() {// for showing progress dialogue
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.ProgressType.UPDATEALLSTOCKMEALS.getCode()) {
                Util.messageBar(getActivity(), LoginActivity.getStringResources().getString(R.string.StockManagement_Toast2), 0);
                if (mViewPager.getAdapter() != null) {
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
                cleanScreen();
                edtSearch.setText("");
                progressDialog.dismiss();
            } else if (msg.what == 1) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Accepts an optional minus sign and digits, a whole stock quantity. "-3" passes; "", "2.5",
     * "-" and "+3" do not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+");
    }

    /**
     * Dims the price, critical-stock and both checkbox controls and clears their activated flag.
     * The flag does not block input by itself. The row listeners and both save paths check
     * isActivated before reading or toggling these controls, so that check is what leaves them out
     * of multi and all edits.
     */
    public final void DisableAttributes() {
        log.info("AdminStockFragment->  DisableAttributes");

        txtMealPurchasePriceStock.setAlpha(0.3f);
        txtMealPurchasePriceStock.setActivated(false);
        txtCriticalStockQuantity.setAlpha(0.3f);
        txtCriticalStockQuantity.setActivated(false);
        chkStockActive.setAlpha(0.3f);
        chkStockActive.setActivated(false);
        cbcStockAlert.setAlpha(0.3f);
        cbcStockAlert.setActivated(false);
    }

    /**
     * Reverses DisableAttributes. cleanScreen and the CLEAR event call it, so a later single-meal
     * edit can write every field.
     */
    public final void EnableAttributes() {
        log.info("AdminStockFragment->  EnableAttributes");

        txtMealPurchasePriceStock.setAlpha(1.0f);
        txtMealPurchasePriceStock.setActivated(true);
        txtCriticalStockQuantity.setAlpha(1.0f);
        txtCriticalStockQuantity.setActivated(true);
        chkStockActive.setAlpha(1.0f);
        chkStockActive.setActivated(true);
        cbcStockAlert.setAlpha(1.0f);
        cbcStockAlert.setActivated(true);
    }

    /**
     * Returns the form to idle. It empties the shared selection, hides the edit and button areas,
     * resets operation, restores the plain update labels, re-enables the optional fields and
     * clears input errors. On the sliding-panel layout it also collapses the panel and turns off
     * dragging, so the panel opens again only when onDataChanged enables it.
     */
    public final void cleanScreen() {
        log.info("AdminStockFragment->  cleanScreen");

        AppData.selectedStockOperations.clear();
        infoStock.setText(LoginActivity.getStringResources().getString(R.string.StockManagement_Info));
        txtStockQuantity.setText("0");
        ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, AppData.selectedStockOperations.size());
        txtMealPurchasePriceStock.setText("");
        txtQrCodeStock.setText("");
        txtCriticalStockQuantity.setText("");
        llStocklayout.setVisibility(LinearLayout.INVISIBLE);
        llButtonVisible.setVisibility(LinearLayout.INVISIBLE);
        AppData.selectedStockOperations.clear();

        chkBoxSelectAllItems.setChecked(false);
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update));
        }
        // The quantity watcher and the update button read this. With it empty, the update button
        // computes a size of 0 and refuses to save.
        operation = "";
        btnUpdatStock.setText(LoginActivity.getStringResources().getString(R.string.update));
        EnableAttributes();

        txtStockQuantity.setError(null);
        txtCriticalStockQuantity.setError(null);

        // Only the sliding-panel layout has mLayout and llInfo, so these lines run only under the
        // size check.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                mLayout.setEnabled(false);
            }
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
        }
    }

    /**
     * Hides the soft keyboard for whichever view holds focus. It does nothing when no view is
     * focused.
     */
    public void closeKeyboard() {

        View view = requireActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    /**
     * Restores the tab strip next to the search icon. It rebuilds the row as llslide then
     * llsearch, gives the search field zero weight and ends any search by clearing the text,
     * AppData.isSearching and the searched list. The two branches differ only in the tab strip
     * weight: 8.25 on the sliding-panel layout and 9.25 otherwise, beside the 0.75 of the search
     * icon.
     */
    public final void createSlidingView() {
        isSearchOpen = false;

        // A view that already has a parent cannot be added again. Removing every child first lets
        // this run repeatedly, and it puts back llslide after openSearchView removed it.
        llslideLayoutSearch.removeAllViews();
        llslideLayoutSearch.addView(llslide);
        llslideLayoutSearch.addView(llsearch);

        if (AppData.screenSize < AppData.screenSizeLimit) {
            isSearchOrSlide = true;
            LinearLayout.LayoutParams slideLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8.25f);
            llslide.setLayoutParams(slideLayout);
            LinearLayout.LayoutParams editSearchLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10f);
            lladdsearch.setLayoutParams(editSearchLayout);
            edtSearch.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0f));

            LinearLayout.LayoutParams searchIconLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f);
            llcancelsearch.setLayoutParams(searchIconLayout);
            llsearch.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0.75f));
        } else {
            isSearchOrSlide = true;
            LinearLayout.LayoutParams slideLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9.25f);
            llslide.setLayoutParams(slideLayout);
            LinearLayout.LayoutParams editSearchLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10f);
            lladdsearch.setLayoutParams(editSearchLayout);
            edtSearch.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0f));

            LinearLayout.LayoutParams searchIconLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f);
            llcancelsearch.setLayoutParams(searchIconLayout);
            llsearch.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0.75f));
        }
        // When text was present, clearing it fires the search watcher's shrinking branch, which
        // also rebuilds the pages.
        edtSearch.setText("");
        AppData.isSearching = false;
        AppData.searchedStockMealList.clear();

    }

    /**
     * Passes one search result list to every search observer registered in AppData. The list is
     * passed on as given, whether or not it is empty.
     */
    public void notifySearchMealObservers(List<Meal> meallist) {
        for (AdminSearchObserver ms : AppData.mAdminSearchObserver) {
            ms.onDataChangedSearch(meallist);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1208 is the request code scanBarcode starts the scanner with. Results for other codes,
        // or with no data, are ignored.
        if (requestCode == 1208 && data != null) {
            final Barcode barcode = (Barcode) data.getParcelableExtra("key_captured_barcode");
            Toast.makeText(getContext(), barcode.rawValue, Toast.LENGTH_SHORT).show();
            // Setting the text also fires the barcode watcher, which switches the bar to the print
            // button.
            txtQrCodeStock.setText(barcode.rawValue);
            setprintbarcode();
        }
    }

    /**
     * Always returns false. On the sliding-panel layout the form is reset only while the panel is
     * expanded. On the other layout it is reset on every back press.
     */
    @Override
    public boolean onBackPressed() {

        if (AppData.screenSize < AppData.screenSizeLimit) {
            if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                cleanScreen();
                return false;
            }
        } else {
            cleanScreen();
            return false;
        }
        return false;
    }

    /**
     * Takes the three services from the component held in AppData.dagger2Application by calling
     * its getters. It then adds one tab per category, all with the same indicator and divider
     * colors. If loading fails the error is logged and shown, and mTabs keeps only the tabs added
     * before the failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("AdminStockFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        AppComponent component = AppData.dagger2Application.component;
        mealService = component.getMealService();
        mealCategoryService = component.getMealCategoryService();
        stockHistoryService = component.getStockHistoryService();
        try {
            List<MealCategory> categoryList = mealCategoryService.getMealCategoryList();

            for (MealCategory mealCategory : categoryList) {
                mTabs.add(new AdminSldingTabColor.SamplePagerItem(mealCategory.categoryName, Color.rgb(0, 95, 158), Color.WHITE));
            }
        } catch (Throwable t) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
    }

    /**
     * Fades in when entering and fades out when leaving, whatever transit or nextAnim hold.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        log.info("AdminStockFragment->  onCreateAnimation");
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    /**
     * Inflates one of two layouts by screen size, binds the views to fields and wires every
     * listener: barcode print and scan, the quantity watcher and the +/- buttons, search,
     * select-all and the update button. Any exception is logged and shown. The view is still
     * returned, only partly wired, or null if inflation itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("AdminStockFragment-> onCreateView Started");
        View v = null;
        try {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                v = inflater.inflate(R.layout.activity_admin_stock_fragment_tablet, container, false);
            } else {
                v = inflater.inflate(R.layout.activity_admin_select_stock_fragment_test, container, false);
            }
            Button btnSave = v.findViewById(R.id.btnSave);
            txtCheckedStockMeal = v.findViewById(R.id.tvSelectedValue);
            imgSelection = v.findViewById(R.id.imgSelection);
            tvStockMeal = v.findViewById(R.id.tv_stock_meal);
            tvQrCode = v.findViewById(R.id.tvQrCodeStock);
            tvBuyingPrice = v.findViewById(R.id.tvMealPriceStock);
            tvCriticalStock = v.findViewById(R.id.tvCriticalStockQuantity);
            tvStockAmount = v.findViewById(R.id.tvStockQuantity);
            textStockMeal = v.findViewById(R.id.txt_stock_meal);
            txtQrCodeStock = v.findViewById(R.id.txtQrCodeStock);
            txtMealPurchasePriceStock = v.findViewById(R.id.txtMealPurchasePriceStock);
            chkStockActive = v.findViewById(R.id.chkStockActive);
            txtStockQuantity = v.findViewById(R.id.txtStockQuantity);
            txtCriticalStockQuantity = v.findViewById(R.id.txtCriticalStockQuantity);
            Button btnCancel = v.findViewById(R.id.btnCancel);
            btnUpdatStock = v.findViewById(R.id.btnUpdatStock);
            llStocklayout = v.findViewById(R.id.llStockVisible);
            infoStock = v.findViewById(R.id.infoStock);
            llstockPriceVisible = v.findViewById(R.id.llstockPriceVisible);
            llButtonVisible = v.findViewById(R.id.llButtonVisible);
            mViewPager = v.findViewById(R.id.viewpager);
            llQrCodeLineStock = v.findViewById(R.id.llQrCodeLineStock);
            lladdstock = v.findViewById(R.id.lladdstock);
            LinearLayout increaseStock = v.findViewById(R.id.llimgdecrease);
            LinearLayout llDicreaseStock = v.findViewById(R.id.llimgdecrease);

            imgincrease = v.findViewById(R.id.imgincrease);
            imgdecrease = v.findViewById(R.id.imgdecrease);
            tvcurrentStockQuantity = v.findViewById(R.id.tvcurrentStockQuantity);
            tvlastStockQuantity = v.findViewById(R.id.tvlastStockQuantity);
            llNameLine = v.findViewById(R.id.llNameLineStock);
            chkBoxSelectAllItems = v.findViewById(R.id.checkBoxSelectAllToBeDeleted);
            TextView tvGoodName = v.findViewById(R.id.tvGoodName);
            edtSearch = v.findViewById(R.id.tvSearchBarcode);
            llsearch = v.findViewById(R.id.llsearch);
            llslide = v.findViewById(R.id.llslide);
            llInvisibleStock = v.findViewById(R.id.llInvisibleStock);
            llslideLayoutSearch = v.findViewById(R.id.llslideLayoutSearch);
            ImageView searchImg = v.findViewById(R.id.searchImg);

            // Seeds the selection indicator from the shared selection size.
            ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, AppData.selectedStockOperations.size());
            llStocklayout.setVisibility(LinearLayout.INVISIBLE);
            llButtonVisible.setVisibility(LinearLayout.INVISIBLE);

            ImageView imgCancel = v.findViewById(R.id.imgCancel);
            cbcStockAlert = v.findViewById(R.id.cbcStockAlert);
            lladdsearch = v.findViewById(R.id.llopensearch);
            llcancelsearch = v.findViewById(R.id.llcancelsearch);
            btnPrintBarcode = v.findViewById(R.id.btnPrintBarcode);
            btnScanBarcode = v.findViewById(R.id.btnScanBarcode);
            llPrintBarcode = v.findViewById(R.id.llPrintBarcode);
            llScanBarcode = v.findViewById(R.id.llScanBarcode);

            // This block finds and wires views that only the sliding-panel layout contains.
            if (AppData.screenSize < AppData.screenSizeLimit) {

                btnQuickAdd = v.findViewById(R.id.btnquickAdd);
                LinearLayout llQuickAdd = v.findViewById(R.id.llQuickAdd);
                mLayout = v.findViewById(R.id.sliding_layout);
                LinearLayout llEnableStock = v.findViewById(R.id.llStockEnable);
                LinearLayout llStockAlert = v.findViewById(R.id.llStockAlert);
                LinearLayout llPurcPriceStock = v.findViewById(R.id.llPurchasePrice);
                LinearLayout llCritiStock = v.findViewById(R.id.llCriticalStock);
                llInfo = v.findViewById(R.id.llInfo);

                // With select-all checked, quick add runs the update button's handler. Otherwise
                // it prints the barcode when the barcode input is activated, then hides the
                // keyboard. Only an empty quantity field is reset to "0" instead.
                btnQuickAdd.setOnClickListener(view -> {
                    if (txtStockQuantity.getText().toString().equals("") && !isNumeric(txtStockQuantity.getText().toString().toString())) {
                        txtStockQuantity.setText("0");
                    } else {
                        if (chkBoxSelectAllItems.isChecked()) {
                            btnUpdatStock.callOnClick();

                        } else {
                            chkBoxSelectAllItems.setChecked(false);
                            if (txtQrCodeStock.isActivated()) {
                                btnPrintBarcode.callOnClick();
                            }
                            closeKeyboard();
                        }
                    }

                });
                // Quick add is visible only while the soft keyboard is open.
                keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            btnQuickAdd.setVisibility(View.VISIBLE);
                        } else {
                            btnQuickAdd.setVisibility(View.GONE);
                        }
                    }
                });
                // Dragging starts off. onDataChanged turns it on when the list reports a
                // selection.
                mLayout.setEnabled(false);
                // Tapping the blank stock area drops focus from search and hides the keyboard.
                llInvisibleStock.setOnClickListener(view -> {
                    edtSearch.clearFocus();
                    closeKeyboard();
                });
                // Tapping a label moves focus to the input beside it.
                tvBuyingPrice.setOnClickListener(view -> {
                    txtMealPurchasePriceStock.requestFocus();
                });
                tvCriticalStock.setOnClickListener(view -> {
                    txtCriticalStockQuantity.requestFocus();
                });

                tvQrCode.setOnClickListener(view -> {
                    txtQrCodeStock.requestFocus();
                });
                tvStockMeal.setOnClickListener(view -> {
                    edtSearch.requestFocus();
                });
                tvStockAmount.setOnClickListener(view -> {
                    txtStockQuantity.requestFocus();
                });

                // A collapse with nothing selected resets the form, rebuilds the pages and brings
                // the scan button back, clearing the barcode kept for printing. An expand restores
                // the normal info bar style, which the stock and alert checkbox handlers may have
                // switched to the error style.
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && AppData.selectedStockOperations.size() == 0) {
                            cleanScreen();
                            if (mViewPager.getAdapter() != null) {
                                mViewPager.getAdapter().notifyDataSetChanged();
                            }
                            llScanBarcode.setVisibility(View.VISIBLE);
                            llPrintBarcode.setVisibility(View.GONE);
                            printableBarcodeContent = "";
                        }
                        // If the panel is expanded
                        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

                            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                        }
                    }
                });

                edtSearch.setHint(LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet));
                llNameLine.setOnClickListener(view -> {
                });

                llQrCodeLineStock.setOnClickListener(view -> {
                    if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }

                });
                // A tap on the row toggles the checkbox only while it is activated. A disabled
                // checkbox therefore ignores its row.
                llEnableStock.setOnClickListener(view -> {
                    if (chkStockActive.isActivated()) {
                        if (chkStockActive.isChecked()) {
                            chkStockActive.setChecked(false);
                        } else {
                            chkStockActive.setChecked(true);

                        }
                    }
                });
                llStockAlert.setOnClickListener(view -> {
                    if (cbcStockAlert.isActivated()) {
                        if (cbcStockAlert.isChecked()) {
                            cbcStockAlert.setChecked(false);
                        } else {
                            cbcStockAlert.setChecked(true);

                        }
                    }
                });
                // Focuses the input only while it is activated.
                llPurcPriceStock.setOnClickListener(view -> {
                    if (txtMealPurchasePriceStock.isActivated()) {
                        txtMealPurchasePriceStock.requestFocus();
                    }
                });
                llCritiStock.setOnClickListener(view -> {
                    if (txtCriticalStockQuantity.isActivated()) {
                        txtCriticalStockQuantity.requestFocus();
                    }
                });
                // A tap on the price row activates the price input again, even after
                // DisableAttributes. A price can then be entered and saved in multi or all mode.
                llstockPriceVisible.setOnClickListener(view -> {
                    txtMealPurchasePriceStock.setActivated(true);
                });
                // Activates the barcode input again. Printing from the buttons and from quick add
                // requires that.
                llQrCodeLineStock.setOnClickListener(view -> {
                    txtQrCodeStock.setActivated(true);
                });
            }

            // Prints only while the barcode input is activated. It prints the current text of the
            // field, which may differ from the stored meal barcode.
            btnPrintBarcode.setOnClickListener(view -> {
                if (txtQrCodeStock.isActivated()) {
                    printableBarcodeContent = txtQrCodeStock.getText().toString();
                    printBarcode();
                }
            });
            // Both the scan button and its row start the camera scanner.
            btnScanBarcode.setOnClickListener(view -> {
                scanBarcode();
            });
            llPrintBarcode.setOnClickListener(view -> {
                if (txtQrCodeStock.isActivated()) {
                    printableBarcodeContent = txtQrCodeStock.getText().toString();
                    printBarcode();
                }
            });
            llScanBarcode.setOnClickListener(view -> {
                scanBarcode();
            });
            // Touches on empty parts of the root view hide the keyboard. Returning true consumes
            // them.
            v.setOnTouchListener((view, event) -> {
                closeKeyboard();
                return true;
            });

            edtSearch.setOnClickListener(view -> {

            });

            AppData.searchedMealList.clear();

            // Any barcode text switches the bar to the print button. Emptying the field switches
            // it back to scan.
            txtQrCodeStock.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        setprintbarcode();
                    } else {
                        llScanBarcode.setVisibility(View.VISIBLE);
                        llPrintBarcode.setVisibility(View.GONE);
                    }
                }
            });

            AdminStockAdapter mAdapter = new AdminStockAdapter();
            // Keeps this instance as the only registered stock observer, dropping any earlier
            // entry.
            AppData.mAdminStockObservers.clear();
            AppData.mAdminStockObservers.add(this);

            // mTabs.get(0) relies on onCreate having built a tab for each category. If it did not,
            // the outer catch logs the error.
            if (mealCategoryService.getMealCategoryList().size() > 0) {
                selectedMealCategoryName = mTabs.get(0).mTitle.toString();
            }

            YemekSecFragmentPagerAdapter mMealPagerAdapter = new YemekSecFragmentPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mMealPagerAdapter);
            log.info("AdminStockFragment-> Pager Adapter Setted");

            // Rebuilds the pages each time scrolling settles. The adapter reports POSITION_NONE,
            // so every page is added again.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (mViewPager.getAdapter() != null) {
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    log.info("AdminStockFragment->  OnCreateView ->  mViewPager.setOnPageChangeListener -> onPageSelected");
                    selectedMealCategoryName = mTabs.get(position).mTitle.toString();
                    chkBoxSelectAllItems.setChecked(false);
                    AppData.selectedStockOperations.clear();
                    cleanScreen();
                    ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, AppData.selectedStockOperations.size());
                    edtSearch.setText("");
                    AppData.searchedStockMealList.clear();

                }
            });

            edtSearch.setHint(LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet));

            // Keeps tvlastStockQuantity, the stock value that gets saved, in step with the typed
            // change. In single mode it is the typed number plus the meal's stock: a current 5
            // with -3 typed gives 2. In multi or all mode the typed number is used as it is. Empty
            // or non-numeric text shows the current value.
            txtStockQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (operation.equals("single")) {
                        // In single mode with no stockMeal, the total is left as it is.
                        if (stockMeal != null) {

                            // A meal with a null stockNumber counts as 0.
                            int currentStock = 0;
                            if (stockMeal.stockNumber != null) {
                                currentStock = stockMeal.stockNumber;
                            }
                            if (!editable.toString().equals("") && isNumeric(editable.toString())) {

                                // A total below zero drops the last typed character. The shortened
                                // text goes through this watcher again. Example: current 5, typed
                                // -12, becomes -1, which gives a total of 4. Typed -7 becomes "-",
                                // which is not numeric, so the total shows the current 5.
                                if (Integer.parseInt(txtStockQuantity.getText().toString()) + Integer.parseInt(tvcurrentStockQuantity.getText().toString()) >= 0) {
                                    int addition = Integer.parseInt(editable.toString()) + currentStock;
                                    tvlastStockQuantity.setText(String.valueOf(addition));
                                } else {
                                    // setText runs this watcher again on the shorter text before
                                    // the lines below run. The cursor is then moved to the end.
                                    txtStockQuantity.setText(String.valueOf(txtStockQuantity.getText().toString().substring(0, txtStockQuantity.getText().toString().length() - 1)));
                                    txtStockQuantity.setSelection(txtStockQuantity.getText().toString().length());
                                    if (isNumeric(txtStockQuantity.getText().toString())) {
                                        int addition = Integer.parseInt(txtStockQuantity.getText().toString()) + currentStock;
                                        tvlastStockQuantity.setText(String.valueOf(addition));
                                    }
                                }
                            } else {
                                tvlastStockQuantity.setText(tvcurrentStockQuantity.getText().toString());
                            }
                        }
                    } else {

                        if (!editable.toString().equals("") && isNumeric(editable.toString())) {

                            // In multi and all mode the current quantity shows "0", so any
                            // negative entry is trimmed until it is no longer negative.
                            if (Integer.parseInt(txtStockQuantity.getText().toString()) + Integer.parseInt(tvcurrentStockQuantity.getText().toString()) >= 0) {
                                int addition = Integer.parseInt(editable.toString());
                                tvlastStockQuantity.setText(String.valueOf(addition));
                            } else {
                                txtStockQuantity.setText(String.valueOf(txtStockQuantity.getText().toString().substring(0, txtStockQuantity.getText().toString().length() - 1)));
                                txtStockQuantity.setSelection(txtStockQuantity.getText().toString().length());
                                if (isNumeric(txtStockQuantity.getText().toString())) {
                                    int addition = Integer.parseInt(txtStockQuantity.getText().toString());
                                    tvlastStockQuantity.setText(String.valueOf(addition));
                                }
                            }
                        } else {
                            tvlastStockQuantity.setText(tvcurrentStockQuantity.getText().toString());
                        }
                    }

                }
            });

            // Adds 1 to the typed change. Empty or non-numeric text is first reset to "0" without
            // adding anything.
            imgincrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (txtStockQuantity.getText().toString().equals("") || !isNumeric(txtStockQuantity.getText().toString().toString())) {
                        txtStockQuantity.setText("0");
                    } else {
                        int increase = Integer.parseInt(txtStockQuantity.getText().toString());
                        txtStockQuantity.setText(String.valueOf(increase + 1));
                    }
                }
            });
            // Subtracts 1 only while the total in tvlastStockQuantity is above 0. A total of 1
            // allows one more step down to 0, and a total of 0 blocks the button.
            imgdecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (txtStockQuantity.getText().toString().equals("") || !isNumeric(txtStockQuantity.getText().toString().toString())) {
                        txtStockQuantity.setText("0");
                    } else {
                        int decrease = Integer.parseInt(txtStockQuantity.getText().toString());
                        if (Integer.parseInt(tvlastStockQuantity.getText().toString()) > 0) {
                            txtStockQuantity.setText(String.valueOf(decrease - 1));
                        }
                    }
                }
            });
            // The search icon expands the search bar. The cancel icon collapses it and ends the
            // search.
            searchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSearchView();

                }
            });
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createSlidingView();
                    edtSearch.setText("");
                    AppData.isSearching = false;
                    AppData.searchedStockMealList.clear();
                }
            });

            // This runs before the search watcher is attached, so its text clearing starts no
            // search.
            createSlidingView();
            // Searches on each change once the text is longer than lengthValue. By default that
            // means 3 or more characters; when either flavor's description is "kitchen", any
            // non-empty text searches. A barcode search runs first, and the meal-name search runs
            // only when no barcode matches. Either result goes to the search observers. Deleting
            // text down to the threshold ends search mode and rebuilds the pages. Search errors
            // are printed and otherwise ignored.
            edtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int lengthValue = 2;
                    if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals("kitchen") || Constants.FlavorType.REPOS.getDescription().equals("kitchen")) {
                        lengthValue = 0;
                    }

                    if (s.length() > lengthValue) {

                        AppData.isSearching = true;
                        try {
                            AppData.searchedMealList.clear();

                            List<Meal> mealList = mealService.getMealFromSearch(edtSearch.getText().toString(), "Barcode");
                            if (mealList.size() > 0) {
                                notifySearchMealObservers(mealList);

                            } else {
                                List<Meal> meals = mealService.getMealFromSearch(edtSearch.getText().toString(), "MealName");
                                notifySearchMealObservers(meals);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else if (before > count) {
                        AppData.isSearching = false;
                        AppData.searchedStockMealList.clear();
                        if (mViewPager.getAdapter() != null) {
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
            edtSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log.info("EditText Clicked");
                }
            });

            infoStock.setText(LoginActivity.getStringResources().getString(R.string.StockManagement_Info));

            chkBoxSelectAllItems.setTag("");

            // Validates and saves the form. The number of meals to change comes from operation: 1
            // for single, the shared selection size for multi or all, and 0 otherwise, which only
            // shows an error. The long condition decides whether there is anything to save; it
            // passes whenever the stock checkbox is activated or the alert box is checked. When it
            // fails, both the critical-stock and barcode inputs get an error mark.
            btnUpdatStock.setOnClickListener(view -> {
                view.requestFocus();
                int size = 0;


                if (operation.equals("single")) {
                    size = 1;
                } else if (operation.equals("multi") || operation.equals("all")) {
                    size = AppData.selectedStockOperations.size();
                }
                if (size == 0) {
                    Util.messageBar(getActivity(), LoginActivity.getStringResources().getString(R.string.barcodeError3), 0);
                } else if (((!txtQrCodeStock.getText().toString().equals("") && txtQrCodeStock.isActivated()) || (!txtStockQuantity.getText().toString().equals("") && chkStockActive.isChecked()) || !(txtMealPurchasePriceStock.getText().toString().equals("") && txtMealPurchasePriceStock.isActivated()))
                        || cbcStockAlert.isChecked() || chkStockActive.isActivated() || !(txtCriticalStockQuantity.getText().toString().equals("") && txtCriticalStockQuantity.isActivated())) {

                    // With select-all checked, or when the list reported a multi selection, the
                    // bulk path runs. Otherwise only the first selected meal is edited here.
                    if (((chkBoxSelectAllItems.isChecked() || "MultiSelect".equals(tag)))) {
                        operationAllMeals(Constants.ProgressType.UPDATEALLSTOCKMEALS.getCode());
                    } else {
                        Meal selectedStockMeal = AppData.selectedStockOperations.get(0).meal;
                        // Any validation error below clears this flag. The meal is then not saved
                        // and no history row is written.
                        boolean textFlag = true;

                        Meal newMeal = new Meal();
                        try {
                            // Reloads the meal from mealService, so fields the form does not show
                            // keep their stored values.
                            Meal meal = mealService.getMeal(selectedStockMeal.id);
                            newMeal = meal;
                            if (!txtQrCodeStock.getText().toString().equals("")) {
                                newMeal.mealQr = txtQrCodeStock.getText().toString();
                            }
                            // With stock tracking activated and checked, the saved stock is the
                            // computed total in tvlastStockQuantity, not the typed change.
                            // Example: stock 5 and change 3 save 8. An empty change field is a
                            // validation error.
                            if (!txtStockQuantity.getText().toString().equals("") && chkStockActive.isActivated() && chkStockActive.isChecked()) {
                                if (!tvlastStockQuantity.getText().toString().equals("")) {
                                    newMeal.stockNumber = Integer.valueOf(tvlastStockQuantity.getText().toString());
                                }
                            } else if (txtStockQuantity.getText().toString().equals("") && chkStockActive.isActivated() && chkStockActive.isChecked()) {
                                txtStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.NewUser_Text6));
                                textFlag = false;
                            }

                            // An activated critical-stock input that is empty is a validation
                            // error. Text that is not an integer makes valueOf throw, which the
                            // catch below handles.
                            if (!txtCriticalStockQuantity.getText().toString().equals("") && txtCriticalStockQuantity.isActivated()) {
                                newMeal.criticalStockNumber = Integer.valueOf(txtCriticalStockQuantity.getText().toString());
                            }else if (txtCriticalStockQuantity.getText().toString().equals("") && txtCriticalStockQuantity.isActivated()) {
                                txtCriticalStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.NewUser_Text6));
                                textFlag = false;
                            }
                            // A price that cannot be parsed throws NumberFormatException and lands
                            // in the catch below.
                            if (!txtMealPurchasePriceStock.getText().toString().equals("") && txtMealPurchasePriceStock.isActivated()) {
                                newMeal.purchasePrice = Double.parseDouble(txtMealPurchasePriceStock.getText().toString());
                            }
                            // An activated stock checkbox left unchecked saves stock as 0,
                            // overriding any total taken above.
                            if ((chkStockActive.isActivated() && !chkStockActive.isChecked())) {
                                newMeal.stockNumber = 0;
                            }
                            // The stock alert is stored as 1 when checked and 0 when unchecked,
                            // and only while its checkbox is activated.
                            if (cbcStockAlert.isActivated()) {
                                if (!cbcStockAlert.isChecked()) {
                                    newMeal.stockAlert = 0;
                                } else {
                                    newMeal.stockAlert = 1;
                                }
                            }

                            // Clearing the change field fires the quantity watcher, which resets
                            // the total to the current value. newMeal.stockNumber was read before
                            // this, so the clearing does not change it.
                            txtStockQuantity.setText("");

                            if (textFlag) {
                                // Saves a new Meal built from every field of newMeal. A history
                                // row then records the resulting stock number with the current
                                // time.
                                Meal meal1 = new Meal(newMeal.id, newMeal.mealName, newMeal.price,
                                        newMeal.categoryId, newMeal.categoryName, newMeal.enabled, newMeal.printable, newMeal.kitchenName, newMeal.stockNumber, newMeal.mealQr, newMeal.purchasePrice, newMeal.criticalStockNumber, newMeal.unitTypeName, newMeal.imgMeal, newMeal.printerSelection, newMeal.stockAlert, newMeal.description, newMeal.online_enabled, newMeal.discountPrice, newMeal.prepareTime);

                                mealService.update(meal1);

                                StockHistoryModel stockHistoryModel = new StockHistoryModel(-1L, meal1.id, meal1.stockNumber, new Date(System.currentTimeMillis()));
                                stockHistoryService.insert(stockHistoryModel);

                                Toast toast = Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.Save_Successful), Toast.LENGTH_LONG);
                                toast.show();

                                cleanScreen();

                                if (mViewPager.getAdapter() != null) {
                                    mViewPager.getAdapter().notifyDataSetChanged();
                                }
                                edtSearch.setText("");
                                // Reads the category title again from the page now shown.
                                selectedMealCategoryName = mTabs.get(mViewPager.getCurrentItem()).mTitle.toString();
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                            log.error("update stock error. " + Util.getErrorAndShowMsg(th, getActivity()));
                            return;
                        }
                        // The selection is emptied unless the save failed with an error.
                        AppData.selectedStockOperations.clear();

                    }
                } else {
                    txtCriticalStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.NewUser_Text6));
                    txtQrCodeStock.setError(LoginActivity.getStringResources().getString(R.string.NewUser_Text6));
                }

            });

            // The checked state turns the change input and both +/- buttons on or off. Unlike the
            // activated flag, this does block input.
            chkStockActive.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    txtStockQuantity.setEnabled(true);
                    imgdecrease.setEnabled(true);
                    imgincrease.setEnabled(true);

                } else {
                    txtStockQuantity.setEnabled(false);
                    imgdecrease.setEnabled(false);
                    imgincrease.setEnabled(false);
                }
            });

            // Cancel drops the selection and resets the form.
            btnCancel.setOnClickListener(view -> {
                cleanScreen();
            });

            // Rebuilds the selection from scratch. On check, every meal in
            // AppData.selectedMealObjectList is added as an ALL_MULTI_SELECTED entry and the form
            // opens in all mode. On uncheck, the form is reset. Whenever that meal list is
            // non-empty the fields are disabled first. A setChecked call from code also fires this
            // listener when the state changes, as in cleanScreen, onDataChanged and
            // openStockMultiOperationScreen.
            chkBoxSelectAllItems.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // start from an empty selection before applying the new state
                if (!AppData.selectedStockOperations.isEmpty()) {
                    AppData.selectedStockOperations.clear();
                }

                // logic is just add or remove all the meals.
                if ((AppData.selectedStockOperations.size() < AppData.selectedMealObjectList.size())) {
                    DisableAttributes();
                }
                if (isChecked) {
                    checkAll = true;
                    for (Meal singleMeal : AppData.selectedMealObjectList) {
                        StockModel saleOperation = new StockModel(singleMeal, Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription());
                        // contains, judged by StockModel's equals, keeps the same meal from being
                        // added twice.
                        if (!AppData.selectedStockOperations.contains(saleOperation)) {
                            AppData.selectedStockOperations.add(saleOperation);

                        }
                    }
                } else {
                    checkAll = false;
                    for (Meal singleMeal : AppData.selectedMealObjectList) {
                        StockModel saleOperation = new StockModel(singleMeal, Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription());
                        AppData.selectedStockOperations.remove(saleOperation);

                    }

                }
                // notify the screen to be updated
                if (isChecked) {
                    openAllSelectedScreen(AppData.selectedStockOperations);
                } else {
                    cleanScreen();
                    ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, AppData.selectedStockOperations.size());

                }
                // Unchecking on the sliding-panel layout also collapses the panel.
                if (!checkAll && AppData.screenSize < AppData.screenSizeLimit) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

            });

            // A touch moves the cursor to the end of the text. Returning false lets normal touch
            // handling go on.
            txtMealPurchasePriceStock.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (txtMealPurchasePriceStock.getText().toString() != null) {
                        txtMealPurchasePriceStock.setSelection(txtMealPurchasePriceStock.getText().toString().length());
                    }
                    return false;
                }
            });

            txtCriticalStockQuantity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (txtCriticalStockQuantity.getText().toString() != null) {
                        txtCriticalStockQuantity.setSelection(txtCriticalStockQuantity.getText().toString().length());
                    }
                    return false;
                }
            });

            // Unchecking stock tracking or the stock alert on the sliding-panel layout switches
            // the info bar to the error style, and stops dragging if the panel is expanded.
            // Expanding the panel again restores the normal style.
            chkStockActive.setOnClickListener(view -> {
                if (!chkStockActive.isChecked() && AppData.screenSize < AppData.screenSizeLimit) {
                    if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        mLayout.setEnabled(false);
                    }
                    llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.error));
                    infoStock.setTextColor(getResources().getColor(R.color.Red));
                }
            });
            cbcStockAlert.setOnClickListener(view -> {
                if (!cbcStockAlert.isChecked() && AppData.screenSize < AppData.screenSizeLimit) {
                    if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        mLayout.setEnabled(false);
                    }
                    llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.error));
                    infoStock.setTextColor(getResources().getColor(R.color.Red));
                }
            });
            // Cash-register users get no save button.
            if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                btnSave.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }

        return v;
    }

    /**
     * Receives selection events from the meal list and branches on StockOperationType. SELECTED
     * copies the meal into stockMeal and opens the single form with the panel expanded.
     * MULTI_SELECTED opens the multi form. ALL_MULTI_SELECTED opens the all form and checks
     * select-all. CLEAR resets the form and re-enables the fields. The first three also set tag.
     * All four set AppData.selectedStockCheckedDelete and end with createSlidingView, which also
     * ends any search. Exceptions are printed and swallowed.
     */
    @Override
    public void onDataChanged(Meal selectedStockMeal, AbstractList stockMealList, String StockOperationType) {
        if (AppData.screenSize < AppData.screenSizeLimit) {
            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        try {
            if (StockOperationType.equals(Constants.StockOperaiton.SELECTED.getDescription())) {
                tag = "Single";
                // The copy means field changes on stockMeal do not alter the list's own Meal
                // object.
                stockMeal = new Meal(selectedStockMeal.id, selectedStockMeal.mealName, selectedStockMeal.price,
                        selectedStockMeal.categoryId, selectedStockMeal.categoryName, selectedStockMeal.enabled, selectedStockMeal.printable, selectedStockMeal.kitchenName, selectedStockMeal.stockNumber, selectedStockMeal.mealQr, selectedStockMeal.purchasePrice, selectedStockMeal.criticalStockNumber, selectedStockMeal.unitTypeName, selectedStockMeal.imgMeal, selectedStockMeal.printerSelection, selectedStockMeal.stockAlert, selectedStockMeal.description, selectedStockMeal.online_enabled, selectedStockMeal.discountPrice, selectedStockMeal.prepareTime);
                AppData.selectedStockCheckedDelete = false;
                openScreen(stockMeal);

                if (AppData.screenSize < AppData.screenSizeLimit) {
                    // Turns dragging back on, which cleanScreen turned off, then opens the panel.
                    mLayout.setEnabled(true);
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

                createSlidingView();

            } else if (StockOperationType.equals(Constants.StockOperaiton.MULTI_SELECTED.getDescription())) {
                tag = "MultiSelect";

                if (AppData.screenSize < AppData.screenSizeLimit) {
                    mLayout.setEnabled(true);

                }
                AppData.selectedStockCheckedDelete = true;
                openStockMultiOperationScreen(stockMealList);

                createSlidingView();


            } else if (StockOperationType.equals(Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription())) {
                tag = "MultiSelect";

                if (AppData.screenSize < AppData.screenSizeLimit) {
                    mLayout.setEnabled(true);

                }
                AppData.selectedStockCheckedDelete = false;
                openAllSelectedScreen(stockMealList);
                // If the box was unchecked, this fires the select-all listener. That listener
                // rebuilds the selection from AppData.selectedMealObjectList and opens the all
                // form again.
                chkBoxSelectAllItems.setChecked(true);
                ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, stockMealList.size());

                createSlidingView();

            } else if (StockOperationType.equals(Constants.StockOperaiton.CLEAR.getDescription())) {
                AppData.selectedStockCheckedDelete = false;
                cleanScreen();
                ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, stockMealList.size());
                EnableAttributes();

                createSlidingView();


            }
            log.info("AdminStockFragment->  onDataChanged -> StockOperationType ->" + StockOperationType);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unregisters the keyboard listener and this observer, then resets the form, so no selection
     * or mode carries over to the next view.
     */
    @Override
    public void onDestroyView() {
        log.info("AdminStockFragment->  onDestroyView");
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        super.onDestroyView();
        AppData.mAdminStockObservers.remove(this);
        cleanScreen();
    }

    /**
     * Writes pending values from stockMeals and criticalStockMeals for stockMeal's meal only, then
     * empties both maps whether or not the write worked. The meal is reloaded first, so its other
     * fields keep their stored values. The string "null" in stockMeals clears the stock number.
     * Failures are logged, and the stock message is still shown.
     */
    @Override
    public void onStop() {
        log.info("AdminStockFragment-> onStop Started");
        super.onStop();
        if (stockMeals.size() > 0 || criticalStockMeals.size() > 0) {
            try {
                Meal meal = mealService.getMeal(stockMeal.id);
                Meal newMeal = meal;

                if (stockMeals.containsKey(newMeal.id)) {
                    if (stockMeals.get(newMeal.id).equals("null")) {
                        newMeal.stockNumber = null;
                    } else {
                        newMeal.stockNumber = Integer.parseInt(stockMeals.get(newMeal.id));
                    }

                }
                if (criticalStockMeals.containsKey(newMeal.id)) {

                    newMeal.criticalStockNumber = Integer.parseInt(criticalStockMeals.get(newMeal.id));

                }
                mealService.update(newMeal);
            } catch (Throwable th) {
                log.error("Error while getting meallist: " + th.getMessage());
            }

            Util.messageBar(getActivity(), LoginActivity.getStringResources().getString(R.string.StockManagement_Toast1), 0);
        }

        stockMeals.clear();

        criticalStockMeals.clear();

    }

    /**
     * Puts a new pager adapter on the same ViewPager that onCreateView set up, then binds the tab
     * strip to it. Each tab takes its indicator and divider colors from mTabs by position. Errors
     * are logged and shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        log.info("AdminStockFragment->  onViewCreated Started");

        try {
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            YemekSecFragmentPagerAdapter mFragmentPagerAdapter = new YemekSecFragmentPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(mFragmentPagerAdapter);

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            slidingTabLayout.setViewPager(viewPager);

            slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }
            });
        } catch (Throwable t) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }

    }

    /**
     * Opens all mode. It hides the name and barcode rows and zeroes both quantity displays, so the
     * quantity watcher saves the typed value as the new stock. The update labels carry the
     * selection size, for example "(12)" after the update text. It disables price, critical stock
     * and both checkboxes; only the price row can activate its input again, and only on the
     * sliding-panel layout.
     */
    public final void openAllSelectedScreen(List<StockModel> selectedTables) {
        operation = "all";
        log.info("AdminStockFragment->  openAllSelectedScreen");

        ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, selectedTables.size());

        llStocklayout.setVisibility(LinearLayout.VISIBLE);
        llNameLine.setVisibility(LinearLayout.INVISIBLE);
        llQrCodeLineStock.setVisibility(LinearLayout.INVISIBLE);
        llButtonVisible.setVisibility(LinearLayout.VISIBLE);
        txtQrCodeStock.setText("");
        tvlastStockQuantity.setText("0");
        tvcurrentStockQuantity.setText("0");
        chkStockActive.setChecked(false);
        cbcStockAlert.setChecked(false);
        txtMealPurchasePriceStock.setText("");
        // operation is already "all", so this setText runs the watcher in all mode and leaves the
        // total at 0.
        txtStockQuantity.setText("0");
        txtCriticalStockQuantity.setText("");
        infoStock.setText(LoginActivity.getStringResources().getString(R.string.StockManagement_EditSelected));
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString((R.string.update)) + " (" + AppData.selectedStockOperations.size() + ")");
        }
        btnUpdatStock.setText(LoginActivity.getStringResources().getString((R.string.update)) + " (" + AppData.selectedStockOperations.size() + ")");

        DisableAttributes();
    }

    /**
     * Opens single mode and fills the form from the given meal. A non-empty barcode switches the
     * bar to print, otherwise it shows scan. The stock box is checked when the meal has a stock
     * number; when AppData.minusStokState is false, that number must also be above 0. Missing
     * stock shows as 0 and missing critical stock as an empty field.
     */
    public final void openScreen(Meal selectedTables) {
        operation = "single";
        log.info("AdminStockFragment->  openScreen");

        llStocklayout.setVisibility(LinearLayout.VISIBLE);
        llNameLine.setVisibility(LinearLayout.VISIBLE);
        llButtonVisible.setVisibility(LinearLayout.VISIBLE);
        textStockMeal.setText(" " + selectedTables.mealName);

        llQrCodeLineStock.setVisibility(LinearLayout.VISIBLE);

        if (selectedTables.mealQr == null) {
            txtQrCodeStock.setText("");
        } else {

            txtQrCodeStock.setText(selectedTables.mealQr);

        }

        boolean hasBarcode = false;
        if (selectedTables.mealQr != null && !selectedTables.mealQr.equals("")) {
            hasBarcode = true;
            setprintbarcode();
            // Keeps the stored barcode ready for printing.
            printableBarcodeContent = selectedTables.mealQr;
        }

        if (!hasBarcode) {
            llScanBarcode.setVisibility(View.VISIBLE);
            llPrintBarcode.setVisibility(View.GONE);

        }

        if (AppData.minusStokState) {
            if (selectedTables.stockNumber == null) {
                chkStockActive.setChecked(false);
            } else {
                chkStockActive.setChecked(true);
            }
        } else {
            if (selectedTables.stockNumber != null && selectedTables.stockNumber > 0) {
                chkStockActive.setChecked(true);
            } else {
                chkStockActive.setChecked(false);
            }
        }

        if (selectedTables.stockAlert == 0) {
            cbcStockAlert.setChecked(false);
        } else {
            cbcStockAlert.setChecked(true);
        }

        txtMealPurchasePriceStock.setText(String.valueOf(selectedTables.purchasePrice));

        if (selectedTables.stockNumber != null) {
            tvlastStockQuantity.setText(String.valueOf(selectedTables.stockNumber));
            tvcurrentStockQuantity.setText(String.valueOf(selectedTables.stockNumber));
        } else {
            tvlastStockQuantity.setText("0");
            tvcurrentStockQuantity.setText("0");
        }
        if (selectedTables.criticalStockNumber != null) {
            txtCriticalStockQuantity.setText(String.valueOf(selectedTables.criticalStockNumber));

        } else {
            txtCriticalStockQuantity.setText("");
        }
        // With operation "single", this setText makes the watcher compute the stored stock plus 0
        // as the total.
        txtStockQuantity.setText("0");

        infoStock.setText(selectedTables.mealName + " : " + LoginActivity.getStringResources().getString(R.string.StockManagement_Edit));
    }

    /**
     * Turns the row into a full-width search bar. It animates the row in, removes the tab strip
     * and splits the row 1:8:1 between the search icon area, the field and the cancel area.
     * createSlidingView undoes this.
     */
    public final void openSearchView() {
        isSearchOpen = true;
        isSearchOrSlide = false;

        Animation anim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.search_anim);
        llsearch.startAnimation(anim);
        llslideLayoutSearch.removeView(llslide);

        LinearLayout.LayoutParams addsearchLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        lladdsearch.setLayoutParams(addsearchLayout);
        LinearLayout.LayoutParams editsearchLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8f);
        edtSearch.setLayoutParams(editsearchLayout);
        LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        llcancelsearch.setLayoutParams(cancelLayout);
        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        llsearch.setLayoutParams(linear);

    }

    /**
     * Opens multi mode with the same layout as all mode, but with select-all unchecked. The update
     * labels show the shared selection size rather than the size of the list passed in.
     */
    public final void openStockMultiOperationScreen(List<StockModel> meals) {
        log.info("AdminStockFragment->  openStockMultiOperationScreen");
        operation = "multi";

        ViewUtilsKt.configureTvBasedOnSelectedValue(imgSelection, txtCheckedStockMeal, meals.size());
        chkBoxSelectAllItems.setChecked(false);
        llStocklayout.setVisibility(LinearLayout.VISIBLE);
        llNameLine.setVisibility(LinearLayout.INVISIBLE);
        llButtonVisible.setVisibility(LinearLayout.VISIBLE);
        llQrCodeLineStock.setVisibility(LinearLayout.INVISIBLE);
        chkStockActive.setChecked(false);
        cbcStockAlert.setChecked(false);
        txtMealPurchasePriceStock.setText("");
        txtStockQuantity.setText("0");
        tvlastStockQuantity.setText("0");
        tvcurrentStockQuantity.setText("0");
        txtCriticalStockQuantity.setText("");
        infoStock.setText(LoginActivity.getStringResources().getString(R.string.StockManagement_EditSelected));
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString((R.string.update)) + " (" + AppData.selectedStockOperations.size() + ")");
        }
        btnUpdatStock.setText(LoginActivity.getStringResources().getString((R.string.update)) + " (" + AppData.selectedStockOperations.size() + ")");

        DisableAttributes();

    }

    /**
     * Saves the form to every selected meal on a background thread and shows a horizontal progress
     * dialog whose maximum is the selection size. Each meal is reloaded, and it is changed only if
     * its name still equals the stockName recorded in its StockModel. A validation error sets a
     * flag that is never reset inside the loop, so that meal and every one after it are skipped.
     * Other actionType values do nothing.
     */
    public final void operationAllMeals(final int actionType) {
        if (actionType == Constants.ProgressType.UPDATEALLSTOCKMEALS.getCode()) {

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(AppData.selectedStockOperations.size() + " " + LoginActivity.getStringResources().getString(R.string.stock1));
            progressDialog.setMax(100);

            progressDialog.setMax(AppData.selectedStockOperations.size());

            progressDialog.show();


            new Thread() {
                public void run() {
                    int count = 0;
                    boolean mealStockError = false;
                    boolean criticalStockErorr = false;
                    // Each meal follows the same field rules as the single-meal save.
                    for (StockModel stockModel : AppData.selectedStockOperations) {
                        Meal meal = null;
                        try {
                            meal = mealService.getMeal(stockModel.meal.id);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        if (meal.mealName.equals(stockModel.stockName)) {
                            if (!txtQrCodeStock.getText().toString().equals("")) {
                                    meal.mealQr = txtQrCodeStock.getText().toString();
                            }
                            if (!txtStockQuantity.getText().toString().equals("") && chkStockActive.isActivated() && chkStockActive.isChecked()) {
                                if (!tvlastStockQuantity.getText().toString().equals("")) {
                                    meal.stockNumber = Integer.valueOf(tvlastStockQuantity.getText().toString());
                                }
                            } else if (txtStockQuantity.getText().toString().equals("") && chkStockActive.isActivated() && chkStockActive.isChecked()) {
                                requireActivity().runOnUiThread(() -> txtStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.NewUser_Text6)));

                                mealStockError = true;
                            }
                            if (!txtCriticalStockQuantity.getText().toString().equals("") && txtCriticalStockQuantity.isActivated()) {
                                meal.criticalStockNumber = Integer.valueOf(txtCriticalStockQuantity.getText().toString());
                            }else if (txtCriticalStockQuantity.getText().toString().equals("") && txtCriticalStockQuantity.isActivated()) {
                                requireActivity().runOnUiThread(() -> txtCriticalStockQuantity.setError(LoginActivity.getStringResources().getString(R.string.NewUser_Text6)));
                                criticalStockErorr = true;
                            }
                            if (!txtMealPurchasePriceStock.getText().toString().equals("") && txtMealPurchasePriceStock.isActivated()) {
                                meal.purchasePrice = Double.parseDouble(txtMealPurchasePriceStock.getText().toString());
                            }
                            if ((chkStockActive.isActivated() && !chkStockActive.isChecked())) {
                                meal.stockNumber = 0;
                            }
                            if (cbcStockAlert.isActivated()) {
                                if (!cbcStockAlert.isChecked()) {
                                    meal.stockAlert = 0;
                                } else {
                                    meal.stockAlert = 1;
                                }
                            }

                            if (!mealStockError && !criticalStockErorr) {
                                try {
                                    mealService.update(new Meal(meal.id, meal.mealName, meal.price,
                                            meal.categoryId, meal.categoryName, meal.enabled, meal.printable, meal.kitchenName, meal.stockNumber, meal.mealQr, meal.purchasePrice, meal.criticalStockNumber, meal.unitTypeName, meal.imgMeal, meal.printerSelection, meal.stockAlert, meal.description, meal.online_enabled, meal.discountPrice, meal.prepareTime));
                                    StockHistoryModel stockHistoryModel = new StockHistoryModel(-1L, meal.id, meal.stockNumber, new Date(System.currentTimeMillis()));
                                    stockHistoryService.insert(stockHistoryModel);
                                    // count is the number of meals saved so far. Reaching the
                                    // selection size sends the success message right away.
                                    count++;
                                    progressDialog.setProgress(count);
                                    if (count == AppData.selectedStockOperations.size()) {
                                        handler.sendEmptyMessage(actionType);
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }

                            }
                        }

                    }
                    // When fewer meals were saved than selected, because of name mismatches,
                    // validation errors or exceptions, the handler only closes the dialog.
                    if (count < AppData.selectedStockOperations.size()) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();
        }
    }

    /**
     * Filling the main slide screen with meal categories and showing it as a tabs
     *
     *
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    public class YemekSecFragmentPagerAdapter extends FragmentPagerAdapter {

        public YemekSecFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page's fragment comes from its tab's createFragment. On error the problem is logged
         * and shown, and null is returned.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                return mTabs.get(position).createFragment(position);
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(t, getActivity()));
                return null;
            }
        }

        /**
         * One page per tab. 0 is returned if reading mTabs fails.
         */
        @Override
        public int getCount() {
            try {
                return mTabs.size();
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(t, getActivity()));
                return 0;
            }
        }

        /**
         * Reporting every page as changed makes notifyDataSetChanged, called after saves, searches
         * and tab changes, add every page again instead of keeping them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mTabs.get(position).mTitle;
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(t, getActivity()));
                return null;
            }
        }
    }


    /**Printing barcode using printer */
    public final void printBarcode() {
        // Only the "Ethernet Printer_Cash" printer type is handled; other types do nothing. The
        // first call finds count at 0, raises it to 1 and calls itself once, so the printing runs
        // in the nested call. count goes back to 0 after every attempt that reaches the
        // connection, but stays 1 when AppData.printerCash is null.
        if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")) {
            if (count == 1) {
                if (AppData.printerCash != null) {
                    boolean printFailed = false;
                    boolean connectBool = AppData.printerCash.connectCash();
                    if (connectBool) {

                        try {
                            // An empty barcode prints nothing and shows the barcode print error
                            // toast.
                            if (!printableBarcodeContent.equals("")) {
                                PrinterServiceCash printerService = new PrinterServiceCash(AppData.printerCash);
                                printerService.setCodePage(AppData.EthPrinterCodePageCash);
                                printerService.printBarcode(printableBarcodeContent);

                                // The paper is cut after the barcode only when cutting is enabled
                                // for the cash printer.
                                if (AppData.printCutEnableCash == true) {
                                    printerService.cutPart();
                                }
                            } else {
                                printFailed = true;
                            }

                            if (printFailed) {
                                Toast toast = Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.barcodeprinterror2), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            count = 0;
                        } catch (Throwable t) {
                            log.error("printBarcode error. " + Util.getErrorAndShowMsg(t, getActivity()));
                            count = 0;
                        }
                    } else {
                        // A failed connection shows the printer error bar and resets count.
                        count = 0;
                        Util.messageBar(getActivity(), LoginActivity.getStringResources().getString(R.string.barcodeprinterror), 0);
                    }
                }
            } else {
                count = count + 1;
                printBarcode();
            }
        }
    }

    /**Launching the barcode scanner when the device has a camera*/
    public final void scanBarcode() {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 0) {
            Intent intent = BarcodeReaderActivity.getLaunchIntent(getActivity(), true, false);
            // Uses request code 1208, which onActivityResult matches to read the scanned barcode.
            startActivityForResult(intent, 1208);

        } else {
            GuiUtil.showAlert(getActivity(), getString(R.string.noCamera), false);
        }
    }

    /**Setting the barcode button to visible and user can click the button to print barcode */
    public final void setprintbarcode() {
        // Scan and print share one slot in the bar, so showing print hides scan.
        llPrintBarcode.setVisibility(View.VISIBLE);
        llScanBarcode.setVisibility(View.GONE);
    }

    /** Alert dialog offering a web search for the given barcode*/
    public final void showSearchDialog(String brand) {
        // Uses the small or big two-button dialog by screen size. The confirm button sends a web
        // search intent with brand as the query and then closes the dialog. Errors are logged and
        // shown.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);


            View view;
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = getLayoutInflater().inflate(R.layout.dialog_2button, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);

            }

            builder.setView(view);

            final TextView textviewInput = (TextView) view.findViewById(R.id.txtMessage);
            Button buttonUpdate = (Button) view.findViewById(R.id.confirm_button);
            Button buttonCancel = (Button) view.findViewById(R.id.cancel_button);
            buttonUpdate.setText("Google Search");
            buttonCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
            textviewInput.setText(LoginActivity.getStringResources().getString(R.string.MealManagement_DialogAlert1));

            final AlertDialog alertDialog = builder.create();

            buttonUpdate.setOnClickListener(view1 -> {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, brand);
                startActivity(intent);
                alertDialog.cancel();
            });

            buttonCancel.setOnClickListener(view1 -> {
                alertDialog.cancel();
            });


            alertDialog.show();
        } catch (Throwable t) {
            log.error("showAddCategoryDialog error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
    }
}
