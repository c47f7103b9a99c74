/*
 * Runs the admin screen where users are added, edited, deleted and given authorizations, on top of
 * UserService and SettingsService. onCreate builds the role list and one pager tab per role.
 * onCreateView binds the form, the ViewPager of AdminUserContentFragment pages and the button
 * handlers, then registers the fragment in AppData.mAdminUserObservers. onDataChanged switches the
 * form between single-edit and multi-select modes, mostly by writing string tags on btnAddUser,
 * btnUpdate and btnQuickAdd; the click handlers branch on those tags, and cleanScreen returns
 * everything to add mode. Static AppData fields carry the shared state: the selected users, the
 * observer lists, the screen size and the online-order flag.
 */
package com.fenmeria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.fenmeria.activity.AdminUserContentFragment.SamplePagerItem;
import com.fenmeria.adapter.AdminUserDisplayAdapter;
import com.fenmeria.adapter.ChannelSelectCardAdapter;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.adminObservers.AdminUserObserver;
import com.fenmeria.adminObservers.AdminUserReverseObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.services.MealService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most methods here reach view fields that are bound only in onCreateView, so they assume it has
 * run. On screens at or above AppData.screenSizeLimit, btnQuickAdd, mLayout, llButtonsCancelAdd
 * and llInfo stay null, and every use of them sits behind the screenSize < screenSizeLimit test.
 */
public class AdminUserFragment extends Fragment implements AdminUserObserver, IOnBackPressed {
    public static final Logger log = LoggerFactory.getLogger(AdminUserFragment.class);
    /**
     * Handle for the keyboard visibility listener. It is set only on the below-limit path in
     * onCreateView and released in onDestroyView, so it stays null on larger screens and the
     * release checks for that.
     */
    private Unregistrar keyboardUnregistrar;
    @Inject
    public UserService userService;
    @Inject
    public MealService mealService;
    @Inject
    public SettingsService settingsService;
    /**
     * Set by onDataChanged when a single user is selected. The single-delete dialog deletes this
     * user by id, not the name it shows. checkForUserProcess takes a parameter of the same name
     * that hides this field.
     */
    public User userSelected;
    /**
     * Form rows that initializeUserListInfoView, openScreen and cleanScreen add to and remove from
     * llInvisibleUser. A row must be detached before it is added again, because Android throws
     * when a view that already has a parent is added to another group.
     */
    public LinearLayout llUserPassword, llUserCategory, llUserName, llNoPass, llInvisibleUser, llUserEnabled;
    /**
     * Built in onCreateView over userRoleList itself, so the spinner shows that list's current
     * contents. openScreen finds the edited user's role in it with getPosition, which returns -1
     * for text that is not in the list.
     */
    public ArrayAdapter<String> adptCategory;
    /**
     * btnAddUser, btnUpdate and btnQuickAdd carry string tags ('Add User', 'Update User', 'Delete
     * User', 'Delete Multi Users', 'Update Multi Users') that pick what their click handlers do.
     * onDataChanged, the open methods and cleanScreen rewrite these tags as the mode changes.
     */
    public Button btnUpdate, btnAddUser, btnCancel, btnQuickAdd;
    public Spinner spnRole;
    public EditText txtUserName, txtUserPassword, txtPhone;
    public CheckBox cbxUserEnable, cbcResetPassword, chkBoxSelectAllUsers;
    public CountryCodePicker ccp;
    /**
     * Its adapter is refreshed with notifyDataSetChanged after single adds, deletes, collapses
     * with no selection and settled swipes, which makes the pages re-add themselves.
     */
    public ViewPager mViewPager;
    /**
     * Rows for the online-order, courier, install, salesman and auth features. openScreen decides
     * which of them join the form for the user being edited, and cleanScreen takes them out again.
     */
    public LinearLayout llOnlineOrder, llsendsms, llshare, llkuryelink, llkuryesms, llkuryeshare, llinstall, llsalesman, llResetPassword, llauth, llchangeauth;
    /**
     * Last result of checkUserCount, meaning how many users carry selectedRole. It is recomputed
     * on each call and is not kept in step with inserts or deletes in between.
     */
    public int userRoleCount = 0;
    public ImageView imgSelection;
    public LinearLayout llButtonsCancelAdd, llInfo, llInfoMultiple, llRemoteInfo, llUserMail, llUserPhone;
    public MaterialButton btnapp;
    public EditText txtUserMail;
    /**
     * Id of the user opened through onDataChanged, narrowed to int. The single-update paths write
     * the edited fields under this id.
     */
    public int userIdUpdate;
    public FirebaseAuth auth;
    /**
     * One tab per role, filled once in onCreate in the same order as userRoleList. The pager count
     * and titles come from it, and selectedRole is read from it by page index. onPageSelected uses
     * that same index for spnRole, so the two only line up while this list and userRoleList keep
     * the same order.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();
    public TextView infoStock, txtInfoMultiSelect, txtCheckedUserCount, tvOnlineOrder, tvkuryelink, tvremotelink, tvUserPassword;
    public SlidingUpPanelLayout mLayout;
    /**
     * Title of the current tab. It is set to the first tab in onCreateView and again on every page
     * change. checkUserCount and the mail check in isUserExist compare against it, not against the
     * spinner choice.
     */
    public String selectedRole;
    /**
     * Mirrors chkPass and is true while that box is unchecked. When true, add and update store an
     * empty password whatever the password field holds.
     */
    public boolean isNoPass = true;
    public ArrayList<String> userRoleList = new ArrayList<String>();

    /**
     * Android recreates fragments through a public no-argument constructor, so all setup happens
     * in onCreate and onCreateView rather than through constructor arguments.
     */
    public AdminUserFragment() {
    }

    /**
     * Lays the button row out for add mode. It empties llButtonsCancelAdd and puts back only
     * btnAddUser, with weight 3 and 15 px side margins. btnCancel receives the same LayoutParams
     * instance but is not added, so the row holds a single button.
     */
    public final void AddButtonView() {
        this.llButtonsCancelAdd.removeAllViews();
        LinearLayout.LayoutParams paramsAdd = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f);
        this.btnAddUser.setLayoutParams(paramsAdd);
        // The cast holds because the LinearLayout.LayoutParams just set is a MarginLayoutParams.
        // Setting it again after the margin change makes the view lay out with the new margins.
        ViewGroup.MarginLayoutParams marginLayoutParamsAdd = (ViewGroup.MarginLayoutParams) btnAddUser.getLayoutParams();
        marginLayoutParamsAdd.setMargins(15, 0, 15, 0);
        this.btnAddUser.setLayoutParams(marginLayoutParamsAdd);
        this.btnCancel.setLayoutParams(marginLayoutParamsAdd);

        this.llButtonsCancelAdd.addView(btnAddUser);
    }

    /**
     * Lays the row out for edit and multi-select modes: btnAddUser and btnUpdate sit side by side
     * with weight 1.5 each, so they split the width evenly.
     */
    public final void DeleteButtonView() {
        this.llButtonsCancelAdd.removeAllViews();
        LinearLayout.LayoutParams paramsAdd = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
        this.btnAddUser.setLayoutParams(paramsAdd);
        ViewGroup.MarginLayoutParams marginLayoutParamsAdd = (ViewGroup.MarginLayoutParams) btnAddUser.getLayoutParams();
        // 15 px outside and 5 px toward btnUpdate, before the step further down changes the inner
        // value.
        marginLayoutParamsAdd.setMargins(15, 0, 5, 0);
        this.btnAddUser.setLayoutParams(marginLayoutParamsAdd);


        LinearLayout.LayoutParams paramsUpdate = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
        this.btnUpdate.setLayoutParams(paramsUpdate);
        ViewGroup.MarginLayoutParams marginLayoutParamsUpdate = (ViewGroup.MarginLayoutParams) btnUpdate.getLayoutParams();
        marginLayoutParamsUpdate.setMargins(5, 0, 15, 0);
        this.btnUpdate.setLayoutParams(marginLayoutParamsUpdate);

        // This reads btnAddUser's params again, which is the same object set above. setMargins
        // here therefore moves btnAddUser's right margin from 5 to 15 px, so with btnUpdate's left
        // margin of 5 the gap between them is 15 + 5 = 20 px. btnCancel then shares this instance
        // and, as in AddButtonView, is not added to the row.
        ViewGroup.MarginLayoutParams marginLayoutParamsCancel = (ViewGroup.MarginLayoutParams) btnAddUser.getLayoutParams();
        marginLayoutParamsCancel.setMargins(15, 0, 15, 0);
        this.btnCancel.setLayoutParams(marginLayoutParamsCancel);
        this.llButtonsCancelAdd.addView(btnAddUser);
        this.llButtonsCancelAdd.addView(btnUpdate);
    }

    /**
     * Dims the role spinner and the enabled checkbox to half opacity and clears their activated
     * state for the multi-select modes; the views themselves stay enabled. cleanScreen restores
     * both to full opacity, and picking a spinner item restores the spinner.
     */
    public final void DisableAttributes() {
        log.info("AdminUserFragment-> DisableAttributes");
        spnRole.setActivated(false);
        spnRole.setAlpha(0.5f);
        cbxUserEnable.setActivated(false);
        cbxUserEnable.setAlpha(0.5f);
    }

    /**
     * This asks for confirmation, then rewrites the selected user's authorizations. ADD_MEAL keeps
     * every other authorization with the user's enabled flag and adds ADD_MEAL as enabled.
     * REMOVE_MEAL keeps every other authorization and drops the ADD_MEAL entries. Any other
     * operation changes nothing.
     */
    public final void checkForUserProcess(String storeOperation, User userSelected) {
        // The dialog layout follows the same screen-size split as the fragment layout, with
        // dialog_2button used below the limit.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        final View dialogView;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_2button, null);
        } else {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
        }
        dialogBuilder.setView(dialogView);

        TextView tv = dialogView.findViewById(R.id.txtMessage);

        Button btn = (Button) dialogView.findViewById(R.id.confirm_button);
        Button btn2 = (Button) dialogView.findViewById(R.id.cancel_button);
        final AlertDialog alertDialog = dialogBuilder.create();
        btn.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btn2.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        tv.setText(LoginActivity.getStringResources().getString(R.string.userProcessAlert));

        btn.setOnClickListener(view -> {
            ArrayList<User_Auth> userToAuthorizations = new ArrayList<>();


            // Reloads the user with its authorizations from the service, so the rewrite starts
            // from what is stored rather than from the object that was passed in.
            User user = userService.getUserWithAuth(userSelected.getId());

            if (storeOperation.equalsIgnoreCase(Constants.UserOperation.ADD_MEAL.getDescription())) {
                // Skipping ADD_MEAL here and appending it once after the loop leaves exactly one
                // ADD_MEAL row in the list that is written, even when the user already had it.
                // Example: stored auths [X, ADD_MEAL] with enabled 0 give the rows (X, 0) and
                // (ADD_MEAL, 1).
                for (Constants.UserAuthorizations m : user.auths) {
                    if (m.equals(Constants.UserAuthorizations.ADD_MEAL)) {
                        continue;
                    }
                    userToAuthorizations.add(new User_Auth(-1, userSelected.getId(), m.getCode(), user.getEnabled()));
                }
                userToAuthorizations.add(new User_Auth(-1, userSelected.getId(), Constants.UserAuthorizations.ADD_MEAL.getCode(), 1));
                // The new rows come from the copy loaded before deleteUserAuth runs, and they are
                // inserted one by one only after that call.
                userService.deleteUserAuth(userSelected.getId(), Constants.DataOperationAction.LOCALDB.getAction());
                for (User_Auth user_auth : userToAuthorizations) {
                    userService.insertAuth(user_auth);
                }
            } else if (storeOperation.equalsIgnoreCase(Constants.UserOperation.REMOVE_MEAL.getDescription())) {
                for (Constants.UserAuthorizations m : user.auths) {
                    if (!m.equals(Constants.UserAuthorizations.ADD_MEAL)) {
                        userToAuthorizations.add(new User_Auth(-1, userSelected.getId(), m.getCode(), user.getEnabled()));
                    }
                }
                userService.deleteUserAuth(userSelected.getId(), Constants.DataOperationAction.LOCALDB.getAction());
                for (User_Auth user_auth : userToAuthorizations) {
                    userService.insertAuth(user_auth);
                }
            }


            // No try block surrounds the writes, so an exception from the service leaves the
            // dialog open and propagates out of the click handler. The form is not reset on either
            // path.
            alertDialog.dismiss();
        });

        btn2.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Scans the full user list and counts the users whose getRole() equals selectedRole, storing
     * the count in userRoleCount and returning it. The open methods dim and disable btnAddUser
     * when the count is below 2. Example: a tab with one user yields 1, so that user's delete
     * button cannot be clicked.
     */
    public final int checkUserCount() {
        userRoleCount = 0;
        log.info("SelectedRole ->" + selectedRole);
        for (User user : userService.getUserList()) {
            if (user.getRole().equals(this.selectedRole)) {
                userRoleCount++;
            }
        }

        return userRoleCount;
    }

    /**
     * Returns the form to add mode. It re-enables btnAddUser, rebuilds the default rows, empties
     * the fields and the shared selection, resets tags and labels, and tells reverse observers to
     * drop their selection. It runs after single adds, updates and deletes, and on cancel, back,
     * page change, panel collapse and onDestroyView, so it must not assume that a user is
     * selected.
     */
    public final void cleanScreen() {

        // The open methods may have left btnAddUser unclickable at half opacity; this step undoes
        // that.
        btnAddUser.setClickable(true);
        btnAddUser.setAlpha(1f);
        log.info("AdminUserFragment-> cleanScreen");
        // The rebuild first detaches every optional row. The removeView calls further down are
        // no-ops for rows that are not children, since ViewGroup.removeView ignores views it does
        // not hold. llauth is added by the rebuild and removed again below, so add mode shows no
        // auth row.
        this.initializeUserListInfoView();
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setTag("Add User");
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
            this.infoStock.setText(LoginActivity.getStringResources().getString(R.string.UserManagement_InfoTablet));
        } else {
            this.infoStock.setText(LoginActivity.getStringResources().getString(R.string.UserManagement_Info));
        }
        txtUserName.setText(null);
        txtUserMail.setText(null);
        // AppData.selectedUserOperations is static and is also filled by the select-all box, so
        // clearing it here drops every pending multi-selection before the counter is redrawn as
        // empty.
        AppData.selectedUserOperations.clear();
        AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
        chkBoxSelectAllUsers.setChecked(false);

        cbcResetPassword.setChecked(false);
        txtUserName.setError(null);
        txtUserPassword.setError(null);

        btnAddUser.setText(LoginActivity.getStringResources().getString(R.string.add));
        btnAddUser.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));

        llUserName.setVisibility(View.VISIBLE);
        llUserMail.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.INVISIBLE);

        llResetPassword.setVisibility(View.INVISIBLE);
        llNoPass.setVisibility(View.VISIBLE);
        txtUserPassword.setText(null);
        txtPhone.setText(null);

        // Each observer call is wrapped on its own, so one throwing observer does not stop the
        // rest. The delete dialogs send true where this call sends false.
        for (AdminUserReverseObserver observer : AppData.mAdminUserReverseObservers) {
            try {
                observer.onDataChanged(false, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        // chkPass may have switched this label to the no-password text.
        tvUserPassword.setText(LoginActivity.getStringResources().getString(R.string.password));

        btnAddUser.setTag("Add User");

        // Undoes DisableAttributes inline; the log text names that step.
        log.info("AdminUserFragment-> EnableAttributes");
        spnRole.setActivated(true);
        spnRole.setAlpha(1f);
        cbxUserEnable.setActivated(true);
        cbxUserEnable.setAlpha(1f);

        // These rows are added only by openScreen, and removing them here keeps them out of add
        // mode.
        this.llInvisibleUser.removeView(llOnlineOrder);
        this.llInvisibleUser.removeView(llkuryelink);
        this.llInvisibleUser.removeView(llauth);
        this.llInvisibleUser.removeView(llinstall);
        this.llInvisibleUser.removeView(llsalesman);

        this.llInfoMultiple.setVisibility(View.GONE);

        // On below-limit screens the form lives in a sliding panel. A change to COLLAPSED is also
        // seen by the panel listener from onCreateView, which calls cleanScreen again when no
        // users are selected.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            this.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }


        // Restores the single-button row and the colored info strip, which the expanded panel and
        // onDataChanged switch to white.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            AddButtonView();

            llInfo.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
        }

    }

    /**
     * Hides the soft keyboard using the focused view's window token. With no focused view there is
     * nothing to hide, and nothing happens.
     */
    public void closeKeyboard() {
        View view = requireActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Confirms and then deletes every user in AppData.selectedUserOperations. For each user the
     * authorization rows go first and then the user row, both with the LOCALDB action. Afterwards
     * the observers are told, the form resets and clears the selection, and the pager re-adds its
     * pages.
     */
    public final void deleteMultiUserConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        final View dialogView;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_2button, null);
        } else {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
        }
        dialogBuilder.setView(dialogView);

        TextView tv = dialogView.findViewById(R.id.txtMessage);
        Button btn = (Button) dialogView.findViewById(R.id.confirm_button);
        Button btn2 = (Button) dialogView.findViewById(R.id.cancel_button);
        final AlertDialog alertDialog = dialogBuilder.create();
        btn.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btn2.setText(LoginActivity.getStringResources().getString(R.string.cancel));

        tv.setText(this.getString(R.string.all_selected_users) + " " + getString(R.string.MealManagement_Alert3));

        btn.setOnClickListener(view -> {

            // This loop reads the selection before cleanScreen clears it further down; with those
            // steps reversed, nobody would be deleted.
            for (User user : AppData.selectedUserOperations) {
                userService.deleteUserAuth(user.getId(), Constants.DataOperationAction.LOCALDB.getAction());
                userService.delete(user.getId(), Constants.DataOperationAction.LOCALDB.getAction());
            }

            for (AdminUserReverseObserver observer : AppData.mAdminUserReverseObservers) {
                try {
                    observer.onDataChanged(true, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            // The reset comes before the page refresh, so the pages that are re-added see an empty
            // selection.
            cleanScreen();
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().notifyDataSetChanged();
            }
            alertDialog.dismiss();

        });

        btn2.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * userName only fills the message text. The rows that are deleted belong to userSelected, the
     * last single selection made through onDataChanged.
     */
    public final void deleteUserConfirmDialog(String selectedRole, String userName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        final View dialogView;
        if (AppData.screenSize < AppData.screenSizeLimit) {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_2button, null);
        } else {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_2button_big, null);
        }
        dialogBuilder.setView(dialogView);

        TextView tv = dialogView.findViewById(R.id.txtMessage);
        Button btn = (Button) dialogView.findViewById(R.id.confirm_button);
        Button btn2 = (Button) dialogView.findViewById(R.id.cancel_button);
        btn.setText(LoginActivity.getStringResources().getString(R.string.ok));
        btn2.setText(LoginActivity.getStringResources().getString(R.string.cancel));
        tv.setText(userName + " " + getString(R.string.MealManagement_Alert3));
        final AlertDialog alertDialog = dialogBuilder.create();

        btn.setOnClickListener(view -> {

            // Authorization rows are removed before the user row, in the same order as the
            // multi-delete.
            userService.deleteUserAuth(userSelected.getId(), Constants.DataOperationAction.LOCALDB.getAction());
            userService.delete(userSelected.getId(), Constants.DataOperationAction.LOCALDB.getAction());

            for (AdminUserReverseObserver observer : AppData.mAdminUserReverseObservers) {
                try {
                    observer.onDataChanged(true, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            cleanScreen();
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().notifyDataSetChanged();
            }

            alertDialog.dismiss();
        });

        btn2.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Rebuilds userRoleList in place with the same rules onCreate uses. Clearing rather than
     * replacing keeps the list object that adptCategory is later built over. The branch is picked
     * by comparing the literal 'kitchen' with each FlavorType description in turn, and when none
     * matches the list holds only the cash-register role.
     */
    public final void fillCategories() {

        log.info("AdminUserFragment-> fillCategories");
        userRoleList.clear();
        userRoleList.add(Constants.Role.CASH_REGISTER.getDescription());
        // SERVICE is added only when IS_SERVICE_ENABLE reads exactly 'true'; a null or any other
        // value leaves it out. For this branch 'true' gives four roles (cash register, service,
        // admin, courier), and anything else gives three.
        if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
            if (settingsService.getValue("IS_SERVICE_ENABLE") != null && settingsService.getValue("IS_SERVICE_ENABLE").equals("true")) {
                userRoleList.add(Constants.Role.SERVICE.getDescription());
            }

            userRoleList.add(Constants.Role.ADMIN.getDescription());
            userRoleList.add(Constants.Role.COURIER.getDescription());
        } else if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            userRoleList.add(Constants.Role.SERVICE.getDescription());
            userRoleList.add(Constants.Role.KITCHEN.getDescription());

            userRoleList.add(Constants.Role.WAITER.getDescription());
            userRoleList.add(Constants.Role.COURIER.getDescription());
        } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            userRoleList.add(Constants.Role.SERVICE.getDescription());
            userRoleList.add(Constants.Role.COURIER.getDescription());
        } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
            // Same setting rule as the first branch. Here 'true' gives six roles (cash register,
            // service, admin, kitchen, waiter, courier), and anything else gives five.
            if (settingsService.getValue("IS_SERVICE_ENABLE") != null && settingsService.getValue("IS_SERVICE_ENABLE").equals("true")) {
                userRoleList.add(Constants.Role.SERVICE.getDescription());
            }

            userRoleList.add(Constants.Role.ADMIN.getDescription());
            userRoleList.add(Constants.Role.KITCHEN.getDescription());

            userRoleList.add(Constants.Role.WAITER.getDescription());
            userRoleList.add(Constants.Role.COURIER.getDescription());

        }

    }

    /**
     * Returns a new list of the users that select-all marks. It holds service-role users when the
     * literal 'kitchen' matches one of the four flavors in the first test, admin-role users when
     * it matches REPOS or BUPOS, and nobody otherwise.
     */
    public final List<User> getServiceOrAdminUserListByBuildVariant() {
        List<User> result = new ArrayList<>();
        if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())
                || "kitchen".equals(Constants.FlavorType.WAITER.getDescription())
                || "kitchen".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            result.addAll(userService.getUserList(Constants.RoleCode.SERVICE.getDescription()));

        } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())
                || "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
            result.addAll(userService.getUserList(Constants.RoleCode.ADMIN.getDescription()));
        }
        return result;
    }

    /**
     * Puts llInvisibleUser back to its nine default rows in a fixed order. removeAllViews comes
     * first because re-adding a view that still has a parent throws. It also detaches the optional
     * rows, which openScreen must add back.
     */
    public final void initializeUserListInfoView() {
        log.info("AdminUserFragment-> initializeUserListInfoView");
        llInvisibleUser.removeAllViews();
        llInvisibleUser.addView(llUserName);
        llInvisibleUser.addView(llUserCategory);
        llInvisibleUser.addView(llUserPhone);
        llInvisibleUser.addView(llUserMail);

        llInvisibleUser.addView(llUserEnabled);

        llInvisibleUser.addView(llNoPass);
        llInvisibleUser.addView(llUserPassword);

        llInvisibleUser.addView(llauth);
        llInvisibleUser.addView(llInfoMultiple);

    }

    /**
     * Returns true when the name matches any user's name ignoring case, or when, on a waiter or
     * kitchen tab, a non-empty mail matches a user in that role's list. Each clash shows its own
     * alert and the loops never stop early, so two clashing users give two alerts. Example:
     * 'admin' against a stored 'Admin' is a clash, while an empty mail never clashes.
     */
    public final boolean isUserExist(String userName, String mail) {
        boolean result = false;

        for (User user : userService.getUserList()) {
            if (userName.equalsIgnoreCase(user.getUsername())) {
                GuiUtil.showAlert(getActivity(), getString(R.string.UserManagement_Alert1), false);
                result = true;
            }
        }

        // The mail check follows selectedRole, which is the tab, not the role picked in the
        // spinner. Every other tab skips the check.
        if (selectedRole.equals(Constants.Role.WAITER.getDescription())) {
            for (User user : userService.getWaiterUserList()) {
                if (mail.equalsIgnoreCase(user.getMail()) && !mail.equals("")) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.userMailError), false);
                    result = true;
                }
            }
        } else if (selectedRole.equals(Constants.Role.KITCHEN.getDescription())) {
            for (User user : userService.getKitchenUserList()) {
                if (mail.equalsIgnoreCase(user.getMail()) && !mail.equals("")) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.userMailError), false);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Resets the form and returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        this.cleanScreen();

        return false;
    }

    /**
     * Fetches the three services from the application component, throwing early if it is missing,
     * then builds userRoleList and one SamplePagerItem per role; the role rules repeat those of
     * fillCategories. mTabs is only appended to, and onCreateView reads it by index, so a failure
     * caught here leaves fewer tabs or none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.info("AdminUserFragment-> onCreate Started");
        super.onCreate(savedInstanceState);
        AppComponent component = AppData.dagger2Application.component;
        Objects.requireNonNull(component);
        this.userService = component.getUserService();
        AppComponent component1 = AppData.dagger2Application.component;
        Objects.requireNonNull(component1);
        this.mealService = component1.getMealService();
        AppComponent component2 = AppData.dagger2Application.component;
        Objects.requireNonNull(component2);
        this.settingsService = component2.getSettingsService();
        this.userRoleList = new ArrayList<String>();
        try {
            this.userRoleList.add(Constants.Role.CASH_REGISTER.getDescription());

            if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())) {
                if (settingsService.getValue("IS_SERVICE_ENABLE") != null && settingsService.getValue("IS_SERVICE_ENABLE").equals("true")) {
                    userRoleList.add(Constants.Role.SERVICE.getDescription());
                }

                userRoleList.add(Constants.Role.ADMIN.getDescription());
                userRoleList.add(Constants.Role.COURIER.getDescription());
            } else if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
                userRoleList.add(Constants.Role.SERVICE.getDescription());
                userRoleList.add(Constants.Role.KITCHEN.getDescription());

                userRoleList.add(Constants.Role.WAITER.getDescription());
                userRoleList.add(Constants.Role.COURIER.getDescription());
            } else if ("kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                userRoleList.add(Constants.Role.SERVICE.getDescription());
                userRoleList.add(Constants.Role.COURIER.getDescription());
            } else if ("kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                if (settingsService.getValue("IS_SERVICE_ENABLE") != null && settingsService.getValue("IS_SERVICE_ENABLE").equals("true")) {
                    userRoleList.add(Constants.Role.SERVICE.getDescription());
                }

                userRoleList.add(Constants.Role.ADMIN.getDescription());
                userRoleList.add(Constants.Role.KITCHEN.getDescription());

                userRoleList.add(Constants.Role.WAITER.getDescription());
                userRoleList.add(Constants.Role.COURIER.getDescription());

            }

            for (String tab : userRoleList) {

                // Every tab gets the same two colors, rgb(0, 95, 158) and white. The colorizer in
                // onCreateView reads them back by position.
                this.mTabs.add(new SamplePagerItem(tab, Color.rgb(0, 95, 158), Color.WHITE));

            }


        } catch (Throwable ex) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(ex, getActivity()));
        }
    }

    /**
     * Inflates the layout for the screen size, binds the view fields and wires the handlers. The
     * body runs inside one try, so an exception stops the wiring at that point and is logged.
     * rootView is then returned as it stands: null if inflation failed, otherwise a view whose
     * later handlers were never set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("AdminUserFragment-> onCreateView");
        View rootView = null;
        try {
            View adminMealRtView;
            if (AppData.screenSize < AppData.screenSizeLimit) {
                adminMealRtView = inflater.inflate(R.layout.activity_admin_user_fragment_tablet, container, false);
            } else {
                adminMealRtView = inflater.inflate(R.layout.activity_admin_user_fragment_test, container, false);
            }
            rootView = adminMealRtView;

            TextView tvEnabled = (TextView) rootView.findViewById(R.id.tvEnabled);
            TextView tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
            TextView tvUserRole = (TextView) rootView.findViewById(R.id.tvUserRole);
            LinearLayout llUserVisible = (LinearLayout) rootView.findViewById(R.id.llUserVisible);
            LinearLayout llQuickAdd = (LinearLayout) rootView.findViewById(R.id.llQuickAdd);
            btnAddUser = (Button) rootView.findViewById(R.id.btnVerify);
            btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

            btnUpdate = (Button) rootView.findViewById(R.id.btnUpdate);
            txtUserName = (EditText) rootView.findViewById(R.id.txtUserName);

            tvUserPassword = (TextView) rootView.findViewById(R.id.tvUserPassword);

            txtUserPassword = (EditText) rootView.findViewById(R.id.txtUserPassword);
            spnRole = (Spinner) rootView.findViewById(R.id.spnUserRole);
            cbxUserEnable = (CheckBox) rootView.findViewById(R.id.chkEnabled);
            cbcResetPassword = (CheckBox) rootView.findViewById(R.id.chkPwdReset);
            chkBoxSelectAllUsers = (CheckBox) rootView.findViewById(R.id.cbxAllSelectedUsers);
            txtCheckedUserCount = rootView.findViewById(R.id.tvSelectedValue);

            imgSelection = rootView.findViewById(R.id.imgSelection);
            mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            infoStock = (TextView) rootView.findViewById(R.id.infoStock);
            llUserPassword = (LinearLayout) rootView.findViewById(R.id.llUserPassWord);
            llResetPassword = (LinearLayout) rootView.findViewById(R.id.llResetPassword);
            llInvisibleUser = (LinearLayout) rootView.findViewById(R.id.llInvisibleUser);
            llUserCategory = (LinearLayout) rootView.findViewById(R.id.llUserCategory);
            llUserEnabled = (LinearLayout) rootView.findViewById(R.id.llUserEnabled);
            llUserName = (LinearLayout) rootView.findViewById(R.id.llUserName);
            llNoPass = (LinearLayout) rootView.findViewById(R.id.llNoPass);
            CheckBox chkPass = (CheckBox) rootView.findViewById(R.id.chkPass);
            llOnlineOrder = rootView.findViewById(R.id.llOnlineOrder);
            llsendsms = rootView.findViewById(R.id.llsendsms);
            llshare = rootView.findViewById(R.id.llshare);
            tvOnlineOrder = rootView.findViewById(R.id.tvOnlineOrder);
            ImageButton ibSendSms = rootView.findViewById(R.id.imgsendsms);
            ImageButton ibShare = rootView.findViewById(R.id.imgshare);

            llInfoMultiple = rootView.findViewById(R.id.llInfoMultiple);
            txtInfoMultiSelect = rootView.findViewById(R.id.txtInfoMultiSelect);

            llkuryelink = rootView.findViewById(R.id.llkuryelink);

            llkuryesms = rootView.findViewById(R.id.llkuryesms);
            llkuryeshare = rootView.findViewById(R.id.llkuryeshare);
            tvkuryelink = rootView.findViewById(R.id.tvkuryelink);
            ImageButton ibSendSmsKurye = rootView.findViewById(R.id.imgsendsmskurye);
            ImageButton ibShareKurye = rootView.findViewById(R.id.imgsharekurye);

            TextView tvUserMail = rootView.findViewById(R.id.tvUserMail);
            txtUserMail = rootView.findViewById(R.id.txtUserMail);
            llUserMail = rootView.findViewById(R.id.llUserMail);

            llsalesman = rootView.findViewById(R.id.llsalesman);

            LinearLayout llsendsmssalesman = rootView.findViewById(R.id.llsendsmssalesman);
            LinearLayout llsharesalesman = rootView.findViewById(R.id.llsharesalesman);
            LinearLayout llqrsalesman = rootView.findViewById(R.id.llqrsalesman);

            ImageButton ibSendSmsSalesman = rootView.findViewById(R.id.imgsendsmssalesman);
            ImageButton ibShareSalesman = rootView.findViewById(R.id.imgsharesalesman);
            ImageButton ibQrSalesman = rootView.findViewById(R.id.imgqrsalesman);
            tvremotelink = rootView.findViewById(R.id.tvremotelink);

            llauth = rootView.findViewById(R.id.llauth);
            llchangeauth = rootView.findViewById(R.id.llchangeauth);

            ImageButton imgAuth = rootView.findViewById(R.id.imgauth);
            this.auth = FirebaseAuth.getInstance();

            llinstall = rootView.findViewById(R.id.llinstall);

            LinearLayout llinstallapp = rootView.findViewById(R.id.llinstallapp);
            btnapp = rootView.findViewById(R.id.btnapp);

            llRemoteInfo = rootView.findViewById(R.id.llRemoteInfo);
            TextView tvRemoteInfo = rootView.findViewById(R.id.tvRemoteInfo);

            // Tapping the online-order label reveals both the customer and the courier send and
            // share rows at once, and hides both labels.
            tvOnlineOrder.setOnClickListener(view -> {
                tvOnlineOrder.setVisibility(View.GONE);
                llsendsms.setVisibility(View.VISIBLE);
                llshare.setVisibility(View.VISIBLE);
                tvkuryelink.setVisibility(View.GONE);
                llkuryesms.setVisibility(View.VISIBLE);
                llkuryeshare.setVisibility(View.VISIBLE);
            });

            this.llUserPhone = (LinearLayout) rootView.findViewById(R.id.llUserPhone);
            this.txtPhone = (EditText) rootView.findViewById(R.id.txtPhone);

            // Linking the picker to txtPhone lets it work on the number typed there. A non-empty
            // AppData.countryCode presets the country, and openScreen later overrides it with the
            // edited user's code.
            this.ccp = (CountryCodePicker) rootView.findViewById(R.id.ccp);
            this.ccp.registerCarrierNumberEditText(this.txtPhone);
            if (!AppData.countryCode.equals("")) {
                this.ccp.setCountryForNameCode(AppData.countryCode);
            }

            if (AppData.screenSize < AppData.screenSizeLimit) {
                btnQuickAdd = rootView.findViewById(R.id.btnquickAdd);
                this.mLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
                mLayout.setTouchEnabled(true);
                this.llButtonsCancelAdd = (LinearLayout) rootView.findViewById(R.id.llButtonsCancelAdd);
                llInfo = (LinearLayout) rootView.findViewById(R.id.llInfo);

                btnQuickAdd.setTag("Add User");
                btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.add));

                // The quick button has no action of its own. An 'Add User' tag replays
                // btnAddUser's click, any other tag replays btnUpdate's, and those handlers then
                // branch on their own tags.
                btnQuickAdd.setOnClickListener(view -> {
                    if (btnQuickAdd.getTag().equals("Add User")) {
                        btnAddUser.performClick();
                    } else {
                        btnUpdate.performClick();
                    }
                });

                // While the soft keyboard is open, the panel cannot be dragged and the quick
                // button shows. When the keyboard closes, dragging returns and the button hides.
                keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(requireActivity(), isOpen -> {
                    if (isOpen) {
                        mLayout.setTouchEnabled(false);
                        btnQuickAdd.setVisibility(View.VISIBLE);
                    } else {
                        mLayout.setTouchEnabled(true);
                        btnQuickAdd.setVisibility(View.INVISIBLE);
                    }
                });

                // This listener and the similar header and row listeners below share one rule: a
                // tap on a collapsed panel expands it, and a tap on an expanded one collapses it
                // and resets the form.
                llUserVisible.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                tvUserPassword.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                tvEnabled.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                tvUserRole.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                tvUserName.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                llNoPass.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });


                // A copy is needed because rootView is assigned more than once, so it is not
                // effectively final and the anonymous listener cannot capture it.
                View finalRootView = rootView;
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                        // Collapsing with nothing multi-selected clears focus, resets the form and
                        // refreshes the pages. With a multi-selection present, the form and
                        // selection are kept.
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && AppData.selectedUserOperations.size() == 0) {
                            finalRootView.clearFocus();
                            cleanScreen();
                            if (mViewPager.getAdapter() != null) {
                                mViewPager.getAdapter().notifyDataSetChanged();
                            }
                        }

                        // When expanded, the info strip is white with dark text; cleanScreen
                        // switches it back to the colored strip.
                        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                            infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                        }

                    }
                });

                llUserCategory.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                llUserName.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                llUserPassword.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                llUserMail.setOnClickListener(view -> {
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        cleanScreen();
                    }
                });

                // Consume clicks so they do not reach the panel behind
                llUserEnabled.setOnClickListener(view -> {
                });

                llResetPassword.setOnClickListener(view -> {
                });

                // Starts the button row in add mode.
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    AddButtonView();
                }


            }

            // Checking the box enables the password field. Unchecking clears and disables the
            // field and relabels it with the no-password text. isNoPass follows the box so that
            // add and update know which password to store.
            chkPass.setOnCheckedChangeListener((compoundButton, b) -> {
                if (chkPass.isChecked()) {
                    isNoPass = false;
                    txtUserPassword.setEnabled(true);
                    tvUserPassword.setText(LoginActivity.getStringResources().getString(R.string.password));
                } else {
                    txtUserPassword.setText("");
                    txtUserPassword.setEnabled(false);
                    tvUserPassword.setText(LoginActivity.getStringResources().getString(R.string.nopass));
                    isNoPass = true;
                }
            });

            // These are the initial tags. The click handlers compare against these exact strings,
            // so any change here must match them.
            btnAddUser.setTag("Add User");
            btnUpdate.setTag("Update User");

            this.initializeUserListInfoView();


            // The install row only closes the keyboard, and btnapp forwards its click to that row.
            llinstallapp.setOnClickListener(view -> {
                closeKeyboard();
            });

            btnapp.setOnClickListener(view -> {
                llinstallapp.performClick();
            });

            llchangeauth.setOnClickListener(view -> {
                imgAuth.performClick();
            });

            // There are three cases. With a Firebase user and the online-order flag 'true', an
            // alert shows only if no user name is filled in. With flag 'false', the text shows
            // with the registered path. Any other state, including a signed-out user with flag
            // 'true', shows the text with the plain order path.
            imgAuth.setOnClickListener(view -> {
                if (auth.getCurrentUser() != null && AppData.isOnlineOrderActive.equals("true")) {
                    if (txtUserName.getText().toString().isEmpty()) {
                        GuiUtil.showAlert(getActivity(), getString(R.string.user_first_choice), true);
                    }
                } else if (AppData.isOnlineOrderActive.equals("false")) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile_registered) + " ", true);
                } else {
                    GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " ", true);
                }
            });

            llsendsms.setOnClickListener(view -> {
                ibSendSms.performClick();
            });

            // Sends the customer link by SMS. It needs a user name, a country code, a phone and an
            // attached fragment, and otherwise shows the send-fail alert. The recipient is the
            // country code followed directly by the trimmed phone, with no plus sign: code 1 and
            // phone 5550100 give smsto:15550100.
            ibSendSms.setOnClickListener(view -> {

                if (auth.getCurrentUser() != null && AppData.isOnlineOrderActive.equals("true")) {
                    if (!txtUserName.getText().toString().isEmpty()) {
                        String headerText = LoginActivity.getStringResources().getString(R.string.user_qr_mail_msg_header);
                        // The ##name## placeholder in the header text is swapped for the typed
                        // user name, and the name is also appended after the link.
                        headerText = headerText.replace("##name##", txtUserName.getText().toString());
                        if (!this.ccp.getSelectedCountryCode().trim().isEmpty() && isAdded() && !txtPhone.getText().toString().trim().isEmpty()) {
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ccp.getSelectedCountryCode().trim() + txtPhone.getText().toString().trim()));
                            smsIntent.putExtra("sms_body", headerText + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " \n" + txtUserName.getText().toString());
                            startActivity(smsIntent);
                        } else {
                            GuiUtil.showAlert(getActivity(), getString(R.string.sendingmessagefail), false);
                        }
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.user_first_choice), true);
                    }

                } else if (AppData.isOnlineOrderActive.equals("false")) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile_registered) + " ", true);

                } else {
                    // With no Firebase user or an unrecognised flag, an 'en' language picks the
                    // _en text. The share and courier handlers do the same, but the auth button
                    // does not.
                    if (AppData.language.equals("en")) {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text_en) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " ", true);
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " ", true);
                    }

                }


            });

            llshare.setOnClickListener(view -> {
                ibShare.performClick();
            });

            // Shares the same customer text as the SMS path, as plain text through a chooser. No
            // phone is needed here.
            ibShare.setOnClickListener(view -> {
                if (auth.getCurrentUser() != null && AppData.isOnlineOrderActive.equals("true")) {
                    if (!txtUserName.getText().toString().isEmpty()) {
                        Intent sendIntent = new Intent();
                        String headerText = LoginActivity.getStringResources().getString(R.string.user_qr_mail_msg_header);
                        headerText = headerText.replace("##name##", txtUserName.getText().toString());
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, headerText + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " \n" + txtUserName.getText().toString());
                        sendIntent.setType("text/plain");

                        Intent shareIntent = Intent.createChooser(sendIntent, null);
                        startActivity(shareIntent);
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.user_first_choice), true);
                    }
                } else if (AppData.isOnlineOrderActive.equals("false")) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile_registered) + " ", true);

                } else {
                    if (AppData.language.equals("en")) {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text_en) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " ", true);
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_online_admin_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.qr_ordermobile) + " ", true);
                    }
                }


            });

            llkuryesms.setOnClickListener(view -> {
                ibSendSmsKurye.performClick();
            });

            // Courier version of the SMS path. The checks are the same, but the body is the
            // courier header, with no name swap, followed by the courier path.
            ibSendSmsKurye.setOnClickListener(view -> {

                if (auth.getCurrentUser() != null && AppData.isOnlineOrderActive.equals("true")) {

                    if (!txtUserName.getText().toString().isEmpty()) {
                        if (!this.ccp.getSelectedCountryCode().trim().isEmpty() && isAdded() && !txtPhone.getText().toString().trim().isEmpty()) {
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ccp.getSelectedCountryCode().trim() + txtPhone.getText().toString().trim()));
                            smsIntent.putExtra("sms_body", LoginActivity.getStringResources().getString(R.string.user_kurye_mail_msg_header) + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile) + " ");
                            startActivity(smsIntent);
                        } else {

                            GuiUtil.showAlert(getActivity(), getString(R.string.sendingmessagefail), false);
                        }
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.user_first_choice), true);
                    }

                } else if (AppData.isOnlineOrderActive.equals("false")) {

                    GuiUtil.showAlert(getActivity(), getString(R.string.order_kurye_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile_registered) + " ", true);
                } else {

                    if (AppData.language.equals("en")) {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_kurye_text_en) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile) + " ", true);
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_kurye_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile) + " ", true);
                    }
                }


            });

            llkuryeshare.setOnClickListener(view -> {
                ibShareKurye.performClick();
            });

            // Courier version of the share path, with the same body as the courier SMS.
            ibShareKurye.setOnClickListener(view -> {

                if (auth.getCurrentUser() != null && AppData.isOnlineOrderActive.equals("true")) {
                    if (!txtUserName.getText().toString().isEmpty()) {
                        Intent sendIntent = new Intent();

                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, LoginActivity.getStringResources().getString(R.string.user_kurye_mail_msg_header) + "\n" + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile) + " ");
                        sendIntent.setType("text/plain");

                        Intent shareIntent = Intent.createChooser(sendIntent, null);
                        startActivity(shareIntent);
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.user_first_choice), true);
                    }

                } else if (AppData.isOnlineOrderActive.equals("false")) {

                    GuiUtil.showAlert(getActivity(), getString(R.string.order_kurye_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile_registered) + " ", true);
                } else {

                    if (AppData.language.equals("en")) {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_kurye_text_en) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile) + " ", true);
                    } else {
                        GuiUtil.showAlert(getActivity(), getString(R.string.order_kurye_text) + " " + "https://" + AppData.onlinerestaurantDomain.replace("www.", "") + "/" + getString(R.string.kurye_ordermobile) + " ", true);
                    }
                }


            });

            // Any touch on the root closes the keyboard. Returning false leaves the event
            // unconsumed for other handlers.
            rootView.setOnTouchListener((view, motionEvent) -> {
                closeKeyboard();
                return false;
            });
            // The first tab's title becomes the starting role. With no tabs, get(0) throws, the
            // outer catch logs it, and none of the wiring below runs.
            selectedRole = mTabs.get(0).mTitle.toString();
            cbcResetPassword.setChecked(false);

            AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
            new AdminUserDisplayAdapter();
            // Clearing first leaves this fragment as the only AdminUserObserver in the list,
            // dropping any instance registered earlier.
            AppData.mAdminUserObservers.clear();
            AppData.mAdminUserObservers.add(this);
            this.fillCategories();

            this.userService.getUserList();


            // The child fragment manager ties the pages to this fragment's lifecycle.
            UserSelectFragmentPagerAdapter mUserSelectFragmentPagerAdapter = new UserSelectFragmentPagerAdapter(
                    getChildFragmentManager());
            mViewPager.setAdapter(mUserSelectFragmentPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The pages are rebuilt once a swipe has settled.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (mViewPager.getAdapter() != null) {
                            mViewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {


                }

                // Switching tabs changes selectedRole, drops all multi-selections and resets the
                // form. If select-all was checked, unchecking it here also runs that box's own
                // reset through its listener.
                @Override
                public void onPageSelected(int currentPage) {
                    log.info("AdminUserFragment-> onCreateView -> mViewPager.setOnPageChangeListener -> onPageSelected");
                    selectedRole = mTabs.get(currentPage).mTitle.toString();
                    chkBoxSelectAllUsers.setChecked(false);
                    AppData.selectedUserOperations.clear();
                    AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());

                    // The page index doubles as the spinner index, which relies on mTabs and
                    // userRoleList listing roles in the same order.
                    spnRole.setSelection(currentPage);
                    cleanScreen();

                }


            });


            // The tab strip takes its divider and indicator colors from mTabs by position.
            SlidingTabLayout tmpSlidings = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
            tmpSlidings.setViewPager(mViewPager);
            tmpSlidings.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }

                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }
            });

            // The spinner shows userRoleList through layouts chosen by the same screen-size split.
            if (AppData.screenSize < AppData.screenSizeLimit) {
                adptCategory = new ArrayAdapter<String>(requireActivity(),
                        R.layout.spinner_dd_etxt_phonewithicon, userRoleList);
                adptCategory
                        .setDropDownViewResource(R.layout.spinnner_text_phone);
            } else {
                adptCategory = new ArrayAdapter<String>(requireActivity(),
                        R.layout.spinner_dd_etxtwithicon, userRoleList);
                adptCategory
                        .setDropDownViewResource(R.layout.spinnner_text);
            }
            spnRole.setAdapter(adptCategory);

            // Choosing a role only logs and restores the spinner's full look after
            // DisableAttributes dimmed it. The add and update paths read the role later from
            // getSelectedItem().
            spnRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapter, View view,
                                           int position, long id) {
                    log.info("AdminUserFragment-> onCreateView -> spnRole.setOnItemSelectedListener -> onItemSelected");
                    try {

                        log.info("Spinner.setOnClickListener:showDialog->spnRole");
                        spnRole.getSelectedItemPosition();

                        spnRole.setActivated(true);
                        spnRole.setAlpha(1f);
                    } catch (Throwable t) {

                        log.error("spnMealCategory error. " + Util.getErrorAndShowMsg(t, getActivity()));

                    }

                }

                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });

            cbxUserEnable.setOnClickListener(view -> {
            });

            // The hint text follows the screen-size split, and cleanScreen sets the same text
            // again.
            if (AppData.screenSize < AppData.screenSizeLimit)
                this.infoStock.setText(LoginActivity.getStringResources().getString(R.string.UserManagement_InfoTablet));
            else
                this.infoStock.setText(LoginActivity.getStringResources().getString(R.string.UserManagement_Info));

            // The tag decides the action. 'Add User' validates and inserts, 'Delete User' opens
            // the single-delete dialog, and 'Delete Multi Users' the multi-delete dialog. The add
            // runs one of two paths picked by the flavor comparison, and the play-store path may
            // check the order limit first.
            btnAddUser.setOnClickListener(view -> {
                log.info("AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener");
                if ((btnAddUser.getTag().equals("Add User"))) {

                    log.info("AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener ->" + btnAddUser.getTag());

                    if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                        int msgCode = 0;
                        txtUserName.setError(null);
                        txtUserPassword.setError(null);

                        // The name is the only required field. With it empty, msgCode becomes 1
                        // and nothing is written.
                        if (txtUserName.getText().toString().equals("")) {
                            txtUserName.setError(LoginActivity.getStringResources().getString(R.string.UserManagement_Error1));
                            msgCode = 1;
                        }

                        final String code = ccp.getSelectedCountryCode();
                        if (msgCode == 0) {
                            try {

                                // Keeps only digits, so '(555) 010-0' becomes '5550100'.
                                String phoneNo = txtPhone.getText().toString().replaceAll("[^0-9]", "");


                                if (isUserExist(txtUserName.getText().toString(), txtUserMail.getText().toString())) {
                                    return;
                                } else {

                                    User user;
                                    // The stored password is empty when the no-password box is set
                                    // or the field is blank, and is the typed text otherwise. The
                                    // role code comes from the spinner text through getRoleCode,
                                    // and enabled is 1 or 0 from the checkbox.
                                    if (isNoPass) {
                                        user = new User(0, txtUserName.getText().toString(), "",
                                                this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                        this.userService.insert(user);

                                    } else {

                                        if (txtUserPassword.getText().toString().equals("")) {
                                            user = new User(0, txtUserName.getText().toString(), "",
                                                    this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                            this.userService.insert(user);
                                        } else {
                                            user = new User(0, txtUserName.getText().toString(), txtUserPassword.getText().toString(),
                                                    this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                            this.userService.insert(user);
                                        }
                                    }

                                    // The new user was built with id 0, so it is read back by name
                                    // to learn the stored id. isUserExist has just ruled out
                                    // another user with the same name, ignoring case.
                                    user = this.userService.getUser(txtUserName.getText().toString());

                                    // Every new user gets the same ten authorizations, all
                                    // enabled, whatever the role. The update paths rebuild this
                                    // same list.
                                    ArrayList<User_Auth> userAuths = new ArrayList<>();
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                                    for (User_Auth a1 : userAuths) {
                                        this.userService.insertAuth(a1);
                                    }

                                    cleanScreen();


                                    Toast.makeText(getActivity(), getString(R.string.UserManagement_Toast1), Toast.LENGTH_SHORT).show();
                                    if (mViewPager.getAdapter() != null) {
                                        mViewPager.getAdapter().notifyDataSetChanged();
                                    }
                                }

                            } catch (Throwable e) {
                                // An exception anywhere in the add is printed and swallowed. Steps
                                // already done stay done, and the form is not reset.
                                e.printStackTrace();
                            }
                        }

                    } else if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        // Once the last order id exceeds ORDERSIZELIMITPLAYSTORE, adding needs
                        // SUBSCRIBERS_PLAYSTORE to read 'true'. Otherwise an alert picked by
                        // OLD_SUB shows and nothing is written. Example: a last id equal to the
                        // limit still takes the plain path below, and one more than the limit
                        // triggers the check.
                        if (settingsService.getLastOrderId() > Constants.ORDERSIZELIMITPLAYSTORE) {

                            if (settingsService.getValue("SUBSCRIBERS_PLAYSTORE").equals("true")) {
                                int msgCode = 0;
                                txtUserName.setError(null);
                                txtUserPassword.setError(null);

                                if (txtUserName.getText().toString().equals("")) {
                                    txtUserName.setError(LoginActivity.getStringResources().getString(R.string.UserManagement_Error1));
                                    msgCode = 1;
                                }

                                final String code = ccp.getSelectedCountryCode();
                                if (msgCode == 0) {
                                    try {

                                        String phoneNo = txtPhone.getText().toString().replaceAll("[^0-9]", "");


                                        if (isUserExist(txtUserName.getText().toString(), txtUserMail.getText().toString())) {
                                            return;
                                        } else {

                                            User user;
                                            if (isNoPass) {
                                                user = new User(0, txtUserName.getText().toString(), "",
                                                        this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                            } else {

                                                if (txtUserPassword.getText().toString().equals("")) {
                                                    user = new User(0, txtUserName.getText().toString(), "",
                                                            this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                                } else {
                                                    user = new User(0, txtUserName.getText().toString(), txtUserPassword.getText().toString(),
                                                            this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());

                                                }
                                            }

                                            // A single insert follows the branch here, with the
                                            // same effect as the per-branch inserts in the other
                                            // paths.
                                            this.userService.insert(user);

                                            user = this.userService.getUser(txtUserName.getText().toString());

                                            ArrayList<User_Auth> userAuths = new ArrayList<>();
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                                            userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                                            for (User_Auth a1 : userAuths) {
                                                this.userService.insertAuth(a1);
                                            }

                                            cleanScreen();
                                            if (mViewPager.getAdapter() != null) {
                                                mViewPager.getAdapter().notifyDataSetChanged();
                                            }
                                            Toast.makeText(getActivity(), getString(R.string.UserManagement_Toast1), Toast.LENGTH_SHORT).show();

                                        }

                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {

                                if (settingsService.getValue("OLD_SUB").equals("true")) {
                                    GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealertendedsub), false);
                                } else {
                                    GuiUtil.showAlert(requireActivity(), LoginActivity.getStringResources().getString(R.string.ordersizealert), false);

                                }

                            }

                        } else {
                            int msgCode = 0;
                            txtUserName.setError(null);
                            txtUserPassword.setError(null);

                            if (txtUserName.getText().toString().equals("")) {
                                txtUserName.setError(LoginActivity.getStringResources().getString(R.string.UserManagement_Error1));
                                msgCode = 1;
                            }

                            final String code = ccp.getSelectedCountryCode();
                            if (msgCode == 0) {
                                try {

                                    String phoneNo = txtPhone.getText().toString().replaceAll("[^0-9]", "");


                                    if (isUserExist(txtUserName.getText().toString(), txtUserMail.getText().toString())) {
                                        return;
                                    } else {

                                        User user;
                                        if (isNoPass) {
                                            user = new User(0, txtUserName.getText().toString(), "",
                                                    this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                            this.userService.insert(user);

                                        } else {

                                            if (txtUserPassword.getText().toString().equals("")) {
                                                user = new User(0, txtUserName.getText().toString(), "",
                                                        this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                                this.userService.insert(user);
                                            } else {
                                                user = new User(0, txtUserName.getText().toString(), txtUserPassword.getText().toString(),
                                                        this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNo, code, txtUserMail.getText().toString());
                                                this.userService.insert(user);
                                            }
                                        }

                                        user = this.userService.getUser(txtUserName.getText().toString());

                                        ArrayList<User_Auth> userAuths = new ArrayList<>();
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                                        userAuths.add(new User_Auth(-1, user.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                                        for (User_Auth a1 : userAuths) {
                                            this.userService.insertAuth(a1);
                                        }

                                        cleanScreen();


                                        Toast.makeText(getActivity(), getString(R.string.UserManagement_Toast1), Toast.LENGTH_SHORT).show();
                                        if (mViewPager.getAdapter() != null) {
                                            mViewPager.getAdapter().notifyDataSetChanged();
                                        }
                                    }

                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }

                } else if ((btnAddUser.getTag().equals("Delete User"))) {

                    log.info("AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener ->" + btnAddUser.getTag());
                    deleteUserConfirmDialog(selectedRole, txtUserName.getText().toString());

                } else if ((btnAddUser.getTag().equals("Delete Multi Users"))) {

                    log.info("AdminUserFragment-> onCreateView -> btnAddUser.setOnClickListener ->" + btnAddUser.getTag());
                    try {
                        // With select-all checked, no delete happens: a toast names the first
                        // selected user's role and the form resets. Any exception here is printed
                        // and swallowed.
                        if (chkBoxSelectAllUsers.isChecked()) {
                            Toast.makeText(getContext(), getString(R.string.UserManagement_ContText1) + "  " + AppData.selectedUserOperations.get(0).getRole() + " " + getString(R.string.UserManagement_ContText2), Toast.LENGTH_SHORT).show();
                            txtUserName.setError(null);
                            txtUserPassword.setError(null);

                            cleanScreen();
                        } else {
                            deleteMultiUserConfirmDialog();
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

            });

            // 'Update Multi Users' opens the authorization chooser for the selection. Every other
            // tag runs the single update for userIdUpdate, split by flavor as in the add.
            btnUpdate.setOnClickListener(view -> {

                if ((btnUpdate.getTag().equals("Update Multi Users"))) {
                    // The role of the first selected user decides what the chooser lists. With
                    // nothing selected it stays empty and is treated as a non-kitchen role.
                    String role = "";
                    for (User user : AppData.selectedUserOperations) {
                        role = user.getRole();
                        break;
                    }

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);

                    final View dialogView;
                    if (AppData.screenSize < AppData.screenSizeLimit) {
                        dialogView = getLayoutInflater().inflate(R.layout.layout_spinner_list_user, null);
                    } else {
                        dialogView = getLayoutInflater().inflate(R.layout.layout_spinner_list_user_bigscreen, null);
                    }
                    dialogBuilder.setView(dialogView);

                    RecyclerView listView = dialogView.findViewById(R.id.listView10);
                    Button btnDialogInsert = dialogView.findViewById(R.id.btnDialogInsert);
                    TextView txtHeader = dialogView.findViewById(R.id.txtHeader);
                    txtHeader.setText(LoginActivity.getStringResources().getString(R.string.userjoboperations));

                    final AlertDialog alertDialog = dialogBuilder.create();
                    List<Constants.UserAuthorizations> userAuths = new ArrayList<>();
                    List<Constants.UserOperation> userOperations = new ArrayList<>();

                    // Non-kitchen roles see every authorization except ADD_MEAL and REMOVE_MEAL,
                    // and kitchen roles see none of them.
                    for (Constants.UserAuthorizations o : Constants.UserAuthorizations.values()) {
                        if (o.getCode() != Constants.UserAuthorizations.ADD_MEAL.getCode() && o.getCode() != Constants.UserAuthorizations.REMOVE_MEAL.getCode()) {
                            if (!role.equals(Constants.Role.KITCHEN.getDescription())) {
                                userAuths.add(o);
                            }
                        }
                    }

                    // Only the two meal operations are offered, and only to a kitchen role. Other
                    // roles get an empty operation list.
                    for (Constants.UserOperation o : Constants.UserOperation.values()) {
                        if (o.getCode().equals(Constants.UserOperation.ADD_MEAL.getCode()) || o.getCode().equals(Constants.UserOperation.REMOVE_MEAL.getCode())) {
                            if (role.equals(Constants.Role.KITCHEN.getDescription())) {
                                userOperations.add(o);
                            }
                        }

                    }

                    ChannelSelectCardAdapter channelSelectCardAdapter = new ChannelSelectCardAdapter(userAuths, userOperations, true, true);

                    listView.setHasFixedSize(true);

                    listView.setItemAnimator(new DefaultItemAnimator());
                    listView.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    listView.setAdapter(channelSelectCardAdapter);

                    btnDialogInsert.setOnClickListener(view1 -> {


                        // Each selected user loses its authorization rows and then gets every row
                        // from the chooser. Each row keeps its id, code and enabled flag but
                        // carries the user's own id. The form is not reset afterwards.
                        ArrayList<User_Auth> userAuthToInsert = channelSelectCardAdapter.getmAuthListControl();
                        AppData.mAdminUserChoicesObservers.clear();

                        for (User user : AppData.selectedUserOperations) {
                            userService.deleteUserAuth(user.getId(), Constants.DataOperationAction.LOCALDB.getAction());
                            for (User_Auth user_auth : userAuthToInsert) {

                                userService.insertAuth(new User_Auth(user_auth.getId(), user.getId(), user_auth.getAuthCode(), user_auth.getEnabled()));
                            }

                        }
                        alertDialog.dismiss();
                    });

                    alertDialog.show();
                } else {

                    // Single update: the same name check as the add, then an update under
                    // userIdUpdate, then the role cleanup and the default fill. The three copies
                    // differ only in the password, which is empty when the no-password box is set
                    // or the field is blank, and the typed text otherwise.
                    if ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription()) || "kitchen".equals(Constants.FlavorType.REPOS.getDescription())) {
                        int msgCode1 = 0;
                        txtUserName.setError(null);
                        txtUserPassword.setError(null);

                        if (txtUserName.getText().toString().equals("")) {
                            txtUserName.setError(LoginActivity.getStringResources().getString(R.string.UserManagement_Error1));
                            msgCode1 = 1;
                        }
                        final String code = ccp.getSelectedCountryCode();
                        if (msgCode1 == 0) {

                            String phoneNoUpdate = txtPhone.getText().toString().replaceAll("[^0-9]", "");
                            User updUser;

                            if (isNoPass) {
                                updUser = new User(userIdUpdate, txtUserName.getText().toString(), "",
                                        this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNoUpdate, code, txtUserMail.getText().toString());
                                this.userService.update(updUser);
                                // Role cleanup on the stored authorization codes. In the waiter
                                // branch, codes below 10000 stay and the rest are deleted. In the
                                // kitchen branch, only codes strictly between 10000 and 20000
                                // stay. Example: code 10000 is deleted by both branches, and 15000
                                // stays only for kitchen; other role codes keep all their rows.
                                if (updUser.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                                    for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                        if (user_auth.getAuthCode() < 10000) {

                                        } else {
                                            this.userService.deleteAuth(user_auth.id);
                                        }
                                    }
                                } else if (updUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
                                    for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                        if (user_auth.getAuthCode() > 10000 && user_auth.getAuthCode() < 20000) {

                                        } else {
                                            this.userService.deleteAuth(user_auth.id);
                                        }
                                    }
                                }
                                // After the role cleanup, a user left with no authorizations gets
                                // the ten defaults of a new user, each enabled; a kitchen user
                                // gets none, and one who has rows keeps them as they are.
                                ArrayList<User_Auth> userAuths = new ArrayList<>();
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                                userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                                if (userService.getUserAuths(updUser.getId()).isEmpty() && updUser.getRoleCode() != Constants.RoleCode.KITCHEN.getDescription()) {
                                    for (User_Auth a1 : userAuths) {
                                        this.userService.insertAuth(a1);
                                    }
                                }

                            } else {

                                if (txtUserPassword.getText().toString().equals("")) {
                                    updUser = new User(userIdUpdate, txtUserName.getText().toString(), "",
                                            this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNoUpdate, code, txtUserMail.getText().toString());
                                    this.userService.update(updUser);
                                    if (updUser.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                                        for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                            if (user_auth.getAuthCode() < 10000) {

                                            } else {
                                                this.userService.deleteAuth(user_auth.id);
                                            }
                                        }
                                    } else if (updUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
                                        for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                            if (user_auth.getAuthCode() > 10000 && user_auth.getAuthCode() < 20000) {

                                            } else {
                                                this.userService.deleteAuth(user_auth.id);
                                            }
                                        }
                                    }
                                    // Same default fill as the no-password path, reading the
                                    // stored rows again after the cleanup.
                                    ArrayList<User_Auth> userAuths = new ArrayList<>();
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                                    if (userService.getUserAuths(updUser.getId()).isEmpty() && updUser.getRoleCode() != Constants.RoleCode.KITCHEN.getDescription()) {
                                        for (User_Auth a1 : userAuths) {
                                            this.userService.insertAuth(a1);
                                        }
                                    }

                                } else {
                                    updUser = new User(userIdUpdate, txtUserName.getText().toString(), txtUserPassword.getText().toString(),
                                            this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNoUpdate, code, txtUserMail.getText().toString());
                                    this.userService.update(updUser);
                                    if (updUser.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                                        for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                            if (user_auth.getAuthCode() < 10000) {

                                            } else {
                                                this.userService.deleteAuth(user_auth.id);
                                            }
                                        }
                                    } else if (updUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
                                        for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                            if (user_auth.getAuthCode() > 10000 && user_auth.getAuthCode() < 20000) {

                                            } else {
                                                this.userService.deleteAuth(user_auth.id);
                                            }
                                        }
                                    }
                                    // Same default fill once more, for a typed password.
                                    ArrayList<User_Auth> userAuths = new ArrayList<>();
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                                    userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                                    if (userService.getUserAuths(updUser.getId()).isEmpty() && updUser.getRoleCode() != Constants.RoleCode.KITCHEN.getDescription()) {
                                        for (User_Auth a1 : userAuths) {
                                            this.userService.insertAuth(a1);
                                        }
                                    }

                                }
                            }

                            // The reset follows only a passed name check; with an empty name, the
                            // error stays on screen.
                            cleanScreen();
                        }

                    } else if ("kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                        // Unlike the add, the play-store update has no order-limit check. A single
                        // update call follows the password choice, then the same cleanup and
                        // default fill.
                        int msgCode1 = 0;
                        txtUserName.setError(null);
                        txtUserPassword.setError(null);

                        if (txtUserName.getText().toString().equals("")) {
                            txtUserName.setError(LoginActivity.getStringResources().getString(R.string.UserManagement_Error1));
                            msgCode1 = 1;
                        }

                        final String code = ccp.getSelectedCountryCode();
                        if (msgCode1 == 0) {

                            String phoneNoUpdate = txtPhone.getText().toString().replaceAll("[^0-9]", "");
                            User updUser;

                            if (isNoPass) {
                                updUser = new User(userIdUpdate, txtUserName.getText().toString(), "",
                                        this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNoUpdate, code, txtUserMail.getText().toString());
                            } else {

                                if (txtUserPassword.getText().toString().equals("")) {
                                    updUser = new User(userIdUpdate, txtUserName.getText().toString(), "", this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNoUpdate, code, txtUserMail.getText().toString());
                                } else {
                                    updUser = new User(userIdUpdate, txtUserName.getText().toString(), txtUserPassword.getText().toString(), this.userService.getRoleCode(spnRole.getSelectedItem().toString()), cbxUserEnable.isChecked() ? 1 : 0, phoneNoUpdate, code, txtUserMail.getText().toString());
                                }
                            }

                            this.userService.update(updUser);
                            if (updUser.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                                for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                    if (user_auth.getAuthCode() < 10000) {

                                    } else {
                                        this.userService.deleteAuth(user_auth.id);
                                    }
                                }
                            } else if (updUser.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
                                for (User_Auth user_auth : userService.getUserAuths(updUser.getId())) {
                                    if (user_auth.getAuthCode() > 10000 && user_auth.getAuthCode() < 20000) {

                                    } else {
                                        this.userService.deleteAuth(user_auth.id);
                                    }
                                }
                            }
                            ArrayList<User_Auth> userAuths = new ArrayList<>();
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REVIEW_OLD_ORDERS.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_ORDERS.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.CANCEL_TABLE_ORDERS.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EDIT_TABLE_ORDERS.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.STOCK_REVIEW.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.REPORT_REVIEW.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.EXPENSE_REVIEW.getCode(), 1));
                            userAuths.add(new User_Auth(-1, updUser.getId(), Constants.UserAuthorizations.DAY_END_PASSWORD.getCode(), 1));
                            if (userService.getUserAuths(updUser.getId()).isEmpty() && updUser.getRoleCode() != Constants.RoleCode.KITCHEN.getDescription()) {
                                for (User_Auth a1 : userAuths) {
                                    this.userService.insertAuth(a1);
                                }
                            }

                            cleanScreen();
                        }

                    }
                }


            });

            // Cancel only resets the form, and nothing is written.
            btnCancel.setOnClickListener(view -> cleanScreen());

            // Checking marks every user from getServiceOrAdminUserListByBuildVariant as selected,
            // appends them to whatever the selection list already holds, and shows the
            // multi-select form. Unchecking clears the flags and the list and resets the form.
            // Setting the box to the state it already has does not fire this listener again, so
            // the setChecked calls inside it and in openAllUserMultiOperationScreen do not loop.
            chkBoxSelectAllUsers.setOnCheckedChangeListener((buttonView, isChecked) -> {
                AppData.mAdminUserChoicesObservers.clear();

                List<User> users1 = getServiceOrAdminUserListByBuildVariant();

                if (chkBoxSelectAllUsers.isChecked()) {
                    for (User user : users1) {
                        user.setIsSelected(true);
                        AppData.selectedUserOperations.add(user);
                    }
                    openAllUserMultiOperationScreen();
                    AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
                } else {
                    for (User user : users1) {
                        user.setIsSelected(false);
                    }
                    AppData.selectedUserOperations.clear();
                    AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
                    chkBoxSelectAllUsers.setChecked(false);
                    cleanScreen();
                }


            });

        } catch (Throwable ex) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(ex, getActivity()));
        }
        return rootView;
    }

    /**
     * Receives selection changes. SELECTED opens the edit form, MULTI_SELECTED and
     * ALL_MULTI_SELECTED switch to the multi-select form with delete and update tags, and CLEAR
     * resets. Any other value only recolors the info strip on small screens and logs. A null
     * storeOperation throws inside the try and is printed.
     */
    @Override
    public void onDataChanged(User user, List<User> mUserModels, String storeOperation) {
        try {
            if (AppData.screenSize < AppData.screenSizeLimit) {
                llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
                infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
            }

            if (storeOperation.equals(Constants.StockOperaiton.SELECTED.getDescription()))

            {
                btnUpdate.setTag("Update User");
                userSelected = user;
                // openScreen gets a new User built from eight fields, while userSelected keeps the
                // object that arrived. The id is also kept as an int for the updates.
                User selectedUser = new User(user.getId(), user.getUsername(), user.getPassword(), user.getRoleCode(), user.getEnabled(), user.getPhone(), user.getCountry_code(), user.getMail());
                AppData.selectedUserCheckedDelete = false;
                this.userIdUpdate = (int) user.getId();
                openScreen(selectedUser);

                if (AppData.screenSize < AppData.screenSizeLimit) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

                if (AppData.screenSize < AppData.screenSizeLimit) {
                    btnQuickAdd.setTag("Update User");
                    btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update));

                    DeleteButtonView();
                }

            } else if (storeOperation.equals(Constants.StockOperaiton.MULTI_SELECTED.getDescription())) {
                btnAddUser.setTag("Delete Multi Users");
                btnUpdate.setTag("Update Multi Users");
                // MULTI_SELECTED sets selectedUserCheckedDelete to true, and the other cases set
                // it to false.
                AppData.selectedUserCheckedDelete = true;
                openUserMultiOperationScreen();
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    btnQuickAdd.setTag("Update Multi Users");
                    DeleteButtonView();
                }
            } else if (storeOperation.equals(Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription()))

            {
                btnUpdate.setTag("Update Multi Users");
                btnAddUser.setTag("Delete Multi Users");
                AppData.selectedUserCheckedDelete = false;
                // If the box was unchecked, this fires its listener, which adds the users from
                // getServiceOrAdminUserListByBuildVariant to the selection and opens the multi
                // form. The call on the next line then runs that form setup a second time.
                chkBoxSelectAllUsers.setChecked(true);
                openAllUserMultiOperationScreen();
                if (AppData.screenSize < AppData.screenSizeLimit) {
                    btnQuickAdd.setTag("Update Multi Users");
                    DeleteButtonView();
                }

            } else if (storeOperation.equals(Constants.StockOperaiton.CLEAR.getDescription())) {
                AppData.selectedUserCheckedDelete = false;
                cleanScreen();
                AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
            }


            log.info("AdminUserFragment-> onDataChanged -> Action :" + storeOperation);
        } catch (Throwable ex) {
            ex.printStackTrace();

        }
    }


    /**
     * The keyboard listener is released before super.onDestroyView. cleanScreen runs afterwards on
     * the detached views, and it also empties the shared selection and notifies the reverse
     * observers.
     */
    @Override
    public void onDestroyView() {
        log.info("AdminUserFragment-> onDestroyView");
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
        super.onDestroyView();
        this.cleanScreen();
    }

    /**
     * Multi-select form for select-all. It hides the per-user rows, dims role and enabled, labels
     * both buttons with the selection size and shows the multi-select info row. Example: three
     * selected users give the localized delete and update words followed by ' (3)'.
     */
    public final void openAllUserMultiOperationScreen() {
        if (checkUserCount() < 2) {
            btnAddUser.setClickable(false);
            btnAddUser.setAlpha(0.5f);
        }
        log.info("AdminUserFragment-> openAllUserMultiOperationScreen");
        AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
        // Setting the box to checked when it already is does not re-run its listener.
        chkBoxSelectAllUsers.setChecked(true);
        llUserName.setVisibility(View.INVISIBLE);
        llUserMail.setVisibility(View.INVISIBLE);
        llauth.setVisibility(View.GONE);
        llinstall.setVisibility(View.GONE);
        llsalesman.setVisibility(View.GONE);
        llNoPass.setVisibility(View.GONE);
        llUserPhone.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.VISIBLE);

        this.infoStock.setText(getString(R.string.UserManagement_Info3));

        this.btnAddUser.setText(getString(R.string.delete) + " (" + AppData.selectedUserOperations.size() + ")");

        btnAddUser.setTag("Delete Multi Users");
        this.btnUpdate.setTag("Update Multi Users");
        this.btnUpdate.setText(LoginActivity.getStringResources().getString(R.string.update) + " (" + AppData.selectedUserOperations.size() + ")");
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update) + " (" + AppData.selectedUserOperations.size() + ")");
        }
        llResetPassword.setVisibility(View.INVISIBLE);
        this.btnAddUser.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
        this.DisableAttributes();
        if (AppData.screenSize < AppData.screenSizeLimit) {
            DeleteButtonView();
        }
        llInfoMultiple.setVisibility(View.VISIBLE);
        txtInfoMultiSelect.setText(AppData.selectedUserOperations.size() + " " + getString(R.string.usr_del_multi_info_txt));
    }

    /**
     * Fills the form for one user. It rebuilds the default rows and removes the password,
     * no-password and multi-info rows, then adds role-specific rows: reset password unless
     * courier, online order unless courier or kitchen, the courier link for couriers, salesman for
     * remote and install for waiter or kitchen.
     */
    public final void openScreen(User editUserModel) {
        if (checkUserCount() < 2) {
            btnAddUser.setClickable(false);
            btnAddUser.setAlpha(0.5f);
        }
        log.info("AdminUserFragment-> openScreen");
        this.initializeUserListInfoView();


        this.llInvisibleUser.removeView(llUserPassword);
        this.llInvisibleUser.removeView(llNoPass);
        this.llInvisibleUser.removeView(llInfoMultiple);

        if (editUserModel.getRoleCode() != Constants.RoleCode.COURIER.getDescription()) {
            this.llInvisibleUser.addView(llResetPassword);
        }

        if (editUserModel.getRoleCode() != Constants.RoleCode.COURIER.getDescription() && editUserModel.getRoleCode() != Constants.RoleCode.KITCHEN.getDescription()) {
            this.llInvisibleUser.addView(llOnlineOrder);
        }

        if (editUserModel.getRoleCode() == Constants.RoleCode.COURIER.getDescription()) {
            this.llInvisibleUser.addView(llkuryelink);
        }

        if (editUserModel.getRoleCode() == Constants.RoleCode.REMOTE.getDescription()) {
            this.llInvisibleUser.addView(llsalesman);
        }

        btnUpdate.setVisibility(View.VISIBLE);

        btnAddUser.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
        btnAddUser.setTag("Delete User");
        btnAddUser.setText(LoginActivity.getStringResources().getString(R.string.delete));
        btnUpdate.setText(LoginActivity.getStringResources().getString(R.string.update));
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update));
        }

        llUserName.setVisibility(View.VISIBLE);
        llUserMail.setVisibility(View.VISIBLE);

        // The auth row shows for cash-register and waiter role codes only.
        if (editUserModel.getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription() || editUserModel.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
            llauth.setVisibility(View.VISIBLE);


        } else {
            llauth.setVisibility(View.GONE);
        }

        if (editUserModel.getRoleCode() == Constants.RoleCode.WAITER.getDescription() || editUserModel.getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
            this.llInvisibleUser.addView(llinstall);
            llinstall.setVisibility(View.VISIBLE);

            if (editUserModel.getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
                this.btnapp.setText(LoginActivity.getStringResources().getString(R.string.go_app_page_waiter));
            } else {
                this.btnapp.setText(LoginActivity.getStringResources().getString(R.string.go_app_page_kitchen));
            }


        } else {
            this.llInvisibleUser.removeView(llinstall);
            llinstall.setVisibility(View.GONE);
        }

        // Remote users get no reset-password row. Everyone else gets it, with the password row
        // kept invisible.
        if (editUserModel.getRoleCode() == Constants.RoleCode.REMOTE.getDescription()) {
            llResetPassword.setVisibility(View.GONE);
        } else {
            llResetPassword.setVisibility(View.VISIBLE);
            llUserPassword.setVisibility(View.INVISIBLE);
        }

        txtUserName.setText(editUserModel.getUsername());
        txtUserMail.setText(editUserModel.getMail());

        llNoPass.setVisibility(View.GONE);
        // auth is assigned again here. The sms, share and auth button handlers read this field
        // when deciding which message or link to show.
        this.auth = FirebaseAuth.getInstance();
        // With a Firebase user and flag 'true', the send and share rows show. Otherwise the plain
        // labels show instead, and tapping the online-order label still reveals the rows.
        if (auth.getCurrentUser() != null && AppData.isOnlineOrderActive.equals("true")) {
            llsendsms.setVisibility(View.VISIBLE);
            llshare.setVisibility(View.VISIBLE);
            tvOnlineOrder.setVisibility(View.GONE);
            llkuryesms.setVisibility(View.VISIBLE);
            llkuryeshare.setVisibility(View.VISIBLE);
            tvkuryelink.setVisibility(View.GONE);
            tvremotelink.setVisibility(View.GONE);
            llRemoteInfo.setVisibility(View.VISIBLE);
        } else {
            llsendsms.setVisibility(View.GONE);
            llshare.setVisibility(View.GONE);
            tvOnlineOrder.setVisibility(View.VISIBLE);
            llkuryesms.setVisibility(View.GONE);
            llkuryeshare.setVisibility(View.GONE);
            tvkuryelink.setVisibility(View.VISIBLE);
            llRemoteInfo.setVisibility(View.GONE);
            tvremotelink.setVisibility(View.VISIBLE);

        }


        int spinnerPosition = this.adptCategory.getPosition(editUserModel.getRole());
        this.spnRole.setSelection(spinnerPosition);


        // Only an enabled value of exactly 1 checks the box.
        cbxUserEnable.setChecked(editUserModel.getEnabled() == 1);

        this.infoStock.setText(editUserModel.getUsername() + " : " + getString(R.string.UserManagement_Info2));

        this.llUserPhone.setVisibility(View.VISIBLE);
        // The stored country code must be numeric. parseInt throws on other text, and the
        // exception lands in onDataChanged's catch, leaving the form half filled.
        if (editUserModel.getCountry_code() != null && !editUserModel.getCountry_code().equals("")) {
            this.ccp.setCountryForPhoneCode(Integer.parseInt(editUserModel.getCountry_code()));
        }
        if (editUserModel.getPhone() != null && !editUserModel.getPhone().equals("")) {
            String populatedPhone = editUserModel.getPhone();
            this.txtPhone.setText(populatedPhone);
        } else
            this.txtPhone.setText("");
    }

    /**
     * Multi-select form for hand-picked users. It works like openAllUserMultiOperationScreen but
     * unchecks select-all, leaves the tags and the button row to onDataChanged, and does not show
     * the multi-select info row.
     */
    public final void openUserMultiOperationScreen() {
        if (checkUserCount() < 2) {
            btnAddUser.setClickable(false);
            btnAddUser.setAlpha(0.5f);
        }
        log.info("AdminUserFragment-> openUserMultiOperationScreen");
        AppData.configureTvBasedOnSelectedValue(imgSelection, txtCheckedUserCount, AppData.selectedUserOperations.size());
        chkBoxSelectAllUsers.setChecked(false);
        llUserName.setVisibility(View.INVISIBLE);
        llUserMail.setVisibility(View.INVISIBLE);
        llauth.setVisibility(View.GONE);
        llinstall.setVisibility(View.GONE);
        llUserPhone.setVisibility(View.GONE);
        llsalesman.setVisibility(View.GONE);
        llNoPass.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.VISIBLE);

        this.infoStock.setText(getString(R.string.UserManagement_Info3));

        this.btnAddUser.setText(getString(R.string.delete) + " (" + AppData.selectedUserOperations.size() + ")");

        this.btnUpdate.setText(LoginActivity.getStringResources().getString(R.string.update) + " (" + AppData.selectedUserOperations.size() + ")");
        if (AppData.screenSize < AppData.screenSizeLimit) {
            btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update) + " (" + AppData.selectedUserOperations.size() + ")");
        }
        llResetPassword.setVisibility(View.INVISIBLE);
        this.btnAddUser.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
        this.DisableAttributes();

    }

    /**
     * Supplies one AdminUserContentFragment per entry in mTabs; the count, titles and pages all
     * read that list by position.
     */
    public class UserSelectFragmentPagerAdapter extends FragmentPagerAdapter {

        public UserSelectFragmentPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        /**
         * A failure while building a page is logged, and the page comes back null.
         */
        @Override
        public Fragment getItem(int i) {
            try {
                SamplePagerItem item = mTabs.get(i);

                AdminUserContentFragment fragment = null;
                Objects.requireNonNull(item);

                try {
                    fragment = AdminUserContentFragment.newInstance(i, item.mTitle, item.mIndicatorColor, item.mDividerColor);
                } catch (Throwable e) {
                    AdminUserContentFragment.log.error("createFragment2 error. " + Util.getErrorMsg(e));
                }

                return fragment;

            } catch (Throwable ex) {
                log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(ex, getActivity()));
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mTabs.get(position).mTitle;
            } catch (Throwable ex) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(ex, getActivity()));
            }
            return null;
        }

        /**
         * Returning POSITION_NONE for every object makes notifyDataSetChanged remove and re-add
         * all pages, which is how the pages refresh after writes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            try {
                return mTabs.size();
            } catch (Throwable ex) {
                log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(ex, getActivity()));
            }
            return 0;
        }


    }
}
