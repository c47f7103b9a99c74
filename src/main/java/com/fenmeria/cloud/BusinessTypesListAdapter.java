/*
 * Fills a list of business types with one radio button per row and keeps a single choice.
 * selectedPosition marks the checked row, and a click stores the type number and name in AppData
 * and then redraws the list. Rows from position 13 on also show a text field for a free name, and
 * otherTxt is read as that name at click time.
 */
package com.fenmeria.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.reposkitchen.R;

import java.util.ArrayList;

public final class BusinessTypesListAdapter extends ArrayAdapter<Constants.BusinessTypesName> {

    public final LayoutInflater inflater;

    /**
     * -1 matches no position, so no row is checked until the first click.
     */
    public int selectedPosition = -1;

    public String otherTxt = "";

    public BusinessTypesListAdapter(Context context, ArrayList<Constants.BusinessTypesName> businessTypesNames) {
        super(context, 0, businessTypesNames);
        inflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        boolean newRow = convertView == null;
        if (newRow)
            convertView = inflater.inflate(R.layout.activity_business_types_list_adapter, parent, false);

        Constants.BusinessTypesName businessTypesName = getItem(position);
        RadioButton radioButton = convertView.findViewById(R.id.radioButton);
        EditText txtOther = convertView.findViewById(R.id.txtOther);
        // While the stored type is not 13, every bind empties the field and otherTxt, so free text
        // only survives once an other row has been chosen.
        if (AppData.businessType != 13) {
            txtOther.setText("");
            otherTxt = "";
        }
        // Hidden first because a recycled row may have been a visible other row.
        txtOther.setVisibility(View.GONE);
        radioButton.setText(businessTypesName.getDescription());
        if (position >= 13) {
            txtOther.setVisibility(View.VISIBLE);
        }
        // Only new rows get a watcher, since adding one on each bind would stack several watchers
        // on a reused field.
        if (newRow)
            txtOther.addTextChangedListener(new OtherBusinessTypeTextWatcher(this));
        radioButton.setChecked(position == selectedPosition);
        radioButton.setOnClickListener(new RadioClickListener(this, position));
        return convertView;
    }

    /**
     * Radio button of one business type: the row becomes the only checked one and the choice is
     * kept in AppData; rows from 13 on are "other", named by the free text typed beside them.
     */
    static final class RadioClickListener implements View.OnClickListener {

        private final BusinessTypesListAdapter adapter;
        private final int position;

        RadioClickListener(BusinessTypesListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            adapter.selectedPosition = position;
            // Example: position 4 stores type 4 and the enum constant's name, not its description;
            // position 15 stores type 13 and otherTxt.
            if (position >= 13) {
                AppData.businessType = 13;
                AppData.businessTypeName = adapter.otherTxt;
            } else {
                AppData.businessType = position;
                AppData.businessTypeName = adapter.getItem(position).name();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
