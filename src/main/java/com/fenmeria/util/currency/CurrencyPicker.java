package com.fenmeria.util.currency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.activity.settings.SharedSettingsCallback;
import com.reposkitchen.R;

import java.util.ArrayList;

/**
 * Dialog that lists the currencies; a tap hands the code and symbol to the listener
 * (SharedSettingsCallback.onSelectCurrency), which stores them and dismisses the picker.
 */
public class CurrencyPicker extends DialogFragment {

    public final ArrayList<ExtendedCurrency> currenciesList = new ArrayList<>();
    public ArrayList<ExtendedCurrency> selectedCurrenciesList = new ArrayList<>();
    public SharedSettingsCallback listener;

    public CurrencyPicker() {
        currenciesList.addAll(ExtendedCurrency.getAllCurrencies());
    }

    @Override
    public void dismiss() {
        if (getDialog() == null) {
            getParentFragmentManager().popBackStack();
        } else {
            super.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lang_picker, null);
        Bundle args = getArguments();
        if (args != null && getDialog() != null) {
            getDialog().setTitle(args.getString("dialogTitle"));
        }
        ListView listView = v.findViewById(R.id.currency_code_picker_listview);
        selectedCurrenciesList = new ArrayList<>(currenciesList);
        CurrencyListAdapter adapter = new CurrencyListAdapter(0);
        adapter.currencies = selectedCurrenciesList;
        adapter.inflater = LayoutInflater.from(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PickerItemClickListener(this, 0));
        return v;
    }
}
