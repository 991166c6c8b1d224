/*
 * Ties BaseDao to the fixed table contact_backup_status; callers cannot choose another table.
 */
package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.database.sqlite.SQLiteOpenHelper;

public final class ContactBackupStatusDao extends BaseDao
{

    public ContactBackupStatusDao(SQLiteOpenHelper sqliteopenhelper)
    {
        super(sqliteopenhelper, "contact_backup_status");
    }
}
