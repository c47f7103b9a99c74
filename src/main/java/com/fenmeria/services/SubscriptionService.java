package com.fenmeria.services;

import com.fenmeria.model.Subscription;

import java.util.ArrayList;

public interface SubscriptionService {

    ArrayList<Subscription> getSubList();

    void update(String name, String value);
}
