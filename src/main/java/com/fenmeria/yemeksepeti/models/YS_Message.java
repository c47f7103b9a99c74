/*
 * Maps an XML messages document to nested Simple XML model objects. The messages root holds order
 * elements, each order holds product elements, and each product may hold promotion and option
 * elements. XML attributes become public fields, almost all of them strings, while OrderTotal is
 * read as a double. Every class implements Serializable, so the whole tree can go through Java
 * serialization. The toString methods render the tree as text, but products leave out their nested
 * lists.
 */
package com.fenmeria.yemeksepeti.models;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "messages")
public class YS_Message implements Serializable {

    /**
     * Inline means order elements sit directly under messages, with no wrapping list element. With
     * required=false the field stays null when the document has no order.
     */
    @ElementList(inline = true, required = false)
    public List<Orders> ordersArrayList;

    /**
     * Simple XML calls this no-argument constructor to create the root before it fills the fields
     * from the document.
     */
    public YS_Message() {
    }

    @Override
    public String toString() {
        StringBuilder strings = new StringBuilder();
        StringBuilder stringsPromosion = new StringBuilder();
        StringBuilder stringsOptions = new StringBuilder();
        if (ordersArrayList != null) {
            for (Orders ordersItem : ordersArrayList) {

                if (ordersItem.productsArrayList != null) {
                    for (Orders.Products productsItem : ordersItem.productsArrayList) {
                        if (productsItem.promotionsArrayList != null) {
                            stringsPromosion.append(productsItem.promotionsArrayList.toString());
                        }
                    }
                    for (Orders.Products productsItem : ordersItem.productsArrayList) {
                        if (productsItem.optionsArrayList != null) {
                            stringsOptions.append(productsItem.optionsArrayList.toString());
                        }
                    }
                    strings.append(ordersItem.productsArrayList.toString());
                }
            }
        }
        // The result depends only on ordersArrayList. List.toString calls Orders.toString for each
        // entry, which gives YS_Message{ordersArrayList=[Orders{...}, ...]}, or
        // ordersArrayList=null when no order was read.
        return "YS_Message{" +
                "ordersArrayList=" + ordersArrayList +
                '}';
    }

    /**
     * Represents one order element. Every attribute except state keeps the Simple XML default of
     * required=true, so an order that lacks any of them fails the whole parse instead of leaving a
     * null field.
     */
    @Root(name = "order")
    public static class Orders implements Serializable {

        @Attribute(name = "Id")
        public String Id;

        @Attribute(name = "MessageId")
        public String MessageId;

        @Attribute(name = "RestaurantName")
        public String RestaurantName;

        @Attribute(name = "RestaurantCatalog")
        public String RestaurantCatalog;

        @Attribute(name = "RestaurantCategory")
        public String RestaurantCategory;

        @Attribute(name = "CustomerName")
        public String CustomerName;
        @Attribute(name = "CustomerId")
        public String CustomerId;

        @Attribute(name = "CustomerType")
        public String CustomerType;

        @Attribute(name = "PaymentNote")
        public String PaymentNote;

        /**
         * Simple XML converts this attribute text to a double, and toString prints it through
         * Double.toString, so a total written as 45.50 shows as 45.5.
         */
        @Attribute(name = "OrderTotal")
        public double OrderTotal;

        @Attribute(name = "CustomerPhone")
        public String CustomerPhone;

        @Attribute(name = "CustomerPhone2")
        public String CustomerPhone2;

        @Attribute(name = "PromoCode")
        public String PromoCode;

        @Attribute(name = "City")
        public String City;

        @Attribute(name = "Region")
        public String Region;

        @Attribute(name = "Organization")
        public String Organization;

        @Attribute(name = "Address")
        public String Address;

        @Attribute(name = "AddressDescription")
        public String AddressDescription;


        @Attribute(name = "PaymentMethodId")
        public String PaymentMethodId;

        @Attribute(name = "DeliveryTime")
        public String DeliveryTime;

        @Attribute(name = "ChangeInTotal")
        public String ChangeInTotal;

        @Attribute(name = "Currency")
        public String Currency;

        @Attribute(name = "OrderNote")
        public String OrderNote;


        /**
         * This is the only optional attribute on an order, and both its XML name and its field
         * name are lower-case. It stays null when the order element has no state attribute.
         */
        @Attribute(name = "state", required = false)
        public String state;

        /**
         * Product elements sit directly inside the order element. The list stays null when the
         * order has no products.
         */
        @ElementList(inline = true, required = false)
        public List<Products> productsArrayList;


        @Override
        public String toString() {
            // Lists the attribute fields and then the products, with each product's own toString
            // producing its entry.
            return "Orders{" +
                    "  Id='" + Id + '\'' +
                    ", MessageId='" + MessageId + '\''
                    + ", RestaurantName='" + RestaurantName + '\''
                    + ", RestaurantCatalog='" + RestaurantCatalog + '\''
                    + ", RestaurantCategory='" + RestaurantCategory + '\''

                    + ", CustomerName='" + CustomerName + '\''
                    + ", CustomerId='" + CustomerId + '\''
                    + ", CustomerType='" + CustomerType + '\''

                    + ", PaymentNote='" + PaymentNote + '\''
                    + ", OrderTotal=" + OrderTotal +
                    ", CustomerPhone='" + CustomerPhone + '\''
                    + ", CustomerPhone2='" + CustomerPhone2 + '\'' +
                    ", PromoCode='" + PromoCode + '\'' +
                    ", City='" + City + '\'' +
                    ", Region='" + Region + '\'' +
                    ", Organization='" + Organization + '\'' +
                    ", Address='" + Address + '\'' +
                    ", AddressDescription='" + AddressDescription + '\'' +
                    ", AddressId='" + null + '\'' +
                    ", PaymentMethodId='" + PaymentMethodId + '\'' +
                    ", DeliveryTime='" + DeliveryTime + '\'' +
                    ", ChangeInTotal='" + ChangeInTotal + '\'' +
                    ", Currency='" + Currency + '\'' +
                    ", OrderNote='" + OrderNote + '\'' +
                    ", State='" + state + '\'' +
                    ", productsArrayList=" + productsArrayList +
                    '}';
        }

        /**
         * Represents one product line of an order. Its id attribute is read from the lower-case
         * name id, unlike the Id attribute of orders, promotions and options. All of its
         * attributes are kept as strings, including Price, ListPrice and Quantity, so callers must
         * parse them before doing arithmetic.
         */
        @Root(name = "product")
        public static class Products implements Serializable {

            @Attribute(name = "id", required = true)
            public String Id;

            @Attribute(name = "Name")
            public String Name;

            @Attribute(name = "Price")
            public String Price;

            @Attribute(name = "ListPrice")
            public String ListPrice;

            @Attribute(name = "Quantity")
            public String Quantity;

            @Attribute(name = "Options")
            public String Options;

            @Attribute(name = "OptionIds")
            public String OptionIds;

            @Attribute(name = "OrderIndex")
            public String OrderIndex;

            @Attribute(name = "ParentIndex")
            public String ParentIndex;

            @Attribute(name = "PromoParentIndex")
            public String PromoParentIndex;

            @Attribute(name = "ProductOptionId")
            public String ProductOptionId;

            /**
             * The promotion and option lists both read child elements placed directly inside the
             * product element, and each stays null when the product has no child of that kind.
             */
            @ElementList(inline = true, required = false)
            public List<Promotions> promotionsArrayList;

            @ElementList(inline = true, required = false)
            public List<Options> optionsArrayList;

            @Override
            public String toString() {
                // Prints only the attribute fields. promotionsArrayList and optionsArrayList are
                // not part of the output, so nested promotions and options never appear in
                // YS_Message.toString.
                return "Products{" +
                        "Id='" + Id + '\'' +
                        ", Name='" + Name + '\'' +
                        ", Price='" + Price + '\'' +
                        ", ListPrice='" + ListPrice + '\'' +
                        ", Quantity='" + Quantity + '\'' +
                        ", Options='" + Options + '\'' +
                        ", OptionIds='" + OptionIds + '\'' +
                        ", OrderIndex='" + OrderIndex + '\'' +
                        ", ParentIndex='" + ParentIndex + '\'' +
                        ", PromoParentIndex='" + PromoParentIndex + '\'' +
                        ", ProductOptionId='" + ProductOptionId + '\'' +
                        '}';
            }

            /**
             * Represents one promotion element with three required string attributes. A promotion
             * that lacks any of them fails the parse.
             */
            @Root(name = "promotion")
            public static class Promotions implements Serializable {


                @Attribute(name = "Id")
                public String Id;

                @Attribute(name = "DefinitionName")
                public String DefinitionName;

                @Attribute(name = "ProductOrderId")
                public String ProductOrderId;



                @Override
                public String toString() {
                    return "Promotions{" +
                            "Id='" + Id + '\'' +
                            ", DefinitionName='" + DefinitionName + '\'' +
                            ", ProductOrderId='" + ProductOrderId + '\'' +
                            '}';
                }
            }

            /**
             * Represents one option element with three required string attributes: Id, Name and
             * ProductOrderId. Like the enclosing classes it implements Serializable, which Java
             * serialization of the product's option list needs.
             */
            @Root(name = "option")
            public static class Options implements Serializable {

                @Attribute(name = "Id")
                public String Id;

                @Attribute(name = "Name")
                public String Name;

                @Attribute(name = "ProductOrderId")
                public String ProductOrderId;


                @Override
                public String toString() {
                    return "Options{" +
                            "Id='" + Id + '\'' +
                            ", Name='" + Name + '\'' +
                            ", ProductOrderId='" + ProductOrderId + '\'' +
                            '}';
                }
            }

        }


    }

}
