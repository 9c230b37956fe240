/*
 * Stores and reads the weather app's data in an SQLite database with five tables: provinces and
 * cities, a "use" table of city codes, and "info" and "real" tables that hold JSON text keyed by a
 * code. The constructor gets the database handle once, and every method reads or writes through
 * that shared handle. Reads turn cursor rows into Provinces and Citys lists, or return one string
 * that is empty when no row matches. The update methods only change existing rows and return false
 * when none matches, so a first save for a code needs the matching insert call.
 */
package com.easy.android.app.weather.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager
{
    /**
     * Column projections passed to db.query; rows are read by name through getColumnIndex, so any
     * column read below must appear in the matching array.
     */
    String[] provincesCols = {"_id", "name"};
    String[] citysCols = {"_id", "name", "proId", "code"};
    String[] useCols = {"_id", "code"};
    String[] infoCols = {"_id", "code", "json"};
    String[] realCols = {"_id", "code", "json"};
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Each list call builds a new list and overwrites its field, so a list returned earlier is not
     * refilled by later calls.
     */
    private List<Provinces> listPro;
    private List<Citys> listCity;
    private Context context;
    
    /** Column names for citys */
    private static final String CITYS_ROWID = "_id";
    private static final String CITYS_NAME = "name";
    private static final String CITYS_PROID = "proId";
    private static final String CITYS_CODE = "code";
    /** Table name for citys */
    private static final String TABLE_CITYS = "citys";
    /** Table and column names for info */
    private static final String TABLE_INFO = "info";
    private static final String INFO_ROWID = "_id";
    private static final String INFO_CODE = "code";
    private static final String INFO_JSON = "json";
    /** Table and column names for real */
    private static final String TABLE_REAL = "real";
    private static final String REAL_ROWID = "_id";
    private static final String REAL_CODE = "code";
    private static final String REAL_JSON = "json";
    /** Table and column names for provinces */
    private static final String TABLE_PROVINCES = "provinces";
    private static final String PROVINCES_ROWID = "_id";
    private static final String PROVINCES_NAME = "name";
    /** Table and column names for use */
    private static final String TABLE_USE = "use";
    private static final String USE_ROWID = "_id";
    private static final String USE_CODE = "code";
    
    public DBManager(Context ctx)
    {
        this.context = ctx;
        dbHelper = new DatabaseHelper(context);
        // The handle is taken once here and shared by all query, insert, update and delete calls
        // below.
        db = dbHelper.getWritableDatabase();
    }
    
    /**
     * 关闭
     */
    public void closeDB()
    {
        dbHelper.close();
    }
    
    /**
     * list All provinces
     * @return ArrayList<Provinces>
     */
    public List<Provinces> getAllProvincesList()
    {
        listPro = new ArrayList<Provinces>();
        // With no selection and no ORDER BY, every province row comes back in whatever order
        // SQLite returns them.
        Cursor cursor = db.query(TABLE_PROVINCES, provincesCols, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Provinces p = new Provinces();
            p.setId(cursor.getInt(cursor.getColumnIndex(PROVINCES_ROWID)));
            p.setName(cursor.getString(cursor.getColumnIndex(PROVINCES_NAME)));
            listPro.add(p);
        }
        cursor.close();
        return listPro;
    }
    
    /**
     * list All citys by proid
     * @param proid
     * @return ArrayList<Citys>
     */
    public List<Citys> getAllCitysList(long proid)
    {
        listCity = new ArrayList<Citys>();
        // The long is concatenated into the selection, so proid 3 gives "proId=3"; an id with no
        // cities yields an empty list, not null.
        Cursor cursor = db.query(TABLE_CITYS, citysCols, CITYS_PROID + "=" +proid, null, null, null, null);
        while (cursor.moveToNext())
        {
            Citys c = new Citys();
            c.setId(cursor.getInt(cursor.getColumnIndex(CITYS_ROWID)));
            c.setName(cursor.getString(cursor.getColumnIndex(CITYS_NAME)));
            c.setCode(cursor.getString(cursor.getColumnIndex(CITYS_CODE)));
            listCity.add(c);
        }
        cursor.close();
        return listCity;
    }
    
    /**
     * insert code
     * @param code
     * @return long
     */
    public long insertCityUsed(String code)
    {
        ContentValues args = new ContentValues();
        args.put(USE_CODE, code);
        // SQLiteDatabase.insert returns the new row ID, or -1 on error; no duplicate check is made
        // here, so a code may be inserted more than once unless the schema forbids it.
        return db.insert(TABLE_USE, null, args);
    }
    
    /**
     * delete used
     * @param code
     * @return boolean
     */
    public boolean delete(String code)
    {
        // Removes every row with this code and returns true if at least one was deleted, false
        // when the code was not stored.
        return db.delete(TABLE_USE, USE_CODE + "=?", new String[] { code }) > 0;
    }
    
    /**
     * count used rows
     * @return int
     */
    public int count()
    {
        // All rows are fetched only to take getCount, and the cursor is closed before returning.
        Cursor cursor = db.query(TABLE_USE, useCols, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    /**
     * select code
     * @return String
     */
    public String getCode()
    {
        String str = "";
        Cursor cursor = db.query(TABLE_USE, useCols, null, null, null, null, null);
        // With no row the empty string is returned.
        if (cursor != null && cursor.getCount() != 0)
        {
            // With no ORDER BY, this is the last row in the order SQLite returns, so with several
            // stored codes only one is reported.
            cursor.moveToLast();
            str = cursor.getString(cursor.getColumnIndex(USE_CODE));
        }
        cursor.close();
        return str;
    }
    
    /**
     * insert info
     * @param code
     * @param json
     * @return long
     */
    public long insertInfo(String code, String json)
    {
        ContentValues args = new ContentValues();
        args.put(INFO_CODE, code);
        args.put(INFO_JSON, json);
        return db.insert(TABLE_INFO, null, args);
    }
    
    /**
     * update info
     * @param code
     * @param json
     * @return boolean
     */
    public boolean updateInfo(String code, String json)
    {
        ContentValues args = new ContentValues();
        args.put(INFO_JSON, json);
        // Returns true when at least one row changed; for a code never inserted, no row matches
        // and the result is false.
        return db.update(TABLE_INFO, args, INFO_CODE + "=?", new String[] { code }) > 0;
    }
    
    /**
     * select info
     * @param code
     * @return String
     */
    public String getInfo(String code)
    {
        String str = "";
        // The code is bound to the ? placeholder, not concatenated as in the city query.
        Cursor cursor = db.query(TABLE_INFO, infoCols, INFO_CODE + "=?",
                new String[] { code }, null, null, null);
        if (cursor != null && cursor.getCount() != 0)
        {
            // If several info rows share the code, the JSON of the last one returned wins.
            cursor.moveToLast();
            str = cursor.getString(cursor.getColumnIndex(INFO_JSON));
        }
        cursor.close();
        return str;
    }
    
    /**
     * insert real
     * @param code
     * @param json
     * @return long
     */
    public long insertReal(String code, String json)
    {
        ContentValues args = new ContentValues();
        args.put(REAL_CODE, code);
        args.put(REAL_JSON, json);
        return db.insert(TABLE_REAL, null, args);
    }
    
    /**
     * update real
     * @param code
     * @param json
     * @return boolean
     */
    public boolean updateReal(String code, String json)
    {
        ContentValues args = new ContentValues();
        args.put(REAL_JSON, json);
        // Same rule as updateInfo: false means no real row exists yet for this code.
        return db.update(TABLE_REAL, args, REAL_CODE + "=?", new String[] { code }) > 0;
    }
    
    /**
     * select real
     * @param code
     * @return String
     */
    public String getReal(String code)
    {
        String json = "";
        Cursor cursor = db.query(TABLE_REAL, realCols, REAL_CODE + "=?", 
                new String[] { code }, null, null, null);
        if (cursor != null && cursor.getCount() != 0)
        {
            cursor.moveToLast();
            // Returns the JSON of the last matching row, or the empty string when the code has no
            // real row.
            json = cursor.getString(cursor.getColumnIndex(REAL_JSON));
        }
        cursor.close();
        return json;
        
    }
}
