package com.fenmeria.activity.expensemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.LoginActivityCheckedChangeListener;
import com.fenmeria.activity.LoginActivityDialogClickListener;
import com.fenmeria.activity.activeorders.ActiveOrdersDialogListener;
import com.fenmeria.activity.mealmanagement.SharedRadioGroupListener;
import com.fenmeria.activity.mealmanagement.SharedScreenListeners;
import com.fenmeria.activity.report.ReportFragmentKeyListener;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Constants.ExpensePaymentStatus;
import com.fenmeria.model.Constants.ExpenseTypes;
import com.fenmeria.model.Expense;
import com.fenmeria.services.ExpenseService;
import com.fenmeria.util.SharedClickListener;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.fenmeria.util.customerutil.CustomerPickerItemSelectedListener;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expenses (drawer position 15, needs EXPENSE_REVIEW): the list with its total, one form to add a
 * new expense or edit and delete the one picked in the list, with type, payment state and a due
 * reminder, and a filter by type, payment state and date range. On phones the form sits in a
 * sliding panel.
 */
public class ExpenseManagementFragment extends Fragment implements IOnBackPressed {
    public static final Logger log = LoggerFactory.getLogger(ExpenseManagementFragment.class);

    public ExpenseService expenseService;
    public ExpenseListAdapter expenseListAdapter;
    /** Every expense of the database; the adapter shows this list or a filtered copy. */
    public final ArrayList<Expense> allExpenseList = new ArrayList<>();
    public Expense expenseselected;

    public SlidingUpPanelLayout mLayout;
    public ListView mListView;
    public EditText txtExpenseName;
    public EditText txtExpenseAmount;
    public EditText txtExpenseNote;
    public TextView txtExpenseDate;
    public TextView infoStock;
    public TextView tvTotalInfo;
    public Spinner spnExpenseType;
    public CheckBox cbPaymentStatus;
    public CheckBox cbNotificationStatus;
    public Button btnAddExpense;
    public Button btnUpdate;
    public Button btnDelete;
    public Button btnCancel;
    public Button btnExpenseAdd;
    public LinearLayout llExpenseAdd;
    public ImageButton imgBtnFilter;
    public RadioGroup rggHistoryFilter;
    public final Calendar expenseDateCalendar = Calendar.getInstance();

    /** Filter state kept between two openings of the filter dialog. */
    public final List<String> savedFilteredPaymentMethodList = new ArrayList<>();
    public Date dateForStartHistory = Util.getFirstDateOf("allExpenseTimes");
    public Date dateForEndHistory = Util.getLastDateOf("allExpenseTimes");
    public int lastCheckedDateRangeFilterId = R.id.rbAllDateRange;
    public int lastCheckedPaymentStateFilterId = R.id.rbAllPaymentStatus;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy / HH:mm");

    private Unregistrar keyboardUnregistrar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expenseService = ((DaggerAppComponent) AppData.mainApplication.component).getExpenseService();
        savedFilteredPaymentMethodList.add(String.valueOf(ExpenseTypes.ALL.getCode()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("ExpenseManagementFragment-> onCreateView");
        View view;
        if (!ScreenOrientationManager.isScreenSetForTablet)
            view = inflater.inflate(R.layout.activity_cash_register_expense_management_mobile_main, container, false);
        else
            view = inflater.inflate(R.layout.activity_cash_register_expense_management_fragment, container, false);
        btnAddExpense = view.findViewById(R.id.btnMultiCustomer);
        btnCancel = view.findViewById(R.id.btnCancelCustomer);
        btnUpdate = view.findViewById(R.id.btnUpdateCustomer);
        btnDelete = view.findViewById(R.id.btnDeleteExpense);
        txtExpenseName = view.findViewById(R.id.txtExpenseName);
        txtExpenseAmount = view.findViewById(R.id.txtExpenseAmount);
        txtExpenseNote = view.findViewById(R.id.txtExpenseNote);
        txtExpenseDate = view.findViewById(R.id.txtExpenseDate);
        infoStock = view.findViewById(R.id.infoStock);
        tvTotalInfo = view.findViewById(R.id.tvTotalInfo);
        mListView = view.findViewById(R.id.adresCustomerList);
        spnExpenseType = view.findViewById(R.id.spnExpenseType);
        cbPaymentStatus = view.findViewById(R.id.cbPaymentStatus);
        cbNotificationStatus = view.findViewById(R.id.cbNotificationStatus);
        imgBtnFilter = view.findViewById(R.id.imgBtnFilter);
        mListView.setEmptyView(view.findViewById(R.id.llnoorder));

        // Expense types: the fixed ones (without ALL), then the "add new" entry.
        String addNewText = getString(R.string.add_new_expense_type);
        List<String> expenseTypes = new ArrayList<>();
        for (ExpenseTypes type : ExpenseTypes.values()) {
            if (type != ExpenseTypes.ALL) expenseTypes.add(type.getDescription());
        }
        expenseTypes.add(addNewText);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt, expenseTypes);
        typeAdapter.setDropDownViewResource(R.layout.spinnner_text);
        spnExpenseType.setAdapter(typeAdapter);
        spnExpenseType.setOnItemSelectedListener(new CustomerPickerItemSelectedListener(this, addNewText));

        // A paid expense needs no due reminder.
        cbPaymentStatus.setOnCheckedChangeListener(new LoginActivityCheckedChangeListener(this, 4));

        txtExpenseDate.setOnClickListener(v -> pickDate());
        btnAddExpense.setOnClickListener(v -> saveExpense(true));
        btnUpdate.setOnClickListener(v -> saveExpense(false));
        btnCancel.setOnClickListener(v -> cleanScreen());
        if (btnDelete != null) btnDelete.setOnClickListener(v -> showDeleteDialog());
        imgBtnFilter.setOnClickListener(v -> showFilterDialog());

        mListView.setOnItemClickListener((parent, v, position, id) -> openExpense((Expense) expenseListAdapter.expenseList.get(position)));

        if (!ScreenOrientationManager.isScreenSetForTablet) {
            mLayout = view.findViewById(R.id.sliding_layout);
            llExpenseAdd = view.findViewById(R.id.llExpenseAdd);
            btnExpenseAdd = view.findViewById(R.id.btnExpenseAdd);
            keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(requireActivity(), new SharedScreenListeners(this, 6));
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new ReportFragmentKeyListener(this, 2));
        }

        expenseListAdapter = new ExpenseListAdapter();
        expenseListAdapter.mContext = requireActivity();
        expenseListAdapter.onListChangeListener = this;
        expenseListAdapter.expenseList = new ArrayList();
        mListView.setAdapter(expenseListAdapter);
        cleanScreen();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();
            keyboardUnregistrar = null;
        }
        super.onDestroyView();
    }

    /** The form goes back to adding a new expense and the list is read again. */
    public void cleanScreen() {
        hideSoftKeyboard();
        expenseselected = null;
        txtExpenseName.setText("");
        txtExpenseAmount.setText("");
        txtExpenseNote.setText("");
        txtExpenseName.setError(null);
        txtExpenseAmount.setError(null);
        expenseDateCalendar.setTime(Calendar.getInstance().getTime());
        txtExpenseDate.setText(dateFormat.format(expenseDateCalendar.getTime()));
        spnExpenseType.setSelection(0);
        cbPaymentStatus.setChecked(true);
        btnAddExpense.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.INVISIBLE);
        if (btnDelete != null) btnDelete.setVisibility(View.INVISIBLE);
        expenseListAdapter.selectedCustomerName = null;
        if (mLayout != null) mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        try {
            allExpenseList.clear();
            allExpenseList.addAll(expenseService.getExpenseList());
            applyFilters();
        } catch (Throwable e) {
            log.error("cleanScreen error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
    }

    /** Fills the form with a picked expense for editing or deleting. */
    public void openExpense(Expense expense) {
        expenseselected = expense;
        txtExpenseName.setText(expense.getName());
        txtExpenseAmount.setText(Util.FormatDecimalForInput(expense.getAmount()));
        txtExpenseNote.setText(expense.getNote());
        if (expense.getDate() != null) expenseDateCalendar.setTime(expense.getDate());
        txtExpenseDate.setText(dateFormat.format(expenseDateCalendar.getTime()));
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spnExpenseType.getAdapter();
        if (adapter.getPosition(expense.getType()) < 0) adapter.add(expense.getType());
        spnExpenseType.setSelection(adapter.getPosition(expense.getType()));
        cbPaymentStatus.setChecked(expense.getPaymentStatus() == ExpensePaymentStatus.PAID.ordinal());
        cbNotificationStatus.setChecked(expense.notificationStatus == 1);
        btnAddExpense.setVisibility(View.INVISIBLE);
        btnUpdate.setVisibility(View.VISIBLE);
        if (btnDelete != null) btnDelete.setVisibility(View.VISIBLE);
        expenseListAdapter.selectedCustomerName = Long.toString(expense.getId());
        expenseListAdapter.notifyDataSetChanged();
        if (mLayout != null) mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /** Checks the form and inserts a new expense or updates the picked one. */
    public void saveExpense(boolean isNew) {
        String name = txtExpenseName.getText().toString().trim();
        String amountText = txtExpenseAmount.getText().toString().trim().replace(",", ".");
        if (name.isEmpty()) {
            txtExpenseName.setError(getString(R.string.cantbeempty_error_r));
            return;
        }
        double amount = -1;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException ignored) {
        }
        if (amount <= 0) {
            txtExpenseAmount.setError("Expense amount " + getString(R.string.must_be_positive_value));
            return;
        }
        try {
            String type = spnExpenseType.getSelectedItem().toString();
            Expense expense = isNew ? new Expense() : expenseselected;
            expense.name = name;
            expense.amount = amount;
            expense.note = txtExpenseNote.getText().toString();
            expense.date = expenseDateCalendar.getTime();
            expense.type = type;
            expense.typecode = ExpenseTypes.getCodeValue(type);
            expense.paymentStatus = cbPaymentStatus.isChecked() ? ExpensePaymentStatus.PAID.ordinal() : ExpensePaymentStatus.NOT_PAID.ordinal();
            expense.notificationStatus = cbNotificationStatus.isChecked() ? 1 : 0;
            if (isNew) {
                expense.id = expenseService.insert(expense, Constants.DataOperationAction.LOCALDB.getAction());
            } else {
                expenseService.update(expense, Constants.DataOperationAction.LOCALDB.getAction());
            }
        } catch (Throwable e) {
            log.error("saveExpense error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }
        cleanScreen();
    }

    /** Asks before the picked expense is deleted; the delete runs in LoginActivityDialogClickListener (3). */
    public void showDeleteDialog() {
        if (expenseselected == null) return;
        new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setMessage(LoginActivity.getStringResources().getString(R.string.confirm_delete))
                .setPositiveButton(getString(R.string.yes), new LoginActivityDialogClickListener(this, 3))
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    /** The spinner's "add new" entry: the typed type joins the list and is selected. */
    public void addNewExpenseType(EditText input) {
        new ActiveOrdersDialogListener(this, input, 1).onClick(null, 0);
    }

    public void pickDate() {
        new android.app.DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            expenseDateCalendar.set(year, month, day);
            txtExpenseDate.setText(dateFormat.format(expenseDateCalendar.getTime()));
        }, expenseDateCalendar.get(Calendar.YEAR), expenseDateCalendar.get(Calendar.MONTH),
                expenseDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Filter dialog: expense type, payment state and date range. */
    public void showFilterDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_expense_filter, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setView(dialogView).create();
        Spinner spnType = dialogView.findViewById(R.id.spnFilterExpenseType);
        RadioGroup rgPaymentStatus = dialogView.findViewById(R.id.rgPaymentStatus);
        rggHistoryFilter = dialogView.findViewById(R.id.rggHistoryFilter);
        List<String> types = new ArrayList<>();
        types.add(ExpenseTypes.ALL.getDescription());
        for (int i = 0; i < spnExpenseType.getCount(); i++) types.add(spnExpenseType.getItemAtPosition(i).toString());
        spnType.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, types));
        String savedType = savedFilteredPaymentMethodList.isEmpty() ? "" : savedFilteredPaymentMethodList.get(0);
        if (types.indexOf(savedType) > 0) spnType.setSelection(types.indexOf(savedType));
        rgPaymentStatus.check(lastCheckedPaymentStateFilterId);
        rggHistoryFilter.check(lastCheckedDateRangeFilterId);
        rgPaymentStatus.setOnCheckedChangeListener(new SharedRadioGroupListener(this, 1));
        dialogView.findViewById(R.id.btnDeleteFilters).setOnClickListener(new SharedClickListener(7, this, dialog));
        dialogView.findViewById(R.id.btnApplyFilters).setOnClickListener(v -> {
            savedFilteredPaymentMethodList.clear();
            String type = spnType.getSelectedItem().toString();
            savedFilteredPaymentMethodList.add(type.equals(ExpenseTypes.ALL.getDescription())
                    ? String.valueOf(ExpenseTypes.ALL.getCode()) : type);
            lastCheckedPaymentStateFilterId = rgPaymentStatus.getCheckedRadioButtonId();
            lastCheckedDateRangeFilterId = rggHistoryFilter.getCheckedRadioButtonId();
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            if (lastCheckedDateRangeFilterId == R.id.rbToday) {
                dateForStartHistory = start.getTime();
            } else if (lastCheckedDateRangeFilterId == R.id.rbThisWeek) {
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                dateForStartHistory = start.getTime();
            } else if (lastCheckedDateRangeFilterId == R.id.rbThisMonth) {
                start.set(Calendar.DAY_OF_MONTH, 1);
                dateForStartHistory = start.getTime();
            } else {
                dateForStartHistory = Util.getFirstDateOf("allExpenseTimes");
            }
            dateForEndHistory = Util.getLastDateOf("allExpenseTimes");
            applyFilters();
            dialog.dismiss();
        });
        dialog.show();
    }

    /** Shows the expenses that pass the saved filters. */
    public void applyFilters() {
        String type = savedFilteredPaymentMethodList.isEmpty() ? String.valueOf(ExpenseTypes.ALL.getCode()) : savedFilteredPaymentMethodList.get(0);
        boolean allTypes = type.equals(String.valueOf(ExpenseTypes.ALL.getCode()));
        ArrayList<Expense> filtered = new ArrayList<>();
        for (Expense expense : allExpenseList) {
            if (!allTypes && !type.equals(expense.getType())) continue;
            if (lastCheckedPaymentStateFilterId == R.id.rbPaid && expense.getPaymentStatus() != ExpensePaymentStatus.PAID.ordinal()) continue;
            if (lastCheckedPaymentStateFilterId == R.id.rbNotPaid && expense.getPaymentStatus() != ExpensePaymentStatus.NOT_PAID.ordinal()) continue;
            if (expense.getDate() != null && (expense.getDate().before(dateForStartHistory) || expense.getDate().after(dateForEndHistory))) continue;
            filtered.add(expense);
        }
        expenseListAdapter.updateExpenseList(filtered);
        configFilterButtonColor();
    }

    /** The filter button is coloured while any filter is set. */
    public void configFilterButtonColor() {
        boolean active = lastCheckedDateRangeFilterId != R.id.rbAllDateRange
                || lastCheckedPaymentStateFilterId != R.id.rbAllPaymentStatus
                || !savedFilteredPaymentMethodList.contains(String.valueOf(ExpenseTypes.ALL.getCode()));
        AppData.expenseFilterActive = active;
        imgBtnFilter.setColorFilter(active ? Constants.Colors.BLUE.getColorCode() : Color.GRAY);
    }

    public void hideSoftKeyboard() {
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mLayout != null && mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            btnCancel.performClick();
        }
        return false;
    }
}
