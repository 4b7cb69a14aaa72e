/*
 * Defines the app's schema: on a fresh file it creates the reminder table and the measurement
 * record table, taking table and column names from the SQLiteInfo constants. The base helper calls
 * onCreate inside its version transaction, so both tables are created together or not at all.
 */
package com.brarivik.paxz.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.brarivik.paxz.sqlite.SQLiteInfo.SQLiteInfoRemind;
import com.brarivik.paxz.sqlite.SQLiteInfo.SQLiteInfoXzRecord;

/** 应用的数据库帮助类，创建提醒表和测量记录表 */
public class SQLiteHelper extends BrarivikSQLiteHelper 
{
	public SQLiteHelper(String name, SQLiteDatabase.CursorFactory factory, int version, String path)
    {
        // The name and version arguments are not passed on; the base always receives
        // SQLITE_DB_NAME and SQLITE_VERSION.
        super(SQLiteInfo.SQLITE_DB_NAME, factory, SQLiteInfo.SQLITE_VERSION, path);
    }
 
	@Override
    public void onCreate(SQLiteDatabase db) 
	{
        // SQLiteRemindOperation builds its INSERT, UPDATE and SELECT statements from the same
        // SQLiteInfoRemind constants, so a column change here must be made there too. SQLite gives
        // VARCHAR columns text affinity and DATETIME and LONG columns numeric affinity; the
        // one-character flags IS_VIBRATE and IS_OPEN are text.
        db.execSQL("CREATE TABLE " + SQLiteInfoRemind.TABLE_NAME  + 
                " (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + 
                		SQLiteInfoRemind.USER_ID   + " VARCHAR(32),"          + 
                		SQLiteInfoRemind.TIME      + " VARCHAR(64),"          + 
                		SQLiteInfoRemind.WEEK      + " VARCHAR(64),"          + 
                		SQLiteInfoRemind.RING_NAME + " VARCHAR(64),"          + 
                		SQLiteInfoRemind.RING_FILE_PATH + " VARCHAR(128),"    + 
                		SQLiteInfoRemind.IS_VIBRATE + " VARCHAR(1),"          + 
                		SQLiteInfoRemind.TAG   + " VARCHAR(128),"             + 
                		SQLiteInfoRemind.REMARK + " VARCHAR(512),"            + 
                		SQLiteInfoRemind.IS_OPEN + " VARCHAR(1),"             +
                    SQLiteInfoRemind.INSERT_TIME + " DATETIME,"             +
                    SQLiteInfoRemind.INSERT_BY + " VARCHAR(32),"            + 
                    SQLiteInfoRemind.UPDATE_TIME + " DATETIME,"             +
                    SQLiteInfoRemind.UPDATE_BY + " VARCHAR(32),"            + 
                    SQLiteInfoRemind.SORT_ORDER + " LONG,"                  + 
                    SQLiteInfoRemind.STATE         + " LONG)");
        
        // Same layout as the reminder table: an auto-increment ID, a user id, columns of its own,
        // then the shared audit, sort and state columns.
        db.execSQL("CREATE TABLE " + SQLiteInfoXzRecord.TABLE_NAME  + 
                " (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + 
                		SQLiteInfoXzRecord.USER_ID   + " VARCHAR(32),"          + 
                		SQLiteInfoXzRecord.MEASURE_START_TIME + " DATETIME,"          + 
                		SQLiteInfoXzRecord.MEASURE_END_TIME + " DATETIME,"          + 
                		SQLiteInfoXzRecord.MEASURE_TIME + " VARCHAR(32),"          + 
                		SQLiteInfoXzRecord.MEASURE_FILE_PATH + " VARCHAR(512),"    + 
                		SQLiteInfoXzRecord.MEASURE_FILE_MD5 + " VARCHAR(128),"          + 
                		SQLiteInfoXzRecord.MEASURE_DEVICE   + " VARCHAR(128),"             + 
                		SQLiteInfoXzRecord.IS_UPLOAD + " VARCHAR(4),"            +
                    SQLiteInfoXzRecord.INSERT_TIME + " DATETIME,"             +
                    SQLiteInfoXzRecord.INSERT_BY + " VARCHAR(32),"            + 
                    SQLiteInfoXzRecord.UPDATE_TIME + " DATETIME,"             +
                    SQLiteInfoXzRecord.UPDATE_BY + " VARCHAR(32),"            + 
                    SQLiteInfoXzRecord.SORT_ORDER + " LONG,"                  + 
                    SQLiteInfoXzRecord.STATE         + " LONG)");
    }
	
	/**
	 * Makes no schema change; the base helper still stamps the new version, so a file at version 1
	 * becomes version 2 with its tables as they were.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
    }
}
