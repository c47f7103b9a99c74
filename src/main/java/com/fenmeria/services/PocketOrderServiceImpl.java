package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.dao.PocketOrderDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PocketOrder;

import java.util.ArrayList;

public class PocketOrderServiceImpl implements PocketOrderService {

    public final PocketOrderDaoImpl pocketOrderDao;

    public final OrderDaoImpl orderDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public PocketOrderServiceImpl(PocketOrderDaoImpl pocketOrderDao, OrderDaoImpl orderDao, CloudOperationDaoImpl cloudOperationDao) {
        this.pocketOrderDao = pocketOrderDao;
        this.orderDao = orderDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    /**
     * Stores a delivery order: its order (when set on the pocket order), then the pocket order
     * pointing at it. Returns the order's id.
     */
    @Override
    public long insert(PocketOrder pocketOrder, int action) {
        return insert(pocketOrder, action, OrderServiceImpl.amountScale(action));
    }

    private long insert(PocketOrder pocketOrder, int action, double amountScale) {
        long orderId = pocketOrder.getOrderId();
        if (pocketOrder.order != null) {
            orderId = orderDao.insert(pocketOrder.order, amountScale);
            pocketOrder.setOrderId(orderId);
            cloudOperationDao.record(action, Constants.TableName.ORDER.getDescription(), orderId, Constants.CloudOperationType.INSERT.getCode());
        }
        long id = pocketOrderDao.insert(pocketOrder);
        pocketOrder.id = id;
        cloudOperationDao.record(action, Constants.TableName.POCKET_ORDERS.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return orderId;
    }

    /**
     * An order that arrived online: its plain amounts stored in hundredths like a local one's,
     * without queueing it back to the cloud.
     */
    @Override
    public long insert(String source, PocketOrder pocketOrder) {
        return insert(pocketOrder, Constants.DataOperationAction.CLOUD.getAction(),
                OrderServiceImpl.amountScale(Constants.DataOperationAction.LOCALDB.getAction()));
    }

    @Override
    public void update(PocketOrder pocketOrder, int action) {
        pocketOrderDao.update(pocketOrder);
        cloudOperationDao.record(action, Constants.TableName.POCKET_ORDERS.getDescription(), pocketOrder.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    private static PocketOrder first(ArrayList<PocketOrder> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public PocketOrder getPocketOrder(long id) {
        return first(pocketOrderDao.query(false, "ID=?", new String[]{String.valueOf(id)}));
    }

    @Override
    public PocketOrder getPocketOrderFromOrderId(long orderId) {
        return first(pocketOrderDao.query(false, "ORDER_ID=?", new String[]{String.valueOf(orderId)}));
    }

    @Override
    public PocketOrder getArchivePocketOrderFromOrderId(long orderId) {
        return first(pocketOrderDao.query(true, "ORDER_ID=?", new String[]{String.valueOf(orderId)}));
    }

    @Override
    public ArrayList<PocketOrder> getPocketOrderList() {
        return pocketOrderDao.query(false, null, null);
    }

    @Override
    public ArrayList<PocketOrder> getArchivePocketOrderList() {
        return pocketOrderDao.query(true, null, null);
    }

    @Override
    public long insertOnlyPocketOrder(PocketOrder pocketOrder) {
        return pocketOrderDao.insert(pocketOrder);
    }

    @Override
    public long insertOnlyArchivePocketOrder(PocketOrder pocketOrder) {
        return pocketOrderDao.insertArchive(pocketOrder);
    }

    @Override
    public void deletePocketOrder(long id) {
        pocketOrderDao.delete("ID=?", new String[]{String.valueOf(id)});
    }

    @Override
    public void deleteAllPocketOrders() {
        pocketOrderDao.delete(null, null);
    }
}
