package com.fenmeria.util;

import android.util.Patterns;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/** Checks of the contact fields of the restaurant data form. */
public class Validation {

    /** True when no number was typed in the field registered with the picker. */
    public static boolean isEmpty(CountryCodePicker ccp) {
        String fullNumber = ccp.getFullNumber();
        return fullNumber == null || fullNumber.length() <= ccp.getSelectedCountryCode().length();
    }

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /** True when the number has a possible length for the selected country. */
    public static boolean isNumberPossible(CountryCodePicker ccp) {
        return PhoneNumberUtil.createInstance(ccp.getContext())
                .isPossibleNumber(ccp.getFullNumberWithPlus(), ccp.getSelectedCountryNameCode());
    }

    public static boolean isValidNumber(CountryCodePicker ccp) {
        return ccp.isValidFullNumber();
    }

    public static boolean isWebsite(String address) {
        return Patterns.WEB_URL.matcher(address).matches();
    }
}
