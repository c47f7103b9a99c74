package com.fenmeria.util.printer;

/**
 * Worker of USBPrinter: takes each queued job in turn and sends it to the printer's output
 * endpoint. It ends when closeCash or closeKitchen interrupts it.
 */
public final class UsbPrintJobWriter implements Runnable {

    public final USBPrinter printer;

    public UsbPrintJobWriter(USBPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                byte[] buff = printer.queue.take();
                printer.mUsbDeviceConnection.bulkTransfer(printer.mUsb_epoutput, buff, buff.length, 10000);
            }
        } catch (InterruptedException e) {
            USBPrinter.log.info("USB print worker stopped");
        }
    }
}
