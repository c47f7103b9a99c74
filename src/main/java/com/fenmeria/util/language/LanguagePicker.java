/*
 * A dialog fragment that lists every language from LanguageList through a CurrencyListAdapter, and
 * hands item clicks to a PickerItemClickListener built with this picker. Each picker copies the
 * shared language list in its constructor. Each onCreateView then copies that again into
 * selectedCurrenciesList, which becomes the adapter's data. The listener is stored for use outside
 * this class.
 */
package com.fenmeria.util.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.util.currency.CurrencyListAdapter;
import com.fenmeria.util.currency.PickerItemClickListener;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguagePicker extends DialogFragment {

    /**
     * The currencies list
     */
    public final ArrayList currenciesList = new ArrayList<>();
    public ArrayList selectedCurrenciesList = new ArrayList();
    public LanguagePickerListener listener;

    /**
     * Builds the shared list on first use and then copies it, so clearing or changing
     * currenciesList never touches LanguageList's table.
     */
    public LanguagePicker() {
        if (LanguageList.allCurrenciesList == null) {
            LanguageList.allCurrenciesList = Arrays.asList(LanguageList.CURRENCIES);
        }

        List allCurrenciesList = LanguageList.allCurrenciesList;
        currenciesList.clear();
        currenciesList.addAll(allCurrenciesList);
    }

    public void setListener(LanguagePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void dismiss() {
        // With no dialog, the fragment was shown as a plain fragment on the back stack, so popping
        // the stack removes it instead of dismissing a dialog.
        if (getDialog() == null) {
            getFragmentManager().popBackStack();
        } else {
            super.dismiss();
        }
    }

    /**
     * Inflates the language picker view and fills its list.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lang_picker, null);
        Bundle args = getArguments();

        // The title comes from the "dialogTitle" argument and is applied only when arguments exist
        // and the fragment is shown as a dialog.
        if (args != null && getDialog() != null) {
            String title = args.getString("dialogTitle");
            getDialog().setTitle(title);
        }

        ListView listView = v.findViewById(R.id.currency_code_picker_listview);
        ArrayList currenciesList = this.currenciesList;
        // A new copy is made on every view creation, so the adapter always starts with the full
        // language list.
        this.selectedCurrenciesList = new ArrayList(currenciesList.size());
        selectedCurrenciesList.addAll(currenciesList);
        FragmentActivity context = getActivity();
        ArrayList selectedCurrenciesList = this.selectedCurrenciesList;
        // The adapter takes its data and inflater through fields, and both are set before the list
        // gets the adapter.
        CurrencyListAdapter adapter = new CurrencyListAdapter(2);

        adapter.currencies = selectedCurrenciesList;
        adapter.inflater = LayoutInflater.from(context);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PickerItemClickListener(this, 5));

        return v;
    }
}
