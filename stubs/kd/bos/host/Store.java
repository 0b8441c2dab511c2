package kd.bos.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

/**
 * Part of the host stand-in: the records of each entity, in memory. Records are handed out as
 * copies whose base data values are looked up again by id, so a loaded record sees the referenced
 * records as they are now.
 */
public class Store {
    private static final int DEPTH = 3;
    private static final AtomicLong IDS = new AtomicLong(1_000_000L);
    private final Host host;
    private final Map<String, Map<String, DynamicObject>> tables = new LinkedHashMap<>();

    public Store(Host host) {
        this.host = host;
    }

    public long nextId() {
        return IDS.incrementAndGet();
    }

    /** Loads the records of a data file's "records" object. */
    public void loadRecords(JSONObject records) {
        if (records == null) {
            return;
        }
        records.forEach((entity, list) -> {
            MainEntityType type = entityType(entity);
            for (Object item : (JSONArray) list) {
                put(fromJson(type, (JSONObject) item));
            }
        });
    }

    private DynamicObject fromJson(DynamicObjectType type, JSONObject json) {
        DynamicObject record = new DynamicObject(type);
        json.forEach((name, value) -> {
            DynamicProperty property = type.getProperty(name);
            if (property == null) {
                throw new IllegalArgumentException("Property " + name + " is not in entity " + type.getName());
            }
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(name);
                for (Object row : (JSONArray) value) {
                    rows.add(fromJson(((EntryProp) property).getItemType(), (JSONObject) row));
                }
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).getLong("id") == 0L) {
                        rows.get(i).set("id", nextId());
                    }
                    rows.get(i).set("seq", i + 1);
                }
            } else if (property instanceof BasedataProp) {
                record.set(name, reference(((BasedataProp) property).getBaseEntityId(), value));
            } else {
                record.set(name, value);
            }
        });
        return record;
    }

    /** A record of the entity that holds only its id; loading resolves it. */
    private DynamicObject reference(String entity, Object pk) {
        if (pk == null || "0".equals(pk.toString()) || pk.toString().isEmpty()) {
            return null;
        }
        DynamicObject reference = new DynamicObject(entityType(entity));
        reference.set("id", pk);
        return reference;
    }

    private MainEntityType entityType(String entity) {
        MainEntityType type = host.getEntityType(entity);
        if (type == null) {
            throw new IllegalArgumentException("Unknown entity " + entity);
        }
        return type;
    }

    /** Keeps a record as it is (no copy, no new id). */
    public void put(DynamicObject record) {
        tables.computeIfAbsent(record.getDynamicObjectType().getName(), k -> new LinkedHashMap<>())
                .put(String.valueOf(record.getPkValue()), record);
    }

    private DynamicObject raw(String entity, Object pk) {
        Map<String, DynamicObject> table = tables.get(entity);
        return table == null || pk == null ? null : table.get(String.valueOf(pk));
    }

    /** The records that meet all filters, ordered by "field asc|desc, ..." when given. */
    public List<DynamicObject> query(String entity, Collection<QFilter> filters, String orderBy) {
        List<DynamicObject> result = tables.getOrDefault(entity, new LinkedHashMap<>()).values().stream()
                .map(record -> copy(record, 0))
                .filter(record -> filters == null || filters.stream().allMatch(filter -> filter.test(record)))
                .collect(Collectors.toList());
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            result.sort(comparator(orderBy));
        }
        return result;
    }

    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> comparator = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> compare(a.get(words[0]), b.get(words[0]));
            comparator = comparator.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? byField.reversed() : byField);
        }
        return comparator;
    }

    private static int compare(Object left, Object right) {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        try {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
        } catch (NumberFormatException e) {
            return left.toString().compareTo(right.toString());
        }
    }

    public DynamicObject loadSingle(String entity, Object pk) {
        DynamicObject record = raw(entity, pk);
        return record == null ? null : copy(record, 0);
    }

    /** Stores a copy of the record, giving it and its entry rows ids first when they have none. */
    public Object save(DynamicObject record) {
        Object pk = record.getPkValue();
        if (pk == null || "0".equals(pk.toString())) {
            record.set("id", nextId());
        }
        for (DynamicProperty property : record.getDynamicObjectType().getProperties()) {
            if (property instanceof EntryProp) {
                for (DynamicObject row : record.getDynamicObjectCollection(property.getName())) {
                    if (row.getLong("id") == 0L) {
                        row.set("id", nextId());
                    }
                }
            }
        }
        put(copy(record, DEPTH));
        return record.getPkValue();
    }

    public int delete(String entity, Collection<Object> pks) {
        Map<String, DynamicObject> table = tables.getOrDefault(entity, new LinkedHashMap<>());
        int count = 0;
        for (Object pk : pks) {
            count += table.remove(String.valueOf(pk)) == null ? 0 : 1;
        }
        return count;
    }

    private DynamicObject copy(DynamicObject source, int depth) {
        DynamicObject copy = new DynamicObject(source.getDynamicObjectType());
        for (DynamicProperty property : source.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            Object value = source.get(name);
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                ((DynamicObjectCollection) value).forEach(row -> rows.add(copy(row, depth)));
            } else if (property instanceof BasedataProp && value != null && depth < DEPTH) {
                DynamicObject referenced = raw(((BasedataProp) property).getBaseEntityId(), ((DynamicObject) value).getPkValue());
                copy.set(name, referenced == null ? null : copy(referenced, depth + 1));
            } else {
                copy.set(name, value);
            }
        }
        return copy;
    }
}
