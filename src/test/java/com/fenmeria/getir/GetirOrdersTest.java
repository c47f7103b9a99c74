package com.fenmeria.getir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.fenmeria.dao.GetirDaoImpl;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.services.DataTestBase;
import com.reposkitchen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.getir.GetirStandInServer;

/** Getir login and new orders against the stand-in API on 127.0.0.1, reached through the app's "GetirBaseURL" setting. */
@RunWith(RobolectricTestRunner.class)
public class GetirOrdersTest extends DataTestBase {

    public static final String ORDER = "{\"id\":\"g-100\",\"status\":400,\"isScheduled\":false,\"confirmationId\":\"A1B2\","
            + "\"client\":{\"id\":\"c-1\",\"name\":\"Deniz\",\"clientPhoneNumber\":\"5550002\",\"deliveryAddress\":{\"address\":\"Cumhuriyet 12\","
            + "\"aptNo\":\"4\",\"floor\":\"2\",\"doorNo\":\"7\"}},\"products\":[{\"id\":\"gp-1\",\"count\":2,\"product\":\"pr-9\","
            + "\"name\":{\"tr\":\"Izgara köfte\",\"en\":\"Grilled meatballs\"},\"price\":120,\"totalPrice\":240,\"optionCategories\":[]}],"
            + "\"clientNote\":\"ring twice\",\"totalPrice\":240.0,\"totalDiscountedPrice\":0,\"checkoutDate\":\"2026-12-17T12:00:00\","
            + "\"deliveryType\":1,\"isEcoFriendly\":true,\"doNotKnock\":false,\"paymentMethod\":1,\"paymentMethodText\":{\"tr\":\"Kart\",\"en\":\"Card\"}}";

    public final GetirStandInServer server = new GetirStandInServer("app-key-1");

    @Before
    public void startServer() throws Exception {
        server.addRestaurant("rest-key-1", "r-1");
        server.addOrder("r-1", ORDER);
        server.start(0);
        component.getSettingsService().insertOrUpdate(GetirUtil.BASE_URL_SETTING, "http://127.0.0.1:" + server.getPort());
        component.getSettingsService().insertOrUpdate(GetirUtil.APP_SECRET_KEY_SETTING, "app-key-1");
        new GetirUtil(RuntimeEnvironment.getApplication());
        GetirUtil.token = null;
    }

    @After
    public void stopServer() {
        server.stop();
        AppData.GetirRestaurantSecretKey = "";
    }

    @Test
    public void newOrdersAreFetchedAndListed() throws Exception {
        AppData.GetirRestaurantSecretKey = "rest-key-1";
        GetirDaoImpl dao = new GetirDaoImpl();
        assertEquals(1, GetirUtil.fetchNewOrders(dao).size());
        assertEquals(0, GetirUtil.fetchNewOrders(dao).size());
        List<GetirOrder> open = dao.getOpenOrderList();
        assertEquals(1, open.size());
        assertEquals(GetirConstants.OrderStatus.APPROVAL_PENDING.getCode(), open.get(0).status);
        assertEquals("Deniz", open.get(0).getirOrderClient.name);
        assertEquals("Izgara köfte", open.get(0).getirOrderProducts.get(0).name);
        assertEquals(1, open.get(0).isEcoFriendly);
        assertEquals(1, dao.getNewOrdersCount());
    }

    @Test
    public void anOrderWithFractionalProductAndOptionPricesIsTakenIn() throws Exception {
        AppData.GetirRestaurantSecretKey = "rest-key-1";
        server.addOrder("r-1", ORDER.replace("g-100", "g-101").replace("\"price\":120,\"totalPrice\":240,\"optionCategories\":[]",
                "\"price\":12.5,\"optionPrice\":1.25,\"priceWithOption\":13.75,\"totalPrice\":25.0,\"totalOptionPrice\":2.5,"
                        + "\"totalPriceWithOption\":27.5,\"optionCategories\":[{\"options\":[{\"option\":\"o-1\",\"name\":{\"tr\":\"Ayran\"},"
                        + "\"price\":1.25,\"optionCategories\":[{\"options\":[{\"option\":\"o-2\",\"price\":0.5}]}]}]}]"));
        GetirDaoImpl dao = new GetirDaoImpl();
        assertEquals(2, GetirUtil.fetchNewOrders(dao).size());
        GetirOrder.GetirOrderProduct product = dao.getOrder("g-101").getirOrderProducts.get(0);
        assertEquals(12.5, product.price, 0.001);
        assertEquals(13.75, product.priceWithOption, 0.001);
        assertEquals(27.5, product.totalPriceWithOption, 0.001);
        assertEquals("Ayran", product.options.get(0));
    }

    @Test
    public void aTokenThePlatformNoLongerTakesIsDroppedAndOrdersComeAgain() throws Exception {
        AppData.GetirRestaurantSecretKey = "rest-key-1";
        GetirDaoImpl dao = new GetirDaoImpl();
        // The token of an earlier session, which the platform refuses now.
        GetirUtil.token = "token-of-an-earlier-session";
        assertEquals(0, GetirUtil.fetchNewOrders(dao).size());
        assertEquals(1, GetirUtil.fetchNewOrders(dao).size());
    }

    @Test
    public void loginRefusesAWrongKeyWithItsMessageAndTakesTheRightOne() throws Exception {
        ActivityController<LoginGetir> controller = Robolectric.buildActivity(LoginGetir.class);
        controller.get().setTheme(R.style.AppTheme);
        LoginGetir login = controller.setup().get();
        ((EditText) login.findViewById(R.id.editText_password)).setText("rest-key-2");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(login.getString(R.string.WrongPassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppData.GetirRestaurantSecretKey);

        ((EditText) login.findViewById(R.id.editText_password)).setText("rest-key-1");
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isFinishing());
        assertEquals("rest-key-1", AppData.GetirRestaurantSecretKey);
    }
}
