package com.fenmeria.services;

import com.fenmeria.model.PocketOrder;

import java.util.ArrayList;

public interface PocketOrderService {

    long insert(PocketOrder pocketOrder, int action);

    long insert(String source, PocketOrder pocketOrder);

    void update(PocketOrder pocketOrder, int action);

    PocketOrder getPocketOrder(long id);

    PocketOrder getPocketOrderFromOrderId(long orderId);

    PocketOrder getArchivePocketOrderFromOrderId(long orderId);

    ArrayList<PocketOrder> getPocketOrderList();

    ArrayList<PocketOrder> getArchivePocketOrderList();

    long insertOnlyPocketOrder(PocketOrder pocketOrder);

    long insertOnlyArchivePocketOrder(PocketOrder pocketOrder);

    void deletePocketOrder(long id);

    void deleteAllPocketOrders();
}
