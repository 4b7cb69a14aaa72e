/*
 * Holds the database name, the schema version and the table and column names that the helper and
 * the operation classes build their SQL from.
 */
package com.brarivik.paxz.sqlite;

/**
 * Fields declared in an interface are implicitly public, static and final, so these are
 * compile-time constants.
 */
public interface SQLiteInfo 
{
    /** SQLITE Version */
	static final int SQLITE_VERSION = 2;
	/** SQLITE 数据库名称 */
	static final String SQLITE_DB_NAME = "PaxzDataBase";
    
	/** 提醒表 */
	public interface SQLiteInfoRemind 
	{
		//table name
		String TABLE_NAME  = "USER_REMIND";
		
		//field name
		String ID        = "ID";
		/**
		 * Each value is the column name written into the CREATE TABLE and query strings; since
		 * onCreate runs only on a new file, changing a value affects new files only.
		 */
		String USER_ID    = "USER_ID";
		String TIME      = "TIME";
		String WEEK = "WEEK";
		String RING_NAME   = "RING_NAME";
		String RING_FILE_PATH        = "RING_FILE_PATH";
		String IS_VIBRATE  = "IS_VIBRATE";
		String TAG  = "TAG";
		String REMARK  = "REMARK";
		String IS_OPEN  = "IS_OPEN";
		String INSERT_TIME     = "INSERT_TIME";
		String INSERT_BY          = "INSERT_BY";
		String UPDATE_TIME          = "UPDATE_TIME";
		String UPDATE_BY          = "UPDATE_BY";
		String SORT_ORDER          = "SORT_ORDER";
		String STATE         = "STATE";
	}
	/** 测量记录表 */
    public interface SQLiteInfoXzRecord 
    {
        //table name
        String TABLE_NAME  = "USER_XZ_RECORD";
        
        //field name
        String ID        = "ID";
        /**
         * USER_ID, the audit columns, SORT_ORDER and STATE reuse the reminder table's names but
         * refer to columns of this table.
         */
        String USER_ID    = "USER_ID";
        String MEASURE_START_TIME      = "MEASURE_START_TIME";
        String MEASURE_END_TIME      = "MEASURE_END_TIME";
        String MEASURE_TIME      = "MEASURE_TIME";
        String MEASURE_FILE_PATH  = "MEASURE_FILE_PATH";
        String MEASURE_FILE_MD5  = "MEASURE_FILE_MD5";
        String MEASURE_DEVICE  = "MEASURE_DEVICE";
        String IS_UPLOAD  = "IS_UPLOAD";
        String INSERT_TIME     = "INSERT_TIME";
        String INSERT_BY          = "INSERT_BY";
        String UPDATE_TIME          = "UPDATE_TIME";
        String UPDATE_BY          = "UPDATE_BY";
        String SORT_ORDER          = "SORT_ORDER";
        String STATE         = "STATE";
    }
}
