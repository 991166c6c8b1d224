/*
 * Binds BaseDao's insert, query, update and delete to the table named by the caller, and adds no
 * behaviour of its own.
 */
package com.talletia.xinghomecloud.xhcc.sdk.database.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.dao.BaseDao;

public final class VideoTimeTableDao extends BaseDao
{

    public VideoTimeTableDao(SQLiteOpenHelper sqliteopenhelper, String table)
    {
        super(sqliteopenhelper, table);
    }
}
