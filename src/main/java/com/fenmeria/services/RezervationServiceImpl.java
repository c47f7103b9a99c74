package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.dao.RezervationDaoImpl;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Rezervation;

import java.util.ArrayList;

public class RezervationServiceImpl implements RezervationService {

    public final RezervationDaoImpl rezervationDao;

    public final CustomerDaoImpl customerDao;

    public final TableDaoImpl tableDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public RezervationServiceImpl(RezervationDaoImpl rezervationDao, CustomerDaoImpl customerDao, TableDaoImpl tableDao, CloudOperationDaoImpl cloudOperationDao) {
        this.rezervationDao = rezervationDao;
        this.customerDao = customerDao;
        this.tableDao = tableDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<Rezervation> getRezervationList() {
        return rezervationDao.query(null, null);
    }

    @Override
    public ArrayList<Rezervation> getRezervationListofTable(long tableId) {
        return rezervationDao.query("TABLE_HID IN (SELECT HID FROM MEAL_TABLE_HISTORY WHERE ID=?)", new String[]{String.valueOf(tableId)});
    }

    @Override
    public Rezervation getRezervation(long id) {
        ArrayList<Rezervation> list = rezervationDao.query("ID=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long insert(Rezervation rezervation) {
        return rezervationDao.insert(rezervation);
    }

    /**
     * Stores a reservation made for a customer and a table: it keeps their newest history rows,
     * so the reservation shows the names they had when it was made.
     */
    @Override
    public long insertOrUpdate(String source, Rezervation rezervation) {
        rezervation.setHid(customerDao.getMaxCustomerHistroyId(rezervation.getCustomerId()));
        rezervation.setThid(tableDao.getMaxTableHistroyId(rezervation.getTableId()));
        long id = rezervationDao.insert(rezervation);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.REZERVATION.getDescription(), id,
                Constants.CloudOperationType.INSERT_OR_UPDATE.getCode());
        return id;
    }

    @Override
    public void delete(long id, int action) {
        rezervationDao.delete("ID=?", new String[]{String.valueOf(id)});
        cloudOperationDao.record(action, Constants.TableName.REZERVATION.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteAllRezervation() {
        rezervationDao.delete(null, null);
    }
}
