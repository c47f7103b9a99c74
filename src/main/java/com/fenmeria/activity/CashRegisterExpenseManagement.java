/*
 * Shows the saved expenses in a list next to a form for adding a new expense or for editing or
 * deleting one picked from the list, and stores each change through ExpenseService in the local
 * database. When AppData.screenSize is below AppData.screenSizeLimit, a phone layout is used and
 * the form sits in a sliding panel; otherwise a larger layout is inflated and the panel code is
 * skipped. A picked row arrives through onDataChanged, which copies the expense and calls
 * openScreen. openScreen fills the form and tags btnAddExpense as a delete button, and the tag is
 * the mode flag that the button's click handler reads. cleanScreen reverses this: it empties the
 * form, returns to add mode, clears the picked date and reloads the list into a new adapter.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.CashRegisterExpenseManagementAdapter;
import com.fenmeria.cashObserver.CashExpenseObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.services.ExpenseService;
import com.fenmeria.util.CustomDateTimePicker;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself in onCreateView as the single entry of AppData.mCashExpenseObservers, so
 * observer notifications reach onDataChanged. Most fields are public and are bound in
 * onCreateView, and the other methods assume that has run.
 */
public class CashRegisterExpenseManagement extends Fragment implements CashExpenseObserver, IOnBackPressed {
    public static final Logger log = LoggerFactory.getLogger(CashRegisterExpenseManagement.class);
    /**
     * Built near the end of onCreateView around expenseDateCalendar and opened by the calendar
     * button.
     */
    public CustomDateTimePicker customDateTimePicker;
    /**
     * Spinner entries in display order; openScreen searches this list to map a stored type name
     * back to a spinner position.
     */
    public List<String> expenseTypes;
    /**
     * Copy of the expense picked in the list, made in onDataChanged. Delete uses its id, and
     * update edits its fields and passes it to the service. cleanScreen does not reset it.
     */
    public Expense expenseselected;
    /**
     * Starting value for the date-time picker, overwritten by the picker's onSet. onCreateView
     * creates it before the picker is built.
     */
    public Calendar expenseDateCalendar;
    public String filterSelected = "";
    public LinearLayout llInvisibleExpense;
    public LinearLayout llInfo;
    public LinearLayout llExpenseDate;
    public LinearLayout llButtonsCancelAdd;
    public LinearLayout llExpenseAdd;
    public Button btnExpenseAdd;
    public Button btnAddExpense;
    public Button btnUpdate;
    public Button btnCancel;
    /**
     * Date chosen in the picker since the last cleanScreen. Null means none was chosen, so add
     * uses the current time and update keeps the expense's stored date.
     */
    public Date dateselected;
    public TextView txtExpenseDate;
    public EditText txtExpenseAmount;
    public EditText txtExpenseName;
    public EditText txtExpenseNote;
    public ListView mListView;
    public TextView infoStock;
    public SlidingUpPanelLayout mLayout;
    public Spinner spnExpenseType;
    /**
     * Annotated for injection, but onCreateView also assigns it from AppData's component before
     * wiring any listener that calls it.
     */
    @Inject
    public ExpenseService expenseService;
    /**
     * Replaced by a new instance each time the list is loaded, in onCreateView and in cleanScreen.
     */
    public CashRegisterExpenseManagementAdapter cashRegisterExpenseManagementAdapter;
    /**
     * Handle for the keyboard visibility listener, which is registered only on the phone layout.
     * onDestroyView releases it and sets it to null so the listener does not outlive the view.
     */
    private Unregistrar keyboardUnregistrar;


    /**
     * Rebuilds the phone button row with btnAddExpense alone, dropping btnUpdate and anything else
     * openScreen added. Weight 3 in a zero-width slot makes the button fill the row, with 5 px
     * side margins. The cast works because LinearLayout.LayoutParams extends MarginLayoutParams.
     * btnCancel gets the very same params object, so a later margin change through either button
     * affects both.
     */
    public final void AddButtonView() {
        llButtonsCancelAdd.removeAllViews();
        LinearLayout.LayoutParams leparasx = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
        btnAddExpense.setLayoutParams(leparasx);
        ViewGroup.MarginLayoutParams mparamsx = (ViewGroup.MarginLayoutParams) btnAddExpense.getLayoutParams();
        mparamsx.rightMargin = 5;
        mparamsx.leftMargin = 5;
        btnAddExpense.setLayoutParams(mparamsx);
        btnCancel.setLayoutParams(mparamsx);
        llButtonsCancelAdd.addView(btnAddExpense);
    }

    /**
     * Returns the form to add mode and reloads the list. Called after add, update, delete, cancel,
     * a collapsed panel and view destruction.
     */
    public final void cleanScreen() {
        // requireNonNull throws if the fragment has no activity. The keyboard is hidden only when
        // some view holds focus.
        View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // btnExpenseAdd, mLayout and llInfo are bound only on the phone layout, so every use of
        // them sits behind this screen-size check.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnExpenseAdd.setTag("AddItem");
            btnExpenseAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
        }
        log.info("CashRegisterExpenseManagement-> cleanScreen");
        CashRegisterActivity.lastClickTime = System.currentTimeMillis();

        if (AppData.screenSize < AppData.screenSizeLimit) {
            infoStock.setText(LoginActivity.getStringResources().getString(R.string.ExpenseInfo));
        } else {
            infoStock.setText(LoginActivity.getStringResources().getString(R.string.ExpenseInfoBig));
        }

        txtExpenseName.setText("");
        txtExpenseAmount.setText("");
        txtExpenseNote.setText("");
        String defaultDateExpense;
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy / HH:mm");
        defaultDateExpense = dateFormat.format(date);
        txtExpenseDate.setText(defaultDateExpense);
        spnExpenseType.setSelection(0);
        // The tag "Add Expense" puts btnAddExpense back into insert mode; any other tag makes its
        // click handler ask to delete expenseselected.
        btnAddExpense.setTag("Add Expense");

        btnUpdate.setVisibility(View.INVISIBLE);
        btnAddExpense.setText(LoginActivity.getStringResources().getString(R.string.add));
        btnAddExpense.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
        // On phones, this collapses the panel, sets the info bar back to dark with white text and
        // rebuilds the button row for add mode.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
            AddButtonView();
        }

        // If loading throws, the error is only printed and the new adapter receives null.
        List<Expense> expenseModel = null;
        try {
            expenseModel = expenseService.getExpenseList();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        cashRegisterExpenseManagementAdapter = new CashRegisterExpenseManagementAdapter(getContext(), expenseModel);
        mListView.setAdapter(cashRegisterExpenseManagementAdapter);
        // Clearing the picked date makes the next add use the current time and the next update
        // keep the stored date.
        dateselected = null;
    }

    /**
     * Returns false in every case. On phones with the form panel expanded, it first clicks Cancel,
     * which runs cleanScreen and collapses the panel.
     */
    @Override
    public boolean onBackPressed() {

        if (AppData.screenSize < AppData.screenSizeLimit) {
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                btnCancel.performClick();
            }
            return false;
        }
        return false;
    }

    /**
     * Inflates the layout for the screen size, binds the views, wires the listeners and loads the
     * list. Everything after the component check runs in one try block. A failure part way prints
     * the stack trace and returns whatever was built, which is null when inflation itself failed.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        log.info("CashRegisterExpenseManagement-> onCreateView");
        // The component check sits outside the try block, so a missing component throws out of
        // onCreateView before anything is inflated.
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        expenseService = component.getExpenseService();
        View view = null;
        try {

            // A screen size equal to the limit takes the large layout branch.
            if (AppData.screenSize < AppData.screenSizeLimit)
                view = inflater.inflate(R.layout.activity_cash_register_expense_management_mobile_main, container, false);
            else
                view = inflater.inflate(R.layout.activity_cash_register_expense_management_fragment, container, false);
            btnAddExpense = (Button) view.findViewById(R.id.btnMultiCustomer);
            btnCancel = (Button) view.findViewById(R.id.btnCancelCustomer);
            btnUpdate = (Button) view.findViewById(R.id.btnUpdateCustomer);

            txtExpenseName = (EditText) view.findViewById(R.id.txtExpenseName);
            txtExpenseAmount = (EditText) view.findViewById(R.id.txtExpenseAmount);
            txtExpenseNote = (EditText) view.findViewById(R.id.txtExpenseNote);
            llExpenseDate = (LinearLayout) view.findViewById(R.id.llExpenseDate);
            txtExpenseDate = (TextView) view.findViewById(R.id.txtExpenseDate);
            ImageButton imgCalendar = (ImageButton) view
                    .findViewById(R.id.imgCalendar);

            ImageButton imgBtnFilter = (ImageButton) view
                    .findViewById(R.id.imgBtnFilter);
            infoStock = (TextView) view.findViewById(R.id.infoStock);
            mListView = (ListView) view.findViewById(R.id.adresCustomerList);
            llInvisibleExpense = (LinearLayout) view
                    .findViewById(R.id.llInvisibleExpense);
            spnExpenseType = (Spinner) view.findViewById(R.id.spnExpenseType);

            // Both tags start in add mode, and btnAddExpense's handler chooses between insert and
            // delete from its own tag.
            btnAddExpense.setTag("Add Expense");
            btnUpdate.setTag("Update Expense");

            llButtonsCancelAdd = (LinearLayout) view.findViewById(R.id.llButtonsCancelAdd);
            expenseDateCalendar = GregorianCalendar.getInstance();
            TextView nodatatext = (TextView) view.findViewById(R.id.txtnoorder);
            ImageView imgnodata = (ImageView) view.findViewById(R.id.imgNoOrder);
            // When either flavor description equals "kitchen", the empty-list image is replaced
            // with another drawable.
            if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
                imgnodata.setBackgroundResource(0);
                imgnodata.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.marketposblur, Dagger2Application.get().getTheme()));
            }

            // The smaller empty-list text applies only when the size is strictly above the limit.
            if (AppData.screenSize > AppData.screenSizeLimit) {
                nodatatext.setTextSize(12);
            }
            View llinvisible = view.findViewById(R.id.llnoorder);
            // The ListView shows the no-data layout in place of the list whenever its adapter is
            // empty.
            mListView.setEmptyView(llinvisible);
            view.setOnHoverListener((v, event) -> false);
            // Phone-only wiring: the sliding panel, tap targets around each field, the show/hide
            // toggle for the form and the keyboard listener.
            if (AppData.screenSize < AppData.screenSizeLimit) {

                llExpenseAdd = (LinearLayout) view.findViewById(R.id.llExpenseAdd);
                btnExpenseAdd = (Button) view.findViewById(R.id.btnExpenseAdd);
                llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
                mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

                    @Override
                    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previous, SlidingUpPanelLayout.PanelState panelState) {
                        // A collapse resets the form through cleanScreen and hides the keyboard.
                        // fragmentPos becomes 15 only while the panel is collapsed, and 1000 in
                        // every other state.
                        if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            cleanScreen();
                            View view1 = requireActivity().getCurrentFocus();
                            if (view1 != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                            }
                            CashRegisterActivity.fragmentPos = 15;

                        } else if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            // On expand, the info bar turns white with dark text, the reverse of
                            // the colours cleanScreen sets.
                            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));

                            CashRegisterActivity.fragmentPos = 1000;
                        } else {
                            CashRegisterActivity.fragmentPos = 1000;

                        }
                    }

                    @Override
                    public void onPanelSlide(View view, float v) {

                    }

                });
                // Setting a click listener makes this layout clickable, so it consumes taps on
                // itself rather than passing them on.
                llInvisibleExpense.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
                LinearLayout llExpenseName = view.findViewById(R.id.llname);
                LinearLayout llExpenseAmount = view.findViewById(R.id.llamount);
                LinearLayout llExpenseType = view.findViewById(R.id.lltype);
                LinearLayout llExpenseNote = view.findViewById(R.id.llnote);

                // Each row wrapper passes a tap on to its field by focusing the field and asking
                // for the soft keyboard.
                llExpenseName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        txtExpenseName.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtExpenseName, InputMethodManager.SHOW_IMPLICIT);

                    }
                });
                llExpenseAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtExpenseAmount.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtExpenseAmount, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                llExpenseType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                llExpenseNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtExpenseNote.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtExpenseNote, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                // The form starts hidden, and btnExpenseAdd shows the add text.
                AddButtonView();
                btnExpenseAdd.setTag("AddItem");
                btnExpenseAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
                llExpenseAdd.setVisibility(View.GONE);

                btnExpenseAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the form: hiding it restores the add text, and showing it
                        // switches the text to update.
                        if (llExpenseAdd.getVisibility() == View.VISIBLE) {

                            llExpenseAdd.setVisibility(View.GONE);
                            btnExpenseAdd.setText(LoginActivity.getStringResources().getString(R.string.add));

                        } else {
                            btnExpenseAdd.setText(LoginActivity.getStringResources().getString(R.string.update));
                            btnExpenseAdd.setVisibility(View.VISIBLE);
                            llExpenseAdd.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Expands the panel while the soft keyboard is open
                keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(Objects.requireNonNull(getActivity()), new KeyboardVisibilityEventListener() {

                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Opening the keyboard expands the panel and rebuilds the button row with
                        // btnAddExpense alone, whatever the mode. Closing the keyboard rebuilds
                        // the row only while btnExpenseAdd shows the add text; openScreen and the
                        // form toggle change that text to update.
                        if (isOpen) {
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                if (mLayout != null)
                                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            }
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                AddButtonView();
                            }
                        } else {
                            if (AppData.screenSize < AppData.screenSizeLimit) {
                                if (btnExpenseAdd.getText().equals(LoginActivity.getStringResources().getString(R.string.add))) {
                                    AddButtonView();
                                }

                            }
                        }
                    }
                });
            }

            // The spinner offers the first 11 ExpenseTypes constants in enum order, so the enum
            // must have at least 11; with fewer, the loop throws into the outer catch.
            // expenseCodeList receives the matching codes in the same order.
            expenseTypes = new ArrayList<String>();

            List<Integer> expenseCodeList = new ArrayList<>();

            Constants.ExpenseTypes[] values = Constants.ExpenseTypes.values();
            for (int i = 0; i < 11; i++) {
                expenseTypes.add(values[i].getDescription());
                expenseCodeList.add(values[i].getCode());
            }

            ArrayAdapter<String> expenseTypeAdapter;

            // The phone and large layouts use different item and drop-down layouts over the same
            // list.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                expenseTypeAdapter = new ArrayAdapter<String>(
                        requireActivity(),
                        R.layout.spinner_dd_etxt_phone,
                        expenseTypes);
                expenseTypeAdapter.setDropDownViewResource(R.layout.spinnner_text_phone);
            } else {
                expenseTypeAdapter = new ArrayAdapter<String>(
                        requireActivity(),
                        R.layout.spinner_dd_etxt,
                        expenseTypes);
                expenseTypeAdapter.setDropDownViewResource(R.layout.spinnner_text);
            }

            spnExpenseType.setAdapter(expenseTypeAdapter);
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy / HH:mm");
            String defaultDateExpense = dateFormat.format(date);
            txtExpenseDate.setText(defaultDateExpense);

            new CashRegisterExpenseManagementAdapter();
            // Clearing first leaves this fragment as the only observer, so a recreated fragment
            // replaces the earlier one instead of joining it.
            AppData.mCashExpenseObservers.clear();
            AppData.mCashExpenseObservers.add(this);
            // Touching outside the inputs hides the soft keyboard
            view.setOnTouchListener((v, event) -> {
                View currentFocus = requireActivity().getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                return false;
            });
            // First load of the list. On failure the error is printed and no adapter is set here.
            try {
                List<Expense> expenseModel = expenseService.getExpenseList();
                cashRegisterExpenseManagementAdapter = new CashRegisterExpenseManagementAdapter(getContext(), expenseModel);
                mListView.setAdapter(cashRegisterExpenseManagementAdapter);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            imgBtnFilter.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                }
            });

            // The hint text depends on the layout; cleanScreen sets the same text again.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                infoStock.setText(LoginActivity.getStringResources().getString(R.string.ExpenseInfo));
            } else {
                infoStock.setText(LoginActivity.getStringResources().getString(R.string.ExpenseInfoBig));
            }

            // The listener reads customDateTimePicker only at click time, so creating the picker
            // further down is fine, since clicks come after onCreateView returns.
            imgCalendar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDateTimePicker.showDialog();
                }
            });

            /*********
             * Date , Time Picker
             *************/

            customDateTimePicker = new CustomDateTimePicker(getActivity(),
                    new CustomDateTimePicker.ICustomDateTimeListener() {

                        @Override
                        public void onSet(Calendar calendarSelected) {
                            // Copies year, month, day, hour and minute from the picked calendar
                            // into expenseDateCalendar and sets the seconds to 0, so a pick of
                            // 14:30 is stored as 14:30:00. Calendar.MONTH is zero-based and is
                            // passed back to set unchanged, so no adjustment is needed.
                            int year = calendarSelected.get(Calendar.YEAR);
                            int monthNumber = calendarSelected.get(Calendar.MONTH);
                            int hour24 = calendarSelected.get(Calendar.HOUR_OF_DAY);
                            int min = calendarSelected.get(Calendar.MINUTE);

                            try {
                                expenseDateCalendar.set(year, monthNumber, calendarSelected.get(Calendar.DAY_OF_MONTH), hour24, min, 0);
                                // Shows the pick as MM-dd-yyyy HH:mm and keeps it in dateselected
                                // for the next add or update.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
                                txtExpenseDate.setText(dateFormat.format(expenseDateCalendar.getTime()));
                                dateselected = expenseDateCalendar.getTime();
                            } catch (Throwable t) {
                                log.error("onSet error. " + Util.getErrorAndShowMsg(t, getActivity()));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, expenseDateCalendar);

            /********* Date , Time Picker End *************/

            btnAddExpense.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             // Taps that Util.isClickAllowedMS rejects for this action description
                             // are ignored; btnUpdate checks the same description.
                             if (!Util.isClickAllowedMS(Constants.ClicksActionDescription.ADD_OR_UPDATE_EXPENSE.getDescription())) { // fast
                                 return;
                             } else {
                                 // The tag chooses the action. "Add Expense", set by onCreateView
                                 // and cleanScreen, inserts; "Delete Expense", set by openScreen,
                                 // asks to delete the selected expense.
                                 if (btnAddExpense.getTag().equals("Add Expense")) {
                                     // An amount that fails Util.IsPositive focuses the field,
                                     // shows a toast and returns before any expense is built.
                                     if (!Util.IsPositive(txtExpenseAmount.getText().toString(), true)) {
                                         txtExpenseAmount.requestFocus();
                                         Util.showToast("Expense amount " +
                                                 LoginActivity.getStringResources().getString(R.string.must_be_positive_value), getActivity());
                                         return;
                                     }

                                     try {
                                         // The amount has already passed Util.IsPositive, so
                                         // parseDouble only sees text that passed that check.
                                         // With no date picked since the last clear, the
                                         // current time is used.
                                         Expense expense = new Expense(0, txtExpenseName.getText().toString(), BigDecimal.valueOf(Double.parseDouble(txtExpenseAmount.getText().toString())).doubleValue(), dateselected == null ?
                                                 Calendar.getInstance().getTime() : dateselected, txtExpenseNote.getText().toString(), spnExpenseType.getSelectedItem().toString(),
                                                 Constants.ExpenseTypes.getCodeValue(spnExpenseType.getSelectedItem().toString()));
                                         // The new expense has id 0, and its type code is looked
                                         // up from the spinner's description. notifyDataSetChanged
                                         // goes to the current adapter, then cleanScreen replaces
                                         // that adapter with one holding the reloaded list.
                                         expenseService.insert(expense, Constants.DataOperationAction.LOCALDB.getAction());
                                         cashRegisterExpenseManagementAdapter.notifyDataSetChanged();
                                         cleanScreen();
                                         if (AppData.screenSize < AppData.screenSizeLimit) {
                                             btnExpenseAdd.setTag("AddItem");
                                             btnExpenseAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
                                         }
                                     } catch (Throwable t) {
                                         Util.showToast(Util.getErrorAndShowMsg(t, getActivity()), getActivity());
                                         log.error("Add expense Error :" + Constants.NEW_LINE + Util.getErrorAndShowMsg(t, getActivity()));
                                     }
                                 } else {
                                     // Deleting needs confirmation; No dismisses the dialog
                                     // without any change.
                                     new AlertDialog.Builder(getActivity())
                                             .setMessage(LoginActivity.getStringResources().getString(R.string.confirm_delete))
                                             .setPositiveButton(LoginActivity.getStringResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     try {
                                                         // Uses the id of the copy made in onDataChanged. An
                                                         // IllegalArgumentException is only logged, while any
                                                         // other error is also shown as a toast.
                                                         expenseService.delete(expenseselected.id, Constants.DataOperationAction.LOCALDB.getAction());
                                                         cashRegisterExpenseManagementAdapter.notifyDataSetChanged();
                                                         cleanScreen();
                                                     } catch (final IllegalArgumentException e) {
                                                         log.error(Util.getErrorAndShowMsg(e, getActivity()));
                                                     } catch (Throwable t) {
                                                         Util.showToast(Util.getErrorAndShowMsg(t, getActivity()), getActivity());
                                                         log.error(Util.getErrorAndShowMsg(t, getActivity()));
                                                     }
                                                 }
                                             })
                                             .setNegativeButton(LoginActivity.getStringResources().getString(R.string.no), null)
                                             .show();
                                 }
                             }
                         }
                     }

            );

            // Cancel only resets the form; nothing is saved or deleted.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             cleanScreen();
                         }
                     }
            );

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             if (!Util.isClickAllowedMS(Constants.ClicksActionDescription.ADD_OR_UPDATE_EXPENSE.getDescription())) { // fast
                                 return;
                             } else {
                                 // A rejected amount leaves expenseselected untouched, because the
                                 // return comes before any field is written.
                                 if (!Util.IsPositive(txtExpenseAmount.getText().toString(), true)) {
                                     txtExpenseAmount.requestFocus();
                                     Util.showToast("Expense Amount " +
                                             LoginActivity.getStringResources().getString(R.string.must_be_positive_value), getActivity());
                                     return;
                                 }

                                 try {

                                     // Edits the copy in expenseselected in place. If
                                     // update throws, the copy keeps the new values until
                                     // the form is cleared or another expense is selected.
                                     expenseselected.name = txtExpenseName.getText().toString();
                                     // For the text 12.50, parseDouble gives 12.5 and the
                                     // BigDecimal round trip returns the same 12.5.
                                     expenseselected.amount = BigDecimal.valueOf(Double.parseDouble(txtExpenseAmount.getText().toString())).doubleValue();
                                     // cleanScreen resets dateselected to null and openScreen does
                                     // not load it from the selected expense, so saving without
                                     // picking a date again keeps the stored date of the
                                     // expense.
                                     expenseselected.date = dateselected == null ? expenseselected.date : dateselected;
                                     expenseselected.note = txtExpenseNote.getText().toString();
                                     expenseselected.type = spnExpenseType.getSelectedItem().toString();
                                     expenseselected.typecode = Constants.ExpenseTypes.getCodeValue(spnExpenseType.getSelectedItem().toString());

                                     // After a successful update the form is cleared, which
                                     // returns btnAddExpense to add mode.
                                     expenseService.update(expenseselected, Constants.DataOperationAction.LOCALDB.getAction());
                                     cashRegisterExpenseManagementAdapter.notifyDataSetChanged();
                                     cleanScreen();

                                 } catch (Throwable t) {
                                     Util.showToast(Util.getErrorAndShowMsg(t, getActivity()), getActivity());
                                     log.error("btnUpdate -> onClick Error :" + Constants.NEW_LINE + Util.getErrorAndShowMsg(t, getActivity()));
                                 }


                             }

                         }
                     }
            );


            // Sets adjust-pan on the activity's whole window, so the window pans to keep the
            // focused field visible instead of resizing.
            requireActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return view;
    }

    /**
     * Only the SELECTED action fills the form; any other action only refreshes lastClickTime and
     * logs. Errors, including a null action name, are printed and dropped.
     */
    @Override
    public void onDataChanged(final Expense ss, List<Expense> expense, final String pActionName) {
        try {
            if (pActionName.equals(Constants.StockOperaiton.SELECTED.getDescription())) {
                btnUpdate.setTag("Update Expense");
                // Copies the selected fields into a new Expense. The update button edits this
                // copy, and the changes are passed on only through the service update.
                expenseselected = new Expense(ss.id, ss.name, ss.amount, ss.date, ss.note, ss.type, ss.typecode);
                // openScreen fills the form from ss, not from the copy; at this point both hold
                // the same values.
                openScreen(ss);
            }
            CashRegisterActivity.lastClickTime = System.currentTimeMillis();
            log.info("CashRegisterExpenseManagement-> onDataChanged -> Action :" + pActionName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unregisters the keyboard listener first, then resets the form through views the fields still
     * reference after super.onDestroyView; cleanScreen also reloads the list.
     */
    @Override
    public void onDestroyView() {
        log.info("CashRegisterExpenseManagement-> onDestroyView");
        super.onDestroyView();
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();
            keyboardUnregistrar = null;
        }
        cleanScreen();
    }

    /**
     * On phones the root view takes focus so it receives key events and can handle back itself.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppData.screenSize < AppData.screenSizeLimit) {
            requireView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Consume the back key when there is nothing to navigate up to
                    if (!requireActivity().getSupportFragmentManager().popBackStackImmediate()) {
                        return true;
                    }
                }
                // Other keys, key-down events and a back press that did pop the stack all return
                // false and let the event continue.
                return false;
            });
        }
    }

    /**
     * Switches the form into edit mode for ss. It fills the fields, turns btnAddExpense into a red
     * delete button tagged "Delete Expense", shows btnUpdate and, on phones, expands the panel.
     */
    public final void openScreen(Expense ss) {
        if (AppData.screenSize < AppData.screenSizeLimit) {
            // Rebuilds the phone row with delete and update side by side; equal weights of 1.5 in
            // zero-width slots give each button half the row. btnCancel only gets its margins
            // reset and is not added.
            llButtonsCancelAdd.removeAllViews();

            LinearLayout.LayoutParams leparasx = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
            btnUpdate.setLayoutParams(leparasx);
            ViewGroup.MarginLayoutParams mparamsx = (ViewGroup.MarginLayoutParams) btnUpdate.getLayoutParams();
            mparamsx.leftMargin = 5;
            mparamsx.rightMargin = 5;
            btnUpdate.setLayoutParams(mparamsx);

            leparasx = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
            btnAddExpense.setLayoutParams(leparasx);
            mparamsx = (ViewGroup.MarginLayoutParams) btnAddExpense.getLayoutParams();
            mparamsx.rightMargin = 5;
            mparamsx.leftMargin = 5;
            btnAddExpense.setLayoutParams(mparamsx);
            mparamsx = (ViewGroup.MarginLayoutParams) btnCancel.getLayoutParams();
            mparamsx.rightMargin = 5;
            mparamsx.leftMargin = 5;
            btnCancel.setLayoutParams(mparamsx);

            llButtonsCancelAdd.addView(btnAddExpense);
            llButtonsCancelAdd.addView(btnUpdate);
        }

        llInvisibleExpense.setVisibility(View.VISIBLE);
        llExpenseDate.setVisibility(View.VISIBLE);
        log.info("CashRegisterExpenseManagement-> openScreen");

        btnUpdate.setVisibility(View.VISIBLE);
        btnAddExpense.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
        btnAddExpense.setTag("Delete Expense");
        btnAddExpense.setText(LoginActivity.getStringResources().getString(R.string.delete));
        btnUpdate.setText(LoginActivity.getStringResources().getString(R.string.update));

        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnExpenseAdd.setTag("UpdateItem");
            btnExpenseAdd.setText(LoginActivity.getStringResources().getString(R.string.update));
        }

        txtExpenseName.setText(ss.name);
        // The amount text comes from Util.FormatDecimal, and the update handler parses it again on
        // save.
        txtExpenseAmount.setText(Util.FormatDecimal(ss.amount));
        txtExpenseNote.setText(ss.note);
        String expenseType = ss.type;
        // Finds the spinner position whose description equals the stored type. With no match the
        // index stays -1 and is passed to setSelection as it is.
        int selectedIndex = -1;
        for (int i = 0; i < expenseTypes.size(); i++) {
            String sele = (expenseTypes.get(i));
            if (sele.equals(expenseType)) {
                selectedIndex = i;
                break;
            }
        }
        spnExpenseType.setSelection(selectedIndex);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy / HH:mm");
        txtExpenseDate.setText(dateFormat.format(ss.date));
        infoStock.setText(ss.name + " : " + getString(R.string.ExpenseEdit));
        // These are the same colours the panel listener applies on expand.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
        }
    }
}
