package com.jalnoren.bbmodule.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite工具
 */
public class BBSqliteUtil {

	private static BBSqliteUtil instance;

	public static synchronized BBSqliteUtil getInstance() {
		if (instance == null) {
			instance = new BBSqliteUtil();
		}
		return instance;
	}

	/**
	 * 清空表中所有数据(表名为代码中的固定名称)
	 */
	public void cleanTable(SQLiteDatabase db, String table) {
		// A null where clause deletes every row but keeps the table.
		db.delete(table, null, null);
	}
}
