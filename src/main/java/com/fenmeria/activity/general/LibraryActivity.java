/*
 * Shows a screen listing the development libraries the app uses. onCreate first applies the screen
 * orientation, then reads ScreenOrientationManager.isScreenSetForTablet to choose the phone or
 * tablet layout, and fills one text view with a fixed, blank-line-separated list of entries. Any
 * failure while setting up the layout or the text is caught, turned into a message by
 * Util.getErrorAndShowMsg with this activity, and logged, so the activity does not crash.
 */
package com.fenmeria.activity.general;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryActivity extends Activity {

    public final Logger log = LoggerFactory.getLogger(LibraryActivity.class);

    public LibraryActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before the isScreenSetForTablet check below, which decides which of the two layouts
        // is inflated.
        ScreenOrientationManager.setScreenOrientaion(this);

        // Catches Throwable rather than Exception, so errors raised during inflation are logged
        // instead of ending the activity.
        try {
            if (!ScreenOrientationManager.isScreenSetForTablet)
                setContentView(R.layout.development_libraries);
            else {
                // Both layouts are expected to contain a TextView with id tvlibrary; the cast and
                // setText below depend on it.
                setContentView(R.layout.development_libraries_tablet);
            }
            ((TextView) findViewById(R.id.tvlibrary)).setText("https://github.com/alamkanak/Android-Week-View \n" +
                    "\n" +
                    "https://github.com/sjwall/MaterialTapTargetPrompt\n" +
                    "\n" +
                    "https://github.com/Yalantis/uCrop\n" +
                    "\n" +
                    "https://github.com/daimajia/AndroidViewAnimations\n" +
                    "\n" +
                    "https://github.com/daimajia/AndroidSwipeLayout\n" +
                    "\n" +
                    "https://github.com/anjlab/android-inapp-billing-v3\n" +
                    "\n" +
                    "https://github.com/intuit/ssp\n" +
                    "\n" +
                    "https://github.com/intuit/sdp\n" +
                    "\n" +
                    "https://github.com/PhilJay/MPAndroidChart\n" +
                    "\n" +
                    "https://github.com/umano/AndroidSlidingUpPanel\n" +
                    "\n" +
                    "https://github.com/barteksc/PdfiumAndroid\n" +
                    "\n" +
                    "https://github.com/zcweng/SwitchButton\n" +
                    "\n" +
                    "https://github.com/dm77/barcodescanner\n" +
                    "\n" +
                    "https://github.com/bumptech/glide\n" +
                    "\n" +
                    "https://github.com/roboguice/roboguice");
            return;
        } catch (Throwable throwable) {
            // The logged text is a fixed prefix plus the message that Util.getErrorAndShowMsg
            // builds from the throwable and this activity.
            String errorAndShowMsg = "onCreateView error. " + Util.getErrorAndShowMsg(throwable, this);
            log.error(errorAndShowMsg);
        }
    }

}
