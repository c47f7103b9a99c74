package com.fenmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.usb.UsbManager;

import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.util.GeneralUtils;
import com.fenmeria.util.Util;
import com.fenmeria.util.printer.Commands;
import com.fenmeria.util.printer.EthernetPrinter;
import com.fenmeria.util.printer.Printer;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.USBPrinter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prints a Getir order on the Getir screen's printers: a null printer IP prints the cash slip on the
 * cash printer, an empty one prints on the kitchen printer, any other IP on the Ethernet printer of
 * that Getir station (kitchen port). The slip carries the restaurant name, the order's confirmation
 * id, the client and address, each product with its count, options and note, the client's note and
 * the total.
 */
public class Communication {
    public static final Logger log = LoggerFactory.getLogger(Communication.class);

    public static void printDataWithKitchenNotesGetir(GetirOrder order, String printerIp, String printerIp2, int copy,
                                                      RestaurantDataService restaurantDataService, String appDirectoryName,
                                                      Activity activity, Resources resources, int printMode, int station) {
        new Thread(() -> {
            try {
                boolean kitchen = printerIp != null;
                int width = kitchen ? AppData.printLenghtKitchen : AppData.printLenghtCash;
                StringBuilder sb = new StringBuilder();
                sb.append(restaurantDataService.getName(1)).append("\n");
                sb.append("Getir ").append(order.confirmationId).append("\n");
                sb.append(order.getirOrderClient.name).append("\n");
                if (order.getirOrderClient.address != null) {
                    sb.append(order.getirOrderClient.address).append("\n");
                }
                sb.append(GeneralUtils.limitString("--------------------------------------------------------------------------------", width)).append("\n");
                for (GetirOrder.GetirOrderProduct product : order.getirOrderProducts) {
                    sb.append(product.count).append(" x ").append(product.name);
                    if (!kitchen) {
                        sb.append("  ").append(Util.FormatDecimal(product.totalPriceWithOption)).append(" ").append(AppData.symbollocale);
                    }
                    sb.append("\n");
                    for (String option : product.options) {
                        sb.append("   + ").append(option).append("\n");
                    }
                    if (product.note != null && !product.note.isEmpty()) {
                        sb.append("   ").append(product.note).append("\n");
                    }
                }
                if (order.clientNote != null && !order.clientNote.isEmpty()) {
                    sb.append(order.clientNote).append("\n");
                }
                if (!kitchen) {
                    sb.append(Util.FormatDecimal(order.totalDiscountedPrice > 0 ? order.totalDiscountedPrice : order.totalPrice))
                            .append(" ").append(AppData.symbollocale).append("\n");
                }
                String text = (kitchen ? AppData.printEngCharsKitchen : AppData.printEngCharsCash)
                        ? PrinterServiceCash.clearTurkishChars(sb.toString()) : sb.toString();

                Printer printer;
                if (printerIp != null && !printerIp.isEmpty()) {
                    printer = new EthernetPrinter(printerIp, Integer.parseInt(AppData.EthPrinterIpPortKitchen));
                } else if (kitchen ? "USB Printer_Kitchen".equals(AppData.printerTypeKitchen) : "USB Printer_Cash".equals(AppData.printerTypeCash)) {
                    printer = USBPrinter.getInstance((UsbManager) activity.getSystemService(Context.USB_SERVICE), activity);
                } else {
                    printer = kitchen ? AppData.printerKitchen : AppData.printerCash;
                }
                if (kitchen) {
                    printer.connectKitchen();
                    printer.writeKitchen(PrinterServiceCash.change2PC857(text));
                    printer.writeKitchen(Commands.feed50);
                    printer.writeKitchen(Commands.PAPER_PART_CUT);
                } else {
                    printer.connectCash();
                    printer.writeCash(PrinterServiceCash.change2PC857(text));
                    printer.writeCash(Commands.feed50);
                    printer.writeCash(Commands.PAPER_PART_CUT);
                }
            } catch (Throwable t) {
                log.error("printDataWithKitchenNotesGetir error. " + Util.getErrorMsg(t));
            }
        }).start();
    }
}
