package com.fenmeria.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the SQLite file at AppData.databasePath into copy.db under a per-flavor databases folder,
 * then opens that copy read-write in db. Each construction both refreshes the copy and opens it.
 * The query helpers then inspect the copy's schema: its table names, the column count of a table,
 * and whether a column appears in an index. onCreate and onUpgrade are empty, and db is opened
 * directly rather than through getWritableDatabase.
 */
public class DatabaseHelper_vtd extends SQLiteOpenHelper {
	public static final Logger LOGGER = LoggerFactory.getLogger(DatabaseHelper_vtd.class);
	public String DB_PATH;
	public SQLiteDatabase db;
	public DatabaseHelper_vtd(Context context) {
		super(context, "copy.db", null, 1);
		try {
			// The flavor whose description is this build's ("kitchenPlay") picks its own package
			// folder; if none match, the last folder is used.
			if("kitchenPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "kitchenPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){
				DB_PATH = "/data/data/com.fenmeria/databases/";
			}else if("kitchenPlay".equals(Constants.FlavorType.WAITER.getDescription())){
				DB_PATH = "/data/data/com.reposwaiter/databases/";
			}else if("kitchenPlay".equals(Constants.FlavorType.KITCHEN.getDescription())){
				DB_PATH = "/data/data/com.reposkitchen/databases/";
			}else if("kitchenPlay".equals(Constants.FlavorType.REMOTE.getDescription())){
				DB_PATH = "/data/data/com.salesman/databases/";
			}else{
				DB_PATH = "/data/data/com.bupos/databases/";
			}
			// The source path is stored in AppData before the copy is made.
			AppData.vtd_openedDatabasePath = AppData.databasePath.getPath();
			copydatabase(AppData.vtd_openedDatabasePath);
		} catch (IOException e) {
			// A failed copy only shows a short toast with the exception message; the constructor
			// still goes on to open copy.db.
			Toast.makeText(context, "hata oluştu:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		db = SQLiteDatabase.openDatabase(DB_PATH + "copy.db", null, SQLiteDatabase.OPEN_READWRITE);
	}
	/**
	 * Overwrites copy.db on each call, since FileOutputStream truncates an existing file. The loop
	 * copies 1024-byte chunks until read returns -1, so a 2500-byte file is written as 1024, 1024
	 * and 452 bytes.
	 */
	public final void copydatabase(String vtd_oldPath) throws IOException {
		InputStream oldDb = new FileInputStream(vtd_oldPath);
		File outFile = new File(DB_PATH+"copy.db");
		if (!outFile.exists()) {
		  if (!outFile.createNewFile()) {
			  LOGGER.error("Error: creating file.");
		  }
		}
		OutputStream newDb = new FileOutputStream(DB_PATH+"copy.db");
		byte[] buffer = new byte[1024];
		int length;
		while ((length = oldDb.read(buffer)) > 0) {
			newDb.write(buffer, 0, length);
		}
		newDb.flush();
		newDb.close();
		oldDb.close();
	}
	public int getColumnCount(String tablename) {
		// The column count comes from the cursor's result columns rather than from its rows, so
		// LIMIT 1 keeps the query small. The table name goes into the SQL exactly as given.
		Cursor cursor = this.db.rawQuery("SELECT * FROM "+tablename+" LIMIT 1", null);
		int count = cursor.getColumnCount();
		cursor.close();
		return count;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	public ArrayList<String> getTableNames() {
		ArrayList<String> tableNames = new ArrayList<String>();
		// Lists every sqlite_master row of type 'table', which includes SQLite's internal tables
		// such as sqlite_sequence when they exist.
		Cursor cursor = this.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				tableNames.add(cursor.getString(cursor.getColumnIndex("name")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tableNames;
	}
	public final boolean isUnique(String tableName, String column) {
        Cursor indexList, indexInfo;
        indexList = this.db.rawQuery("PRAGMA INDEX_LIST(" + tableName + ")", null);
        int indexNameColumnIndex = indexList.getColumnIndexOrThrow("name");
        while (indexList.moveToNext()) {

            String indexName = indexList.getString(indexNameColumnIndex);
            indexInfo = this.db.rawQuery("PRAGMA INDEX_INFO(" + indexName + ")", null);
            int indexColumnColumnIndex = indexInfo.getColumnIndexOrThrow("name");
            while (indexInfo.moveToNext()) {
                String currentColumnName = indexInfo.getString(indexColumnColumnIndex);
                if (currentColumnName.equalsIgnoreCase(column)) {
                    indexInfo.close();
                    indexList.close();
                    return true;
                }
            }
            indexInfo.close();
        }
        indexList.close();
        return false;
    }
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
