/*
 * Mutable report row with a long id, report and duration type codes, and six generic values, val1
 * to val6, whose types mix String and int.
 */
package com.fenmeria.model;

public  class ReportCloudTable {

    public long id;
    public int report_type;
    public int duration_type;
    /**
     * val1, val5 and val6 are Strings and val2 to val4 are ints. The constructor takes them in
     * this same val1-to-val6 order, so each argument position must match these types.
     */
    public String val1;
    public int val2;
    public int val3;
    public int val4;
    public String val5;
    public String val6;

    public ReportCloudTable(long id, int report_type, int duration_type, String val1, int val2, int val3, int val4, String val5, String val6) {
        this.id = id;
        this.report_type = report_type;
        this.duration_type = duration_type;
        this.val1 = val1;
        this.val2 = val2;
        this.val3 = val3;
        this.val4 = val4;
        this.val5 = val5;
        this.val6 = val6;

    }

    @Override
    public String toString() {
        // Only the String values are quoted, so a null val1 prints as val1='null'.
        return "ReportCloudTable{" +
                "id=" + id +
                ", report_type=" + report_type +
                ", duration_type=" + duration_type +
                ", val1='" + val1 + '\'' +
                ", val2=" + val2 +
                ", val3=" + val3 +
                ", val4=" + val4 +
                ", val5='" + val5 + '\'' +
                ", val6='" + val6 + '\'' +
                '}';
    }
}
