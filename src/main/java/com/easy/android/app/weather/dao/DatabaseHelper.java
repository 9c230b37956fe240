/*
 * Creates and opens weather.db at version 1 through SQLiteOpenHelper. onCreate runs only when the
 * database does not exist yet, and it feeds each non-blank line of the raw resource to execSQL in
 * file order.
 */
package com.easy.android.app.weather.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easy.android.app.weather.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's database. On create it runs res/raw/weather, one SQL statement a line, which
 * makes the tables and fills the provinces and cities.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "weather.db";
    private static final int DATABASE_VERSION = 1;
    private Context context;
    
    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(context
                    .getResources().openRawResource(R.raw.weather), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null)
            {
                // Blank lines are skipped. Every other line must be one complete statement,
                // because nothing joins lines together.
                if (line.trim().length() != 0)
                {
                    // A bad statement throws out of onCreate. SQLiteOpenHelper runs onCreate
                    // inside a transaction, so nothing created before the failure is kept.
                    db.execSQL(line);
                }
            }
            in.close();
        } catch (IOException e)
        {
            // Rethrown unchecked because onCreate cannot declare IOException. Opening the database
            // then fails.
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
