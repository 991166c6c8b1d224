/*
 * BaseDao on a caller-named table, with no members beyond its constructor.
 */
package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;

public final class TaskTableDao extends BaseDao
{

    public TaskTableDao(SQLiteOpenHelper sqliteopenhelper, String table)
    {
        super(sqliteopenhelper, table);
    }
}
