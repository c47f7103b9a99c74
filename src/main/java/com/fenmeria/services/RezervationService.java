package com.fenmeria.services;

import com.fenmeria.model.Rezervation;

import java.util.ArrayList;

public interface RezervationService {

    ArrayList<Rezervation> getRezervationList();

    ArrayList<Rezervation> getRezervationListofTable(long tableId);

    Rezervation getRezervation(long id);

    long insert(Rezervation rezervation);

    long insertOrUpdate(String source, Rezervation rezervation);

    void delete(long id, int action);

    void deleteAllRezervation();
}
