/*
 * Adds nothing to BaseDao and works on the table name given to its constructor.
 */
package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;

public final class ChannelTableDao extends BaseDao
{

    public ChannelTableDao(SQLiteOpenHelper sqliteOpenHelper, String table)
    {
        super(sqliteOpenHelper, table);
    }
}
