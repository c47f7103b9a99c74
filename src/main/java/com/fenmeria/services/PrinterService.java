package com.fenmeria.services;

import com.fenmeria.model.PrinterModel;

import java.util.ArrayList;

public interface PrinterService {

    ArrayList<PrinterModel> getPrinterList();

    PrinterModel getPrinterWithCode(int printerCode);

    long insert(PrinterModel printer);

    void update(PrinterModel printer);
}
