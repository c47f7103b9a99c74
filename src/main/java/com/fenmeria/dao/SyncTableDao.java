/*
 * Contract to look up a SyncTable by table name and to save changes to one.
 */
package com.fenmeria.dao;

import com.fenmeria.model.SyncTable;

public interface SyncTableDao {
	
	public SyncTable getSyncTable(final String tableName);

	public void update(final SyncTable syncTable);
	
}
