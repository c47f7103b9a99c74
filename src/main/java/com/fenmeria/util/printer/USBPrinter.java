/*
 * Drives a USB receipt printer for two roles, cash and kitchen, through one shared instance
 * obtained from getInstance. A connect call checks USB permission for the device held in AppData.
 * With permission, it closes the previous connection, claims the first interface that opens and
 * starts a writer thread. Without permission, it shows a dialog whose confirm button calls
 * initPrinter to request access. initPrinter registers the role's MyUsbReceiver for the permission
 * broadcast, and the receiver and printAfterPermissionGranted then connect, print the order stored
 * in AppData, save the printer type and may cut the paper. Writes only enqueue bytes, and both
 * roles share the same connection fields and queue.
 */
package com.fenmeria.util.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.ReceiverManager;
import com.fenmeria.util.ScreenOrientationManager;
import com.reposkitchen.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class USBPrinter implements Printer {

	public static final Logger log = LoggerFactory.getLogger(USBPrinter.class);
	/**
	 * Shared instance created lazily by getInstance; it stays null until the first call.
	 */
	public static USBPrinter usbPrinter;
	public UsbManager mUsbManager;
	/**
	 * Interface, OUT endpoint and connection from the last successful connect. They are shared by
	 * the cash and kitchen roles, so closing either role releases whichever connection is held
	 * here.
	 */
	public UsbInterface mUsb_intf;
	public UsbEndpoint mUsb_epoutput;
	public UsbDeviceConnection mUsbDeviceConnection;
	
	/**
	 * Writer thread started with this instance on each successful connect and interrupted by
	 * either close method.
	 */
	public Thread requestHandler;
	/**
	 * Set true only by a successful connect; while it is false the write methods refuse data.
	 */
	public boolean isconnected;
	/**
	 * Supplies the layout inflater for dialogs and the context for permission requests;
	 * getInstance replaces it on every later call.
	 */
	public Activity mActivity;
	/**
	 * Action of the permission broadcast; initPrinter uses the same value for both the
	 * PendingIntent and the receiver filter, so the result reaches MyUsbReceiver.
	 */
	public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Leaves mUsbManager and mActivity null, and the connect methods need both.
	 */
	public USBPrinter() {
	}

	@Override
	public synchronized boolean getIsOpened() {
		return isconnected;
	}

	public USBPrinter(UsbManager usbManager, Activity activity) {
		mUsbManager = usbManager;
		mUsb_intf = null;
		mUsb_epoutput = null;
		mUsbDeviceConnection = null;
		requestHandler = null;
		isconnected = false;
		mActivity = activity;
	}

	/**
	 * The screen that is told when a USB printer's permission was answered; it replaces the one
	 * registered before.
	 */
	public void registerObserver(PrinterObserver printerObserver) {
		// Clearing first keeps at most one observer in the shared list.
		AppData.mPrinterObserver.clear();
		AppData.mPrinterObserver.add(printerObserver);
	}

	/**
	 * The UsbManager is kept from the first call only; later calls just swap in the current
	 * activity, so dialogs attach to the screen that asked last.
	 */
	public static USBPrinter getInstance(UsbManager usbManager, Activity activity) {
		if (usbPrinter == null)
			usbPrinter = new USBPrinter(usbManager, activity);
		else {
			usbPrinter.mActivity = activity;
		}
		return usbPrinter;
	}


	/**
	 * Stores one setting by deleting any row with the name and inserting the new pair, so repeated
	 * calls leave exactly one row per name.
	 */
	public static void insertOrUpdate(String name, String value) {

		SQLiteDatabase db ;

		db = AppData.dbHelper.getWritableDatabase();

		String sqlDeleteQry = "DELETE FROM SETTINGS WHERE NAME = ?";
		String sqlInsertQry = "INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)";

		// Both statements run in one transaction, so a failed insert does not leave the old row
		// deleted.
		db.beginTransaction();

		try {
			db.execSQL(sqlDeleteQry, new String[] { name });
			db.execSQL(sqlInsertQry, new String[] { name, value });
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			log.error("db error. insertOrUpdate: " + e);
			throw e;
		} finally {
			// Without setTransactionSuccessful having run, endTransaction rolls both statements
			// back.
			db.endTransaction();
		}
	}

	 
	public final ArrayBlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(100);

	
	/**
	 * Opens the USB device chosen for the kitchen role and returns true only when an interface is
	 * claimed and the writer thread is started. When permission is missing, it shows a request
	 * dialog and returns false at once, without waiting for the user.
	 */
	@Override
	public boolean connectKitchen() {

		
		UsbDevice usbDevice = AppData.usbPrinterKitchen;
		if (usbDevice == null) {
			return false;
		}
		
		// Permission decides between connecting now and asking the user first.
		if (mUsbManager.hasPermission(usbDevice)) {

			// Releases whatever connection is held, including one opened for the cash role, before
			// claiming the device again.
			closeKitchen();
			mUsb_intf = null;
			mUsb_epoutput = null;
			UsbEndpoint found_ep_out = null;

			if (usbDevice != null) {
				int interface_cnt = usbDevice.getInterfaceCount();
				log.info("connectKitchen Interface count " + interface_cnt);
				if (interface_cnt > 0) {
					for (int interfaceIndex = 0; interfaceIndex < interface_cnt; interfaceIndex++) {
						UsbInterface usb_intf = usbDevice.getInterface(interfaceIndex);
						int ep_cnt = usb_intf.getEndpointCount();

						log.info("connectKitchen Endpoint count " + ep_cnt);
						// An interface without endpoints ends the whole attempt with false; later
						// interfaces are not tried.
						if (ep_cnt <= 0) {
							return false;
						}

						// pick the outgoing endpoint of this interface
						for (int endpointIndex = 0; endpointIndex < ep_cnt; endpointIndex++) {
							UsbEndpoint usb_ep = usb_intf.getEndpoint(endpointIndex);
							// The direction test keeps OUT endpoints only; if an interface has
							// several, the last one seen is kept.
							if (usb_ep.getDirection() != UsbConstants.USB_DIR_IN
									&& usb_ep.getDirection() == UsbConstants.USB_DIR_OUT) {
								found_ep_out = usb_ep;
							}
						}

						UsbDeviceConnection usb_conn = mUsbManager.openDevice(usbDevice);
						// Passing true asks Android to detach any kernel driver holding the
						// interface. The first interface that both opens and claims wins, and the
						// loop stops there.
						if (usb_conn != null && usb_conn.claimInterface(usb_intf, true)) {
							mUsb_intf = usb_intf;
							mUsb_epoutput = found_ep_out;
							mUsbDeviceConnection = usb_conn;

							// A fresh writer thread is started for each new connection.
							requestHandler = new Thread(new UsbPrintJobWriter(this));
							requestHandler.start();
							log.info("open()");
							isconnected = true;
							return true;
						}
						// A connection whose claim failed is closed before the next interface is
						// tried.
						if (usb_conn != null) {
							usb_conn.close();
						}
					}
				}
			}
			return false;
		}
		
		else { // if has permission
			// Asks whether to request USB access; confirming starts the system permission request
			// for the kitchen device.
			LayoutInflater inflater ;
			View dialogView ;
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

			inflater = mActivity.getLayoutInflater();
			
			// The tablet setting selects the larger dialog layout.
			if (!ScreenOrientationManager.isScreenSetForTablet)
				dialogView = inflater.inflate(R.layout.dialog_2button, null);
			else
				dialogView = inflater.inflate(R.layout.dialog_2button_big, null);

			dialogBuilder.setView(dialogView);

			Button btnYes = dialogView.findViewById(R.id.confirm_button);
			Button btnCancel = dialogView.findViewById(R.id.cancel_button);
			TextView txtMessage = dialogView.findViewById(R.id.txtMessage);


			btnYes.setText(LoginActivity.getStringResources().getString(R.string.confirm));
			btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			
			btnCancel.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.Red));
			
			txtMessage.setText(LoginActivity.getStringResources().getString(R.string.USB_Printer_Network_Error));
			
			final AlertDialog alertDialog = dialogBuilder.create();
			btnYes.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					alertDialog.dismiss();
		    		
		    		// Registers the kitchen receiver and sends the system permission request,
		    		// whose answer arrives later in MyUsbReceiver.
		    		initPrinter(mActivity,"Kitchen");

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					alertDialog.dismiss();

				}
			});
			alertDialog.show();

			// The dialog stays open after this returns, so the caller always sees false on this
			// path.
			return false;
		

		} // if has permission
		
	}
	

	/**
	 * Uses the same steps as connectKitchen, but for AppData.usbPrinterCash, with closeCash before
	 * connecting and initPrinter called with "Cash".
	 */
	@Override
	public boolean connectCash() {

		
		UsbDevice usbDevice = AppData.usbPrinterCash;
		if (usbDevice == null) {
			return false;
		}
		
		if (mUsbManager.hasPermission(usbDevice)) {

			closeCash();
			mUsb_intf = null;
			mUsb_epoutput = null;
			UsbEndpoint found_ep_out = null;

			if (usbDevice != null) {
				int interface_cnt = usbDevice.getInterfaceCount();
				log.info("connectCash Interface count " + interface_cnt);
				if (interface_cnt > 0) {
					for (int interfaceIndex = 0; interfaceIndex < interface_cnt; interfaceIndex++) {
						UsbInterface usb_intf = usbDevice.getInterface(interfaceIndex);
						int ep_cnt = usb_intf.getEndpointCount();

						log.info("connectCash Endpoint count " + ep_cnt);
						if (ep_cnt <= 0) {
							return false;
						}

						// pick the outgoing endpoint of this interface
						for (int endpointIndex = 0; endpointIndex < ep_cnt; endpointIndex++) {
							UsbEndpoint usb_ep = usb_intf.getEndpoint(endpointIndex);
							if (usb_ep.getDirection() != UsbConstants.USB_DIR_IN
									&& usb_ep.getDirection() == UsbConstants.USB_DIR_OUT) {
								found_ep_out = usb_ep;
							}
						}

						UsbDeviceConnection usb_conn = mUsbManager.openDevice(usbDevice);
						if (usb_conn != null && usb_conn.claimInterface(usb_intf, true)) {
							mUsb_intf = usb_intf;
							mUsb_epoutput = found_ep_out;
							mUsbDeviceConnection = usb_conn;

							requestHandler = new Thread(new UsbPrintJobWriter(this));
							requestHandler.start();
							log.info("open()");
							isconnected = true;
							return true;
						}
						if (usb_conn != null) {
							usb_conn.close();
						}
					}
				}
			}
			return false;
		}
		
		else { // if has permission
			LayoutInflater inflater ;
			View dialogView ;
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

			inflater = mActivity.getLayoutInflater();
			
			if (!ScreenOrientationManager.isScreenSetForTablet)
				dialogView = inflater.inflate(R.layout.dialog_2button, null);
			else
				dialogView = inflater.inflate(R.layout.dialog_2button_big, null);

			dialogBuilder.setView(dialogView);

			Button btnYes = dialogView.findViewById(R.id.confirm_button);
			Button btnCancel = dialogView.findViewById(R.id.cancel_button);
			TextView txtMessage = dialogView.findViewById(R.id.txtMessage);


			btnYes.setText(LoginActivity.getStringResources().getString(R.string.confirm));
			btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));
			
			btnCancel.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.Red));
			
			txtMessage.setText(LoginActivity.getStringResources().getString(R.string.USB_Printer_Network_Error));
			
			final AlertDialog alertDialog = dialogBuilder.create();
			btnYes.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					alertDialog.dismiss();

					initPrinter(mActivity,"Cash");

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					alertDialog.dismiss();

				}
			});
			alertDialog.show();

			return false;
		

		} // if has permission
		
	}
	
	@Override
	public boolean writeKitchen(byte[] buff) {

		if (isconnected) {
			queue.add(buff);
			return true;
		}
		return false;
	}

	@Override
	public boolean writeCash(byte[] buff) {

		if (isconnected) {
			queue.add(buff);
			return true;
		}
		return false;
	}

	
	@Override
	public void closeCash() {
		int waitCount = 0;
		while (!queue.isEmpty() && waitCount < 3) {
			waitCount++;
		}
		queue.clear();

		// The connection is released and closed only when an interface was recorded by a connect.
		if (mUsbDeviceConnection != null) {
			if (mUsb_intf != null) {
				mUsbDeviceConnection.releaseInterface(mUsb_intf);
				mUsbDeviceConnection.close();
			}
		}

		// Interrupting stops the writer thread of the closed connection, and the next connect
		// starts a new one.
		if (requestHandler != null) {
			if (requestHandler.isAlive()) {
				requestHandler.interrupt();
			}
		}

		log.info("closeCash()");
	}

	@Override
	public void closeKitchen() {
		int waitCount = 0;
		while (!queue.isEmpty() && waitCount < 3) {
			waitCount++;
		}
		queue.clear();

		if (mUsbDeviceConnection != null) {
			if (mUsb_intf != null) {
				mUsbDeviceConnection.releaseInterface(mUsb_intf);
				mUsbDeviceConnection.close();
			}
		}

		if (requestHandler != null) {
			if (requestHandler.isAlive()) {
				requestHandler.interrupt();
			}
		}

		log.info("closeKitchen()");
	}

	/**
	 * Returns the first attached device matching both IDs, in the map's iteration order, or null
	 * if none matches. For example, vendor 4660 is logged as "VID 1234".
	 */
	public UsbDevice search_device(int vendorID, int productID) {

		
		UsbDevice result = null;
		UsbDevice usbDevice;
		String message;
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Iterator<String> keylist = deviceList.keySet().iterator();

		while (keylist.hasNext()) {
			usbDevice = deviceList.get(keylist.next());
			if ((usbDevice.getVendorId() == vendorID) && (usbDevice.getProductId() == productID)) {
				result = usbDevice;
				message = "USB Connected. VID " + Integer.toHexString(usbDevice.getVendorId()) + ", PID "
						+ Integer.toHexString(usbDevice.getProductId());
			
				
				log.info(message);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Sends a USB permission request for the cash device when Printer is "Cash" and for the
	 * kitchen device otherwise. It first registers the receiver for that role and unregisters the
	 * other, so only one role hears the answer. Errors are logged and not rethrown.
	 */
	public void initPrinter(Activity mActivity,String Printer){
		
		try {
		
			PendingIntent mPermissionIntent;

			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			
			 Context context = mActivity.getApplicationContext();
			 
			 // From Android 12, a PendingIntent must declare its mutability; the intent is also
			 // made explicit by package so the broadcast stays within this app.
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				 
				 mPermissionIntent = PendingIntent.getBroadcast(context, 0,
					        new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
					        PendingIntent.FLAG_MUTABLE);
			 
				}
			else {
				mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION),
				        0);
			}
			 
			ReceiverManager mReceiverManager;
			// ReceiverManager is created once under the class lock, so concurrent callers share
			// one instance.
			synchronized (ReceiverManager.class) {
				if (ReceiverManager.ref == null) {
					ReceiverManager.ref = new ReceiverManager(context);
				}
				mReceiverManager = ReceiverManager.ref;
			}
			
			// Only the exact string "Cash" selects the cash role, and any other value falls to
			// kitchen.
			if(Printer.equals("Cash")) {
				
				if(!mReceiverManager.isReceiverRegistered(mUsbReceivercash)) {
					mReceiverManager.registerReceiver(mUsbReceivercash, filter);
				}
				
				 if(mReceiverManager.isReceiverRegistered(mUsbReceiverkitchen)) {
					 mReceiverManager.unregisterReceiver(mUsbReceiverkitchen);
				}
				
			}
			else {
				if(!mReceiverManager.isReceiverRegistered(mUsbReceiverkitchen)) {
					mReceiverManager.registerReceiver(mUsbReceiverkitchen,filter);
				}				

				if(mReceiverManager.isReceiverRegistered(mUsbReceivercash)) {
					mReceiverManager.unregisterReceiver(mUsbReceivercash);
				}
			}
			
			 UsbManager musbManager =  (UsbManager) context.getSystemService(Context.USB_SERVICE);
	         
	         musbManager.getDeviceList().values().iterator();
	         
	        // The device asked about comes from AppData, the same field the connect method reads.
	        if (!Printer.equals("Cash")) {
	        	musbManager.requestPermission(AppData.usbPrinterKitchen, mPermissionIntent);
	        }
			else {
				musbManager.requestPermission(AppData.usbPrinterCash, mPermissionIntent);
			}
			
		}catch (Exception e) {
			
			log.error("USBPrinter -> initPrinter Error -> "+e);
		}
	
	}
	
	/**
	 * Two instances share one class, and the confirm handler tells the roles apart by comparing
	 * itself to these fields.
	 */
	public final USBPrinter.MyUsbReceiver mUsbReceivercash = new MyUsbReceiver() ;
	public final USBPrinter.MyUsbReceiver mUsbReceiverkitchen = new MyUsbReceiver() ;

	
	/**
	 * Handles the permission answer. A grant is only logged, while a denial opens a dialog whose
	 * confirm button tries to connect and print for this receiver's role.
	 */
	final class MyUsbReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		
			try {
				String deviceName;
				// The device name is used only in the log line.
				deviceName = intent.getStringExtra("device_name");

				final PrinterServiceCash mPrinterserviceCash = new PrinterServiceCash(USBPrinter.this);
				final PrinterServiceKitchen mPrinterserviceKitchen = new PrinterServiceKitchen(USBPrinter.this);
				// Intents with any other action are ignored.
				if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						log.info("ACTION_USB_PERMISSION: Device " + deviceName + " permission granted");
					}
					else {
						// Denied case: the dialog offers to go ahead with the connection anyway.
						LayoutInflater inflater ;
						View dialogView ;

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);

						inflater = mActivity.getLayoutInflater();

						if (!ScreenOrientationManager.isScreenSetForTablet)
							dialogView = inflater.inflate(R.layout.dialog_2button, null);
						else
							dialogView = inflater.inflate(R.layout.dialog_2button_big, null);

						dialogBuilder.setView(dialogView);

						Button btnYes = dialogView.findViewById(R.id.confirm_button);
						Button btnCancel = dialogView.findViewById(R.id.cancel_button);
						TextView txtMessage = dialogView.findViewById(R.id.txtMessage);


						btnYes.setText(LoginActivity.getStringResources().getString(R.string.confirm));
						btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

						btnCancel.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.Red));

						txtMessage.setText(LoginActivity.getStringResources().getString(R.string.UsbConnect));

						final AlertDialog alertDialog = dialogBuilder.create();
						btnYes.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								alertDialog.dismiss();

								// The role is picked from the receiver that fired, and only when
								// the matching AppData printer type is USB. Otherwise confirming
								// does nothing.
								if(MyUsbReceiver.this == mUsbReceivercash && AppData.printerTypeCash.equals("USB Printer_Cash")) {
									if(connectCash()) {

										// Reassigns the same value the condition above required
										// before it is saved.
										AppData.printerTypeCash = "USB Printer_Cash";

										// Closes the previously active cash printer only when it
										// is a different object, so the connection just opened
										// stays open.
										if (AppData.printerCash != null && AppData.printerCash != USBPrinter.this)
											AppData.printerCash.closeCash();

										mPrinterserviceCash.setCodePage(AppData.EthPrinterCodePageCash);

										// Prints the order stashed in AppData.orderDataForPrint
										// for the cash printer.
										mPrinterserviceCash.printOrder(AppData.orderDataForPrint.getPrintedQuickOrder(),
												AppData.orderDataForPrint.getOrderId(),
												AppData.orderDataForPrint.getOrder1(),
												AppData.orderDataForPrint.getRestaurantData(),
												AppData.orderDataForPrint.getPocketOrder(),
												AppData.orderDataForPrint.getTableModel(),
												AppData.orderDataForPrint.getMenuService(),
												AppData.orderDataForPrint.getPropertyService());

										// A failure while saving the selection is logged; the
										// paper cut still runs.
										try {

											insertOrUpdate("PRINTER_TYPE_CASH",AppData.printerTypeCash);

											new PrinterSelectionCloudHelper().setCash(mActivity.getApplicationContext());

										}catch (Throwable e){

											log.error("USBPrinter -> cash printer selection save Error -> " + e);
										}

										if(AppData.printCutEnableCash) {

											mPrinterserviceCash.cutPart();

										}

									}
									else {

										// Clearing the device makes later connectCash calls return
										// false until a device is chosen again.
										AppData.usbPrinterCash = null;
										GuiUtil.showAlert(mActivity,LoginActivity.getStringResources().getString(R.string.usbconnecterror));
									}

								}
								else {
									// The kitchen branch repeats the cash steps with the kitchen
									// fields and its own stashed order.
									if(MyUsbReceiver.this == mUsbReceiverkitchen && AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {

										if(connectKitchen()) {

											AppData.printerTypeKitchen = "USB Printer_Kitchen";

											// The identity check keeps the connection just opened
											// from being closed.
											if (AppData.printerKitchen != null && AppData.printerKitchen != USBPrinter.this)
												AppData.printerKitchen.closeKitchen();

											mPrinterserviceKitchen.setCodePage(AppData.EthPrinterCodePageCash);

											mPrinterserviceKitchen.printOrder(AppData.orderDataForPrintKitchen.getPrintedQuickOrder(),
													AppData.orderDataForPrintKitchen.getOrderId(),
													AppData.orderDataForPrintKitchen.getOrder1(),
													AppData.orderDataForPrintKitchen.getRestaurantData(),
													AppData.orderDataForPrintKitchen.getTableModel(),
													AppData.orderDataForPrintKitchen.getMenuService(),
													AppData.orderDataForPrintKitchen.getPropertyService());

											try {

												insertOrUpdate("PRINTER_TYPE_KITCHEN",AppData.printerTypeKitchen);

												new PrinterSelectionCloudHelper().setKitchen(mActivity.getApplicationContext());

											}catch (Throwable e){

												log.error("USBPrinter -> kitchen printer selection save Error -> " + e);
											}

											if(AppData.printCutEnableCash) {

												mPrinterserviceKitchen.cutPart();

											}

										}
										else {

											// Clearing the device makes later connectKitchen calls
											// return false until a device is chosen again.
											AppData.usbPrinterKitchen = null;
											GuiUtil.showAlert(mActivity,LoginActivity.getStringResources().getString(R.string.usbconnecterror));
										}

									}
								}

							}
						});

						btnCancel.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								alertDialog.dismiss();

							}
						});
						alertDialog.show();

					}
				}
			}
			catch (Exception e) {
				String message = "USBPrinter -> mUsbReceiver Error -> " + e;
				log.error(message);
			}
		} //onReceive
	} //class MyUsbReceiver extends BroadcastReceiver

	 /**
	  * Connects and prints for the role named by printerKey: "KitchenPermGranted" or
	  * "CashPermGranted". Any other key does nothing, and any error, including a null key, is
	  * logged by the outer catch.
	  */
	 public static void printAfterPermissionGranted(final FragmentActivity activity,String printerKey) {
			
			try {
				
				PrinterServiceCash mPrinterserviceCash;
				PrinterServiceKitchen mPrinterserviceKitchen;
				
				// The shared instance from getInstance is used, so its activity becomes the one
				// passed here.
				if(printerKey.equals("KitchenPermGranted")) {
					   
					UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
					USBPrinter mUsbPrinter = USBPrinter.getInstance(usbManager, activity);
					mPrinterserviceKitchen = new PrinterServiceKitchen(mUsbPrinter);

					if (mUsbPrinter.connectKitchen()) {
						AppData.printerTypeKitchen = "USB Printer_Kitchen";

						// Closes the printer held in AppData.printerKitchen, with no identity
						// check against the USB instance.
						if (AppData.printerKitchen != null)
							AppData.printerKitchen.closeKitchen();

						mPrinterserviceKitchen.setCodePage(AppData.EthPrinterCodePageCash);

						mPrinterserviceKitchen.printOrder(
								AppData.orderDataForPrintKitchen.getPrintedQuickOrder(),
								AppData.orderDataForPrintKitchen.getOrderId(),
								AppData.orderDataForPrintKitchen.getOrder1(),
								AppData.orderDataForPrintKitchen.getRestaurantData(),
								AppData.orderDataForPrintKitchen.getTableModel(),
								AppData.orderDataForPrintKitchen.getMenuService(),
								AppData.orderDataForPrintKitchen.getPropertyService());

						// A failure while saving the selection is printed and skipped, and the
						// paper cut still runs.
						try {

							insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen);

							new PrinterSelectionCloudHelper().setKitchen(activity.getApplicationContext());

						} catch (Throwable e) {

							e.printStackTrace();
						}

						if (AppData.printCutEnableCash) {

							mPrinterserviceKitchen.cutPart();

						}

					}
					else {

						// Clearing the device makes later connectKitchen calls return false until
						// a device is chosen again.
						AppData.usbPrinterKitchen = null;

						GuiUtil.showAlert(activity,
								LoginActivity.getStringResources().getString(R.string.usbconnecterror));
					}
				}
				else if(printerKey.equals("CashPermGranted")) {
					UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);

					USBPrinter mUsbPrinter = USBPrinter.getInstance(usbManager, activity);
					mPrinterserviceCash = new PrinterServiceCash(mUsbPrinter);
					// Uses the same steps as the kitchen branch, with the cash device, the cash
					// order data and the cash settings key.
					if (mUsbPrinter.connectCash()) {
						AppData.printerTypeCash = "USB Printer_Cash";

						if (AppData.printerCash != null)
							AppData.printerCash.closeCash();

						mPrinterserviceCash.setCodePage(AppData.EthPrinterCodePageCash);

						mPrinterserviceCash.printOrder(AppData.orderDataForPrint.getPrintedQuickOrder(),
								AppData.orderDataForPrint.getOrderId(), AppData.orderDataForPrint.getOrder1(),
								AppData.orderDataForPrint.getRestaurantData(),
								AppData.orderDataForPrint.getPocketOrder(), AppData.orderDataForPrint.getTableModel(),
								AppData.orderDataForPrint.getMenuService(),
								AppData.orderDataForPrint.getPropertyService());

						try {

							insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash);

							new PrinterSelectionCloudHelper().setCash(activity.getApplicationContext());

						} catch (Throwable e) {

							e.printStackTrace();
						}

						if (AppData.printCutEnableCash) {

							mPrinterserviceCash.cutPart();

						}

					}
					else {

						// Clearing the device makes later connectCash calls return false until a
						// device is chosen again.
						AppData.usbPrinterCash = null;

						GuiUtil.showAlert(activity,
								LoginActivity.getStringResources().getString(R.string.usbconnecterror));
					}
				}
		}
				catch(Throwable e) {
				
				String message = "USBPrinter -> printAfterPermissionGranted(String action , Activity activity) -> Error"+ e;  
	            log.error(message);  
			}
			
			
		}
}
