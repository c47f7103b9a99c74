package com.fenmeria.util.printer;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.model.AppData;

/**
 * Prints the test page on the cash printer from the serial printer's executor, the same way the
 * Ethernet printer prints it on the settings thread.
 */
public final class SerialTestPageTask implements Runnable {

    public FragmentActivity activity;

    @Override
    public void run() {
        new PrinterServiceCash(AppData.printerCash).printTestPage(activity);
    }
}
