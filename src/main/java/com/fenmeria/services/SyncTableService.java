package com.fenmeria.services;

import com.fenmeria.model.SyncTable;

/**
 * Contract to look up a SyncTable by name and to save changes to one.
 */
public interface SyncTableService {

    SyncTable getSyncTable(String name);
    void update(SyncTable syncTable);
}
