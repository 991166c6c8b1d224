/*
 * Flattens a bean into rows of key/value maps for list adapters, walking fields by reflection and
 * reading them through public getters. Superclass fields are handled first, and memberMap records
 * each field name so that a name is taken only once per instance. A requested scalar field is
 * copied into every row. An array grows the row count to its length and puts element i into row i.
 * A nested object is converted by a fresh instance and merged row by row. fillListMap keeps the
 * rows aligned by cloning the first row when more rows are needed.
 */
package com.talletia.iptvclient.android.androidsdk.operation.common;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 反射命令Bean，生成List和Map的集合，可以外接ExpandableListAdapter或SimpleAdapter供显示或调试
 * 参考abstract class ExpandableListAdapter和SimpleAdapter的数据格式
 */
public class BeanReflectDataList
{
    private static final String LOG_TAG = BeanReflectDataList.class.getSimpleName();

    /**
     * Never cleared, so a second bean2List call on the same instance skips every field name the
     * first call saw; nested values are therefore converted by new instances.
     */
    protected Vector<String> memberMap = new Vector<String>();

    /**
     * 从一个对象转换成List<Map<>>。需要用于显示，支持嵌套，支持数组。
     * 
     * 外部接口。
     * 
     * @param obj 源
     * @param fieldNames 结果包含的基本数据的字段名称
     * @return 结果集
     */
    public List<Map<String, Object>> bean2List(Object obj, List<String> fieldNames)
    {
        if (obj == null)
        {
            LogEx.w(LOG_TAG, "Object is null.");
            return null;
        }

        return bean2List(obj.getClass(), obj, fieldNames);
    }

    /**
     * 从一个对象转换成List<Map<>>。需要用于显示
     * 
     * 利用反射获取类变量 ---- Field
     * 利用反射获取类方法 ---- Method
     * 
     * @param clazz 对象或其父对象类
     * @param obj 源
     * @param fieldNames 字段名称
     * @return 结果集，如有错误返回null
     */
    private List<Map<String, Object>> bean2List(Class<?> clazz, Object obj, List<String> fieldNames)
    {
        // 参数检查
        if (obj == null)
        {
            LogEx.w(LOG_TAG, "Object is null.");
            return null;
        }

        if (clazz == null)
        {
            LogEx.w(LOG_TAG, "Class is null.");
            return null;
        }

        if (fieldNames == null)
        {
            LogEx.w(LOG_TAG, "Fields is null.");
            return null;
        }

        // Holds when clazz is obj's own class or one of its superclasses, which is all that the
        // recursion below ever passes.
        if (!clazz.isAssignableFrom(obj.getClass()))
        {
            LogEx.w(LOG_TAG, obj + " is not " + clazz.getName());
            return null;
        }

        // 如果不需要基本数据作为结果，则直接返回
        if (fieldNames.size() == 0)
        {
            // With no requested names nothing is walked, nested objects and arrays included.
            return new ArrayList<Map<String, Object>>();
        }

        // 结果集
        List<Map<String, Object>> objList = new ArrayList<Map<String, Object>>();

        // Object类无需处理
        if (clazz.getSuperclass() != null)
        {
            // Recursing first puts the superclass rows ahead and enters its field names in
            // memberMap, so a subclass field that reuses a superclass field name is skipped.
            if (Object.class != clazz.getSuperclass())
            {
                List<Map<String, Object>> removeList = bean2List(clazz.getSuperclass(), obj, fieldNames);
                if (removeList != null)
                {
                    for (Map<String, Object> removeMap : removeList)
                    {
                        objList.add(removeMap);
                    }
                }
            }
        }

        // 基本数据本身：以第一个字段名称保存其字符串值
        if (clazz.isPrimitive() || String.class == clazz || Number.class.isAssignableFrom(clazz))
        {
            Map<String, Object> map = new HashMap<String, Object>();
            // Reached when a nested value is itself a String. For example, a field typed Object
            // holding "x", with fieldNames [title, ...], yields the row {title=x}.
            map.put(fieldNames.get(0), obj.toString());
            objList.add(map);
            return objList;
        }

        // Only fields declared on clazz itself, of any visibility and static ones too; inherited
        // fields come from the superclass recursion above.
        Field[] fs = clazz.getDeclaredFields();// 得到类中的所有属性集合
        for (Field f : fs)
        {
            String fieldName = f.getName();

            if (memberMap.contains(fieldName))
            {
                continue;
            }

            memberMap.add(fieldName);

            // 字段数据类型
            Class<?> fieldType = f.getType();

            // 不需要的字段和数据本身数据不做转换
            if (!fieldNames.contains(fieldName)
                    && (String.class == fieldType || fieldType.isPrimitive() || Number.class.isAssignableFrom(fieldType)))
            {
                LogEx.d(LOG_TAG, "Field \"" + fieldName + "\" not need.Ignore.");
                continue;
            }

            // 首字母大写
            String headerName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);

            try
            {
                // getMethod finds only public getters, including inherited ones. "count" becomes
                // getCount, a boolean field may instead use isCount, and a field with no such
                // getter is skipped by the catch below.
                Method m;
                try
                {
                    m = clazz.getMethod("get" + headerName);
                }
                catch (NoSuchMethodException e)
                {
                    if (boolean.class != fieldType)
                    {
                        throw e;
                    }
                    m = clazz.getMethod("is" + headerName);
                }

                // 需要呼叫Method，外接对象
                Object fieldvalue = m.invoke(obj);
                // A null value adds no key to any row.
                if (fieldvalue == null)
                {
                    continue;
                }

                if (!fieldType.isArray())
                {
                    if (String.class == fieldType || fieldType.isPrimitive() || Number.class.isAssignableFrom(fieldType))
                    {
                        // 单个基本数据
                        fillListMap(objList, 1);

                        // At least one row exists now, and the value goes into every row: with
                        // rows [{id=1},{id=2}] and name=A, both rows gain name=A.
                        for (Map<String, Object> map : objList)
                        {
                            map.put(fieldName, fieldvalue);
                        }
                    }
                    else
                    {
                        // 单个复杂数据
                        List<Map<String, Object>> removeList = new BeanReflectDataList().bean2List(fieldvalue, fieldNames);
                        // The nested object's rows come from a fresh instance, so its field names
                        // are tracked apart from this one's.
                        if (removeList != null)
                        {
                            int removeNum = removeList.size();

                            fillListMap(objList, removeNum);

                            // After rows were added up to the nested result's size, row ii of that
                            // result merges into row ii here; nested keys overwrite keys of the
                            // same name.
                            for (int ii = 0; ii < removeNum; ii++)
                            {
                                Map<String, Object> removeMap = removeList.get(ii);

                                Map<String, Object> map = objList.get(ii);

                                for (String key : removeMap.keySet())
                                {
                                    map.put(key, removeMap.get(key));
                                }
                            }
                        }
                    }
                }
                else
                {
                    if (!fieldvalue.getClass().isArray())
                    {
                        LogEx.w(LOG_TAG, "Member \"" + fieldName + "\" must be array." + "Error.");
                        return null;
                    }

                    int fieldvalueNum = Array.getLength(fieldvalue);

                    // 数组扩展整体一致
                    if (objList.size() < fieldvalueNum)
                    {
                        // An array of length 3 with one existing row {name=A} gives three rows,
                        // each starting with name=A; a shorter array leaves the extra rows without
                        // its key.
                        fillListMap(objList, fieldvalueNum);
                    }

                    // 数组元素类型
                    Class<?> fieldeleType = fieldType.getComponentType();

                    // 基本类型maps
                    if (String.class == fieldeleType || fieldeleType.isPrimitive() || Number.class.isAssignableFrom(fieldeleType))
                    {
                        for (int ii = 0; ii < fieldvalueNum; ii++)
                        {
                            // Element ii goes to row ii under the field's own name; Array.get
                            // boxes primitive elements, so int[] entries appear as Integer.
                            Object keyValue = Array.get(fieldvalue, ii);

                            objList.get(ii).put(fieldName, keyValue);
                        }
                    }
                    else
                    {
                        // 复杂数组
                        for (int ii = 0; ii < fieldvalueNum; ii++)
                        {
                            BeanReflectDataList handler = new BeanReflectDataList();

                            // A null element makes this call return null, so its row gets nothing
                            // from that element.
                            List<Map<String, Object>> removeList = handler.bean2List(Array.get(fieldvalue, ii), fieldNames);
                            if (removeList != null)
                            {
                                int removeNum = removeList.size();
                                if (removeNum > 1)
                                {
                                    LogEx.w(LOG_TAG, "Dimension > 1.Not Expected. Please check");
                                }

                                // 获取多维数组
                                if (objList.size() < removeNum)
                                {
                                    fillListMap(objList, fieldvalueNum);
                                }

                                Map<String, Object> subMap = objList.get(ii);
                                // Every row from the element is merged into the same row ii, so
                                // when an element yields more than one row, later values overwrite
                                // earlier ones with the same key.
                                for (Map<String, Object> removeMap : removeList)
                                {
                                    for (String key : removeMap.keySet())
                                    {
                                        subMap.put(key, removeMap.get(key));
                                    }
                                }

                            }
                        }
                    }
                }
            }
            catch (NoSuchMethodException e)
            {
                // Any reflection failure skips just this field, and the rows built so far are
                // kept.
                LogEx.w(LOG_TAG, "Miss getXXX() method." + e.getMessage());
                continue;
            }
            catch (IllegalArgumentException e)
            {
                LogEx.w(LOG_TAG, "Argument illegal." + e.getMessage());
                continue;
            }
            catch (IllegalAccessException e)
            {
                LogEx.w(LOG_TAG, "Method invisiable." + e.getMessage());
                continue;
            }
            catch (InvocationTargetException e)
            {
                LogEx.w(LOG_TAG, "Method invoke failed." + e.getMessage());
                continue;
            }
        }

        return objList;
    }

    /**
     * 使List<Map<>>的每个Map相同，Map的照此动态补齐
     * 
     * @param objList
     *            原结果集
     * @param needSize
     *            需要的Map元素大小
     */
    private void fillListMap(List<Map<String, Object>> objList, int needSize)
    {
        // Grows objList in place to needSize rows; a zero or negative size, or a list already that
        // long, is left as it is.
        if (needSize <= 0)
        {
            return;
        }

        if (objList == null)
        {
            objList = new ArrayList<Map<String, Object>>();
        }

        // With 1 row and needSize 4, offset is 3 rows to add.
        int offset = needSize - objList.size();
        if (offset <= 0)
        {
            return;
        }

        // 扩容第一个
        Map<String, Object> firstMap = null;
        if (objList.size() > 0)
        {
            firstMap = objList.get(0);
        }

        if (firstMap == null)
        {
            for (int ii = 0; ii < offset; ii++)
            {
                // There is no first row to copy, so the new rows start empty.
                objList.add(new HashMap<String, Object>());
            }
        }
        else
        {
            for (int ii = 0; ii < offset; ii++)
            {
                // Each new row starts as a copy of the first row's entries, so values already
                // broadcast to every row are present in the added rows too; the values themselves
                // are shared, not copied.
                Map<String, Object> freeMap = new HashMap<String, Object>();

                for (String key : firstMap.keySet())
                {
                    freeMap.put(key, firstMap.get(key));
                }

                objList.add(freeMap);
            }
        }
    }
}
