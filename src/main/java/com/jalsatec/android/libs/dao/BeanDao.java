/*
 * Generic DAO for one table: subclasses name the table and map rows to beans and beans to
 * ContentValues, and the insert helpers use that mapping.
 */
package com.jalsatec.android.libs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class BeanDao<T> extends BaseDao
{

	public BeanDao(SQLiteDatabase db)
	{
		super(db);
	}

	public abstract String getTableName();

	public abstract T cursorToBean(Cursor c);

	public abstract ContentValues beanToContentValues(T t);

	public Cursor load(String sql, Object... params)
	{
		// rawQuery binds only strings, so each parameter becomes text through toString; a null
		// parameter throws.
		String[] strs = new String[params.length];
		for (int i = 0; i < params.length; i++)
			strs[i] = params[i].toString();
		return db.rawQuery(sql, strs);

	}

	public void insert(T t)
	{
		db.insert(getTableName(), null, beanToContentValues(t));
	}

	public void insertInTx(List<T> tList)
	{
		db.beginTransaction();
		try
		{
			for (T t : tList)
				insert(t);
			// Reached only if every insert returned normally; otherwise endTransaction rolls the
			// whole batch back.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
}
