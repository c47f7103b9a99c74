/*
 * Renders meals as selectable admin cards, each with name, price, a picture or initials, and a
 * checkbox used for bulk deletion. The constructor may swap the supplied list's contents for the
 * current search results, and passes itself to registerObserver on a new
 * AdminMealAddUpdFragmentContainer so a later onDataChanged redraws all cards. Tapping a card
 * records it in selectedMealpos, redraws so only that card carries the selection frame, and sends
 * the meal to every AppData.mAdminObservers entry. Toggling a checkbox reports the meal to every
 * AppData.mAdminDelObservers entry through notifyObservers.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenmeria.activity.AdminMealAddUpdFragmentContainer;
import com.fenmeria.activity.AdminMealFragment;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminDisplayRefreshObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminMealCardAdapter extends BaseAdapter implements AdminDisplayRefreshObserver {
		public static final Logger log = LoggerFactory.getLogger(AdminMealDisplayAdapter.class);
	    public final Context mContext;
	    public final List<Meal> mealList;
	    /**
	     * Position of the highlighted card, or -1 when none. A card tap sets it and getView
	     * compares against it.
	     */
	    public int selectedMealpos;

	    public AdminMealCardAdapter(Context context, List<Meal> mealList) 
	    {
	        this.mContext = context;
	        this.mealList = mealList;
	        // A non-empty AppData.searchedMealList replaces the contents of the caller's list in
	        // place, so the caller's own list object also ends up holding only the search results.
	        List<Meal> mealSearchList = AppData.searchedMealList;
	        if(mealSearchList.size()>0)
	        {
	        	mealList.clear();
	        	mealList.addAll(mealSearchList);
	        }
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
	    
	    /**
	     * Recycles cards through the Holder kept in the view's tag. It then resets every visual
	     * property (prices, strike-through, picture or initials, background, checkbox) because a
	     * recycled view still shows the previous meal's state.
	     */
	    @Override
	    public View  getView(int pos, View view, ViewGroup viewGroup) 
	    {

	        Holder holder;
	        try 
	        {
	        	if (view == null) 
	        	{
	        		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        		// Below the size limit the _tablet card layout is inflated, otherwise the
	        		// default one. The same comparison later picks the name text sizes.
	        		if(AppData.screenSize <AppData.screenSizeLimit){
	        			view = inflater.inflate(R.layout.activity_admin_meal_fragment_cardview_item_tablet, null);
	        		}
	        		else
		            view = inflater.inflate(R.layout.activity_admin_meal_fragment_cardview_item, null);
	        		holder = new Holder();
	        		holder.tvName  = view.findViewById(R.id.tvMealNameCard);
	        		holder.tvPrice = view.findViewById(R.id.tvMealPriceCard);
	        		holder.tvDiscPrice = view.findViewById(R.id.tvMealDiscPriceCard);
	        		holder.checkBox  = view.findViewById(R.id.chkCard);
	        		holder.llAdminMealListCell = view.findViewById(R.id.cardview_id);
	        		holder.imgPic    = view.findViewById(R.id.imgMeal);
	        		holder.imgText = view.findViewById(R.id.imgText);
	        		holder.llMain = view.findViewById(R.id.llMain);
	        		view.setTag(holder);
	        	} 
	        	else 
	        	{
	        		holder = (Holder) view.getTag();
	        	}
	       
	        	Meal meal = mealList.get(pos);

	        	String mealName  = meal.mealName;
	        	String mealPrice = Util.FormatDecimal(meal.price)+AppData.symbollocale;
	        	String mealDiscPrice =Util.FormatDecimal(meal.discountPrice)+AppData.symbollocale;
	        	// A positive discountPrice shows the discounted price and strikes through the
	        	// regular one. Zero or negative hides the discount text and clears the
	        	// strike-through flag, which a recycled card might otherwise keep.
	        	if(meal.discountPrice>0)
	        	{
	        		holder.tvDiscPrice.setVisibility(View.VISIBLE);
	        		holder.tvDiscPrice.setText(mealDiscPrice);
	        		holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        		holder.tvPrice.setText(mealPrice);
	        	}
	        	else
	        	{
	        		
	        		holder.tvDiscPrice.setVisibility(View.INVISIBLE);
	        		holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
	        		holder.tvPrice.setText(mealPrice);
	        	}
	        	holder.tvName.setText(mealName);
	        	holder.imgPic.setVisibility(View.VISIBLE);
	            holder.imgText.setVisibility(View.GONE);
	            if(mealList.get(pos).imgMeal==null)
	            { 
	            	// Without a picture, show the initials of the meal name instead
	            	int wordCount = 0;
	                String str = meal.mealName;
	                if(str!=null && !str.isEmpty())
	                    wordCount  = str.split("\\s+").length;
	                        // Names are split on runs of whitespace. Exactly two words give one
	                        // letter from each, so Green Salad gives GS. Any other count uses the
	                        // first two characters of the whole name, so Chicken Tikka Masala
	                        // gives CH. A one-character name is kept as is, and an empty name
	                        // gives empty text.
	                        if(wordCount==2)
	                        {
	                      	 		String firstChar = getWordatIndex(str,1);
	                      	 		String secondChar = getWordatIndex(str,2);
	                         		if(firstChar.length()>1)
	                        		 firstChar = firstChar.substring(0, 1);
	                        		if(secondChar.length()>1)
	                        		 secondChar = secondChar.substring(0, 1);
	                        		String name = firstChar+secondChar;
	                        		holder.imgText.setText(name.toUpperCase());
	                        }
	                        else
	                        {
	                       	 if(str.length()>1)
	                       	 holder.imgText.setText(str.substring(0, 2).toUpperCase());
	                       	 else
	                       	 holder.imgText.setText(str.toUpperCase());
	                        }
	                    holder.imgText.setVisibility(View.VISIBLE);
	                    holder.imgPic.setVisibility(View.GONE);
	            }
	            else
	            {
	            	    holder.imgPic.setVisibility(View.VISIBLE);
	                    holder.imgText.setVisibility(View.GONE);
	                    byte[] b = meal.imgMeal;
	    	         	Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
	    	         	holder.imgPic.setImageBitmap(bmp);
	            }
	
		            // Only the card at selectedMealpos gets the selection frame. Every other card
		            // gets border_allwhite_checkbox, whichever the row parity.
		            if(selectedMealpos==pos)
		            	 holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle,Dagger2Application.get().getTheme()));
				    else{
				    	if(pos%2 == 0)
				    	 holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_allwhite_checkbox,Dagger2Application.get().getTheme()));
				    	else
				    	 holder.llMain.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_allwhite_checkbox,Dagger2Application.get().getTheme()));
				    }
	            
		            // A new listener is set on each bind and captures this call's pos, so a
		            // recycled card always acts on the meal it currently shows.
		            holder.llAdminMealListCell.setOnClickListener(new OnClickListener() 
		            {  	
		            	@Override  
		            	public void onClick(View view) 
		            	{
		            		AppData.lastOrderClick = System.currentTimeMillis();
		            		
		                    // Storing the position and calling notifyDataSetChanged redraws all
		                    // cards, which moves the frame off the previously selected one.
		                    selectedMealpos=pos;
		            		notifyDataSetChanged();
		            		
		            		Meal meal = mealList.get(pos);
		            		// the admin meal screen opens the meal in its form
		            		for (AdminObserver adminObserver : AppData.mAdminObservers)
		            			adminObserver.onDataChanged(meal);
		            	}
		            });
	            

		            // Cleared first because a recycled card can carry a tick from another meal. It
		            // is ticked again when checkAll is set, or when AppData.delOperations holds a
		            // meal with an equal mealName, so two meals sharing a name are ticked
		            // together.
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
		                holder.checkBox.setOnClickListener(new OnClickListener() { 
		                  @Override
		                  public void onClick(View view) {    
		                   Meal ordSel = null;
		                   // The first and last arguments both follow the new tick state: ticking
		                   // sends (true, meal, true) and unticking sends (false, meal, false).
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
		                
		                // Long names get smaller text. Below the size limit it is 13sp, dropping
		                // to 10sp past 12 characters; otherwise 14sp, dropping to 12sp past 15.
		                // Chicken Burger, at 14 characters, gets 10sp on the smaller layout and
		                // 14sp on the other.
		                if(AppData.screenSize <AppData.screenSizeLimit){
		        			 holder.tvName.setTextSize(13);
		        			 if(mealName.length()>12)
		        			 holder.tvName.setTextSize(10);
		        		  }
		        	      else{
		        	   	    holder.tvName.setTextSize(14);
		        	   	    if(mealName.length()>15)
		        	   	    	holder.tvName.setTextSize(12);
		        	      }
	        } 
	        catch (Throwable t) 
	        {
	            // Any failure while binding is logged and passed to Util.getErrorAndShowMsg with
	            // mContext cast to Activity, so the adapter needs an Activity context. The view is
	            // returned in whatever state it reached.
	            log.error("getView error. "+Util.getErrorAndShowMsg(t, (Activity)mContext));
	        }

	        return view;
	    }

	    public static class Holder {
	        public TextView tvName;
	        public TextView tvPrice;
	        public TextView tvDiscPrice;
	        public CheckBox checkBox;
	        public CardView llAdminMealListCell;
	        public ImageView imgPic;
	        public LinearLayout llMain;
	        public TextView imgText;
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
	     * Returns the word at a 1-based index after splitting on whitespace, or an empty string
	     * when the text is null, empty or has fewer words. Index 2 of Green Salad gives Salad.
	     */
	    public static String getWordatIndex(String str, int index) {
	    
	        int count = 0;
	        String result = "";

	        if (str != null && !str.isEmpty()) {
	            //split the string on the basis of space
	    	String[] strArray = str.split("\\s+");

	    	for (String word : strArray) {
	    		count++;
	    		if(count==index)
	    		 result = word;
	    	}
	        }
	        return result;
	    }
	
	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}
}
