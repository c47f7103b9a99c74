package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.RestaurantDataDao;
import com.fenmeria.model.Constants;
import com.fenmeria.model.RestaurantData;

public class RestaurantDataServiceImpl implements RestaurantDataService {

    public final RestaurantDataDao restaurantDataDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public RestaurantDataServiceImpl(RestaurantDataDao restaurantDataDao, CloudOperationDaoImpl cloudOperationDao) {
        this.restaurantDataDao = restaurantDataDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public RestaurantData getData() {
        return restaurantDataDao.getData();
    }

    @Override
    public void update(RestaurantData data) {
        restaurantDataDao.update(data);
    }

    @Override
    public void update(RestaurantData data, int action) {
        restaurantDataDao.update(data);
        cloudOperationDao.record(action, Constants.TableName.RESTAURANT_DATA.getDescription(), 1, Constants.CloudOperationType.UPDATE.getCode());
    }

    /** Stores name, phone and country code of the given data over the stored row. */
    @Override
    public void updateBasicData(RestaurantData data) {
        RestaurantData stored = restaurantDataDao.getData();
        stored.setName(data.getName());
        stored.setPhoneNumber(data.getPhoneNumber());
        stored.setCountryCode(data.getCountryCode());
        restaurantDataDao.update(stored);
    }

    /** There is one restaurant row; id is kept for the callers' form. */
    @Override
    public String getName(int id) {
        return restaurantDataDao.getData().getName();
    }

    @Override
    public byte[] getimgRest(int id) {
        return restaurantDataDao.getData().getImgRest();
    }

    public String getName() {
        return getName(1);
    }

    public byte[] getBanner() {
        return restaurantDataDao.getData().getBanner();
    }

    @Override
    public String getAdress(int id) {
        return restaurantDataDao.getData().getAdress();
    }

    @Override
    public String getPhoneNumber(int id) {
        return restaurantDataDao.getData().getPhoneNumber();
    }

    @Override
    public String getWorkingHours(int id) {
        return restaurantDataDao.getData().getWorkinghours();
    }

    @Override
    public String getWebsite(int id) {
        return restaurantDataDao.getData().getWebSite();
    }

    public String getAdress() {
        return getAdress(1);
    }

    public String getPhoneNumber() {
        return getPhoneNumber(1);
    }

    public String getWorkingHours() {
        return getWorkingHours(1);
    }

    public String getWebsite() {
        return getWebsite(1);
    }

    public byte[] getimgRest() {
        return getimgRest(1);
    }
}
