/*
 * Hides the progress bar and shows the connect error text on an Activity_Ethernet. onClickConnect
 * posts it through runOnUiThread because it touches views.
 */
package com.fenmeria.util.printer;

import android.view.View;

import com.reposkitchen.R;

public final class EthernetConnectErrorRunnable implements Runnable {
    private final int classId;
    private final Activity_Ethernet activity;

    public EthernetConnectErrorRunnable(Activity_Ethernet activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // classId 0 (cash) and any other value (kitchen) run identical steps.
        switch (classId) {
            case 0:
                activity.pro_bar.setVisibility(View.GONE);
                activity.txtTips.setText(activity.thisCon.getString(R.string.activity_main_connecterr));
                break;
            default:
                activity.pro_bar.setVisibility(View.GONE);
                activity.txtTips.setText(activity.thisCon.getString(R.string.activity_main_connecterr));
                break;
        }
    }
}
