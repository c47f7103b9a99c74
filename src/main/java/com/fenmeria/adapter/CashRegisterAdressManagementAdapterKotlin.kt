/*
 * Shows a list of customers in a RecyclerView, one swipeable row each, with a checkbox, a phone
 * field tied to a CountryCodePicker and a call button. Row colours come from several passes in
 * onBindViewHolder: first even/odd striping, then the shared AppData.selectedCustomerOperations
 * list, then the single name stored by a row tap. The last pass that runs decides the final look.
 * User actions (a row tap, a checkbox change, a right swipe) are reported to the observers in
 * AppData.mCashAddressObservers as a string description. In the other direction, onDataChanged
 * stores a flag and redraws every row.
 */
package com.fenmeria.adapter

import android.app.Activity
import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.SwipeLayout
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.CashRegisterAdressManagementKotlin
import com.fenmeria.activity.LoginActivity.Companion.getStringResources
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.CashAddressReverseObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.util.Util
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Acts both as the list adapter and as a reverse observer, so another component can push an "all
 * checked" flag back into it. Selection state lives partly here and partly in the global AppData
 * lists, which other code can change.
 */
class CashRegisterAdressManagementAdapterKotlin : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    CashAddressReverseObserver {

    /**
     * Set in onCreateViewHolder from the parent and read with !! during binding, so binding
     * depends on at least one holder having been created first, which RecyclerView always does.
     */
    private var mContext: Context? = null

    private val log: Logger = LoggerFactory.getLogger(
        CashRegisterAdressManagementAdapterKotlin::class.java
    )
    /**
     * Elements are nullable in the type, but every read in binding uses !!, so a null entry throws
     * when its row is bound.
     */
    var customerList: List<Customer?> = ArrayList()
    private var isAllChecked: Boolean = false

    /**
     * Name of the row last tapped while no bulk selection existed; rows are matched against it by
     * their displayed name text.
     */
    private var selectedCustomerName: String? = null


    /**
     * Finds every child view once per holder; both row layouts must contain all these ids, or the
     * casts fail when the holder is built.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById<View>(R.id.tvCostumerNameItem) as TextView
        val tvAdress: TextView = view.findViewById<View>(R.id.tvCostumerAddressItem) as TextView
        val tvPhone: TextView = view.findViewById<View>(R.id.tvCostumerPhoneItem) as TextView
        val tvMail: TextView = view.findViewById<View>(R.id.tvCostumerMailItem) as TextView
        val checkBoxSelect: CheckBox =
            view.findViewById<View>(R.id.cbxAllSelectedCostumersItem) as CheckBox
        val imgcall: ImageButton = view.findViewById<View>(R.id.imgcall) as ImageButton
        val raw: LinearLayout =
            view.findViewById<View>(R.id.primary_target_CostumerItem) as LinearLayout
        var swipeLayout: SwipeLayout
        var maskedText: EditText

        var ccp: CountryCodePicker
        /**
         * Kept on the holder so the next bind can detach it before adding a new one.
         */
        var swipeListener: SwipeLayout.SwipeListener? = null

        init {
            swipeLayout =
                view.findViewById<View>(R.id.swipe) as SwipeLayout
            maskedText = view.findViewById<View>(R.id.edtMask) as EditText
            ccp = view.findViewById<View>(R.id.ccp) as CountryCodePicker

        }

    }

    /**
     * Chooses the tablet row layout when AppData.screenSize is below AppData.screenSizeLimit,
     * otherwise the regular one, and saves the parent context for the telephony lookup during
     * binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val itemView: View

        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {

            itemView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.activity_cash_register_address_management_fragment_item_tablet,
                    parent,
                    false
                )
        } else {

            itemView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.activity_cash_register_address_management_fragment_item,
                    parent,
                    false
                )

        }

        return ViewHolder(itemView)
    }

    /**
     * One row per entry in customerList, including entries whose id is 0.
     */
    override fun getItemCount(): Int {
        return customerList.size
    }

    /**
     * Gives every position its own view type, so RecyclerView only reuses a holder for the same
     * position it was first bound to. Listeners and checkbox state from an earlier bind therefore
     * stay with that position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Click handler for a row; it captures the row view and its customer at bind time, and viewId
     * selects which behaviour applies.
     */
    inner class DynamicOnClickListener internal constructor(
        var targetConvertView: View,
        var customer: Customer,
        var viewId: Int
    ) :
        View.OnClickListener {

        /**
         * The name is read from the row's TextView when the click happens, not from the customer
         * object.
         */
        override fun onClick(v: View) {

            try {
                val tvName = targetConvertView.findViewById<View>(R.id.tvCostumerNameItem) as TextView

                when (viewId) {
                    // With any bulk selection present, a tap only clears the single-row highlight.
                    // Otherwise it stores this row's name, redraws so the row turns RowSelection,
                    // and sends SELECTED with the whole list.
                    R.id.primary_target_CostumerItem -> {
                        if (AppData.selectedCustomerOperations.size > 0) {
                            this@CashRegisterAdressManagementAdapterKotlin.selectedCustomerName = null
                            notifyDataSetChanged()
                        } else {
                            selectedCustomerName = tvName.getText().toString()
                            notifyDataSetChanged()
                            notifyObservers(
                                customer,
                                customerList,
                                Constants.StockOperaiton.SELECTED.getDescription()
                            )
                        }
                    }

                    else -> {
                    }
                }

            } catch (e: Throwable) {
               // Any failure is logged; the context is passed as an Activity only when it really
               // is one, otherwise null is passed.
               log.error("onClick error. " + Util.getErrorAndShowMsg(e, mContext as? Activity))
            }
        }
    }

    /**
     * Applies styling in layers that overwrite each other. Striping comes first, then the
     * bulk-selection state, then the tapped-name highlight, which runs last and so wins. Listeners
     * are attached only for rows whose customer id is not 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder
        val customer = customerList[position]

        // An id of 0 gets a fixed dark style with no checkbox, and its index goes where the name
        // would be. No click, checkbox or swipe listeners are attached to such a row.
        if (customer!!.id == 0L) {
            viewHolder.checkBoxSelect.visibility = View.GONE
            viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.login_text_color))
            viewHolder.imgcall.setBackgroundResource(R.drawable.whitecaller)
            viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.White))
            viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.White))
            viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.White))
            viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.White))
            viewHolder.tvName.text = customer.index
        }
        else {
            viewHolder.checkBoxSelect.setVisibility(View.VISIBLE)

            // Highlights the row while the pointer hovers over it
            viewHolder.raw.setOnHoverListener { v, event ->
                var hoveringView: View
                var action = event?.getAction();
                when (action) {

                    MotionEvent.ACTION_HOVER_ENTER -> {
                        hoveringView = v.findViewById(R.id.primary_target_CostumerItem)
                        hoveringView.setBackgroundColor(getStringResources().getColor(R.color.RowSelection))
                    }

                }
                true
            }
            val observer = CashRegisterAdressManagementKotlin()
            observer.registerObserver(this)
            // Striping by position: even rows get a dark background with white text and the white
            // caller icon, odd rows a white background with login_text_color text and the blue
            // icon. For example, position 4 is dark and position 5 is light.
            if (position % 2 == 0) {
                viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.login_text_color));

                viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.White))

                viewHolder.imgcall.setBackgroundResource(R.drawable.whitecaller)
                viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.White))
                viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.White))
                viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.White))
                viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.White))
                viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.White))

            } else {
                viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.White));

                viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.login_text_color))

                viewHolder.imgcall.setBackgroundResource(R.drawable.bluecaller)
                viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.login_text_color))
                viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.login_text_color))
                viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.login_text_color))
                viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.login_text_color))
                viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.login_text_color))

            }

            val add1 = customer.address1
            val phone = customerList[position]!!.phone1
            val phoneCode = customerList[position]!!.countryCode
            val name = customerList[position]!!.name
            viewHolder.tvName.text = name

            viewHolder.tvAdress.text = add1
            val mMask = phoneCode + phone
            val formatted = PhoneNumberUtils.formatNumber(mMask)
            // The phone TextView shows only the country code; the number itself goes into
            // maskedText below.
            viewHolder.tvPhone.text = phoneCode
            // Links the EditText to the picker before its text is set, so the number is treated as
            // the carrier part for the chosen country.
            viewHolder.ccp.registerCarrierNumberEditText(viewHolder.maskedText);
            // The stored country code is parsed with toInt; a value that is not a plain integer
            // throws NumberFormatException, and nothing here catches it.
            viewHolder.ccp.setCountryForPhoneCode(phoneCode.toInt());

            viewHolder.maskedText.setText(phone)
            viewHolder.tvMail.text = customerList[position]!!.email
            viewHolder.raw.setOnClickListener(
                DynamicOnClickListener(
                    viewHolder.itemView,
                    customerList[position]!!,
                    R.id.primary_target_CostumerItem
                )
            )
            viewHolder.raw.tag = position

            // This is the shared global selection list, which the checkbox listener and other code
            // also change.
            val selectedCustomerOperations = AppData.selectedCustomerOperations

            // When the selection count equals the list size, every row's checkbox is checked. For
            // example, 5 customers and 5 selected gives all checked. If the selection is partial,
            // neither this block nor the empty-selection block runs, and the checkbox keeps the
            // state the view already had.
            if (selectedCustomerOperations.size == customerList.size - 0) {
                viewHolder.checkBoxSelect.isChecked = true

                if (position % 2 == 0) {
                    viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.login_text_color))

                    viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.imgcall.setBackgroundResource(R.drawable.whitecaller)
                    viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.White))

                } else {
                    viewHolder.raw.setBackgroundColor(getStringResources().getColor( R.color.White));

                    viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.imgcall.setBackgroundResource(R.drawable.bluecaller)

                    viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.login_text_color))

                }
            }

            // An empty selection clears every checkbox and restores plain striping.
            if (selectedCustomerOperations.size == 0) {
                viewHolder.checkBoxSelect.isChecked = false

                if (position % 2 == 0) {
                    viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.login_text_color))

                    viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.imgcall.setBackgroundResource(R.drawable.whitecaller)

                    viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.White))

                } else {
                    viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.White));
                    viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.login_text_color))

                    viewHolder.imgcall.setBackgroundResource(R.drawable.bluecaller)
                    viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.login_text_color))

                }
            }

            // The name highlight runs last, so it overrides the colours set above. Matching is by
            // displayed name, so rows sharing a name are highlighted together.
            if (selectedCustomerName != null) {
                if (selectedCustomerName == viewHolder.tvName.text.toString()) {

                    viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.RowSelection));

                } else {
                    if (position % 2 == 0) {
                        viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.login_text_color))

                        viewHolder.imgcall.setBackgroundResource(R.drawable.whitecaller)
                        viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.White))
                        viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.White))
                        viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.White))
                        viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.White))
                        viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.White))
                        viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.White))

                    } else {
                        viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.White));

                        viewHolder.imgcall.setBackgroundResource(R.drawable.bluecaller)
                        viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.login_text_color))
                        viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.login_text_color))
                        viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.login_text_color))
                        viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.login_text_color))
                        viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.login_text_color))
                        viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.login_text_color))

                    }
                }
            }
            else {
                if (position % 2 == 0) {
                    viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.imgcall.setBackgroundResource(R.drawable.whitecaller)
                    viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.White))
                    viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.White))
                } else {
                    viewHolder.raw.setBackgroundColor(getStringResources().getColor(R.color.White));
                    viewHolder.imgcall.setBackgroundResource(R.drawable.bluecaller)
                    viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvAdress.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvMail.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvName.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.tvPhone.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    viewHolder.checkBoxSelect.setTextColor(getStringResources().getColor(R.color.login_text_color))

                }
            }
            // The SIM state is checked on every bind. With no SIM, the call button is hidden and
            // all swiping is turned off. Otherwise only a right swipe is allowed, and it pulls out
            // bottom_wrapper.
            val telephonyManager =
                mContext!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager.simState == TelephonyManager.SIM_STATE_ABSENT) {
                viewHolder.imgcall.visibility = View.GONE
                viewHolder.swipeLayout.isLeftSwipeEnabled = false
                viewHolder.swipeLayout.isRightSwipeEnabled = false
                viewHolder.swipeLayout.isBottomSwipeEnabled = false
                viewHolder.swipeLayout.isTopSwipeEnabled = false
                viewHolder.swipeLayout.isSwipeEnabled = false
                viewHolder.swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
            } else {
                viewHolder.imgcall.visibility = View.VISIBLE
                viewHolder.swipeLayout.isLeftSwipeEnabled = false
                viewHolder.swipeLayout.isRightSwipeEnabled = true
                viewHolder.swipeLayout.isBottomSwipeEnabled = false
                viewHolder.swipeLayout.isTopSwipeEnabled = false
                viewHolder.swipeLayout.isSwipeEnabled = true
                viewHolder.swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
                viewHolder.swipeLayout.addDrag(
                    SwipeLayout.DragEdge.Right,
                    viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper)
                )

            }
        // Tapping the phone field resets the all-checked flag and redraws the whole list.
        viewHolder.maskedText.setOnClickListener(View.OnClickListener {
            isAllChecked = false;
            notifyDataSetChanged();
        })

            // Checking a row adds its customer to the global selection list, and unchecking
            // removes it. Either way, the whole list is then sent to observers as SELECT_ALL.
            viewHolder.checkBoxSelect.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (customer.id != 0L) {
                    if (isChecked) {
                        AppData.selectedCustomerOperations.add(customerList[position]!!)
                    } else {
                        AppData.selectedCustomerOperations.remove(customerList[position]!!)
                        viewHolder.maskedText.setTextColor(getStringResources().getColor(R.color.login_text_color))
                    }

                    notifyObservers(
                        customer,
                        AppData.selectedCustomerOperations,
                        Constants.StockOperaiton.SELECT_ALL.getDescription()
                    )
                } else {
                    viewHolder.checkBoxSelect.isChecked = false
                }
            }

            // Removes the listener from the previous bind of this holder, so a single swipe raises
            // only one PHONE_CALL notification.
            viewHolder.swipeListener?.let { viewHolder.swipeLayout.removeSwipeListener(it) }
            viewHolder.swipeListener = object : SwipeLayout.SwipeListener {
                override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
                }

                override fun onStartOpen(layout: SwipeLayout?) {

                }

                // A completed right swipe reports PHONE_CALL for this row's customer. Closing the
                // swipe right away snaps the row back, ready for the next swipe.
                override fun onOpen(layout: SwipeLayout) {
                    if (viewHolder.swipeLayout.isSwipeEnabled) {
                        if (viewHolder.swipeLayout.dragEdge == SwipeLayout.DragEdge.Right) {
                            notifyObservers(
                                customerList[position]!!, customerList,
                                Constants.StockOperaiton.PHONE_CALL.getDescription()
                            )
                            viewHolder.swipeLayout.close()
                        }
                    }
                }

                override fun onStartClose(layout: SwipeLayout?) {

                }

                override fun onClose(layout: SwipeLayout?) {

                }

                override fun onHandRelease(
                    layout: SwipeLayout?,
                    xvel: Float,
                    yvel: Float
                ) {

                }

            }
            // Attached after the drag edge is configured; with no SIM, swiping is disabled, and
            // onOpen also checks this before notifying.
            viewHolder.swipeLayout.addSwipeListener(viewHolder.swipeListener)
        }

    }

    /**
     * Sends one event to every registered observer. A failure in one observer is caught and
     * printed, so the remaining observers still receive the event.
     */
    fun notifyObservers(customer: Customer, selectedCustomerList: List<Customer?>, name: String) {

        for (i in AppData.mCashAddressObservers) {
            try {
                i.onDataChanged(customer, selectedCustomerList, name)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Called by the other side of the observer pair; it stores the flag and redraws every row, so
     * all the binding passes run again.
     */
    override fun onDataChanged(isAllChecked: Boolean, customer: Customer?) {

        this.isAllChecked = isAllChecked
        notifyDataSetChanged()
    }

    /**
     * Clears the list first, so at most one observer is registered at a time; each call replaces
     * the previous observer globally.
     */
    fun registerObserver(observer: CashAddressObserver?) {
        AppData.mCashAddressObservers.clear()
        AppData.mCashAddressObservers.add(observer)
    }

}
