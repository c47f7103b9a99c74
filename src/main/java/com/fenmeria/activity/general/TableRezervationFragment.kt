/*
 * Shows table reservations on a week calendar and lets staff add new ones. onCreateView takes the
 * customer, reservation and table services from the app component and wires the calendar's
 * listeners. It then calls initRezervations, which rebuilds the shared AppData.events list from
 * the stored reservations. Tapping an empty slot opens a customer picker; choosing a customer
 * opens a dialog for picking a date, a time and a table. Confirming inserts the reservation, plays
 * a short success dialog and reloads the events. The rezervationDate field carries the picked time
 * from the picker callbacks to the confirm button.
 */
package com.fenmeria.activity.general

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.TableModel
import com.fenmeria.model.Rezervation
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.customerutil.CustomerPickerListener
import com.fenmeria.util.weekview.WeekView
import com.fenmeria.util.weekview.WeekViewEvent
import com.reposkitchen.R
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TableRezervationFragment : Fragment(), IOnBackPressed {

    /**
     * Reassigned by initRezervations for each reservation, so after a load it refers to the last
     * event built.
     */
    var event: WeekViewEvent? = null
    /**
     * Null until the time picker confirms. The insert button refuses to save while it is null.
     */
    var rezervationDate: Date? = null
    lateinit var customerService: CustomerService
    lateinit var rezervationService: RezervationServiceImpl
    lateinit var tableService: TableService

    lateinit var mWeekView: WeekView

    /**
     * Clears AppData.events and adds one event per reservation whose customer is found.
     * Reservations with no matching customer are skipped but stay stored.
     */
    fun initRezervations() {
        val rezervations: List<Rezervation> = rezervationService.getRezervationList()

        AppData.events.clear()

        for (rez in rezervations) {

            // the last customer whose id matches the reservation's customer history row wins
            var customer: Customer? = null
            // Maps the reservation's customer history row to a customer id; a missing history row
            // yields null here.
            val customerId = customerService.getCustomerHistoryWithHID(rez.getCustomerHistoryId())?.customerId
            for (c in customerService.customerListInfo) {
                if (c.id == customerId) {
                    customer = c
                }
            }

            if (customer != null) {
                // Each event spans one hour from the reservation time, so a 19:30 reservation runs
                // until 20:30. The title comes from getEventTitle.
                val startTime: Calendar = Calendar.getInstance()
                startTime.time = rez.getDate()
                val endTime = startTime.clone() as Calendar
                val month = startTime[Calendar.MONTH]
                endTime[Calendar.MONTH] = month
                endTime.add(Calendar.MINUTE, 60)

                event = WeekViewEvent(
                    1,
                    getEventTitle(startTime),
                    startTime,
                    endTime
                )
                event!!.mColor = resources.getColor(R.color.login_text_color_flu)

                val tableHistoryWithHID: MealTableHistory? =
                    tableService.getTableHistoryWithHID(rez.getTableHistoryId())
                if (tableHistoryWithHID != null) {
                    // The event name becomes three lines: table name, customer name and start time
                    // as HH:mm in the default time zone. It replaces the title set above.
                    val fullRezervationText = tableHistoryWithHID.getTableName()
                        .toString() + "\n" + customer.name + "\n" + SimpleDateFormat(
                        "HH:mm"
                    ).apply {
                        timeZone = TimeZone.getDefault()
                    }.format(startTime.time)

                    event!!.mName = fullRezervationText
                    AppData.events.add(event!!)
                    // Flags the calendar to reload its events, redraws it and scrolls to today;
                    // this happens once for every reservation shown.
                    mWeekView.mRefreshEvents = true
                    mWeekView.invalidate()
                    val startDate = Calendar.getInstance()
                    mWeekView.goToDate(startDate)
                } else {
                    // the reserved table no longer exists, so the reservation is removed locally
                    rezervationService.delete(rez.getId(), Constants.DataOperationAction.LOCALDB.getAction())
                }
            }
        }
    }

    /**
     * Always returns true to the back-press caller.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (AppData.mainApplication.component as DaggerAppComponent).orderService
        // All three lateinit services must be assigned before initRezervations runs below, since
        // it reads each of them.
        customerService = (AppData.mainApplication.component as DaggerAppComponent).getCustomerService()
        rezervationService = (AppData.mainApplication.component as DaggerAppComponent).getRezervationService()
        tableService = (AppData.mainApplication.component as DaggerAppComponent).tableService

        val view: View = inflater.inflate(R.layout.fragment_table_rezervation, container, false)
        mWeekView = view.findViewById(R.id.weekView)

        // Supplies no events when the calendar changes month.
        mWeekView.setMonthChangeListener { newYear, newMonth -> null }

        // Tapping an empty slot starts the booking flow with that slot's time and echoes the slot
        // in a toast. The month is shown 1-based, so a March tap reads as 3.
        mWeekView.setEmptyViewClickListener({ time ->
            showCustomerDialog(time.time)
            val day = Toast.makeText(
                activity,
                "Clicked " + time.get(Calendar.YEAR) + "-" + (time.get(Calendar.MONTH) + 1) + "-" + time.get(
                    Calendar.DAY_OF_MONTH
                ) + " " + time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE),
                Toast.LENGTH_LONG
            )
            day.setGravity(Gravity.CENTER, 0, 0)
            day.show()

        })

        // A long press on an event only reports its id, once in a centered toast and once in a
        // warning toast. It neither edits nor removes the reservation.
        mWeekView.setEventLongPressListener({ event: WeekViewEvent, eventRect: RectF? ->

            val day = Toast.makeText(
                this@TableRezervationFragment.activity,
                "Clicked " + event.id,
                Toast.LENGTH_LONG
            )
            day.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
            day.show()

            Toasty.warning(
                requireActivity(), "Event Id:" + event.id,
                Toasty.LENGTH_SHORT
            ).show()
        })

        // Load failures are printed and swallowed, so the calendar still opens, empty or partly
        // filled.
        try {
            initRezervations()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        mWeekView.setShowNowLine(true)

        val startDate = Calendar.getInstance()
        // After loading, scrolls the view to the current hour and to today.
        mWeekView.goToHour(startDate.get(Calendar.HOUR_OF_DAY))
        mWeekView.goToDate(startDate)

        return view
    }

    /**
     * Opens the customer picker. Once a customer is chosen, a booking dialog collects a date, a
     * time and a table, then saves a reservation for that customer. The two AtomicReferences hold
     * the selected table name and detail so the spinner and button callbacks share them.
     */
    fun showCustomerDialog(date: Date) {
        val tableReservationNameCommonApproach: AtomicReference<String?> =
            AtomicReference()
        val tableReservationCommonEmailApproach: AtomicReference<String?> =
            AtomicReference()

        val fm = requireActivity().supportFragmentManager
        val ft = fm.beginTransaction()

        val newFragment = CustomerPicker.newInstance(
            1,
            LoginActivity.getStringResources().getString(R.string.selectCustomer))
        newFragment.listener = object : CustomerPickerListener {
            override fun onSelectCustomer(customerId: Long, address: Customer.CustomerAddress?) {
                // The customer is read once here; its id is used when the reservation is saved.
                val customer = customerService.getCustomer(customerId)

                rezervationDate = null
                val time = Calendar.getInstance()
                // The tapped slot's time seeds the calendar that the pickers then overwrite.
                // Fields no picker sets, such as seconds, keep the slot's values.
                time.time = date

                val builder = AlertDialog.Builder(
                    requireContext(), R.style.AlertDialogTheme
                )
                val viewDialog: View =
                    layoutInflater.inflate(R.layout.dialog_select_table_rezervation_date, null)

                val tvx: TextView = viewDialog.findViewById<EditText>(R.id.editTextDate)

                // Tapping the date field opens the time picker, then the date picker over it.
                // Confirming a date sets year, month and day and shows the time picker again;
                // confirming that fixes hour and minute.
                tvx.setOnClickListener { v: View? ->

                    val curentDateTime = Calendar.getInstance()
                    val startYear = curentDateTime[Calendar.YEAR]
                    val startMonth = curentDateTime[Calendar.MONTH]
                    val startDay = curentDateTime[Calendar.DAY_OF_MONTH]
                    val startHour = curentDateTime[Calendar.HOUR_OF_DAY]
                    val startMinute = curentDateTime[Calendar.MINUTE]

                    // rezervationDate is set only when this time picker confirms. It is a fragment
                    // field that is cleared each time a booking dialog opens.
                    val timePicker1 = TimePickerDialog(
                        requireContext(), { _, hourOfDay, minute ->
                            time.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            time.set(Calendar.MINUTE, minute)

                            val tf = SimpleDateFormat("HH:mm")
                            val text: String = tf.format(time.getTime())

                            tvx.setText("Saat: $text")
                            rezervationDate = time.time
                        }, startHour, startMinute, true
                    )
                    timePicker1.setTitle("Saat Seç")
                    timePicker1.show()

                    val datePicker = DatePickerDialog(
                        requireContext(),
                        { view, year, monthOfYear, dayOfMonth ->
                            time.set(Calendar.YEAR, year)
                            time.set(Calendar.MONTH, monthOfYear)
                            time.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                            timePicker1.show()
                        },
                        startYear,
                        startMonth,
                        startDay
                    )
                    datePicker.setTitle("Tarih Seç")

                    //bir hafta sonrasına seçim yapılamaması için max tarih eklendi
                    datePicker.datePicker.maxDate = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7
                    // The cap set above is 1000*60*60*24*7 = 604,800,000 ms, seven days. It fits
                    // in an Int and is added to the current millis as a Long.
                    datePicker.show()
                }

                val businessTableTypes: MutableList<TableModel?> =
                    ArrayList<TableModel?>()
                // If the service is another type, the list stays empty and the dialog opens with
                // no table to choose. At least one table type is needed to insert.
                if (tableService is TableServiceImpl) {
                    businessTableTypes.addAll(
                        tableService.getTableList()
                    )
                }

                // Builds parallel lists, names for the spinner and table details at the same
                // indices, so one spinner position selects both.
                val tableCustomerNames = arrayOfNulls<String>(businessTableTypes.size)
                val tableCustomerEmailList: MutableList<String?> = ArrayList<String?>()
                for (i in businessTableTypes.indices) {
                    tableCustomerNames[i] = businessTableTypes[i]!!.getTableName()
                    tableCustomerEmailList.add(businessTableTypes[i]!!.getTableDetail())
                }

                // Preselects the first table's name and detail to match the spinner's default
                // first position. With no tables both stay null, and saving then shows the second
                // check message.
                tableReservationNameCommonApproach.set(tableCustomerNames.getOrNull(0));
                tableReservationCommonEmailApproach.set(tableCustomerEmailList.getOrNull(0));

                val dropdown = viewDialog.findViewById<Spinner>(R.id.Spinner01)
                val adapter: ArrayAdapter<String?> = ArrayAdapter<String?>(
                    requireContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    tableCustomerNames
                )
                dropdown.adapter = adapter
                dropdown.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // Replaces the shared name and detail with those at the chosen position.
                        val selected = dropdown.selectedItem.toString()
                        tableReservationNameCommonApproach.set(selected)
                        tableReservationCommonEmailApproach.set(tableCustomerEmailList.get(position));
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    }
                })

                // The insert button checks for a missing time first, then for a missing table
                // name. It saves only when both checks pass.
                builder.setView(viewDialog).setCancelable(true).setPositiveButton(
                    LoginActivity.getStringResources().getString(R.string.insert),
                    DialogInterface.OnClickListener { dialogInterface, i ->

                        if (rezervationDate == null) {
                            Toast.makeText(
                                requireContext(),
                                LoginActivity.getStringResources().getString(R.string.rezervationCheck1),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (tableReservationNameCommonApproach.get().isNullOrEmpty()) {
                            Toast.makeText(
                                requireContext(),
                                LoginActivity.getStringResources().getString(R.string.rezervationCheck2),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            val rez = Rezervation()
                            rez.setCommonTableName(tableReservationNameCommonApproach.get());
                            rez.setCommonTableEmail(tableReservationCommonEmailApproach.get());
                            // tableId comes from the spinner's current position in
                            // businessTableTypes, while the name and detail come from the shared
                            // references.
                            rez.tableId = businessTableTypes[dropdown.selectedItemPosition]!!.getTableId()

                            rez.setDate(rezervationDate)
                            rez.setCustomerId(customer.getId())
                            // Inserts with null as the first argument, then reloads the calendar
                            // so the new booking appears.
                            rezervationService.insertOrUpdate(null, rez)

                            showSuccessDialog()
                            initRezervations()

                            dialogInterface.dismiss()
                        }
                    }).setNegativeButton(
                    LoginActivity.getStringResources().getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                builder.create().show()
            }

        }

        newFragment.show(ft, "CUSTOMER_PICKER")
    }

    /**
     * Builds the success dialog and shows it at once. On this thread's Handler, at 100 ms it sets
     * a white background and shows the dialog again. At 600 ms it swaps in the success image, and
     * at 2000 ms it dismisses the dialog.
     */
    fun showSuccessDialog() {
        val alertDialog = AlertDialog.Builder(
            requireContext(), R.style.AlertDialogTheme
        )
        val view: View =
            layoutInflater.inflate(R.layout.dialog_select_table_rezervation_success, null)
        val imageView = view.findViewById<ImageView>(R.id.imgCompleted)
        alertDialog.setView(view)
        val dialog = alertDialog.create()

        val handler = Handler()
        handler.postDelayed({
            dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            dialog.show()
        }, 100)
        handler.postDelayed({ imageView.setImageResource(R.drawable.success) }, 600)
        handler.postDelayed({ dialog.dismiss() }, 2000)
        dialog.show()
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableRezervationFragment::class.java)

        @JvmStatic
        fun getEventTitle(time: Calendar): String {
            // Minutes are not zero-padded, so 19:05 becomes "19:5".
            return time.get(Calendar.HOUR_OF_DAY).toString() + ":" + time.get(Calendar.MINUTE)
        }
    }
}
