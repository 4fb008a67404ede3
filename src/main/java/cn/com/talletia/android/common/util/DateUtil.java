/*
 * Formats a date with a caller-given pattern in the default locale, building a new
 * SimpleDateFormat on each call because that class is not thread-safe.
 */
package cn.com.talletia.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具。
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
