/*
 * Hosts the subscription market screen: it sets the layout, applies orientation, installs the
 * toolbar with an up arrow and loads a splash fragment. The fragment is chosen by comparing the
 * literal "kitchenPlay" with each flavor description. Pressing up finishes the activity.
 */
package com.fenmeria.activity.market;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;

public class ServiceMarketActivity extends AppCompatActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_market);
        // Runs after setContentView so the orientation helper acts on the inflated screen.
        ScreenOrientationManager.setScreenOrientaion(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The REPOS flavor is checked first; if neither description equals "kitchenPlay", the
        // frame stays empty and the action bar keeps its defaults.
        if ("kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container,
                            new ServiceMarketSplashFragmentRepos()).commit();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(LoginActivity.getStringResources().getString(R.string.repossub));
            // A resource id of 0 restores the theme's default up indicator.
            getSupportActionBar().setHomeAsUpIndicator(0);
        } else if ("kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container,
                            new ServiceMarketSplashFragmentBuPos()).commit();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(LoginActivity.getStringResources().getString(R.string.marketpossub));
            getSupportActionBar().setHomeAsUpIndicator(0);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reports android.R.id.home, and handling it by finishing returns to
        // the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


}
