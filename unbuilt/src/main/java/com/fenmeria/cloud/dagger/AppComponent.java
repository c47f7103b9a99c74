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

    PlayStoreHistoryServiceImpl getPlayStoreHistoryService();

    PlayStoreManagerServiceImpl getPlayStoreManagerService();

    LicenceServiceImpl getLicenceService();

    ReportCloudTableServiceImpl getReportCloudTableService();

    SubscriptionServiceImpl getSubscriptionService();

    MenuServiceImpl getMenuService();

    YemekSepetiServiceImpl getYemekSepetiService();

    StateDao getStateDao();

    SystemStatusDao getSystemStatusDao();

    UserServiceImpl getUserService();

    RestaurantDataServiceImpl getRestaurantDataService();

    SystemStatusServiceImpl getSystemStatusService();

    SurveyServiceImpl getSurveyService();

    PaymentServiceImpl getPaymentService();

    GetirServiceImpl getGetirService();

    KeyboardAmountServiceImpl getKeyboardAmountService();

    ReportServiceImpl getReportService();

    BusinessTypeSelectionServiceImpl getBusinessTypeSelectionService();

    StateServiceImpl getStateService();

    SyncTableServiceImpl getSyncTableService();

    OrderPropServiceImpl getOrderPropService();

    SyncTableDao getSyncTableDao();

    OrderPropDao getOrderPropDao();

    Provider<LicenceServiceImpl> getProvidegetLicenceServiceProvider();

    Provider<ReportCloudTableServiceImpl> getProvidegetReportCloudTableServiceProvider();

    Provider<SubscriptionServiceImpl> getProvidegetSubscriptionServiceProvider();

    Provider<AdSettingsServiceImpl> getProvidegetAdSettingsServiceProvider();
}
