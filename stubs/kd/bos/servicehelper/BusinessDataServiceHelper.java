package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's data service: new, query, save, exists and count records of an
 * entity in the host's store.
 */
public class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entityName) {
        MainEntityType type = Host.current().getEntityType(entityName);
        if (type == null) {
            throw new IllegalArgumentException("Unknown entity " + entityName);
        }
        return new DynamicObject(type);
    }

    public static DynamicObject[] load(String entityName, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Host.current().getStore().query(entityName, filters == null ? null : Arrays.asList(filters), orderBy);
        return rows.toArray(new DynamicObject[0]);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return load(entityName, filters, null).length > 0;
    }

    public static int count(String entityName, QFilter[] filters) {
        return load(entityName, filters, null).length;
    }

    /** Saves the records, giving new ones ids; returns their primary keys. */
    public static Object[] save(DynamicObject[] records) {
        return Arrays.stream(records).map(record -> Host.current().getStore().save(record)).toArray();
    }
}
