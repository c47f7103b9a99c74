/*
 * Shows online delivery orders from the remote order service in a two-tab pager and lets the
 * cashier act on one selected order. The fragment registers itself as an observer; an order handed
 * to onDataChanged fills the detail panel, shows the buttons for its state, and is kept in
 * ys_order for the print button and the background task. Each state button runs YemekSepetiAysnc.
 * That task posts the new state over SOAP, stores it locally when the reply is OK, then refreshes
 * the tabs and clears the detail. onCreate builds the tab list and onViewCreated builds the pager
 * adapter, and clearScreen and the tab colorizer both depend on them.
 */
package com.fenmeria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.adapter.CashRegisterYemekSepetiOrdersDisplayAdapter;
import com.fenmeria.adapter.CashYemekSepetiDisplayOrderDetailAdapter;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.RecordDbOperationService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.KeyboardUtil;
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.LoginYS;
import com.fenmeria.yemeksepeti.YemekSepetiUtil;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrder;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrderResult;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that is both the order detail screen and the observer for order selection and refresh
 * events. Its view fields are bound in onCreateView and stay null until then, so onDataChanged and
 * clearScreen only work once the view exists.
 */
public class CashRegisterYemekSepeti extends Fragment implements IOnBackPressed, CashYSObserver, CashRefreshDataYSObserver {
    public final static Logger log = LoggerFactory.getLogger(CashRegisterYemekSepeti.class);

    public Button btnback, btnPrint;
    public ViewPager mViewPager;
    public YemekSepetiPagerAdapter adapter;
    Handler h = new Handler();
    @Inject
    public UserService userService;
    @Inject
    public MealService mealService;
    @Inject
    public SettingsService settingsService;
    @Inject
    public OrderService orderService;
    @Inject
    public TableService tableService;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public StockHistoryService stockHistoryService;
    @Inject
    public PocketOrderService pocketOrderService;
    @Inject
    public RecordDbOperationService recordDbOperationService;
    @Inject
    public YemekSepetiService yemekSepetiService;
    @Inject
    public RestaurantDataService restaurantDataService;
    /**
     * Spinner created in YemekSepetiAysnc.onPreExecute and dismissed in onPostExecute; it is held
     * on the fragment so that both steps reach the same dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Bound only when the small-screen layout is inflated. Every use sits behind the same
     * screenSize < screenSizeLimit test, because it is null otherwise.
     */
    public SlidingUpPanelLayout mLayout;
    /**
     * Button rows switched by onDataChanged according to order state: llnewOrder for New,
     * llstatebutttons for Accepted and llcompleteButtons for OnDelivery.
     */
    public LinearLayout llDiscount, llnewOrder, llstatebutttons, llcompleteButtons;

    public TextView txtAdress, txtPaymentMethod, txtDiscountAmount, txtTotalPrice, txtSubTotalPrice,
            txtOrderSate, txtOrderNo, txtOrderDate, txtOrderNote, txtPhone, txtName, txtInfo;
    public LinearLayout llInfo;
    public ListView layoutgoneListView;
    public LinearLayout ll_active_visibility;
    /**
     * The order last passed to onDataChanged. The print button prints it and every
     * YemekSepetiAysnc action updates it; its state field is changed in place when the service
     * answers OK.
     */
    public YS_Message.Orders ys_order;
    /**
     * Filled once in onCreate with two entries, and its size is the pager's page count.
     * setRetainInstance(true) keeps this instance across configuration changes, and a retained
     * fragment does not run onCreate again, so the list does not grow.
     */
    public final List<CashYemekSepetiSlidingTabColorFragment.SamplePagerItem> mTabs = new ArrayList<>();

    /**
     * Collects the services, opens the database helper and builds the two tab descriptors before
     * any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("CashRegisterYemekSepeti-> OnCreate Started");
        // Stamps the shared last-click time; the hover listener in onCreateView does the same, so
        // both creating this screen and hovering over it count as activity.
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
        // Services are read straight from the application component, which fills the @Inject
        // fields by hand.
        AppComponent component = AppData.dagger2Application.component;
        userService = component.getUserService();
        mealService = component.getMealService();
        settingsService = component.getSettingsService();
        orderService = component.getOrderService();
        tableService = component.getTableService();
        mealCategoryService = component.getMealCategoryService();
        stockHistoryService = component.getStockHistoryService();
        pocketOrderService = component.getPocketOrderService();
        recordDbOperationService = component.getRecordDbOperationService();
        yemekSepetiService = component.getYemekSepetiService();
        restaurantDataService = component.getRestaurantDataService();
        try {
            // Replaces the shared AppData.dbHelper with a helper for the name picked by
            // getDatabaseName.
            AppData.dbHelper = new DatabaseHelper(getActivity(), getDatabaseName());
            ArrayList<String> tabs = new ArrayList<>();

            tabs.add("Açık Siparişler");
            tabs.add("Tamamlanmış Siparişler");
            // Both tabs get the same indicator colour (RGB 13, 95, 145) and a white divider; the
            // colorizer in onViewCreated reads these back by position.
            for (String title : tabs)
                mTabs.add(new CashYemekSepetiSlidingTabColorFragment.SamplePagerItem(title, Color.rgb(13, 95, 145), Color.WHITE));
        } catch (Throwable t) {
            // A failure is logged and shown but not rethrown, so creation goes on, possibly with
            // fewer than two tabs.
            log.error("onCreate error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }
        setRetainInstance(true);
    }

    /**
     * Every transition into or out of this fragment uses the platform fade-in or fade-out, chosen
     * by the enter flag.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    /**
     * Inflates the layout, binds the views and wires every button. All of it runs in one try
     * block, so if a lookup throws, the listeners after it are never set; the error is logged and
     * shown, and the view (null if inflation failed) is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("CashRegisterYemekSepeti-> onCreateView");
        View v = null;
        try {
            // Below the screen size limit the _tablet layout is used, which holds the sliding
            // panel and filter button; the other layout has neither.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                v = inflater.inflate(R.layout.activity_cash_register_yemeksepeti_orders_fragment_tablet, container, false);
            } else {
                v = inflater.inflate(R.layout.activity_cash_register_yemeksepeti_orders_fragment, container, false);
            }
            ImageButton imgSettings = v.findViewById(R.id.imgSettings);
            llInfo = v.findViewById(R.id.llInfo);
            txtInfo = v.findViewById(R.id.txtInfo);

            txtOrderSate = v.findViewById(R.id.txtOrderSate);
            txtOrderNo = v.findViewById(R.id.txtOrderNo);
            txtOrderDate = v.findViewById(R.id.txtOrderDate);
            txtOrderNote = v.findViewById(R.id.txtOrderNote);
            txtPaymentMethod = v.findViewById(R.id.txtPaymentMethod);
            txtPhone = v.findViewById(R.id.txtPhone);
            txtAdress = v.findViewById(R.id.txtAdress);
            txtName = v.findViewById(R.id.txtName);

            txtSubTotalPrice = v.findViewById(R.id.txtSubTotalPrice);
            txtDiscountAmount = v.findViewById(R.id.txtDiscountAmount);
            txtTotalPrice = v.findViewById(R.id.txtTotalPrice);
            TextView txtPriceInfo = v.findViewById(R.id.txtPriceInfo);
            ll_active_visibility = v.findViewById(R.id.ll_active_visibility);

            llDiscount = v.findViewById(R.id.llDiscount);
            layoutgoneListView = v.findViewById(R.id.layoutgoneListView);
            llnewOrder = v.findViewById(R.id.llnewOrder);
            llstatebutttons = v.findViewById(R.id.llstatebutttons);
            llcompleteButtons = v.findViewById(R.id.llcompleteButtons);

            btnback = v.findViewById(R.id.btnback);
            btnPrint = v.findViewById(R.id.btnPrint);
            Button btnRejectOrder = v.findViewById(R.id.btnRejectOrder);
            Button btnAcceptOrder = v.findViewById(R.id.btnAcceptOrder);
            Button btnCancelOrder = v.findViewById(R.id.btnCancelOrder);
            Button btnSendOrder = v.findViewById(R.id.btnSendOrder);
            Button btnCancelOrder2 = v.findViewById(R.id.btnCancelOrder2);
            Button btnCompleteOrder = v.findViewById(R.id.btnCompleteOrder);

            // Runs after btnPrint is bound, because it sets that button's label, enabled state and
            // alpha.
            setPrintButtonState();

            // Returns false so the hover is not consumed; it only refreshes lastClickTime.
            v.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    CashRegisterActivity.lastClickTime = System.currentTimeMillis();
                    return false;
                }
            });

            if (AppData.screenSize < AppData.screenSizeLimit) {
                mLayout = v.findViewById(R.id.sliding_layout);
                ImageButton imgFilter = v.findViewById(R.id.imgFilter);


                // When the panel reaches COLLAPSED, the detail is cleared and dragging is
                // disabled, so only onDataChanged can open it again.
                // CashRegisterActivity.fragmentPos is set to 18 while collapsed and to 1000 in any
                // other state.
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {

                    }

                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            CashRegisterActivity.fragmentPos = 18;
                            clearScreen();
                            mLayout.setEnabled(false);
                        } else {
                            CashRegisterActivity.fragmentPos = 1000;
                        }

                    }
                });
                // The panel starts disabled until an order is selected.
                mLayout.setEnabled(false);
            }
            // Registers this fragment with the orders adapter and tab fragment classes through new
            // instances that are not kept here; a selected order then arrives in onDataChanged.
            new CashRegisterYemekSepetiOrdersDisplayAdapter(yemekSepetiService).registerObserver(this);
            new YemekSepetiSamplePagerItem().registerObserver(this);


            new OnlineSystemServiceForeground();
            // The refresh list is emptied before this fragment is added, so after this step it
            // holds only this instance; onDestroyView removes it again.
            AppData.mCashRefreshDataYSObservers.clear();
            AppData.mCashRefreshDataYSObservers.add(this);

            // Closes the detail and hides the soft keyboard.
            btnback.setOnClickListener(view -> {
                clearScreen();
                KeyboardUtil.closeKeyboard(getActivity());
            });

            // Each state button starts a new task whose tag picks its branch in doInBackground.
            // These buttons use the one-argument constructor, so no action text is set.
            btnAcceptOrder.setOnClickListener(view -> {
                YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnAcceptOrder");
                yemekSepetiAysnc.execute();
            });

            btnCancelOrder.setOnClickListener(view -> {
                YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnCancelOrder");
                yemekSepetiAysnc.execute();
            });

            // Second cancel button in another row; it sends the same btnCancelOrder tag as the
            // first.
            btnCancelOrder2.setOnClickListener(view -> {
                YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnCancelOrder");
                yemekSepetiAysnc.execute();
            });

            btnSendOrder.setOnClickListener(view -> {
                YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnSendOrder");
                yemekSepetiAysnc.execute();
            });

            // Reject starts no task directly; showRejectAlert first asks for a reason, which
            // becomes the task's action text.
            btnRejectOrder.setOnClickListener(view -> {
                showRejectAlert("btnRejectOrder");
            });

            btnCompleteOrder.setOnClickListener(view -> {
                YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnCompleteOrder");
                yemekSepetiAysnc.execute();
            });

            // Replaces the whole cash register container with the settings fragment without adding
            // to the back stack.
            imgSettings.setOnClickListener(view -> {
                getParentFragmentManager().beginTransaction().replace(R.id.relativeLayoutCashRegister, new com.fenmeria.activity.settings.CashUserSettingsFragment(), "cashSettingsFragment").commit();
            });

            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null cash printer type or the "NO Printer_Cash" value both count as no
                    // printer.
                    if (AppData.printerTypeCash == null || AppData.printerTypeCash.equals("NO Printer_Cash")) {
                        Toast.makeText(getActivity(), R.string.noPrinter, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ys_order != null) {
                        try {
                            // A configured width of 80 or more selects the 80 variant of the
                            // receipt layout; any smaller width, for example 58, uses
                            // printKotOrReceipt. A print failure is only logged.
                            if (AppData.printerCashWidth >= 80) {
                                PrintManager.printKotOrReceipt80(getActivity(), ys_order.productsArrayList, ys_order, null, null, true);
                            } else {
                                PrintManager.printKotOrReceipt(getActivity(), ys_order.productsArrayList, ys_order, null, null, true);
                            }
                        } catch (Exception e) {
                            log.error("print error: " + Util.getErrorMsg(e));
                        }
                    } else {
                        // Nothing has been selected since the view was built, so there is nothing
                        // to print.
                        Toast.makeText(getActivity(), R.string.Empty_Record, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Throwable t) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }

        return v;
    }

    /**
     * Returns the screen to its no-selection look: generic header text, hidden detail and, on
     * small screens, a collapsed panel with white text on the login colour, the inverse of the
     * styling in onDataChanged. It then refreshes the pager. ys_order is not reset, so the print
     * button still sees the last order.
     */
    public final void clearScreen() {
        log.info("CashRegisterYemekSepeti-> clearScreen");
        txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Order_Info));
        ll_active_visibility.setVisibility(View.GONE);

        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            txtInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        // getItemPosition returns POSITION_NONE, so this call makes the ViewPager destroy and
        // recreate both tab fragments, which rebuilds their order lists.
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares the literal "kitchen" with the flavor descriptions. A match among the four REPOS,
     * REPOS_PLAY_STORE, WAITER and KITCHEN flavors gives the REPOS database name, a match with
     * either BUPOS flavor gives MARKETPOS, and no match gives an empty name.
     */
    public String getDatabaseName() {
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            return Constants.Database_Name.REPOS.getDescription();
        } else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            return Constants.Database_Name.MARKETPOS.getDescription();
        } else {
            return "";
        }
    }

    /**
     * Always returns false from IOnBackPressed; on small screens the back key is handled by the
     * key listener set in onViewCreated instead.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Builds the pager and tabs, sets up back-key handling on small screens and opens the login
     * screen when credentials are missing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.info("CashRegisterYemekSepeti-> onViewCreated Started");
        try {
            mViewPager = view.findViewById(R.id.view_pager_active_orders);
            // The child fragment manager ties the tab fragments to this fragment, so they are
            // removed together with it.
            adapter = new YemekSepetiPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int positionParam, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int positionParam) {
                    // The page index is not used; switching tabs is handled by
                    // onPageScrollStateChanged.
                    File databasePath = AppData.databasePath;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Once a swipe settles, the detail is cleared so an order from the other tab
                    // does not stay on screen.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        clearScreen();
                    }
                }
            });
            // The tab strip takes its titles from getPageTitle and its page changes from
            // mViewPager.
            SlidingTabLayout mSlidingTabLayout = view.findViewById(R.id.sliding_tabs_active_orders);
            mSlidingTabLayout.setViewPager(mViewPager);

            // Colours are looked up by tab position in mTabs; a position past its two entries
            // would throw.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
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


        // The root view gets key events only if it can take focus in touch mode and holds it, so
        // both calls are needed before the listener.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            requireView().setFocusableInTouchMode(true);
            requireView().requestFocus();
            requireView().setOnKeyListener((v, keyCode, event) -> {
                // Back is acted on only on key-up. It closes the detail when the order detail is
                // visible and is passed on otherwise.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (ll_active_visibility.getVisibility() == View.VISIBLE) {
                        clearScreen();
                        return true;
                    }
                }
                return false;
            });
        }

        // If either stored credential is empty, the LoginYS activity is started on top; onStart
        // later saves whatever non-empty credentials AppData holds.
        if (AppData.YSPassword.equals("") || AppData.YSUserName.equals("")) {
            Intent intent = new Intent(getContext(), LoginYS.class);
            startActivity(intent);
        }
    }

    /**
     * Shows one order: stores it in ys_order, opens the panel on small screens, fills the text
     * fields, picks the button row for its state, computes the totals and lists its products. Each
     * field of the order is read with no null check.
     */
    @Override
    public void onDataChanged(YS_Message.Orders ys_order) {
        this.ys_order = ys_order;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setEnabled(true);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            txtInfo.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        ll_active_visibility.setVisibility(View.VISIBLE);
        // The header reads the localized word for order, the order id, then the localized info
        // word.
        txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Order) + " " + ys_order.Id + " " + getString(R.string.Info));
        txtOrderNo.setText(ys_order.Id);
        txtOrderDate.setText(ys_order.DeliveryTime);
        txtOrderNote.setText(ys_order.OrderNote);

        // The payment id is resolved to a name through the service; the returned type's Name is
        // shown directly.
        YS_PaymentType ys_paymentType = yemekSepetiService.getPaymentMethod(ys_order.PaymentMethodId);
        txtPaymentMethod.setText(ys_paymentType.Name);
        txtName.setText(ys_order.CustomerName);
        txtPhone.setText(ys_order.CustomerPhone);
        txtAdress.setText(ys_order.Address + " " + ys_order.Region + "/" + ys_order.City);

        // States are matched by their YS_Constants descriptions. New shows the accept and reject
        // row, Accepted shows llstatebutttons, OnDelivery shows llcompleteButtons, and Rejected,
        // Cancelled and Delivered hide all rows. A state string matching none of these leaves the
        // label and rows as the previous order set them.
        if (ys_order.state.equals(YS_Constants.OrderState.New.getDescription())) {
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.orderStateNew));
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_order.state.equals(YS_Constants.OrderState.Accepted.getDescription())) {
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.orderStateAccepted));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_order.state.equals(YS_Constants.OrderState.Rejected.getDescription())) {
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.orderStateRejected));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_order.state.equals(YS_Constants.OrderState.Cancelled.getDescription())) {
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.orderStateCancelled));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_order.state.equals(YS_Constants.OrderState.OnDelivery.getDescription())) {
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.orderStateOnDelivery));
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);
        } else if (ys_order.state.equals(YS_Constants.OrderState.Delivered.getDescription())) {
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
            txtOrderSate.setText(LoginActivity.getStringResources().getString(R.string.orderStateDelivered));
        }

        // The subtotal is always OrderTotal followed by the currency symbol.
        txtSubTotalPrice.setText(ys_order.OrderTotal + " " + AppData.symbollocale);

        // The test is a string comparison, so only exactly "0" counts as no change; "0.00" would
        // show the discount row with the total unchanged. INVISIBLE keeps the row's space so the
        // layout does not shift.
        if (!ys_order.ChangeInTotal.equals("0")) {
            llDiscount.setVisibility(View.VISIBLE);
            txtDiscountAmount.setText(ys_order.ChangeInTotal + " " + AppData.symbollocale);

            // The total is OrderTotal minus the parsed change. For example, OrderTotal 120.5 and
            // ChangeInTotal "20.5" give 100.0, shown as "100.0" plus the symbol. A non-numeric
            // change string throws NumberFormatException here.
            double totalPrice = ys_order.OrderTotal - Double.parseDouble(ys_order.ChangeInTotal);

            txtTotalPrice.setText(totalPrice + " " + AppData.symbollocale);
        } else {
            llDiscount.setVisibility(View.INVISIBLE);
            txtTotalPrice.setText(ys_order.OrderTotal + " " + AppData.symbollocale);
        }

        // Products with ParentIndex "0" are top-level lines; every other value goes to the
        // sub-product list, and the detail adapter receives both lists.
        ArrayList<YS_Message.Orders.Products> parentproducts = new ArrayList<>();
        ArrayList<YS_Message.Orders.Products> subproducts = new ArrayList<>();

        for (YS_Message.Orders.Products products : ys_order.productsArrayList) {
            if (products.ParentIndex.equals("0")) {
                parentproducts.add(products);
            } else {
                subproducts.add(products);
            }
        }

        CashYemekSepetiDisplayOrderDetailAdapter digitalDisplayOrderAdapter;
        digitalDisplayOrderAdapter = new CashYemekSepetiDisplayOrderDetailAdapter(getActivity(), parentproducts, subproducts);
        layoutgoneListView.setAdapter(digitalDisplayOrderAdapter);
    }

    /**
     * The data argument is ignored. Any change reported by the service makes the pager rebuild its
     * tab fragments through POSITION_NONE. The adapter check covers calls that arrive before
     * onViewCreated has set it.
     */
    @Override
    public void onDataChangedFromServiceYS(String data) {
        log.info("onDataChangedFromServiceYS");
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Pager over mTabs that creates one YemekSepetiSamplePagerItem per tab. As a
     * FragmentStatePagerAdapter it can discard and later rebuild page fragments.
     */
    public class YemekSepetiPagerAdapter extends FragmentStatePagerAdapter {
        public YemekSepetiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns 2 once onCreate has filled mTabs; the catch returns 0 pages.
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
         * A creation failure is logged on the tab fragment's logger and null is returned for that
         * page; a bad position falls to the outer catch, which also returns null.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                YemekSepetiSamplePagerItem fragment = null;
                CashYemekSepetiSlidingTabColorFragment.SamplePagerItem tab = mTabs.get(position);
                try {
                    fragment = YemekSepetiSamplePagerItem.newInstance(position, tab.mTitle, tab.mIndicatorColor, tab.mDividerColor);
                } catch (Throwable t) {
                    CashYemekSepetiSlidingTabColorFragment.log.error("createFragment2 error. " + Util.getErrorMsg(t));
                }
                return fragment;
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(t, getActivity()));
                return null;
            }
        }

        /**
         * Title text comes from the tab descriptor; a failure returns null and shows the error.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mTabs.get(position).mTitle.toString();
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(t, getActivity()));
                return null;
            }
        }

        /**
         * POSITION_NONE makes every page count as changed, so each notifyDataSetChanged recreates
         * all page fragments instead of reusing them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Runs one state change for ys_order off the UI thread. tag picks the action, and action holds
     * the free-text reason sent for rejection and cancellation. Each instance is executed only
     * once, so every click builds a new one.
     */
    public class YemekSepetiAysnc extends AsyncTask<String, Void, String> {
        String tag, action;

        /**
         * Used by showRejectAlert, with the chosen reason text as action.
         */
        public YemekSepetiAysnc(String tag, String action) {
            this.tag = tag;
            this.action = action;
        }

        /**
         * Used by the buttons; action stays unset.
         */
        public YemekSepetiAysnc(String tag) {
            this.tag = tag;
        }

        /**
         * Shows a spinner on the UI thread before the network work. Making it non-cancelable stops
         * the user from dismissing it until onPostExecute runs.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        // Acknowledges the order message at the Yemeksepeti messaging service
        private void messageSuccessful(String messageId) {
            // Builds a SOAP 1.1 envelope for the MessageSuccessful call with the order's message
            // id as its only property. dotNet and implicitTypes make ksoap2 encode the request in
            // the form .NET services expect and without type attributes.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.xsd = "http://www.w3.org/2001/XMLSchema";
            envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
            envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            HttpTransportSE transport = new HttpTransportSE(YemekSepetiUtil.getServiceURL());
            ArrayList headers = new ArrayList<>();
            SoapObject request = new SoapObject("http://tempuri.org/", "MessageSuccessful");
            // The authentication header comes from YemekSepetiUtil and is sent as the envelope's
            // only header element.
            envelope.headerOut = new Element[]{YemekSepetiUtil.buildAuthHeader()};
            request.addProperty("messageId", messageId);
            envelope.setOutputSoapObject(request);
            // Any failure, including a reply body that is not a SoapObject, is only logged, so the
            // caller goes on to UpdateOrder regardless.
            try {
                transport.call("http://tempuri.org/MessageSuccessful", envelope, headers);
                SoapObject response = (SoapObject) envelope.bodyIn;
                YemekSepetiUtil.log.info(response.toString());
            } catch (Exception e) {
                YemekSepetiUtil.log.info(e.toString());
                e.printStackTrace();
            }
        }

        /**
         * Each branch sends one UpdateOrder with the order id, a target state and a note. Only
         * when the reply is "OK" does it set ys_order.state and persist it through
         * updateOrderState; the reply string is returned either way.
         */
        @Override
        protected String doInBackground(String... strings) {
            YS_UpdateOrderResult ys_updateOrderResult;
            switch (tag) {
                // Accept, reject and cancel first acknowledge the order's message; complete and
                // send skip that step.
                case "btnAcceptOrder":
                    messageSuccessful(ys_order.MessageId);
                    ys_updateOrderResult = YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Accepted.getDescription(), "Kabul Edildi"));
                    if ("OK".equals(ys_updateOrderResult.updateOrderResult)) {
                        ys_order.state = YS_Constants.OrderState.Accepted.getDescription();
                        yemekSepetiService.updateOrderState(ys_order);
                    }
                    return ys_updateOrderResult.updateOrderResult;
                case "btnRejectOrder":
                    messageSuccessful(ys_order.MessageId);
                    // The rejection note is the reason picked in showRejectAlert.
                    ys_updateOrderResult = YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Rejected.getDescription(), action));
                    if ("OK".equals(ys_updateOrderResult.updateOrderResult)) {
                        ys_order.state = YS_Constants.OrderState.Rejected.getDescription();
                        yemekSepetiService.updateOrderState(ys_order);
                    }
                    return ys_updateOrderResult.updateOrderResult;
                case "btnCompleteOrder":
                    // Completion moves the order to Delivered with a fixed note.
                    ys_updateOrderResult = YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Delivered.getDescription(), "Tamamlandı"));
                    if ("OK".equals(ys_updateOrderResult.updateOrderResult)) {
                        ys_order.state = YS_Constants.OrderState.Delivered.getDescription();
                        yemekSepetiService.updateOrderState(ys_order);
                    }

                    return ys_updateOrderResult.updateOrderResult;
                case "btnCancelOrder":
                    messageSuccessful(ys_order.MessageId);
                    ys_updateOrderResult = YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Cancelled.getDescription(), action));
                    if ("OK".equals(ys_updateOrderResult.updateOrderResult)) {
                        ys_order.state = YS_Constants.OrderState.Cancelled.getDescription();
                        yemekSepetiService.updateOrderState(ys_order);
                    }
                    return ys_updateOrderResult.updateOrderResult;
                case "btnSendOrder":
                    // Sending moves the order to OnDelivery with a fixed note.
                    ys_updateOrderResult = YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.OnDelivery.getDescription(), "Yolda"));
                    if ("OK".equals(ys_updateOrderResult.updateOrderResult)) {
                        ys_order.state = YS_Constants.OrderState.OnDelivery.getDescription();
                        yemekSepetiService.updateOrderState(ys_order);
                    }
                    return ys_updateOrderResult.updateOrderResult;
            }
            // A tag that matches no branch returns "ERROR", which onPostExecute treats like any
            // other non-OK reply.
            return "ERROR";
        }

        /**
         * Runs on the UI thread. It dismisses the spinner, and on "OK" it refreshes the tabs and
         * clears the detail; any other result shows one generic error alert, whatever the service
         * replied.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null)
                progressDialog.dismiss();

            if (result.equals("OK")) {
                adapter.notifyDataSetChanged();
                clearScreen();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        getContext()).create();
                alertDialog.setTitle(R.string.Error);
                alertDialog.setMessage(LoginActivity.getStringResources().getString(R.string.YSErrorProcess));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        (dialog, which) -> dialog.cancel());
                alertDialog.show();
            }
        }

        /**
         * Cancellation and progress are not used; the dialog is closed only by onPostExecute.
         */
        @Override
        protected void onCancelled(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Writes the in-memory credentials to settings each time the fragment starts; an empty value
     * is skipped so that it does not overwrite a stored one.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!AppData.YSPassword.equals(""))
            settingsService.insertOrUpdate("YSPassword", AppData.YSPassword);
        if (!AppData.YSUserName.equals(""))
            settingsService.insertOrUpdate("YSUserName", AppData.YSUserName);
    }

    /**
     * Takes this fragment off the refresh list before its views go away, so service refreshes no
     * longer reach a destroyed pager.
     */
    @Override
    public void onDestroyView() {
        AppData.mCashRefreshDataYSObservers.remove(this);
        super.onDestroyView();
    }

    /**
     * Sets the print button from the two printer settings. With neither printer it is disabled at
     * half alpha; with only one it names that printer in smaller text on a second line; with both
     * it shows the plain label. Each setting is compared with equals, so a null value throws here.
     */
    @SuppressLint("ResourceAsColor")
    public final void setPrintButtonState() {
        if (AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrint.setEnabled(false);
            btnPrint.setAlpha(0.5f);
        } else if (AppData.printerTypeCash.equals("NO Printer_Cash") && !AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            btnPrint.setEnabled(true);
            btnPrint.setAlpha(1f);
            btnPrint.setTextSize(11f);
        } else if (!AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            btnPrint.setEnabled(true);
            btnPrint.setAlpha(1f);
            btnPrint.setTextSize(11f);
        } else {
            btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrint.setEnabled(true);
            btnPrint.setAlpha(1f);
        }
    }

    /**
     * Shows the twelve reject reasons and starts the task with the chosen one. method is passed on
     * as the task tag; the only caller here gives "btnRejectOrder".
     */
    public final void showRejectAlert(String method) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext(), R.style.AlertDialogTheme);
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.YSRejectReason));

        // List entries fill the dialog rows in order; the map below holds the same strings under
        // the same indexes.
        ArrayList<String> rejectreason = new ArrayList<>();
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason1));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason2));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason3));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason4));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason5));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason6));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason7));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason8));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason9));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason10));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason11));
        rejectreason.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason12));

        // Keyed by the position of the reason in the dialog list
        HashMap<Integer, String> rejectReasons = new HashMap<>();

        rejectReasons.put(0, LoginActivity.getStringResources().getString(R.string.YSRejectReason1));
        rejectReasons.put(1, LoginActivity.getStringResources().getString(R.string.YSRejectReason2));
        rejectReasons.put(2, LoginActivity.getStringResources().getString(R.string.YSRejectReason3));
        rejectReasons.put(3, LoginActivity.getStringResources().getString(R.string.YSRejectReason4));
        rejectReasons.put(4, LoginActivity.getStringResources().getString(R.string.YSRejectReason5));
        rejectReasons.put(5, LoginActivity.getStringResources().getString(R.string.YSRejectReason6));
        rejectReasons.put(6, LoginActivity.getStringResources().getString(R.string.YSRejectReason7));
        rejectReasons.put(7, LoginActivity.getStringResources().getString(R.string.YSRejectReason8));
        rejectReasons.put(8, LoginActivity.getStringResources().getString(R.string.YSRejectReason9));
        rejectReasons.put(9, LoginActivity.getStringResources().getString(R.string.YSRejectReason10));
        rejectReasons.put(10, LoginActivity.getStringResources().getString(R.string.YSRejectReason11));
        rejectReasons.put(11, LoginActivity.getStringResources().getString(R.string.YSRejectReason12));

        // which is the row index that was tapped, so the map returns the text the user saw, and it
        // is sent as the rejection note.
        builder.setItems(rejectreason.toArray(new String[0]), (dialog, which) -> {
            String rejectMessage = rejectReasons.get(which);
            YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc(method, rejectMessage);
            yemekSepetiAysnc.execute();
        });
        builder.create().show();
    }
}
