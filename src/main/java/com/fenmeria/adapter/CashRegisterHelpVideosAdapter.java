/*
 * Shows a list of HelpVideo titles, each row with a play button. Rows are recycled through a
 * Holder kept in the view's tag. A click on either the button or the row hands the bound video to
 * every HelpVideosObserver in AppData through notifyObservers.
 */
package com.fenmeria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.HelpVideosObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.HelpVideo;
import com.reposkitchen.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashRegisterHelpVideosAdapter extends BaseAdapter {

	public Context mContext;
	public List<HelpVideo> helpVideos;
	public static final Logger log = LoggerFactory.getLogger(CashRegisterHelpVideosAdapter.class);

	public CashRegisterHelpVideosAdapter(Context c, List<HelpVideo> helpVideos) {
		mContext = c;
		this.helpVideos = helpVideos;
	}

	public CashRegisterHelpVideosAdapter() {

	}

	@Override
	public int getCount() {
		// helpVideos must be non-null here, and the no-argument constructor leaves it null.
		return helpVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.helpVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The video's own id serves as the row id.
		return this.helpVideos.get(position).id;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		Holder holder;

		if (inView == null) {

			// The layout is chosen from AppData.screenSize against screenSizeLimit, and the views
			// are looked up once and cached in the tag.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (AppData.screenSize < AppData.screenSizeLimit) {
				inView = inflater.inflate(R.layout.activity_cash_register_helpvideo_fragment_item_tablet, null);
			} else {
				inView = inflater.inflate(R.layout.activity_cash_register_helpvideo_fragment_item, null);
			}

			holder = new Holder();
			holder.tvProductName = inView.findViewById(R.id.tvVideoTitle);
			holder.imgbuy = inView.findViewById(R.id.imgPlay);
			holder.row = inView.findViewById(R.id.llHelpVideo);
			inView.setTag(holder);
		} else {
			holder = (Holder) inView.getTag();
		}

		HelpVideo helpVideo = helpVideos.get(pos);
		holder.tvProductName.setText(helpVideo.title);
		// Every row gets the same RowOdd background, whatever its position.
		holder.row.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.RowOdd));

		// Both listeners capture the video bound in this call and are replaced on each bind, so a
		// recycled row reports its current video.
		holder.imgbuy.setOnClickListener(v -> notifyObservers(helpVideo));
		holder.row.setOnClickListener(v -> notifyObservers(helpVideo));

		return inView;
	}

	public static class Holder {
		public TextView tvProductName;
		public LinearLayout row;
		public ImageButton imgbuy;
	}

	/**
	 * Observers are called in list order with no exception handling, so an exception from one
	 * skips the rest and reaches the click handler.
	 */
	public void notifyObservers(HelpVideo helpVideo) {
		for (HelpVideosObserver observer : AppData.mHelpVideosObserver) {
			observer.onDataChanged(helpVideo);
		}
	}

}
