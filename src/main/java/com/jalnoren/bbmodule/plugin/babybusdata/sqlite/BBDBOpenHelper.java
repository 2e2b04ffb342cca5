/*
 * Manages the local SQLite database bbdata.db, with its two tables appinfo and login, through
 * Android's SQLiteOpenHelper callbacks. onCreate checks each table with tableIsExist and runs a
 * CREATE TABLE through createTable only when that table is missing. onUpgrade drops both tables
 * with dropTable and then calls onCreate again. Every numeric-looking column is stored as varchar
 * with a '0' default, and create_at is filled with the local time when a row is inserted.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BBDBOpenHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "bbdata.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which
     * discards all stored rows; going from 1 to 2, for example, drops both tables and recreates
     * them empty.
     */
    private static final int DATABASE_VERSION = 1;


    public BBDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //app表
        String tableName = "appinfo";//表名
        boolean tableIsExistFlag = tableIsExist(tableName, db);
        if (tableIsExistFlag == false) {
            String sql = "create table " + tableName + "(id integer primary key autoincrement" +
                    ",aid varchar(50),ver varchar(20),os varchar(2),dev varchar(50),channel varchar(10),reg varchar(20) not null default ('0'),last varchar(20) not null default ('0')" +
                    ",create_at timestamp not null default (datetime('now','localtime')))";
            createTable(sql, db);
        }
        //登录表
        tableName = "login";//表名
        tableIsExistFlag = tableIsExist(tableName, db);
        if (tableIsExistFlag == false) {
            String sql = "create table " + tableName + "(id integer primary key autoincrement" +
                    ",aid varchar(50),ver varchar(20),login varchar(20) not null default ('0'),playt varchar(20) not null default ('0')" +
                    ",moneyc varchar(10) not null default ('0'),coinsc varchar(10) not null default ('0'),pointsc varchar(10) not null default ('0'),logout varchar(20) not null default ('0')" +
                    ",create_at timestamp not null default (datetime('now','localtime')))";
            //不存在则创建表
            createTable(sql, db);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must come before onCreate, because onCreate skips any table that still exists,
        // so without them the old schema would stay in place.
        if (newVersion > oldVersion) {
            //app表
            String tableName = "appinfo";//表名
            //存在则删除
            dropTable(tableName, db);

            //登录表
            tableName = "login";
            //存在则删除
            dropTable(tableName, db);

            //重新创建
            onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }


    /**
     * 创建表
     */
    public void createTable(String sql, SQLiteDatabase db) {
        db.execSQL(sql);
    }

    /**
     * 删除表
     */
    public void dropTable(String tableName, SQLiteDatabase db) {
        db.execSQL("drop table if exists " + tableName);
    }


    /**
     * 判断表是否存在
     */
    public boolean tableIsExist(String tableName, SQLiteDatabase db) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts the rows in sqlite_master whose type is table and whose name equals the
            // trimmed argument, so any count above 0 means the table exists.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any failure of the query is swallowed and reported as false, the same as a missing
        // table.
        return result;
    }

}
