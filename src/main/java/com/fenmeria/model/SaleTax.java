package com.fenmeria.model;

import java.io.Serializable;

/**
 * A sale tax (SALE_TAX): its name, rate in percent, whether it is included in or added to prices
 * (Constants.SaleTaxType) and whether it is enabled.
 */
public class SaleTax implements Serializable {

    public long id;
    public String name;
    public double percent;
    public int type;
    public int enable;

    public SaleTax() {
    }

    /** The tax rate in percent (the screens also read it as rate and as percentage). */
    public double getRate() { return percent; }

    public double getPercentage() { return percent; }

    @Override
    public String toString() {
        return name;
    }
}
