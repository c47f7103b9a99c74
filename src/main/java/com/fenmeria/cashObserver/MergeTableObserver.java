package com.fenmeria.cashObserver;

import com.fenmeria.model.TableModel;

/**
 * Registered by the merge table screen.
 */
public interface MergeTableObserver {

    /** The table being merged and the table picked to merge it with. */
    void updatedMergeTable(TableModel previousTable, TableModel mergeTable);
}
