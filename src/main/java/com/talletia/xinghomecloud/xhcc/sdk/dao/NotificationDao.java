/*
 * Ties BaseDao to the fixed notification table; no other table can be chosen.
 */
package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;

public final class NotificationDao extends BaseDao
{

    public NotificationDao(SQLiteOpenHelper sqliteopenhelper)
    {
        super(sqliteopenhelper, "notification");
    }
}
