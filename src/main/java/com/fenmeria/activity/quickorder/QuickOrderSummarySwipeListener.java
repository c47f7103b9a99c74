/*
 * Turns a completed swipe on a phone summary row into a quantity change. When the row opens from
 * the left edge, it is closed, highlighted and its item is passed to onIncreaseSelected; the right
 * edge does the same with onDecreaseSelected. Swiping is switched off on the layout at once, so a
 * row acts only once until the adapter binds it again and re-enables swiping. When a swipe starts,
 * four views inside the layout play a short bounce animation.
 */
package com.fenmeria.activity.quickorder;

import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;

public final class QuickOrderSummarySwipeListener extends SimpleSwipeListener {
	public final QuickOrderSummaryAdapter adapter;
	public final SwipeLayout swipeLayout;
	public final QuickOrderSummaryAdapter.Holder mHolder;

	public QuickOrderSummarySwipeListener(QuickOrderSummaryAdapter quickordersummaryadapter, SwipeLayout swipelayout, QuickOrderSummaryAdapter.Holder holder)
    {
        this.adapter = quickordersummaryadapter;
        this.swipeLayout = swipelayout;
        this.mHolder = holder;
    }

    @Override
	public void onOpen(SwipeLayout layout)
    {
        // This check, together with disabling swipes below, stops further open callbacks from
        // changing the quantity again before the next bind.
        if(swipeLayout.isSwipeEnabled()) {
            if(swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Left)
            {
                swipeLayout.close();
                swipeLayout.setSwipeEnabled(false);
                if (!ScreenOrientationManager.isScreenSetForTablet){

                    mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary,MainApplication.appContext.getTheme()));
                }else {

                    mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big,MainApplication.appContext.getTheme()));
                }

                mHolder.mealName.setTextColor(Color.WHITE);
                mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                mHolder.mealPrice.setTextColor(Color.WHITE);
                mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                mHolder.mealQuantity.setTextColor(Color.WHITE);
                mHolder.totalPrice.setTextColor(Color.WHITE);
                mHolder.txtmultiply.setTextColor(Color.WHITE);
                mHolder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420,MainApplication.appContext.getTheme()));

                // The item is looked up by the Holder's position, which every bind refreshes, so a
                // recycled row acts on the item it currently shows.
                final int pos = mHolder.position;

                OrderCartItem item =(OrderCartItem) adapter.quickList.get(pos);
                adapter.cartItemListener.onIncreaseSelected(item);

            } else
            if(swipeLayout.getDragEdge() == SwipeLayout.DragEdge.Right)
            {
                swipeLayout.setSwipeEnabled(false);
                swipeLayout.close();
                if (!ScreenOrientationManager.isScreenSetForTablet){

                    mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary,MainApplication.appContext.getTheme()));
                }else {

                    mHolder.llListItem.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big,MainApplication.appContext.getTheme()));
                }

                mHolder.mealName.setTextColor(Color.WHITE);
                mHolder.mealInfoDiger.setTextColor(Color.WHITE);
                mHolder.mealPrice.setTextColor(Color.WHITE);
                mHolder.mealDiscountPrice.setTextColor(Color.WHITE);
                mHolder.mealQuantity.setTextColor(Color.WHITE);
                mHolder.totalPrice.setTextColor(Color.WHITE);
                mHolder.txtmultiply.setTextColor(Color.WHITE);
                mHolder.imgikram.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231420,MainApplication.appContext.getTheme()));

                final int pos = mHolder.position;

                OrderCartItem item =(OrderCartItem) adapter.quickList.get(pos);
                adapter.cartItemListener.onDecreaseSelected(item);
            }
        }
    }

    @Override
	public void onStartOpen(SwipeLayout swipelayout)
    {
    	// Each bounce lasts 500 ms and starts 100 ms after the swipe begins opening.
    	YoYo.with(Techniques.Bounce).duration(500L).delay(100L).playOn(swipelayout.findViewById(R.id.trash)); 
    	YoYo.with(Techniques.Bounce).duration(500L).delay(100L).playOn(swipelayout.findViewById(R.id.trash1)); 
    	YoYo.with(Techniques.Bounce).duration(500L).delay(100L).playOn(swipelayout.findViewById(R.id.txtAdd)); 
    	YoYo.with(Techniques.Bounce).duration(500L).delay(100L).playOn(swipelayout.findViewById(R.id.txtDelete));
    }
}
