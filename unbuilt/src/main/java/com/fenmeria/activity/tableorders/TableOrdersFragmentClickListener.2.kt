package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View

import androidx.fragment.app.commit

import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.reposkitchen.R

/**
 * Click handler for buttons inside a fragment dialog; classId picks the action. Every branch
 * dismisses the dialog, except a failed partial-quantity update.
 */
internal class TableOrdersFragmentClickListener(
    private val fragment: TableOrdersFragment, private val dialog: AlertDialog, private val classId: Int
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                fragment.flOnlineOrderHelpVideo.setVisibility(View.VISIBLE)
                fragment.fabDown.setVisibility(View.VISIBLE)
                fragment.fabtable.setVisibility(View.GONE)
                fragment.mYoutubePlayerFragment = YouTubePlayerSupportFragment()
                fragment.mYoutubePlayerFragment.initialize(fragment.YOUTUBE_API_KEY, fragment)
                // allowStateLoss lets the replace go through even after state was saved; the
                // change may then be lost if the fragment is restored.
                fragment.fragmentManager!!.commit(allowStateLoss = true) {
                    replace(
                        R.id.fragment_youtube_online_order_help,
                        fragment.mYoutubePlayerFragment
                    )
                }
                dialog.dismiss()
            }
            1 -> {
                try {
                    fragment.tableOrdersPresenter.setQuantityOfPartialItems(fragment.getOrderData(), fragment.activity)
                    dialog.dismiss()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            2 -> {
                fragment.btnBackPartial.performClick()
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
                fragment.clearScreen()
            }
        }
    }
}
