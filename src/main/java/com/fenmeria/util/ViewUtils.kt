/*
 * Holds view helpers plus a throttle for repeated clicks. It reads radio-button tags, adds an
 * extra action to a Snackbar, marks a `TextView` with a coloured asterisk and shows or hides a
 * count. It also picks notification icons by which flavor description equals "kitchenPlay", using
 * the same order as `DeviceUtils.generateOnlineServiceClass`. The click throttle keeps one
 * timestamp in a file-level variable shared by every caller.
 */
package com.fenmeria.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.reposkitchen.R

fun RadioGroup.getCheckedRadioButtonTag(activity: Activity): String {
    // When nothing is checked, the id is -1, the lookup gives null and the result is "". A tag
    // that is not a String makes the cast throw.
    return (activity.findViewById<RadioButton>(this.checkedRadioButtonId)?.tag ?: "") as String
}

/**
 * The new button copies the built-in action button's layout params and is added beside it in the
 * same parent. If that parent is not a `ViewGroup`, the button is never added. A click runs the
 * listener first and then dismisses the Snackbar.
 */
fun Snackbar.addActionToSnackbar(button: Button, aLabel: String, listener: View.OnClickListener) {

    val currentButton = this.view.findViewById<Button>(R.id.snackbar_action)
    button.layoutParams = currentButton.layoutParams
    button.setTextColor(Constants.Colors.WHITE.colorCode)
    button.setBackgroundColor(Color.TRANSPARENT)
    (currentButton.parent as? ViewGroup)?.addView(button)
    button.text = aLabel
    button.setOnClickListener { view ->
        listener.onClick(view)
        this.dismiss()
    }
}

fun TextView.append() {
    val usrLabel = SpannableString("*")
    // The span covers the whole one-character string, colouring the "*" with `R.color.DarkRed`.
    usrLabel.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.DarkRed)), 0, usrLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.append(usrLabel)
}

fun configureTvBasedOnSelectedValue(imageView: ImageView, textView: TextView, selectedValue: Int) {
    // Only zero hides both views. Any other value, negatives included, shows the icon and the
    // number.
    if (selectedValue != 0) {
        imageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        textView.text = "$selectedValue"
    } else {
        imageView.visibility = View.GONE
        textView.visibility = View.GONE
    }
}

/**
 * There is no API-level check here, unlike the service class choice. When nothing matches, the
 * result is `ic_stat_name`.
 */
fun getSmallIconForNotification() : Int {

    return if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
        R.drawable.ic_stat_name
    } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
        R.drawable.ic_stat_name_bupos
    } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
        R.drawable.ic_stat_name_waiter
    } else if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
        R.drawable.ic_stat_name_kitchen
    } else R.drawable.ic_stat_name

}

    /**
     * Decodes a new Bitmap from `LoginActivity`'s resources on every call. When nothing matches,
     * it falls back to the same logo as the first branch.
     */
    fun getLargeIconForNotification() : Bitmap {
          return if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.REPOS.description) {
            BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final)
        } else if ("kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description || "kitchenPlay" == Constants.FlavorType.BUPOS.description) {
             BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.marketpos_logo)
        } else if ("kitchenPlay" == Constants.FlavorType.WAITER.description) {
             BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.waiter_logo)
        } else if ("kitchenPlay" == Constants.FlavorType.KITCHEN.description) {
             BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.kitchen_logo)
        } else BitmapFactory.decodeResource(LoginActivity.getStringResources(), R.drawable.repos_logo_final)

    }

/**
 * Shared by every caller of `isClickEvent`. Its starting value of 0 makes the first call count as
 * a new click.
 */
private var lastClickEventTime = 0L

fun isClickEvent(): Boolean {
    // A click that comes within a second of the previous one is a repeat; callers ignore it.
    val now = System.currentTimeMillis()
    // With the previous click at 10 000 ms and now at 10 600 ms, 600 < 1000, so the call counts as
    // a repeat.
    val repeat = now - lastClickEventTime < 1000
    // The timestamp moves even on repeats, so clicks every 900 ms keep counting as repeats
    // indefinitely.
    lastClickEventTime = now
    return repeat
}
