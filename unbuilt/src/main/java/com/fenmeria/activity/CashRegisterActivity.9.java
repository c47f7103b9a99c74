package com.fenmeria.activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the slide menu and receives cash refresh callbacks for the register and for the YS and
 * Getir integrations.
 */
public class CashRegisterActivity extends IdleStateCheckFragmentActivity implements
	CashRefreshObserver,CashRefreshYSObserver,CashRefreshGetirObserver {

	public static final Logger log = LoggerFactory.getLogger(CashRegisterActivity.class);
	/**
	 * Shared across instances because it is static; the click guard below reads it to know which
	 * screen is showing.
	 */
	public static int fragmentPos = 0;

    public class SlideMenuClickListener implements AdapterView.OnItemClickListener{

    	public SlideMenuClickListener(){

    	}

    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	/*
	    	 *    While screen 8 or 1001 is shown and the quick list holds items, ask before leaving the screen
	    	**/
	        if ( (fragmentPos != 8 && fragmentPos != 1001) || AppData.quicList.size() <= 0){
	        	try {
	        		// Every switch below assigns viewItem, so this initial 8 is always
	        		// overwritten.
	        		int viewItem = 8;
	        		// When either flavor description is "kitchen", this ten-entry map is used and
	        		// the YS and Getir flags are ignored.
	        		if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
	        				|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
	        			// Each map must list views in the same order as the menu rows built for
	        			// that configuration; adding a row means updating every map.
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 0; break;
	        				case 2 : viewItem = 17; break;
	        				case 3 : viewItem = 10; break;
	        				case 4 : viewItem = 5; break;
	        				case 5 : viewItem = 15; break;
	        				case 6 : viewItem = 9; break;
	        				case 7 : viewItem = 6; break;
	        				case 8 : viewItem = 13; break;
	        				case 9 : viewItem = 4; break;
	        				// An out-of-range position is logged and falls back to view 0.
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else if (AppData.isYsEnabled && AppData.isGetirEnabled) {
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				// View 18 appears only when YS is enabled and view 20 only when Getir
	        				// is, so every later position shifts by one for each enabled
	        				// integration.
	        				case 4 : viewItem = 18; break;
	        				case 5 : viewItem = 20; break;
	        				case 6 : viewItem = 10; break;
	        				case 7 : viewItem = 5; break;
	        				case 8 : viewItem = 15; break;
	        				case 9 : viewItem = 9; break;
	        				case 10 : viewItem = 16; break;
	        				case 11 : viewItem = 6; break;
	        				case 12 : viewItem = 13; break;
	        				case 13 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else if (AppData.isYsEnabled && !AppData.isGetirEnabled) {
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 18; break;
	        				case 5 : viewItem = 10; break;
	        				case 6 : viewItem = 5; break;
	        				case 7 : viewItem = 15; break;
	        				case 8 : viewItem = 9; break;
	        				case 9 : viewItem = 16; break;
	        				case 10 : viewItem = 6; break;
	        				case 11 : viewItem = 13; break;
	        				case 12 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else if (AppData.isGetirEnabled && !AppData.isYsEnabled) {
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 20; break;
	        				case 5 : viewItem = 10; break;
	        				case 6 : viewItem = 5; break;
	        				case 7 : viewItem = 15; break;
	        				case 8 : viewItem = 9; break;
	        				case 9 : viewItem = 16; break;
	        				case 10 : viewItem = 6; break;
	        				case 11 : viewItem = 13; break;
	        				case 12 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		} else { 				// neither YS nor Getir enabled
	        			switch (position) {
	        				case 0 : viewItem = 8; break;
	        				case 1 : viewItem = 11; break;
	        				case 2 : viewItem = 0; break;
	        				case 3 : viewItem = 17; break;
	        				case 4 : viewItem = 10; break;
	        				case 5 : viewItem = 5; break;
	        				case 6 : viewItem = 15; break;
	        				case 7 : viewItem = 9; break;
	        				case 8 : viewItem = 16; break;
	        				case 9 : viewItem = 6; break;
	        				case 10 : viewItem = 13; break;
	        				case 11 : viewItem = 4; break;
	        				default: log.error("LN382: Unknown slide menu postion("+position+")"); viewItem = 0; break;
	        			}
	        		}
	        		displayView(viewItem);
	        	} catch (Throwable t) {
	        		StringBuilder builder = GeneratedOutlineSupport.outline117("SlideMenuClickListener error. ");
	        		GeneratedOutlineSupport.outline237(t, CashRegisterActivity.this, builder, log);
	        	}
	        } else {
	        	AlertDialog.Builder builder = new AlertDialog.Builder(CashRegisterActivity.this,R.style.AlertDialogTheme);
	        	LayoutInflater inflater = getLayoutInflater();
	        	View dialogView = null;
	        	// Screens smaller than the limit get the compact dialog layout.
	        	if (AppData.screenSize < AppData.screenSizeLimit) {
	        		dialogView = inflater.inflate(R.layout.dialog_2button, null);
	        	}else{
	        		dialogView = inflater.inflate(R.layout.dialog_2button_big, null);
	        	}
	        	builder.setView(dialogView);

	        	TextView txtMessage = (TextView)dialogView.findViewById(R.id.txtMessage);
	        	Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
	        	Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);

	        	txtMessage.setText(R.string.Alert_Cancel_Message);

	        	confirmButton.setText(R.string.ok);
	        	cancelButton.setText(R.string.cancel);

	        	final AlertDialog dialog = builder.create();

	        	confirmButton.setOnClickListener(v -> {
	        		dialog.dismiss();
	        		// The list must be cleared before re-entering, or the guard would show this
	        		// dialog again.
	        		AppData.quicList.clear();
	        		// Re-runs the click with the same position; parent and view are null because
	        		// only the position is read.
	        		onItemClick(null, null, position, 0L);
	        	});
	        	cancelButton.setOnClickListener(v -> dialog.dismiss());
	        	dialog.show();
	        }
    	}
    }
}
