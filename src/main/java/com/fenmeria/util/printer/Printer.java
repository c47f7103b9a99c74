package com.fenmeria.util.printer;

/**
 * A receipt (cash) or kitchen printer that takes raw ESC/POS bytes. connect opens the transport,
 * write sends bytes (true when they were accepted), close ends the connection; getIsOpened tells
 * whether a connection is open.
 */
public interface Printer {

	boolean connectCash();

	boolean connectKitchen();

	boolean writeCash(byte[] buff);

	boolean writeKitchen(byte[] buff);

	void closeCash();

	void closeKitchen();

	boolean getIsOpened();
}
