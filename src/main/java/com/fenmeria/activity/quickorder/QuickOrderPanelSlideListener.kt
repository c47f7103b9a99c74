/*
 * Responds to state changes of the sliding order panel by resizing the summary views, refreshing
 * the quantity label and recording a screen position code in AppData.fragmentPos. Only four
 * transitions are handled: from DRAGGING to COLLAPSED or EXPANDED, and into DRAGGING from EXPANDED
 * or COLLAPSED. Mid-slide offsets are ignored. Each handled path reads the shared
 * AppData.ORDER_CART_ITEM_LIST and ends by writing fragmentPos, so the value other code reads
 * reflects the last transition.
 */
package com.fenmeria.activity.quickorder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.reposkitchen.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.LinkedList
import com.fenmeria.util.KeyboardUtil

class QuickOrderPanelSlideListener(private val fragment: QuickOrderFragment):
   SlidingUpPanelLayout.PanelSlideListener {

    override fun onPanelSlide(panel: View?, slideOffset: Float) {
    }

    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState,newState: SlidingUpPanelLayout.PanelState) {

        // The panel was released and settled closed.
        if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {

            //kimse ekrana dokunmuyor
            KeyboardUtil.closeKeyboard(fragment.requireActivity())
            // The drag view is rebuilt in its closed form before any layout params are applied to
            // the views inside it.
            fragment.createSlidingDragViewClosed()



            var size:LinkedList<OrderCartItem> = AppData.ORDER_CART_ITEM_LIST
            // With an empty cart the dragged view is held at the _61sdp height, the meal
            // information row gets zero height and zero weight, and the summary gets weight 2, so
            // it takes all the remaining space.
            if(size.size == 0) {
                var lyprams = LinearLayout.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
	            )
                fragment.orderSummaryDraggedView.layoutParams = lyprams
                val mealInfoParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0f)
                fragment.llmealInformations.layoutParams = mealInfoParams
                val summaryParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f)

                fragment.llDragOrderSummary.layoutParams = summaryParams

            }
            // The same layout is applied when llpos4 is visible, whatever the cart size. If both
            // conditions hold, this block sets params identical to the ones set above.
            if (fragment.llpos4.visibility == View.VISIBLE) {
                var lyprams = LinearLayout.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
	            )
                fragment.orderSummaryDraggedView.layoutParams = lyprams
                val mealInfoParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0f)
                fragment.llmealInformations.layoutParams = mealInfoParams
                var summaryParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f)
                fragment.llDragOrderSummary.layoutParams = summaryParams
            }
            if(size.size == 0){
                // Panel order info is cleared here whenever the cart is empty, without regard to
                // llpos4.
                fragment.cleanPanelOrderInfo()
            }


            if(size.size > 0){
                // Only the first cart item's quantity is shown. Whole values drop the decimal
                // part: 2.0 shows as "2", while 1.5 stays "1.5".
                var quantity:Double = size[0].quantity
                if(quantity - quantity.toInt() > 0)
                    fragment.txt_meal_quantity.setText( "" + quantity)
                else
                    fragment.txt_meal_quantity.setText( "" + quantity.toInt())
            }

            // The position code is picked by priority: llpos4 visible gives 1000, then the three
            // table action types give 1001, online order update gives 1002, UPDATE or package
            // update gives 1003, and any other type gives 8.
            if (fragment.llpos4.visibility == View.VISIBLE) {
                AppData.fragmentPos = 1000
            }else if( fragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.getCode()
	                || fragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.getCode()
	                || fragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.getCode()){

                AppData.fragmentPos = 1001
            }else if( fragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()){
                AppData.fragmentPos = 1002
            }else if( fragment.order_action_type == Constants.OrderActionType.UPDATE.getCode()
	                || fragment.order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.getCode()){
                AppData.fragmentPos = 1003
            }else{
                AppData.fragmentPos = 8
            }





        } else if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            //kimse ekrana dokunmuyor
            fragment.createSlidingDragViewOpened()
            // The opened drag view is built before the left-side summary is created, and an
            // expanded panel always records position 1000.
            fragment.createLeftSideOrderSummary()

            AppData.fragmentPos = 1000

        }

        // This is a separate if rather than part of the chain above, but its previous states are
        // EXPANDED or COLLAPSED, so it never overlaps the DRAGGING branches. Dragging away from
        // the expanded state closes the drag view at once instead of waiting for the panel to
        // settle.
        if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            fragment.createSlidingDragViewClosed()

            var size:LinkedList<OrderCartItem> = AppData.ORDER_CART_ITEM_LIST
            if(size.size == 0) {
                var lyprams = LinearLayout.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
	            )
                fragment.orderSummaryDraggedView.layoutParams = lyprams
                val mealInfoParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0f)
                fragment.llmealInformations.layoutParams = mealInfoParams

                var summaryParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f)
                fragment.llDragOrderSummary.layoutParams = summaryParams
            }
            if (fragment.llpos4.visibility == View.VISIBLE) {
                var lyprams = LinearLayout.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
	            )
                fragment.orderSummaryDraggedView.layoutParams = lyprams
                val mealInfoParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0f)
                fragment.llmealInformations.layoutParams = mealInfoParams
                var summaryParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f)

                fragment.llDragOrderSummary.layoutParams = summaryParams

                // On this path panel info is cleared only when the cart is empty and llpos4 is
                // also visible. The collapse path clears it on an empty cart alone.
                if(size.size == 0) {
                    fragment.cleanPanelOrderInfo()
                }
            }

            AppData.fragmentPos = 1000
        } else if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {

            if (!QuickOrderFragment.isOrientationLandscape() && AppData.isQuickOrderTutorial.equals("false") && (Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" || Constants.FlavorType.REPOS.getDescription() == "kitchenPlay")) {

                fragment.createSlidingDragViewOpened()
                fragment.createLeftSideOrderSummary()


            } else {

                fragment.createSlidingDragViewOpened()
                fragment.createLeftSideOrderSummary()
            }

            // Once a drag starts from the collapsed state, position 1000 is recorded, just as for
            // an expanded panel.
            AppData.fragmentPos = 1000

        }


    }

}
