/*
 * A single function object serves as many one-argument callbacks. The constructor stores a target
 * object and a case number, and invoke casts both the argument and the target to the types that
 * case expects before running that case's body. The cases cover completing a wrapped future,
 * cleaning up after a DataStore, running one SQL statement and the splash screen's cloud check.
 * They also cover resetting a customer's tick-order selection, loading an image, pruning cloud
 * operations by device sync time, upload completion, rendering a collection element, taking a
 * substring, resuming a coroutine and releasing a semaphore. No state is shared between cases
 * except the global AppData flags and timestamps that some cases read or reset.
 */
package androidx.work

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.datastore.core.Final
import androidx.datastore.core.SingleProcessDataStore
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.activity.`SplashCloudCheckActivity$cloudHealtyCheck$1`
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.customermanagement.CustomerOrdersAdapter
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.`CloudDataOperationRepository$clearCloudOps$1`
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.s3.UploadService
import com.reposkitchen.R
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.SemaphoreImpl

/**
 * The runtime type of target must match what the case chosen by classId casts it to. A mismatch
 * only shows up as a ClassCastException when invoke runs. The arity 1 passed to Lambda matches the
 * single invoke parameter.
 */
class JobListenableFuture1(
    val target: Any?,
    val classId: Int,
) :
    Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Most cases return Unit, but case 2 returns null, case 4 returns the adapter, and cases 8 and
     * 9 return strings, so a caller must know which case it built.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.classId) {
            0 -> {
                val throwable = p1 as Throwable?
                        val future = this.target as JobListenableFuture<*>
                        // A null throwable means the job finished normally, so the future must
                        // already be complete; require throws IllegalArgumentException otherwise.
                        if (throwable == null) {
                                require(future.underlying.isDone)
                        } else if (throwable is CancellationException) {
                                future.underlying.cancel(true)
                        } else {
                                // Only one level of cause is unwrapped: a wrapper around an
                                // IOException makes the future fail with that IOException, while
                                // an exception without a cause is passed as is.
                                future.underlying.setException(throwable.cause ?: throwable)
                        }
                        return Unit
            }
            1 -> {
                val it = p1 as Throwable?
                if (it != null) {
                        val dataStore = this.target as SingleProcessDataStore<Any>
                        // Publishing Final into downstreamFlow makes later collectors of the store
                        // see the terminal error.
                        dataStore.downstreamFlow.value = Final(it)
                }
                // The file path is removed from activeFiles on success and on failure alike, so a
                // new store for the same file can be registered afterwards. The shared lock guards
                // that set against concurrent registration.
                val obj = SingleProcessDataStore.activeFilesLock
                synchronized(obj) {
                        SingleProcessDataStore.activeFiles.remove((this.target as SingleProcessDataStore<Any>).file.absolutePath)
                }
                return Unit
            }
            2 -> {
               (p1 as SupportSQLiteDatabase).execSQL(this.target as String)
                return null
            }
            3 -> {
                val querySnapshot = p1 as QuerySnapshot?
                val cloudDataPullActivity = this.target as SplashCloudCheckActivity
                // With no snapshot, data is pushed to the cloud by starting the save service with
                // state saveAll instead of running the health check.
                if (querySnapshot == null) {
                    // Without a snapshot, start the service that saves all data to the cloud
                    if (Build.VERSION.SDK_INT >= 26) {
                        // The isMyServiceRunning check keeps a second instance from being started
                        // while one is already running.
                        if (!cloudDataPullActivity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                            val intent = Intent(cloudDataPullActivity, SaveCloudDataServiceForeground::class.java)
                            val log = cloudDataPullActivity.log
                            log.info("SaveCloudDataServiceForeground startForegroundService-0")
                            intent.putExtra("state", "saveAll")
                            log.info("SaveCloudDataServiceForeground startForegroundService-1")
                            // From API 26 on, startForegroundService is used because starting
                            // plain services from the background is restricted there. The started
                            // service must then call startForeground itself.
                            ContextCompat.startForegroundService(cloudDataPullActivity, intent)
                        }
                    } else {
                        if (!cloudDataPullActivity.isMyServiceRunning(SaveCloudDataServiceForeground::class.java)) {
                            val intent = Intent(cloudDataPullActivity, SaveCloudDataServiceForeground::class.java)
                            val log = cloudDataPullActivity.log
                            log.info("SaveCloudDataServiceForeground startService-0")
                            intent.putExtra("state", "saveAll")
                            log.info("SaveCloudDataServiceForeground startService-1")
                            cloudDataPullActivity.startService(intent)
                        }
                    }
                } else {
                    // This flag is true only when at least one local user exists and a
                    // lastCloudVersion setting is stored.
                    val isUsersExist = if (cloudDataPullActivity.userService.getUserList().size > 0 && cloudDataPullActivity.settingsService.getValue(
                            "lastCloudVersion"
                        ) != null) true else false
                    val authMail = cloudDataPullActivity.authMail
                    // For one fixed demo address, userMail is overwritten with that same address,
                    // so both queries below read the same collection.
                    if (authMail == "demo.account@mail.example") {
                        cloudDataPullActivity.userMail = "demo.account@mail.example"
                    }
                    cloudDataPullActivity.log.info("Alex -> cloudHealtyCheck :  *Run")
                    val arrayList = ArrayList<Task<*>>()

                    val cloudDataGetRepository = cloudDataPullActivity.cloudDataGetRepository
                    cloudDataGetRepository.log.info("ALEX -> Thread : getCloudUsers *Run")
                    // Two reads of the same cloud-users path are queued, the first keyed by
                    // userMail and the second by authMail, followed by the settings read. The
                    // success callback receives their results in this list order.
                    val querySnapshotTask = cloudDataGetRepository.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.CLOUD_USERS.description).collection(
                            cloudDataPullActivity.userMail
                        ).get()
                    arrayList.add(querySnapshotTask)

                    val cloudDataGetRepository2 = cloudDataPullActivity.cloudDataGetRepository
                    cloudDataGetRepository2.log.info("ALEX -> Thread : getCloudUsers *Run")
                    val querySnapshotTask1 = cloudDataGetRepository2.db.collection(Constants.FireStoreCollections.VERSION.description)
                        .document(Constants.FireStoreCollections.CLOUD_USERS.description).collection(
                            authMail
                        ).get()
                    arrayList.add(querySnapshotTask1)
                    arrayList.add(
                        cloudDataPullActivity.cloudDataGetRepository.getSettings(
                            authMail
                        )
                    )
                    // whenAllSuccess completes successfully only if all three tasks succeed. If
                    // any one fails, the listener below never runs and the health-check callback
                    // is skipped.
                    val onSuccess = Tasks.whenAllSuccess<Any>(arrayList)

                    val cloudHealtyCheck =
                            `SplashCloudCheckActivity$cloudHealtyCheck$1`(cloudDataPullActivity, authMail, isUsersExist)
                    onSuccess.addOnSuccessListener { results -> cloudHealtyCheck.invoke(results) }
                }
                return Unit
            }
            4 -> {
                // Leaves lending-selection mode: the adapter stops offering lending checkboxes and
                // the button returns to its take-bill label and tag.
                val adapter = p1 as RecyclerView.Adapter<*>
                (adapter as CustomerOrdersAdapter)
                        .isCbLendingEnabled = false
                this.target as CustomerDetailActivity
                val btnTickOrderPayment = this.target.btnTickOrderPayment
                btnTickOrderPayment.setTag("Open Lending Selection Checkbox")
                val btnTickOrderPayment2 = this.target.btnTickOrderPayment
                btnTickOrderPayment2.setText(this.target.getText(R.string.TakeBill))
                val tickOrderList = this.target.tickOrderList
                // The list is cleared first so that repeated calls rebuild it rather than append
                // duplicates.
                tickOrderList?.clear()
                if (this.target.selectedCustomer != null) {
                    val orderHistoryList =
                            this.target.selectedCustomer?.id?.let {
                                this.target.customerService
                                        .getCustomerAllHistoryList(it)
                            }
                    // For each history entry that has an id, both the current and the archived
                    // orders fetched with first argument 1 are appended, so the list holds both
                    // sets.
                    orderHistoryList?.forEach { history ->
                        history?.historyId?.let { historyId ->
                            val orderService = adapter.orderService
                            val tickOrderList2 = this.target.tickOrderList
                            val customerOrderList = orderService.getCustomerOrderList(1, historyId)
                            tickOrderList2?.addAll(customerOrderList)
                        }
                        history?.historyId?.let { historyId ->
                            val orderService2 = adapter.orderService
                                    .getArchiveCustomerOrderList(
                                            1,
                                            historyId
                                    )
                            this.target.tickOrderList?.addAll(orderService2)
                        }
                    }
                }
                // Every history-operation flag is reset to false, dropping any per-history
                // selection.
                for (entry in AppData.historyOperations.entries) {
                    entry.setValue(false)
                }
                val tickOrderList3 = this.target.tickOrderList
                // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the button shows only when
                // orders exist. A null list counts as non-empty here because null?.size == 0 is
                // false.
                if (tickOrderList3?.size == 0) {
                    val btnTickOrderPayment22 = this.target.btnTickOrderPayment
                    btnTickOrderPayment22.visibility =
                            8
                } else {
                    val btnTickOrderPayment23 = this.target.btnTickOrderPayment
                    btnTickOrderPayment23.visibility =
                            0
                }
                val tvSelectedTickOrderCount = this.target.tvSelectedTickOrderCount
                tvSelectedTickOrderCount.visibility =
                        8
                val tvSelectedTickOrderTotalPrice = this.target.tvSelectedTickOrderTotalPrice
                tvSelectedTickOrderTotalPrice.visibility =
                        8
                // Notifying after the list is rebuilt makes the adapter redraw its rows from the
                // new contents.
                adapter.notifyDataSetChanged()
                // The empty-state view is the inverse of the button: it is visible only for an
                // empty, non-null list.
                this.target
                        .llNoTickOrders?.setVisibility(
                                if (tickOrderList3?.size == 0) 0 else 8
                        )
                // The count is reset to zero to match the count and total labels hidden above.
                this.target.selectedTickOrdersCount = 0
                return adapter
            }
            5 -> {
                val uri = (p1 as Uri)
                        .toString()
                // Glide loads the URI string asynchronously into the target ImageView, using the
                // view's own context.
                Glide.with((this.target as ImageView)
                        .context)
                        .load(uri)
                        .into(
                                this.target
                        )
                return Unit
            }
            6 -> {
                val querySnapshot = p1 as QuerySnapshot
                val deviceTimeMillisList = ArrayList<Long>()
                // This is the timeout in milliseconds: 300000 (five minutes) when dev mode is
                // active, otherwise 86400000 (24 hours).
                val cloudDataPullTimeOut = if (AppData.isDevTimeoutActive) 300000 else 86400000
                if (AppData.isDevTimeoutActive) {
                    val logger = (this.target as CloudDataOperationRepository).log
                    logger.info("checkIsAllUsersUpdate -> DevUser -> Active")
                } else {
                    val logger = (this.target as CloudDataOperationRepository).log
                    logger.info("checkIsAllUsersUpdate -> DevUser -> Not Active")
                }
                for (doc in querySnapshot) {
                    val logger = (this.target as CloudDataOperationRepository).log
                    logger.info("userData ->" + doc.data)
                    val userData = doc.data as Map<String, *>?
                    val lastActiveTimeMillis = userData?.get("lastSyncDateMillis").toString().toLong()
                    val cloudDeviceId = userData?.get("deviceId").toString()
                    val deviceState = userData?.get("state").toString()
                    // Devices already in TIMEOUT state are skipped; they neither get re-marked nor
                    // contribute a time.
                    if (deviceState != Constants.ConnectedDeviceState.TIMEOUT.state) {
                        var deviceTimeout = true
                        // For example, a local sync at 100000000 and a device at 10000000 differ
                        // by 90000000, which exceeds 86400000, so that device is marked TIMEOUT.
                        // This device itself is never marked, because its id match clears
                        // deviceTimeout.
                        val timeoutDiff = AppData.lastSyncDateMillis.get() - lastActiveTimeMillis > cloudDataPullTimeOut
                        if (cloudDeviceId == (this.target as CloudDataOperationRepository).deviceId) {
                            deviceTimeout = false
                        }
                        if (timeoutDiff && deviceTimeout) {
                            val logger = (this.target as CloudDataOperationRepository).log
                            logger.info("checkIsAllUsersUpdate -> updateConnectedDeviceDataTimeout  cloudDeviceId :> $cloudDeviceId")
                            val logger2 = (this.target as CloudDataOperationRepository).log
                            logger2.info("CloudDataOperationRepository -> updateConnectedDeviceData deviceId -> $cloudDeviceId")
                            val ops = (this.target as CloudDataOperationRepository).cloudDevicesSyncAndStatus
                            ops.updateDeviceCloudStatusState( `CloudDataOperationRepository$clearCloudOps$1`(this.target as CloudDataOperationRepository, 1),
                                    cloudDeviceId,
                                    Constants.ConnectedDeviceState.TIMEOUT.state)
                        } else {
                            val logger = (this.target as CloudDataOperationRepository).log
                            logger.info("checkIsAllUsersUpdate -> addDevice To deviceTimeMillisList with time :> $lastActiveTimeMillis cloudDeviceId :> $cloudDeviceId")
                            // Only devices still inside the window contribute their sync times to
                            // the minimum computed below.
                            deviceTimeMillisList.add(lastActiveTimeMillis)
                        }
                    }
                }
                // Sorting ascending and taking index 0 yields the oldest active sync time: [1000,
                // 400, 700] leads to clearCloudOps(400). A single entry skips the sort because it
                // is already the minimum.
                if (deviceTimeMillisList.size > 0) {
                    if (deviceTimeMillisList.size > 1) {
                        Collections.sort(deviceTimeMillisList as List<Long?>)
                    }
                    val lastActiveTimeMillis = deviceTimeMillisList[0]
                    val logger = (this.target as CloudDataOperationRepository).log
                    logger.info("CloudDataOperationRepository checkIsAllUsersUpdate -> lastActiveTimeMillis(1) > $lastActiveTimeMillis")
                    (this.target as CloudDataOperationRepository).clearCloudOps(lastActiveTimeMillis)
                } else {
                    // With no active devices left, operations are cleared up to this device's own
                    // last sync time.
                    val logger = (this.target as CloudDataOperationRepository).log
                    logger.info("CloudDataOperationRepository checkIsAllUsersUpdate -> lastActiveTimeMillis(2) > " + AppData.lastSyncDateMillis.get())
                    (this.target as CloudDataOperationRepository).clearCloudOps(AppData.lastSyncDateMillis.get())
                }
                return Unit
            }
            7 -> {
                val it = p1 as Void?
                AppData.isRemoteLogInProgress.set(false)
                Toast.makeText((this.target as UploadService).applicationContext, R.string.reportProblem_success, 1)
                        .show()
                return Unit
            }
            8 -> {
                val it = p1
                // Renders one element of a collection's string form. An element that is the
                // collection itself prints a placeholder instead of recursing into its own
                // toString.
                var v2: String = if (it === this.target) "(this Collection)" else it.toString()
                return v2
            }
            9 -> {
                val range = p1 as IntRange
                // Both ends of the range are inclusive, so 0..2 takes three characters. A range
                // outside the text throws.
                return (this.target as CharSequence).substring(range)
            }
            10 -> {
                val it = p1 as Throwable?
                val cancellableContinuation = this.target as CancellableContinuation<Unit>
                val unit2 = Unit
                // The continuation resumes with success whatever throwable was passed, so the
                // waiting coroutine continues rather than failing.
                cancellableContinuation.resumeWith(Result.success(unit2))
                return unit2
            }else -> {
                val it = p1 as Throwable?
                (this.target as SemaphoreImpl).release()
                return Unit
            }
        }
    }
}
