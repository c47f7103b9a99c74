package com.fenmeria.services;

import com.fenmeria.model.RecordDbOperation;

import java.util.ArrayList;
import java.util.List;

public interface RecordDbOperationService {

    ArrayList<RecordDbOperation> getRecordDbOperationList();

    long insert(RecordDbOperation operation);

    void delete(int id);

    void deleteCloudSyncTablesBukById(List<Integer> ids);
}
