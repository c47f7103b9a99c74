/*
 * Runs screen-specific work in one of three user activities whenever the navigation drawer opens
 * or closes. classId picks the activity: 0 is the waiter screen, 1 the cashier screen and any
 * other value the service screen. The drawer, toolbar and open/close descriptions are handed to
 * the superclass through the host activity. Callbacks go to a separately stored activity that is
 * cast to the matching concrete type on each event. Each callback's work runs inside a try/catch
 * that logs through that activity's logger and Util.getErrorAndShowMsg, so a failure there does
 * not leave the drawer listener.
 */
package com.fenmeria.activity

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.fenmeria.util.KeyboardUtil

class ActivityDrawerToggle : ActionBarDrawerToggle {
	private var activity: AppCompatActivity? = null
	// Selects which user activity this toggle serves
	private val classId: Int

	/**
	 * userActivity is the activity that receives the callbacks, while hostActivity is what the
	 * superclass binds to the drawer and toolbar; R.string.repos serves as both the open and the
	 * close description.
	 */
	constructor(userActivity: AppCompatActivity?, hostActivity: AppCompatActivity?, drawerLayout: DrawerLayout?, toolbar: Toolbar?, classId: Int) : super(
			hostActivity, drawerLayout, toolbar, R.string.repos,
			R.string.repos) {
		this.activity = userActivity
		this.classId = classId
	}

	/**
	 * On close, only the header is refreshed.
	 */
	override fun onDrawerClosed(drawerView: View) {
		var waiterActivity: WaiterUserActivity?
		var cashierActivity: CashierUserActivity?
		var serviceActivity: ServiceUserActivity?
		when (classId) {
			0 -> {
				waiterActivity = activity as WaiterUserActivity
				try {
					waiterActivity.manageHeader()
				} catch (e: Throwable) {
					WaiterUserActivity.log.error("onDrawerClosed error. " + Util.getErrorAndShowMsg(e, waiterActivity))
				}
			}
			1 -> {
				cashierActivity = activity as CashierUserActivity
				try {
					cashierActivity.manageHeader()
				} catch (e: Throwable) {
					CashierUserActivity.log.error("onDrawerClosed error : " + Util.getErrorAndShowMsg(e, cashierActivity))
				}
			}
			else -> {
				serviceActivity = activity as ServiceUserActivity
				try {
					serviceActivity.manageHeader()
				} catch (e: Throwable) {
					ServiceUserActivity.log.error("onDrawerClosed error. " + Util.getErrorAndShowMsg(e, serviceActivity))
				}
			}
		}
	}

	/**
	 * Order on open: the options menu is invalidated so it is rebuilt, then items are counted,
	 * then the screen-specific checks run (day-end state for cashier and service, checkSub for
	 * service only), and the keyboard is closed last. If an earlier step throws, the later steps
	 * in that branch are skipped, including closing the keyboard.
	 */
	override fun onDrawerOpened(drawerView: View) {
		var waiterActivity: WaiterUserActivity?
		var cashierActivity: CashierUserActivity?
		var serviceActivity: ServiceUserActivity?
		when (classId) {
			0 -> {
				waiterActivity = activity as WaiterUserActivity
				try {
					activity!!.invalidateOptionsMenu()
					waiterActivity.countItems()
					KeyboardUtil.closeKeyboard(waiterActivity)
				} catch (e: Throwable) {
					WaiterUserActivity.log.error("onDrawerOpened error. " + Util.getErrorAndShowMsg(e, waiterActivity))
				}
			}
			1 -> {
				cashierActivity = activity as CashierUserActivity
				try {
					activity!!.invalidateOptionsMenu()
					cashierActivity.countItems()
					cashierActivity.checkDayEndState()
					KeyboardUtil.closeKeyboard(cashierActivity)
				} catch (e: Throwable) {
					CashierUserActivity.log.error("onDrawerOpened error. " + Util.getErrorAndShowMsg(e, cashierActivity))
				}
			}
			else -> {
				serviceActivity = activity as ServiceUserActivity

				try {
					activity!!.invalidateOptionsMenu()
					serviceActivity.countItems()
					serviceActivity.checkDayEndState()
					serviceActivity.checkSub()
					KeyboardUtil.closeKeyboard(serviceActivity)
				} catch (e: Throwable) {
					ServiceUserActivity.log.error("onDrawerOpened error : " + Util.getErrorAndShowMsg(e, serviceActivity))
				}
			}
		}
	}

}
