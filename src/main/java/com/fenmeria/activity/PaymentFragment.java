/*
 * Shows the licence and payment screen: it picks a layout by screen diagonal, lists the
 * purchasable packages from AppData.paymentPackageList in a grid, and shows either the active
 * licence end date or an outstanding debt amount. Choosing a package or the debt button opens a
 * card form dialog. RefreshFromFirebase runs on a worker thread, merges the user's per-device
 * Products records into the local PaymentService store, then posts message 5 to paymentHandler.
 * The handler reloads the packages and redraws the grid and licence text, and message 1 starts
 * another refresh. Observer callbacks and back navigation coordinate through the shared fields
 * isPaymentState, debtModel and progressDialog.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenmeria.adapter.AdminPaymentCardAdapter;
import com.fenmeria.adminObservers.AdminPaymentObserver;
import com.fenmeria.adminObservers.PaymentRefreshObserver;
import com.fenmeria.cloud.LoginFirebase;
import com.fenmeria.cloud.LoginFirebaseMarketpos;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.PaymentPackage;
import com.fenmeria.services.PaymentService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.FirebaseUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.util.cardform.CardForm;
import com.reposkitchen.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import es.dmoral.toasty.Toasty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself as the only entry in AppData's admin payment and payment refresh observer
 * lists, so package selections and payment results from other classes arrive through onDataChanged
 * and onDataChangedFromUtil.
 */
public class PaymentFragment extends Fragment implements AdminPaymentObserver, IOnBackPressed, PaymentRefreshObserver {
    /**
     * Rebuilt with a fresh package list and payment list each time data is reloaded, in
     * onCreateView and in the message 5 handler.
     */
    public AdminPaymentCardAdapter adminPaymentCardAdapter;
    public GridView gridView;
    public TextView tvLicenseState;
    public WebView webView;
    public LinearLayout llback;
    public LinearLayout llbackimg;
    public LinearLayout lldebt;
    public static final Logger log = LoggerFactory.getLogger(PaymentFragment.class);
    public FirebaseAuth auth;
    /**
     * A copy of the package the user picked in onDataChanged; showPaymentDialog reads its price
     * when the user is not a debtor, so it must be set before that path runs.
     */
    public PaymentPackage paymentPackageSelected;
    public boolean is3D;
    public String paymentAction;
    /**
     * The last debt in the PaymentService list whose state is 0, found in onCreateView; it
     * supplies the dialog amount for debtors and is passed to FirebaseUtil.updateDebtWithEmail
     * once a matching transaction is seen.
     */
    public DebtModel debtModel = null;
    public String CardNo;
    public String Name;
    public String Securtiy;
    public String ExpireMonth;
    public String ExpireYear;
    /**
     * Shared by RefreshFromFirebase and onBackPressed: each dismisses a visible dialog before
     * creating a new one, and the message 5 handler dismisses it when the redraw ends.
     */
    public ProgressDialog progressDialog;
    /**
     * Set true when the card dialog is shown and reset only when back is pressed while the web
     * view is visible; while true, onDataChangedFromUtil ignores payment results.
     */
    public boolean isPaymentState=false;
    @Inject
    public PaymentService paymentService;
    @Inject
    public SettingsService settingsService;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Builds the view, fills in the license or debt text from local data, and starts a Firebase
     * refresh for a signed-in user. For a signed-out user it opens a login activity instead.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both services are taken from the application's Dagger component here, so they are set
        // before any use below.
        AppComponent appComponent = AppData.dagger2Application.component;
        paymentService=appComponent.getPaymentService();
        AppComponent appComponent1 = AppData.dagger2Application.component;
        settingsService=appComponent1.getSettingsService();

        /* Device screen size for tablet */
        if (AppData.screenSize == null) {
            // Computes the diagonal in inches once and caches it in AppData. For example,
            // 1080x1920 pixels at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59.
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            double x = Math.pow((double) width / dm.xdpi, 2);
            double y = Math.pow((double) height / dm.ydpi, 2);
            AppData.screenSize = Math.sqrt(x + y);
        }
        View rootView;
        // A diagonal below AppData.screenSizeLimit inflates the layout named with the tablet
        // suffix; any other value inflates the other layout.
        if (AppData.screenSize < AppData.screenSizeLimit)
            rootView = inflater.inflate(R.layout.activity_admin_payment_tablet, container, false);
        else
            rootView = inflater.inflate(R.layout.activity_admin_payment, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        auth = FirebaseAuth.getInstance();

        webView = (WebView) rootView.findViewById(R.id.webview);
        llback = (LinearLayout) rootView.findViewById(R.id.llback);
        llbackimg = (LinearLayout) rootView.findViewById(R.id.llbackimg);
        ImageButton imgback = (ImageButton) rootView.findViewById(R.id.imgback);
        Button btnDebt = (Button) rootView.findViewById(R.id.btnDebt);
        lldebt = (LinearLayout) rootView.findViewById(R.id.lldebt);
        tvLicenseState = (TextView) rootView.findViewById(R.id.tvLicenseState);
        AppData.countryCode = settingsService.getValue("countryCode");
        new FirebaseUtil();
        // Clearing before adding keeps only this instance as a refresh observer, so a recreated
        // fragment does not leave an older one receiving callbacks.
        AppData.mPaymentRefreshObservers.clear();
        AppData.mPaymentRefreshObservers.add(this);
        btnDebt.setOnClickListener(v -> showPaymentDialog());
        llbackimg.setOnClickListener(v -> onBackPressed());

        imgback.setOnClickListener(v -> {
            onBackPressed();
        });
        new AdminPaymentCardAdapter();

        AppData.mAdminPaymentObservers.clear();
        AppData.mAdminPaymentObservers.add(this);
        List<FirebaseModelPayment> paymentList = paymentService.getPaymentList();

        // When several payments are active with a nonzero state, the last one in the list sets the
        // text and AppData.expireDate.
        for (FirebaseModelPayment payment : paymentList) {
            // Let's get the readable dates of payment to be able to show them on licence screen
            if (payment.active == 1 && payment.state != 0) {
                final DateFormat readableDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                tvLicenseState.setText(LoginActivity.getStringResources().getString(R.string.enddate) + "\n" + readableDateFormat.format(payment.endDate));
                AppData.expireDate = payment.endDate;
            }
        }
        // The debt row starts hidden and is shown only when AppData.isDebtor is set; the adapter
        // is built from whatever AppData.paymentPackageList holds at this moment.
        lldebt.setVisibility(View.GONE);
        FirebaseUtil.getPackagesFromFirebase();
        adminPaymentCardAdapter = new AdminPaymentCardAdapter(getContext(), AppData.paymentPackageList, paymentList);
        gridView.setAdapter(adminPaymentCardAdapter);
        if (AppData.isDebtor) {
            lldebt.setVisibility(View.VISIBLE);

            List<DebtModel> debtList = paymentService.getDebtList();
            // Keeps the last debt with state 0. If there is none, debtModel stays null and the
            // licence text is left unchanged.
            for (DebtModel debtModel1 : debtList) {
                if (debtModel1.getState() == 0) {
                    debtModel = debtModel1;
                }
            }
            //Add the amount to UI text for debtor
            if (debtModel != null) {

                // For a debtor this overwrites the end-date text set by the payment loop above.
                tvLicenseState.setText(LoginActivity.getStringResources().getString(R.string.debtamountalert) + debtModel.getAmount() + " " + AppData.symbollocale);
            }
        }
        //Check whether the user is logged in, otherwise open the login screen
        auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) {

            log.info("checkIsUserLogin -> User null -> startActivity -> paymentFragment");
            // Which login activity opens depends on which flavor description equals "kitchen"; if
            // neither matches, no activity is started.
            if("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                Intent loginIntent = new Intent(getContext(), LoginFirebase.class);
                startActivity(loginIntent);
            }else if("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())){
                Intent loginIntent = new Intent(getContext(), LoginFirebaseMarketpos.class);
                startActivity(loginIntent);
            }
        } else {
            try {
                AppData.googleAccount = auth.getCurrentUser().getEmail();
                // The signed-in account's email is stored both in AppData and in settings under
                // GOOGLE_ACCOUNT before the refresh begins.
                settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount);
                log.info("getInstance GOOGLE_ACCOUNT ->" + AppData.googleAccount);
                if (AppData.isExpired) {
                    for (FirebaseModelPayment payment : paymentService.getPaymentList()) {
                        // Let's get the readable dates of payment to be able to show them on licence screen
                        // We can show the expired subscriptions here , if licence expired
                        requireActivity().runOnUiThread(() -> {
                            String readableEndDate;
                            final DateFormat readableDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                            readableEndDate = getResources().getString(R.string.Expired) + readableDateFormat.format(payment.endDate);

                        });
                    }
                }
                // Any Throwable from this block is only printed, so a failed refresh leaves the
                // layout and text built above in place.
                RefreshFromFirebase(requireContext(), paymentService);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * Receives a package choice from the adapter. It stores the action and a copy of the package
     * with title, price and type, then opens the card dialog only for a signed-in user; otherwise
     * it shows a login-needed toast on the UI thread.
     */
    @Override
    public void onDataChanged(PaymentPackage paymentPackage, final String action) {
        paymentAction = action;
        paymentPackageSelected = new PaymentPackage(paymentPackage.title, paymentPackage.price, paymentPackage.type);
        auth = FirebaseAuth.getInstance();
        //Check if the user is logged in,if so launch the card payment ui
        if (auth.getCurrentUser() != null) {
            //Show a dialog for the card information
            showPaymentDialog();
        } else {
            requireActivity().runOnUiThread(() -> Toasty.info(requireContext(), LoginActivity.getStringResources().getString(R.string.loginneeded), Toast.LENGTH_LONG).show());
        }
    }

    /* A callback for getting transaction information after credit card payment
     *  If the transaction is successful we reset the SMS limit and SMS count
     */
    @Override
    public void onDataChangedFromUtil(String action) {

        // Results that arrive while the card dialog state is active are dropped without
        // refreshing.
        if(isPaymentState){
            return;
        }
        // Any action other than "success" skips the SMS reset but still triggers the refresh
        // below.
        if (action.equals("success")) {
            /* If payment is successful we update the SMS limit */
            AppData.SMS_LIMIT = 1000;
            settingsService.insertOrUpdate("CASH_REGISTER_SMS_LIMIT ", String.valueOf(1000));
            /* And also set SMS Count to 0 , for future count */
            AppData.smsCount = 0;
            settingsService.insertOrUpdate("CASH_REGISTER_SMS_COUNT ", String.valueOf(AppData.smsCount));
        }
        //Update paymentList on licence screen from firebase for package validation

        RefreshFromFirebase(Dagger2Application.getAppContext(), paymentService);

    }

    //Method to show payment dialog with a card form
    public final void showPaymentDialog() {
        // The amount has three cases. A debtor is charged the debt amount, so debtModel must be
        // non-null. A user with countryCode TR is charged the package price unchanged. Any other
        // user is charged the price divided by AppData.currencyExchange and rounded to two
        // decimals; for example, 100 with a rate of 3 gives 33.33.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        //Create custom layout for Card form
        View dialogView = inflater.inflate(R.layout.dialog_credit_card, null);
        final CardForm cardForm = (CardForm) dialogView.findViewById(R.id.card_form);
        if (AppData.isDebtor)
            cardForm.setAmount(String.valueOf(debtModel.getAmount()));
                else if(AppData.countryCode.equals("TR"))
            cardForm.setAmount(String.valueOf((paymentPackageSelected.price)));
        else {
            cardForm.setAmount(String.valueOf(round(paymentPackageSelected.price / AppData.currencyExchange)));
        }
        String error = LoginActivity.getStringResources().getString(R.string.cardnameerror);
        cardForm.setCardNameError(error);
        cardForm.setCardNumberError(LoginActivity.getStringResources().getString(R.string.cardnumbererror));
        cardForm.setCvcError(LoginActivity.getStringResources().getString(R.string.cardcvcerror));
        cardForm.setExpiryDateError(LoginActivity.getStringResources().getString(R.string.carddateerror));
        cardForm.invalidate();
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the dialog closes only through the form's cancel or pay buttons, and
        // both dismiss it.
        alertDialog.setCancelable(false);
        cardForm.setCancelBtnClickListner(v -> alertDialog.dismiss());

        cardForm.setPayBtnClickListner(v -> alertDialog.dismiss());
        // Set just before showing, so payment callbacks are ignored from here until the web view
        // is closed with back.
        isPaymentState=true;
        alertDialog.show();
    }

    /**
     * Does its work only when the web view is showing: it hides the web view, shows the grid and
     * licence text, and then checks whether the payment went through. It always returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.getVisibility() == View.VISIBLE) {
            isPaymentState=false;
            webView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            tvLicenseState.setVisibility(View.VISIBLE);
            llback.setVisibility(View.GONE);
            if (AppData.isDebtor) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A debtor's payment is checked by matching the current transaction code against
                // vpsoid values under Payment_Stack.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkpurchases));

                progressDialog.show();
                log.info("isPaymentSuccessful Started");
                log.info("AppData.trxCode1->" + AppData.trxCode);
                // The code is copied before the thread starts, so the listener compares against
                // the value held at this moment even if AppData.trxCode changes later.
                String checkkode  = AppData.trxCode;
                Thread paymentThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Waits three seconds before querying so the payment record has time
                            // to be written.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        FirebaseDatabase database = FirebaseDatabase.getInstance();

                        DatabaseReference databaseReference = database.getReference("Payment_Stack/");

                        databaseReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                    String vpsoid   = ds.child("vpsoid").getValue(String.class);

                                    log.info("AppData.trxCode2->" + checkkode);
                                    log.info("vpsoid->" + vpsoid);
                                    // Children without a vpsoid, or with an empty one, are
                                    // skipped.
                                    if (vpsoid==null||vpsoid.equals(""))
                                        {
                                    }
                                    else if (vpsoid.equals(checkkode)) {
                                        // On a match, the debt is marked paid, the debtor flag is
                                        // cleared and the matched node is deleted. Message 1 then
                                        // asks the handler to refresh, and the loop stops at the
                                        // first match.
                                        log.info("isPaymentSuccessful true");
                                        FirebaseUtil.updateDebtWithEmail(debtModel, requireActivity().getApplicationContext());
                                        AppData.isDebtor = false;
                                        ds.getRef().removeValue();
                                        paymentHandler.sendEmptyMessage(1);
                                        break;
                                    }

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
                        // Sent right after the listener is registered, whether or not a match is
                        // found, so a refresh always follows the check.
                        paymentHandler.sendEmptyMessage(1);
                    }
                };
                paymentThread.start();
            } else
            {
                // A non-debtor's pending payment is checked only when a trxCode is stored in
                // settings; that code is copied into AppData and its on-hold record is handed to
                // FirebaseUtil.
                if (settingsService.getValue("trxCode") != null) {
                    AppData.trxCode = settingsService.getValue("trxCode");
                    FirebaseUtil firebaseUtil = new FirebaseUtil();
                    //check the payment on hold on firebase
                    firebaseUtil.checkFirebasePayment(requireContext(), paymentService,settingsService, paymentService.getPaymentonHold(AppData.trxCode));
                }


            }
        }
        return false;
    }

    /* This method gets the payment list from firebase and updates the local payment records
     This means if a person bought the package from another system it will be shown with this method
     */
    public final void RefreshFromFirebase(final Context context, PaymentService paymentService) {
        // Shows a spinner on the calling thread, then does the network work on a new thread,
        // because the one-second sleep and the listener registration must not block the UI.
        // Completion is signaled by posting message 5 to paymentHandler, which redraws the screen
        // and closes the spinner.
        log.info("RefreshFromFirebase called");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkpurchases));

        progressDialog.show();
        Thread firebaseThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Get the debt record from firebase for checking if user is a debtor

                FirebaseUtil.getDebtWithEmail(getContext(), paymentService, settingsService);

                FirebaseUser firebaseUser = auth.getCurrentUser();
                assert firebaseUser != null;
                final String userEmail = firebaseUser.getEmail();
                assert userEmail != null;
                // Every dot in the email is removed because Realtime Database keys cannot contain
                // '.'. The result, together with the Android ID, selects this user's products for
                // this device only.
                final String userIdForPayments = userEmail.replace(".", "");
                final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                try {
                    final String deviceID = SecurityUtil.getAndroidId(context);
                    firebaseDatabase.getReference("Subscribers/" + userIdForPayments + "/" + deviceID + "/Products").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each child is converted into the payment model field by field. Both
                            // date strings must match yyyy/MM/dd HH:mm:ss, or the parse throws and
                            // the outer catch skips that child.
                            for (DataSnapshot myDataSnapshot : dataSnapshot.getChildren()) {
                                FirebaseModelPayment tmpFirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmpFirebaseModelPayment != null;
                                String packageName = tmpFirebaseModelPayment.packageName;
                                FirebaseModelPayment tmp1FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp1FirebaseModelPayment != null;
                                String purcDate = tmp1FirebaseModelPayment.purcDate;
                                FirebaseModelPayment tmp2FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp2FirebaseModelPayment != null;
                                String expDate = tmp2FirebaseModelPayment.expDate;
                                FirebaseModelPayment tmp3FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp3FirebaseModelPayment != null;
                                String virtualPosOrderId = tmp3FirebaseModelPayment.virtualPosOrderId;
                                FirebaseModelPayment tmp4FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp4FirebaseModelPayment != null;
                                int active = tmp4FirebaseModelPayment.active;
                                FirebaseModelPayment tmp5FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp5FirebaseModelPayment != null;
                                double paidPrice = tmp5FirebaseModelPayment.paidPrice;
                                FirebaseModelPayment tmp6FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp6FirebaseModelPayment != null;
                                int type = tmp6FirebaseModelPayment.type;

                                FirebaseModelPayment tmp7FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp7FirebaseModelPayment != null;
                                String status = tmp7FirebaseModelPayment.status;
                                FirebaseModelPayment tmp8FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp8FirebaseModelPayment != null;
                                int refreshedMonths = tmp8FirebaseModelPayment.refreshedMonths;
                                FirebaseModelPayment tmp9FirebaseModelPayment = myDataSnapshot.getValue(FirebaseModelPayment.class);
                                assert tmp9FirebaseModelPayment != null;
                                int state = tmp9FirebaseModelPayment.state;

                                SimpleDateFormat paymentDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                try {
                                    assert purcDate != null;
                                    Date dateFromFirebase = paymentDateFormat.parse(purcDate);
                                    assert expDate != null;
                                    Date expDateFromFirebase = paymentDateFormat.parse(expDate);
                                    FirebaseModelPayment temp = new FirebaseModelPayment(packageName, dateFromFirebase, expDateFromFirebase, virtualPosOrderId, active, paidPrice, type, status, refreshedMonths, state);
                                    boolean isAdded = false;
                                    // Upserts by virtualPosOrderId: an existing local record with
                                    // the same order id is overwritten field by field and updated.
                                    // Otherwise the new record is inserted, so one order id maps
                                    // to one local record.
                                    for (FirebaseModelPayment payment : paymentService.getPaymentList()) {
                                        if (payment.virtualPosOrderId.equals(temp.virtualPosOrderId)) {
                                            payment.purchasedDate = paymentDateFormat.parse(purcDate);
                                            payment.endDate = paymentDateFormat.parse(expDate);
                                            payment.packageName = packageName;
                                            payment.active = active;
                                            payment.paidPrice = paidPrice;
                                            payment.type = type;
                                            payment.status = status;
                                            payment.refreshedMonths = refreshedMonths;
                                            payment.state = state;
                                            paymentService.update(payment);
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                    if (!isAdded) // add the paymet if not added at all!!
                                        paymentService.insert(temp);
                                    /*Save the expire date of the active package*/

                                    if (active == 1 && state == 1) {
                                        try {
                                            AppData.expireDate = paymentDateFormat.parse(expDate);
                                            settingsService.insertOrUpdate("EXPIRE_DATE", paymentDateFormat.format(AppData.expireDate));
                                            log.info("getFirebasePayments " + "Expire_Date : " + paymentDateFormat.format(AppData.expireDate));
                                            File file = AppData.databasePath;

                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            log.info("RefreshFromFirebase success!");
                            // Posted after the loop finishes for every data change on this path,
                            // not just the first, so each change redraws the screen.
                            paymentHandler.sendEmptyMessage(5);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError firebaseError) {

                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        firebaseThread.start();
    }

    // Handler
    public final Handler paymentHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, which lets the background
        // threads above hand UI work back to it. Message 1 starts another refresh, and message 5
        // redraws the licence text, package grid and debt row.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                RefreshFromFirebase(requireActivity().getApplicationContext(), paymentService);
            }
            if (msg.what == 5) {
                // update UI here
                List<FirebaseModelPayment> paymentList = paymentService.getPaymentList();
                for (FirebaseModelPayment payment : paymentList) {
                    if (payment.active == 1 && payment.state != 0) {
                        final DateFormat readableDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        tvLicenseState.setText(LoginActivity.getStringResources().getString(R.string.enddate) + "\n" + readableDateFormat.format(payment.endDate));
                    }
                }
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // The package list is emptied before the listener fills it again, so the grid
                // shows only what Packages holds now.
                AppData.paymentPackageList.clear();
                DatabaseReference databaseReference = database.getReference("Packages/");
                List<FirebaseModelPayment> finalPaymentList = paymentList;
                databaseReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            PaymentPackage paymentPackage = ds.getValue(PaymentPackage.class);
                            assert paymentPackage != null;
                            PaymentPackage paymentPackage1 = new PaymentPackage(paymentPackage.title, paymentPackage.price,paymentPackage.type);
                            boolean isAlreadyExists = false;
                            try {
                                // Packages are deduplicated by title: a later package whose title
                                // is already in the list is not added.
                                for (PaymentPackage paymentPackage2 : AppData.paymentPackageList) {
                                    if (paymentPackage2.title.equals(paymentPackage1.title)) {
                                        isAlreadyExists = true;
                                        break;
                                    }
                                }
                                if (!isAlreadyExists) {
                                    AppData.paymentPackageList.add(paymentPackage1);
                                    log.info("FirebasePayments : " + paymentPackage1.title);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                        lldebt.setVisibility(View.GONE);
                        // The payment list captured before the package query is used here, so
                        // records changed by a later refresh appear only on the next message 5.
                        adminPaymentCardAdapter = new AdminPaymentCardAdapter(getContext(), AppData.paymentPackageList, finalPaymentList);
                        gridView.setAdapter(adminPaymentCardAdapter);
                        if (AppData.isDebtor) {
                            lldebt.setVisibility(View.VISIBLE);

                            DebtModel debtModel=null;
                            List<DebtModel> debtList = paymentService.getDebtList();
                            // Picks the last debt with state 0, as onCreateView does. This local
                            // variable shadows the debtModel field, so the field is not updated
                            // here.
                            for (DebtModel debtModel1 : debtList) {
                            if (debtModel1.getState() == 0) {
                                debtModel = debtModel1;
                            }}
                            if (debtModel != null) {
                                tvLicenseState.setText(LoginActivity.getStringResources().getString(R.string.debtamountalert) + debtModel.getAmount() + " " + AppData.symbollocale);
                            }

                        } else
                        {

                            // Without a debt, the text shows the end date of the last payment with
                            // active 1 and a nonzero state, or the unlicensed string if no payment
                            // qualifies.
                            boolean isLicenseValid1 = false;
                            for (FirebaseModelPayment payment : paymentService.getPaymentList()) {

                                if (payment.active == 1 && payment.state != 0) {
                                    isLicenseValid1 = true;
                                    final DateFormat readableDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                    tvLicenseState.setText(LoginActivity.getStringResources().getString(R.string.enddate) + "\n" + readableDateFormat.format(payment.endDate));


                                }

                            }
                            if (!isLicenseValid1) {
                                tvLicenseState.setText(LoginActivity.getStringResources().getString(R.string.UnLicensed));
                            }

                        }


                        // Assumes RefreshFromFirebase created progressDialog before message 5 was
                        // posted. That holds for every message 5 sent in this code.
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onCancelled(@NonNull DatabaseError firebaseError) {
                    }
                });
            }
        }
    };

    //Generate automatic random numbers with given digit count
    public static int generateRandomDigits(int n) {
        // Returns a number with exactly n digits in [10^(n-1), 10^n - 1]; for example, n = 4 gives
        // m = 1000 and a result from 1000 to 9999. When n is 0, m casts to 0 and nextInt(0) throws
        // IllegalArgumentException. When n is above 9, 9 * m overflows int.
        int m = (int) Math.pow(10, n - 1);
        return m + new Random().nextInt(9 * m);
    }

    //Round to two decimals
    public static double round(double value) {
        // BigDecimal.valueOf works from the double's decimal string, so HALF_UP rounds by the
        // shown digits: 2.345 gives 2.35 and 2.344 gives 2.34.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    //Webview client class for 3D authentication

    public static class MyWebViewClient extends WebViewClient {
        /**
         * Loads every requested URL in the same WebView and returns true, so link navigation stays
         * inside the view instead of opening another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }




}
