/*
 * Shows the customer list in a RecyclerView, one swipeable row per customer, and routes row taps
 * and checkbox changes into shared state held in AppData. The caller hands a list to set, which
 * drops entries whose id is 0; getItemCount and onBindViewHolder then read that list by position.
 * Binding fills the texts, colors the row by position parity, and wires a row click listener, a
 * phone-field click listener, a checkbox listener and a swipe listener. Checkbox changes add to or
 * remove from AppData.selectedCustomerOperations, and clicks reach the observers in
 * AppData.mCashAddressObservers through notifyObservers. Each non-id-0 bind makes this adapter the
 * only entry in AppData.mCashAddressReverseObservers, and its onDataChanged rebinds every row.
 */
package com.fenmeria.activity.customermanagement

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.hbb20.CountryCodePicker
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashAddressReverseObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.util.Util
import com.reposkitchen.R
import com.fenmeria.cloud.dagger.MainApplication
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implementing CashAddressReverseObserver lets this adapter sit in
 * AppData.mCashAddressReverseObservers, where onBindViewHolder registers it, so that onDataChanged
 * can refresh the rows.
 */
class CustomerManagementListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CashAddressReverseObserver {
    /**
     * Taken from the parent of each new holder in onCreateViewHolder, so it stays null until the
     * first row is created. Bind reads it with !! to reach the telephony service, and the click
     * handler casts it to Activity for error messages.
     */
    var mContext: Context? = null

    /**
     * Used by DynamicOnClickListener to record click failures.
     */
    val log: Logger = LoggerFactory.getLogger(CustomerManagementListAdapter::class.java)
    /**
     * Backing list, indexed by adapter position. set replaces it with the caller's own list object
     * rather than a copy.
     */
    var customerList: ArrayList<Customer> = ArrayList<Customer>()

    /**
     * Every call refreshes mContext from the parent, then inflates the row layout without
     * attaching it, leaving RecyclerView to add it. viewType is not read here, even though
     * getItemViewType returns the position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_customer_management_item, parent, false)
        // Each holder looks up its child views once, in its init block.
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
         // Counts the current list, so customers that set removed are never counted.
         return customerList.size
    }

    /**
     * Takes the caller's list as the adapter's list and removes, in place, every customer whose id
     * is 0, so the caller's list shrinks as well. No notify call is made here; the caller has to
     * notify the adapter afterwards for the rows to change.
     */
    fun set(
        customerList: ArrayList<Customer>
    ) {
         this.customerList = customerList

        // The explicit iterator allows removal during the walk; removing through the ArrayList
        // inside a for loop would throw ConcurrentModificationException.
        val iter = this.customerList.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            // Example: ids [0, 7, 0, 9] become [7, 9], and getItemCount drops from 4 to 2.
            if (item.id == 0L)
                iter.remove()
        }

    }

    /**
     * Binds one row in stages: the id-0 check, observer registration, parity styling, text fill,
     * row listener, selection styling, a final parity pass, swipe setup by SIM state, then the
     * phone-field, checkbox and swipe listeners. The lambdas below capture position, customer and
     * the holder's views as they are at this bind, so a later change to the list reaches them only
     * through another bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val viewHolder: ViewHolder = holder as ViewHolder
        val customerAdapter = this
        val customer = customerList[position]
        val id = customer.id

        val viewHolderTvPhone = viewHolder.tvPhone
        val viewHolderTvMail = viewHolder.tvMail
        val viewHolderTvAdress = viewHolder.tvAdress
        val viewHolderTvName = viewHolder.tvName
        val imgcall = viewHolder.imgcall
        val raw = viewHolder.raw

        val checkBoxSelectViewHolderCheck = viewHolder.checkBoxSelect
        // A customer with id 0 is drawn with no checkbox, the blue background, white texts and
        // customer.index in the name field. The early return means none of the listeners below are
        // attached in this bind.
        if (id == 0L) {

            checkBoxSelectViewHolderCheck.visibility = View.GONE

            raw.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_main_blue_rect,
                MainApplication.appContext.theme
            )
            // Only the call icon and four texts are restyled here; maskedText and the checkbox
            // tint are not touched in this branch.
            imgcall.setBackgroundResource(R.drawable.whitecaller)

            viewHolderTvAdress.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvMail.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvName.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvPhone.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvName.setText(customer.index)
            return
        }

        // Undoes the GONE that the id-0 branch may have left on this holder.
        checkBoxSelectViewHolderCheck.visibility = View.VISIBLE

        // Every bind empties the shared reverse-observer list and then adds this adapter, so after
        // any bind this adapter is the only entry and any other registered observer has been
        // dropped.
        AppData.mCashAddressReverseObservers.clear()
        AppData.mCashAddressReverseObservers.add(customerAdapter)
        // Even positions get the blue background with white text, call icon and checkbox tint; odd
        // positions get the white background with login_text_color. Example: rows 0 and 2 are
        // blue, rows 1 and 3 are white.
        if (position % 2 == 0) {

            raw.background = (ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_main_blue_rect,
                MainApplication.appContext.theme
            ))
            viewHolder.maskedText!!.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            imgcall.setBackgroundResource(R.drawable.whitecaller)

            viewHolderTvAdress.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvMail.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvName.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvPhone.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            // The checkbox tint matches the row's text color: white on blue rows, login_text_color
            // on white rows.
            CompoundButtonCompat.setButtonTintList(
                checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
            )

        } else {

            // Odd rows use the white rectangle drawable and the blue call icon.
            raw.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_main_white_rect,
                MainApplication.appContext.theme
            )
            viewHolder.maskedText!!.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            imgcall.setBackgroundResource(R.drawable.bluecaller)

            viewHolderTvAdress.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvMail.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvName.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvPhone.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            CompoundButtonCompat.setButtonTintList(
                checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
            )
        }
        // Fields are read again from the list at position, which is the same customer object
        // fetched above.
        val phoneViewHolder = customerAdapter.customerList[position].phone
        val cellCodeViewHolder = customerAdapter.customerList[position].countryCode
        // May be null; the check below treats null and empty the same way.
        val customerAdressList = customerAdapter.customerList[position].customerAddressList

        // With no addresses, the address field is cleared.
        if (customerAdressList != null && customerAdressList!!.size > 0) {
            // Only the first address is shown, however many the customer has.
            val tvCustomerAddress = customerAdressList[0].address
            viewHolderTvAdress.setText(tvCustomerAddress)
        } else {
            viewHolderTvAdress.setText("")
        }
        viewHolderTvName.setText(customerAdapter.customerList[position].name)
        // The phone text view receives the country code; the number itself goes into maskedText
        // further down.
        viewHolderTvPhone.setText(cellCodeViewHolder)
        // Linking the EditText to the picker lets the CountryCodePicker library read its text as
        // the number for the selected country. The link is made before the country and the number
        // are set.
        viewHolder.ccp!!.registerCarrierNumberEditText(viewHolder.maskedText)
        // countryCode must parse as a decimal integer, such as "90" or "1"; any other value makes
        // Integer.parseInt throw out of onBindViewHolder.
        viewHolder.ccp!!.setCountryForPhoneCode(Integer.parseInt(cellCodeViewHolder))
        viewHolder.maskedText!!.setText(phoneViewHolder)
        viewHolderTvMail.setText(customerAdapter.customerList[position].email)

        val itemView: View = viewHolder.itemView
        // A new listener is built on every bind and holds this customer, so a row click reports
        // the customer bound here.
        val dynamicOnClickListener: DynamicOnClickListener = customerAdapter.DynamicOnClickListener(
            itemView,
            customerAdapter.customerList[position]
        )
        // The listener goes on the row body, not on the whole itemView.
        raw.setOnClickListener(dynamicOnClickListener)
        raw.setTag(position)

        // Only the counts are compared: with 5 rows and 5 selected customers the box is ticked,
        // even if the selected customers are not these rows. Any count strictly between 0 and the
        // list size leaves the box as this holder last had it.
        if (AppData.selectedCustomerOperations.size == customerAdapter.customerList.size) {
            checkBoxSelectViewHolderCheck.isChecked = true

            if (position % 2 == 0) {

                raw.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_blue_rect,
                    MainApplication.appContext.theme
                )
                viewHolder.maskedText!!.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                imgcall.setBackgroundResource(R.drawable.whitecaller)

                viewHolderTvAdress.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                viewHolderTvMail.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                viewHolderTvName.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                viewHolderTvPhone.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                CompoundButtonCompat.setButtonTintList(
                    checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                )

            } else {

                // Same odd-row look as in the first parity block.
                raw.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_white_rect,
                    MainApplication.appContext.theme
                )
                viewHolder.maskedText!!.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                imgcall.setBackgroundResource(R.drawable.bluecaller)

                viewHolderTvAdress.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                viewHolderTvMail.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                viewHolderTvName.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                viewHolderTvPhone.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )

                CompoundButtonCompat.setButtonTintList(
                    checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                )
            }
        }
        // An empty selection unticks the box, which clears a tick left from an earlier bind of
        // this holder.
        if (AppData.selectedCustomerOperations.size == 0) {
            checkBoxSelectViewHolderCheck.isChecked = false

            if (position % 2 == 0) {

                raw.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_blue_rect,
                    MainApplication.appContext.theme
                )
                viewHolder.maskedText!!.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                imgcall.setBackgroundResource(R.drawable.whitecaller)

                viewHolderTvAdress.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                viewHolderTvMail.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                viewHolderTvName.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
                viewHolderTvPhone.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )

                CompoundButtonCompat.setButtonTintList(
                    checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                )
            } else {

                raw.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_main_white_rect,
                    MainApplication.appContext.theme
                )
                viewHolder.maskedText!!.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                imgcall.setBackgroundResource(R.drawable.bluecaller)

                viewHolderTvAdress.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                viewHolderTvMail.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                viewHolderTvName.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                viewHolderTvPhone.setTextColor(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
                CompoundButtonCompat.setButtonTintList(
                    checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                )
            }
        }

        // Whatever the branches above set, this block applies the same parity look once more, so
        // the row's final colors depend only on whether position is even, not on the selection.
        if (position % 2 == 0) {

            raw.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_main_blue_rect,
                MainApplication.appContext.theme
            )
            imgcall.setBackgroundResource(R.drawable.whitecaller)
            viewHolder.maskedText!!.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvAdress.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvMail.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvName.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            viewHolderTvPhone.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.White)
            )
            CompoundButtonCompat.setButtonTintList(
                checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                    LoginActivity.getStringResources().getColor(R.color.White)
                )
            )
        } else {

            raw.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_main_white_rect,
                MainApplication.appContext.theme
            )
            imgcall.setBackgroundResource(R.drawable.bluecaller)
            viewHolder.maskedText!!.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvAdress.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvMail.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvName.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            viewHolderTvPhone.setTextColor(
                LoginActivity.getStringResources().getColor(R.color.login_text_color)
            )
            CompoundButtonCompat.setButtonTintList(
                checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                )
            )
        }
        // Relies on onCreateViewHolder having set mContext before any bind.
        val tm =
            customerAdapter.mContext!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The SIM state alone decides whether the row can be swiped open to reach the call action.
        val simState = tm.simState

        val swipeLayout = viewHolder.swipeLayout
        // Any SIM state other than absent, including unknown or locked, counts as present: the
        // call icon shows and only the right swipe is enabled.
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {
            //Sim Card Is Present
            imgcall.visibility = View.VISIBLE
            swipeLayout!!.isLeftSwipeEnabled = false
            swipeLayout.isRightSwipeEnabled = true
            swipeLayout.isBottomSwipeEnabled = false
            swipeLayout.isTopSwipeEnabled = false
            swipeLayout.isSwipeEnabled = true
            // In PullOut mode the bottom_wrapper view slides in beside the surface rather than
            // being revealed under it.
            swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
            // addDrag runs on every bind of this holder, registering bottom_wrapper for the left
            // edge again.
            swipeLayout.addDrag(
                SwipeLayout.DragEdge.Left,
                swipeLayout.findViewById(R.id.bottom_wrapper)
            )
        } else {
            //Sim Card Is Absent
            imgcall.visibility = View.GONE
            // Without a SIM the call icon is hidden and every swipe direction is off, so the row
            // cannot be pulled open.
            swipeLayout!!.isLeftSwipeEnabled = false
            swipeLayout.isRightSwipeEnabled = false
            swipeLayout.isBottomSwipeEnabled = false
            swipeLayout.isTopSwipeEnabled = false
            swipeLayout.isSwipeEnabled = false
            swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
        }
        // Tapping the phone field reports the customer at the bound position with the SELECTED
        // operation. Unlike a row click, this is not blocked while customers are checked.
        viewHolder.maskedText!!.setOnClickListener(
            View.OnClickListener {
                notifyObservers(
                    customerAdapter.customerList[position], customerAdapter.customerList,
                    Constants.StockOperaiton.SELECTED.description
                )
            })
        // setOnCheckedChangeListener keeps a single listener, so this replaces the one set by a
        // previous bind. The isChecked changes made above ran before it was attached.
        checkBoxSelectViewHolderCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {

                // The contains check, which uses Customer's equals, keeps one entry per customer
                // in the shared selection.
                if (!AppData.selectedCustomerOperations.contains(customer))
                    AppData.selectedCustomerOperations.add(customer)

                // Setting the value the box already has raises no further change event.
                buttonView.isChecked = true
                // The look applied on check is the plain parity look, the same as on uncheck, so
                // the tick is the only visible change.
                if (position % 2 == 0) {


                    raw.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_main_blue_rect,
                        MainApplication.appContext.theme
                    )
                    viewHolder.maskedText!!.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    imgcall.setBackgroundResource(R.drawable.whitecaller)

                    viewHolderTvAdress.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    viewHolderTvMail.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    viewHolderTvName.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    viewHolderTvPhone.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    CompoundButtonCompat.setButtonTintList(
                        checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                            LoginActivity.getStringResources().getColor(R.color.White)
                        )
                    )
                } else {

                    raw.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_main_white_rect,
                        MainApplication.appContext.theme
                    )
                    viewHolder.maskedText!!.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    imgcall.setBackgroundResource(R.drawable.bluecaller)

                    viewHolderTvAdress.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    viewHolderTvMail.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    viewHolderTvName.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    viewHolderTvPhone.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )

                    CompoundButtonCompat.setButtonTintList(
                        checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                            LoginActivity.getStringResources().getColor(R.color.login_text_color)
                        )
                    )
                }
            } else {

                // Unchecking takes the customer out of the shared selection; once the selection is
                // empty, row clicks are handled again by DynamicOnClickListener.
                if (AppData.selectedCustomerOperations.contains(customer))
                    AppData.selectedCustomerOperations.remove(customer)
                buttonView.isChecked = false
                // Same parity look as in the checked branch.
                if (position % 2 == 0) {

                    raw.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_main_blue_rect,
                        MainApplication.appContext.theme
                    )
                    viewHolder.maskedText!!.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    imgcall.setBackgroundResource(R.drawable.whitecaller)
                    viewHolderTvAdress.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    viewHolderTvMail.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    viewHolderTvName.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    viewHolderTvPhone.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    CompoundButtonCompat.setButtonTintList(
                        checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                            LoginActivity.getStringResources().getColor(R.color.White)
                        )
                    )
                } else {

                    raw.background = ResourcesCompat.getDrawable(
                        LoginActivity.getStringResources(),
                        R.drawable.border_blue_main_white_rect,
                        MainApplication.appContext.theme
                    )
                    viewHolder.maskedText!!.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    imgcall.setBackgroundResource(R.drawable.bluecaller)
                    viewHolderTvAdress.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    viewHolderTvMail.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    viewHolderTvName.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    viewHolderTvPhone.setTextColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    CompoundButtonCompat.setButtonTintList(
                        checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                            LoginActivity.getStringResources().getColor(R.color.login_text_color)
                        )
                    )
                }
            }
        }

        // Only one listener per holder stays attached. The also block removes the listener stored
        // by the previous bind before storing this one; SwipeLayout keeps a list of listeners and
        // would otherwise call the old ones too.
        swipeLayout!!.addSwipeListener(object : SwipeLayout.SwipeListener {

            override fun onClose(swipeLayout: SwipeLayout) {}

            override fun onStartClose(swipeLayout: SwipeLayout) {}

            override fun onStartOpen(swipeLayout: SwipeLayout) {}

            override fun onHandRelease(swipeLayout: SwipeLayout, xvel: Float, yvel: Float) {}

            override fun onOpen(swipeLayout: SwipeLayout) {}

            // Only onUpdate acts; the other callbacks are empty.
            override fun onUpdate(swipeLayout: SwipeLayout, leftOffset: Int, topOffset: Int) {

                // Past an offset of 50 the left swipe is switched on, and it stays on until the
                // next bind sets it back to false. Example: leftOffset 51 at position 4 enables it
                // and keeps the blue look, while an offset of 50 or less changes nothing.
                if (leftOffset > 50) {

                    if (position % 2 == 0) {

                        swipeLayout.isLeftSwipeEnabled = true
                        // The parity look is reapplied only when the phone field holds text.
                        if (!viewHolder.maskedText!!.text.toString()
                                .equals("", ignoreCase = true)
                        ) {

                            raw.background =
                                ResourcesCompat.getDrawable(
                                    LoginActivity.getStringResources(),
                                    R.drawable.border_blue_main_blue_rect,
                                    MainApplication.appContext.theme
                                )
                            viewHolder.maskedText!!.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.White)
                            )
                            imgcall.setBackgroundResource(R.drawable.whitecaller)
                            viewHolderTvAdress.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.White)
                            )
                            viewHolderTvMail.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.White)
                            )
                            viewHolderTvName.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.White)
                            )
                            viewHolderTvPhone.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.White)
                            )
                            CompoundButtonCompat.setButtonTintList(
                                checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                                    LoginActivity.getStringResources().getColor(R.color.White)
                                )
                            )
                        }
                    } else {
                        // Odd-row counterpart of the even branch, using the white look.
                        swipeLayout.isLeftSwipeEnabled = true

                        if (!viewHolder.maskedText!!.text.toString()
                                .equals("", ignoreCase = true)
                        ) {

                            raw.background =
                                ResourcesCompat.getDrawable(
                                    LoginActivity.getStringResources(),
                                    R.drawable.border_blue_main_white_rect,
                                    MainApplication.appContext.theme
                                )
                            viewHolder.maskedText!!.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.login_text_color)
                            )
                            imgcall.setBackgroundResource(R.drawable.bluecaller)
                            viewHolderTvAdress.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.login_text_color)
                            )
                            viewHolderTvMail.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.login_text_color)
                            )
                            viewHolderTvName.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.login_text_color)
                            )
                            viewHolderTvPhone.setTextColor(
                                LoginActivity.getStringResources().getColor(R.color.login_text_color)
                            )
                            CompoundButtonCompat.setButtonTintList(
                                checkBoxSelectViewHolderCheck, ColorStateList.valueOf(
                                    LoginActivity.getStringResources().getColor(R.color.login_text_color)
                                )
                            )
                        }
                    }
                }
            }
        }.also { viewHolder.swipeListener?.let(swipeLayout::removeSwipeListener); viewHolder.swipeListener = it })
    }

    /**
     * Each position is its own view type, so RecyclerView only rebinds a recycled holder at the
     * position it was made for. Each position that is shown for the first time needs a new holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Holds the row's child views, found once when the holder is created, so binds reuse the
     * references.
     */
    inner class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView
        val tvAdress: TextView
        val tvPhone: TextView
        val tvMail: TextView
        val checkBoxSelect: CheckBox
        val imgcall: ImageButton

        /**
         * The clickable row body that gets the background drawables and the row click listener.
         */
        val raw: LinearLayout
        val swipeLayout: SwipeLayout
        /**
         * The swipe listener attached by the latest bind, kept so that the next bind can remove it
         * first.
         */
        var swipeListener: SwipeLayout.SwipeListener? = null
        /**
         * Declared nullable, but bind dereferences it with !!, so the row layout must contain
         * edtMask.
         */
        val maskedText: EditText?
        val ccp: CountryCodePicker?

        init {
            tvName = itemView.findViewById(R.id.tvCostumerNameItem)
            tvAdress = itemView.findViewById(R.id.tvCostumerAddressItem)
            tvPhone = itemView.findViewById(R.id.tvCostumerPhoneItem)
            tvMail = itemView.findViewById(R.id.tvCostumerMailItem)
            checkBoxSelect = itemView.findViewById(R.id.cbxAllSelectedCostumersItem)
            imgcall = itemView.findViewById(R.id.imgcall)
            raw = itemView.findViewById(R.id.primary_target_CostumerItem)

            swipeLayout = itemView.findViewById(R.id.swipe)
            maskedText = itemView.findViewById(R.id.edtMask)
            ccp = itemView.findViewById<CountryCodePicker>(R.id.ccp)
        }
    }

    /** Customers were checked (one or all): the rows redraw from AppData.selectedCustomerOperations. */
    override fun onDataChanged(isAllChecked: Boolean, customer: Customer?) {
        // notifyDataSetChanged rebinds every row, so the all-selected and none-selected checks in
        // onBindViewHolder run again for each row.
        notifyDataSetChanged()
    }

    /**
     * Row click handler, tied to the row view and the customer at bind time.
     */
    inner class DynamicOnClickListener(
        targetConvertView: View, customer: Customer
    ) :
        View.OnClickListener {
        val targetConvertView: View
        val customer: Customer


        init {
            this.targetConvertView = targetConvertView
            this.customer = customer
        }

        /**
         * With no selection, a click reports this customer and the whole list with the SELECTED
         * operation. Any exception is shown through Util and logged instead of leaving onClick.
         */
        override fun onClick(v: View) {
            try {
                val viewHolderCustomer: TextView =
                    targetConvertView.findViewById(R.id.tvCostumerNameItem)
                // Row clicks are ignored while customers are checked
                if (AppData.selectedCustomerOperations.size > 0) {
                    return
                }

                viewHolderCustomer.text.toString()
                notifyObservers(
                    customer, customerList,
                    Constants.StockOperaiton.SELECTED.description
                )
            } catch (e: Throwable) {

                // The cast expects the context of the created rows to be an Activity.
                val error: String = Util.getErrorAndShowMsg(e, mContext as Activity?)
                log.error("onClick error. $error")
            }
        }
    }

    companion object {
        @JvmStatic
        fun notifyObservers(
            customer: Customer?, list: List<Customer?>?,
            operation: String?
        ) {

            // Each registered observer is cast to CustomerManagementFragment. An observer that is
            // not one, or whose handler throws, has its stack trace printed, and the loop moves on
            // to the rest.
            val cashAddressObservers = AppData.mCashAddressObservers
            for (observer in cashAddressObservers) {
                try {
                    (observer as CustomerManagementFragment).onDataChanged(customer, list, operation)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
