package com.fenmeria.dao;

import com.fenmeria.model.RestaurantData;

public interface RestaurantDataDao {

    RestaurantData getData();

    void update(RestaurantData data);
}
