/*
 * Shows stored reservations on a week calendar and lets the user book a new one by tapping an
 * empty time slot. onCreateView takes the services from the Dagger component, inflates a layout
 * chosen by screen size, wires the week view's listeners and calls initRezervations.
 * initRezervations rebuilds the shared AppData.events list, and onMonthChange filters it month by
 * month for the view. A tap on an empty slot stores its time and opens a customer dialog whose OK
 * button finds or creates the customer, sets AppData.customer and, when a table is current, saves
 * the reservation and rebuilds the events. The services and mWeekView must be set before
 * initRezervations runs.
 */
package com.fenmeria.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.RezervationService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.DelayAutoCompleteTextView;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.weekview.WeekView;
import com.fenmeria.util.weekview.WeekViewEvent;
import com.reposkitchen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashRegisterCalendarFragment extends Fragment implements IOnBackPressed {
	public static final Logger log = LoggerFactory.getLogger(CashRegisterCalendarFragment.class);
	@Inject
	public OrderService orderService;
	@Inject
	public TableService tableService;
	@Inject
	public CustomerService customerService;
	@Inject
	public RezervationService rezervationService;
	/**
	 * Holds the last event built by initRezervations; it is reassigned for every reservation that
	 * has a matching customer.
	 */
	public WeekViewEvent event = null;
	public WeekView mWeekView;
	/**
	 * Set by a tap on an empty slot and set back to null once a reservation is saved.
	 */
	public Date rezervationDate = null;

	/**
	 * Hour and minute are not zero-padded, so 14:05 gives "14:5".
	 */
	public String getEventTitle(Calendar time) {
		return time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE);
	}

	/**
	 * AppData.events is cleared first, so calling this again after a save replaces the events
	 * instead of adding duplicates. A reservation whose history row matches no customer gets no
	 * event. Every event gets id 1L.
	 */
	public final void initRezervations() {
		List<Rezervation> rezervationList = rezervationService.getRezervationList();
		AppData.events.clear();
		for (Rezervation rez : rezervationList) {
			List<Customer> customerList = customerService.getCustomerListInfo();
			Customer selectedCustomer = null;
			// A stored reservation carries the customer's and the table's history rows, not their
			// ids. There is no break, so if several customers share an id, the last one in the list
			// wins.
			CustomerHistory customerHistory = customerService.getCustomerHistoryWithHID(rez.getCustomerHistoryId());
			for (Customer customer : customerList) {
				if (customerHistory != null && customer.id == customerHistory.customerId) {
					selectedCustomer = customer;
				}
			}
			if (selectedCustomer != null) {
				Calendar startTime = Calendar.getInstance();
				// A reservation without a date throws here and stops the loop, so later
				// reservations are not shown.
				Objects.requireNonNull(rez.date);
				startTime.setTime(rez.date);
				// Each event lasts a fixed hour, so a 19:30 booking runs to 20:30.
				Calendar endTime = (Calendar) startTime.clone();
				endTime.add(Calendar.MINUTE, 60);
				event = new WeekViewEvent(1L, getEventTitle(startTime), startTime, endTime);
				event.mColor = getResources().getColor(R.color.login_text_color_flu);
				// The table name is read with no null check, so a missing table history row
				// throws.
				MealTableHistory table = tableService.getTableHistoryWithHID(rez.getTableHistoryId());
				getEventTitle(startTime);
				String tableName = table.tableName;
				String customerName = selectedCustomer.name;
				@SuppressLint("SimpleDateFormat") final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
				timeFormat.setTimeZone(TimeZone.getDefault());
				event.mName = tableName + "\n" + customerName + "\n" + timeFormat.format(startTime.getTime());
				AppData.events.add(event);

				// Make the week view reload its events on the next draw.
				mWeekView.mRefreshEvents = true;
				mWeekView.invalidate();
				// After each added event the view jumps back to today.
				Calendar nowView = Calendar.getInstance();
				mWeekView.goToDate(nowView);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requireNonNull fails fast if the Dagger component was never built. The @Inject fields
		// are filled by hand here.
		orderService = Objects.requireNonNull(AppData.dagger2Application.component).getOrderService();
		customerService = Objects.requireNonNull(AppData.dagger2Application.component).getCustomerService();
		rezervationService = AppData.dagger2Application.component.getRezervationService();
		tableService = AppData.dagger2Application.component.getTableService();
		View rootView;

		// The dialog in showCustomerDialog uses the same screen-size threshold to pick its layout.
		if (AppData.screenSize < AppData.screenSizeLimit) {
			rootView = inflater.inflate(R.layout.activity_cash_register_calendar_fragment_mobile, container, false);
		} else {
			rootView = inflater.inflate(R.layout.activity_cash_register_calendar_fragment, container, false);
		}

		final Resources resources = LoginActivity.getStringResources();
		final String editCaclenderBarTitle = resources.getString(R.string.calenderbarTitle);
		// Uses the platform action bar, and requireNonNull throws if the activity has none.
		Objects.requireNonNull(requireActivity().getActionBar()).setIcon(getResources().getDrawable(R.drawable.calendar3white));
		Objects.requireNonNull(
				requireActivity().getActionBar()).setTitle(editCaclenderBarTitle);

		mWeekView = rootView.findViewById(R.id.weekView);

		// The month listener is how the week view pulls its events. It reads AppData.events, which
		// initRezervations fills.
		mWeekView.setMonthChangeListener(this::onMonthChange);
		mWeekView.setEmptyViewClickListener(this::onEmptyViewClick);
		mWeekView.setEventLongPressListener(this::onEventLongPress);

		// Any failure while loading reservations is printed, and the calendar still opens with the
		// events added so far.
		try {
			initRezervations();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		mWeekView.setShowNowLine(true);
		Calendar c = Calendar.getInstance();
		// Scrolls to the current hour and then to today.
		mWeekView.goToHour(c.get(Calendar.HOUR_OF_DAY));

		mWeekView.goToDate(c);
		return rootView;
	}

	// Returns the loaded reservation events that start in the requested month (newMonth is 1-based).
	private List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		List<WeekViewEvent> monthEvents = new ArrayList<>();
		for (WeekViewEvent weekViewEvent : AppData.events) {
			Calendar startTime = weekViewEvent.mStartTime;
			// Calendar.MONTH is zero-based, so a request with newMonth 3 matches events whose
			// MONTH field is 2.
			if (startTime.get(Calendar.YEAR) == newYear && startTime.get(Calendar.MONTH) == newMonth - 1) {
				monthEvents.add(weekViewEvent);
			}
		}
		return monthEvents;
	}

	/**
	 * time is the start of the tapped slot. It is kept in the field so the dialog's OK handler can
	 * clear it.
	 */
	private void onEmptyViewClick(Calendar time) {
		rezervationDate = time.getTime();
		showCustomerDialog(rezervationDate);
	}

	private void onEventLongPress(WeekViewEvent weekViewEvent, RectF eventRect) {
	}

	@SuppressLint("SetTextI18n")
	public final void showCustomerDialog(Date rezervationDate) {
		final Dialog dialog = new Dialog(requireContext());
		if (AppData.screenSize < AppData.screenSizeLimit) {
			dialog.setContentView(R.layout.dialog_select_customer);
		} else {
			dialog.setContentView(R.layout.dialog_select_customer_big);
		}
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button btnBack = dialog.findViewById(R.id.btnBack);
		Button btnCancel = dialog.findViewById(R.id.btnCancel);
		Button btnOk = dialog.findViewById(R.id.btnOk);

		DelayAutoCompleteTextView txtCustomerName = dialog.findViewById(R.id.txtCustomerName);
		DelayAutoCompleteTextView txtCustomerPhone1 = dialog.findViewById(R.id.txtCustomerPhone1);
		EditText txtCustomerPhone2 = dialog.findViewById(R.id.txtCustomerPhone2);
		EditText txtCustomerPhone3 = dialog.findViewById(R.id.txtCustomerPhone3);
		EditText txtCustomerAddress1 = dialog.findViewById(R.id.txtCustomerAddress1);
		EditText txtCustomerAddress2 = dialog.findViewById(R.id.txtCustomerAddress2);

		EditText txtCustomerMail = dialog.findViewById(R.id.txtCustomerMail);
		CountryCodePicker ccp = dialog.findViewById(R.id.ccp);
		ccp.registerCarrierNumberEditText(txtCustomerPhone1);

		txtCustomerName.setLoadingIndicator(dialog.findViewById(R.id.pb_loading_indicatorname));
		txtCustomerPhone1.setLoadingIndicator(dialog.findViewById(R.id.pb_loading_indicatorphone1));

		// Names and all non-null phone numbers feed the two autocomplete fields. A customer with
		// three phones adds three entries, and duplicates are kept.
		final List<Customer> customerList = customerService.getCustomerListInfo();
		final List<String> customerNameList = new ArrayList<>();
		final List<String> customerPhoneList = new ArrayList<>();
		for (Customer cust : customerList) {
			customerNameList.add(cust.name);
			if (cust.phone1 != null) {
				customerPhoneList.add(cust.phone1);
			}
			if (cust.phone2 != null) {
				customerPhoneList.add(cust.phone2);
			}
			if (cust.phone3 != null) {
				customerPhoneList.add(cust.phone3);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				requireActivity(),
				android.R.layout.simple_spinner_dropdown_item,
				customerNameList
		);

		ArrayAdapter<String> phoneAdapter = new ArrayAdapter<>(
				getActivity(),
				android.R.layout.simple_spinner_dropdown_item,
				customerPhoneList
		);

		txtCustomerPhone1.setAdapter(phoneAdapter);
		// The first customer that has the picked number in any of its three phone slots fills the
		// form. Phone1 is set through the country picker registered on that field. Fields are only
		// written when the customer has a value, so values left from an earlier pick stay.
		txtCustomerPhone1.setOnItemClickListener((adapterView, v, position, id) -> {
			for (Customer customer : customerList) {
				if (adapterView.getItemAtPosition(position).equals(customer.phone1) || adapterView.getItemAtPosition(position).equals(customer.phone2) || adapterView.getItemAtPosition(position).equals(customer.phone3)) {
					txtCustomerName.setText(customer.name);

					if (customer.phone1 != null && customer.phone1.equals(txtCustomerPhone1.getText().toString()))
						txtCustomerPhone1.setText(customer.phone1);

					ccp.setFullNumber(customer.phone1);

					if (customer.phone2 != null)
						txtCustomerPhone2.setText(customer.phone2);

					if (customer.phone3 != null)
						txtCustomerPhone3.setText(customer.phone3);
					if (customer.address1 != null)
						txtCustomerAddress1.setText(customer.address1);

					if (customer.address2 != null)
						txtCustomerAddress2.setText(customer.address2);

					if (customer.email != null)
						txtCustomerMail.setText(customer.email);

					break;
				}
			}
		});
		txtCustomerName.setAdapter(adapter);
		// When names repeat, a picked name always resolves to the first customer in the list with
		// that name.
		txtCustomerName.setOnItemClickListener((adapterView, v, position, id) -> {
			for (Customer customer : customerList) {
				if (adapterView.getItemAtPosition(position).equals(customer.name)) {
					txtCustomerName.setText(customer.name);
					if (customer.phone1 != null)
						txtCustomerPhone1.setText(customer.phone1);

					if (customer.phone2 != null)
						txtCustomerPhone2.setText(customer.phone2);

					if (customer.phone3 != null)
						txtCustomerPhone3.setText(customer.phone3);

					if (customer.address1 != null)
						txtCustomerAddress1.setText(customer.address1);

					if (customer.address2 != null)
						txtCustomerAddress2.setText(customer.address2);

					if (customer.email != null)
						txtCustomerMail.setText(customer.email);

					break;
				}
			}
		});


		// Cancel and Back both just cancel the dialog, and no reservation is made.
		btnCancel.setOnClickListener(view -> dialog.cancel());
		btnBack.setOnClickListener(v -> dialog.cancel());
		btnOk.setOnClickListener(view -> {
				// The OK action does something only while a table is current. Otherwise the click
				// is ignored and the dialog stays open.
				if (AppData.currentTable != null) {
					// When name, phone1, phone2 and address1 are all empty, the selected customer
					// is cleared and nothing is booked, even if phone3 or mail hold text.
					if (txtCustomerName.getText().length() < 1
							&& txtCustomerPhone1.getText().length() < 1
							&&
							txtCustomerPhone2.getText().length() < 1
							&&
							txtCustomerAddress1.getText().length() < 1
					) {
						AppData.customer = null;
						AppData.customerAddress = null;
						dialog.dismiss();
					} else {
						// Lookup order: an exact match on name and phones, then a key search, and
						// only when both find nothing, a new customer.
						Customer customer = customerService.getCustomerWithParams(txtCustomerName.getText().toString(),
								txtCustomerPhone1.getText().toString(), txtCustomerPhone2.getText().toString(), txtCustomerPhone3.getText().toString());
						if (customer == null) {
							List<Customer> customers = customerService.getCustomerListByKey(txtCustomerName.getText().toString(),
									txtCustomerPhone1.getText().toString(), txtCustomerPhone2.getText().toString(), txtCustomerPhone3.getText().toString());
							// If the key search finds customers but there is no exact match,
							// nothing is saved, and the first customer the key search found is used.
							if (customers.isEmpty()) {
								// The new customer starts with id 0, which is then replaced by the
								// id insertCustomer returns. Phone1 is stored as the picker's full
								// number with a plus sign, and the country code is kept
								// separately.
								customer = new Customer(0, txtCustomerName.getText().toString(),
										ccp.getFullNumberWithPlus(),
										txtCustomerPhone2.getText().toString(),
										txtCustomerPhone3.getText().toString(),
										txtCustomerAddress1.getText().toString(), txtCustomerAddress2.getText().toString(),
										txtCustomerMail.getText().toString(), null, ccp.getSelectedCountryCode(), "");

								// insertCustomer also records the cloud operation that sends the
								// customer to the back office.
								customer.id = customerService.insertCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());
							}
							// customer is non-null only when it was just created. Otherwise the
							// key search returned at least one match, so get(0) is safe.
							final Customer finalCustomer = customer != null ? customer : customers.get(0);
							AppData.customer = finalCustomer;
							AppData.customerAddress = null;

							// This reads the method's parameter, the slot time passed in, while
							// this.rezervationDate clears the field.
							if (rezervationDate != null) {
								Rezervation rezervation = new Rezervation();
								rezervation.date = rezervationDate;
								rezervation.customerId = finalCustomer.id;
								// The current table must be a TableModel, or this cast throws.
								rezervation.tableId = ((TableModel) AppData.currentTable).getTableId();
								rezervationService.insertOrUpdate(null, rezervation);
								this.rezervationDate = null;

								// The events are rebuilt so the new reservation appears.
								if (rezervation != null) {
									initRezervations();
									mWeekView.goToDate(Calendar.getInstance());
								}
							}
							dialog.dismiss();
						} else {

							// An exact match is booked the same way as a found or created
							// customer.
							AppData.customer = customer;
							AppData.customerAddress = null;
							if (rezervationDate != null) {
								Rezervation rezervation = new Rezervation();
								rezervation.date = rezervationDate;
								rezervation.customerId = customer.id;
								rezervation.tableId = ((TableModel) AppData.currentTable).getTableId();
								rezervationService.insertOrUpdate(null, rezervation);
								this.rezervationDate = null;
								initRezervations();
								mWeekView.goToDate(Calendar.getInstance());
							}
							dialog.dismiss();
						}
					}


				}
			}
		);
		dialog.show();
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true to the IOnBackPressed caller, whatever the fragment's state.
		return true;
	}

}
