package com.fenmeria.util.printer;

import com.fenmeria.model.AppData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A network (Ethernet / Wi-Fi) printer reached over a raw TCP socket at the address and port of
 * the printer setting (AppData.EthPrinterIpAddressCash / EthPrinterIpPortCash for the cash
 * printer, the Kitchen fields for the kitchen printer). The bytes are written as they come.
 */
public final class EthernetPrinter implements Printer {

	public static final Logger log = LoggerFactory.getLogger(EthernetPrinter.class);

	private static final int CONNECT_TIMEOUT = 5000;

	// Set by the two-argument constructor; otherwise the printer setting is read at connect time.
	private final String ip;
	private final int port;

	private Socket socketCash;
	private OutputStream osCash;
	private Socket socketKitchen;
	private OutputStream osKitchen;

	public EthernetPrinter() {
		this(null, -1);
	}

	public EthernetPrinter(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	private Socket open(String settingIp, String settingPort) throws IOException {
		String host = ip != null ? ip : settingIp;
		int p = port >= 0 ? port : Integer.parseInt(settingPort.trim());
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, p), CONNECT_TIMEOUT);
		return socket;
	}

	@Override
	public synchronized boolean getIsOpened() {
		return osCash != null || osKitchen != null;
	}

	@Override
	public synchronized boolean connectCash() {
		if (socketCash != null && socketCash.isConnected() && !socketCash.isClosed()) {
			return true;
		}
		try {
			socketCash = open(AppData.EthPrinterIpAddressCash, AppData.EthPrinterIpPortCash);
			osCash = socketCash.getOutputStream();
			return true;
		} catch (Exception e) {
			log.error("connectCash " + AppData.EthPrinterIpAddressCash + ":" + AppData.EthPrinterIpPortCash + " -> " + e.getMessage());
			closeCash();
			return false;
		}
	}

	@Override
	public synchronized boolean connectKitchen() {
		if (socketKitchen != null && socketKitchen.isConnected() && !socketKitchen.isClosed()) {
			return true;
		}
		try {
			socketKitchen = open(AppData.EthPrinterIpAddressKitchen, AppData.EthPrinterIpPortKitchen);
			osKitchen = socketKitchen.getOutputStream();
			return true;
		} catch (Exception e) {
			log.error("connectKitchen " + AppData.EthPrinterIpAddressKitchen + ":" + AppData.EthPrinterIpPortKitchen + " -> " + e.getMessage());
			closeKitchen();
			return false;
		}
	}

	@Override
	public synchronized boolean writeCash(byte[] buff) {
		if (osCash == null) {
			return false;
		}
		try {
			osCash.write(buff);
			osCash.flush();
			return true;
		} catch (IOException e) {
			log.error("writeCash -> " + e.getMessage());
			return false;
		}
	}

	@Override
	public synchronized boolean writeKitchen(byte[] buff) {
		if (osKitchen == null) {
			return false;
		}
		try {
			osKitchen.write(buff);
			osKitchen.flush();
			return true;
		} catch (IOException e) {
			log.error("writeKitchen -> " + e.getMessage());
			return false;
		}
	}

	@Override
	public synchronized void closeCash() {
		try {
			if (socketCash != null) {
				socketCash.close();
			}
		} catch (IOException e) {
			log.error("closeCash -> " + e.getMessage());
		}
		socketCash = null;
		osCash = null;
	}

	@Override
	public synchronized void closeKitchen() {
		try {
			if (socketKitchen != null) {
				socketKitchen.close();
			}
		} catch (IOException e) {
			log.error("closeKitchen -> " + e.getMessage());
		}
		socketKitchen = null;
		osKitchen = null;
	}
}
