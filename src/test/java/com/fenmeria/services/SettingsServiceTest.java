package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.SaleTax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest extends DataTestBase {

    @Test
    public void valueIsReplacedAndCountsComeFromOrders() {
        SettingsServiceImpl settings = component.getSettingsService();
        assertNull(settings.getValue("LAST_USERNAME"));
        settings.insertOrUpdate("LAST_USERNAME", "anna");
        settings.insertOrUpdate("LAST_USERNAME", "admin");
        assertEquals("admin", settings.getValue("LAST_USERNAME"));

        assertEquals(0, settings.getOrderCount());
        insertOrder(2);
        insertOrder(5);
        assertEquals(2, settings.getOrderCount());
        assertEquals(5, settings.getLastOrderId());
        assertEquals(0, settings.getWaiterOrderCount());

        // a change made here is queued for the cloud, one that came from the cloud is not
        CloudOperationServiceImpl cloud = component.getCloudOperationService();
        new CloudOperationDaoImpl().record(Constants.DataOperationAction.LOCALDB.getAction(), "SETTINGS", 7, Constants.CloudOperationType.UPDATE.getCode());
        new CloudOperationDaoImpl().record(Constants.DataOperationAction.CLOUD.getAction(), "SETTINGS", 8, Constants.CloudOperationType.UPDATE.getCode());
        assertEquals(1, cloud.getNotFinishedCloudOperationList(Constants.CloudOperationState.WAITING.getCode()).size());

        // the two payment types orders are paid with are there from the start
        assertEquals(Constants.PaymentTypeCode.CASH.getCode(), settings.getPaymentTypeCode(Constants.PaymentType.CASH.getDescription()));
        assertEquals(2, settings.getPaymentTypeListSelectable().size());
        SaleTax vat = new SaleTax();
        vat.name = "VAT";
        vat.percent = 8;
        vat.enable = 1;
        settings.insertSaleTax(vat, Constants.DataOperationAction.LOCALDB.getAction());
        assertEquals(8, settings.getDefaultSaletax().percent, 0.001);
    }

    private static void insertOrder(long id) {
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO ORDERS (ID, USER_HISTORY_ID, ORDER_STATE) VALUES (?, 1, 1)", new Object[]{id});
    }
}
