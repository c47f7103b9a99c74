package com.fenmeria.util.printer;

import android.bluetooth.BluetoothSocket;

import com.fenmeria.model.AppData;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Bluetooth ESC/POS printers. The paired sockets live in AppData.mBluetoothSocketCash and
 * AppData.mBluetoothSocketKitchen (opened by the printer settings); resetConnection takes their
 * output streams into osCash and osKitchen. Receipts and kitchen tickets are built by
 * PrinterServiceCash and PrinterServiceKitchen and written to these streams.
 */
public final class BluetoothPrinter {

	public static final Logger log = LoggerFactory.getLogger(BluetoothPrinter.class);

	public static OutputStream osCash;
	public static OutputStream osKitchen;

	// Hands the bytes of the print services to the Bluetooth streams.
	private static final Printer STREAMS = new Printer() {
		@Override
		public boolean connectCash() {
			return osCash != null;
		}

		@Override
		public boolean connectKitchen() {
			return osKitchen != null;
		}

		@Override
		public boolean writeCash(byte[] buff) {
			return write(osCash, buff);
		}

		@Override
		public boolean writeKitchen(byte[] buff) {
			return write(osKitchen, buff);
		}

		@Override
		public void closeCash() {
		}

		@Override
		public void closeKitchen() {
		}

		@Override
		public boolean getIsOpened() {
			return osCash != null || osKitchen != null;
		}
	};

	public BluetoothPrinter() {
	}

	// Callers pass 0; the printer to use is chosen by the print method.
	public BluetoothPrinter(int printerIndex) {
	}

	private static boolean write(OutputStream os, byte[] buff) {
		if (os == null || buff == null) {
			return false;
		}
		try {
			os.write(buff);
			os.flush();
			return true;
		} catch (IOException e) {
			log.error("BluetoothPrinter -> write -> Error", e);
			return false;
		}
	}

	private static OutputStream reset(BluetoothSocket socket) {
		if (socket == null) {
			return null;
		}
		try {
			if (!socket.isConnected()) {
				socket.connect();
			}
			return socket.getOutputStream();
		} catch (IOException e) {
			log.error("BluetoothPrinter -> resetConnection -> Error", e);
			return null;
		}
	}

	public static void resetConnectionCash() {
		osCash = reset(AppData.mBluetoothSocketCash);
	}

	public static void resetConnectionKitchen() {
		osKitchen = reset(AppData.mBluetoothSocketKitchen);
	}

	public static void cutPartCash() {
		write(osCash, Commands.ESC_d);
		write(osCash, Commands.PAPER_PART_CUT);
	}

	public static void cutPartKitchen() {
		write(osKitchen, Commands.ESC_d);
		write(osKitchen, Commands.PAPER_PART_CUT);
	}

	public static void openCashDrawerPin2() {
		write(osCash, Commands.CD_KICK_2);
	}

	public static void uopenCashDrawerPin5() {
		write(osCash, Commands.CD_KICK_5);
	}

	// Printer 1 is the cash printer and 2 the kitchen printer; each has its own charset setting.
	public static byte[] change2PC857(int printer, String source) {
		if (printer == 2) {
			return PrinterServiceKitchen.change2PC857(source);
		}
		return PrinterServiceCash.change2PC857(source);
	}

	public static String clearTurkishChars(String source) {
		return PrinterServiceCash.clearTurkishChars(source);
	}

	public void printOrderBluetoothPrinterCash(LinkedList orderContents, long orderId, Order order, RestaurantData restaurantData,
			PocketOrder pocketOrder, MealTableHistory mealTableHistory, MenuService menuService, PropertyService propertyService) {
		if (osCash == null) {
			log.error("printOrderBluetoothPrinterCash -> no connection");
			return;
		}
		new PrinterServiceCash(STREAMS).printOrder(orderContents, orderId, order, restaurantData, pocketOrder, mealTableHistory, menuService, propertyService);
	}

	public void printOrderBluetoothPrinterKitchen(LinkedList orderContents, long orderId, Order order, RestaurantData restaurantData,
			MealTableHistory mealTableHistory, MenuService menuService, PropertyService propertyService) {
		if (osKitchen == null) {
			log.error("printOrderBluetoothPrinterKitchen -> no connection");
			return;
		}
		new PrinterServiceKitchen(STREAMS).printOrder(orderContents, orderId, order, restaurantData, mealTableHistory, menuService, propertyService);
	}
}
