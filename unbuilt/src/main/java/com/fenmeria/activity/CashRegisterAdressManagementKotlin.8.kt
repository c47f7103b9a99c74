package com.fenmeria.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.adapter.IndexAdapter
import com.fenmeria.cashObserver.CashActiveObserver
import com.fenmeria.cashObserver.CashAddressObserver
import com.fenmeria.cashObserver.HistoryObserver
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R

// Binds the view fields for the customer info, customer orders and
// tick orders sections by looking up their child views from each section's root view.
class CashRegisterAdressManagementKotlin : Fragment(), CashAddressObserver,
    IOnBackPressed, IndexAdapter.SelectListner, IndexAdapter.DragListener, CashActiveObserver, HistoryObserver {

    lateinit var imgSendSms: ImageView
    lateinit var imgshare: ImageView
    lateinit var flShare: FrameLayout
    lateinit var flSendSms: FrameLayout
    lateinit var llOnlineOrder: LinearLayout
    lateinit var tvOnlineOrder: TextView
    lateinit var rvLastOrdersList: RecyclerView
    lateinit var llNoOrderHistory: LinearLayout
    lateinit var imgNoLastOrders: ImageView

    lateinit var rvCustomerOrdersList: RecyclerView
    lateinit var llNoAllOrderHistory: LinearLayout
    lateinit var imgNoAllOrder: ImageView

    lateinit var rvCustomerTickOrdersList: RecyclerView
    lateinit var llNoTickOrders: LinearLayout
    lateinit var imgNoTickOrders: ImageView
    lateinit var tvSelectedTickOrderCount: TextView
    lateinit var tvSelectedTickOrderTotalPrice: TextView

    /**
     * Looks up children only inside the customer info root, so the same id in another section
     * cannot be picked up here.
     */
    fun initCustomerInfoViews() {
        // The property type fixes the view class findViewById returns; a layout element of another
        // class fails with ClassCastException.
        imgSendSms = cashRegisterCustomerInfoView!!.findViewById(R.id.imgsendsms)
        imgshare = cashRegisterCustomerInfoView!!.findViewById(R.id.imgshare)
        flShare = cashRegisterCustomerInfoView!!.findViewById(R.id.flShare)
        flSendSms = cashRegisterCustomerInfoView!!.findViewById(R.id.flSendSms)
        llOnlineOrder = cashRegisterCustomerInfoView!!.findViewById(R.id.llOnlineOrder)
        tvOnlineOrder = cashRegisterCustomerInfoView!!.findViewById(R.id.tvOnlineOrder)
        rvLastOrdersList = cashRegisterCustomerInfoView!!.findViewById(R.id.rvLastOrdersList)
        llNoOrderHistory = cashRegisterCustomerInfoView!!.findViewById(R.id.llNoOrderHistory)
        imgNoLastOrders = cashRegisterCustomerInfoView!!.findViewById(R.id.imgNoLastOrders)

    }

    /**
     * Each section root must be assigned before its init method runs; reading an unassigned
     * lateinit root throws UninitializedPropertyAccessException.
     */
    lateinit var cashRegisterCustomerInfoView: View
    lateinit var cashRegisterCustomerOrdersView: View
    lateinit var cashRegisterCustomerTickOrdersView: View

    /**
     * Call after cashRegisterCustomerOrdersView is set; an id absent from that layout yields null,
     * which fails on assignment to these non-null fields.
     */
    fun initCustomerOrdersViews() {
        rvCustomerOrdersList = cashRegisterCustomerOrdersView!!.findViewById(R.id.rvCustomerOrders)
        llNoAllOrderHistory = cashRegisterCustomerOrdersView!!.findViewById(R.id.llNoAllOrdersHistory)
        imgNoAllOrder = cashRegisterCustomerOrdersView!!.findViewById(R.id.imgNoAllOrder)

    }

    /**
     * Call after cashRegisterCustomerTickOrdersView is set; every id below must exist in that
     * section's layout.
     */
    fun initCustomerTickOrdersViews() {
        rvCustomerTickOrdersList = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.rvTickOrders)
        llNoTickOrders = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.llNoTickOrders)
        imgNoTickOrders = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.imgNoTickOrders)
        tvSelectedTickOrderCount = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.tvSelectedTickOrderCount)
        tvSelectedTickOrderTotalPrice = cashRegisterCustomerTickOrdersView!!.findViewById(R.id.tvSelectedTickOrderTotalPrice)
    }

}
