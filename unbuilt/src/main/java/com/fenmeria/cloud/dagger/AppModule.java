package com.fenmeria.cloud.dagger;

import android.app.Application;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.dao.StateDao;
import com.fenmeria.dao.StateDaoImpl;
import com.fenmeria.dao.UserDaoImpl;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.StateService;
import com.fenmeria.services.StateServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the DAOs and the services over them. The order-prop, state and sync-table bindings are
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
    public StateDao provideStateDao() {
        return new StateDaoImpl();
    }

    // endregion DAOs

    // region services
    @Provides
    @Singleton
    public SettingsService providegetSettingsService(SettingsDaoImpl settingsDao) {
        return new SettingsServiceImpl(settingsDao);
    }

    @Provides
    @Singleton
    public UserService providegetUserService(UserDaoImpl userDao, CloudOperationDaoImpl cloudOperationDao) {
        return new UserServiceImpl(userDao, cloudOperationDao);
    }


    @Provides
    @Singleton
    public CloudOperationService providegetCloudOperationService(CloudOperationDaoImpl cloudOperationDao) {
        return new CloudOperationServiceImpl(cloudOperationDao);
    }


    @Provides
    @Singleton
    public StateService provideStateService() {
        return new StateServiceImpl();
    }

    // endregion services
}
