package com.fenmeria.cloud;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the free text typed for an "other" business type in the adapter's otherTxt.
 */
public final class OtherBusinessTypeTextWatcher implements TextWatcher {

    public final BusinessTypesListAdapter adapter;

    public OtherBusinessTypeTextWatcher(BusinessTypesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        adapter.otherTxt = s.toString();
    }
}
