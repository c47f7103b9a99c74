/*
 * Shows, as the EditText hint, the unit-type text at the position picked in a spinner.
 */
package com.fenmeria.activity;

public class AdminMealUnitTypeHintListener implements android.widget.AdapterView.OnItemSelectedListener {

    public final android.widget.EditText editText;

    public final java.util.ArrayList unitTypeUpdate;

    public AdminMealUnitTypeHintListener(final AdminMealFragment fragment, final android.widget.EditText editText, final java.util.ArrayList unitTypeUpdate) {
        this.editText = editText;
        this.unitTypeUpdate = unitTypeUpdate;
    }

    @Override
    public void onItemSelected(final android.widget.AdapterView<?> parent, final android.view.View view, final int position, final long id)

    {
        // unitTypeUpdate must be ordered like the spinner's items and hold CharSequence values; an
        // out-of-range position or another type throws.
        editText.setHint((java.lang.CharSequence) unitTypeUpdate.get(position));


    }

    @Override
    public void onNothingSelected(final android.widget.AdapterView<?> parent) {
    }
}
