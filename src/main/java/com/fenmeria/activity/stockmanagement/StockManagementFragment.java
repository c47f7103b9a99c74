/*
 * Hosts the stock management screen. It shows a pager of meals by category, a header that swaps
 * between a sliding tab strip and a search bar, and an edit form for stock quantity, critical
 * stock, purchase price, barcode and alert settings. Pager selections arrive through
 * onDataChanged, which opens the form in single, multi or all mode. That call sets the operation
 * and tag fields that the quantity watcher and the update click handler later read. Saving goes
 * through the meal and stock history services: directly for one meal, or through a progress
 * dialog, a background thread and a handler for many. The search field and pager are static so the
 * companion listener classes can reach them.
 */
package com.fenmeria.activity.stockmanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.vision.barcode.Barcode;
import com.fenmeria.activity.CashierUserActivityClickListener;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.StockManagementPageChangeListener;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.StockModel;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.ViewUtilsKt;
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.weekview.QuickOrderListeners;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenmeria.util.SharedListeners;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import com.fenmeria.cloud.dagger.MainApplication;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockManagementFragment extends Fragment implements AdminStockObserver, IOnBackPressed {
    public static final Logger log = LoggerFactory.getLogger(StockManagementFragment.class);
    private Unregistrar keyboardUnregistrar;
    /**
     * Static map from meal id to critical stock text. onStop applies the entry for the current
     * meal and then empties the map.
     */
    public static final Hashtable criticalStockMeals = new Hashtable();
    /**
     * Follows the active checkbox's checked state through its change listener, including changes
     * made in code.
     */
    public static boolean checkAll = false;
    /**
     * Static, so the watcher, listener and handler classes can reach the search field and pager
     * without a fragment reference. onCreateView reassigns both each time it runs.
     */
    public static EditText edtSearch;
    public static ViewPager mViewPager;
    /**
     * Map from meal id to stock text, where the literal text "null" clears the stock number.
     * onStop applies and then empties it.
     */
    public final Hashtable stockMeals = new Hashtable();
    /**
     * True while the search bar is expanded. The search field's click handler checks it so the bar
     * is not reopened.
     */
    public boolean isSearchOpen = false;
    /**
     * Set by createSlidingView and cleared by openSearchView. The search icon uses it to choose
     * between opening search and running a lookup.
     */
    public boolean isSearchOrSlide = false;
    public ImageButton btnPrintBarcode, btnScanBarcode;
    public LinearLayout llPrintBarcode, llScanBarcode;
    public ConstraintLayout llNameLine, llQrCodeLineStock, lladdstock, llstockPriceVisible;
    /**
     * Single or MultiSelect, set by onDataChanged. The update button branches on it.
     */
    public String tag = null;
    public CheckBox chkBoxSelectAllItems, chkStockActive, cbcStockAlert;
    /**
     * Holds single, multi or all, set by the matching open*Screen method, and is emptied by
     * cleanScreen. The quantity watcher branches on it.
     */
    public String operation = "";
    public LinearLayout llStocklayout, llButtonVisible;
    public Button btnUpdatStock, btnQuickAdd;
    /**
     * The copy of the selected meal that the single-meal form edits. Only a single selection sets
     * it, so it can still hold an earlier meal during multi operations.
     */
    public Meal stockMeal;
    public EditText txtQrCodeStock, txtMealPurchasePriceStock,
            txtCriticalStockQuantity, txtStockQuantity;
    public TextView tvBuyingPrice, tvCriticalStock, tvQrCode, tvStockAmount, tvStockMeal,
            textStockMeal, tvlastStockQuantity;
    public TextView tvcurrentStockQuantity, infoStock, txtCheckedStockMeal;
    public ImageView imgincrease, imgdecrease, imgSelection;
    public CoordinatorLayout llInvisibleStock;
    public LinearLayout lladdsearch, llcancelsearch, llsearch, llslide,
            llslideLayoutSearch, llInfo;
    public SlidingUpPanelLayout mLayout;
    public ProgressDialog progressDialog;
    public StockHistoryServiceImpl stockHistoryService;
    public MealService mealService;
    /**
     * The barcode to print. It is set when a single meal with a barcode is opened and emptied when
     * the panel collapses with no selection.
     */
    public String printableBarcodeContent = "";
    /**
     * Attempt counter read and advanced by printBarcode.
     */
    public int count = 0;
    public MealCategoryServiceImpl mealCategoryService;
    public String selectedMealCategoryName;
    /**
     * One pager item per meal category, filled in onCreate. The first item's title becomes
     * selectedMealCategoryName.
     */
    public final ArrayList mTabs = new ArrayList<>();

    /**
     * Built together with the fragment, so it is tied to the looper of the thread that constructs
     * the fragment. It receives the result codes of the bulk stock update.
     */
    public final StockUpdateHandler handler =
            new StockUpdateHandler(this);

    /**
     * Dims the purchase price, critical stock, active and alert controls to 0.3 alpha and
     * deactivates them. Both multi-meal modes call it, since these values are then not
     * meal-specific.
     */
    public void DisableAttributes() {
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
     * Reverses DisableAttributes by restoring full opacity and activation. cleanScreen and the
     * CLEAR selection use it.
     */
    public void EnableAttributes() {
        log.info("AdminStockFragment->  EnableAttributes");
        txtMealPurchasePriceStock.setAlpha(1);
        txtMealPurchasePriceStock.setActivated(true);

        txtCriticalStockQuantity.setAlpha(1);
        txtCriticalStockQuantity.setActivated(true);

        chkStockActive.setAlpha(1);
        chkStockActive.setActivated(true);

        cbcStockAlert.setAlpha(1);
        cbcStockAlert.setActivated(true);
    }

    /**
     * Returns the form to its idle state. It clears the shared selection and empties every input,
     * hides the form and its buttons, and resets the labels and the operation mode. It also
     * re-enables the attributes and, on the phone layout, collapses and locks the sliding panel.
     */
    public void cleanScreen() {
        log.info("AdminStockFragment->  cleanScreen");

        ArrayList<StockModel> selectedStockOperations =
                AppData.selectedStockOperations;
        selectedStockOperations.clear();

        infoStock.setText(LoginActivity.getStringResources().
                getString(R.string.StockManagement_Info));

        // Setting "0" runs the quantity watcher while operation still holds the old mode. The
        // result label is therefore recomputed by that mode's rule before operation is cleared
        // further down.
        tvcurrentStockQuantity.setText("0");
        txtStockQuantity.setText("0");

        ViewUtilsKt.configureTvBasedOnSelectedValue(
                imgSelection, txtCheckedStockMeal, selectedStockOperations.size());
        txtMealPurchasePriceStock.setText("");
        txtQrCodeStock.setText("");
        txtCriticalStockQuantity.setText("");
        llStocklayout.setVisibility(View.INVISIBLE);
        llButtonVisible.setVisibility(View.INVISIBLE);

        selectedStockOperations.clear();

        chkBoxSelectAllItems.setChecked(false);

        // btnQuickAdd, mLayout and llInfo are bound only in the phone layout, so they are touched
        // only when the screen is not set for tablet.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update));
        }

        operation = "";
        btnUpdatStock.setText(LoginActivity.getStringResources().getString(R.string.update));
        EnableAttributes();

        txtStockQuantity.setError(null);
        txtCriticalStockQuantity.setError(null);

        if (!ScreenOrientationManager.isScreenSetForTablet) {
            if (mLayout != null) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // The panel is disabled only if it reports the collapsed state right after the
                // collapse request.
                if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {
                    mLayout.setEnabled(false);
                }
            }
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
        }
    }

    /**
     * Hides the soft keyboard for the currently focused view and does nothing when no view has
     * focus. requireActivity throws if the fragment is not attached.
     */
    public void closeKeyboard() {
        View b = requireActivity().getCurrentFocus();
        if (b != null) {
            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(b.getWindowToken(), 0);
        }
    }

    /**
     * Restores the header to slide mode. The slide strip takes 8.25 of the row's 9 weight units
     * and the search area 0.75. Inside the search area, only the open-search icon has weight, so
     * the text field and cancel button get no width. The method then resets the search text and
     * search state.
     */
    public void createSlidingView() {
        isSearchOpen = false;
        // Removing every child first lets both containers be re-added in the fixed order slide
        // then search, since adding a view that already has a parent would throw.
        llslideLayoutSearch.removeAllViews();
        llslideLayoutSearch.addView(llslide);
        llslideLayoutSearch.addView(llsearch);
        isSearchOrSlide = true;

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 8.25f);
        llslide.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 10f);
        lladdsearch.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
        edtSearch.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
        llcancelsearch.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.75f);
        llsearch.setLayoutParams(lp7);

        // Clearing the text fires the search watcher, which resets search state and refreshes the
        // pager when characters were deleted.
        edtSearch.setText("");
        AppData.isSearching = false;
        AppData.searchedStockMealList.clear();
    }

    /**
     * Expands search across the whole row. It animates the search area, removes the slide strip,
     * and splits the width 1:8:1 between the open-search icon, the text field and the cancel
     * button.
     */
    public void openSearchView() {
        isSearchOpen = true;

        isSearchOrSlide = false;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.search_anim);
        llsearch.startAnimation(anim);

        llslideLayoutSearch.removeView(llslide);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        lladdsearch.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 8.00f);
        edtSearch.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.00f);
        llcancelsearch.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        llsearch.setLayoutParams(lp6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1208 is the request code that scanBarcode passes when it launches the reader.
        if (requestCode == 1208) {
            if (data != null) {
                // The scanned value is toasted and fills the barcode field, which also fires its
                // watcher. The print row then replaces the scan row.
                Barcode barcode = data.getParcelableExtra(
                        "key_captured_barcode");
                Toast.makeText(getContext(), barcode.rawValue, Toast.LENGTH_SHORT).show();

                txtQrCodeStock.setText(barcode.rawValue);

                llPrintBarcode.setVisibility(View.VISIBLE);
                llScanBarcode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On the phone layout the form is reset only when the panel is expanded; on tablets it is
     * always reset. The method returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                cleanScreen();
            }
        } else {
            cleanScreen();
        }
        return false;
    }

    // Activity And Fragment functions
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetches the three services from the application's component, then builds one pager item
        // per meal category. A failure while loading categories is logged and shown, leaving the
        // tab list empty or only partly filled.
        log.info("AdminStockFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        mealService = ((DaggerAppComponent) AppData.mainApplication.component).getMealService();

        mealCategoryService = ((DaggerAppComponent) AppData.mainApplication.component).getMealCategoryService();

        stockHistoryService = ((DaggerAppComponent) AppData.mainApplication.component).getStockHistoryService();
        try {
            List<MealCategory> mealCategories;

            mealCategories = mealCategoryService.getMealCategoryList();

            for (MealCategory mealCategory : mealCategories)
                mTabs.add(new StockSamplePagerItem(mealCategory.getCategoryName(), Color.rgb(0, 95, 158)));
        } catch (Throwable throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(throwable, getActivity()));
        }
    }

    /**
     * Fades the fragment in when it enters and out when it leaves.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        log.info("AdminStockFragment->  onCreateAnimation");
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    /**
     * Inflates the layout, binds the views, and wires listeners by passing indices into the
     * listener classes. It also registers this fragment as the only stock observer. Any exception
     * is logged and shown, and the view is still returned, possibly only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("AdminStockFragment-> onCreateView Started");
        View view = inflater.inflate(R.layout.fragment_stock_management, container, false);
        try {
            Button btnSave = view.findViewById(R.id.btnSave);
            txtCheckedStockMeal = view.findViewById(R.id.tvSelectedValue);
            imgSelection = view.findViewById(R.id.imgSelection);

            tvStockMeal = view.findViewById(R.id.tv_stock_meal);
            tvQrCode = view.findViewById(R.id.tvQrCodeStock);
            tvBuyingPrice = view.findViewById(R.id.tvMealPriceStock);
            tvCriticalStock = view.findViewById(R.id.tvCriticalStockQuantity);
            tvStockAmount = view.findViewById(R.id.tvStockQuantity);
            textStockMeal = view.findViewById(R.id.txt_stock_meal);

            txtQrCodeStock = view.findViewById(R.id.txtQrCodeStock);
            txtMealPurchasePriceStock = view.findViewById(R.id.txtMealPurchasePriceStock);
            chkStockActive = view.findViewById(R.id.chkStockActive);

            txtStockQuantity = view.findViewById(R.id.txtStockQuantity);
            txtCriticalStockQuantity = view.findViewById(R.id.txtCriticalStockQuantity);

            Button btnCancel = view.findViewById(R.id.btnCancel);
            btnUpdatStock = view.findViewById(R.id.btnUpdatStock);

            llStocklayout = view.findViewById(R.id.llStockVisible);
            infoStock = view.findViewById(R.id.infoStock);
            llstockPriceVisible = view.findViewById(R.id.llstockPriceVisible);
            llButtonVisible = view.findViewById(R.id.llButtonVisible);
            mViewPager = view.findViewById(R.id.viewpager);

            llQrCodeLineStock = view.findViewById(R.id.llQrCodeLineStock);

            lladdstock = view.findViewById(R.id.lladdstock);

            LinearLayout llimgdecrease = view.findViewById(R.id.llimgdecrease);
            LinearLayout llimgincrease = view.findViewById(R.id.llimgdecrease);

            imgincrease = view.findViewById(R.id.imgincrease);
            imgdecrease = view.findViewById(R.id.imgdecrease);

            tvcurrentStockQuantity = view.findViewById(R.id.tvcurrentStockQuantity);
            tvlastStockQuantity = view.findViewById(R.id.tvlastStockQuantity);

            llNameLine = view.findViewById(R.id.llNameLineStock);

            chkBoxSelectAllItems = view.findViewById(R.id.checkBoxSelectAllToBeDeleted);
            TextView tvGoodName = view.findViewById(R.id.tvGoodName);

            edtSearch = view.findViewById(R.id.tvSearchBarcode);
            llsearch = view.findViewById(R.id.llsearch);
            llslide = view.findViewById(R.id.llslide);
            llInvisibleStock = view.findViewById(R.id.llInvisibleStock);
            llslideLayoutSearch = view.findViewById(R.id.llslideLayoutSearch);
            ImageView imgSearch = view.findViewById(R.id.searchImg);

            // The selection counter is drawn from the shared list, which may still hold entries
            // from before this view existed.
            ViewUtilsKt.configureTvBasedOnSelectedValue(
                    imgSelection, txtCheckedStockMeal, AppData.selectedStockOperations.size());

            // The form and its buttons stay hidden until a selection opens one of the modes.
            llStocklayout.setVisibility(View.INVISIBLE);
            llButtonVisible.setVisibility(View.INVISIBLE);

            ImageView imgCancel = view.findViewById(R.id.imgCancel);

            cbcStockAlert = view.findViewById(R.id.cbcStockAlert);

            lladdsearch = view.findViewById(R.id.llopensearch);
            llcancelsearch = view.findViewById(R.id.llcancelsearch);

            btnPrintBarcode = view.findViewById(R.id.btnPrintBarcode);
            btnScanBarcode = view.findViewById(R.id.btnScanBarcode);
            llPrintBarcode = view.findViewById(R.id.llPrintBarcode);
            llScanBarcode = view.findViewById(R.id.llScanBarcode);

            // These views exist only in the phone layout; on tablets they stay null.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                btnQuickAdd = view.findViewById(R.id.btnquickAdd);
                LinearLayout llquickAdd = view.findViewById(R.id.llQuickAdd);
                mLayout = view.findViewById(R.id.sliding_layout);

                ConstraintLayout llStockEnable = view.findViewById(R.id.llStockEnable);
                ConstraintLayout llStockAlert = view.findViewById(R.id.llStockAlert);
                ConstraintLayout llPurchasePrice = view.findViewById(R.id.llPurchasePrice);
                ConstraintLayout llCriticalStock = view.findViewById(R.id.llCriticalStock);
                llInfo = view.findViewById(R.id.llInfo);

                btnQuickAdd.setOnClickListener(new StockManagementClickListener(this, 0));

                // The keyboard listener's unregistrar is kept so onDestroyView can detach it.
                keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(getActivity(), new SharedListeners(this, 15));
                // The panel stays locked until onDataChanged enables it for a selection.
                mLayout.setEnabled(false);
                llInvisibleStock.setOnClickListener(new StockManagementClickListener(this, 1));

                tvBuyingPrice.setOnClickListener(new StockManagementClickListener(this, 8));

                tvCriticalStock.setOnClickListener(new StockManagementClickListener(this, 11));

                tvQrCode.setOnClickListener(new StockManagementClickListener(this, 12));

                tvStockMeal.setOnClickListener(new StockManagementClickListener(this, 13));

                tvStockAmount.setOnClickListener(new StockManagementClickListener(this, 14));

                mLayout.addPanelSlideListener(new StockPanelSlideListener(this));

                edtSearch.setHint(LoginActivity.getStringResources().getString(
                        R.string.Hint_Search_Tablet));

                // The name row has no input to move the focus to; its tap is only taken up.
                llNameLine.setOnClickListener(v -> { });

                llQrCodeLineStock.setOnClickListener(new StockManagementClickListener(this, 15));

                llStockEnable.setOnClickListener(new StockManagementClickListener(this, 17));

                llStockAlert.setOnClickListener(new StockManagementClickListener(this, 7));

                llPurchasePrice.setOnClickListener(new StockManagementClickListener(this, 16));

                llCriticalStock.setOnClickListener(new StockManagementClickListener(this, 18));

                llstockPriceVisible.setOnClickListener(new StockManagementClickListener(this, 19));

                llQrCodeLineStock.setOnClickListener(new StockManagementClickListener(this, 20));
            }

            btnPrintBarcode.setOnClickListener(new StockManagementClickListener(this, 21));

            btnScanBarcode.setOnClickListener(new StockManagementClickListener(this, 22));

            llPrintBarcode.setOnClickListener(new StockManagementClickListener(this, 23));

            // Index 24 falls into the click listener's default branch, which starts a scan.
            llScanBarcode.setOnClickListener(new StockManagementClickListener(this, 24));

            // A touch on the background hides the keyboard. Returning false lets the touch
            // continue to other handlers.
            view.setOnTouchListener((v, event) -> {
                closeKeyboard();
                return false;
            });

            edtSearch.setOnClickListener(v -> { });

            AppData.searchedMealList.clear();

            // Index 0 makes the watcher toggle the print and scan rows from the barcode text.
            txtQrCodeStock.addTextChangedListener(new StockFieldTextWatcher(this, 0));

            StockManagementAdapter finalMealManagementDaoAdapter = new StockManagementAdapter();

            // Clearing the list first leaves this fragment as the only stock observer, so an
            // earlier instance stops receiving selection events.
            AppData.mAdminStockObservers.clear();
            AppData.mAdminStockObservers.add(this);

            // When at least one category exists, the first tab's title becomes the selected
            // category name.
            if (mealCategoryService.getMealCategoryList().size() > 0)
                selectedMealCategoryName = ((StockSamplePagerItem) mTabs.get(0)).mTitle.toString();

            QuickOrderFragment.OrderProductsPagerAdapter adapter = new QuickOrderFragment.OrderProductsPagerAdapter(this, getChildFragmentManager(), 1);
            mViewPager.setAdapter(adapter);

            log.info("AdminStockFragment-> Pager Adapter Setted");

            mViewPager.setOnPageChangeListener(new StockManagementPageChangeListener(this, 4));

            edtSearch.setHint(LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet));

            // Index 1 makes the watcher recompute the resulting stock on every edit of the
            // quantity field.
            txtStockQuantity.addTextChangedListener(new StockFieldTextWatcher(this, 1));

            imgincrease.setOnClickListener(new StockQuantityStepListener(this, 0));

            imgdecrease.setOnClickListener(new StockQuantityStepListener(this, 1));

            imgSearch.setOnClickListener(new StockManagementClickListener(this, 2));

            imgCancel.setOnClickListener(new StockManagementClickListener(this, 3));
            // Starts in slide mode. This runs before the search watcher is attached below, so the
            // text reset inside createSlidingView triggers no search.
            createSlidingView();

            edtSearch.addTextChangedListener(new StockSearchTextWatcher(this));

            edtSearch.setOnClickListener(new StockManagementClickListener(this, 4));

            infoStock.setText(LoginActivity.getStringResources().getString(R.string.StockManagement_Info));
            // The select-all listener acts only while this tag is not KEEP; the empty tag lets it
            // run.
            chkBoxSelectAllItems.setTag("");

            btnUpdatStock.setOnClickListener(new StockManagementClickListener(this, 5));

            // checkAll tracks this box, including the checks set in code by openScreen and the
            // touch handlers.
            chkStockActive.setOnCheckedChangeListener((buttonView, isChecked) -> {
                log.info("AdminStockFragment-> OnCreateView -> chkStockActive.setOnCheckedListener");
                checkAll = isChecked;
            });

            btnCancel.setOnClickListener(new StockManagementClickListener(this, 6));

            // Checking the box opens all mode over the searched stock list. Unchecking it drops
            // the selection, resets the form and refreshes the pager.
            chkBoxSelectAllItems.setOnCheckedChangeListener((buttonView, isChecked) -> {
                log.info("AdminStockFragment->  OnCreateView -> chkStockActive.setOnClickListener");
                if (!chkBoxSelectAllItems.getTag().equals("KEEP")) {
                    if (isChecked) {
                        StockManagementFragment.this.openAllSelectedScreen(AppData.searchedStockMealList);
                    } else {
                        AppData.selectedStockOperations.clear();
                        StockManagementFragment.this.cleanScreen();

                        if (StockManagementFragment.mViewPager.getAdapter() != null) {
                            StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
                        }
                    }

                }
            });

            // Each finger lift on the price field toggles its activation. Deactivating also dims
            // and unchecks the active and alert checkboxes; activating restores and checks them.
            // Returning false keeps normal text editing.
            txtMealPurchasePriceStock.setOnTouchListener((v, event) -> {
                log.info("AdminStockFragment->  OnCreateView -> txtMealPurchasePriceStock.setOnTouchListener");
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (txtMealPurchasePriceStock.isActivated()) {
                        txtMealPurchasePriceStock.setActivated(false);
                        chkStockActive.setAlpha(0.3f);
                        cbcStockAlert.setAlpha(0.3f);
                        chkStockActive.setActivated(false);
                        cbcStockAlert.setActivated(false);
                        chkStockActive.setChecked(false);
                        cbcStockAlert.setChecked(false);
                    } else {
                        txtMealPurchasePriceStock.setActivated(true);
                        chkStockActive.setAlpha(1);
                        cbcStockAlert.setAlpha(1);

                        chkStockActive.setActivated(true);
                        cbcStockAlert.setActivated(true);
                        chkStockActive.setChecked(true);
                        cbcStockAlert.setChecked(true);
                    }
                }
                return false;
            });

            // The same toggle for the critical stock field. When it activates, it re-enables the
            // checkboxes but does not check them.
            txtCriticalStockQuantity.setOnTouchListener((v, event) -> {
                log.info("AdminStockFragment->  OnCreateView -> txtCriticalStockQuantity.setOnTouchListener");
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (txtCriticalStockQuantity.isActivated()) {
                        txtCriticalStockQuantity.setActivated(false);
                        chkStockActive.setAlpha(0.3f);
                        cbcStockAlert.setAlpha(0.3f);
                        chkStockActive.setActivated(false);
                        cbcStockAlert.setActivated(false);
                        chkStockActive.setChecked(false);
                        cbcStockAlert.setChecked(false);
                    } else {
                        txtCriticalStockQuantity.setActivated(true);
                        chkStockActive.setAlpha(1);
                        cbcStockAlert.setAlpha(1);

                        chkStockActive.setActivated(true);
                        cbcStockAlert.setActivated(true);
                    }
                }
                return false;
            });

            chkStockActive.setOnClickListener(new StockManagementClickListener(this, 9));

            cbcStockAlert.setOnClickListener(new StockManagementClickListener(this, 10));

            if (AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()) {
                btnSave.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(throwable, getActivity()));
        }

        return view;
    }

    /**
     * Detaches the keyboard listener, removes this fragment from the stock observers and resets
     * the form.
     */
    @Override
    public void onDestroyView() {
        log.info("AdminStockFragment->  onDestroyView");
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        super.onDestroyView();
        AppData.mAdminStockObservers.remove(this);
        // The reset also clears the shared selection list, so a selection does not carry over
        // after the view is gone.
        cleanScreen();

    }

    @Override
    public void onStop() {
        log.info("AdminStockFragment-> onStop Started");
        super.onStop();
        // Pending edits from the two maps are applied only to the meal currently held in
        // stockMeal, then saved locally. Entries for other meal ids are dropped when the maps are
        // cleared below.
        if (stockMeals.size() > 0 || criticalStockMeals.size() > 0) {
            try {
                Meal tempMeal = mealService.getMeal(stockMeal.getId());
                if (stockMeals.containsKey(tempMeal.getId())) {
                    // The literal text "null" clears the stock number instead of being parsed.
                    if (((String) stockMeals.get(tempMeal.getId())).equals("null")) {
                        tempMeal.setStockNumber(null);
                    } else {
                        tempMeal.setStockNumber(Util.safetyParseInt((String) stockMeals.get(tempMeal.getId())));
                    }
                }

                if (criticalStockMeals.containsKey(tempMeal.getId()))
                    tempMeal.setCriticalStockNumber(Util.safetyParseInt((String) criticalStockMeals.get(tempMeal.getId())));

                mealService.update(tempMeal, Constants.DataOperationAction.LOCALDB.getAction());
            } catch (Throwable e) {
                log.error("Error while getting meallist: " + e.getMessage());
            }
            // The toast shows whenever either map had entries, even when the save above failed and
            // was only logged.
            Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.StockManagement_Toast1), Toast.LENGTH_SHORT).show();
        }
        stockMeals.clear();
        criticalStockMeals.clear();
    }

    /**
     * Gives the pager a fresh adapter and links the sliding tab strip to it with a custom tab
     * colorizer. A failure is logged and shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        log.info("AdminStockFragment->  onViewCreated Started");
        try {
            ViewPager viewPager = view.findViewById(R.id.viewpager);
            viewPager.setAdapter(new QuickOrderFragment.OrderProductsPagerAdapter(this, getChildFragmentManager(), 1));

            com.fenmeria.util.SlidingTabLayout mSlidingTabLayout = view.findViewById(R.id.sliding_tabs);
            mSlidingTabLayout.setViewPager(viewPager);

            mSlidingTabLayout.setCustomTabColorizer(new QuickOrderListeners(this, 9));
        } catch (Throwable throwable) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(throwable, getActivity()));
        }
    }

    //Stock Operations
    public void openAllSelectedScreen(AbstractList values) {
        // Opens the form in all mode for the meals in values. It hides the name and barcode rows,
        // zeroes or empties the inputs, and labels the update buttons with the shared selection
        // count. It then dims the per-meal attributes. The counter view uses values.size(), but
        // the button labels count AppData.selectedStockOperations.
        operation = "all";
        log.info("AdminStockFragment->  openAllSelectedScreen");
        ViewUtilsKt.configureTvBasedOnSelectedValue(
                imgSelection, txtCheckedStockMeal, values.size());

        llStocklayout.setVisibility(View.VISIBLE);
        llNameLine.setVisibility(View.INVISIBLE);
        llQrCodeLineStock.setVisibility(View.INVISIBLE);
        llButtonVisible.setVisibility(View.VISIBLE);
        txtQrCodeStock.setText("");
        tvlastStockQuantity.setText("0");
        tvcurrentStockQuantity.setText("0");
        chkStockActive.setChecked(false);
        cbcStockAlert.setChecked(false);
        txtMealPurchasePriceStock.setText("");
        // operation is already all at this point, so the quantity watcher fired by this text uses
        // the multi-meal rule.
        txtStockQuantity.setText("0");
        txtCriticalStockQuantity.setText("");

        infoStock.setText(LoginActivity.getStringResources().
                getString(R.string.StockManagement_EditSelected));
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd.setText(LoginActivity.getStringResources().
                    getString(R.string.update) + " (" + AppData.selectedStockOperations.size() + ")");
        }
        btnUpdatStock.setText(LoginActivity.getStringResources().
                getString(R.string.update) + " (" + AppData.selectedStockOperations.size() + ")");
        DisableAttributes();
    }

    /**
     * Fills the form from one meal in single mode. It sets the name, barcode, active and alert
     * checkboxes, purchase price, current and resulting quantity, and critical stock, then zeroes
     * the change field.
     */
    public void openScreen(Meal selectedStockMeal) {
        operation = "single";
        log.info("AdminStockFragment->  openScreen");
        llStocklayout.setVisibility(View.VISIBLE);
        llNameLine.setVisibility(View.VISIBLE);
        llButtonVisible.setVisibility(View.VISIBLE);
        textStockMeal.setText(" " + selectedStockMeal.getMealName());
        llQrCodeLineStock.setVisibility(View.VISIBLE);

        // Setting the barcode text fires the barcode watcher, which already toggles the rows. The
        // branch below also records the barcode to print.
        if (selectedStockMeal.getMealQr() == null)
            txtQrCodeStock.setText("");
        else
            txtQrCodeStock.setText(selectedStockMeal.getMealQr());

        if (selectedStockMeal.getMealQr() == null || selectedStockMeal.getMealQr().
                equals("")) {
            setbarcodescan();
        } else {
            llPrintBarcode.setVisibility(View.VISIBLE);
            llScanBarcode.setVisibility(View.GONE);
            printableBarcodeContent = selectedStockMeal.getMealQr();
        }

        // With AppData.minusStokState true, any stored number counts as active, including 0 or a
        // negative. Otherwise only a positive number does, e.g. a stock of 0 leaves the box
        // unchecked.
        if (AppData.minusStokState) {
            if (selectedStockMeal.getStockNumber() == null) {
                chkStockActive.setChecked(false);
            } else {
                chkStockActive.setChecked(true);
            }
        } else {
            if (selectedStockMeal.getStockNumber() == null ||
                    selectedStockMeal.getStockNumber() <= 0) {
                chkStockActive.setChecked(false);
            } else {
                chkStockActive.setChecked(true);
            }
        }
        // Any non-zero alert value checks the alert box.
        if (selectedStockMeal.getStockAlert() == 0)
            cbcStockAlert.setChecked(false);
        else
            cbcStockAlert.setChecked(true);

        txtMealPurchasePriceStock.setText(String.valueOf(selectedStockMeal.getPurchasePrice()));
        // Current and resulting quantities both start at the stored stock, or at 0 when none is
        // stored.
        if (selectedStockMeal.getStockNumber() != null) {
            tvlastStockQuantity.setText(String.valueOf(selectedStockMeal.getStockNumber()));
            tvcurrentStockQuantity.setText(String.valueOf(selectedStockMeal.getStockNumber()));
        } else {
            tvlastStockQuantity.setText("0");
            tvcurrentStockQuantity.setText("0");
        }

        if (selectedStockMeal.getCriticalStockNumber() != null)
            txtCriticalStockQuantity.setText(String.valueOf(selectedStockMeal.getCriticalStockNumber()));
        else
            txtCriticalStockQuantity.setText("");

        // Zeroing the change field runs the quantity watcher. Because stockMeal is already set, it
        // shows the stored stock plus 0 as the result.
        txtStockQuantity.setText("0");

        infoStock.setText(selectedStockMeal.getMealName() + " : " + LoginActivity.getStringResources().
                getString(R.string.StockManagement_Edit));
    }

    /**
     * Sets up multi mode the same way as openAllSelectedScreen, but with operation multi. The
     * select-all box is unchecked first, so if it was checked its listener resets the form (unless
     * its tag is KEEP) before this method fills it.
     */
    public void openStockMultiOperationScreen(AbstractList values) {
        log.info("AdminStockFragment->  openStockMultiOperationScreen");
        operation = "multi";
        ViewUtilsKt.configureTvBasedOnSelectedValue(
                imgSelection, txtCheckedStockMeal, values.size());
        chkBoxSelectAllItems.setChecked(false);

        llStocklayout.setVisibility(View.VISIBLE);
        llNameLine.setVisibility(View.INVISIBLE);
        llButtonVisible.setVisibility(View.VISIBLE);
        llQrCodeLineStock.setVisibility(View.INVISIBLE);
        chkStockActive.setChecked(false);
        cbcStockAlert.setChecked(false);
        txtMealPurchasePriceStock.setText("");
        txtStockQuantity.setText("0");
        tvlastStockQuantity.setText("0");
        tvcurrentStockQuantity.setText("0");
        txtCriticalStockQuantity.setText("");

        infoStock.setText(LoginActivity.getStringResources().
                getString(R.string.StockManagement_EditSelected));

        if (!ScreenOrientationManager.isScreenSetForTablet) {
            btnQuickAdd.setText(LoginActivity.getStringResources().
                    getString(R.string.update) + " (" + AppData.selectedStockOperations.size() + ")");
        }
        btnUpdatStock.setText(LoginActivity.getStringResources().
                getString(R.string.update) + " (" + AppData.selectedStockOperations.size() + ")");

        DisableAttributes();
    }

    /**
     * Observer entry point for selection changes. It picks a mode by matching the type string
     * against Constants.StockOperaiton descriptions, sets tag and the shared delete flag, and
     * opens the matching form. Every matched branch ends in createSlidingView, which also closes
     * any open search. An unmatched type changes only the phone header style. Exceptions are
     * printed and swallowed.
     */
    public void onDataChanged(Meal selectedStockMeal, AbstractList values, String StockOperationType) {
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            llInfo.setBackground(
                    ResourcesCompat.getDrawable(
                            LoginActivity.getStringResources(), R.drawable.white_rectangle,
                            MainApplication.appContext.getTheme()));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        try {
            if (StockOperationType.equals(Constants.StockOperaiton.SELECTED.getDescription())) {
                tag = "Single";
                // Form edits go to a new Meal built from the selected meal's fields, not to the
                // selected object itself.
                Meal editSelectedStockMeal = new Meal(selectedStockMeal.getId(),
                        selectedStockMeal.getMealName(),
                        selectedStockMeal.getPrice(),
                        selectedStockMeal.getCategoryId(),
                        selectedStockMeal.getCategoryName(),
                        selectedStockMeal.getEnabled(),
                        selectedStockMeal.getPrintable(),
                        selectedStockMeal.getKitchenName(),
                        selectedStockMeal.getStockNumber(),
                        selectedStockMeal.getMealQr(),
                        selectedStockMeal.getPurchasePrice(),
                        selectedStockMeal.getCriticalStockNumber(),
                        selectedStockMeal.getUnitTypeName(),
                        selectedStockMeal.getPrinterSelection(),
                        selectedStockMeal.getStockAlert(),
                        selectedStockMeal.getDescription(),
                        selectedStockMeal.getOnline_enabled(),
                        selectedStockMeal.getDiscountPrice(),
                        selectedStockMeal.getPrepareTime(),
                        selectedStockMeal.getType());
                selectedStockMeal.setMealImagesList(((MealServiceImpl) mealService).getMealImageList(selectedStockMeal.getId()));
                this.stockMeal = editSelectedStockMeal;
                AppData.selectedStockCheckedDelete = false;
                openScreen(editSelectedStockMeal);

                if (!ScreenOrientationManager.isScreenSetForTablet) {

                    // On the phone layout the panel is enabled before it is expanded, so it can
                    // open to show the form.
                    mLayout.setEnabled(true);

                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

                createSlidingView();
            } else if (StockOperationType.equals(Constants.StockOperaiton.MULTI_SELECTED.getDescription())) {
                tag = "MultiSelect";
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    mLayout.setEnabled(true);

                }
                // selectedStockCheckedDelete is true only for MULTI_SELECTED; every other matched
                // branch sets it to false.
                AppData.selectedStockCheckedDelete = true;
                openStockMultiOperationScreen(values);
                createSlidingView();
            } else if (StockOperationType.equals(Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription())) {
                tag = "MultiSelect";
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    mLayout.setEnabled(true);

                }
                AppData.selectedStockCheckedDelete = false;
                openAllSelectedScreen(values);
                // Checking select-all here fires its listener, which opens all mode again over the
                // searched stock list unless the box's tag is KEEP.
                chkBoxSelectAllItems.setChecked(true);

                ViewUtilsKt.configureTvBasedOnSelectedValue(
                        imgSelection, txtCheckedStockMeal, values.size());
                createSlidingView();
            } else if (StockOperationType.equals(Constants.StockOperaiton.CLEAR.getDescription())) {
                AppData.selectedStockCheckedDelete = false;
                // CLEAR resets through cleanScreen, then redraws the counter from the size of
                // values.
                cleanScreen();

                ViewUtilsKt.configureTvBasedOnSelectedValue(
                        imgSelection, txtCheckedStockMeal, values.size());
                EnableAttributes();
                createSlidingView();
            }
            log.info("AdminStockFragment->  onDataChanged -> StockOperationType ->" + StockOperationType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the bulk stock update code. It shows a horizontal progress dialog sized to the
     * selection, e.g. 5 selected meals give a bar from 0 to 5. A background thread then does the
     * work and reports back through handler.
     */
    public void operationAllMeals(int operationType) {
        if (operationType == Constants.ProgressType.UPDATEALLSTOCKMEALS.getCode()) {
            progressDialog = new ProgressDialog(getContext());

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(AppData.selectedStockOperations.size() + " " + LoginActivity.getStringResources().getString(R.string.stock1));
            progressDialog.setMax(100);
            progressDialog.setMax(AppData.selectedStockOperations.size());
            progressDialog.show();

            StockBulkUpdateThread progressThread = new StockBulkUpdateThread(this, operationType);
            progressThread.start();
        }
    }

    public void printBarcode() {
        // Only the ethernet cash printer type is handled; any other printer type returns without
        // printing or any message.
        if (AppData.printerTypeCash.equals("Ethernet Printer_Cash")) {
            // printing only happens once the counter has reached 1; before that the call retries itself
            if (count == 1) {
                if (AppData.printerCash != null) {
                    // A failed connection resets the counter and shows an error toast. An empty
                    // barcode shows a different toast instead of printing.
                    if (AppData.printerCash.connectCash()) {
                        try {
                            if (!printableBarcodeContent.equals("")) {
                                PrinterServiceCash printerService = new PrinterServiceCash(AppData.printerCash);
                                printerService.setCodePage(AppData.EthPrinterCodePageCash);
                                printerService.printBarcode(printableBarcodeContent);

                                // The paper is cut after the barcode only when cutting is enabled.
                                if (AppData.printCutEnableCash)
                                    printerService.cutPart();
                            } else {
                                Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.barcodeprinterror2), Toast.LENGTH_LONG).show();
                            }
                            // The counter returns to 0 after every attempt on a connected printer,
                            // including failed ones caught below.
                            count = 0;
                        } catch (Throwable throwable) {
                            log.error("printBarcode error. " + Util.getErrorAndShowMsg(throwable, getActivity()));
                            count = 0;
                        }
                    } else {
                        count = 0;
                        Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.barcodeprinterror), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Starting from 0, this raises the counter to 1 and calls itself once, so a single
                // tap reaches the print branch on the inner call.
                count++;
                printBarcode();
            }
        }
    }

    public void scanBarcode() {
        // Any camera reported by the platform, front or back, allows the scan. The result returns
        // to onActivityResult under request code 1208, and a device without a camera gets an alert
        // instead.
        int cam = Camera.getNumberOfCameras();
        if (cam > 0) {
            Intent intent = BarcodeReaderActivity.getLaunchIntent(getActivity());
            startActivityForResult(intent, 1208);
        } else
            GuiUtil.showAlert(getActivity(), getString(R.string.noCamera));
    }

    /**
     * Shows the scan row and hides the print row.
     */
    public void setbarcodescan() {
        llScanBarcode.setVisibility(View.VISIBLE);
        llPrintBarcode.setVisibility(View.GONE);
    }

    /**
     * Offers a search for text that matched no barcode in a two-button dialog. Confirm is handled
     * by a shared click listener, index 28, which receives the text and the dialog; cancel only
     * dismisses. Errors are logged and shown.
     */
    public void showSearchDialog(String item) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_2button, null);
            dialogBuilder.setView(dialogView);

            final TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
            final Button confirm_button = dialogView.findViewById(R.id.confirm_button);
            final Button cancel_button = dialogView.findViewById(R.id.cancel_button);

            confirm_button.setText("Google Search");
            cancel_button.setText(LoginActivity.getStringResources().getString(R.string.cancel));

            txtMessage.setText(LoginActivity.getStringResources().getString(R.string.MealManagement_DialogAlert1));

            final AlertDialog b = dialogBuilder.create();

            confirm_button.setOnClickListener(new CashierUserActivityClickListener(this, 28, item, b));

            cancel_button.setOnClickListener(v -> {
                b.dismiss();

            });

            b.show();

        } catch (Throwable e) {
            String mess = "showAddCategoryDialog error. " + Util.getErrorAndShowMsg(e, getActivity());
            log.error(mess);
        }
    }

}
