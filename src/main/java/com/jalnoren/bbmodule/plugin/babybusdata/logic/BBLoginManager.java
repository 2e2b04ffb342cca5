/*
 * Keeps one row per session in the SQLite table "login" and turns the rows into the "login"
 * section of the upload. saveAndClean adds a row built from the Const session values and deletes
 * rows older than seven days. findAll then reads every row into {"data":[...]}, readStoredJsonData
 * parses the copy saved in shared preferences, and cleanData empties both the table and that copy
 * after the server accepts the section.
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

public class BBLoginManager {
    private BBLoginManager(){
    }

    public static synchronized BBLoginManager getInstance() {
        return BBLoginManagerHolder.INSTANCE;
    }

    private static class BBLoginManagerHolder{
        private static final BBLoginManager INSTANCE = new BBLoginManager();
    }

    /**
     * Returns null for a missing or empty value, as left by cleanData writing "".
     */
    public JSONObject readStoredJsonData(Activity activity) throws JSONException {
        String json = SharedPreUtil.getValue(activity, BBDataSystem.SHAREPREF_KEY.UPLOAD_LOGIN);
        if(json!=null && !"".equals(json))  {
            return new JSONObject(json);
        } else {
            return null;
        }
    }
    
    /**
     * The insert and the prune share one transaction. setTransactionSuccessful is reached only if
     * both succeed, so on an exception endTransaction rolls both back. The database is closed
     * afterwards, so callers must fetch it again from the helper.
     */
    public void saveAndClean(SQLiteDatabase writableDatabase){
        String sql4insert = "insert into login(aid, ver, login, playt, moneyc, coinsc, pointsc, logout) values(?,?,?,?,?,?,?,?);";
      
        writableDatabase.beginTransaction();

        try {
            writableDatabase.execSQL(sql4insert, new Object[]{
                    Const.AID,
                    Const.VER,
                    Const.LOGIN+"",
                    Const.PLAYT+"",
                    Const.MONEYC+"",
                    Const.COINSC+"",
                    Const.POINTSC+"",
                    Const.LOGOUT+""
            });

            // julianday differences are in days. A row created 7.5 days before local now is
            // deleted, while one exactly 7 days old is kept.
            String sql4clean = "delete from login where julianday(datetime('now','localtime'))-julianday(create_at) > 7;";
            writableDatabase.execSQL(sql4clean);
            
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        writableDatabase.endTransaction();
        writableDatabase.close();
    }
    
    /**
     * Each row becomes an object with seven fields; aid is left out because the upload sends it
     * once at the top level. An empty table yields {"data":[]}, never null.
     */
    public JSONObject findAll(SQLiteDatabase readableDatabase) throws JSONException {
        JSONArray units = new JSONArray();
        String sql = "select * from login;";
        Cursor cursor =  readableDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()){
            JSONObject unit = new JSONObject();
            unit.put("ver", cursor.getString(cursor.getColumnIndex("ver")));
            unit.put("login", cursor.getString(cursor.getColumnIndex("login")));
            unit.put("playt", cursor.getString(cursor.getColumnIndex("playt")));
            unit.put("moneyc", cursor.getString(cursor.getColumnIndex("moneyc")));
            unit.put("coinsc", cursor.getString(cursor.getColumnIndex("coinsc")));
            unit.put("pointsc", cursor.getString(cursor.getColumnIndex("pointsc")));
            unit.put("logout", cursor.getString(cursor.getColumnIndex("logout")));
            units.put(unit);
        }
        readableDatabase.close();
        cursor.close();
        
        JSONObject loginJsonObject = new JSONObject();
        loginJsonObject.put("data", units);
        return loginJsonObject;
    }

    /**
     * Called only after the server reports logininfo_status "1" for the uploaded section.
     */
    public void cleanData(Activity activity, SQLiteDatabase writableDatabase) {
        BBSqliteUtil.getInstance().cleanTable(writableDatabase, "login");
        SharedPreUtil.setValue(activity, BBDataSystem.SHAREPREF_KEY.UPLOAD_LOGIN, "");
    }
}
