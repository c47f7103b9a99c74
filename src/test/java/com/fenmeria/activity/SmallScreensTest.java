package com.fenmeria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmeria.AppRun;
import com.fenmeria.activity.general.AboutFragment;
import com.fenmeria.activity.general.LibraryActivity;
import com.fenmeria.activity.usermanagement.UserManagementContentFragment;
import com.fenmeria.activity.usermanagement.UserManagementFragment;
import com.fenmeria.activity.usermanagement.UserManagementSettings;
import com.fenmeria.model.AppData;
import com.fenmeria.model.RestaurantData;
import com.reposkitchen.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** About and the libraries list, each opened where the admin's screens open it. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    private ServiceUserActivity host;

    @Before
    public void setUp() {
        AppRun.installProviders();
        host = AppRun.logInTo(ServiceUserActivity.class, "admin", "");
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Fragment open(int position) {
        host.displayView(position);
        pause();
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutAndTheLibrariesShowTheirData() {
        RestaurantData business = AppData.mainApplication.component.getRestaurantDataService().getData();
        business.setName("Corner Kitchen");
        AppData.mainApplication.component.getRestaurantDataService().update(business);

        // About (the admin's drawer position 3): the build and the business data
        View about = ((AboutFragment) open(3)).requireView();
        assertEquals("RePOS Kitchen©", text(about, R.id.tvtitle1));
        assertEquals(" : 82", text(about, R.id.edt_dao_version));
        assertEquals(" : Corner Kitchen", text(about, R.id.edt_company_name));

        // Libraries: the users screen, a user's settings, About in its menu, then "Development info"
        UserManagementFragment users = (UserManagementFragment) open(23);
        for (Fragment page : users.getChildFragmentManager().getFragments()) {
            if (page instanceof UserManagementContentFragment && page.getView() != null) {
                ListView list = page.requireView().findViewById(android.R.id.list);
                if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    list.getAdapter().getView(0, null, list).performClick();
                    break;
                }
            }
        }
        pause();
        users.requireView().findViewById(R.id.llchangeauth).performClick();
        UserManagementSettings settings = Robolectric.buildActivity(UserManagementSettings.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(settings).clickMenuItem(R.id.main_menu_action_item_about);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnmidle).performClick();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(text(library.getWindow().getDecorView(), R.id.tvlibrary).contains("https://github.com/PhilJay/MPAndroidChart"));
    }
}
