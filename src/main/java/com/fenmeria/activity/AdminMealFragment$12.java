package com.fenmeria.activity;

/**
 * When a spinner item is selected, its unit type is shown as the hint of the given field. The
 * fragment argument is not kept.
 */
public class AdminMealFragment$12 implements android.widget.AdapterView.OnItemSelectedListener {

    public final android.widget.EditText val$editText;

    public final java.util.ArrayList val$unitTypeUpdate;

    public AdminMealFragment$12(final AdminMealFragment fragment, final android.widget.EditText editText, final java.util.ArrayList unitTypeUpdate) {
        this.val$editText = editText;
        this.val$unitTypeUpdate = unitTypeUpdate;
    }

    @Override
    public void onItemSelected(final android.widget.AdapterView<?> parent, final android.view.View view, final int position, final long id)

    {
        // The list must follow the spinner's item order and hold CharSequence elements.
        val$editText.setHint((java.lang.CharSequence) val$unitTypeUpdate.get(position));


    }

    @Override
    public void onNothingSelected(final android.widget.AdapterView<?> parent) {
    }
}
