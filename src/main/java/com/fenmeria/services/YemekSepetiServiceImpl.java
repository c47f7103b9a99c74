package com.fenmeria.services;

import android.os.Handler;
import android.os.Looper;

import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.YemekSepetiUtil;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Built once by the app component; from then on it fetches new orders every 30 seconds while a
 * YemekSepeti user is stored.
 */
public class YemekSepetiServiceImpl implements YemekSepetiService {
    public static final Logger log = LoggerFactory.getLogger(YemekSepetiServiceImpl.class);

    private final YemekSepetiDaoImpl yemekSepetiDao;

    public YemekSepetiServiceImpl(YemekSepetiDaoImpl yemekSepetiDao) {
        this.yemekSepetiDao = yemekSepetiDao;
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                if (!AppData.YSUserName.equals("")) fetchNewOrders();
            } catch (Throwable e) {
                log.error("fetchNewOrders error. " + e);
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    @Override
    public int getNewYSOrdersCount() {
        return yemekSepetiDao.getOrderCountWithState(YS_Constants.OrderState.New.getDescription());
    }

    @Override
    public YS_Message getOrdersWithState(String state) {
        return yemekSepetiDao.getOrdersWithState(state);
    }

    @Override
    public void updateOrderState(YS_Message.Orders order) {
        yemekSepetiDao.updateOrderState(order);
    }

    /** The payment type of that id as the service named it; its id stands for the name when unknown. */
    @Override
    public YS_PaymentType getPaymentMethod(String paymentMethodId) {
        synchronized (YemekSepetiUtil.paymentTypes) {
            for (YS_PaymentType type : YemekSepetiUtil.paymentTypes) {
                if (type.Id != null && type.Id.equals(paymentMethodId)) return type;
            }
        }
        YS_PaymentType type = new YS_PaymentType();
        type.Id = paymentMethodId;
        type.Name = paymentMethodId;
        return type;
    }

    /** The account's restaurants as the service lists them; none when it can't be reached. */
    @Override
    public List<YS_Restaurants> getRestaurants() {
        try {
            return YemekSepetiUtil.GetRestaurantList();
        } catch (Exception e) {
            log.error("getRestaurants error. " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Reads the waiting order messages, stores the orders not yet known as New, and tells the
     * cash register screens. Gives the new orders.
     */
    @Override
    public List<YS_Message.Orders> fetchNewOrders() throws Exception {
        List<YS_PaymentType> types = YemekSepetiUtil.GetPaymentTypes();
        synchronized (YemekSepetiUtil.paymentTypes) {
            YemekSepetiUtil.paymentTypes.clear();
            YemekSepetiUtil.paymentTypes.addAll(types);
        }
        ArrayList<YS_Message.Orders> newOrders = new ArrayList<>();
        YS_Message message = YemekSepetiUtil.GetAllMessages();
        if (message.ordersArrayList != null) {
            for (YS_Message.Orders order : message.ordersArrayList) {
                if (!yemekSepetiDao.exists(order.Id)) {
                    order.state = YS_Constants.OrderState.New.getDescription();
                    yemekSepetiDao.insertOrder(order);
                    newOrders.add(order);
                }
            }
        }
        if (!newOrders.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (CashRefreshYSObserver observer : new ArrayList<>(AppData.mCashRefreshYSObservers)) {
                    observer.onDataChangedFromServiceYS("newysorder");
                }
                for (CashRefreshDataYSObserver observer : new ArrayList<>(AppData.mCashRefreshDataYSObservers)) {
                    observer.onDataChangedFromServiceYS("newysorder");
                }
            });
        }
        return newOrders;
    }
}
