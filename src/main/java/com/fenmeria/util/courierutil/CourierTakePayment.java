/*
 * Collects payment for a courier order inside a dialog and marks the order completed. newInstance
 * loads the order, its items, discount and tax by id, and turns the stored total from hundredths
 * into currency units. onCreateView then binds the views, shows tax and discount, and calls
 * setPaymentInfo, which prefills the full amount due into the selected payment type's pair of
 * whole and fraction fields. Text watchers on those six fields call setCurrentPaymentState to
 * reparse the entered amounts and show the change, and the tax-cancel handler lowers the amount
 * due. takePayment reads the shared amount fields, saves payment records in hundredths, updates
 * the order and its pocket order in the local database, and needs listener to be set so it can
 * close the dialog.
 */
package com.fenmeria.util.courierutil;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * newInstance fills myorder, orderMainAmount, orderDiscount and orderTax, and onCreateView and
 * takePayment read them. An instance built with the plain constructor therefore shows zero amounts
 * and has a null myorder.
 */
public final class CourierTakePayment extends DialogFragment
{
    /**
     * Class-wide SLF4J logger, set in the static block and used by newInstance and takePayment to
     * record failures.
     */
    public static final Logger log;
    public TextView txtTopSubtotal;
    public TextView txtAmountToBePaid;
    public TextView txtTaxAmount;
    public TextView txtDiscountAmount;
    public TextView txtTotalPayment;
    public TextView txtRemainPayment;
    /**
     * Each payment type has a whole-part field and a fraction-digits field. setCurrentPaymentState
     * pairs the edtTextNakit fields with cashPaymentAmount, the edtTextKKart fields with
     * creditPaymentAmount and the edtTextYemekFis fields with ticketPaymentAmount.
     */
    public EditText edtTextNakitMainTutari;
    public EditText edtTextNakitDecimalTutari;
    public EditText edtTextKKartMainTutari;
    public EditText edtTextKKartDecimalTutari;
    public EditText edtTextYemekFisMainTutari;
    public EditText edtTextYemekFisDecimalTutari;
    public LinearLayout llGuestNumber;
    public LinearLayout llTaxLine;
    public LinearLayout llCash;
    public LinearLayout llCredit;
    public LinearLayout llMealTicket;
    public Button btnPartial;
    public Button btnaddMoney;
    public Button btn_print;
    public Button btnCancel;
    public Button btnCompleteOrder;
    public Button btnSaleTax;
    public Button btnDiscount;
    public ImageView imgCancelTax;
    public ImageView btnCashPayment;
    public ImageView btnCreditPayment;
    public ImageView btnMealPlug;
    /**
     * Read in takePayment after a successful save, to dismiss its dialog and clear its fragment.
     * Nothing in this class assigns it, so whoever creates the dialog must set it before the
     * complete button is pressed.
     */
    public CourierPaymentListener listener;
    public OrderService orderService;
    public PocketOrderServiceImpl pocketOrderService;
    public SettingsService settingService;
    public UserService userService;
    /**
     * Loaded by newInstance and stays null if loading throws. The tax-cancel handler and
     * takePayment both dereference it.
     */
    public Order myorder;
    /**
     * Discount in currency units, filled in onCreateView from orderDiscount's amount in
     * hundredths. setPaymentInfo adds it back to get the subtotal.
     */
    public double orderDiscountAmount;
    /**
     * Tax in currency units, set by initTaxInfo and kept signed. Only a positive value is treated
     * as added on top of the price, both in setPaymentInfo and in the cancel handler.
     */
    public double orderTaxAmount;
    public double orderTaxPercentage;
    /**
     * Amount due in currency units: the order's stored total divided by 100, so 4550 becomes
     * 45.50. The tax-cancel handler lowers it, and takePayment writes it back as the order total.
     */
    public double orderMainAmount;
    public Order.Discount orderDiscount;
    public Order.Tax orderTax;
    /**
     * Payment type code chosen in the dialog; newInstance starts it as cash. setPaymentInfo
     * handles any value other than the cash or credit card codes as the ticket type.
     */
    public long selectedPaymentType;
    /**
     * Entered amounts per type, in currency units. setPaymentInfo sets them directly,
     * setCurrentPaymentState reparses them from the fields, and takePayment multiplies each by
     * 100.
     */
    public double cashPaymentAmount;
    public double creditPaymentAmount;
    public double ticketPaymentAmount;

    static {
        log = LoggerFactory.getLogger(com.fenmeria.util.courierutil.CourierTakePayment.class);
    }

    // Recomputes the entered amounts and shows the total paid and the change to give back.
    private void setCurrentPaymentState() {
        // Each amount is the whole part plus the fraction field read as a decimal fraction. Whole
        // "12" with fraction "5" gives 12 + 0.5 = 12.5, while fraction "05" gives 12.05. An empty
        // field counts as 0, and text that Double.parseDouble cannot read throws
        // NumberFormatException out of this method.
        this.cashPaymentAmount = (this.edtTextNakitMainTutari.getText().toString().equals("") ? 0.0 : Double.parseDouble(this.edtTextNakitMainTutari.getText().toString()))
                + (this.edtTextNakitDecimalTutari.getText().toString().equals("") ? 0.0 : Double.parseDouble("00." + this.edtTextNakitDecimalTutari.getText().toString()));
        this.creditPaymentAmount = (this.edtTextKKartMainTutari.getText().toString().equals("") ? 0.0 : Double.parseDouble(this.edtTextKKartMainTutari.getText().toString()))
                + (this.edtTextKKartDecimalTutari.getText().toString().equals("") ? 0.0 : Double.parseDouble("00." + this.edtTextKKartDecimalTutari.getText().toString()));
        this.ticketPaymentAmount = (this.edtTextYemekFisMainTutari.getText().toString().equals("") ? 0.0 : Double.parseDouble(this.edtTextYemekFisMainTutari.getText().toString()))
                + (this.edtTextYemekFisDecimalTutari.getText().toString().equals("") ? 0.0 : Double.parseDouble("00." + this.edtTextYemekFisDecimalTutari.getText().toString()));
        final double totalPayment = this.cashPaymentAmount + this.creditPaymentAmount + this.ticketPaymentAmount;
        // Positive means still owed and negative means overpaid. With 40.00 due and 50.00 cash the
        // result is -10.00, so the change shown below is 10.00.
        final double remainPayment = this.orderMainAmount - totalPayment;
        // AppData.isSymbolOnLeft decides whether the currency symbol goes before or after the
        // number. The same choice repeats for every amount label in this class.
        if (AppData.isSymbolOnLeft) {
            this.txtTotalPayment.setText((CharSequence)(AppData.symbollocale + " " + Util.FormatDecimal(totalPayment)));
        }
        else {
            this.txtTotalPayment.setText((CharSequence)(Util.FormatDecimal(totalPayment) + " " + AppData.symbollocale));
        }
        // Only an overpayment is shown, negated into a positive change amount; an exact or short
        // payment shows "-". The two returns keep the dash line from overwriting the change.
        if (remainPayment < 0.0) {
            if (AppData.isSymbolOnLeft) {
                this.txtRemainPayment.setText((CharSequence)(AppData.symbollocale + " " + Util.FormatDecimal(-remainPayment)));
                return;
            }
            this.txtRemainPayment.setText((CharSequence)(Util.FormatDecimal(-remainPayment) + " " + AppData.symbollocale));
            return;
        }
        this.txtRemainPayment.setText((CharSequence)"-");
    }

    /**
     * Builds the dialog and loads its order up front, so the amounts are ready before onCreateView
     * runs. The amount fields and the payment type are reset explicitly, and the type starts as
     * cash.
     */
    public static CourierTakePayment newInstance(final long orderid, final String title) {
        com.fenmeria.util.courierutil.CourierTakePayment.log.info("CourierTakePayment -> newInstance");
        final CourierTakePayment takePayment = new CourierTakePayment();
        com.fenmeria.util.courierutil.CourierTakePayment.log.info("START-> CourierTakePayment()");
        takePayment.orderMainAmount = 0.0;
        takePayment.orderTaxAmount = 0.0;
        takePayment.orderDiscountAmount = 0.0;
        takePayment.selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();
        takePayment.cashPaymentAmount = 0.0;
        takePayment.creditPaymentAmount = 0.0;
        takePayment.ticketPaymentAmount = 0.0;
        // The services must be injected before the orderService calls just below.
        takePayment.inject();
        try {
            // The order and its item list are loaded separately. The items are attached to myorder
            // because takePayment passes them on to the saved order.
            takePayment.myorder = takePayment.orderService.getOrder(orderid);
            // The stored total is in hundredths: 4550 becomes 45.50.
            takePayment.orderMainAmount = takePayment.myorder.getTotalAmount() / 100.0;
            takePayment.myorder.setOrderItemList(takePayment.orderService.getOrderItemListByOrderId(orderid));
            takePayment.orderDiscount = takePayment.myorder.getDiscount();
            takePayment.orderTax = takePayment.myorder.getTax();
        }
        catch (Throwable e) {
            // Any failure while loading is only logged with its cause, and the dialog is still
            // returned. myorder may then be null, and orderMainAmount may be 0 or the value
            // already read.
            final String s = "ERROR -> CourierTakePayment -> " + e.getCause();
            com.fenmeria.util.courierutil.CourierTakePayment.log.error(s);
        }
        final Bundle args = new Bundle();
        // The title is handed over through the fragment arguments under the key dialogTitle.
        args.putString("dialogTitle", title);
        takePayment.setArguments(args);
        return takePayment;
    }

    /**
     * Writes a positive price into a whole-part field and a fraction field, the inverse of the
     * parsing in setCurrentPaymentState; zero or a negative price clears both. The pattern
     * "##.00#" gives two or three fraction digits and no grouping, so 1234.5 becomes "1234.50",
     * split into "1234" and "50", and 12.345 splits into "12" and "345".
     */
    public static void splitValues(final double price, final EditText txtMain, final EditText txtDecimal) {
        if (price > 0.0) {
            // The default locale decides the decimal separator in the formatted text, which is why
            // the split below uses that same locale's separator.
            final DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
            formatter.applyPattern("##.00#");
            // The pattern has no minimum integer digits, so a price under 1 has no whole part.
            // 0.75 formats as ".75", leaving the whole-part field empty, and
            // setCurrentPaymentState reads that as 0.
            final String strPrice = formatter.format(price);
            String sDecimalSeperator;
            try {
                // Spaces are stripped from the separator. If reading the locale's symbols throws,
                // a comma is assumed.
                sDecimalSeperator = String.valueOf(new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator()).replace(" ", "");
            }
            catch (NullPointerException | IllegalArgumentException ex) {
                sDecimalSeperator = ",";
            }
            // The separator is wrapped in a character class so that "." splits as a literal dot
            // rather than matching any character.
            final String[] strPriceParts = strPrice.split("[" + sDecimalSeperator + "]");
            txtMain.setText((CharSequence) strPriceParts[0]);
            txtDecimal.setText((CharSequence) strPriceParts[1]);
        }
        else {
            txtMain.setText((CharSequence) "");
            txtDecimal.setText((CharSequence) "");
        }
    }

    /**
     * Shows the order's tax line and records its amount in orderTaxAmount. setPaymentInfo relies
     * on that value, so onCreateView runs this before it, and the tax-cancel handler runs it again
     * after clearing the tax.
     */
    public final void initTaxInfo() {
        // With sale tax turned off in the settings, the tax button is dimmed to half opacity and
        // disabled.
        if (!AppData.isSaleTaxEnable) {
            this.btnSaleTax.setAlpha(0.5f);
            this.btnSaleTax.setEnabled(false);
        }
        // A null tax or a zero amount hides the line. The stored amount is in hundredths, so -180
        // becomes -1.80; the label always shows the absolute value, and the sign only matters for
        // orderTaxAmount.
        if (this.orderTax != null && this.orderTax.getAmount() != 0.0) {
            final double taxAmount = this.orderTax.getAmount() / 100.0;
            // The label prefix is the tax name followed by its percentage in the form "(%p): ".
            final String sTaxName = this.orderTax.getTaxName() + "(%" + this.orderTax.getPercentage() + "): ";
            if (taxAmount > 0.0) {
                if (AppData.isSymbolOnLeft) {
                    this.txtTaxAmount.setText((CharSequence) (sTaxName + AppData.symbollocale + " " + Util.FormatDecimal(taxAmount)));
                }
                else {
                    this.txtTaxAmount.setText((CharSequence) (sTaxName + Util.FormatDecimal(taxAmount) + " " + AppData.symbollocale));
                }
            }
            else if (AppData.isSymbolOnLeft) {
                this.txtTaxAmount.setText((CharSequence) (sTaxName + AppData.symbollocale + " " + Util.FormatDecimal(taxAmount * -1.0)));
            }
            else {
                this.txtTaxAmount.setText((CharSequence) (sTaxName + Util.FormatDecimal(taxAmount * -1.0) + " " + AppData.symbollocale));
            }
            // Kept signed, so a tax counted inside the price stays negative here.
            this.orderTaxAmount = taxAmount;
            this.llTaxLine.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            this.llTaxLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the four services from the application component held in AppData. newInstance calls
     * it before loading the order, and onCreateView calls it again so the fields are set on
     * whichever instance builds the view.
     */
    public final void inject() {
        this.orderService = (OrderService) AppData.mainApplication.component.getOrderService();
        this.pocketOrderService = (PocketOrderServiceImpl) AppData.mainApplication.component.getPocketOrderService();
        this.settingService = (SettingsService) AppData.mainApplication.component.getSettingsService();
        this.userService = (UserService) AppData.mainApplication.component.getUserService();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters are not resolved
        // against the container.
        final View rootView = inflater.inflate(R.layout.courier_take_payment, null);
        this.inject();
        this.btnPartial = rootView.findViewById(R.id.btnPartial);
        this.btnaddMoney = rootView.findViewById(R.id.btnaddMoney);
        this.btn_print = rootView.findViewById(R.id.btn_print);
        this.btnCancel = rootView.findViewById(R.id.btnvzg);
        this.btnCompleteOrder = rootView.findViewById(R.id.btnCompleteOrder);
        this.btnSaleTax = rootView.findViewById(R.id.btnSaleTax);
        this.btnDiscount = rootView.findViewById(R.id.btnDiscountInfo);
        this.imgCancelTax = rootView.findViewById(R.id.imgCancelTax);
        this.btnCashPayment = rootView.findViewById(R.id.btnCashPayment);
        this.btnCreditPayment = rootView.findViewById(R.id.btnCreditPayment);
        this.btnMealPlug = rootView.findViewById(R.id.btnMealPlug);
        this.llGuestNumber = rootView.findViewById(R.id.llGuestNumber);
        final LinearLayout llDiscountLine = rootView.findViewById(R.id.llDiscountLine);
        this.llTaxLine = rootView.findViewById(R.id.llTaxLine);
        this.llCash = rootView.findViewById(R.id.llCash);
        this.llCredit = rootView.findViewById(R.id.llCredit);
        this.llMealTicket = rootView.findViewById(R.id.llMealPlug);
        this.txtTopSubtotal = rootView.findViewById(R.id.tvtotal);
        this.txtAmountToBePaid = rootView.findViewById(R.id.tv_total_account);
        this.txtTaxAmount = rootView.findViewById(R.id.tvTaxAmount);
        this.txtDiscountAmount = rootView.findViewById(R.id.tv_discount);
        this.txtTotalPayment = rootView.findViewById(R.id.tvTotalPayment);
        this.txtRemainPayment = rootView.findViewById(R.id.tvRemainPayment);
        this.edtTextNakitMainTutari = rootView.findViewById(R.id.editTextNakitTutari);
        this.edtTextNakitDecimalTutari = rootView.findViewById(R.id.editTextNakitTutariDecimal);
        this.edtTextKKartMainTutari = rootView.findViewById(R.id.editTextKKartTutari);
        this.edtTextKKartDecimalTutari = rootView.findViewById(R.id.editTextKKartTutariDecimal);
        this.edtTextYemekFisMainTutari = rootView.findViewById(R.id.editTextYemekFisTutari);
        this.edtTextYemekFisDecimalTutari = rootView.findViewById(R.id.editTextYemekFisTutariDecimal);
        // The partial, add-money, print and discount buttons and the guest-number row are hidden,
        // and the complete button is relabelled with the TakeBill string.
        this.btnPartial.setVisibility(View.GONE);
        this.btnaddMoney.setVisibility(View.GONE);
        this.btn_print.setVisibility(View.GONE);
        this.btnDiscount.setVisibility(View.GONE);
        this.btnCompleteOrder.setText((CharSequence)LoginActivity.getStringResources().getString(R.string.TakeBill));
        this.llGuestNumber.setVisibility(View.GONE);
        // The cancel button gets the very same LayoutParams object as the complete button, so both
        // are laid out with identical parameters.
        final ViewGroup.LayoutParams layoutParams = this.btnCompleteOrder.getLayoutParams();
        this.btnCancel.setLayoutParams(layoutParams);
        // Tax must be read before setPaymentInfo runs further down, because the subtotal there
        // subtracts orderTaxAmount.
        this.initTaxInfo();
        // The discount amount is stored in hundredths, so 500 becomes 5.00. It is set before
        // setPaymentInfo for the same reason as the tax. A missing or non-positive discount
        // removes the text entirely (GONE).
        if (this.orderDiscount != null && this.orderDiscount.getAmount() > 0.0) {
            this.orderDiscountAmount = this.orderDiscount.getAmount() / 100.0;
            this.txtDiscountAmount.setVisibility(View.VISIBLE);
            final String strDiscount = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.FormatDecimal(this.orderDiscountAmount);
            if (AppData.isSymbolOnLeft) {
                this.txtDiscountAmount.setText((CharSequence)(AppData.symbollocale + " " + strDiscount));
            }
            else {
                this.txtDiscountAmount.setText((CharSequence)(strDiscount + " " + AppData.symbollocale));
            }
        }
        else {
            this.txtDiscountAmount.setVisibility(View.GONE);
        }
        // Payment types switched off in AppData become INVISIBLE. Their rows keep their space, and
        // a row that is not visible receives no taps.
        if (AppData.isCashEnable) {
            this.llCash.setVisibility(View.VISIBLE);
        }
        else {
            this.llCash.setVisibility(View.INVISIBLE);
        }
        if (AppData.isCreditCardEnable) {
            this.llCredit.setVisibility(View.VISIBLE);
        }
        else {
            this.llCredit.setVisibility(View.INVISIBLE);
        }
        if (AppData.isTicketEnable) {
            this.llMealTicket.setVisibility(View.VISIBLE);
        }
        else {
            this.llMealTicket.setVisibility(View.INVISIBLE);
        }
        // Tapping a row sets the type and calls setPaymentInfo, which discards anything typed and
        // prefills the full amount into that type. The ticket row uses AppData.payment_code as its
        // type code.
        this.llCash.setOnClickListener(view -> {
            this.selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();
            this.setPaymentInfo();
        });
        this.llCredit.setOnClickListener(view -> {
            this.selectedPaymentType = Constants.PaymentTypeCode.CREDIT_CARD.getCode();
            this.setPaymentInfo();
        });
        this.llMealTicket.setOnClickListener(view -> {
            this.selectedPaymentType = AppData.payment_code;
            this.setPaymentInfo();
        });
        // The first fill uses the type set in newInstance, cash, so the whole amount starts in the
        // cash fields.
        this.setPaymentInfo();
        // Completing runs takePayment; cancel only dismisses the dialog and saves nothing.
        this.btnCompleteOrder.setOnClickListener(view -> this.takePayment());
        this.btnCancel.setOnClickListener(view -> this.dismiss());
        // Tax is removed from both the loaded order and orderTax, and an added (positive) tax is
        // taken off the amount due, then the tax line and the amounts are refreshed. A tax
        // included in the price (stored negative) leaves the amount due as it is.
        this.imgCancelTax.setOnClickListener(view -> {
            this.myorder.setTax(null);
            this.orderTax = null;
            if (this.orderTaxAmount > 0.0) {
                this.orderMainAmount -= this.orderTaxAmount;
            }
            this.orderTaxAmount = 0.0;
            this.initTaxInfo();
            this.setPaymentInfo();
        });
        // The sale-tax button only disables itself when tapped; it changes no amount.
        this.btnSaleTax.setOnClickListener(view -> this.btnSaleTax.setEnabled(false));
        // The icons repeat the row handlers, so tapping either a row or its icon selects the type.
        this.btnCashPayment.setOnClickListener(view -> {
            this.selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();
            this.setPaymentInfo();
        });
        this.btnCreditPayment.setOnClickListener(view -> {
            this.selectedPaymentType = Constants.PaymentTypeCode.CREDIT_CARD.getCode();
            this.setPaymentInfo();
        });
        this.btnMealPlug.setOnClickListener(view -> {
            this.selectedPaymentType = AppData.payment_code;
            this.setPaymentInfo();
        });
        // Each of the six watchers recomputes the totals after its field changes, unless the other
        // field of the same pair has focus. While the user types into a field, that field holds
        // the focus, so its partner is unfocused and the recompute runs. The setText calls from
        // splitValues also trigger these watchers.
        this.edtTextNakitMainTutari.addTextChangedListener((TextWatcher)new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (!com.fenmeria.util.courierutil.CourierTakePayment.this.edtTextNakitDecimalTutari.isFocused()) {
                    com.fenmeria.util.courierutil.CourierTakePayment.this.setCurrentPaymentState();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        // Fraction part of the cash amount; skipped while the cash whole-part field has focus.
        this.edtTextNakitDecimalTutari.addTextChangedListener((TextWatcher)new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (!com.fenmeria.util.courierutil.CourierTakePayment.this.edtTextNakitMainTutari.isFocused()) {
                    com.fenmeria.util.courierutil.CourierTakePayment.this.setCurrentPaymentState();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        // Credit card whole part, paired with edtTextKKartDecimalTutari for the focus check.
        this.edtTextKKartMainTutari.addTextChangedListener((TextWatcher)new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (!com.fenmeria.util.courierutil.CourierTakePayment.this.edtTextKKartDecimalTutari.isFocused()) {
                    com.fenmeria.util.courierutil.CourierTakePayment.this.setCurrentPaymentState();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        // Credit card fraction part, paired with edtTextKKartMainTutari for the focus check.
        this.edtTextKKartDecimalTutari.addTextChangedListener((TextWatcher)new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (!com.fenmeria.util.courierutil.CourierTakePayment.this.edtTextKKartMainTutari.isFocused()) {
                    com.fenmeria.util.courierutil.CourierTakePayment.this.setCurrentPaymentState();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        // Ticket whole part, paired with edtTextYemekFisDecimalTutari for the focus check.
        this.edtTextYemekFisMainTutari.addTextChangedListener((TextWatcher)new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (!com.fenmeria.util.courierutil.CourierTakePayment.this.edtTextYemekFisDecimalTutari.isFocused()) {
                    com.fenmeria.util.courierutil.CourierTakePayment.this.setCurrentPaymentState();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        // Ticket fraction part, paired with edtTextYemekFisMainTutari for the focus check.
        this.edtTextYemekFisDecimalTutari.addTextChangedListener((TextWatcher)new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (!com.fenmeria.util.courierutil.CourierTakePayment.this.edtTextYemekFisMainTutari.isFocused()) {
                    com.fenmeria.util.courierutil.CourierTakePayment.this.setCurrentPaymentState();
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Sizes the dialog window once it exists. The null checks cover a fragment that has no
        // dialog or no window.
        final Dialog dialog = this.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Phones get full width (-1, MATCH_PARENT) and wrap-content height (-2). Tablets get
            // 500 dp turned into pixels: at density 2.0 that is 1000.5, which the int cast
            // truncates to 1000.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                dialog.getWindow().setLayout(-1, -2);
            }
            else {
                final float walletDialogWidth = 500.0f * this.getResources().getDisplayMetrics().density + 0.5f;
                dialog.getWindow().setLayout((int)walletDialogWidth, -2);
            }
        }
    }

    /**
     * Shows the subtotal and amount due, then prefills the whole amount into the selected type's
     * fields. The other types' fields and amounts are cleared first.
     */
    public final void setPaymentInfo() {
        // Works out the subtotal before tax and discount: an added (positive) tax is taken off and
        // a positive discount is added back. With 110.00 due, 10.00 tax and 5.00 discount the
        // subtotal is 105.00. A negative tax counted inside the price is left in.
        double originalPriceAmount = this.orderMainAmount;
        if (this.orderTaxAmount != 0.0 && this.orderTaxAmount > 0.0) {
            originalPriceAmount -= this.orderTaxAmount;
        }
        if (this.orderDiscountAmount != 0.0 && this.orderDiscountAmount > 0.0) {
            originalPriceAmount += this.orderDiscountAmount;
        }
        if (AppData.isSymbolOnLeft) {
            this.txtTopSubtotal.setText((CharSequence) ("(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(originalPriceAmount) + ")"));
        }
        else {
            this.txtTopSubtotal.setText((CharSequence) ("(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.FormatDecimal(originalPriceAmount) + " " + AppData.symbollocale + ")"));
        }
        if (AppData.isSymbolOnLeft) {
            this.txtAmountToBePaid.setText((CharSequence) (LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + AppData.symbollocale + " " + Util.FormatDecimal(this.orderMainAmount)));
        }
        else {
            this.txtAmountToBePaid.setText((CharSequence) (LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.FormatDecimal(this.orderMainAmount) + " " + AppData.symbollocale));
        }
        // Clearing the three pairs fires the text watchers, which may reparse partial values. The
        // direct assignments below and the total and change labels at the end override whatever
        // they computed.
        splitValues(0.0, this.edtTextNakitMainTutari, this.edtTextNakitDecimalTutari);
        splitValues(0.0, this.edtTextKKartMainTutari, this.edtTextKKartDecimalTutari);
        splitValues(0.0, this.edtTextYemekFisMainTutari, this.edtTextYemekFisDecimalTutari);
        this.cashPaymentAmount = 0.0;
        this.creditPaymentAmount = 0.0;
        this.ticketPaymentAmount = 0.0;
        // The selected type gets the solid border and a full-opacity icon, and the others get the
        // _flu border and half opacity. Its pair is then filled with the whole amount due, so by
        // default the payment exactly covers the order. Codes other than cash and credit card land
        // in the last branch, the ticket type.
        if (this.selectedPaymentType == Constants.PaymentTypeCode.CASH.getCode()) {
            this.llCash.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            this.btnCashPayment.setAlpha(1.0f);
            this.llCredit.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.getTheme()));
            this.btnCreditPayment.setAlpha(0.5f);
            this.llMealTicket.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.getTheme()));
            this.btnMealPlug.setAlpha(0.5f);
            splitValues(this.orderMainAmount, this.edtTextNakitMainTutari, this.edtTextNakitDecimalTutari);
            this.cashPaymentAmount = this.orderMainAmount;
        }
        else if (this.selectedPaymentType == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
            this.llCash.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.getTheme()));
            this.btnCashPayment.setAlpha(0.5f);
            this.llCredit.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            this.btnCreditPayment.setAlpha(1.0f);
            this.llMealTicket.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.getTheme()));
            this.btnMealPlug.setAlpha(0.5f);
            splitValues(this.orderMainAmount, this.edtTextKKartMainTutari, this.edtTextKKartDecimalTutari);
            this.creditPaymentAmount = this.orderMainAmount;
        }
        else {
            this.llCash.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.getTheme()));
            this.btnCashPayment.setAlpha(0.5f);
            this.llCredit.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.getTheme()));
            this.btnCreditPayment.setAlpha(0.5f);
            this.llMealTicket.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            this.btnMealPlug.setAlpha(1.0f);
            splitValues(this.orderMainAmount, this.edtTextYemekFisMainTutari, this.edtTextYemekFisDecimalTutari);
            this.ticketPaymentAmount = this.orderMainAmount;
        }
        // After a prefill the total paid equals the amount due, so no change is shown.
        if (AppData.isSymbolOnLeft) {
            this.txtTotalPayment.setText((CharSequence)(AppData.symbollocale + " " + Util.FormatDecimal(this.orderMainAmount)));
        }
        else {
            this.txtTotalPayment.setText((CharSequence)(Util.FormatDecimal(this.orderMainAmount) + " " + AppData.symbollocale));
        }
        this.txtRemainPayment.setText((CharSequence)"-");
    }

    /**
     * Saves the entered payments and completes the order. Amounts are held in currency units here,
     * and payment records receive them multiplied by 100.
     */
    public final void takePayment() {
        // Completion goes ahead only when the amount due minus everything entered, rounded to
        // hundredths, is zero or below. Otherwise the Error9 message is shown and nothing is saved.
        final double chaeckTotalPaymentAmount = Math.round((this.orderMainAmount - (this.cashPaymentAmount + this.creditPaymentAmount + this.ticketPaymentAmount)) * 100.0) / 100.0;
        // Rounding lets a difference under half a hundredth pass: 20.00 due with 19.996 entered
        // leaves 0.004, which rounds to 0.00 and is accepted.
        if (chaeckTotalPaymentAmount <= 0.0) {
            // The button is disabled at once so that repeat taps do nothing while saving. It is
            // enabled again only when a ReposException is caught below.
            this.btnCompleteOrder.setEnabled(false);
            final List<Object> list = new ArrayList<>();
            list.addAll(this.myorder.getOrderItemList());
            final List<Order.EditHistory> editHistoryList = new ArrayList<Order.EditHistory>();
            try {
                // Existing edit history is fetched so that the completion entry can be appended to
                // it. If the fetch fails, the error is logged and the order is saved with only the
                // new entry.
                final List<Order.EditHistory> orderEditHistoryList = this.orderService.getOrderEditHistoryList(this.myorder);
                editHistoryList.addAll(orderEditHistoryList);
            }
            catch (Throwable e2) {
                final String sErrMsg = "Error -> CourierTakePayment -> takePayment() -> " + e2.getCause();
                com.fenmeria.util.courierutil.CourierTakePayment.log.error(sErrMsg);
            }
            final List<Order.Payment> paymentList = new ArrayList<Order.Payment>();
            final Date now = new Date(System.currentTimeMillis());
            // Amounts go back to hundredths, so 12.50 becomes 1250. The extra is zero or negative
            // and equals the change to give back; for example -10.00 becomes -1000.
            final double tempCashAmount = this.cashPaymentAmount * 100.0;
            final double tempCreditCardAmount = this.creditPaymentAmount * 100.0;
            final double tempMealTicketAmount = this.ticketPaymentAmount * 100.0;
            final double tempExtraPaymentAmount = chaeckTotalPaymentAmount * 100.0;
            // With cash entered, the change is taken off the cash line: 50.00 due and 60.00 in
            // cash give 6000 - 1000 = 5000. Card and ticket lines follow with their own amounts
            // when they are non-zero.
            if (tempCashAmount != 0.0) {
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCashAmount + tempExtraPaymentAmount).paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(this.myorder.getId()).id(-1L).build());
                if (tempCreditCardAmount != 0.0) {
                    paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCreditCardAmount).paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode()).orderId(this.myorder.getId()).id(-1L).build());
                }
                if (tempMealTicketAmount != 0.0) {
                    paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempMealTicketAmount).paymentTypeCode(AppData.payment_code).orderId(this.myorder.getId()).id(-1L).build());
                }
            }
            else if (tempCreditCardAmount != 0.0 && tempMealTicketAmount == 0.0) {
                // Card only, no cash: a cash line is written only when there is change, and since
                // no cash was entered its amount is the negative extra alone. 30.00 due and 35.00
                // by card give a cash line of -500 and a card line of 3500.
                if (tempExtraPaymentAmount != 0.0) {
                    paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCashAmount + tempExtraPaymentAmount).paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(this.myorder.getId()).id(-1L).build());
                }
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCreditCardAmount).paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode()).orderId(this.myorder.getId()).id(-1L).build());
            }
            else if (tempCreditCardAmount == 0.0 && tempMealTicketAmount != 0.0) {
                // The same rule applies when only a ticket amount was entered.
                if (tempExtraPaymentAmount != 0.0) {
                    paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCashAmount + tempExtraPaymentAmount).paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(this.myorder.getId()).id(-1L).build());
                }
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempMealTicketAmount).paymentTypeCode(AppData.payment_code).orderId(this.myorder.getId()).id(-1L).build());
            }
            else if (tempCreditCardAmount != 0.0 && tempMealTicketAmount != 0.0) {
                // The same rule applies with both card and ticket. With no amount of any type,
                // none of these branches adds a line.
                if (tempExtraPaymentAmount != 0.0) {
                    paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCashAmount + tempExtraPaymentAmount).paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(this.myorder.getId()).id(-1L).build());
                }
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempCreditCardAmount).paymentTypeCode(Constants.PaymentTypeCode.CREDIT_CARD.getCode()).orderId(this.myorder.getId()).id(-1L).build());
                paymentList.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(tempMealTicketAmount).paymentTypeCode(AppData.payment_code).orderId(this.myorder.getId()).id(-1L).build());
            }
            try {
                // The new lines are passed to addOrderPayment together with the order's existing
                // payments. Any failure there is only printed, and the order update below still
                // runs.
                final List<Order.Payment> orderPaymentList = this.orderService.getOrderPaymentList(this.myorder.getId());
                this.orderService.addOrderPayment(paymentList, orderPaymentList);
            }
            catch (Throwable e3) {
                e3.printStackTrace();
            }
            // Appends a completion entry stamped with the current time and tied to the id that
            // getMaxUserHistroyId returns for the current user.
            editHistoryList.add(new Order.EditHistoryBuilder().id(-1L).orderId(this.myorder.getId()).userHistoryId(this.userService.getMaxUserHistroyId(AppData.user.getId())).detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode()).completed(now).actionId(Constants.Action.UPDATE.getCode()).build());
            // The discount is converted from hundredths to currency units in place, on
            // orderDiscount itself, and its original amount is saved so the catch block can
            // restore it. A null or zero discount is sent as null.
            Order.Discount tmpDiscount = this.orderDiscount;
            final double savedDiscountAmount = tmpDiscount != null ? tmpDiscount.getAmount() : 0.0;
            if (tmpDiscount != null && tmpDiscount.getAmount() != 0.0) {
                tmpDiscount.setAmount(tmpDiscount.getAmount() / 100.0);
            }
            else {
                tmpDiscount = null;
            }
            // The tax gets the same in-place conversion, the same saved original and the same null
            // rule.
            Order.Tax tmpTax = this.orderTax;
            final double savedTaxAmount = tmpTax != null ? tmpTax.getAmount() : 0.0;
            if (tmpTax != null && tmpTax.getAmount() != 0.0) {
                tmpTax = this.orderTax;
                tmpTax.setAmount(tmpTax.getAmount() / 100.0);
            }
            else {
                tmpTax = null;
            }
            try {
                // The built order keeps the loaded order's id, user history, dates, note, type and
                // profit, and is marked completed. Its totalAmount is orderMainAmount in currency
                // units, with person count 0, table history -1 and no delivery time.
                final Order order = new OrderBuilder().id(this.myorder.getId()).userHistoryId(this.myorder.getUserHistoryId())
                        .created(this.myorder.getCreated()).completed(this.myorder.getCompleted())
                        .localIPAddress(AppData.localIPAddress)
                        .orderNote(this.myorder.getOrderNote())
                        .orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                        .totalAmount(this.orderMainAmount).orderType(this.myorder.getOrderType())
                        .personCount(0).tableHistoryId(-1L).profit(this.myorder.getProfit())
                        .deliveryTime(null).discount(tmpDiscount).tax(tmpTax).paymentList(paymentList)
                        .editHistoryList(editHistoryList).orderItemList(this.myorder.getOrderItemList())
                        .action(Constants.Action.UPDATE).build();
                // The order is saved to the local database first, then the matching pocket order
                // is read by order id.
                this.orderService.update(order, Constants.DataOperationAction.LOCALDB.getAction());
                final PocketOrder pocketOrder = this.pocketOrderService.getPocketOrderFromOrderId(this.myorder.getId());
                // A new pocket order copies the customer, address, messenger, order id and courier
                // from the stored one. It takes a fixed status string, phone selection 1, the
                // address history's hid as the selected address and the order just built, and is
                // then passed to update.
                final PocketOrder updatePocketOrder = new PocketOrder();
                updatePocketOrder.setCustomerHistory(pocketOrder.getCustomerHistory());
                updatePocketOrder.setCustomerAddressHistory(pocketOrder.getCustomerAddressHistory());
                updatePocketOrder.setCustomerHistoryId(pocketOrder.getCustomerHistoryId());
                updatePocketOrder.setStatus("Al\u0131nd\u0131");
                updatePocketOrder.setSelectedPhone(1);
                updatePocketOrder.setSelectedAddress(pocketOrder.getCustomerAddressHistory().getHid());
                updatePocketOrder.setOrder(order);
                updatePocketOrder.setMessenger(pocketOrder.getMessenger());
                updatePocketOrder.setOrderId(pocketOrder.getOrderId());
                updatePocketOrder.setCourierid(pocketOrder.getCourierid());
                this.pocketOrderService.update(updatePocketOrder, Constants.DataOperationAction.LOCALDB.getAction());
                // The listener's dialog is dismissed and its fragment cleared. A ReposException
                // from either update skips these steps.
                final CourierPaymentListener listener = this.listener;
                listener.dialog.dismiss();
                listener.fragment.clearScreen();
            }
            catch (ReposException e) {
                // On a ReposException, the discount and tax amounts are put back to their
                // hundredths values and the button is enabled again, so a later attempt converts
                // them only once. Other exception types are not caught here.
                e.printStackTrace();
                if (this.orderDiscount != null) {
                    this.orderDiscount.setAmount(savedDiscountAmount);
                }
                if (this.orderTax != null) {
                    this.orderTax.setAmount(savedTaxAmount);
                }
                this.btnCompleteOrder.setEnabled(true);
            }
        }
        else {
            // The dialog stays open with the entered amounts unchanged, so the user can add to
            // them and try again.
            AppData.showMessage(R.string.Error9, this.requireActivity());
        }
    }
}
