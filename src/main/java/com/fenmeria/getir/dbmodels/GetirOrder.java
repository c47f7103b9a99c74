package com.fenmeria.getir.dbmodels;

import com.fenmeria.getir.orders.GetirFootOrdersUnapprovedRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Getir order as the app keeps it (table GETIR_ORDER with its client and product rows). Flags
 * are stored as 1/0, prices as the platform's currency values.
 */
public class GetirOrder implements Serializable {
    public String id;
    public int status;
    public int isScheduled;
    public String confirmationId;
    public String clientNote;
    public double totalPrice;
    public double totalDiscountedPrice;
    public String checkoutDate;
    public String scheduledDate;
    public String verifyDate;
    public String scheduleVerifiedDate;
    public String prepareDate;
    public String handoverDate;
    public String reachDate;
    public String deliverDate;
    public int deliveryType;
    public int isEcoFriendly;
    public int doNotKnock;
    public int paymentMethod;
    public String paymentMethodText;
    public String cancelNote;
    public String cancelReason;
    public GetirOrderClient getirOrderClient = new GetirOrderClient();
    public List<GetirOrderProduct> getirOrderProducts = new ArrayList<>();

    public GetirOrder() {
    }

    /** Takes an order as the platform sent it. */
    public GetirOrder(GetirFootOrdersUnapprovedRes res) {
        id = res.getId();
        status = res.getStatus();
        isScheduled = res.isScheduled() ? 1 : 0;
        confirmationId = res.getConfirmationId();
        clientNote = res.getClientNote();
        totalPrice = res.getTotalPrice();
        totalDiscountedPrice = res.getTotalDiscountedPrice();
        checkoutDate = res.getCheckoutDate();
        scheduledDate = res.getScheduledDate();
        verifyDate = res.getVerifyDate();
        scheduleVerifiedDate = res.getScheduleVerifiedDate();
        prepareDate = res.getPrepareDate();
        handoverDate = res.getHandoverDate();
        reachDate = res.getReachDate();
        deliverDate = res.getDeliverDate();
        deliveryType = res.getDeliveryType();
        isEcoFriendly = res.isEcoFriendly() ? 1 : 0;
        doNotKnock = res.isDoNotKnock() ? 1 : 0;
        paymentMethod = res.getPaymentMethod();
        paymentMethodText = res.getPaymentMethodText() != null ? res.getPaymentMethodText().getTr() : null;
        GetirFootOrdersUnapprovedRes.Client client = res.getClient();
        if (client != null) {
            getirOrderClient.id = client.getId();
            getirOrderClient.orderId = id;
            getirOrderClient.name = client.getName();
            getirOrderClient.clientphonenumber = client.getClientPhoneNumber();
            getirOrderClient.clientunmaskedphonenumber = client.getClientUnmaskedPhoneNumber();
            getirOrderClient.contactphonenumber = client.getContactPhoneNumber();
            if (client.getLocation() != null) {
                getirOrderClient.lat = client.getLocation().getLat();
                getirOrderClient.lon = client.getLocation().getLon();
            }
            if (client.getDeliveryAddress() != null) {
                getirOrderClient.address = client.getDeliveryAddress().getAddress();
                getirOrderClient.aptno = client.getDeliveryAddress().getAptNo();
                getirOrderClient.floor = client.getDeliveryAddress().getFloor();
                getirOrderClient.doorno = client.getDeliveryAddress().getDoorNo();
                getirOrderClient.description = client.getDeliveryAddress().getDescription();
            }
        }
        if (res.getProducts() != null) {
            for (GetirFootOrdersUnapprovedRes.Products p : res.getProducts()) {
                GetirOrderProduct product = new GetirOrderProduct();
                product.id = p.getId();
                product.orderId = id;
                product.count = p.getCount();
                product.product = p.getProduct();
                product.chainProduct = p.getChainProduct();
                product.name = p.getName() != null ? p.getName().getTr() : null;
                product.note = p.getNote();
                product.price = p.getPrice();
                product.optionPrice = p.getOptionPrice();
                product.priceWithOption = p.getPriceWithOption();
                product.totalPrice = p.getTotalPrice();
                product.totalOptionPrice = p.getTotalOptionPrice();
                product.totalPriceWithOption = p.getTotalPriceWithOption();
                if (p.getOptionCategories() != null) {
                    for (GetirFootOrdersUnapprovedRes.Products.OptionCategories category : p.getOptionCategories()) {
                        if (category.getOptions() == null) continue;
                        for (GetirFootOrdersUnapprovedRes.Products.OptionCategories.Options option : category.getOptions()) {
                            product.options.add(option.getName() != null ? option.getName().getTr() : option.getOption());
                        }
                    }
                }
                getirOrderProducts.add(product);
            }
        }
    }

    @Override
    public String toString() {
        return "GetirOrder{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", confirmationId='" + confirmationId + '\'' +
                ", totalPrice=" + totalPrice +
                ", getirOrderProducts=" + getirOrderProducts.size() +
                '}';
    }

    /** The customer and delivery address of an order (table GETIR_ORDER_CLIENT). */
    public static class GetirOrderClient implements Serializable {
        public String id;
        public String orderId;
        public String name;
        public String clientphonenumber;
        public String clientunmaskedphonenumber;
        public String contactphonenumber;
        public String lat;
        public String lon;
        public String address;
        public String aptno;
        public String floor;
        public String doorno;
        public String description;
    }

    /** One product line of an order (table GETIR_ORDER_PRODUCTS) with its chosen option names. */
    public static class GetirOrderProduct implements Serializable {
        public String id;
        public String orderId;
        public int count;
        public String product;
        public String chainProduct;
        public String name;
        public String note;
        public double price;
        public double optionPrice;
        public double priceWithOption;
        public double totalPrice;
        public double totalOptionPrice;
        public double totalPriceWithOption;
        public List<String> options = new ArrayList<>();
    }
}
