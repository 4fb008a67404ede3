/*
 * Emptiness checks for strings and for general objects such as collections, maps and arrays.
 */
package cn.com.talletia.android.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串/对象判空工具。
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** null 或 "" */
    public static boolean isEmpty(String str) {
        // No trimming is done, so a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null，或空的字符串、集合、Map、数组 */
    public static boolean isEmptyObj(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Array.getLength also works for primitive arrays, so new int[0] counts as empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Any other type, including numbers and booleans, is never empty.
        return false;
    }

    public static boolean isNotEmptyObj(Object obj) {
        return !isEmptyObj(obj);
    }
}
