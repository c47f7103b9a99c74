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

/**
 * Main screen for service users. It hosts the navigation drawer and preference screens, and it
 * listens for cash, waiter, cloud sync, chat, cloud admonition, connection and notification
 * events.
 */
class ServiceUserActivity : IdleStateCheckFragmentAppCompactActivity(), NavigationView.OnNavigationItemSelectedListener, CashRefreshObserver, WaiterActionObserver
    , CloudSyncActivityObserver, ChatObserver, CloudAdmonitionObserver, InternetConnectionObserver, NotificationWarnObserver, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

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

    var dialog:AlertDialog? = null;
    var lladmin: LinearLayout? = null
    var llcash: LinearLayout? = null
    var imgAdmin:ImageView? = null
    var imgCash:ImageView? = null
    var navigationView:NavigationView? = null
    var toolbar: Toolbar? = null
    var drawer: DrawerLayout? = null
    var adminMenu:Menu? = null

    var backupDBPath:String = ""

    var selectedTab = 1

    var isAlerted = false
    var printerSelectionCloudHelper: PrinterSelectionCloudHelper? = null
    var busWrapper: BusWrapper? = null
    var sorunOneriMsg = ""
    var reportWithChat = true

    var mailIntent: Intent? = null;



    // Built once per activity instance, with this activity as the owner.
    val mMessageReceiver = MessageReceiver(this, 5);

    val handler = WaiterHandler(this, 6);


    var progressDialog: ProgressDialog? = null;

    companion object {
        val log = LoggerFactory.getLogger(ServiceUserActivity::class.java)
        val logger:LoggerUtil = LoggerUtil(ServiceUserActivity::class.java)
        var timer: Timer? = null;

        @JvmStatic
        fun mergeOrderItemsForPrint(orderItems: kotlin.collections.List<Order.OrderItem>, printedOrderItems: kotlin.collections.List<Order.OrderItem>): ArrayList<Order.OrderItem> {
            val mergedOrderItemList = ArrayList<Order.OrderItem>();
            for (orderItem1 in orderItems) {

                // Once a match clears this flag, a later match with the same itemId cannot set it
                // back. The last matching entry with a different quantity sets newQtyCount.
                var isDifferent = true;
                var newQtyCount = 0;
                for (orderItem2 in printedOrderItems) {
                    if ((orderItem1.itemId == orderItem2.itemId)) {
                        if ((orderItem1.quantity != orderItem2.quantity)) {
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
                    val orderItem3 = Order.OrderItem();
                    orderItem3.itemId = orderItem1.itemId;
                    orderItem3.orderId = orderItem1.orderId
                    orderItem3.orderItemId = orderItem1.orderItemId
                    orderItem3.itemHistoryId = orderItem1.itemHistoryId
                    orderItem3.orderItemOptionList = orderItem1.orderItemOptionList;
                    orderItem3.orderItemProductList = orderItem1.orderItemProductList;

                    // Zero means no printed entry with a different quantity was found, so the full
                    // ordered quantity is used.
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


        @JvmStatic
        fun sendCustomMail(currentDate: Date): Intent {
            val currentDateStr = SimpleDateFormat(
                    "yyyyMMddHHmmss").format(currentDate);
            val sendIntent = Intent(Intent.ACTION_SEND);
            val personalMail: String
            if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) {
                personalMail = "contact@brand-a.example;"
            } else if ((BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.getDescription() || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                personalMail = "contact@brand-b.example;"
            } else {
                personalMail = "contact@brand-a.example;"
            }
            try {
                sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(personalMail));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.stringResources!!.getString(R.string.joinUsMailTitle));
                sendIntent.setType("message/rfc822");
                // A builder with nothing enabled replaces the process-wide VM policy with one that
                // detects no violations. This affects the whole app, not only this intent.
                val builder = StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            } catch (e: Throwable) {
                log.error("sendMail error. " + e)
                throw e
            }
            return sendIntent
        }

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
                    // A document ID such as "primary:Download/a.pdf" gives type "primary" and path
                    // "/Download/a.pdf". An ID without a colon makes split[1] throw.
                    val split: kotlin.collections.List<String> = DocumentsContract.getDocumentId(uri).split(":")
                    val type = split[0];
                    val path = "/" + split[1]

                    if ("primary".equals(type, ignoreCase = true)) {
                        uriStr = Environment.getExternalStorageDirectory().toString() + path
                        if (!File(uriStr).exists()) {
                            // When the variable is unset, System.getenv returns null, and the
                            // concatenation then starts with the text "null".
                            uriStr = System.getenv("SECONDARY_STORAGE") + path
                            if (!File(uriStr).exists()) {
                                uriStr = System.getenv("EXTERNAL_STORAGE") + path
                            }
                        }
                    } else {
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
                            cursor = context.contentResolver.query(uri, arrayOf<String>(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null);
                            // If the provider gives a display name, the path is built under the
                            // public Download folder and returned without checking that the file
                            // exists.
                            if (cursor != null && cursor.moveToFirst()) {
                                val fileName = cursor.getString(0);
                                uriStr = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                                if (!TextUtils.isEmpty(uriStr)) {
                                    return File(uriStr);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        val uniqueId = DocumentsContract.getDocumentId(uri)
                        if (!TextUtils.isEmpty(uniqueId)) {
                            // A "raw:" ID already holds an absolute path, so that path is used
                            // directly.
                            if (uniqueId.startsWith("raw:")) {
                                uriStr = uniqueId.replaceFirst("raw:".toRegex(), "")
                                return File(uriStr)
                            }
                            val contentUriPrefixesToTry = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")
                            try {
                                // Only the first prefix is tried. An ID that is not numeric ends
                                // up in the catch, which strips the raw prefixes from the URI
                                // path.
                                val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixesToTry[0]), java.lang.Long.parseLong(uniqueId))
                                uriStr = UriUtils.getDataColumn(context, contentUri, null, null)
                            } catch (e: NumberFormatException) {
                                uriStr = uri.path!!.replaceFirst("^/document/raw:".toRegex(), "").replaceFirst("^raw:".toRegex(), "")
                            }
                            return if (uriStr != null) {
                                File(uriStr)
                            } else null
                        }
                    }
                    if ("com.android.providers.media.documents".equals(uri.authority)) {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split: kotlin.collections.List<String> = docId.split(":")
                        val type = split[0]

                        var contentUri: Uri? = null
                        // Any other media type leaves contentUri null, and the lookup is then
                        // passed a null URI.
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
                        uriStr = uriUtil.copyFileToInternalStorage(uri, "whatsapp")
                    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                        if ("com.google.android.apps.photos.content" == uri.authority) {
                            uriStr = uri.lastPathSegment
                        } else if ("com.google.android.apps.docs.storage" == uri.authority || "com.google.android.apps.docs.storage.legacy" == uri.authority){
                                uriStr = uriUtil.getDriveFilePath(uri)
                        } else {
                            // From API 29 onward the content is copied into app storage rather
                            // than resolved through the data column.
                            if (sdkVersion >= 29) {
                                // Android 10 and later: copy the content into app storage
                                uriStr = uriUtil.copyFileToInternalStorage(uri, "userfiles");
                            } else {
                                uriStr = UriUtils.getDataColumn(context, uri, null, null)
                            }
                        }
                    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                        uriStr = uri.path
                    } else {
                        uriStr = null
                    }
                }
            }
            return if (uriStr != null) {
                File(uriStr)
            } else null
        }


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

        @JvmStatic
        fun isNetworkActive(): Boolean {
            // Needs MainApplication.appContext to be set already, otherwise the !! throws.
            return Util.isNetworkActive(MainApplication.appContext!!.applicationContext)
        }

        @JvmStatic
        fun getWifiName(activity: ServiceUserActivity): String? {
            var wifiName: String? = null
            val manager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (manager.isWifiEnabled) {
                val wifiInfo = manager.connectionInfo
                if (null != wifiInfo) {
                    val state = WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)
                    // A connection that is still obtaining an address already counts as connected
                    // here.
                    if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        wifiName = wifiInfo.ssid
                    }
                }
            }
            return wifiName
        }

    }


}
