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

    /**
     * The YouTube player key as the code keeps it, encoded (read through ReviewHelper.decrypt). Its
     * encoded value is not part of these sources, so it is empty here.
     */
    public static final String ENCODED_YOUTUBE_API_KEY = "";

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

    /** Actions recorded in an order's edit history. */
    public enum Action {
        INSERT(1),
        UPDATE(2),
        MERGE(3);

        private final int code;

        Action(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** The screen the cashier is on, kept in AppData.screenState. */
    public enum AppScreenState {
        NONE(0),
        QUICKORDER(1),
        ORDERS_ON_VIEW(2),
        ORDERS_ON_DETAIL(3),
        TABLE_ORDER_ON_VIEW(4),
        TABLE_ORDER_ON_DETAIL(5);

        private final int code;

        AppScreenState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Play Store subscription product ids of the market flavours. */
    public enum BuPOSSubScriptions {
        MONTHLY("bupos_monthly"),
        MONTHLY3X("bupos_monthly3x"),
        MONTHLY6X("bupos_monthly6x"),
        YEARLY("bupos_yearly");

        private final String description;

        BuPOSSubScriptions(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Play Store subscription product ids of the restaurant flavours. */
    public enum ReposSubScriptions {
        MONTHLY("repos_monthly"),
        MONTHLY3X("repos_monthly3x"),
        MONTHLY6X("repos_monthly6x"),
        YEARLY("repos_yearly"),
        WAITER_1("repos_waiter_1"),
        WAITER_2("repos_waiter_2"),
        WAITER_3("repos_waiter_3"),
        WAITER_5("repos_waiter_5");

        private final String description;

        ReposSubScriptions(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Chat path names of the apps. */
    public enum ChatAppType {
        CASH("cash"),
        WAITER("waiter"),
        KITCHEN("kitchen");

        private final String description;

        ChatAppType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Keys of actions guarded against double clicks. */
    public enum ClicksActionDescription {
        ADD_OR_UPDATE_EXPENSE("ADD_OR_UPDATE_EXPENSE");

        private final String description;

        ClicksActionDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum CloudDataIdGetType {
        FIRST_ID(0),
        LAST_ID(1),
        TIMEOUT_STATE(2);

        private final int code;

        CloudDataIdGetType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** State of a row in CLOUD_OPERATIONS. */
    public enum CloudOperationState {
        WAITING(3),
        DONE(1);

        private final int code;

        CloudOperationState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum CloudOperationTransferType {
        CASHAPPINGFULL(1);

        private final int code;

        CloudOperationTransferType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Operation of a row in CLOUD_OPERATIONS. */
    public enum CloudOperationType {
        INSERT(1),
        UPDATE(2),
        DELETE(3),
        INSERT_OR_UPDATE(4),
        CLEAR(5),
        DAYEND(6),
        UPDATE_ORDER_ITEM(7),
        UPDATE_ORDER_ITEM_ALL(8),
        UPDATE_ORDER_ITEM_ZERO(9),
        UPDATE_ORDER_ITEM_ALL_ZERO(10);

        private final int code;

        CloudOperationType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Requests that waiter and kitchen devices send to the cash device. */
    public enum CloudRequestType {
        INSERT_TABLE_ORDER(1),
        UPDATE_TABLE_ORDER(2),
        QUICKORDER_INSERT(3),
        QUICKORDER_UPDATE(4),
        PAYMENT(5),
        REQUESTEDPAYMENT(6),
        KITCHEN_UPDATE_SINGLE(7),
        KITCHEN_UPDATE_ALL(8);

        private final int code;

        CloudRequestType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum Colors {
        WHITE(Color.WHITE),
        BLUE(Color.rgb(33, 150, 243)),
        LT_BLUE(Color.rgb(144, 202, 249));

        private final int colorCode;

        Colors(int colorCode) {
            this.colorCode = colorCode;
        }

        public int getColorCode() {
            return colorCode;
        }
    }

    /** State of a device in the cloud's connected users. */
    public enum ConnectedDeviceState {
        ADD_OR_UPDATE("ADD_OR_UPDATE"),
        UPTODATE("UPTODATE"),
        TIMEOUT("TIMEOUT"),
        UPGRADED_VERSION("UPGRADED_VERSION");

        private final String state;

        ConnectedDeviceState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    public enum ConnectivityStatus {
        WIFI_CONNECTED("WIFI_CONNECTED"),
        MOBILE_CONNECTED("MOBILE_CONNECTED"),
        WIFI_CONNECTED_HAS_NO_INTERNET("WIFI_CONNECTED_HAS_NO_INTERNET"),
        OFFLINE("OFFLINE");

        private final String description;

        ConnectivityStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum CourierStateActionType {
        PREPARE_ORDER(1),
        SEND_TO_DISTRIBUTION(2);

        private final int code;

        CourierStateActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum CustomerOperation {
        ADD_ADDRESS("ADD_ADDRESS"),
        UPDATE_ADDRESS("UPDATE_ADDRESS");

        private final String description;

        CustomerOperation(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Where a data change goes: the local database only, or also the cloud. */
    public enum DataOperationAction {
        INIT(0),
        LOCALDB(1),
        CLOUD(2),
        HARD(3);

        private final int action;

        DataOperationAction(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    public enum DatabaseImprovedTypes {
        LOCAL_DB_FIXED("LOCAL_DB_FIXED"),
        CLOUD_DB_FIXED("CLOUD_DB_FIXED"),
        CLOUD_USERS_FIXED("CLOUD_USERS_FIXED"),
        DB_UNCORRECTABLE("DB_UNCORRECTABLE");

        private final String code;

        DatabaseImprovedTypes(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /** Cloud collection names. */
    public enum FireStoreCollections {
        VERSION("VERSION"),
        USERS("USERS"),
        CLOUD_USERS("CLOUD_USERS"),
        CONNECTED_USERS("CONNECTED_USERS"),
        DB_TABLES("DB_TABLES"),
        SETTINGS("SETTINGS"),
        GlOBAL_SETTINGS("GLOBAL_SETTINGS"),
        STATUS("STATUS"),
        SYNC("SYNC"),
        CLOUD_INTERFACE("CLOUD_INTERFACE"),
        CLOUD_SYNC_OPERATIONS("CLOUD_SYNC_OPERATIONS"),
        CLOUD_VERSION("CLOUD_VERSION"),
        LOCAL_VERSION("LOCAL_VERSION"),
        COLLECTION_EXTRAS("COLLECTION_EXTRAS"),
        DATABASE_IMPROVED("DATABASE_IMPROVED"),
        DATABASE_IMPROVED_DEVICES("DATABASE_IMPROVED_DEVICES"),
        DATABASE_TYPES("DATABASE_TYPES"),
        REMOTE_LOG_REQUEST("REMOTE_LOG_REQUEST");

        private final String description;

        FireStoreCollections(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum GetCloudDataType {
        GET_FULL("GET_FULL"),
        GET_FOR_TIMEOUT("GET_FOR_TIMEOUT");

        private final String description;

        GetCloudDataType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Ids of the global settings in cloud operations (table SETTINGS). */
    public enum GlobalSettings {
        currencyCode(1L),
        decimalPreference(2L),
        isCashEnable(3L),
        isCreditCardEnable(4L),
        isDayEndOnMaster(5L),
        isPrinterMessageCentered(6L),
        isSaleTaxAutomatic(7L),
        isSaleTaxDeletable(8L),
        isSaleTaxEnable(9L),
        isSymbolOnLeft(10L),
        isTicketEnable(11L),
        maxDiscountLevel(12L),
        notificationWaiterAll(13L),
        notificationWaiterRelated(14L),
        onlineOrders(15L),
        onlineRestaurantDomain(16L),
        onlineRestaurantState(17L),
        orderNumberStartValue(18L),
        orderNumberType(19L),
        printerMsg(20L),
        printerUseSingleLine(21L),
        qrOrderType(22L),
        symbollocale(23L),
        systemLanguage(24L),
        useDecimalPart(25L),
        webLanguage(26L);

        private final long code;

        GlobalSettings(long code) {
            this.code = code;
        }

        public long getCode() {
            return code;
        }
    }

    public enum LastCloudOrderGetState {
        AVAILABLE_ORDER_DATA("AVAILABLE_ORDER_DATA"),
        NOT_AVAILABLE_ORDER_DATA("NOT_AVAILABLE_ORDER_DATA"),
        ALL_ORDER_DATA_COMPLETED("ALL_ORDER_DATA_COMPLETED");

        private final String description;

        LastCloudOrderGetState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum LendingState {
        NEW(0),
        PAID(1);

        private final int code;

        LendingState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ListType {
        LIST("LIST"),
        CARD("CARD");

        private final String description;

        ListType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Which printers a meal is printed on. */
    public enum MealPrinterSelection {
        NONE(0),
        CASH_PRINTER(1),
        KITCHEN_PRINTER(2),
        CASH_AND_KITCHEN_PRINTER(3);

        private final int code;

        MealPrinterSelection(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum MealTableActionCode {
        NONE(0),
        REQUESTEDPAYMENT(1),
        WAITER_ALERT(2);

        private final int code;

        MealTableActionCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Status codes of tables (MEALTABLE). */
    public enum MealTableStatusCode {
        EMPTY(0),
        ORDER_RECIEVE(1),
        READY(2),
        PARTIAL_READY(3),
        REQUESTEDPAYMENT(4),
        LINKED(5);

        private final int code;

        MealTableStatusCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum MenuItemType {
        MEAL_SELECTION(1),
        PROMO_MEAL_SELECTION(2),
        MEAL_OPTION_SELECTION_ADD(3),
        MEAL_OPTION_SELECTION_DELETE(4),
        MENU_OPTION_SELECTION_ADD(5),
        MENU_OPTION_SELECTION_DELETE(6);

        private final int code;

        MenuItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum MenuOperation {
        ADD_MEAL_OPTION("ADD_MEAL_OPTION"),
        ADD_MENU_OPTION("ADD_MENU_OPTION"),
        UPDATE_ITEM("UPDATE_ITEM");

        private final String description;

        MenuOperation(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Types of LAN messages. */
    public enum MessageType {
        MSG_LOG("MSG_LOG");

        private final String message;

        MessageType(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Notification channel ids of the foreground services. */
    public enum NotificationChannelsID {
        REPOS_CLOUD_DATA_SYNC("repos_cloud_data_sync"),
        MARKETPOS_CLOUD_DATA_SYNC("marketpos_cloud_data_sync"),
        REPOS_ONLINE_SYSTEM_SERVICE("repos_online_system_service"),
        MARKETPOS_ONLINE_SYSTEM_SERVICE("marketpos_online_system_service"),
        WAITER_ONLINE_SYSTEM_SERVICE("waiter_online_system_service"),
        KITCHEN_ONLINE_SYSTEM_SERVICE("kitchen_online_system_service"),
        REPOS_PLAY_STORE_CONTROLLER("repos_play_store_controller"),
        MARKETPOS_PLAY_STORE_CONTROLLER("marketpos_play_store_controller"),
        REPOS_PLAY_STORE_WAITER("repos_play_store_waiter"),
        REPOS_SAVE_CLOUD_DATA_SERVICE("repos_save_cloud_data_service");

        private final String code;

        NotificationChannelsID(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public enum NotificationWarnAction {
        CHAT_NOTIFICATION("CHAT_NOTIFICATION"),
        CLOUD_OP_NOTIFICATION("CLOUD_OP_NOTIFICATION");

        private final String description;

        NotificationWarnAction(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum OrderActionType {
        QUICK_ORDER(1),
        UPDATE(2),
        TABLE_ORDER_ADD(3),
        TABLE_UPDATE(4),
        TABLE_QUICK_ORDER(5),
        ONLINE_ORDER_UPDATE(6),
        PACKAGE_ORDER_UPDATE(7);

        private final int code;

        OrderActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum OrderDetail {
        ORDER_ADDED("ORDER_ADDED");

        private final String description;

        OrderDetail(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Detail codes of an order's edit history. */
    public enum OrderDetailCode {
        ORDER_CREATED(1),
        ORDER_ADDED(2),
        EDITED(3),
        DELETED(4),
        ORDER_COMPLETED(5),
        PARTIAL_PAID(6),
        DISCOUNT_ADDED(7),
        DISCOUNT_REMOVED(8),
        IKRAM_ADDED(9),
        IKRAM_EDITED(10),
        ZAYI_ADDED(11),
        ZAYI_EDITED(12),
        ASK_BILL(13),
        MERGE(14),
        ONDELIVERY(15),
        ACCEPTED(16),
        PREPARING(17),
        REJECTED(18),
        COMPLETED(19),
        ORDERING(20),
        LENDING_PAID(21),
        SCHEDULED_AS_LENDING(22);

        private final int code;

        OrderDetailCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum OrderSortType {
        ORDER_ID(0),
        DURATION(1);

        private final int code;

        OrderSortType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Codes of the payment types (PAYMENT_TYPE). */
    public enum PaymentTypeCode {
        CASH(1),
        CREDIT_CARD(2),
        MEAL_PLUG(3);

        private final int code;

        PaymentTypeCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum PrinterCharsetOptionCode {
        TR("TR"),
        AR("AR"),
        AZ("AZ"),
        EL("EL"),
        RU("RU"),
        TH("TH"),
        ZH("ZH");

        private final String description;

        PrinterCharsetOptionCode(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum PrinterNumberState {
        PRINTER_NUMBER_STATE("PRINTER_NUMBER_STATE"),
        DEFAULT("DEFAULT"),
        ADJUSTABLE("ADJUSTABLE");

        private final String description;

        PrinterNumberState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum ProductType {
        MEAL(1),
        MENU(2);

        private final int code;

        ProductType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ProgressState {
        InProgress("0"),
        Completed("1");

        private final String code;

        ProgressState(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public enum ProgressType {
        DELALLMEALS(1),
        UPDATEALLMEALS(2),
        UPDATEALLSTOCKMEALS(3),
        REPORTCARD1(4),
        REPORTCARD2(5),
        REPORTCARD3(6),
        REPORTCARD4(7),
        REPORTCARD5(8),
        REPORTCARD6(9);

        private final int code;

        ProgressType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum PropType {
        ADD(1),
        DELETE(2);

        private final int code;

        PropType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum QuestionnaireFirebaseSaveState {
        NOT_SAVED(0),
        SAVED(1);

        private final int code;

        QuestionnaireFirebaseSaveState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum QuickOrderState {
        SELECTED("SELECTED"),
        SWIPE("SWIPE"),
        DECREASE("DECREASE");

        private final String description;

        QuickOrderState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum ReportTypes {
        DATE_BASED(1),
        USER_BASED(2),
        PAYMENT_TYPES(3),
        MOST_PROFIT(4),
        MOST_SALED(5),
        CRITICAL_STOCK(6);

        private final int type;

        ReportTypes(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum SMSOption {
        DEVICE(0),
        NETGSM(1),
        WHATSAPP(2);

        private final int code;

        SMSOption(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SaleTaxType {
        INCLUDED_IN_PRICE(0),
        ADDED_TO_PRICE(1);

        private final int code;

        SaleTaxType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ScreenSaverMode {
        FIRST_PAIR_OF_APPS(0),
        SECOND_PAIR_OF_APPS(1),
        SOCIAL_MEDIA(2);

        private final int code;

        ScreenSaverMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SettingsField {
        KITCHEN_ORDER_STATE_FILTER("KITCHEN_ORDER_STATE_FILTER");

        private final String value;

        SettingsField(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SortingType {
        TIME_INC(0),
        TIME_DEC(1),
        ORDERNO_INC(2),
        ORDERNO_DEC(3),
        AMOUNT_INC(4),
        AMOUNT_DEC(5),
        ORDERSTATE_INC(6),
        ORDERSTATE_DEC(7);

        private final int code;

        SortingType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum StockOperaiton {
        SELECTED("SELECTED"),
        MULTI_SELECTED("MULTI_SELECTED"),
        ALL_MULTI_SELECTED("ALL_MULTI_SELECTED"),
        SELECT_ALL("SELECT_ALL"),
        CLEAR("CLEAR"),
        PHONE_CALL("PHONE_CALL"),
        ONLINE_ORDER("ONLINE_ORDER");

        private final String description;

        StockOperaiton(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum SubscriptionType {
        ADMIN(1),
        WAITER(2),
        TURKUAZ_ADMIN(3),
        TURKUAZ_WAITER(4);

        private final int code;

        SubscriptionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum SynchorizedActionState {
        INIT(0),
        CREATE_LOCAL_DB_AND_UPLOAD(1),
        UPLOAD_TO_CLOUD(2),
        SYNCHRONIZED_LOCAL_TO_CLOUD(3),
        DOWNLOAD_FROM_CLOUD_1(4),
        DOWNLOAD_FROM_CLOUD_2(5),
        DOWNLOAD_FROM_CLOUD_3(6),
        DOWNLOAD_FROM_CLOUD_4(7),
        DOWNLOAD_FROM_CLOUD_5(8),
        DOWNLOAD_FROM_CLOUD_6(9);

        private final int code;

        SynchorizedActionState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum TableOrderType {
        NORMAL(0),
        ONLINE(1);

        private final int code;

        TableOrderType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum TableStatus {
        Empty(0);

        private final int description;

        TableStatus(int description) {
            this.description = description;
        }

        public int getDescription() {
            return description;
        }
    }

    /** Table status names as shown on tables. */
    public enum MealTableStatus {
        EMPTY("Empty"),
        ORDER_RECIEVE("Order Received");

        private final String description;

        MealTableStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }


    /** Order states (ORDERS.STATE_ID); description is the state's name. */
    public enum OrderState {
        ORDER_RECIEVED(1, "ORDER_RECIEVED"),
        PREPARING(2, "PREPARING"),
        ORDER_COMPLETED(3, "ORDER_COMPLETED"),
        EDITED(4, "EDITED"),
        DELETED(5, "DELETED"),
        ONDELIVERY(6, "ONDELIVERY"),
        DELIVIRED(7, "DELIVIRED"),
        ACCEPTED(8, "ACCEPTED"),
        REJECTED(9, "REJECTED"),
        PENDING(10, "PENDING"),
        SENDED(11, "SENDED"),
        MERGED(12, "MERGED"),
        LINKED(13, "LINKED");

        private final int code;
        private final String description;

        OrderState(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Order types (ORDERS.ORDER_TYPE), with the codes that the screens compare: 0 takeaway, 1 delivery, 2 restaurant,
     * 3 table, 4 online. ALL and LENDING are list filters (every order; a customer's orders on account), declared
     * last so that getOrderType finds the stored types first.
     */
    public enum OrderType {
        REST_POCKET_ORDER(0),
        POCKET_ORDER(1),
        REST_ORDER(2),
        TABLE_ORDER(3),
        ONLINE_ORDER(4),
        ALL(0),
        LENDING(1);

        private final int code;

        OrderType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static OrderType getOrderType(int code) {
            for (OrderType type : values()) {
                if (type.code == code) return type;
            }
            return null;
        }
    }

    public enum OrderTypeCustomer {
        NORMAL,
        LENDING
    }

    public enum PaymentType {
        CASH(1, "CASH"),
        CREDIT_CARD(2, "CREDIT_CARD"),
        TABLEORDER(3, "TABLEORDER");

        private final int code;
        private final String description;

        PaymentType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum PrinterType {
        CASH(1, "CASH"),
        KITCHEN(2, "KITCHEN"),
        ONLINE_ORDER(3, "ONLINE_ORDER"),
        BLK_ESC(4, "BLK_ESC");

        private final int code;
        private final String name;

        PrinterType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public enum PrinterReportType {
        BEGIN_REPORT,
        END_REPORT
    }

    /** Authorization codes of users (USER_AUTHORIZATIONS). */
    public enum UserAuthorizations {
        CANCEL_ORDERS(1),
        EDIT_ORDERS(2),
        DISCOUNT(3),
        REPORT_REVIEW(4),
        STOCK_REVIEW(5),
        EXPENSE_REVIEW(6),
        REVIEW_OLD_ORDERS(7),
        REVIEW_OTHER_USERS_ORDERS(8),
        DAY_END_PASSWORD(9),
        CANCEL_TABLE_ORDERS(10),
        EDIT_TABLE_ORDERS(11),
        RECEIVE_PAYMENT(12),
        ADD_MEAL(13),
        REMOVE_MEAL(14),
        MANUAL_PRINT(15),
        DIRECT_PRINT(16),
        DOUBLE_PRINT(17),
        AUTO_PRINT_QUICKORDER(18),
        TABLE_ORDERS_PRINT_WHEN_ORDER(19),
        TABLE_ORDERS_PRINT_WHEN_REQUESTED(20),
        TABLE_ORDERS_PRINT_WHEN_PAYMENT(21);

        private final int code;

        UserAuthorizations(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum UserOperation {
        ADD_MEAL("ADD_MEAL", "ADD_MEAL"),
        REMOVE_MEAL("REMOVE_MEAL", "REMOVE_MEAL");

        private final String code;
        private final String description;

        UserOperation(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Expense types; the first eleven fill the expense screen's spinner, ALL filters none out. */
    public enum ExpenseTypes {
        RENT(1, "Rent"),
        ELECTRICITY(2, "Electricity"),
        WATER(3, "Water"),
        NATURAL_GAS(4, "Natural gas"),
        INTERNET(5, "Internet"),
        PHONE(6, "Phone"),
        SALARY(7, "Salary"),
        TAX(8, "Tax"),
        SUPPLIES(9, "Supplies"),
        MAINTENANCE(10, "Maintenance"),
        OTHER(11, "Other"),
        ALL(0, "All");

        private final int code;
        private final String description;

        ExpenseTypes(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /** The code of the type with this description, or ALL's code when none has it. */
        public static int getCodeValue(String description) {
            for (ExpenseTypes type : values()) {
                if (type.description.equals(description)) return type.code;
            }
            return ALL.code;
        }
    }

    /** Payment states of expenses, indexed by Expense.paymentStatus. */
    public enum ExpensePaymentStatus {
        NOT_PAID("Not paid", Color.RED),
        PAID("Paid", Color.rgb(0, 150, 0));

        private final String description;
        private final int color;

        ExpensePaymentStatus(String description, int color) {
            this.description = description;
            this.color = color;
        }

        public String getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }
    }

    /** Business types offered when an account is created; 13 (Other) takes free text. */
    public enum BusinessTypesName {
        MARKET("Market"),
        BUFFET("Buffet"),
        CANTEEN("Canteen"),
        GREENGROCER("Greengrocer"),
        NUTS_SHOP("Nuts shop"),
        WATER_SALES_DEALER("Water sales dealer"),
        BUTCHER("Butcher"),
        DELICATESSEN("Delicatessen"),
        STATIONERY("Stationery"),
        SHOE_SHOP("Shoe shop"),
        CLOTHING_STORE("Clothing store"),
        FLORIST("Florist"),
        GIFT_STORE("Gift store"),
        OTHER("Other");

        private final String description;

        BusinessTypesName(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Tables whose waiting cloud operations are listed to the user. */
    public enum TableNameForUI {
        CUSTOMERS("CUSTOMERS"),
        CUSTOMER_HISTORY("CUSTOMER_HISTORY"),
        EXPENSES("EXPENSES"),
        MEAL("MEAL"),
        MEALTABLE("MEALTABLE"),
        MEAL_CATEGORY("MEAL_CATEGORY"),
        MENU("MENU"),
        ORDER("ORDERS"),
        PAYMENT_TYPE("PAYMENT_TYPE"),
        POCKET_ORDERS("POCKET_ORDERS"),
        PROPERTY("PROPERTY"),
        RESTAURANT_DATA("RESTAURANT_DATA"),
        REZERVATION("REZERVATION"),
        SETTINGS("SETTINGS"),
        SYSTEM_STATUS("SYSTEM_STATUS"),
        TABLECATEGORY("TABLECATEGORY"),
        USER("USER"),
        USER_AUTHORIZATIONS("USER_AUTHORIZATIONS");

        private final String description;

        TableNameForUI(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Names of the global settings as stored in SETTINGS and in the cloud. */
    public enum GlobalSettingsName {
        currencyCode, decimalPreference, isCashEnable, isCreditCardEnable, isDayEndOnMaster,
        isPrinterMessageCentered, isSaleTaxAutomatic, isSaleTaxDeletable, isSaleTaxEnable,
        isSymbolOnLeft, isTicketEnable, maxDiscountLevel, notificationWaiterAll,
        notificationWaiterRelated, onlineOrders, onlineRestaurantDomain, onlineRestaurantState,
        orderNumberStartValue, orderNumberType, printerMsg, printerUseSingleLine, qrOrderType,
        symbollocale;

        public String getName() {
            return name();
        }
    }

    /** Setting keys read by their enum name. */
    public enum NameKeys {
        isCounterFeatureActive,
        isOnlineOrderActive
    }

    public static final class SettingCodes {
        public static final String IS_GET_ONLINE_ORDERS = "ONLINE_ORDERS";
    }

    public static final class SyncUp {
        public static final String DONE = "DONE";
    }

    /** Version document under which this app version keeps its cloud data. */
    public static final class AppVersionCode {
        public static final String description = "V1";
    }

    public static final class productType {
        public static boolean isMEAL(int type) {
            return type == ProductType.MEAL.getCode();
        }
    }

    public enum Types {
        ONLINE_BASKET
    }

    /** Actions on a menu item, passed to the menu item observers. */
    public static final class MenuItemActionType {
        public static final String EDIT = "EDIT";
        public static final String DELETE = "DELETE";
        public static final String OPTION = "OPTION";
    }

    public enum DiscountType {
        PERCENT,
        MONEY
    }

    public static final String NEW_LINE = "\n";
    public static final String ZERO_SLASH = "%2F";

    public static final String DIRECTORY_LOG_FILES = Environment.getExternalStorageDirectory() + "/RePOS/Logs";
    public static final String DIRECTORY_REPORT_PROBLEM = Environment.getExternalStorageDirectory() + "/RePOS/ReportProblem";
    public static final String DIRECTORY_EXCELL_FILES = Environment.getExternalStorageDirectory() + "/RePOS/Excel";
    public static final String DIRECTORY_IMAGE_FILES = Environment.getExternalStorageDirectory() + "/RePOS/Images";

    /** Orders allowed without a subscription: the limit without gift plus the gift orders. */
    public static int ORDERSIZELIMITPLAYSTOREWITHOUTGIFT = 100;
    public static int ORDERSIZELIMITGIFT = 0;
    public static int ORDERSIZELIMITPLAYSTORE = ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + ORDERSIZELIMITGIFT;

    public static final int VOTE_REPOS_BUPOS_INCREASE_COUNT = 100;
    public static final int VOTE_KITCHEN_WAITER_INCREASE_COUNT = 50;

    /** Settings keys of the SMS counter and limit; the writers store them with the trailing space. */
    public static final String CONFIG_PARAM_CASH_REGISTER_SMS_COUNT = "CASH_REGISTER_SMS_COUNT ";
    public static final String CONFIG_PARAM_CASH_REGISTER_SMS_LIMIT = "CASH_REGISTER_SMS_LIMIT ";

    public static final String ACTIVE_TUTORIALS = "ACTIVE_TUTORIALS";
    public static final String TUTORIAL_STATUS = "TUTORIAL_STATUS";
    public static final String PREFERENCES_ENABLED_CASH_REGISTER_WAS_PRESSED_FROM_IS_ADMIN = "PREFERENCES_ENABLED_CASH_REGISTER_WAS_PRESSED_FROM_IS_ADMIN";
    public static final String REPOS_TEST_MODE = "REPOS_TEST_MODE";
    public static final String shared_pref_isUploadRestImagesToCloudSingleVer_key = "isUploadRestImagesToCloudSingleVer";
    public static final String QR_ORDER_TYPE = "QR_ORDER_TYPE";

    public static final String EDIT_EXTRA = "EDIT_EXTRA";
    public static final String REMOVE_EXTRA = "REMOVE_EXTRA";
    public static final String ADMINISTRATOR = "ADMINISTRATOR";
    public static final String ALL_ORDERS = "ALL_ORDERS";
    public static final String CODE_ERROR_DATABASE = "DB-001";

    public static final int TOGO = 4;
    public static final int PACKETORDER = 5;

    /** Minimum time (ms) between two clicks on the cash register lists. */
    public static final long DELAYCASHREGISTERADAPTER = 500;
    public static final int Maximum_Menu_Name_Length = 500;
    public static final int VIBRATION_EFFECT = 255;

    public static final String REPOS_KITCHEN_WEBSITE = "https://www.reposkitchen.com";
    public static final String REPOSLIVE_WEBAPP_URL = "https://app.repos.shop/";
    public static final String REPOSTEST_WEBAPP_URL = "https://test.repos.shop/";
    public static final String ORDER_FOR_ME_CLOUD_STORAGE_BUCKET = "https://firebasestorage.googleapis.com/v0/b/orderforme/o/";

    public static final int[] Report_Chart_Colors_Blues = {
            Color.rgb(13, 71, 161), Color.rgb(21, 101, 192), Color.rgb(25, 118, 210),
            Color.rgb(30, 136, 229), Color.rgb(33, 150, 243), Color.rgb(66, 165, 245),
            Color.rgb(100, 181, 246), Color.rgb(144, 202, 249)};

    public static final SimpleDateFormat dateFormatForServiceOperationsSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** Refresh kinds that the cloud data download tells its observers about. */
    public static final String notifiedCloudVersionDataFinsihedRefresh = "notifiedCloudVersionDataFinsihedRefresh";
    public static final String notifiedCloudRestDataFinsihedRefresh = "notifiedCloudRestDataFinsihedRefresh";
    public static final String notifiedCloudUsersDataFinsihedRefresh = "notifiedCloudUsersDataFinsihedRefresh";
    public static final String notifiedCloudUserAuthsDataFinsihedRefresh = "notifiedCloudUserAuthsDataFinsihedRefresh";
    public static final String notifiedCloudMealCatDataFinsihedRefresh = "notifiedCloudMealCatDataFinsihedRefresh";
    public static final String notifiedCloudMealDataFinsihedRefresh = "notifiedCloudMealDataFinsihedRefresh";
    public static final String notifiedCloudPropsDataFinsihedRefresh = "notifiedCloudPropsDataFinsihedRefresh";
    public static final String notifiedCloudTableCatDataFinsihedRefresh = "notifiedCloudTableCatDataFinsihedRefresh";
    public static final String notifiedCloudTablesDataFinsihedRefresh = "notifiedCloudTablesDataFinsihedRefresh";
    public static final String notifiedCloudOrderTablesDataFinsihedRefresh = "notifiedCloudOrderTablesDataFinsihedRefresh";
    public static final String notifiedCloudOrdersDataFinsihedRefresh = "notifiedCloudOrdersDataFinsihedRefresh";
    public static final String notifiedCloudPocketOrdersDataFinsihedRefresh = "notifiedCloudPocketOrdersDataFinsihedRefresh";
    public static final String notifiedCloudPaymentTypesDataFinsihedRefresh = "notifiedCloudPaymentTypesDataFinsihedRefresh";
    public static final String notifiedCloudCustomersDataFinsihedRefresh = "notifiedCloudCustomersDataFinsihedRefresh";
    public static final String notifiedCloudRezervationDataFinsihedRefresh = "notifiedCloudRezervationDataFinsihedRefresh";
    public static final String notifiedCloudWaterKitchenRefresh = "notifiedCloudWaterKitchenRefresh";
}
