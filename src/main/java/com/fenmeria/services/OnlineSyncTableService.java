package com.fenmeria.services;

import com.fenmeria.model.OnlineSyncTable;

import java.util.ArrayList;

public interface OnlineSyncTableService {

    ArrayList<OnlineSyncTable> getSyncTableList();

    long insert(OnlineSyncTable syncTable);

    long insertOrUpdate(OnlineSyncTable syncTable);

    void deleteAllSynctables();
}
