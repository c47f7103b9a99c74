/*
 * Binds a list of User rows for an admin screen, showing each user's name, role, enabled icon and
 * a selection checkbox, and keeps the shared selection state in AppData in step with those
 * checkboxes. getView reuses row views through Holder and registers this adapter as the only
 * AdminUserReverseObserver. It also wires a checkbox listener that adds or removes the row's user
 * in AppData.selectedUserOperations and AppData.selectedUserList. Tapping a row runs
 * DynamicOnClickListener, which sets or clears selecteduserName, redraws the list and, when
 * nothing is checked, passes the user to every AdminUserObserver. onDataChanged takes the
 * all-checked flag back from the observer side.
 */
package com.fenmeria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.util.Util;
import com.fenmeria.activity.AdminUserFragment;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminUserObserver;
import com.fenmeria.adminObservers.AdminUserReverseObserver;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminUserDisplayAdapter extends BaseAdapter implements AdminUserReverseObserver {
    public static final Logger log = LoggerFactory.getLogger(AdminUserDisplayAdapter.class);

    public Context mContext;
    public List<User> userList;
    /**
     * Set through onDataChanged and reset to false when a row is unchecked.
     */
    public boolean isAllChecked;
    /**
     * Displayed username of the row last tapped while no user was checked; getView compares each
     * row's shown name against it to pick the highlight drawable, and null means no row is
     * highlighted.
     */
    public String selecteduserName;

    public AdminUserDisplayAdapter() {
    }

    /**
     * userList is held by reference, so rows reflect later changes to that list after the next
     * redraw.
     */
    public AdminUserDisplayAdapter(Context c, List<User> userList) {
        mContext = c;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        // userList must be set before the list asks for rows; the no-argument constructor leaves
        // it null.
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    public static class Holder {
        public CheckBox checkBoxSelect;
        public TextView tvUserName;
        public TextView tvRole;
        public LinearLayout row;
        public ImageView imgEnabled;
    }

    @Override
    public View getView(int pos, View child, ViewGroup parent) {

        Holder mHolder;
        LayoutInflater layoutInflater;
        final User user = userList.get(pos);
        // A new row is inflated only when there is no recycled view; the tablet layout is chosen
        // when AppData.screenSize is below AppData.screenSizeLimit.
        if (child == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (AppData.screenSize < AppData.screenSizeLimit) {
                child = layoutInflater.inflate(R.layout.activity_admin_user_fragment_item_tablet, null);
            } else {
                child = layoutInflater.inflate(R.layout.activity_admin_user_fragment_item, null);
            }

            mHolder = new Holder();
            mHolder.tvUserName = child.findViewById(R.id.tvUserNameItem);
            mHolder.tvRole = child.findViewById(R.id.tvUserRoleItem);
            mHolder.imgEnabled = child.findViewById(R.id.imgEnabled);
            mHolder.checkBoxSelect = child.findViewById(R.id.cbxAllSelectedUsersItem);
            mHolder.row = child.findViewById(R.id.primary_target_userItem);

            child.setTag(mHolder);
        } else {

            mHolder = (Holder) child.getTag();

        }

        AdminUserFragment adminUserFragment = new AdminUserFragment();

        // The shared reverse-observer list is emptied and refilled with this adapter on every row
        // bind, so only this instance receives onDataChanged callbacks.
        List<AdminUserReverseObserver> mObservers = AppData.mAdminUserReverseObservers;
        mObservers.clear();
        mObservers.add(this);

        mHolder.tvUserName.setText(userList.get(pos).username);
        mHolder.tvRole.setText(userList.get(pos).getRole());

        // Every row shows as checked when the number of selected users equals the number of listed
        // users; otherwise a row is checked only when its own user is selected.
        mHolder.checkBoxSelect.setOnCheckedChangeListener(null);
        // The old listener is detached just above so that the setChecked calls here do not fire it
        // and alter AppData for a recycled row. For example, with 3 selected users and 3 listed
        // users, every row is checked, whichever users they are.
        if (AppData.selectedUserOperations.size() == userList.size()) {
            mHolder.checkBoxSelect.setChecked(true);
            mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,
                    Dagger2Application.get().getTheme()));
        } else {
            mHolder.checkBoxSelect.setChecked(AppData.selectedUserOperations.contains(user));
        }
        // An enabled value of exactly 1 shows the positive icon; any other value shows the
        // negative one.
        if (userList.get(pos).enabled == 1) {
            mHolder.imgEnabled.setImageResource(R.drawable.pozitive);
        } else {
            mHolder.imgEnabled.setImageResource(R.drawable.negative);
        }

        // A new click listener is made on each bind, holding this row's view and user, and the
        // row's tag keeps the position.
        mHolder.row.setOnClickListener(new DynamicOnClickListener(child, userList.get(pos), R.id.primary_target_userItem));
        mHolder.row.setTag(pos);

        // The tapped user's row gets selection_rectangle; every other row, and every row when no
        // name is stored, gets border_blue_checkbox. Matching is by displayed username text, so
        // rows with equal names highlight together.
        if (selecteduserName != null) {
            if (selecteduserName.equals(mHolder.tvUserName.getText().toString())) {
                mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.selection_rectangle,
                        Dagger2Application.get().getTheme()));
            } else {
                mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,
                        Dagger2Application.get().getTheme()));
            }
        } else {
            mHolder.row.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox,
                    Dagger2Application.get().getTheme()));
        }

        // The lambda below needs an effectively final reference to this row's holder.
        final Holder finalMHolder = mHolder;
        mHolder.checkBoxSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking adds the user to selectedUserOperations. Only when that add reports a
            // change is the border drawn and the user appended to selectedUserList, and only if
            // the user is not already in it.
            if (isChecked) {
                if (AppData.selectedUserOperations.size() == 0 || AppData.selectedUserList.size() == 0) {

                    if (AppData.selectedUserOperations.add(user)) {
                        finalMHolder.row.setBackground(LoginActivity.getStringResources()
                                .getDrawable(R.drawable.border_blue_checkbox, Dagger2Application.get().getTheme()));

                        if (!AppData.selectedUserList.contains(user)) {
                            AppData.selectedUserList.add(user);
                        }
                    }
                } else {
                    if (AppData.selectedUserOperations.add(user)) {
                        finalMHolder.row.setBackground(LoginActivity.getStringResources()
                                .getDrawable(R.drawable.border_blue_checkbox, Dagger2Application.get().getTheme()));

                        if (!AppData.selectedUserList.contains(user)) {
                            AppData.selectedUserList.add(user);
                        }
                    }
                }
            } else {
                // Unchecking acts only if the user was in selectedUserOperations: the background
                // is cleared to transparent, the user is removed from selectedUserList in place,
                // and isAllChecked drops to false.
                if (AppData.selectedUserOperations.remove(user)) {
                    finalMHolder.row.setBackground(null);
                    finalMHolder.row.setBackgroundColor(Color.TRANSPARENT);

                    ArrayList<User> filteredList = AppData.selectedUserList;
                    filteredList.remove(user);
                    AppData.selectedUserList = filteredList;

                    isAllChecked = false;
                    // The box is already unchecked here, so this setChecked changes no state and
                    // does not call the listener again.
                    finalMHolder.checkBoxSelect.setChecked(isAllChecked);
                }
            }
        });

        return child;
    }

    /**
     * Handles a tap on a whole row, keeping the row view and user captured when the row was bound.
     */
    public class DynamicOnClickListener implements View.OnClickListener {
        public final View targetConvertView;
        public final User user;

        public DynamicOnClickListener(View convertView, User user, int id) {
            this.user = user;
            targetConvertView = convertView;
        }

        @Override
        public void onClick(View v) {
            try {

                TextView tvUserName = targetConvertView.findViewById(R.id.tvUserNameItem);
                // While any user is checked, a tap only clears the highlight. Otherwise the tapped
                // name is stored, the list is redrawn with that row highlighted, and observers are
                // told the user was selected.
                if (AppData.selectedUserOperations.size() > 0) {
                    selecteduserName = null;
                    notifyDataSetChanged();
                } else {
                    selecteduserName = tvUserName.getText().toString();
                    notifyDataSetChanged();
                    notifyObservers(this.user, userList, Constants.StockOperaiton.SELECTED.getDescription());
                }
            } catch (Throwable e) {
                StringBuilder builder = new StringBuilder("onClick error. ");
                log.error(builder.append(Util.getErrorAndShowMsg(e, (Activity) mContext)).toString());
            }
        }
    }

    /**
     * Calls onDataChanged on each registered AdminUserObserver in turn; an exception from one is
     * printed and the loop goes on to the rest.
     */
    public void notifyObservers(User user, List<User> userModel, String typeOfUI) {
        for (AdminUserObserver o : AppData.mAdminUserObservers) {
            try {
                o.onDataChanged(user, userModel, typeOfUI);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataChanged(boolean isAllChecked, User user) {
        this.isAllChecked = isAllChecked;
    }
}
