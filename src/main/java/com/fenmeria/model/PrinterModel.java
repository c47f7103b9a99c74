package com.fenmeria.model;

/** A network printer the user set up (PRINTER): address, port and code page, keyed by its printer code (1 cash, 2 kitchen). */
public class PrinterModel {
    public int id;
    public long userId;
    public String printerIp;
    public int printerPort;
    public String printerName;
    public String settingType;
    public String settingName;
    public int printerType;
    public int printerCode;

    public PrinterModel(int id, long userId, String printerIp, int printerPort, String printerName, String settingType,
                        String settingName, int printerType, int printerCode) {
        this.id = id;
        this.userId = userId;
        this.printerIp = printerIp;
        this.printerPort = printerPort;
        this.printerName = printerName;
        this.settingType = settingType;
        this.settingName = settingName;
        this.printerType = printerType;
        this.printerCode = printerCode;
    }
}
