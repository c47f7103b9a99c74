package com.fenmeria.model;

import android.graphics.Color;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared names and codes: build flavours, database and table names, role codes, cloud
 * collections, order and payment states, and the limits and keys that screens and services read.
 */
public class Constants {

    public enum FlavorType {
        REPOS("repos"),
        REPOS_PLAY_STORE("reposPlay"),
        WAITER("waiterPlay"),
        KITCHEN("kitchenPlay"),
        BUPOS("bupos"),
        BUPOS_PLAY_STORE("buposPlay"),
        REMOTE("remote");

        private final String description;

        FlavorType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** SQLite file names: REPOS for the restaurant flavours, MARKETPOS for the market ones. */
    public enum Database_Name {
        REPOS("repos.db"),
        MARKETPOS("marketpos.db");

        private final String description;

        Database_Name(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum App_Name {
        REPOS("RePOS"),
        MARKETPOS("MarketPOS"),
        WAITER("RePOS Waiter"),
        KITCHEN("RePOS Kitchen");

        private final String description;

        App_Name(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum RemoteLogUser {
        REPOS("repos"),
        MARKETPOS("marketpos"),
        WAITER("waiter"),
        KITCHEN("kitchen");

        private final String description;

        RemoteLogUser(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Stored role codes of users (USER table, cloud user documents). */
    public enum RoleCode {
        CASH_REGISTER(1),
        SERVICE(2),
        ADMIN(3),
        WAITER(4),
        KITCHEN(5),
        COURIER(6),
        REMOTE(7);

        private final int description;

        RoleCode(int description) {
            this.description = description;
        }

        public int getDescription() {
            return description;
        }
    }

    /** Role names as shown in the user screens. */
    public enum Role {
        CASH_REGISTER("Cash Register"),
        SERVICE("Service"),
        ADMIN("Admin"),
        WAITER("Waiter"),
        KITCHEN("Kitchen"),
        COURIER("Courier"),
        REMOTE("Remote");

        private final String description;

        Role(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Table names of the local database, also used as cloud collection names. */
    public enum TableName {
        ARCHIVE_EXPENSES("ARCHIVE_EXPENSES"),
        ARCHIVE_ORDERS("ARCHIVE_ORDERS"),
        ARCHIVE_POCKET_ORDERS("ARCHIVE_POCKET_ORDERS"),
        CLOUD_OPERATIONS("CLOUD_OPERATIONS"),
        COURIER_ORDERS("COURIER_ORDERS"),
        CUSTOMERS("CUSTOMERS"),
        CUSTOMER_HISTORY("CUSTOMER_HISTORY"),
        EXPENSES("EXPENSES"),
        LENDING_ORDERS("LENDING_ORDERS"),
        MEAL("MEAL"),
        MEALTABLE("MEALTABLE"),
        MEAL_CATEGORY("MEAL_CATEGORY"),
        MEAL_HISTORY("MEAL_HISTORY"),
        MEAL_TABLE_HISTORY("MEAL_TABLE_HISTORY"),
        MENU("MENU"),
        MENU_HISTORY("MENU_HISTORY"),
        ORDER("ORDERS"),
        ORDER_TABLE("ORDER_TABLE"),
        PAYMENT_TYPE("PAYMENT_TYPE"),
        PLAY_SUBSCRIPTION_MANAGER("PLAY_SUBSCRIPTION_MANAGER"),
        POCKET_ORDERS("POCKET_ORDERS"),
        PRINTER_SELECTION("PRINTER_SELECTION"),
        PROPERTY("PROPERTY"),
        RECORD_ORDERS("RECORD_ORDERS"),
        RESTAURANT_DATA("RESTAURANT_DATA"),
        REZERVATION("REZERVATION"),
        SALE_TAX("SALE_TAX"),
        SETTINGS("SETTINGS"),
        STOCK_HISTORY("STOCK_HISTORY"),
        SYSTEM_STATUS("SYSTEM_STATUS"),
        TABLECATEGORY("TABLECATEGORY"),
        UNIT_TYPE("UNIT_TYPE"),
        USER("USER"),
        USER_AUTHORIZATIONS("USER_AUTHORIZATIONS"),
        USER_HISTORY("USER_HISTORY"),
        USER_LICENSE("USER_LICENSE");

        private final String description;

        TableName(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
