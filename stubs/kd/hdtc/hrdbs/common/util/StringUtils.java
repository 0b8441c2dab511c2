package kd.hdtc.hrdbs.common.util;

/**
 * Stand-in for the HR base library's text helper (null-safe), handed on to
 * commons-lang3.
 */
public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }

    public static boolean equals(CharSequence left, CharSequence right) {
        return org.apache.commons.lang3.StringUtils.equals(left, right);
    }
}
