/*
 * Renders navigation drawer entries with an icon, title and counter, as the other drawer adapter
 * does, but with fixed colours. Each title is drawn in login_text_color and each row background
 * set to White, both read through LoginActivity.getStringResources(). The counter appears only
 * when the entry asks for it and its count is not "0". Binding errors are caught, logged and
 * passed to Util.getErrorAndShowMsg, after which the background is still applied.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.util.Util;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.NawDrawerItem;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NawDrawerListAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(NawDrawerListAdapter.class);

    public final Context context;
    public final ArrayList<NawDrawerItem> navDrawerItems;

    public NawDrawerListAdapter(Context context, ArrayList<NawDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try{
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(AppData.screenSize<AppData.screenSizeLimit){
                    convertView = vi.inflate(R.layout.activity_admin_drawer_list_item_phone, null);
                }else
                    convertView = vi.inflate(R.layout.activity_admin_drawer_list_item, null);
            }

            ImageView imgIcon = convertView.findViewById(R.id.icon);
            TextView txtTitle = convertView.findViewById(R.id.title);
            // The colour is set on every bind, so recycled and fresh rows look the same.
            txtTitle.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

            TextView txtCount = convertView.findViewById(R.id.counter);
            LinearLayout llCount = convertView.findViewById(R.id.llcount);

            imgIcon.setImageResource(navDrawerItems.get(position).icon);
            txtTitle.setText(navDrawerItems.get(position).title);

            // displaying count

            if (navDrawerItems.get(position).isCounterVisible) {
                // A count of exactly "0" hides the badge. A null count with the counter visible
                // throws here and lands in the handler below.
                if(navDrawerItems.get(position).count.equals("0")){
                    txtCount.setVisibility(View.GONE);
                    llCount.setVisibility(View.GONE);
                }else {
                    txtCount.setVisibility(View.VISIBLE);
                    llCount.setVisibility(View.VISIBLE);
                    txtCount.setText(navDrawerItems.get(position).count);
                }
            } else {
                txtCount.setVisibility(View.GONE);
                llCount.setVisibility(View.GONE);
            }

        }catch(Throwable t)
        {
            StringBuilder builder = new StringBuilder("getView error. ");
            // The cast requires the context to be an Activity.
            log.error(builder.append(Util.getErrorAndShowMsg(t, (Activity)this.context)).toString());
        }
        // This runs outside the try, so it also applies when binding failed part way. It relies on
        // convertView having been inflated above.
        convertView.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
        return convertView;
    }
}
