package com.fenmeria.services;

import com.fenmeria.model.RestaurantData;

public interface RestaurantDataService {

    RestaurantData getData();

    void update(RestaurantData data);

    void update(RestaurantData data, int action);

    void updateBasicData(RestaurantData data);

    String getName(int id);

    byte[] getimgRest(int id);

    String getAdress(int id);

    String getPhoneNumber(int id);

    String getWorkingHours(int id);

    String getWebsite(int id);
}
