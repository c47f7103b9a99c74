package com.fenmeria.util.printer;

import android.view.View;

import com.reposkitchen.R;

/**
 * Hides the progress bar and shows the connect error text, reaching the activity through the
 * task's activity. It must run on the UI thread. Both classId values give the same result.
 */
public final class EthernetConnectErrorFromTaskRunnable implements Runnable{
    private final int classId;
    private final EthernetPrinterConnectThread task;

    public EthernetConnectErrorFromTaskRunnable(EthernetPrinterConnectThread task, int classId) {
        this.classId = classId;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0: {
                task.activity.pro_bar.setVisibility(View.GONE);
                task.activity.txtTips.setText(task.activity.thisCon.getString(R.string.activity_main_connecterr));
                break;
            }
            default: {
                task.activity.pro_bar.setVisibility(View.GONE);
                task.activity.txtTips.setText(task.activity.thisCon.getString(R.string.activity_main_connecterr));
                break;
            }
        }
    }
}
