package com.fenmeria.services;

import com.fenmeria.dao.StateDao;
import com.fenmeria.model.AppData;

import javax.inject.Inject;

/**
 * Holds a StateDao fetched from the application's Dagger component in the constructor, and offers
 * no operations of its own.
 */
public class StateServiceImpl implements StateService{

    @Inject
    public StateDao stateDao;

    public StateServiceImpl(){
        stateDao = AppData.dagger2Application.getComponent().getStateDao();
    }
}
