/*
 * Shows the users of one role in a list. newInstance stores the tab's title, colours and index as
 * fragment arguments. onCreateView inflates the layout, takes UserService from the application
 * component and keeps the ListView in a static field. onViewCreated turns the title into a role
 * number, loads that role's users and sets an AdminUserDisplayAdapter on the list, and
 * onDestroyView clears the static reference only when it belongs to this view.
 */
package com.fenmeria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.adapter.AdminUserDisplayAdapter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.UserService;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminUserContentFragment extends Fragment{
    public static final Logger log = LoggerFactory.getLogger(AdminUserContentFragment.class);

    /**
     * Static, so every instance shares it: each onCreateView overwrites it with its own list, and
     * onViewCreated sets the adapter on whatever list is stored here.
     */
    public static ListView mListView;
    @Inject
    public UserService userService;

    /**
     * A failure while building the bundle is logged and null is returned, so callers can get null.
     */
    public static AdminUserContentFragment newInstance(int tabIndex, CharSequence title, int indicatorColor, int dividerColor) {
        AdminUserContentFragment adminUserContentFragment = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex",tabIndex);
            adminUserContentFragment = new AdminUserContentFragment();
            adminUserContentFragment.setArguments(bundle);
        } catch (Throwable e) {
            log.error("newInstance2 error. "+e,e);
        }
        return adminUserContentFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned here from the component; onViewCreated runs after this and calls userService,
        // so it must already be set.
        userService = AppData.dagger2Application.component.getUserService();
        View root3 = inflater.inflate(R.layout.activity_admin_user_fragment_container, container, false);
        mListView = (ListView) root3.findViewById(android.R.id.list);
        mListView.setDivider(null);
        mListView.setItemsCanFocus(false);
        mListView.setOnItemClickListener((parent, view, position, id) -> {

        });
        return root3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            List<User> userList = null;
            // The title must be a String; any other CharSequence type throws ClassCastException,
            // which the catch below logs and reports.
            String title = (String) getArguments().getCharSequence("title");
            // Stays -1 when the title matches none of the seven role descriptions, and -1 is then
            // passed to getUserList as is; for example the WAITER description gives 4.
            int role = -1;
            if (title.equals(Constants.Role.CASH_REGISTER.getDescription()))
                role = 1;
            else if (title.equals(Constants.Role.SERVICE.getDescription()))
                role = 2;
            else if (title.equals(Constants.Role.ADMIN.getDescription()))
                role = 3;
            else if (title.equals(Constants.Role.WAITER.getDescription()))
                role = 4;
            else if (title.equals(Constants.Role.KITCHEN.getDescription()))
                role = 5;
            else if (title.equals(Constants.Role.COURIER.getDescription()))
                role = 6;
            else if (title.equals(Constants.Role.REMOTE.getDescription()))
                role = 7;
            userList = userService.getUserList(role);
            AdminUserDisplayAdapter adminUserDisplayAdapter = new AdminUserDisplayAdapter(getActivity(),userList);
            mListView.setAdapter(adminUserDisplayAdapter);
        } catch (Throwable e) {
            // A missing argument bundle, a failed lookup or an adapter error ends up here, and the
            // list gets no new adapter.
            log.error("onViewCreated error. "+ Util.getErrorAndShowMsg(e,getActivity()));
        }
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Identity check: another instance may have put its own list in the shared field since,
        // and that one must not be cleared.
        if (root != null && mListView != null && root.findViewById(android.R.id.list) == mListView)
            mListView = null;
        super.onDestroyView();
    }
    /**
     * Immutable holder of a tab title and its indicator and divider colours.
     */
    public static class SamplePagerItem {
        public final CharSequence mTitle;
        public final int mIndicatorColor;
        public final int mDividerColor;

        public SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }
    }
}
