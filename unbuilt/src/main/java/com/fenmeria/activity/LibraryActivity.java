/*
 * Shows a static page of development library links. onCreate locks the orientation and picks a
 * layout by comparing AppData.screenSize with AppData.screenSizeLimit. It then writes a fixed
 * list, separated by blank lines, into the tvlibrary text view. Nothing else is loaded or kept.
 */
package com.fenmeria.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryActivity extends Activity {
    public final Logger log = LoggerFactory.getLogger(LibraryActivity.class);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Smaller screens are locked to portrait and the rest to landscape. This runs before the
        // try, so an exception here is not caught below.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        try {
            // The same size comparison chooses the layout. The chosen layout needs a tvlibrary
            // view, or setText throws and the catch logs and shows the error.
            if (AppData.screenSize < AppData.screenSizeLimit) {//phone
                setContentView(R.layout.development_libraries_tablet);
            } else {
                setContentView(R.layout.development_libraries);
            }
            TextView tvLibrary = (TextView) findViewById(R.id.tvlibrary);
            // Joining the entries with blank lines gives each one its own paragraph in the text
            // view.
            tvLibrary.setText("https://github.com/alamkanak/Android-Week-View \n\n"
                    +"https://github.com/sjwall/MaterialTapTargetPrompt\n\n"
                    +"https://github.com/Yalantis/uCrop\n\n"
                    +"https://github.com/daimajia/AndroidViewAnimations\n\n"
                    + "https://github.com/daimajia/AndroidSwipeLayout\n\n"
                    +"https://github.com/anjlab/android-inapp-billing-v3\n\n"
                    + "https://github.com/intuit/ssp\n\n"
                    +"https://github.com/intuit/sdp\n\n"
                    + "https://github.com/PhilJay/MPAndroidChart\n\n"
                    + "https://github.com/umano/AndroidSlidingUpPanel\n\n"
                    +"https://github.com/barteksc/PdfiumAndroid\n\n"
                    +"https://github.com/zcweng/SwitchButton\n\n"
                    +"https://github.com/dm77/barcodescanner\n\n"
                    + "https://mvnrepository.com/artifact/pl.droidsonroids.gif/android-gif-drawable/1.2.8\n\n"
                    + "https://github.com/bumptech/glide\n\n"
                    +"https://github.com/roboguice/roboguice");
        }catch (Throwable t) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, this));
        }
    }


}
