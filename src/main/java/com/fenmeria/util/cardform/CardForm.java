package com.fenmeria.util.cardform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The card form of the payment dialog: card holder, card number, expiry date (MM/YY) and CVC,
 * the amount to pay, and Pay and Cancel buttons. Pay checks the fields first; a field that fails
 * shows its error text and the pay listener is not called.
 */
public class CardForm extends LinearLayout {

    private final TextView txtAmount;
    private final EditText edtCardName;
    private final EditText edtCardNumber;
    private final EditText edtExpiryDate;
    private final EditText edtCvc;
    private final Button btnPay;
    private final Button btnCancel;
    private String cardNameError = "";
    private String cardNumberError = "";
    private String expiryDateError = "";
    private String cvcError = "";
    private OnClickListener payListener;

    public CardForm(Context context) {
        this(context, null);
    }

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        txtAmount = new TextView(context);
        addView(txtAmount);
        edtCardName = field(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edtCardNumber = field(context, InputType.TYPE_CLASS_NUMBER);
        edtExpiryDate = field(context, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        edtExpiryDate.setHint("MM/YY");
        edtCvc = field(context, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edtCvc.setHint("CVC");
        LinearLayout buttons = new LinearLayout(context);
        btnCancel = new Button(context);
        btnCancel.setText(android.R.string.cancel);
        btnPay = new Button(context);
        btnPay.setText(android.R.string.ok);
        buttons.addView(btnCancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(btnPay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
        btnPay.setOnClickListener(v -> {
            if (isValid() && payListener != null) {
                payListener.onClick(v);
            }
        });
    }

    private EditText field(Context context, int inputType) {
        EditText editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        addView(editText);
        return editText;
    }

    public void setAmount(String amount) {
        txtAmount.setText(amount);
    }

    public void setCardNameError(String error) {
        cardNameError = error;
    }

    public void setCardNumberError(String error) {
        cardNumberError = error;
    }

    public void setExpiryDateError(String error) {
        expiryDateError = error;
    }

    public void setCvcError(String error) {
        cvcError = error;
    }

    public void setPayBtnClickListner(OnClickListener listener) {
        payListener = listener;
    }

    public void setCancelBtnClickListner(OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    private boolean isValid() {
        boolean valid = true;
        if (edtCardName.getText().toString().trim().isEmpty()) {
            edtCardName.setError(cardNameError);
            valid = false;
        }
        if (!isValidCardNumber(edtCardNumber.getText().toString().replace(" ", ""))) {
            edtCardNumber.setError(cardNumberError);
            valid = false;
        }
        if (!edtExpiryDate.getText().toString().matches("(0[1-9]|1[0-2])/?[0-9]{2}")) {
            edtExpiryDate.setError(expiryDateError);
            valid = false;
        }
        if (!edtCvc.getText().toString().matches("[0-9]{3,4}")) {
            edtCvc.setError(cvcError);
            valid = false;
        }
        return valid;
    }

    /** 12 to 19 digits that pass the Luhn check. */
    private static boolean isValidCardNumber(String number) {
        if (!number.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
