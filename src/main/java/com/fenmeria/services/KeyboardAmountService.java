package com.fenmeria.services;

import com.fenmeria.model.KeyboardAmount;

import java.util.ArrayList;

public interface KeyboardAmountService {

    ArrayList<KeyboardAmount> getKeyboardAmountList();

    void update(KeyboardAmount keyboardAmount);
}
