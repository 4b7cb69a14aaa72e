/*
 * Opens a SQLite database file kept under a caller-given directory and brings its stored version
 * up to the one given to the constructor. getWritableDatabase opens or creates the file. For a new
 * file it runs onCreate, and for an older version it runs onUpgrade, in one transaction. It then
 * calls onOpen and caches the handle. getReadableDatabase reuses that cached handle, or falls back
 * to a read-only open. The public methods are synchronized and share the cached handle and an
 * initializing flag, and the caller must call close() to release the handle.
 */
package com.brarivik.paxz.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/** 抽象的SQLite数据库的基类，数据库文件保存在指定路径下，需要手动的调用 close() 方法来关闭数据库 */
public abstract class BrarivikSQLiteHelper 
{
	/** 数据库名称 */
	private final String mName;
	/** 版本号 */
	private final int mNewVersion;
	/** 数据库 对象 */
	private SQLiteDatabase mDatabase = null;
	/** 游标工厂 */
	private final SQLiteDatabase.CursorFactory mFactory;
	/** 是否正在初始化 */
	private boolean mIsInitializing = false;
	/** 文件 路径 */
	private final String path;
	
	/** 构造函数
	 * @param name 数据库名称
	 * @param factory 游标工厂
	 * @param version 版本号
	 * @param path 文件路径
	 */
	public BrarivikSQLiteHelper(String name, SQLiteDatabase.CursorFactory factory, int version, String path) 
	{
        // A new file reports version 0, so a target below 1 could never differ from it in the way
        // that triggers onCreate.
        if (version < 1) {
            throw new IllegalArgumentException("版本号不得低于1.0, 当前版本号是" + version);
        }
        
		this.mName = name;
		this.mFactory = factory;
		this.mNewVersion = version;
        this.path = path;
	}
	
	
	/** 获取可写权限的数据库对象 */
	public synchronized SQLiteDatabase getWritableDatabase() 
	{
		// A cached read-only handle fails this check, so a writable one is opened and the old
		// handle is closed only after the new one succeeds.
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) 
		{
			return mDatabase;  // 数据库已经打开
		}

		// The flag is set only while this thread runs onCreate, onUpgrade or onOpen; a call back
		// into this method from those lands here, because synchronized locks are reentrant.
		if (mIsInitializing) // 避免重复的初始化  
		{
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try 
		{
			mIsInitializing = true;
			// A null name gives an in-memory database that is lost when closed.
			if (mName == null) 
			{
			    // 创建内存数据库
				db = SQLiteDatabase.create(null);
			}
			else 
			{
			    // 打开或者创建数据库
				db = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(mName).getPath(), mFactory);
			}
			int version = db.getVersion();
			// Example: a file at version 1 with target 2 runs onUpgrade(db, 1, 2), and a new file
			// at 0 runs onCreate. The schema work and the version stamp share one transaction, so
			// if a callback throws, both roll back and the next open tries again.
			if (version != mNewVersion) 
			{
				db.beginTransaction();
				try 
				{
					if (version == 0) 
					{
						onCreate(db);
					}
					else
					{
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			// On success the new handle replaces the cached one; on failure the partly opened
			// handle is closed and the cache is left as it was.
			if (success) 
			{
			    // 必须关闭当前打开的数据库
				if (mDatabase != null) 
				{
					try { 
					    mDatabase.close(); 
					} catch (Exception e) {
					}
				}
				mDatabase = db;
			} 
			else 
			{
				if (db != null) 
				{
				    db.close();
				}
			}
		}
	}

	/** 获得可读取权限的数据库 */
	public synchronized SQLiteDatabase getReadableDatabase() 
	{
		if (mDatabase != null && mDatabase.isOpen()) 
		{
			return mDatabase;  // 数据库已经打开
		}

		if (mIsInitializing) 
		{
			throw new IllegalStateException("getReadableDatabase called recursively");
		}

		// 一般的情况下 使用 getWritableDatabase() 进行初始化数据库
		try 
		{
			return getWritableDatabase();
		} catch (SQLiteException e) {
			// An in-memory database has no file to reopen read-only, so the error is passed on.
			if (mName == null) throw e;
		}

		// 直接打开已有的数据库文件
		SQLiteDatabase db = null;
		try 
		{
			mIsInitializing = true;
			
			// 数据库路径
			String path = getDatabasePath(mName).getPath();
			
			// 打开数据库
			db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READONLY);
			// A read-only handle cannot run onCreate or onUpgrade, so it is accepted only when the
			// file is already at the target version.
			if (db.getVersion() != mNewVersion) 
			{
				throw new SQLiteException("Can't upgrade read-only database from version " + 
											db.getVersion() + " to " + mNewVersion + ": " + path);
			}
			
			onOpen(db);
			
			mDatabase = db;
			return mDatabase;
		} finally {
			mIsInitializing = false;
			// Closes the handle only when it was not kept, that is when the version check or
			// onOpen threw.
			if (db != null && db != mDatabase) db.close();
		}
	}


	public synchronized void close() throws IllegalStateException 
	{
		// Only reachable from within the callbacks on the same thread, since the lock keeps other
		// threads out until initialization ends.
		if (mIsInitializing) throw new IllegalStateException("初始化过程中无法关闭数据库！");

		if (mDatabase != null && mDatabase.isOpen()) 
		{
			mDatabase.close();
			mDatabase = null;
		}
	}
	
	/** 获取数据库 文件 */
	private File getDatabasePath(String name)
	{
	    try 
	    {
	        File file = new File(path);
	        if(!file.exists()) 
	        {
	            file.mkdirs();
	        }
	    } catch (Exception e) {
	    }
	    // The name is appended with no separator, so path must end with one: "/a/b/" and
	    // "PaxzDataBase" give "/a/b/PaxzDataBase".
	    return new File(path + name);
	}
	
	/** 抽象方法，创建数据库，需要调用SQLiteDatabase的execSQL()方法来创建数据库的表 */
	public abstract void onCreate(SQLiteDatabase db);
	
	/** 抽象方法，升级数据库，需要使用SQLiteDatabase的execSQL()来处理升级事务 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/** 如果需要，打开数据库后，可以进行一些额外的操作 */
	public void onOpen(SQLiteDatabase db) {}
}
