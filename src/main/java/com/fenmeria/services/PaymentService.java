package com.fenmeria.services;

import com.fenmeria.model.DebtModel;
import com.fenmeria.model.FirebaseModelPayment;

import java.util.ArrayList;

public interface PaymentService {

    ArrayList<FirebaseModelPayment> getPaymentList();

    FirebaseModelPayment getPaymentonHold(String virtualPosOrderId);

    long insert(FirebaseModelPayment payment);

    void update(FirebaseModelPayment payment);

    ArrayList<DebtModel> getDebtList();

    long insertDebt(DebtModel debt);
}
