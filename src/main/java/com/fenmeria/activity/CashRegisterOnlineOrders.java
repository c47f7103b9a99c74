/*
 * Runs the cash-register screen for online orders: a two-tab pager lists orders, and picking one
 * fills a detail panel where staff accept, reject, dispatch, complete, share or print it. Orders
 * reach the panel through the observer callback onDataChanged, which calls displayOrderDetail and
 * then displayOrderDetailInfo. Every state change goes through updateOrderState, which writes the
 * Firestore document first and the local database only once that write succeeds. All handlers
 * share the selected order, the static payment amounts and several AppData globals. onCreate must
 * resolve services and tabs before onCreateView, and clearScreen needs the pager adapter that
 * onViewCreated installs.
 */
package com.fenmeria.activity;

import android.database.SQLException;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.activity.onlineorders.OnlineSettingsActivity;
import com.fenmeria.util.GuiUtil;
import android.widget.Toast;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.fenmeria.adapter.CashActiveDisplayOrderAdapter;
import com.fenmeria.adapter.CashRegisterOnlineOrdersDisplayAdapter;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealPropertyShow;
import com.fenmeria.model.MealPropertyShowWithPosition;
import com.fenmeria.model.Order;
import com.fenmeria.model.Payment_Type;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.PriceInfo;
import com.fenmeria.model.QuickOrder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.ShareOrderDetailForm;
import com.fenmeria.model.SmsUtil;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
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
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.NetworkConnectionLiveData;
import com.fenmeria.util.OrderUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.USBPrinter;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements three callback contracts. CashOnlineObserver delivers the order to display,
 * PrinterObserver relays printer-permission actions, and IOnBackPressed lets the host ask whether
 * this fragment handled the back key.
 */
public class CashRegisterOnlineOrders extends Fragment implements CashOnlineObserver, IOnBackPressed, PrinterObserver {
    /**
     * Order type of the order last shown by displayOrderDetail. It is public and static, so it
     * outlives this instance and other classes can read it without holding a reference to the
     * fragment.
     */
    public static int finalOrderType;
    /**
     * Static handles on the lira and cents entry fields of the three payment types, bound in
     * onCreateView. Each pair is read together by the text watchers and written together by
     * splitValues, so the two halves of a pair must always be updated as a unit.
     */
    public static EditText tvCashPaymentAmount;
    public static EditText tvCashPaymentAmountDecimal;
    public static EditText tvCreditPaymentAmount;
    public static EditText tvCreditPaymentAmountDecimal;
    public static EditText tvTicketPaymentAmount;
    public static EditText tvTicketPaymentAmountDecimal;
    public static final Logger log = LoggerFactory.getLogger(CashRegisterOnlineOrders.class);
    /**
     * Users loaded in onCreateView. displayOrderDetailInfo and shareOrderDetail scan this list to
     * turn an edit-history user id into a display name.
     */
    public static List<User> userList = new ArrayList<>();
    /**
     * Running payment state, held in currency units rather than cents and shared by the six text
     * watchers and the three fill buttons. remaining equals the order total divided by 100 minus
     * the three amounts, so a negative value means change is due. The completion button zeroes all
     * of them before the payment panel opens.
     */
    public static double remainingAmoount = 0.0;
    public static double cashPaymentAmount = 0.0;
    public static double creditPaymentAmount = 0.0;
    public static double ticketPaymentAmount = 0.0;
    /**
     * Pager adapter created in onViewCreated. clearScreen and the sorting spinner call
     * notifyDataSetChanged on it, and that rebuilds every tab page.
     */
    public YemekSecFragmentPagerAdapter adapter;
    public Button btnCancelOrderActive;
    public ImageView btnCashPayment;
    public ImageView btnCreditPayment;
    public Button btnEditOrder;
    public Button btnEditOrder2;
    public ImageView btnMealPlugPayment;
    public Button btnPrintcomplete;
    public Button btnPrintnaftercomplete;
    public Button btnPrintneworder;
    public Button btnPrintstate;
    public Button btnbackaftercomplete;
    /**
     * Host activity, captured in onCreate. It is used for the Settings.Secure device-id lookups
     * and as the context for the edit-history rows built at runtime.
     */
    public Context context;
    /**
     * The injected service fields are each reassigned in onCreate from the application component,
     * so the values this fragment uses come from that component.
     */
    @Inject
    public CustomerService customerService;
    public TextView discountActiveprice;
    public ImageButton imgmap;
    public ListView layoutgoneListView;
    public LinearLayout llAdressInfoGone;
    public LinearLayout llChangePayment;
    public LinearLayout llCreate;
    public LinearLayout llDetail;
    public LinearLayout llDisRef;
    public LinearLayout llEditHis;
    public LinearLayout llInfo;
    public LinearLayout llName;
    public LinearLayout llOrderInfo;
    public LinearLayout llOrderNote;
    public LinearLayout llOrderTip;
    public LinearLayout llPhone;
    public LinearLayout llRemainPayment;
    public LinearLayout llReport;
    public LinearLayout llShareDetail;
    public LinearLayout llUserOrderInfo;
    public LinearLayout ll_active_visibility;
    public LinearLayout llaftercompletedbot;
    public LinearLayout llaftercompletedtop;
    public LinearLayout llcompleteButtonsbot;
    public LinearLayout llcompleteButtonstop;
    public LinearLayout llgoneDis;
    public LinearLayout llgoneDistotal;
    public LinearLayout llinputcash;
    public LinearLayout llinputcredit;
    public LinearLayout llinputticket;
    public LinearLayout llmap;
    public LinearLayout llnewOrderbot;
    public LinearLayout llnewOrdertop;
    public LinearLayout llonlinepayment;
    public LinearLayout llstatebutttonsbot;
    public LinearLayout llstatebutttonstop;
    /**
     * Sliding detail panel, bound only when AppData.screenSize is below screenSizeLimit. Every use
     * of it sits behind the same check, because on larger screens the field stays null.
     */
    public SlidingUpPanelLayout mLayout;
    public SlidingTabLayout mSlidingTabLayout;
    public ViewPager mViewPager;
    @Inject
    public MealCategoryService mealCategoryService;
    @Inject
    public MealService mealService;
    public NetworkConnectionLiveData networkConnectionLiveData;
    /**
     * Id of the order shown in the detail panel, set in displayOrderDetail.
     */
    public long orderId;
    /**
     * Order currently in the detail panel. Every state, payment and messaging handler checks it
     * for null or reads its id, and only displayOrderDetail replaces it. clearScreen leaves it
     * unchanged.
     */
    public Order orderSelected;
    @Inject
    public OrderService orderService;
    @Inject
    public PocketOrderService pocketOrderService;
    public TextView price_info;
    /**
     * Spinner dialog shared by updateOrderState and cancelOrderWithReason. Each call replaces the
     * field, and the Firestore callbacks dismiss whatever dialog the field holds when they run.
     */
    public ProgressDialog progressDialog;
    @Inject
    public RecordDbOperationService recordDbOperationService;
    @Inject
    public RestaurantDataService restaurantDataService;
    /**
     * Label currently chosen in the sorting spinner; the spinner listener compares it by text
     * against sortingTypes.
     */
    public String selectedSortingType;
    @Inject
    public SettingsService settingsService;
    /**
     * Collects display strings for the share action. displayOrderDetail creates a fresh form for
     * every order, so a field the order does not set stays null and shareOrderDetail skips it.
     */
    public ShareOrderDetailForm shareOrderDetailForm;
    /**
     * Labels loaded from the sortingTypes array. Indexes 0 to 3 map to AppData.sortingType values
     * 1, 0, 2 and 3 in the spinner listener.
     */
    public String[] sortingTypes;
    @Inject
    public StockHistoryService stockHistoryService;
    @Inject
    public TableService tableService;
    public TextView totalAfterDisPrice;
    public TextView totalPrice;
    public TextView totalPrice1;
    public TextView tvChangePayment;
    public TextView tvRemainPayment;
    public TextView tvTotalAccount;
    public TextView tvTotalPayment;
    public TextView txtAdressInfo;
    public TextView txtCancelledPaymentInfo;
    public TextView txtName;
    public TextView txtOrderNote;
    public TextView txtOrderType;
    public TextView txtPaymetInfo;
    public TextView txtPhone;
    public TextView txt_active_completed_time;
    public TextView txt_active_orders_info;
    public TextView txt_active_user_name;
    public TextView txt_dis_ref;
    @Inject
    public UserService userService;
    /**
     * Order list filled by displayMealTableList. The field is final and is refilled in place, so
     * anything holding this reference sees the new contents.
     */
    public final List<Order> orderList = new ArrayList<>();
    /**
     * Tab descriptors built in onCreate. Their count is the pager's page count, their titles are
     * the page titles and their colors feed the tab colorizer.
     */
    public final List<CashOnlineOrderSlidingTabColorFragment.SamplePagerItem> mTabs = new ArrayList<>();

    /**
     * Moves the selected order to ONDELIVERY, optionally records a courier, then sends a message
     * chosen by AppData.pocketOrdersmsselection. Value 0 sends nothing, 1 messages the courier
     * through sendSMSKurye, and 2 messages the customer when isSendSMSWhenOrderOnDelivery is set.
     * A courID of -1 skips the courier inserts. updateOrderState only starts the Firestore write,
     * so the messaging below runs without waiting for its result.
     */
    public final void SendOrder(int courID) {
        Date now = new Date(System.currentTimeMillis());
        // The history entry goes to updateOrderState, which stores it locally only after the
        // remote update succeeds.
        Order.EditHistory history = new Order.EditHistory(orderSelected.id, orderSelected.id, AppData.user.getId(),
                Constants.Action.UPDATE.getCode(), Constants.OrderDetailCode.ONDELIVERY.getCode(), now);
        updateOrderState(Constants.OrderState.ONDELIVERY.getCode(), orderSelected.id, history);
        // With a courier id, a record row and a courier-order row are written to the local
        // database for this order; the order id is narrowed to int for both.
        if (courID != -1) {
            orderService.insertRecordOrder(new RecordOrder(-1, (int) orderSelected.id, 1));
            orderService.insertCourierOrder(new CourierOrder(-1, (int) orderSelected.id, courID), Constants.DataOperationAction.LOCALDB.getAction());
        }
        int pocketOrdersmsselection = AppData.pocketOrdersmsselection;
        if (pocketOrdersmsselection != 0) {
            PocketOrder pocketOrder = null;
            // Courier branch. The pocket order is needed to reach the customer. If it is missing,
            // an error toast is shown and the method returns, although the state update above has
            // already been started.
            if (pocketOrdersmsselection == 1) {
                try {
                    pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (pocketOrder == null) {
                    Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    return;
                }
                pocketOrder.courierid = courID;
                Customer customer = customerService.getCustomer(pocketOrder.customerId);
                User courier = userService.getUser(courID);
                RestaurantData restaurantData = restaurantDataService.getData();
                // No message is sent when no user exists for the courier id.
                if (courier != null) {
                    sendSMSKurye(courier, customer.phone1, customer.name, customer.address1, restaurantData.name, pocketOrder.orderId);
                }
            } else if (pocketOrdersmsselection == 2 && AppData.isSendSMSWhenOrderOnDelivery) {
                try {
                    pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (pocketOrder == null) {
                    Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    return;
                }
                pocketOrder.courierid = courID;
                Customer customer = customerService.getCustomer(pocketOrder.customerId);
                // The order id becomes the number in the order-tracking link. parseInt throws
                // NumberFormatException for ids beyond the int range.
                int orderNumber = Integer.parseInt(String.valueOf(orderSelected.id));
                // NETGSM path. Three guards run in order, and each ends the branch with an alert:
                // the cash-register SMS verification flag, the SMS counter compared against
                // AppData.SMS_LIMIT, and the customer's country code, which must equal "90".
                if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                    if (!AppData.isCashRegisterSMSVerified) {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.settingsalertsms3), false);
                    } else if (AppData.smsCount > AppData.SMS_LIMIT) {
                        // The alert text depends on the flavor: when either BUPOS description
                        // equals "kitchen", the marketpos variant of the message is used.
                        if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                                && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.smscounterror), false);
                        } else {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.smscounterrormarketpos), false);
                        }
                    } else if (!customer.getCountryCode().equals("90")) {
                        if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                                && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.netgsmerror), false);
                        } else {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.netgsmerrormarketpos), false);
                        }
                    } else {
                        try {
                            RestaurantData restaurantData = restaurantDataService.getData();
                            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                            // Nothing is sent without a signed-in Firebase user; in that case the
                            // branch ends silently.
                            if (firebaseAuth.getCurrentUser() != null) {
                                String language = Locale.getDefault().getLanguage();
                                if (language.equals("tr") || language.equals("es")) {
                                    Locale.getDefault().getLanguage();
                                }
                                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                firebaseAuth.getCurrentUser().getEmail();
                                String phone = customer.phone1;
                                // Both flavor branches build the same message shape and differ
                                // only in the domain suffix used for the development link.
                                if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                                        && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                                    String url = AppData.isDevUser
                                            ? "http://" + AppData.onlinerestaurantDomain.replace(".store-one.example", "")
                                            .replace("www.", "") + ".dev.store-one.example/orders/" + orderNumber
                                            : "http://" + AppData.onlinerestaurantDomain + "/orders/" + orderNumber;
                                    // The text for this channel joins its segments with the two
                                    // characters backslash and n, as written, and ends with the
                                    // restaurant name and phone number.
                                    String message = LoginActivity.getStringResources().getString(R.string.sms1) + " "
                                            + customer.getName() + ", "
                                            + LoginActivity.getStringResources().getString(R.string.sms4) + "..\\n" + url
                                            + "\\n " + restaurantData.getName() + "\\n "
                                            + LoginActivity.getStringResources().getString(R.string.smsinfo) + " "
                                            + restaurantData.getPhoneNumber();
                                    // Hands the text and the customer phone to
                                    // SmsUtil.AsyncTaskNetGSM. The counter below is incremented
                                    // right after the task is started.
                                    new SmsUtil.AsyncTaskNetGSM(message, phone, requireActivity()).execute();
                                } else {
                                    String url = AppData.isDevUser
                                            ? "http://" + AppData.onlinerestaurantDomain.replace(".store-two.example", "")
                                            .replace("www.", "") + ".dev.store-two.example/orders/" + orderNumber
                                            : "http://" + AppData.onlinerestaurantDomain + "/orders/" + orderNumber;
                                    String message = LoginActivity.getStringResources().getString(R.string.sms1) + " "
                                            + customer.getName() + ", "
                                            + LoginActivity.getStringResources().getString(R.string.sms4) + "..\\n" + url
                                            + "\\n " + restaurantData.getName() + "\\n "
                                            + LoginActivity.getStringResources().getString(R.string.smsinfo) + " "
                                            + restaurantData.getPhoneNumber();
                                    new SmsUtil.AsyncTaskNetGSM(message, phone, requireActivity()).execute();
                                }
                                // Pre-increments the shared SMS counter and persists the new value
                                // through settingsService. The limit guard above compares against
                                // this counter.
                                int smsCount = ++AppData.smsCount;
                                settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", String.valueOf(smsCount));
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                    try {
                        RestaurantData restaurantData = restaurantDataService.getData();
                        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                        if (firebaseAuth.getCurrentUser() != null) {
                            String language = Locale.getDefault().getLanguage();
                            if (language.equals("tr") || language.equals("es")) {
                                Locale.getDefault().getLanguage();
                            }
                            Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            firebaseAuth.getCurrentUser().getEmail();
                            String phone = customer.phone1;
                            if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                                    && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                                String url = AppData.isDevUser
                                        ? "http://" + AppData.onlinerestaurantDomain.replace(".store-one.example", "")
                                        .replace("www.", "") + ".dev.store-one.example/orders/" + orderNumber
                                        : "http://" + AppData.onlinerestaurantDomain + "/orders/" + orderNumber;
                                String message = LoginActivity.getStringResources().getString(R.string.sms1) + " "
                                        + customer.getName() + ", "
                                        + LoginActivity.getStringResources().getString(R.string.sms4) + "..\r\n" + url
                                        + "\r\n " + restaurantData.getName();
                                // The number is a plus sign, the customer's country code and the
                                // phone. URLEncoder escapes spaces and line breaks so the whole
                                // message travels as one query parameter.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+"
                                        + customer.getCountryCode() + phone + "&text=" + URLEncoder.encode(message, "UTF-8")));
                                startActivity(intent);
                            } else {
                                String url = AppData.isDevUser
                                        ? "http://" + AppData.onlinerestaurantDomain.replace(".store-two.example", "")
                                        .replace("www.", "") + ".dev.store-two.example/orders/" + orderNumber
                                        : "http://" + AppData.onlinerestaurantDomain + "/orders/" + orderNumber;
                                String message = LoginActivity.getStringResources().getString(R.string.sms1) + " "
                                        + customer.getName() + ", "
                                        + LoginActivity.getStringResources().getString(R.string.sms4) + "..\r\n" + url
                                        + "\r\n " + restaurantData.getName();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+"
                                        + customer.getCountryCode() + phone + "&text=" + URLEncoder.encode(message, "UTF-8")));
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent smsCheckIntent = new Intent(Intent.ACTION_SENDTO);
                    smsCheckIntent.setData(Uri.parse("smsto:"));
                    if (isAvailableSMSSupport(AppData.dagger2Application, smsCheckIntent)) {
                        try {
                            RestaurantData restaurantData = restaurantDataService.getData();
                            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                            if (firebaseAuth.getCurrentUser() != null) {
                                String language = Locale.getDefault().getLanguage();
                                if (language.equals("tr") || language.equals("es")) {
                                    Locale.getDefault().getLanguage();
                                }
                                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                firebaseAuth.getCurrentUser().getEmail();
                                String phone = customer.phone1;
                                if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                                        && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                                    String url = AppData.isDevUser
                                            ? "http://" + AppData.onlinerestaurantDomain.replace(".store-one.example", "")
                                            .replace("www.", "") + ".dev.store-one.example/orders/" + orderNumber
                                            : "http://" + AppData.onlinerestaurantDomain + "/orders/" + orderNumber;
                                    String message = LoginActivity.getStringResources().getString(R.string.sms1) + " "
                                            + customer.getName() + ", "
                                            + LoginActivity.getStringResources().getString(R.string.sms4) + "..\n" + url
                                            + "\n " + restaurantData.getName();
                                    // Opens the messaging app with the number and text pre-filled
                                    // through the address and sms_body extras, using plain LF line
                                    // breaks.
                                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                    smsIntent.setType("vnd.android-dir/mms-sms");
                                    smsIntent.putExtra("address", "+" + customer.getCountryCode() + phone);
                                    smsIntent.putExtra("sms_body", message);
                                    startActivity(smsIntent);
                                } else {
                                    String url = AppData.isDevUser
                                            ? "http://" + AppData.onlinerestaurantDomain.replace(".store-two.example", "")
                                            .replace("www.", "") + ".dev.store-two.example/orders/" + orderNumber
                                            : "http://" + AppData.onlinerestaurantDomain + "/orders/" + orderNumber;
                                    String message = LoginActivity.getStringResources().getString(R.string.sms1) + " "
                                            + customer.getName() + ", "
                                            + LoginActivity.getStringResources().getString(R.string.sms4) + "..\n" + url
                                            + "\n " + restaurantData.getName();
                                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                    smsIntent.setType("vnd.android-dir/mms-sms");
                                    smsIntent.putExtra("address", "+" + customer.getCountryCode() + phone);
                                    smsIntent.putExtra("sms_body", message);
                                    startActivity(smsIntent);
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Rejects the selected order after confirming that it exists remotely. A Firestore query on
     * ONLINE_ORDERS, under the signed-in account's email and this device's ANDROID_ID, looks for
     * documents whose orderNumber equals the selected id. Only a non-empty result leads to
     * updateOrderState with REJECTED and a cleared screen. A missing user, a missing email, an
     * empty result or a failed query each dismiss the spinner and show the update-error alert.
     */
    public final void cancelOrderWithReason(Customer customer, String reason) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.inprogress));
        progressDialog.show();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (firebaseAuth.getCurrentUser().getEmail() != null) {
                String path = firebaseAuth.getCurrentUser().getEmail();
                FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
                // The top-level collection is named by the account email and the document by the
                // device id, so each device has its own ONLINE_ORDERS subcollection.
                firebaseFirestore.collection(path).document(deviceId).collection("ONLINE_ORDERS")
                        .whereEqualTo("orderNumber", orderSelected.id).get()
                        .addOnSuccessListener(queryDocumentSnapshots -> {
                            progressDialog.dismiss();
                            if (queryDocumentSnapshots.isEmpty()) {
                                GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.errorOnUpdateState), false);
                                return;
                            }
                            // Resets the host's fragment position to 0 before the state update,
                            // the same value the collapsed-panel listener sets.
                            CashRegisterActivity.fragmentPos = 0;
                            Date now = new Date(System.currentTimeMillis());
                            Order.EditHistory history = new Order.EditHistory(orderSelected.id, orderSelected.id, AppData.user.getId(),
                                    Constants.Action.UPDATE.getCode(), Constants.OrderDetailCode.REJECTED.getCode(), now);
                            updateOrderState(Constants.OrderState.REJECTED.getCode(), orderSelected.id, history);
                            clearScreen();
                        })
                        .addOnFailureListener(e -> {
                            progressDialog.dismiss();
                            GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.errorOnUpdateState), false);
                        });
            } else {
                progressDialog.dismiss();
                GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.errorOnUpdateState), false);
            }
        } else {
            progressDialog.dismiss();
            GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.errorOnUpdateState), false);
        }
    }

    /**
     * Returns the panel to its no-selection state. It hides the note, discount and detail rows,
     * restores the summary title and empties AppData.quicList. It then rebuilds the pager pages,
     * refreshes the summary for the current tab, and shows the detail and report areas again.
     */
    public final void clearScreen() {
        log.info("CashRegisterOnlineOrders-> clearScreen");
        llOrderNote.setVisibility(View.INVISIBLE);

        // llDisRef is detached from llOrderInfo here; displayOrderDetail adds it back after the
        // address row.
        llOrderInfo.removeView(llDisRef);
        llDisRef.setVisibility(View.INVISIBLE);

        llgoneDistotal.setVisibility(View.INVISIBLE);
        llgoneDis.setVisibility(View.INVISIBLE);
        // The title text depends on the flavor: when neither REPOS description equals "kitchen",
        // the sale wording is used, otherwise the order wording.
        if (!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Sale_Info));
        } else {
            txt_active_orders_info.setText(LoginActivity.getStringResources().getString(R.string.Order_Info));
        }
        ll_active_visibility.setVisibility(View.GONE);
        AppData.quicList.clear();
        // requireNonNull throws if the pager has no adapter yet, that is, before onViewCreated.
        // Because the adapter returns POSITION_NONE, this call recreates every page.
        Objects.requireNonNull(mViewPager.getAdapter()).notifyDataSetChanged();
        configureTxtPaymentInfo(mViewPager.getCurrentItem());
        llDetail.setVisibility(View.VISIBLE);
        llonlinepayment.setVisibility(View.GONE);

        // On small screens the sliding panel is collapsed and the header gets white text on the
        // login color.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        llReport.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        llShareDetail.setVisibility(View.GONE);
    }

    /**
     * Fills the summary lines for the given pager page. Page 0 counts only orders that are
     * received, edited, accepted, preparing or on delivery. Page 1 puts DELETED orders on a
     * separate cancelled line and every other order on the main line. Any other position shows an
     * empty count on both lines. The REPOS flavor check decides whether getOrderList(4) or
     * getOrderList(6) is read.
     */
    public final void configureTxtPaymentInfo(int position) {
        List<Order> activeOrders = new ArrayList<>();
        List<Order> cancelledOrders = new ArrayList<>();
        if (position == 0) {
            List<Order> orders = !"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    ? orderService.getOrderList(4) : orderService.getOrderList(6);
            for (Order order : orders) {
                if (order.stateId == Constants.OrderState.ORDER_RECIEVED.getCode()
                        || order.stateId == Constants.OrderState.EDITED.getCode()
                        || order.stateId == Constants.OrderState.ACCEPTED.getCode()
                        || order.stateId == Constants.OrderState.PREPARING.getCode()
                        || order.stateId == Constants.OrderState.ONDELIVERY.getCode()) {
                    activeOrders.add(order);
                }
            }
        } else if (position == 1) {
            List<Order> orders = !"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    ? orderService.getOrderList(4) : orderService.getOrderList(6);
            for (Order order : orders) {
                if (order.stateId == Constants.OrderState.DELETED.getCode()) {
                    cancelledOrders.add(order);
                } else {
                    activeOrders.add(order);
                }
            }
        }
        boolean isSaleFlavor = !"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                && !"kitchen".equals(Constants.FlavorType.WAITER.getDescription());
        // The tokens 201 and 233 in the string template are replaced with the order count and the
        // formatted total. Totals are stored in cents, so three orders summing 4550 cents give a
        // count of 3 and a value of 45.5 before Util.FormatDecimal formats it and the currency
        // symbol is appended.
        String paymentInfo = (isSaleFlavor
                ? LoginActivity.getStringResources().getString(R.string.SaleCountAndPrice)
                : LoginActivity.getStringResources().getString(R.string.OrderCountAndPrice))
                .replace("201", String.valueOf(activeOrders.size()))
                .replace("233", Util.FormatDecimal(OrderUtil.getTotalAmountFromOrderList(activeOrders) / 100.0) + " " + AppData.symbollocale);
        txtPaymetInfo.setText(paymentInfo);
        // The cancelled line appears only when at least one DELETED order exists, which can happen
        // only on page 1.
        if (cancelledOrders.size() > 0) {
            String cancelledInfo = (isSaleFlavor
                    ? LoginActivity.getStringResources().getString(R.string.CancelledSaleCountAndPrice)
                    : LoginActivity.getStringResources().getString(R.string.CancelledOrderCountAndPrice))
                    .replace("201", String.valueOf(cancelledOrders.size()))
                    .replace("233", Util.FormatDecimal(OrderUtil.getTotalAmountFromOrderList(cancelledOrders) / 100.0) + " " + AppData.symbollocale);
            txtCancelledPaymentInfo.setVisibility(View.VISIBLE);
            txtCancelledPaymentInfo.setText(cancelledInfo);
        } else {
            txtCancelledPaymentInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds AppData.quicList from the selected order's stored meals and properties, for the
     * edit and completion flows. First, each property is tagged with the name of the meal row that
     * has the same meal id and position. Then every meal row becomes one QuickOrder, with
     * quantities converted from thousandths and totals computed at the effective price:
     * discountPrice when above zero, otherwise price. An exception is printed and leaves the rows
     * built so far.
     */
    public final void createQuickList() {
        AppData.quicList.clear();
        try {
            List<Order.OrderMeal> orderMealList = orderService.getOrderMealList(orderSelected.id);
            List<Order.OrderMealProperty> orderMealPropertyList = orderService.getOrderMealPropertyList(orderSelected.id);
            // A property whose meal id and position match no meal row is dropped; the break stops
            // at the first matching row.
            List<MealPropertyShowWithPosition> propertyShows = new ArrayList<>();
            for (Order.OrderMealProperty property : orderMealPropertyList) {
                for (Order.OrderMeal orderMeal : orderMealList) {
                    if (orderMeal.mealId == property.mealId && orderMeal.position == property.position) {
                        String mealName = mealService.getMeal(orderMeal.mealId).mealName;
                        MealPropertyShow show = new MealPropertyShow(mealName, property.propName, property.propPrice,
                                property.propType);
                        propertyShows.add(new MealPropertyShowWithPosition(orderMeal.position, show));
                        break;
                    }
                }
            }
            // once a meal with properties has been seen, the remaining meals go through the detailed path
            boolean hasProperties = false;
            Meal propertyMeal = null;
            for (Order.OrderMeal orderMeal : orderMealList) {
                ArrayList<MealPropertyShow> selectedProperties = new ArrayList<>();
                double propPrice = 0.0;
                // Properties are matched to this row by meal name and position, and their prices
                // add up in propPrice. propertyMeal is fetched for this row whenever at least one
                // property exists.
                for (MealPropertyShowWithPosition position : propertyShows) {
                    propertyMeal = mealService.getMeal(orderMeal.mealId);
                    if (propertyMeal.mealName.equals(position.mealPropertyShows.mealName)
                            && position.position == orderMeal.position) {
                        hasProperties = true;
                        selectedProperties.add(position.mealPropertyShows);
                        propPrice += position.mealPropertyShows.propPrice;
                    }
                }
                if (hasProperties) {
                    // Quantities are stored in thousandths, so a stored 1500 becomes 1.5.
                    double quantity = orderMeal.quantity / 1000.0;
                    double readyQuantity = orderMeal.readyqunatiity / 1000.0;
                    double ikram = orderMeal.ikram / 1000.0;
                    double zayi = orderMeal.zayi / 1000.0;
                    // Formatting with US symbols and parsing the result back rounds to at most
                    // four decimals and guarantees a dot as separator, which Double.parseDouble
                    // requires. A locale whose separator is a comma would otherwise make the parse
                    // fail.
                    DecimalFormat format = new DecimalFormat("##.####");
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                    double formattedReady = Double.parseDouble(format.format(readyQuantity));
                    double formattedQuantity = Double.parseDouble(format.format(quantity));
                    double formattedIkram = Double.parseDouble(format.format(ikram));
                    double formattedPaid = Double.parseDouble(format.format(orderMeal.paidQuantity / 1000.0));
                    Meal meal = mealService.getMeal(orderMeal.mealId);
                    double price = meal.discountPrice;
                    if (!(price > 0.0)) {
                        price = meal.price;
                    }
                    // Example: a price of 10, properties worth 2 and a quantity of 1.5 give a line
                    // total of 18. The ikram and zayi totals use the same unit price of 12.
                    double lineTotal = (price + propPrice) * formattedQuantity;
                    double ikramTotal = (price + propPrice) * formattedIkram;
                    double zayiTotal = (price + propPrice) * zayi;
                    // The flag passed as 0 marks a row without selected properties, and 1 marks a
                    // row that carries them.
                    if (selectedProperties.size() == 0) {
                        AppData.quicList.add(new QuickOrder(mealService.getMeal(orderMeal.mealId), (int) orderMeal.mealId,
                                meal.mealName, meal.price, formattedQuantity, 0, lineTotal, null, orderMeal.position,
                                formattedPaid, formattedReady, formattedIkram, ikramTotal, zayi, zayiTotal, meal.discountPrice));
                    } else {
                        // This row uses propertyMeal, the meal fetched in the loop above for this
                        // same order row.
                        AppData.quicList.add(new QuickOrder(mealService.getMeal(orderMeal.mealId), (int) propertyMeal.id,
                                propertyMeal.mealName, propertyMeal.price, formattedQuantity, 1, lineTotal, selectedProperties,
                                orderMeal.position, formattedPaid, formattedReady, formattedIkram, ikramTotal, zayi, zayiTotal,
                                meal.discountPrice));
                    }
                } else {
                    // Path for rows before any property has been seen. The unit price has no
                    // property add-on, and the quantity and ikram are used without rounding.
                    double quantity = orderMeal.quantity / 1000.0;
                    double paidQuantity = orderMeal.paidQuantity / 1000.0;
                    DecimalFormat format = new DecimalFormat("##.####");
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                    double readyQuantity = Double.parseDouble(format.format(orderMeal.readyqunatiity / 1000.0));
                    double ikram = orderMeal.ikram / 1000.0;
                    double zayi = orderMeal.zayi / 1000.0;
                    Meal meal = mealService.getMeal(orderMeal.mealId);
                    double price = meal.discountPrice;
                    if (!(price > 0.0)) {
                        price = meal.price;
                    }
                    AppData.quicList.add(new QuickOrder(mealService.getMeal(orderMeal.mealId), (int) meal.id, meal.mealName,
                            meal.price, quantity, 0, price * quantity, null, orderMeal.position, paidQuantity,
                            readyQuantity, ikram, price * ikram, zayi, price * zayi, meal.discountPrice));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Replaces the contents of orderList with the given orders and stamps lastClickTime. A failure
     * while copying is logged, and the list keeps whatever was copied up to that point.
     */
    public final void displayMealTableList(List<Order> orderListFull) {
        log.info("CashRegisterOnlineOrders-> displayMealTableList");
        try {
            if (this.orderList != null) {
                this.orderList.clear();
            }
            this.orderList.addAll(orderListFull);
        } catch (Throwable t) {
            log.error("displayMealTableList error. " + Util.getErrorMsg(t));
        }
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
    }

    /**
     * Shows one order in the detail panel. It stores the order as orderSelected, opens the panel
     * on small screens, and loads the edit history, properties and payments. It then fills the
     * totals, state label and button groups, reorders the info rows, takes customer data from the
     * pocket order, and finally passes the meal rows to displayOrderDetailInfo. Every displayed
     * value is also copied into a fresh shareOrderDetailForm. Any exception is printed, and the
     * panel stays as far as it got.
     */
    public final void displayOrderDetail(Order order, List<Order.OrderMeal> orderMealList) {
        log.info("CashRegisterOnlineOrders-> displayOrderDetail");
        orderSelected = order;
        shareOrderDetailForm = new ShareOrderDetailForm();
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setEnabled(true);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            llInfo.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            txt_active_orders_info.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
        llReport.setVisibility(View.GONE);
        llShareDetail.setVisibility(View.VISIBLE);
        ll_active_visibility.setVisibility(View.VISIBLE);
        try {

            orderId = order.getId();

            List<Order.EditHistory> orderEditHisList = orderService.getOrderEditHistoryList(order);
            List<Order.OrderMealProperty> newUpdatedOrderMealPropertyList = orderService.getOrderMealPropertyListByOrder(order.getId());

            List<Order.Payment> paymetList = orderService.getOrderPaymentList(order.getId());
            int userIdInfo = (int) order.getUserId();
            String orderUserName = userService.getUser(userIdInfo).getUsername();
            double totalAmount = order.getTotalAmount();
            // AppData.finalUpdatedPropertiesList is emptied here and refilled further down with
            // this order's properties.
            AppData.finalUpdatedPropertiesList.clear();
            List<PriceInfo> priceInfos = new ArrayList<>();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getDefault());
            // Each payment can add PriceInfo entries. A cash or credit-card code adds one, and so
            // does every entry of AppData.paymentTypeList whose id equals the payment's code.
            // Amounts are converted from cents.
            for (Order.Payment tempPayment : paymetList) {
                if (tempPayment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                    PriceInfo priceInfo = new PriceInfo(tempPayment.getPaymentType(), tempPayment.getAmount() / 100.0);
                    priceInfos.add(priceInfo);
                }
                if (tempPayment.getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {

                    PriceInfo priceInfo = new PriceInfo(tempPayment.getPaymentType(), tempPayment.getAmount() / 100.0);
                    priceInfos.add(priceInfo);
                }
                for (Payment_Type pt : AppData.paymentTypeList) {
                    if (tempPayment.getPaymentTypeCode() == pt.getId()) {
                        PriceInfo priceInfo = new PriceInfo(tempPayment.getPaymentType(), tempPayment.getAmount() / 100.0);
                        priceInfos.add(priceInfo);
                    }
                }

            }

            // With a positive discount, the subtotal is rebuilt as discount plus discounted total.
            // For example, a total of 9000 cents with a discount of 1000 cents shows 100, 10 and
            // 90 before formatting, and the share form receives all three lines.
            if (order.getDiscount() != null && order.getDiscount().getAmount() > 0.0) {
                llgoneDis.setVisibility(View.VISIBLE);
                llgoneDistotal.setVisibility(View.VISIBLE);
                totalPrice.setText(R.string.araTotal);
                totalPrice1.setText(Util.FormatDecimal(order.getDiscount().getAmount() / 100.0 + totalAmount / 100.0) + " " + AppData.symbollocale);
                shareOrderDetailForm.setSubtotal(totalPrice.getText().toString() + totalPrice1.getText().toString());
                discountActiveprice.setText(Util.FormatDecimal(order.getDiscount().getAmount() / 100.0) + AppData.symbollocale);
                totalAfterDisPrice.setText(Util.FormatDecimal(order.getTotalAmount() / 100.0) + " " + AppData.symbollocale);
                shareOrderDetailForm.setTotalPrice(LoginActivity.getStringResources().getString(R.string.Total) + ":" + totalAfterDisPrice.getText().toString());
                shareOrderDetailForm.setDiscount(LoginActivity.getStringResources().getString(R.string.Discount) + ":" + discountActiveprice.getText().toString());
            } else {
                llgoneDis.setVisibility(View.INVISIBLE);
                llgoneDistotal.setVisibility(View.INVISIBLE);
                totalPrice1.setText(Util.FormatDecimal(totalAmount / 100.0) + " " + AppData.symbollocale + " ");
                totalPrice.setText(LoginActivity.getStringResources().getString(R.string.Total) + " : ");
                shareOrderDetailForm.setTotalPrice(totalPrice.getText().toString() + totalPrice1.getText().toString());
            }

            // price_info shows the list's toString output, so its text follows List.toString and
            // PriceInfo.toString.
            price_info.setText(priceInfos.toString());
            shareOrderDetailForm.setPriceInfo(price_info.getText().toString());
            txt_active_user_name.setText(orderUserName);
            shareOrderDetailForm.setOrderuser(LoginActivity.getStringResources().getString(R.string.Orderer) + orderUserName);
            // "HH" gives hours 0 to 23, so a time just after midnight is shown as 00. The
            // pattern also ends in a space.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
            sdf.setTimeZone(TimeZone.getDefault());
            txt_active_completed_time.setText(sdf.format(order.getCreated()));
            shareOrderDetailForm.setCreated(LoginActivity.getStringResources().getString(R.string.Order_Time) + txt_active_completed_time.getText().toString());
            String orderstatestr;
            // The state decides which button group is visible, set in both the top and bottom
            // bars. Received shows the new-order group, accepted and preparing show the state
            // group, and on-delivery shows the completion group. Completed and edited show the
            // after-completion group in both bars; deleted and rejected show it only in the bottom
            // bar. Any other state leaves the groups unchanged and the label null.
            if (!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {

                if (order.getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    orderstatestr = getString(R.string.OrderState_Completed);
                    llaftercompletedtop.setVisibility(View.VISIBLE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.DELETED.getCode()) {
                    orderstatestr = getString(R.string.OrderState_Canceled);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.EDITED.getCode()) {
                    orderstatestr = getString(R.string.OrderState_Edited);
                    llaftercompletedtop.setVisibility(View.VISIBLE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    orderstatestr = getString(R.string.Order_Recieved);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.VISIBLE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.VISIBLE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.ACCEPTED.getCode()) {
                    orderstatestr = getString(R.string.orderStateAccepted);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.VISIBLE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.VISIBLE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.REJECTED.getCode()) {
                    orderstatestr = getString(R.string.orderStateRejected);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.PREPARING.getCode()) {
                    orderstatestr = getString(R.string.orderStatePreparing);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.VISIBLE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.VISIBLE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                    orderstatestr = getString(R.string.orderStateOnDelivery);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.VISIBLE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.VISIBLE);
                } else {
                    orderstatestr = null;
                }

            } else {

                if (order.getStateId() == Constants.OrderState.ORDER_COMPLETED.getCode()) {
                    orderstatestr = getString(R.string.OrderState_Completed);
                    llaftercompletedtop.setVisibility(View.VISIBLE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.DELETED.getCode()) {
                    orderstatestr = getString(R.string.OrderState_Canceled);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.EDITED.getCode()) {
                    orderstatestr = getString(R.string.OrderState_Edited);
                    llaftercompletedtop.setVisibility(View.VISIBLE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.ORDER_RECIEVED.getCode()) {
                    orderstatestr = getString(R.string.Order_Recieved);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.VISIBLE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.VISIBLE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.ACCEPTED.getCode()) {
                    orderstatestr = getString(R.string.orderStateAccepted);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.VISIBLE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.VISIBLE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.REJECTED.getCode()) {
                    orderstatestr = getString(R.string.orderStateRejected);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.VISIBLE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.PREPARING.getCode()) {
                    orderstatestr = getString(R.string.orderStatePreparing);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.VISIBLE);
                    llcompleteButtonstop.setVisibility(View.GONE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.VISIBLE);
                    llcompleteButtonsbot.setVisibility(View.GONE);
                } else if (order.getStateId() == Constants.OrderState.ONDELIVERY.getCode()) {
                    orderstatestr = getString(R.string.orderStateOnDelivery);
                    llaftercompletedtop.setVisibility(View.GONE);
                    llnewOrdertop.setVisibility(View.GONE);
                    llstatebutttonstop.setVisibility(View.GONE);
                    llcompleteButtonstop.setVisibility(View.VISIBLE);

                    llaftercompletedbot.setVisibility(View.GONE);
                    llnewOrderbot.setVisibility(View.GONE);
                    llstatebutttonsbot.setVisibility(View.GONE);
                    llcompleteButtonsbot.setVisibility(View.VISIBLE);
                } else {
                    orderstatestr = null;
                }

            }
            // Resets the info rows to their default order before the optional rows are removed or
            // re-added below. addView throws IllegalStateException for a child that still has a
            // parent, so this reset must come first.
            initiliazeOrderInfosView();
            // llDisRef is taken out so that it can be appended after the address row.
            llOrderInfo.removeView(llDisRef);

            // Without a note, the note row is removed entirely instead of leaving an empty slot.
            if (order.getUserNote() != null) {
                llOrderNote.setVisibility(View.VISIBLE);
                txtOrderNote.setText(String.valueOf(order.getUserNote()));
                shareOrderDetailForm.setNote(LoginActivity.getStringResources().getString(R.string.Order_Note) + txtOrderNote.getText().toString());
            } else {
                llOrderNote.setVisibility(View.INVISIBLE);
                llOrderInfo.removeView(llOrderNote);
            }
            llOrderInfo.addView(llAdressInfoGone);

            llOrderInfo.addView(llDisRef);
            // Order type 10 uses the takeawayonlineorder label; any other type uses the
            // onlineorder label.
            if (order.getOrderType() == 10) {
                txtOrderType.setText(LoginActivity.getStringResources().getString(R.string.takeawayonlineorder));
            } else {
                txtOrderType.setText(LoginActivity.getStringResources().getString(R.string.onlineorder));
            }

            shareOrderDetailForm.setType(LoginActivity.getStringResources().getString(R.string.Order_Type2) + txtOrderType.getText().toString());
            finalOrderType = order.getOrderType();
            llAdressInfoGone.setVisibility(View.VISIBLE);

            // The discount reference row is kept whenever a discount object exists, even when its
            // amount is zero.
            if (order.getDiscount() != null) {

                llDisRef.setVisibility(View.VISIBLE);
                txt_dis_ref.setText(String.valueOf(order.getDiscount().getReference()));
                shareOrderDetailForm.setDiscountRef(LoginActivity.getStringResources().getString(R.string.Order_Discount_Reference) + txt_dis_ref.getText().toString());
            } else {
                llDisRef.setVisibility(View.INVISIBLE);
                llOrderInfo.removeView(llDisRef);
            }

            // Customer name, phone and address come from the pocket order; selectedAddress 1 picks
            // address1 and any other value picks address2. Without a pocket order these views keep
            // the text they already had.
            PocketOrder pocketorder2 = pocketOrderService.getPocketOrderFromOrderId(order.getId());
            if (pocketorder2 != null) {
                if (pocketorder2.getSelectedAddress() == 1) {
                    txtAdressInfo.setText(pocketorder2.getCustomer().getAddress1());
                } else {
                    txtAdressInfo.setText(pocketorder2.getCustomer().getAddress2());
                }
                txtName.setText(pocketorder2.getCustomer().getName());
                txtPhone.setText(pocketorder2.getCustomer().getPhone1());
                // The share address uses <br> because shareOrderDetail produces HTML that is later
                // parsed with Html.fromHtml.
                shareOrderDetailForm.setAddress(LoginActivity.getStringResources().getString(R.string.customername) + txtName.getText().toString()
                        + "<br>" + LoginActivity.getStringResources().getString(R.string.Phone) + txtPhone.getText().toString()
                        + "<br>" + LoginActivity.getStringResources().getString(R.string.Order_Address) + txtAdressInfo.getText().toString());
            }

            AppData.finalUpdatedPropertiesList.addAll(newUpdatedOrderMealPropertyList);

            if (!"kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                txt_active_orders_info.setText(
                        LoginActivity.getStringResources().getString(R.string.Sale) + " " +
                                order.getId() + " " + getString(R.string.Info) + " " + "( " + orderstatestr + " )");
            } else {
                txt_active_orders_info.setText(
                        LoginActivity.getStringResources().getString(R.string.Order) + " " +
                                order.getId() + " " + getString(R.string.Info) + " " + "( " + orderstatestr + " )");
            }

            shareOrderDetailForm.setTitle(txt_active_orders_info.getText().toString());

            // Publishes the order as AppData.finalUpdatedOrder and AppData.updatedOrder for the
            // edit flow.
            orderSelected.setOrderMealList(order.getOrderMealList());
            AppData.finalUpdatedOrder = order;
            order.setOrderMealList(order.getOrderMealList());
            AppData.updatedOrder = order;
            // The list view shows the meal rows passed in by the observer, not
            // order.getOrderMealList().
            displayOrderDetailInfo(orderMealList, newUpdatedOrderMealPropertyList, orderEditHisList);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fills the meal list view and the edit-history rows. Each meal row first receives its name
     * and effective unit price (discountPrice when above zero, otherwise price), so the adapter
     * and shareOrderDetail read the same values. Each history entry becomes a horizontal row of
     * four texts: a star, the detail, the user name in parentheses when one is found, and the
     * completion time.
     */
    public final void displayOrderDetailInfo(List<Order.OrderMeal> finalOrderMealList, List<Order.OrderMealProperty> orderMealPropertyList, List<Order.EditHistory> orderEditHisList) {
        log.info("CashRegisterOnlineOrders-> displayOrderDetailInfo");
        // Old history rows are removed first, so repeated selections do not pile up rows.
        llEditHis.removeAllViews();
        for (Order.OrderMeal ff : finalOrderMealList) {
            try {
                ff.mealName = mealService.getMealName(ff.mealId);
                Meal mij = mealService.getMeal(ff.mealId);
                double tempPrice = mij.discountPrice;
                ff.price = tempPrice > 0 ? tempPrice : mij.price;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        CashActiveDisplayOrderAdapter adapter = new CashActiveDisplayOrderAdapter(requireActivity(), finalOrderMealList, orderMealPropertyList);
        layoutgoneListView.setAdapter(adapter);
        shareOrderDetailForm.OrderMealList = finalOrderMealList;
        shareOrderDetailForm.orderMealPropertyList = orderMealPropertyList;

        shareOrderDetailForm.editHistories = orderEditHisList;
        for (int i = 0; i < orderEditHisList.size(); i++) {
            LinearLayout childLinearLayout = new LinearLayout(context);
            TextView tv = new TextView(context);
            TextView tv2 = new TextView(context);
            TextView tv3 = new TextView(context);
            TextView tv4 = new TextView(context);
            tv.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            tv2.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            tv3.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            tv4.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            llEditHis.setOrientation(LinearLayout.VERTICAL);
            llEditHis.addView(childLinearLayout);
            childLinearLayout.addView(tv);
            childLinearLayout.addView(tv2);
            childLinearLayout.addView(tv3);
            childLinearLayout.addView(tv4);
            tv.setText("*");
            tv2.setText(orderEditHisList.get(i).detail);
            String name = null;
            // The user id comes from the history record found through userHistoryId. The last
            // matching user in userList wins, and no match leaves the name column empty.
            for (User us : userList) {
                if (us.getId() == userService.getUserHistoryWithHID(orderEditHisList.get(i).userHistoryId).userId) {
                    name = us.getUsername();
                }
            }
            if (name != null) {
                tv3.setText("( " + name + " )");
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
            sdf.setTimeZone(TimeZone.getDefault());
            tv4.setText("( " + sdf.format(orderEditHisList.get(i).completed) + " )");
            // Both branches set 11 as the text size; small screens only get tighter left padding
            // on the middle columns.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                tv2.setPadding(5, 0, 10, 0);
                tv3.setPadding(5, 0, 10, 0);
                tv.setTextSize(11);
                tv2.setTextSize(11);
                tv3.setTextSize(11);
                tv4.setTextSize(11);
            } else {
                tv2.setPadding(10, 0, 10, 0);
                tv3.setPadding(10, 0, 10, 0);
                tv.setTextSize(11);
                tv2.setTextSize(11);
                tv3.setTextSize(11);
                tv4.setTextSize(11);
            }

        }
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
    }

    /**
     * Chooses the local database name from the build flavor. If any REPOS, WAITER or KITCHEN
     * description equals "kitchen", the REPOS database is used; otherwise, if a BUPOS description
     * does, the MARKETPOS one is used. If none match, the name stays empty.
     */
    public String getDatabaseName() {
        String databaseName = "";
        if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            databaseName = Constants.Database_Name.REPOS.getDescription();
        } else if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            databaseName = Constants.Database_Name.MARKETPOS.getDescription();
        }
        return databaseName;
    }

    /**
     * Clears llOrderInfo and re-adds its rows in the fixed display order: user, created time, tip,
     * note, name, phone, then discount reference.
     */
    public final void initiliazeOrderInfosView() {
        log.info("CashRegisterOnlineOrders-> initiliazeOrderInfosView");
        llOrderInfo.removeAllViews();
        llOrderInfo.addView(llUserOrderInfo);
        llOrderInfo.addView(llCreate);
        llOrderInfo.addView(llOrderTip);
        llOrderInfo.addView(llOrderNote);
        llOrderInfo.addView(llName);
        llOrderInfo.addView(llPhone);
        llOrderInfo.addView(llDisRef);
    }

    /**
     * Returns true when at least one activity can handle the intent under MATCH_DEFAULT_ONLY.
     * SendOrder checks this before launching the device SMS composer.
     */
    public boolean isAvailableSMSSupport(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        int num = resInfo.size();
        return num > 0;
    }

    /**
     * Creates the connectivity LiveData and observes it with the view lifecycle owner, so the
     * observer is detached when the view is destroyed.
     */
    public final void observeLiveData() {
        networkConnectionLiveData = new NetworkConnectionLiveData(requireContext());
        networkConnectionLiveData.observe(this.getViewLifecycleOwner(), isConnected -> {
        });
    }

    /**
     * Resolves every service from the application component, opens the flavor's local database
     * into AppData.dbHelper and builds the two tab descriptors. requireNonNull on the component
     * fails fast if the application has not built it yet. setRetainInstance keeps this instance
     * across configuration changes, so onCreate does not run again and mTabs is not filled twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("CashRegisterOnlineOrders-> OnCreate Started");
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        userService = component.getUserService();
        AppComponent component1 = AppData.dagger2Application.component;
        Objects.requireNonNull(component1);
        mealService = component1.getMealService();
        AppComponent component2 = AppData.dagger2Application.component;
        Objects.requireNonNull(component2);
        settingsService = component2.getSettingsService();
        AppComponent component3 = AppData.dagger2Application.component;
        Objects.requireNonNull(component3);
        orderService = component3.getOrderService();
        AppComponent component4 = AppData.dagger2Application.component;
        Objects.requireNonNull(component4);
        tableService = component4.getTableService();
        AppComponent component5 = AppData.dagger2Application.component;
        Objects.requireNonNull(component5);
        mealCategoryService = component5.getMealCategoryService();
        AppComponent component6 = AppData.dagger2Application.component;
        Objects.requireNonNull(component6);
        stockHistoryService = component6.getStockHistoryService();
        AppComponent component7 = AppData.dagger2Application.component;
        Objects.requireNonNull(component7);
        pocketOrderService = component7.getPocketOrderService();
        AppComponent component8 = AppData.dagger2Application.component;
        Objects.requireNonNull(component8);
        recordDbOperationService = component8.getRecordDbOperationService();
        AppComponent component9 = AppData.dagger2Application.component;
        Objects.requireNonNull(component9);
        restaurantDataService = component9.getRestaurantDataService();
        AppComponent component10 = AppData.dagger2Application.component;
        Objects.requireNonNull(component10);
        customerService = component10.getCustomerService();
        try {
            context = requireActivity();
            String databaseName = getDatabaseName();
            // Replaces the app-wide AppData.dbHelper each time this fragment is created, using the
            // name from getDatabaseName.
            AppData.dbHelper = new DatabaseHelper(context, databaseName);
            List<String> strings = new ArrayList<>();
            strings.add(LoginActivity.getStringResources().getString(R.string.neworders));
            strings.add(LoginActivity.getStringResources().getString(R.string.All));

            // Two tabs, new orders and then all orders, both with an rgb(13, 95, 145) indicator
            // and a white divider. This order fixes what page 0 and page 1 mean in
            // configureTxtPaymentInfo.
            for (String title : strings) {
                mTabs.add(new CashOnlineOrderSlidingTabColorFragment.SamplePagerItem(title, Color.rgb(13, 95, 145), Color.WHITE));
            }
        } catch (Throwable t) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(t, requireActivity()));
        }
        setRetainInstance(true);
    }

    /**
     * Every transition of this fragment uses the platform fade-in on enter and fade-out on exit,
     * whatever animation was requested.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        log.info("CashRegisterOnlineOrders-> onCreateAnimation");
        return AnimationUtils.loadAnimation(requireActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);

    }

    /**
     * Inflates the small-screen or large-screen layout, binds the views, wires every button and
     * text watcher, registers this fragment as an observer and applies the user's permissions. The
     * whole body sits in one try block, so a failure part-way leaves later listeners unset and
     * returns whatever view was inflated, possibly null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        log.info("CashRegisterOnlineOrders-> onCreateView");
        View v = null;
        try {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                v = inflater.inflate(R.layout.activity_cash_register_online_orders_fragment_tablet, container, false);
            } else {
                v = inflater.inflate(R.layout.activity_cash_register_online_orders, container, false);
            }

            // Consumes every hover event that reaches the root view.
            v.setOnHoverListener((hoverView, event) -> true);


            // Restores the user from the LAST_USERNAME setting when none is loaded, because the
            // permission checks and history entries below call AppData.user.getId().
            if (AppData.user == null) {
                String lastUsername = settingsService.getValue("LAST_USERNAME");
                AppData.user = userService.getUser(lastUsername);
            }

            Spinner spnSortingType = v.findViewById(R.id.spnSortingType);
            txt_active_completed_time = v.findViewById(R.id.txt_active_completed_time);
            txt_active_user_name = v.findViewById(R.id.txt_active_user_name);
            totalPrice1 = v.findViewById(R.id.totalPrice1);
            txt_active_orders_info = v.findViewById(R.id.txt_active_orders_info);
            ll_active_visibility = v.findViewById(R.id.ll_active_visibility);
            btnCancelOrderActive = v.findViewById(R.id.btnCancelOrderActive);
            layoutgoneListView = v.findViewById(R.id.layoutgoneListView);
            btnEditOrder = v.findViewById(R.id.btnEditOrder);
            btnEditOrder2 = v.findViewById(R.id.btnEditOrder2);
            price_info = v.findViewById(R.id.price_info);
            llgoneDis = v.findViewById(R.id.llgoneDis);
            llgoneDistotal = v.findViewById(R.id.llgoneDistotal);
            discountActiveprice = v.findViewById(R.id.discountActiveprice);
            totalPrice = v.findViewById(R.id.totalPrice);
            totalAfterDisPrice = v.findViewById(R.id.totalAfterDisPrice);
            txtOrderType = v.findViewById(R.id.txrOrderType);

            llEditHis = v.findViewById(R.id.layoutgoneEditHis);
            llAdressInfoGone = v.findViewById(R.id.llAdressInfoGone);
            txtAdressInfo = v.findViewById(R.id.txtAdressInfo);

            llDisRef = v.findViewById(R.id.llDisRef);
            txt_dis_ref = v.findViewById(R.id.txt_dis_ref);

            ImageButton imgshare = v.findViewById(R.id.imgshare);
            llShareDetail = v.findViewById(R.id.llShareOrder);
            llInfo = v.findViewById(R.id.llInfo);
            TextView tvNoOrder = v.findViewById(R.id.tvNoOrder);

            llName = v.findViewById(R.id.llName);
            llPhone = v.findViewById(R.id.llPhone);
            txtName = v.findViewById(R.id.txtName);
            txtPhone = v.findViewById(R.id.txtPhone);
            txtCancelledPaymentInfo = v.findViewById(R.id.txtCancelledPaymentInfo);
            llOrderNote = v.findViewById(R.id.llOrderNote);
            txtOrderNote = v.findViewById(R.id.txtOrderNote);
            llOrderInfo = v.findViewById(R.id.llOrderInfo);
            llUserOrderInfo = v.findViewById(R.id.llUserOrderInfo);
            llCreate = v.findViewById(R.id.llCreate);

            llOrderTip = v.findViewById(R.id.llOrderTip);
            TextView tvOrderer = v.findViewById(R.id.tvOrderer);
            TextView tvOrderNote = v.findViewById(R.id.tvOrderNote);
            TextView tvOrderType = v.findViewById(R.id.tvOrderType);
            TextView tvOrderAddress = v.findViewById(R.id.tvOrderAddress);

            llnewOrdertop = v.findViewById(R.id.llnewOrdertop);
            llstatebutttonstop = v.findViewById(R.id.llstatebutttonstop);
            llcompleteButtonstop = v.findViewById(R.id.llcompleteButtonstop);
            llaftercompletedtop = v.findViewById(R.id.llaftercompletedtop);
            llstatebutttonsbot = v.findViewById(R.id.llstatebutttonsbot);
            llcompleteButtonsbot = v.findViewById(R.id.llcompleteButtonsbot);
            llaftercompletedbot = v.findViewById(R.id.llaftercompletedbot);
            llnewOrderbot = v.findViewById(R.id.llnewOrderbot);
            btnbackaftercomplete = v.findViewById(R.id.btnbackaftercomplete);
            Button btnbackneworder = v.findViewById(R.id.btnbackneworder);
            Button btnbackstate = v.findViewById(R.id.btnbackstate);
            Button btnbackcomplete = v.findViewById(R.id.btnbackcomplete);

            btnPrintnaftercomplete = v.findViewById(R.id.btnPrintnaftercomplete);
            btnPrintneworder = v.findViewById(R.id.btnPrintneworder);
            btnPrintstate = v.findViewById(R.id.btnPrintstate);
            btnPrintcomplete = v.findViewById(R.id.btnPrintcomplete);

            //state buttons
            Button btnRejectOrder = v.findViewById(R.id.btnRejectOrder);
            Button btnAcceptOrder = v.findViewById(R.id.btnAcceptOrder);
            Button btnCancelOrder = v.findViewById(R.id.btnCancelOrder);
            Button btnSendOrder = v.findViewById(R.id.btnSendOrder);
            Button btnCancelOrder2 = v.findViewById(R.id.btnCancelOrder2);
            Button btnCompleteOrder = v.findViewById(R.id.btnCompleteOrder);

            // Shows the amount due when the completion button opens the payment panel.
            tvTotalAccount = v.findViewById(R.id.tv_total_account);
            LinearLayout llMealPlug = v.findViewById(R.id.llMealPlug);
            LinearLayout llCash = v.findViewById(R.id.llCash);
            LinearLayout llCredit = v.findViewById(R.id.llCredit);
            tvCashPaymentAmount = v.findViewById(R.id.editTextNakitTutari);
            tvCashPaymentAmountDecimal = v.findViewById(R.id.editTextNakitTutariDecimal);
            tvCreditPaymentAmount = v.findViewById(R.id.editTextKKartTutari);
            tvCreditPaymentAmountDecimal = v.findViewById(R.id.editTextKKartTutariDecimal);
            tvTicketPaymentAmount = v.findViewById(R.id.editTextYemekFisTutari);
            tvTicketPaymentAmountDecimal = v.findViewById(R.id.editTextYemekFisTutariDecimal);
            TextView txtcashseparator = v.findViewById(R.id.txtcashseparator);
            TextView txtcreditseparator = v.findViewById(R.id.txtcreditseparator);
            TextView txtticketseparator = v.findViewById(R.id.txtticketseparator);
            tvTotalPayment = v.findViewById(R.id.tvTotalPayment);
            tvRemainPayment = v.findViewById(R.id.tvRemainPayment);
            tvChangePayment = v.findViewById(R.id.tvChangePayment);
            txtPaymetInfo = v.findViewById(R.id.txtPaymetInfo);

            Button btnTableCancelPayment = v.findViewById(R.id.btnTableCancelPayment);
            Button btnPay = v.findViewById(R.id.btnPay);
            llDetail = v.findViewById(R.id.llDetail);
            llonlinepayment = v.findViewById(R.id.llonlinepayment);
            ImageButton imgSettings = v.findViewById(R.id.imgSettings);
            LinearLayout llSettings = v.findViewById(R.id.llSettings);

            llmap = v.findViewById(R.id.llmap);
            imgmap = v.findViewById(R.id.imgmap);
            llReport = v.findViewById(R.id.llReport);

            // Fills the page-0 summary straight away, before the pager exists, since this method
            // only reads the order service.
            configureTxtPaymentInfo(0);
            // The payment panel consumes clicks, so taps on it do not reach the views underneath.
            llonlinepayment.setOnClickListener(v1 -> {
                // do nothing
            });
            // Must follow the print-button lookups above, because it writes to all four buttons.
            setPrintButtonState();

            llmap.setOnClickListener(view -> imgmap.performClick());
            imgmap.setOnClickListener(view -> {
            });

            // The ticket payment label takes its text from AppData.payment_type.
            TextView tvTicketPayment = v.findViewById(R.id.txtTicketPayment);
            tvTicketPayment.setText(AppData.payment_type);
            // Small screens show the details in a sliding panel. The large layout has no panel and
            // binds the input rows instead, so mLayout, llChangePayment and llRemainPayment stay
            // null there.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                mLayout = v.findViewById(R.id.sliding_layout);

                ImageButton imgFilter = v.findViewById(R.id.imgFilter);
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                        // Collapsing the panel closes the order: the host position becomes 0, the
                        // screen is cleared, the after-completion back action runs, and the panel
                        // is disabled until displayOrderDetail enables it again. Every other state
                        // sets the host position to 1000.
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            CashRegisterActivity.fragmentPos = 0;
                            clearScreen();
                            btnbackaftercomplete.performClick();
                            mLayout.setEnabled(false);
                        } else {
                            CashRegisterActivity.fragmentPos = 1000;
                        }
                    }

                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {

                    }
                });
                mLayout.setEnabled(false);
                llChangePayment = v.findViewById(R.id.llChangePayment);
                llRemainPayment = v.findViewById(R.id.llRemainPayment);
                LinearLayout llCashPayment = v.findViewById(R.id.llCashPayment);
                LinearLayout llCreditPayment = v.findViewById(R.id.llCreditPayment);
                LinearLayout llTicketPayment = v.findViewById(R.id.llTicketPayment);

                // Tapping a whole payment row triggers its fill button.
                llCashPayment.setOnClickListener(view -> btnCashPayment.performClick());
                llCreditPayment.setOnClickListener(view -> btnCreditPayment.performClick());
                llTicketPayment.setOnClickListener(view -> btnMealPlugPayment.performClick());
                // Toggles the report area between visible and gone.
                imgFilter.setOnClickListener(view -> {
                    if (llReport.getVisibility() == View.VISIBLE) {
                        llReport.setVisibility(View.GONE);
                    } else {
                        llReport.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                llinputcash = v.findViewById(R.id.llinputcash);
                llinputcredit = v.findViewById(R.id.llinputcredit);
                llinputticket = v.findViewById(R.id.llinputticket);
                llinputcash.setOnClickListener(view -> {
                });
                llinputcredit.setOnClickListener(view -> {
                });
                llinputticket.setOnClickListener(view -> {
                });
            }

            // The settings icon toggles the settings row; tapping that row opens
            // OnlineSettingsActivity with State 1.
            imgSettings.setOnClickListener(v1 -> {
                if (llSettings.getVisibility() == View.VISIBLE) {
                    llSettings.setVisibility(View.GONE);
                } else {
                    llSettings.setVisibility(View.VISIBLE);
                }
            });

            llSettings.setOnClickListener(view -> {
                Intent intent = new Intent(requireActivity(), OnlineSettingsActivity.class);
                intent.putExtra("State", 1);
                startActivity(intent);
            });
            // Cancelling payment only resets the screen; the entered amounts remain in the static
            // fields until the completion button zeroes them.
            btnTableCancelPayment.setOnClickListener(v1 -> clearScreen());
            // Focus changes on an amount field highlight its row in white and mark the other two
            // rows red, whether focus was gained or lost.
            tvCashPaymentAmount.setOnFocusChangeListener((focusView, hasFocus) -> {
                llCash.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                llMealPlug.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
                llCredit.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            });
            tvCreditPaymentAmount.setOnFocusChangeListener((focusView, hasFocus) -> {
                llCredit.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                llCash.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
                llMealPlug.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            });
            tvTicketPaymentAmount.setOnFocusChangeListener((focusView, hasFocus) -> {
                llMealPlug.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                llCash.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
                llCredit.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            });

            // Each of the six watchers recomputes the shared totals from its own lira and cents
            // pair. It acts only while the field carries no tag and an order is selected. Empty
            // parts count as "00", non-ASCII digits are normalized, and the two strings are joined
            // and divided by 100: "12" and "50" give 12.5, while an empty lira part with "50"
            // gives 0.5.
            tvCashPaymentAmountDecimal.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) { // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tvCashPaymentAmountDecimal.getTag() == null) {
                        if (orderSelected != null) {
                            String cashPaymentLira = tvCashPaymentAmount.getText().toString();
                            String cashPaymentCents = tvCashPaymentAmountDecimal.getText().toString();
                            if (cashPaymentLira.isEmpty()) {
                                cashPaymentLira = "00";
                            }
                            if (cashPaymentCents.isEmpty()) {
                                cashPaymentCents = "00";
                            }
                            // Joining the strings rather than adding numbers requires the cents
                            // field to hold the two cent digits.
                            String totalAmmount = replaceNonstandardDigits(cashPaymentLira).concat(replaceNonstandardDigits(cashPaymentCents));

                            if (!totalAmmount.isEmpty()) {
                                cashPaymentAmount = Double.parseDouble(totalAmmount) / 100.0;
                            }

                            // Example: an order total of 2500 cents with 30.00 in cash gives
                            // -5.00, shown as 5.00 change, and the remaining text becomes "-".
                            remainingAmoount = (orderSelected.totalAmount / 100.0) - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);

                            // On small screens the layout weights give the whole row either to the
                            // change view, when money is owed back, or to the remaining view.
                            if (remainingAmoount < 0) {
                                tvChangePayment.setText(Util.FormatDecimal(-remainingAmoount) + AppData.symbollocale);
                                tvRemainPayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else if (remainingAmoount == 0) {
                                tvRemainPayment.setText("-");
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else {
                                tvRemainPayment.setText(Util.FormatDecimal(remainingAmoount) + AppData.symbollocale);
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            }
                            tvTotalPayment.setText(Util.FormatDecimal(creditPaymentAmount + cashPaymentAmount + ticketPaymentAmount) + " " + AppData.symbollocale);
                            log.info("CashRegisterTableQuickOrder-> tvCashPaymentAmount:" + cashPaymentAmount);
                        }
                    }
                }
            });
            // Credit cents watcher: the same computation as the cash one, updating
            // creditPaymentAmount.
            tvCreditPaymentAmountDecimal.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) { // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tvCreditPaymentAmountDecimal.getTag() == null) {
                        if (orderSelected != null) {
                            String cashPaymentLira = tvCreditPaymentAmount.getText().toString();
                            String cashPaymentCents = tvCreditPaymentAmountDecimal.getText().toString();
                            if (cashPaymentLira.isEmpty()) {
                                cashPaymentLira = "00";
                            }
                            if (cashPaymentCents.isEmpty()) {
                                cashPaymentCents = "00";
                            }
                            String totalAmmount = replaceNonstandardDigits(cashPaymentLira).concat(replaceNonstandardDigits(cashPaymentCents));

                            if (!totalAmmount.isEmpty()) {
                                creditPaymentAmount = Double.parseDouble(totalAmmount) / 100.0;
                            }

                            remainingAmoount = (orderSelected.totalAmount / 100.0) - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);

                            if (remainingAmoount < 0) {
                                tvChangePayment.setText(Util.FormatDecimal(-remainingAmoount) + " " + AppData.symbollocale);
                                tvRemainPayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else if (remainingAmoount == 0) {
                                tvRemainPayment.setText("-");
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else {
                                tvRemainPayment.setText(Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale);
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            }
                            tvTotalPayment.setText(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount) + " " + AppData.symbollocale);
                            log.info("CashRegisterTableQuickOrder-> tvCreditPaymentAmount:" + creditPaymentAmount);
                        }
                    }
                }
            });
            // Ticket cents watcher: the same computation, updating ticketPaymentAmount.
            tvTicketPaymentAmountDecimal.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) { // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tvTicketPaymentAmountDecimal.getTag() == null) {
                        if (orderSelected != null) {
                            String cashPaymentLira = tvTicketPaymentAmount.getText().toString();
                            String cashPaymentCents = tvTicketPaymentAmountDecimal.getText().toString();
                            if (cashPaymentLira.isEmpty()) {
                                cashPaymentLira = "00";
                            }
                            if (cashPaymentCents.isEmpty()) {
                                cashPaymentCents = "00";
                            }
                            String totalAmmount = replaceNonstandardDigits(cashPaymentLira).concat(replaceNonstandardDigits(cashPaymentCents));

                            if (!totalAmmount.isEmpty()) {
                                ticketPaymentAmount = Double.parseDouble(totalAmmount) / 100.0;
                            }

                            remainingAmoount = (orderSelected.totalAmount / 100.0) - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);

                            if (remainingAmoount < 0) {
                                tvChangePayment.setText(Util.FormatDecimal(-remainingAmoount) + " " + AppData.symbollocale);
                                tvRemainPayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else if (remainingAmoount == 0) {
                                tvRemainPayment.setText("-");
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else {
                                tvRemainPayment.setText(Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale);
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            }
                            tvTotalPayment.setText(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount) + " " + AppData.symbollocale);
                            log.info("CashRegisterTableQuickOrder-> tvTicketPaymentAmount:" + ticketPaymentAmount);
                        }
                    }
                }
            });
            // The lira-field watchers mirror the cents-field ones, so a change in either half of a
            // pair recomputes that payment type.
            tvCashPaymentAmount.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) { // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    log.info("CashRegisterTableQuickOrder-> tvCashPaymentAmount");
                    if (tvCashPaymentAmount.getTag() == null) {
                        if (orderSelected != null) {
                            String cashPaymentLira = tvCashPaymentAmount.getText().toString();
                            String cashPaymentCents = tvCashPaymentAmountDecimal.getText().toString();
                            if (cashPaymentLira.isEmpty()) {
                                cashPaymentLira = "00";
                            }
                            if (cashPaymentCents.isEmpty()) {
                                cashPaymentCents = "00";
                            }
                            String totalAmmount = replaceNonstandardDigits(cashPaymentLira).concat(replaceNonstandardDigits(cashPaymentCents));
                            if (!totalAmmount.isEmpty()) {
                                cashPaymentAmount = Double.parseDouble(totalAmmount) / 100.0;
                            }

                            remainingAmoount = (orderSelected.totalAmount / 100.0) - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);
                            if (remainingAmoount < 0) {
                                tvChangePayment.setText(Util.FormatDecimal(-remainingAmoount) + " " + AppData.symbollocale);
                                tvRemainPayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else if (remainingAmoount == 0) {
                                tvRemainPayment.setText("-");
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else {
                                tvRemainPayment.setText(Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale);
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            }
                            tvTotalPayment.setText(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount) + " " + AppData.symbollocale);

                        }
                    }
                }
            });
            // Credit lira watcher, updating creditPaymentAmount from the credit pair.
            tvCreditPaymentAmount.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) { // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tvCreditPaymentAmount.getTag() == null) {
                        if (orderSelected != null) {
                            String cashPaymentLira = tvCreditPaymentAmount.getText().toString();
                            String cashPaymentCents = tvCreditPaymentAmountDecimal.getText().toString();
                            if (cashPaymentLira.isEmpty()) {
                                cashPaymentLira = "00";
                            }
                            if (cashPaymentCents.isEmpty()) {
                                cashPaymentCents = "00";
                            }
                            String totalAmmount = replaceNonstandardDigits(cashPaymentLira).concat(replaceNonstandardDigits(cashPaymentCents));
                            if (!totalAmmount.isEmpty()) {
                                creditPaymentAmount = Double.parseDouble(totalAmmount) / 100.0;
                            }
                            remainingAmoount = (orderSelected.totalAmount / 100.0) - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);

                            if (remainingAmoount < 0) {
                                tvChangePayment.setText(Util.FormatDecimal(-remainingAmoount) + " " + AppData.symbollocale);
                                tvRemainPayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else if (remainingAmoount == 0) {
                                tvRemainPayment.setText("-");
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else {
                                tvRemainPayment.setText(Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale);
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            }
                            tvTotalPayment.setText(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount) + " " + AppData.symbollocale);
                            log.info("CashRegisterTableQuickOrder-> tvCreditPaymentAmount:" + creditPaymentAmount);
                        }
                    }
                }
            });
            // Ticket lira watcher, updating ticketPaymentAmount from the ticket pair.
            tvTicketPaymentAmount.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) { // do nothing
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { // do nothing
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tvTicketPaymentAmount.getTag() == null) {
                        if (orderSelected != null) {
                            String cashPaymentLira = tvTicketPaymentAmount.getText().toString();
                            String cashPaymentCents = tvTicketPaymentAmountDecimal.getText().toString();
                            if (cashPaymentLira.isEmpty()) {
                                cashPaymentLira = "00";
                            }
                            if (cashPaymentCents.isEmpty()) {
                                cashPaymentCents = "00";
                            }
                            String totalAmmount = replaceNonstandardDigits(cashPaymentLira).concat(replaceNonstandardDigits(cashPaymentCents));
                            if (!totalAmmount.isEmpty()) {
                                ticketPaymentAmount = Double.parseDouble(totalAmmount) / 100.0;
                            }
                            remainingAmoount = (orderSelected.totalAmount / 100.0) - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);

                            if (remainingAmoount < 0) {
                                tvChangePayment.setText(Util.FormatDecimal(-remainingAmoount) + " " + AppData.symbollocale);
                                tvRemainPayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else if (remainingAmoount == 0) {
                                tvRemainPayment.setText("-");
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            } else {
                                tvRemainPayment.setText(Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale);
                                tvChangePayment.setText("-");
                                if (AppData.screenSize < AppData.screenSizeLimit) {
                                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                                    llChangePayment.setLayoutParams(para);
                                    LinearLayout.LayoutParams paraOP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                                    llRemainPayment.setLayoutParams(paraOP);
                                }
                            }
                            tvTotalPayment.setText(Util.FormatDecimal(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount) + " " + AppData.symbollocale);
                            log.info("CashRegisterTableQuickOrder-> tvTicketPaymentAmount:" + ticketPaymentAmount);
                        }
                    }
                }
            });

            // Fill button. While something is still owed, it writes this type's current amount
            // plus the rest into its fields, so the order ends up fully covered. For example, a
            // total of 25.00 with 10.00 already on credit puts 15.00 into the cash fields. setText
            // then fires the watchers, which recompute cashPaymentAmount and the totals.
            btnCashPayment = v.findViewById(R.id.btnCashPayment);
            btnCashPayment.setOnClickListener(view -> {
                if (orderSelected != null) {
                    double remaining = orderSelected.totalAmount / 100.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);
                    if (remaining > 0.0) {
                        splitValues(cashPaymentAmount + remaining, tvCashPaymentAmount, tvCashPaymentAmountDecimal);
                    }
                }
                llCash.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                llMealPlug.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
                llCredit.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            });

            btnMealPlugPayment = v.findViewById(R.id.btnMealPlug);
            // Same fill rule for the ticket fields.
            btnMealPlugPayment.setOnClickListener(view -> {
                if (orderSelected != null) {
                    double remaining = orderSelected.totalAmount / 100.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);
                    if (remaining > 0.0) {
                        splitValues(ticketPaymentAmount + remaining, tvTicketPaymentAmount, tvTicketPaymentAmountDecimal);
                    }
                }
                llMealPlug.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                llCash.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
                llCredit.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            });

            btnCreditPayment = v.findViewById(R.id.btnCreditPayment);
            // Same fill rule for the credit fields.
            btnCreditPayment.setOnClickListener(view -> {
                if (orderSelected != null) {
                    double remaining = orderSelected.totalAmount / 100.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount);
                    if (remaining > 0.0) {
                        splitValues(creditPaymentAmount + remaining, tvCreditPaymentAmount, tvCreditPaymentAmountDecimal);
                    }
                }
                llCredit.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                llCash.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
                llMealPlug.setBackground(ResourcesCompat.getDrawable(AppData.dagger2Application.getResources(), R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
            });

            // A tap on a payment row acts as that row's fill button.
            llCash.setOnClickListener(view -> btnCashPayment.performClick());
            llCredit.setOnClickListener(view -> btnCreditPayment.performClick());
            llMealPlug.setOnClickListener(view -> btnMealPlugPayment.performClick());

            // Shares the form as HTML text through the system chooser; nothing is shared until an
            // order has been displayed.
            imgshare.setOnClickListener(v1 -> {
                if (shareOrderDetailForm != null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/html");
                    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareOrderDetail(shareOrderDetailForm).toString()));
                    startActivity(Intent.createChooser(i, LoginActivity.getStringResources().getString(R.string.shareorderdetail)));
                }
            });
            // Puts the info rows in their default order before any order is shown.
            initiliazeOrderInfosView();

            // Sorting starts at type 1, the value the first spinner label maps to.
            AppData.sortingType = 1;

            // Loaded once per view; edit-history and share lines resolve user names against this
            // list.
            userList = userService.getUserList();

            sortingTypes = getResources().getStringArray(R.array.sortingTypes);

            // Reads the initial selection before the listener is attached.
            selectedSortingType = spnSortingType.getSelectedItem().toString();

            // register this fragment for model changes
            new OnlineOrderSamplePagerItem().registerObserver(this);
            new CashRegisterOnlineOrdersDisplayAdapter(orderService).registerObserver(this);
            // Registers for printer-permission callbacks, which arrive in
            // onDataChangedForPrinterPermission.
            new USBPrinter().registerObserver(this);

            // Maps the chosen label to AppData.sortingType: the first label to 1, the second to 0,
            // the third to 2 and the fourth to 3. It then rebuilds the pages and reloads
            // orderList. The first label also reverses orderList in place before the reload.
            spnSortingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    log.info("CashRegisterOnlineOrders-> spnSortingType.onItemSelected");

                    selectedSortingType = (String) parent.getItemAtPosition(position);

                    try {
                        if (selectedSortingType.equals(sortingTypes[0])) {
                            AppData.sortingType = 1;
                            Collections.reverse(orderList);
                        } else if (selectedSortingType.equals(sortingTypes[1])) {
                            AppData.sortingType = 0;
                        } else if (selectedSortingType.equals(sortingTypes[2])) {
                            AppData.sortingType = 2;
                        } else if (selectedSortingType.equals(sortingTypes[3])) {
                            AppData.sortingType = 3;
                        }

                        adapter.notifyDataSetChanged();
                        refreshLists();

                    } catch (Throwable t) {
                        log.error("ERROR: " + Util.getErrorAndShowMsg(t, requireActivity()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    log.info("CashRegisterOnlineOrders-> spnSortingType.onNothingSelected");
                    // With nothing selected, the first label is assumed.
                    selectedSortingType = sortingTypes[0];
                }
            });


            // Reject dialog with six fixed reasons. Each choice loads the order's customer through
            // its pocket order and closes the dialog. If the reason text equals one of the five
            // YSRejectReasonExp strings, it opens the free-text dialog; otherwise it rejects at
            // once with that reason.
            btnRejectOrder.setOnClickListener(view -> {

                final AlertDialog.Builder alertOrderReject = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
                View alertView;
                // Small screens get the compact layout and larger ones the _big variant; every
                // dialog in this class uses the same screen-size split.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    alertView = getLayoutInflater().inflate(R.layout.dialog_onlineorderreject, null);
                } else {
                    alertView = getLayoutInflater().inflate(R.layout.dialog_onlineorderreject_big, null);
                }
                alertOrderReject.setView(alertView);

                LinearLayout llReject1, llReject2, llReject3, llReject4, llReject5, llReject6, llcancelimg;
                ImageView imgcancel;
                TextView txttext1, txttext2, txttext3, txttext4, txttext5, txttext6, txttitle;

                txttitle = alertView.findViewById(R.id.txttitle);
                txttext1 = alertView.findViewById(R.id.txttext1);
                txttext2 = alertView.findViewById(R.id.txttext2);
                txttext3 = alertView.findViewById(R.id.txttext3);
                txttext4 = alertView.findViewById(R.id.txttext4);
                txttext5 = alertView.findViewById(R.id.txttext5);
                txttext6 = alertView.findViewById(R.id.txttext6);

                llcancelimg = alertView.findViewById(R.id.llcancelimg);
                llReject1 = alertView.findViewById(R.id.dialogOrderReject1);
                llReject2 = alertView.findViewById(R.id.dialogOrderReject2);
                llReject3 = alertView.findViewById(R.id.dialogOrderReject3);
                llReject4 = alertView.findViewById(R.id.dialogOrderReject4);
                llReject5 = alertView.findViewById(R.id.dialogOrderReject5);
                llReject6 = alertView.findViewById(R.id.dialogOrderReject6);
                imgcancel = alertView.findViewById(R.id.cancelimg);

                AlertDialog dialogOrderReject = alertOrderReject.create();
                dialogOrderReject.setCancelable(true);

                txttext1.setText(LoginActivity.getStringResources().getString(R.string.YSRejectReason1));
                txttext2.setText(LoginActivity.getStringResources().getString(R.string.YSRejectReason2));
                txttext3.setText(LoginActivity.getStringResources().getString(R.string.YSRejectReason3));
                txttext4.setText(LoginActivity.getStringResources().getString(R.string.YSRejectReason4));
                txttext5.setText(LoginActivity.getStringResources().getString(R.string.YSRejectReason5));
                txttext6.setText(LoginActivity.getStringResources().getString(R.string.YSRejectReason6));
                txttitle.setText(LoginActivity.getStringResources().getString(R.string.RejectOrderTitle));

                // The cancel icon forwards to its container, which dismisses the dialog.
                llcancelimg.setOnClickListener(view1 -> dialogOrderReject.dismiss());
                imgcancel.setOnClickListener(view12 -> llcancelimg.performClick());

                // The customer stays null when the pocket-order query throws SQLException, and the
                // rejection still proceeds.
                llReject1.setOnClickListener(view13 -> {
                    Customer customer = null;
                    try {
                        PocketOrder pocketOrderAIP = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        customer = customerService.getCustomer(pocketOrderAIP.customerId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    String reason = LoginActivity.getStringResources().getString(R.string.YSRejectReason1);
                    dialogOrderReject.dismiss();
                    // Comparing resolved strings means the outcome depends on the translations for
                    // the current locale.
                    if (reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp1)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp2)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp3)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp4)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp5))) {
                        showRejectAlertExp(customer, reason);
                    } else {
                        cancelOrderWithReason(customer, reason);
                    }
                });
                llReject2.setOnClickListener(view14 -> {
                    Customer customer = null;
                    try {
                        PocketOrder pocketOrderAIP = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        customer = customerService.getCustomer(pocketOrderAIP.customerId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    String reason = LoginActivity.getStringResources().getString(R.string.YSRejectReason2);
                    dialogOrderReject.dismiss();
                    if (reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp1)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp2)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp3)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp4)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp5))) {
                        showRejectAlertExp(customer, reason);
                    } else {
                        cancelOrderWithReason(customer, reason);
                    }
                });
                llReject3.setOnClickListener(view15 -> {
                    Customer customer = null;
                    try {
                        PocketOrder pocketOrderAIP = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        customer = customerService.getCustomer(pocketOrderAIP.customerId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    String reason = LoginActivity.getStringResources().getString(R.string.YSRejectReason3);
                    dialogOrderReject.dismiss();
                    if (reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp1)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp2)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp3)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp4)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp5))) {
                        showRejectAlertExp(customer, reason);
                    } else {
                        cancelOrderWithReason(customer, reason);
                    }
                });
                llReject4.setOnClickListener(view16 -> {
                    Customer customer = null;
                    try {
                        PocketOrder pocketOrderAIP = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        customer = customerService.getCustomer(pocketOrderAIP.customerId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    String reason = LoginActivity.getStringResources().getString(R.string.YSRejectReason4);
                    dialogOrderReject.dismiss();
                    if (reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp1)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp2)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp3)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp4)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp5))) {
                        showRejectAlertExp(customer, reason);
                    } else {
                        cancelOrderWithReason(customer, reason);
                    }
                });
                llReject5.setOnClickListener(view17 -> {
                    Customer customer = null;
                    try {
                        PocketOrder pocketOrderAIP = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        customer = customerService.getCustomer(pocketOrderAIP.customerId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    String reason = LoginActivity.getStringResources().getString(R.string.YSRejectReason5);
                    dialogOrderReject.dismiss();
                    if (reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp1)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp2)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp3)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp4)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp5))) {
                        showRejectAlertExp(customer, reason);
                    } else {
                        cancelOrderWithReason(customer, reason);
                    }
                });
                llReject6.setOnClickListener(view18 -> {
                    Customer customer = null;
                    try {
                        PocketOrder pocketOrderAIP = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        customer = customerService.getCustomer(pocketOrderAIP.customerId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    String reason = LoginActivity.getStringResources().getString(R.string.YSRejectReason6);
                    dialogOrderReject.dismiss();
                    if (reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp1)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp2)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp3)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp4)) || reason.equals(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp5))) {
                        showRejectAlertExp(customer, reason);
                    } else {
                        cancelOrderWithReason(customer, reason);
                    }
                });
                dialogOrderReject.show();
            });
            // Accepting writes ACCEPTED through updateOrderState, together with a matching
            // edit-history entry.
            btnAcceptOrder.setOnClickListener(view -> {
                if (orderSelected != null) {
                    Date now = new Date(System.currentTimeMillis());
                    Order.EditHistory eh = new Order.EditHistory(orderSelected.id, orderSelected.id, AppData.user.getId(),
                            Constants.Action.UPDATE.getCode(), Constants.OrderDetailCode.ACCEPTED.getCode(), now);
                    updateOrderState(Constants.OrderState.ACCEPTED.getCode(), orderSelected.id, eh);
                }
            });
            btnSendOrder.setOnClickListener(view -> {
                if (orderSelected != null) {
                    // -1 means no courier is assigned
                    SendOrder(-1);
                }
            });
            // Opens the payment panel. It rebuilds the quick list, zeroes the three amounts,
            // clears the six fields and shows the order total as the amount due. Clearing the
            // fields fires the watchers, which end by reading empty pairs as zero.
            btnCompleteOrder.setOnClickListener(view -> {
                if (orderSelected != null) {
                    createQuickList();
                    cashPaymentAmount = 0.0;
                    creditPaymentAmount = 0.0;
                    ticketPaymentAmount = 0.0;
                    tvCashPaymentAmount.setText("");
                    tvCashPaymentAmountDecimal.setText("");
                    tvCreditPaymentAmount.setText("");
                    tvCreditPaymentAmountDecimal.setText("");
                    tvTicketPaymentAmount.setText("");
                    tvTicketPaymentAmountDecimal.setText("");
                    // Set after the clears, because the watchers those clears fire also rewrite
                    // remainingAmoount.
                    remainingAmoount = orderSelected.totalAmount / 100.0;
                    tvTotalAccount.setText(Util.FormatDecimal(remainingAmoount) + " " + AppData.symbollocale);
                    llDetail.setVisibility(View.GONE);
                    llonlinepayment.setVisibility(View.VISIBLE);
                }
            });
            // Paying marks the order ORDER_COMPLETED, shows the completion dialog and clears the
            // screen. The Firestore update is still in progress when the screen is cleared.
            btnPay.setOnClickListener(view -> {
                if (orderSelected != null) {
                    Date now = new Date(System.currentTimeMillis());
                    Order.EditHistory eh = new Order.EditHistory(orderSelected.id, orderSelected.id, AppData.user.getId(),
                            Constants.Action.UPDATE.getCode(), Constants.OrderDetailCode.COMPLETED.getCode(), now);
                    updateOrderState(Constants.OrderState.ORDER_COMPLETED.getCode(), orderSelected.id, eh);
                    orderCompleteDialog(orderSelected);
                    clearScreen();
                }
            });
            btnPrintcomplete.setOnClickListener(view -> printReceiverCash());

            btnPrintstate.setOnClickListener(view -> printReceiverCash());

            btnPrintneworder.setOnClickListener(view -> printReceiverCash());

            btnPrintnaftercomplete.setOnClickListener(view -> printReceiverCash());

            // Cancelling from the state group skips the reason list and goes straight to the
            // free-text dialog, titled with the cancel label.
            btnCancelOrder.setOnClickListener(view -> {
                if (orderSelected != null) {
                    try {
                        PocketOrder pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        showRejectAlertExp(customerService.getCustomer(pocketOrder.customerId), LoginActivity.getStringResources().getString(R.string.cancel));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            btnCancelOrder2.setOnClickListener(view -> {
                if (orderSelected != null) {
                    try {
                        PocketOrder pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                        showRejectAlertExp(customerService.getCustomer(pocketOrder.customerId), LoginActivity.getStringResources().getString(R.string.cancel));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Without the EDIT_ORDERS permission, both edit buttons are dimmed and disabled; their
            // listeners are attached only for authorized users. Editing prepares AppData.quicList
            // and AppData.updatedOrder for the selected order.
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.EDIT_ORDERS.getCode(), AppData.user.getId())) {
                btnEditOrder.setAlpha(.5f);
                btnEditOrder.setEnabled(false);

                btnEditOrder2.setAlpha(.5f);
                btnEditOrder2.setEnabled(false);
            } else {
                btnEditOrder.setAlpha(1);
                btnEditOrder.setEnabled(true);

                btnEditOrder2.setAlpha(1);
                btnEditOrder2.setEnabled(true);

                btnEditOrder.setOnClickListener(view -> {
                    if (orderSelected != null) {
                        createQuickList();
                        AppData.updatedOrder = orderSelected;
                    }
                });

                btnEditOrder2.setOnClickListener(view -> {
                    if (orderSelected != null) {
                        createQuickList();
                        AppData.updatedOrder = orderSelected;
                    }
                });
            }

            // Without the CANCEL_ORDERS permission, the cancel button is dimmed and disabled and
            // gets no listener; otherwise it opens the free-text cancel dialog.
            if (!userService.isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), AppData.user.getId())) {
                btnCancelOrderActive.setAlpha(.5f);
                btnCancelOrderActive.setEnabled(false);
            } else {
                btnCancelOrderActive.setAlpha(1);
                btnCancelOrderActive.setEnabled(true);
                btnCancelOrderActive.setOnClickListener(view -> {
                    if (orderSelected != null) {
                        try {
                            PocketOrder pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderSelected.id);
                            showRejectAlertExp(customerService.getCustomer(pocketOrder.customerId), LoginActivity.getStringResources().getString(R.string.cancel));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Back buttons: the after-completion one clears the screen, the completion and state
            // ones switch both bars to the after-completion group, and the new-order one switches
            // both bars to the new-order group.
            btnbackaftercomplete.setOnClickListener(v1 -> clearScreen());
            btnbackcomplete.setOnClickListener(view -> {

                llcompleteButtonstop.setVisibility(View.GONE);
                llstatebutttonstop.setVisibility(View.GONE);
                llaftercompletedtop.setVisibility(View.VISIBLE);
                llnewOrdertop.setVisibility(View.GONE);

                llcompleteButtonsbot.setVisibility(View.GONE);
                llstatebutttonsbot.setVisibility(View.GONE);
                llaftercompletedbot.setVisibility(View.VISIBLE);
                llnewOrderbot.setVisibility(View.GONE);

            });
            btnbackstate.setOnClickListener(view -> {

                llcompleteButtonstop.setVisibility(View.GONE);
                llstatebutttonstop.setVisibility(View.GONE);
                llaftercompletedtop.setVisibility(View.VISIBLE);
                llnewOrdertop.setVisibility(View.GONE);

                llcompleteButtonsbot.setVisibility(View.GONE);
                llstatebutttonsbot.setVisibility(View.GONE);
                llaftercompletedbot.setVisibility(View.VISIBLE);
                llnewOrderbot.setVisibility(View.GONE);

            });
            btnbackneworder.setOnClickListener(view -> {

                llcompleteButtonstop.setVisibility(View.GONE);
                llstatebutttonstop.setVisibility(View.GONE);
                llaftercompletedtop.setVisibility(View.GONE);
                llnewOrdertop.setVisibility(View.VISIBLE);

                llcompleteButtonsbot.setVisibility(View.GONE);
                llstatebutttonsbot.setVisibility(View.GONE);
                llaftercompletedbot.setVisibility(View.GONE);
                llnewOrderbot.setVisibility(View.VISIBLE);

            });
            // Pans the window instead of resizing it when the soft keyboard opens over the amount
            // fields.
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


            observeLiveData();
        } catch (Throwable t) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, requireActivity()));
        }
        return v;
    }

    // implementing concrete Observer interface. Every data change on model, it will listen.
    @Override
    public void onDataChanged(Order order, PocketOrder pocketOrder, List<Order.OrderMeal> orderMealList) {
        // Observer entry point: whenever a registered source reports an order, it becomes the
        // selected order and the panel is redrawn.
        log.info("CashRegisterOnlineOrders-> onDataChanged-> displayOrderDetail(order,pocketOrder,orderMealList)");

        displayOrderDetail(order, orderMealList);
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
    }

    /**
     * Forwards the printer-permission action to USBPrinter, together with the host activity.
     */
    @Override
    public void onDataChangedForPrinterPermission(String action) {
        USBPrinter.printAfterPermissionGranted(getActivity(), action);
    }

    /**
     * Installs the pager, the tab strip and the back-key handling, then sends the user into online
     * setup when needed. With no Firebase user, a consent dialog appears; on first launch the
     * settings open in State 0; when the online service is inactive they open in State 1.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.info("CashRegisterOnlineOrders-> onViewCreated Started");
        try {
            mViewPager = view.findViewById(R.id.view_pager_active_orders);
            adapter = new YemekSecFragmentPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            // Once a swipe between tabs settles, the detail panel is cleared; selecting a page
            // refreshes that page's summary.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // The detail panel is cleared each time a swipe settles.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        clearScreen();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    configureTxtPaymentInfo(position);
                    File databasePath = AppData.databasePath;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
            mSlidingTabLayout = view.findViewById(R.id.sliding_tabs_active_orders);
            mSlidingTabLayout.setViewPager(mViewPager);
            // Tab colors are read from mTabs by position.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }

                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }
            });
        } catch (Throwable t) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, requireActivity()));
        }
        // On small screens the root view takes focus so the back key is seen here. Releasing back
        // while the panel is expanded collapses it and consumes the key; every other key passes
        // on.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            requireView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((keyView, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
                return false;
            });
        }
        // Without a signed-in user, a non-cancelable dialog appears. Its confirm button stays
        // disabled and half-transparent until the checkbox is ticked, and confirming opens
        // OnlineSettingsActivity in State 0.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.CustomAlertDialog);
            View dialogView;
            if (AppData.screenSize < AppData.screenSizeLimit) {
                dialogView = getLayoutInflater().inflate(R.layout.dialog_onlineinit, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.dialog_onlineinit_big, null);
            }
            builder.setView(dialogView);
            LinearLayout llcancelimg = dialogView.findViewById(R.id.llcancelimg);
            ImageView cancelimg = dialogView.findViewById(R.id.cancelimg);
            MaterialButton confirmButton = dialogView.findViewById(R.id.confirm_button);
            TextView txtKvk = dialogView.findViewById(R.id.txtKvk);
            CheckBox cbxkvkk = dialogView.findViewById(R.id.cbxkvkk);
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5F);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            txtKvk.setMovementMethod(LinkMovementMethod.getInstance());
            // The link text is parsed as HTML and made clickable through LinkMovementMethod; the
            // device language is passed along as a query parameter.
            txtKvk.setText((Spannable) Html.fromHtml("<a href=http://company.example/kvkk-aydinlatma-metni?lang="
                    + Locale.getDefault().getLanguage() + ">"
                    + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>"));
            llcancelimg.setOnClickListener(v1 -> dialog.dismiss());
            cancelimg.setOnClickListener(v1 -> llcancelimg.performClick());
            cbxkvkk.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                confirmButton.setEnabled(isChecked);
                confirmButton.setAlpha(isChecked ? 1.0F : 0.5F);
            });
            confirmButton.setOnClickListener(v1 -> {
                dialog.dismiss();
                Intent intent = new Intent(getContext(), OnlineSettingsActivity.class);
                intent.putExtra("State", 0);
                startActivity(intent);
            });
            // Showing a dialog for a finishing activity or a detached fragment fails, so both
            // conditions are checked first.
            if (!requireActivity().isFinishing() && isAdded()) {
                dialog.show();
            }
        } else if (AppData.isOnlineOrderInit.equals("false")) {
            AppData.isOnlineOrderInit = "true";
            settingsService.insertOrUpdate("INIT_ONLINE", "true");
            Intent intent = new Intent(getContext(), OnlineSettingsActivity.class);
            intent.putExtra("State", 0);
            startActivity(intent);
        } else if (AppData.isOnlineOrderActive.equals("false")) {
            Intent intent = new Intent(getContext(), OnlineSettingsActivity.class);
            intent.putExtra("State", 1);
            startActivity(intent);
        }
    }

    /**
     * Shows a short success dialog with the order total and, when the order carries a payment
     * list, one line per payment; amounts are cents divided by 100. The dialog appears after 100
     * ms and dismisses itself at 2500 ms, posted through a Handler on the calling thread's looper.
     */
    public final void orderCompleteDialog(Order order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme);
        View view;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            view = getLayoutInflater().inflate(R.layout.dialog_ordercompleted, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.dialog_ordercompleted_big, null);
        }
        ImageView imgCompleted = view.findViewById(R.id.imgCompleted);
        TextView tvCompleted = view.findViewById(R.id.tvCompleted);
        ((TextView) view.findViewById(R.id.tvTableName)).setVisibility(View.GONE);
        LinearLayout llbtn = view.findViewById(R.id.llbtn);
        LinearLayout llstat = view.findViewById(R.id.llstat);
        llbtn.setVisibility(View.GONE);
        llstat.setVisibility(View.GONE);
        // Uses whatever payment list the order object already holds; it is not reloaded here.
        if (order.paymentList != null) {
            StringBuilder paymentInfo = new StringBuilder();
            for (Order.Payment payment : order.paymentList) {
                paymentInfo.append(payment.getPaymentType());
                paymentInfo.append(": ");
                paymentInfo.append(Util.FormatDecimal(payment.amount / 100.0));
                paymentInfo.append(" ");
                paymentInfo.append(AppData.symbollocale);
                paymentInfo.append(" \n");
            }
            try {
                tvCompleted.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n\n"
                        + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
                        + Util.FormatDecimal(order.totalAmount / 100.0) + " " + AppData.symbollocale + "\n" + paymentInfo);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            try {
                tvCompleted.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n\n"
                        + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
                        + Util.FormatDecimal(order.totalAmount / 100.0) + " " + AppData.symbollocale + "\n");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        builder.setView(view);
        Techniques techniques = Techniques.FadeIn;
        // Fades the image and the text in over one second, after a 50 ms delay.
        YoYo.with(techniques).duration(1000L).delay(50L).playOn(imgCompleted);
        YoYo.with(techniques).duration(1000L).delay(50L).playOn(tvCompleted);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        Handler handler = new Handler();
        // Nothing is posted while the activity is finishing.
        if (!requireActivity().isFinishing()) {
            handler.postDelayed(() -> dialog.show(), 100L);
            handler.postDelayed(() -> dialog.dismiss(), 2500L);
        }
    }

    /**
     * Reloads every order from the order service into orderList and stamps lastClickTime; a
     * failure is printed and leaves the list as it was.
     */
    public final void refreshLists() {
        log.info("CashRegisterOnlineOrders-> refreshLists");
        try {
            displayMealTableList(orderService.getOrderList());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();
    }

    // converts non-ASCII digits to ASCII and the Arabic decimal separator to '.', and drops the
    // Arabic thousands separator
    public final String replaceNonstandardDigits(String input) {
        // Empty input is returned unchanged. For example, the Arabic-Indic digits one and two
        // become "12".
        if (!input.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                char ch = input.charAt(i);
                // Only digits outside the ASCII range are converted; a character whose numeric
                // value is negative is dropped.
                if (Character.isDigit(ch) && (ch < '0' || ch > '9')) {
                    int numericValue = Character.getNumericValue(ch);
                    if (numericValue >= 0) {
                        builder.append(numericValue);
                    }
                } else if (ch != '\u066c') {
                    if (ch == '\u066b') {
                        ch = '.';
                    }
                    builder.append(ch);
                }
            }
            input = builder.toString();
        }
        return input;
    }

    /**
     * Messages the courier about a dispatched order through the selected channel. The text holds
     * the customer's name, phone and address, optional product lines, the total with the number of
     * meal rows, the payment types, a courier link and the restaurant name. Nothing happens when
     * the courier has no phone, and a failed or empty order lookup shows the error toast.
     */
    public final void sendSMSKurye(User courier, String customerPhone, String customerName, String customerAddress, String restData, long orderId) {
        if (courier.getPhone() != null && !courier.getPhone().equals("")) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

            Order submittedOrder;
            try {
                // A failed order lookup leaves submittedOrder null, and then no message is sent.
                submittedOrder = orderService.getOrder(orderId);
            } catch (Throwable e) {
                e.printStackTrace();
                submittedOrder = null;
            }
            if (submittedOrder == null) {
                Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                return;
            }
            List<Order.OrderMeal> orderMealList = orderService.getOrderMealList(orderId);
            List<Order.OrderMealProperty> orderMealPropertyList = orderService.getOrderMealPropertyListByOrder(orderId);

            List<MealPropertyShow> selectedMealProperties = new ArrayList<>();
            StringBuilder orderProductsBuilder = new StringBuilder();
            // Product lines are added only when useOrderContentCourierSMS is set, and properties
            // are matched to meals by meal id only. Each line is unit price times quantity plus
            // each property price times quantity: price 20, quantity 2000 (that is, 2.0) and one
            // property at 3 give 40 + 6 = 46.
            if (AppData.useOrderContentCourierSMS) {
                orderProductsBuilder.append(LoginActivity.getStringResources().getString(R.string.pocketOrderdetail));
                orderProductsBuilder.append(":");
                orderProductsBuilder.append("\n");

                for (Order.OrderMeal meal : orderMealList) {
                    double propprice = 0;
                    Meal mij = mealService.getMeal(meal.mealId);
                    selectedMealProperties.clear();
                    for (Order.OrderMealProperty prop : orderMealPropertyList) {
                        if (prop.mealId == meal.mealId) {
                            MealPropertyShow mealPropertyShow = new MealPropertyShow(mij.mealName, prop.propName, prop.propPrice, prop.propType);

                            selectedMealProperties.add(mealPropertyShow);
                            propprice = prop.propPrice * meal.quantity / 1000.0 + propprice;
                        }
                    }

                    String mealPropertystring = Util.FormatDecimal(mij.price * (meal.quantity / 1000.0) + propprice) + " " + AppData.currencyCode;
                    if (selectedMealProperties.size() > 0) {
                        orderProductsBuilder.append(mij.mealName + "(" + mij.price + " " + AppData.currencyCode + ")" + " x " + meal.quantity / 1000 + " " + mij.unitTypeName + " : " + mealPropertystring + "\r\n" + selectedMealProperties.toString().replace("[", " ").replace("]", "").replace(",", ""));
                    } else {
                        orderProductsBuilder.append(mij.mealName + "(" + mij.price + " " + AppData.currencyCode + ")" + " x " + meal.quantity / 1000 + " " + mij.unitTypeName + " : " + mealPropertystring + "\r\n");
                    }

                }
            } else {
                orderProductsBuilder.append("");
            }

            // The count shown beside the total is the number of meal rows, not the summed
            // quantity: two rows of 3 and 1 units show 2.
            String totalQuantityString = String.valueOf(orderMealList.size());

            List<Order.Payment> orderPaymentList;
            try {
                orderPaymentList = orderService.getOrderPaymentList(orderId);
            } catch (Throwable e) {
                e.printStackTrace();
                orderPaymentList = null;
            }
            StringBuilder paymentInfoBuilder = new StringBuilder();
            StringBuilder totalPriceStringBuilder = new StringBuilder();
            // Payment types are joined with commas, with none after the last. The total line is
            // the same whether or not the payment list loaded, but the payment label appears only
            // when it did.
            if (orderPaymentList != null) {
                paymentInfoBuilder.append(LoginActivity.getStringResources().getString(R.string.paymentTypeSelected)).append(": ");

                int orderPositionCounter = 0;

                for (Order.Payment orderPayment : orderPaymentList) {
                    orderPositionCounter++;
                    if (orderPositionCounter == orderPaymentList.size()) {
                        paymentInfoBuilder.append(orderPayment.getPaymentType());
                    } else {
                        paymentInfoBuilder.append(orderPayment.getPaymentType()).append(",");
                    }
                }
                totalPriceStringBuilder.append(LoginActivity.getStringResources().getString(R.string.TotalUPCASE)).append("(").append(totalQuantityString).append(") :").append(Util.FormatDecimal(submittedOrder.totalAmount / 100.0)).append(" ").append(AppData.currencyCode).append("\r\n");

            } else {
                totalPriceStringBuilder.append(LoginActivity.getStringResources().getString(R.string.TotalUPCASE)).append("(").append(totalQuantityString).append(") :").append(Util.FormatDecimal(submittedOrder.totalAmount / 100.0)).append(" ").append(AppData.currencyCode).append("\r\n");
            }

            // The link language is tr or es when the device uses one of them, and en otherwise.
            String language = Locale.getDefault().getLanguage();
            String lang;
            if (!language.equals("tr") && !language.equals("es")) {
                lang = "en";
            } else {
                lang = Locale.getDefault().getLanguage();
            }

            String deviceId = Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            // Requires a signed-in Firebase user; requireNonNull throws otherwise, and nothing in
            // this method catches it.
            Objects.requireNonNull(currentUser);
            String path = currentUser.getEmail();

            String Url;
            // The courier link carries the account email, device id, courier id and language; the
            // flavor picks one of two app paths.
            if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                    && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                Url = "http://company.example/app-one/pocketorders/orders.php?mail=" + path + "&deviceid=" + deviceId + "&userId=" + courier.getId() + "&lang=" + lang;
            } else {
                Url = "http://company.example/app-two/pocketorders/orders.php?mail=" + path + "&deviceid=" + deviceId + "&userId=" + courier.getId() + "&lang=" + lang;
            }
            // NETGSM: the guards run in order (SMS verification, the counter against
            // AppData.SMS_LIMIT, then a courier country code other than "90"). Only when all of
            // them pass is the counter incremented and persisted, and then the send is started.
            if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
                String message;
                // This channel joins segments with a literal backslash-n pair, the WhatsApp
                // channel uses CRLF, and the device composer uses LF.
                if (AppData.useOrderContentCourierSMS) {
                    message = LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1) + " " + courier.getUsername() + ","
                            + "\\n" + LoginActivity.getStringResources().getString(R.string.customername) + customerName +
                            " \\n\\n" + LoginActivity.getStringResources().getString(R.string.Phone) + customerPhone +
                            " \\n\\n" + LoginActivity.getStringResources().getString(R.string.addressSelected) + ":"
                            + " " + customerAddress
                            + "\\n\\n\\n" + orderProductsBuilder
                            + "\\n" + totalPriceStringBuilder
                            + paymentInfoBuilder + "\\n\\n" + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + "\\n" + Url + "\\n\\n" + restData;
                } else {
                    message = LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1) + " " + courier.getUsername() + ","
                            + "\\n" + LoginActivity.getStringResources().getString(R.string.customername) + customerName +
                            " \\n\\n" + LoginActivity.getStringResources().getString(R.string.Phone) + customerPhone +
                            " \\n\\n" + LoginActivity.getStringResources().getString(R.string.addressSelected) + ":"
                            + " " + customerAddress
                            + "\\n" + totalPriceStringBuilder
                            + paymentInfoBuilder + "\\n\\n" + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + "\\n" + Url + "\\n\\n" + restData;
                }

                if (!AppData.isCashRegisterSMSVerified) {
                    GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.settingsalertsms3), false);

                } else if (AppData.smsCount > AppData.SMS_LIMIT) {
                    if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                            && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.smscounterror), false);
                    } else {
                        GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.smscounterrormarketpos), false);
                    }
                } else {
                    if (!courier.getCountry_code().equals("90")) {
                        if (!"kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
                                && !"kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.netgsmerror), false);
                        } else {
                            GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.netgsmerrormarketpos), false);
                        }
                    } else {
                        AppData.smsCount = AppData.smsCount + 1;
                        settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", String.valueOf(AppData.smsCount));
                        new SmsUtil.AsyncTaskNetGSM(message, courier.getPhone(), requireActivity()).execute();
                    }
                }

            } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
                String message;
                if (AppData.useOrderContentCourierSMS) {
                    message = LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1) + " " + courier.getUsername() + ","
                            + "\r\n" + LoginActivity.getStringResources().getString(R.string.customername) + customerName +
                            " \r\n\r\n" + LoginActivity.getStringResources().getString(R.string.Phone) + customerPhone +
                            " \r\n\r\n" + LoginActivity.getStringResources().getString(R.string.addressSelected) + ":"
                            + " " + customerAddress
                            + "\r\n\r\n\r\n" + orderProductsBuilder
                            + "\r\n" + totalPriceStringBuilder
                            + paymentInfoBuilder + "\r\n\r\n" + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + "\r\n" + Url + "\r\n\r\n" + restData;
                } else {
                    message = LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1) + " " + courier.getUsername() + ","
                            + "\r\n" + LoginActivity.getStringResources().getString(R.string.customername) + customerName +
                            " \r\n\r\n" + LoginActivity.getStringResources().getString(R.string.Phone) + customerPhone +
                            " \r\n\r\n" + LoginActivity.getStringResources().getString(R.string.addressSelected) + ":"
                            + " " + customerAddress
                            + "\r\n" + totalPriceStringBuilder
                            + paymentInfoBuilder + "\r\n\r\n" + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + "\r\n" + Url + "\r\n\r\n" + restData;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    // The number is a plus sign, the courier's country code and the phone; the
                    // message is URL-encoded as UTF-8.
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+" + courier.getCountry_code() + courier.getPhone() + "&text=" + URLEncoder.encode(message, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                requireActivity().startActivity(intent);
            } else if (AppData.selectedSmsOption == Constants.SMSOption.DEVICE.getCode()) {
                String message;
                if (AppData.useOrderContentCourierSMS) {
                    message = LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1) + " " + courier.getUsername() + ","
                            + "\n" + LoginActivity.getStringResources().getString(R.string.customername) + customerName +
                            " \n\n" + LoginActivity.getStringResources().getString(R.string.Phone) + customerPhone +
                            " \n\n" + LoginActivity.getStringResources().getString(R.string.addressSelected) + ":"
                            + " " + customerAddress
                            + "\n\n\n" + orderProductsBuilder
                            + "\n" + totalPriceStringBuilder
                            + paymentInfoBuilder + "\n\n" + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + "\n" + Url + "\n\n" + restData;
                } else {
                    message = LoginActivity.getStringResources().getString(R.string.pocketOrdermsg1) + " " + courier.getUsername() + ","
                            + "\n" + LoginActivity.getStringResources().getString(R.string.customername) + customerName +
                            " \n\n" + LoginActivity.getStringResources().getString(R.string.Phone) + customerPhone +
                            " \n\n" + LoginActivity.getStringResources().getString(R.string.addressSelected) + ":"
                            + " " + customerAddress
                            + "\n" + totalPriceStringBuilder
                            + paymentInfoBuilder + "\n\n" + LoginActivity.getStringResources().getString(R.string.onlinecourieraddress) + "\n" + Url + "\n\n" + restData;
                }
                // Uses the stored AppData.issupportsms flag rather than a package-manager query; a
                // failed launch shows the error toast.
                if (AppData.issupportsms) {
                    try {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                        smsIntent.setType("vnd.android-dir/mms-sms");
                        smsIntent.putExtra("address", "+" + courier.getCountry_code() + courier.getPhone());
                        smsIntent.putExtra("sms_body", message);
                        startActivity(smsIntent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.pocketOrdermsgError), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), LoginActivity.getStringResources().getString(R.string.nosupportsms), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Adapts the four print buttons to the configured printers, using the sentinel strings "NO
     * Printer_Cash" and "NO Printer_Kitchen". With neither printer, the buttons are disabled and
     * half-transparent. With exactly one, the label names that printer on a second line in smaller
     * text. With both, the buttons get a plain enabled Print label.
     */
    public final void setPrintButtonState() {
        if (AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {

            btnPrintnaftercomplete.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintnaftercomplete.setEnabled(false);
            btnPrintnaftercomplete.setAlpha(0.5f);

            btnPrintstate.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintstate.setEnabled(false);
            btnPrintstate.setAlpha(0.5f);

            btnPrintneworder.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintneworder.setEnabled(false);
            btnPrintneworder.setAlpha(0.5f);

            btnPrintcomplete.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintcomplete.setEnabled(false);
            btnPrintcomplete.setAlpha(0.5f);

        } else if (AppData.printerTypeCash.equals("NO Printer_Cash")) {

            btnPrintnaftercomplete.setTextSize(11);
            btnPrintnaftercomplete.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            btnPrintnaftercomplete.setEnabled(true);
            btnPrintnaftercomplete.setAlpha(1);

            btnPrintstate.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            btnPrintstate.setEnabled(true);
            btnPrintstate.setAlpha(1);
            btnPrintstate.setTextSize(11);

            btnPrintneworder.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            btnPrintneworder.setEnabled(true);
            btnPrintneworder.setAlpha(1);
            btnPrintneworder.setTextSize(11);

            btnPrintcomplete.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
            btnPrintcomplete.setEnabled(true);
            btnPrintcomplete.setAlpha(1);
            btnPrintcomplete.setTextSize(11);

        } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {

            btnPrintnaftercomplete.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            btnPrintnaftercomplete.setEnabled(true);
            btnPrintnaftercomplete.setAlpha(1);
            btnPrintnaftercomplete.setTextSize(11);

            btnPrintstate.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            btnPrintstate.setEnabled(true);
            btnPrintstate.setAlpha(1);
            btnPrintstate.setTextSize(11);

            btnPrintneworder.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            btnPrintneworder.setEnabled(true);
            btnPrintneworder.setAlpha(1);
            btnPrintneworder.setTextSize(11);

            btnPrintcomplete.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n" + "( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
            btnPrintcomplete.setEnabled(true);
            btnPrintcomplete.setAlpha(1);
            btnPrintcomplete.setTextSize(11);

        } else {

            btnPrintnaftercomplete.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintnaftercomplete.setEnabled(true);
            btnPrintnaftercomplete.setAlpha(1);

            btnPrintstate.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintstate.setEnabled(true);
            btnPrintstate.setAlpha(1);

            btnPrintneworder.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintneworder.setEnabled(true);
            btnPrintneworder.setAlpha(1);

            btnPrintcomplete.setText(LoginActivity.getStringResources().getString(R.string.Print));
            btnPrintcomplete.setEnabled(true);
            btnPrintcomplete.setAlpha(1);

        }
    }

    /**
     * Renders the form as a small HTML document for sharing: the title, a rule, the orderer, time
     * and type, any non-null optional lines, one line per meal with its properties, the totals and
     * the edit history. The caller parses the result with Html.fromHtml, so the tags shape the
     * text and the <br> in the address becomes a line break.
     */
    public StringBuilder shareOrderDetail(ShareOrderDetailForm shareOrderDetailForm) {
        StringBuilder share = new StringBuilder();
        share.append("<!DOCTYPE html>\n" +
                "<html>\n<body>");
        share.append("<h3><strong>" + shareOrderDetailForm.title);
        share.append("</strong></h3>");
        share.append("<p>--------------------------------------------------------</p>");
        share.append("<p><small>" + shareOrderDetailForm.orderuser + "</small></p>");
        share.append("<p><small>" + shareOrderDetailForm.created + "</small></p>");
        share.append("<p><small>" + shareOrderDetailForm.type + "</small></p>");
        if (shareOrderDetailForm.tableName != null) {
            share.append("<p><small>" + shareOrderDetailForm.tableName + "</small></p>");
        }
        if (shareOrderDetailForm.note != null) {
            share.append("<p><small>" + shareOrderDetailForm.note + "</small></p>");
        }
        if (shareOrderDetailForm.courier != null) {
            share.append("<p><small>" + shareOrderDetailForm.courier + "</small></p>");
        }
        if (shareOrderDetailForm.address != null) {
            share.append("<p><small>" + shareOrderDetailForm.address + "</small></p>");
        }
        if (shareOrderDetailForm.discountRef != null) {
            share.append("<p><small>" + shareOrderDetailForm.discountRef + "</small></p>");
        }
        share.append("<p>--------------------------------------------------------</p>");
        List<Order.OrderMeal> OrderMealList = shareOrderDetailForm.OrderMealList;
        List<Order.OrderMealProperty> orderMealPropertyList = shareOrderDetailForm.orderMealPropertyList;
        // Properties are matched to a meal by the same order id and by the meal's index in the
        // list, counting from 0. For example, the second meal (index 1) with quantity 2000 and a
        // property priced 1.5 adds 3 to its line.
        int position = -1;
        for (Order.OrderMeal ff : OrderMealList) {
            position++;
            double quantity = ff.quantity / 1000.;
            List<MealPropertyShow> selectedMealProperties = new ArrayList<>();
            double propprice = 0;
            for (Order.OrderMealProperty f : orderMealPropertyList) {
                if (f.orderId == ff.orderId && f.position == position) {
                    MealPropertyShow mealPropertyShow = new MealPropertyShow(ff.mealName, f.propName, f.propPrice, f.propType);
                    selectedMealProperties.add(mealPropertyShow);
                    propprice += f.propPrice * quantity;
                }
            }
            // The meal's price field holds the effective unit price that displayOrderDetailInfo
            // set.
            share.append("<p><small>" + ff.mealName + "( " + ff.price + " " + AppData.symbollocale + " )" + " x " + ff.quantity / 1000 + "       " + Util.FormatDecimal(ff.price * quantity + propprice) + " " + AppData.symbollocale + "</small></p>");
            share.append("<p><small>" + selectedMealProperties.toString().replace("[", " ").replace("]", "").replace(",", "") + "</small></p>");

        }
        share.append("<p>--------------------------------------------------------</p>");
        // subtotal is set only for discounted orders, so only those print the subtotal, discount
        // and total lines.
        if (shareOrderDetailForm.subtotal != null) {
            share.append("<p><small>" + shareOrderDetailForm.subtotal + "</small></p>");
            share.append("<p><small>" + shareOrderDetailForm.discount + "</small></p>");
            share.append("<p><small>" + shareOrderDetailForm.totalPrice + "</small></p>");
        } else {
            share.append("<p><small>" + shareOrderDetailForm.totalPrice + "</small></p>");
        }
        share.append("<p>--------------------------------------------------------</p>");
        // Each history line names its user the same way displayOrderDetailInfo does, with an empty
        // name when no user matches.
        for (Order.EditHistory h : shareOrderDetailForm.editHistories) {
            String name = "";
            for (User us : userList) {
                if (us.getId() == userService.getUserHistoryWithHID(h.userHistoryId).userId) {
                    name = us.getUsername();
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
            sdf.setTimeZone(TimeZone.getDefault());
            share.append("<p><small>" + "*" + h.detail
                    + "( " + name + " )" + " ( " + sdf.format(h.completed) + " )" + "</small></p>");
        }
        return share.append("</body>\n" +
                "</html>");
    }

    /**
     * Non-cancelable dialog for a typed reason, titled with selectedreason. OK passes the typed
     * text, possibly empty, to cancelOrderWithReason; Cancel only closes the dialog.
     */
    public final void showRejectAlertExp(final Customer customer, String selectedreason) {

        final AlertDialog.Builder alertDialogRejectAlert = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
        View alertView;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            alertView = getLayoutInflater().inflate(R.layout.dialog_rejectreason, null);
        } else {
            alertView = getLayoutInflater().inflate(R.layout.dialog_rejectreason_big, null);
        }

        alertDialogRejectAlert.setView(alertView);
        final EditText txtreason = alertView.findViewById(R.id.txtreason);

        TextView txoonaylamatitle = alertView.findViewById(R.id.txttitle);

        Button btnok = alertView.findViewById(R.id.confirm_button);
        Button btncancel = alertView.findViewById(R.id.btncancel);

        txoonaylamatitle.setText(selectedreason);

        btnok.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btncancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        txtreason.setHint(LoginActivity.getStringResources().getString(R.string.YSRejectReasonExp));

        alertDialogRejectAlert.setCancelable(false);
        AlertDialog dialogRejectAlert = alertDialogRejectAlert.create();


        btnok.setOnClickListener(view -> {
            String reason = txtreason.getText().toString();
            dialogRejectAlert.dismiss();
            cancelOrderWithReason(customer, reason);
        });
        btncancel.setOnClickListener(view -> dialogRejectAlert.dismiss());

        dialogRejectAlert.show();
    }

    /**
     * Writes an amount into a lira field and a cents field. The amount is formatted with pattern
     * ##.00 in the default locale and split at that locale's decimal separator. In a dot locale,
     * 15.0 becomes "15.00", split into "15" and "00". 0.5 becomes ".50", leaving the lira field
     * empty, which the watchers read as "00". Zero or negative amounts change nothing.
     */
    public final void splitValues(double amount, EditText main, EditText decimal) {
        if (amount > 0.0) {
            DecimalFormat numberInstance = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
            numberInstance.applyPattern("##.00");
            String formatted = numberInstance.format(amount);
            String separator = ",";
            try {
                separator = String.valueOf(new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator())
                        .replace(" ", "");
            } catch (NullPointerException | IllegalArgumentException ignored) {
            }
            // The separator sits inside a character class, so a dot is matched literally rather
            // than as a regex wildcard; spaces were stripped from it above.
            String[] parts = formatted.split("[" + separator + "]");
            main.setText(parts[0]);
            decimal.setText(parts[1]);
        }
    }

    /**
     * Sets orderState on the ONLINE_ORDERS document named by the order id, under the signed-in
     * account's email and this device's ANDROID_ID. The local database is updated only in the
     * success callback, and only when an edit history is given, so a failed remote write leaves
     * the local state untouched. Without a signed-in user the spinner is dismissed and nothing
     * else happens. The method returns before either callback runs.
     */
    public final void updateOrderState(int state, long id, Order.EditHistory editHistory) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.inprogress));
        progressDialog.show();

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String path = firebaseAuth.getCurrentUser().getEmail();
            FirebaseFirestore.getInstance().collection(path).document(deviceId).collection("ONLINE_ORDERS")
                    .document(String.valueOf(id)).update("orderState", state)
                    .addOnSuccessListener(aVoid -> {
                        progressDialog.dismiss();
                        log.info("CashRegisterOnlineOrders-> order " + id + " state updated to " + state);
                        if (editHistory != null) {
                            orderService.updateOrderState(id, state, editHistory, Constants.DataOperationAction.LOCALDB.getAction());
                        }
                        GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.orderStateSucessfullyTransacted), true);
                    })
                    .addOnFailureListener(e -> {
                        progressDialog.dismiss();
                        GuiUtil.showAlert(getContext(), LoginActivity.getStringResources().getString(R.string.errorOnUpdateState), false);
                    });
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never reports the back press as handled.
        return false;
    }

    private void printReceiverCash() {
    }

    /**
     * Pager adapter over mTabs; each page is a fresh OnlineOrderSamplePagerItem built from the
     * tab's position, title and colors.
     */
    public class YemekSecFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public YemekSecFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Errors are logged and shown to the user, and the count falls back to 0.
            try {
                return mTabs.size();
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(t, requireActivity()));
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            try {
                OnlineOrderSamplePagerItem f = null;
                CashOnlineOrderSlidingTabColorFragment.SamplePagerItem mTab = mTabs.get(position);
                Objects.requireNonNull(mTab);
                try {
                    // If newInstance fails, the error is logged and the page is returned as null.
                    f = OnlineOrderSamplePagerItem.newInstance(position, mTab.mTitle, mTab.mIndicatorColor, mTab.mDividerColor);
                } catch (Throwable t) {
                    CashOnlineOrderSlidingTabColorFragment.log.error("createFragment2 error. " + Util.getErrorMsg(t));
                }
                return f;
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(t, requireActivity()));
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // Page titles come from the tab descriptors; a failure is logged and the title is
                // returned as null.
                return mTabs.get(position).mTitle.toString();
            } catch (Throwable t) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(t, requireActivity()));
                return null;
            }
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged call destroy and recreate all pages,
         * which is how clearScreen and the sorting spinner refresh the lists.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
