/*
 * Lists a menu item's options, each row holding a name, an editable extra price, and edit and
 * delete buttons. The shared AppData.menuOptionsSelected stores the chosen options and their
 * prices. Each bind shows the option's own price unless an entry with the same name in
 * menuOptionsSelected overrides it. Typing a price writes it back into menuOptionsSelected,
 * deleting removes the option from it and tells onPropSelectedListener, and edit opens
 * MenuOptionItemActionActivity for that option. The constructor sets nothing, so mContext,
 * menuOptionsList and onPropSelectedListener must be assigned by the caller.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.util.DecimalDigitsInputFilter;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuNewOptionContentAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(MenuNewOptionContentAdapter.class);

    public Context mContext;
    public List menuOptionsList;

    /**
     * Gate for the price watcher. It becomes true after a touch on a price field and is cleared
     * while the adapter sets text itself.
     */
    public Boolean isUserInput;

    public OnPropSelectedListener onPropSelectedListener;

    public MenuNewOptionContentAdapter() {
    }

    public final int getCount() {

        return menuOptionsList.size();
    }

    public final Object getItem(int position) {

        // Returns null, so callers read menuOptionsList directly.
        return null;

    }

    public final long getItemId(int position) {

        return 0;

    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        boolean newRow = convertView == null;
        if (newRow) {

            final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Tablet screens get a larger row layout; both layouts must contain the view ids
            // looked up below.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                convertView = mInflater.inflate(R.layout.menu_content_sub_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.menu_content_sub_item_big, null);
            }

        }

        Menu.Menu_Item.Menu_Options childText = (Menu.Menu_Item.Menu_Options) menuOptionsList.get(position);

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        EditText txtExtraPrice = (EditText) convertView.findViewById(R.id.txtExtraPrice);
        // Limits typed decimals to AppData.decimalDigits. The filters are replaced on every bind.
        txtExtraPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(AppData.decimalDigits)});
        LinearLayout llextraprice = (LinearLayout) convertView.findViewById(R.id.llextraprice);
        LinearLayout lledit = (LinearLayout) convertView.findViewById(R.id.lledit);
        ImageView imgedit = (ImageView) convertView.findViewById(R.id.imgedit);
        LinearLayout lldelete = (LinearLayout) convertView.findViewById(R.id.lldelete);
        ImageView imgdelete = (ImageView) convertView.findViewById(R.id.imgdelete);

        // The flag is saved, cleared while the row's text is set in code, and then restored. The
        // watcher therefore treats these setText calls as non-user changes and does not write them
        // back.
        final Boolean wasUserInput = isUserInput;
        isUserInput = false;
        txtListChild.setText(childText.getName());
        txtExtraPrice.setText(Util.FormatDecimal((childText.getExtraPrice() / 100.0)));
        txtExtraPrice.setEnabled(true);
        txtExtraPrice.setAlpha(1.0f);
        // Refreshed on every bind, because a recycled row moves between positions.
        txtExtraPrice.setTag(R.id.txtExtraPrice, Integer.valueOf(position));
        // An entry with the same name in menuOptionsSelected overrides the displayed price; if
        // several match, the last one wins.
        for (Menu.Menu_Item.Menu_Options menu_Option : AppData.menuOptionsSelected) {
            if (menu_Option.getName().equals(childText.getName())) {
                txtExtraPrice.setText(Util.FormatDecimal((menu_Option.getExtraPrice() / 100.0)));
            }
        }
        isUserInput = wasUserInput;
        lledit.setOnClickListener(v -> {

            try {

                // The option and mode are passed through static fields as well as extras. They are
                // set before startActivity so they are in place when the activity starts.
                MenuOptionItemActionActivity.menuitemoptionscontent = true;
                MenuOptionItemActionActivity.menuoption = childText;
                MenuOptionItemActionActivity.updateoption = true;
                Intent intentAct2 = new Intent(mContext, MenuOptionItemActionActivity.class);
                intentAct2.putExtra("updateMenuOption", true);
                intentAct2.putExtra("menuitemoptionscontent", true);
                mContext.startActivity(intentAct2);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        imgedit.setOnClickListener(v -> {
            lledit.performClick();
        });

        // Only text changes that follow a touch are treated as user edits
        txtExtraPrice.setOnTouchListener((v, event) -> {

            isUserInput = true;

            // Returning false lets the touch carry on to the EditText's normal handling, so focus
            // and the cursor still work.
            return false;
        });

        // A recycled row keeps the watcher it got when it was made; it finds its entry by the tag.
        if (newRow) txtExtraPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                if (isUserInput == true) {

                    double extraprice = 0;

                    try {
                        // Commas become points and spaces are dropped before parsing, and the
                        // value is then scaled to hundredths, so "1,5" gives 150.0. Text that does
                        // not parse leaves the price at 0.
                        extraprice = Double.parseDouble(txtExtraPrice.getText().toString().replace(",", ".").replace(" ", "")) * 100;
                    } catch (Exception e) {
                    }

                    // The entry at the row's position in menuOptionsSelected is replaced by a new
                    // Menu_Options that copies its ids, name and type with the new price. Its
                    // indexes must therefore line up with the displayed rows.
                    int selectedindex = (int) txtExtraPrice.getTag(R.id.txtExtraPrice);

                    Menu.Menu_Item.Menu_Options temp = AppData.menuOptionsSelected.get(selectedindex);

                    for (int i = 0; i < AppData.menuOptionsSelected.size(); i++) {
                        if (AppData.menuOptionsSelected.get(i).getName().equals(AppData.menuOptionsSelected.get(selectedindex).getName())) {
                            AppData.menuOptionsSelected.set(selectedindex, new Menu.Menu_Item.Menu_Options(temp.getMenuOptionId(), temp.getMenuItemId(), temp.getMenuId(), temp.getName(), extraprice, temp.getType()));
                        }
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        lldelete.setOnClickListener((v) -> {
            // Removes the option object itself. The listener is told before the list redraws.
            AppData.menuOptionsSelected.remove(childText);
            onPropSelectedListener.onPropSelected();
            notifyDataSetChanged();
        });

        imgdelete.setOnClickListener((v) -> {
            lldelete.performClick();
        });

        return convertView;
    }

}
