package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.*;
import com.fenmeria.services.*;

import javax.inject.Provider;
import javax.inject.Singleton;

import dagger.Component;

/**
 * Hands the app's services and DAOs to the screens. Services come as their implementation
 * classes, which callers also hold under the service interfaces. The getXxxProvider methods give
 * the providers that some screens read by those names.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    SettingsServiceImpl getSettingsService();

    UserServiceImpl getUserService();

    CloudOperationServiceImpl getCloudOperationService();

    MealServiceImpl getMealService();

    MealCategoryServiceImpl getMealCategoryService();

    PropertyServiceImpl getPropertyService();

    UnitTypeServiceImpl getUnitTypeService();

    StockHistoryServiceImpl getStockHistoryService();

    TableServiceImpl getTableService();

    TableCategoryServiceImpl getTableCategoryService();

    CustomerServiceImpl getCustomerService();

    OrderServiceImpl getOrderService();

    PocketOrderServiceImpl getPocketOrderService();

    ExpenseServiceImpl getExpenseService();

    RezervationServiceImpl getRezervationService();

    OnlineSyncTableServiceImpl getOnlineSyncTableService();

    RecordDbOperationServiceImpl getRecordDbOperationService();

    UserLicenseServiceImp getUserLicenseService();

    AdSettingsServiceImpl getAdSettingsService();

    PrinterSelectionServiceImpl getPrinterSelectionService();

    PrinterServiceImpl getPrinterService();

    PlayStoreHistoryServiceImpl getPlayStoreHistoryService();

    PlayStoreManagerServiceImpl getPlayStoreManagerService();

    LicenceServiceImpl getLicenceService();

    SubscriptionServiceImpl getSubscriptionService();

    KeyboardAmountServiceImpl getKeyboardAmountService();

    YemekSepetiServiceImpl getYemekSepetiService();

    MenuServiceImpl getMenuService();

    StateService getStateService();

    StateDao getStateDao();

    ReportCloudTableServiceImpl getReportCloudTableService();

    SystemStatusDao getSystemStatusDao();

    RestaurantDataServiceImpl getRestaurantDataService();

    /** The restaurant data service under the name the LAN server and salesman sync services read. */
    RestaurantDataServiceImpl getRestaurantService();

    SystemStatusServiceImpl getSystemStatusService();

    SurveyServiceImpl getSurveyService();

    PaymentServiceImpl getPaymentService();

    GetirServiceImpl getGetirService();

    ReportServiceImpl getReportService();

    BusinessTypeSelectionServiceImpl getBusinessTypeSelectionService();

    SyncTableServiceImpl getSyncTableService();

    OrderPropServiceImpl getOrderPropService();

    SyncTableDao getSyncTableDao();

    OrderPropDao getOrderPropDao();

    Provider<LicenceServiceImpl> getProvidegetLicenceServiceProvider();

    Provider<SubscriptionServiceImpl> getProvidegetSubscriptionServiceProvider();

    Provider<AdSettingsServiceImpl> getProvidegetAdSettingsServiceProvider();

    Provider<PrinterServiceImpl> getProvidegetPrinterServiceProvider();

    Provider<ReportCloudTableServiceImpl> getProvidegetReportCloudTableServiceProvider();
}
