/*
 * Stores and reads rows of the reminder table through one cached writable handle. openDB lazily
 * builds an SQLiteHelper under the app root path and keeps both the helper and its handle. Each
 * read and write first checks isDBOpen and returns false or an empty list when the database is
 * closed, so openDB must come first. closeDB releases both the helper and the handle. Writes run
 * in explicit transactions and report success as a boolean, logging failures instead of throwing.
 * Reads map each row into a ModelRemind, newest insert time first.
 */
package com.brarivik.paxz.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brarivik.paxz.model.ModelRemind;
import com.brarivik.paxz.sqlite.SQLiteInfo.SQLiteInfoRemind;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsFileOperation;

import java.util.ArrayList;
import java.util.List;

public class SQLiteRemindOperation 
{
	/**
	 * Created on the first openDB and dropped on failure or by closeDB, so a later openDB builds a
	 * fresh one.
	 */
	private SQLiteHelper sqlHelper = null;
	/** 数据库 */
	private SQLiteDatabase mWritableDatabase = null;
	
	/** 打开数据库 */
	public boolean openDB()
	{
	    boolean result = false;
	    // An already open handle is reused, so repeated calls keep one connection.
	    if(isDBOpen()) 
	    {
	        result = true;
	    }
	    else 
	    {
	        // The helper appends the database name directly to this path to form the file path.
	        String path = ToolsFileOperation.obtainAppRootPath();
	        if(null == sqlHelper) 
	        {
	            sqlHelper = new SQLiteHelper(SQLiteInfo.SQLITE_DB_NAME, null, SQLiteInfo.SQLITE_VERSION, path);
	        }
	        try 
	        {
	            // This is the writable handle. The insert, update and
	            // delete methods rely on that.
	            mWritableDatabase = sqlHelper.getWritableDatabase();
	            result = true; 
	        } 
	        catch (Exception e) 
	        {
	            // Both references are cleared, so isDBOpen reports false and the next openDB
	            // starts over with a new helper; errors from closing are ignored.
	            result = false;
	            Log.e("paxz", "打开数据库失败 err = " + e.getMessage());
	            mWritableDatabase = null;
	            try 
	            {
                    sqlHelper.close();
                } 
	            catch (Exception e2) { }
	            sqlHelper = null;
	        }
	    }
		return result;
	}
	/** 数据库是否已经打开 */
	public boolean isDBOpen() 
	{
	    boolean isOpen = false;
	    // Both the helper and the handle must exist, and a handle closed elsewhere also counts as
	    // closed.
	    if(null != sqlHelper && null != mWritableDatabase) 
	    {
	        isOpen = mWritableDatabase.isOpen();
	    }
	    else 
	    {
	        isOpen = false;
	    }
	    return isOpen;
	}
	
	// 关闭数据库
	public void closeDB() 
	{
	    // This handle is the helper's own cached database, so the helper's close then finds it not
	    // open and skips it; clearing both fields makes isDBOpen return false.
	    if(null != mWritableDatabase) 
	    {
	        mWritableDatabase.close();
	    }
	    try 
        {
            if(null != sqlHelper) 
            {
                sqlHelper.close();
            }
        } 
        catch (Exception e) { }
	    sqlHelper = null;
	    mWritableDatabase = null;
	}
	
	/** 插入或更新提醒 */
	public boolean insertOrUpdateRemind(final ModelRemind remind) 
	{
	    boolean result = false;
	    // A closed database gives false without reading the model.
	    if(!isDBOpen()) 
	    {
	        return false;
	    }
        // A valid id means an existing row to update; otherwise a new row is inserted and SQLite
        // assigns ID.
        if (ToolsDataValidate.isValidInteger(remind.getId())) 
        {
            // update
            mWritableDatabase.beginTransaction(); // 手动设置开始事务
            try 
            {
                // Only the nine editable columns are rewritten; INSERT_TIME, INSERT_BY,
                // UPDATE_TIME, UPDATE_BY, SORT_ORDER and STATE keep their stored values. execSQL
                // reports no row count, so true means the statement ran even if no row has that
                // ID.
                String sql = "UPDATE "+SQLiteInfoRemind.TABLE_NAME+
                         " SET "+
                         SQLiteInfoRemind.USER_ID+
                         " = ?, "+
                         SQLiteInfoRemind.TIME+
                         " = ?, "+
                         SQLiteInfoRemind.WEEK+
                         " = ?, "+
                         SQLiteInfoRemind.RING_NAME+
                         " = ?, "+
                         SQLiteInfoRemind.RING_FILE_PATH+
                         " = ?, "+
                         SQLiteInfoRemind.IS_VIBRATE+
                         " = ?, "+
                         SQLiteInfoRemind.TAG+
                         " = ?, "+
                         SQLiteInfoRemind.REMARK+
                         " = ?, "+
                         SQLiteInfoRemind.IS_OPEN+
                         " = ?"+
                         " WHERE "+SQLiteInfoRemind.ID+" = ?";
                // Values bind to the ? marks in order, with the id last for the WHERE clause; keep
                // this array aligned with the SET list.
                mWritableDatabase.execSQL(sql, new Object[] { 
                                               remind.getUserId(), 
                                               remind.getTime(), 
                                               remind.getWeek(), 
                                               remind.getRingName(), 
                                               remind.getRingFilePath(), 
                                               remind.getIsVibrate(), 
                                               remind.getTag(), 
                                               remind.getRemark(),
                                               remind.getIsOpen(), 
                                               remind.getId() 
                                             }
                                );
                // The transaction is marked only after the statement succeeds; if execSQL throws,
                // endTransaction in finally rolls it back and false is returned.
                mWritableDatabase.setTransactionSuccessful();
                result = true;
                Log.e("paxz", "更新一条新数据到数据库 成功,SQL = " + sql);
            } 
            catch (Exception e) 
            {
                result = false;
                Log.e("paxz", "更新一条新数据到数据库 失败" + e.getMessage());
            } 
            finally 
            {
                mWritableDatabase.endTransaction();
            }
        } 
        else 
        {
            // insert
            mWritableDatabase.beginTransaction(); // 手动设置开始事务
            try 
            {
                // RING_FILE_PATH comes before RING_NAME here, and the value array follows the same
                // order; fifteen columns match fifteen placeholders and fifteen values, so a new
                // column means changing all three.
                String sql = "INSERT INTO "+SQLiteInfoRemind.TABLE_NAME+
                            " ("+
                            SQLiteInfoRemind.USER_ID+", "+
                            SQLiteInfoRemind.TIME+", "+
                            SQLiteInfoRemind.WEEK+", "+
                            SQLiteInfoRemind.RING_FILE_PATH+", "+
                            SQLiteInfoRemind.RING_NAME+", "+
                            SQLiteInfoRemind.IS_VIBRATE+", "+ 
                            SQLiteInfoRemind.TAG+", "+
                            SQLiteInfoRemind.REMARK+", "+
                            SQLiteInfoRemind.IS_OPEN+", "+
                            SQLiteInfoRemind.INSERT_TIME+", "+
                            SQLiteInfoRemind.INSERT_BY+", "+
                            SQLiteInfoRemind.UPDATE_TIME+", "+
                            SQLiteInfoRemind.UPDATE_BY+", "+
                            SQLiteInfoRemind.SORT_ORDER+", "+
                            SQLiteInfoRemind.STATE+") "+
                            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                mWritableDatabase.execSQL(sql, new Object[] { 
                                               remind.getUserId(), 
                                               remind.getTime(), 
                                               remind.getWeek(), 
                                               remind.getRingFilePath(), 
                                               remind.getRingName(), 
                                               remind.getIsVibrate(), 
                                               remind.getTag(), 
                                               remind.getRemark(), 
                                               remind.getIsOpen(), 
                                               remind.getInsertTime(), 
                                               remind.getInsertBy(), 
                                               remind.getUpdateTime(),
                                               remind.getUpdateBy(), 
                                               remind.getSortOrder(), 
                                               remind.getState()
                                             } 
                                );
                mWritableDatabase.setTransactionSuccessful();
                result = true;
                Log.e("paxz", "插入一条新数据到数据库 成功,SQL = " + sql);
            } 
            catch (Exception e) 
            {
                result = false;
                Log.e("paxz", "插入一条新数据到数据库 失败" + e.getMessage());
            } 
            finally 
            {
                // endTransaction runs in every case and commits only when setTransactionSuccessful
                // was reached.
                mWritableDatabase.endTransaction();
            }
        }
		return result;
	}
	
	 /** 根据用户id查询提醒 */
	public List<ModelRemind> selectRemindListByUserId(final String userId) 
	{
	    // A closed database and a query with no matches both give an empty list, never null.
	    List<ModelRemind> reminds = new ArrayList<ModelRemind>();
        if(!isDBOpen()) 
        {
            return reminds;
        }
	    
        // Newest INSERT_TIME comes first; text values sort character by character, so the stored
        // time format decides the order.
        String sql = "SELECT * FROM "+SQLiteInfoRemind.TABLE_NAME+
                 " WHERE "+SQLiteInfoRemind.USER_ID+" = ? ORDER BY "+ 
        		 SQLiteInfoRemind.INSERT_TIME+" DESC";
        // userId is bound as a parameter rather than spliced into the SQL text.
        Cursor cursor = mWritableDatabase.rawQuery(sql, new String[] { userId });
        if(null != cursor) 
        {
            ModelRemind remind = null;
            // moveToFirst returns false on an empty result, which skips the loop; each pass builds
            // a new ModelRemind, so the list holds distinct objects.
            if(cursor.moveToFirst()) 
            {
                do 
                {
                    remind = new ModelRemind();
                    // Columns are looked up by name, so the mapping does not depend on column
                    // order in the table.
                    remind.setId(cursor.getInt(cursor.getColumnIndex(SQLiteInfoRemind.ID)));
                    remind.setUserId(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.USER_ID)));
                    remind.setTime(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.TIME)));
                    remind.setWeek(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.WEEK)));
                    remind.setRingName(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.RING_NAME)));
                    remind.setRingFilePath(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.RING_FILE_PATH)));
                    remind.setIsVibrate(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.IS_VIBRATE)));
                    remind.setTag(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.TAG)));
                    remind.setRemark(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.REMARK)));
                    remind.setIsOpen(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.IS_OPEN)));
                    remind.setInsertTime(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.INSERT_TIME)));
                    remind.setInsertBy(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.INSERT_BY)));
                    remind.setUpdateTime(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.UPDATE_TIME)));
                    remind.setUpdateBy(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.UPDATE_BY)));
                    remind.setSortOrder(cursor.getLong(cursor.getColumnIndex(SQLiteInfoRemind.SORT_ORDER)));
                    remind.setState(cursor.getLong(cursor.getColumnIndex(SQLiteInfoRemind.STATE)));
                    reminds.add(remind);
                } while (cursor.moveToNext());
            }
            // The list already holds the copied values, so the cursor can be released here.
            cursor.close();
        }
        return reminds;
	}
	
	 /** 根据用户id和开启状态查询提醒 */
	public List<ModelRemind> selectRemindListByUserId(final String userId, 
			                        final String isOpen) 
    {
        // Same row mapping as the one-argument overload; both must change together when a column
        // is added.
        List<ModelRemind> reminds = new ArrayList<ModelRemind>();
        if(!isDBOpen()) 
        {
            return reminds;
        }
        
        // IS_OPEN is matched as text, so the caller must pass the same string that
        // insertOrUpdateRemind stored.
        String sql = "SELECT * FROM " + SQLiteInfoRemind.TABLE_NAME + " WHERE "  + 
                SQLiteInfoRemind.USER_ID  + " = ? AND " + 
                SQLiteInfoRemind.IS_OPEN + " = ? ORDER BY "+ 
        		SQLiteInfoRemind.INSERT_TIME+" DESC";
        Cursor cursor = mWritableDatabase.rawQuery(sql, new String[] { userId, isOpen });
        if(null != cursor) 
        {
            ModelRemind remind = null;
            if(cursor.moveToFirst()) 
            {
                do 
                {
                    remind = new ModelRemind();
                    remind.setId(cursor.getInt(cursor.getColumnIndex(SQLiteInfoRemind.ID)));
                    remind.setUserId(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.USER_ID)));
                    remind.setTime(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.TIME)));
                    remind.setWeek(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.WEEK)));
                    remind.setRingName(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.RING_NAME)));
                    remind.setRingFilePath(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.RING_FILE_PATH)));
                    remind.setIsVibrate(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.IS_VIBRATE)));
                    remind.setTag(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.TAG)));
                    remind.setRemark(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.REMARK)));
                    remind.setIsOpen(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.IS_OPEN)));
                    remind.setInsertTime(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.INSERT_TIME)));
                    remind.setInsertBy(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.INSERT_BY)));
                    remind.setUpdateTime(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.UPDATE_TIME)));
                    remind.setUpdateBy(cursor.getString(cursor.getColumnIndex(SQLiteInfoRemind.UPDATE_BY)));
                    remind.setSortOrder(cursor.getLong(cursor.getColumnIndex(SQLiteInfoRemind.SORT_ORDER)));
                    remind.setState(cursor.getLong(cursor.getColumnIndex(SQLiteInfoRemind.STATE)));
                    reminds.add(remind);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return reminds;
    }
	
	 /** 根据主键修改状态  */
	public boolean updateRemindOpenState(final Long id, 
			                                    final String isOpen) 
    {
        boolean result = false;
        if(!isDBOpen()) 
        {
            return false;
        }
        
        // An id that ToolsDataValidate rejects returns false before any transaction starts.
        if(!ToolsDataValidate.isValidLong(id)) 
        {
            return false;
        }
        
        mWritableDatabase.beginTransaction(); // 手动设置开始事务
        try 
        {
            // Only IS_OPEN changes; as with the full update, true means the statement ran, not
            // that a row matched.
            String sql = "UPDATE "+SQLiteInfoRemind.TABLE_NAME+
                         " SET "+
                         SQLiteInfoRemind.IS_OPEN+" = ?"+
                         " WHERE "+SQLiteInfoRemind.ID+" = ? ";
            mWritableDatabase.execSQL(sql, new Object[] { 
                                           isOpen,
                                           id
                                         }
                            );
            mWritableDatabase.setTransactionSuccessful();
            result = true;
            Log.e("paxz", "更新一条新数据到数据库 成功,SQL = " + sql);
        } 
        catch (Exception e) 
        {
            result = false;
            Log.e("paxz", "更新一条新数据到数据库 失败" + e.getMessage());
        } 
        finally 
        {
            mWritableDatabase.endTransaction();
        }
        
        return result;
    }
	
	/** 根据主键删除 */
	public boolean deleteRemindByPrimaryKey(final Long id) 
	{
	    boolean result = false;
	    if(!isDBOpen()) 
        {
            return result;
        }
	    String whereClause = SQLiteInfoRemind.ID + " = ? ";
	    // The id is bound as a string; comparing it with the integer ID column applies that
	    // column's integer affinity to it.
	    String[] args = new String[] { String.valueOf(id) };
	    int num = mWritableDatabase.delete(SQLiteInfoRemind.TABLE_NAME, 
	    		                   whereClause, args);
	    // True only when exactly one row was removed; an id with no row removes none and gives
	    // false.
	    result = num == 1 ? true : false;
		return result;
	}
}
