package com.fenmeria.model;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;

/** A category of tables (TABLECATEGORY), such as a room or the garden, in its place in the list. */
public class TableCategory implements Serializable {

    /** The category being added or edited in the table screens. */
    private static TableCategory tableCategoryInstance;

    public long tableCategoryId;
    public String tableCategoryName;
    public int tableCategoryPosition;

    public TableCategory() {
    }

    public TableCategory(long tableCategoryId, String tableCategoryName) {
        this.tableCategoryId = tableCategoryId;
        this.tableCategoryName = tableCategoryName;
    }

    public static TableCategory getTableCategoryInstance() {
        if (tableCategoryInstance == null) {
            tableCategoryInstance = new TableCategory();
        }
        return tableCategoryInstance;
    }

    /** A copy of this category's id, name and position, apart from the shared instance. */
    @Exclude
    public TableCategory getTableCategoryBasicInstance() {
        TableCategory copy = new TableCategory(tableCategoryId, tableCategoryName);
        copy.tableCategoryPosition = tableCategoryPosition;
        return copy;
    }

    public long getTableCategoryId() { return tableCategoryId; }

    public void setTableCategoryId(long tableCategoryId) { this.tableCategoryId = tableCategoryId; }

    public String getTableCategoryName() { return tableCategoryName; }

    public void setTableCategoryName(String tableCategoryName) { this.tableCategoryName = tableCategoryName; }

    @Override
    public String toString() {
        return tableCategoryName;
    }
}
