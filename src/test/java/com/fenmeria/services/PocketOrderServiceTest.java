package com.fenmeria.services;

import static org.junit.Assert.assertEquals;


import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PocketOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PocketOrderServiceTest extends DataTestBase {

    @Test
    public void aDeliveryKeepsTheAddressItWasTakenFor() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        CustomerServiceImpl customers = component.getCustomerService();
        Customer customer = new Customer(-1L, "Ayla", "5550001122", "", "", "90", "");
        customer.customerAddressList.add(new Customer.CustomerAddress(-1L, -1L, "5550001122", 0, "Home", "Elm Street 1", "", "90"));
        long customerId = customers.insertCustomer(customer, local);
        long addressId = customers.getCustomer(customerId).customerAddressList.get(0).id;

        // the address changes after the order was taken
        Customer changed = customers.getCustomer(customerId);
        PocketOrder pocketOrder = new PocketOrder();
        pocketOrder.customerHistoryId = customers.getMaxCustomerHistroyId(customerId);
        pocketOrder.selectedAddress = customers.getMaxCustomerAddressHistroyId(addressId);
        pocketOrder.status = "Received";
        pocketOrder.order = new OrderBuilder().id(-1L).created(new Date()).orderType(Constants.OrderType.POCKET_ORDER.getCode())
                .totalAmount(60.0).orderItemList(new ArrayList<>()).paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>()).build();
        long orderId = component.getPocketOrderService().insert(pocketOrder, local);
        changed.customerAddressList.get(0).address = "Oak Street 9";
        customers.updateCustomer(changed, local);

        PocketOrder read = component.getPocketOrderService().getPocketOrderFromOrderId(orderId);
        assertEquals("Ayla", read.customerHistory.name);
        assertEquals("Elm Street 1", read.customerAddressHistory.address);
        assertEquals("Oak Street 9", customers.getCustomer(customerId).customerAddressList.get(0).address);
        // stored in hundredths
        assertEquals(6000.0, component.getOrderService().getOrder(orderId).getTotalAmount(), 0.001);
    }
}
