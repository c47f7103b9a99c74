/*
 * Dispatches a click on the courier payment screen to one of several actions on the shared
 * CourierTakePayment object, chosen by the integer classId fixed at construction. The actions are:
 * confirming and taking a payment, dismissing the screen, removing or choosing a sale tax,
 * forwarding a click to a payment-type row, or switching the selected payment type. Each action
 * reads and writes the payment object's fields directly. Actions that change amounts or the
 * payment type end with setPaymentInfo so the screen reflects the new values.
 */
package com.fenmeria.util.courierutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.SaleTax;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.Utility;
import com.reposkitchen.R;

import java.util.ArrayList;

public final class CourierTakePaymentClickListener implements View.OnClickListener {
    /**
     * Shared state holder; amounts, tax fields, input fields and row views are all read and
     * mutated through it rather than copied.
     */
    private final CourierTakePayment payment;
    /**
     * Selects the branch in onClick. Values 0 to 8 have their own cases, and any other value falls
     * into the default branch.
     */
    private final int classId;

    public CourierTakePaymentClickListener(CourierTakePayment payment, int classId) {
        this.classId = classId;
        this.payment = payment;
    }

    @Override
    public final void onClick(View v) {
        switch (classId) {
            case 0:
                // Amount still owed after the credit, cash and ticket entries. A negative result
                // means the entries exceed the order, so its negation is the change due. For
                // example, main 50 with cash 120 gives -70.
                final double remainingPayment = payment.orderMainAmount - (payment.creditPaymentAmount + payment.cashPaymentAmount + payment.ticketPaymentAmount);
                boolean isAuthAllowed = true;
                // Authorization is only queried for a user whose role code matches the WAITER
                // description. Every other role is allowed by default.
                if (AppData.user.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                    isAuthAllowed = ((UserServiceImpl) payment.userService).isUserAuthorized(Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode(), AppData.user.getId());
                }
                if (isAuthAllowed) {
                    // A credit entry above the order amount, or change larger than the order
                    // amount in the next branch (change 70 above main 50 in the example), is not
                    // taken at once. Both cases open a confirm dialog, and only its OK button
                    // calls takePayment.
                    if (payment.creditPaymentAmount > payment.orderMainAmount) {

                        //gecerli odemeden fazla odeme var
                        AlertDialog.Builder builder = new AlertDialog.Builder(payment.requireActivity(), R.style.AlertDialogTheme);
                        final View dialogView = payment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_2button, null);
                        builder.setView(dialogView);
                        TextView messageTextView = dialogView.findViewById(R.id.txtMessage);
                        final Button confirmButton = dialogView.findViewById(R.id.confirm_button);
                        final Button cancelButton = dialogView.findViewById(R.id.cancel_button);
                        messageTextView.setText(((Activity) payment.requireContext()).getString(R.string.CreditPaymentAlert));
                        confirmButton.setText(((Activity) payment.requireContext()).getString(R.string.ok));
                        cancelButton.setText(((Activity) payment.requireContext()).getString(R.string.cancel));
                        // The dialog must exist before the button listeners are attached, because
                        // they capture it in order to close it.
                        final AlertDialog dialog = builder.create();
                        confirmButton.setOnClickListener(btnv -> {
                            dialog.dismiss();
                            payment.takePayment();

                        });
                        cancelButton.setOnClickListener(btnView -> {
                            // Cancelling only closes the dialog, so no payment is taken.
                            dialog.cancel();
                        });
                        dialog.show();
                    } else if (-remainingPayment > payment.orderMainAmount) {

                        // para ustu siparis tutarindan fazla
                        AlertDialog.Builder builder = new AlertDialog.Builder(payment.requireActivity(), R.style.AlertDialogTheme);
                        final View dialogView = payment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_2button, null);
                        builder.setView(dialogView);
                        TextView messageTextView = dialogView.findViewById(R.id.txtMessage);
                        final Button confirmButton = dialogView.findViewById(R.id.confirm_button);
                        final Button cancelButton = dialogView.findViewById(R.id.cancel_button);
                        messageTextView.setText(((Activity) payment.requireContext()).getString(R.string.ChangePaymentAlert));
                        confirmButton.setText(((Activity) payment.requireContext()).getString(R.string.ok));
                        cancelButton.setText(((Activity) payment.requireContext()).getString(R.string.cancel));
                        final AlertDialog dialog = builder.create();
                        confirmButton.setOnClickListener(btnv -> {
                            dialog.dismiss();
                            payment.takePayment();

                        });
                        cancelButton.setOnClickListener(btnView -> {
                            dialog.cancel();
                        });
                        // When neither threshold is exceeded, the payment is taken without
                        // confirmation.
                        dialog.show();
                    } else payment.takePayment();
                } else {
                    // Without the receive-payment authorization, nothing is taken and only a short
                    // message is shown.
                    Toast.makeText(payment.requireActivity(), ((Activity) payment.requireContext()).getString(R.string.no_receive_payment_auth), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                payment.dismiss();
                break;
            case 2:
                // The order total is kept in hundredths, while orderTaxAmount is in whole units.
                // For example, a total of 11800 with a tax of 18.0 becomes 10000, and
                // orderMainAmount becomes 100.0.
                if (payment.orderTaxAmount > 0) {
                    payment.myorder.setTotalAmount(payment.myorder.getTotalAmount() - payment.orderTaxAmount * 100);
                    payment.orderMainAmount = payment.myorder.getTotalAmount() / 100.0;
                }
                // The tax is cleared even when its amount was zero. This keeps the order, the
                // screen field and the visibility of the tax line consistent.
                payment.myorder.setTax(null);
                payment.orderTax = null;
                payment.orderTaxAmount = 0;
                payment.llTaxLine.setVisibility(View.INVISIBLE);
                payment.setPaymentInfo();
                break;
            case 3:
                final AlertDialog.Builder getSaleTaxdialogBuilder = new AlertDialog.Builder(payment.requireActivity(), R.style.AlertDialogTheme);
                final View saleTaxPopupView = payment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_select_sale_tax, null);
                getSaleTaxdialogBuilder.setView(saleTaxPopupView);
                final ListView saleTaxlistView = saleTaxPopupView.findViewById(R.id.lvSaleTaxList);
                final Button btnCancel = saleTaxPopupView.findViewById(R.id.btnCancel);
                final AlertDialog saleTaxDialog = getSaleTaxdialogBuilder.create();
                // Each list row's position matches its index in saleTaxlist, which the item
                // listener uses to find the chosen tax.
                final ArrayList<SaleTax> saleTaxlist = ((SettingsServiceImpl) payment.settingService).getSaleTaxList();
                final String[] saleTaxArray = new String[saleTaxlist.size()];
                saleTaxDialog.setTitle(LoginActivity.getStringResources().getString(R.string.selectsaletax));
                int i = 0;
                for (SaleTax saleTax : saleTaxlist) {
                    // The row label is the tax name followed by " %" and the percentage, for
                    // example "VAT %18".
                    saleTaxArray[i] = saleTax.name + " %" + saleTax.getPercentage();
                    i++;
                }
                final ArrayAdapter<String> adp1 = new ArrayAdapter<>(payment.requireActivity(),
                        R.layout.my_textview_list_item, saleTaxArray);
                saleTaxlistView.setAdapter(adp1);
                saleTaxlistView.setOnItemClickListener((parent, itemView, position, rowId) -> {
                    Order.Tax tax = new Order.TaxBuilder().taxName(saleTaxlist.get(position).name)
                            .percentage(saleTaxlist.get(position).getPercentage()).build();
                    payment.myorder.setTax(tax);
                    payment.orderTax = tax;
                    // The tax is computed on the current order total. For example, a total of
                    // 10000 at 18 percent gives a percentage of 0.18 and an amount of 100.0 * 0.18
                    // = 18.0.
                    payment.orderTaxPercentage = (double) saleTaxlist.get(position).getPercentage() / 100;
                    payment.orderTaxAmount = (payment.myorder.getTotalAmount() / 100d) * ((double) saleTaxlist.get(position).getPercentage() / 100);
                    tax.setAmount(payment.orderTaxAmount);
                    // The total with tax is 100.0 + 18.0 = 118.0. It is rounded to two decimals
                    // and then stored back in hundredths as 11800. After this, the stored total
                    // already includes the tax, which the removal branch later subtracts.
                    double tempTotalAmount = (payment.myorder.getTotalAmount() / 100d) + payment.orderTaxAmount;
                    payment.orderMainAmount = Utility.roundDecimal(tempTotalAmount, 2);
                    payment.myorder.setTotalAmount(payment.orderMainAmount * 100);
                    payment.llTaxLine.setVisibility(View.VISIBLE);
                    payment.setPaymentInfo();
                    // The dialog is closed only after the fields and the screen have been updated.
                    saleTaxDialog.dismiss();

                });
                btnCancel.setOnClickListener(btnView -> {
                    saleTaxDialog.cancel();
                });
                saleTaxDialog.show();
                break;
            case 4:
                // These cases reuse whatever click handling is registered on the row views instead
                // of duplicating it here.
                payment.llCash.performClick();
                break;
            case 5:
                payment.llCredit.performClick();
                break;
            case 6:
                payment.llMealTicket.performClick();
                break;
            case 7:
                // Choosing cash clears the credit-card and meal-ticket amount fields. The refresh
                // then counts only the cash entry toward the payment.
                payment.selectedPaymentType = Constants.PaymentTypeCode.CASH.getCode();
                payment.edtTextKKartMainTutari.setText("");
                payment.edtTextKKartDecimalTutari.setText("");
                payment.edtTextYemekFisMainTutari.setText("");
                payment.edtTextYemekFisDecimalTutari.setText("");
                payment.setPaymentInfo();

                break;
            case 8:
                // Choosing credit card clears the cash and meal-ticket amount fields before
                // refreshing.
                payment.selectedPaymentType = Constants.PaymentTypeCode.CREDIT_CARD.getCode();
                payment.edtTextNakitMainTutari.setText("");
                payment.edtTextNakitDecimalTutari.setText("");
                payment.edtTextYemekFisMainTutari.setText("");
                payment.edtTextYemekFisDecimalTutari.setText("");
                payment.setPaymentInfo();

                break;
            // The default branch handles every other classId, and it selects the meal-ticket type.
            default:
                // The cash and credit-card amount fields are cleared, so only the meal-ticket
                // entry remains.
                payment.selectedPaymentType = Constants.PaymentTypeCode.MEAL_PLUG.getCode();
                payment.edtTextNakitMainTutari.setText("");
                payment.edtTextNakitDecimalTutari.setText("");
                payment.edtTextKKartMainTutari.setText("");
                payment.edtTextKKartDecimalTutari.setText("");
                payment.setPaymentInfo();
                break;
        }
    }
}
