package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IMetadata;

/**
 * Stand-in for a field of an entity type in the host platform: its name, display name, value type
 * (text, bigtext, integer, long, decimal, boolean, date, combo) and default value. An unset text
 * field reads as an empty string.
 */
public class DynamicProperty implements IMetadata, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String type;
    private LocaleString displayName;
    private Object defaultValue;

    public DynamicProperty(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The value this property holds when nothing is set, converted to the property's type. */
    public Object emptyValue() {
        return convert(defaultValue);
    }

    /** Converts a value to this property's type, as the host does when a value is set. */
    public Object convert(Object value) {
        switch (type) {
            case "boolean":
                return value instanceof Boolean ? value : value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
            case "integer":
                return isBlank(value) ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
            case "long":
                return isBlank(value) ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
            case "decimal":
                return isBlank(value) ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(value.toString().trim());
            case "date":
                return value;
            case "text":
                return value == null ? "" : value.toString();
            default:
                return value == null ? null : value instanceof String ? value : value.toString();
        }
    }

    protected static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
