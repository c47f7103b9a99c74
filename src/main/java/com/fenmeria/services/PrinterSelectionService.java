package com.fenmeria.services;

import com.fenmeria.model.PrinterSelectionModel;

public interface PrinterSelectionService {

    PrinterSelectionModel getSelectionByUserIdAndType(int printerType, long userId);

    long insert(PrinterSelectionModel selection);

    void deleteAll();
}
