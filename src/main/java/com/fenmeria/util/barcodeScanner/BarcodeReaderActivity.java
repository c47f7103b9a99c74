package com.fenmeria.util.barcodeScanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Full-screen barcode scanner. The first barcode read is returned as the activity result
 * ("key_captured_barcode" holds the Barcode, "key_captured_raw_barcode" its text).
 */
public class BarcodeReaderActivity extends FragmentActivity {

    public static final String KEY_AUTO_FOCUS = "key_auto_focus";
    public static final String KEY_USE_FLASH = "key_use_flash";

    public BarcodeReaderFragment mBarcodeReaderFragment;

    private static final String KEY_CONTAINER_ID = "key_container_id";

    private int mContainerId;

    public static Intent getLaunchIntent(Context context) {
        return getLaunchIntent(context, true, false);
    }

    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        Intent intent = new Intent(context, BarcodeReaderActivity.class);
        intent.putExtra(KEY_AUTO_FOCUS, autoFocus);
        intent.putExtra(KEY_USE_FLASH, useFlash);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        mContainerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId())
                : View.generateViewId();
        container.setId(mContainerId);
        setContentView(container);
        boolean autoFocus = getIntent().getBooleanExtra(KEY_AUTO_FOCUS, true);
        boolean useFlash = getIntent().getBooleanExtra(KEY_USE_FLASH, false);
        if (savedInstanceState == null) {
            mBarcodeReaderFragment = BarcodeReaderFragment.newInstance(autoFocus, useFlash);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), mBarcodeReaderFragment).commit();
        } else {
            mBarcodeReaderFragment = (BarcodeReaderFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }
}
