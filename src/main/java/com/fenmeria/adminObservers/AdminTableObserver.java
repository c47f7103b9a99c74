package com.fenmeria.adminObservers;

import com.fenmeria.model.TableModel;
import java.util.List;

/**
 * Told the table screen when a table was added, changed or deleted.
 */
public interface AdminTableObserver {

    void onDataChanged(TableModel table, List<TableModel> tables, String action);
}
