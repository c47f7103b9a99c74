package com.fenmeria.services;

import android.os.Handler;
import android.os.Looper;

import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelledReq;
import com.fenmeria.getir.order_states.GetirFootOrdersStatusReq;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.model.AppData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetirServiceImpl implements GetirService {
    public static final Logger log = LoggerFactory.getLogger(GetirServiceImpl.class);

    private final GetirDaoImpl getirDao;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public GetirServiceImpl(GetirDaoImpl getirDao) {
        this.getirDao = getirDao;
    }

    @Override
    public int getNewGetirOrdersCount() {
        return getirDao.getNewOrdersCount();
    }

    @Override
    public List<GetirOrder> getOpenOrderList() {
        return getirDao.getOpenOrderList();
    }

    @Override
    public List<GetirOrder> getCompletedOrderList() {
        return getirDao.getCompletedOrderList();
    }

    @Override
    public void insertOrUpdateOrder(GetirOrder getirOrder) {
        getirDao.insertOrUpdateOrder(getirOrder);
    }

    @Override
    public void setOrderStatusVerified(GetirFootOrdersStatusReq req, String orderId) {
        send("POST", "/food-orders/" + orderId + "/verify", req, "setOrderStatusVerified");
    }

    @Override
    public void setScheduledOrderStatusVerified(GetirFootOrdersStatusReq req, String orderId) {
        send("POST", "/food-orders/" + orderId + "/verify-scheduled", req, "setScheduledOrderStatusVerified");
    }

    @Override
    public void setOrderStatusPrepare(GetirFootOrdersStatusReq req, String orderId) {
        send("POST", "/food-orders/" + orderId + "/prepare", req, "setOrderStatusPrepare");
    }

    @Override
    public void setOrderStatusHandovered(GetirFootOrdersStatusReq req, String orderId) {
        send("POST", "/food-orders/" + orderId + "/handover", req, "setOrderStatusHandovered");
    }

    @Override
    public void setOrderStatusDelivered(GetirFootOrdersStatusReq req, String orderId) {
        send("POST", "/food-orders/" + orderId + "/deliver", req, "setOrderStatusDelivered");
    }

    @Override
    public void setOrderStatusCanceled(GetirFootOrdersCancelledReq req, String orderId) {
        send("POST", "/food-orders/" + orderId + "/cancel", req, "setOrderStatusCanceled");
    }

    /** Fetches the cancel reasons of the order at path into AppData.getirFootOrdersCancelledResList. */
    @Override
    public void getOrderCancelOptions(String path) {
        executor.execute(() -> {
            String result = "ERROR";
            try {
                String body = GetirUtil.call("GET", path, null);
                if (body != null) {
                    AppData.getirFootOrdersCancelledResList.clear();
                    AppData.getirFootOrdersCancelledResList.addAll(Arrays.asList(GetirUtil.gson.fromJson(body, GetirFootOrdersCancelOptionsRes[].class)));
                    result = "OK getOrderCancelOptions";
                }
            } catch (Throwable e) {
                log.error("getOrderCancelOptions error. " + e);
            }
            report(result);
        });
    }

    private void send(String method, String path, Object body, String name) {
        executor.execute(() -> {
            String result = "ERROR";
            try {
                if (GetirUtil.call(method, path, body) != null) result = "OK " + name;
            } catch (Throwable e) {
                log.error(name + " error. " + e);
            }
            report(result);
        });
    }

    private void report(String result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CashGetirASyncObserver observer : new ArrayList<>(AppData.mCashGetirAsyncObservers)) {
                observer.onDataChangedFromGetirAsync(result);
            }
        });
    }
}
