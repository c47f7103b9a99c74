/*
 * Binds ordered meals to kitchen rows, each showing a shortened meal name with its outstanding
 * quantity, the meal's properties, and a checkbox that marks the item ready. Tapping the checkbox
 * or the row queues a single-item kitchen update through the cloud operation service and locks the
 * row behind a progress bar. While that request stays pending, each later bind draws the row
 * locked and struck through. Meal names come from MealService and properties from OrderService.
 * The completed flag freezes rows that are not waiting on a request.
 */
package com.fenmeria.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealPropertyShow;
import com.fenmeria.model.Order;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.StateService;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KitchenOrderDetailAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(KitchenOrderDetailAdapter.class);
    public Context mContext;
    /**
     * Scratch list that getView reuses to build one row's property text. It is emptied before and
     * after each use, so it holds nothing between calls.
     */
    public final List<MealPropertyShow> propertyShows = new ArrayList<>();
    public OrderService orderService;
    public List<Order.OrderMeal> orderMealList;
    public MealService mealService;
    @Inject
    public StateService stateService;
    /**
     * When true, rows without a pending request show their full quantity, and their checkbox and
     * row target cannot queue updates.
     */
    public boolean isOrderCompleted;
    @Inject
    public CloudOperationService cloudOperationService;
    public KitchenOrderDetailAdapter() {
    }
    
    /**
     * Falls back to "..." when no Meal was found, so optimizeMealName in getView is never handed
     * null.
     */
    public final String checkNullMealName(Meal meal)
    {
        String mealName = "...";
        if(meal != null)
            mealName = meal.mealName;
        return mealName;
    }

    public int getCount() {
        return orderMealList.size();
    }

    public Object getItem(int position) {
        return orderMealList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = convertView;
        // Inflate and look up child views only for a fresh row; a recycled view brings its Holder
        // back through its tag.
        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // When AppData.screenSize is below screenSizeLimit, the first layout is used;
            // otherwise the second.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                view = vi.inflate(R.layout.kitchen_order_detail_item_tablet, null);
            } else {
                view = vi.inflate(R.layout.kitchen_order_detail_item, null);
            }
            holder = new Holder();
            holder.tvMealName = view.findViewById(R.id.tvMealName);
            holder.cbx = view.findViewById(R.id.cbx);
            holder.txtMealInfoDiger = view.findViewById(R.id.txtMealInfoDiger);
            holder.llprop =  view.findViewById(R.id.llprop);
            holder.primary_target = view.findViewById(R.id.primary_target);
            holder.pbar = view.findViewById(R.id.pbar);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        Order.OrderMeal orderMeal = orderMealList.get(position);
        Meal meal = mealService.getMeal(orderMeal.mealId);
        // A pending KITCHEN_UPDATE_SINGLE request for this orderMealId means the row is mid-sync:
        // show progress, dim and lock both click targets, and draw it checked. Both this check and
        // the request call exist only on CloudOperationServiceImpl, so the service must be that
        // class.
        if(((CloudOperationServiceImpl) cloudOperationService).isRequestPendingWithAction((int)orderMeal.orderMealId, -1, Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode()))
        {
            holder.pbar.setVisibility(View.VISIBLE);
            holder.cbx.setClickable(false);
            holder.cbx.setAlpha(.5f);
            holder.primary_target.setClickable(false);
            holder.primary_target.setAlpha(.5f);
            holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.cbx.setChecked(true);
            // If everything is ready, the full quantity is shown; otherwise only the remainder is.
            // With quantity 3000 and readyqunatiity 1000, the label reads "( x 2 )": 2000 divided
            // by 1000.
            if(orderMeal.readyqunatiity == orderMeal.quantity)
            {
                holder.tvMealName.setText(optimizeMealName(checkNullMealName(meal)) +  " ( x " + orderMeal.quantity/ 1000+ " ) ");
            }else {
                holder.tvMealName.setText(optimizeMealName(checkNullMealName(meal)) +  " ( x " + (orderMeal.quantity - orderMeal.readyqunatiity)/ 1000+ " ) ");
            }
        }else
        {
            holder.cbx.setClickable(true);
            holder.cbx.setAlpha(1);
            holder.primary_target.setClickable(true);
            holder.primary_target.setAlpha(1);
            holder.pbar.setVisibility(View.GONE);
            // Strike through and check only when the ready amount equals the whole quantity.
            // Otherwise the flag is cleared, because a recycled view may still carry it from
            // another row.
            if(orderMeal.readyqunatiity == orderMeal.quantity)
            {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbx.setChecked(true);
            }else {
                holder.tvMealName.setPaintFlags(holder.tvMealName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.cbx.setChecked(false);
            }
            // Completed orders always show the full quantity and block the checkbox and the row
            // target.
            if(isOrderCompleted){
                holder.cbx.setClickable(false);
                holder.primary_target.setEnabled(false);
                holder.tvMealName.setText(optimizeMealName(checkNullMealName(meal)) +  " ( x " + orderMeal.quantity/ 1000+ " ) ");
            }else{
                holder.cbx.setClickable(true);
                holder.primary_target.setEnabled(true);
                if(orderMeal.readyqunatiity == orderMeal.quantity)
                {
                    holder.tvMealName.setText(optimizeMealName(checkNullMealName(meal)) +  " ( x " + orderMeal.quantity/ 1000+ " ) ");
                }else {
                    holder.tvMealName.setText(optimizeMealName(checkNullMealName(meal)) +  " ( x " + (orderMeal.quantity - orderMeal.readyqunatiity)/ 1000+ " ) ");
                }
            }
        }
        holder.llprop.setVisibility(View.VISIBLE);

        propertyShows.clear();
        // Properties are fetched by orderMealId, then kept only if their orderId and position also
        // match this meal.
        List<Order.OrderMealProperty> orderMealProperties = orderService.getOrderMealPropertyList(orderMealList.get(position).orderMealId);
        for (Order.OrderMealProperty orderMealProperty :orderMealProperties){
            if(orderMealProperty.orderId == orderMealList.get(position).orderId
                    && orderMealProperty.position == orderMealList.get(position).position){
                MealPropertyShow mealPropertyShow = new MealPropertyShow(checkNullMealName(meal),
                        orderMealProperty.propName, 0, orderMealProperty.propType);
                propertyShows.add(mealPropertyShow);
            }
        }
        // With no properties, the container becomes INVISIBLE, so it keeps its space in the row.
        if(propertyShows.size()==0){
            holder.llprop.setVisibility(View.INVISIBLE);
        }else
            holder.txtMealInfoDiger.setText(propertyShows.toString().replace("[", " ").replace("]", "").replace(",", ""));
        propertyShows.clear();

        boolean cbxClickable = holder.cbx.isClickable();
        boolean targetClickable = holder.primary_target.isClickable();
        // The row target forwards taps to the checkbox, so both paths run the checkbox listener
        // below.
        holder.primary_target.setOnClickListener(v -> {
            holder.cbx.performClick();
        });


        holder.cbx.setOnClickListener(v -> {
            // Queues the update stamped with the current time, flags AppData to refresh on resume,
            // and applies the same locked look the pending branch draws. For a completed order,
            // only the refresh flag is set.
            if(!isOrderCompleted) {
                ((CloudOperationServiceImpl) cloudOperationService).addKitchenUpdateSingleSyncRequest(orderMeal.orderId, orderMeal.orderSequenceId, (int)orderMeal.orderMealId, Calendar.getInstance().getTimeInMillis());
                AppData.shouldNotifyDataOnResume = true;

                holder.pbar.setVisibility(View.VISIBLE);
                holder.cbx.setClickable(false);
                holder.cbx.setAlpha(.5f);
                holder.primary_target.setClickable(false);
                holder.primary_target.setAlpha(.5f);
            }else{
                AppData.shouldNotifyDataOnResume = true;
            }
        });
        // Setting a click listener makes the view clickable again, so the bound state is restored.
        holder.cbx.setClickable(cbxClickable);
        holder.primary_target.setClickable(targetClickable);

        return view;
    }

    /**
     * Names of 16 or more characters are cut to their first 16 plus "...". A 20-character name
     * becomes 19 characters, and a name of exactly 16 also gains the ellipsis.
     */
    public final String optimizeMealName(String mealName) {
        String tempStr;
        if(mealName.length()>=16){
            tempStr = mealName.substring(0,16) + "...";
        }else{
            tempStr = mealName;
        }
        return tempStr;
    }

    public KitchenOrderDetailAdapter(Context c, OrderService orderService, List<Order.OrderMeal> orderMealList, MealService mealService, boolean isOrderCompleted) {
        mContext = c;
        this.orderService = orderService;
        this.orderMealList = orderMealList;
        this.mealService = mealService;
        this.isOrderCompleted = isOrderCompleted;
        AppComponent component = AppData.dagger2Application.component;
        stateService = component.getStateService();
        cloudOperationService = component.getCloudOperationService();
    }

    /**
     * One row's child views, found once at inflation and stored as the view's tag for reuse.
     */
    public static class Holder {
        public TextView tvMealName;
        public CheckBox cbx;
        public TextView txtMealInfoDiger;
        public LinearLayout llprop;
        public LinearLayout primary_target;
        public ProgressBar pbar;
    }
}
