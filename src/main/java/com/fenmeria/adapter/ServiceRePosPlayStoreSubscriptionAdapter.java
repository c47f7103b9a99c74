/*
 * Binds a list of PlayStoreHistory entries to subscription package cards, and each card has a
 * status button. getView recycles rows through a Holder kept in the view tag, clears the optional
 * panels on every bind, then fills the card from the entry at that position. Position 0 is treated
 * as a one-month term priced per day over 30, and every later position as a twelve-month term
 * priced over 365. The button state depends on the SUBSCRIBERS_PLAYSTORE setting read through the
 * SettingsService obtained in the constructor. Its click handler writes package type "1" to
 * AppData, which is the only difference from ServiceBuPosPlayStoreSubscriptionAdapter.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.market.ServiceMarketActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PlayStoreHistory;
import com.fenmeria.services.SettingsService;
import com.reposkitchen.R;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRePosPlayStoreSubscriptionAdapter extends BaseAdapter {
	
	/**
	 * Source for the count, items, ids and every bound row, so it must be set before the adapter
	 * is attached.
	 */
	public List<PlayStoreHistory> playStoreHistoryList;
	public Context mContext;
	
	public final static Logger log = LoggerFactory.getLogger(ServiceRePosPlayStoreSubscriptionAdapter.class);

    /**
     * Filled from the app component in the constructor rather than by injection, and queried on
     * every bind.
     */
    @Inject
    public SettingsService settingsService;
	
	public ServiceRePosPlayStoreSubscriptionAdapter(Context c, List<PlayStoreHistory> playStoreHistoryList) {
        // Reads the static AppData.dagger2Application. requireNonNull throws at construction when
        // the component is not yet available.
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        settingsService = component.getSettingsService();
		mContext = c;
		this.playStoreHistoryList = playStoreHistoryList;
	}

	/**
	 * Leaves all fields null. They are public and must be assigned before any adapter method runs,
	 * since each dereferences them.
	 */
	public ServiceRePosPlayStoreSubscriptionAdapter() {
	}

	@Override
	public int getCount() {
		return playStoreHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return playStoreHistoryList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// Uses the entry's id field, so ids follow entries rather than positions.
		return playStoreHistoryList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        Holder holder;
        View row = convertView;

        // A row is built only when none is recycled. The layout named with _tablet is chosen when
        // AppData.screenSize is below AppData.screenSizeLimit, and inflating without a parent
        // ignores the root's layout params.
        if (row == null) {
        	
        	LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	if (AppData.screenSize < AppData.screenSizeLimit)
        		row = mInflater.inflate(R.layout.activity_service_bupos_market_fragment_item_tablet, null);
		    else
		    	row = mInflater.inflate(R.layout.activity_service_bupos_market_fragment_item, null);
            
            holder = new Holder();
            
            holder.tvProductName = (TextView) row.findViewById(R.id.tvProductName);
            holder.tvProductPrice = (TextView) row.findViewById(R.id.tvProductPrice);
            holder.tvProductDetail = (TextView) row.findViewById(R.id.tvProductDetail);
            holder.btnstatus = (Button) row.findViewById(R.id.btnstatus);
            holder.imgpack = (ImageView) row.findViewById(R.id.imgpack);
            holder.llpromotion = (LinearLayout) row.findViewById(R.id.llpromotion);
            holder.llRemainInfo = (LinearLayout) row.findViewById(R.id.llRemainInfo);
            holder.llmostPref = (LinearLayout) row.findViewById(R.id.llmostPref);
            holder.txtremainInfo = (TextView) row.findViewById(R.id.txtremainInfo);
            holder.txtpromotion = (TextView) row.findViewById(R.id.txtpromotion);
            holder.txtFreeCancelText = (TextView) row.findViewById(R.id.txtFreeCancelText);
            holder.row = (CardView) row.findViewById(R.id.card);
            // Storing the holder in the tag is what the else branch reads back, so every row must
            // come from this path first.
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        
        // Panels from the previously bound entry would linger on a recycled row, so they start
        // hidden. The promotion panel takes no space, while the other two still reserve theirs.
        holder.llpromotion.setVisibility(View.GONE);
        holder.llRemainInfo.setVisibility(View.INVISIBLE);
        holder.llmostPref.setVisibility(View.INVISIBLE);
        
        PlayStoreHistory playStoreHistory = (PlayStoreHistory) playStoreHistoryList.get(position);
        
        // The remaining-days panel needs both purchase status 1 and a non-null purchase date.
        if (playStoreHistory.purchasedStatus == 1 && playStoreHistory.purchasedDate != null) {
        	holder.llRemainInfo.setVisibility(View.VISIBLE);
        	
        	Calendar calendarEnd = Calendar.getInstance();
        	Calendar calendarNow = Calendar.getInstance();
        	calendarEnd.setTime(playStoreHistory.purchasedDate);

        	// The end date is purchase plus 1 month for position 0, or 12 months otherwise. For
        	// example, a purchase on 5 Mar at a later position ends 5 Mar the next year.
        	if(position == 0)
                calendarEnd.add(Calendar.MONTH, 1);
        	else
            	calendarEnd.add(Calendar.MONTH, 12);
        	
        	long diff = calendarEnd.getTimeInMillis() - calendarNow.getTimeInMillis();
        	
        	// Divides by 86,400,000 ms and truncates toward zero, so 23 hours left shows 0 and an
        	// expired term can show a negative count.
        	long remainDay = diff / (1000*60*60*24);
        	
        	holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) +"\n"+ remainDay + " " + LoginActivity.getStringResources().getString(R.string.marketremain2));
        }
        
        // The promotion line is shown only for a positive proPrice, followed by the currency and a
        // fixed label.
        if (playStoreHistory.proPrice > 0) {
        	holder.llpromotion.setVisibility(View.VISIBLE);
        	holder.txtpromotion.setText(playStoreHistory.proPrice + " " + playStoreHistory.currency + " " + LoginActivity.getStringResources().getString(R.string.markets8));
        }
        
        // Drops everything from the first "(" onward, so "Kitchen (Yearly)" becomes "Kitchen ".
        // itemTitle must not be null.
        String packageTitle = playStoreHistory.itemTitle;
        if (packageTitle.contains("("))
        	packageTitle = packageTitle.substring(0, packageTitle.indexOf("("));
        
        // Position 0 shows the badge and itemPrice / 30.0 per day, so 60 gives 2.0. The double is
        // printed unrounded.
        if(position == 0) {
        	holder.imgpack.setBackgroundResource(R.drawable.repos_satis_pasta_tekli);
        	holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1));
        	holder.llmostPref.setVisibility(View.VISIBLE);// most preferred badge
            holder.tvProductPrice.setText(playStoreHistory.itemPrice + " " + playStoreHistory.currency +" ("+LoginActivity.getStringResources().getString(R.string.perDay)+" " + playStoreHistory.itemPrice / 30.0 + " " + playStoreHistory.currency + ")");
        }
        else {
        	// Later positions use itemPrice / 365.0. For example, 730 gives 2.0. The badge is
        	// hidden explicitly for recycled rows.
        	holder.imgpack.setBackgroundResource(R.drawable.repos_satis_pasta_t_m);
        	holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4));
        	holder.llmostPref.setVisibility(View.INVISIBLE);
            holder.tvProductPrice.setText(playStoreHistory.itemPrice + " " + playStoreHistory.currency +" ("+LoginActivity.getStringResources().getString(R.string.perDay)+" " + playStoreHistory.itemPrice / 365.0 + " " + playStoreHistory.currency + ")");
        }
        
        holder.tvProductName.setText(packageTitle);
        
        // Combines the trial label, the freeTrialDay value and the day-unit string, using mContext
        // for both strings.
        holder.txtFreeCancelText.setText(mContext.getString(R.string.free_trial_duration) + " " + playStoreHistory.freeTrialDay + " " + mContext.getString(R.string.marketremain2));

       	// Both are re-enabled on each bind, since the "true" branch disables them and recycled
       	// rows would keep that.
       	holder.row.setEnabled(true);
        holder.btnstatus.setEnabled(true);
        
        String btnStatuString;
        // With the setting equal to "true", every card is disabled and its button greyed. Only the
        // text varies, productstatus1 for status 0 and purchased for any other status. Otherwise
        // the button stays enabled with productstatus1 text and no tint.
        if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE") != null) {
        	if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("true")) {
        		if (playStoreHistory.purchasedStatus == 0) {
                	btnStatuString = LoginActivity.getStringResources().getString(R.string.productstatus1);
                	holder.row.setEnabled(false);
                	holder.btnstatus.setEnabled(false);
                	holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.button_gray_google), PorterDuff.Mode.SRC_ATOP);
                }
                else {
                	btnStatuString = LoginActivity.getStringResources().getString(R.string.purchased);
                	holder.row.setEnabled(false);
                	holder.btnstatus.setEnabled(false);
                	holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.button_gray_google), PorterDuff.Mode.SRC_ATOP);
                }
        	}
            else {
                btnStatuString = LoginActivity.getStringResources().getString(R.string.productstatus1);
                holder.btnstatus.setSelected(false);
                holder.btnstatus.setEnabled(true);
                // Removes a grey tint left by an earlier bind of this recycled button.
                holder.btnstatus.getBackground().clearColorFilter();
            }
        }
        else {
            btnStatuString = LoginActivity.getStringResources().getString(R.string.productstatus1);
            holder.btnstatus.setSelected(false);
            holder.btnstatus.setEnabled(true);
            holder.btnstatus.getBackground().clearColorFilter();
        }
        	
        // Redraws the button so the changed background filter is visible.
        holder.btnstatus.invalidate();
        holder.btnstatus.setText(btnStatuString);

        // Replaces any earlier listener on each bind. The package type "1" is stored even when the
        // text check fails, and mContext must be an Activity for the startActivity cast.
        holder.btnstatus.setOnClickListener(v -> {
            AppData.CURRENT_REPOS_PACKAGE_TYPE = "" + 1;
            // Opens the market only when the button text equals productstatus1 or freePeriod. The
            // binding above never sets freePeriod.
            if ((holder.btnstatus.getText().toString().equals(LoginActivity.getStringResources().getString(R.string.productstatus1)) || holder.btnstatus.getText().toString().equals(LoginActivity.getStringResources().getString(R.string.freePeriod)))) {
                // Clears the shared module status fields before switching screens.
                AppData.CURRENT_MODULE_STATUS = "";
                AppData.moduleStatus = -1;
                Intent intent = new Intent(mContext, ServiceMarketActivity.class);
                ((Activity) mContext).startActivity(intent);
            }
        });
        
        // Clicking the card only shifts focus onto the detail text view.
        holder.row.setOnClickListener(v -> {
            holder.tvProductDetail.requestFocus(); // moves focus off the card
        });
        
        return row;
	}
	
	/**
	 * Keeps one row's looked-up views, so rebinding a recycled row needs no lookups.
	 */
	public static class Holder
    {
		public TextView txtFreeCancelText;
        public TextView tvProductName;
        public TextView tvProductPrice;
        public TextView tvProductDetail;
        public Button btnstatus;
        public ImageView imgpack;
        public LinearLayout llpromotion;
        public LinearLayout llRemainInfo;
        public LinearLayout llmostPref;
        public TextView txtremainInfo;
        public TextView txtpromotion;
        public CardView row;
    }
}
