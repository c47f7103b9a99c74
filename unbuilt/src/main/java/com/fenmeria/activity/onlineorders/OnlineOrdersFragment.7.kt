package com.fenmeria.activity.onlineorders

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.KitchenUserActivity.KitchenFragmentPagerAdapter
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashOnlineObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.SmsUtil
import com.fenmeria.services.CustomerService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.reposkitchen.R

import java.net.URLEncoder
import java.util.concurrent.Executors

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Online orders screen with a tabbed pager, printing and customer cancel notices. Cloud sync,
 * printer and online cash events arrive through the observer interfaces.
 */
class OnlineOrdersFragment: Fragment(),  CashOnlineObserver, IOnBackPressed, PrinterObserver, CloudSyncObserver {

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineOrdersFragment::class.java)
    }

    lateinit var mSlidingTabLayout: SlidingTabLayout
    lateinit var mViewPager: ViewPager
    lateinit var adapter: KitchenFragmentPagerAdapter
    lateinit var settingsService: SettingsService
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var customerService: CustomerService

    /**
     * Only changes to the order table clear the screen. Sync of other tables is ignored.
     */
    override fun onDataChangedFromCloudSync(time: Long, tableName: String) {
        if (tableName == Constants.TableName.ORDER.description) {
            clearScreen();
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.info("CashRegisterOnlineOrders-> onViewCreated Started")
        try{
            // Give the TabLayout the ViewPager
            mViewPager = view.findViewById(R.id.view_pager_active_orders)
            // The pager is built with 3 pages.
            adapter =  KitchenFragmentPagerAdapter(this, childFragmentManager, 3)
            mViewPager.adapter = adapter
            mViewPager.setOnPageChangeListener(ViewPagerListener())

            mSlidingTabLayout = view.findViewById(R.id.sliding_tabs_active_orders)
            mSlidingTabLayout.setViewPager(mViewPager)
            // Customize tab color
            mSlidingTabLayout.setCustomTabColorizer { requireView().resources.getColor(R.color.tab_indicator_indigo) }
        }catch (e: Throwable){
            // Setup failures are logged, and the focus and settings steps below still run.
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, requireActivity()))
        }
        // Off tablet layouts the root view takes focus, so hardware keys reach onKeyPressed.
        if(!ScreenOrientationManager.isScreenSetForTablet){
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener(this::onKeyPressed)
            if(!ScreenOrientationManager.isScreenSetForTablet){
                requireView().isFocusableInTouchMode = true
                requireView().requestFocus()
                requireView().setOnKeyListener(this::onKeyPressed)
            }
        }

        // The flags are stored as the strings "true"/"false". On first use the init flag is set in
        // memory and persisted before opening settings with State 0, so this happens once. Later,
        // State 1 opens settings only while online ordering is inactive.
        if(AppData.isOnlineOrderInit == "false"){
            AppData.isOnlineOrderInit = "true"
            (settingsService as SettingsServiceImpl).insertOrUpdate("INIT_ONLINE", "true")
            val intent = Intent(requireContext(), OnlineSettingsActivity::class.java)
            intent.putExtra("State", 0)
            startActivity(intent)
        }else if(AppData.isOnlineOrderActive == "false"){
            val intent = Intent(requireContext(), OnlineSettingsActivity::class.java)
            intent.putExtra("State", 1)
            startActivity(intent)
        }

    }

    fun printOrder() {
        // Printing is allowed when the flavor matches one of the listed types, the stored order
        // count is at or under the store limit, or SUBSCRIBERS_PLAYSTORE is "true". Otherwise only
        // a limit toast is shown.
        if("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REMOTE.description || "kitchenPlay" == Constants.FlavorType.WAITER.description || (settingsService as SettingsServiceImpl).getOrderCount() <= Constants.ORDERSIZELIMITPLAYSTORE || (settingsService as SettingsServiceImpl).getValue("SUBSCRIBERS_PLAYSTORE") == "true"){
            // Printing runs off the UI thread. shutdown() below still lets the one submitted task
            // finish, and the thread then exits.
            val executor = Executors.newSingleThreadExecutor()
            executor.submit {
                // One flag covers all printers, so a single failing printer turns the final toast
                // into the error message.
                var isError = false
                for(printerData in Printer.getInstance(AppData.MODE, requireActivity())) {
                    try{
                        // The connection check comes first, so printReceipt is never called for a
                        // printer that fails it.
                        if(!isCheckPrinterConnection(printerData) || !Printer.getInstance(AppData.MODE, requireActivity()).printReceipt(printerData.printer,
                                CustomerBill(Constants.Types.ONLINE_BASKET), Constants.PrinterType.ONLINE_ORDER, 1, true, printerData.printer.printerLineWidth.toInt(), ALPHANUMLIST.contains(printerData.printer.codePage), AppData.MACHINE_CODE,
                                AppData.printLineSpace, AppData.splitItemName, AppData.totalTemplate, restaurantDataService.data, (settingsService as SettingsServiceImpl).vatNumberValue, (settingsService as SettingsServiceImpl).companyAddress)){
                            log.error("printReceipt error. " + Printer.getInstance(AppData.MODE,
                                requireActivity()
                            ).errorMsgNotification.message)
                            isError  = true
                        }
                    }catch (e: Throwable){
                        isError  = true
                        log.error("printer2 error. " + Util.getErrorAndShowMsg(e, requireActivity()))
                    }
                }
                if (!isError){
                    // Toasts must be posted to the UI thread because this block runs on the
                    // executor thread.
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), requireActivity().getString(R.string.receiptprinted), Toast.LENGTH_LONG).show()
                    }
                }else{
                    requireActivity().runOnUiThread {
                        Toast.makeText(requireActivity(), requireActivity().getString(R.string.printerror), Toast.LENGTH_LONG).show()
                    }
                }
            }
            executor.shutdown()
        }else{
            if((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true"){
                Toast.makeText(requireContext(), R.string.ordersizealertendedsub, Toast.LENGTH_LONG).show()
            }else {
                Toast.makeText(requireContext(), R.string.ordersizealert, Toast.LENGTH_LONG).show()
            }
        }
    }

    private inner class ViewPagerListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) { }
        override fun onPageScrollStateChanged(state: Int) { }
    }

    /**
     * Tells the customer an order was cancelled, through NetGSM, WhatsApp or the device SMS app,
     * depending on the selected option.
     */
    fun sendCancelSms(currentAddress: CustomerHistory.CustomerAddressHistory, paymentTypeStr: String) {
        val customerHistoryWithHID = customerService.getCustomerHistoryWithHID(currentAddress.customerAddressId)
        // NetGSM checks run in order: verified account, then the SMS count, then the country code.
        // Any failure shows a toast and sends nothing.
        if(AppData.selectedSmsOption == Constants.SMSOption.NETGSM.code){
            if(!AppData.isCashRegisterSMSVerified){
                Toast.makeText(requireActivity(), R.string.settingsalertsms3, Toast.LENGTH_LONG).show()
                return
            }
            else if(AppData.smsCount > AppData.SMS_LIMIT){
                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    Toast.makeText(requireActivity(), R.string.smscounterrormarketpos, Toast.LENGTH_LONG).show()
                }
                else{
                    Toast.makeText(requireActivity(), R.string.smscounterror, Toast.LENGTH_LONG).show()
                }
                return
            }
            else if(currentAddress.countryCode != "90"){
                if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    Toast.makeText(requireActivity(), R.string.netgsmerrormarketpos, Toast.LENGTH_LONG).show()
                }
                else{
                    Toast.makeText(requireActivity(), R.string.netgsmerror, Toast.LENGTH_LONG).show()
                }
                return
            }
            try {
                val restaurantDataValues = restaurantDataService.data
                // Lines are joined with the two characters backslash and n, not a line break.
                // WhatsApp uses \r\n and the SMS app uses \n.
                val message = LoginActivity.getStringResources().getString(
                    R.string.sms1
                ) + " " +
                        customerHistoryWithHID.name + ", " +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp1
                        ) + "\\n" +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp2
                        ) + " " + paymentTypeStr + "\\n" + LoginActivity.getStringResources().getString(
                    R.string.cancelOrderExp3
                ) + "\\n" + restaurantDataValues.name +
                        "\\n " + LoginActivity.getStringResources().getString(R.string.smsinfo) + " " + restaurantDataValues.phoneNumber
                // Sending is asynchronous. The catch covers only building the message and starting
                // the task.
                SmsUtil.AsyncTaskNetGSM(message, currentAddress.phone, requireActivity()).execute()
            }catch (e: Exception){
                Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
            }
        }else if(AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.code){
            try {
                val restaurantDataValues = restaurantDataService.data
                val message = LoginActivity.getStringResources().getString(
                    R.string.sms1
                ) + " " +
                        customerHistoryWithHID.name + ", " +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp1
                        ) + "\r\n" +
                        LoginActivity.getStringResources().getString(
                            R.string.cancelOrderExp2
                        ) + " " + paymentTypeStr + "\r\n" + LoginActivity.getStringResources().getString(
                    R.string.cancelOrderExp3
                ) + "\r\n" + restaurantDataValues.name

                val okIntent = Intent(Intent.ACTION_VIEW)
                // The text is URL-encoded as UTF-8 so spaces and line breaks survive the query
                // string. The number is "+" + code + phone, e.g. "90" and "1234567" give
                // "+901234567". The code comes from the customer history here, but from the
                // address in the SMS path.
                okIntent.data = Uri.parse("http://api.whatsapp.com/send?phone=+" + customerHistoryWithHID.countryCode + currentAddress.phone + "&text=" + URLEncoder.encode(message, "UTF-8"))

                startActivity(okIntent)
            }catch (e: Exception){
                Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
            }
        }else {
            // This SENDTO intent only probes whether an SMS app exists. The message is launched
            // with the ACTION_VIEW intent below.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("smsto:")
            if (isAvailableSMSSupport(AppData.mainApplication, intent)) {
                try {
                    val restaurantDataValues = restaurantDataService.data
                    val message = LoginActivity.getStringResources().getString(
                        R.string.sms1
                    ) + " " +
                            customerHistoryWithHID.name + ", " +
                            LoginActivity.getStringResources().getString(
                                R.string.cancelOrderExp1
                            ) + "\n" +
                            LoginActivity.getStringResources().getString(
                                R.string.cancelOrderExp2
                            ) + " " + paymentTypeStr + "\n" + LoginActivity.getStringResources().getString(
                        R.string.cancelOrderExp3
                    ) + "\n" + restaurantDataValues.name
                    val okIntent = Intent(Intent.ACTION_VIEW)
                    okIntent.type = "vnd.android-dir/mms-sms"
                    // when phone does not include country code
                    okIntent.putExtra("address", "+" + currentAddress.countryCode + currentAddress.phone)
                    okIntent.putExtra("sms_body", message)
                    startActivity(okIntent)
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.pocketOrdermsgError, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, R.string.nosupportsms, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
