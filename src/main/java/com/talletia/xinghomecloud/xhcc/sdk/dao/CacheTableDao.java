/*
 * Uses BaseDao unchanged, on whichever table name the caller passes in.
 */
package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;

public final class CacheTableDao extends BaseDao
{

    public CacheTableDao(SQLiteOpenHelper sqliteopenhelper, String table)
    {
        super(sqliteopenhelper, table);
    }
}
