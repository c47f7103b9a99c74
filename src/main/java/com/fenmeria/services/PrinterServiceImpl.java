package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenmeria.model.AppData;
import com.fenmeria.model.PrinterModel;

import java.util.ArrayList;

/** The network printers stored in PRINTER (CODE holds the printer key, CODE_PAGE the code page text). */
public class PrinterServiceImpl implements PrinterService {

    private static final String COLUMNS = "ID, NAME, CODE, TYPE, ADDRESS, PORT, CODE_PAGE FROM PRINTER";

    @Override
    public ArrayList<PrinterModel> getPrinterList() {
        ArrayList<PrinterModel> printers = new ArrayList<>();
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT " + COLUMNS, null)) {
            while (c.moveToNext())
                printers.add(read(c));
        }
        return printers;
    }

    /** The printer stored under that key, null when there is none. */
    @Override
    public PrinterModel getPrinterWithCode(int printerCode) {
        try (Cursor c = AppData.dbHelper.getWritableDatabase().rawQuery("SELECT " + COLUMNS + " WHERE CODE=?",
                new String[]{String.valueOf(printerCode)})) {
            return c.moveToNext() ? read(c) : null;
        }
    }

    @Override
    public long insert(PrinterModel printer) {
        return AppData.dbHelper.getWritableDatabase().insertOrThrow("PRINTER", null, values(printer));
    }

    @Override
    public void update(PrinterModel printer) {
        AppData.dbHelper.getWritableDatabase().update("PRINTER", values(printer), "ID=?", new String[]{String.valueOf(printer.id)});
    }

    private static ContentValues values(PrinterModel printer) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", printer.printerName);
        cv.put("CODE", String.valueOf(printer.printerCode));
        cv.put("TYPE", printer.printerType);
        cv.put("ADDRESS", printer.printerIp);
        cv.put("PORT", printer.printerPort);
        cv.put("CODE_PAGE", printer.settingType);
        return cv;
    }

    private static PrinterModel read(Cursor c) {
        return new PrinterModel(c.getInt(0), 0, c.getString(4), c.getInt(5), c.getString(1), c.getString(6), null,
                c.getInt(3), Integer.parseInt(c.getString(2)));
    }
}
