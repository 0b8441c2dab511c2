package kd.hr.hbp.common.util;

/**
 * Stand-in for the HR platform library's text helper (null-safe), handed on to
 * commons-lang3.
 */
public class HRStringUtils {
    private HRStringUtils() {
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
