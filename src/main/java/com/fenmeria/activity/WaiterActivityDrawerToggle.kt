package com.fenmeria.activity

import android.app.Activity
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.legacy.app.ActionBarDrawerToggle

import com.fenmeria.util.KeyboardUtil
import com.fenmeria.util.Util

/**
 * Drawer toggle for WaiterActivity. A null activity throws at construction because of the non-null
 * assertion.
 */
internal class WaiterActivityDrawerToggle(private val waiter: WaiterActivity, activity: Activity?, drawerLayout: DrawerLayout?, drawerImageRes: Int, openDrawerContentDescRes: Int, closeDrawerContentDescRes: Int) : ActionBarDrawerToggle(activity!!, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes) {
    /** Called when a drawer has settled in a completely closed state.  */
    override fun onDrawerClosed(view: View) {
        // Errors are logged and shown through Util instead of escaping the drawer callback.
        try {
            waiter.getActionBar()!!.setTitle(waiter.mTitle)
            waiter.invalidateOptionsMenu() // creates call to
            // onPrepareOptionsMenu()
        } catch (e: Throwable) {
            WaiterActivity.log.error("onDrawerClosed error. " + Util.getErrorAndShowMsg(e, waiter))
        }
    }

    /** Called when a drawer has settled in a completely open state.  */
    override fun onDrawerOpened(drawerView: View) {
        // Opening also hides the soft keyboard so it does not cover the drawer; any failure is
        // logged and shown like on close.
        try {
            waiter.getActionBar()!!.setTitle(waiter.mTitle.toString())
            waiter.invalidateOptionsMenu() // creates call to
            // onPrepareOptionsMenu()
            KeyboardUtil.closeKeyboard(waiter)
        } catch (e: Throwable) {
            WaiterActivity.log.error("onDrawerOpened error. " + Util.getErrorAndShowMsg(e, waiter))
        }
    }
}
