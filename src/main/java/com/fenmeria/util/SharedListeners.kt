/*
 * Routes callbacks from sliding tabs, pie charts, keyboard visibility, cloud services, canvas
 * saving and tap-target prompts to screens and repositories that do not implement those interfaces
 * themselves. Each instance holds one owner, and every callback casts owner to the class it
 * expects, then reads or calls that object's members directly. role matters only for the tab
 * colours and the cloud results, where it picks the class to cast to; the other callbacks assume
 * one fixed owner type. owner is set in the constructor but is a var, so callbacks act on whatever
 * object it holds when they fire.
 */
package com.fenmeria.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.stockmanagement.StockManagementFragment
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.DeleteCloudOperationsStatusCallback
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.ConnectedDeviceState
import com.fenmeria.util.SlidingTabLayout.TabColorizer
import com.fenmeria.util.Util
import com.fenmeria.util.scale.SerialUsbService
import com.fenmeria.util.slidinguppanel.canvasSaveProxy.CanvasSaveProxy



import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.slf4j.Logger

import uk.co.samuelwall.materialtaptargetprompt.ResourceFinder

/**
 * One object serves many listener and proxy roles. role picks one, and owner must hold
 * the type that role casts to, or a ClassCastException is thrown.
 */
class SharedListeners : TabColorizer, OnChartValueSelectedListener, KeyboardVisibilityEventListener,
                CloudServicesResultListener, CanvasSaveProxy, ResourceFinder {

    @JvmField
    var owner : Any? =null
    @JvmField
    val role : Int

    constructor(owner: Any?, role: Int) {
        this.owner = owner
        this.role = role
    }
    /**
     * This and the other resource-finder methods need owner to be an Activity.
     */
    override fun findViewById(resourceId: Int): View? {
        return (owner as Activity).findViewById(resourceId)
    }
    override fun getContext(): Context {
        return owner as Activity
    }

    /**
     * For example, role 5 and position 2 read mTabChangeTable[2].indicatorColor, while role 3
     * casts to UserManagementFragment. A position outside the tab list throws from get.
     */
    override fun getIndicatorColor(position: Int): Int {
        if(role==1)
        return (owner as OnlineOrdersFragment).mTabs.get(position)
                .indicatorColor
        if(role==2)
        return (owner as QuickOrderFragment).mTabs.get(position)
                .mIndicatorColor
        if(role==5)
            return (owner as ChangeTableFragment).mTabChangeTable.get(position).indicatorColor
        return (owner as UserManagementFragment).mTabs.get(position)
                .indicatorColor

    }
    override fun getDividerColor(position: Int): Int {
        // every tab uses the same divider colour; the tab is still looked up
        if(role==1) {
            (owner as OnlineOrdersFragment).mTabs.get(position)
            // Because the tab is still looked up, a bad position throws here just as it does in
            // getIndicatorColor.
            return -1
        }
        if(role==2) {
            (owner as QuickOrderFragment).mTabs.get(position)
            return -1
        }
        if(role==5) {
            (owner as ChangeTableFragment).mTabChangeTable.get(position)
            return -1
        }
        (owner as UserManagementFragment).mTabs.get(position)
        return -1
    }
    override fun getDrawable(sourceIntegerId: Int): Drawable? {
        return (owner as Activity).getDrawable(sourceIntegerId)
    }

    override fun getPromptParentView(): ViewGroup {
        // The decor view is the window's root, so a prompt attached to it draws above the whole
        // activity layout.
        return (owner as Activity).window.decorView as ViewGroup
    }

    override fun getResources(): Resources {
        return  (owner as Activity).resources
    }

    override fun getString(sourceIntegerId: Int): String {
        return  (owner as Activity).getString(sourceIntegerId)
    }

    override fun getTheme(): Resources.Theme {
        return (owner as Activity).theme
    }

    override fun isFor(canvas: Canvas): Boolean {
        // This is an identity check, true only for the very Canvas instance held in owner.
        return canvas === owner as Canvas
    }

    override fun obtainStyledAttributes(resId: Int,
                                         attrs: IntArray): TypedArray {
        return (owner as Activity).obtainStyledAttributes(resId, attrs)
    }

    fun onCTSChanged() {
        // Sends an empty message with what = 1 to the service's handler. It does nothing while
        // that handler is null.
        if ((owner as SerialUsbService).mHandler != null) (owner as SerialUsbService).mHandler.obtainMessage(1).sendToTarget()
    }

    override fun onFailureListener(e:Exception ) {
        // Both branches only log the error; neither retries nor reports it to the repository.
        if(role==7){
            val log: Logger = (owner as CloudDataOperationRepository).log
            log.error("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onFailureListener -> Error : " + Util.getErrorMsg(e))

        }
        else{
            val log: Logger = (owner as CloudDataSyncRepository).log
            log.error("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onFailureListener -> Error : " + Util.getErrorMsg(e))
        }

    }

    /**
     * Restores the pie's centre text to the overall total when a selection is cleared. This undoes
     * what onValueSelected shows.
     */
    override fun onNothingSelected() {
        (owner as ReportFragment).pieUserSales.setCenterText((owner as ReportFragment).totalUserPayment)
    }

    override fun onSuccessListener(t: Any?) {
        if(role==7){
            // t must be a non-null Boolean; any other value throws at this cast.
            val s: Boolean = t as Boolean
            val repository = this.owner as CloudDataOperationRepository
            repository.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onSuccessListener -> State : $s")
            // The timestamp is only logged and is not passed to the status update below.
            val timeStamp: String = java.lang.Long.toString(AppData.lastSyncDateMillis.get())

            repository.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> updateDeviceCloudStatus : $timeStamp")

            // The role 7 path reuses the repository's stored deviceId and completes through a
            // DeleteCloudOperationsStatusCallback.
            repository.cloudDevicesSyncAndStatus.updateDeviceCloudStatusState(DeleteCloudOperationsStatusCallback(repository,1), repository.deviceId, ConnectedDeviceState.UPTODATE.state)
        }
        else{
            val s: Boolean = t as Boolean
            val repository = this.owner as CloudDataSyncRepository
            repository.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onSuccessListener -> State : $s")
            repository.logger.method("updateDeviceCloudStatus", "start")
            // The other path computes the device id each time, which needs
            // MainApplication.appContext to be set or the !! throws. Its completion lambda only
            // logs the end of the update.
            val deviceId: String = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
            repository.cloudDevicesSyncAndStatus.updateDeviceCloudStatusState({ repository.logger.method("updateDeviceCloudStatus", "end") }, deviceId, ConnectedDeviceState.UPTODATE.state)
        }
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val pieEntry = e as PieEntry?
        if (pieEntry == null)
            return

        // Users and UsersSales are parallel lists. For example, with Users ["u1","u2"] and
        // UsersSales [4.5f, 9f], selecting "u2" gives index 1, so the centre text shows "u2", a
        // newline and 9.0 with the currency symbol. With duplicate names, indexOf returns the
        // first match.
        for (i in (owner as ReportFragment).Users) {
            val label = pieEntry.label
            if (label != null && label.equals(i)) {
                (owner as ReportFragment).pieUserSales.setCenterText(label + "\n" + Util.formatPriceWithCurrencySymbol(((owner as ReportFragment).UsersSales.get((owner as ReportFragment).Users.indexOf(i)) as Float).toDouble())
                )
            }

        }

    }

    override fun onVisibilityChanged(visible: Boolean) {
        // GONE also frees the button's layout space while the keyboard is hidden, whereas
        // INVISIBLE would keep it.
        if (visible)
            (owner as StockManagementFragment).btnQuickAdd.setVisibility(View.VISIBLE)
        else
            (owner as StockManagementFragment).btnQuickAdd.setVisibility(View.GONE)

    }

    /**
     * Returns the save count from Canvas.save, which can later be passed to restoreToCount on the
     * same canvas.
     */
    override fun save(): Int {
        return (owner as Canvas).save()
    }

}
