/*
 * Base class that stamps each object with its creation time in the constructor, and offers a
 * static helper that checks whether a class implements an interface through its own interfaces,
 * their superinterfaces or any superclass.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import java.util.Date;

/**
 * 底层通用基类
 * 
 */
public class BaseObject
{
    /**
     * Set once by the constructor; the getter hands out this same mutable Date, so changes made by
     * a caller are seen by the object.
     */
    private Date m_tmCreateTime = null;

    /**
     * Constructor
     */
    public BaseObject()
    {
        m_tmCreateTime = new Date();
        return;
    }

    /**
     * finalize
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * getObjectCreateTime 
     * @return Date
     */
    public Date getObjectCreateTime()
    {
        return m_tmCreateTime;
    }

    /**
     * 判断给定的对象是否实现了给定的接口
     */
    public static boolean isInterface(Class<?> c, Class<?> szInterface)
    {
        boolean blResult = false;
        Class<?> f = c;
        // A null class or interface yields false. The class itself is not compared with
        // szInterface, so passing an interface as both arguments yields false.
        while (null != f && null != szInterface)
        {
            Class<?>[] face = f.getInterfaces();
            for (int i = 0, j = face.length; i < j; i++)
            {
                if (face[i].equals(szInterface))
                {
                    blResult = true;

                    return blResult;
                }
                else
                {
                    // Superinterfaces are checked one level directly and then searched
                    // recursively, so an interface inherited at any depth is found.
                    Class<?>[] help = face[i].getInterfaces();
                    for (int k = 0; k < help.length; k++)
                    {
                        if (help[k].equals(szInterface))
                        {
                            blResult = true;

                            return blResult;
                        }
                        else
                        {
                            if (isInterface(help[k], szInterface))
                            {
                                blResult = true;

                                return blResult;
                            }
                        }
                    }
                }
            }
            // The walk ends at the root class, whose superclass is null.
            if (null == f.getSuperclass())
            {
                break;
            }
            else
            {
                f = f.getSuperclass();
            }
        }

        return blResult;
    }
}
