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
        container.setId(View.generateViewId());
        setContentView(container);
        boolean autoFocus = getIntent().getBooleanExtra(KEY_AUTO_FOCUS, true);
        boolean useFlash = getIntent().getBooleanExtra(KEY_USE_FLASH, false);
        mBarcodeReaderFragment = BarcodeReaderFragment.newInstance(autoFocus, useFlash);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), mBarcodeReaderFragment).commit();
    }
}
