/*
 * Wraps a String-to-String HashMap of parameter values with typed getters that parse boolean,
 * long, float and int values and comma-separated int or long lists. Strict getters go through
 * checkAndGet, so a missing key or an unparsable value raises IllegalParameterException naming the
 * key. The overloads taking a default check containsKey first and otherwise delegate to the strict
 * getter. The length-checked and list getters judge blank values with isEmpty.
 */
package com.belrevex.enpoint.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 扩展Java的HashMap，提供一些常用的方法
 * 
 */
public class ParamsMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * 构造HashMap
     * 
     * @param size HashMap的初始大小
     */
    public ParamsMap(int size) {
        super(size);
    }

    public ParamsMap() {
    }

    /**
     * 检查是否存在key，不存在则抛出异常
     */
    public String checkAndGet(Object key) {
        // The cast means a non-String key fails with ClassCastException before the lookup; a key
        // mapped to null passes the check and returns null.
        checkContains((String) key);
        return super.get(key);
    }

    private void checkContains(String key) {
        if (!containsKey(key)) {
            throw new IllegalParameterException(key, "expect param[" + key + "] but not found.");
        }
    }

    /**
     * 得到key对应的字符串
     * 
     * @param key
     * @param defaultValue 如果不存在key返回该值
     * @return
     */
    public String get(String key, String defaultValue) {
        // Only a missing key yields defaultValue; a key present with a null value still returns
        // null.
        if (!containsKey(key)) {
            return defaultValue;
        }
        return super.get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The default covers only an absent key; a present value that is not a boolean still
        // throws from getBoolean(key).
        if (!containsKey(key)) {
            return defaultValue;
        }
        return getBoolean(key);
    }

    /**
     * 得到key对应的boolean
     * 
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        String strValue = checkAndGet(key);
        // The words are matched case-insensitively, so "TRUE" gives true, and "1" or "0" are also
        // accepted; "yes" or "" reaches the throw.
        if ("true".equals(strValue.toLowerCase()) || "false".equals(strValue.toLowerCase())) {
            return Boolean.parseBoolean(strValue);
        }
        if ("1".equals(strValue)) {
            return true;
        }
        if ("0".equals(strValue)) {
            return false;
        }

        throw new IllegalParameterException(key, "expect 'true' or 'false'");
    }

    /**
     * 检查是否存在key数据并且转为long返回。
     * 
     * @param key
     * @return
     */
    public long getLong(String key) {
        String strValue = checkAndGet(key);
        try {
            // Long.parseLong rejects surrounding spaces and values beyond the long range, and both
            // are reported as IllegalParameterException.
            return Long.parseLong(strValue);
        } catch (NumberFormatException e) {
            throw new IllegalParameterException(key, "expect long value but:" + strValue);
        }

    }

    /**
     * 从Map中根据key取出对应的long值
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public long getLong(String key, long defaultValue) {
        // Unlike getInt and getFloat, an empty value also yields the default here; a
        // whitespace-only value such as " " is not caught and throws from getLong(key).
        if (!containsKey(key) || super.get(key).length() == 0) {
            return defaultValue;
        }
        return getLong(key);
    }

    public float getFloat(String key) {
        String strValue = checkAndGet(key);
        try {
            // Float.parseFloat trims whitespace first, so " 1.5 " parses, unlike in the int and
            // long getters.
            return Float.parseFloat(strValue);
        } catch (NumberFormatException e) {
            throw new IllegalParameterException(key, "expect float value but:" + strValue);
        }
    }

    /**
     * 从Map中根据key取出对应的float值
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public float getFloat(String key, float defaultValue) {
        if (!containsKey(key)) {
            return defaultValue;
        }
        return getFloat(key);
    }

    /**
     * 得到key对应的整数
     * 
     * @param key
     * @return
     */
    public int getInt(String key) {
        String strValue = checkAndGet(key);
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
            throw new IllegalParameterException(key, "expect int value but:" + strValue);
        }
    }

    /**
     * 得到key对应的整数
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue) {
        if (!containsKey(key)) {
            return defaultValue;
        }
        return getInt(key);
    }

    /**
     * 检查key对应的字符串长度不大于maxLength，没有就返回defaultValue， 不存在使用defaultValue
     * 
     * @param key
     * @param maxLength
     * @param defaultValue
     * @return
     */
    public String checkAndGet(String key, int maxLength, String defaultValue) {
        // Blank values (null, empty or whitespace-only) return defaultValue, and the length limit
        // applies to the untrimmed string: with maxLength 3, "abcd" throws while "   " returns the
        // default.
        String str = super.get(key);
        if (isEmpty(str)) {
            return defaultValue;
        }
        if (str.length() > maxLength) {
            throw new IllegalParameterException(key, "[" + str + "] is too long >" + maxLength + ".");
        }
        return str;
    }

    /**
     * 根据key解析出一个Int的数据列表， 会去掉数据的左右空格，允许空数据存在。
     * 
     * @param key
     * @return
     */
    public List<Integer> checkAndGetIntList(String key) {
        String numStr = super.get(key);
        // Blank input is reported as not found; input made only of separators, such as " , ,",
        // passes this check but parses to an empty list and hits the second throw.
        if (isEmpty(numStr)) {
            throw new IllegalParameterException(key, "expect param[" + key + "] but not found.");
        }
        List<Integer> list = getIntList(key);
        if (list.size() == 0) {
            throw new IllegalParameterException(key, "expect param[" + key + "] but its empty.");
        }
        return list;
    }

    /**
     * 解析出一个Int的数据列表， 会去掉数据的左右空格，允许空数据存在。
     * 
     * @param key
     * @return
     */
    public List<Integer> getIntList(String key) {
        List<Integer> numList = new ArrayList<Integer>();
        String numStr = super.get(key);
        if (!isEmpty(numStr)) {
            // Blank pieces are skipped after trimming, so " 1, ,2 " yields [1, 2]; any non-numeric
            // or out-of-range piece aborts the whole parse with an exception.
            String[] numStrs = numStr.split(",");
            for (int i = 0; i < numStrs.length; i++) {
                String numVal = numStrs[i].trim();
                if (numVal.length() > 0) {
                    try {
                        numList.add(Integer.parseInt(numVal));
                    } catch (NumberFormatException e) {
                        throw new IllegalParameterException(key, "expect int value but:" + numVal);
                    }
                }
            }
        }
        return numList;
    }

    /**
     * 检查并且得到Long类型的数据列表， 会去掉数据的左右空格，允许空数据存在。
     * 
     * @param key
     * @return
     */
    public List<Long> checkAndGetLongList(String key) {
        String numStr = super.get(key);
        if (isEmpty(numStr)) {
            throw new IllegalParameterException(key, "expect param[" + key + "] but not found.");
        }
        List<Long> list = getLongList(key);
        if (list.size() == 0) {
            throw new IllegalParameterException(key, "expect param[" + key + "] but its empty.");
        }
        return list;
    }

    /**
     * 从字符串中解析出Long类型的列表数据列表， 会去掉数据的左右空格，允许空数据存在。
     * 
     * @param key
     * @return
     */
    public List<Long> getLongList(String key) {
        List<Long> numList = new ArrayList<Long>();
        String numStr = super.get(key);
        if (!isEmpty(numStr)) {
            // Same parsing as getIntList but with Long.parseLong, so pieces beyond the int range,
            // such as 3000000000, are accepted here.
            String[] numStrs = numStr.split(",");
            for (int i = 0; i < numStrs.length; i++) {
                String numVal = numStrs[i].trim();
                if (numVal.length() > 0) {
                    try {
                        numList.add(Long.parseLong(numVal));
                    } catch (NumberFormatException e) {
                        throw new IllegalParameterException(key, "expect long value but:" + numVal);
                    }
                }
            }
        }
        return numList;
    }

    /**
     * 返回是否为空字符串，非空字符串返回false
     * 
     * @param str 被检查的字符串
     * @return
     */
    public boolean isEmpty(String str) {
        // trim removes every leading and trailing character up to and including the space
        // character, so strings of only tabs or newlines also count as empty.
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

}
