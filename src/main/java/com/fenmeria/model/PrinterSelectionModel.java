package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The printer a user chose on a device (PRINTER_SELECTION) for a printer kind (Constants.PrinterType
 * code, cash or kitchen): the printer type name (as in
 * AppData.printerTypeCash, "NO Printer_Cash" when none), when it was chosen, and the device
 * it was chosen on and is connected to.
 */
public class PrinterSelectionModel implements Serializable {

    public long id;
    public long userId;
    public int printerType;
    public String selectedPrinterType;
    public Date selectedTime;
    public String deviceId;
    public String deviceName;
    public String connectedDeviceId;

    public PrinterSelectionModel() {
    }

    public long getUserId() { return userId; }

    public void setUserId(long userId) { this.userId = userId; }

    public int getPrinterType() { return printerType; }

    public void setPrinterType(int printerType) { this.printerType = printerType; }

    public String getSelectedPrinterType() { return selectedPrinterType; }

    public void setSelectedPrinterType(String selectedPrinterType) { this.selectedPrinterType = selectedPrinterType; }

    public Date getSelectedTime() { return selectedTime; }

    public void setSelectedTime(Date selectedTime) { this.selectedTime = selectedTime; }

    public String getDeviceId() { return deviceId; }

    public String getDeviceName() { return deviceName; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public String getConnectedDeviceId() { return connectedDeviceId; }

    public void setConnectedDeviceId(String connectedDeviceId) { this.connectedDeviceId = connectedDeviceId; }
}
