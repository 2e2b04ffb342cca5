/*
 * Keeps app-info rows for upload through one singleton built by a holder class. saveAndClean
 * inserts the current Const values into the appinfo table and drops rows older than seven days.
 * findAll reads every row back as {"data":[...]}. cleanData empties the table and the
 * SharedPreferences key that readStoredJsonData reads. saveAndClean and findAll both close the
 * database they receive, so each call needs its own open handle.
 */
package com.jalnoren.bbmodule.plugin.babybusdata.logic;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnoren.bbmodule.plugin.babybusdata.constant.Const;
import com.jalnoren.bbmodule.utils.BBSqliteUtil;
import com.jalnoren.bbmodule.utils.SharedPreUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBAppInfoManager {

    private BBAppInfoManager(){

    }

    private static class BBAppInfoManagerHolder {
        private final static BBAppInfoManager INSTANCE = new BBAppInfoManager();
    }

    public static synchronized BBAppInfoManager getInstance(){
        return BBAppInfoManagerHolder.INSTANCE;
    }

    /**
     * 从SharedPreferences中读取存储的json数据
     * @param act
     * @return
     * @throws JSONException
     */
    public JSONObject readStoredJsonData(Activity act) throws JSONException {
        // Gives null when the key is missing or empty. A stored string that is not valid JSON
        // throws JSONException to the caller.
        String strVal = SharedPreUtil.getValue(act, "bbdata_upload_appinfo");
        if(strVal != null && !"".equals(strVal)){
            return new JSONObject(strVal);
        }
        return null;
    }

    /**
     * 数据库中存储应用信息，并清理超过7天的数据
     * @param db
     */
    public void saveAndClean(SQLiteDatabase db){
        String sql = "insert into appinfo(aid, ver, os, dev, channel, reg, last) values(?,?,?,?,?,?,?);";
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[] { Const.AID, Const.VER, Const.OS,
                    Const.DEV, Const.CHANNEL, Const.APP_REG + "",
                    Const.LAST + "" });
            // julianday gives days as a fraction. A row whose create_at is 8 days old yields 8 > 7
            // and is deleted, while one exactly 7 days old is kept.
            sql = "delete from appinfo where julianday(datetime('now','localtime'))-julianday(create_at) > 7;";
            db.execSQL(sql);
            // If the insert or delete throws, this line is skipped and endTransaction rolls back
            // both statements together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.endTransaction();
        db.close();
    }

    /**
     * 从数据库中查询所有信息（符合要求的数据）
     *
     * @param db
     * @return
     * @throws JSONException
     */
    public JSONObject findAll(SQLiteDatabase db) throws JSONException{
        JSONArray units = new JSONArray();
        String sql="select * from appinfo;";
        Cursor cursor =db.rawQuery(sql,null);
        while(cursor.moveToNext()){
            JSONObject unit = new JSONObject();
            // Each object carries ver, os, dev, channel, reg and last read as strings. The aid
            // column is not copied into the result.
            unit.put("ver", cursor.getString(cursor.getColumnIndex("ver")));
            unit.put("os", cursor.getString(cursor.getColumnIndex("os")));
            unit.put("dev", cursor.getString(cursor.getColumnIndex("dev")));
            unit.put("channel", cursor.getString(cursor.getColumnIndex("channel")));
            unit.put("reg", cursor.getString(cursor.getColumnIndex("reg")));
            unit.put("last", cursor.getString(cursor.getColumnIndex("last")));
            units.put(unit);
        }
        db.close();
        cursor.close();
        JSONObject appInfoJsonObject = new JSONObject();
        appInfoJsonObject.put("data",units);
        return appInfoJsonObject;
    }

    public void cleanData(Activity act, SQLiteDatabase db) {
        BBSqliteUtil.getInstance().cleanTable(db, "appinfo");
        SharedPreUtil.setValue(act, "bbdata_upload_appinfo", "");
    }



}
