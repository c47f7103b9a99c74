package com.fenmeria.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.Resources;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.dao.DatabaseHelper;

import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.adminObservers.ServiceActivityResultObserver;
import com.fenmeria.adminObservers.ServiceMarketObserver;
import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.cashObserver.CashSearchProductObserver;
import com.fenmeria.cashObserver.CashSyncObserver;
import com.fenmeria.cashObserver.ChatObserver;
import com.fenmeria.cashObserver.CloudAdmonitionObserver;
import com.fenmeria.cashObserver.CloudSyncActivityObserver;
import com.fenmeria.cashObserver.CloudSyncObserver;
import com.fenmeria.cashObserver.CloudUserRefreshObserver;
import com.fenmeria.cashObserver.InternetConnectionObserver;
import com.fenmeria.cashObserver.NotificationWarnObserver;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cashObserver.ScaleObserver;
import com.fenmeria.kitchenObserver.KitchenDetailObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.adminObservers.AdminTableObserver;
import com.fenmeria.adminObservers.AdminMenuItemObserver;
import com.fenmeria.adminObservers.AdminMenuObserver;
import com.fenmeria.adminObservers.AdminMealItemObserver;
import com.fenmeria.adminObservers.AdminPropOperationObserver;
import com.fenmeria.cashObserver.CashActiveObserver;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cashObserver.CashAddressObserver;
import com.fenmeria.cashObserver.CashAddressReverseObserver;
import com.fenmeria.cashObserver.HistoryObserver;
import com.fenmeria.cashObserver.CashExpenseObserver;
import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.cashObserver.MealPropertyDeleteObserver;
import com.fenmeria.cashObserver.WaiterActionObserver;
import com.fenmeria.cashObserver.CashRefreshOnlineSettingsObserver;
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver;
import com.fenmeria.cashObserver.ChangeTableObserver;
import com.fenmeria.cashObserver.MergeTableObserver;
import com.fenmeria.cashObserver.CashWaiterMealToQuickOrderAdapterObserver;
import com.fenmeria.cashObserver.CashQuickOrder;
import com.fenmeria.cashObserver.CashSearchObserver;
import com.fenmeria.cashObserver.CashBarcodeScannerObserver;
import com.fenmeria.cashObserver.WaiterLoginObserver;
import com.fenmeria.orderSummaryObserver.SummaryObserver;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's global state: settings loaded at start, the current user and screen, carts and
 * printer data shared between screens, and the observers that screens register with each other.
 */
public class AppData {

    public static Resources appResources;

    public static String dbName = "";

    public static DatabaseHelper dbHelper;

    /** The logged-in user. */
    public static User user;

    public static MainApplication mainApplication;

    // The older screens read the running application under this name; MainApplication sets it.
    public static MainApplication dagger2Application;

    public static File databasePath;

    /** Screen diagonal in inches; null until a screen has measured it. */
    public static Double screenSize = null;

    /** Diagonal (inches) from which a screen counts as a tablet. */
    public static double screenSizeLimit = 7.0;

    /** The screen the cashier is on (Constants.AppScreenState code). */
    public static int screenState = Constants.AppScreenState.NONE.getCode();


    public static Customer customer = null;
    public static Customer.CustomerAddress customerAddress = null;
    public static Meal meal;
    public static Menu menu;
    public static RestaurantData restaurantData;
    public static SaleTax saleTax;
    public static Order mOrder;
    public static Order updatedOrder;
    public static Order finalUpdatedOrder;
    public static PropertyItem updatePropertyItem;

    /** The cart of the order being taken, and its copies for printing and partial payment. */
    public static LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST = new LinkedList<>();
    public static LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST_FOR_PRINT = new LinkedList<>();
    public static LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST_PARTIAL = new LinkedList<>();
    public static LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST_PARTIAL_PAID = new LinkedList<>();
    public static OrderCartItem selectedItemFromCart;
    public static OrderCartItem selectedItemToAddCart;
    public static ArrayList<OrderProduct> searchedOrderProductList = new ArrayList<>();
    public static ArrayList<QuickOrder> quicList = new ArrayList<>();
    public static ArrayList<QuickOrder> paidquicList = new ArrayList<>();
    public static ArrayList<QuickOrder> paymentquicList = new ArrayList<>();
    public static ArrayList<QuickOrder> quicListforPrint = new ArrayList<>();
    public static ArrayList<Order> orderStack = new ArrayList<>();
    public static LinkedList<Meal> delOperations = new LinkedList<>();
    public static ArrayList<Meal> searchedMealList = new ArrayList<>();
    public static ArrayList<Meal> searchedStockMealList = new ArrayList<>();
    public static ArrayList<Meal> searchedCashMealList = new ArrayList<>();
    public static ArrayList<Customer> selectedCustomerOperations = new ArrayList<>();
    public static ArrayList<StockModel> selectedStockOperations = new ArrayList<>();
    public static ArrayList<Payment_Type> paymentTypeList = new ArrayList<>();
    public static ArrayList<Property> propOptions = new ArrayList<>();
    public static ArrayList<Property> propOptionsSelected = new ArrayList<>();
    public static ArrayList<PropertyItem> propItems = new ArrayList<>();
    /** Orders of the history list by id, with whether each is checked. */
    public static HashMap<Long, Boolean> historyOperations = new HashMap<>();

    public static double discountAmount = 0.0;
    public static double discountPerc = 0.0;
    public static Constants.DiscountType discountType;
    public static double taxAmount = 0.0;
    public static double taxAmounttoDB = 0.0;
    public static double taxAmounttoShow = 0.0;
    public static int roleCode;
    public static int orderType;
    public static int payment_code;
    public static int selectedSmsOption;
    public static Boolean isDayEndOnMaster = false;
    public static Boolean isKvkkAccepted = false;
    public static String connectivityStatus = "";
    public static String cloudstatus = "";
    public static String currentDeviceId = "";
    public static Date expireDate;
    public static Date expireDateOnlineOrder;
    public static Date debtEndDate;
    public static long mLastClickTime = 0;
    public static long lastClickTime = 0;
    public static long isNotificationAllowdDialogTimer = 0;

    public static AtomicBoolean internetConnectionStatusForCloud = new AtomicBoolean(true);
    public static AtomicBoolean isRemoteLogInProgress = new AtomicBoolean(false);
    public static AtomicBoolean isOnlineSystemWorking = new AtomicBoolean(false);
    public static AtomicBoolean clearCloudOperationFromCloudLock = new AtomicBoolean(false);
    public static AtomicBoolean isShowingCloudOperationInternetConnectionAdmonition = new AtomicBoolean(false);
    public static AtomicBoolean isPlayStoreServiceRuning = new AtomicBoolean(false);
    public static AtomicBoolean isCloudCounterUpdated = new AtomicBoolean(false);
    public static AtomicBoolean isLastSyncDateMillisOperationStarted = new AtomicBoolean(false);
    public static AtomicBoolean uploadWaitingDataToCloudLock = new AtomicBoolean(false);
    public static AtomicInteger forDeleteCloudOperationCount = new AtomicInteger(0);
    public static AtomicInteger cloudActiveDeviceCount = new AtomicInteger(0);
    public static AtomicLong lastSyncDateMillis = new AtomicLong(0L);
    public static AtomicLong lastSyncDateForPlayBeep = new AtomicLong(0L);
    public static AtomicLong lastSyncDateForVibrate = new AtomicLong(0L);
    /** Ids of the cloud operations being uploaded now. */
    public static Set<Long> uploadWaitingDataToCloudCount = Collections.synchronizedSet(new HashSet<>());

    public static FirebaseModelPayment currentPayment;
    public static ArrayList<PaymentPackage> paymentPackageList = new ArrayList<>();
    public static Integer cashRegisterDiscountLevel;
    public static String compileTime;
    public static Date compileTime_v2;
    public static String installTime;
    public static Date installTime_v2;
    public static Date lastAlertDate;
    public static long lastClickedMealId;
    public static int lastTableViewPosition;
    public static long lastOrderClick;
    public static long orderStartedTime = 0L;
    public static double currentSelectedProductPrice;
    public static double profit;
    public static String masterDeviceId = "";
    public static String localIPAddress = "";
    public static String lastTableName = "";
    public static String qrTableName = "";
    public static int personCount = 0;
    public static String premiumcurrencycode = "";
    public static double premiumpromprice;
    public static double premiumstartprice;
    public static String printerTypeCash = "";
    public static String printerTypeKitchen = "";
    public static String printerMsg = "";
    public static String bluetoothprinterdiviceNameCash = "";
    public static String bluetoothprinterdiviceNameKitchen = "";
    public static String EthPrinterCodePageCash = "";
    public static String EthPrinterCodePageKitchen = "";
    public static String EthPrinterIpAddressCash = "";
    public static String EthPrinterIpAddressKitchen = "";
    public static String EthPrinterIpPortCash = "";
    public static String EthPrinterIpPortKitchen = "";
    public static String listOrCard = Constants.ListType.CARD.getDescription();
    public static String listOrCardCashTable = Constants.ListType.CARD.getDescription();
    public static String listOrCardMealFragment = Constants.ListType.CARD.getDescription();
    public static String listOrCardQuickOrder = Constants.ListType.CARD.getDescription();
    public static String kitchenUserOrderType = Constants.ALL_ORDERS;
    public static String isAppUpdateActive = "";
    public static String isCounterFeatureActive = "";
    public static String isWaiterCanDirectPrint = "";
    public static String reportContent = "";
    public static String myRestaurant = "";
    public static boolean isDevUser = false;
    public static boolean isDevTimeoutActive = false;
    public static boolean isGetirEnabled = false;
    public static boolean isYsEnabled = false;
    public static boolean issupportsms = false;
    public static boolean isWaiterKitchenEnabled = false;
    public static boolean isPrintUtf8 = false;
    public static boolean isPrintUtf8Kitchen = false;
    public static boolean isSendSMSWhenCustomerAdded = false;
    public static boolean isSendSMSWhenOrderAccepted = false;
    public static boolean isSendSMSWhenOrderCanceled = false;
    public static boolean isSendSMSWhenOrderOnDelivery = false;
    public static boolean notificationOnCompleteKitchen = false;
    public static boolean notificationOnInsertKitchen = false;
    public static boolean notificationOnInsertWaiter = false;
    public static boolean notificationOnReadyAll = false;
    public static boolean notificationOnReadyPartial = false;
    public static boolean notificationOnRequestWaiter = false;
    public static boolean notificationOnUpdateKitchen = false;
    public static boolean notificationOnUpdateWaiter = false;
    public static boolean notificationWithDetail = false;
    public static boolean notificationWithSound = false;
    public static boolean notificationWithVibration = false;
    public static boolean expenseFilterActive = false;
    public static boolean isInChooseTableMode = false;
    public static boolean isTableOrder = false;
    public static boolean isSingleScan = false;
    public static boolean reverseListOrGrid = false;
    public static AtomicBoolean isUserCloudDataSync = new AtomicBoolean(false);
    public static ArrayList<String> kitchenUserList = new ArrayList<>();
    public static ScheduledExecutorService reposExecuterScheduled = Executors.newScheduledThreadPool(2);
    public static ExecutorService clientExecutorService = Executors.newSingleThreadExecutor();
    public static ExecutorService serverExecutorService = Executors.newSingleThreadExecutor();
    public static ExecutorService cloudExecutorService = Executors.newSingleThreadExecutor();
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothDevice mBluetoothDeviceCash;
    public static BluetoothDevice mBluetoothDeviceKitchen;
    public static BluetoothSocket mBluetoothSocketCash;
    public static BluetoothSocket mBluetoothSocketKitchen;
    public static InputStream mInputStreamCash;
    public static InputStream mInputStreamKitchen;
    public static OutputStream mOutputStreamCash;
    public static OutputStream mOutputStreamKitchen;

    public static boolean isSymbolOnLeft = false;
    public static String symbollocale = "";
    public static String currencyCode = "";

    public static String CURRENT_MODULE_STATUS = "";
    public static String CURRENT_REPOS_PACKAGE_TYPE = "";
    public static String GetirRestaurantSecretKey = "";
    public static int OnlineOrderCount = 0;
    public static String Print = "";
    public static int SMS_LIMIT = 0;
    public static String YSPassword = "";
    public static String YSUserName = "";
    public static String activeTutorials = "";
    public static boolean allowOrderNoteCash = false;
    public static boolean allowOrderNoteKitchen = false;
    public static boolean animationState = false;
    public static String bluetoothprinterdiviceaddressCash = "";
    public static String bluetoothprinterdiviceaddressKitchen = "";
    public static int businessType = 0;
    public static String businessTypeName = "";
    public static boolean callReceiverState = false;
    public static String caller = "";
    public static String cashDrawerOption = "";
    public static boolean changeUser = false;
    public static boolean changeUserServiceToCash = false;
    /** Set from the cashier report dialog: open the chat once the bug report is sent. */
    public static boolean openChatAfterSendingBugReport = false;
    public static String charsetOptionCash = "";
    public static String charsetOptionKitchen = "";
    public static String checkDomain = "";
    public static boolean checkForUpdates = false;
    public static String countryCode = "";
    public static long courierid = 0L;
    public static int customerHistorySelectedTab = 0;
    public static double daySales = 0.0;
    /** Fraction digits of amounts: two, as the decimal switch starts on (useDecimalPart). */
    public static int decimalDigits = 2;
    public static int defaultMenu = 0;
    public static String discountRef = "";
    public static double discountreport = 0.0;
    public static int fragmentPos = 0;
    public static boolean fromCashier = false;
    public static boolean ifCashOperationChanged = false;
    public static String isActiveOrderTutorial = "";
    public static boolean isActivePrint = false;
    public static boolean isActivityActive = false;
    public static boolean isAlerted = false;
    public static String isBeforeQuickTutorial = "";
    public static boolean isCashEnable = false;
    public static boolean isCashRegisterSMSVerified = false;
    public static String isCashTutorial = "";
    public static boolean isChatActivityActive = false;
    public static boolean isCreditCardEnable = false;
    public static boolean isCustomKeybordAmountDecimalEnable = false;
    public static boolean isDebtor = false;
    public static boolean isDoublePrintCash = false;
    public static boolean isDoublePrintCashWait = false;
    public static boolean isDoublePrintKitchen = false;
    public static boolean isDoublePrintKitchenWait = false;
    public static boolean isEndofDayActiveOrderWarn = false;
    public static boolean isExpired = false;
    public static boolean isExpiredOnlineOrder = false;
    public static boolean isHoldCashRecording = false;
    public static boolean isImmerseModeEnable = false;
    public static String isInitialLogSent = "";
    public static boolean isLendingOrder = false;
    public static boolean isListenServerThreadActive = false;
    public static String isLoginTutorial = "";
    public static boolean isLogoutForAdmin = false;
    public static boolean isNotification = false;
    public static String isOnlineOrderActive = "";
    public static String isOnlineOrderInit = "";
    public static boolean isOnlineTraceOrderEnable = false;
    public static boolean isPaymentTypeLending = false;
    public static boolean isPocketOrderEnable = false;
    public static boolean isPrintAdesyonCash = false;
    public static boolean isPrintAdesyonKitchen = false;
    public static boolean isPrintBusinessInfoCash = false;
    public static boolean isPrintBusinessInfoKitchen = false;
    public static boolean isPrintEnableWhenOrderCash = false;
    public static boolean isPrintEnableWhenOrderKitchen = false;
    public static boolean isPrintEnableWhenPaymentCash = false;
    public static boolean isPrintEnableWhenPaymentKitchen = false;
    public static boolean isPrintEnableWhenRequestedCash = false;
    public static boolean isPrintEnableWhenRequestedKitchen = false;
    public static boolean isPrinterMessageCentered = false;
    public static String isQuickOrderTutorial = "";
    public static String isReportTutorial = "";
    public static boolean isSaleTaxAutomatic = false;
    public static boolean isSaleTaxCanceled = false;
    public static boolean isSaleTaxDeletable = false;
    public static boolean isSaleTaxEnable = false;
    public static boolean isSaleTaxSelected = false;
    public static String isSaveYSCustomer = "";
    public static boolean isScaleEnabled = false;
    public static boolean isScaleFirstInit = false;
    public static boolean isSearching = false;
    public static String isSecondLogin = "";
    public static String isServiceEnable = "";
    public static boolean isSmsWaiting = false;
    public static String isStockTutorial = "";
    public static String isSuperUser = "";
    public static String isTableOrderTutorial = "";
    public static int isTableWithoutSavedOrder = 0;
    public static boolean isTabletMode = false;
    public static boolean isTicketEnable = false;
    public static boolean isUpdateFound = false;
    public static boolean isUpgrade = false;
    public static String isUseRestLogo = "";
    public static boolean isVoteHelperPlayStoreProcessing = false;
    public static boolean isWaiterInWork = false;
    public static boolean isWaiting = false;
    public static boolean ishamburgerorder = false;
    public static boolean ishamburgerorderwhenlogin = false;
    public static int kitchenOrderCardSize = 0;
    public static String language = "";
    public static int lastClickedMealType = 0;
    public static String linkedTableName = "";
    public static int mainfragmentPos = 0;
    public static String masterMail = "";
    public static String masterTableName = "";
    public static boolean mergedSuccessfully = false;
    public static boolean minusStokState = false;
    public static int moduleStatus = 0;
    public static boolean notificationWaiterAll = false;
    public static boolean notificationWaiterRelated = false;
    public static String onlinerestaurantDomain = "";
    public static String onlinerestaurantState = "";
    public static double partialprice = 0.0;
    public static String payment_type = "";
    public static int pocketOrdersmsselection = 0;
    public static double price = 0.0;
    public static boolean printCutEnableCash = false;
    public static boolean printCutEnableKitchen = false;
    public static boolean printEngCharsCash = false;
    public static boolean printEngCharsKitchen = false;
    public static String printFontSizeCash = "";
    public static String printFontSizeKitchen = "";
    public static int printLenght = 0;
    public static int printLenghtCash = 0;
    public static int printLenghtKitchen = 0;
    public static long printerOrderNumberInitialValue = 0L;
    public static String printerUseSingleLine = "";
    public static String qrOrderType = "";
    public static String qrSize = "";
    public static double remainingAmount = 0.0;
    public static int reviewState = 0;
    public static boolean salesmanDBInitialized = false;
    public static String salesmanDomainName = "";
    public static boolean screenEntry = false;
    public static boolean selectedCheckedDelete = false;
    public static boolean selectedCustomerCheckedDelete = false;
    public static double selectedNumCount = 0.0;
    public static int selectedPrinter = 0;
    public static boolean selectedStockCheckedDelete = false;
    public static boolean selectedUserCheckedDelete = false;
    public static boolean sendMessageEnable = false;
    public static boolean shouldNotifyDataOnResume = false;
    public static int tableSize = 0;
    public static int tutorialStatus = 0;
    public static boolean useDefaultAndroidKeyboard = false;
    public static boolean useOrderContentCourierSMS = false;
    public static boolean useOrderContentCustomerSMS = false;
    public static String vtd_chosenTableName = "";

    public static ArrayList<CashRefreshObserver> mCashRefreshObservers = new ArrayList<>();
    public static ArrayList<CashSyncObserver> mCashSyncObservers = new ArrayList<>();
    public static ArrayList<CloudUserRefreshObserver> mCloudUserRefreshObservers = new ArrayList<>();
    public static ArrayList<CloudSyncObserver> mCloudSyncObservers = new ArrayList<>();
    public static ArrayList<CloudSyncActivityObserver> mCloudSyncActivityObservers = new ArrayList<>();
    public static ArrayList<ChatObserver> mChatObservers = new ArrayList<>();
    public static ArrayList<InternetConnectionObserver> mInternetConnectionObservers = new ArrayList<>();
    public static ArrayList<NotificationWarnObserver> mNotificationWarnObservers = new ArrayList<>();
    public static ArrayList<CloudAdmonitionObserver> mCloudAdmonitionObservers = new ArrayList<>();
    public static ArrayList<PrinterObserver> mPrinterObserver = new ArrayList<>();
    public static ArrayList<PrinterPlugObserver> mPrinterPlugObserver = new ArrayList<>();
    public static ArrayList<PrinterConObserver> M_PRINTER_CON_OBSERVERS = new ArrayList<>();
    public static ArrayList<ScaleObserver> mScaleObserver = new ArrayList<>();
    public static ArrayList<CashSearchProductObserver> mCashSearchProductObserver = new ArrayList<>();
    public static ArrayList<CashRefreshYSObserver> mCashRefreshYSObservers = new ArrayList<>();
    public static ArrayList<CashRefreshDataYSObserver> mCashRefreshDataYSObservers = new ArrayList<>();
    public static ArrayList<CashRefreshGetirObserver> mCashRefreshGetirObservers = new ArrayList<>();
    public static ArrayList<CashGetirASyncObserver> mCashGetirAsyncObservers = new ArrayList<>();
    public static ArrayList<ServiceActivityResultObserver> mServiceActivityResultObserver = new ArrayList<>();
    public static ArrayList<ServiceMarketObserver> mServiceMarketObserver = new ArrayList<>();
    public static ArrayList<AdminStockReverseObserver> mAdminStockReverseObservers = new ArrayList<>();
    public static ArrayList<KitchenDetailObserver> mKitchenDetailObservers = new ArrayList<>();

    public static ArrayList<AdminObserver> mAdminObservers = new ArrayList<>();
    public static ArrayList<AdminDelObserver> mAdminDelObservers = new ArrayList<>();
    public static ArrayList<AdminSearchObserver> mAdminSearchObserver = new ArrayList<>();
    public static ArrayList<AdminStockObserver> mAdminStockObservers = new ArrayList<>();
    public static ArrayList<AdminTableObserver> mAdminTableObserver = new ArrayList<>();
    public static ArrayList<AdminMenuItemObserver> mAdminMenuItemObservers = new ArrayList<>();
    public static ArrayList<AdminMealItemObserver> mAdminMealItemObservers = new ArrayList<>();
    public static ArrayList<AdminPropOperationObserver> mAdminPropOperationObserver = new ArrayList<>();
    public static ArrayList<CashActiveObserver> mCashActiveObservers = new ArrayList<>();
    public static ArrayList<CashOnlineObserver> mCashOnlineObservers = new ArrayList<>();
    public static ArrayList<CashAddressObserver> mCashAddressObservers = new ArrayList<>();
    public static ArrayList<CashAddressReverseObserver> mCashAddressReverseObservers = new ArrayList<>();
    public static ArrayList<HistoryObserver> mHistoryObservers = new ArrayList<>();
    public static ArrayList<CashExpenseObserver> mCashExpenseObservers = new ArrayList<>();
    public static ArrayList<CashTableObserver> mCashTableObserver = new ArrayList<>();
    public static ArrayList<MealPropertyDeleteObserver> mMealPropertyDeleteObservers = new ArrayList<>();
    public static ArrayList<WaiterActionObserver> mWaiterActionObservers = new ArrayList<>();
    public static ArrayList<CashRefreshOnlineSettingsObserver> mCashRefreshOnlineSettingsObservers = new ArrayList<>();
    public static ArrayList<CashOrderProductNoPropObserver> mCashOrderProductNoPropObservers = new ArrayList<>();
    public static ArrayList<ChangeTableObserver> mChangeTableObserver = new ArrayList<>();
    public static ArrayList<MergeTableObserver> mMergeTableObserver = new ArrayList<>();
    public static ArrayList<CashWaiterMealToQuickOrderAdapterObserver> mCashDialogObservers = new ArrayList<>();
    public static ArrayList<CashQuickOrder> mCashQuickObserver = new ArrayList<>();
    public static ArrayList<CashSearchObserver> mCashSearchObserver = new ArrayList<>();
    public static ArrayList<CashBarcodeScannerObserver> mCashBarcodeScannerObserver = new ArrayList<>();
    public static ArrayList<WaiterLoginObserver> mWaiterLoginObservers = new ArrayList<>();
    public static ArrayList<SummaryObserver> mSummaryObserver = new ArrayList<>();

    // Order screens: sorting of the order list, the cart's sale tax and discount, the print job kept
    // for a later or second print, the printer and scale devices in use
    public static int sortingType = 0;
    public static int orderSummarySelectionVal = 0;
    public static long orderCount = 0;
    public static int barcodeTimer = 0;
    public static Order.Tax tax = null;
    public static Order.Discount discount = null;
    public static ArrayList<Order.OrderMealProperty> finalUpdatedPropertiesList = new ArrayList<>();
    public static OrderDataForPrint orderDataForPrint = null;
    public static OrderDataForPrint orderDataForPrintKitchen = null;
    public static OrderDataForPrint secondPrintDataCash = null;
    public static OrderDataForPrint secondPrintDataKitchen = null;
    public static boolean showNonPrinterProductInfoOnReceipt = false;
    public static com.fenmeria.util.printer.Printer printerCash = null;
    public static com.fenmeria.util.printer.Printer printerKitchen = null;
    public static android.hardware.usb.UsbDevice usbPrinterCash = null;
    public static android.hardware.usb.UsbDevice usbPrinterKitchen = null;
    public static android.hardware.usb.UsbDevice usbScale = null;
    public static Integer usbCashVendorId = null;
    public static Integer usbCashProductId = null;
    public static Integer usbKitchenVendorId = null;
    public static Integer usbKitchenProductId = null;
    public static Integer usbScaleVendorId = null;
    public static Integer usbScaleProductId = null;
    public static int smsCount = 0;
    public static int smsVerificationCode = 0;
    public static String phoneUpdate = "";
    public static ArrayList<com.fenmeria.cashObserver.CashPartialObserver> mCashPartialObserver = new ArrayList<>();
    public static ArrayList<com.fenmeria.kitchenObserver.KitchenObserver> mKitchenObservers = new ArrayList<>();
    public static ArrayList<android.widget.BaseAdapter> mReverseMergeTableObserver = new ArrayList<>();

    // Members of the screens still waiting in unbuilt/ (full version only; see the overlay rule)
    public static final String EMPTY_STRING = "";
    /** Print mode of a normal (not a repeat) ticket. */
    public static final int PRINT_NORMAL = 0;
    public static int MODE = 0;
    public static String MACHINE_CODE = "";
    public static String MyVersionName = "";
    public static String OPERATION_SCREEN = "OPERATION_SCREEN";
    public static boolean TaxServiceAfterDiscount = false;
    public static String WaiterKitchenStableVersion = "";
    public static boolean IsClosed = false;
    public static boolean IsInternetSpeedHasProblem = false;
    public static boolean hasActiveInternetConnection = true;
    /** Serial port profile, the service bluetooth receipt printers offer. */
    public static final java.util.UUID applicationUUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static HashMap<String, Object> GetirStationsPrinters = null;
    public static ArrayList<com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes> getirFootOrdersCancelledResList = new ArrayList<>();
    public static android.content.Context context;
    public static android.app.Activity activity;
    public static com.fenmeria.activity.CashRegisterActivity cashRegisterActivity;
    public static com.fenmeria.activity.WaiterActivity waiterActivity;
    public static com.fenmeria.activity.WaiterUserActivity waiterUserActivity;
    /** The table orders screen, asked to mark reserved tables. */
    public static com.fenmeria.cloud.services.OnlineSystemServiceForeground.ControlRezerveTable controlRezerveTable;
    public static Object currentTable;
    public static android.os.Handler tableRefreshHandler;
    public static android.graphics.Typeface typeface;
    public static com.fenmeria.util.scale.ScaleHelper scaleHelper;
    public static java.util.concurrent.Future<?> futureScale;
    public static java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(0);
    public static com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential mCredential;
    public static com.fenmeria.cloud.models.ConnectedUserBuilder deviceCloudUserData;
    public static Constants.SynchorizedActionState synchorizedActionState;
    public static User selectedUser;
    public static ArrayList<User> selectedUserOperations = new ArrayList<>();
    public static ArrayList<User> selectedUserList = new ArrayList<>();
    public static HashMap<String, User> activeUsers = new HashMap<>();
    public static ArrayList<String> currentUserRoles = new ArrayList<>();
    public static ArrayList<Meal> selectedMealObjectList = new ArrayList<>();
    public static ArrayList<StockModel> stockOrderList = new ArrayList<>();
    public static ArrayList<String> lockedTableList = new ArrayList<>();
    public static ArrayList<com.fenmeria.chat.FriendlyMessage> notReadMessageList = new ArrayList<>();
    public static ArrayList<com.fenmeria.util.weekview.WeekViewEvent> events = new ArrayList<>();
    public static ArrayList<MealContentShow> mealContentShowList = new ArrayList<>();
    public static ArrayList<MenuContentShow> menuContentShowList = new ArrayList<>();
    public static Menu.Menu_Item updateMenuItem;
    public static HashMap<String, String> printerOptionsMap = new HashMap<>();
    public static ArrayList<Long> onlineOrderDisplayOrderList = new ArrayList<>();
    public static ArrayList<String> spinnerlist;
    public static String customIP;
    public static int mOrderId = 0;
    public static long coID = 0L;
    public static Date dateForStartHistory;
    public static Date dateForEndHistory;
    public static java.math.BigDecimal totalDiscountPrice = java.math.BigDecimal.ZERO;
    public static double currencyExchange = 1.0;
    public static int cashGridSize = 3;
    public static int printerCashWidth = 0;
    public static int ordercount = 0;
    public static int purchasetrialcount = 0;
    public static int sockaddres = 0;
    public static int syncVersion = 0;
    public static int waiterLicenceCount = 0;
    public static int lastPaymentState = 0;
    public static int lowPackageType = 0;
    public static int selectedActiveOrdersTabCheckedCounter = 0;
    public static int sortingUporDown0 = 0;
    public static int sortingUporDown1 = 0;
    public static int sortingUporDown2 = 0;
    public static int sortingUporDown3 = 0;
    public static int subcomshowordercount = 0;
    public static int subcom1showordercount = 0;
    public static int subcom2showordercount = 0;
    public static int subcom3showordercount = 0;
    public static int subcom4showordercount = 0;
    public static int subcom5showordercount = 0;
    public static int subcom6showordercount = 0;
    public static int subcom7showordercount = 0;
    public static long lockedKitchenOrderId = 0L;
    public static int printLineSpace = 0;
    public static boolean splitItemName = false;
    public static String totalTemplate = "";
    public static boolean child_swipe = false;
    public static boolean mouseHoverClick = false;
    public static boolean isAlertedOnlineOrderExpired = false;
    public static boolean isUpgradeChecked = false;
    public static boolean isVoteSystemTrigger = false;
    public static boolean useDecimalPart = true;
    public static String serverIp = "";
    public static String serverPort = "";
    public static String clientIP = "";
    public static String userIps = "";
    public static String accessPoints = "";
    public static String mobileNetworkType = "";
    public static String androidId = "";
    public static String city = "";
    public static String googleAccount = "";
    public static String statUserEmail = "";
    public static String subscriberId = "";
    public static String kitchenName = "";
    public static String lastCloudVersion = "";
    public static String salesmanRequestCode = "";
    public static String salesmanUserName = "";
    public static String starterPrice = "";
    public static String strPrinterMacCash = "";
    public static String strPrinterMacKitchen = "";
    public static String terminalID = "";
    public static String trxCode = "";
    public static String tutorialLink = "";
    public static String vtd_openedDatabasePath = "";
    public static android.hardware.usb.UsbDevice usbCashDevice;
    public static android.hardware.usb.UsbDevice usbKitchenDevice;
    public static android.app.PendingIntent permissionIntentCash;
    public static android.app.PendingIntent permissionIntentKitchen;

    public static ArrayList<com.fenmeria.adminObservers.AdminUserObserver> mAdminUserObservers = new ArrayList<>();
    public static ArrayList<com.fenmeria.adminObservers.AdminUserReverseObserver> mAdminUserReverseObservers = new ArrayList<>();
    public static ArrayList<Object> mAdminUserChoicesObservers = new ArrayList<>();
    public static ArrayList<Object> mAdminDisplayRefreshObserver = new ArrayList<>();
    public static ArrayList<Object> mAdminTableReverseObserver = new ArrayList<>();
    public static ArrayList<AdminMenuObserver> mAdminMenuObservers = new ArrayList<>();
    public static ArrayList<com.fenmeria.adminObservers.AdminPaymentObserver> mAdminPaymentObservers = new ArrayList<>();
    public static ArrayList<com.fenmeria.adminObservers.PaymentRefreshObserver> mPaymentRefreshObservers = new ArrayList<>();
    public static ArrayList<com.fenmeria.adminObservers.ServiceWaiterSubsObserver> mServiceWaiterObserver = new ArrayList<>();
    public static ArrayList<com.fenmeria.cashObserver.CashGetirObserver> mCashGetirObservers = new ArrayList<>();
    public static ArrayList<Object> mCashRefreshGetir2Observers = new ArrayList<>();
    public static ArrayList<com.fenmeria.cashObserver.CashYSObserver> mCashYSObservers = new ArrayList<>();
    public static ArrayList<com.fenmeria.cashObserver.ClientConnectivityObserver> mClientConnectivityObservers = new ArrayList<>();
    public static ArrayList<com.fenmeria.cashObserver.HelpVideosObserver> mHelpVideosObserver = new ArrayList<>();
    public static ArrayList<Object> mObservers = new ArrayList<>();
    /** The login screen's carousel, told when the carousel pictures change. */
    public static ArrayList<Object> mCarouselObserver = new ArrayList<>();

    /** Customer detail screen: the addresses being edited and the one open in the address form. */
    public static ArrayList<Customer.CustomerAddress> updatedCustomerAddressList = new ArrayList<>();
    public static Customer.CustomerAddress updatedCustomerAddress;
    /** Observers told when an address row is edited or deleted (the customer detail screen). */
    public static ArrayList<Object> mCashCustomerAddressObservers = new ArrayList<>();
    /** Index letter -> first row of the customer lists, and the list's layout manager for jumping there. */
    public static LinkedHashMap<String, Integer> mapIndex;
    public static LinearLayoutManager layoutManager;
    /** Set menu being edited: its chosen products and options. */
    public static ArrayList<Menu.Menu_Item.Menu_Products> menuProducts = new ArrayList<>();
    public static ArrayList<Menu.Menu_Item.Menu_Options> menuOptionsSelected = new ArrayList<>();
    /** Tables (and their reservations) queued for deletion by the table management screen. */
    public static ArrayList<Object> toDeleteList = new ArrayList<>();
    /** Asks the user management screen to open once on the waiter tab with its licence banner; cleared there. */
    public static AtomicBoolean waiterSubscriptionState = new AtomicBoolean(false);

    public static void setScreenState(int state) {
        screenState = state;
    }

    public static ArrayList<ServiceMarketObserver> getmServiceMarketObserver() {
        return mServiceMarketObserver;
    }

    public static ArrayList<ServiceActivityResultObserver> getmServiceActivityResultObserver() {
        return mServiceActivityResultObserver;
    }

    /** The database file the app opened. */
    public static File getDatabasePath() {
        return databasePath;
    }

    public static void configureTvBasedOnSelectedValue(android.widget.ImageView imageView, android.widget.TextView textView, int selectedValue) {
        com.fenmeria.util.ViewUtilsKt.configureTvBasedOnSelectedValue(imageView, textView, selectedValue);
    }

    /** Shows the app string resId to the user on activity. */
    public static void showMessage(int resId, android.app.Activity activity) {
        com.fenmeria.util.GuiUtil.showAlert(activity, activity.getString(resId));
    }

    /** Memory and storage state of the device, for the problem reports. */
    public static String getSystemHealtInfo() {
        Runtime runtime = Runtime.getRuntime();
        return "----------SystemHealth----------\n"
                + "FreeMemory: " + runtime.freeMemory() / 1024 + " KB\n"
                + "TotalMemory: " + runtime.totalMemory() / 1024 + " KB\n"
                + "MaxMemory: " + runtime.maxMemory() / 1024 + " KB\n"
                + "DatabasePath: " + databasePath + "\n";
    }

    /** The app's resources, also before AppData.appResources is set. */
    public static Resources getStringResources() {
        return appResources != null ? appResources : MainApplication.appContext.getResources();
    }

    /**
     * Puts the in-memory account and sync state back to its start values: at application start,
     * and when the stored account and sync settings are cleared, so neither keeps old values.
     */
    public static void resetVariables() {
        screenState = Constants.AppScreenState.NONE.getCode();
        masterMail = "";
        masterTableName = "";
        checkDomain = "";
        onlinerestaurantDomain = "";
        onlinerestaurantState = "";
        isOnlineOrderInit = "";
        isOnlineOrderActive = "";
        isSecondLogin = "";
        lastSyncDateMillis.set(0L);
        lastCloudVersion = "";
        synchorizedActionState = null;
    }
}
