package com.fenmeria.util.currency;

import android.view.View;
import android.widget.AdapterView;

import com.fenmeria.util.language.LanguageList;
import com.fenmeria.util.language.LanguagePicker;

/**
 * Row taps of the pickers; classId picks the owner.
 * 5: the LanguagePicker (the language goes to its listener and the picker closes); otherwise the
 *    CurrencyPicker (its listener closes it).
 */
public final class PickerItemClickListener implements AdapterView.OnItemClickListener {

    private final Object target;
    private final int classId;

    public PickerItemClickListener(Object target, int classId) {
        this.target = target;
        this.classId = classId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (classId == 5) {
            LanguagePicker picker = (LanguagePicker) target;
            if (picker.listener != null) {
                LanguageList language = (LanguageList) picker.selectedCurrenciesList.get(position);
                picker.listener.onSelectLanguage(language.name, language.code, null, language.flag);
            }
            picker.dismiss();
            return;
        }
        CurrencyPicker picker = (CurrencyPicker) target;
        if (picker.listener != null) {
            ExtendedCurrency currency = picker.selectedCurrenciesList.get(position);
            picker.listener.onSelectCurrency(currency.code, currency.symbol);
        }
    }
}
