/*
 * Plain holder for one payment type, with an id, a name, a commerce name and a description;
 * toString prints all four fields.
 */
package com.fenmeria.yemeksepeti.models;

public class YS_PaymentType {

    public String Id;
    public String Name;
    public String CommerceName;
    public String Description;



    @Override
    public String toString() {
        return "YSPaymentType{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", CommerceName='" + CommerceName + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }
}
