package com.fenmeria.activity.report;

import com.fenmeria.model.AppData;
import com.instacart.library.truetime.TrueTime;
import com.fenmeria.util.scale.SharedTaskRunnable;
import com.fenmeria.util.scale.SerialPort;
import com.fenmeria.util.scale.SerialUsbService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

// Worker thread shared by several callers; classId selects the task run on target.
public class ReportFragmentWorker extends Thread {
    private final Object target;
    private final int classId;

    public ReportFragmentWorker(Object target, int classId) {
        this.target = target;
        this.classId = classId;
    }

    @Override
    public void run() {
        if (classId == 1) {
            // Takes the time from a time server; without an answer TrueTime stays uninitialised
            // and PaymentExpireService keeps to the device clock.
            try {
                TrueTime.build().initialize();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (classId == 3) {
            // Opens the permitted scale as a serial port and polls it (task 12) into AppData.futureScale.
            SerialUsbService service = (SerialUsbService) target;
            service.serialPort = new SerialPort(AppData.usbScale, service.connection);
            service.serialPortConnected = true;
            AppData.futureScale = AppData.reposExecuterScheduled.scheduleWithFixedDelay(
                    new SharedTaskRunnable(service, 12), 0, 200, TimeUnit.MILLISECONDS);
        }
    }
}
