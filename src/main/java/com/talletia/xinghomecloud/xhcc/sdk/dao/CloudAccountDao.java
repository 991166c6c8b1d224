/*
 * Reads rows of the cloud_account table into CloudAccount objects. listAll and findByAccount both
 * run BaseDao's query and hand the cursor to readAccounts, which builds the list and closes the
 * cursor.
 */
package com.talletia.xinghomecloud.xhcc.sdk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;

import java.util.ArrayList;
import java.util.List;

public final class CloudAccountDao extends BaseDao
{

    public CloudAccountDao(SQLiteOpenHelper sqliteOpenHelper)
    {
        super(sqliteOpenHelper, "cloud_account");
    }

    public final List<CloudAccount> listAll()
    {
        return readAccounts(query(null, null));
    }

    /**
     * Filters on the account column with s as the argument. Returns the first row in cursor order,
     * or null when no row matches.
     */
    public final CloudAccount findByAccount(String s)
    {
        List<CloudAccount> list = readAccounts(query(buildSelection(new String[] {
                "account"
            }), new String[] {s
            }));
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * A null cursor yields an empty list. A column missing from the cursor (index -1) leaves that
     * field at the CloudAccount default, because the field's own getter value is written back.
     */
    private static List<CloudAccount> readAccounts(Cursor cursor)
    {
        ArrayList<CloudAccount> arraylist = new ArrayList<CloudAccount>();
        if (cursor != null)
        {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                CloudAccount cloudaccount = new CloudAccount();
                int i = cursor.getColumnIndex("account");
                cloudaccount.setAccount(i == -1 ? cloudaccount.getAccount() : cursor.getString(i));
                i = cursor.getColumnIndex("password");
                cloudaccount.setPassword(i == -1 ? cloudaccount.getPassword() : cursor.getString(i));
                i = cursor.getColumnIndex("hcid");
                cloudaccount.setHcId(i == -1 ? cloudaccount.getHcId() : cursor.getString(i));
                i = cursor.getColumnIndex("name");
                cloudaccount.setName(i == -1 ? cloudaccount.getName() : cursor.getString(i));
                i = cursor.getColumnIndex("time");
                cloudaccount.setTime(i == -1 ? cloudaccount.getTime() : cursor.getString(i));
                arraylist.add(cloudaccount);
            }

            cursor.close();
        }
        return arraylist;
    }

}
