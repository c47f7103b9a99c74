/*
 * Adapts a list of Menu objects to rows that show the name, description, formatted price, and
 * either the menu's image or up to two letters taken from its name. A Holder stored as the row's
 * tag caches the views, so recycled rows skip the lookups. The row whose menu id equals selected
 * gets a highlighted border. Tapping a row hands its Menu to the MenuManagementFragment in the
 * host activity's frame_container.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuFragmentAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(MenuFragmentAdapter.class);

    public Context mContext;

    public ArrayList menuList;
    /**
     * Menu id of the highlighted row. The constructor sets it to -1, so no row is highlighted
     * until a caller assigns a real id.
     */
    public long selected;

    private static final class Holder {

        TextView txtName;
        TextView txtDesc;
        TextView imgText;
        LinearLayout llmenulistcell;
        ImageView imgMenu;
        TextView txtPrice;

    }

    public MenuFragmentAdapter(Context c, ArrayList menuList) {
        selected = -1;
        mContext = c;
        this.menuList = menuList;
    }

    /**
     * Leaves mContext and menuList null; getCount and getView need them set first.
     */
    public MenuFragmentAdapter() {
    }

    public final int getCount() {
        return menuList.size();
    }

    public final Object getItem(int position) {

        return menuList.get(position);

    }

    public final long getItemId(int position) {

        // Always 0; rows are addressed by position only.
        return 0;

    }

    /**
     * Returns the index-th whitespace-separated word, counting from 1, or an empty string when the
     * input is null or empty or the index is outside the word count. Example: index 2 of "Lunch
     * Menu" gives "Menu". A leading space yields an empty first token and shifts the count by one.
     */
    public static final String getWordatIndex(int index, String str) {

        String word = "";
        int counter = 0;

        if (str != null && !str.isEmpty()) {
            for (String retval : str.split("\\s+")) {
                counter++;
                if (counter == index)
                    word = retval;
            }
        }

        return word;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        final Menu menuitem = (Menu) menuList.get(position);

        MenuFragmentAdapter.Holder holder;

        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.fragment_menu_management_item, null);

            holder = new MenuFragmentAdapter.Holder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
            holder.imgText = (TextView) convertView.findViewById(R.id.imgText);
            CheckBox cbx = (CheckBox) convertView.findViewById(R.id.cbx);
            holder.llmenulistcell = (LinearLayout) convertView.findViewById(R.id.llmenulistcell);
            holder.imgMenu = (ImageView) convertView.findViewById(R.id.imgMenu);

            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);

            convertView.setTag(holder);

        } else {
            holder = (MenuFragmentAdapter.Holder) convertView.getTag();
        }

        holder.txtName.setText(menuitem.getMenuName());
        holder.txtDesc.setText(menuitem.getDescription());
        // The menu price is formatted as stored, without the division by 100 applied to extra
        // prices in the detail adapters.
        String price = Util.FormatDecimal(menuitem.getMenuPrice());
        if (AppData.isSymbolOnLeft) {
            holder.txtPrice.setText(AppData.symbollocale + " " + price);
        } else {
            holder.txtPrice.setText(price + " " + AppData.symbollocale);
        }

        // Both visibilities are reset on every bind and again in each branch, so a recycled row
        // that last showed initials does not keep them when the new menu has an image.
        holder.imgMenu.setVisibility(View.VISIBLE);
        holder.imgText.setVisibility(View.GONE);
        if (menuitem.getImgData() == null) {
            // Without an image, show the initials of the menu name instead
            String menuname = menuitem.getMenuName();
            // Counts words with the same split as getWordatIndex, and the count decides the shape
            // of the initials.
            int count = 0;
            if (menuname != null && !menuname.isEmpty()) {
                for (String str : menuname.split("\\s+")) {
                    count++;
                }
            }
            String imgnamearr = "";
            // Exactly two words give one letter from each, so "Lunch Menu" becomes "LM". Any other
            // count takes the first two characters of the whole name: "Breakfast" gives "BR" and
            // "Kids Lunch Special" gives "KI". A one-character name is used as is.
            if (count == 2) {
                String wordone = getWordatIndex(1, menuname);
                String wordtwo = getWordatIndex(2, menuname);
                if (wordone.length() > 1)
                    wordone = wordone.substring(0, 1);
                if (wordtwo.length() > 1)
                    wordtwo = wordtwo.substring(0, 1);
                imgnamearr = wordone + wordtwo;
            } else {
                if (menuname.length() > 1)
                    imgnamearr = menuname.substring(0, 2);
                else
                    imgnamearr = menuname;
            }
            imgnamearr = imgnamearr.toUpperCase();
            holder.imgText.setText(imgnamearr);
            holder.imgText.setVisibility(View.VISIBLE);
            holder.imgMenu.setVisibility(View.GONE);
        } else {
            holder.imgMenu.setVisibility(View.VISIBLE);
            holder.imgText.setVisibility(View.GONE);
            // The image bytes are decoded again on every bind; no bitmap is kept between calls.
            Bitmap bitmap = BitmapFactory.decodeByteArray(menuitem.getImgData(), 0, menuitem.getImgData().length);
            holder.imgMenu.setImageBitmap(bitmap);
        }

        holder.llmenulistcell.setTag(Integer.valueOf(position));
        // The click handler casts mContext to the host activity, whose main frame holds the
        // MenuManagementFragment that opens the menu.
        holder.llmenulistcell.setOnClickListener(v -> {

            ((MenuManagementFragment) ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.frame_container)).hideShowMenuContent(menuitem);

        });

        // The highlight is matched by menu id, so it follows the menu even if its position in the
        // list changes.
        if (selected == menuitem.getMenuId()) {
            holder.llmenulistcell.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big_selection,
                    MainApplication.appContext.getTheme()));
        } else {
            holder.llmenulistcell.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big,
                    MainApplication.appContext.getTheme()));
        }

        return convertView;
    }

}
