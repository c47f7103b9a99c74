package com.fenmeria.services;

import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;

import java.util.ArrayList;

public class PaymentServiceImpl implements PaymentService {

    public final PaymentDaoImpl paymentDao;

    public PaymentServiceImpl(PaymentDaoImpl paymentDao) {
        this.paymentDao = paymentDao;
    }

    @Override
    public ArrayList<FirebaseModelPayment> getPaymentList() {
        return paymentDao.queryPayments(null, null);
    }

    /** The stored payment started with that virtual POS order id, null when there is none. */
    @Override
    public FirebaseModelPayment getPaymentonHold(String virtualPosOrderId) {
        ArrayList<FirebaseModelPayment> list = paymentDao.queryPayments("VIRTUAL_POS_ORDER_ID=?", new String[]{virtualPosOrderId});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long insert(FirebaseModelPayment payment) {
        return paymentDao.insert(payment);
    }

    @Override
    public void update(FirebaseModelPayment payment) {
        paymentDao.update(payment);
    }

    @Override
    public ArrayList<DebtModel> getDebtList() {
        return paymentDao.getDebtList();
    }

    @Override
    public long insertDebt(DebtModel debt) {
        return paymentDao.insertDebt(debt);
    }
}
