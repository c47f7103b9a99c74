/*
 * Sends receipts, test pages, barcodes, cut commands and cash-drawer kicks to the cashier printer
 * as raw bytes. Every write goes through the wrapped Printer's writeCash, either directly or via
 * write, which logs and drops null commands. printOrder is the main path: it builds receipt text
 * with Commands, sends a font-size command, can strip Turkish letters with clearTurkishChars, and
 * encodes with change2PC857 according to AppData.charsetOptionCash. It then handles a second copy
 * and the drawer kick. Settings are read from shared AppData fields on each call, so changed
 * settings apply to the next print without a new instance.
 */
package com.fenmeria.util.printer;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class PrinterServiceCash {

    /**
     * Read from AppData.printLenghtCash when the class loads and shared by all instances because
     * it is static; printOrder reloads it before each receipt so a changed width is picked up.
     */
    public static int printLenght = AppData.printLenghtCash;
    public final Printer printer;
    public UserService userService;

    static {
        System.getProperty("line.separator");
    }

    /**
     * Calls connectCash during construction but does not use its result, so construction succeeds
     * even if that connection attempt fails.
     */
    public PrinterServiceCash(Printer printer) {
        this.printer = printer;
        printer.connectCash();
    }

    /**
     * Compares AppData.charsetOptionCash in turn against each PrinterCharsetOptionCode description
     * and encodes with the matching charset; an unmatched option falls back to ISO-8859-1.
     * Example: with the RU option, Cyrillic text is encoded with Cp1251. If the runtime lacks the
     * chosen charset, the stack trace is printed and the one-byte array {0} is returned instead of
     * the text. charsetOptionCash must be non-null, or equals throws.
     */
    public static byte[] change2PC857(final String source) {
        Util.log.info("change2PC857");
        byte[] output = {0};
        try {
            if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.TR.getDescription())){
                output = source.getBytes("IBM857");
                Util.log.info("IBM857");
            }else if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.RU.getDescription())){
                output = source.getBytes("Cp1251");
                Util.log.info("Cp1251");
            }else if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.AR.getDescription())){
                output = source.getBytes("ISO-8859-6");
            }else if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.TH.getDescription())){
                output = source.getBytes("TIS620");
                Util.log.info("TIS620");
            }else if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.EL.getDescription())){
                output = source.getBytes("ISO-8859-7");
                Util.log.info("ISO-8859-7");
            }
            else if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.AZ.getDescription())){
                output = source.getBytes("ISO-8859-5");
                Util.log.info("8859");
            }else if ( AppData.charsetOptionCash.equals(Constants.PrinterCharsetOptionCode.ZH.getDescription())){
                output = source.getBytes("GB2312");
                Util.log.info("GB2312");
            }else {
                output = source.getBytes("ISO-8859-1");
                Util.log.info("ISO-8859-1");
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Replaces each of the twelve Turkish letters with the Latin letter at the same index of the
     * second array, so "Şişli" becomes "Sisli". replaceAll treats its pattern as a regex, which
     * works because none of these letters is a metacharacter. The two arrays must stay the same
     * length and aligned by index.
     */
    public static String clearTurkishChars(String source){
        char[] turkishCharArr = {'ı','İ','ü','Ü','ö','Ö','ş','Ş','ç','Ç','ğ','Ğ'};
        char[] niceSiCharArr = {'i','I','u','U','o','O','s','S','c','C','g','G'};
        for (int i=0; i<turkishCharArr.length; i++){
            source = source.replaceAll(new String(new char[]{turkishCharArr[i]}), new String(new char[]{niceSiCharArr[i]}));
        }
        return source;
    }


    /**
     * Sends ESC_d before the cut command, both through write, so a null command is logged rather
     * than sent.
     */
    public final void cutPart() {
        Util.log.info("EPrinter cutPart");
        write(Commands.ESC_d);
        if ("PART".toUpperCase().equals("PART")) {
            write(Commands.PAPER_PART_CUT);
        } else {
            write(Commands.PAPER_FULL_CUT);
        }
    }

    /**
     * USB printers are kicked without a connection check. Otherwise the shared AppData.printerCash
     * is tested with connectCash, but the kick bytes still go out through this instance's printer.
     * If that shared printer is null or not connected, a toast is shown and nothing is sent.
     */
    public final void openCashDrawer(FragmentActivity activity) {
        Util.log.info("openCashDrawer");
        if (AppData.printerTypeCash.equals("USB Printer_Cash")) {
            openCashDrawerPin2();
            uopenCashDrawerPin5();
            Util.log.info("Cash Drawer Opened for USB");
        } else {
            if (AppData.printerCash != null) {
                if (AppData.printerCash.connectCash()) {
                    openCashDrawerPin2();
                    uopenCashDrawerPin5();
                    Util.log.info("Cash Drawer Opened");
                } else {
                    // A Toast must be shown on the main thread, so it is posted with
                    // runOnUiThread, which lets this method run on a background thread.
                    activity.runOnUiThread(() -> {
                        String message = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert7);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    });
                }
            } else {
                activity.runOnUiThread(() -> {
                    String message = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert7);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    /**
     * Writes straight to writeCash, skipping the null check that write applies.
     */
    public final void openCashDrawerPin2() {
        printer.writeCash(Commands.CD_KICK_2);
    }

    /**
     * Builds one command: a four-byte header whose last byte is the data length, followed by the
     * data. getBytes uses the platform default charset, not change2PC857. The length is cast to
     * one byte, so only its low eight bits remain; a 300-byte payload would announce 44.
     */
    public final void printBarcode(String printData) {
        byte[] bytes = printData.getBytes();
        byte[] command = new byte[]{(byte) 29, (byte) 107, (byte) 73, (byte) bytes.length};
        byte[] lastcommand = new byte[(bytes.length + 4)];
        System.arraycopy(command, 0, lastcommand, 0, 4);
        System.arraycopy(bytes, 0, lastcommand, 4, bytes.length);
        printer.writeCash(lastcommand);
        write(Commands.feed50);
    }

    public final void printOrder(LinkedList orderContents, long orderIDHistory, Order order, RestaurantData restaurantData, PocketOrder pocketOrder, MealTableHistory mealTableOrder, MenuService mealTableToInit, PropertyService receiptNumber) {

        // The Dagger component must already be set on the main application; otherwise
        // requireNonNull throws before anything prints. The service is later cast to
        // UserServiceImpl, so it must be that type.
        AppComponent appComponent = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent);
        this.userService = appComponent.getUserService();

        Util.log.info("printOrderCash");

        printLenght = AppData.printLenghtCash;
        Commands commands = new Commands();
        StringBuilder sb = commands.createPrintDataForCashier(printLenght, orderContents, order, restaurantData, pocketOrder, mealTableOrder, mealTableToInit, receiptNumber);

        Util.log.info("printOrderCash\n" + sb.toString());

        // Sent before the text so the size applies to it; an unrecognized value sends nothing and
        // leaves the printer's current size.
        switch (AppData.printFontSizeCash) {
            case "TXT_2HEIGHT":
                printer.writeCash(Commands.TXT_2HEIGHT);
                break;
            case "TXT_2WIDTH":
                printer.writeCash(Commands.TXT_2WIDTH);
                break;
            case "TXT_4SQUARE":
                printer.writeCash(Commands.TXT_4SQUARE);
                break;
            case "TXT_NORMAL":
                printer.writeCash(Commands.TXT_NORMAL);
                break;
            default:
                break;
        }

        if (AppData.printEngCharsCash) {
            Util.log.info("printEngCharsCash -> True");
            StringBuilder output = new StringBuilder();
            output.append(sb.toString());
            String outputText = clearTurkishChars(output.toString());
            printer.writeCash(change2PC857(outputText));
        } else {
            Util.log.info("printEngCharsCash -> False");
            printer.writeCash(change2PC857(sb.toString()));
        }

        write(Commands.feed50);
        // A second copy prints at once only when double printing is on, wait mode is off and the
        // current user holds DOUBLE_PRINT. The user check runs only if the first two conditions
        // hold. Example: with double print on and wait on, or with an unauthorized user, the order
        // is stored in AppData.secondPrintDataCash instead. The immediate copy may be preceded by
        // cutPart and is not followed by feed50.
        if (AppData.isDoublePrintCash && !AppData.isDoublePrintCashWait && ((UserServiceImpl) userService).isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId())) {
            Util.log.info("isDoublePrintCash -> True");
            if (AppData.printCutEnableCash) {
                cutPart();
            }
            if (AppData.printEngCharsCash) {
                Util.log.info("printEngCharsCash -> True");
                StringBuilder output = new StringBuilder();
                output.append(sb.toString());
                String outputText = clearTurkishChars(output.toString());
                printer.writeCash(change2PC857(outputText));
            } else {
                Util.log.info("printEngCharsCash -> False");
                printer.writeCash(change2PC857(sb.toString()));
            }
        } else if (AppData.isDoublePrintCash) {
            // orderIDHistory is used only here, where it is stored with the other arguments for
            // the deferred copy.
            AppData.secondPrintDataCash = new OrderDataForPrint(orderContents,orderIDHistory, order,restaurantData,pocketOrder,mealTableOrder,mealTableToInit,receiptNumber);
        }

        // Both branches decide the drawer the same way and differ only in their log text. Any
        // payment with the CASH type code sets the flag, and an empty list means no cash. "All
        // Payment" always opens the drawer, "Only Cash Payment" opens it only when there is a cash
        // payment, and any other option leaves it shut. Unlike openCashDrawer, no connection check
        // is made, and getPaymentList must not return null.
        if (AppData.isTableOrder) {
            Util.log.info("isTableOrder- > True");
            boolean isThereCashPayment = false;
            List<Order.Payment> paymentlist = order.getPaymentList();
            for (Order.Payment payment : paymentlist) {
                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                    isThereCashPayment = true;
                    break;
                }
            }
            if (AppData.cashDrawerOption.equals("Cash Drawer Enable For All Payment")) {
                openCashDrawerPin2();
                uopenCashDrawerPin5();
                Util.log.info("checkAndOpenCashDriver(TableOrder): CASH_DRAWER_OPTION_ALL, open cash drawer");
            } else if (AppData.cashDrawerOption.equals("Cash Drawer Enable For Only Cash Payment") &&
                    isThereCashPayment) {
                openCashDrawerPin2();
                uopenCashDrawerPin5();
                Util.log.info("checkAndOpenCashDriver(TableOrder): CASH_DRAWER_OPTION_CASH, open cash drawer");
            }
        } else {
            boolean isThereCashPayment = false;
            List<Order.Payment> paymentlist = order.getPaymentList();
            for (Order.Payment payment : paymentlist) {
                if (payment.getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
                    isThereCashPayment = true;
                    break;
                }
            }

            Util.log.info("isTableOrder- > False");
            if (AppData.cashDrawerOption.equals("Cash Drawer Enable For All Payment")) {
                openCashDrawerPin2();
                uopenCashDrawerPin5();
                Util.log.info("checkAndOpenCashDriver: CASH_DRAWER_OPTION_ALL, open cash drawer");
            } else if (AppData.cashDrawerOption.equals("Cash Drawer Enable For Only Cash Payment") &&
                    isThereCashPayment ) {
                openCashDrawerPin2();
                uopenCashDrawerPin5();
                Util.log.info("checkAndOpenCashDriver: CASH_DRAWER_OPTION_CASH, open cash drawer");
            }
        }
    }

    /**
     * A width of exactly 33 selects the narrow test page array, and any other width the wide one.
     * The USB path writes each line with getBytes in the default charset. The network path first
     * checks the shared AppData.printerCash with connectCash, then encodes each line with
     * change2PC857. Both paths end with cutPart.
     */
    public final void printTestPage(FragmentActivity activity) {
        Util.log.info("printTestPage");
        if (AppData.printerTypeCash.equals("USB Printer_Cash")) { //USB
            if (AppData.printLenghtCash == 33) {
                String[] testpage = activity.getResources().getStringArray(R.array.testPage);
                for (String s : testpage) {
                    write(s.getBytes());
                }
                cutPart();
            } else {
                String[] testpage = activity.getResources().getStringArray(R.array.testPage_Wide);
                for (String s : testpage) {
                    write(s.getBytes());
                }
                cutPart();
            }
            Util.log.info("test page printed");
        } else {
            if (AppData.printerCash != null) {
                if (AppData.printerCash.connectCash()) {

                    if (AppData.printLenghtCash == 33) {
                        String[] testpage = activity.getResources().getStringArray(R.array.testPage);
                        for (String s : testpage) {
                            printer.writeCash(change2PC857(s));
                        }
                        cutPart();
                    } else {
                        String[] testpage = activity.getResources().getStringArray(R.array.testPage_Wide);
                        for (String s : testpage) {
                            printer.writeCash(change2PC857(s));
                        }
                        cutPart();
                    }
                    Util.log.info("test page printed");
                } else {
                    activity.runOnUiThread(() -> {
                        String message = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert7);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    });
                }
            } else {
                activity.runOnUiThread(() -> {
                    String message = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert7);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    /**
     * Sends ESC t n, the ESC/POS code-table command. The decimal option becomes hex text and is
     * parsed back in base 16, which gives the same number: "17" becomes "11", parsed back as 17.
     * Values of 128 or more, negatives and non-numeric text throw, and the catch sends 39 instead.
     * In that case the log shows the rejected option, not the byte that was sent.
     */
    public final void setCodePage(String codePageOpt) {
        try {
            byte[] bytesHex = new byte[]{0x1B, 0x74, Byte.parseByte(Integer.toHexString(Integer.parseInt(codePageOpt)), 16)};
            write(bytesHex);
            Util.log.info("PrintServiceCash setCodePage ->" + Arrays.toString(bytesHex));
        } catch (Exception ex) {
            byte[] bytesHex = new byte[]{0x1B, 0x74, Byte.parseByte(Integer.toHexString(Integer.parseInt("39")), 16)};
            write(bytesHex);
            Util.log.info("PrintServiceCash setCodePage code -> " + codePageOpt);
        }
    }

    /**
     * Unlike the pin-2 kick, this goes through write and its null check.
     */
    public final void uopenCashDrawerPin5() {
        write(Commands.CD_KICK_5);
    }

    public final void write(byte[] command) {
        if (command != null) {
            printer.writeCash(command);
        } else {
            Util.log.error("PrinterServiceCash -> write() command null");
        }
    }
}
