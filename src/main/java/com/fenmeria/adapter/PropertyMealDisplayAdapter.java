/*
 * Binds a list of Property objects to admin list rows, each showing a numbered title, the property
 * name, a price or no-cost label, and edit and delete icons. getView inflates a row layout only
 * for a new view, caches its child views in a Holder stored as the view's tag, then refills them
 * for that row's Property. Tapping an icon sends "Edit" or "Delete" with the Property to each
 * observer in the static AppData.mAdminPropOperationObserver list, which registerObserver fills
 * with one observer. Any error while binding is logged and passed to Util with the context cast to
 * Activity.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmeria.util.Util;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminPropOperationObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Property;
import com.reposkitchen.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyMealDisplayAdapter extends BaseAdapter {

    public List<Property> propertyList;
    public Context mContext;

    public static final Logger log = LoggerFactory.getLogger(AdminMealDisplayAdapter.class);

    public PropertyMealDisplayAdapter(Context context, List<Property> listProperty) {
        this.mContext = context;
        this.propertyList = listProperty;
    }

    /**
     * Leaves propertyList and mContext null, so both must be assigned before the list asks for
     * rows.
     */
    public PropertyMealDisplayAdapter() {
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so the title's "n/total" tracks additions
        // and removals after the list is refreshed.
        return propertyList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {

        Holder holder;
        try {
            final Property currentProp = propertyList.get(index);

            if (view == null) {

                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A screenSize below screenSizeLimit selects the tablet cell layout; either layout
                // must provide all five view ids looked up below.
                if (com.fenmeria.model.AppData.screenSize < com.fenmeria.model.AppData.screenSizeLimit) {
                    view = mInflater.inflate(R.layout.activity_admin_meal_property_listcell_tablet, null);
                } else {
                    view = mInflater.inflate(R.layout.activity_admin_meal_property_listcell, null);
                }

                holder = new Holder();
                // The tag is set before the lookups so a recycled view always carries its Holder
                // back into the else branch.
                view.setTag(holder);
                holder.tvpropertyTitle = view.findViewById(R.id.txtpropertyTitle);
                holder.tvpropertyName = view.findViewById((R.id.txtpropertyName));
                holder.tvPropertyPriceState = view.findViewById(R.id.txtPropertyPriceState);
                holder.imgPropertyEdit = view.findViewById(R.id.imgPropertyEdit);
                holder.imgPropertyDelete = view.findViewById(R.id.imgPropertyDelete);

            } else {
                // reuse the holder of the recycled view
                holder = (Holder) view.getTag();
            }


            // On API levels below 23 no colour is set here, so rows keep the layout's text colour;
            // at 23 and above, type 0 gives red text and any other type gives green.
            if (Build.VERSION.SDK_INT >= 23) {
                if (currentProp.type == 0) {
                    holder.tvpropertyTitle.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposred));
                    holder.tvpropertyName.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposred));
                    holder.tvPropertyPriceState.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposred));
                } else {
                    holder.tvpropertyTitle.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposgreen));
                    holder.tvpropertyName.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposgreen));
                    holder.tvPropertyPriceState.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposgreen));
                }
            }
            // For index 2 in a list of 5 this reads the Property string followed by " 3/5: ",
            // because the index is zero-based.
            holder.tvpropertyTitle.setText(mContext.getString(R.string.Property) + " " + (index + 1) + "/" + propertyList.size() + ": ");
            holder.tvpropertyName.setText(currentProp.propName);
            // The price appears to be kept in hundredths: 1250 is shown as "( 12.5 TL  )", and
            // exactly 0.0 shows the no-cost text instead.
            if (currentProp.price == 0.0) {
                holder.tvPropertyPriceState.setText("(" + mContext.getString(R.string.Nocost) + ")");
            } else {
                holder.tvPropertyPriceState.setText("( " + currentProp.price / 100.0 + " TL  )");
            }
            holder.imgPropertyDelete.setImageResource(R.drawable.deleteprop);
            holder.imgPropertyEdit.setImageResource(R.drawable.editprop);
            // Listeners are replaced on every bind, so a recycled row reports the Property it
            // currently shows rather than the one it was first built for.
            holder.imgPropertyDelete.setOnClickListener(v -> notifyObservers("Delete", currentProp));

            holder.imgPropertyEdit.setOnClickListener(v -> notifyObservers("Edit", currentProp));


        } catch (final Throwable e) {
            StringBuilder builder = new StringBuilder("getView error. ");
            log.error(builder.append(Util.getErrorAndShowMsg(e, (Activity) mContext)).toString());
        }
        return view;
    }


    public static class Holder {
        public ImageView imgPropertyEdit, imgPropertyDelete;
        public TextView tvpropertyTitle, tvpropertyName, tvPropertyPriceState;
    }

    /**
     * Clearing first means only the most recently registered observer receives edit and delete
     * events.
     */
    public void registerObserver(final AdminPropOperationObserver repositoryObserver) {
        AppData.mAdminPropOperationObserver.clear();
        AppData.mAdminPropOperationObserver.add(repositoryObserver);
    }

    /**
     * Observers are called in list order on the calling thread, receiving the action name "Edit"
     * or "Delete" and the Property of the tapped row.
     */
    public void notifyObservers(final String actionName, final Property property) {
        for (final AdminPropOperationObserver repositoryObserver : AppData.mAdminPropOperationObserver) {
            repositoryObserver.onDataChanged(actionName, property);
        }
    }


}
