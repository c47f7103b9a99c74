/*
 * Runs a UI-thread action chosen by the id given at construction. Ids 2 and 3 show a long toast
 * saying no app was found. The other ids close the drawer if it is open and then call displayView,
 * with 8 for ids 0 and 4 and with 11 for id 1 and any other id.
 */
package com.fenmeria.activity

import android.widget.Toast
import androidx.core.view.GravityCompat

import com.reposkitchen.R

class ServiceUserActivityRunnable(val activity: ServiceUserActivity, val id: Int) : Runnable {
    override fun run() {
        when(id) {
            0 -> {
                // The drawer is closed only when it is open, and before the view changes.
                if (activity.drawer.isDrawerOpen(GravityCompat.START)) {
                    activity.drawer.closeDrawer(GravityCompat.START)
                }
                activity.displayView(8)
            }
            1 -> {
                if (activity.drawer.isDrawerOpen(GravityCompat.START)) {
                    activity.drawer.closeDrawer(GravityCompat.START)
                }
                activity.displayView(11)
            }
            2 -> {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
            3 -> {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
            4 -> {
                if (activity.drawer.isDrawerOpen(GravityCompat.START)) {
                    activity.drawer.closeDrawer(GravityCompat.START)
                }
                activity.displayView(8)
            }
            else -> {
                if (activity.drawer.isDrawerOpen(GravityCompat.START)) {
                    activity.drawer.closeDrawer(GravityCompat.START)
                }
                activity.displayView(11)
            }
        }
    }
}
