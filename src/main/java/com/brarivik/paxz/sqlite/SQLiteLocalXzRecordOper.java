/*
 * Declares a class with no members.
 */
package com.brarivik.paxz.sqlite;

public class SQLiteLocalXzRecordOper 
{
}
