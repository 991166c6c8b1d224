/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex digits, or null if MD5 is unavailable.
 */
package com.talletia.xinghomecloud.xhcc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * MD5摘要
 * 
 */
public final class Md5 {
    /**
     * 获取MD5摘要
     * 
     * @param str 原文
     * @return 十六进制摘要字符串，算法不可用时为null
     */
    public static String md5(final String str) {
    	
        String ret = null;
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组更新摘要
            md.update(str.getBytes());
            // 完成摘要计算
            byte b[] = md.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuffer buf = new StringBuffer("");
            int i = 0;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Maps the signed byte into 0..255 and zero-pads values below 16, so -1 becomes
                // "ff" and 10 becomes "0a".
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            ret=buf.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return ret;
    }
}
