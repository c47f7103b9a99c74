/*
 * Mutable record of one database operation: its own id, the table name, the affected item's id as
 * a long, and an integer operation type.
 */
package com.fenmeria.model;

public class RecordDbOperation {
    public int id;
    public String tableName;
    public long itemId;
    public int operationType;

    public RecordDbOperation(int id, String tableName, long itemId, int operationType) {
        this.id = id;
        this.tableName = tableName;
        this.itemId = itemId;
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        // The int operationType is printed inside quotes like a string, for example
        // operationType='2'.
        return "RecordDbOperation{" +
                "id=" + id +
                ", tableName='" + tableName + '\'' +
                ", itemId=" + itemId +
                ", operationType='" + operationType + '\'' +
                '}';
    }
}
