/*
 * Delays autocomplete filtering until typing pauses. Each performFiltering call shows the optional
 * progress bar, cancels any pending filter message and posts a new one after mAutoCompleteDelay
 * milliseconds. The Handler then runs the superclass filtering with the queued text, and
 * onFilterComplete hides the bar again.
 */
package com.fenmeria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {

    public ProgressBar mLoadingIndicator;

    /**
     * Delay in milliseconds between the last text change and the real filter call;
     * setAutoCompleteDelay replaces it.
     */
    public int mAutoCompleteDelay = 750;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(VISIBLE);
        }
        // Removing the pending message restarts the wait, so keystrokes 200 ms apart with the 750
        // ms default trigger one filter, 750 ms after the last key.
        mHandler.removeMessages(100);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(100, text), mAutoCompleteDelay);
    }

    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Handler's thread with the text stored in msg.obj, so only the most
            // recent queued text reaches the adapter's filter.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        mAutoCompleteDelay = autoCompleteDelay;
    }
}
