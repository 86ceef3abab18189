/*
 * Base for data access objects. It keeps a SQLiteDatabase for subclasses and reads one column of a
 * cursor's current row by name into a boxed value. SQL NULL comes back as null, so a missing value
 * is not mistaken for 0 or an empty string.
 */
package com.jalsatec.android.libs.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao
{
	/**
	 * Shared with subclasses; this class never opens or closes it.
	 */
	protected SQLiteDatabase db = null;

	public BaseDao(SQLiteDatabase db)
	{
		this.db = db;
	}

	public Float getFloat(Cursor c, String columnName)
	{
		// The cursor must already be on a row; each getter looks the column up by name on every
		// call.
		int columnIndex = c.getColumnIndex(columnName);
		if (!c.isNull(columnIndex))
		{
			return Float.valueOf(c.getFloat(columnIndex));
		}
		return null;
	}

	public Double getDouble(Cursor c, String columnName)
	{
		int columnIndex = c.getColumnIndex(columnName);
		if (!c.isNull(columnIndex))
		{
			return Double.valueOf(c.getDouble(columnIndex));
		}
		return null;
	}

	public Long getLong(Cursor c, String columnName)
	{
		int columnIndex = c.getColumnIndex(columnName);
		if (!c.isNull(columnIndex))
		{
			return Long.valueOf(c.getLong(columnIndex));
		}
		return null;
	}

	public Integer getInt(Cursor c, String columnName)
	{
		int columnIndex = c.getColumnIndex(columnName);
		if (!c.isNull(columnIndex))
		{
			return Integer.valueOf(c.getInt(columnIndex));
		}
		return null;
	}

	public String getString(Cursor c, String columnName)
	{
		int columnIndex = c.getColumnIndex(columnName);
		if (!c.isNull(columnIndex))
		{
			return c.getString(columnIndex);
		}
		return null;
	}
}
