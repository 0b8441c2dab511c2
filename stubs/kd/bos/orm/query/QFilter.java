package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

/**
 * Stand-in for the host platform's query filter: a condition "property operator value" on a
 * record, that this host evaluates against records in memory.
 * Operators: =, !=, <>, >, >=, <, <=, in, not in, like. Paths such as "group.enable" read through
 * base data values.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    /** Whether the record meets this filter. */
    public boolean test(DynamicObject record) {
        String actual = norm(record.get(property));
        switch (cp) {
            case "=":
                return actual != null && actual.equals(norm(value));
            case "!=":
            case "<>":
                return value == null ? actual != null : actual != null && !actual.equals(norm(value));
            case ">":
                return actual != null && compare(actual, norm(value)) > 0;
            case ">=":
                return actual != null && compare(actual, norm(value)) >= 0;
            case "<":
                return actual != null && compare(actual, norm(value)) < 0;
            case "<=":
                return actual != null && compare(actual, norm(value)) <= 0;
            case "in":
                return actual != null && values().contains(actual);
            case "not in":
                return actual != null && !values().contains(actual);
            case "like":
                return actual != null && actual.matches(norm(value).replace("%", ".*").replace("_", "."));
            default:
                throw new IllegalArgumentException("Unsupported operator " + cp);
        }
    }

    private List<String> values() {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        List<String> result = new ArrayList<>(items.size());
        items.forEach(item -> result.add(norm(item)));
        return result;
    }

    private static int compare(String left, String right) {
        try {
            return new BigDecimal(left).compareTo(new BigDecimal(right));
        } catch (NumberFormatException e) {
            return left.compareTo(right);
        }
    }

    /** One text form per value: records by their id, booleans as 1/0, numbers without scale. */
    static String norm(Object value) {
        if (value instanceof DynamicObject) {
            return norm(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        if ("true".equals(value) || "false".equals(value)) {
            return "true".equals(value) ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }
}
