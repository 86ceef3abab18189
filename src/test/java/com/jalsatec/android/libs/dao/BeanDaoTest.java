/*
 * Tests a BeanDao subclass over an in-memory SQLite table whose five columns may all be NULL. Rows
 * go in one at a time and as a list. They are read back through load and the column helpers and
 * compared as comma-joined strings, where a NULL column shows as "null". A list that fails partway
 * must leave no rows behind.
 */
package com.jalsatec.android.libs.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BeanDao over an in-memory database: inserts alone and in a transaction, read back through load
 * and the column helpers, with SQL NULL as null.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanDaoTest {

    /** A row of the test table; every column may be NULL. */
    static class Row {
        /**
         * All fields are boxed, so SQL NULL can come back as null instead of 0.
         */
        String name;
        Integer count;
        Long stamp;
        Double price;
        Float rate;

        Row(String name, Integer count, Long stamp, Double price, Float rate) {
            this.name = name;
            this.count = count;
            this.stamp = stamp;
            this.price = price;
            this.rate = rate;
        }

        @Override
        public String toString() {
            // Joins the fields with commas and prints null as "null", e.g.
            // "b,null,null,null,null", so rows can be compared as strings.
            return name + "," + count + "," + stamp + "," + price + "," + rate;
        }
    }

    static class RowDao extends BeanDao<Row> {
        RowDao(SQLiteDatabase db) {
            super(db);
        }

        @Override
        public String getTableName() {
            // Must match the table created in the test.
            return "row";
        }

        @Override
        public Row cursorToBean(Cursor c) {
            // Each helper reads a column by name; the test expects them to return null for SQL
            // NULL.
            return new Row(getString(c, "name"), getInt(c, "count"), getLong(c, "stamp"), getDouble(c, "price"),
                    getFloat(c, "rate"));
        }

        @Override
        public ContentValues beanToContentValues(Row row) {
            // A null value passed to put is stored as SQL NULL.
            ContentValues values = new ContentValues();
            values.put("name", row.name);
            values.put("count", row.count);
            values.put("stamp", row.stamp);
            values.put("price", row.price);
            values.put("rate", row.rate);
            return values;
        }

        /**
         * Returns the rows whose name matches a LIKE pattern. ORDER BY name keeps the order
         * stable, and try-with-resources closes the cursor.
         */
        List<String> rows(String like) {
            List<String> rows = new ArrayList<>();
            try (Cursor c = load("SELECT * FROM row WHERE name LIKE ? ORDER BY name", like)) {
                while (c.moveToNext()) {
                    rows.add(cursorToBean(c).toString());
                }
            }
            return rows;
        }
    }

    @Test
    public void beansGoInAloneOrAllTogetherAndComeBackWithNullsKept() {
        // Passing null as the factory gives an in-memory database, so each run starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE row (name TEXT, count INTEGER, stamp INTEGER, price REAL, rate REAL)");
        RowDao dao = new RowDao(db);

        dao.insert(new Row("a", 3, 1600000000000L, 2.5, 0.5f));
        dao.insert(new Row("b", null, null, null, null));
        assertEquals(Arrays.asList("a,3,1600000000000,2.5,0.5", "b,null,null,null,null"), dao.rows("%"));

        dao.insertInTx(Arrays.asList(new Row("c1", 1, 1L, 1.0, 1f), new Row("c2", 2, 2L, 2.0, 2f)));
        // Long 1 prints as "1", while Double 1.0 and Float 1f both print as "1.0".
        assertEquals(Arrays.asList("c1,1,1,1.0,1.0", "c2,2,2,2.0,2.0"), dao.rows("c%"));

        // A bean that fails to convert rolls the whole list back.
        try {
            // The null second element throws NullPointerException when its values are built
            // (row.name). The rows("d%") check then shows that "d1", inserted before it, was
            // rolled back too.
            dao.insertInTx(Arrays.asList(new Row("d1", 1, 1L, 1.0, 1f), null));
            fail();
        } catch (NullPointerException expected) {
            assertEquals(Arrays.asList(), dao.rows("d%"));
        }
    }
}
