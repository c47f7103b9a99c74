package com.fenmeria.activity.general;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * While the phone and WhatsApp numbers are chained, every change of the phone number is copied
 * into the WhatsApp field.
 */
public final class WhatsappChainTextWatcher implements TextWatcher {

    public final RestauranFragment fragment;

    public WhatsappChainTextWatcher(RestauranFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.cbConnectPhoneWhatsapp.isChecked()) {
            fragment.whatsapp.setText(s);
        }
    }
}
