package com.fenmeria.util.scale;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * Serial port of a USB scale, read through the Android USB host API (bulk transfers on the first
 * interface that has a bulk IN endpoint). The constructor claims that interface.
 */
public class SerialPort {

    private static final int READ_TIMEOUT = 1000;

    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;

    public SerialPort(UsbDevice device, UsbDeviceConnection connection) {
        this.connection = connection;
        for (int i = 0; i < device.getInterfaceCount() && inEndpoint == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            for (int j = 0; j < candidate.getEndpointCount(); j++) {
                UsbEndpoint endpoint = candidate.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    usbInterface = candidate;
                    inEndpoint = endpoint;
                    break;
                }
            }
        }
        if (usbInterface != null) {
            connection.claimInterface(usbInterface, true);
        }
    }

    /** Blocks up to one second; returns the number of bytes read, or a negative value. */
    public int syncRead(byte[] buffer) {
        if (inEndpoint == null) {
            return -1;
        }
        return connection.bulkTransfer(inEndpoint, buffer, buffer.length, READ_TIMEOUT);
    }

    public void syncClose() {
        if (usbInterface != null) {
            connection.releaseInterface(usbInterface);
        }
        connection.close();
    }
}
