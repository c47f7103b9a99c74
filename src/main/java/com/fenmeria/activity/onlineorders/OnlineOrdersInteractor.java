/*
 * Completes an online order by turning the entered cash, credit-card and ticket amounts into
 * payment records, marking the order completed with one edit-history entry, and saving it. The
 * save, the removal of old payments and a queued cloud update share one SQLite transaction. After
 * that it shows a short self-closing completion dialog listing the stored payments and clears the
 * presenter's screen. inject supplies the two services from the application component, and it must
 * have run before getPayment, which uses both services before its own inject call.
 */
package com.fenmeria.activity.onlineorders;

import android.database.SQLException;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderData;
import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OnlineOrdersInteractor {
    /**
     * Used by getPayment to look up the current user's latest history id for the edit-history
     * entry.
     */
    public UserService userService;

    public OrderService orderService;

    public final Logger log = LoggerFactory.getLogger(OnlineOrdersInteractor.class);

    /**
     * Stores only the user and order services from the application component in fields; the
     * results of the other getters are not kept.
     */
    public final void inject() {
        this.userService = AppData.mainApplication.component.getUserService();
        AppData.mainApplication.component.getMealService();
        AppData.mainApplication.component.getSettingsService();
        this.orderService = AppData.mainApplication.component.getOrderService();
        AppData.mainApplication.component.getTableService();
        AppData.mainApplication.component.getMealCategoryService();
        AppData.mainApplication.component.getStockHistoryService();
        AppData.mainApplication.component.getPocketOrderService();
        AppData.mainApplication.component.getRecordDbOperationService();
        AppData.mainApplication.component.getRestaurantDataService();
        AppData.mainApplication.component.getCustomerService();
    }

    /**
     * Builds the payment list from orderData, finalises and saves the order, then shows the
     * completion dialog. It must run on a thread with a Looper, because it creates a Handler and
     * dialog views.
     */
    public final void getPayment(final OnlineOrdersPresenter activity, FragmentActivity ctx, Order order,
                                 final OrderData orderData) {
        List<Order.Payment> paymentList = new ArrayList<>();
        List<Order.EditHistory> editHistoryList = new ArrayList<>();
        // Each entered amount is scaled by 100, so a cash amount of 12.5 becomes 1250.0, and the
        // payment records carry these scaled values.
        double nakitOdenen = orderData.cashPaymentAmount * 100;
        double krediOdenen = orderData.creditPaymentAmount * 100;
        double kartOdenen = orderData.ticketPaymentAmount * 100;
        double remainingPaidAmount = orderData.remainingAmoount * 100;

        // Any cash entry takes this branch, and the remaining amount is folded into the cash
        // record. For example, cash 10, remaining 2 and credit 5 give a cash record of 1200.0 and
        // a credit-card record of 500.0.
        if (nakitOdenen != 0) {
            paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(nakitOdenen + remainingPaidAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(order.getId()).id(-1L).build());
            if (krediOdenen != 0) {
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(krediOdenen)
                        .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode()).orderId(order.getId()).id(-1L).build());
            }
            if (kartOdenen != 0) {
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(kartOdenen)
                        .paymentTypeCode(AppData.payment_code).orderId(order.getId()).id(-1L).build());
            }
        } else if (krediOdenen != 0 && kartOdenen == 0) {
            // This branch is reached with zero cash, a credit amount and no ticket amount. Since
            // nakitOdenen is 0 here, the cash record holds only the remaining amount.
            if (remainingPaidAmount != 0) {
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(nakitOdenen + remainingPaidAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(order.getId()).id(-1L).build());
            }
            paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(krediOdenen)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode()).orderId(order.getId()).id(-1L).build());

        } else if (krediOdenen == 0 && kartOdenen != 0) {
            // This is the mirror of the credit-only case, with a ticket amount recorded under
            // AppData.payment_code instead of the credit-card code.
            if (remainingPaidAmount != 0) {
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(nakitOdenen + remainingPaidAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(order.getId()).id(-1L).build());
            }
            paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(kartOdenen)
                    .paymentTypeCode(AppData.payment_code).orderId(order.getId()).id(-1L).build());
        } else if (krediOdenen != 0) {
            // Both credit and ticket are nonzero here, because the single-amount cases were caught
            // above, so both records are added.
            if (remainingPaidAmount != 0) {
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(nakitOdenen + remainingPaidAmount)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(order.getId()).id(-1L).build());
            }
            paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(krediOdenen)
                    .paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode()).orderId(order.getId()).id(-1L).build());
            paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(kartOdenen)
                    .paymentTypeCode(AppData.payment_code).orderId(order.getId()).id(-1L).build());
        } else if (remainingPaidAmount != 0) {
            // All three entered amounts are zero, so only the remaining amount becomes a cash
            // record. If it is also zero, the payment list stays empty.
            paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(remainingPaidAmount)
                    .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(order.getId()).id(-1L).build());
        }

        // Divides the discount amount by 100 on the Order's own Discount object, so calling this
        // twice on the same Order divides it twice. The tax block below works the same way.
        if (order.getDiscount() != null) {
            Order.Discount discount = order.getDiscount();
            discount.setAmount(discount.getAmount() / 100);
            order.setDiscount(discount);
        }

        if (order.getTax() != null) {
            Order.Tax tax = order.getTax();
            tax.setAmount(tax.getAmount() / 100);
            order.setTax(tax);
        }


        long currentTime = System.currentTimeMillis();
        Date completedDate = new Date(currentTime);


        // Adds a single ORDER_COMPLETED entry stamped with the same completion time that is set on
        // the order.
        editHistoryList.add(new Order.EditHistoryBuilder().id(-1L).orderId(order.getId())
                .userHistoryId(userService.getMaxUserHistroyId(AppData.user.getId())).detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode())
                .completed(completedDate).actionId(Constants.Action.UPDATE.getCode()).build());

        order.setCompleted(completedDate);
        order.setOrderState(Constants.OrderState.ORDER_COMPLETED.getCode());
        // Replaces the item list with the rows currently stored for this order id.
        order.setOrderItemList(orderService.getOrderItemListByOrderId(order.getId()));
        order.setEditHistoryList(editHistoryList);
        order.setPaymentList(paymentList);
        order.setAction(Constants.Action.UPDATE);
        // Scales the total down by 100, so 4500 becomes 45.0. Payments were scaled up above.
        order.setTotalAmount(order.getTotalAmount() / 100);

        // Remove the old payments of the order and queue a cloud update for it
        long orderId = order.getId();
        // dataAction is set to LOCALDB here, so the cloud-queue branch inside the transaction
        // runs.
        int dataAction = Constants.DataOperationAction.LOCALDB.getAction();
        // These casts need orderService to be an OrderServiceImpl. Otherwise a ClassCastException
        // is thrown before the transaction begins.
        OrderDaoImpl orderDao = (OrderDaoImpl) ((OrderServiceImpl) orderService).orderDao;
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // Deleting the old payments, queuing the cloud operation and updating the order share one
        // transaction. If any step throws, endTransaction rolls all back and the error is rethrown.
        db.beginTransaction();
        try {
            // Clears every stored payment row of the order before orderService.update saves the
            // order carrying the new paymentList.
            db.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = " + orderId);
            orderService.update(order, Constants.DataOperationAction.LOCALDB.getAction());
            if (dataAction == Constants.DataOperationAction.LOCALDB.getAction()) {
                CloudDataOperationRepository repository = new CloudDataOperationRepository();
                Date operationDate = new Date(System.currentTimeMillis());
                // The operation is created with id -1 in WAITING state, and the id returned by the
                // insert links it to the repository record.
                CloudOperation operation = new CloudOperation(-1L, Constants.TableName.ORDER.getDescription(), orderId,
                        Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(),
                        operationDate, System.currentTimeMillis());
                long operationId = ((OrderServiceImpl) orderService).cloudOperationDao.insert(operation);
                // Reads the order from the database inside the transaction, after
                // orderService.update above has saved the completed state.
                repository.insertUpdateOrder(orderDao.getOrder(orderId, false), operationId);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Rethrowing ends getPayment here, so neither the dialog nor clearScreen runs after a
            // failed save.
            OrderDaoImpl.log.error("db error. clearOldPayments: " + Util.getErrorMsg(e));
            throw e;
        } finally {
            db.endTransaction();
        }

        // Re-reads the services from the component before the dialog work.
        inject();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AlertDialogTheme);
        // The button row, the status row and the table name in this layout are hidden, leaving the
        // image and the message text.
        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_ordercompleted, null);
        ImageView busy = (ImageView) view.findViewById(R.id.imgCompleted);
        TextView txt = (TextView) view.findViewById(R.id.tvCompleted);

        TextView tableName = (TextView) view.findViewById(R.id.tvTableName);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.llbtn);
        LinearLayout llStatus = (LinearLayout) view.findViewById(R.id.llstat);

        ll.setVisibility(View.GONE);
        llStatus.setVisibility(View.GONE);
        tableName.setVisibility(View.GONE);


        try {
            // Swaps in the payments as stored in the database. On SQLException the list set before
            // saving stays in place.
            order.setPaymentList(orderService.getOrderPaymentList(order.getId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is normally non-null, so the fallback branches below run only when the database
        // read yields null.
        if (order.getPaymentList() != null) {
            StringBuilder str = new StringBuilder();
            for (Order.Payment p : order.getPaymentList()) {
                str.append(p.getPaymentType()).append(": ").append(Util.formatPriceWithCurrencySymbol(p.getAmount())).append(" \n");
            }
            // The text holds the completion message, the total, and one "type: amount" line per
            // payment.
            txt.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
                    + Util.formatPriceWithCurrencySymbol(order.getTotalAmount()) + "\n" + str);
        } else if (AppData.isSymbolOnLeft) {
            // Without payments, only the total is shown, with the currency symbol placed before or
            // after it according to AppData.isSymbolOnLeft.
            txt.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
                    + AppData.symbollocale + " " + Util.FormatDecimal(order.getTotalAmount()) + "\n");
        } else {
            txt.setText(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete) + "\n\n" + LoginActivity.getStringResources().getString(R.string.order_complete_dialog_total)
                    + Util.FormatDecimal(order.getTotalAmount()) + " " + AppData.symbollocale + "\n");
        }

        builder.setView(view);
        AlertDialog ad = builder.create();
        // requireNonNull throws a NullPointerException if the created dialog has no window to
        // animate.
        Objects.requireNonNull(ad.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;


        // The no-argument Handler posts to the calling thread's Looper, and all timed steps below
        // go through it.
        final Handler handler = new Handler();

        // A finishing activity gets no dialog at all.
        if (!ctx.isFinishing()) {
            // On destroy, the observer drops any pending show, animation or cancel steps and
            // dismisses the dialog, so none of them touch a destroyed activity.
            ctx.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    handler.removeCallbacksAndMessages(null);
                    ad.dismiss();
                }
            });
            // The timeline is: show at 100 ms, start the image animation at 1000 ms, and close the
            // dialog at 2500 ms.
            handler.postDelayed(ad::show, 100);
            handler.postDelayed(() -> {
                // The image's drawable must implement Animatable, or this cast throws when the
                // step runs.
                Drawable d = busy.getDrawable();
                ((Animatable) d).start();
            }, 1000);
            handler.postDelayed(ad::cancel, 2500);
        }
        // Runs at once, before the delayed dialog appears, and also when the activity is
        // finishing.
        activity.view.clearScreen();
    }

}
