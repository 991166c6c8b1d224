package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of the cache database: plain insert, query, update and delete on it, values always as
 * selection arguments. The handle is asked from the helper on each call, so a closed one reopens.
 */
public abstract class BaseDao
{
    private final SQLiteOpenHelper openHelper;
    private final String table;

    public BaseDao(SQLiteOpenHelper sqliteopenhelper, String table)
    {
        this.openHelper = sqliteopenhelper;
        this.table = table;
    }

    /** "a=? AND b=?" for the given columns, in their order. */
    public static String buildSelection(String... columns)
    {
        StringBuilder selection = new StringBuilder();
        for (String column : columns)
        {
            selection.append(selection.length() == 0 ? "" : " AND ").append(column).append("=?");
        }
        return selection.toString();
    }

    public final long insert(ContentValues values)
    {
        return openHelper.getWritableDatabase().insert(table, null, values);
    }

    public final Cursor query(String selection, String[] selectionArgs)
    {
        return openHelper.getReadableDatabase().query(table, null, selection, selectionArgs, null, null, null);
    }

    public final int update(ContentValues values, String selection, String[] selectionArgs)
    {
        return openHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    public final int delete(String selection, String[] selectionArgs)
    {
        return openHelper.getWritableDatabase().delete(table, selection, selectionArgs);
    }
}
