package com.fenmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.fenmeria.model.AppData;
import com.fenmeria.util.GeneralUtils;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.Commands;
import com.fenmeria.util.printer.Printer;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.yemeksepeti.models.YS_Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Prints a YemekSepeti order on the cash printer (USB or the connected Ethernet/Bluetooth one): the
 * restaurant, customer, address, each product with its quantity, options and price, the order note,
 * the payment note and the total. printKotOrReceipt80 lays it out for 80 mm paper (48 columns),
 * printKotOrReceipt for narrower paper (32 columns). The two further arguments are not used by the
 * YemekSepeti screen (it passes null); receipt is true for the customer's receipt with prices.
 */
public class PrintManager {
    public static final Logger log = LoggerFactory.getLogger(PrintManager.class);

    public static void printKotOrReceipt80(Activity activity, List<YS_Message.Orders.Products> products, YS_Message.Orders order,
                                           Object table, Object customer, boolean receipt) {
        print(activity, products, order, receipt, 48);
    }

    public static void printKotOrReceipt(Activity activity, List<YS_Message.Orders.Products> products, YS_Message.Orders order,
                                         Object table, Object customer, boolean receipt) {
        print(activity, products, order, receipt, 32);
    }

    private static void print(Activity activity, List<YS_Message.Orders.Products> products, YS_Message.Orders order, boolean receipt, int width) {
        new Thread(() -> {
            try {
                String line = GeneralUtils.limitString("------------------------------------------------", width);
                StringBuilder sb = new StringBuilder();
                sb.append(order.RestaurantName).append("\n");
                sb.append(order.CustomerName).append("  ").append(order.CustomerPhone).append("\n");
                sb.append(order.Address).append("\n");
                if (order.AddressDescription != null && !order.AddressDescription.isEmpty()) {
                    sb.append(order.AddressDescription).append("\n");
                }
                sb.append(line).append("\n");
                for (YS_Message.Orders.Products product : products) {
                    sb.append(product.Quantity).append(" x ").append(product.Name);
                    if (receipt) {
                        sb.append("  ").append(product.Price);
                    }
                    sb.append("\n");
                    if (product.Options != null && !product.Options.isEmpty()) {
                        sb.append("   + ").append(product.Options).append("\n");
                    }
                }
                sb.append(line).append("\n");
                if (order.OrderNote != null && !order.OrderNote.isEmpty()) {
                    sb.append(order.OrderNote).append("\n");
                }
                if (receipt) {
                    if (order.PaymentNote != null && !order.PaymentNote.isEmpty()) {
                        sb.append(order.PaymentNote).append("\n");
                    }
                    sb.append(Util.FormatDecimal(order.OrderTotal)).append(" ").append(AppData.symbollocale).append("\n");
                }
                String text = AppData.printEngCharsCash ? PrinterServiceCash.clearTurkishChars(sb.toString()) : sb.toString();

                Printer printer = "USB Printer_Cash".equals(AppData.printerTypeCash)
                        ? USBPrinter.getInstance((UsbManager) activity.getSystemService(Context.USB_SERVICE), activity)
                        : AppData.printerCash;
                printer.connectCash();
                printer.writeCash(PrinterServiceCash.change2PC857(text));
                printer.writeCash(Commands.feed50);
                printer.writeCash(Commands.PAPER_PART_CUT);
            } catch (Throwable t) {
                log.error("printKotOrReceipt error. " + Util.getErrorMsg(t));
            }
        }).start();
    }
}
