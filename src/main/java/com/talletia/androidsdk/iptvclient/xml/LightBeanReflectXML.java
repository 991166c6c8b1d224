package com.talletia.androidsdk.iptvclient.xml;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Builds a request body from a request bean class: a root element named after the class with one
 * child per field, its text the map entry of the field's name (fields without an entry are left out).
 */
public class LightBeanReflectXML
{
    public String bean2XML(Class<?> clazz, Map<String, String> map)
    {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><");
        sb.append(clazz.getSimpleName()).append('>');
        for (Field field : clazz.getDeclaredFields())
        {
            if (null != map && map.containsKey(field.getName()))
            {
                sb.append('<').append(field.getName()).append('>').append(escape(map.get(field.getName())))
                        .append("</").append(field.getName()).append('>');
            }
        }
        return sb.append("</").append(clazz.getSimpleName()).append('>').toString();
    }

    private static String escape(String text)
    {
        return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
