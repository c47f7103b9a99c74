package com.fenmeria.cloud.dagger;

import android.app.Application;

import com.fenmeria.dao.*;
import com.fenmeria.services.*;

import javax.inject.Singleton;

import com.google.firebase.firestore.FirebaseFirestore;
import dagger.Module;
import dagger.Provides;

/**
 * Builds the DAOs and the services over them, one of each per component. The state bindings are
 * named provideXxx (not providegetXxx) so that the factories Dagger generates for them do not
 * take the names of the AppModule_ProvidegetXxxFactory classes kept in this package.
 */
@Module
public class AppModule {

    public final Application application;

    public AppModule() {
        this(null);
    }

    public AppModule(Application application) {
        this.application = application;
    }

    // region DAOs
    @Provides
    @Singleton
    public CloudOperationDaoImpl providegetCloudOperationDao() {
        return new CloudOperationDaoImpl();
    }

    @Provides
    @Singleton
    public SettingsDaoImpl providegetSettingsDao() {
        return new SettingsDaoImpl();
    }

    @Provides
    @Singleton
    public UserDaoImpl providegetUserDao() {
        return new UserDaoImpl();
    }

    @Provides
    @Singleton
    public MealCategoryDaoImpl providegetMealCategoryDao() {
        return new MealCategoryDaoImpl();
    }

    @Provides
    @Singleton
    public MealDaoImpl providegetMealDao(MealCategoryDaoImpl mealCategoryDao) {
        return new MealDaoImpl(mealCategoryDao);
    }

    @Provides
    @Singleton
    public PropertyDaoImpl providegetPropertyDao() {
        return new PropertyDaoImpl();
    }

    @Provides
    @Singleton
    public UnitTypeDaoImpl providegetUnitTypeDao() {
        return new UnitTypeDaoImpl();
    }

    @Provides
    @Singleton
    public StockHistoryDaoImpl providegetStockHistoryDao() {
        return new StockHistoryDaoImpl();
    }

    @Provides
    @Singleton
    public TableDaoImpl providegetTableDao() {
        return new TableDaoImpl();
    }

    @Provides
    @Singleton
    public CustomerDaoImpl providegetCustomerDao(CloudOperationServiceImpl cloudOperationService) {
        return new CustomerDaoImpl(cloudOperationService);
    }

    @Provides
    @Singleton
    public OrderDaoImpl providegetOrderDao() {
        return new OrderDaoImpl();
    }

    @Provides
    @Singleton
    public PocketOrderDaoImpl providegetPocketOrderDao(CustomerDaoImpl customerDao) {
        return new PocketOrderDaoImpl(customerDao);
    }

    @Provides
    @Singleton
    public ExpenseDaoImpl providegetExpenseDao() {
        return new ExpenseDaoImpl();
    }

    @Provides
    @Singleton
    public RezervationDaoImpl providegetRezervationDao() {
        return new RezervationDaoImpl();
    }

    @Provides
    @Singleton
    public SystemStatusDao providegetSystemStatusDao(CloudOperationServiceImpl cloudOperationService) {
        return new SystemStatusDaoImpl(cloudOperationService);
    }

    @Provides
    @Singleton
    public OnlineSyncTableDaoImpl providegetOnlineSyncTableDao() {
        return new OnlineSyncTableDaoImpl();
    }

    @Provides
    @Singleton
    public UserLicenseDaoImpl providegetUserLicenseDao() {
        return new UserLicenseDaoImpl();
    }

    @Provides
    @Singleton
    public GetirDaoImpl providegetGetirDao() {
        return new GetirDaoImpl();
    }

    @Provides
    @Singleton
    public YemekSepetiDaoImpl providegetYemekSepetiDao() {
        return new YemekSepetiDaoImpl();
    }

    @Provides
    @Singleton
    public MenuDaoImpl providegetMenuDao(CloudOperationServiceImpl cloudOperationService) {
        return new MenuDaoImpl(cloudOperationService);
    }

    @Provides
    @Singleton
    public StateDao provideStateDao() {
        return new StateDaoImpl();
    }

    @Provides
    @Singleton
    public RestaurantDataDao providegetRestaurantDataDao() {
        return new RestaurantDataDaoImpl();
    }

    @Provides
    @Singleton
    public SurveyDaoImpl providegetSurveyDao() {
        return new SurveyDaoImpl();
    }

    @Provides
    @Singleton
    public PaymentDaoImpl providegetPaymentDao() {
        return new PaymentDaoImpl();
    }

    @Provides
    @Singleton
    public SyncTableDao provideSyncTableDao() {
        return new SyncTableDaoImpl();
    }

    @Provides
    @Singleton
    public OrderPropDao provideOrderPropDao() {
        return new OrderPropDaoImpl();
    }

    // endregion DAOs

    // region services
    @Provides
    @Singleton
    public SettingsServiceImpl providegetSettingsService(SettingsDaoImpl settingsDao, CloudOperationDaoImpl cloudOperationDao) {
        return new SettingsServiceImpl(settingsDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public UserServiceImpl providegetUserService(UserDaoImpl userDao, CloudOperationDaoImpl cloudOperationDao) {
        return new UserServiceImpl(userDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public CloudOperationServiceImpl providegetCloudOperationService(CloudOperationDaoImpl cloudOperationDao) {
        return new CloudOperationServiceImpl(cloudOperationDao);
    }

    @Provides
    @Singleton
    public MealServiceImpl providegetMealService(MealDaoImpl mealDao, CloudOperationDaoImpl cloudOperationDao) {
        return new MealServiceImpl(mealDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public MealCategoryServiceImpl providegetMealCategoryService(MealCategoryDaoImpl mealCategoryDao, CloudOperationDaoImpl cloudOperationDao) {
        return new MealCategoryServiceImpl(mealCategoryDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public PropertyServiceImpl providegetPropertyService(PropertyDaoImpl propertyDao, CloudOperationDaoImpl cloudOperationDao) {
        return new PropertyServiceImpl(propertyDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public UnitTypeServiceImpl providegetUnitTypeService(UnitTypeDaoImpl unitTypeDao, CloudOperationDaoImpl cloudOperationDao) {
        return new UnitTypeServiceImpl(unitTypeDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public StockHistoryServiceImpl providegetStockHistoryService(StockHistoryDaoImpl stockHistoryDao, CloudOperationDaoImpl cloudOperationDao) {
        return new StockHistoryServiceImpl(stockHistoryDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public TableServiceImpl providegetTableService(TableDaoImpl tableDao, CloudOperationDaoImpl cloudOperationDao) {
        return new TableServiceImpl(tableDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public TableCategoryServiceImpl providegetTableCategoryService(TableDaoImpl tableDao, CloudOperationDaoImpl cloudOperationDao) {
        return new TableCategoryServiceImpl(tableDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public CustomerServiceImpl providegetCustomerService(CustomerDaoImpl customerDao, CloudOperationDaoImpl cloudOperationDao) {
        return new CustomerServiceImpl(customerDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public OrderServiceImpl providegetOrderService(OrderDaoImpl orderDao, CloudOperationDaoImpl cloudOperationDao) {
        return new OrderServiceImpl(orderDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public PocketOrderServiceImpl providegetPocketOrderService(PocketOrderDaoImpl pocketOrderDao, OrderDaoImpl orderDao, CloudOperationDaoImpl cloudOperationDao) {
        return new PocketOrderServiceImpl(pocketOrderDao, orderDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public ExpenseServiceImpl providegetExpenseService(ExpenseDaoImpl expenseDao, CloudOperationDaoImpl cloudOperationDao) {
        return new ExpenseServiceImpl(expenseDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public RezervationServiceImpl providegetRezervationService(RezervationDaoImpl rezervationDao, CustomerDaoImpl customerDao, TableDaoImpl tableDao, CloudOperationDaoImpl cloudOperationDao) {
        return new RezervationServiceImpl(rezervationDao, customerDao, tableDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public OnlineSyncTableServiceImpl providegetOnlineSyncTableService(OnlineSyncTableDaoImpl onlineSyncTableDao) {
        return new OnlineSyncTableServiceImpl(onlineSyncTableDao);
    }

    @Provides
    @Singleton
    public RecordDbOperationServiceImpl providegetRecordDbOperationService() {
        return new RecordDbOperationServiceImpl();
    }

    @Provides
    @Singleton
    public UserLicenseServiceImp providegetUserLicenseService(UserLicenseDaoImpl userLicenseDao, CloudOperationDaoImpl cloudOperationDao) {
        return new UserLicenseServiceImp(userLicenseDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public AdSettingsServiceImpl providegetAdSettingsService() {
        return new AdSettingsServiceImpl();
    }

    @Provides
    @Singleton
    public PrinterSelectionServiceImpl providegetPrinterSelectionService() {
        return new PrinterSelectionServiceImpl();
    }

    @Provides
    @Singleton
    public PrinterServiceImpl providegetPrinterService() {
        return new PrinterServiceImpl();
    }

    @Provides
    @Singleton
    public PlayStoreHistoryServiceImpl providegetPlayStoreHistoryService() {
        return new PlayStoreHistoryServiceImpl();
    }

    @Provides
    @Singleton
    public PlayStoreManagerServiceImpl providegetPlayStoreManagerService() {
        return new PlayStoreManagerServiceImpl();
    }

    @Provides
    @Singleton
    public LicenceServiceImpl providegetLicenceService() {
        return new LicenceServiceImpl();
    }

    @Provides
    @Singleton
    public SubscriptionServiceImpl providegetSubscriptionService() {
        return new SubscriptionServiceImpl();
    }

    @Provides
    @Singleton
    public KeyboardAmountServiceImpl providegetKeyboardAmountService() {
        return new KeyboardAmountServiceImpl();
    }

    @Provides
    @Singleton
    public YemekSepetiServiceImpl providegetYemekSepetiService(YemekSepetiDaoImpl yemekSepetiDao) {
        return new YemekSepetiServiceImpl(yemekSepetiDao);
    }

    @Provides
    @Singleton
    public ReportCloudTableServiceImpl providegetReportCloudTableService() {
        return new ReportCloudTableServiceImpl();
    }

    @Provides
    @Singleton
    public MenuServiceImpl providegetMenuService(MenuDaoImpl menuDao, CloudOperationDaoImpl cloudOperationDao) {
        return new MenuServiceImpl(menuDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public StateService provideStateService() {
        return new StateServiceImpl();
    }

    @Provides
    @Singleton
    public RestaurantDataServiceImpl providegetRestaurantDataService(RestaurantDataDao restaurantDataDao, CloudOperationDaoImpl cloudOperationDao) {
        return new RestaurantDataServiceImpl(restaurantDataDao, cloudOperationDao);
    }

    @Provides
    @Singleton
    public SystemStatusServiceImpl providegetSystemStatusService(SystemStatusDao systemStatusDao) {
        return new SystemStatusServiceImpl(systemStatusDao);
    }

    @Provides
    @Singleton
    public SurveyServiceImpl providegetSurveyService(SurveyDaoImpl surveyDao) {
        return new SurveyServiceImpl(surveyDao);
    }

    @Provides
    @Singleton
    public PaymentServiceImpl providegetPaymentService(PaymentDaoImpl paymentDao) {
        return new PaymentServiceImpl(paymentDao);
    }

    @Provides
    @Singleton
    public GetirServiceImpl providegetGetirService(GetirDaoImpl getirDao) {
        return new GetirServiceImpl(getirDao);
    }

    @Provides
    @Singleton
    public ReportServiceImpl providegetReportService(ExpenseServiceImpl expenseService, MealServiceImpl mealService, OrderServiceImpl orderService) {
        ReportServiceImpl reportService = new ReportServiceImpl();
        reportService.expenseService = expenseService;
        reportService.mealService = mealService;
        reportService.orderService = orderService;
        return reportService;
    }

    @Provides
    @Singleton
    public BusinessTypeSelectionServiceImpl providegetBusinessTypeSelectionService(MealCategoryServiceImpl mealCategoryService, MealServiceImpl mealService, SettingsServiceImpl settingsService) {
        BusinessTypeSelectionServiceImpl businessTypeSelectionService = new BusinessTypeSelectionServiceImpl();
        businessTypeSelectionService.mealCategoryService = mealCategoryService;
        businessTypeSelectionService.mealService = mealService;
        businessTypeSelectionService.settingsService = settingsService;
        businessTypeSelectionService.db = FirebaseFirestore.getInstance();
        return businessTypeSelectionService;
    }

    @Provides
    @Singleton
    public SyncTableServiceImpl provideSyncTableService() {
        return new SyncTableServiceImpl();
    }

    @Provides
    @Singleton
    public OrderPropServiceImpl provideOrderPropService() {
        return new OrderPropServiceImpl();
    }

    // endregion services
}
