/*
 * Reads and writes strings in one named SharedPreferences file, opened private to the app.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the named shared preferences.
 */
public class PreferenceHelper
{
    private final SharedPreferences mPreferences;

    public PreferenceHelper(Context ctx, String strName)
    {
        mPreferences = ctx.getSharedPreferences(strName, Context.MODE_PRIVATE);
    }

    public String getString(String strKey, String strDefault)
    {
        return mPreferences.getString(strKey, strDefault);
    }

    public void putString(String strKey, String strValue)
    {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // returning no result.
        mPreferences.edit().putString(strKey, strValue).apply();
    }
}
