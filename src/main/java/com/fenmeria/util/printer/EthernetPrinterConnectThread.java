package com.fenmeria.util.printer;

import android.os.Message;

import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

/**
 * Connects the Ethernet printer off the UI thread. classId 0 is the cash printer and 1 the
 * kitchen printer. On success the activity's handler gets a message (it saves the printer row
 * and closes the screen) and the printer type, address, port and code page are stored in the
 * settings; on failure the error text is shown on the UI thread.
 */
public final class EthernetPrinterConnectThread extends Thread {

	public final Activity_Ethernet activity;
	private final String ip;
	private final String port;
	private final int classId;

	public EthernetPrinterConnectThread(Activity_Ethernet activity, String ip, String port, int classId) {
		this.activity = activity;
		this.ip = ip;
		this.port = port;
		this.classId = classId;
	}

	@Override
	public void run() {
		super.run();
		try {
			EthernetPrinter printer = new EthernetPrinter(ip, Integer.parseInt(port));
			if (classId == 0) {
				AppData.printerCash = printer;
				if (!printer.connectCash()) {
					activity.runOnUiThread(new EthernetConnectErrorFromTaskRunnable(this, 0));
					return;
				}
			} else {
				AppData.printerKitchen = printer;
				if (!printer.connectKitchen()) {
					activity.runOnUiThread(new EthernetConnectErrorFromTaskRunnable(this, 1));
					return;
				}
			}
			activity.handler.sendMessage(new Message());
			try {
				if (classId == 0) {
					AppData.printerTypeCash = "Ethernet Printer_Cash";
					activity.settingsService.insertOrUpdate("PRINTER_TYPE_CASH", "Ethernet Printer_Cash");
					activity.settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_CASH", AppData.EthPrinterIpAddressCash);
					activity.settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_CASH", AppData.EthPrinterIpPortCash);
					activity.settingsService.insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH", AppData.EthPrinterCodePageCash);
					Activity_Ethernet.log.info("EthPrinterIpAddressCash & EthPrinterIpPortCash stored (" + AppData.EthPrinterIpAddressCash + ":" + AppData.EthPrinterIpPortCash + ")");
				} else {
					AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
					activity.settingsService.insertOrUpdate("PRINTER_TYPE_KITCHEN", "Ethernet Printer_Kitchen");
					activity.settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_KITCHEN", AppData.EthPrinterIpAddressKitchen);
					activity.settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_KITCHEN", AppData.EthPrinterIpPortKitchen);
					activity.settingsService.insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN", AppData.EthPrinterCodePageKitchen);
					Activity_Ethernet.log.info("EthPrinterIpAddressKitchen & EthPrinterIpPortKitchen stored (" + AppData.EthPrinterIpAddressKitchen + ":" + AppData.EthPrinterIpPortKitchen + ")");
				}
			} catch (Throwable t) {
				Activity_Ethernet.log.error("ETH_PRINTER_IP_ADDR/ETH_PRINTER_IP_PORT insert ERROR:" + Util.getErrorMsg(t));
			}
		} catch (Exception ex) {
			Activity_Ethernet.log.error("Activity_Ethernet connect error " + ex.getMessage());
			activity.runOnUiThread(new EthernetConnectErrorFromSecondTaskRunnable(this, classId));
		}
	}
}
