/*
 * A single Runnable that carries a target object and an integer selector, and runs one of many
 * unrelated actions chosen by that selector when an executor or future listener calls run. Some
 * branches tie a work future to a coroutine Job. One checks a delegated worker's constraints
 * before starting it. Others run font loading, tracker resets, screen navigation, payment checks
 * and order printing. Each branch casts target to the type it expects, so the selector and the
 * target must be created as a matching pair; a mismatch throws ClassCastException when run
 * executes.
 */
package androidx.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.widget.Toast;
import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Predicate$_CC;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.DispatchQueue$$ExternalSyntheticLambda0;
import androidx.room.InvalidationTracker;
import androidx.room.SQLiteCopyOpenHelperFactory;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.WorkConstraintsTrackerKt;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao_Impl;
import androidx.work.impl.utils.futures.AbstractFuture;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.impl.workers.ConstraintTrackingWorkerKt;
import com.android.volley.ExecutorDelivery;
import com.bumptech.glide.util.Executors$2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.firebase.appcheck.internal.DefaultTokenRefresher;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.inappmessaging.internal.ForegroundNotifier;
import com.google.firebase.installations.FirebaseInstallations;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivityExternalSyntheticOutline1;
import com.fenmeria.activity.LoginActivity3;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.SplashScreenActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.activity.customermanagement.CustomerDetailActivity;
import com.fenmeria.activity.login.LoginInteractor;
import com.fenmeria.activity.mealmanagement.MealManagementFragment;
import com.fenmeria.activity.menumanagement.MenuManagementFragment;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.report.ReportDetailAdapter;
import com.fenmeria.activity.report.ReportFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.PermissionUtil;
import com.fenmeria.util.doubleprint.DoublePrintChecker;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.Printer;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;
import com.reposkitchen.R;
import io.grpc.internal.CallTracer;
import io.perfmark.Tag;
import java.nio.MappedByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import kotlin.UninitializedPropertyAccessException;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import org.slf4j.Logger;

/**
 * Runnable shared by several call sites; {@code classId} selects the action run on {@code target}.
 */
public final class CoroutineWorkerExternalSyntheticLambda0 implements Runnable {
    /**
     * Chooses the branch in run; 0 through 28 have their own cases, and any other value falls into
     * the default branch, which treats target as a ReportDetailAdapter.
     */
    public final int classId;
    /**
     * The receiver of the chosen action, cast inside each branch; most branches dereference it at
     * once, so a null target throws NullPointerException there.
     */
    public final Object target;

    /**
     * The arguments come as (target, selector), the reverse of the field order; for example new
     * CoroutineWorkerExternalSyntheticLambda0(constraintsJob, 7) gives classId 7 and target
     * constraintsJob.
     */
    public CoroutineWorkerExternalSyntheticLambda0(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    /**
     * Runs on whatever executor the instance was handed to, so each branch runs on that executor's
     * thread and not necessarily on the thread that created it.
     */
    @Override // java.lang.Runnable
    public final void run() {
        // Each case either returns or throws, so no branch falls through into the next.
        switch (this.classId) {
            // Passes cancellation of a CoroutineWorker's future on to its Job, so a cancelled
            // future also cancels the doWork coroutine; a future that was set or failed leaves the
            // job running to its own end.
            case 0: {
                CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                // Cancellation is detected by the future's stored value being an
                // AbstractFuture.Cancellation, so only a cancel call takes this path; set and
                // setException store other kinds of value.
                if (coroutineWorker.future.value instanceof AbstractFuture.Cancellation) {
                    // A null cause makes the Job build its own default CancellationException.
                    coroutineWorker.job.cancel((CancellationException) null);
                    return;
                }
                return;
            }
            case 1:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            // Runs the pending runnable once and then clears it, so a second run of the same
            // instance does nothing.
            case 2: {
                ComponentActivity.ReportFullyDrawnExecutorApi16Impl reportFullyDrawnExecutorApi16Impl = (ComponentActivity.ReportFullyDrawnExecutorApi16Impl) this.target;
                Runnable runnable = reportFullyDrawnExecutorApi16Impl.mRunnable;
                if (runnable != null) {
                    runnable.run();
                    // The field is cleared only after the runnable returns; if the runnable
                    // throws, the field keeps its value.
                    reportFullyDrawnExecutorApi16Impl.mRunnable = null;
                    return;
                }
                return;
            }
            case 3:
                ComponentDialog.$r8$lambda$qrzmfDOyDuplJFtpJLozn3P9EZI((ComponentDialog) this.target);
                return;
            // Loads emoji font metadata and reports the outcome to the loader's callback; every
            // exit after the early return calls cleanUp.
            case 4: {
                FontRequestEmojiCompatConfig.FontRequestMetadataLoader fontRequestMetadataLoader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) this.target;
                synchronized (fontRequestMetadataLoader.mLock) {
                    // With no callback registered nothing is fetched, nothing is reported and
                    // cleanUp is not called.
                    if (fontRequestMetadataLoader.mCallback == null) {
                        return;
                    }
                }
                try {
                    FontsContractCompat.FontInfo retrieveFontInfo = fontRequestMetadataLoader.retrieveFontInfo();
                    // The font fetch returns a status code; only 0 goes on to build the typeface.
                    int resultCode = retrieveFontInfo.mResultCode;
                    // Code 2 only takes and releases the lock, then reaches the non-zero check
                    // below, so it fails the same way as any other non-zero code.
                    if (resultCode == 2) {
                        synchronized (fontRequestMetadataLoader.mLock) {
                        }
                    }
                    if (resultCode != 0) {
                        // This exception is caught by the outer catch below and goes to onFailed,
                        // not to the caller of run.
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    CallTracer callTracer;
                    try {
                        // Each beginSection is paired with an endSection in a finally block, so
                        // the trace sections stay balanced even when building the typeface or the
                        // metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Tag tag = fontRequestMetadataLoader.mFontProviderHelper;
                        Context context = fontRequestMetadataLoader.mContext;
                        // getClass on a null helper throws NullPointerException, so a missing
                        // helper fails here and is reported through onFailed.
                        tag.getClass();
                        Typeface createFromFontInfo = TypefaceCompat.sTypefaceCompatImpl.createFromFontInfo(context, new FontsContractCompat.FontInfo[]{retrieveFontInfo}, 0);
                        MappedByteBuffer byteBuffer = androidx.tracing.Trace.mmap(fontRequestMetadataLoader.mContext, retrieveFontInfo.mUri);
                        // Both the memory-mapped font file and the typeface are needed; either one
                        // missing ends in onFailed.
                        if (byteBuffer == null || createFromFontInfo == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            callTracer = new CallTracer(createFromFontInfo, androidx.tracing.Trace.read(byteBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // since the first check; a cleared callback means the loaded result is
                    // dropped.
                    synchronized (fontRequestMetadataLoader.mLock) {
                        androidx.tracing.Trace callback = fontRequestMetadataLoader.mCallback;
                        if (callback != null) {
                            callback.onLoaded(callTracer);
                        }
                    }
                    fontRequestMetadataLoader.cleanUp();
                } catch (Throwable th) {
                    synchronized (fontRequestMetadataLoader.mLock) {
                        androidx.tracing.Trace callback = fontRequestMetadataLoader.mCallback;
                        if (callback != null) {
                            callback.onFailed(th);
                        }
                    }
                    fontRequestMetadataLoader.cleanUp();
                }
                return;
            }
            case 5: {
                // Clears the initialized flag and resets the observed-table trigger state in one
                // step under trackerLock, so code that takes that lock never sees one updated
                // without the other.
                InvalidationTracker invalidationTracker = (InvalidationTracker) this.target;
                synchronized (invalidationTracker.trackerLock) {
                    invalidationTracker.initialized = false;
                    invalidationTracker.observedTableTracker.resetTriggerState();
                }
                return;
            }
            // Starts a delegate worker only if its constraints hold, and settles this worker's
            // future with Failure or Retry on every path that does not start the delegate; nothing
            // happens if the future was already cancelled.
            case 6: {
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                if (!(constraintTrackingWorker.future.value instanceof AbstractFuture.Cancellation)) {
                    // The delegate class name comes from the input data; a value that is missing
                    // or not a String is treated as null.
                    Object argument = constraintTrackingWorker.mWorkerParams.mInputData.mValues.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                    String className = argument instanceof String ? (String) argument : null;
                    androidx.work.Logger.LogcatLogger logcatLogger = androidx.work.Logger.LogcatLogger.get();
                    // A missing or empty class name fails the work at once, before any worker is
                    // created.
                    if (className == null || className.length() == 0) {
                        logcatLogger.error(ConstraintTrackingWorkerKt.TAG, "No worker to delegate to.");
                        SettableFuture<ListenableWorker.Result> settableFuture = constraintTrackingWorker.future;
                        settableFuture.set(new ListenableWorker.Result.Failure());
                        return;
                    }
                    // The result is stored in delegate before the null check, so delegate holds
                    // null when the factory could not create the worker.
                    ListenableWorker createWorkerWithDefaultFallback = constraintTrackingWorker.mWorkerParams.mWorkerFactory.createWorkerWithDefaultFallback(constraintTrackingWorker.mAppContext, className, constraintTrackingWorker.workerParameters);
                    constraintTrackingWorker.delegate = createWorkerWithDefaultFallback;
                    if (createWorkerWithDefaultFallback == null) {
                        logcatLogger.debug(ConstraintTrackingWorkerKt.TAG, "No worker to delegate to.");
                        SettableFuture<ListenableWorker.Result> settableFuture = constraintTrackingWorker.future;
                        settableFuture.set(new ListenableWorker.Result.Failure());
                        return;
                    }
                    WorkManagerImpl workManagerImpl = WorkManagerImpl.getInstance(constraintTrackingWorker.mAppContext);
                    WorkSpecDao_Impl workSpecDao = workManagerImpl.mWorkDatabase.workSpecDao();
                    String id = constraintTrackingWorker.mWorkerParams.mId.toString();
                    // The WorkSpec is looked up by this worker's id; if none is stored, the work
                    // fails without a log line.
                    WorkSpec workSpec = workSpecDao.getWorkSpec(id);
                    if (workSpec == null) {
                        SettableFuture<ListenableWorker.Result> settableFuture = constraintTrackingWorker.future;
                        String tag = ConstraintTrackingWorkerKt.TAG;
                        settableFuture.set(new ListenableWorker.Result.Failure());
                        return;
                    }
                    SQLiteCopyOpenHelperFactory trackers = workManagerImpl.mTrackers;
                    // Constraint checks for the WorkSpec are built from the WorkManager trackers;
                    // listen reports constraint changes to this worker on the task executor's
                    // dispatcher and returns the Job that keeps listening.
                    ExecutorDelivery workConstraintsTracker = new ExecutorDelivery(trackers);
                    ExecutorCoroutineDispatcherImpl taskDispatcher = (ExecutorCoroutineDispatcherImpl) ((CallTracer) workManagerImpl.mWorkTaskExecutor).callsStarted;
                    JobImpl constraintsJob = WorkConstraintsTrackerKt.listen(workConstraintsTracker, workSpec, taskDispatcher, constraintTrackingWorker);
                    // Stop listening for constraints once the worker's future completes.
                    constraintTrackingWorker.future.addListener(new CoroutineWorkerExternalSyntheticLambda0(constraintsJob, 7), new Executors$2(2));
                    // Constraints are checked once here, at start; if they are not met, the code
                    // skips to the Retry below and does not start the delegate.
                    if (workConstraintsTracker.areAllConstraintsMet(workSpec)) {
                        logcatLogger.debug(ConstraintTrackingWorkerKt.TAG, "Constraints met for delegate ".concat(className));
                        try {
                            ListenableWorker listenableWorker = constraintTrackingWorker.delegate;
                            // The delegate's own startWork result is watched by a listener on the
                            // background executor, which is given both this worker and the
                            // delegate's future.
                            AbstractFuture startWork = listenableWorker.startWork();
                            startWork.addListener(new DispatchQueue$$ExternalSyntheticLambda0(9, constraintTrackingWorker, startWork), constraintTrackingWorker.mWorkerParams.mBackgroundExecutor);
                            return;
                        } catch (Throwable th) {
                            // A delegate that throws from startWork is logged with its stack trace
                            // only when the logger's level is at most 3, the value of Log.DEBUG.
                            String tag = ConstraintTrackingWorkerKt.TAG;
                            String message = Predicate$_CC.m("Delegated worker ", className, " threw exception in startWork.");
                            if (logcatLogger.mLoggingLevel <= 3) {
                                Log.d(tag, message, th);
                            }
                            // The areConstraintsUnmet flag is read under the worker's lock; if it
                            // is set the work is retried, otherwise it fails.
                            synchronized (constraintTrackingWorker.lock) {
                                if (constraintTrackingWorker.areConstraintsUnmet) {
                                    logcatLogger.debug(tag, "Constraints were unmet, Retrying.");
                                    SettableFuture<ListenableWorker.Result> settableFuture = constraintTrackingWorker.future;
                                    settableFuture.set(new ListenableWorker.Result.Retry());
                                } else {
                                    SettableFuture<ListenableWorker.Result> settableFuture = constraintTrackingWorker.future;
                                    settableFuture.set(new ListenableWorker.Result.Failure());
                                }
                            }
                            return;
                        }
                    }
                    // Constraints unmet at start give Retry and not Failure. The constraint Job is
                    // still cancelled, because the listener added above runs once the future is
                    // set.
                    logcatLogger.debug(ConstraintTrackingWorkerKt.TAG, "Constraints not met for delegate " + className + ". Requesting retry.");
                    SettableFuture<ListenableWorker.Result> settableFuture = constraintTrackingWorker.future;
                    settableFuture.set(new ListenableWorker.Result.Retry());
                    return;
                }
                return;
            }
            // Cancels a Job with the default cause; case 6 uses this to stop listening for
            // constraints once the worker's future completes in any way.
            case 7:
                ((Job) this.target).cancel((CancellationException) null);
                return;
            case 8:
                WorkInitializer.$r8$lambda$tpvOkK6TzmDn8PHPQtWD9jX7_wo((WorkInitializer) this.target);
                return;
            case 9:
                CarouselLayoutManager.$r8$lambda$EVyYoVT11DpL60suE9bxns8qbCM((CarouselLayoutManager) this.target);
                return;
            case 10:
                ((MaterialBackOrchestrator) this.target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 11:
                DefaultTokenRefresher.$r8$lambda$_dZVoZ23_LIrOTcPhIqW8Yl5d8M((DefaultTokenRefresher) this.target);
                return;
            case 12:
                ((ListenerRegistration) this.target).remove();
                return;
            case 13:
                TransactionRunner.$r8$lambda$if_TeLTl8biXSLKMHzoGjsNaHY8((TransactionRunner) this.target);
                return;
            case 14:
                ForegroundNotifier.$r8$lambda$EaGv09bmFlz37RCNGUAbN6LmhHc((ForegroundNotifier) this.target);
                return;
            case 15:
                FirebaseInstallations.$r8$lambda$jX0pccJHLZRoBEZDXzgxla0Cc58((FirebaseInstallations) this.target);
                return;
            // Shows the noActivityFoundError message as a long toast (duration 1) on the outer
            // activity of a LoginActivity3. The cast requires outer to be a CashierUserActivity,
            // and cases 18, 20 and 22 follow the same pattern for the kitchen, service and waiter
            // activities.
            case 16: {
                Activity activity = ((LoginActivity3) this.target).outer;
                Toast.makeText((CashierUserActivity) activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), 1).show();
                return;
            }
            case 17:
                ((IdleStateCheckFragmentAppCompactActivity) this.target).startIdleState();
                return;
            case 18: {
                Activity activity = ((LoginActivity3) this.target).outer;
                Toast.makeText((KitchenUserActivity) activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), 1).show();
                return;
            }
            case 19: {
                // Initialises the default settings by casting the login presenter's cache to
                // LoginInteractor and passing it the activity.
                LoginActivity loginActivity = (LoginActivity) this.target;
                ((LoginInteractor) loginActivity.loginPresenter.cache).initDefaultSettings(loginActivity);
                return;
            }
            case 20: {
                Activity activity = ((LoginActivity3) this.target).outer;
                Toast.makeText((ServiceUserActivity) activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), 1).show();
                return;
            }
            case 21: {
                // From API level 33, the login screen opens only when
                // requestNotificationPermission returns true; when it returns false, nothing else
                // happens in this call.
                Logger log = SplashScreenActivity.log;
                if (Build.VERSION.SDK_INT >= 33) {
                    SplashScreenActivity splashScreenActivity = (SplashScreenActivity) this.target;
                    if (splashScreenActivity.requestNotificationPermission()) {
                        splashScreenActivity.startLoginActivity();
                        return;
                    }
                    return;
                }
                SplashScreenActivity splashScreenActivity = (SplashScreenActivity) this.target;
                // Below API level 33, allowed notifications lead either to the PermissionUtil
                // component (the splash screen then finishes) or straight to login. When
                // notifications are not allowed, a dialog asking the user to enable them is shown.
                if (splashScreenActivity.checkIsNotificationAllowd3()) {
                    if (!PermissionUtil.hasPermissions(splashScreenActivity.getApplicationContext())) {
                        splashScreenActivity.startActivity(new Intent(splashScreenActivity.getApplicationContext(), (Class<?>) PermissionUtil.class));
                        splashScreenActivity.finish();
                        return;
                    } else {
                        splashScreenActivity.startLoginActivity();
                        return;
                    }
                }
                splashScreenActivity.getBuilderForEnableNotificationService().show();
                return;
            }
            case 22: {
                Activity activity = ((LoginActivity3) this.target).outer;
                Toast.makeText((WaiterUserActivity) activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), 1).show();
                return;
            }
            case 23: {
                int clinit = CustomerDetailActivity.$r8$clinit;
                CustomerDetailActivity customerDetailActivity = (CustomerDetailActivity) this.target;
                // The payment is accepted when cash plus credit covers the debt; for example debt
                // 50, cash 30, credit 20 gives 50 <= 50 and completes the order, while credit 15
                // gives 45 and shows the Error9 alert.
                if (customerDetailActivity.debtAmount <= customerDetailActivity.cashPaymentAmount + customerDetailActivity.creditPaymentAmount) {
                    Order order = customerDetailActivity.orderSelected;
                    if (order == null) {
                        // The selected order must be set before payment is completed; a null order
                        // throws UninitializedPropertyAccessException here, before any payment is
                        // recorded.
                        throw new UninitializedPropertyAccessException("orderSelected");
                    }
                    // Payments are recorded first, then the payment screen is cleared, then the
                    // completion dialog is shown.
                    customerDetailActivity.setPayments(order, "Single");
                    customerDetailActivity.clearPaymentScreen();
                    customerDetailActivity.orderCompleteDialog();
                    return;
                }
                GuiUtil.showAlert(customerDetailActivity, LoginActivity.getStringResources().getString(R.string.Error9));
                return;
            }
            case 24: {
                Logger log = MealManagementFragment.log;
                LoginActivityExternalSyntheticOutline1.m(R.string.noActivityFoundError, 1, ((MealManagementFragment) this.target).requireContext());
                return;
            }
            case 25: {
                Logger log = MenuManagementFragment.log;
                LoginActivityExternalSyntheticOutline1.m(R.string.noActivityFoundError, ((MenuManagementFragment) this.target).requireActivity(), 1);
                return;
            }
            case 26: {
                // Prints the selected online order on the configured cash and kitchen printers.
                // The stored USB vendor and product ids are first copied into AppData statics; a
                // missing setting leaves the current static unchanged, and a non-numeric one makes
                // Integer.parseInt throw out of run before anything prints.
                OnlineOrdersFragment onlineOrdersFragment = (OnlineOrdersFragment) this.target;
                if (((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbCashProductId") != null) {
                    AppData.usbCashProductId = Integer.parseInt(((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbCashProductId"));
                }
                if (((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbCashVendorId") != null) {
                    AppData.usbCashVendorId = Integer.parseInt(((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbCashVendorId"));
                }
                if (((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbKitchenVendorId") != null) {
                    AppData.usbKitchenVendorId = Integer.parseInt(((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbKitchenVendorId"));
                }
                if (((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbKitchenProductId") != null) {
                    AppData.usbKitchenProductId = Integer.parseInt(((SettingsServiceImpl) onlineOrdersFragment.settingsService).getValue("usbKitchenProductId"));
                }
                // This runs for the selected order before the loop below reads
                // AppData.ORDER_CART_ITEM_LIST_FOR_PRINT.
                onlineOrdersFragment.createQuickList(onlineOrdersFragment.orderSelected);
                PocketOrder pocketOrder = null;
                // If the pocket order lookup fails, the stack trace is printed and printing goes
                // on with a null pocket order.
                try {
                    pocketOrder = onlineOrdersFragment.pocketOrderService.getPocketOrderFromOrderId(onlineOrdersFragment.orderSelected.getId());
                } catch (ReposException e) {
                    e.printStackTrace();
                }
                // Printing is skipped only when both printer types hold their "NO Printer" values;
                // setting either one to a real printer enters the block.
                if (!AppData.printerTypeCash.equals("NO Printer_Cash") || !AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                    LinkedList<OrderCartItem> kitchenItems = new LinkedList<>();
                    LinkedList<OrderCartItem> cashItems = new LinkedList<>();
                    // Meals go to the cash printer (1), the kitchen printer (2) or both (3); other items go to both.
                    for (OrderCartItem orderCartItem : AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                        OrderProduct orderProduct = orderCartItem.orderProduct;
                        // Only type 1 products are meals. A meal whose printer selection is not 1,
                        // 2 or 3 goes to neither list; for example selection 0 is not printed at
                        // all, while a non-meal item is printed on both printers.
                        if (orderProduct.type == 1) {
                            Meal meal = (Meal) orderProduct.object;
                            if (meal.getPrinterSelection() == 1) {
                                cashItems.add(orderCartItem);
                            } else if (meal.getPrinterSelection() == 2) {
                                kitchenItems.add(orderCartItem);
                            } else if (meal.getPrinterSelection() == 3) {
                                cashItems.add(orderCartItem);
                                kitchenItems.add(orderCartItem);
                            }
                        } else {
                            cashItems.add(orderCartItem);
                            kitchenItems.add(orderCartItem);
                        }
                    }
                    // A printer with an empty item list is not contacted at all.
                    if (cashItems.size() > 0) {
                        try {
                            String printerTypeCash = AppData.printerTypeCash;
                            int printerIndex;
                            // The printer type is matched by its hash code and then confirmed with
                            // equals: Ethernet gives 0, Bluetooth gives 1 and USB gives 2. Any
                            // other value gives -1, and then no cash receipt prints.
                            switch (printerTypeCash.hashCode()) {
                                case 1069267457:
                                    if (printerTypeCash.equals("Ethernet Printer_Cash")) {
                                        printerIndex = 0;
                                        break;
                                    }
                                    printerIndex = -1;
                                    break;
                                case 1757683124:
                                    if (printerTypeCash.equals("USB Printer_Cash")) {
                                        printerIndex = 2;
                                        break;
                                    }
                                    printerIndex = -1;
                                    break;
                                case 2042378442:
                                    if (printerTypeCash.equals("Bluetooth Printer_Cash")) {
                                        printerIndex = 1;
                                        break;
                                    }
                                    printerIndex = -1;
                                    break;
                                default:
                                    printerIndex = -1;
                                    break;
                            }
                            if (printerIndex == 0) {
                                RestaurantData data = ((RestaurantDataServiceImpl) onlineOrdersFragment.restaurantDataService).getData();
                                Printer printerCash = AppData.printerCash;
                                // A missing Ethernet printer and a failed connection both show the
                                // same network printer alert, and nothing is printed.
                                if (printerCash == null) {
                                    GuiUtil.showAlert(onlineOrdersFragment.requireActivity(), LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                } else if (printerCash.connectCash()) {
                                    PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                                    printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash);
                                    printerServiceCash.printOrder(cashItems, onlineOrdersFragment.orderSelected.getId(), onlineOrdersFragment.orderSelected, data, pocketOrder, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                    // The paper cut is sent only after printOrder returns and only
                                    // when cutting is enabled for the cash printer.
                                    if (AppData.printCutEnableCash) {
                                        printerServiceCash.cutPart();
                                    }
                                } else {
                                    GuiUtil.showAlert(onlineOrdersFragment.requireActivity(), LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                }
                            } else if (printerIndex == 1) {
                                RestaurantData data = ((RestaurantDataServiceImpl) onlineOrdersFragment.restaurantDataService).getData();
                                // The Bluetooth cash connection is reset before each print, and
                                // the result of the print is not checked before the optional cut.
                                BluetoothPrinter bluetoothPrinter = new BluetoothPrinter(0);
                                BluetoothPrinter.resetConnectionCash();
                                bluetoothPrinter.printOrderBluetoothPrinterCash(cashItems, onlineOrdersFragment.orderSelected.getId(), onlineOrdersFragment.orderSelected, data, pocketOrder, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                if (AppData.printCutEnableCash) {
                                    BluetoothPrinter.cutPartCash();
                                }
                            } else if (printerIndex == 2) {
                                RestaurantData data = ((RestaurantDataServiceImpl) onlineOrdersFragment.restaurantDataService).getData();
                                UsbManager usbManager = (UsbManager) onlineOrdersFragment.requireActivity().getSystemService("usb");
                                USBPrinter usbPrinter = USBPrinter.getInstance(usbManager, onlineOrdersFragment.requireActivity());
                                UsbReceiverCash usbReceiverCash = new UsbReceiverCash(0);
                                // A USB device saved in shared preferences takes priority; only
                                // when none is saved is a device searched for by the vendor and
                                // product ids loaded above.
                                AppData.usbPrinterCash = usbReceiverCash.getFromSharedPreferences(onlineOrdersFragment.getActivity());
                                if (AppData.usbPrinterCash == null) {
                                    AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
                                }
                                if (AppData.usbPrinterCash == null) {
                                    GuiUtil.showAlert(onlineOrdersFragment.requireActivity(), LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                } else {
                                    // getInstance is called again with the same manager and
                                    // activity, and that instance is the one connected and printed
                                    // to.
                                    USBPrinter connectedPrinter = USBPrinter.getInstance(usbManager, onlineOrdersFragment.requireActivity());
                                    if (connectedPrinter.connectCash()) {
                                        PrinterServiceCash printerServiceCash = new PrinterServiceCash(connectedPrinter);
                                        printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash);
                                        printerServiceCash.printOrder(cashItems, onlineOrdersFragment.orderSelected.getId(), onlineOrdersFragment.orderSelected, data, pocketOrder, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                        if (AppData.printCutEnableCash) {
                                            printerServiceCash.cutPart();
                                        }
                                    } else {
                                        // When the USB connection fails, no alert is shown; the
                                        // print arguments are stored in AppData.orderDataForPrint
                                        // instead.
                                        AppData.orderDataForPrint = new OrderDataForPrint(cashItems, Long.valueOf(onlineOrdersFragment.orderSelected.getId()), onlineOrdersFragment.orderSelected, data, pocketOrder, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (kitchenItems.size() > 0) {
                        try {
                            // The kitchen printer type is matched by exact string comparisons; a
                            // value that matches none of the three prints nothing for the kitchen.
                            if (AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen")) {
                                RestaurantData data = ((RestaurantDataServiceImpl) onlineOrdersFragment.restaurantDataService).getData();
                                Printer printerKitchen = AppData.printerKitchen;
                                if (printerKitchen == null) {
                                    GuiUtil.showAlert(onlineOrdersFragment.requireActivity(), LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                } else if (printerKitchen.connectKitchen()) {
                                    PrinterServiceKitchen printerServiceKitchen = new PrinterServiceKitchen(AppData.printerKitchen);
                                    printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen);
                                    // Kitchen printouts receive no pocket order, only the order,
                                    // the restaurant data and the services.
                                    printerServiceKitchen.printOrder(kitchenItems, onlineOrdersFragment.orderSelected.getId(), onlineOrdersFragment.orderSelected, data, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                    if (AppData.printCutEnableKitchen) {
                                        printerServiceKitchen.cutPart();
                                    }
                                } else {
                                    GuiUtil.showAlert(onlineOrdersFragment.requireActivity(), LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                }
                            } else if (AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen")) {
                                RestaurantData data = ((RestaurantDataServiceImpl) onlineOrdersFragment.restaurantDataService).getData();
                                BluetoothPrinter bluetoothPrinter = new BluetoothPrinter(0);
                                BluetoothPrinter.resetConnectionKitchen();
                                bluetoothPrinter.printOrderBluetoothPrinterKitchen(kitchenItems, onlineOrdersFragment.orderSelected.getId(), onlineOrdersFragment.orderSelected, data, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                            } else if (AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {
                                RestaurantData data = ((RestaurantDataServiceImpl) onlineOrdersFragment.restaurantDataService).getData();
                                UsbManager usbManager = (UsbManager) onlineOrdersFragment.requireActivity().getSystemService("usb");
                                USBPrinter usbPrinter = USBPrinter.getInstance(usbManager, onlineOrdersFragment.requireActivity());
                                UsbRecieverKitchen usbRecieverKitchen = new UsbRecieverKitchen(0);
                                AppData.usbPrinterKitchen = usbRecieverKitchen.getFromSharedPreferences(onlineOrdersFragment.getActivity());
                                // As on the cash side, a saved USB device is used first, and the
                                // device search uses the kitchen vendor and product ids.
                                if (AppData.usbPrinterKitchen == null) {
                                    AppData.usbPrinterKitchen = usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId);
                                }
                                if (AppData.usbPrinterKitchen == null) {
                                    GuiUtil.showAlert(onlineOrdersFragment.requireActivity(), LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                } else {
                                    USBPrinter connectedPrinter = USBPrinter.getInstance(usbManager, onlineOrdersFragment.requireActivity());
                                    if (connectedPrinter.connectKitchen()) {
                                        PrinterServiceKitchen printerServiceKitchen = new PrinterServiceKitchen(connectedPrinter);
                                        printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen);
                                        printerServiceKitchen.printOrder(kitchenItems, onlineOrdersFragment.orderSelected.getId(), onlineOrdersFragment.orderSelected, data, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                        if (AppData.printCutEnableKitchen) {
                                            printerServiceKitchen.cutPart();
                                        }
                                    } else {
                                        // A failed kitchen USB connection stores the print
                                        // arguments in AppData.orderDataForPrintKitchen, separate
                                        // from the cash data, so the two do not overwrite each
                                        // other.
                                        AppData.orderDataForPrintKitchen = new OrderDataForPrint(kitchenItems, Long.valueOf(onlineOrdersFragment.orderSelected.getId()), onlineOrdersFragment.orderSelected, data, null, null, onlineOrdersFragment.menuService, onlineOrdersFragment.propertyService);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The double-print check for online orders runs after every call, including when
                // printing was skipped or failed.
                new DoublePrintChecker(onlineOrdersFragment.requireActivity(), "online").checkForDoublePrint();
                return;
            }
            case 27:
                LoginActivityExternalSyntheticOutline1.m(R.string.noActivityFoundError, ((OnlineSettingsActivity.SettingsFragment) this.target).requireActivity(), 1);
                return;
            case 28: {
                LoggerUtil logger = QuickOrderFragment.logger;
                // Shows the low-storage message as a short toast (duration 0), in contrast with
                // the long toasts used by the other branches.
                LoginActivityExternalSyntheticOutline1.m(R.string.low_storage_error, 0, ((QuickOrderFragment) this.target).getContext());
                return;
            }
            default:
                // Any selector outside 0 through 28 lands here and installs target as the adapter
                // of the shared static report list.
                ReportFragment.lstReport.setAdapter((ReportDetailAdapter) this.target);
                return;
        }
    }
}
