/*
 * Shows a dialog for one customer's order in which the user picks a courier and then prepares,
 * sends out or completes the order. The constructor loads every user with the courier role through
 * UserService. onCreateView fills the customer and address views from CustomerService history,
 * copies them into AppData, preselects the first courier and stores its history id in
 * AppData.courierid. Each action button passes the chosen courier, or nothing, to the
 * QuickOrderCourierStatePickerListener and then closes the dialog.
 */
package com.fenmeria.util.courierutil;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.activity.quickorder.QuickOrderCourierStatePickerListener;
import com.fenmeria.activity.report.CourierSelectedListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.UserService;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CourierStatePicker extends DialogFragment {

  /**
   * The host sets this before showing the dialog; every button handler calls it without a null
   * check, and onCreate closes the picker while it is still null.
   */
  public QuickOrderCourierStatePickerListener listener;
  public CustomerService customerService;
  public UserService userService;
  public final long customerId;
  public final long customerAddressId;
  /**
   * Filled once in the constructor; its size decides in onCreateView whether a fixed label or a
   * spinner shows the couriers.
   */
  public final ArrayList<User> courierList = new ArrayList<>();
  /**
   * Starts as the first courier and is passed to the prepare and distribution callbacks; it stays
   * null when the list is empty.
   */
  public User selectedCourier;
  public static final Logger log = LoggerFactory.getLogger(CourierStatePicker.class);

  public TextView addressdesc, title, name, phone, address;
  public ImageView imgdelete, imgedit;
  public LinearLayout lledit, lldelete;

  public CourierStatePicker(long customerId, long customerAddressId) {
    // inject must run first, because userService is null until it does and the next line queries
    // it.
    inject();
    courierList.clear();
    courierList.addAll(userService.getUserList(Constants.RoleCode.COURIER.getDescription()));
    this.customerId = customerId;
    this.customerAddressId = customerAddressId;
  }

  /**
   * For the framework, which recreates a shown picker (rotation) through this constructor.
   */
  public CourierStatePicker() {
    this(0L, 0L);
  }

  public final void inject() {
    userService = AppData.mainApplication.component.getUserService();
    customerService = AppData.mainApplication.component.getCustomerService();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A picker recreated by the framework has no listener: the quick order screen that set it is
    // not restored with it (the host opens its start screen again), so the picker closes.
    if (listener == null) {
      dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.courier_state_picker, null);
    inject();

    final Button btnCancel = view.findViewById(R.id.btnCancel);
    Button btnPrepareOrder = view.findViewById(R.id.btnPrepareOrder);
    final Button btnSendDistribution = view.findViewById(R.id.btnSendDistribution);
    final Button btnComplateOrder = view.findViewById(R.id.btnComplateOrder);
    final Spinner spinner = view.findViewById(R.id.spnCourier);
    final TextView txtCourier = view.findViewById(R.id.txtCourier);

    title = view.findViewById(R.id.title);
    address = view.findViewById(R.id.address);
    addressdesc = view.findViewById(R.id.addressdesc);
    phone = view.findViewById(R.id.phone);
    name = view.findViewById(R.id.name);
    lledit = view.findViewById(R.id.lledit);
    lldelete = view.findViewById(R.id.lldelete);
    imgedit = view.findViewById(R.id.imgedit);
    imgdelete = view.findViewById(R.id.imgdelete);
    final LinearLayout llcourier = view.findViewById(R.id.llcourier);

    // The edit, delete and llcourier sections are hidden, and nothing in this class shows them
    // again.
    lledit.setVisibility(View.GONE);
    lldelete.setVisibility(View.GONE);
    llcourier.setVisibility(View.GONE);

    CustomerHistory customers =
        customerService.getLastCustomerDataFromHistory(customerId);
    CustomerHistory.CustomerAddressHistory customerAddress = customerService
        .getLastCustomerAddresDataFromHistory(customerAddressId);

    log.info("CourierStatePicker -> setCustomerInfo()");
    // Views and AppData are filled only when both history lookups return a value; otherwise
    // AppData.customer and AppData.customerAddress keep what they held before.
    if (customers != null && customerAddress != null) {
      name.setText(customers.getName());

      title.setText(customerAddress.getAddressTitle());
      address.setText(customerAddress.getAddress());
      addressdesc.setText(customerAddress.getAddressDescription());
      // Puts a plus before the country code and wraps it with the phone in parentheses, e.g.
      // country code 44 and phone 123 give "( +44123 )".
      phone.setText("( +" + customerAddress.getCountryCode() + customerAddress.getPhone() + " )");

      // Rebuilds the current customer and address in the shared AppData state from the history
      // entries, with empty strings passed for the remaining fields.
      AppData.customer =
          new Customer(customerId, customers.getName(),
              customers.getPhone(), customers.getEmail(), customers.getNote(),
              customers.getCountryCode(), "");
      AppData.customerAddress =
          new Customer.CustomerAddress(customerAddressId,customerId,customerAddress.getPhone(),
              customerAddress.getAddressType(),customerAddress.getAddressTitle(),
              customerAddress.getAddress(),"",customerAddress.getCountryCode());
    }

    if (courierList.size() == 0) {
      btnCancel.performClick();
    } else if (courierList.size() == 1) {
      spinner.setVisibility(View.GONE);
      txtCourier.setVisibility(View.VISIBLE);
      txtCourier.setText(courierList.get(0).getUsername());
      selectedCourier = courierList.get(0);
      // AppData.courierid holds what getMaxUserHistroyId returns for the courier's id, not the
      // user id itself.
      AppData.courierid =
          userService.getMaxUserHistroyId(selectedCourier.getId());
    } else {
      spinner.setVisibility(View.VISIBLE);
      txtCourier.setVisibility(View.GONE);

      List<String> courierNames = new ArrayList<>();
      for (User c : courierList) {
        courierNames.add(c.getUsername());
      }

      ArrayAdapter<String> spinnerAdapter =
          new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, courierNames);

      spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(spinnerAdapter);
      // The first entry is preselected in both the spinner and selectedCourier, so they agree
      // before the user touches the spinner.
      spinner.setSelection(0);
      selectedCourier = courierList.get(0);
      AppData.courierid =
          userService.getMaxUserHistroyId(selectedCourier.getId());

      // Later spinner choices go to CourierSelectedListener, which receives this picker and the
      // value 5.
      spinner.setOnItemSelectedListener(new CourierSelectedListener(this, 5));
    }

    btnCancel.setOnClickListener((v1) -> {
      dismiss();
    });

    btnPrepareOrder.setOnClickListener((v1) -> {
      // Prepare and complete reset AppData.courierid to -1 before calling the listener; sending to
      // distribution leaves the stored history id in place.
      AppData.courierid = -1L;
      listener.prepareOrRejectOrder(selectedCourier);
      dismiss();
    });

    btnSendDistribution.setOnClickListener((v1) -> {
      listener.sendDistribution(selectedCourier);
      dismiss();
    });

    btnComplateOrder.setOnClickListener((v1) -> {
      AppData.courierid = -1L;
      listener.completeOrder();
      dismiss();
    });
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    // getDialog can return null and a dialog may not have a window yet, hence both checks; the
    // dialog then spans the screen width while its height follows the content.
    if (dialog != null && dialog.getWindow() != null) {
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }
}
