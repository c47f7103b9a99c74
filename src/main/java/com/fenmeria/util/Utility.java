package com.fenmeria.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers of the courier payment.
 */
public final class Utility {

	private Utility() {
	}

	// Rounded half up to the given places: 26.995 to 2 places gives 27.0.
	public static double roundDecimal(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
