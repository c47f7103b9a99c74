package com.fenmeria.util.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serial printer jobs run one after another on this background executor, so the port is never
 * written from two threads at once.
 */
public final class SerialPrinterUtil {

	public static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private SerialPrinterUtil() {
	}
}
