package com.fenmeria.yemeksepeti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.services.DataTestBase;
import com.fenmeria.services.YemekSepetiServiceImpl;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_RestaurantStatus;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrder;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantState;
import com.reposkitchen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.yemeksepeti.YemekSepetiStandInServer;

/** YemekSepeti orders against the stand-in service on 127.0.0.1, reached through the app's "YSServiceURL" setting. */
@RunWith(RobolectricTestRunner.class)
public class YemekSepetiOrdersTest extends DataTestBase {

    private final YemekSepetiStandInServer server = new YemekSepetiStandInServer();
    private YemekSepetiServiceImpl service;

    @Before
    public void startServer() throws Exception {
        server.addUser("kitchen1", "s3cret");
        server.addRestaurant("cat-1", "cat-1-cat", "Corner Kitchen", 30);
        server.addPaymentType("2", "Card at the door");
        server.addOrder("<order Id=\"9001\" MessageId=\"m-1\" RestaurantName=\"Corner Kitchen\" RestaurantCatalog=\"cat-1\" RestaurantCategory=\"cat-1-cat\""
                + " CustomerName=\"Ada\" CustomerId=\"c-7\" CustomerType=\"1\" PaymentNote=\"\" OrderTotal=\"42.5\" CustomerPhone=\"5550001\""
                + " CustomerPhone2=\"\" PromoCode=\"\" City=\"Izmir\" Region=\"Alsancak\" Organization=\"\" Address=\"Kordon 3\" AddressDescription=\"\""
                + " PaymentMethodId=\"2\" DeliveryTime=\"2026-12-17 12:30\" ChangeInTotal=\"0\" Currency=\"TL\" OrderNote=\"no onions\">"
                + "<product id=\"p-1\" Name=\"Lentil soup\" Price=\"42.5\" ListPrice=\"42.5\" Quantity=\"1\" Options=\"\" OptionIds=\"\" OrderIndex=\"1\""
                + " ParentIndex=\"0\" PromoParentIndex=\"0\" ProductOptionId=\"0\"/></order>");
        server.start(0);
        component.getSettingsService().insertOrUpdate(YemekSepetiUtil.SERVICE_URL_SETTING, "http://127.0.0.1:" + server.getPort() + "/integration.asmx");
        AppData.YSUserName = "kitchen1";
        AppData.YSPassword = "s3cret";
        service = new YemekSepetiServiceImpl(new YemekSepetiDaoImpl());
    }

    @After
    public void stopServer() {
        server.stop();
        AppData.YSUserName = "";
        AppData.YSPassword = "";
    }

    @Test
    public void newOrdersAreFetchedAndListed() throws Exception {
        assertEquals(1, service.fetchNewOrders().size());
        assertEquals(0, service.fetchNewOrders().size());
        List<YS_Message.Orders> orders = service.getOrdersWithState(YS_Constants.OrderState.New.getDescription()).ordersArrayList;
        assertEquals(1, orders.size());
        assertEquals("Ada", orders.get(0).CustomerName);
        assertEquals("Lentil soup", orders.get(0).productsArrayList.get(0).Name);
        assertEquals(1, service.getNewYSOrdersCount());
        assertEquals("Card at the door", service.getPaymentMethod("2").Name);
    }

    @Test
    public void acceptedAndRejectedStatesReachTheServer() throws Exception {
        YS_Message.Orders order = service.fetchNewOrders().get(0);
        assertEquals("OK", YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(order.Id, YS_Constants.OrderState.Accepted.getDescription(), "Kabul Edildi")).updateOrderResult);
        order.state = YS_Constants.OrderState.Accepted.getDescription();
        service.updateOrderState(order);
        assertEquals("Accepted", server.getOrder("9001").state);
        assertEquals(1, service.getOrdersWithState("Accepted").ordersArrayList.size());

        assertEquals("OK", YemekSepetiUtil.UpdateOrder(new YS_UpdateOrder(order.Id, YS_Constants.OrderState.Cancelled.getDescription(), "Wrong address")).updateOrderResult);
        assertEquals("Cancelled", server.getOrder("9001").state);
        assertEquals("Wrong address", server.getOrder("9001").reason);
    }

    @Test
    public void restaurantIsClosedAndOpenedAgain() {
        String catalog = service.getRestaurants().get(0).CatalogName;
        assertEquals("OK", YemekSepetiUtil.UpdateRestaurantState(new YS_UpdateRestaurantState(catalog, "cat-1-cat", YS_Constants.RestaurantState.Closed.getDescription())).updateRestaurantStateResult);
        YS_RestaurantStatus status = YemekSepetiUtil.GetRestaurantStatus(catalog, "cat-1-cat").get(0);
        assertEquals("3", status.RestaurantState);
        YemekSepetiUtil.UpdateRestaurantState(new YS_UpdateRestaurantState(catalog, "cat-1-cat", YS_Constants.RestaurantState.Open.getDescription()));
        assertEquals("Open", server.getRestaurant(catalog).state);
    }

    @Test
    public void loginRefusesAWrongPasswordWithItsMessageAndTakesTheRightOne() throws Exception {
        ActivityController<LoginYS> controller = Robolectric.buildActivity(LoginYS.class);
        controller.get().setTheme(R.style.AppTheme);
        LoginYS login = controller.setup().get();
        ((EditText) login.findViewById(R.id.editText_username)).setText("kitchen1");
        ((EditText) login.findViewById(R.id.editText_password)).setText("guess");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(login.getString(R.string.WrongPassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppData.YSUserName);
        assertTrue(!login.isFinishing());

        ((EditText) login.findViewById(R.id.editText_username)).setText("kitchen1");
        ((EditText) login.findViewById(R.id.editText_password)).setText("s3cret");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isFinishing());
        assertEquals("kitchen1", AppData.YSUserName);
    }
}
