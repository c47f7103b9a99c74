package com.fenmeria.services;

import static org.junit.Assert.assertEquals;


import com.fenmeria.model.Constants;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableServiceTest extends DataTestBase {

    @Test
    public void anOrderMovesToAnotherTable() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        TableCategoryServiceImpl categories = component.getTableCategoryService();
        long garden = categories.insert(new TableCategory(0, "Garden"), local);
        TableServiceImpl tables = component.getTableService();
        int empty = tables.getStatusCode(Constants.MealTableStatus.EMPTY.getDescription());
        assertEquals(Constants.MealTableStatusCode.EMPTY.getCode(), empty);
        long t1 = tables.insert(new TableModel(0, empty, 1, "G1", "", empty, 0, -1, garden, 0), local);
        long t2 = tables.insert(new TableModel(0, empty, 1, "G2", "", empty, 0, -1, garden, 0), local);

        TableModel first = tables.getTable(t1);
        first.setOrderId(42);
        first.setStatusCode(Constants.MealTableStatusCode.ORDER_RECIEVE.getCode());
        tables.update(first, local);
        assertEquals(1, tables.getActiveTableCount());

        tables.changeTable(tables.getTable(t1), tables.getTable(t2));
        assertEquals(42, tables.getTable(t2).getOrderId());
        assertEquals(empty, tables.getTable(t1).getStatusCode());
        assertEquals("G2", tables.getTableHistoryWithHID(tables.getMaxTableHistroyId(t2)).getTableName());
        assertEquals(2, tables.getTableList((int) garden).size());
        assertEquals("Garden", categories.getTableCategoryName(garden));
    }
}
