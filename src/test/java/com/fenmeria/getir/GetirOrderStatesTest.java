package com.fenmeria.getir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelledReq;
import com.fenmeria.getir.order_states.GetirFootOrdersStatusReq;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.model.AppData;
import com.fenmeria.services.DataTestBase;
import com.fenmeria.services.GetirServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.getir.GetirStandInServer;

/** Getir order states sent through GetirServiceImpl to the stand-in API on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GetirOrderStatesTest extends DataTestBase {

    private final GetirStandInServer server = new GetirStandInServer("app-key-1");
    private final List<String> results = new ArrayList<>();
    private GetirServiceImpl service;
    private GetirOrder order;

    @Before
    public void startServer() throws Exception {
        // A new process starts with no screen listening; screens from earlier tests in this JVM stay registered.
        AppData.mCashRefreshGetirObservers.clear();
        server.addRestaurant("rest-key-1", "r-1");
        server.addOrder("r-1", GetirOrdersTest.ORDER);
        server.addCancelOption("cr-3", "Out of stock", true);
        server.start(0);
        component.getSettingsService().insertOrUpdate(GetirUtil.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        component.getSettingsService().insertOrUpdate(GetirUtil.APP_SECRET_KEY_SETTING, "app-key-1");
        new GetirUtil(RuntimeEnvironment.getApplication());
        GetirUtil.token = null;
        AppData.GetirRestaurantSecretKey = "rest-key-1";
        GetirDaoImpl dao = new GetirDaoImpl();
        service = new GetirServiceImpl(dao);
        order = GetirUtil.fetchNewOrders(dao).get(0);
        AppData.mCashGetirAsyncObservers.clear();
        AppData.mCashGetirAsyncObservers.add((CashGetirASyncObserver) results::add);
    }

    @After
    public void stopServer() {
        server.stop();
        AppData.GetirRestaurantSecretKey = "";
        AppData.mCashGetirAsyncObservers.clear();
    }

    private String await() throws InterruptedException {
        int seen = results.size();
        for (int i = 0; i < 100 && results.size() == seen; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(results.size() - 1);
    }

    @Test
    public void anOrderIsApprovedPreparedAndHandedOver() throws Exception {
        GetirFootOrdersStatusReq req = new GetirFootOrdersStatusReq();
        req.setOrderIds(Collections.singletonList(order.confirmationId));
        service.setOrderStatusVerified(req, order.id);
        assertEquals("OK setOrderStatusVerified", await());
        assertEquals(GetirConstants.OrderStatus.PREPARING.getCode(), server.getOrder(order.id).get("status").getAsInt());
        service.setOrderStatusPrepare(req, order.id);
        assertEquals("OK setOrderStatusPrepare", await());
        assertEquals(GetirConstants.OrderStatus.PREPARED.getCode(), server.getOrder(order.id).get("status").getAsInt());
        service.setOrderStatusHandovered(req, order.id);
        assertEquals("OK setOrderStatusHandovered", await());
        assertEquals(GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode(), server.getOrder(order.id).get("status").getAsInt());
        service.setOrderStatusHandovered(req, order.id);
        assertEquals("ERROR", await());
    }

    @Test
    public void anOrderIsCancelledWithAReason() throws Exception {
        service.getOrderCancelOptions(String.format("/food-orders/%1$s/cancel-options", order.id));
        assertEquals("OK getOrderCancelOptions", await());
        assertEquals("Out of stock", AppData.getirFootOrdersCancelledResList.get(0).getMessage());
        service.setOrderStatusCanceled(new GetirFootOrdersCancelledReq(order.confirmationId, AppData.getirFootOrdersCancelledResList.get(0).getCode(), "no meatballs left"), order.id);
        assertEquals("OK setOrderStatusCanceled", await());
        assertEquals(GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode(), server.getOrder(order.id).get("status").getAsInt());
        assertEquals("no meatballs left", server.getOrder(order.id).get("cancelNote").getAsString());
        assertEquals("cr-3", server.getOrder(order.id).get("cancelReason").getAsJsonObject().get("id").getAsString());
    }
}
