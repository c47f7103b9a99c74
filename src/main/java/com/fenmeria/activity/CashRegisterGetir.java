/*
 * Runs the cash register's Getir order screen: a two-tab pager of order lists, a detail pane for
 * one selected order, and buttons that move that order through its delivery states or print it. An
 * order arrives through onDataChangedFromGetir, which fills the detail views and sets the
 * visibility, labels and string tags of the action buttons from the order's status. A click reads
 * those tags, opens a progress dialog and calls a GetirService method. The service's result string
 * then reaches onDataChangedFromGetirAsync, which writes the next status into the held order,
 * saves it and clears the screen. Cancelling takes two round trips: one fetches the cancel reasons
 * into AppData, and one sends the chosen reason. The views, the held order and the progress dialog
 * are shared fields, so onCreateView and onViewCreated must have run before an order or a result
 * is handled.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.getir.activity.GetirOrderDetailAdapter;
import com.fenmeria.getir.activity.GetirOrdersDisplayAdapter;
import com.fenmeria.getir.activity.GetirSamplePagerItem;
import com.fenmeria.getir.activity.GetirSlidingTabColorFragment;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelledReq;
import com.fenmeria.getir.order_states.GetirFootOrdersStatusReq;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.BuildConfig;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that holds one selected order at a time in getirOrder and reacts to two kinds of
 * callback: an order pushed in for display, and a result string reported after a service call. It
 * also implements IOnBackPressed for the host activity.
 */
public class CashRegisterGetir extends Fragment implements IOnBackPressed, CashGetirObserver, CashGetirASyncObserver {
    public static final Logger log = LoggerFactory.getLogger(CashRegisterGetir.class);
    /**
     * Marked for injection, but onCreate also assigns all three services directly from the AppData
     * Dagger component, so they are set even when no injector fills them.
     */
    @Inject
    public GetirService getirService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public RestaurantDataService restaurantDataService;
    /**
     * The order shown in the detail pane. onDataChangedFromGetir sets it, every action button
     * reads it, and the async result handler changes its status in place before saving it. It
     * stays null until the first order is selected.
     */
    public GetirOrder getirOrder;
    /**
     * A second cancel button with the same handler as btnCancelOrder. onDataChangedFromGetir
     * always enables or dims the two together.
     */
    public Button btnCancelOrder2;
    /**
     * Last progress dialog opened before a service call. Each new call overwrites the reference,
     * and onDataChangedFromGetirAsync dismisses whichever dialog it holds when a result arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Sliding panel around the detail pane. It is bound only when AppData.screenSize is below
     * AppData.screenSizeLimit, and every use in this class is guarded by that same test.
     */
    public SlidingUpPanelLayout mLayout;
    /**
     * Detail text views bound in onCreateView and filled by onDataChangedFromGetir. clearScreen
     * resets only txtInfo and hides the block that holds the others.
     */
    public TextView txtInfo, txtOrderSate, txtOrderNo, txtOrderDate, txtOrderNote, txtDeliverType, txtPaymentMethod, txtPhone, txtAdress, txtName, txtSubTotalPrice, txtTotalPrice, txtDiscountAmount;
    /**
     * ll_active_visibility wraps the whole detail block shown for a selected order. llDiscount
     * holds the discount row, which is visible only for discounted orders.
     */
    public LinearLayout llInfo, ll_active_visibility, llDiscount;
    public ListView layoutgoneListView;
    /**
     * Three button rows: new-order approval, in-progress state buttons, and completion buttons.
     * Each status branch in onDataChangedFromGetir makes at most one of them visible.
     */
    public LinearLayout llschOrder, llnewOrder, llstatebutttons, llcompleteButtons;
    /**
     * btnAcceptOrder and btnSendOrder carry a string tag set by onDataChangedFromGetir. Their
     * click handlers switch on that tag to choose the service call, so the tag values must match
     * the switch cases.
     */
    public Button btnback, btnPrint, btnSendOrder, btnAcceptOrder, btnCancelOrder;
    public TextView txtSchDate;
    /**
     * Pager of the two order tabs, bound in onViewCreated.
     */
    public ViewPager mViewPager;
    
    /**
     * Tab descriptors, filled in onCreate. The pager adapter and the tab colorizer index into this
     * list by position, so its size is the page count.
     */
    public final List<GetirSlidingTabColorFragment.SamplePagerItem> mTabs = new ArrayList<>();
    /**
     * Created in onViewCreated. clearScreen calls notifyDataSetChanged on it, so clearScreen must
     * not run before the view exists.
     */
    public GetirPagerAdapter adapter;
    
    /**
     * Returns false in every case. The small-screen back key is handled instead by the key
     * listener set in onViewCreated, which collapses an open panel.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    /**
     * Resets the detail pane: default title and hidden detail block, plus a collapsed panel with
     * swapped colors on small screens. It ends with notifyDataSetChanged. Because getItemPosition
     * returns POSITION_NONE, that recreates every tab page, so each action that clears the screen
     * also rebuilds the order lists.
     */
    public final void clearScreen() {
        log.info("CashRegisterYemekSepeti-> clearScreen");
        txtInfo.setText(getString(R.string.Order_Info));
        ll_active_visibility.setVisibility(View.GONE);
        if ( AppData.screenSize < AppData.screenSizeLimit ) {
            // A change to COLLAPSED is also reported to the panel listener set in onCreateView.
            // That listener sets fragmentPos to 20, calls clearScreen and disables the panel.
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            txtInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Maps the build flavor to a database name. The four REPOS-family flavors named here get the
     * REPOS name, and the two BUPOS flavors get the MARKETPOS name. Any other flavor returns the
     * empty string that the variable starts with.
     */
    public String getDatabaseName() {
        String databaseName = "";
        if ( Constants.FlavorType.REPOS.getDescription().equals(BuildConfig.FLAVOR) || Constants.FlavorType.REPOS_PLAY_STORE.getDescription().equals(BuildConfig.FLAVOR)
                || Constants.FlavorType.WAITER.getDescription().equals(BuildConfig.FLAVOR) || Constants.FlavorType.KITCHEN.getDescription().equals(BuildConfig.FLAVOR) ) {
            databaseName = Constants.Database_Name.REPOS.getDescription();
        }
        else if ( Constants.FlavorType.BUPOS.getDescription().equals(BuildConfig.FLAVOR) || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription().equals(BuildConfig.FLAVOR) ) {
            databaseName = Constants.Database_Name.MARKETPOS.getDescription();
        }
        return databaseName;
    }
    
    /**
     * Takes the services from the shared component, opens the database helper for the flavor's
     * database and builds the two tab descriptors. Errors are logged and shown to the user but not
     * rethrown, so creation goes on to onCreateView even after a failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("CashRegisterYemekSepeti-> OnCreate Started");
        // Stores the creation time in CashRegisterActivity's shared lastClickTime field.
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
        final AppComponent component = AppData.dagger2Application.component;
        settingsService = component.getSettingsService();
        getirService = component.getGetirService();
        restaurantDataService = component.getRestaurantDataService();
        try {
            
            // Replaces the global AppData.dbHelper with a helper bound to this activity and the
            // flavor's database name. Any code that reads AppData.dbHelper after this point gets
            // this instance.
            AppData.dbHelper = new DatabaseHelper(getActivity(), getDatabaseName());
            final ArrayList<String> sampleItems = new ArrayList<>();
            sampleItems.add("Açık Siparişler");
            sampleItems.add("Tamamlanmış Siparişler");
            // Both tabs get the indicator color rgb(13, 95, 145) and a white divider. The
            // colorizer in onViewCreated reads these values back by tab position.
            for ( final String item : sampleItems ) {
                mTabs.add(new GetirSlidingTabColorFragment.SamplePagerItem(item, Color.rgb(13, 95, 145), Color.WHITE));
            }
            
        }
        catch ( final Throwable e ) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
        // Keeps this fragment instance across configuration changes, so getirOrder and mTabs
        // survive while the views are recreated. A retained fragment does not run onCreate again,
        // so mTabs is not filled twice.
        setRetainInstance(true);
    }
    
    /**
     * Uses the platform fade-in when entering and fade-out when leaving, whatever the transit and
     * nextAnim values are.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }
    
    /**
     * Inflates one of two layouts by screen size, binds the views, registers this fragment as
     * observer and sets up every click handler. All of this runs in one try block. A failure is
     * logged and shown, and the method returns whatever rootView holds at that point, which may be
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("CashRegisterYemekSepeti-> onCreateView");
        View rootView = null;
        try {
            
            // Below the screen-size limit, the layout that contains the sliding panel is inflated.
            // mLayout is bound from it further down, under the same test.
            if ( AppData.screenSize < AppData.screenSizeLimit ) {
                rootView = inflater.inflate(R.layout.activity_cash_register_getir_orders_fragment_tablet, container, false);
            }
            else {
                rootView = inflater.inflate(R.layout.activity_cash_register_getir_orders_fragment, container, false);
            }
            final ImageButton imgSettings = (ImageButton) rootView.findViewById(R.id.imgSettings);
            llInfo = (LinearLayout) rootView.findViewById(R.id.llInfo);
            
            txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);
            txtOrderSate = (TextView) rootView.findViewById(R.id.txtOrderSate);
            txtOrderNo = (TextView) rootView.findViewById(R.id.txtOrderNo);
            txtOrderDate = (TextView) rootView.findViewById(R.id.txtOrderDate);
            txtOrderNote = (TextView) rootView.findViewById(R.id.txtOrderNote);
            txtDeliverType = (TextView) rootView.findViewById(R.id.txtDeliverType);
            txtPaymentMethod = (TextView) rootView.findViewById(R.id.txtPaymentMethod);
            txtPhone = (TextView) rootView.findViewById(R.id.txtPhone);
            txtAdress = (TextView) rootView.findViewById(R.id.txtAdress);
            txtName = (TextView) rootView.findViewById(R.id.txtName);
            txtSubTotalPrice = (TextView) rootView.findViewById(R.id.txtSubTotalPrice);
            txtDiscountAmount = (TextView) rootView.findViewById(R.id.txtDiscountAmount);
            txtTotalPrice = (TextView) rootView.findViewById(R.id.txtTotalPrice);
            final TextView txtPriceInfo = (TextView) rootView.findViewById(R.id.txtPriceInfo);
            ll_active_visibility = (LinearLayout) rootView.findViewById(R.id.ll_active_visibility);
            llDiscount = (LinearLayout) rootView.findViewById(R.id.llDiscount);
            
            layoutgoneListView = (ListView) rootView.findViewById(R.id.layoutgoneListView);
            txtSchDate = (TextView) rootView.findViewById(R.id.txtSchDate);
            llschOrder = (LinearLayout) rootView.findViewById(R.id.llschOrder);
            llnewOrder = (LinearLayout) rootView.findViewById(R.id.llnewOrder);
            llstatebutttons = (LinearLayout) rootView.findViewById(R.id.llstatebutttons);
            llcompleteButtons = (LinearLayout) rootView.findViewById(R.id.llcompleteButtons);
            btnback = (Button) rootView.findViewById(R.id.btnback);
            btnPrint = (Button) rootView.findViewById(R.id.btnPrint);
            
            final Button btnRejectOrder = (Button) rootView.findViewById(R.id.btnRejectOrder);
            
            btnAcceptOrder = (Button) rootView.findViewById(R.id.btnAcceptOrder);
            btnCancelOrder = (Button) rootView.findViewById(R.id.btnCancelOrder);
            
            btnSendOrder = (Button) rootView.findViewById(R.id.btnSendOrder);
            btnCancelOrder2 = (Button) rootView.findViewById(R.id.btnCancelOrder2);
            final Button btnCompleteOrder = (Button) rootView.findViewById(R.id.btnCompleteOrder);
            // Runs after btnPrint is bound, because it sets that button's text and state from the
            // current printer types.
            setPrintButtonState();
            
            // The hover listener returns true, so every hover event on the root view is consumed
            // here.
            rootView.setOnHoverListener(( view, motionEvent ) -> true);
            
            if ( AppData.screenSize < AppData.screenSizeLimit ) {
                mLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
                final ImageButton imgFilter = (ImageButton) rootView.findViewById(R.id.imgFilter);
                
                // When the panel collapses, it clears the screen and disables itself, so it can
                // only be reopened by onDataChangedFromGetir, which enables and expands it. Any
                // other new state sets fragmentPos to 1000.
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    
                    }
                    
                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                        if ( newState == SlidingUpPanelLayout.PanelState.COLLAPSED ) {
                            CashRegisterActivity.fragmentPos = 20;
                            clearScreen();
                            mLayout.setEnabled(false);
                        }
                        else {
                            CashRegisterActivity.fragmentPos = 1000;
                        }
                    }
                });
                // The panel starts disabled and stays disabled until an order is selected.
                mLayout.setEnabled(false);
            }
            
            // Calls registerObserver on new instances of the order list adapter and the pager page
            // class. Orders then reach this fragment through its CashGetirObserver method,
            // onDataChangedFromGetir.
            new GetirOrdersDisplayAdapter(getirService).registerObserver(CashRegisterGetir.this);
            new GetirSamplePagerItem().registerObserver(CashRegisterGetir.this);
            new GetirUtil(requireActivity());
            // Each global observer list is cleared before this fragment is added. After these
            // calls this fragment is the only entry in both lists, so a recreated fragment
            // replaces the old one instead of being notified alongside it.
            AppData.mCashGetirAsyncObservers.clear();
            AppData.mCashGetirAsyncObservers.add(CashRegisterGetir.this);
            
            AppData.mCashRefreshGetir2Observers.clear();
            AppData.mCashRefreshGetir2Observers.add(CashRegisterGetir.this);
            
            new GetirUtil(requireActivity());
            
            // Closes the detail pane without calling the service.
            btnback.setOnClickListener(v -> {
                CashRegisterActivity.fragmentPos = 1000;
                clearScreen();
            });
            
            // Handles the approve step. An order whose courier has reached the client is refused
            // with an information dialog. Otherwise the tag chooses the call: Verify confirms a
            // normal order, PreVerify confirms a scheduled one, and PrepStart starts preparation
            // unless the order is an approved scheduled one. The button is disabled before the
            // call and is enabled again only by onDataChangedFromGetir for the next order shown.
            btnAcceptOrder.setOnClickListener(view -> {
                
                // The status checks run before clearScreen, so a refused action leaves the pane
                // open with the same order.
                if ( getirOrder.status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode() ) {
                    callAlertDialog(getString(R.string.YsScheduledError), 1);
                    return;
                }
                
                // Clearing first closes the pane as soon as the request starts. The async result
                // handler clears the screen once more when the result arrives.
                clearScreen();
                final Object btnTag = btnAcceptOrder.getTag();
                if ( getirOrder != null ) {
                    if ( btnTag != null ) {
                        final GetirFootOrdersStatusReq getirFootOrdersReq = new GetirFootOrdersStatusReq();
                        // The request body lists only the order's confirmationId, and the order's
                        // id is passed as a separate argument.
                        getirFootOrdersReq.setOrderIds(Collections.singletonList(getirOrder.confirmationId));
                        view.setEnabled(false);
                        switch ( btnTag.toString() ) {
                            case "Verify":
                                // This progress dialog stays open until
                                // onDataChangedFromGetirAsync dismisses it when the service
                                // reports back.
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setOrderStatusVerified(getirFootOrdersReq, getirOrder.id);
                                break;
                            case "PrepStart":
                                if ( getirOrder.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode() ) {
                                    callAlertDialog(getString(R.string.preOrderPrepError), 1);
                                    return;
                                }
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setOrderStatusPrepare(getirFootOrdersReq, getirOrder.id);
                                break;
                            case "PreVerify":
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setScheduledOrderStatusVerified(getirFootOrdersReq, getirOrder.id);
                                break;
                        }
                    }
                }
                
            });
            
            // Both cancel buttons work the same way. They clear the screen, disable themselves
            // and, when an order is held, ask for confirmation through callAlertDialog in mode 2.
            // The OK button of that dialog then fetches the cancel reasons.
            btnCancelOrder.setOnClickListener(view -> {
                CashRegisterActivity.fragmentPos = 1000;
                clearScreen();
                view.setEnabled(false);
                if ( getirOrder != null ) {
                    callAlertDialog(getString(R.string.ysRejectOrderExp), 2);
                }
                
            });
            
            // Same flow as btnCancelOrder. onDataChangedFromGetir enables and dims the two buttons
            // together.
            btnCancelOrder2.setOnClickListener(view -> {
                CashRegisterActivity.fragmentPos = 1000;
                clearScreen();
                view.setEnabled(false);
                if ( getirOrder != null ) {
                    callAlertDialog(getString(R.string.ysRejectOrderExp), 2);
                }
            });
            
            // Unlike the cancel buttons, reject skips the confirmation dialog and fetches the
            // cancel reasons at once. It is refused with an information dialog when the courier
            // has reached the client or when the order is an approved scheduled one.
            btnRejectOrder.setOnClickListener(view -> {
                
                if ( getirOrder.status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode() ) {
                    callAlertDialog(getString(R.string.ysRejectError2), 1);
                    return;
                }
                else if ( getirOrder.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode() ) {
                    callAlertDialog(getString(R.string.ysRejectError3), 1);
                    return;
                }
                CashRegisterActivity.fragmentPos = 1000;
                clearScreen();
                view.setEnabled(false);
                if ( getirOrder != null ) {
                    progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                    // The getirOrdersCancelOptions resource string is used as a format template
                    // filled with the order id. The handler for the OK getOrderCancelOptions
                    // result reads the reasons from AppData.getirFootOrdersCancelledResList.
                    getirService.getOrderCancelOptions(String.format(getString(R.string.getirOrdersCancelOptions), getirOrder.id));
                }
            });
            
            // Moves an approved order forward, using the tag set for its status. RestKurye and
            // GetirKurye both request the prepare status, GiveGetirKurye reports hand-over to the
            // courier, and GetirOnWay reports delivery. Approved scheduled orders are refused with
            // the preOrderPrepError message before anything else happens.
            btnSendOrder.setOnClickListener(view -> {
                
                if ( getirOrder.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode() ) {
                    callAlertDialog(getString(R.string.preOrderPrepError), 1);
                    return;
                }
                clearScreen();
                // Here the button is disabled before the tag is read, so a null tag also leaves it
                // disabled until the next order is shown.
                view.setEnabled(false);
                
                final Object btnTag = btnSendOrder.getTag();
                if ( getirOrder != null ) {
                    if ( btnTag != null ) {
                        final GetirFootOrdersStatusReq getirFootOrdersReq = new GetirFootOrdersStatusReq();
                        getirFootOrdersReq.setOrderIds(Collections.singletonList(getirOrder.confirmationId));
                        switch ( btnTag.toString() ) {
                            case "RestKurye":
                                
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setOrderStatusPrepare(getirFootOrdersReq, getirOrder.id);
                                
                                break;
                            case "GetirKurye":
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setOrderStatusPrepare(getirFootOrdersReq, getirOrder.id);
                                break;
                            case "GiveGetirKurye":
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setOrderStatusHandovered(getirFootOrdersReq, getirOrder.id);
                                break;
                            case "GetirOnWay":
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                getirService.setOrderStatusDelivered(getirFootOrdersReq, getirOrder.id);
                                break;
                        }
                    }
                }
            });
            
            // Reports delivery for the held order using a new, empty status request, whereas the
            // other buttons put the confirmation id into the request. The order's id is still
            // passed as its own argument.
            btnCompleteOrder.setOnClickListener(view -> {
                
                CashRegisterActivity.fragmentPos = 1000;
                clearScreen();
                btnCompleteOrder.setEnabled(false);
                
                if ( getirOrder != null ) {
                    progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                    getirService.setOrderStatusDelivered(new GetirFootOrdersStatusReq(), getirOrder.id);
                }
            });
            // Lets the user pick printer types from CashRegisterActivity.getPrinterOptions.
            // Positions 0 to 2 set the cash printer to none, Epson or Custom, and positions 3 to 5
            // set the kitchen printer the same way, so the option list must keep that order. After
            // the choice is saved, setPrintButtonState refreshes the print button.
            imgSettings.setOnClickListener(view -> {
                
                try {
                    final ArrayList<String> printerList = CashRegisterActivity.getPrinterOptions(getActivity());
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                    builder.setTitle(getString(R.string.selectprinter));
                    final String[] printers = new String[printerList.size()];
                    printerList.toArray(printers);
                    // With an empty option list the dialog still opens, showing only its title.
                    if ( printers.length > 0 ) {
                        builder.setSingleChoiceItems(printers, -1, ( dialog, printerItem ) -> {
                            //add cash printer
                            if ( printerItem == 0 ) {
                                Util.writePrinterTypeCashtoDb("NO Printer_Cash", settingsService, getActivity());
                            }
                            if ( printerItem == 1 ) {
                                Util.writePrinterTypeCashtoDb("Epson", settingsService, getActivity());
                            }
                            if ( printerItem == 2 ) {
                                Util.writePrinterTypeCashtoDb("Custom", settingsService, getActivity());
                            }
                            //add kitchen printer
                            if ( printerItem == 3 ) {
                                Util.writePrinterTypeKitchentoDb("NO Printer_Kitchen", settingsService, getActivity());
                            }
                            if ( printerItem == 4 ) {
                                Util.writePrinterTypeKitchentoDb("Epson", settingsService, getActivity());
                            }
                            if ( printerItem == 5 ) {
                                Util.writePrinterTypeKitchentoDb("Custom", settingsService, getActivity());
                            }
                            setPrintButtonState();
                            dialog.dismiss();
                        });
                    }
                    
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
                catch ( final Throwable e ) {
                    log.error("imgSettings onClick error. " + Util.getErrorMsg(e));
                }
            });
            
            // Prints the held order. The branch depends on which printer types are the none
            // markers. Both none shows a toast. Only cash none goes straight to the kitchen
            // station chooser. Only kitchen none prints the cash slip. With both set, the user
            // first picks cash, kitchen or all.
            btnPrint.setOnClickListener(view -> {
                
                if ( getirOrder != null ) {
                    if ( AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeKitchen.equals("NO Printer_Kitchen") ) {
                        if ( AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen") ) {
                            Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else {
                            //Only the kitchen printer is available
                            if ( AppData.printerTypeCash.equals("NO Printer_Cash") ) {
                                
                                // Each key of AppData.GetirStationsPrinters becomes an entry
                                // prefixed with "-> ", and one entry for all stations is appended
                                // last. Its index is therefore always the list size minus one, and
                                // the click handler tests for that index.
                                if ( AppData.GetirStationsPrinters != null ) {
                                    final ArrayList<String> kitchenPrinters = new ArrayList<String>();
                                    for ( final String key : AppData.GetirStationsPrinters.keySet() ) {
                                        kitchenPrinters.add("-> " + key);
                                    }
                                    kitchenPrinters.add("-> " + getString(R.string.all));
                                    if ( kitchenPrinters.size() > 0 ) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                                        builder.setTitle(getString(R.string.selectprinter));
                                        
                                        final String[] printers = new String[kitchenPrinters.size()];
                                        kitchenPrinters.toArray(printers);
                                        // The last entry prints with an empty printer address and
                                        // -1 as the final argument. Any other entry looks up that
                                        // station's list by key and prints to the list's first
                                        // address, passed as both address arguments.
                                        builder.setSingleChoiceItems(printers, -1, ( dialog, printerItem ) -> {
                                            
                                            if ( printerItem == kitchenPrinters.size() - 1 ) {
                                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                                final String printerIp = "";
                                                Communication.printDataWithKitchenNotesGetir(getirOrder, printerIp, printerIp, 0, restaurantDataService, appDirectoryName, getActivity(), null, AppData.PRINT_NORMAL, -1);
                                            }
                                            else {
                                                // The key is recovered by removing the
                                                // three-character prefix, so "-> 4" gives "4". The
                                                // final argument of the print call splits the same
                                                // entry on "->", giving "" and " 4", and trims the
                                                // second part to 4. A key that is not an integer
                                                // makes parseInt throw.
                                                final ArrayList<String> selectedPrinter = (ArrayList<String>) AppData.GetirStationsPrinters.get(kitchenPrinters.get(printerItem).substring("-> ".length()));
                                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                                final String printerIp = selectedPrinter.get(0);
                                                Communication.printDataWithKitchenNotesGetir(getirOrder, printerIp, printerIp, 0, restaurantDataService, appDirectoryName, getActivity(), null, AppData.PRINT_NORMAL, Integer.parseInt(kitchenPrinters.get(printerItem).split("->")[1].trim()));
                                            }
                                            dialog.dismiss();
                                        });
                                        
                                        final AlertDialog dialog = builder.create();
                                        dialog.setCancelable(true);
                                        dialog.show();
                                    }
                                    else {
                                        Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                
                            }
                            else {
                                //CASH PRINT
                                if ( getirOrder.status != GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode() ) {
                                    // Unless the courier has reached the client, printing the cash
                                    // slip also requests the prepare status with an empty request.
                                    // The print below does not depend on the result of that call.
                                    getirService.setOrderStatusPrepare(new GetirFootOrdersStatusReq(), getirOrder.id);
                                }
                                
                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                final Resources resources = getResources();
                                // A cash slip passes null printer addresses, -1 and the fragment's
                                // Resources. The kitchen station prints pass the Resources
                                // argument as null.
                                Communication.printDataWithKitchenNotesGetir(getirOrder, null, null, 0, restaurantDataService, appDirectoryName, getActivity(), resources, AppData.PRINT_NORMAL, -1);
                                
                            }
                        }
                    }
                    else {
                        // Both printer types are set. The chooser lists the cash type, the kitchen
                        // type and an all entry, and the picked index selects one of the branches
                        // below.
                        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                        builderSingle.setIcon(R.mipmap.ic_launcher);
                        builderSingle.setTitle(getResources().getString(R.string.wheretoprintfromgetirexpress));
                        
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
                        arrayAdapter.add(AppData.printerTypeCash);
                        arrayAdapter.add(AppData.printerTypeKitchen);
                        arrayAdapter.add(getResources().getString(R.string.all));
                        
                        builderSingle.setNegativeButton(getResources().getString(R.string.cancel), ( dialog, which ) -> {
                            dialog.dismiss();
                        });
                        
                        builderSingle.setAdapter(arrayAdapter, ( dialog, which ) -> {
                            
                            // Index 1 is the kitchen entry. It opens the same station chooser as
                            // the kitchen-only path.
                            if ( which == 1 ) {
                                
                                if ( AppData.GetirStationsPrinters != null ) {
                                    final ArrayList<String> kitchenPrinters = new ArrayList<String>();
                                    for ( final String key : AppData.GetirStationsPrinters.keySet() ) {
                                        kitchenPrinters.add("-> " + key);
                                    }
                                    kitchenPrinters.add("-> " + getString(R.string.all));
                                    if ( kitchenPrinters.size() > 0 ) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                                        builder.setTitle(getString(R.string.selectprinter));
                                        
                                        final String[] printers = new String[kitchenPrinters.size()];
                                        kitchenPrinters.toArray(printers);
                                        builder.setSingleChoiceItems(printers, -1, ( dialog3, printerItem ) -> {
                                            
                                            if ( printerItem == kitchenPrinters.size() - 1 ) {
                                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                                final String printerIp = "";
                                                Communication.printDataWithKitchenNotesGetir(getirOrder, printerIp, printerIp, 0, restaurantDataService, appDirectoryName, getActivity(), null, AppData.PRINT_NORMAL, -1);
                                            }
                                            else {
                                                final ArrayList<String> selectedPrinter = (ArrayList<String>) AppData.GetirStationsPrinters.get(kitchenPrinters.get(printerItem).substring("-> ".length()));
                                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                                final String printerIp = selectedPrinter.get(0);
                                                Communication.printDataWithKitchenNotesGetir(getirOrder, printerIp, printerIp, 0, restaurantDataService, appDirectoryName, getActivity(), null, AppData.PRINT_NORMAL, Integer.parseInt(kitchenPrinters.get(printerItem).split("->")[1].trim()));
                                            }
                                            dialog3.dismiss();
                                        });
                                        
                                        final AlertDialog dialog3 = builder.create();
                                        dialog3.setCancelable(true);
                                        dialog3.show();
                                    }
                                    else {
                                        Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            else if ( which == 0 ) {
                                // Index 0 is the cash entry. It behaves like the cash-only path: a
                                // prepare request unless the courier has reached the client, then
                                // the cash slip.
                                if ( getirOrder.status != GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode() ) {
                                    getirService.setOrderStatusPrepare(new GetirFootOrdersStatusReq(), getirOrder.id);
                                }
                                //Print Cash
                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                final Resources resources = getResources();
                                Communication.printDataWithKitchenNotesGetir(getirOrder, null, null, 0, restaurantDataService, appDirectoryName, getActivity(), resources, AppData.PRINT_NORMAL, -1);
                            }
                            else {
                                // The "all" choice requests the prepare status and prints the cash
                                // slip, as the cash choice does, and then offers the same station
                                // chooser as the kitchen choice.
                                if ( getirOrder.status != GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode() ) {
                                    getirService.setOrderStatusPrepare(new GetirFootOrdersStatusReq(), getirOrder.id);
                                }
                                Communication.printDataWithKitchenNotesGetir(getirOrder, null, null, 0, restaurantDataService, requireContext().getString(R.string.app_folder_name), getActivity(), getResources(), AppData.PRINT_NORMAL, -1);
                                //Print Cash and Kitchen
                                if ( AppData.GetirStationsPrinters != null ) {
                                    final ArrayList<String> kitchenPrinters = new ArrayList<String>();
                                    for ( final String key : AppData.GetirStationsPrinters.keySet() ) {
                                        kitchenPrinters.add("-> " + key);
                                    }
                                    kitchenPrinters.add("-> " + getString(R.string.all));
                                    if ( kitchenPrinters.size() > 0 ) {
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                                        builder.setTitle(getString(R.string.selectprinter));
                                        
                                        final String[] printers = new String[kitchenPrinters.size()];
                                        kitchenPrinters.toArray(printers);
                                        builder.setSingleChoiceItems(printers, -1, ( dialog4, printerItem ) -> {
                                            if ( printerItem == kitchenPrinters.size() - 1 ) {
                                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                                final String printerIp = "";
                                                Communication.printDataWithKitchenNotesGetir(getirOrder, printerIp, printerIp, 0, restaurantDataService, appDirectoryName, getActivity(), null, AppData.PRINT_NORMAL, -1);
                                            }
                                            else {
                                                // Same station lookup and key parsing as in the
                                                // kitchen-only chooser.
                                                final ArrayList<String> selectedPrinter = (ArrayList<String>) AppData.GetirStationsPrinters.get(kitchenPrinters.get(printerItem).substring("-> ".length()));
                                                final String appDirectoryName = requireContext().getString(R.string.app_folder_name);
                                                final String printerIp = selectedPrinter.get(0);
                                                Communication.printDataWithKitchenNotesGetir(getirOrder, printerIp, printerIp, 0, restaurantDataService, appDirectoryName, getActivity(), null, AppData.PRINT_NORMAL, Integer.parseInt(kitchenPrinters.get(printerItem).split("->")[1].trim()));
                                            }
                                            dialog4.dismiss();
                                        });
                                        
                                        final AlertDialog dialog4 = builder.create();
                                        dialog4.setCancelable(true);
                                        dialog4.show();
                                    }
                                    else {
                                        Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                else {
                                    Toast.makeText(getActivity(), requireActivity().getString(R.string.noprinteravbl), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            
                            // Closes the first chooser after a choice that reaches this point. A
                            // station chooser opened above is a separate dialog and stays on
                            // screen.
                            dialog.dismiss();
                        });
                        
                        final AlertDialog alert = builderSingle.create();
                        alert.show();
                    }
                }
            });
            
        }
        catch ( final Throwable e ) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
        
        return rootView;
    }
    
    /**
     * Shows an order in the detail pane. On small screens it enables and expands the panel and
     * swaps the title colors. It then fills the text fields, resets every action button to its
     * defaults, and adjusts labels, tags and button rows by status. A status that matches none of
     * the listed codes keeps the defaults and leaves the state text and row visibility from the
     * previous order.
     */
    @Override
    public void onDataChangedFromGetir(GetirOrder getirOrder) {
        
        this.getirOrder = getirOrder;
        if ( AppData.screenSize < AppData.screenSizeLimit ) {
            mLayout.setEnabled(true);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            // The expanded panel uses the white_rectangle background and the login text color, the
            // reverse of what clearScreen sets when it collapses the panel.
            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            txtInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        ll_active_visibility.setVisibility(View.VISIBLE);
        txtInfo.setText(getString(R.string.Order) + " " + getirOrder.confirmationId + " " + getString(R.string.Info));
        
        txtOrderNo.setText(getirOrder.confirmationId);
        txtOrderDate.setText(getirOrder.checkoutDate);
        // Two flags add fixed notes after the client note, each on a new line starting with "**":
        // isEcoFriendly adds getirorderNote3, then doNotKnock adds getirorderNote2. For example,
        // the note "Ring" with both flags at 1 shows "Ring", then "**" with note 3, then "**" with
        // note 2. Only the value 1 counts as set.
        if ( getirOrder.clientNote != null ) {
            if ( getirOrder.isEcoFriendly == 1 && getirOrder.doNotKnock == 1 ) {
                txtOrderNote.setText(getirOrder.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3) + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
            }
            else if ( getirOrder.isEcoFriendly != 1 && getirOrder.doNotKnock == 1 ) {
                txtOrderNote.setText(getirOrder.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
            }
            else if ( getirOrder.isEcoFriendly == 1 && getirOrder.doNotKnock != 1 ) {
                txtOrderNote.setText(getirOrder.clientNote + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3));
            }
            else {
                txtOrderNote.setText(getirOrder.clientNote);
            }
        }
        else {
            // Without a client note the flag notes are shown on their own, and "--" is shown when
            // neither flag is 1.
            if ( getirOrder.isEcoFriendly == 1 && getirOrder.doNotKnock == 1 ) {
                txtOrderNote.setText(LoginActivity.getStringResources().getString(R.string.getirorderNote3) + "\n**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
            }
            else if ( getirOrder.isEcoFriendly != 1 && getirOrder.doNotKnock == 1 ) {
                txtOrderNote.setText("**" + LoginActivity.getStringResources().getString(R.string.getirorderNote2));
            }
            else if ( getirOrder.isEcoFriendly == 1 && getirOrder.doNotKnock != 1 ) {
                txtOrderNote.setText("**" + LoginActivity.getStringResources().getString(R.string.getirorderNote3));
            }
            else {
                txtOrderNote.setText("--");
            }
        }
        // A deliveryType of 1 shows deliverType1 and any other value shows deliverType2. The same
        // value 1 later selects the courier tags for the send button.
        if ( getirOrder.deliveryType == 1 ) {
            txtDeliverType.setText(LoginActivity.getStringResources().getString(R.string.deliverType1));
        }
        else {
            txtDeliverType.setText(LoginActivity.getStringResources().getString(R.string.deliverType2));
        }
        
        txtPaymentMethod.setText(getirOrder.paymentMethodText);
        // The address is set only when it is non-null. Otherwise the address field is cleared.
        if ( getirOrder.getirOrderClient.address != null ) {
            
            txtAdress.setText(getirOrder.getirOrderClient.address + " " + LoginActivity.getStringResources().getString(R.string.aptNo) + " " + getirOrder.getirOrderClient.aptno + " " + LoginActivity.getStringResources().getString(R.string.kat) + " " + getirOrder.getirOrderClient.floor + " " + LoginActivity.getStringResources().getString(R.string.daireNo) + " " + getirOrder.getirOrderClient.doorno);
        }
        else {
            txtAdress.setText("");
        }
        txtName.setText(getirOrder.getirOrderClient.name);
        txtPhone.setText(getirOrder.getirOrderClient.clientphonenumber);
        
        // Every order starts from the same button defaults: accept labeled confirm with tag
        // Verify, both cancel buttons fully enabled, and send tagged RestKurye. This undoes any
        // dimming or disabling left by the previous order, and the status branches below override
        // only what differs.
        btnAcceptOrder.setText(LoginActivity.getStringResources().getString(R.string.confirm));
        btnAcceptOrder.setAlpha(1);
        btnAcceptOrder.setEnabled(true);
        btnAcceptOrder.setTag("Verify");
        btnCancelOrder.setAlpha(1);
        btnCancelOrder.setEnabled(true);
        btnCancelOrder2.setAlpha(1);
        btnCancelOrder2.setEnabled(true);
        btnSendOrder.setTag("RestKurye");
        btnSendOrder.setText(LoginActivity.getStringResources().getString(R.string.sentOrder));
        // An isScheduled value of 1 shows the scheduled date row. Any other value hides it.
        if ( getirOrder.isScheduled == 1 ) {
            llschOrder.setVisibility(View.VISIBLE);
            txtSchDate.setText(getirOrder.scheduledDate);
        }
        else {
            llschOrder.setVisibility(View.GONE);
        }
        
        // Each status sets the state text and which button row is visible. Both pending-approval
        // statuses show the new-order row. The scheduled one also relabels accept as preConfirm
        // with tag PreVerify, so approving it calls the scheduled verify method.
        if ( getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode() ) {
            //Sipariş ilk geldiğindeki durumu
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus325));
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
            btnAcceptOrder.setText(LoginActivity.getStringResources().getString(R.string.preConfirm));
            btnAcceptOrder.setTag("PreVerify");
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode() ) {
            //Approved scheduled order state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus350));
            // An approved scheduled order shows the state buttons, but send is dimmed and
            // disabled. Its click handler would refuse the order anyway.
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
            btnSendOrder.setAlpha((float) 0.5);
            btnSendOrder.setEnabled(false);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode() ) {
            //Sipariş ilk geldiğindeki durumu
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus400));
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.PREPARING.getCode() ) {
            //Preparing state
            if ( getirOrder.deliveryType == 1 ) {
                btnSendOrder.setTag("GetirKurye");
                btnSendOrder.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus550));
            }
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus500));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.PREPARED.getCode() ) {
            //Prepared state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus550));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
            // For deliveryType 1, a prepared order's send button hands the order to the courier
            // with GiveGetirKurye. Other types keep the RestKurye tag set above.
            if ( getirOrder.deliveryType == 1 ) {
                btnSendOrder.setTag("GiveGetirKurye");
                btnSendOrder.setText(LoginActivity.getStringResources().getString(R.string.givegetircour));
            }
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode() ) {
            //handovered state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus600));
            // Once the order is handed over, only the completion row shows, and the cancel and
            // accept buttons are dimmed and disabled.
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);
            
            btnCancelOrder.setAlpha((float) 0.5);
            btnCancelOrder.setEnabled(false);
            
            btnCancelOrder2.setAlpha((float) 0.5);
            btnCancelOrder2.setEnabled(false);
            
            btnAcceptOrder.setAlpha((float) 0.5);
            btnAcceptOrder.setEnabled(false);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode() ) {
            //Courier on the way
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus700));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);
            
            btnCancelOrder.setAlpha((float) 0.5);
            btnCancelOrder.setEnabled(false);
            
            btnCancelOrder2.setAlpha((float) 0.5);
            btnCancelOrder2.setEnabled(false);
            
            // With the courier on the way, both cancel buttons are disabled, and accept is
            // disabled only for deliveryType 1.
            if ( getirOrder.deliveryType == 1 ) {
                btnAcceptOrder.setAlpha((float) 0.5);
                btnAcceptOrder.setEnabled(false);
            }
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode() ) {
            //Courier reached the destination state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus800));
            // From courier-reached onward, including delivered and both cancelled states, none of
            // the three button rows is shown.
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.DELIVERED.getCode() ) {
            //Delivered state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus900));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode() ) {
            //Cancelled by admin state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus1500));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        else if ( getirOrder.status == GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode() ) {
            //Cancelled by restaurant state
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.getirOrderStatus1600));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }
        // The subtotal always shows the undiscounted totalPrice followed by the currency symbol.
        txtSubTotalPrice.setText(getirOrder.totalPrice + " " + AppData.symbollocale);
        
        // A nonzero totalDiscountedPrice is taken as the price after discount. With totalPrice 120
        // and totalDiscountedPrice 100, the discount row shows 120 - 100 = 20 and the total shows
        // 100. Zero hides the discount row with INVISIBLE, which keeps its space, and the total
        // shows totalPrice.
        if ( getirOrder.totalDiscountedPrice != 0 ) {
            llDiscount.setVisibility(View.VISIBLE);
            txtDiscountAmount.setText((getirOrder.totalPrice - getirOrder.totalDiscountedPrice) + " " + AppData.symbollocale);
            txtTotalPrice.setText(getirOrder.totalDiscountedPrice + " " + AppData.symbollocale);
        }
        else {
            llDiscount.setVisibility(View.INVISIBLE);
            txtTotalPrice.setText(getirOrder.totalPrice + " " + AppData.symbollocale);
        }
        
        // A new detail adapter is built on every call, so the product list always belongs to the
        // order just shown.
        final GetirOrderDetailAdapter getirOrderDetailAdapter = new GetirOrderDetailAdapter(getActivity(), getirOrder.getirOrderProducts);
        layoutgoneListView.setAdapter(getirOrderDetailAdapter);
    }
    
    /**
     * Shows a two-button message dialog, using the larger layout at or above the screen-size
     * limit. objNum sets what OK does: 1 only closes the dialog, and 2 opens a progress dialog and
     * requests the cancel reasons for the held order. Any other value leaves OK with no effect,
     * and Cancel always just closes the dialog.
     */
    private void callAlertDialog(String expMsg, int objNum) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        View view;
        if ( AppData.screenSize < AppData.screenSizeLimit ) {
            view = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        }
        else {
            view = getLayoutInflater().inflate(R.layout.dialog_alert_big, null);
        }
        builder.setView(view);
        Button btnOk, btnCancel;
        TextView txtAlert;
        btnOk = (Button) view.findViewById(R.id.btnOk);
        txtAlert = (TextView) view.findViewById(R.id.txtAlert);
        txtAlert.setText(expMsg);
        btnOk.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        
        final AlertDialog alertDialog = builder.create();
        btnOk.setOnClickListener(view1 -> {
            if ( objNum == 1 ) {
                alertDialog.dismiss();
            }
            else if ( objNum == 2 ) {
                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                getirService.getOrderCancelOptions(String.format(getString(R.string.getirOrdersCancelOptions), getirOrder.id));
                alertDialog.dismiss();
            }
        });
        
        btnCancel.setOnClickListener(view12 -> alertDialog.dismiss());
        alertDialog.show();
    }
    
    /**
     * Receives a service result as a string. Each OK result for a status call writes the status
     * that call leads to into the held order, saves it with insertOrUpdateOrder and clears the
     * screen, so the local copy matches without a reload. ERROR shows a toast, and an unknown
     * string reaches only the final dismissal.
     */
    @Override
    public void onDataChangedFromGetirAsync(String result) {
        switch ( result ) {
            case "OK setOrderStatusVerified":
                // Verifying a normal order sets the local status straight to PREPARING.
                getirOrder.status = GetirConstants.OrderStatus.PREPARING.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            // A successful prepare moves a deliveryType 1 order to PREPARED and any other order
            // straight to COURIER_ON_THE_WAY. For example, an order of another type sent with
            // RestKurye becomes COURIER_ON_THE_WAY.
            case "OK setOrderStatusPrepare":
                if ( getirOrder.deliveryType == 1 ) {
                    getirOrder.status = GetirConstants.OrderStatus.PREPARED.getCode();
                }
                else {
                    getirOrder.status = GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode();
                }
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setScheduledOrderStatusVerified":
                // A confirmed scheduled order becomes APPROVED_SCHEDULED_ORDER, and the send,
                // reject and PrepStart paths refuse orders in that status.
                getirOrder.status = GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusHandovered":
                getirOrder.status = GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusDelivered":
                getirOrder.status = GetirConstants.OrderStatus.DELIVERED.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusCanceled":
                getirOrder.status = GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            // ERROR leaves the held order's status unchanged and closes any open progress dialog
            // before showing the toast.
            case "ERROR":
                if ( progressDialog != null ) {
                    progressDialog.dismiss();
                }
                Util.showToast(LoginActivity.getStringResources().getString(R.string.getirprocesserror), requireActivity());
                break;
            // Builds the reason list from AppData.getirFootOrdersCancelledResList in list order. A
            // reason that needs a description opens showRejectAlertExp, and any other reason
            // cancels at once with a null description. An empty list only clears the screen.
            case "OK getOrderCancelOptions":
                
                if ( AppData.getirFootOrdersCancelledResList.size() > 0 ) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(LoginActivity.getStringResources().getString(R.string.YSRejectReason));
                    final ArrayList<String> cancelOptions = new ArrayList<>();
                    int expId = 0;
                    cancelOptions.clear();
                    final HashMap<Integer, GetirFootOrdersCancelOptionsRes> cancelOptionsMap = new HashMap<>();
                    // expId counts up from 0 in list order, matching the item positions the dialog
                    // passes in as which.
                    for ( final GetirFootOrdersCancelOptionsRes option : AppData.getirFootOrdersCancelledResList ) {
                        cancelOptions.add(option.getMessage());
                        cancelOptionsMap.put(expId, option);
                        expId++;
                    }
                    
                    builder.setItems(cancelOptions.toArray(new String[0]), ( dialog, which ) -> {
                        // A position missing from the map returns before dismissing, so the list
                        // stays open.
                        if ( cancelOptionsMap.get(which) == null ) {
                            return;
                        }
                        final GetirFootOrdersCancelOptionsRes selectedreason = cancelOptionsMap.get(which);
                        if ( selectedreason != null ) {
                            
                            if ( selectedreason.isNeedDescription() ) {
                                showRejectAlertExp(selectedreason);
                            }
                            else {
                                progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
                                final GetirFootOrdersCancelledReq getirFootOrdersCancelledReq = new GetirFootOrdersCancelledReq(getirOrder.confirmationId, selectedreason.getCode(), null);
                                getirService.setOrderStatusCanceled(getirFootOrdersCancelledReq, getirOrder.id);
                            }
                        }
                        dialog.dismiss();
                    });
                    
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
                else {
                    clearScreen();
                }
                break;
        }
        // Runs after every case, so the progress dialog opened for the request closes whatever the
        // result. A null or already closed dialog is skipped.
        if ( progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Asks for a free-text reason for the chosen cancel option. setCancelable(false) stops back
     * presses and outside touches from closing it. OK with empty text shows a toast and keeps the
     * dialog open. Otherwise OK sends the option code and the text, and that result comes back as
     * OK setOrderStatusCanceled.
     */
    public final void showRejectAlertExp(GetirFootOrdersCancelOptionsRes selectedreason) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        View view;
        if ( AppData.screenSize < AppData.screenSizeLimit ) {
            view = getLayoutInflater().inflate(R.layout.dialog_rejectreason, null);
        }
        else {
            view = getLayoutInflater().inflate(R.layout.dialog_rejectreason_big, null);
        }
        builder.setView(view);
        EditText txtreason;
        TextView txttitle;
        Button btncancel;
        Button confirmButton;
        
        txtreason = (EditText) view.findViewById(R.id.txtreason);
        txttitle = (TextView) view.findViewById(R.id.txttitle);
        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        btncancel = (Button) view.findViewById(R.id.btncancel);
        txttitle.setText(selectedreason.getMessage());
        confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        txtreason.setHint(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp));
        
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        confirmButton.setOnClickListener(view1 -> {
            if ( txtreason.getText().toString().isEmpty() ) {
                Toast.makeText(getContext(), getString(R.string.ysReasonExp), Toast.LENGTH_SHORT).show();
                return;
            }
            
            progressDialog = Util.getProgressDialog(getString(R.string.loading), getActivity());
            final GetirFootOrdersCancelledReq getirFootOrdersCancelledReq = new GetirFootOrdersCancelledReq(getirOrder.confirmationId, selectedreason.getCode(), txtreason.getText().toString());
            getirService.setOrderStatusCanceled(getirFootOrdersCancelledReq, getirOrder.id);
            dialog.dismiss();
        });
        btncancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
    
    /**
     * On every start, a non-empty AppData.GetirRestaurantSecretKey is written to settings under
     * that same key name, so the in-memory value is saved each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        if ( !AppData.GetirRestaurantSecretKey.equals("") ) {
            
            settingsService.insertOrUpdate("GetirRestaurantSecretKey", AppData.GetirRestaurantSecretKey);
        }
    }
    
    /**
     * Shows the two printer types on the print button. When both are the none markers it is
     * disabled and dimmed. When only one is set the label gets a kitchen or cash suffix and 11 sp
     * text. When both are set it is a plain enabled label.
     */
    public final void setPrintButtonState() {
        if ( AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen") ) {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrint.setEnabled(false);
            btnPrint.setAlpha((float) 0.5);
        }
        else if ( AppData.printerTypeCash.equals("NO Printer_Cash") && !AppData.printerTypeKitchen.equals("NO Printer_Kitchen") ) {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            btnPrint.setEnabled(true);
            btnPrint.setAlpha(1);
            btnPrint.setTextSize(11);
        }
        else if ( !AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen") ) {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            btnPrint.setEnabled(true);
            btnPrint.setAlpha(1);
            btnPrint.setTextSize(11);
        }
        else {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrint.setEnabled(true);
            btnPrint.setAlpha(1);
        }
    }
    
    /**
     * Builds the pager and tab strip on the child fragment manager, sets up small-screen back-key
     * handling, and opens LoginGetir when no restaurant key is stored. Only the pager setup is
     * inside the try block, so the later steps still run if it fails.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.info("CashRegisterYemekSepeti-> onViewCreated Started");
        try {
            
            // The pager adapter uses the child fragment manager, so the page fragments are owned
            // by this fragment.
            mViewPager = view.findViewById(R.id.view_pager_active_orders);
            adapter = new GetirPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
                }
                
                @Override
                public void onPageSelected(int position) {
                    
                    if ( AppData.databasePath != null ) {
                    
                    }
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Each time a swipe settles, clearScreen empties the detail pane, so changing
                    // tabs drops the order being shown.
                    if ( state == ViewPager.SCROLL_STATE_IDLE ) {
                        clearScreen();
                    }
                }
            });
            
            // The tab strip is bound after the pager has its adapter, and its colorizer reads each
            // tab's colors from mTabs by position.
            final SlidingTabLayout slidingTabLayout = view.findViewById(R.id.sliding_tabs_active_orders);
            slidingTabLayout.setViewPager(mViewPager);
            // Customize tab colors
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
            
        }
        catch ( final Throwable e ) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
        // On small screens the root view takes focus so that it receives key events. Back
        // collapses an expanded or anchored panel and consumes the key. Otherwise the listener
        // returns false and the key is not consumed.
        if ( AppData.screenSize < AppData.screenSizeLimit ) {
            requireView().setFocusableInTouchMode(true);
            requireView().requestFocus();
            requireView().setOnKeyListener(( v, keyCode, event ) -> {
                if ( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if ( mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) ) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                return false;
            });
        }
        // When the stored key equals the empty string, every view creation opens the LoginGetir
        // activity.
        if ( AppData.GetirRestaurantSecretKey.equals("") ) {
            startActivity(new Intent(getContext(), LoginGetir.class));
        }
    }
    
    /**
     * Serves one GetirSamplePagerItem page for each entry of mTabs, passing the tab's position,
     * title and colors.
     */
    public class GetirPagerAdapter extends FragmentStatePagerAdapter {
        public GetirPagerAdapter(final FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(final int i) {
            Fragment fragment = null;
            try {
                final GetirSlidingTabColorFragment.SamplePagerItem pagerItem = mTabs.get(i);
                try {
                    // The inner try logs page construction errors through
                    // GetirSlidingTabColorFragment's logger, and the outer try covers an index
                    // outside mTabs. Either failure returns null.
                    fragment = GetirSamplePagerItem.newInstance(i, pagerItem.mTitle, pagerItem.mIndicatorColor, pagerItem.mDividerColor);
                }
                catch ( final Throwable e ) {
                    GetirSlidingTabColorFragment.log.error("createFragment2 error. " + Util.getErrorMsg(e));
                }
            }
            catch ( final Throwable e ) {
                log.error("GetirPagerAdapter getItem error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
            
            return fragment;
        }
        
        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            int count = 0;
            try {
                
                // The page count is the size of mTabs, 2 after onCreate succeeds. An error leaves
                // it at 0.
                count = mTabs.size();
            }
            catch ( final Throwable e ) {
                log.error("GetirPagerAdapter getCount error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
            return count;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so each notifyDataSetChanged from
            // clearScreen destroys and recreates all pages instead of keeping them.
            return POSITION_NONE;
        }
        
        @Override
        public CharSequence getPageTitle(final int position) {
            CharSequence pageTitle = null;
            
            try {
                // The title is the tab's mTitle as a String. An index outside mTabs is caught, and
                // the title is then null.
                pageTitle = mTabs.get(position).mTitle.toString();
            }
            catch ( final Throwable e ) {
                log.error("GetirPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(e, getActivity()));
            }
            
            return pageTitle;
        }
    }
}
