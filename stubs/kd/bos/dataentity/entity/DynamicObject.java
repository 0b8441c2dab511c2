package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

/**
 * Stand-in for the host platform's data entity: a record (or an entry row) of an entity type,
 * holding one typed value per property. A base data value is the referenced record; an entry value
 * is a collection of rows. Paths such as "mainentity.id" read through base data values.
 */
public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                values.put(property.getName(), new DynamicObjectCollection(((EntryProp) property).getItemType()));
            } else {
                values.put(property.getName(), property.emptyValue());
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * This stub always reads the property named id, whereas the platform's DynamicObject takes the
     * key from the property its type marks as primary key.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    /** Whether the type holds a property of that name (the first part of a path). */
    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        property(name);
        return values.get(name);
    }

    public void set(String name, Object value) {
        DynamicProperty property = property(name);
        if (property instanceof EntryProp) {
            DynamicObjectCollection rows = getDynamicObjectCollection(name);
            rows.clear();
            if (value != null) {
                rows.addAll((java.util.Collection<DynamicObject>) value);
            }
            return;
        }
        values.put(name, property.convert(value));
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("Property " + name + " is not in entity " + type.getName());
        }
        return property;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
