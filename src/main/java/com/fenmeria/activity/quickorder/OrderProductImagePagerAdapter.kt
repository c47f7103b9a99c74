/*
 * Shows a list of image byte arrays as swipeable pages, decoding one bitmap per page when the
 * pager requests it and using the page view itself as the key the pager tracks.
 */
package com.fenmeria.activity.quickorder

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

import java.util.ArrayList

class OrderProductImagePagerAdapter(@JvmField val mealImageList: ArrayList<ByteArray>) : PagerAdapter() {
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false so the view is attached once, by the addView call
        // below.
        val view: View =
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                LayoutInflater.from(collection.context)
                    .inflate(R.layout.meal_image_item_order, collection, false)
            } else {
                LayoutInflater.from(collection.context)
                    .inflate(R.layout.meal_image_item_order, collection, false)
            }
        (view.findViewById<View>(R.id.imageView) as ImageView).setImageBitmap(
            BitmapFactory.decodeByteArray(
                mealImageList.get(position),
                0,
                mealImageList.get(position).size
            )
        )
        collection.addView(view)
        // The returned view is the page key, which isViewFromObject matches by identity.
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // Receives the same view object that instantiateItem attached and returned.
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        // Three byte arrays give three pages, at positions 0 to 2.
        return mealImageList.size
    }

}
