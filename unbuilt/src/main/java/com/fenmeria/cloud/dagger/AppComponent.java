package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.StateDao;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StateService;
import com.fenmeria.services.UserService;

import javax.inject.Singleton;

import dagger.Component;

/** Hands the app's services and DAOs to the screens; one instance of each per component. */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    SettingsService getSettingsService();

    UserService getUserService();

    CloudOperationService getCloudOperationService();

    StateService getStateService();

    StateDao getStateDao();
}
