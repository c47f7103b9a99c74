/*
 * Sends kitchen tickets, test pages, cut commands and code-page commands to the kitchen printer as
 * raw bytes, all through the wrapped Printer's writeKitchen, either directly or via write, which
 * logs and drops null commands. printOrder builds ticket text with
 * Commands.createPrintDataForKitchen at AppData.printLenghtKitchen and sends the chosen font size.
 * It can then strip Turkish letters, encodes with change2PC857 according to
 * AppData.charsetOptionKitchen, and prints or stores a second copy. Settings are read from AppData
 * on each call, and no cash drawer is handled.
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
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.User;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;

public final class PrinterServiceKitchen {

    public final Printer printer;
    public UserService userService;

    static {
        User selectedUser = AppData.selectedUser;
        System.getProperty("line.separator");
    }

    /**
     * Calls connectKitchen during construction without using its result, so construction succeeds
     * even if that connection attempt fails.
     */
    public PrinterServiceKitchen(Printer printer) {
        this.printer = printer;
        printer.connectKitchen();
    }

    /**
     * Uses the same charset choice as PrinterServiceCash but keys on AppData.charsetOptionKitchen
     * and does not log. An unmatched option falls back to ISO-8859-1, and an unsupported charset
     * returns the one-byte array {0}.
     */
    public static byte[] change2PC857(final String source) {
        byte[] output = {0};
        try {
            if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.TR.getDescription())){

                  output = source.getBytes("IBM857");

            }else if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.RU.getDescription())){

            output = source.getBytes("Cp1251");

            }else if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.AR.getDescription())){

            output = source.getBytes("ISO-8859-6");

            }else if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.TH.getDescription())){

            output = source.getBytes("TIS620");

            }else if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.EL.getDescription())){

            output = source.getBytes("ISO-8859-7");

            }
            else if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.AZ.getDescription())){

            output = source.getBytes("ISO-8859-5");

            }else if ( AppData.charsetOptionKitchen.equals(Constants.PrinterCharsetOptionCode.ZH.getDescription())){

                output = source.getBytes("GB2312");

            }else {

            output = source.getBytes("ISO-8859-1");

            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Each Turkish letter maps to the Latin letter at the same index, so "Çiğ" becomes "Cig"; the
     * two arrays must stay aligned.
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
     * Writes five CTL_LF line feeds before the cut, where the cashier cutPart sends a single
     * ESC_d.
     */
    public final void cutPart() {
        Util.log.info("cutPart");
        for (int i = 0; i < 5; i++)
            write(Commands.CTL_LF);
        if ("PART".toUpperCase().equals("PART")) {
            write(Commands.PAPER_PART_CUT);
        } else {
            write(Commands.PAPER_FULL_CUT);
        }
    }

    /**
     * The Dagger component must be set up, or requireNonNull throws before anything prints. All
     * ticket layout comes from Commands; this method sends the text and the copies.
     */
    public final void printOrder(LinkedList orderContents, long orderIDHistory, Order order, RestaurantData restaurantData, MealTableHistory mealTableOrder, MenuService mealTableToInit, PropertyService receiptNumber) {
        AppComponent appComponent = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent);
        this.userService = appComponent.getUserService();

        Commands commands = new Commands();
        StringBuilder sb = commands.createPrintDataForKitchen(AppData.printLenghtKitchen, orderContents, order, restaurantData,mealTableOrder, mealTableToInit,receiptNumber);

        // The font size goes out before the text so it applies to it; an unrecognized value sends
        // nothing.
        switch (AppData.printFontSizeKitchen) {
            case "TXT_2HEIGHT":
                printer.writeKitchen(Commands.TXT_2HEIGHT);
                break;
            case "TXT_2WIDTH":
                printer.writeKitchen(Commands.TXT_2WIDTH);
                break;
            case "TXT_4SQUARE":
                printer.writeKitchen(Commands.TXT_4SQUARE);
                break;
            case "TXT_NORMAL":
                printer.writeKitchen(Commands.TXT_NORMAL);
                break;
            default:
                break;
        }

        Util.log.info("printOrderKitchen\n" + sb.toString());

        if (AppData.printEngCharsKitchen) {
            Util.log.info("printEngCharsKitchen -> True");
            StringBuilder output = new StringBuilder();
            output.append(sb.toString());
            String outputText = clearTurkishChars(output.toString());
            printer.writeKitchen(change2PC857(outputText));
        } else {
            Util.log.info("printEngCharsKitchen -> False");
            printer.writeKitchen(change2PC857(sb.toString()));
        }

        write(Commands.feed50);
        // A second copy prints at once only when double printing is on, wait mode is off and the
        // user holds DOUBLE_PRINT; the user check runs only if the first two hold. Otherwise, with
        // double printing on, the ticket is stored in AppData.secondPrintDataKitchen with null in
        // the pocket-order slot, because this method receives none. The copy may be preceded by
        // cutPart and gets no feed50.
        if (AppData.isDoublePrintKitchen && !AppData.isDoublePrintKitchenWait && ((UserServiceImpl) userService).isUserAuthorized(Constants.UserAuthorizations.DOUBLE_PRINT.getCode(), AppData.user.getId())) {
            Util.log.info("isDoublePrintKitchen -> True");
            if (AppData.printCutEnableKitchen) {
                cutPart();
            }
            if (AppData.printEngCharsKitchen) {
                Util.log.info("printEngCharsKitchen -> True");
                StringBuilder output = new StringBuilder();
                output.append(sb.toString());
                String outputText = clearTurkishChars(output.toString());
                printer.writeKitchen(change2PC857(outputText));
            } else {
                Util.log.info("printEngCharsKitchen -> False");
                printer.writeKitchen(change2PC857(sb.toString()));
            }
        } else if (AppData.isDoublePrintKitchen) {
            AppData.secondPrintDataKitchen = new OrderDataForPrint(orderContents,orderIDHistory, order,restaurantData,null,mealTableOrder,mealTableToInit,receiptNumber);
        }
    }

    /**
     * A width of 33 selects the narrow kitchen page, and any other width the wide one. Unlike
     * PrinterServiceCash, both the USB and network paths write lines with getBytes in the default
     * charset rather than change2PC857. The network path first checks the shared
     * AppData.printerKitchen with connectKitchen and shows a toast on the UI thread if it is null
     * or not connected.
     */
    public final void printTestPage(FragmentActivity activity) {

        if (AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) { //USB
            if (AppData.printLenghtKitchen == 33) {
                String[] testpage = activity.getResources().getStringArray(R.array.testPageKitchen);
                for (String s : testpage) {
                    write(s.getBytes());
                }
                cutPart();
            } else {
                String[] testpage = activity.getResources().getStringArray(R.array.testPageKitchen_Wide);
                for (String s : testpage) {
                    write(s.getBytes());
                }
                cutPart();
            }
            Util.log.info("test page printed");
        } else {
            if (AppData.printerKitchen != null) {

                if (AppData.printerKitchen.connectKitchen()) {
                    if (AppData.printLenghtKitchen == 33) {
                        String[] testpage = activity.getResources().getStringArray(R.array.testPageKitchen);
                        for (String s : testpage) {
                            write(s.getBytes());
                        }
                        cutPart();
                    } else {
                        String[] testpage = activity.getResources().getStringArray(R.array.testPageKitchen_Wide);
                        for (String s : testpage) {
                            write(s.getBytes());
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
     * Sends the ESC t n code-page command. The decimal text goes to hex and back, so "17" sends
     * 17; values of 128 or more, negatives and non-numeric text fall back to 39.
     */
    public final void setCodePage(String codePageOpt) {
        try {
            byte[] bytesHex = new byte[]{0x1B, 0x74, Byte.parseByte(Integer.toHexString(Integer.parseInt(codePageOpt)), 16)};
            write(bytesHex);
            Util.log.info("setCodePage ->" + Arrays.toString(bytesHex));
        } catch (Exception ex) {
            byte[] bytesHex = new byte[]{0x1B, 0x74, Byte.parseByte(Integer.toHexString(Integer.parseInt("39")), 16)};
            write(bytesHex);
            Util.log.info("PrintServiceKitchen setCodePage code -> " + codePageOpt);
        }
    }

    /**
     * Null commands are logged and never reach writeKitchen.
     */
    public final void write(byte[] command) {
        if (command != null) {
            printer.writeKitchen(command);
        } else {
            Util.log.error("PrinterServiceKitchen -> write() command null");
        }
    }
}
