package kd.hr.hbp.common.util;

/**
 * Stand-in for the HR platform library's text helper (null-safe).
 */
public class HRStringUtils {
    private HRStringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean equals(CharSequence left, CharSequence right) {
        return left == null ? right == null : right != null && left.toString().equals(right.toString());
    }
}
