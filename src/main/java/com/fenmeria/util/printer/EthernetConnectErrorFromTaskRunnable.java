package com.fenmeria.util.printer;

import android.view.View;

import com.reposkitchen.R;

/**
 * Hides the progress bar and shows the connect error text, reaching the activity through the
 * task's this$0. It must run on the UI thread. Both classId values give the same result.
 */
public final class EthernetConnectErrorFromTaskRunnable implements Runnable{
    private final int classId;
    private final Activity_Ethernet$2 task;

    public EthernetConnectErrorFromTaskRunnable(Activity_Ethernet$2 task, int classId) {
        this.classId = classId;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0: {
                task.this$0.pro_bar.setVisibility(View.GONE);
                task.this$0.txtTips.setText(task.this$0.thisCon.getString(R.string.activity_main_connecterr));
                break;
            }
            default: {
                task.this$0.pro_bar.setVisibility(View.GONE);
                task.this$0.txtTips.setText(task.this$0.thisCon.getString(R.string.activity_main_connecterr));
                break;
            }
        }
    }
}
