package com.fenmeria.yemeksepeti;

import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_RestaurantStatus;
import com.fenmeria.yemeksepeti.models.YS_Restaurants;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrder;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrderResult;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantState;
import com.fenmeria.yemeksepeti.models.YS_UpdateRestaurantStateResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls YemekSepeti's SOAP integration service with the user name and password in
 * AppData.YSUserName/YSPassword. The service's address is the setting "YSServiceURL", and the
 * platform's own address when that is not set.
 */
public class YemekSepetiUtil {
    public static final Logger log = LoggerFactory.getLogger(YemekSepetiUtil.class);

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String SERVICE_URL_SETTING = "YSServiceURL";
    public static final String SERVICE_URL = "https://messaging.yemeksepeti.com/messagingwebservice/integration.asmx";

    /** The payment types the service named at the last fetch of new orders. */
    public static final List<YS_PaymentType> paymentTypes = new ArrayList<>();

    public static String getServiceURL() {
        String url = new SettingsDaoImpl().getValue(SERVICE_URL_SETTING);
        return url != null ? url : SERVICE_URL;
    }

    /** The AuthHeader element every call carries. */
    public static Element buildAuthHeader() {
        Element header = new Element().createElement(NAMESPACE, "AuthHeader");
        Element userName = new Element().createElement(NAMESPACE, "UserName");
        userName.addChild(Node.TEXT, AppData.YSUserName);
        header.addChild(Node.ELEMENT, userName);
        Element password = new Element().createElement(NAMESPACE, "Password");
        password.addChild(Node.TEXT, AppData.YSPassword);
        header.addChild(Node.ELEMENT, password);
        return header;
    }

    /** Calls one method of the service; a refused call (a SOAP fault) throws. */
    public static SoapObject call(String method, SoapObject request) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.headerOut = new Element[]{buildAuthHeader()};
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(getServiceURL()).call(NAMESPACE + method, envelope, new ArrayList<>());
        return (SoapObject) envelope.bodyIn;
    }

    private static String text(SoapObject item, String name) {
        return item.hasProperty(name) ? item.getProperty(name).toString() : null;
    }

    /** The child elements of the method's result element. */
    private static List<SoapObject> items(SoapObject response, String method) {
        ArrayList<SoapObject> list = new ArrayList<>();
        if (response != null && response.hasProperty(method + "Result") && response.getProperty(method + "Result") instanceof SoapObject) {
            SoapObject result = (SoapObject) response.getProperty(method + "Result");
            for (int i = 0; i < result.getPropertyCount(); i++) {
                if (result.getProperty(i) instanceof SoapObject) list.add((SoapObject) result.getProperty(i));
            }
        }
        return list;
    }

    public static YS_UpdateOrderResult UpdateOrder(YS_UpdateOrder updateOrder) {
        YS_UpdateOrderResult result = new YS_UpdateOrderResult();
        SoapObject request = new SoapObject(NAMESPACE, "UpdateOrder");
        request.addProperty("orderId", updateOrder.orderId);
        request.addProperty("orderState", updateOrder.orderState);
        request.addProperty("reason", updateOrder.reason);
        try {
            result.updateOrderResult = text(call("UpdateOrder", request), "UpdateOrderResult");
            log.info("YS_UpdateOrderResult->" + result);
        } catch (Exception e) {
            log.info(e.toString());
        }
        return result;
    }

    public static YS_UpdateRestaurantStateResult UpdateRestaurantState(YS_UpdateRestaurantState state) {
        YS_UpdateRestaurantStateResult result = new YS_UpdateRestaurantStateResult();
        SoapObject request = new SoapObject(NAMESPACE, "UpdateRestaurantState");
        request.addProperty("catalogName", state.catalogName);
        request.addProperty("categoryName", state.categoryName);
        request.addProperty("restaurantState", state.restaurantState);
        try {
            result.updateRestaurantStateResult = text(call("UpdateRestaurantState", request), "UpdateRestaurantStateResult");
            log.info("YS_UpdateRestaurantStateResult->" + result);
        } catch (Exception e) {
            log.info(e.toString());
        }
        return result;
    }

    /** The restaurant's state; an empty list when the service could not be asked. */
    public static List<YS_RestaurantStatus> GetRestaurantStatus(String catalogName, String categoryName) {
        ArrayList<YS_RestaurantStatus> list = new ArrayList<>();
        SoapObject request = new SoapObject(NAMESPACE, "GetRestaurantStatus");
        request.addProperty("catalogName", catalogName);
        request.addProperty("categoryName", categoryName);
        try {
            for (SoapObject item : items(call("GetRestaurantStatus", request), "GetRestaurantStatus")) {
                YS_RestaurantStatus status = new YS_RestaurantStatus();
                status.RestaurantName = text(item, "RestaurantName");
                status.StatusName = text(item, "StatusName");
                status.StatusDescription = text(item, "StatusDescription");
                status.CanBeOpenedByRestaurant = Boolean.parseBoolean(text(item, "CanBeOpenedByRestaurant"));
                status.RestaurantState = text(item, "RestaurantState");
                status.PickupTime = text(item, "PickupTime");
                list.add(status);
            }
        } catch (Exception e) {
            log.info(e.toString());
        }
        return list;
    }

    /** The restaurants of the account; a refused login throws. */
    public static List<YS_Restaurants> GetRestaurantList() throws IOException, XmlPullParserException {
        ArrayList<YS_Restaurants> list = new ArrayList<>();
        for (SoapObject item : items(call("GetRestaurantList", new SoapObject(NAMESPACE, "GetRestaurantList")), "GetRestaurantList")) {
            YS_Restaurants restaurant = new YS_Restaurants();
            restaurant.CatalogName = text(item, "CatalogName");
            restaurant.CategoryName = text(item, "CategoryName");
            restaurant.DisplayName = text(item, "DisplayName");
            if (text(item, "ServiceTime") != null) restaurant.ServiceTime = Integer.parseInt(text(item, "ServiceTime"));
            if (text(item, "Speed") != null) restaurant.Speed = Double.parseDouble(text(item, "Speed"));
            if (text(item, "Serving") != null) restaurant.Serving = Double.parseDouble(text(item, "Serving"));
            if (text(item, "Flavour") != null) restaurant.Flavour = Double.parseDouble(text(item, "Flavour"));
            restaurant.Points = text(item, "Points");
            list.add(restaurant);
        }
        return list;
    }

    public static List<YS_PaymentType> GetPaymentTypes() throws IOException, XmlPullParserException {
        ArrayList<YS_PaymentType> list = new ArrayList<>();
        for (SoapObject item : items(call("GetPaymentTypes", new SoapObject(NAMESPACE, "GetPaymentTypes")), "GetPaymentTypes")) {
            YS_PaymentType type = new YS_PaymentType();
            type.Id = text(item, "Id");
            type.Name = text(item, "Name");
            type.CommerceName = text(item, "CommerceName");
            type.Description = text(item, "Description");
            list.add(type);
        }
        return list;
    }

    /** The order messages waiting at the service, read from the messages XML it returns. */
    public static YS_Message GetAllMessages() throws Exception {
        SoapObject response = call("GetAllMessages", new SoapObject(NAMESPACE, "GetAllMessages"));
        String xml = text(response, "GetAllMessagesResult");
        if (xml == null || xml.trim().isEmpty()) return new YS_Message();
        return new Persister().read(YS_Message.class, xml);
    }
}
