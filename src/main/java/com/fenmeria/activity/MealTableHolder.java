package com.fenmeria.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder for one order row's views. It has no logic, and every field stays null until
 * something assigns it.
 */
public class MealTableHolder {

    public ImageView imgCredit;
    public TextView tvOrderNo;//No
    public TextView tvStatus;//status
    public TextView tvOrderTableNo;//Table No or Order type
    public ImageView imgStatus;//status
    /*Online*/
    public TextView tvCustomerDurationList;//TextView for duration of order
    /*Online*/
    public TextView tvTotalOrderPriceList;//TextView for Total Order Price
    public LinearLayout llPayment;
    public ImageView imgOrderStatus;
    public ImageView imgTicket;
    public ImageView imgCash;
    public TextView tvCustomerName;
    public ImageView imgKitchenStatus;
}
