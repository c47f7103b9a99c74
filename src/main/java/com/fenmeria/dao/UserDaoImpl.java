package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.model.AppData;
import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDaoImpl {

	public static final LoggerUtil logger = new LoggerUtil(UserDaoImpl.class);

	public static final Logger log = LoggerFactory.getLogger(UserDaoImpl.class);

	private static final String USER_COLS = "ID, USER_NAME, PASSWORD, ROLE, ENABLED, PHONE, COUNTRY_CODE, MAIL, LAST_CONNECTED_TIME";

	private User readUser(Cursor c) {
		User user = new User(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getString(5), c.getString(6), c.getString(7));
		user.setLastConnectedTime(c.getLong(8));
		return user;
	}

	private ArrayList<User> queryUsers(String where, String[] args) {
		ArrayList<User> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT " + USER_COLS + " FROM USER" + (where == null ? "" : " WHERE " + where) + " ORDER BY ID", args)) {
			while (c.moveToNext()) {
				list.add(readUser(c));
			}
		} catch (Throwable e) {
			log.error("db error. getUserList: " + e);
			throw e;
		}
		return list;
	}

	public ArrayList<User> getUserList() {
		return queryUsers(null, null);
	}

	/** Users with a mail, the ones that are known in the cloud. */
	public ArrayList<User> getCloudUserList() {
		return queryUsers("MAIL IS NOT NULL AND MAIL<>?", new String[]{""});
	}

	public ArrayList<User> getUserList(int roleCode) {
		return queryUsers("ROLE=?", new String[]{String.valueOf(roleCode)});
	}

	public User getUser(long id) {
		ArrayList<User> list = queryUsers("ID=?", new String[]{String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	public User getUser(String userName) {
		ArrayList<User> list = queryUsers("USER_NAME=?", new String[]{userName});
		return list.isEmpty() ? null : list.get(0);
	}

	public User getUser(String userName, String password) {
		ArrayList<User> list = queryUsers("USER_NAME=? AND PASSWORD=?", new String[]{userName, password});
		return list.isEmpty() ? null : list.get(0);
	}

	private ContentValues values(User user) {
		ContentValues cv = new ContentValues();
		cv.put("USER_NAME", user.getUsername());
		cv.put("PASSWORD", user.getPassword());
		cv.put("ROLE", user.getRoleCode());
		cv.put("ENABLED", user.getEnabled());
		cv.put("PHONE", user.getPhone());
		cv.put("COUNTRY_CODE", user.getCountry_code());
		cv.put("MAIL", user.getMail());
		cv.put("LAST_CONNECTED_TIME", user.getLastConnectedTime());
		return cv;
	}

	/** Inserts the user (with its own id when it has one) and returns the row id. */
	public long insert(User user) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues cv = values(user);
		if (user.getId() > 0)
			cv.put("ID", user.getId());
		try {
			long id = db.insertOrThrow("USER", null, cv);
			user.setId(id);
			return id;
		} catch (Throwable e) {
			log.error("db error. insert user: " + e);
			throw e;
		}
	}

	public void update(User user) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try {
			db.update("USER", values(user), "ID=?", new String[]{String.valueOf(user.getId())});
		} catch (Throwable e) {
			log.error("db error. update user: " + e);
			throw e;
		}
	}

	public void updatePassword(long userId, String password) {
		ContentValues cv = new ContentValues();
		cv.put("PASSWORD", password);
		AppData.dbHelper.getWritableDatabase().update("USER", cv, "ID=?", new String[]{String.valueOf(userId)});
	}

	public void delete(long id) {
		AppData.dbHelper.getWritableDatabase().delete("USER", "ID=?", new String[]{String.valueOf(id)});
	}

	public void deleteAll() {
		AppData.dbHelper.getWritableDatabase().delete("USER", null, null);
	}

	// region authorizations
	private ArrayList<User_Auth> queryAuths(String where, String[] args) {
		ArrayList<User_Auth> list = new ArrayList<>();
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT ID, USER_ID, AUTH_CODE, ENABLED FROM USER_AUTHORIZATIONS" + (where == null ? "" : " WHERE " + where), args)) {
			while (c.moveToNext()) {
				list.add(new User_Auth(c.getLong(0), c.getLong(1), c.getInt(2), c.getInt(3)));
			}
		} catch (Throwable e) {
			log.error("db error. getUserAuths: " + e);
			throw e;
		}
		return list;
	}

	public ArrayList<User_Auth> getUserAuths(long userId) {
		return queryAuths("USER_ID=?", new String[]{String.valueOf(userId)});
	}

	public ArrayList<User_Auth> getAllUserAuths() {
		return queryAuths(null, null);
	}

	public User_Auth getUserAuth(long id) {
		ArrayList<User_Auth> list = queryAuths("ID=?", new String[]{String.valueOf(id)});
		return list.isEmpty() ? null : list.get(0);
	}

	public User_Auth getUserAuth(int authCode, long userId) {
		ArrayList<User_Auth> list = queryAuths("AUTH_CODE=? AND USER_ID=?", new String[]{String.valueOf(authCode), String.valueOf(userId)});
		return list.isEmpty() ? null : list.get(0);
	}

	public long insertAuth(User_Auth auth) {
		ContentValues cv = new ContentValues();
		if (auth.getId() > 0)
			cv.put("ID", auth.getId());
		cv.put("USER_ID", auth.getUserId());
		cv.put("AUTH_CODE", auth.getAuthCode());
		cv.put("ENABLED", auth.getEnabled());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("USER_AUTHORIZATIONS", null, cv);
	}

	public void updateAuth(User_Auth auth) {
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", auth.getUserId());
		cv.put("AUTH_CODE", auth.getAuthCode());
		cv.put("ENABLED", auth.getEnabled());
		AppData.dbHelper.getWritableDatabase().update("USER_AUTHORIZATIONS", cv, "ID=?", new String[]{String.valueOf(auth.getId())});
	}

	public void deleteAuth(long id) {
		AppData.dbHelper.getWritableDatabase().delete("USER_AUTHORIZATIONS", "ID=?", new String[]{String.valueOf(id)});
	}

	public void deleteUserAuths(long userId) {
		AppData.dbHelper.getWritableDatabase().delete("USER_AUTHORIZATIONS", "USER_ID=?", new String[]{String.valueOf(userId)});
	}
	// endregion authorizations

	// region history
	/** Each change of a user adds one history row; orders keep the history id they were taken under. */
	public long insertUserHistory(UserHistory history) {
		ContentValues cv = new ContentValues();
		if (history.getHistoryId() > 0)
			cv.put("HID", history.getHistoryId());
		cv.put("ID", history.getUserId());
		cv.put("USER_NAME", history.getUserName());
		cv.put("ROLE", history.getRoleCode());
		cv.put("MAIL", history.getMail());
		return AppData.dbHelper.getWritableDatabase().insertOrThrow("USER_HISTORY", null, cv);
	}

	public UserHistory getUserHistoryWithHID(long hid) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT HID, ID, USER_NAME, ROLE, MAIL FROM USER_HISTORY WHERE HID=?", new String[]{String.valueOf(hid)})) {
			if (c.moveToNext())
				return new UserHistory(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getString(4));
		}
		return null;
	}

	/** The newest history id of the user, or 0 when the user has none. */
	public long getMaxUserHistroyId(long userId) {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		try (Cursor c = db.rawQuery("SELECT MAX(HID) FROM USER_HISTORY WHERE ID=?", new String[]{String.valueOf(userId)})) {
			return c.moveToNext() ? c.getLong(0) : 0;
		}
	}
	// endregion history
}
