package com.talletia.androidsdk.iptvclient.json;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a request body from a request bean class: one JSON key per field of the class, valued
 * from the map entry of the field's name (fields without an entry are left out).
 */
public class LightBeanReflectJSON
{
    public String bean2JSON(Class<?> clazz, Map<String, String> map)
    {
        JSONObject obj = new JSONObject();
        try
        {
            for (Field field : clazz.getDeclaredFields())
            {
                if (null != map && map.containsKey(field.getName()))
                {
                    obj.put(field.getName(), map.get(field.getName()));
                }
            }
        }
        catch (JSONException e)
        {
            LogEx.w("LightBeanReflectJSON", e.getMessage());
        }
        return obj.toString();
    }
}
