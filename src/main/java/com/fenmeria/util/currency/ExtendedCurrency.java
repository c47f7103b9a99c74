package com.fenmeria.util.currency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/** A currency the picker lists: its ISO code and the symbol shown beside amounts. */
public final class ExtendedCurrency {
    public final String code;
    public final String symbol;

    public ExtendedCurrency(String code, String symbol) {
        this.code = code;
        this.symbol = symbol;
    }

    /** Every currency the device knows, by code, with its symbol in the device language. */
    public static List<ExtendedCurrency> getAllCurrencies() {
        List<ExtendedCurrency> list = new ArrayList<>();
        for (Currency currency : Currency.getAvailableCurrencies()) {
            list.add(new ExtendedCurrency(currency.getCurrencyCode(), currency.getSymbol(Locale.getDefault())));
        }
        Collections.sort(list, Comparator.comparing(c -> c.code));
        return list;
    }
}
