/*
 * Runs the main screen: a drawer whose header switches between a cash group and an admin group,
 * and a frame whose content displayView swaps by numeric position from drawer clicks, launch
 * extras, menu items and the back key. OnCreateWithIdleState must run first, since it fetches the
 * services and binds the header views the other methods use. onResume makes this activity the only
 * member of six AppData observer lists and registers it on its own bus, which onPause undoes.
 * Cloud callbacks end in snackbars, alerts, permission prompts, or in createQuickList followed by
 * checkForPrint. State is shared through AppData and settings rows.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Menu
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.fenmeria.cashObserver.CashRefreshObserver
import com.fenmeria.cashObserver.ChatObserver
import com.fenmeria.cashObserver.CloudAdmonitionObserver
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.NotificationWarnObserver
import com.fenmeria.cashObserver.WaiterActionObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PaymentServiceImpl
import com.fenmeria.services.PrinterSelectionService
import com.fenmeria.services.PropertyService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.UriUtils
import com.fenmeria.util.Util
import com.fenmeria.util.printer.PrinterSelectionCloudHelper
import com.reposkitchen.BuildConfig
import com.reposkitchen.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer

import javax.inject.Inject

import org.slf4j.LoggerFactory
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.activity.mealmanagement.MealOptionEventListener
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.dao.SettingsDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.ReposException
import com.fenmeria.model.SystemStatus
import com.fenmeria.services.ReportCloudTableServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.VoteHelper
import com.fenmeria.services.OttoBusWrapper
import com.squareup.otto.Bus
import java.util.concurrent.TimeUnit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.slf4j.Logger
import android.content.pm.PackageManager
import android.view.Gravity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderContentDetail
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem
import com.fenmeria.activity.quickorder.OrderContentDetail.ContentItem.ContentProducts
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.model.Constants.CloudRequestType
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.OrderDetailCode
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.UserAuthorizations
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.User
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserServiceImpl
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.HelpFragment
import com.fenmeria.activity.general.RestauranFragment
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.market.PaymentFragment
import com.fenmeria.activity.market.ServiceMarketSplashFragmentBuPos
import com.fenmeria.activity.market.ServiceMarketSplashFragmentRepos
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.ServiceUserSettingsFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.stockmanagement.StockStatusFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.util.GuiUtil
import java.util.Locale
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.RelativeLayout
import androidx.core.view.GravityCompat
import androidx.preference.Preference
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.dao.SystemStatusDaoImpl
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.TableModel
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.util.IOnBackPressed
import de.hdodenhof.circleimageview.CircleImageView
import es.dmoral.toasty.Toasty
import java.io.FileNotFoundException
import java.util.Objects
import java.util.TimerTask
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.fenmeria.util.addActionToSnackbar
import java.math.BigDecimal
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.InternetConnectivityService
import com.fenmeria.util.GmailHelper
import com.fenmeria.util.SharedClickListener
import com.fenmeria.util.cloudoperationsdialog.CloudOperationList
import android.content.IntentFilter
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cloud.ServiceUtil
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.services.PlayStoreControllerService
import com.fenmeria.services.PlayStoreWaiterControllerService
import com.fenmeria.util.DeviceUtils
import java.text.DateFormat
import java.util.HashMap
import java.util.TimeZone
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.ParcelFileDescriptor
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.chat.ChatActivity
import com.fenmeria.model.Constants.MealTableStatusCode
import com.fenmeria.model.Constants.NotificationWarnAction
import com.fenmeria.model.Constants.OrderState
import com.fenmeria.model.Constants.OrderType
import com.fenmeria.util.SharedCheckedChangeListener
import com.fenmeria.util.SharedDialogClickListener
import java.io.IOException
import java.util.concurrent.Executors

/**
 * The class acts as the drawer-item listener, the preference-screen callback and seven observer
 * interfaces, and onResume puts it into six of AppData's observer lists. Deprecation warnings are
 * turned off for the whole class. It uses several deprecated APIs: ProgressDialog,
 * onActivityResult, onBackPressed, setTargetFragment and the platform fragmentManager.
 */
@Suppress("DEPRECATION", "KotlinConstantConditions")
class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver, WaiterActionObserver
    , CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, InternetConnectionObserver, NotificationWarnObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    // The @Inject fields are assigned again at the top of OnCreateWithIdleState, straight from the
    // application component, so they hold values before any view code reads them. Many call sites
    // cast them to their Impl classes, such as UserServiceImpl, SettingsServiceImpl and
    // OrderServiceImpl. The component must keep handing out those implementations, or the casts
    // throw ClassCastException.
    @Inject
    lateinit var userService:UserService
    @Inject
    lateinit var printerSelectionService: PrinterSelectionService

    @Inject
    lateinit var settingsService:SettingsService

    @Inject
    lateinit var orderService: OrderService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var paymentService:PaymentServiceImpl

    @Inject
    lateinit var systemStatusService:SystemStatusServiceImpl

    @Inject
    lateinit var menuService:MenuService

    @Inject
    lateinit var cloudOperationService:CloudOperationService

    @Inject
    lateinit var restaurantDataService:RestaurantDataService

    @Inject
    lateinit var propertyService: PropertyService

    // Set by adminDialog, whose exit button dismisses the dialog through this field.
    lateinit var dialog: AlertDialog
    // The two header containers are bound in manageHeader. displayView, onBackPressed and the
    // launch-extra routing call performClick on them or set their backgrounds. Any path that
    // reaches them before manageHeader runs throws UninitializedPropertyAccessException.
    lateinit var lladmin: LinearLayout
    lateinit var llcash: LinearLayout
            // Clicking imgCash hides llcash and shows lladmin while imgCash is visible, and
            // clicking imgAdmin does the reverse. Nothing in this class changes the visibility of
            // the two images, so each click sets a fixed state instead of toggling.
            lateinit var imgAdmin : ImageView
            lateinit var imgCash : ImageView
    lateinit var navigationView: NavigationView
    lateinit var toolbar: Toolbar
    lateinit var drawer: DrawerLayout
    // Holds the options menu from onCreateOptionsMenu. onChatStateChange and
    // onConnectionStateChanged look up their icons in it. A callback that arrives before the menu
    // exists throws on this lateinit property, and the error is caught and logged there.
    lateinit var adminMenu: Menu

    // Holds the path of a database file picked on devices below Android 10. onActivityResult sets
    // it, and onResume, which runs after that callback, offers a restore when the path ends with
    // .db. onResume then resets it to empty, so the offer appears once.
    var backupDBPath:String = ""

    // checkDayEndState updates the day-end menu title only while this is 1. No code in this class
    // assigns it another value.
    @JvmField
    var selectedTab = 1

    // showCloudSyncAlertDialog sets this to true, and onDataChangedFromCloudSync checks it so that
    // only one account-change alert is open at a time. No code in this class sets it back to
    // false.
    var isAlerted = false
    lateinit var printerSelectionCloudHelper: PrinterSelectionCloudHelper
    // Created in OnCreateWithIdleState around a new Bus, so each instance of this activity has its
    // own bus. onResume registers the activity on it and onPause unregisters it. The two calls
    // must stay paired, because the bus refuses to unregister an object that is not registered.
    lateinit var busWrapper: OttoBusWrapper
    var sorunOneriMsg = ""
    var reportWithChat = true

    var mailIntent: Intent? = null;



    // Receiver for local "broadcastMsg" broadcasts. onResume registers it and onPause unregisters
    // it under the same flavor test, which keeps the two calls balanced.
    val mMessageReceiver = AppReceiver(this, 5);

    val handler = WaiterUserActivityHandler(this, 6);


    var progressDialog: ProgressDialog? = null;

    companion object {
        @JvmField
        val log = LoggerFactory.getLogger(ServiceUserActivity::class.java)

        /**
         * LoggerUtil wrapper used to record method starts in checkSub and manageHeader, next to
         * the plain slf4j logger above.
         */
        @JvmField
        val logger = LoggerUtil(ServiceUserActivity::class.java)

        /**
         * Lives in the companion, so every instance of the activity shares it. onResume cancels
         * and purges any earlier timer before scheduling a new one. onStop cancels it but keeps
         * the reference, which does no harm because cancelling a Timer a second time has no
         * effect.
         */
        @JvmField
        var timer: Timer? = null

        /**
         * Builds the list of items still to print for an order update by comparing each current
         * item with the printed items by itemId. Items with the same or a smaller quantity are
         * dropped, and items whose quantity grew keep only the increase. Items with no printed
         * counterpart keep their full quantity. Example: current A 3000, B 1000 and C 2000 against
         * printed A 1000 and B 1000 give A with 2000 and C with 2000, while B is left out.
         */
        @JvmStatic
        fun mergeOrderItemsForPrint(orderItems: kotlin.collections.List<Order.OrderItem>, printedOrderItems: kotlin.collections.List<Order.OrderItem>): ArrayList<Order.OrderItem> {
            val mergedOrderItemList = ArrayList<Order.OrderItem>();
            for (orderItem1 in orderItems) {

                // Starting at true keeps an item that matches nothing in the printed list. Any
                // match with the same or a lower quantity turns it false, and later matches cannot
                // turn it back.
                var isDifferent = true;
                var newQtyCount = 0;
                for (orderItem2 in printedOrderItems) {
                    if ((orderItem1.itemId == orderItem2.itemId)) {
                        if ((orderItem1.quantity != orderItem2.quantity)) {
                            // Quantities are in thousandths, so 2500 against 1000 printed gives
                            // 1500, which is 1.5 more. A negative difference means the item
                            // shrank, and it is not printed.
                            newQtyCount = orderItem1.quantity - orderItem2.quantity;
                            if (newQtyCount < 0) {
                                isDifferent = false;
                            }
                        } else {
                            isDifferent = false;
                        }
                    }
                }


                if (isDifferent) {
                    // A new OrderItem is filled field by field instead of editing orderItem1, so
                    // the quantity change stays out of the caller's list.
                    val orderItem3 = Order.OrderItem();
                    orderItem3.itemId = orderItem1.itemId;
                    orderItem3.orderId = orderItem1.orderId
                    orderItem3.orderItemId = orderItem1.orderItemId
                    orderItem3.itemHistoryId = orderItem1.itemHistoryId
                    orderItem3.orderItemOptionList = orderItem1.orderItemOptionList;
                    orderItem3.orderItemProductList = orderItem1.orderItemProductList;

                    // A zero difference here can only mean no printed item matched, because an
                    // equal quantity already cleared isDifferent. In that case the whole quantity
                    // is printed.
                    if (newQtyCount != 0) {
                        orderItem3.quantity = newQtyCount;
                    } else {
                        orderItem3.quantity = orderItem1.quantity;
                    }
                    orderItem3.completed = orderItem1.completed
                    orderItem3.printable = orderItem1.printable
                    orderItem3.ikram = orderItem1.ikram
                    orderItem3.zayi = orderItem1.zayi
                    orderItem3.position = orderItem1.position
                    orderItem3.profit = orderItem1.profit
                    orderItem3.paidQuantity = orderItem1.paidQuantity
                    orderItem3.readyQuantity = orderItem1.readyQuantity
                    orderItem3.productOrigin = orderItem1.productOrigin
                    orderItem3.type = orderItem1.type
                    orderItem3.type = orderItem1.type
                    mergedOrderItemList.add(orderItem3);
                }
            }
            return mergedOrderItemList;
        }


        /**
         * Builds an ACTION_SEND intent with one recipient chosen by build flavor. The REPOS pair
         * and any unknown flavor share one address, and the BUPOS pair uses another. The subject
         * comes from LoginActivity's string resources, and the type is message/rfc822, which mail
         * apps accept. Failures are logged and rethrown to the caller, and reportCustomMail wraps
         * them.
         */
        @JvmStatic
        fun sendCustomMail(currentDate: Date): Intent {
            val currentDateStr = SimpleDateFormat(
                    "yyyyMMddHHmmss").format(currentDate);
            val sendIntent = Intent(Intent.ACTION_SEND);
            val personalMail: String
            if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) {
                personalMail = "contact@brand-a.example"
            } else if ((BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                personalMail = "contact@brand-b.example"
            } else {
                personalMail = "contact@brand-a.example"
            }
            try {
                sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(personalMail));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.stringResources!!.getString(R.string.joinUsMailTitle));
                sendIntent.setType("message/rfc822");
                // A VmPolicy built from an empty builder replaces the process-wide StrictMode VM
                // policy with one that checks nothing. Any VM checks set earlier in the process
                // stop from this point on.
                val builder = StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            } catch (e: Throwable) {
                log.error("sendMail error. " + e)
                throw e
            }
            return sendIntent
        }

        /**
         * Turns a picked Uri into a File by its authority and scheme. Storage documents map to a
         * device path, and download and media documents are looked up through the content
         * resolver. Some providers are copied into app storage by UriUtils, and file URIs give
         * their path directly. A null Uri, an unknown scheme or a lookup that finds nothing gives
         * null. Most branches do not check that the file exists.
         */
        @JvmStatic
        fun getFile(context: ServiceUserActivity, uri: Uri?): File? {
            var cursor: Cursor? = null
            var uriStr: String? = null
            if (uri != null) {
                val uriUtil = UriUtils()
                    uriUtil.context = context
                val sdkVersion = android.os.Build.VERSION.SDK_INT
                //ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(uri.authority)) {
                    // Storage document ids have the form type:relative-path. For example,
                    // primary:Download/backup.db splits into primary and Download/backup.db, which
                    // gives the path /Download/backup.db. An id without a colon makes split[1]
                    // throw IndexOutOfBoundsException.
                    val split: kotlin.collections.List<String> = DocumentsContract.getDocumentId(uri).split(":")
                    val type = split[0];
                    val path = "/" + split[1]

                    // For primary storage the external storage directory is tried first. When no
                    // file exists there, the SECONDARY_STORAGE path is tried, then the
                    // EXTERNAL_STORAGE path. The last candidate is kept whether or not it exists.
                    if ("primary".equals(type, ignoreCase = true)) {
                        uriStr = Environment.getExternalStorageDirectory().toString() + path
                        if (!File(uriStr).exists()) {
                            uriStr = System.getenv("SECONDARY_STORAGE") + path
                            if (!File(uriStr).exists()) {
                                uriStr = System.getenv("EXTERNAL_STORAGE") + path
                            }
                        }
                    } else {
                        // Other volumes skip the external directory and go straight to the two
                        // environment paths. Again the last candidate is kept without an existence
                        // check.
                        uriStr = System.getenv("SECONDARY_STORAGE") + path
                        if (!File(uriStr).exists()) {
                            uriStr = System.getenv("EXTERNAL_STORAGE") + path
                        }
                    }
                    if ("" == uriStr) {
                        uriStr = null
                    }
                } else {
                    if ("com.android.providers.downloads.documents".equals(uri.authority)) {
                        try {
                            // The downloads provider is first asked only for the display name, and
                            // the file is assumed to sit directly in the public Download folder
                            // under that name. For example, backup.db gives the external storage
                            // directory plus /Download/backup.db, returned without checking that
                            // it exists.
                            cursor = context.contentResolver.query(uri, arrayOf<String>(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                val fileName = cursor.getString(0);
                                uriStr = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                                if (!TextUtils.isEmpty(uriStr)) {
                                    return File(uriStr);
                                }
                            }
                        } finally {
                            // The cursor is closed in finally, which also covers the early return
                            // above.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // When the name lookup finds no row, the document id is used instead. A
                        // raw: id carries a full path after the prefix. A numeric id is looked up
                        // under the public downloads content URI. Any other id falls back to the
                        // Uri path with its raw prefixes removed.
                        val uniqueId = DocumentsContract.getDocumentId(uri)
                        if (!TextUtils.isEmpty(uniqueId)) {
                            if (uniqueId.startsWith("raw:")) {
                                uriStr = uniqueId.replaceFirst("raw:".toRegex(), "")
                                return File(uriStr)
                            }
                            val contentUriPrefixesToTry = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")
                            try {
                                // Only the first of the two prefixes is queried. parseLong throws
                                // NumberFormatException for an id that is not a plain number,
                                // which sends control to the path fallback.
                                val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixesToTry[0]), java.lang.Long.parseLong(uniqueId))
                                uriStr = UriUtils.getDataColumn(context, contentUri, null, null)
                            } catch (e: NumberFormatException) {
                                // Example: the path
                                // /document/raw:/storage/emulated/0/Download/a.db becomes
                                // /storage/emulated/0/Download/a.db.
                                uriStr = uri.path!!.replaceFirst("^/document/raw:".toRegex(), "").replaceFirst("^raw:".toRegex(), "")
                            }
                            // Once the document id is non-empty, this branch always returns here.
                            // An empty id falls through to the generic content handling below.
                            return if (uriStr != null) {
                                File(uriStr)
                            } else null
                        }
                    }
                    // Media document ids look like image:123. The type picks the Images, Video or
                    // Audio collection, and the number becomes the _id selection argument. Any
                    // other type passes a null collection to getDataColumn.
                    if ("com.android.providers.media.documents".equals(uri.authority)) {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split: kotlin.collections.List<String> = docId.split(":")
                        val type = split[0]

                        var contentUri: Uri? = null
                        if ("image" == type) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        } else if ("video" == type) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        } else if ("audio" == type) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }

                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])

                        uriStr = UriUtils.getDataColumn(context, contentUri, selection, selectionArgs)
                    } else if ("com.google.android.apps.docs.storage" == uri.authority || "com.google.android.apps.docs.storage.legacy" == uri.authority) {
                        uriStr = uriUtil.getDriveFilePath(uri)
                    } else if ("com.whatsapp.provider.media" == uri.authority) {
                        // copyFileToInternalStorage copies this provider's content into a folder
                        // named by the second argument. The File therefore names the app's copy,
                        // not the original.
                        uriStr = uriUtil.copyFileToInternalStorage(uri, "whatsapp")
                    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                        if ("com.google.android.apps.photos.content" == uri.authority) {
                            uriStr = uri.lastPathSegment
                        } else if ("com.google.android.apps.docs.storage" == uri.authority || "com.google.android.apps.docs.storage.legacy" == uri.authority){
                                uriStr = uriUtil.getDriveFilePath(uri)
                        } else {
                            if (sdkVersion >= 29) {
                                // Android 10 and later: copy the content into app storage
                                uriStr = uriUtil.copyFileToInternalStorage(uri, "userfiles");
                            } else {
                                // Before SDK 29 the _data column of the content row is read
                                // directly as the file path.
                                uriStr = UriUtils.getDataColumn(context, uri, null, null)
                            }
                        }
                    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                        // file: URIs already carry the path.
                        uriStr = uri.path
                    } else {
                        uriStr = null
                    }
                }
            }
            // Every branch that does not return early ends here, and a null path gives a null
            // result.
            return if (uriStr != null) {
                File(uriStr)
            } else null
        }


        /**
         * Walks the menu recursively and unchecks every leaf item. An item that has a submenu is
         * not unchecked itself; only the items inside it are. displayView calls this first, so the
         * item it marks afterwards is the only checked leaf.
         */
        @JvmStatic
        fun unCheckAllMenuItems(menu: Menu) {
            val size = menu.size()
            for (i in 0 until size) {
                val item = menu.getItem(i)
                if (item.hasSubMenu()) {
                    unCheckAllMenuItems(item.subMenu!!)
                } else {
                    item.isChecked = false
                }
            }
        }

        /**
         * Asks Util using the application context from MainApplication. The !! throws if that
         * context has not been set yet.
         */
        @JvmStatic
        fun isNetworkActive(): Boolean {
            return Util.isNetworkActive(MainApplication.appContext!!.applicationContext)
        }

        /**
         * Returns the SSID only when Wi-Fi is on and the supplicant state maps to CONNECTED or
         * OBTAINING_IPADDR; otherwise it returns null. The platform may return the SSID wrapped in
         * quotes, or a placeholder when the app lacks location access. This class only logs the
         * result.
         */
        @JvmStatic
        fun getWifiName(activity: ServiceUserActivity): String? {
            var wifiName: String? = null
            val manager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (manager.isWifiEnabled) {
                val wifiInfo = manager.connectionInfo
                if (null != wifiInfo) {
                    val state = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
                    if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        wifiName = wifiInfo.ssid
                    }
                }
            }
            return wifiName
        }

        // cash user itemlari
        private val SalesFragments = 0

        /**
         * These numbers are the branch keys of displayView. onNavigationItemSelected, the
         * launch-extra routing, onBackPressed and the options menu pass the same numbers as plain
         * literals, for example 8 for QuickOrders and 28 for Payment. A value changed here must
         * also be changed in those places.
         */
        private val OptionAbout = 3

        private val OptionQuitCashUser = 4

        private val Report = 5

        private val OptionAccounting = 6

        private val QuickOrders = 8

        private val CustomerManagement = 9

        private val StockStatus = 10

        private val TableSelection = 11

        private val OPTION_HELP_CASH_USER = 12

        private val OptionChangeUser = 13

        private val OptionOurSystems = 14

        private val OptionExpense = 15

        private val OPTION_TABLE_RESERVATION = 16

        private val OnlineOrders = 17

        // admin itemlari
        private val AdminSwitch = 27

        /**
         * The admin group uses 21 to 29 plus AdminSwitch. Positions 29 and 30 open preference
         * screens. For their sub-screens, onPreferenceStartFragment moves fragmentPos to 32 or 31,
         * so onBackPressed can return to 29 or 30.
         */
        private val MealManagement = 21

        private val MenuManagement = 22

        private val UserManagement = 23

        private val StockManagement = 24

        private val TableManagement = 25

        private val RestDataManagement = 26

        private val OPTION_ADMIN_SETTINGS_ADMIN_START = 29

        private val OPTION_SETTINGS_CASH_USER = 30

        private val Payment = 28
    }

    // Builds the screen in a fixed order: services from the component, layout and views, header
    // and premium banner, drawer toggle and flavor menu, bus and listeners, then the first screen
    // chosen from the launch extras. manageHeader must come before the extras routing, because
    // that routing clicks llcash and lladmin, which manageHeader binds.
    final override fun OnCreateWithIdleState(savedInstanceState: Bundle?) {

        // Each service is taken straight from the component, cast to DaggerAppComponent, instead
        // of relying on injection. The bare reads that store nothing keep no reference in this
        // activity.
        this.settingsService = (AppData.mainApplication.component as DaggerAppComponent).settingsService
        (AppData.mainApplication.component as DaggerAppComponent).playStoreHistoryService
        this.userService = (AppData.mainApplication.component as DaggerAppComponent).userService
        this.propertyService = (AppData.mainApplication.component as DaggerAppComponent).propertyService
        (AppData.mainApplication.component as DaggerAppComponent).recordDbOperationService
        this.mealService = (AppData.mainApplication.component as DaggerAppComponent).mealService
        this.menuService = (AppData.mainApplication.component as DaggerAppComponent).menuService
        this.systemStatusService = (AppData.mainApplication.component as DaggerAppComponent).systemStatusService
        this.tableService = (AppData.mainApplication.component as DaggerAppComponent).tableService
        this.paymentService = (AppData.mainApplication.component as DaggerAppComponent).paymentService
        (AppData.mainApplication.component as DaggerAppComponent).surveyService
        (AppData.mainApplication.component as DaggerAppComponent).providegetReportCloudTableServiceProvider.get() as ReportCloudTableServiceImpl
        this.orderService = (AppData.mainApplication.component as DaggerAppComponent).orderService
        this.cloudOperationService = (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        this.restaurantDataService = (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService
        this.printerSelectionService = (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService

        printerSelectionCloudHelper = PrinterSelectionCloudHelper()

        // Starts the timing that is logged at the end of this method.
        val t1 = System.currentTimeMillis()
        ScreenOrientationManager.setScreenOrientaion(this)
        // The content view must be set before the findViewById calls below. Otherwise they return
        // null and the non-null casts fail.
        setContentView(R.layout.activity_user_admin)

        this.navigationView = findViewById<View>(R.id.navigation_view) as NavigationView
        this.toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        this.toolbar.setTitle("")
        setSupportActionBar(this.toolbar)
        this.drawer = findViewById<View>(R.id.drawer) as DrawerLayout

        // manageHeader binds llcash, lladmin, imgCash and imgAdmin. displayView and the extras
        // routing below need these views.
        this.manageHeader()

        // checkSub runs after manageHeader and writes the same premium TextView and click
        // listener, so its values are the ones that stay.
        this.checkSub()
        // At this point the drawer holds whatever menu the layout declares. That menu is cleared
        // and re-inflated below, which is why checkDayEndState runs a second time afterwards.
        this.checkDayEndState()

        // Cleared on every creation of the activity, so a new instance starts with the flag off.
        AppData.isPlayStoreServiceRuning.set(false)

        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(this@ServiceUserActivity, this.drawer, this.toolbar, R.string.open, R.string.close) {
            @SuppressLint("InvalidAccessToResource")
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                try {
                    // Example: once the drawer is 70 percent or more open, the hamburger gives way
                    // to the back arrow. Sliding back below that brings the hamburger back. Errors
                    // are logged and shown instead of ending the slide with a crash.
                    if (slideOffset >= 0.7) {
                        // Set an arrow drawable as the indicator
                        setDrawerIndicatorEnabled(false)
                        setHomeAsUpIndicator(ResourcesCompat.getDrawable(resources, R.drawable.ic_back, null))
                    } else {
                        setDrawerIndicatorEnabled(true)
                        setHomeAsUpIndicator(null)
                    }
                    super.onDrawerSlide(drawerView, slideOffset)
                } catch (e: Throwable) {
                    ServiceUserActivity.log.error("onDrawerSlide error. ${Util.getErrorAndShowMsg(e, this@ServiceUserActivity)}")
                }
            }
        }

        this.drawer.addDrawerListener(toggle)
        // Brings the indicator in line with the drawer's current open or closed state.
        toggle.syncState()

        // Only the REPOS and BUPOS flavor pairs get a menu inflated here. Any other flavor leaves
        // the drawer menu empty after the clear.
        navigationView.getMenu().clear(); //clear old inflated items.
        if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.REPOS.getDescription()) {
            navigationView.inflateMenu(R.menu.menu_items_cashier)
        } else if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() ||
                BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.getDescription()) {
            navigationView.inflateMenu(R.menu.menu_items_cashier_marketpos)
        }

        this.navigationView.setNavigationItemSelectedListener(this)
        // Marks quick orders as selected before any screen is chosen. displayView unchecks
        // everything again and marks its own item.
        this.navigationView.setCheckedItem(R.id.menu_quickorders)

        // A null tint list keeps the icons' own colors instead of tinting them.
        this.navigationView.setItemIconTintList(null)

        // Runs again now that the flavor menu exists, so the day-end item of the inflated menu
        // gets its start or end title.
        this.checkDayEndState()

        // A new bus for each creation; onResume registers this activity on it.
        val bus = Bus()
        busWrapper = OttoBusWrapper(bus)

        val vto = window.decorView.viewTreeObserver
        // The listener object is attached to the decor view's tree observer and is called on every
        // global layout pass of the window.
        vto.addOnGlobalLayoutListener(WaiterGlobalLayoutListener(this, 2))


        KeyboardVisibilityEvent.setEventListener(this, MealOptionEventListener(this, 4))

        // The key is read only when present. An absent ONLINE_ORDERS row leaves
        // AppData.isOnlineOrderActive at whatever value it already had.
        if ((this.settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS") != null) {
            AppData.isOnlineOrderActive = (this.settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS")
        }

        // Open the screen requested by the launching intent; otherwise fall back to the default menu.
        val extras = intent.extras
        // The labeled run block lets each routing branch leave with return@some and skip the
        // default screen below. Branches without that return still open the default screen: the
        // first onlinelogin test, DayStart and the ADMIN subscription dialog. Example: goStock=1
        // clicks lladmin and shows position 24, while DayStart=1 starts the day and then shows
        // position 8 or 11.
        kotlin.run some@{
            if (extras != null) {


                // Missing keys read as 0 from getInt, null from getString and false from
                // getBoolean. An extra that was never put simply fails its test, and the next test
                // is tried.
                if (extras.getInt("market") == 1) {
                    this.lladmin.performClick()
                    displayView(28)
                    return@some
                } else if (extras.getInt("onlinelogin") == 1) {
                    // Opens the online settings activity on top of this one, while the default
                    // screen still loads underneath.
                    val intt = Intent(this@ServiceUserActivity, OnlineSettingsActivity::class.java)
                    this.startActivity(intt)
                } else if (extras.getString("OrderSizeAlert") == "true") {
                    this.lladmin.performClick()
                    displayView(28)
                    return@some
                }
                else if (extras.getInt("onlinelogin") == 1) {
                    this.llcash.performClick()
                    displayView(17)
                    return@some
                } else if (extras.getInt("exitys") == 1) {
                    this.llcash.performClick()
                    displayView(8)
                    return@some
                } else if (extras.getBoolean("goUrl")) {
                    this.llcash.performClick()
                    AppData.isOnlineTraceOrderEnable = true
                    displayView(0)
                    return@some
                } else if (extras.getInt("DayStart") == 1) {
                    doStartOrEndOfDay(true, null)
                } else if (extras.getInt("goSettings") == 1) {
                    this.llcash.performClick()
                    displayView(30)
                    return@some
                } else if (extras.getInt("goStock") == 1) {
                    this.lladmin.performClick()
                    displayView(24)
                    return@some
                } else if (extras.getInt("goHelp") == 1) {
                    displayView(12)
                    return@some
                } else if (extras.getInt("customerManagement") == 1) {
                    this.llcash.performClick()
                    displayView(9)
                    return@some
                } else if (extras.getInt("mealManagement") == 1) {
                    this.lladmin.performClick()
                    displayView(21)
                    return@some
                } else if (extras.getString("Type") == "Notification_TableOrder") {
                    this.llcash.performClick()
                    displayView(11)
                    return@some
                } else if (extras.getString("Type") == "Notification_OnlineOrder") {
                    this.llcash.performClick()
                    displayView(17)
                    return@some
                } else if (extras.getString("Type") == "Notification_OnlineCashOrder") {
                    this.llcash.performClick()
                    displayView(0)
                    return@some
                } else if (extras.getInt("SUB_TYPE") == Constants.SubscriptionType.WAITER.getCode()) {
                    this.llcash.performClick()
                    navigationView.getMenu().clear()
                    navigationView.inflateMenu(R.menu.menu_items_admin)
                    displayView(23)
                    return@some
                } else if (extras.getInt("SUB_TYPE") == Constants.SubscriptionType.ADMIN.getCode()) {

                    val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)

                    // Get the layout inflater
                    val inflater = layoutInflater

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout.
                    val inflaterView = inflater.inflate(R.layout.dialog_sub_celebration, null)
                    builder.setView(inflaterView)

                    val btnClose = inflaterView.findViewById<Button>(R.id.confirm_button)
                    btnClose.text = LoginActivity.getStringResources().getString(R.string.ok)

                    val dialog = builder.create()

                    btnClose.setOnClickListener { v ->
                        dialog.dismiss()
                    }

                    dialog.show()
                }
            }

            // defaultMenu 0 opens quick orders, and any other value opens table orders.
            if (AppData.defaultMenu == 0) {
                displayView(8)
            } else {
                displayView(11)
            }
        }


        // Every flavor except REPOS asks VoteHelper whether to show its rating dialog.
        if (BuildConfig.FLAVOR != Constants.FlavorType.REPOS.getDescription()) {

            VoteHelper(this).checkVoteDialogEnable()


        }

        val t2 = System.currentTimeMillis()
        log.info("alice onCreate" + (t2 - t1) + "ms")

    }

    // Shows a non-cancelable dialog with restore, backup and exit buttons. Restore and backup
    // start their activities while the dialog stays open, and only exit dismisses it. Any failure
    // is logged and shown through Util instead of being thrown.
    fun adminDialog() {

        try {
            val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)

            // Inflate and set the layout for the dialog.
            // Pass null as the parent view because its going in the dialog layout.
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_database_ops, null)
            val btnDbRestore = view.findViewById<Button>(R.id.btnDbRestore)
            val btnDbBackup = view.findViewById<Button>(R.id.btnDbBackup)
            val btnExit = view.findViewById<Button>(R.id.btnExit)

            builder.setView(view)
            builder.setCancelable(false)

            dialog = builder.create()

            btnDbRestore.setOnClickListener { v -> startActivity(Intent(this@ServiceUserActivity, RestoreUserActivity::class.java)) }
            btnDbBackup.setOnClickListener { v -> startActivity(Intent(this@ServiceUserActivity, BackupActivity::class.java)) }
            btnExit.setOnClickListener { v -> dialog.dismiss() }


            dialog.show()

        } catch (e: Throwable) {
            ServiceUserActivity.log.error("adminDialog error. " + Util.getErrorAndShowMsg(e, this))
        }

    }

    /**
     * checks is its time to congratulate or not.
     */
    fun checkCongratulationsDialog() {
        // Only the two Play Store flavors check milestones. Example: with last_milestone_shown at
        // 70 and 130 orders, 100 is the first milestone at or below the count and above 70, so its
        // dialog shows and 130 is stored. With 0 stored and 250 orders, the 5 milestone shows and
        // 250 is stored, so 70, 100 and 200 never show.
        if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) {
            val milestones = listOf(5, 70, 100, 200, 500, 1000,5000) // Define the milestones
            val milestonesDev = listOf(5, 10, 20, 50) // Define the milestones
            // Dev users run against the shorter list, so the dialog can be seen after fewer
            // orders.
            val milestoneList = if (AppData.isDevUser) milestonesDev else milestones
            val currentOrderCount = (this.settingsService as SettingsServiceImpl).getOrderCount() // Get order count

            //save last milestone to settings table to not show dialog everytime crossing over the milestone.
            var lastMilestoneShown: Long = 0
            // On the first run the key is created with 0, so later reads find a number.
            if ((this.settingsService as SettingsServiceImpl).getValue("last_milestone_shown") == null) {
                lastMilestoneShown = 0
                (this.settingsService as SettingsServiceImpl).insertOrUpdate("last_milestone_shown", lastMilestoneShown.toString()) // Save back to settings as a String
            } else {
                lastMilestoneShown = ((this.settingsService as SettingsServiceImpl).getValue("last_milestone_shown")).toLong()
            }

            //check first cloud get is completed or not. if completed it means also not in first install.
            var lastOrderGetState = Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.description
            // A missing state row counts as completed. Any other stored state keeps the dialog
            // from showing.
            if ((this.settingsService as SettingsServiceImpl).getValue("LAST_CLOUD_ORDER_GET_STATE") != null) {
                lastOrderGetState = (this.settingsService as SettingsServiceImpl).getValue("LAST_CLOUD_ORDER_GET_STATE")
            }

            for (milestone in milestoneList) {
                val milestoneLong = milestone.toLong()
                if (currentOrderCount >= milestoneLong && milestoneLong > lastMilestoneShown && lastOrderGetState == Constants.LastCloudOrderGetState.ALL_ORDER_DATA_COMPLETED.description) {
                    // Show celebration dialog

                    val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)

                    // Get the layout inflater
                    val inflater = layoutInflater

                    // Inflate and set the layout for the dialog
                    // Pass null as the parent view because its going in the dialog layout.
                    val inflaterView = inflater.inflate(R.layout.dialog_congrats, null)
                    builder.setView(inflaterView)

                    //define components
                    val btnClose = inflaterView.findViewById<Button>(R.id.btn_ok)
                    val tvSubMessage = inflaterView.findViewById<TextView>(R.id.tv_sub_message)
                    val tvDurationUsage = inflaterView.findViewById<TextView>(R.id.usage_duration)
                    val tvSubscriberDuration = inflaterView.findViewById<TextView>(R.id.subscriber_duration)
                    val tvOrdersCount = inflaterView.findViewById<TextView>(R.id.order_count)
                    val tvSavedPaper: TextView = inflaterView.findViewById<TextView>(R.id.paper_saved)
                    val tvCongrats: TextView = inflaterView.findViewById<TextView>(R.id.congrats_text)

                    //calculate usage duration from the first local order id.
                    val cursor: Cursor? = AppData.dbHelper.writableDatabase
                            .rawQuery("SELECT ORDER_ID AS ID FROM ARCHIVE_ORDERS UNION ALL SELECT ID FROM ORDERS WHERE NOT EXISTS (SELECT 1 FROM ARCHIVE_ORDERS) ORDER BY id ASC LIMIT 1", null)
                    var firstOrderId = 0L
                    // The cursor is closed after a read and also before rethrowing a failure. The
                    // failure is logged through SettingsDaoImpl's logger first.
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                firstOrderId = cursor.getLong(cursor.getColumnIndexOrThrow("ID"))
                            }
                            cursor.close()
                        } catch (e: Throwable) {
                            val errorMsg = Util.getErrorMsg(e)
                            SettingsDaoImpl.logger.recordException("db error. getLastOrderId: ", errorMsg, e)
                            cursor.close()
                            throw e
                        }
                    }
                    // The id is used directly as epoch milliseconds. With no orders the current
                    // time is used, which gives zero days. Example: a gap of 864,000,000 ms
                    // divided by 86,400,000 ms per day gives 10 days, shown as 11 below.
                    val firstOrderDate = if (firstOrderId == 0L) System.currentTimeMillis() else firstOrderId
                    val daysBetween = ((System.currentTimeMillis() - firstOrderDate) / 86400000L).toInt()

                    // always count the days plus 1. do not zero count.
                    val secondLine = LoginActivity.getStringResources().getString(R.string.congratulation_duration)
                    // The string resource has a + where the number goes.
                    tvDurationUsage.text = secondLine.replace("+", (daysBetween + 1).toString())

                    val totalOrderCount = (this.settingsService as SettingsServiceImpl).getOrderCount()
                    val fourLine = LoginActivity.getStringResources().getString(R.string.congratulation_order_count)
                    tvOrdersCount.text = fourLine.replace("+", totalOrderCount.toString())


                    //average 80 gram weight for a receipt. so calculate total by multiply. 1 kg = 1000 gram.
                    val weightFloat: Double = totalOrderCount * 0.08 //result KG

                    val fivethLine = LoginActivity.getStringResources().getString(R.string.congratulation_paper_saved)
                    tvSavedPaper.text = fivethLine.replace("+", Util.FormatDecimal(weightFloat))


                    val dialog = builder.create()

                    //Manage subscription messages also put dialog.
                    val subscriptionManagementService = SubscriptionManagementService()
                    // An active ADMIN subscription fills the subscriber lines. With no
                    // subscription, or when the service returns none, the no-subscription texts
                    // are used.
                    if (subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode())) {
                        val firstActiveSubscription = subscriptionManagementService.getFirstActiveSubscription(Constants.SubscriptionType.ADMIN.getCode())
                        if (firstActiveSubscription != null) {
                            //get first active subscribe date duration for user active duration message
                            val startDate = firstActiveSubscription.purchasedDate
                            val today = Date()
                            // Calculate the difference in milliseconds
                            val diff = today.time - startDate.time
                            // Calculate the number of days
                            val subscribedDays = TimeUnit.MILLISECONDS.toDays(diff)

                            //add extra message for user subscription status
                            val line = LoginActivity.getStringResources().getString(R.string.congratulation_sub_duration)
                            // As with usage, days are shown plus one. A purchase 36 hours ago
                            // gives toDays 1 and shows 2.
                            tvSubscriberDuration.text = line.replace("+", subscribedDays.inc().toString())

                            tvSubMessage.text = LoginActivity.getStringResources().getString(R.string.congratulation_sub)
                        } else {
                            tvSubMessage.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub)
                            tvSubscriberDuration.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub_duration)
                        }
                    } else {
                        tvSubMessage.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub)
                        tvSubscriberDuration.text = LoginActivity.getStringResources().getString(R.string.congratulation_nosub_duration)
                    }

                    tvCongrats.text = "\uD83C\uDF89 " + tvCongrats.text.toString()

                    // on click listener
                    btnClose.setOnClickListener { v ->
                        dialog.dismiss()
                    }

                    dialog.show()

                    // Update the last milestone to avoid showing again
                    (this.settingsService as SettingsServiceImpl).insertOrUpdate("last_milestone_shown", currentOrderCount.toString()) // Save back to settings as a String

                    // Only one dialog is shown per call.
                    break // Exit loop after showing the first matching milestone
                }
            }
        }
    }

    // The day counts as open when a start is recorded and either no end is recorded or the start
    // is not before the end. An open day gets the end-day title, and a closed day gets the
    // start-day title. Example: start 100 and end 50 is open; start 100 and end 150 is closed.
    // showStartOrEndOfDayOperations reads this title back. Only ReposException is caught here.
    fun checkDayEndState() {
        try {

            if (selectedTab == 1) {
                val systemStatus: SystemStatus = this.systemStatusService.getSystemStatus()
                if (systemStatus.startOfDay != null && (systemStatus.endOfDay == null || !systemStatus.startOfDay!!.before(systemStatus.endOfDay))) {
                    val menuDayEnd = this.navigationView.getMenu().findItem(R.id.menu_dayend)
                    if (menuDayEnd != null) {
                        menuDayEnd.setTitle(LoginActivity.getStringResources().getString(R.string.menu_dayend))
                    }
                } else {
                    val menuDayEnd = this.navigationView.getMenu().findItem(R.id.menu_dayend)
                    if (menuDayEnd != null) {
                        menuDayEnd.setTitle(LoginActivity.getStringResources().getString(R.string.menu_daystart))
                    }
                }
            }
        } catch (re: ReposException) {

            re.printStackTrace()
        }
    }

    // Picks the authorization and the two print flags from the cloud request code. It prints only
    // when AppData.user holds that authorization. Quick orders print with both flags true, and
    // codes not listed print nothing. order must be non-null on any branch that prints, because of
    // the !!.
    fun checkForPrint(order: Order?, status: Int) {

        if (status == CloudRequestType.QUICKORDER_INSERT.code || status == CloudRequestType.QUICKORDER_UPDATE.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.AUTO_PRINT_QUICKORDER.code, AppData.user.id))
                print(
                    order!!,
                    true,
                    true
                )
        } else if (status == CloudRequestType.INSERT_TABLE_ORDER.code || status == CloudRequestType.UPDATE_TABLE_ORDER.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_ORDER.code, AppData.user.id))
                print(
                    order!!,
                    AppData.isPrintEnableWhenOrderCash,
                    AppData.isPrintEnableWhenOrderKitchen
                )

        } else if (status == CloudRequestType.REQUESTEDPAYMENT.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_REQUESTED.code, AppData.user.id)) {

                print(
                    order!!,
                    AppData.isPrintEnableWhenRequestedCash,
                    AppData.isPrintEnableWhenRequestedKitchen
                )
            }

        } else if (status == CloudRequestType.PAYMENT.code) {
            if ((userService as UserServiceImpl).isUserAuthorized(UserAuthorizations.TABLE_ORDERS_PRINT_WHEN_PAYMENT.code, AppData.user.id)) {
                print(
                    order!!,
                    AppData.isPrintEnableWhenPaymentCash,
                    AppData.isPrintEnableWhenPaymentKitchen
                )
            }

        }

    }

    // From Android 13 the runtime POST_NOTIFICATIONS permission decides. Earlier versions have no
    // such permission, so the app-level notifications switch is checked instead.
    fun checkIsNotificationAllowd(): Boolean {
        return if (android.os.Build.VERSION.SDK_INT
            >= android.os.Build.VERSION_CODES.TIRAMISU
        ) {
            checkSelfPermission("android.permission.POST_NOTIFICATIONS") ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    // Fills the header's premium banner, which stays visible only when SUBSCRIBERS_PLAYSTORE is
    // exactly "false". REPOS and BUPOS hide it, REPOS_PLAY_STORE uses its own text, and every
    // other flavor uses the market text. The click listener is set whatever the visibility.
    fun checkSub() {
        val baslangic = System.currentTimeMillis()
        logger.method("checkSub", "start")

        val navigationView = navigationView as NavigationView
        val headerview = navigationView.getHeaderView(0)

        val llpremium: LinearLayout = headerview.findViewById(R.id.llpremium)
        val txtpremium: TextView = headerview.findViewById(R.id.txtpremium)
        if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") != null && (settingsService as SettingsServiceImpl).getValue(
                "SUBSCRIBERS_PLAYSTORE"
            ) == "false"
        ) {

            if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description) {
                try {

                    AppData.premiumcurrencycode =
                        (settingsService as SettingsServiceImpl).getValue("premiumcurrencycode")
                    AppData.premiumstartprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumstartprice").toDouble()
                    AppData.premiumpromprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumpromprice").toDouble()
                    // A non-zero promotional price wins over the start price. Example: promo 0.0,
                    // start 49.9 and code X put "49.9 X" in place of XXX.
                    val price = if (AppData.premiumpromprice != 0.0) {
                        "${AppData.premiumpromprice} ${AppData.premiumcurrencycode}"
                    } else {
                        "${AppData.premiumstartprice} ${AppData.premiumcurrencycode}"
                    }
                    txtpremium.text = (LoginActivity.stringResources.getString(R.string.gotoPremiumReposwithPrice).replace("XXX",price))
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> OnCreateWithIdleState() -> ERROR(3)!! -> " + e.message)
                }

            } else if (BuildConfig.FLAVOR == FlavorType.REPOS.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description) {
                llpremium.visibility = View.GONE

            } else {
                try {
                    AppData.premiumcurrencycode =
                        (settingsService as SettingsServiceImpl).getValue("premiumcurrencycode")
                    AppData.premiumstartprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumstartprice").toDouble()
                    AppData.premiumpromprice =
                        (settingsService as SettingsServiceImpl).getValue("premiumpromprice").toDouble()
                    val price = if (AppData.premiumpromprice != 0.0) {
                        "${AppData.premiumpromprice} ${AppData.premiumcurrencycode}"
                    } else {
                        "${AppData.premiumstartprice} ${AppData.premiumcurrencycode}"
                    }
                    txtpremium.text = (LoginActivity.stringResources.getString(R.string.gotoPremiumMaerketposwithPrice).replace("XXX",price))
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> OnCreateWithIdleState() -> ERROR(4)!! -> " + e.message)
                }

            }

        } else {
            llpremium.visibility = View.GONE
        }

        // Replaces the empty listener that manageHeader set, since this method runs after it.
        llpremium.setOnClickListener(ServiceUserPremiumClickListener(this))

        log.info("jdoe checkSub" + (System.currentTimeMillis() - baslangic) + "ms")
    }

    // Fills the counter TextViews that drawer items carry as action views. Items missing from the
    // current menu are skipped, so the same code works for every flavor's menu. Runs from
    // onResume, so the counts refresh each time the screen comes back.
    fun countItems() {
        val baslangic = System.currentTimeMillis()
        if (navigationView.menu.findItem(R.id.menu_orders) != null) {

            val menuItem = navigationView.menu.findItem(R.id.menu_orders).actionView as TextView
            menuItem.text = (orderService as OrderServiceImpl).getActiveOrderCount().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView.menu.findItem(R.id.menu_quickorders) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_quickorders).actionView as TextView
            // Quick orders get an empty counter instead of a number.
            menuItem.text = ""
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }

        //Online store order
        if (navigationView.menu.findItem(R.id.menu_onlinestore) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_onlinestore).actionView as TextView
            menuItem.text =
                (orderService as OrderServiceImpl).getNewOnlineOrdersCount().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }

        if (navigationView.menu.findItem(R.id.menu_tableorders) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_tableorders).actionView as TextView
            menuItem.text = (tableService as TableServiceImpl).getActiveTableCount().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView.menu.findItem(R.id.menu_mealman) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_mealman).actionView as TextView
            menuItem.text = (mealService as MealServiceImpl).getTableSize().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        if (navigationView.menu.findItem(R.id.menu_menuman) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_menuman).actionView as TextView
            menuItem.text = (menuService as MenuServiceImpl).getTableSize().toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }

        // The user count leaves out the ADMIN and REMOTE roles. Example: one admin, one remote
        // user, two waiters and a cashier give 3.
        val roleList: ArrayList<String> = ArrayList()
        val userList = (userService as UserServiceImpl).userList

        for (user in userList as ArrayList<User>) {
            if (user.roleCode != RoleCode.ADMIN.description && user.roleCode != RoleCode.REMOTE.description)
                roleList.add(user.role)
        }
        if (navigationView.menu.findItem(R.id.menu_userman) != null) {
            val menuItem = navigationView.menu.findItem(R.id.menu_userman).actionView as TextView
            menuItem.text = roleList.size.toString()
            menuItem.gravity = Gravity.CENTER_VERTICAL
        }
        log.info("jdoe countItems" + (System.currentTimeMillis() - baslangic) + "ms")
    }

    // Rebuilds AppData.ORDER_CART_ITEM_LIST_FOR_PRINT from an order, clearing it first, so the
    // list only describes the latest order passed in. For a table-order update only the added
    // quantities are listed, found through mergeOrderItemsForPrint against order2. In all other
    // cases the whole order is listed.
    fun createQuickList(order: Order?, order2: Order?, status: Int) {
        val logger = log
        AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.clear()
        var tempOrderItemList: MutableList<Order.OrderItem> = ArrayList()
        var orderItemListNew: MutableList<Order.OrderItem> = mutableListOf()
        // If the order has no items loaded, they are read from the database by id. order must not
        // be null.
        orderItemListNew = if (order!!.orderItemList.size == 0) {
            (orderService as OrderServiceImpl).getOrderItemListByOrderId(order!!.id)
        } else {
            order.orderItemList
        }

        var oeh: Order.EditHistory? = null
        try {
            val list = (orderService as OrderServiceImpl).getOrderEditHistoryList(order)
            // An empty history makes list[-1] throw. The error is caught, leaving oeh null as if
            // there were no history.
            oeh = list[list.size - 1]
            logger.info("ServiceUserActivity createQuickList -> EditHistory -> " + oeh)
        } catch (e: Exception) {

            logger.info("ServiceUserActivity createQuickList -> EditHistory Bulunamadı")

        }


        // The merge is used when the last edit added items or when there is no edit history. After
        // any other edit the full list is printed. order2 must be non-null on this path.
        if (status == CloudRequestType.UPDATE_TABLE_ORDER.code && orderItemListNew.size > 0 && order2!!.orderItemList.size > 0) {
            if (oeh != null) {
                if (oeh!!.detailCode == OrderDetailCode.ORDER_ADDED.code) {
                    tempOrderItemList = mergeOrderItemsForPrint(orderItemListNew, order2.orderItemList)
                }
            } else {
                tempOrderItemList = mergeOrderItemsForPrint(orderItemListNew, order2.orderItemList)
            }

        }
        // When the merge finds nothing new, its empty result makes the loop fall back to the whole
        // order.
        for (orderItem in if (tempOrderItemList.size > 0) tempOrderItemList else orderItemListNew) {
            val orderCartItem = OrderCartItem()
            val ocd = OrderContentDetail()
            val op = OrderProduct()
            // Type 1 items are meals looked up in the meal service; every other type is treated as
            // a menu.
            if (orderItem.getType() == 1) {
                op.type = 1
                op.`object` = (mealService as MealServiceImpl).getMeal(orderItem.getItemId())
            } else {
                op.type = 0
                op.`object` = (menuService as MenuServiceImpl).getMenu(orderItem.getItemId())
            }
            // Content items are collected from products first and then options, one per distinct
            // propItemId. Example: products with 5, 5 and 7 and options with 7 and 9 give items 5,
            // 7 and 9.
            val contentItems = ArrayList<OrderContentDetail.ContentItem>()
            for (oip in orderItem.getOrderItemProductList()) {
                val ci = OrderContentDetail.ContentItem()
                ci.itemId = oip.getPropItemId()
                var isontentit = false
                for (ci2 in contentItems) {
                    if (ci2.itemId == ci.itemId) {
                        isontentit = true
                        break
                    }
                }
                if (!isontentit) {
                    contentItems.add(ci)
                }
            }

            for (oip in orderItem.getOrderItemOptionList()) {
                val ci = OrderContentDetail.ContentItem()
                ci.itemId = oip.getPropItemId()
                var isontentit = false
                for (ci2 in contentItems) {
                    if (ci2.itemId == ci.itemId) {
                        isontentit = true
                        break
                    }
                }
                if (!isontentit) {
                    contentItems.add(ci)
                }
            }


            // Each content item then gets every option and product that shares its propItemId. In
            // the example above, item 7 gets one product and one option.
            for (ci in contentItems) {

                val contentOptionsList = ArrayList<ContentItem.ContentOptions>()
                for (oip in orderItem.getOrderItemOptionList()) {
                    if (ci.itemId == oip.getPropItemId()) {
                        val co = ContentItem.ContentOptions()

                        co.propName = oip.getPropName()



                        if (orderItem.getType() == 1) {
                            co.propPrice = oip.getPropPrice()
                        } else {

                            co.propPrice = oip.getPropPrice()
                        }

                        co.propType = oip.getPropType()


                        contentOptionsList.add(co)
                    }
                }
                ci.contentOptions = contentOptionsList
                val contentProductList = ArrayList<ContentProducts>()
                for (oip in orderItem.getOrderItemProductList()) {
                    if (ci.itemId == oip.getPropItemId()) {
                        val cp = ContentProducts()
                        cp.extraPrice = oip.getExtraPrice()
                        // Each product entry resolves its meal by mealId.
                        cp.meal = (mealService as MealServiceImpl).getMeal(oip.getMealId())
                        contentProductList.add(cp)
                    }
                }
                ci.contentProducts = contentProductList
            }
            ocd.contentItems = contentItems
            orderCartItem.orderProduct=op
            orderCartItem.orderContentDetail=ocd
            orderCartItem.position=orderItem.position
            // Quantities are stored in thousandths, so 2500 gives 2.5. The main quantity
            // leaves out the ikram and zayi parts: 3000 ordered with 1000 ikram and 0 zayi gives
            // 2.
            orderCartItem.mainquantity=((orderItem.quantity-orderItem.ikram-orderItem.zayi)/1000.0).toDouble()
            // All these quantities use the same thousandths scale as mainquantity.
            orderCartItem.quantity = (orderItem.quantity/1000.0).toDouble()
            orderCartItem.paidquantity=(orderItem.paidQuantity/1000.0).toDouble()
            orderCartItem.readyquantity = (orderItem.readyQuantity/1000.0).toDouble()
            orderCartItem.ikramquantity = (orderItem.ikram/1000.0).toDouble()
            orderCartItem.zayiquantity = (orderItem.zayi/1000.0).toDouble()


            // Prices come from the meal or menu history row named by itemHistoryId, so the
            // printout uses the price at the time of the order.
            if (orderItem.getType() == 1) {
                //meal
                val mh: MealHistory = (mealService as MealServiceImpl).getMealFromHistory(
                    orderItem.getItemId(),
                    orderItem.getItemHistoryId()
                )
                var optionPrice = 0.0
                for (optionitem in orderItem.getOrderItemOptionList()) {
                    // Meal option prices are stored in hundredths, so a propPrice of 250 adds 2.5.
                    optionPrice += optionitem.getPropPrice() / 100.0
                }
                // Example: a unit price of 12.5 and a quantity of 2500 give a total of 31.25.
                orderCartItem.totalPrice = mh.getPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.totaldiscountPrice = mh.getDiscountPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.unitPrice = mh.getPrice()
                orderCartItem.unitdiscountPrice = mh.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.getQuantity()

            } else {

                val mh: MenuHistory = (menuService as MenuServiceImpl).getMenuFromHistory(
                    orderItem.getItemId(),
                    orderItem.getItemHistoryId()
                )
                // For menus, option prices and the products' extra prices are added as stored,
                // with no division.
                var optionPrice = 0.0
                for (optionitem in orderItem.getOrderItemOptionList()) {
                    optionPrice += optionitem.getPropPrice()
                }
                for (oip in orderItem.getOrderItemProductList()) {
                    optionPrice += oip.getExtraPrice()
                }

                orderCartItem.totalPrice = mh.getPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.totaldiscountPrice = mh.getDiscountPrice() * orderItem.getQuantity() / 1000.0
                orderCartItem.unitPrice = mh.getPrice()
                orderCartItem.unitdiscountPrice = mh.getDiscountPrice()
                orderCartItem.unitoptionPrice = optionPrice
                orderItem.getQuantity()
            }
            AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.add(orderCartItem)
        }
    }

    // Removes every support fragment, each in its own commit, then detaches the platform fragment
    // tagged preferenceFragment if one exists. Commits run asynchronously after this method
    // returns, so displayView's replace is queued behind these removals.
    fun detachFragments() {
        val supportFragmentManager: List<Fragment> =
            getSupportFragmentManager().getFragments() as List<Fragment>
        for (fragment in supportFragmentManager) {
            if(fragment != null) {
                val ft: FragmentTransaction = getSupportFragmentManager().beginTransaction()
                ft.remove(fragment)
                ft.commit()
            }
        }

        val fragment: android.app.Fragment? = fragmentManager.findFragmentByTag("preferenceFragment")
        if(fragment != null)
            fragmentManager.beginTransaction()
                .detach(fragment)
                .commit()


    }

    // Asks before leaving an order screen with a filled cart. The confirm listener empties the
    // cart and calls onBackPressed again, which then finds the cart empty and goes on. Cancel only
    // closes the dialog.
    fun dialogChangeFragment() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val view=layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(view)
        val message = view.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = view.findViewById<Button>(R.id.confirm_button)
        val cancelButton=view.findViewById<Button>(R.id.cancel_button)
        confirmButton.text = LoginActivity.stringResources.getString(R.string.ok)
        cancelButton.text = LoginActivity.stringResources.getString(R.string.cancel)
        message.text = LoginActivity.stringResources.getString(R.string.Alert_Cancel_Message)

        val dialog = builder.create()
        confirmButton.setOnClickListener(ServiceDialogClickListener(dialog))
        cancelButton.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }

    // Shows the screen that belongs to the given menu position
    fun displayView(position: Int) {
        // Flow: uncheck all drawer items, refresh the order-size limit and log memory and Wi-Fi.
        // The when block then picks a fragment or preference fragment and sets
        // AppData.fragmentPos, screenState, the toolbar icon and the title. Finally the frame
        // content is swapped. Branches that only show a dialog, open a browser tab or start an
        // activity leave both fragments null, so the current screen stays.
        val startView = System.currentTimeMillis()
        var fragment: Fragment? = null
        var preferenceFragment: PreferenceFragmentCompat? = null

        val imgMenu = toolbar.rootView.findViewById<View>(R.id.imgMenu) as ImageView
        val txtTitle = toolbar.rootView.findViewById<View>(R.id.txtTitle) as TextView
        val menuNav = navigationView.menu
        unCheckAllMenuItems(menuNav)

        // Example: if the base limit were 100 and the stored gift 20, the Play Store order limit
        // would become 120. Without the setting, the gift value already in Constants is kept.
        if((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") != null) {
            val orderGiftCount = (settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT").toInt()
            Constants.ORDERSIZELIMITGIFT = orderGiftCount
        }
        Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT

        val memInfo = ActivityManager.MemoryInfo()

        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)

        // Shifting right by 20 turns bytes into MiB, so 2,147,483,648 bytes logs 2048.0.
        val avaliableMem = "Bellek Durumu " + (memInfo.availMem shr 20).toDouble()
        log.info(avaliableMem)

        val wifiname = getWifiName(this)
        log.info("Wifiname" + wifiname)

        try {
            when (position) {
                // Without REVIEW_OLD_ORDERS only a toast appears and no fragment is chosen. The
                // analytics event is sent either way.
                SalesFragments //Satışlar
                -> {
                    selectCashItems()
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.REVIEW_OLD_ORDERS.code, AppData.user.id)) {
                        AppData.screenState = Constants.AppScreenState.ORDERS_ON_VIEW.code
                        AppData.fragmentPos = 0
                        fragment = ActiveOrdersFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_sales, MainApplication.appContext.theme)
                        // The title depends on which flavor description equals the literal
                        // kitchenPlay. When none of the four does, the title keeps its previous
                        // text. The same test recurs in the branches below.
                        if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_orders)
                        } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.sales)
                        }
                        val menuItem = menuNav.findItem(R.id.menu_orders)
                        // unCheckAllMenuItems has just cleared the items, so this sets the item to
                        // checked. The same line follows in the other branches.
                        menuItem?.isChecked = menuItem?.isChecked != true

                    }else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }
                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_sales", bundle)
                }


                OptionAbout ->                     //hakkında
                {
                    AppData.fragmentPos = 3
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = AboutFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.about, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.Option_About))

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_about", bundle)
                }

                // The remembered-login flag for this user is set to false before LoginActivity
                // starts, so the next login asks again. This activity is not finished here. The
                // return skips the fragment swap and the milestone check.
                OptionQuitCashUser ->                     //Çıkış
                {
                    try {

                      log.info("Settings Auto_login to false... ")

                        val preferenceService = PreferenceServiceImpl()
                        preferenceService.put(this, "remember_" + AppData.user.username, "false", null)
                    } catch (e: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }

                    val intent = Intent(this@ServiceUserActivity.applicationContext, LoginActivity::class.java)
                    startActivity(intent)

                    return
                }

                // Users without DAY_END_PASSWORD must enter a password first. With more than one
                // candidate user a picker appears. With exactly one, that user's password goes to
                // the password dialog. With none, the [0] access throws and the outer catch
                // reports it.
                OptionAccounting -> {
                    selectCashItems()
                    // users without this authorization have to enter a password first
                    if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DAY_END_PASSWORD.code, AppData.user.id)) {
                        val serviceUserListHasPassword = getServiceUserListHasPassword()
                        if (serviceUserListHasPassword.size > 1) {
                            showSelectServiceUserForPasswordDialog(serviceUserListHasPassword)
                        } else {
                            showPasswordDialogForStartOrEndOfDay((serviceUserListHasPassword[0] as User).password)
                        }
                    } else {
                        showStartOrEndOfDayOperations()
                    }
                }

                // Quick orders is the default screen when AppData.defaultMenu is 0, and
                // onBackPressed returns to it.
                QuickOrders -> {
                    selectCashItems()
                    AppData.fragmentPos = 8
                    AppData.screenState = Constants.AppScreenState.QUICKORDER.code
                    fragment = QuickOrderFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.bupos_lightning, MainApplication.appContext.theme)
                    if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_quickorders)
                    } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.quick_Order)
                    }
                    val menuItem = menuNav.findItem(R.id.menu_quickorders)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_quickSale", bundle)
                }

                CustomerManagement -> {
                    selectCashItems()
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    AppData.fragmentPos = 9
                    fragment = CustomerManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131230970, MainApplication.appContext.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_customerman)
                    val menuItem = menuNav.findItem(R.id.menu_customerman)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_address_management", bundle)
                }

                TableSelection ->                             //Table Orders
                {
                    selectCashItems()
                    AppData.fragmentPos = 11
                    AppData.screenState = Constants.AppScreenState.TABLE_ORDER_ON_VIEW.code
                    fragment = TableOrdersFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.table, MainApplication.appContext.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_tableorders)
                    val menuItem = menuNav.findItem(R.id.menu_tableorders)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_table_orders", bundle)
                }

                OnlineOrders ->                     //Online Siparişler
                {
                    selectCashItems()
                    AppData.fragmentPos = 17
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = OnlineOrdersFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.online_orders, MainApplication.appContext.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_onlinestore)
                    val menuItem = menuNav.findItem(R.id.menu_onlinestore)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_online_sales", bundle)
                }


                OPTION_HELP_CASH_USER -> {
                    AppData.fragmentPos = 12
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = HelpFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.logo, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.Option_Help))

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_help", bundle)
                }

                // Opens the vendor page in a custom tab, with the device language as a query
                // value. No fragment is chosen, so the screen behind stays as it was. If no
                // browser can open it, the error is only logged.
                OptionOurSystems -> {
                    val customTabsIntent = CustomTabsIntent.Builder()
                            .addDefaultShareMenuItem()
                            .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                            .setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                            .setShowTitle(true)
                            .build()
                    try {
                        customTabsIntent.launchUrl(this, Uri.parse("http://www.vendor.example/magaza?lang=" + Locale.getDefault().language))
                    } catch (e: ActivityNotFoundException) {
                        log.error(e.message)
                    }

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_our_systems", bundle)
                }

                OptionExpense -> {
                    selectCashItems()
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.EXPENSE_REVIEW.code, AppData.user.id)) {
                        AppData.fragmentPos = 15
                        AppData.screenState = Constants.AppScreenState.NONE.code
                        fragment = ExpenseManagementFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231115, MainApplication.appContext.theme)
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_expense)
                        val menuItem = menuNav.findItem(R.id.menu_expense)
                        menuItem?.isChecked = menuItem?.isChecked != true

                        //Firebase
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(applicationContext)
                                .logEvent("cashRegister_expenses", bundle)
                    } else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }
                }

                OPTION_TABLE_RESERVATION -> {
                    selectCashItems()
                    AppData.fragmentPos = 16
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    fragment = TableRezervationFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.rezervation, MainApplication.appContext.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_rezervation)
                    val menuItem = menuNav.findItem(R.id.menu_rezervation)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext).logEvent("rezervation", bundle)
                }


                // Works like quitting, except that AppData.changeUser is set first and an
                // analytics event is logged.
                OptionChangeUser -> {

                    AppData.changeUser = true


                    try {
                        log.info("Settings Auto_login to false... ")
                        val preferenceService = PreferenceServiceImpl()
                        preferenceService.put(this, "remember_" + AppData.user.username, "false", null)
                    } catch (e: Throwable) {
                        log.info("Settings Auto_login to false is failed.")
                    }

                    val intent = Intent(this@ServiceUserActivity.applicationContext, LoginActivity::class.java)
                    startActivity(intent)

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_change_user", bundle)

                    return
                }

                // Settings screens are preference fragments; the swap below gives them the tag
                // preferenceFragment.
                OPTION_SETTINGS_CASH_USER -> {
                    selectCashItems()
                    AppData.fragmentPos = 30
                    AppData.screenState = Constants.AppScreenState.NONE.code

                    preferenceFragment = CashUserSettingsFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.settings, MainApplication.appContext.theme)
                    txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_settings_cashier)


                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("cashRegister_setting", bundle)
                }

                // MealManagement, MenuManagement and RestDataManagement also set mainfragmentPos.
                // onActivityResult uses it to pick the fragment that receives forwarded results.
                // Other screens leave it at its last value.
                MealManagement ->                     //yemek yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 21
                    AppData.mainfragmentPos = 21
                    fragment = MealManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_meals, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_mealman))
                    val menuItem = menuNav.findItem(R.id.menu_mealman)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_products", bundle)
                }

                MenuManagement ->                     //menu yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 22
                    AppData.mainfragmentPos = 22
                    fragment = MenuManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_menu, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_menuman))
                    val menuItem = menuNav.findItem(R.id.menu_menuman)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_menu", bundle)
                }

                UserManagement ->                     //kullanıcı yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 23
                    fragment = UserManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_users, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_userman))
                    val menuItem = menuNav.findItem(R.id.menu_userman)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_users", bundle)
                }

                StockManagement ->                     //stok yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 24
                    fragment = StockManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.stok, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_stockman))
                    val menuItem = menuNav.findItem(R.id.menu_stockman)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_stock", bundle)
                }

                // Stock status belongs to the cash group and needs STOCK_REVIEW.
                StockStatus ->                     //stok durumu
                {
                    selectCashItems()

                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.STOCK_REVIEW.code, AppData.user.id)) {
                        AppData.fragmentPos = 10
                        AppData.screenState = Constants.AppScreenState.NONE.code
                        fragment = StockStatusFragment()
                        imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.stok, MainApplication.appContext.theme)
                        txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_stok))
                        val menuItem = menuNav.findItem(R.id.menu_stok)
                        menuItem?.isChecked = menuItem?.isChecked != true

                        //Firebase
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(applicationContext)
                                .logEvent("cashRegister_stock_status", bundle)
                    } else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }

                }

                TableManagement ->                     //masa yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 25
                    fragment = TableManagementFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.table, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_tableman))
                    val menuItem = menuNav.findItem(R.id.menu_tableman)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_table", bundle)
                }

                // Reports need REPORT_REVIEW. For the Play Store flavors they open while the order
                // count is at most the limit or SUBSCRIBERS_PLAYSTORE is "true". Otherwise an
                // alert shows, with the ended-subscription text when OLD_SUB is "true". Example: a
                // limit of 120, 121 orders and no subscription give the alert.
                Report -> {
                    selectCashItems()
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.REPORT_REVIEW.code, AppData.user.id)) {
                        AppData.screenState = Constants.AppScreenState.NONE.code
                        AppData.fragmentPos = 5

                        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {

                            fragment = ReportFragment()
                            imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_reports, MainApplication.appContext.theme)
                            txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_report)
                            val menuItem = menuNav.findItem(R.id.menu_report)
                            menuItem?.isChecked = menuItem?.isChecked != true

                        } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {


                            val orderCount = (settingsService as SettingsServiceImpl).orderCount
                            log.info("Service User Activity DISPLAY_VIEW_ITEM_REPORT -> Order Count = $orderCount")

                            if (orderCount <= Constants.ORDERSIZELIMITPLAYSTORE) {
                                fragment = ReportFragment()
                                imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_reports, MainApplication.appContext.theme)
                                txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_report)
                                val menuItem = menuNav.findItem(R.id.menu_report)
                                menuItem?.isChecked = menuItem?.isChecked != true
                            } else if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true") {
                                log.info("Service User Activity DISPLAY_VIEW_ITEM_REPORT -> Order Count = TRUE")
                                fragment = ReportFragment()
                                imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.nav_reports, MainApplication.appContext.theme)
                                txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_report)
                                val menuItem = menuNav.findItem(R.id.menu_report)
                                menuItem?.isChecked = menuItem?.isChecked != true
                            } else {
                                log.info("Service User Activity DISPLAY_VIEW_ITEM_REPORT -> SUBSCRIBERS_PLAYSTORE = FALSE")
                                if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true")
                                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub))
                                else
                                    GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert))
                            }

                        }

                        //Firebase
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(applicationContext)
                                .logEvent("cashRegister_report", bundle)
                    } else {
                        Toast.makeText(applicationContext,
                                getString(R.string.Toast4),
                                Toast.LENGTH_LONG).show()
                    }

                }

                // The fragment depends on flavor. REPOS_PLAY_STORE gets its market splash, REPOS
                // and BUPOS get the payment fragment, and anything else gets the BUPOS splash.
                Payment -> {
                    selectAdminItems()
                    AppData.fragmentPos = 28
                    fragment = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                        ServiceMarketSplashFragmentRepos()
                    } else if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                        PaymentFragment()
                    } else {
                        ServiceMarketSplashFragmentBuPos()
                    }
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.signal, MainApplication.appContext.theme)
                    if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.menu_sub)
                    } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
                        txtTitle.text = LoginActivity.getStringResources().getString(R.string.marketpossub)
                    }
                    val menuItem = menuNav.findItem(R.id.menu_sub)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_market", bundle)
                }

                RestDataManagement ->                     //şube yönetimi
                {
                    selectAdminItems()
                    AppData.fragmentPos = 26
                    AppData.mainfragmentPos = 26
                    fragment = RestauranFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.installation_restaurant, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_restdata))
                    val menuItem = menuNav.findItem(R.id.menu_restdata)
                    menuItem?.isChecked = menuItem?.isChecked != true

                    // Tells the restaurant fragment that it is not running as a splash screen.
                    val bundle = Bundle()
                    bundle.putBoolean("isSplashScreen", false)
                    fragment.setArguments(bundle)

                    //Firebase
                    val bundle2 = Bundle()
                    bundle2.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_restourant", bundle2)
                }

                OPTION_ADMIN_SETTINGS_ADMIN_START -> {
                    selectAdminItems()
                    AppData.fragmentPos = 29
                    AppData.screenState = Constants.AppScreenState.NONE.code
                    preferenceFragment = ServiceUserSettingsFragment()
                    imgMenu.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.settings, MainApplication.appContext.theme)
                    txtTitle.setText(LoginActivity.getStringResources().getString(R.string.menu_settings_admin))

                    //Firebase
                    val bundle = Bundle()
                    bundle.putBoolean("state", true)
                    FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("installationRes_setting", bundle)
                }

                // No fragment here. adminDialog opens directly for REPOS and BUPOS. For the Play
                // Store flavors it opens under the same order-limit and subscription rules as
                // reports.
                AdminSwitch -> {
                    AppData.fragmentPos = 27
                    if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
                        adminDialog()
                    } else if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        if ((settingsService as SettingsServiceImpl).orderCount > Constants.ORDERSIZELIMITPLAYSTORE) {
                            if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true")
                                adminDialog()
                            else if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true")
                                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub))
                            else
                                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.ordersizealert))
                        } else {
                            adminDialog()
                        }
                    }
                }

                else -> {

                }
            }

            // detachFragments runs first, so leftover fragments, including a preference screen, do
            // not remain under the new one. The preference path runs it a second time.
            if (fragment != null || preferenceFragment != null) {
                detachFragments()
                // update the main content by replacing fragments
                try {
                    if (fragment != null) {
                        val fragmentTransaction = supportFragmentManager
                                .beginTransaction()
                        fragmentTransaction.replace(
                                R.id.frame_container, fragment, null)
                        fragmentTransaction.commit()
                    } else if (preferenceFragment != null) {
                        detachFragments()
                        val fragmentTransaction = supportFragmentManager
                                .beginTransaction()
                        fragmentTransaction.replace(
                                R.id.frame_container, preferenceFragment, "preferenceFragment")
                        fragmentTransaction.commit()
                    }
                } catch (e: Throwable) {

                    log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, this))
                }

            }
        } catch (e: Throwable) {

            log.error("displayView error. " + Util.getErrorAndShowMsg(e, this))
        }

        // Runs after every position that does not return early, including ones that showed
        // nothing.
        checkCongratulationsDialog()

        val takenTime = System.currentTimeMillis() - startView
        log.info("dev displayView${takenTime}ms")

    }

    // Ends or starts the day locally, queues a WAITING cloud operation for the isDayEndOnMaster
    // setting, and pushes that setting through the repository. It then polls until no WAITING
    // cloud operation is left, and only then dismisses progressDialog and shows the success toast.
    // Ending the day also frees every table. If the queue never empties, the poll keeps running
    // and the toast never appears.
    fun doStartOrEndOfDay(isStart: Boolean, progressDialog: Dialog?) {
        val cloudDataOperationRepository =
            CloudDataOperationRepository()
        if (!isStart) {
            /*SYSTEM STATUS UPDATE*/try {
                systemStatusService
                    .endOfDay(AppData.user.id, Constants.DataOperationAction.LOCALDB.action)
                // Each table is reset to no order and EMPTY status through an INIT update.
                val tableModelList: MutableList<TableModel?> = (tableService as TableServiceImpl).tableList
                for (tableModel in tableModelList) {
                    tableModel!!.orderId = -1L
                    tableModel.statusCode = Constants.MealTableStatusCode.EMPTY.code
                    (tableService as TableServiceImpl).update(tableModel, Constants.DataOperationAction.INIT.action)
                }
                (settingsService as SettingsServiceImpl).insertOrUpdate("isDayEndOnMaster", "true")
                // The flag is read back from settings instead of taken from the literal, so
                // AppData holds exactly what the settings table stored.
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue(
                    "isDayEndOnMaster"))
                // Start and end use the same operation shape. Its result goes to
                // insertUpdateGlobalSettings along with the flag name and value.
                val isDayendOnMasterInsertedcCloudOperation =
                    (cloudOperationService as CloudOperationServiceImpl).insert(
                        CloudOperation(
                            -1L,
                            Constants.TableName.SETTINGS.description
                            , Constants.GlobalSettings.isDayEndOnMaster.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )

                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.isDayEndOnMaster.getName(),
                    AppData.isDayEndOnMaster.toString(), isDayendOnMasterInsertedcCloudOperation)
                log.info("local END_OF_DAY tamamlandı")
            } catch (e: Throwable) {
                log.error("local END_OF_DAY error. " + Util.getErrorAndShowMsg(e, this))
                runOnUiThread { Util.getErrorAndShowMsg(e, this) }
                // The progress dialog is closed on failure so that it does not stay on screen.
                if (progressDialog != null) progressDialog.dismiss()
                // A failed end of day returns before any polling starts, so the success toast
                // never appears. A failed start of day returns the same way.
                return
            }
        } else {
            /*SYSTEM STATUS UPDATE*/try {
                (systemStatusService
                    .systemStatusDao as SystemStatusDaoImpl).startOfDay(AppData.user.id)
                (settingsService as SettingsServiceImpl).insertOrUpdate("isDayEndOnMaster", "false")
                AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue(
                    "isDayEndOnMaster"))
                val dayendONLocalCloudOperation =
                    (cloudOperationService as CloudOperationServiceImpl).insert(
                        CloudOperation(
                            -1L,
                            Constants.TableName.SETTINGS.description
                            , Constants.GlobalSettings.isDayEndOnMaster.code,
                            Constants.CloudOperationType.UPDATE.code,
                            Constants.CloudOperationState.WAITING.code,
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )

                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    Constants.GlobalSettingsName.isDayEndOnMaster.getName(),
                    AppData.isDayEndOnMaster.toString(), dayendONLocalCloudOperation)
            } catch (e: Throwable) {
                e.printStackTrace()
                runOnUiThread { Util.getErrorAndShowMsg(e, this) }
                if (progressDialog != null) progressDialog.dismiss()
                return
            }
        }
        // The handler runs on the main looper, so the dialog and toast below run on the UI thread
        // even though the timer task posts from the timer's own thread.
        val mHandler: Handler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun dispatchMessage(msg: Message) {
                super.dispatchMessage(msg)
                // Only the end-of-day path asks whether to run a full sync. The yes/no answer does
                // not hold back the dismissal and toast below. Yes uploads all of this device's
                // tables to the account's cloud (SaveCloudDataServiceForeground, "saveAll").
                if (!isStart) {
                    val builder = AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)
                    val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
                    builder.setView(dialogLayout)
                    dialogLayout.findViewById<TextView>(R.id.txtMessage).text =
                        LoginActivity.getStringResources().getString(R.string.alreadySyncAdminQuestion)
                    val yesButton = dialogLayout.findViewById<Button>(R.id.confirm_button)
                    val noButton = dialogLayout.findViewById<Button>(R.id.cancel_button)
                    yesButton.text = LoginActivity.getStringResources().getString(R.string.yes)
                    noButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                    val alertDialog = builder.create()
                    yesButton.setOnClickListener {
                        alertDialog.dismiss()
                        // The full upload starts only when SaveCloudDataServiceForeground is not
                        // already running; otherwise the Yes button only closes the dialog.
                        if (!isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                            val syncIntent = Intent(this@ServiceUserActivity, SaveCloudDataServiceForeground::class.java)
                            syncIntent.putExtra("state", "saveAll")
                            ContextCompat.startForegroundService(this@ServiceUserActivity, syncIntent)
                        }
                    }
                    noButton.setOnClickListener { alertDialog.dismiss() }
                    alertDialog.show()
                }
                if (progressDialog != null) progressDialog.dismiss()
                // The toast text follows isStart: a start-of-day message or an end-of-day message.
                Toasty.success(
                    this@ServiceUserActivity,
                    if (isStart) LoginActivity.getStringResources().getString(R.string.develdystart) else LoginActivity.getStringResources().getString(R.string.develdyend),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        val timer = Timer()
        val delay = 0L
        // The first check runs at once and then every 150 ms. Example: if the queue empties after
        // about one second, seven or eight checks run before the message is sent.
        val intevalPeriod = 1 * 150L
        // schedules the task to be run in an interval
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if ((cloudOperationService as CloudOperationServiceImpl).getNotFinishedCloudOperationList(Constants.CloudOperationState.WAITING.code).size == 0) {
                    val message: Message = Message.obtain()
                    message.target = mHandler
                    message.sendToTarget()
                    // Cancelling the task right after posting means the message is sent only once.
                    this.cancel()
                }
            }
        }, delay, intevalPeriod)
    }

    // Collects the users whose password can open the day operations. The Play Store, WAITER and
    // KITCHEN flavor types use SERVICE-role users, REPOS and BUPOS use ADMIN-role users, and any
    // other type uses none. Users with a null or empty password are left out. Example: three
    // SERVICE users, one with a password and two without, give a list of one.
    fun getServiceUserListHasPassword(): ArrayList<User> {
        var serviceUserList: ArrayList<User> = ArrayList()
        var serviceUserList1: ArrayList<User?> = ArrayList()
        if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.BUPOS_PLAY_STORE.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.WAITER.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.KITCHEN.description.equals(BuildConfig.FLAVOR_type)) {
            serviceUserList1.addAll((userService as UserServiceImpl).getUserList(Constants.RoleCode.SERVICE.description))
        } else if (Constants.FlavorType.REPOS.description.equals(BuildConfig.FLAVOR_type)||Constants.FlavorType.BUPOS.description.equals(BuildConfig.FLAVOR_type)) {
            serviceUserList1.addAll((userService as UserServiceImpl).getUserList(Constants.RoleCode.ADMIN.description))
        }
        for (user in serviceUserList1) {
            if (user!!.password != null && !user.password.equals("")) {
                serviceUserList.add(user)
            }
        }
        return serviceUserList
    }

    // On newer Android versions getRunningServices lists only the caller's own services, which is
    // enough for this check. The result is the foreground flag of the first entry matching
    // OnlineSystemServiceForeground, or false when that service is not running.
    fun isMyForegroundServiceRunning(): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                return service.foreground
            }
        }
        return false
    }

    // Same lookup by class name. Returns true for any running instance, whether or not it is in
    // the foreground.
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    // Request codes 609, 610, 201 and 69 are forwarded to one fragment chosen by
    // AppData.mainfragmentPos: 21 for the meal screen, 22 for the menu screen, and the restaurant
    // screen for any other value. Code 32459 with RESULT_OK notifies every registered result
    // observer. Code 1 with RESULT_OK brings back a picked database file.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 609 || requestCode == 610 || requestCode == 201 || requestCode == 69
        ) {
            if (AppData.mainfragmentPos == 21) {
                onActivityRequestResult(requestCode, resultCode, data, "MealManagementFragment")
            } else if (AppData.mainfragmentPos == 22) {
                onActivityRequestResult(requestCode, resultCode, data, "MenuManagementFragment")
            } else {
                onActivityRequestResult(requestCode, resultCode, data, "RestauranFragment")
            }
        }
        if (requestCode == 32459 && resultCode == RESULT_OK) {
            for (observer in AppData.mServiceActivityResultObserver) {
                observer.onDataChanged()
            }
        }

        //dev db backup
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data!!.getData() != null) {
                if (data!!.getData()!!.getPath() != null) {
                    var path = data!!.getData()!!.getPath()
                    Objects.requireNonNull(path)
                    val srcFileUri = data!!.getData()
                    log.info("Path_from_App -> $path")
                    // From Android 10 the file is opened read-only through the content resolver
                    // and passed, with its resolved File, to restoreDatabase, which then owns
                    // closing the descriptor. If either one is missing, the descriptor is closed
                    // here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            val file = srcFileUri?.let { getFile(this, it) }
                            if (file != null) {
                                log.info("Path_from_File -> " + file.getPath())
                            }
                            val pfd =
                                contentResolver.openFileDescriptor(srcFileUri!!, "r")
                            if (pfd != null && file != null) {
                                restoreDatabase(pfd, this, file)
                            } else {
                                pfd?.close()
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Below Android 10 only the path is stored. onResume, which follows this
                        // callback, offers the restore.
                        val file = srcFileUri?.let { getFile(this, it) }
                        if (file != null) {
                            log.info("Path_from_File -> " + file.getPath())
                            backupDBPath = file.getPath()
                        }
                    }
                }
            }
        }
    }

    // Handles back by AppData.fragmentPos. At 1000 a fragment that implements IOnBackPressed
    // decides. Positions 32 and 31 return to the admin or cashier settings. At 8, 1001, 1002 and
    // 1003 the user is asked first when the cart has items. Position 19 goes to 9. Anything else
    // switches the header group and either reloads the main screen or opens the drawer.
    public override fun onBackPressed() {
        log.info("onBackPressed")
        val mi = ActivityManager.MemoryInfo()
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        log.info("Bellek Durumu " + mi.availMem.shr(20).toDouble())
        log.info("Wifiname" + getWifiName(this))
        if (AppData.isImmerseModeEnable) GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        if (AppData.fragmentPos == 1000) {
            val currentFragment: Fragment? =
                supportFragmentManager.findFragmentById(R.id.frame_container)
            if (currentFragment is IOnBackPressed) {
                // A false answer from the fragment ends the back handling here; true continues to
                // the default back behavior.
                if (!(currentFragment as IOnBackPressed).onBackPressed()) return
            }
            super.onBackPressed()
            return
        }
        if (AppData.fragmentPos == 32) {
            displayView(29)
            return
        }
        if (AppData.fragmentPos == 31) {
            displayView(30)
            return
        }
        if (AppData.fragmentPos == 8 || AppData.fragmentPos == 1001) {
            if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                dialogChangeFragment()
                return
            }
        }
        if (AppData.fragmentPos == 1002) {
            if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                dialogChangeFragment()
                return
            }
        }
        if (AppData.fragmentPos == 1003) {
            if (AppData.ORDER_CART_ITEM_LIST.size > 0) {
                dialogChangeFragment()
                return
            }
        }
        if (AppData.fragmentPos == 19) { displayView(9);return;}
        // While imgCash is visible, this click hides llcash and shows the lladmin container; see
        // manageHeader.
        llcash.performClick()
        // With defaultMenu 0, quick orders is the home screen. On quick orders, back closes the
        // drawer and reloads it. Positions 1001, 1002 and 1003 return to 11, 17 and 0. Anything
        // else opens the drawer and clicks imgCash half a second later.
        if (AppData.defaultMenu == 0) {
            if (AppData.fragmentPos == 8) {
                if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
                displayView(8)
            } else if (AppData.fragmentPos == 1001) {
                displayView(11)
            } else if (AppData.fragmentPos == 1002) {
                displayView(17)
            } else if (AppData.fragmentPos == 1003) {
                displayView(0)
            } else {
                drawer.openDrawer(GravityCompat.START)
                Handler().postDelayed({ imgCash.performClick() }, 500)
            }
            return
        }
        // With any other defaultMenu, table orders play that role. The fallback clicks imgAdmin,
        // which brings back the llcash container.
        if (AppData.fragmentPos == 11) {
            if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
            displayView(11)
        } else if (AppData.fragmentPos == 1001) {
            displayView(11)
        } else if (AppData.fragmentPos == 1002) {
            displayView(17)
        } else if (AppData.fragmentPos == 1003) {
            displayView(0)
        } else {
            drawer.openDrawer(GravityCompat.START)
            Handler().postDelayed({ imgAdmin.performClick() }, 500)
        }
        return
    }

    // Binds the header: the two group containers and their images with their swap listeners, the
    // signed-in account's photo, the local user's name and role, and the premium area. checkSub
    // runs right after this and writes the same premium view and listener, so its values are the
    // ones left on screen for the flavors it handles.
    fun manageHeader() {
        val startTime = System.currentTimeMillis()
        logger.method("manageHeader", "start")

        val view = navigationView.getHeaderView(0)
        val txtPremium = view.findViewById<TextView>(R.id.txtpremium)
        val llpremium = view.findViewById<LinearLayout>(R.id.llpremium)
        val imgProfile = view.findViewById<CircleImageView>(R.id.imgProfile)
        val txtName = view.findViewById<TextView>(R.id.txtName)
        val txtMail = view.findViewById<TextView>(R.id.txtMail)
        val txtpremiumInfo = view.findViewById<TextView>(R.id.txtpremiumInfo)
        val imgProfilePremium = view.findViewById<CircleImageView>(R.id.imgProfilePremium)
        val lluser = view.findViewById<RelativeLayout>(R.id.lluser)
        llcash = view.findViewById(R.id.llcash)
        lladmin = view.findViewById(R.id.lladmin)
        imgCash = view.findViewById(R.id.imgCash)
        imgAdmin = view.findViewById(R.id.imgAdmin)
        // Clicking either container forwards to its image, so both paths share one listener.
        llcash.setOnClickListener {
            imgCash.performClick()
        }
        imgCash.setOnClickListener {
            if (imgCash.visibility == View.VISIBLE) {
                llcash.visibility = View.GONE
                lladmin.visibility = View.VISIBLE
            } else {
                llcash.visibility = View.VISIBLE
                lladmin.visibility = View.GONE
            }
        }
        lladmin.setOnClickListener {
            imgAdmin.performClick()
        }
        imgAdmin.setOnClickListener {
            if (imgAdmin.visibility == View.VISIBLE) {
                llcash.visibility = View.VISIBLE
                lladmin.visibility = View.GONE
            } else {
                llcash.visibility = View.GONE
                lladmin.visibility = View.VISIBLE
            }
        }
        // Without a signed-in account the whole user row is hidden. When the account has no photo,
        // the admin icon is used instead.
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) {
            if(firebaseAuth.currentUser!!.photoUrl!=null){
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl.toString()).into(
                    imgProfile
                )
                Glide.with(this).load(firebaseAuth.currentUser!!.photoUrl.toString()).into(
                    imgProfilePremium
                )
            }else{
                imgProfile.setImageResource(R.drawable.ic_admin)
            }
            lluser.setOnClickListener {
            }
            // Name and role come from the local user table. Dev users get a marker line under the
            // role.
            val user = (userService as UserServiceImpl).getUser(AppData.user.id)
            if (user != null) {
                txtName.setText(user.username)
                if (AppData.isDevUser) txtMail.setText(user.role + "\n" + "(DEV MODE)") else txtMail.setText(
                    user.role
                )
            }
        } else {
            lluser.setVisibility(View.GONE)
        }
        // The banner shows only when SUBSCRIBERS_PLAYSTORE is exactly "false". Otherwise the
        // premium profile image and the info text are shown and the banner is hidden.
        if ((settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") != null && (settingsService as SettingsServiceImpl).getValue(
                        "SUBSCRIBERS_PLAYSTORE"
                    ).equals("false")) {
            if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals(BuildConfig.FLAVOR_type)) {
                try {
                    imgProfilePremium.visibility = View.GONE
                    txtpremiumInfo.visibility = View.GONE
                    txtPremium.visibility = View.VISIBLE
                    txtPremium.setText(
                            LoginActivity.getStringResources()
                                    .getString(R.string.gotoPremiumReposwithPrice).replace("XXX", AppData.starterPrice)
                    )
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> " + "OnCreateWithIdleState() -> " + "ERROR(3)!! -> " + e.message,
                            e)
                }
            } else if (Constants.FlavorType.REPOS.description.equals(BuildConfig.FLAVOR_type) ||
                    Constants.FlavorType.BUPOS.description.equals(BuildConfig.FLAVOR_type)) {
                llpremium.visibility = View.GONE
            } else {
                try {
                    imgProfilePremium.visibility = View.GONE
                    txtpremiumInfo.visibility = View.GONE
                    txtPremium.visibility = View.VISIBLE
                    txtPremium.setText(
                            LoginActivity.getStringResources()
                                    .getString(R.string.gotoPremiumMaerketposwithPrice).replace("XXX", AppData.starterPrice)
                    )
                } catch (e: Throwable) {
                    log.error("ServiceUserActivity -> " + "OnCreateWithIdleState() -> " + "ERROR(4)!! -> " + e.message,
                            e)
                }
            }
        } else {
            llpremium.visibility = View.GONE
            imgProfilePremium.visibility = View.VISIBLE
            txtpremiumInfo.visibility = View.GONE
            lluser.visibility = View.VISIBLE
            txtpremiumInfo.visibility = View.VISIBLE
        }
        llpremium.setOnClickListener {
        }
        log.info("jordan manageHeader" + (System.currentTimeMillis() - startTime) + "ms")

    }

    /**
     * Updating the result in to fragments
     */
    fun onActivityRequestResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            fragmentName: String?
    ) {
        // Passes the result to every attached fragment whose simple class name matches
        // fragmentName, ignoring case. With no match nothing happens. Errors are printed and
        // swallowed.
        try {
            val fm = supportFragmentManager
            val fragments = fm.fragments
            if (fragments.size > 0) {
                var i = 0
                while (i < fragments.size) {
                    val mainfragment = fragments[i] as Fragment?
                    if (mainfragment != null) {
                        if (mainfragment.javaClass.simpleName.equals(fragmentName, ignoreCase = true)) {
                            mainfragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the chat icon while unread messages exist. When notifications are off, the permission
    // prompt appears at most once every 900,000 ms, which is 15 minutes. It appears only if
    // dontShowNotificationDialog is "NO" or not stored yet; any other stored value silences it. If
    // the options menu does not exist yet, the lateinit access throws and is logged.
    override fun onChatStateChange(messageSize: Int) {
        log.info("ServiceUserService -> onChatStateChange,  messageSize ->  $messageSize")
        try {
            val item = adminMenu.findItem(R.id.main_menu_action_item_chat)
            if (AppData.notReadMessageList.size > 0) {
                item.isVisible = true
                item.setIcon(2131231504)
                if ((settingsService as SettingsServiceImpl).getValue("dontShowNotificationDialog") != null) {
                    if ((settingsService as SettingsServiceImpl).getValue("dontShowNotificationDialog").equals("NO")) {
                        // Example: a prompt at time 0 blocks the next one until more than 900,000
                        // ms later. The AppData timer is shared, so it also counts prompts from
                        // onNotificationCreatedFromCloudOperation.
                        if (!checkIsNotificationAllowd() && System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 900000) {
                            //Chat Notification Allowd Dialogu lütfen izin verin.
                            AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                            showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
                            return
                        }
                    }
                } else {
                    //ilk defa
                    if (!checkIsNotificationAllowd() && System.currentTimeMillis() - AppData.isNotificationAllowdDialogTimer > 900000) {
                        //Chat Notification Allowd Dialogu lütfen izin verin.
                        AppData.isNotificationAllowdDialogTimer = System.currentTimeMillis()
                        showNotificationWarningDialog(Constants.NotificationWarnAction.CHAT_NOTIFICATION.description)
                        return
                    }
                }
            } else {
                item?.isVisible = false
            }
        } catch (e: Exception) {
            log.info("ServiceUserService -> onChatStateChange,  MenuItem olu\u015fturulmad\u0131  -> ${e.message}")
        }
    }

    // The icon lookups run on the calling thread, and only the visibility change is posted to the
    // UI thread. A null state shows the same icon as false.
    override fun onConnectionStateChanged(state: Boolean?) {
        try {
            log.info("ServiceUserActivity onConnectionStateChanged > State =  $state")
            val cloudConnect = adminMenu.findItem(R.id.main_menu_cloud_connected_icon)
            val noCloudConnect = adminMenu.findItem(R.id.main_menu_cloud_no_connection_icon)
            runOnUiThread {
                if (state == true) {
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            }
        } catch (e: Exception) {
            log.info("ServiceUserActivity onConnectionStateChanged > ERROR =  ${e.message}")
        }
    }

    // Inflates the options menu for the flavor whose description equals kitchenPlay. It then sets
    // the chat icon from the unread list and the cloud icons from isNetworkActive, storing that
    // state in AppData.internetConnectionStatusForCloud. The fallback inflates the plain menu
    // without those updates. The menu is kept in adminMenu, and true is returned even after an
    // error so the menu still shows.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
                menuInflater.inflate(R.menu.main_bupos_playstore, menu)
                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.description)) {
                menuInflater.inflate(R.menu.main_playstore, menu)

                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.REPOS.description)) {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.main, menu)

                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS.description)) {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.main_bupos, menu)

                /**
                 * CHAT MANAGEMENT
                 *******************************************************************************/
                val item = menu.findItem(R.id.main_menu_action_item_chat)
                if (AppData.notReadMessageList.size > 0) {
                    item.isVisible = true
                    item.setIcon(2131231504)
                } else {
                    item.isVisible = false
                }

                /**
                 * CLOUD MANAGEMENT
                 *******************************************************************************/
                val cloudConnect = menu.findItem(R.id.main_menu_cloud_connected_icon)
                val noCloudConnect = menu.findItem(R.id.main_menu_cloud_no_connection_icon)
                if (isNetworkActive()) {
                    AppData.internetConnectionStatusForCloud.set(true)
                    cloudConnect.isVisible = true
                    noCloudConnect.isVisible = false
                } else {
                    AppData.internetConnectionStatusForCloud.set(false)
                    cloudConnect.isVisible = false
                    noCloudConnect.isVisible = true
                }
            } else {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.main, menu)
            }

            this.adminMenu = menu
        } catch (t: Throwable) {
            val errorMsg = "onCreateOptionsMenu error. ${Util.getErrorAndShowMsg(t, this@ServiceUserActivity)}"
            log.error(errorMsg)
        }
        return true
    }

    // Decides whether a cloud change to an order is printed here, using the last entry of its edit
    // history. Unless that entry is a partial payment, it prints when the editing user holds
    // DIRECT_PRINT or the order came from one of three online sources. A partial payment prints as
    // a payment only when it completed the order. An order without history throws on the index,
    // and the error is logged.
    override fun onDataChangedFromCloud(orderBeforeChange: Order?, orderAfterChange: Order?, code: Int) {
        try {
            if (orderBeforeChange != null) {
                val editHistoryList = (orderService as OrderServiceImpl).getOrderEditHistoryList(orderBeforeChange)
                val lastHistory = editHistoryList[editHistoryList.size - 1] as Order.EditHistory
                log.info("ServiceUserActivity onDataChangedFromCloud -> LastEditHistory -> $lastHistory")
                if (lastHistory.detailCode != Constants.OrderDetailCode.PARTIAL_PAID.code) {
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.code, (userService as UserServiceImpl).getUserHistoryWithHID(lastHistory.userHistoryId).userId)) {
                        // createQuickList must run before checkForPrint, so that the shared print
                        // list describes this order when the print starts.
                        createQuickList(orderBeforeChange, orderAfterChange, code)
                        checkForPrint(orderBeforeChange, code)
                    } else {
                        //ONLINE Siparişlerimiz otomatik istek tipine yönlendiriyoruz.
                        if (orderBeforeChange.localIPAddress != null && (orderBeforeChange.localIPAddress.equals("Online Cahs Table order") || orderBeforeChange.localIPAddress.equals("Online Cahs Paket order") || orderBeforeChange.localIPAddress.equals("Online order"))) {
                            createQuickList(orderBeforeChange, orderAfterChange, code)
                            checkForPrint(orderBeforeChange, code)
                        }
                    }
                } else if (lastHistory.detailCode == Constants.OrderDetailCode.PARTIAL_PAID.code && orderBeforeChange.orderState == Constants.OrderState.ORDER_COMPLETED.code) {
                    if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DIRECT_PRINT.code, (userService as UserServiceImpl).getUserHistoryWithHID(lastHistory.userHistoryId).userId)) {
                        // This local shadows the parameter, so the print uses the PAYMENT code.
                        val code = Constants.CloudRequestType.PAYMENT.code
                        createQuickList(orderBeforeChange, orderAfterChange, code)
                        checkForPrint(orderBeforeChange, code)
                    }
                }
            }
        } catch (t: Throwable) {
            log.error("ServiceUserActivity createQuickList -> Hata : ${t.message}")
        }
    }

    /**
     * Tells the user that their own account was changed or deleted on another device
     * ([action] names which). The alert stays until OK, which returns to the login screen
     * (SharedClickListener 3); isAlerted keeps a second alert away meanwhile.
     */
    fun showCloudSyncAlertDialog(action: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_1button, null)
        val messageText = dialogLayout.findViewById<TextView>(R.id.txtMessage)
        // An action other than these four leaves the layout's own text in the dialog.
        if (action == "CurrentUserSyncUpdate") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice)
        } else if (action == "CurrentUserSyncDelete") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice1)
        } else if (action == "CurrentUserSyncUpdateMailChanged") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice3)
        } else if (action == "CurrentUserSyncDeleteMailLogged") {
            messageText.text = LoginActivity.getStringResources().getString(R.string.userDataNotice4)
        }
        dialogBuilder.setView(dialogLayout)
        val alertDialog = dialogBuilder.create()
        // The flag is set before the dialog shows, so a second callback cannot open another alert.
        isAlerted = true
        val okBtn = dialogLayout.findViewById<Button>(R.id.confirm_button)
        okBtn.text = LoginActivity.getStringResources().getString(R.string.ok)
        okBtn.setOnClickListener(SharedClickListener(3, this, action))
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    // Each of the four current-user actions opens at most one alert, posted to the UI thread. The
    // when block shows snackbars for new online orders and expired expenses. The two marker checks
    // below show waiter and bill calls. Unlike the alerts, these snackbars are built on the
    // calling thread.
    override fun onDataChangedFromCloudSync(action: String) {
        if (action.equals("CurrentUserSyncUpdate")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        } else if (action.equals("CurrentUserSyncDelete")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        } else if (action.equals("CurrentUserSyncUpdateMailChanged")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        } else if (action.equals("CurrentUserSyncDeleteMailLogged")) {
            if (!isAlerted) {
                runOnUiThread { showCloudSyncAlertDialog(action) }
            }
        }


        when (action) {
            "newonlinecashorder" -> {
                // The new-cash-order snackbar's OK also resets AppData's discount to MONEY with a
                // zero amount.
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.newonlinecashorder), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? ->
                    try {
                        runOnUiThread {
                            mSnackBar.dismiss()
                            AppData.discountType = Constants.DiscountType.MONEY
                            AppData.totalDiscountPrice = BigDecimal.ZERO
                        }
                    } catch (e: java.lang.Exception) {
                        log.info("ServiceUserActivity onDataChangedFromCloudSync -> NEW_ONLINE_ORDER error -> ${e.message}")
                    }
                }
                val snackbarView = mSnackBar.view
                // Centering the snackbar needs the coordinator layout's params; each snackbar here
                // repeats this styling.
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
                // A beep goes with new orders and with waiter and bill calls, but not with the
                // expense notice.
                playBeep()
            }
            "newonlinetableorder" -> {
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.newOnlineTableOrder), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
                val snackbarView = mSnackBar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
                playBeep()
            }
            "newonlineorder" -> {
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.newOnlineOrder), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
                val snackbarView = mSnackBar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
                playBeep()
            }
            "thereAreExpiredExpenses" -> {
                val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.expired_expenses_alert), BaseTransientBottomBar.LENGTH_INDEFINITE)
                mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.ok)) { v -> mSnackBar.dismiss() }
                mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.show)) { v ->
                    runOnUiThread { mSnackBar.dismiss() }
                    onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_expense_calender))
                }
                val snackbarView = mSnackBar.view
                val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
                params.gravity = Gravity.CENTER
                snackbarView.layoutParams = params
                mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
                mSnackBar.setTextColor(resources.getColor(R.color.White))
                mSnackBar.setActionTextColor(resources.getColor(R.color.White))
                mSnackBar.show()
            }
        }

        // The table number is whatever follows the marker. Example: Waiter_AlertXX12 splits into
        // an empty string and 12, so the message ends with 12. A bare marker gives an empty
        // number.
        if (action.contains("Waiter_AlertXX")) {
            val tableNo = action.split("Waiter_AlertXX")
            val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.waiterAlert) + tableNo[1], BaseTransientBottomBar.LENGTH_INDEFINITE)
            mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
            val snackbarView = mSnackBar.view
            val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER
            snackbarView.layoutParams = params
            mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            mSnackBar.setTextColor(resources.getColor(R.color.White))
            mSnackBar.setActionTextColor(resources.getColor(R.color.White))
            mSnackBar.show()
            playBeep()
        } else if (action.contains("Bill_AlertXX")) {
            val tableNo = action.split("Bill_AlertXX")
            val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.billAlert) + tableNo[1], BaseTransientBottomBar.LENGTH_INDEFINITE)
            mSnackBar.setAction(LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> runOnUiThread { mSnackBar.dismiss() } }
            val snackbarView = mSnackBar.view
            val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
            params.gravity = Gravity.CENTER
            snackbarView.layoutParams = params
            mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
            mSnackBar.setTextColor(resources.getColor(R.color.White))
            mSnackBar.setActionTextColor(resources.getColor(R.color.White))
            mSnackBar.show()
            playBeep()
        }
    }

    // Shows the expired-expenses snackbar with OK and Show buttons. Show dismisses it and opens
    // the expense calendar item through onNavigationItemSelected.
    override fun onDataChangedFromService() {
        log.info("onDataChangedFromService ->thereAreExpiredExpenses");
        val mSnackBar = Snackbar.make(findViewById<View>(R.id.coordinator), LoginActivity.getStringResources().getString(R.string.expired_expenses_alert), BaseTransientBottomBar.LENGTH_INDEFINITE);
        mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.ok)) { v: View? -> mSnackBar.dismiss() }
        mSnackBar.addActionToSnackbar(Button(this), LoginActivity.getStringResources().getString(R.string.show)) { v: View? ->
            runOnUiThread {
                mSnackBar.dismiss();
                onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_expense_calender));
            }
        }
        val snackbarView = mSnackBar.view
        val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.CENTER
        snackbarView.layoutParams = params
        mSnackBar.view.setBackgroundColor(resources.getColor(R.color.login_text_color))
        mSnackBar.setTextColor(resources.getColor(R.color.White))
        mSnackBar.setActionTextColor(resources.getColor(R.color.White))
        mSnackBar.show()
    }

    // Marks the activity inactive and stops the connectivity and call-popup services if they are
    // running. The memory log runs only for the cash-register role.
    override fun onDestroy() {
        AppData.isActivityActive = false

        if (isMyServiceRunning(InternetConnectivityService::class.java)) {
            stopService(Intent(applicationContext, InternetConnectivityService::class.java))
        }

        if (isMyServiceRunning(CallPopupService::class.java)) {
            stopService(Intent(applicationContext, CallPopupService::class.java))
        }

        log.info("im in cashregister onDestroy")
        super.onDestroy()

        if (AppData.roleCode === Constants.RoleCode.CASH_REGISTER.description) {
            val activityManager =
                this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo =
                ActivityManager.MemoryInfo()

            activityManager.getMemoryInfo(memInfo)
            val availableMegs =
                (memInfo.availMem / 1048576L).toDouble()
            log.info("Bellek Durumu $availableMegs")
            log.info("Wifiname" + getWifiName(this))
        }

    }

    // Any generic motion counts as activity for the idle timer, the same as touches and user
    // interaction below.
    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        return super.onGenericMotionEvent(event)
    }

    // Translates a drawer item into a displayView position. An unknown item leaves -1, which
    // displayView ignores. Leaving positions 8, 1001 or 1000 with items in the cart asks first,
    // and confirm switches screens without clearing the cart. The direct path clears the
    // partial-payment lists. The drawer closes either way, and returning true marks the item as
    // handled.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var fragmentTempPosition = -1
        when (item.itemId) {

            R.id.menu_quickorders -> fragmentTempPosition = 8
            R.id.menu_tableorders -> fragmentTempPosition = 11
            R.id.menu_orders -> fragmentTempPosition = 0
            R.id.menu_onlinestore -> fragmentTempPosition = 17
            R.id.menu_stok -> fragmentTempPosition = 10
            R.id.menu_report -> fragmentTempPosition = 5
            R.id.menu_expense -> fragmentTempPosition = 15
            R.id.menu_customerman -> fragmentTempPosition = 9
            R.id.menu_rezervation -> fragmentTempPosition = 16
            R.id.menu_dayend -> fragmentTempPosition = 6
            R.id.menu_mealman -> fragmentTempPosition = 21
            R.id.menu_menuman -> fragmentTempPosition = 22
            R.id.menu_userman -> fragmentTempPosition = 23
            R.id.menu_stockman -> fragmentTempPosition = 24
            R.id.menu_tableman -> fragmentTempPosition = 25
            R.id.menu_restdata -> fragmentTempPosition = 26
            R.id.menu_dbman -> fragmentTempPosition = 27
            R.id.menu_sub -> fragmentTempPosition = 28
            R.id.menu_systems -> fragmentTempPosition = 14
            R.id.menu_settings_admin -> fragmentTempPosition = 29
            R.id.menu_settings_cashier -> fragmentTempPosition = 30
        }

        // Sepette ürün varken sipariş ekranından çıkılırsa onay iste
        val selectedFragment = AppData.fragmentPos
        if ((selectedFragment == 8 || selectedFragment == 1001
                    || selectedFragment == 1000) && AppData.ORDER_CART_ITEM_LIST.size > 0) {
            val builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val dialogLayout = layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogLayout)

            val txtMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogLayout.findViewById<Button>(R.id.confirm_button)
            val concelButton = dialogLayout.findViewById<Button>(R.id.cancel_button)

            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            concelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message)

            val alertDialog = builder.create()
            confirmButton.setOnClickListener {
                alertDialog.dismiss()
                displayView(fragmentTempPosition)
            }
            concelButton.setOnClickListener {
                alertDialog.dismiss()

            }
            alertDialog.show()
        } else {
            AppData.ORDER_CART_ITEM_LIST_PARTIAL.clear()
            AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()

            displayView(fragmentTempPosition)
        }

        drawer.closeDrawer(GravityCompat.START)

        return true
    }

    // Uses the same 15-minute gate as onChatStateChange, with the cloud-operation text. The prompt
    // appears only while notifications are off.
    override fun onNotificationCreatedFromCloudOperation() {
        if (settingsService.getValue("dontShowNotificationDialog") != null) {
            if (settingsService.getValue("dontShowNotificationDialog") == "NO" && !checkIsNotificationAllowd()) {
                // En son dialog göstermeden bu yana 15 dakika mı geçti?
                val currentMills = System.currentTimeMillis()
                val timeSinceLastShown = currentMills - AppData.isNotificationAllowdDialogTimer

                if (timeSinceLastShown > 900000) {
                    AppData.isNotificationAllowdDialogTimer = currentMills
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.description)
                }
            }
        } else {
            if (!checkIsNotificationAllowd()) {
                // En son dialog göstermeden bu yana 15 dakika mı geçti?
                val currentMills = System.currentTimeMillis()
                val timeSinceLastShown = currentMills - AppData.isNotificationAllowdDialogTimer

                if (timeSinceLastShown > 900000) {
                    AppData.isNotificationAllowdDialogTimer = currentMills
                    showNotificationWarningDialog(Constants.NotificationWarnAction.CLOUD_OP_NOTIFICATION.description)
                }
            }
        }
    }

    // Shows a non-cancelable admonition for a cloud operation processed without an internet
    // connection. The stored never-show value only sets the checkbox's starting state, and changes
    // to the box are saved at once. The shared isShowing flag is cleared when OK is pressed and
    // when building the dialog fails.
    override fun onOperationProcessed() {
        log.info("ServiceUserActivity onOperationProcessed (no Internet Connection)")
        try {
            val mBuilder = AlertDialog.Builder(this)
            val v = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_connection_admonition, null)
            mBuilder.setView(v)
            val dialog = mBuilder.create()

            val neverShowAgainValue = settingsService.getValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN")

            val cbxNeverShowAgain = v.findViewById<CheckBox>(R.id.checkbox_never_show_again)
            cbxNeverShowAgain.isChecked = java.lang.Boolean.parseBoolean(neverShowAgainValue)

            val btnOk = v.findViewById<Button>(R.id.btnOk)

            cbxNeverShowAgain.setOnCheckedChangeListener { _, isChecked ->
                settingsService.setValue("CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN", isChecked.toString())
            }

            btnOk.setOnClickListener {
                dialog.dismiss()
                AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
            }

            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            log.info("ServiceUserActivity onOperationProcessed *showDialog ERROR -> " + e.cause)
            AppData.isShowingCloudOperationInternetConnectionAdmonition.set(false)
        }
    }

    // Logs memory and restores immersive mode if it is enabled, then handles each toolbar item by
    // id. Items that match none of the branches are logged as errors and passed to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()

        activityManager.getMemoryInfo(memInfo)
        val availableMegs =
            (memInfo.availMem / 1048576L).toDouble()

        // Holds the radio choice for the report dialog: 1 or 2, or 0 when nothing is picked. The
        // listeners below capture it.
        var selectedRdioa = 0 //Gönderilecek mail seçili mi 1-2

        if (AppData.isImmerseModeEnable) {
            GuiUtil.enableImmerseMode(findViewById<View>(android.R.id.content).rootView)
        }

        log.info("Bellek Durumu $availableMegs")
        if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.")

            val builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)

            val dialogLayout = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
            builder.setView(dialogLayout)

            val txtMessage = dialogLayout.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogLayout.findViewById<Button>(R.id.confirm_button)
            val eText = dialogLayout.findViewById<EditText>(R.id.txterror)
            val rdoMail = dialogLayout.findViewById<RadioGroup>(R.id.radiomail)
            val cancelButton = dialogLayout.findViewById<Button>(R.id.btncancel)
            val txtKvkk = dialogLayout.findViewById<TextView>(R.id.txtKvk)
            val checkBoxKvkkk: CheckBox = dialogLayout.findViewById(R.id.cbxkvkk)
            val checkBoxOpenChatLL: View = dialogLayout.findViewById(R.id.cbxOpenChat_Layout)
            val checkBoxOpenChat: CheckBox = dialogLayout.findViewById(R.id.cbxOpenChat)


            checkBoxOpenChatLL.visibility = View.VISIBLE

            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)

            val alertDialog = builder.create()
            alertDialog.window!!.setGravity(Gravity.TOP)
            alertDialog.setCancelable(false)

            txtKvkk.movementMethod = LinkMovementMethod.getInstance()
            txtKvkk.text = Html.fromHtml("<a href=http://pos-vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().language + ">" + LoginActivity.getStringResources().getString(R.string.kvkktext2) + "<a>") as Spannable
            // A consent already stored in IS_KVKK_ACCEPTED lets confirm work without ticking the
            // box again. The box also enables or disables the confirm button.
            AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean(settingsService.getValue("IS_KVKK_ACCEPTED"))


            checkBoxKvkkk.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                AppData.isKvkkAccepted = isChecked
                confirmButton.isEnabled = isChecked
            }


            checkBoxOpenChat.setOnCheckedChangeListener { _, isChecked ->
                checkBoxOpenChat.isChecked = isChecked
            }


            rdoMail.setOnCheckedChangeListener { _, index ->
                if (index == R.id.radio1) {
                    selectedRdioa = 1
                } else if (index == R.id.radio2) {
                    selectedRdioa = 2
                }
            }
            confirmButton.setOnClickListener {

                // Checks run in order: consent, then mail choice, then non-blank text. The two
                // failures close the dialog and show an alert, and a missing consent does nothing.
                // A valid report stores the consent, then opens chat or sends the report through
                // GmailHelper.
                if (!AppData.isKvkkAccepted) {
                    // KVKK onaylanmadan rapor gönderilmez
                } else if (selectedRdioa == 0) {
                    alertDialog.dismiss()
                    GuiUtil.showAlert(this@ServiceUserActivity, LoginActivity.getStringResources().getString(R.string.choose_mail_like_cust_service))
                } else if (eText.text.toString()
                        .trim { it <= ' ' }.isEmpty()
                ) {
                    alertDialog.dismiss()
                    GuiUtil.showAlert(this@ServiceUserActivity, LoginActivity.getStringResources().getString(R.string.cantbeempty_error_r))
                } else {

                    settingsService.setValue("IS_KVKK_ACCEPTED", "true")

                    AppData.isKvkkAccepted = true
                    if (checkBoxOpenChat.isChecked) {

                        openChatActivity()
                    } else
                        GmailHelper(this@ServiceUserActivity).sendReport(selectedRdioa, eText.text.toString(), false)

                    alertDialog.dismiss()
                }
            }

            cancelButton.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()


            return true
        }
        if (item.itemId == R.id.main_menu_action_item_about) {
            displayView(3)
            return true
        }
        if (item.itemId == R.id.main_menu_action_item_help) {
            displayView(12)
            return true
        }
        // Shares a text with the app's store listing through the system chooser. The subject
        // depends on the flavor, and any failure is ignored.
        if (item.itemId == R.id.main_menu_action_item_share) {
            try {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Repos")
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MarketPOS")
                }
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    LoginActivity.getStringResources().getString(R.string.shareApp) + " https://play.google.com/store/apps/details?id=com.reposkitchen" + "\n"
                )
                startActivity(
                    Intent.createChooser(
                        sendIntent,
                        LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)
                    )
                )
            } catch (e: Exception) {
            }
            return true
        }
        if (item.itemId == R.id.main_menu_action_evaluate) {

            val vH = VoteHelper(this)
            vH.dialogReview(false)
            return true
        }
        // Each checkbox reveals its message field. Only checked fields go into the mail, one per
        // line, between two dashed rules. Example: with boxes 1 and 3 checked, the body holds
        // those two texts.
        if (item.itemId == R.id.main_menu_action_work_with_us) {
            try {
                val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)

                val inflater = LayoutInflater.from(this)
                val dialogView: View =
                    inflater.inflate(R.layout.dialog_work_with_us, null)
                val txtComment = dialogView.findViewById<EditText>(R.id.txt_review_comment)
                val txtTitle = dialogView.findViewById<TextView>(R.id.txt_work_title)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
                val msg1 = dialogView.findViewById<EditText>(R.id.edtmsg1)
                val msg2 = dialogView.findViewById<EditText>(R.id.edtmsg2)
                val msg3 = dialogView.findViewById<EditText>(R.id.edtmsg3)
                val llmsg1 = dialogView.findViewById<LinearLayout>(R.id.llmsg1)
                val llmsg2 = dialogView.findViewById<LinearLayout>(R.id.llmsg2)
                val llmsg3 = dialogView.findViewById<LinearLayout>(R.id.llmsg3)
                val check1 = dialogView.findViewById<CheckBox>(R.id.cbx1)
                val check2 = dialogView.findViewById<CheckBox>(R.id.cbx2)
                val check3 = dialogView.findViewById<CheckBox>(R.id.cbx3)
                val txt3 = dialogView.findViewById<TextView>(R.id.txt3)


                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description ||
                    "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
                ) {
                    txt3.text = LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_M)

                } else {
                    txt3.text = LoginActivity.getStringResources().getString(R.string.joinUsDialogbody3_R)
                }

                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(false)

                val alertDialog = dialogBuilder.create()


                check1.setOnCheckedChangeListener { _, isChecked ->
                    llmsg1.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                check2.setOnCheckedChangeListener { _, isChecked ->
                    llmsg2.visibility = if (isChecked) View.VISIBLE else View.GONE
                }
                check3.setOnCheckedChangeListener { _, isChecked ->
                    llmsg3.visibility = if (isChecked) View.VISIBLE else View.GONE
                }

                btnConfirm.setOnClickListener {
                    var text = StringBuilder()
                    if (check1.isChecked) {
                        text.appendLine(msg1.text.toString())
                    }
                    if (check2.isChecked) {
                        text.appendLine(msg2.text.toString())
                    }
                    if (check3.isChecked) {
                        text.appendLine(msg3.text.toString())
                    }

                    val msg = "------------------------------\n" +
                            "$text" +
                            "------------------------------"

                    alertDialog.dismiss()

                    GmailHelper(this).sendMail(Date(), msg)

                }
                cancelButton.setOnClickListener { alertDialog.dismiss() }
                alertDialog.show()

            } catch (e: Throwable) {

                log.error("dialogReview error: " + Util.getErrorAndShowMsg(e, this))
            }
            return true
        }
        if (item.itemId == R.id.main_menu_action_chat) {
            openChatActivity()
            return true
        }
        // Both chat items open the same chat screen.
        if (item.itemId == R.id.main_menu_action_item_chat) {
            openChatActivity()
            return true
        }
        // The no-connection icon opens the list of cloud operations as a dialog fragment. The
        // connected icon shows an informational alert.
        if (item.itemId == R.id.main_menu_cloud_no_connection_icon) {
            val fragment = CloudOperationList()
            fragment.show(supportFragmentManager.beginTransaction(), "CLOUD_OPERATION_LIST")
            return true
        }
        if (item.itemId == R.id.main_menu_cloud_connected_icon) {
            GuiUtil.showAlert(
                this,
                LoginActivity.getStringResources().getString(R.string.userDataSystem)
            )
            return true
        } else {
            log.error("UNHANDELED itemId(" + item.itemId + ")")
            return super.onOptionsItemSelected(item)
        }

    }

    // Undoes what onResume registered: the bus registration always, and the broadcast receiver
    // under the same flavor test.
    override fun onPause() {
        super.onPause()
        log.info("onpause")
        busWrapper.bus.unregister(this)
        if (Constants.FlavorType.REPOS.getDescription() == "kitchenPlay") {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        }

    }

    // Only logs free memory in MiB.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()

        activityManager.getMemoryInfo(memInfo)
        val availableMegs = (memInfo.availMem / 1048576L).toDouble()

        log.info("Bellek Durumu $availableMegs")
    }

    // Opens a preference sub-screen. The fragment class named by the preference is created through
    // the fragment factory, with the preference's extras as arguments and the caller as target,
    // and is added to the back stack. A preference without a fragment class throws on the !!.
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat?, pref: Preference): Boolean {
        val args = pref.extras
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            pref.fragment!!
        )
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)

        // Positions 29 and 32 become 32, and 30 and 31 become 31, so onBackPressed knows whether
        // to return to the admin or the cashier settings.
        when (AppData.fragmentPos) {
            29, 32 -> { //Eğer admin settings ekranındaysan setting fragment pos değiştir
                AppData.fragmentPos = 32
            }
            30, 31 -> { //Eğer cashier settings ekranındaysan setting fragment pos değiştir
                AppData.fragmentPos = 31
            }
        }

        toolbar.rootView
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_container, fragment)
            .addToBackStack(null)
            .commit()

        return true
    }

    // Restarts the background services, registers this activity with the observer lists,
    // restarts the screen saver timer and offers a pending database restore.
    public final override fun onResume() {
        super.onResume()
        log.info("im in ServiceUserActivity " + "onResume")
        // The controller service starts only for Play Store flavors, when it is not already
        // running and a master mail is known. Android 8 and later need startForegroundService
        // here.
        if ((Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.getDescription() == "kitchenPlay") && !isMyServiceRunning(PlayStoreControllerService::class.java) && !AppData.masterMail.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                log.info("PlayStoreControllerService startForegroundService-2 " + "onResume")
                ContextCompat.startForegroundService(this, Intent(this, PlayStoreControllerService::class.java))
                log.info("PlayStoreControllerService startForegroundService-3 " + "onResume")
            } else {
                log.info("PlayStoreControllerService.2 startService " + "onResume")
                startService(Intent(this, PlayStoreControllerService::class.java))
            }
        }

        // The waiter controller service starts only for REPOS_PLAY_STORE, under the same
        // conditions.
        if (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" && !isMyServiceRunning(PlayStoreWaiterControllerService::class.java) && !AppData.masterMail.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                log.info("PlayStoreWaiterControllerService startForegroundService-1 " + "onResume")
                ContextCompat.startForegroundService(this, Intent(this, PlayStoreWaiterControllerService::class.java))
                log.info("PlayStoreWaiterControllerService startForegroundService-2 " + "onResume")
            } else {
                log.info("PlayStoreWaiterControllerService.1 startService " + "onResume")
                startService(Intent(this, PlayStoreWaiterControllerService::class.java))
            }
        }

        log.info("ServiceUserActivity startForegroundService -> OnlineSystemServiceForeground")
        val telephonyManager =
            this@ServiceUserActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


        val onlineServiceClass = DeviceUtils.generateOnlineServiceClass()
        // The online service class comes from DeviceUtils and is started through ServiceUtil on
        // each resume.
        ServiceUtil.getInstance().startMyService(this, onlineServiceClass)
        val begin = System.currentTimeMillis()
        AppData.isActivityActive = true
        val syncLog = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val log2 = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        val firebaseFirestore = FirebaseFirestore.getInstance()
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val simpleDateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val androidId =
            Settings.Secure.getString(contentResolver, "android_id")!!
        val reposCloudDataSync =
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
        val mealService = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        val cloudTableService =
            (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        val onlineSyncTableService =
            (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        val tableCategoryService =
            (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        val orderService = (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        val menuService =
            (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).playStoreManagerService!!
        (AppData.mainApplication.component as DaggerAppComponent).userLicenseService!!
        SubscriptionManagementService()
        val logger =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val cloudFirestoreRef = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderService1 =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService1 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImplog =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService2 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService1 =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        // Turns on Firestore's offline persistence for the default instance; the same settings are
        // applied again further down.
        cloudFirestoreRef.firestoreSettings = settings
        simpleDateFormat.timeZone = TimeZone.getDefault()
        val listenerList = AppData.mCloudSyncActivityObservers
        // Each observer list is cleared before this activity is added. Resuming twice does not add
        // it twice, and any earlier observer in the list is dropped. The same pattern follows for
        // the chat, admonition, internet, waiter-action and notification-warning lists.
        listenerList.clear()
        listenerList.add(this)
        ChatDataService()
        val listenerList1 = AppData.mChatObservers
        listenerList1.clear()
        listenerList1.add(this)
        val logger2 =
            LoggerFactory.getLogger(CloudDataOperationRepository::class.java)!!
        val cloudDataOperationRepositoryog =
            LoggerFactory.getLogger(CloudDataOperationRepository::class.java)
        val firebaseCrashlytics2 = FirebaseCrashlytics.getInstance()
        val firebaseFirestore2 = FirebaseFirestore.getInstance()
        val firebaseDatabase2 = FirebaseDatabase.getInstance()
        (DeviceUtils.getInstance(
            MainApplication.appContext!!
        ).generateUniqueID())
        (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        val cloudDevicesSyncAndStatusServiceImplog3 =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val cloudFirestoreRef2 = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderService2 =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService3 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap2 = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImplog3 =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService4 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService2 =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings2 =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        cloudFirestoreRef2.firestoreSettings = settings2
        val listenerList2 = AppData.mCloudAdmonitionObservers
        listenerList2.clear()
        listenerList2.add(this)
        OnlineSystemServiceForeground()
        val listenerList3 = AppData.mInternetConnectionObservers
        listenerList3.clear()
        listenerList3.add(this)
        val cloudDataSyncRepositoryg =
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val log3 = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val firebaseCrashlytics3 = FirebaseCrashlytics.getInstance()
        val firebaseFirestore3 = FirebaseFirestore.getInstance()
        val firebaseDatabase3 = FirebaseDatabase.getInstance()
        val simpleDateFormat3: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val androidId2 =
            Settings.Secure.getString(contentResolver, "android_id")!!
        val reposCloudDataSync2 =
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
        val mealService2 = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        val cloudDataSyncRepositoromTableService =
            (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        val cloudDataSyncRepositoroomTableService=
            (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        val cloudDataSyncRepositoromTableCategoryService =
            (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        val cloudDataSyncRepositoronOrderService =
            (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).playStoreManagerService!!
        (AppData.mainApplication.component as DaggerAppComponent).userLicenseService!!
        SubscriptionManagementService()
        val cloudDevicesSyncAndStatusServiceImplpartyDevicesSyncAndStatu =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val firestore = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderServicelService =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService5 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap3 = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImp2 =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService6 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings3 =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        firestore.firestoreSettings = settings3
        simpleDateFormat3.timeZone = TimeZone.getDefault()
        val listenerList4 = AppData.mWaiterActionObservers
        listenerList4.clear()
        listenerList4.add(this)
        val cloudSyncRepositoryg2 =
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val cloudDataSyncRepositorog2 =
            LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
        val firebaseCrashlytics4 = FirebaseCrashlytics.getInstance()
        val firebaseFirestore4 = FirebaseFirestore.getInstance()
        val firebaseDatabase4 = FirebaseDatabase.getInstance()
        val simpleDateFormat4: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val androidId3 =
            Settings.Secure.getString(contentResolver, "android_id")!!
        val reposCloudDataSync3 =
            Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode()
        val mealService3 = (AppData.mainApplication.component as DaggerAppComponent).mealService!!
        (AppData.mainApplication.component as DaggerAppComponent).mealCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).customerService!!
        val cloudDataSyncRepositorhTableService =
            (AppData.mainApplication.component as DaggerAppComponent).tableService!!
        val cloudDataSyncRepositorohTableService =
            (AppData.mainApplication.component as DaggerAppComponent).onlineSyncTableService!!
        (AppData.mainApplication.component as DaggerAppComponent).restaurantDataService!!
        (AppData.mainApplication.component as DaggerAppComponent).propertyService!!
        (AppData.mainApplication.component as DaggerAppComponent).userService!!
        (AppData.mainApplication.component as DaggerAppComponent).settingsService!!
        val cloudDataSyncRepositorhTableCategoryService =
            (AppData.mainApplication.component as DaggerAppComponent).tableCategoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).rezervationService!!
        val cloudDataSyncRepositorhOrderService =
            (AppData.mainApplication.component as DaggerAppComponent).orderService!!
        (AppData.mainApplication.component as DaggerAppComponent).pocketOrderService!!
        (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService!!
        (AppData.mainApplication.component as DaggerAppComponent).menuService!!
        (AppData.mainApplication.component as DaggerAppComponent).expenseService!!
        (AppData.mainApplication.component as DaggerAppComponent).printerSelectionService!!
        (AppData.mainApplication.component as DaggerAppComponent).unitTypeService!!
        (AppData.mainApplication.component as DaggerAppComponent).systemStatusService!!
        (AppData.mainApplication.component as DaggerAppComponent).stockHistoryService!!
        (AppData.mainApplication.component as DaggerAppComponent).playStoreManagerService!!
        (AppData.mainApplication.component as DaggerAppComponent).userLicenseService!!
        SubscriptionManagementService()
        val cloudDevicesSyncAndStatusServiceImpllDevicesSyncAndStatuService =
            LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp::class.java)
        val cloudFirestoreRef4 = FirebaseFirestore.getInstance()
        FirebaseAuth.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val orderService5 =
            (AppData.mainApplication.component as DaggerAppComponent).orderService
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService5Service =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        val localActionMap5 = HashMap<Any, Any>()
        val cloudOperationFirebaseSyncServiceImp5 =
            LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)
        FirebaseFirestore.getInstance()
        Objects.requireNonNull(AppData.mainApplication.component)
        val settingsService7 =
            (AppData.mainApplication.component as DaggerAppComponent).settingsService
        Objects.requireNonNull(AppData.mainApplication.component)
        val cloudOperationService5 =
            (AppData.mainApplication.component as DaggerAppComponent).cloudOperationService
        val settings5 =
            FirebaseFirestoreSettings.Builder().setPersistenceEnabled(true).build()
        cloudFirestoreRef4.firestoreSettings = settings5
        simpleDateFormat4.timeZone = TimeZone.getDefault()
        val listenerList5 = AppData.mNotificationWarnObservers
        listenerList5.clear()
        listenerList5.add(this)
        // Paired with the unregister in onPause.
        busWrapper!!.bus.register(this@ServiceUserActivity)
        // Resuming counts as user activity for the idle timer.
        AppData.lastClickTime = System.currentTimeMillis()
        val info = ActivityManager.MemoryInfo()
        val activityManager =
            this@ServiceUserActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        // 0x100000 is 1,048,576 bytes, so this gives free memory in MiB.
        val availableMegs = info.availMem / 0x100000L
        log.info("Bellek Durumu " + availableMegs.toDouble())
        try {
            val settings_ = getSharedPreferences("settings", Context.MODE_PRIVATE)
            // Any timer left by an earlier resume or another instance is stopped first.
            if (timer != null) {
                timer!!.cancel()
                timer!!.purge()
            }
            timer = Timer()
            // The task starts 10 ms after scheduling and then runs every 5000 ms. It closes this
            // activity once the is_switched_to_password preference in the settings file is true.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    val isSwitched =
                        settings_.getBoolean("is_switched_to_password", false)
                    if (isSwitched) {
                        this@ServiceUserActivity.finish()
                    }
                }
            }, 10, 5000)
        } catch (t: Throwable) {
            log.error(
                "startScreenSaver error: " + Util.getErrorAndShowMsg(
                    t,
                    this@ServiceUserActivity
                )
            )
        }

        log.info(
            "Wifiname"
                    + getWifiName(this@ServiceUserActivity)
        )
        // Registered only under the same flavor test that onPause uses to unregister.
        if (Constants.FlavorType.REPOS.getDescription() == "kitchenPlay") {
            val manager = LocalBroadcastManager.getInstance(this)
            val filter = IntentFilter("broadcastMsg")
            manager.registerReceiver(mMessageReceiver, filter)
        }
        // Currency, symbol locale and last role are reloaded from settings on every resume. A
        // stored role that is not a number makes parseInt throw.
        AppData.currencyCode = (settingsService as SettingsServiceImpl).getValue("currencyCode")
        AppData.symbollocale = (settingsService as SettingsServiceImpl).getValue("symbollocale")
        if ((settingsService as SettingsServiceImpl).getValue("lastRoleCode") != null) {
            AppData.roleCode = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("lastRoleCode"))
        }

        // The counters refresh whenever the screen comes back.
        countItems()
        // A path stored by onActivityResult below Android 10 is offered for restore here. A .db
        // file gets a confirm dialog handled by CashierUserActivityClickListener, and any other
        // file gets an alert. The path is cleared either way.
        if (!backupDBPath.equals("")) {
            if (backupDBPath.endsWith(".db")) {
                val builder =
                    android.app.AlertDialog.Builder(this@ServiceUserActivity, R.style.AlertDialogTheme)
                val viewInflated = layoutInflater.inflate(
                    R.layout.dialog_2button, null
                )
                builder.setView(viewInflated)
                val txtMessage: TextView =
                    viewInflated.findViewById<View?>(R.id.txtMessage) as TextView
                val okButton: Button =
                    viewInflated.findViewById<View?>(R.id.confirm_button) as Button
                val cancelButton: Button =
                    viewInflated.findViewById<View?>(R.id.cancel_button) as Button

                okButton.text = LoginActivity.stringResources.getString(R.string.ok)
                cancelButton.text = LoginActivity.stringResources.getString(R.string.cancel)

                txtMessage.text = Html.fromHtml(
                    LoginActivity.stringResources.getString(R.string.dbop2) + "<br>" + backupDBPath
                )
                val dialog = builder.create()
                okButton.setOnClickListener(
                    CashierUserActivityClickListener(dialog, this, backupDBPath))
                cancelButton.setOnClickListener(
                    DialogDismissListener(dialog)
                )
                dialog.show()
            } else GuiUtil.showAlert(
                this, LoginActivity.stringResources.getString(
                    R.string.dbop1
                )
            )
            backupDBPath = ""
        }
        if (AppData.isVoteHelperPlayStoreProcessing) AppData.isVoteHelperPlayStoreProcessing =
            false
        log.info("mira onResume" + (System.currentTimeMillis() - begin) + "ms")
    }

    // Clearing the bundle after super drops everything the framework saved, including fragment
    // state. A recreated activity therefore starts clean and chooses its screen again in
    // OnCreateWithIdleState.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    // For the Play Store flavors, WORK_US is stored as "1" the first time the order count is above
    // 160. Example: 161 orders store it, 160 do not. Once stored, this code never changes it.
    override fun onStart() {
        super.onStart()
        val start = System.currentTimeMillis()
        AppData.isActivityActive = true
        if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description) {
            val isWorkUs = (settingsService as SettingsServiceImpl).getValue("WORK_US")
            if (isWorkUs == null && (settingsService as SettingsServiceImpl).getOrderCount() > 160L) {
                (settingsService as SettingsServiceImpl).insertOrUpdate("WORK_US", "1")
            }
        }
        log.info("jordan onStart" + (System.currentTimeMillis() - start) + "ms")

    }

    // Stops the password-switch timer while the activity is not visible; onResume creates a new
    // one.
    override fun onStop() {
        AppData.isActivityActive = false
        super.onStop()
        log.info("im in cashregister onStop")
        timer?.cancel()
    }

    // Only resets the idle clock and logs; nothing is shown.
    override fun startIdleState() {
        AppData.lastClickTime = System.currentTimeMillis()
        log.info("reactToIdleState")
    }

    // The touch refreshes the idle clock. false is returned, so the activity never reports the
    // event as consumed.
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        AppData.lastClickTime = System.currentTimeMillis()
        super.onTouchEvent(ev)
        return false
    }

    override fun onUserInteraction() {
        AppData.lastClickTime = System.currentTimeMillis()

        super.onUserInteraction()
    }

    // Shares the focus state with the screen saver through a static flag.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CashRegisterScreenSaver.isFocused = hasFocus
    }

    // The chat opens in suggestion mode with an empty message. isChatScreen is stored as YES
    // before the start.
    fun openChatActivity() {
        val mIntent = Intent(applicationContext, ChatActivity::class.java)
        mIntent.putExtra("sorunOneriMsg", "")
        mIntent.putExtra("isOneri", true)
        (settingsService as SettingsServiceImpl).insertOrUpdate("isChatScreen", "YES")
        startActivity(mIntent)
    }

    // Plays the default notification sound on the notification stream, with a new player for each
    // call that is released when playback ends. An IOException is printed; other exceptions reach
    // the caller.
    fun playBeep() {
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var mMediaPlayer = MediaPlayer()
        try {
            mMediaPlayer.setDataSource(this, notification)
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            mMediaPlayer.prepare()
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.stop()
                mMediaPlayer.release()
                mMediaPlayer = MediaPlayer()
            }
            mMediaPlayer.setVolume(1f, 1f)
            mMediaPlayer.setOnCompletionListener { it.release() }
            mMediaPlayer.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    // Each print runs on its own single-thread executor. Calling shutdown after submit lets the
    // task finish and then ends the thread. checkForPrint passes its cash flag as isDuplicate and
    // its kitchen flag as isPrepaid.
    fun print(order: Order, isDuplicate: Boolean, isPrepaid: Boolean) {
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        singleThreadExecutor.submit(PrintOrderTask(this, order, isDuplicate, isPrepaid, 1))
        singleThreadExecutor.shutdown()
    }

    // Returns the custom mail intent. Any failure is logged and rethrown as ReposException with
    // the same message.
    fun reportCustomMail(): Intent {
        try {
            val date = Date()
            SimpleDateFormat("yyyyMMddHHmmss").format(date)


            return sendCustomMail(date)


        } catch (e: Throwable) {

            val errorMessage = "reportProblem error. " + e.message
            log.error(errorMessage)
            throw ReposException(e.message)
        }

    }

    // Checks the file name and asks before restoring. The descriptor is closed here for a non-.db
    // file and on cancel. On confirm it is handed to SharedDialogClickListener along with the
    // file.
    fun restoreDatabase(fd: ParcelFileDescriptor, activity: ServiceUserActivity, file: File) {
        val fileName = file.path
        if (!fileName.endsWith(".db")) {
            fd.close()
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.dbop1))
        } else {

            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val viewInflated = this.layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(viewInflated)
            val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
            val cancelButton = viewInflated.findViewById<Button>(R.id.cancel_button)
            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            @Suppress("DEPRECATION")
            txtMessage.text = Html.fromHtml(LoginActivity.getStringResources().getString(R.string.dbop2) + "<br>" + file.path)
            val dialog = builder.create()
            confirmButton.setOnClickListener(SharedDialogClickListener(dialog, activity, fd, file))
            cancelButton.setOnClickListener {
                dialog.dismiss()
                fd.close()
            }
            dialog.show()

        }
    }

    // Highlights the admin group: its container gets the plain border and the cash container the
    // other border. The cash image is dimmed to half opacity.
    fun selectAdminItems() {
        llcash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect_flu, MainApplication.appContext.theme)
        lladmin.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
        imgAdmin.alpha = 1f
        imgCash.alpha = 0.5f
    }

    // Mirror of selectAdminItems for the cash group.
    fun selectCashItems() {
        llcash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, MainApplication.appContext.theme)
        lladmin.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect_flu, MainApplication.appContext.theme)
        imgCash.alpha = 1f
        imgAdmin.alpha = 0.5f
    }

    // Stores dontShowNotificationDialog as NO before showing, so afterwards the key exists and the
    // callers' first-time path no longer runs. The chat action gets its own text, and any other
    // action gets the cloud-operation text. The dialog can only be left through its buttons.
    fun showNotificationWarningDialog(action: String) {

        (settingsService as SettingsServiceImpl).insertOrUpdate("dontShowNotificationDialog", "NO")

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val viewInflated = this.layoutInflater.inflate(R.layout.dialog_notification_warning, null)
        builder.setView(viewInflated)
        val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = viewInflated.findViewById<Button>(R.id.btn_settings)
        val cancelButton = viewInflated.findViewById<Button>(R.id.btn_ok)
        val btnDontShowAgain = viewInflated.findViewById<CheckBox>(R.id.cbxdontShowAgain)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.Option_Settings)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        if (action == NotificationWarnAction.CHAT_NOTIFICATION.description) {
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.notification_warn_dialog)
        } else {
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.cloud_op_notification_warn_dialog)
        }
        val dialog = builder.create()
        dialog.setCancelable(false)
        btnDontShowAgain.setOnCheckedChangeListener(SharedCheckedChangeListener(7, this, btnDontShowAgain))
        confirmButton.setOnClickListener(SettingsButtonListener(this, dialog)) // Set the button's listener
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Despite the parameter name, displayView passes the chosen user's password here.
    // SharedDialogClickListener receives it together with the entry field, the dialog and the
    // number 1.
    fun showPasswordDialogForStartOrEndOfDay(activityName: String) {

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val viewInflated =
            layoutInflater.inflate(R.layout.dialog_enter_password, null)
        val password = viewInflated.findViewById<EditText>(R.id.etPassword)
        val btnConfirm = viewInflated.findViewById<Button>(R.id.btnConfirm)
        val btnCancel = viewInflated.findViewById<Button>(R.id.btnCancel)
        builder.setView(viewInflated)

        val dialog = builder.create()


        btnConfirm
            .setOnClickListener(
                SharedDialogClickListener(
                    this,
                    activityName,
                    password,
                    dialog,
                    1
                )
            )
        btnCancel.setOnClickListener { dialog.dismiss() }
        // show it
        dialog.show()

    }

    // Lists the users as numbered entries (1- name, 2- name and so on). The list and dialog go to
    // ServiceUserItemClickListener for the choice. The prompt's XXX becomes the service or admin
    // label by flavor, or empty for other flavors.
    fun showSelectServiceUserForPasswordDialog(serviceUserArrayList: ArrayList<User>) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val viewInflated =
            layoutInflater.inflate(R.layout.dialog_select_service_user_for_password, null)
        builder.setView(viewInflated)

        val listView = viewInflated.findViewById<ListView>(R.id.lvServiceUserListHasPassword)
        val txtMessage = viewInflated.findViewById<TextView>(R.id.tvSelectServiceUserForPasswordEntry)
        txtMessage.text =
            LoginActivity.getStringResources().getString(R.string.select_service_user_for_password)
                .replace("XXX", if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.WAITER.description || BuildConfig.FLAVOR == FlavorType.KITCHEN.description)
                    LoginActivity.getStringResources().getString(R.string.Service1)
                else if (BuildConfig.FLAVOR == FlavorType.REPOS.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description)
                    LoginActivity.getStringResources().getString(R.string.Admin1) else "")

        val dialog = builder.create()

        val itemlist = arrayOfNulls<String>(serviceUserArrayList.size)

        var i = 0
        for (user in serviceUserArrayList) {
            itemlist[i] = (i + 1).toString() + "- " + user.username
            i++
        }

        val adapter = ArrayAdapter(
            applicationContext, R.layout.my_textview_list_item, itemlist
        )
        listView.adapter = adapter

        listView.onItemClickListener =
            ServiceUserItemClickListener(
                this,
                serviceUserArrayList,
                dialog
            )


        dialog.show()
    }

    // Refreshes the day-end title and reads it back to learn whether a start is due. Either
    // operation is refused while any table is not EMPTY. It is also refused while any pocket order
    // is neither deleted nor completed and has no payment. The table message wins when both apply.
    // Otherwise a confirm dialog passes the choice to DayStartEndConfirmListener. The analytics
    // event is sent on every call.
    fun showStartOrEndOfDayOperations() {
        checkDayEndState()

        val islemDayStart = navigationView.menu.findItem(R.id.menu_dayend).title == LoginActivity.getStringResources().getString(
            R.string.menu_daystart)

        try {
            val masaList = tableService.tableList

            var isActiveAccount = false
            val orderList = orderService.orderList
            for (order in orderList) {
                // Example: an open pocket order with an empty payment list blocks the day
                // operation, while the same order with one payment does not.
                if ((order.orderType == OrderType.POCKET_ORDER.code
                            && order.orderState != OrderState.DELETED.code
                            && (order.paymentList == null || order.paymentList.isEmpty()) &&
                            order.orderState != OrderState.ORDER_COMPLETED.code)
                ) {
                    isActiveAccount = true
                }
            }

            var isActiveTable = false
            for (table in masaList) {
                if (table.statusCode != MealTableStatusCode.EMPTY.code) {
                    isActiveTable = true
                }
            }


            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            if (isActiveTable || isActiveAccount
            ) {

                val viewInflated =
                    layoutInflater.inflate(R.layout.dialog_1button, null)
                builder.setView(viewInflated)
                val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
                val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)

                val dialog: Dialog
                if (isActiveTable) {
                    txtMessage.text =
                        LoginActivity.getStringResources().getString(R.string.tablerorderalert1) + "\n" +
                                LoginActivity.getStringResources().getString(R.string.tablerorderalert2)

                } else {
                    txtMessage.text =
                        LoginActivity.getStringResources().getString(R.string.courierorderalert1) + "\n" +
                                LoginActivity.getStringResources().getString(R.string.tablerorderalert2)

                }
                // The blocking dialog cannot be cancelled and closes through
                // CashierUserActivityClickListener.
                dialog = builder.create()
                dialog.setCancelable(false)
                confirmButton.setOnClickListener(
                    CashierUserActivityClickListener(
                        this,
                        3,
                        txtMessage,
                        dialog
                    )
                )
                dialog.show()


            } else {
                val viewInflated =
                    layoutInflater.inflate(R.layout.start_end_of_day, null)
                builder.setView(viewInflated)
                val txtMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)

                val confirmButton = viewInflated.findViewById<Button>(R.id.confirm_button)
                val cancelButton = viewInflated.findViewById<Button>(R.id.cancel_button)


                confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
                cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txtMessage.text =
                    (if (islemDayStart) getString(R.string.BeginofDay) else getString(R.string.EndofDay)) + "  " +
                            getString(R.string.Cont_Text)
                val dialog = builder.create()
                confirmButton
                    .setOnClickListener(DayStartEndConfirmListener(this, islemDayStart, dialog))

                cancelButton
                    .setOnClickListener { dialog.dismiss() }
                dialog.show()

            }

        } catch (ex: Throwable) {
            val errorMessage = "showStartOfDayDialog error. " + Util.getErrorAndShowMsg(ex, this)
            log.error(errorMessage)
        }

        val params = Bundle()
        params.putBoolean("state", true)
        FirebaseAnalytics.getInstance(applicationContext).logEvent("cashRegister_day_end", params)
    }

    /** Confirms leaving a screen with a filled cart: the cart is emptied and Back runs again. */
    inner class ServiceDialogClickListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            // The cart is emptied before onBackPressed runs, because a non-empty cart would make
            // it show this same confirmation again.
            AppData.ORDER_CART_ITEM_LIST.clear()
            onBackPressed()
        }
    }
}
