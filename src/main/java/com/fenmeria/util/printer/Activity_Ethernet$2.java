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
public final class Activity_Ethernet$2 extends Thread {

	public final Activity_Ethernet this$0;
	private final String ip;
	private final String port;
	private final int classId;

	public Activity_Ethernet$2(Activity_Ethernet activity, String ip, String port, int classId) {
		this.this$0 = activity;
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
					this$0.runOnUiThread(new EthernetConnectErrorFromTaskRunnable(this, 0));
					return;
				}
			} else {
				AppData.printerKitchen = printer;
				if (!printer.connectKitchen()) {
					this$0.runOnUiThread(new EthernetConnectErrorFromTaskRunnable(this, 1));
					return;
				}
			}
			this$0.handler.sendMessage(new Message());
			try {
				if (classId == 0) {
					AppData.printerTypeCash = "Ethernet Printer_Cash";
					this$0.settingsService.insertOrUpdate("PRINTER_TYPE_CASH", "Ethernet Printer_Cash");
					this$0.settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_CASH", AppData.EthPrinterIpAddressCash);
					this$0.settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_CASH", AppData.EthPrinterIpPortCash);
					this$0.settingsService.insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH", AppData.EthPrinterCodePageCash);
					Activity_Ethernet.log.info("EthPrinterIpAddressCash & EthPrinterIpPortCash stored (" + AppData.EthPrinterIpAddressCash + ":" + AppData.EthPrinterIpPortCash + ")");
				} else {
					AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
					this$0.settingsService.insertOrUpdate("PRINTER_TYPE_KITCHEN", "Ethernet Printer_Kitchen");
					this$0.settingsService.insertOrUpdate("ETH_PRINTER_IP_ADDR_KITCHEN", AppData.EthPrinterIpAddressKitchen);
					this$0.settingsService.insertOrUpdate("ETH_PRINTER_IP_PORT_KITCHEN", AppData.EthPrinterIpPortKitchen);
					this$0.settingsService.insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN", AppData.EthPrinterCodePageKitchen);
					Activity_Ethernet.log.info("EthPrinterIpAddressKitchen & EthPrinterIpPortKitchen stored (" + AppData.EthPrinterIpAddressKitchen + ":" + AppData.EthPrinterIpPortKitchen + ")");
				}
			} catch (Throwable t) {
				Activity_Ethernet.log.error("ETH_PRINTER_IP_ADDR/ETH_PRINTER_IP_PORT insert ERROR:" + Util.getErrorMsg(t));
			}
		} catch (Exception ex) {
			Activity_Ethernet.log.error("Activity_Ethernet connect error " + ex.getMessage());
			this$0.runOnUiThread(new EthernetConnectErrorFromSecondTaskRunnable(this, classId));
		}
	}
}
