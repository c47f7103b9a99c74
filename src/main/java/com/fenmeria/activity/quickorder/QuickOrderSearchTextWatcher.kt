/*
 * Searches meals on each edit of the search field and publishes the matches through
 * AppData.searchedOrderProductList, then tells the view pager adapter to redraw. A barcode search
 * is tried first, and a meal name search runs only when it returns nothing. Each meal is wrapped
 * as an OrderProduct of type 1. Below the length threshold, a deletion clears the earlier results.
 */
package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher

import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

class QuickOrderSearchTextWatcher(private val fragment: QuickOrderFragment): TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.log.info("QuickOrderFragment-> edtSearch -> Input Searching Process")
        // The text must be longer than this count. With a "kitchenPlay" flavor one character is
        // enough; otherwise "ab" does not search but "abc" does.
        val characterCount = if(Constants.FlavorType.REPOS_PLAY_STORE.getDescription() == "kitchenPlay" || Constants.FlavorType.REPOS.getDescription() == "kitchenPlay") 0 else 2

        if (s.length > characterCount) {
            try {
                // Old results are cleared first, so a search that finds nothing or fails leaves
                // the list empty.
                AppData.searchedOrderProductList.clear()
                // The query is read from edtSearch rather than from s.
                var orderProducts = fragment.mealService.getMealFromSearch(fragment.edtSearch.text.toString(), "Barcode").map { meal -> OrderProduct().apply { type = 1; `object` = meal } };

                if(orderProducts.size <= 0){
                	orderProducts = fragment.mealService.getMealFromSearch(fragment.edtSearch.text.toString(), "MealName").map { meal -> OrderProduct().apply { type = 1; `object` = meal } };
	            }


                // Each registered observer is cast to OrderProductsContentFragment. An observer of
                // any other type throws here, which skips the publish and the adapter refresh.
                for (cashSearchProductObserver in AppData.mCashSearchProductObserver) {
                    cashSearchProductObserver as OrderProductsContentFragment
                }
                // Results are published only when at least one observer is registered.
                if (orderProducts.size > 0 && AppData.mCashSearchProductObserver.any()) {
                    AppData.searchedOrderProductList.addAll(orderProducts)
                }
                QuickOrderFragment.mViewPager.getAdapter()!!.notifyDataSetChanged()

            } catch (e: Throwable) {
                // Any error is only printed, and the adapter is not notified.
                e.printStackTrace()
            }
        }else{
			//if you delete and type again, search work again on orderProducts tab list of products, should delete all searchs
            if(before > count){//delete
                AppData.searchedOrderProductList.clear()
                //update fragment
                QuickOrderFragment.mViewPager.getAdapter()!!.notifyDataSetChanged()
            }

        }

    }

    override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
    }

	 override fun afterTextChanged(arg0: Editable ) {
    }
}
