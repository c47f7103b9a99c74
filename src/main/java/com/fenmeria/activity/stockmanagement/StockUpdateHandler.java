/*
 * Receives result codes from the bulk stock update and updates the stock screen on the handler's
 * looper thread.
 */
package com.fenmeria.activity.stockmanagement;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.reposkitchen.R;

public final class StockUpdateHandler extends Handler {
    public final /* synthetic */ StockManagementFragment fragment;

    public StockUpdateHandler(StockManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        int msgWhat = msg.what;
        StockManagementFragment fragment = this.fragment;
        // The success code shows a toast, refreshes the pager, resets the form and search text,
        // then closes the progress dialog.
        if (msgWhat == Constants.ProgressType.UPDATEALLSTOCKMEALS.getCode()) {
            Toast.makeText(fragment.getActivity(), LoginActivity.getStringResources().getString(R.string.StockManagement_Toast2), Toast.LENGTH_SHORT).show();
            if (StockManagementFragment.mViewPager.getAdapter() != null) {
                StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
            }
            fragment.cleanScreen();
            StockManagementFragment.edtSearch.setText("");
            fragment.progressDialog.dismiss();
        } else if (msg.what == 1) {
            fragment.progressDialog.dismiss();
        }
    }
}
