/*
 * Syncs records from a Firebase Realtime Database snapshot into local storage and global AppData
 * flags, and classId picks what is synced. With 0, debt records update the DEBT table by id, a
 * default debt is seeded when the remote node is empty, and isDebtor and debtEndDate are set. Any
 * other value treats children as payments: they are appended to the caller's list, then updated or
 * inserted through paymentService, and an active payment sets the expiry and upgrade flags. The
 * context field is cast to a different type per branch, so the caller must pass the matching
 * object.
 */
package com.fenmeria.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public final class FirebaseSyncListener implements ValueEventListener {

    /**
     * Branch selector for onDataChange: 0 means debt records, and any other value means payment
     * records.
     */
    public final int classId;
    /**
     * Cast to Context when classId is 0 and to ArrayList<FirebaseModelPayment> otherwise; passing
     * the wrong type throws ClassCastException inside onDataChange.
     */
    public final Object context;
    public final PaymentServiceImpl paymentService;
    public final SettingsService settingsService;

    public FirebaseSyncListener(Object context, PaymentServiceImpl paymentService,
                                SettingsService settingsService, int classId) {
        this.classId = classId;
        this.context = context;
        this.paymentService = paymentService;
        this.settingsService = settingsService;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        switch (classId) {
            case 0:
                // Counting the children detects an empty remote debt node. In that case a debt
                // with id 1, amount 0.0 and state 1 is created, with both dates formatted from a
                // fixed timestamp, and stored both in Firebase and locally.
                int count = 0;
                for (DataSnapshot ignored : dataSnapshot.getChildren()) {
                    count += 1;
                }
                if (count == 0) {
                    String firstDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(1748271853165L));
                    DebtModel debtFree = new DebtModel(1, 0.0, firstDate, firstDate, 1);
                    FirebaseUtil.addDebtWithEmail(debtFree, (Context) context);
                    paymentService.insertDebt(debtFree);
                }
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each getter deserializes the child again; requireNonNull throws if a child
                    // holds no value, which ends the whole callback.
                    DebtModel firebasedebtModel = new DebtModel(Objects.requireNonNull(child.getValue(DebtModel.class)).getId(),
                            Objects.requireNonNull(child.getValue(DebtModel.class)).getAmount(),
                            Objects.requireNonNull(child.getValue(DebtModel.class)).getStartDate(),
                            Objects.requireNonNull(child.getValue(DebtModel.class)).getExpireDate(),
                            Objects.requireNonNull(child.getValue(DebtModel.class)).getState());
                    @SuppressLint("SimpleDateFormat")
                    DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    // The local debt list is read again for every remote child, so each child is
                    // compared against the current contents of the local store.
                    ArrayList<DebtModel> debtModelArrayList = paymentService.getDebtList();
                    for (DebtModel debt : debtModelArrayList) {
                        // On a matching id, the in-memory debt takes the remote values and the
                        // DEBT row with that ID is rewritten. A database error is logged and
                        // rethrown, which stops processing of the remaining children.
                        if (debt.getId() == firebasedebtModel.getId()) {
                            debt.setAmount(Objects.requireNonNull(child.getValue(DebtModel.class)).getAmount());
                            debt.setStartDate(Objects.requireNonNull(child.getValue(DebtModel.class)).getStartDate());
                            debt.setState(Objects.requireNonNull(child.getValue(DebtModel.class)).getState());
                            debt.setExpireDate(Objects.requireNonNull(child.getValue(DebtModel.class)).getExpireDate());
                            SQLiteDatabase writableDatabase = AppData.dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            try {
                                values.put("AMOUNT", debt.getAmount());
                                values.put("START_DATE", debt.getStartDate());
                                values.put("STATE", debt.getState());
                                values.put("EXPIRE_DATE", debt.getExpireDate());
                                writableDatabase.update("DEBT", values, "ID=?",
                                        new String[]{Integer.toString(debt.getId())});
                            } catch (Throwable e) {
                                String errorMsg = Util.getErrorMsg(e);
                                PaymentDaoImpl.logger.recordException("updateDebt db error.", errorMsg, e);
                                throw e;
                            }
                        }
                        // This check is nested in the loop over local debts, so it repeats once
                        // per local debt and is skipped entirely when the local list is empty. The
                        // last child processed decides isDebtor: state 0 marks a debtor and stores
                        // the expiry date, and any other state clears the flag.
                        if (Objects.requireNonNull(child.getValue(DebtModel.class)).getState() == 0) {
                            AppData.isDebtor = true;
                            try {
                                // If parsing fails, debtEndDate keeps its earlier value. If it was
                                // never set, the requireNonNull that follows throws.
                                AppData.debtEndDate = formatter.parse(Objects.requireNonNull(child.getValue(DebtModel.class)).getExpireDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String debtEndDateStMysql = formatter.format(Objects.requireNonNull(AppData.debtEndDate));
                            settingsService.insertOrUpdate("DEBT_EXPIRE_DATE", debtEndDateStMysql);
                        } else
                            AppData.isDebtor = false;
                    }
                    // Only when no local debts exist is the remote debt written back to Firebase
                    // and inserted locally.
                    if (debtModelArrayList.size() == 0) {
                        FirebaseUtil.addDebtWithEmail(firebasedebtModel, (Context) context);
                        paymentService.insertDebt(firebasedebtModel);
                    }
                }
                break;
            default:
                Throwable throwable;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Every field is read by deserializing the child again; a child with no value
                    // makes requireNonNull throw, and the catch below handles it.
                    String packageName = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getPackageName();
                    String purcDate = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getPurcDate();
                    String expDate = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getExpDate();
                    String virtualPosOrderId = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getVirtualPosOrderId();
                    int active = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getActive();
                    double paidPrice = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getPaidPrice();
                    int type = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getType();
                    String status = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getStatus();
                    int refreshedMonths = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getRefreshedMonths();
                    int state = Objects.requireNonNull(child.getValue(FirebaseModelPayment.class)).getState();
                    Date purchasedDate;
                    Date endDate;
                    @SuppressLint("SimpleDateFormat")
                    DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    // Any failure for one child, including a date that doesn't parse, is printed
                    // and the loop moves on to the next child. One bad record therefore does not
                    // block the rest.
                    try {
                        purchasedDate = formatter.parse(purcDate);
                        endDate = formatter.parse(expDate);
                        // The parsed payment is added to the caller's list before local storage is
                        // touched, so it stays in the list even if the update or insert fails.
                        FirebaseModelPayment firebasePayment = new FirebaseModelPayment(packageName, purchasedDate,
                                endDate, virtualPosOrderId, active, paidPrice, type, status, refreshedMonths, state);
                        ((ArrayList<FirebaseModelPayment>) context).add(firebasePayment);
                        ArrayList<FirebaseModelPayment> paymentArrayList = paymentService.getPaymentList();
                        boolean found = false;
                        // Matching is by virtual POS order id. The first local match is
                        // overwritten with the remote values and saved with update, and the flag
                        // prevents a duplicate insert.
                        for (FirebaseModelPayment payment : paymentArrayList) {
                            if (payment.getVirtualPosOrderId().equals(firebasePayment.getVirtualPosOrderId())) {
                                payment.setPurchasedDate(formatter.parse(purcDate));
                                payment.setEndDate(formatter.parse(expDate));
                                payment.setPackageName(packageName);
                                payment.setActive(active);
                                payment.setPaidPrice(paidPrice);
                                payment.setType(type);
                                payment.setStatus(status);
                                payment.setRefreshedMonths(refreshedMonths);
                                payment.setState(state);
                                paymentService.update(payment);
                                found = true;
                                break;
                            }
                        }
                        // Payments not yet stored locally are inserted
                        if (!found)
                            paymentService.insert(firebasePayment);
                        // Only a payment with active 1 and state 1 sets the expiry, upgrade and
                        // package-type globals. With two such payments, the one later in snapshot
                        // order overwrites the earlier one.
                        if (active == 1 && state == 1) {
                            try {
                                AppData.expireDate = formatter.parse(expDate);

                                settingsService.insertOrUpdate("EXPIRE_DATE", formatter.format(Objects.requireNonNull(AppData.expireDate)));
                                FirebaseUtil.log.info("getFirebasePayments Expire_Date : " + formatter.format(Objects.requireNonNull(AppData.expireDate)));
                                AppData.isUpgrade = true;
                                AppData.lowPackageType = firebasePayment.getType();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Throwable t) {
                        throwable = t;
                        throwable.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * A cancelled listen leaves local tables and AppData untouched.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
