/*
 * Maps one order object from JSON into Java objects with Gson, each @SerializedName fixing the
 * JSON key its field is read from, and the nested static classes mirroring the nested JSON
 * objects: the client with location and delivery address, the courier, product lines with up to
 * two levels of option categories, the restaurant, the payment method text and the cancel reason.
 * Gson builds the objects and writes the private fields by reflection, so there are no setters and
 * callers only read. Keys with no matching field are skipped, and fields whose keys are absent
 * keep Java defaults: null, 0, 0.0 or false. Dates stay as the raw JSON strings and are not
 * parsed. Each toString gives a one-line dump that appends nested objects through their own
 * toString.
 */
package com.fenmeria.getir.orders;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills instances through the implicit no-argument constructor and field reflection, so a
 * parsed order only changes through direct field access or through mutable values its getters hand
 * out.
 */
public class GetirFootOrdersUnapprovedRes implements Serializable {

    /**
     * A String field also accepts a JSON number, because Gson's String reader keeps the number's
     * text, so an id sent as 42 reads as "42".
     */
    @SerializedName("id")
    private String id;

    /**
     * Raw numeric code with no mapping here. An absent key leaves 0, which can't be told apart
     * from a status actually sent as 0.
     */
    @SerializedName("status")
    private int status;

    /**
     * The annotation, not the field name, decides the JSON key, so a Java field can be renamed
     * safely but changing the quoted string changes what is read. The getter is isScheduled(), not
     * getIsScheduled().
     */
    @SerializedName("isScheduled")
    private boolean isScheduled;

    @SerializedName("confirmationId")
    private String confirmationId;

    /**
     * Null when the JSON has no client object, so code calling getClient() must check for null
     * before reaching location or deliveryAddress.
     */
    @SerializedName("client")
    private Client client;

    /**
     * Has no getter; its values show only in the outer toString.
     */
    @SerializedName("courier")
    private Courier courier;

    /**
     * An empty JSON array gives an empty list, but a missing key leaves null, so callers iterating
     * getProducts() need a null check.
     */
    @SerializedName("products")
    private List<Products> products;

    @SerializedName("clientNote")
    private String clientNote;

    /**
     * Held as double so fractional amounts parse. Binary doubles can't hold every decimal, e.g.
     * 0.1 + 0.2 gives 0.30000000000000004, so round sums before display or equality checks.
     */
    @SerializedName("totalPrice")
    private double totalPrice;

    /**
     * Taken as sent; nothing here derives it from totalPrice or from the product lines.
     */
    @SerializedName("totalDiscountedPrice")
    private double totalDiscountedPrice;

    /**
     * This and the other date fields are the JSON text unparsed, in whatever format and time zone
     * the sender used, and null when the key is absent.
     */
    @SerializedName("checkoutDate")
    private String checkoutDate;

    @SerializedName("scheduledDate")
    private String scheduledDate;

    @SerializedName("verifyDate")
    private String verifyDate;

    @SerializedName("scheduleVerifiedDate")
    private String scheduleVerifiedDate;

    @SerializedName("prepareDate")
    private String prepareDate;

    @SerializedName("handoverDate")
    private String handoverDate;

    @SerializedName("reachDate")
    private String reachDate;

    @SerializedName("deliverDate")
    private String deliverDate;

    /**
     * Raw numeric code, kept as sent with no enum or check; 0 when absent.
     */
    @SerializedName("deliveryType")
    private int deliveryType;

    @SerializedName("isEcoFriendly")
    private boolean isEcoFriendly;

    @SerializedName("doNotKnock")
    private boolean doNotKnock;

    @SerializedName("restaurant")
    private Restaurant restaurant;

    /**
     * Numeric code, while paymentMethodText carries the per-language label for it; nothing here
     * checks that the two agree.
     */
    @SerializedName("paymentMethod")
    private int paymentMethod;

    @SerializedName("paymentMethodText")
    private PaymentMethodText paymentMethodText;

    /**
     * Has no getter and appears only in toString.
     */
    @SerializedName("cancelNote")
    private String cancelNote;

    /**
     * Has no getter; the nested cancelReason, messages, name, tr and en shape is described on its
     * class.
     */
    @SerializedName("cancelReason")
    private CancelReason cancelReason;

    /**
     * Each getter returns the field exactly as Gson set it, with no default, copy or conversion.
     */
    public String getCheckoutDate() {
        return checkoutDate;
    }

    public Client getClient() {
        return client;
    }

    public String getClientNote() {
        return clientNote;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public String getDeliverDate() {
        return deliverDate;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getHandoverDate() {
        return handoverDate;
    }

    public String getId() {
        return id;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentMethodText getPaymentMethodText() {
        return paymentMethodText;
    }

    public String getPrepareDate() {
        return prepareDate;
    }

    /**
     * Returns the field itself, so adding or removing items through the returned list changes this
     * order's products.
     */
    public List<Products> getProducts() {
        return products;
    }

    public String getReachDate() {
        return reachDate;
    }

    public String getScheduleVerifiedDate() {
        return scheduleVerifiedDate;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public int getStatus() {
        return status;
    }

    public double getTotalDiscountedPrice() {
        return totalDiscountedPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getVerifyDate() {
        return verifyDate;
    }
    
    public boolean isDoNotKnock() {
        return doNotKnock;
    }

    public boolean isEcoFriendly() {
        return isEcoFriendly;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes while numbers, booleans and objects are not, so a
        // null String prints as 'null' and a null object as null. Client, courier, each product
        // and each option are expanded through their own toString, so the dump grows with the
        // product and option count.
        return "GetirFootOrdersUnapprovedRes{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", isScheduled=" + isScheduled +
                ", confirmationId='" + confirmationId + '\'' +
                ", client=" + client +
                ", courier=" + courier +
                ", products=" + products +
                ", clientNote='" + clientNote + '\'' +
                ", totalPrice=" + totalPrice +
                ", totalDiscountedPrice=" + totalDiscountedPrice +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", scheduledDate='" + scheduledDate + '\'' +
                ", verifyDate='" + verifyDate + '\'' +
                ", scheduleVerifiedDate='" + scheduleVerifiedDate + '\'' +
                ", prepareDate='" + prepareDate + '\'' +
                ", handoverDate='" + handoverDate + '\'' +
                ", reachDate='" + reachDate + '\'' +
                ", deliverDate='" + deliverDate + '\'' +
                ", deliveryType=" + deliveryType +
                ", isEcoFriendly=" + isEcoFriendly +
                ", doNotKnock=" + doNotKnock +
                ", restaurant=" + restaurant +
                ", paymentMethod=" + paymentMethod +
                ", paymentMethodText=" + paymentMethodText +
                ", cancelNote='" + cancelNote + '\'' +
                ", cancelReason=" + cancelReason +
                '}';
    }

    /**
     * Customer block of the order. Its location and deliveryAddress are separate JSON objects,
     * each null when absent.
     */
    public static class Client {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("location")
        private Location location;

        /**
         * The three phone fields are read from separate keys and kept side by side; nothing here
         * picks one over another or falls back between them.
         */
        @SerializedName("clientPhoneNumber")
        private String clientPhoneNumber;

        @SerializedName("clientUnmaskedPhoneNumber")
        private String clientUnmaskedPhoneNumber;

        @SerializedName("contactPhoneNumber")
        private String contactPhoneNumber;

        @SerializedName("deliveryAddress")
        private DeliveryAddress deliveryAddress;

        public String getClientPhoneNumber() {
            return clientPhoneNumber;
        }

        public String getClientUnmaskedPhoneNumber() {
            return clientUnmaskedPhoneNumber;
        }

        public String getContactPhoneNumber() {
            return contactPhoneNumber;
        }

        public DeliveryAddress getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getId() {
            return id;
        }

        public Location getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Unlike the other String values here, id is printed without quotes.
            return "Client{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", location=" + location +
                    ", clientPhoneNumber='" + clientPhoneNumber + '\'' +
                    ", clientUnmaskedPhoneNumber='" + clientUnmaskedPhoneNumber + '\'' +
                    ", contactPhoneNumber='" + contactPhoneNumber + '\'' +
                    ", deliveryAddress=" + deliveryAddress +
                    '}';
        }

        /**
         * Coordinates are Strings, so a JSON number such as 41.01 is kept as the text "41.01" and
         * callers convert it themselves, e.g. with Double.parseDouble, which throws on null or
         * non-numeric text.
         */
        public static class Location {
            @SerializedName("lat")
            private String lat;

            @SerializedName("lon")
            private String lon;

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            @Override
            public String toString() {
                return "Location{" +
                        "lat=" + lat +
                        ", lon=" + lon +
                        '}';
            }
        }

        /**
         * Every part is a separate free-text String read as sent; nothing here joins them into one
         * address line. The id has no getter and shows only in toString.
         */
        public static class DeliveryAddress{
            @SerializedName("address")
            private String address;

            @SerializedName("aptNo")
            private String aptNo;

            @SerializedName("description")
            private String description;

            @SerializedName("doorNo")
            private String doorNo;

            @SerializedName("floor")
            private String floor;

            @SerializedName("id")
            private String id;

            public String getAddress() {
                return address;
            }

            public String getAptNo() {
                return aptNo;
            }

            public String getDescription() {
                return description;
            }

            public String getDoorNo() {
                return doorNo;
            }

            public String getFloor() {
                return floor;
            }

            @Override
            public String toString() {
                return "DeliveryAddress{" +
                        "id='" + id + '\'' +
                        ", address='" + address + '\'' +
                        ", aptNo='" + aptNo + '\'' +
                        ", floor='" + floor + '\'' +
                        ", doorNo='" + doorNo + '\'' +
                        ", description='" + description + '\'' +
                        '}';
            }
        }
    }

    /**
     * Only id, status, name and location are kept; any other courier keys are skipped. No getters,
     * so toString is the only reader.
     */
    public static class Courier {

        @SerializedName("id")
        private String id;

        @SerializedName("status")
        private int status;

        @SerializedName("name")
        private String name;

        @SerializedName("location")
        private Location location;

        @Override
        public String toString() {
            return "Courier{" +
                    "id='" + id + '\'' +
                    ", status=" + status +
                    ", name='" + name + '\'' +
                    ", location=" + location +
                    '}';
        }

        /**
         * Same keys as Client.Location but a separate type, so changing one leaves the other
         * untouched.
         */
        public static class Location{
            @SerializedName("lat")
            private String lat;

            @SerializedName("lon")
            private String lon;

            @Override
            public String toString() {
                return "Location{" +
                        "lat=" + lat +
                        ", lon=" + lon +
                        '}';
            }
        }
    }

    /**
     * One entry of the products list. count, the unit prices and the totals are each read from
     * their own key; nothing here recomputes any of them, e.g. totalPrice is not checked against
     * price times count.
     */
    public static class Products {
        @SerializedName("id")
        private String id;

        @SerializedName("imageURL")
        private String imageURL;

        @SerializedName("wideImageURL")
        private String wideImageURL;

        /**
         * Unlike the prices this is an int, so a fractional value such as 2.5 makes Gson throw and
         * fail the whole order, while 2.0 still reads as 2.
         */
        @SerializedName("count")
        private int count;

        /**
         * product and chainProduct are reference strings kept as sent and not resolved here.
         */
        @SerializedName("product")
        private String product;

        @SerializedName("chainProduct")
        private String chainProduct;

        @SerializedName("name")
        private Name name;

        /**
         * Prices are double like the order-level totals, since Gson fails the whole order on a
         * fractional JSON number such as 12.5 in an int field.
         */
        @SerializedName("price")
        private double price;

        /**
         * Like price, these with-option and total figures are read as sent; nothing checks that
         * priceWithOption equals price plus optionPrice.
         */
        @SerializedName("optionPrice")
        private double optionPrice;

        @SerializedName("priceWithOption")
        private double priceWithOption;

        @SerializedName("totalPrice")
        private double totalPrice;

        @SerializedName("totalOptionPrice")
        private double totalOptionPrice;

        @SerializedName("totalPriceWithOption")
        private double totalPriceWithOption;

        /**
         * First level of chosen options; each option can carry its own categories, giving the
         * two-level nesting declared below.
         */
        @SerializedName("optionCategories")
        private List<OptionCategories> optionCategories;

        /**
         * Has no getter; DisplayInfo's public fields can be read directly from an instance.
         */
        @SerializedName("displayInfo")
        private DisplayInfo displayInfo;

        @SerializedName("note")
        private String note;

        public String getChainProduct() {
            return chainProduct;
        }

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public Name getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public List<OptionCategories> getOptionCategories() {
            return optionCategories;
        }

        public double getOptionPrice() {
            return optionPrice;
        }

        public double getPrice() {
            return price;
        }

        public double getPriceWithOption() {
            return priceWithOption;
        }

        public String getProduct() {
            return product;
        }

        public double getTotalOptionPrice() {
            return totalOptionPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getTotalPriceWithOption() {
            return totalPriceWithOption;
        }

        @Override
        public String toString() {
            return "Products{" +
                    "id='" + id + '\'' +
                    ", imageURL='" + imageURL + '\'' +
                    ", wideImageURL='" + wideImageURL + '\'' +
                    ", count=" + count +
                    ", product='" + product + '\'' +
                    ", chainProduct='" + chainProduct + '\'' +
                    ", name=" + name +
                    ", price=" + price +
                    ", optionPrice=" + optionPrice +
                    ", priceWithOption=" + priceWithOption +
                    ", totalPrice=" + totalPrice +
                    ", totalOptionPrice=" + totalOptionPrice +
                    ", totalPriceWithOption=" + totalPriceWithOption +
                    ", optionCategories=" + optionCategories +
                    ", displayInfo=" + displayInfo +
                    ", note='" + note + '\'' +
                    '}';
        }

        /**
         * Per-language text with a getter for tr only; en shows only in toString. The same tr and
         * en shape is declared again as a separate Name class at each option level and in
         * CancelReason, so changes here do not carry over to those.
         */
        public static class Name {
            @SerializedName("tr")
            private String tr;

            @SerializedName("en")
            private String en;

            public String getTr() {
                return tr;
            }

            @Override
            public String toString() {
                return "Name{" +
                        "tr='" + tr + '\'' +
                        ", en='" + en + '\'' +
                        '}';
            }
        }

        /**
         * The only type here with public fields, so callers read title and options directly
         * instead of through getters.
         */
        public static class DisplayInfo {
            @SerializedName("title")
            public Title title;
            @SerializedName("options")
            public Options options;

            @Override
            public String toString() {
                return "DisplayInfo{" +
                        "title=" + title +
                        ", options=" + options +
                        '}';
            }

            public static class Title {
                @SerializedName("tr")
                private String tr;

                @SerializedName("en")
                private String en;

                @Override
                public String toString() {
                    return "Title{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }

            /**
             * Two independent lists, one per language; nothing here checks that they have the same
             * length or pairs their items by index.
             */
            public static class Options {
                @SerializedName("tr")
                private List<String> tr;

                @SerializedName("en")
                private List<String> en;

                @Override
                public String toString() {
                    return "Options{" +
                            "tr=" + tr +
                            ", en=" + en +
                            '}';
                }
            }

        }

        /**
         * One category of options for a product line; optionCategory is a String kept as sent, and
         * options is null when the key is absent.
         */
        public static class OptionCategories {
            @SerializedName("optionCategory")
            private String optionCategory;

            @SerializedName("name")
            private Name name;

            @SerializedName("options")
            private List<Options> options;

            public Name getName() {
                return name;
            }

            public String getOptionCategory() {
                return optionCategory;
            }

            public List<Options> getOptions() {
                return options;
            }

            public static class Name {
                @SerializedName("tr")
                private String tr;

                @SerializedName("en")
                private String en;

                public String getTr() {
                    return tr;
                }

                @Override
                public String toString() {
                    return "Name{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }

            /**
             * One chosen option. Its own optionCategories is the second level; OptionCategories2
             * and Options2 have no such field, so Gson skips any deeper nesting in the JSON.
             */
            public static class Options {
                @SerializedName("option")
                private String option;

                /**
                 * Has no getter and is left out of any toString, since this class defines none.
                 */
                @SerializedName("product")
                private String product;

                @SerializedName("name")
                private Name name;

                /**
                 * Per-option price as a double, under the same fractional-number rule as the product
                 * prices.
                 */
                @SerializedName("price")
                private double price;

                @SerializedName("optionCategories")
                private List<OptionCategories2> optionCategories;

                public Name getName() {
                    return name;
                }

                public String getOption() {
                    return option;
                }

                public List<OptionCategories2> getOptionCategories() {
                    return optionCategories;
                }

                public double getPrice() {
                    return price;
                }

                public static class Name {
                    @SerializedName("tr")
                    private String tr;

                    @SerializedName("en")
                    private String en;

                    public String getTr() {
                        return tr;
                    }

                    @Override
                    public String toString() {
                        return "Name{" +
                                "tr='" + tr + '\'' +
                                ", en='" + en + '\'' +
                                '}';
                    }
                }

                /**
                 * Same keys as OptionCategories one level down, but its options list holds
                 * Options2, which ends the nesting.
                 */
                public static class OptionCategories2 {
                    @SerializedName("optionCategory")
                    private String optionCategory;

                    @SerializedName("name")
                    private Name name;

                    @SerializedName("options")
                    private List<Options2> options;

                    public Name getName() {
                        return name;
                    }

                    public String getOptionCategory() {
                        return optionCategory;
                    }

                    public List<Options2> getOptions() {
                        return options;
                    }

                    public static class Name {

                        @SerializedName("tr")
                        private String tr;

                        @SerializedName("en")
                        private String en;

                        public String getTr() {
                            return tr;
                        }

                        @Override
                        public String toString() {
                            return "Name{" +
                                    "tr='" + tr + '\'' +
                                    ", en='" + en + '\'' +
                                    '}';
                        }
                    }

                    /**
                     * Keeps option, name and price only; a product or nested categories key at
                     * this level is skipped.
                     */
                    public static class Options2 {
                        @SerializedName("option")
                        private String option;

                        @SerializedName("name")
                        private Name name;

                        /**
                         * double, like the other option prices, so a fractional amount parses.
                         */
                        @SerializedName("price")
                        private double price;

                        public Name getName() {
                            return name;
                        }

                        public String getOption() {
                            return option;
                        }

                        public double getPrice() {
                            return price;
                        }

                        public static class Name {
                            @SerializedName("tr")
                            private String tr;

                            @SerializedName("en")
                            private String en;

                            public String getTr() {
                                return tr;
                            }

                            @Override
                            public String toString() {
                                return "Name{" +
                                        "tr='" + tr + '\'' +
                                        ", en='" + en + '\'' +
                                        '}';
                            }
                        }

                    }

                }

            }

        }

    }

    /**
     * Only id is read; any other keys in the JSON restaurant object are skipped.
     */
    public static class Restaurant {
        @SerializedName("id")
        private String id;

        @Override
        public String toString() {
            return "Restaurant{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * Per-language label for paymentMethod; only tr has a getter, en shows only in toString.
     */
    public static class PaymentMethodText {
        @SerializedName("en")
        private String en;

        @SerializedName("tr")
        private String tr;

        public String getTr() {
            return tr;
        }

        @Override
        public String toString() {
            return "PaymentMethodText{" +
                    "en='" + en + '\'' +
                    ", tr='" + tr + '\'' +
                    '}';
        }
    }

    /**
     * Mirrors a JSON nesting of id plus messages, then name, then tr and en. Neither this class
     * nor Messages declares getters.
     */
    public static class CancelReason {

        @SerializedName("id")
        private String id;

        @SerializedName("messages")
        private Messages messages;

        public static class Messages {

            @SerializedName("name")
            private Name name;

            /**
             * Like the other Name classes it holds tr and en, but it has no getter, so only its
             * toString reads them.
             */
            public static class Name {

                @SerializedName("tr")
                private String tr;

                @SerializedName("en")
                private String en;

                @Override
                public String toString() {
                    return "Name{" +
                            "tr='" + tr + '\'' +
                            ", en='" + en + '\'' +
                            '}';
                }
            }
        }
    }

}
