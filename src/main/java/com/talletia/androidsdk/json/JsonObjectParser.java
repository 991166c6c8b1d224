package com.talletia.androidsdk.json;

import com.google.gson.Gson;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

/**
 * JSON to bean: fields are filled from the keys of the same name.
 */
public class JsonObjectParser
{
    /**
     * @return the bean, null if the text is not JSON of that shape
     */
    public static Object reflectBean(String strJson, Class<?> clazz)
    {
        try
        {
            return new Gson().fromJson(strJson, clazz);
        }
        catch (RuntimeException e)
        {
            LogEx.w("JsonObjectParser", "cannot read " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
