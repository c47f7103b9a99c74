package com.fenmeria.yemeksepeti.models;

/**
 * The order and restaurant states YemekSepeti's integration service takes and reports, by the
 * names it uses for them.
 */
public class YS_Constants {

    public enum OrderState {
        New("New"),
        Accepted("Accepted"),
        Rejected("Rejected"),
        Cancelled("Cancelled"),
        OnDelivery("OnDelivery"),
        Delivered("Delivered");

        private final String description;

        OrderState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum RestaurantState {
        Open("Open"),
        HugeDemand("HugeDemand"),
        Closed("Closed");

        private final String description;

        RestaurantState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
