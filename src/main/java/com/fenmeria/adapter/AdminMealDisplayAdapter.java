/*
 * Renders meals as compact admin list rows. Each row shows the name with its price, enabled and
 * printable markers, either the QR text or the kitchen name, a tap-to-select highlight and a
 * delete checkbox. The main constructor may load the search results into the supplied list, and
 * hands itself to registerObserver on a new AdminMealAddUpdFragmentContainer, with onDataChanged
 * redrawing all rows. Taps go to AppData.mAdminObservers and checkbox changes go to
 * AppData.mAdminDelObservers. The two registerObserver overloads make one caller the single entry
 * of either list.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.activity.AdminMealAddUpdFragmentContainer;
import com.fenmeria.activity.AdminMealFragment;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminMealDisplayAdapter extends BaseAdapter implements AdminDisplayRefreshObserver {
		
		public static final Logger log = LoggerFactory.getLogger(AdminMealDisplayAdapter.class);
	    public Context mContext;
	    public List<Meal> mealList;
	    public int selectedMealpos;

	    public AdminMealDisplayAdapter(Context context, List<Meal> mealList) {
	        this.mContext = context;
	        this.mealList = mealList;
	        // A non-empty search result replaces the contents of the caller's list in place before
	        // the adapter shows it.
	        List<Meal> mealSearchList = AppData.searchedMealList;
	        if(mealSearchList.size()>0)
	        {
	        	mealList.clear();
	        	mealList.addAll(mealSearchList);
	        }
	        new AdminMealAddUpdFragmentContainer().registerObserver(this);
	    	selectedMealpos=-1;
	    }

	    /**
	     * Leaves mContext and mealList unset. Both must be assigned through the public fields
	     * before the adapter is bound, since getCount and getView read them.
	     */
	    public AdminMealDisplayAdapter() {
	        new AdminMealAddUpdFragmentContainer().registerObserver(this);
	    	selectedMealpos=-1;
	    }

	    @Override
	    public int getCount() {
	        return mealList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mealList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return 0;

	    }

	    @Override
	    public View  getView(int pos, View view, ViewGroup viewGroup) 
	    {

	        Holder holder;
	        try 
	        {
	        	if (view == null) 
	        	{
	        		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        		if(AppData.screenSize <AppData.screenSizeLimit){
	        			view = inflater.inflate(R.layout.activity_admin_meal_listcell_tablet, null);
	        		}
	        		else
		            view = inflater.inflate(R.layout.activity_admin_meal_listcell, null);
	        		holder = new Holder();
	        		holder.tvName  = view.findViewById(R.id.txtMealName);
	        		holder.imgEnabled= view.findViewById(R.id.imgEnabled);
	        		holder.imgPrintable= view.findViewById(R.id.imgPrintable);
	        		holder.tvKitchenName = view.findViewById(R.id.txtKitchenName);
	        		holder.checkBox  = view.findViewById(R.id.chx);
	        		holder.llAdminMealListCell = view.findViewById(R.id.llAdminMealListCell);
	        		// The row's initial background is saved once per inflated view, so the
	        		// non-highlighted small-screen case can restore it on recycled rows.
	        		holder.defaultBackground = holder.llAdminMealListCell.getBackground();
	        		view.setTag(holder);
	        	} 
	        	else 
	        	{
	        		holder = (Holder) view.getTag();
	        	}
	       
	        	Meal meal = mealList.get(pos);
	        
	        	// Builds a two-line label: the name, then the formatted price and currency symbol
	        	// in parentheses.
	        	String mealName = meal.mealName + "\n (" + Util.FormatDecimal(meal.price) + " " + AppData.symbollocale + " )";
	        	holder.tvName.setText(mealName);
	        	// Only a value of exactly 1 shows the positive marker; 0 or any other value shows
	        	// the negative one. The same rule applies to printable.
	        	if(meal.enabled==1)
	        		holder.imgEnabled.setImageResource(R.drawable.pozitive);
	        	else
	        		holder.imgEnabled.setImageResource(R.drawable.negative);
	        	
	        	if(meal.printable==1)
	        		holder.imgPrintable.setImageResource(R.drawable.pozitive);
	        	else
	        		holder.imgPrintable.setImageResource(R.drawable.negative);
	        	
				// The selected row gets selection_rectangle. Above the size limit, other rows get
				// border_blue_checkbox; at or below it, they get their saved default background
				// back.
				if(selectedMealpos==pos)
					holder.llAdminMealListCell.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle,Dagger2Application.get().getTheme()));
				else if(AppData.screenSize > AppData.screenSizeLimit){
					if(pos%2 == 0)
						holder.llAdminMealListCell.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,Dagger2Application.get().getTheme()));
					else
						holder.llAdminMealListCell.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,Dagger2Application.get().getTheme()));
				}
				else
					holder.llAdminMealListCell.setBackground(holder.defaultBackground);
				
	            
		            // Rebinding sets a fresh listener that captures this pos. The tap stores it,
		            // redraws so the highlight moves, then passes the meal to every admin
		            // observer.
		            holder.llAdminMealListCell.setOnClickListener(new OnClickListener() 
		            {  	
		            	@Override  
		            	public void onClick(View view) 
		            	{
		            		AppData.lastOrderClick = System.currentTimeMillis();
		            		
		                    selectedMealpos=pos;
		                    notifyDataSetChanged();
		                    
		            		Meal meal = mealList.get(pos);
		            		// the admin meal screen opens the meal in its form
		            		for (AdminObserver adminObserver : AppData.mAdminObservers)
		            			adminObserver.onDataChanged(meal);
		            	}
		            });
	            

		            // Reset and re-derived on every bind: the box is ticked when checkAll is set
		            // or when any meal in AppData.delOperations has the same mealName.
		            holder.checkBox.setChecked(false);
		            if(AdminMealFragment.checkAll)
		            {
		                holder.checkBox.setChecked(true);
		            }
		            else
		            {
		                for(Meal meals : AppData.delOperations)
		                {
		                 if(mealList.get(pos).mealName.equals(meals.mealName))
		                   holder.checkBox.setChecked(true);
		                }
		            }
		                holder.checkBox.setOnClickListener(new OnClickListener() 
		                {
		                  @Override
		                  public void onClick(View view) 
		                  {    
		                   Meal ordSel = null;
		                   // Both booleans passed on mirror the new tick state.
		                   if(((CheckBox)view).isChecked())
		                   {
		                    ordSel = mealList.get(pos);
		                     notifyObservers(true, ordSel, true);
		                   } 
		                   else
		                   {
		                    ordSel = mealList.get(pos);
		                     notifyObservers(false, ordSel, false);
		                   }
		             }
		         });
		                
		                // The literal kitchen is compared with two FlavorType descriptions. On a
		                // match the row shows mealQr in the kitchen-name slot; otherwise it shows
		                // kitchenName.
		                if("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
		    				holder.tvKitchenName.setText(meal.mealQr);
		                else
		    				holder.tvKitchenName.setText(meal.kitchenName);
	        } 
	        catch (Throwable t) 
	        {
	            // Failures are logged and reported with mContext cast to Activity, and whatever
	            // view exists is still returned.
	            log.error("getView error. "+Util.getErrorAndShowMsg(t, (Activity)mContext));
	        }

	        return view;
	    }

	    /**
	     * Per-row cache of child views and of the row's original background, kept in the view tag.
	     */
	    public static class Holder {
	        public TextView tvName;
	        public ImageView imgEnabled;
	        public ImageView imgPrintable;
	        public TextView tvKitchenName;
	        public CheckBox checkBox;
	        public LinearLayout llAdminMealListCell;
	        public Drawable defaultBackground;
	    }
	    
	    public void notifyObservers(boolean isAllDataDelete, Meal meal, boolean isChecked) 
	    {
	        ArrayList<AdminDelObserver> mObservers = AppData.mAdminDelObservers;

	        for(AdminDelObserver observer : mObservers) 
	    	{
	          observer.onDataChanged(isAllDataDelete,meal,isChecked);
	    	} 
	    }
	    
	    /**
	     * Clears the shared list before adding, so each registration replaces the previous delete
	     * observer rather than joining it. The AdminObserver overload below does the same for tap
	     * observers.
	     */
	    public void registerObserver(AdminDelObserver repositoryObserver) {
	        ArrayList<AdminDelObserver> observers = AppData.mAdminDelObservers;
	        observers.clear();
	        observers.add(repositoryObserver);
	    } 
	    
	    public void registerObserver(AdminObserver repositoryObserver) {
	        ArrayList<AdminObserver> observers = AppData.mAdminObservers;
	        observers.clear();
	        observers.add(repositoryObserver);
	    } 
	
	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}
}
