/*
 * Supplies the pages of a ViewPager, each inflated from one item layout and filled with a detail
 * image, a feature image and a message chosen by page position. instantiateItem picks the images
 * and text from two conditions: whether either of two flavor descriptions equals a fixed string,
 * and the default locale's language. getCount applies the same two conditions to choose between
 * six and seven pages. Each page's view is itself the key the pager keeps, so isViewFromObject and
 * destroyItem work directly on the returned view.
 */
package com.fenmeria.util.subcommerce

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat.getDrawable
import androidx.viewpager.widget.PagerAdapter

import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.Constants
import com.reposkitchen.R

import java.util.Locale

/**
 * Holds no state of its own; each page is rebuilt from its position, the flavor descriptions and
 * the locale whenever the pager asks for it.
 */
class SubCommercePagerAdapter() : PagerAdapter() {
 /**
  * Inflates with attachToRoot false so the view can be filled first and added once at the end; a
  * position with no matching branch keeps whatever the layout itself sets for the feature image
  * and message.
  */
 override fun instantiateItem(container: ViewGroup, position: Int): Any {
   val view = LayoutInflater.from(container.context)
     .inflate(R.layout.dialog_subcommerce_item, container, false)

   val imgDetail = view.findViewById<ImageView>(R.id.imgDetail)
   val imgCommerce = view.findViewById<ImageView>(R.id.imgCommerce)
   val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
   // Read on every call, as getCount also does, so page contents and page count agree only while
   // the default locale stays the same.
   val applanguage = Locale.getDefault().language

   // Same test as in getCount, written the other way round: true when either flavor description
   // equals the literal, and it selects both the detail drawable and which position table is used.
   if("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
     imgDetail.setBackground(
       getDrawable(
         LoginActivity.getStringResources(),
         2131231763, MainApplication.appContext.getTheme()))

     // Turkish builds skip page 4 and show one page more
     if(applanguage.equals("tr")) {
       // Positions 5 and 6 show premiummsg6 and premiummsg7, one slot later than in the other two
       // tables, where they sit at 4 and 5.
       when (position) {
         0 -> {
           imgCommerce.setBackground(
             getDrawable(
               LoginActivity.getStringResources(),
               2131231846, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg1))
         }
         1 -> {
           imgCommerce.setBackground(
             getDrawable(
               LoginActivity.getStringResources(),
               2131231847, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg2))
         }
         2 -> {
           imgCommerce.setBackground(
             getDrawable(
               LoginActivity.getStringResources(),
               2131231774, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg3))
         }
         3 -> {
           imgCommerce.setBackground(
             getDrawable(
               LoginActivity.getStringResources(),
               2131231063, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg4))
         }
         5 -> {
           imgCommerce.setBackground(
             getDrawable(
               LoginActivity.getStringResources(),
               2131231848, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg6))
         }
         6 -> {
           imgCommerce.setBackground(
             getDrawable(
               LoginActivity.getStringResources(),
               2131231660, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg7))
         }
       }
     }else{
       // Used for every language but "tr" when the flavor test passes; its six positions match
       // getCount's value of 6 in that case.
       when (position) {
         0 -> {
           imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231846, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg1))
         }
         1 -> {
           imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231847, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg2))
         }
         2 -> {
           imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231774, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg3))
         }
         3 -> {
           imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231063, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg4))
         }
         4 -> {
           imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231848, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg6))
         }
         5 -> {
           imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231660, MainApplication.appContext.getTheme()))
           tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg7))
         }
       }
     }


   }else{
     // Flavor test failed: a different detail drawable, and the same six-entry position table as
     // the non-Turkish branch above, whatever the language.
     imgDetail.setBackground(
       getDrawable(
         LoginActivity.getStringResources(),
         2131231562, MainApplication.appContext.getTheme()))
     when (position) {
       0 -> {
         imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231846, MainApplication.appContext.getTheme()))
         tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg1))
       }
       1 -> {
         imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231847, MainApplication.appContext.getTheme()))
         tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg2))
       }
       2 -> {
         imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231774, MainApplication.appContext.getTheme()))
         tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg3))
       }
       3 -> {
         imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231063, MainApplication.appContext.getTheme()))
         tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg4))
       }
       4 -> {
         imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231848, MainApplication.appContext.getTheme()))
         tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg6))
       }
       5 -> {
         imgCommerce.setBackground(getDrawable(LoginActivity.getStringResources(),2131231660, MainApplication.appContext.getTheme()))
         tvMsg.setText(LoginActivity.getStringResources().getString(R.string.premiummsg7))
       }
     }
   }

   // Adds the view to the pager's container and returns that same view as the page key, which
   // destroyItem and isViewFromObject rely on.
   container.addView(view)
   return view
 }

 /**
  * The cast holds because instantiateItem always returns the inflated View as the key.
  */
 override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
   container.removeView(any as View)
 }

 /**
  * The key is the page view itself, so comparing it with the view identifies the page.
  */
 override fun isViewFromObject(view: View, any: Any): Boolean {
   return view == any
 }

 /**
  * Worked cases: flavor test passes and language is "tr" gives 7 (positions 0 to 6); passes with
  * language "en" gives 6; fails gives 6 in any language. The first condition is the negation of
  * the one in instantiateItem.
  */
 override fun getCount(): Int {
   return if(!"kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) && !"kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) 6
   else if(Locale.getDefault().getLanguage()=="tr") 7 else 6
 }
}
